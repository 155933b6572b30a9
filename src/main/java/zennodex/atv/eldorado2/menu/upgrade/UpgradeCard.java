/*
 * A focusable upgrade button that shows one upgrade's title, icon, level and price. It reads the
 * level from ServerController.userInfo.data01.upgradeLevel and the limit from
 * Define.upgradeMaxArr. setLevel is the hub: it stores the index, rebuilds the level label,
 * derives the price and currency, and picks the max or awakening look; upgrade, downgrade and
 * awakening each change the stored data and then call setLevel to redraw. The price lives in two
 * fields that setCost writes together and getCost compares, reporting a mismatch and ending the
 * process. The idx field is assigned only in setLevel, so setLevel must run before upgrade,
 * downgrade or awakening.
 */
package zennodex.atv.eldorado2.menu.upgrade;

import android.graphics.Color;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

public class UpgradeCard extends View {
    public int idx;
    public int curLevel;
    public int maxLevel;
    /**
     * Kept as the given price minus Define.encryptVal, with costFake holding the plain price;
     * getCost adds the offset back and requires both to match.
     */
    private long cost;
    long costFake;
    public int type;
    /**
     * Popup text that setLevel writes only when the card is below max and postFix is non-empty;
     * otherwise it keeps its earlier value.
     */
    String popDes;

    public static final int UPGRADE_COST_TYPE_RUBY = 0;
    public static final int UPGRADE_COST_TYPE_GOLD = 1;
    public String preFix;
    public String postFix;

    public String path = "image/menu/5_medal/";

    public TextView tvTitle;
    public TextView tvTitleFocus;
    public TextView tvLevel;
    public View cardCover;
    public TextView tvCost;

    public View img;

    /**
     * Created only when the constructor's idx is 4, so it stays null on every other card, which is
     * why callers check it for null.
     */
    public TextView towerHpText;

