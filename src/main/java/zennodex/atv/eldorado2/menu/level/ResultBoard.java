/*
 * Previews a level-up. It holds a main character and up to four material characters chosen by
 * checking LevelCards, and combines them through CalDefine.getCombinedChar. It then shows current
 * and resulting level, AP and HP side by side, along with the cost. setData runs once per card
 * toggle: a check appends the card's character, and an uncheck removes it. A rejected check is
 * rolled back by unchecking the card and dropping the last entry. Material portraits fill four
 * slots in order and close up gaps on removal. clear resets everything except mainData.
 */
package zennodex.atv.eldorado2.menu.level;

import android.graphics.Color;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class ResultBoard extends View {
    public View mainChar;
    public ArrayList<View> subCharList;

    // ---------- 슬롯에 등록된 레벨업 한 케릭터 정보
    public ArrayList<CharData> subDataList;

    public CharData mainData;
    public CharData afterChar;

    public TextView title;
    public TextView lvlTitle;
    public TextView lvlCur;
    public TextView lvlAfter;
    public TextView apTitle;
    public TextView apCur;
    public TextView apAfter;
    public TextView hpTitle;
    public TextView hpCur;
    public TextView hpAfter;
    public TextView tvCost; // 강화 비용
    public long cost;

    public static final int SUB_CHAR_MAX = 4;

    /**
     * Four slot offsets as {x, y}: two columns at x -140 and -30 and two rows at y 21 and 125.
     */
    public static final int CHAR_LIST_XY[][] =
            {
                    {-143 + 3, 21},
                    {- 33 + 3, 21},
                    {-143 + 3, 125},
                    {- 33 + 3, 125}
            };


    public ResultBoard(CharData mainData, float vx, float vy, int vw, int vh, MainController controller) {
        super("lu_resultbg.png", vx, vy, vw, vh, controller);

        this.mainData = mainData;
        subCharList = new ArrayList<>();
        subDataList = new ArrayList<>();

        // A large-art character uses the "_large" image, drawn at 205x137 without zoom and shifted
        // 20 left. Any other character uses 158x105 at zoom 1.3.
        String bodyName = "co_ch" + mainData.id;

        float mainCharZoom = 1.3f;
        float mainCharX = 0;
        int mainCharW = 158;
        int mainCharH = 105;
        if (mainData.charDesign.levelUpLargeImg) {
            bodyName = bodyName + "_large";

            mainCharZoom = 1;
            mainCharX = -20;

            mainCharW = 205;
            mainCharH = 137;
        }

        int handle_mainChar = textureManager.loadImage("image/menu/97_char_body/" + bodyName + ".png");
        // The x value subtracts the board's own vx from 231 before adding the large-art offset.
        mainChar = new View(handle_mainChar, 231 - vx + mainCharX, 21, mainCharW, mainCharH, controller);
        mainChar.setScale(mainCharZoom, mainChar.centerX, mainChar.top);
        addView(mainChar);

        for (int i = 0; i < SUB_CHAR_MAX; i++) {
            subCharList.add(new View(-1, CHAR_LIST_XY[i][0], CHAR_LIST_XY[i][1], 158, 105, controller));
            // Every sub slot scales by 0.7 around the main character's centerX and top, not around
            // its own centre.
            subCharList.get(i).setScale(0.7f, mainChar.centerX, mainChar.top);
            addView(subCharList.get(i));
        }

        title = new TextView(135, 6, 61, 30, controller);
        title.setTextColor(255, 178, 0);
        title.setText(R.string.level_board_title, 22);
        addView(title);

        lvlTitle = new TextView(27, 50, 72, 27, controller);
        lvlTitle.setText(R.string.level_board_level, 20);
        addView(lvlTitle);

        lvlCur = new TextView(104, 50, 86, 27, controller);
        lvlCur.setTextColor(103, 43, 14);
        addView(lvlCur);

        lvlAfter = new TextView(217, 50, 86, 27, controller);
        lvlAfter.setTextColor(191, 2, 2);
        addView(lvlAfter);


        apTitle = new TextView(27, 82, 72, 27, controller);
        apTitle.setText(R.string.level_board_ap, 20);
        addView(apTitle);

        apCur = new TextView(104, 82, 86, 27, controller);
        apCur.setTextColor(103, 43, 14);
        addView(apCur);

        apAfter = new TextView(217, 82, 86, 27, controller);
        apAfter.setTextColor(191, 2, 2);
        addView(apAfter);


        hpTitle = new TextView(27, 114, 72, 27, controller);
        hpTitle.setText(R.string.level_board_hp, 20);
        addView(hpTitle);

        hpCur = new TextView(104, 114, 86, 27, controller);
        hpCur.setTextColor(103, 43, 14);
        addView(hpCur);

        hpAfter = new TextView(217, 114, 86, 27, controller);
        hpAfter.setTextColor(191, 2, 2);
        addView(hpAfter);

        tvCost = new TextView(151, 150, 90, 30, controller);
        tvCost.setShadow(Color.BLACK);
        tvCost.setTextColor(255, 178, 0);
        addView(tvCost);




        // Before any material is chosen, the "after" columns show the main character's own values.
        setInitData();

    }

    public void setData(LevelCard checkCard) {
        // A null card clears the board instead of toggling anything.
        if(checkCard == null) {
            clear();
            return;
        }

        // Removal matches by reference (==) and drops only the first match.
        if (checkCard.isChecked()) {
            subDataList.add(checkCard.charData);
        } else {
            for (int i = 0; i < subDataList.size(); i++) {
                if (subDataList.get(i) == checkCard.charData) {
                    subDataList.remove(i);
                    break;
                }
            }
        }

        afterChar = CalDefine.getCombinedChar(mainData, subDataList, ServerController.userInfo);


        // maxLevel일때 넣으려고하는지 체크. 위에 서브데이터에 넣으면 무조건 maxCheck로 걸림. 그래서 전단계 조합을 확인함.
        CharData beforeLastChar = null;
        // Combines main with every material except the newest one. For [A, B, C] it combines main
        // with [A, B]. With only one material it stays null, and the main character's own state is
        // checked below instead.
        if (this.subDataList.size() > 1) {
            ArrayList<CharData> tmpList = new ArrayList<>();
            for (int i = 0; i < this.subDataList.size()-1; i++)
                tmpList.add( this.subDataList.get(i) );

            beforeLastChar = CalDefine.getCombinedChar(mainData, tmpList, ServerController.userInfo);
        }


        // On a check, the new card is rejected in two cases. The first is when the previous
        // combination can already evolve. The second is when that combination is at max level and
        // the result's intID differs from the card's. A rejection unchecks the card and removes
        // the entry just appended.
        if (beforeLastChar != null && checkCard.isChecked()) {
            if (beforeLastChar.enableEvol()) {
                // 조합끝남
                menuController.showMessage(R.string.msg_already_max);
                //  ----------- 조합끝남을 카드에 알려야함
                checkCard.setCheck(false);
                subDataList.remove( subDataList.size()-1 );
                return;
            } else if (beforeLastChar.isMaxLvl() && (afterChar.intID != checkCard.charData.intID)) {
                // 레벨한계임
                menuController.showMessage(R.string.level_msg_max_level);
                checkCard.setCheck(false);
                subDataList.remove( subDataList.size()-1 );
                return;
            }
        } else if (beforeLastChar == null && checkCard.isChecked() && mainData.isMaxLvl()) {
            if (!mainData.enableEvol()) {
                if(mainData.intID != checkCard.charData.intID) {
                    // 메인케릭으로 선택되어있지만, 자신을 또 선택할경우를 해당 조건문에서 제외하기위해서.
                    menuController.showMessage(R.string.level_msg_max_level);
                    //  ----------- 레벨한계를 카드에 알려야함
                    checkCard.setCheck(false);
                    subDataList.remove( subDataList.size()-1 );
                    return;
                }
            } else {
                if( afterChar.enableEvol() ) {
                    // 현재케릭이 마지막케릭
                    menuController.showMessage(R.string.msg_already_max);
                    checkCard.setCheck(false);
                    subDataList.remove( subDataList.size()-1 );
                    return;
                } else if( afterChar.isMaxLvl() && (afterChar.intID != checkCard.charData.intID)) {
                    // 선택한 케릭이 최대치임
                    menuController.showMessage(R.string.level_msg_max_level);
                    checkCard.setCheck(false);
                    subDataList.remove( subDataList.size()-1 );
                    return;
                }
            }
        }


        // Values use font size 16 when Define.isKRorEN() is true and 19 otherwise.
        lvlCur.setText("Lv." + mainData.getCurLvl() + "/" + mainData.getMaxLvl(), Define.isKRorEN() ? 16 : 19, true);
        lvlAfter.setText("Lv." + afterChar.getCurLvl() + "/" + afterChar.getMaxLvl(), Define.isKRorEN() ? 16 : 19, true);
        apCur.setText(mainData.getAp() + "", Define.isKRorEN() ? 16 : 19, true);
        apAfter.setText(afterChar.getAp() + "", Define.isKRorEN() ? 16 : 19, true);
        hpCur.setText(mainData.getHp() + "", Define.isKRorEN() ? 16 : 19, true);
        hpAfter.setText(afterChar.getHp() + "", Define.isKRorEN() ? 16 : 19, true);

        // The base cost is each material's current level times 100. For example, levels 5 and 10
        // give 1500.
        cost = 0;
        for (int i = 0; i < subDataList.size(); i++) {
            cost += (subDataList.get(i).getCurLvl() * 100L);
        }

        // A seven-star-up main multiplies the base by charUpgradeCostMultiList[star - 1]. Any
        // other main adds (star - 1) * charUpgradeCost1 plus curLvl * charUpgradeCost2. For star 3
        // and level 20, that is 1500 + 2 * cost1 + 20 * cost2.
        if (Define.is7StarUp(mainData.charDesign.star))
            cost *= Define.charUpgradeCostMultiList.get(mainData.charDesign.star - 1);
        else {
            // 성급이 낮을수록 성급레벨마다 기본비용계산을 낮게잡아야됨.
            int tmpStar = mainData.charDesign.star - 1; // -1 해야지 현재성급으로 맞음.
            int startCost = tmpStar * Define.charUpgradeCost1;
            // maxLvl로 계산하면 의미 없음. curLvl로 해야함.
            int number = mainData.getCurLvl() * Define.charUpgradeCost2;

            cost = cost + startCost + number;
        }


        String costStr = UtilFunc.formatLength(cost);
        tvCost.setText(costStr, 24);


        // On uncheck, the slot showing the card's image is cleared, then every later slot shifts
        // one place left and the last becomes -1. For example, [a, b, c, -1] minus b gives [a, c,
        // -1, -1]. If no slot matches, myIndex stays 0 and the shift starts at slot 0.
        if (!checkCard.isChecked()) {
            int myIndex = 0;
            for (int i = 0; i < subCharList.size(); i++) {
                if (subCharList.get(i).imgHandle == checkCard.img.imgHandle) {
                    subCharList.get(i).setHandle(-1);
                    myIndex = i;
                    break;
                }
            }

            // ---------- 해제된 케릭 빈칸으로 땡겨주기
            for (int i = myIndex; i < subCharList.size(); i++) {
                int idx = i + 1 >= subCharList.size() ? -1 : subCharList.get(i + 1).imgHandle;
                subCharList.get(i).setHandle(idx);
            }
        } else {
            // On check, the image goes into the first empty (-1) slot. When all four are filled,
            // nothing is shown.
            for (int i = 0; i < subCharList.size(); i++) {
                if( subCharList.get(i).imgHandle == -1 ) {
                    subCharList.get(i).setHandle(checkCard.img.imgHandle);
                    break;
                }
            }
        }

    }

    /**
     * Without a main character there is nothing to show, so it returns early.
     */
    public void setInitData() {
        if (mainData == null)
            return;

        lvlAfter.setText("Lv." + mainData.getCurLvl() + "/" + mainData.getMaxLvl(), Define.isKRorEN() ? 16 : 19, true);
        apAfter.setText(mainData.getAp() + "", Define.isKRorEN() ? 16 : 19, true);
        hpAfter.setText(mainData.getHp() + "", Define.isKRorEN() ? 16 : 19, true);
    }

    /**
     * Empties the material list, portrait slots, stat texts and cost, while keeping mainData and
     * its portrait.
     */
    public void clear() {
        subDataList.clear();

        if (subCharList != null) {
            for (int i = 0; i < subCharList.size(); i++)
                subCharList.get(i).setHandle(-1);
        }

        afterChar = null;

        lvlCur.destroyText();
        lvlAfter.destroyText();
        apCur.destroyText();
        apAfter.destroyText();
        hpCur.destroyText();
        hpAfter.destroyText();
        cost = 0;
        tvCost.destroyText();
    }


    /**
     * Strings longer than 8 characters get size 18. For example, "Lv.10/100" has 9 characters, so
     * it gets 18; shorter strings get 20.
     */
    public int getLvlFont(String str) {
        return str.length() > 8 ? 18 : 20;
    }

    /**
     * Returns true once four or more materials are held, which is the number of portrait slots.
     */
    public boolean isCheckedMax() {
        if (subDataList == null)
            return false;

        return subDataList.size() >= SUB_CHAR_MAX;
    }
}
