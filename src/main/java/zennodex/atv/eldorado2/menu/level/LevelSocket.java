/*
 * Shows a slot with one main character face over a base frame and up to four small sub-character
 * faces in a two-by-two grid over a second base frame. setData first releases the current faces
 * through faceDestroy, then loads face textures from each CharData's design filename. It also
 * swaps the two base frames according to the blue-dragon and seven-star checks in Define. The face
 * views are public, so callers can reach them directly.
 */
package zennodex.atv.eldorado2.menu.level;

import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class LevelSocket extends View {

    private View mainBase;
    private View subBase;
    public View mainFace;
    public View subFace1, subFace2, subFace3, subFace4;

    /**
     * Collects the face image path of every sub character; each setData call appends to it.
     */
    ArrayList<String> subPathList = new ArrayList<>();

    public LevelSocket(float vx, float vy, int vw, int vh, MainController controller) {
        super("lu_slot.png", vx, vy, vw, vh, controller);

        // Both base frames start with this same default frame texture; setData may replace either
        // one later.
        int handle_subBase = textureManager.loadImage("image/menu/7_team/ga_unitsbt.png");

        mainBase = new View(handle_subBase, 114, 3, 150, 111, controller);
        addView(mainBase);

        subBase = new View(handle_subBase, 536, 3, 150, 111, controller);
        addView(subBase);


        // A handle of -1 leaves the face empty until setData loads a texture into it.
        mainFace = new View(-1, 127, 16, 124, 71, controller);
        addView(mainFace);


        subFace1 = new View(-1, 549, 16, 62, 36, controller);
        addView(subFace1);

        // The second face sits right of the first (virtualRight, same y). The third sits below the
        // first and the fourth is diagonal, giving a grid of 62x36 cells.
        subFace2 = new View(-1, subFace1.virtualRight, subFace1.virtualY, 62, 36, controller);
        addView(subFace2);

        subFace3 = new View(-1, subFace1.virtualX, subFace1.virtualBottom, 62, 36, controller);
        addView(subFace3);

        subFace4 = new View(-1, subFace1.virtualRight, subFace1.virtualBottom, 62, 36, controller);
        addView(subFace4);


    }

    /**
     * The main face and main base are only set inside the first loop. With an empty subDataList
     * that loop never runs, so neither changes.
     */
    public void setData(CharData mainData, ArrayList<CharData> subDataList) {
        faceDestroy();

        String path = "image/menu/98_char_face/ga_" + mainData.charDesign.filename + ".jpg";

        for (int i = 0; i < subDataList.size(); i++) {
            subPathList.add("image/menu/98_char_face/ga_" + subDataList.get(i).charDesign.filename + ".jpg");

            int mainFace = textureManager.loadImage(path);
            int subFace = textureManager.loadImage("image/menu/98_char_face/ga_" + subDataList.get(i).charDesign.filename + ".jpg");

            this.mainFace.setHandle(mainFace);

            // Index 0 to 3 fills subFace1 to subFace4 in order. A fifth or later entry reaches
            // default and resets all four sub faces to -1.
            switch (i) {
                case 0:
                    subFace1.setHandle(subFace);
                    break;
                case 1:
                    subFace2.setHandle(subFace);
                    break;
                case 2:
                    subFace3.setHandle(subFace);
                    break;
                case 3:
                    subFace4.setHandle(subFace);
                    break;
                default:
                    subFace1.setHandle(-1);
                    subFace2.setHandle(-1);
                    subFace3.setHandle(-1);
                    subFace4.setHandle(-1);
                    break;
            }

            // The blue frame takes precedence over the seven-star frame. A main character matching
            // neither keeps whatever frame mainBase already had.
            if (Define.isBlueDragon(mainData.charDesign.num)) {
                int handle_base = textureManager.loadImage("image/menu/7_team/ga_unitsbtblue.png");
                mainBase.setHandle(handle_base);
            } else {
                if (Define.is7StarUp(mainData.charDesign.star)) {
                    int handle_base = textureManager.loadImage("image/menu/7_team/ga_unitsbt8.png");
                    mainBase.setHandle(handle_base);
                }
            }

        }

        // Sub characters are scanned in order. The first blue-dragon or seven-star one sets the
        // frame and stops the scan. A plain one sets the default frame and scanning goes on. For
        // example, [plain, blue] ends with the blue frame.
        for (int i = 0; i < subDataList.size(); i++) {
            if (Define.isBlueDragon(subDataList.get(i).charDesign.num)) {
                int handle_base = textureManager.loadImage("image/menu/7_team/ga_unitsbtblue.png");
                subBase.setHandle(handle_base);
                break;
            } else {
                if (Define.is7StarUp(subDataList.get(i).charDesign.star)) {
                    int handle_base = textureManager.loadImage("image/menu/7_team/ga_unitsbt8.png");
                    subBase.setHandle(handle_base);
                    break;
                } else {
                    int handle_base = textureManager.loadImage("image/menu/7_team/ga_unitsbt.png");
                    subBase.setHandle(handle_base);
                }
            }
        }

    }

    /**
     * Only faces whose curHandle is not -1 are destroyed, so empty slots are skipped.
     */
    public void faceDestroy() {
        if (mainFace.curHandle != -1)
            mainFace.destroy();

        if (subFace1.curHandle != -1)
            subFace1.destroy();

        if (subFace2.curHandle != -1)
            subFace2.destroy();

        if (subFace3.curHandle != -1)
            subFace3.destroy();

        if (subFace4.curHandle != -1)
            subFace4.destroy();
    }
}