    public UpgradeCard(String handle, float vx, float vy, int vw, int vh, MainController mainController, int idx) {
        super(handle, vx, vy, vw, vh, mainController);
        // Starting at zero keeps both cost copies in step, so a getCost before setLevel returns 0
        // instead of failing the check.
        setCost(0);

        setFocusBorder("up_bt_focus.png");

        if(Define.isKR()) {
            tvTitle = new TextView(14,57,261,25,mainController);
            addView(tvTitle);

            tvTitleFocus = new TextView(14,57,261,25,mainController);
            tvTitleFocus.setVisible(false);
            addView(tvTitleFocus);
        } else { // 영문은 한줄을 넘게 나오니 TextBox 사용
            // The 80-high TextBox holds the two lines that setUpgradeType makes from titles of
            // three or more words.
            tvTitle = new TextBox(14,57,261,80,mainController);
            addView(tvTitle);

            tvTitleFocus = new TextBox(14,57,261,80,mainController);
            tvTitleFocus.setVisible(false);
            addView(tvTitleFocus);
        }

        tvLevel = new TextView(50,124,189,32,mainController);
        addView(tvLevel);

        cardCover = new View("up_bt_cover.jpg",53,337,183,50,mainController);
        cardCover.setVisible(false);
        addView(cardCover);

        tvCost = new TextView(121,340,101,41,mainController);
        // The shadow is left off only for index 4 once tower awakening is at its top level.
        if(!mainController.isTowerAwakeningMaxLevel()
                || idx != 4
        ) {
            tvCost.setShadow(Color.BLACK);
        }
        addView(tvCost);

        img = new View(-1,68,167,155,157,mainController);
        addView(img);

        // Both titles sit at the same spot: focus shows the yellow copy set in setUpgradeType and
        // hides the white one, and losing focus undoes this.
        setOnFocusAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                tvTitleFocus.setVisible(true);
                tvTitle.setVisible(false);
            }
        });

        setOffFocusAct(new Act(curMenu) {
            @Override
            public void run() {
                super.run();
                tvTitleFocus.setVisible(false);
                tvTitle.setVisible(true);
            }
        });

        // 그로쓰패키지시 할인 표시
        if (Define.bGrowthPackage) {
            View saleIcon;
            if (Define.isKR()) {
                saleIcon = new View("it_50off.png", 226, 283, 62, 64, mainController);
            } else {
                saleIcon = new View("it_50off_eng.png", 226, 283, 62, 64, mainController);
            }
            addView(saleIcon);
        }

        // 타워 업그레이드 체력 표시
        if(idx==4){
            // A negative y places the popup above the card. Its HP text comes from
            // CalDefine.getTowerHpOur on the current user and is refreshed after upgrade and
            // awakening.
            View hpPop = new View("up_towerhppop.png",13,-33,263,40,mainController);
            addView(hpPop);
            towerHpText = new TextView(50,0,195,30,mainController);
            towerHpText.setText(UtilFunc.formatLength(CalDefine.getTowerHpOur(ServerController.userInfo)),18);
            towerHpText.setTextColor("#b10400");
            hpPop.addView(towerHpText);
        }
    }

    /**
     * Writes both copies at once; any write to cost alone would make the next getCost fail its
     * check.
     */
    public void setCost(long cost) {
        this.cost = cost-Define.encryptVal;
        costFake = cost;
    }

    public long getCost(MainController mainController) {
        long res = cost+Define.encryptVal;

        // On a mismatch the user is reported and the controller finished, even when the report
        // throws NetworkError, and killProcess then runs in both cases.
        if(res != costFake) {
            try {
                mainController.serverController.updateHackingUser("업그레이드 비용 res"+res+" != costFake"+costFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }

            android.os.Process.killProcess(android.os.Process.myPid());
        }

        return (res);
    }

    /**
     * Outside Korean, titles of three or more words break after the second word, e.g. "Max Gold
     * Mine" becomes "Max Gold", a newline, then " Mine" with its leading space kept. Shorter
     * titles stay on one line.
     */
    public void setUpgradeType(String title, String handle) {
        if(!Define.isKR()) {
            String[] ts = title.split(" ");
            String newTitle = "";
            if(ts.length >= 3) {
                for (int i = 0; i < ts.length; i++) {
                    if (i != 0)
                        newTitle += " ";
                    newTitle += ts[i];

                    if (i == 1) {
                        newTitle += "\n";
                    }
                }
                title = newTitle;
            }
        }

        tvTitle.setTextColor(Color.WHITE);
        if(Define.isKR())
            tvTitle.setText(title,24,true);
        else
            tvTitle.setText(title,20,false);

        tvTitleFocus.setTextColor(Color.YELLOW);
        if(Define.isKR())
            tvTitleFocus.setText(title,24,true);
        else
            tvTitleFocus.setText(title,20,false);


        // Only mv_icon5.png is swapped: a gold tower gives mv_icon104.png, and awakening level 1
        // gives mv_icon105.png, which wins because it is checked second.
        if(handle != null && handle.equals("mv_icon5.png")) {
            if (ServerController.userInfo.isGoldTower())
                handle = "mv_icon104.png";

            if(mainController.getTowerAwakeningLevel() == 1)
                handle = "mv_icon105.png";
        }

        img.setHandle(textureManager.loadImage(path+handle));
    }

    //최대치가 아닐때만 upgradeLevel++
    public void upgrade() {
        // At max nothing changes. Otherwise the stored level rises and setLevel re-reads it, so
        // the label and price follow, e.g. index 0 at level 3 moves to 4 and its base price from
        // 4000 to 5000 gold.
        if(isMax())
            return;

        ServerController.userInfo.data01.upgradeLevel.upgrade(idx);
        setLevel(idx);

        // 타워 업그레이드 체력 표시
        if(idx==4&&towerHpText!=null){
            towerHpText.setText(UtilFunc.formatLength(CalDefine.getTowerHpOur(ServerController.userInfo)),18);
        }
    }

    //레벨이 1보다 클때만 upgradeLevel--
    public void downgrade() {
        // Level 1 is the floor; at or below it the call returns without touching stored data.
        if(curLevel <= 1)
            return;

        ServerController.userInfo.data01.upgradeLevel.downgrade(idx);
        setLevel(idx);
    }

    public boolean isMax() {
        return (maxLevel == curLevel);
    }

    /**
     * Re-reads the level and limit for the index on each call, so it also serves as the refresh
     * after any change to the stored data.
     */
    public void setLevel(int idx) {
        this.idx = idx;

        curLevel = ServerController.userInfo.data01.upgradeLevel.getLevel(idx);
        maxLevel = Define.upgradeMaxArr[idx];

        /* popup 설명용 접두/접미사 */
        postFix = ""; preFix="";
        // The prefix and suffix exist only in Korean. Elsewhere the label is bare, e.g. level 7 of
        // 20 shows "7/20", and popDes is never set.
        if(Define.isKR() == true){
            if(idx == 5) {
                postFix = "명";
                preFix = "현재";
            }else if(idx == 7 || idx == 8){
                postFix = "개";
                preFix = "현재";
            }else{
                preFix = "LEVEL ";
            }
        }

        String curLevelStr = preFix+curLevel+postFix+"/"+maxLevel+postFix;
        tvLevel.setText(curLevelStr,20);

        // Base prices: index 5 at level 3 costs 30000 gold, index 6 at level 3 costs 4 rubies, and
        // index 7 at level 30 costs 5 rubies. Indexes other than 5 to 8 cost 4000 gold at level 3.
        if(idx == 5) {
            // 골드 채굴 비용 : 레벨*10,000
            setCost(curLevel * 10000L);
            type = UPGRADE_COST_TYPE_GOLD;
        } else if(idx == 6) {
            // 루비 비용 : 레벨+1
            setCost(curLevel+1);
            type = UPGRADE_COST_TYPE_RUBY;
        } else if(idx == 7) {
            // 루비 비용 : 레벨-25
            setCost(curLevel-25);
            type = UPGRADE_COST_TYPE_RUBY;
        }else if(idx == 8) {
            // 골드 비용 : 기본비용 * 2^(레벨-기본레벨), 최대치 제한
            setCost((long) (Define.upgradeItemCost * Math.pow(2,(curLevel - Integer.parseInt(Define.upgradeItemDefaultLevel)))));
            if(getCost(mainController) >  Define.upgradeItemCostMax) {
                setCost(Define.upgradeItemCostMax);
            }
            type = UPGRADE_COST_TYPE_GOLD;
        } else {
            // 그외엔 1000 * (레벨+1)
            setCost((curLevel+1)*1000L);
            type = UPGRADE_COST_TYPE_GOLD;
        }

        // At max, index 4 becomes the awakening offer, priced in rubies at
        // Define.towerAwakeningCost. The event and growth multipliers below apply only to cards
        // under max, so this price is shown unscaled.
        if(isMax()) {
            if(idx == 4) { // 타워 업그레이드
                /* 타워 각성 비용 */
                setCost(Define.towerAwakeningCost);
                type = UPGRADE_COST_TYPE_RUBY;
                // Before awakening the card shows up_bt2.png and the awakening price. Once
                // awakened it shows up_bt3.png, brown text and the awakening level, and only at
                // the top awakening level does it show MAX under the second cover.
                if(!mainController.isTowerAwakening()) {
                    setHandle("up_bt2.png");
                    tvCost.setVirtualPositionX(121);
                    tvCost.setVirtualPositionY(341);
                    tvCost.setText(UtilFunc.formatLength(getCost(mainController)), 24);
                } else {
                    setHandle("up_bt3.png");
                    tvTitleFocus.setTextColor("#5d1800");
                    tvLevel.setText(((Define.isKR())?"각성 ":"Awakening ")+mainController.getTowerAwakeningLevel(), 20);
                    tvLevel.setTextColor("#fff600");
                    tvTitle.setTextColor("#5d1800");
                    tvCost.setTextColor("#5d1800");
                    if(mainController.isTowerAwakeningMaxLevel()) {
                        tvCost.setText("MAX",24);
                        tvCost.setVirtualPositionX(96);
                        cardCover.setHandle("up_bt_cover2.jpg");
                        cardCover.setVisible(isMax());
                    }
                }
            } else {
                // Other cards at max show MAX instead of a price and show the cover, with the text
                // shifted left to 96.
                tvCost.setText("MAX",24);
                tvCost.setVirtualPositionX(96);
                cardCover.setVisible(isMax());
            }
        } else {
            tvCost.setVirtualPositionX(121);
            // The base price is scaled and truncated to long. With eventUpgradeMulti at 1.0 only
            // the growth-package multiplier applies, otherwise the product of both, e.g. 4000 with
            // event 1.5 and growth 0.5 gives 3000.
            double convertCost = getCost(mainController);
            // 그로쓰패키지 업그레이드비용 할인
            if (Define.bGrowthPackage) {
                if (Define.eventUpgradeMulti == 1.0)
                    setCost((long) (convertCost * (Define.growthPackDesign.upgradeCostMul)));
                else
                    setCost((long) (convertCost * (Define.eventUpgradeMulti * Define.growthPackDesign.upgradeCostMul )));
            } else {
                setCost((long) (convertCost * Define.eventUpgradeMulti));
            }
            tvCost.setVirtualPositionY(341);
            tvCost.setText(UtilFunc.formatLength(getCost(mainController)), 24);

            // In Korean, index 5 at level 3 gives "(3명 --> 4명)".
            if(!postFix.isEmpty())
                popDes = "(" + curLevel + postFix + " --> " + (curLevel+1) + postFix +")";
        }
    }

    public boolean isRuby() {
        return (type == UPGRADE_COST_TYPE_RUBY);
    }

    public boolean isGold() {
        return (type == UPGRADE_COST_TYPE_GOLD);
    }


    // 타워 각성
    public void awakening() {
        // Does nothing once awakening is at its top level. Otherwise it asks the server to record
        // an awakening, then picks the icon by the awakening level read after that call.
        if(mainController.isTowerAwakeningMaxLevel())
            return;

        mainController.serverController.updateTowerDetailData("UPDATE", "AWAKENING");
        String handle = (mainController.getTowerAwakeningLevel() == 1)?"mv_icon105.png":"mv_icon104.png";
        // Checked again after the server call so that, if the tower now sits at its top awakening
        // level, the cost shadow is cleared.
        if(mainController.isTowerAwakeningMaxLevel())
            tvCost.setShadow(Color.TRANSPARENT);

        img.setHandle(textureManager.loadImage(path+handle));
        // setLevel redraws the card with the awakening look and price, and the HP popup is
        // refreshed after it.
        setLevel(idx);

        // 타워 업그레이드 체력 표시
        if(idx==4&&towerHpText!=null){
            towerHpText.setText(UtilFunc.formatLength(CalDefine.getTowerHpOur(ServerController.userInfo)),18);
        }
    }
}
