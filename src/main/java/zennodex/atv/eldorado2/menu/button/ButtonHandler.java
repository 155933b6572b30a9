/*
 * Turns select and directional key actions into focus changes across linked ButtonGroups of the
 * current Menu. Each move first asks the current group to step its own cursor. If the cursor does
 * not change, the move spills into the linked neighbouring group, and the chosen button is passed
 * to curMenu.focusOn. curGroup is the shared state: it starts as the first group created and
 * changes only when a neighbouring group's current button is visible. setCurMenu must be called
 * before any key method, because isEnableKey reads curMenu without a null check.
 */
package zennodex.atv.eldorado2.menu.button;

import android.util.Log;

import zennodex.atv.eldorado2.menu.Menu;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;

import java.util.ArrayList;

public class ButtonHandler {

    public static String TAG = "ButtonHandler";

    public MainController mainController;
    public Menu curMenu;
    /**
     * The group whose cursor receives key moves; it is null until createGroup or setCurGroup sets
     * it.
     */
    public ButtonGroup curGroup;

    /**
     * Every group created through this handler, in creation order.
     */
    public ArrayList<ButtonGroup> groupList;

    public ButtonHandler(MainController mainController) {

        this.mainController = mainController;
        groupList = new ArrayList<>();
    }

    public void setCurMenu(Menu curMenu) {
        this.curMenu = curMenu;
    }

    /**
     * 그룹 생성 (버튼 좌/우 링크)
     * @param newGroupArr
     * @return
     */
    public ButtonGroup createGroup(View[][] newGroupArr) {

        // Building the group links its buttons inside its grid; only the first group created
        // becomes current automatically.
        ButtonGroup btnGrp = new ButtonGroup(newGroupArr);
        this.groupList.add(btnGrp);
        if (this.curGroup == null) {
            this.curGroup = btnGrp;
        }
        return btnGrp;
    }

    public void setCurGroup(ButtonGroup newCurBtnGrp) {
        this.curGroup = newCurBtnGrp;
    }

    public ButtonGroup createGroup(ArrayList<View> groupList) {

        // A list becomes a single row, so its buttons get only left and right links. An empty list
        // gives a 1x0 array.
        View[][] views = new View[1][groupList.size()];

        for (int i = 0; i < groupList.size(); i++) {
            views[0][i] = groupList.get(i);
        }

        return createGroup(views);
    }

    /**
     * 버튼 상하 링크
     * @param tobeAbove
     * @param tobeBelow
     */
    public void linkGroupVer(ButtonGroup tobeAbove, ButtonGroup tobeBelow) {

        // Links are set in both directions, and any earlier link on either side is overwritten. If
        // either group is null, nothing changes.
        if (tobeAbove != null && tobeBelow != null) {
            tobeAbove.setBelowGroup(tobeBelow);
            tobeBelow.setAboveGroup(tobeAbove);
        }
    }

    /**
     * 버튼 좌우 링크
     * @param leftGroup
     * @param rightGroup
     */
    public void linkGroupHor(ButtonGroup leftGroup, ButtonGroup rightGroup) {

        if (leftGroup != null && rightGroup != null) {
            leftGroup.setRightGroup(rightGroup);
            rightGroup.setLeftGroup(leftGroup);
        }
    }

    public void select() {

        // Nothing happens without a current group and visible focus. The sound plays after
        // activate, and only when the button has a non-empty sound name.
        if (!isEnableKey()) return;

        View curBtn = curGroup.getCur();
        if (curBtn == null) return;
        curBtn.activate();

        if (mainController != null) {
            if (mainController.soundController != null) {
                if (curBtn.btnSoundName != null && !curBtn.btnSoundName.isEmpty()) {
                    mainController.soundController.play(curBtn.btnSoundName, false);
                }
            }
        }
    }

    public void left() {

        if (!isEnableKey()) return;

        // getLeftView moves the group cursor as a side effect. Comparing its result with the
        // cursor read just before shows whether the left edge was reached.
        boolean isSameBtn = false;
        View curBtn = curGroup.getCur();
        View leftView = curGroup.getLeftView();
        if (leftView == curBtn) {
            isSameBtn = true;
        }

        // / 선택된 버튼과 getLeftView의 버튼이 같고 leftGroup이 있는 경우 이동
        if (isSameBtn && curGroup.getLeftGroup() != null) {
            // At the edge, the target is the left group's own cursor, picked lazily. curGroup
            // switches only if that button is visible; if it is hidden, the focus step below is
            // skipped and the old group stays current.
            View temp = curGroup.getLeftGroup().getCur();
            if (temp != null) {
                leftView = temp;
                // 선택된 버튼이 보이는 상태면
                if (temp.visible) {
                    curGroup = curGroup.getLeftGroup();
                }
            }
        }
        // 버튼 이동
        if (leftView != null && leftView.visible) {
            curMenu.focusOn(leftView);
        }
    }

