/*
 * Owns the GL programs used for drawing. One main textured program lives in the static shaderInfo,
 * and alphaList holds one AlphaInfo program per step of Define.alphaRange. init must run before
 * getAlphaInfo, because it creates the list and fills it in index order. destroy deletes every
 * program. bStartMenu is a static flag that only startMenu and stopMenu change.
 */
package zennodex.rgui.gl;

import static android.opengl.GLES20.*;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;

import java.util.ArrayList;

public class ShaderManager {
	
	public MainController mainController;
	public static ShaderInfo shaderInfo;
	public ArrayList<AlphaInfo> alphaList;
	
	public static boolean bStartMenu;
	
	public ShaderManager(MainController mainController) {
		this.mainController = mainController;
	}
	
	public void init() {
		
		bStartMenu = false;
		
		alphaList = new ArrayList<AlphaInfo>();
		
		setShaderProgram();
		
		createAlphaPrograms();
	}
	
	public static int loadShader(int type, String shaderCode){

	    // create a vertex shader type (GL_VERTEX_SHADER)
	    // or a fragment shader type (GL_FRAGMENT_SHADER)
	    int shader = glCreateShader(type);

	    // add the source code to the shader and compile it
	    glShaderSource(shader, shaderCode);
	    
	    glCompileShader(shader);
	    
	    return shader;
	}
	
	public void setShaderProgram() {
        int possibleProgram = glCreateProgram();

        shaderInfo = new ShaderInfo(possibleProgram);
        shaderInfo.init();
	}
	
	/**
	 * Scales alpha to a list index and clamps it to the range 0 to alphaRange-1. For example, if
	 * alphaRange were 10, alpha 0.37 gives index 3, alpha 1.0 gives 10 and is clamped to 9, and
	 * -0.2 gives 0.
	 */
	public AlphaInfo getAlphaInfo(float alpha){
		
		int key = (int)(alpha * Define.alphaRange);
		
		if(key >= Define.alphaRange) key = Define.alphaRange-1;
		else if(key < 0) key = 0;
		
		return alphaList.get(key);

	}

	public void createAlphaPrograms() {

		// Entry k gets alpha k/alphaRange, so list position matches the key computed in
		// getAlphaInfo. The top entry is (alphaRange-1)/alphaRange, never exactly 1.
		for(int alpKey=0; alpKey<Define.alphaRange; ++alpKey) {
			
			int future = glCreateProgram();
			float alpha = (float)alpKey*1.0f/(float)Define.alphaRange;
			
			AlphaInfo alphaInfo = new AlphaInfo(future, alpha);
			alphaInfo.init();
			
			alphaList.add(alphaInfo);
		}
	}

	/**
	 * Deletes every program in the given list, then empties it so createAlphaPrograms can refill
	 * it from index 0.
	 */
	public void clearProgram(ArrayList<AlphaInfo> alphaList) {
		for(int i=0; i<alphaList.size(); ++i) {

			glDeleteProgram(alphaList.get(i).hProgram);
		}

		alphaList.clear();
	}
	
	public void startMenu() {
		bStartMenu = true;
	}
	
	public void stopMenu() {
		bStartMenu = false;
	}

	public void destroy() {
		clearProgram(alphaList);
		
		glDeleteProgram(shaderInfo.hProgram);
	}
}
