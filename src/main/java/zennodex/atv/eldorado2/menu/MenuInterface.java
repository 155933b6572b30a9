/*
 * Declares the calls a menu screen answers: init, destroy, per-frame update and draw, textures,
 * keys and back.
 */
package zennodex.atv.eldorado2.menu;

import android.view.KeyEvent;

public interface MenuInterface {
	void init(MenuParam preParam);
	void destroy();
	void update();
	void draw(float[] m);
	void loadTextures();
	void onKeyDown(int keyCode, KeyEvent event);
	boolean setOnBack();

}
