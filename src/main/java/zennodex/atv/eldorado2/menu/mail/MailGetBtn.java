/*
 * Claim button of one mail row; idx holds its row on the page so the menu can bring focus back to
 * that row.
 */
package zennodex.atv.eldorado2.menu.mail;

import zennodex.rgui.MainController;
import zennodex.rgui.view.text.TextView;

public class MailGetBtn extends TextView {

    public int idx;

    public MailGetBtn(String filename, float x, float y, int w, int h, MainController controller) {
        super(filename, x, y, w, h, controller);
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

}
