package zennodex.rgui.gl;

import static android.opengl.GLES20.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLUtils;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.AssetFileManager;
import zennodex.rgui.utility.BitmapHandler;
import zennodex.rgui.utility.Size;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Assigns integer texture numbers to asset images and uploads bitmaps into them. For each of four
 * image roots, init gets a listing of the form "version:|dir,file,file|dir,...". It builds that
 * listing from the asset tree when Define.bCreateFile is set, and otherwise reads it from files/.
 * createHandle gives every listed file the next number from hCntMenu and records the directory's
 * file names. Numbers after those form a pool in dHandles. getDynamicHandle hands pool entries
 * out, growing the pool when all are taken, and deleteDynamicHandle returns them. The maps and
 * counters are static, so every instance shares them.
 */
public class TextureManager {
	
	public static String TAG = "TextureManager";
	
	public FileHandler fileHandler;
	public MainActivity activity;
	public MainController mainController;
	/**
	 * Keyed by file name alone. A later file with the same name, in any directory or root,
	 * replaces the earlier number.
	 */
	public static HashMap<String, Integer> handleMap;
	public static HashMap<String, String[]> menuImgMap;
	
	public static HashMap<String, String[]> charMap;
	public static HashMap<String, String[]> weaponMap;
	public static HashMap<String, String[]> effectMap;
	
	public Context context;
	public static int hCntMenu;
	public static int hCntDynamicStart;
	public static int hCntDynamicCur;
	public ArrayList<DynamicHandle> dHandles;
	public String[] dirNameArr;

	public TextureManager(MainController mainController) {
		this.mainController = mainController;
		this.activity = mainController.activity;
		context = activity;
		
		fileHandler = new FileHandler(mainController.activity);
	}
	
	public void init() {
		menuImgMap = new HashMap<String, String[]>();
		handleMap = new HashMap<String, Integer>();
		dHandles = new ArrayList<DynamicHandle>();
		charMap = new HashMap<String, String[]>();
		weaponMap = new HashMap<String, String[]>();
		effectMap = new HashMap<String, String[]>();

		// Static numbering restarts at 0 before the four listings are read. hCntDynamicCur is not
		// reset here.
		hCntMenu = 0;

		checkSavedImages(FileHandler.PATH_FILE_MENU,   "image/menu", menuImgMap);
		checkSavedImages(FileHandler.PATH_FILE_CHAR,   "image/char", charMap);
		checkSavedImages(FileHandler.PATH_FILE_WEAPON, "image/weapon", weaponMap);
		checkSavedImages(FileHandler.PATH_FILE_EFFECT, "image/effect", effectMap);

		// Runs after all four listings, so the first pool entries are numbered from hCntMenu
		// upward, after every static number.
		createHandleDynamic(2);
	}

