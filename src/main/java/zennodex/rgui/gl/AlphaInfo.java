/*
 * Shader info whose fragment shader samples the texture and scales all four channels by a fixed
 * alpha, which fits the renderer's GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend.
 */
package zennodex.rgui.gl;

public class AlphaInfo extends ShaderInfo{
    public float alpha = 1.0f;

    public AlphaInfo(int type, float _alpha) {
        super(type);
        alpha = _alpha;
        // alpha is written into the source text once, here, so later changes to the field do not
        // reach the shader.
        fs_Image = "precision mediump float;" +
                "varying vec2 v_texCoord;" +
                "uniform sampler2D s_texture;" +
                "void main()" +
                "{" +
                "   gl_FragColor = texture2D(s_texture, v_texCoord);" +
                "   gl_FragColor *= " + alpha + ";" +
                "}";
    }
}
