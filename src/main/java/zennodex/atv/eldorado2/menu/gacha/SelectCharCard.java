/*
 * Selectable character card for the selection popup: a box image holding a check mark, a character
 * picture and a hidden selected-box image. setData picks the character picture, and setCheck shows
 * or hides the check mark and swaps the box background between its normal and selected images.
 * Textures come from the preloaded handle map by file name.
 */
package zennodex.atv.eldorado2.menu.gacha;

import zennodex.rgui.MainController;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.view.View;

public class SelectCharCard extends View
{
    public GachaData gachaData;

    public View vCharBox;
    public View vCheck;
    public View vChar;
    public View vCheckedBox;

    public SelectCharCard(float x, float y, int w, int h, MainController mainController)
    {
        super(-1, x, y, w, h, mainController);

        vCharBox = new View("cp_selectionpop_chbox.png", 0, 0, w, h, mainController);

        // The check mark is a child of the box but is also passed to addUpperFocus on the card.
        vCheck = new View("cp_selectionpop_chbox_check.png", -8, -15, 63, 61, mainController);
        vCheck.setVisible(false);
        vCharBox.addView(vCheck);
        addUpperFocus(vCheck);

        vChar = new View(9, 9, 130, 110, mainController);
        vCharBox.addView(vChar);

        vCheckedBox = new View("cp_selectionpop_chbox_select.png", 30, 156, 148, 128, mainController);
        vCheckedBox.setVisible(false);
        vCharBox.addView(vCheckedBox);

        addView(vCharBox);
    }

    public void setData(int idx)
    {
        // idx is zero-based and the image names start at 1, so idx 0 loads
        // "cp_selectionpop_ch1.png".
        String name = "cp_selectionpop_ch" + (idx+1) + ".png";
        vChar.setHandle(TextureManager.handleMap.get(name));
    }

    public void setCheck(boolean bCheck)
    {
        vCheck.setVisible(bCheck);

        // The box background follows the check state, so the two always change together.
        if (bCheck)
            vCharBox.setHandle(TextureManager.handleMap.get("cp_selectionpop_chbox_select.png"));
        else
            vCharBox.setHandle(TextureManager.handleMap.get("cp_selectionpop_chbox.png"));
    }

    @Override
    public void destroy()
    {
        vCharBox.destroy();
        vCheck.destroy();
        vChar.destroy();
        vCheckedBox.destroy();
    }
}
