/*
 * Story package popup that lays ten completion marks over its image and shows each mark according
 * to the matching StoryReward's isRewarded flag. The constructor calls createRewardComplete after
 * setImg, and setPurchase switches to the purchased image.
 */
package zennodex.atv.eldorado2.menu.shop.pack;

import zennodex.atv.eldorado2.menu.shop.pack.story.StoryReward;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class StoryPackPop extends PackagePop {

    // 완료 표시 이미지들
    public ArrayList<View> completeList;

    public StoryPackPop(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        setImg(false, "ms_popup_story");

        createRewardComplete();
    }

    public void setComplete(ArrayList<StoryReward> rewards)
    {
        // An empty list returns at once and leaves every mark as it was.
        if (rewards.isEmpty()) {
            return;
        }

        // Loops over the marks that have a matching reward; marks beyond the list
        // are left as they are.
        for (int i = 0; i < completeList.size() && i < rewards.size(); i++) {

            StoryReward reward = rewards.get(i);

            View v = completeList.get(i);
            v.setVisible(reward.isRewarded);
        }
    }

    public void createRewardComplete() {
        completeList = new ArrayList<>();

        float gapX = 195;
        float gapY = 40;

        // Offsets are measured from the image origin; with the image at (30, -19), the first mark
        // lands at (467, 227).
        float addX = img.virtualX + 437;
        float startY = img.virtualY + 246;

        String comImg = "ms_popup_story_ok.png";

        if (Define.isKR() == false)
            comImg = "ms_popup_story_ok_eng.png";

        // Two columns of five give ten marks, filled one column at a time, so reward indexes 0 to
        // 4 map to the left column from top to bottom and indexes 5 to 9 to the right column.
        for (int i = 0; i < 2; i++) {

            float startX = addX + gapX * i;

            for (int t = 0; t < 5; t++) {

                View view = new View(comImg, startX, startY + gapY * t, 179, 36, mainController);
                view.setVisible(false);
                addView(view);

                completeList.add(view);
            }
        }

    }

    @Override
    public void setPurchase() {
        super.setPurchase();

        setImg(true, "ms_popup_story");

    }
}
