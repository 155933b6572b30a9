/*
 * Draws one day's tile in the attendance grid: a box with the day number, reward icon and amount,
 * plus a claimed-state background and check mark that start hidden. AttendMenu fills it through
 * setNum, setImg, setValue and setData. It then calls setOk for days already claimed, or
 * startRewardAni for today.
 */
package zennodex.atv.eldorado2.menu.attendance;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class AttendItem extends zennodex.rgui.view.View {
    public TextView tvValue;
    public TextView tvNum;
    public View img;
    public View imgOk;
    public View passRewardBG;
    public AttendItem(String imageName, float x, float y, int width, int height, MainController mainController) {
        super(imageName, x, y, width, height, mainController);

        passRewardBG = new View("at_box2.png", 0, 0, width, height, mainController);
        passRewardBG.setVisible(false);
        addView(passRewardBG);

        tvNum = new TextView(16 + 31, 13, 28, 28, mainController);
        tvNum.setTextColor(Color.WHITE);
        addView(tvNum);

        // The icon starts 9 left of the tile and is 143 wide, so it overhangs a 122-wide tile;
        // AttendMenu resizes it for character rewards.
        img = new View(-9, 32, 143, 103, mainController);
        addView(img);

        tvValue = new TextView(16, 128, 90, 26, mainController);
        tvValue.setTextColor("#195a78");
        addView(tvValue);


        // The check-mark image name goes through getCountryImg. Its scale pivot is set to its
        // centre so the reward animation shrinks and spins in place.
        imgOk = new View(menuController.getCountryImg("at_check.png"), 30, 32, 98, 81, mainController);
        imgOk.setScalePivot(imgOk.centerX, imgOk.centerY);
        imgOk.setVisible(false);
        addView(imgOk);
    }

    /**
     * Marks a past day as claimed: check mark and alternate background shown, amount recoloured.
     */
    public void setOk(){
        imgOk.setVisible(true);
        passRewardBG.setVisible(true);
        tvValue.setTextColor("#d18425");
    }

    /**
     * Shows the check and plays a 400 ms animation from 6x down to normal size, rotating from -180
     * to 360 degrees. Unlike setOk, it leaves the background and text colour unchanged.
     */
    public void startRewardAni(){
        imgOk.setVisible(true);
        Animation ani = new Animation(){
            @Override
            public void setData() {
                duration = 400;
                srcScale = 6;
                dstScale = 1.f;
                srcDegreeZ = -180.f;
                dstDegreeZ = 180 * 2.f;
            }
        };
        imgOk.setAnimation(ani);
        imgOk.startAni(true);
    }

    public Reward reward;
    public void setData(Reward data){
        reward = data;
    }

    public void setNum(String str){
        tvNum.setText(str, 24);
    }


    public void setImg(int handle){
        img.setHandle(handle);
    }

    public void setValue(String str, int size){
        tvValue.setText(str, size);
    }
}