    public void right() {

        // Mirrors left() using rightView and the right group.
        if (!isEnableKey()) return;

        boolean isSameBtn = false;
        View curBtn = curGroup.getCur();
        View rightView = curGroup.getRightView();
        if (rightView == curBtn) {
            isSameBtn = true;
        }

        // / 선택된 버튼과 getRightView가 같은 경우 이동하자
        if (isSameBtn && curGroup.getRightGroup() != null) {
            View temp = curGroup.getRightGroup().getCur();
            if (temp != null) {
                rightView = temp;
                // 다른 group의 버튼이 보이는 상태면
                if (temp.visible) {
                    curGroup = curGroup.getRightGroup();
                }
            }
        }
        if (rightView != null && rightView.visible) {
            curMenu.focusOn(rightView);
        }
    }

    public void up() {

        // Mirrors left() using aboveView and the above group.
        if (!isEnableKey()) return;

        boolean isSameBtn = false;
        View curBtn = curGroup.getCur(); // 현재 버튼
        View aboveView = curGroup.getAboveView(); // 위쪽 view 얻기
        if (aboveView == curBtn) { // 같으면 isSameBtn true
            isSameBtn = true;
        }

        // / 선택된 버튼과 getAboveView 가 같은 경우 이동하자
        if (isSameBtn && curGroup.getAboveGroup() != null) {
            View temp = curGroup.getAboveGroup().getCur();
            if (temp != null) {
                aboveView = temp; // 위쪽 view 최신화
                // 다른 group의 버튼이 보이는 상태면
                if (temp.visible) {
                    curGroup = curGroup.getAboveGroup();  // 위쪽 버튼 그룹으로 이동
                }
            }
        }
        if (aboveView != null && aboveView.visible) {
            curMenu.focusOn(aboveView);
        }
    }

    public boolean isEnableKey() {

        // Keys are accepted only with a current group and a menu whose focus is visible. Each
        // refusal is logged as an error and returns false.
        if (curGroup == null) {
            Log.e(TAG, "curGroup is null");
            return false;
        }

        boolean bFlag = curMenu.bFocusVisible;

        if (!bFlag) {
            Log.e(TAG, "bFocusVisible is false");
        }

        return bFlag;
    }

    public void down() {

        if (!isEnableKey()) return;

        // Uses the same edge test as the other moves. At the bottom edge, it first looks for a
        // lower button reachable from a button further left in the same row.
        boolean isSameBtn = false;
        View curBtn = curGroup.getCur();
        View belowView = curGroup.getBelowView();
        if (belowView == curBtn) {
            isSameBtn = true;
        }

        // / 선택된 버튼과 getBelowView가 같은 경우 이동하자
        if (isSameBtn) {
            View nextBtn = null;
            if (belowView != null) {
                // Walks leftward from the cursor and takes the enabled belowView of the nearest
                // button that has one; a second match ends the loop. Example: row [A, B, C] over
                // row [D], with only A linked down to D. From C, B has no belowView and A yields
                // D, so D becomes the target.
                View temp = curBtn.leftView;
                boolean switchBelow = true;
                // 왼쪽 view가 있으면
                while (temp != null) {
                    // 반복문을 계속 돌리면서 아래 view가 있는지 탐색
                    if (temp.belowView != null && temp.belowView.enable) {
                        if (!switchBelow) break;
                        else switchBelow = false; nextBtn = temp.belowView;
                    }
                    temp = temp.leftView;
                }
            }

            // If no lower button was found, fall back to the below group, switching curGroup only
            // when its current button is visible.
            if (nextBtn == null) {

                if (curGroup.getBelowGroup() != null) {

                    View temp = curGroup.getBelowGroup().getCur();
                    if (temp != null) {
                        belowView = temp;
                        // 다른 group의 버튼이 보이는 상태
                        if (temp.visible) {
                            curGroup = curGroup.getBelowGroup();
                        }
                    }
                }
            } else {
                // setCur is required because the leftward search bypasses the group's direction
                // getters, which are what normally move the cursor.
                curGroup.setCur(nextBtn);
                belowView = nextBtn;
            }
        }

        curMenu.focusOn(belowView);
    }
}
