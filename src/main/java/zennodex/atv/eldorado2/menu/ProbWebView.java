/*
 * WebView built from a layout, whose context must be a MainActivity. init stores the
 * MenuController and turns on JavaScript with default Chrome and page clients. The back key from
 * Define.webKeyMap is consumed on press and closes the view through menuController.hideProb; other
 * keys go to the normal WebView handling.
 */
package zennodex.atv.eldorado2.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.rgui.define.Define;

public class ProbWebView extends WebView{
	public static String TAG = "ProbWebView";
	public String jsBack;

	private Context context;
	public MainActivity activity;
	public MenuController menuController;

	public ProbWebView(Context context, AttributeSet as) {
		super(context, as);
		this.context = context;
		// Throws ClassCastException if the view is inflated with a context that is not a
		// MainActivity.
		activity = (MainActivity) context;
	}

	/**
	 * Must run before any back key arrives, because dispatchKeyEvent calls menuController.
	 */
	public void init(MenuController mc){
		menuController = mc;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); 
		int width = d.getWidth();
		int height = d.getHeight();

		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient());
	}

	@Override  
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {  

		// Returns a basic connection with fullEditor set to false.
		return new BaseInputConnection(this, false);  
	}  
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event) {  

		int keyCode = event.getKeyCode();  
		int action = event.getAction();  
		boolean result = false;  
		// Press closes the view and is consumed; release returns false; other actions of this key
		// also return false.
		if(keyCode == Define.webKeyMap.BACK) {  
			if (action == KeyEvent.ACTION_DOWN) { // Handle Down Key  
				result = true;  
				menuController.hideProb();
			} else if (action == KeyEvent.ACTION_UP) { // Handle Up Key  
				result = false;  
			}
		} else {
			result = super.dispatchKeyEvent(event);  
		} 
		return result;  
	}  

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return super.onTouchEvent(event);
	}
}
