/*
 * Builds the top status bar: a profile panel with the player's name, level badge and experience
 * bar, and four currency counters (gold, ruby, bonus points, cloud) plus a growth-package badge.
 * Every value is read once in the constructor from the shared ServerController.userInfo.
 * Afterwards a counter can be tweened: animateX(start, end) arms a count-up, and update(), called
 * each frame, moves each armed counter toward its end value by wall-clock time. When a counter's
 * deadline passes, it writes the exact end value and disarms itself.
 */
package zennodex.atv.eldorado2.menu;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class UserView extends zennodex.rgui.view.View {
    public View bgProfile;
    public View growthView;
    public UserInfo userInfo;
    public TextView tvName;
    public RectView expBar;
    public TextView tvLevel;
    public TextView tvExp;
    public RectView expBack;
    public View goldView;
    public View bonusView;
    public View cloudView;

    public UserView(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);

        bgProfile = new View("co_levelbar.png", 0, 0, width, height, mainController);
        addView(bgProfile);

        // userInfo is the static ServerController.userInfo, so it must already be loaded; name,
        // level and currencies are read from it straight away below.
        userInfo = ServerController.userInfo;

        TextView textView = new TextView(56 + 20 - 25, 25 - 13, 113, 28, mainController);
        textView.setTextColor(Color.WHITE);
        textView.setAlign(Paint.Align.LEFT);
        textView.setBorder(5, Color.BLACK);
		textView.setText(userInfo.name, 20);
        textView.setFont(Typeface.DEFAULT);
		tvName = textView;
        bgProfile.addView(textView);

        final int level = userInfo.data01.getLevel();
        float maxExp = CalDefine.getMaxExp(level);
        // This is the fraction of the current level's experience, e.g. exp 30 with maxExp 120
        // gives 0.25. The bar's X scale and the percent label both use it.
        float expVal = userInfo.data01.exp/maxExp;
        RectView expRectView = new RectView(43, 47, 112, 13, mainController);
        expRectView.setColor("#ffe720");
        expRectView.setScaleX(expVal);
        expBar=expRectView;
        bgProfile.addView(expRectView);

        // The label shows the same fraction as a percent: 0.25 becomes 25, formatted by the shared
        // decimalFormat, plus "%". It is placed at the bar's own virtual position so it sits over
        // the bar.
        String v = UtilFunc.decimalFormat.format(expVal * 100) + "%";
        TextView textView2 = new TextView(expRectView.virtualX, expRectView.virtualY, 112, 13, mainController);
        textView2.setBorder(3, Color.BLACK);
        textView2.setText(v, 12);
        tvExp = textView2;
        bgProfile.addView(textView2);

        // At the level cap the bar is forced full and the percent text is replaced by MAX,
        // overriding what was set just above.
        if(userInfo.isLevelMax()){
            expRectView.setScaleX(1f);
            textView2.setText("MAX", 12);
        }

		TextView tvLevel = new TextView("co_levelbar_lv.png", 11, 40, 37, 26, mainController);
		tvLevel.setBorder(4, Color.BLACK);
		tvLevel.setText(level + "", 12);
		this.tvLevel = tvLevel;
		bgProfile.addView(tvLevel);


        // Currency bars are placed in absolute screen coordinates and turned into this view's
        // local space by subtracting its own x and y; j is a shared horizontal offset. From left
        // to right the bars are cloud (startX-128), gold (startX), ruby (startX+184) and bonus
        // (startX+305).
        float startX = 840;
        float startY = 19;
        float j = 0;
        goldView = new View("co_goldbar.png", startX+j - x, startY - y, 180, 40, mainController);
        // rubyTVWith is reused as the text width for each counter in turn: 131 for gold, 74 for
        // ruby, 61 for bonus and 75 for cloud.
        int rubyTVWith = 131;
        tvGold = new TextView(884 - 2 +j - x, 23 - 2 - y, rubyTVWith, 32, mainController);
        tvGold.setText(UtilFunc.formatLength(userInfo.data01.getGold()) + "", 16);
        addView(goldView);
        addView(tvGold);

        rubyView = new View("co_rubybar.png", startX+184+j - x, startY - y, 116, 40, mainController);
        rubyTVWith = 74;
        tvRuby = new TextView(1024 + 37 - 2 + j - x, 23 - 2 - y, rubyTVWith, 32, mainController);
        tvRuby.setText(UtilFunc.formatLength(userInfo.data01.getRuby()) + "", 16);
        addView(rubyView);
        addView(tvRuby);

        bonusView = new View("co_bpbar.png", startX+184+121+j - x, startY - y, 109, 40, mainController);
        rubyTVWith = 61;
        tvBonus = new TextView(1145 + 40 - 2 + j - x, 23 - 2 - y, rubyTVWith, 32, mainController);
        tvBonus.setText(UtilFunc.formatLength(userInfo.data01.getBp()) + "", 16);
        addView(bonusView);
        addView(tvBonus);

        cloudView = new View("co_cloudbar.png", startX-128+j - x, startY - y, 122, 40, mainController);
        rubyTVWith = 75;
        tvCloud = new TextView(759 + j - x, 23 - y, rubyTVWith, 32, mainController);
        tvCloud.setText(UtilFunc.formatLength(userInfo.data01.getCloud()) + "", 16);
        addView(cloudView);
        addView(tvCloud);

        // 그로쓰 패키지 구매 유저
        growthView = new View(Define.isKR()? "mm_growth.png" : "mm_growth_eng.png" , 36 - x, 9 - 4 - y, 76, 26, mainController);
        // The badge's visibility is decided once, here, from Define.bGrowthPackage.
        growthView.setVisible(Define.bGrowthPackage);
        addView(growthView);
	}

    /**
     * This writes "Level N" at size 18 into the badge, unlike the bare number at size 12 that the
     * constructor writes.
     */
    public void refreshLevel(){
        String str = "Level " + userInfo.data01.getLevel();
        tvLevel.setText(str, 18);
    }

    /**
     * Each updateX returns at once when its animation isn't armed, so idle counters keep the last
     * text written.
     */
    @Override
    public void update() {
        updateGold();
        updateRuby();
        updateBp();
        updateCloud();
    }

    /**
     * This is the tween state for the cloud counter. plusCloud is end minus start, and
     * cloudEndTime is the absolute deadline in milliseconds.
     */
    boolean bAniCloud = false;
    public long cloudEndTime;
    public long plusCloud;
    public long cloudDuration = 2000;
    public long startCloud = 0;
    public long endCloud = 0;
    public TextView tvCloud;
    /**
     * The value is interpolated linearly from the remaining time r as start + plus * (1 -
     * r/duration). For example, start 100, end 300, with 500 of 2000 ms left, gives 100 + 200*0.75
     * = 250. Past the deadline the exact end value is written, so the last frame never shows a
     * rounded value.
     */
    public void updateCloud(){
        if(!bAniCloud) return;

        long curTime = System.currentTimeMillis();
        long realDuration = cloudEndTime - curTime;

        long resultGold = 0;
        if(realDuration <= 0){
            resultGold = this.endCloud;
            bAniCloud = false;
        }else{
            float percent = (float)realDuration / cloudDuration;
            percent = 1 - percent;
            resultGold = (long) (plusCloud * percent) + startCloud;
        }
        tvCloud.setText(UtilFunc.formatLength(resultGold) + "", 16);
    }

    /**
     * This is the tween state for the bonus-point counter (tvBonus); updateBp uses the same linear
     * formula as updateCloud.
     */
    boolean bAniBp = false;
    public long bpEndTime;
    public long plusBp;
    public long bpDuration = 2000;
    public long startBp = 0;
    public long endBp = 0;
    public TextView tvBonus;
    public void updateBp(){
        if(!bAniBp) return;

        long curTime = System.currentTimeMillis();
        long realDuration = bpEndTime - curTime;

        long resultGold = 0;
        if(realDuration <= 0){
            resultGold = this.endBp;
            bAniBp = false;
        }else{
            float percent = (float)realDuration / bpDuration;
            percent = 1 - percent;
            resultGold = (long) (plusBp * percent) + startBp;
        }
        tvBonus.setText(UtilFunc.formatLength(resultGold) + "", 16);
    }

    /**
     * Arms the tween starting now. Calling it again mid-animation restarts from the new start. An
     * end below start makes plusCloud negative, so the counter counts down.
     */
    public void animateCloud(long start, long end){
        bAniCloud = true;
        startCloud = start;
        endCloud = end;
        plusCloud = end - start;
        cloudEndTime = System.currentTimeMillis() + cloudDuration;
    }

    /**
     * Same arming as animateCloud, but for the bonus-point counter and its own deadline.
     */
    public void animateBp(long start, long end){
        bAniBp = true;
        startBp = start;
        endBp = end;
        plusBp = end - start;
        bpEndTime = System.currentTimeMillis() + bpDuration;
    }

    /**
     * This is the tween state for the gold counter, which also runs for 2000 ms.
     */
    boolean bAniGold = false;
    public long goldEndTime;
    public long plusGold;
    public long goldDuration = 2000;
    public long startGold = 0;
    public long endGold = 0;

    public TextView tvGold;
    public void updateGold(){
        if(!bAniGold) return;

        long curTime = System.currentTimeMillis();
        long realDuration = goldEndTime - curTime;

        long resultGold = 0;
        if(realDuration <= 0){
            resultGold = this.endGold;
            bAniGold = false;
        }else{
            float percent = (float)realDuration / goldDuration;
            percent = 1 - percent;
            resultGold = (long) (plusGold * percent) + startGold;
        }
        tvGold.setText(UtilFunc.formatLength(resultGold) + "", 16);
    }
    /**
     * Arms the gold tween; a later call replaces start, end and deadline outright.
     */
    public void animateGold(long start, long end){
        bAniGold = true;
        startGold = start;
        endGold = end;
        plusGold = end - start;
        goldEndTime = System.currentTimeMillis() + goldDuration;
    }
    public View rubyView;

    /**
     * The ruby tween runs for 1000 ms, half as long as the other three counters.
     */
    boolean bAniRuby = false;
    public long rubyEndTime;
    public long plusRuby;
    public long rubyDuration = 1000;
    public long startRuby = 0;
    public long endRuby = 0;
    public TextView tvRuby;

    public void animateRuby(long start, long end){
        bAniRuby = true;
        startRuby = start;
        endRuby = end;

        plusRuby = end - start;
        rubyEndTime = System.currentTimeMillis() + rubyDuration;
    }

    /**
     * Same interpolation as updateCloud, over rubyDuration: start 0, end 50, with 250 of 1000 ms
     * left, shows 37 after truncation.
     */
    public void updateRuby(){
        if(!bAniRuby) return;
        long curTime = System.currentTimeMillis();
        long realDuration = rubyEndTime - curTime;

        long resultRuby = 0;

        if(realDuration <= 0){
            resultRuby = this.endRuby;
            bAniRuby = false;
        }else{
            float percent = (float)realDuration / rubyDuration;
            percent = 1 - percent;
            resultRuby = (long) (plusRuby * percent) + startRuby;
        }
        tvRuby.setText(UtilFunc.formatLength(resultRuby) + "", 16);
    }

    /**
     * Returns the same image name for every index; the index is ignored.
     */
    public String getCharImg(int index){
        return "co_levelbar_profile.png";
    }
}
