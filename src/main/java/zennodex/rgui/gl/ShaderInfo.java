/*
 * Builds a textured-quad shader program. The vertex shader multiplies each position by the
 * uMVPMatrix uniform and passes a_texCoord on to the fragment shader. The fragment shader samples
 * s_texture at that coordinate. init compiles both sources, attaches them to hProgram, links the
 * program and caches the attribute and uniform locations for drawing code.
 */
package zennodex.rgui.gl;

import static android.opengl.GLES20.*;

public class ShaderInfo {

    public int hProgram;
    /**
     * Shared by every instance and set to -1 until init first runs. After that, each init
     * overwrites both fields with the newest compiled shader handles.
     */
    public static int vertexShader = -1; //공용쉐이더 초기화 플래그변수
    public static int fragmentShader = -1;
    public final String vs_Image;
    public String fs_Image;

    /**
     * Filled only by init, after linking. GL reports -1 for a name that is not an active attribute
     * or uniform.
     */
    public int hPos, texCoordLoc, hMat, samplerLoc;

    public ShaderInfo(int hProgram) {
        this.hProgram = hProgram;
        this.vs_Image = "uniform mat4 uMVPMatrix;" +
                "attribute vec4 vPosition;" +

                "attribute vec2 a_texCoord;" //텍스쳐

                + "varying vec2 v_texCoord;" // 출력값을 Fragment shader에 넘겨줌

                +"void main() {" +
                "  gl_Position = uMVPMatrix * vPosition;" +

                "  v_texCoord = a_texCoord;" //텍스쳐의 x,y좌표를 전달
                + "}";
        //textureCoord는 이미지의 x,y좌표값이다.

        this.fs_Image = "precision mediump float;"

                +"varying "
                +"vec2 v_texCoord;"	//vertex shader로 부터 넘어온 좌표값

                +"uniform "
                +"sampler2D s_texture;" //텍스쳐 이미지 intput

                + "void main()"
                + "{"

                +"  gl_FragColor = texture2D(s_texture, v_texCoord);"
                + "}";
    }

    public void init(){

        // If an earlier init stored shader handles, they are detached from this instance's program
        // before the new pair is attached.
        if(vertexShader != -1) {
            glDetachShader(hProgram, vertexShader);
            glDetachShader(hProgram, fragmentShader);
        }

        vertexShader = ShaderManager.loadShader(GL_VERTEX_SHADER, vs_Image);
        fragmentShader = ShaderManager.loadShader(GL_FRAGMENT_SHADER, fs_Image);

        glAttachShader(hProgram, vertexShader);
        glAttachShader(hProgram, fragmentShader);

        glLinkProgram(hProgram);                         	// 만들어진 프로그램에 OpenGL ES 를 링크한다.

        // Locations are queried after glLinkProgram because they are only assigned once the
        // program is linked.
        hPos = glGetAttribLocation(hProgram, "vPosition");
        texCoordLoc = glGetAttribLocation(hProgram,"a_texCoord");
        hMat = glGetUniformLocation(hProgram, "uMVPMatrix");

        samplerLoc = glGetUniformLocation (hProgram, "s_texture");  //sampler location
    }

}