	/**
	 * Produces the listing text: the version name, a colon, then one "|dir,file,..." group per
	 * top-level directory under rootPath. For example, it might give
	 * "v:|btn,a.png,b.png|bg,c.png". The text is passed to Define.logE with path and also
	 * returned.
	 */
	public String saveAll(String path, String rootPath) {
		
		dirNameArr = null;
		
		try {
			dirNameArr = context.getAssets().list(rootPath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		StringBuilder builder = new StringBuilder();
		builder.append(Define.versionName);
		builder.append(":");

		for(int i=0; i<dirNameArr.length; ++i){

			readDir(rootPath+"/", dirNameArr[i], builder);
		}

		Define.logE(path, builder.toString());

		return builder.toString();
	}
	

	
	public void checkSavedImages(String path, String rootPath, HashMap<String, String[]> imgMap) {
		
		String allFileString = null;
		
		if(Define.bCreateFile) {
			allFileString = saveAll(path, rootPath);
		}else {
			allFileString = AssetFileManager.loadFile(context, "files/"+path);
		}
		
		// Only the text after the first colon is used. The version part must therefore contain no
		// colon, and a listing without one throws ArrayIndexOutOfBoundsException.
		String[] splt = allFileString.split(":");
		String files = splt[1];

		createHandleAll(files, imgMap);
			
		
	}
	
	public String[] toStrArr(ArrayList<String> list) {
		
		String[] tmp = new String[list.size()];

		for(int i=0; i<list.size(); ++i) {

			tmp[i] = list.get(i);
		}
		
		return tmp;
	}
	
	public void bindMenu(String menuName) {
		
		String[] handles = menuImgMap.get(menuName);
		
		if(handles == null) return;
		
		for(int i=0; i<handles.length; ++i) {
			
			String handleKey = handles[i];
			
			bindTexture(handleMap.get(handleKey), BitmapHandler.getAssetImage(context, "image/menu/"+menuName+"/"+handleKey));
		}
	}
	
	public void deleteMenu(String menuName, ArrayList<String> exceptedList) {
		
		String[] handles = menuImgMap.get(menuName);
		
		if(handles == null) return;
		
		// Names in exceptedList are dropped from the menu's list, so their textures survive the
		// deletion.
		if(!exceptedList.isEmpty()) {
			
			ArrayList<String> tmp = new ArrayList<String>();
			
			tmp.addAll(Arrays.asList(handles));
			tmp.removeAll(exceptedList);
			
			handles = new String[tmp.size()];
			
			for(int i=0; i<tmp.size(); ++i) {
				
				handles[i] = tmp.get(i);
			}
		}
		
		ArrayList<Integer> hList = new ArrayList<Integer>();
		
		for(int i=0; i<handles.length; ++i) {
			
			String handleKey = handles[i];
			
			hList.add(handleMap.get(handleKey));
		}
		
		deleteHandles(hList);
		
	}

	
	/**
	 * Sets linear filtering and edge clamping, then uploads the bitmap. The bitmap is recycled
	 * afterwards, so callers must not use it again. The same handle is returned.
	 */
	public int bindTexture(int textureHandle, Bitmap bmp) {
		
        //텍스쳐 바인딩
        glBindTexture(GL_TEXTURE_2D , textureHandle);

        // 텍스쳐 MAG and MIN 필터 적용
        glTexParameteri(GL_TEXTURE_2D , GL_TEXTURE_MIN_FILTER , GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D , GL_TEXTURE_MAG_FILTER , GL_LINEAR);
        glTexParameteri(GL_TEXTURE_2D , GL_TEXTURE_WRAP_S , GL_CLAMP_TO_EDGE);
        glTexParameteri(GL_TEXTURE_2D , GL_TEXTURE_WRAP_T , GL_CLAMP_TO_EDGE);

        //비트맵을 화면상의 텍스쳐에 덧씌운다.
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bmp, 0);
        
        bmp.recycle();
        
        return textureHandle;
	}
	
	public int loadImage(String imageName){

		Bitmap bmp = BitmapHandler.getAssetImage(context, imageName);

		int[] textureHandle = new int[1];

		DynamicHandle handle = getDynamicHandle();
		
		textureHandle[0] = handle.handle;
		
		bindTexture(textureHandle[0], bmp);

		return textureHandle[0];
	}

	/**
	 * Cuts the sheet into spriteCnt equal horizontal frames using integer division. For example, a
	 * 500-pixel-wide sheet with 3 frames gives 166-pixel frames, and the last 2 columns are
	 * unused. size receives the size of one frame, and each frame takes its own pool handle.
	 */
	public int[] loadWeapon(String imageName, int spriteCnt, Size size) {

		int[] handles = new int[spriteCnt];
		
		Bitmap target = BitmapHandler.getAssetImage(context, imageName);
		// 스프라이트 시트를 가로로 spriteCnt 등분한다
		int width = target.getWidth() / spriteCnt;
		int height = target.getHeight();
		
		size.width = width;
		size.height = height;

		for (int i = 0; i < spriteCnt; ++i) {
			
			Bitmap bmp = Bitmap.createBitmap(target, i * width, 0, width, height);

			DynamicHandle h = getDynamicHandle();
			
			handles[i] = h.handle;
			
			bindTexture(h.handle, bmp);
		}

		target.recycle();
		return handles;
	}
	
	/**
	 * Uploads the whole image into one pool handle and reports its full size through imgSize.
	 */
	public int loadWeapon(String path, Size imgSize) {
		Bitmap tempBitmap = BitmapHandler.getAssetImage(context, path);
		
        int texture = getDynamicHandle().handle;
        
        imgSize.width = tempBitmap.getWidth();
        imgSize.height = tempBitmap.getHeight();

        bindTexture(texture, tempBitmap);

		return texture;
	}

	public void createHandleAll(String split, HashMap<String, String[]> imgMap) {
		
		// A listing that begins with "|" splits into an empty first element, which createHandle
		// skips.
		String[] detail = split.split("\\|");
		for(int i=0; i<detail.length; ++i) {
			
			createHandle(detail[i], imgMap);
		}
	}

	/**
	 * Turns a segment such as "btn,a.png,b.png" into the map entry btn -> [a.png, b.png]. It then
	 * gives a.png the number n and b.png the number n+1, where n is the current hCntMenu. A
	 * segment with only a directory name maps it to an empty array.
	 */
	public void createHandle(String path, HashMap<String, String[]> imgMap) {
		
		if(path.isEmpty()) return;
		
		String[] compArr = path.split(",");
		
		String KEY = compArr[0];
		String[] imgArr = new String[compArr.length-1];
		
		for(int i=0; i<imgArr.length; ++i)	imgArr[i] = compArr[i+1];
		
		imgMap.put(KEY, imgArr);
		
		for(int i=0; i<imgArr.length; ++i){

			String fileName = imgArr[i];
			
			handleMap.put(fileName, hCntMenu);
			++hCntMenu;
		}
	}

	public void readDir(String dir1, String dir2, StringBuilder builder){

		String[] udf = null;

		String thisDir = dir1+dir2;

		try {
			udf = context.getAssets().list(thisDir);

			// Removing dir1 leaves just dir2. Each directory is appended as "|name" and each entry
			// inside it as ",entry".
			String fileName = thisDir.replace(dir1, "");

			builder.append("|");
			builder.append(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for(String key : udf){

			builder.append(",");
			builder.append(key);
		}
	}
	
	/**
	 * cnt is the target pool size, and only cnt minus the current size entries are added. Growing
	 * a pool of 2 to 4 adds two entries with the next two numbers. A cnt at or below the current
	 * size adds nothing.
	 */
	public void createHandleDynamic(int cnt) {

		if(hCntDynamicCur == 0)	hCntDynamicCur = hCntMenu;
		int createStart = cnt-dHandles.size();

		for(int i=0; i<createStart; ++i) {
			
			DynamicHandle dHandle = new DynamicHandle(hCntDynamicCur);
			
			dHandles.add(dHandle);
			++hCntDynamicCur;
		}
	}
	
	/**
	 * Takes the first enabled entry, disables it and registers it with mainController under
	 * parent. If none is enabled, the pool is doubled and the search repeats. For example, with
	 * both of 2 entries in use, the pool grows to 4 and the search runs again.
	 */
	public DynamicHandle getDynamicHandle(Menu parent) {
		
		DynamicHandle h = null;
		
		for(int i=0; i<dHandles.size(); ++i) {

			h = dHandles.get(i);
			
			if(h.isEnable()) {

				h.setEnable(false);
				
				mainController.addDynamicHandle(h, parent);
				
				break;
			}
			
			h = null;
		}
		
		if(h == null) {
			createHandleDynamic(dHandles.size()*2);
			
			return getDynamicHandle(parent);
		}

		return h;
	}
	
	/**
	 * Same search and growth as the overload above, but the entry is registered without a parent
	 * menu.
	 */
	public DynamicHandle getDynamicHandle() {
		
		DynamicHandle h = null;
		
		for(int i=0; i<dHandles.size(); ++i) {

			h = dHandles.get(i);
			
			if(h.isEnable()) {

				h.setEnable(false);
				
				mainController.addDynamicHandle(h);
				
				break;
			}
			
			h = null;
		}
		
		if(h == null) {
			createHandleDynamic(dHandles.size()*2);
			
			return getDynamicHandle();
		}
		
		return h;
	}
	
	/**
	 * Marks the matching entry enabled again and deletes its GL texture. The number stays in the
	 * pool, so a later getDynamicHandle may hand it out and bindTexture fills it again. A number
	 * not in the pool is ignored.
	 */
	public void deleteDynamicHandle(int handle) {
		
		DynamicHandle h;
		
		for(int i=0; i<dHandles.size(); ++i) {
			
			h = dHandles.get(i);
			
			if(h.handle == handle) {
				h.setEnable(true);
				deleteHandle(handle);
				
				break;
			}
		}
	}
	
	public void deleteHandle(int handle) {
		
		int[] tmp = new int[1];
		tmp[0] = handle;
		glDeleteTextures(1, tmp, 0);
	}
	
	public void deleteHandles(ArrayList<Integer> list) {
		
		int[] tmp = new int[list.size()];
		
		for(int i=0; i<list.size(); ++i) {
			
			tmp[i] = list.get(i);
		}

		glDeleteTextures(tmp.length, tmp, 0);
	}

	public void deleteHandles(int[] handles) {
		glDeleteTextures(handles.length, handles, 0);
	}

	public void destroy() {
		deleteMenuTex();
		deleteDynamicTex();
	}
	
	public void deleteMenuTex() {
		
		// The null check covers destroy being called before init has created the map.
		if(handleMap == null) return;
		
		Collection<Integer> values = handleMap.values();
		int[] tmp = new int[values.size()];
		
		Object[] objArr = values.toArray();
		
		for(int i=0; i<objArr.length; ++i) {
			
			tmp[i] = (int) objArr[i];
		}
		
		glDeleteTextures(tmp.length, tmp, 0);
	}
	
	/**
	 * Deletes the textures of every pool entry and marks all of them enabled. The entries
	 * themselves stay in dHandles.
	 */
	public void deleteDynamicTex() {

		if(dHandles == null) return;
		
		int[] tmp = new int[dHandles.size()];
		
		for(int i=0; i<dHandles.size(); ++i) {
			tmp[i] = dHandles.get(i).handle;
			dHandles.get(i).setEnable(true);
		}

		glDeleteTextures(tmp.length, tmp, 0);
	}

	public void deleteDynamicHandles(ArrayList<DynamicHandle> handles) {
		
		int[] tmp = new int[handles.size()];
		
		for(int i=0; i<tmp.length; ++i) {
			tmp[i] = handles.get(i).handle;
			handles.get(i).setEnable(true);
		}

		glDeleteTextures(tmp.length, tmp, 0);
	}
	
}
