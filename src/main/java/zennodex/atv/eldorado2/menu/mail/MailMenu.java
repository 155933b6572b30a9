/*
 * Mail screen that lists reward mail five to a page, with a claim button on each row plus get-all
 * and back buttons. init takes the list from its parameter, createMailBox splits it into
 * RewardPage chunks, and setPage builds MailItem rows and links their focus group to the bottom
 * buttons and the side arrows. A single claim calls refreshList, which refetches the list and
 * rebuilds the pages; get-all claims everything in one pass and then leaves. Remote keys move
 * focus through the shared button handler, and the back paths end in the main menu.
 */
package zennodex.atv.eldorado2.menu.mail;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.List;

public class MailMenu extends Menu {

    /**
     * Set while a get-all runs; it blocks a second get-all and single claims in
     * MailItem.getReward. It is cleared only on a network error or when init runs again.
     */
    public boolean bGetAll;

    public TextView btnGetAll;
    public TextView btnPrev;
    public ButtonGroup menuBtnGroup;
    /**
     * Full reward list, from the menu parameter or the latest server fetch; pageList is rebuilt
     * from it.
     */
    ArrayList<RewardData> list;

    ArrayList<RewardPage> pageList;
    /**
     * Rows of the page on screen; setPage rebuilds them and drawMail draws them.
     */
    public ArrayList<MailItem> curPageList;
    public ButtonGroup curPageBtnGroup;

    public int curPageIdx;

    public TextView tvPage;

    public View arrowLeft;
    public View arrowRight;

    public ButtonGroup arrowLeftGroup;
    public ButtonGroup arrowRightGroup;

    /**
     * Rows per page, used by both createMailBox's split and setPage's row array.
     */
    int numInPage = 5;
    /**
     * pageSize is the number of pages and remainCnt the number of entries on the last page; both
     * are 0 for an empty list.
     */
    int pageSize = 0;
    int remainCnt = 0;

    public MailMenu(MainController controller) {
        super(controller);
        dirName = "23_mailbox";
    }

    @Override
    public void init(MenuParam param) {
        super.init(param);

        setBaseColor(0, 0, 0);
        createBase();
        createBtns();
        createUserView();
        createPageText();

        list = (ArrayList<RewardData>) param.get("list");
        createMailBox(list);
        createArrow();

        setPage(0);

        bGetAll = false;
    }

    @Override
    public void createUserView() {
        super.createUserView();

        // The mail screen hides the profile background and growth display of the shared user view.
        userView.bgProfile.setVisible(false);
        userView.growthView.setVisible(false);
    }

    public void createBase() {
        View base = new View("mailbox_bg.png", 163, 82, 954, 542, mainController);
        addDraw(base);

        TextView title = new TextView(256, 1, 442, 53, mainController);
        title.setBorder(4, Color.BLACK);
        title.setText(R.string.mail_title, 32);
        base.addView(title);

    }

    /**
     * Splits list into RewardPage copies of at most numInPage entries. With 12 entries, pageSize
     * is 11 / 5 + 1 = 3 and remainCnt is 11 % 5 + 1 = 2, giving pages of 5, 5 and 2; 10 entries
     * give two full pages.
     */
    public void createMailBox(ArrayList<RewardData> list) {
        this.pageSize = 0;
        this.remainCnt = 0;
        if (list.isEmpty()) {
            this.pageSize = 0;
            this.remainCnt = 0;
        }
        else {
            this.pageSize = (list.size() - 1) / numInPage + 1;
            this.remainCnt = (list.size() - 1) % numInPage + 1;
        }

        pageList = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            int startIdx = i * numInPage;
            int endIdx = startIdx + numInPage;
            if (i == pageSize - 1) {
                endIdx = startIdx + remainCnt;
            }

            List<RewardData> subList = list.subList(startIdx, endIdx);
            // Copied so the page does not depend on list, since subList is only a view backed by
            // it.
            ArrayList<RewardData> newList = new ArrayList<>(subList);

            RewardPage rewardPage = new RewardPage(newList);
            pageList.add(rewardPage);
        }
    }

    public void nextPage() {
        if (hasNextPage()) {
            setPage(curPageIdx + 1);
        }
    }

    public void prePage() {
        if (hasPrePage()) {
            setPage(curPageIdx - 1);
        }
    }

    public boolean hasPrePage() {
        if (curPageIdx - 1 < 0) {
            return false;
        }

        return true;
    }

    /**
     * A next page exists while curPageIdx + 1 is below the page count; this is false for an empty
     * list.
     */
    public boolean hasNextPage() {
        if (curPageIdx + 1 >= pageList.size()) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing if there were no pages. Otherwise it refetches and rebuilds, stepping back one
     * page when the current page is gone. On page index 2 of 3, claiming the last entry leaves 2
     * pages and moves to index 1; if no pages remain, the index ends at 0.
     */
    public void refreshList() {
        if (pageList.isEmpty()) {
            return;
        }

        try {
            list = serverController.getRewardList();
            createMailBox(list);
            if (curPageIdx >= pageList.size()) {
                curPageIdx--;
            }
            if (curPageIdx < 0) {
                curPageIdx = 0;
            }
            setPage(curPageIdx);
        } catch (NetworkError e) {
            menuController.showNetworkError(true, e.getMessage());
        }
    }

    public void createBtns() {
        btnGetAll = new TextView("mm_mainbt.png", 430, 634, 200, 81, mainController);
        btnGetAll.setFocusBorder("mm_mainbt_focus.png");
        btnGetAll.setBorder(5, Color.BLACK);
        btnGetAll.setText(R.string.mail_get_all, 27);
        btnGetAll.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                getAll();
            }
        });
        addDraw(btnGetAll);
        addTouch(btnGetAll);

        btnPrev = new TextView("mm_mainbt.png", 650, 634, 200, 81, mainController);
        btnPrev.setFocusBorder("mm_mainbt_focus.png");
        btnPrev.setBorder(5, Color.BLACK);
        btnPrev.setText(R.string.btn_prev, 26);
        btnPrev.setAct(new Act() {
            @Override
            public void run() {
                super.run();

                // Uses the hidden back button, the same path the BACK key takes.
                btnHiddenBack.activate();
            }
        });
        addDraw(btnPrev);
        addTouch(btnPrev);

        // Both bottom buttons form one row, which setPage links below the mail rows.
        View[][] arr = {
                {btnGetAll, btnPrev},
        };
        menuBtnGroup = btnHandler.createGroup(arr);

        focusOn(btnGetAll);
    }

    /**
     * Claims every unclaimed entry from a fresh server list, then leaves the menu. Each entry goes
     * through a temporary MailItem so the space check and crediting code match a single claim.
     * Entries refused for lack of space are skipped and switch the toast to the partial message. A
     * NetworkError stops the loop, hides the dialog and clears bGetAll so the button works again.
     */
    public void getAll() {
        if (bGetAll) {
            return;
        }
        else {
            bGetAll = true;
        }
        try {
            mainController.showProgressDialog();

            list = serverController.getRewardList();
            boolean bResult = true;
            while (!list.isEmpty()) {
                // Entries are taken from the front until the list is empty, so each one is handled
                // once.
                RewardData rewardData = list.remove(0);
                if (rewardData.bRewardComplete) {
                    continue;
                }

                MailItem item = new MailItem(0, 0, 100, 50, this);
                item.setData(rewardData, 0);
                if (item.enableGet()) {
                    item.updateReward();
                }
                else {
                    bResult = false;
                }
            }

            String log = "우편함 모두받기";
            if (list.isEmpty()) {
                if (bResult) {
                    activity.showToast(R.string.mail_get_all_complete);
                }
                else {
                    activity.showToast(R.string.mail_get_some_complete);
                }
            }
            else {
                log += ":" + "공간부족으로 일부 수령";
            }
            serverController.updateUserData(log);

            mainController.hideProgressDialog();

            // Leaves through the back action whether or not every entry fit.
            btnHiddenBack.act.run();
        } catch (NetworkError e) {
            e.printStackTrace();
            mainController.hideProgressDialog();
            bGetAll = false;
            menuController.showNetworkError(true, e.getMessage());
        }
    }

    /**
     * Rebuilds the rows for page idx and rewires focus. idx must be a valid page when pageList is
     * not empty; an empty pageList just shows "0/0", and both arrows end up hidden.
     */
    public void setPage(int idx) {
        curPageIdx = idx;

        // Detaches the previous page's group from the bottom buttons before the new group is
        // linked.
        if (curPageList != null) {
            curPageBtnGroup = null;
            btnHandler.linkGroupVer(null, menuBtnGroup);
        }

        curPageList = new ArrayList<>();

        int gap = 6;
        if (pageList.isEmpty()) {
            tvPage.setText("0/0", 21);
        }
        else {
            ArrayList<RewardData> list = pageList.get(curPageIdx).dataList;

            // Has numInPage rows even on a short last page; the unused rows stay null.
            View[][] baseBtnArr = new View[numInPage][1];
            for (int i = 0; i < list.size(); i++) {
                RewardData rewardData = list.get(i);

                // Rows are 79 high with a gap of 6, so row 4 sits at 155 + 4 * 85 = 495.
                int y = 155 + i * (79 + gap);
                MailItem item = new MailItem(195, y, 890, 79, this);
                item.setData(rewardData, i);
                curPageList.add(item);
                baseBtnArr[i][0] = item.btnGet;
            }

            // Shown one-based, e.g. index 1 of 3 pages reads "2/3".
            tvPage.setText(curPageIdx + 1 + "/" + pageSize, 21);

            // Focus is read before the new group takes over, so the row it was on can be restored.
            View tempBtn = btnHandler.curGroup.getCur();
            curPageBtnGroup = btnHandler.createGroup(baseBtnArr);
            // Page rows sit above the bottom buttons, with the left arrow to their left and the
            // right arrow to their right.
            btnHandler.linkGroupVer(curPageBtnGroup, menuBtnGroup);
            btnHandler.linkGroupHor(arrowLeftGroup, curPageBtnGroup);
            btnHandler.linkGroupHor(curPageBtnGroup, arrowRightGroup);

            // If focus was on a claim button, it moves to the button in the same row of the new
            // page, or to the row above when that row no longer exists, as after claiming the last
            // row of a page.
            if (tempBtn instanceof MailGetBtn) {
                MailGetBtn mailGetBtn = (MailGetBtn) tempBtn;
                if (mailGetBtn.idx < curPageList.size()) {
                    MailItem item = curPageList.get(mailGetBtn.idx);

                    tempBtn = item.btnGet;
                }
                else {
                    MailItem item = curPageList.get(mailGetBtn.idx - 1);

                    tempBtn = item.btnGet;
                }
                focusOn(tempBtn);
                curPageBtnGroup.setCur(tempBtn);
                btnHandler.setCurGroup(curPageBtnGroup);
            }
        }

        arrowRight.setVisible(hasNextPage());
        arrowLeft.setVisible(hasPrePage());
    }

    /**
     * The arrows act when they receive focus, not when selected. Moving left onto the left arrow
     * turns back a page and then moves focus right into the rows, so the user stays in the list.
     * Both arrows start hidden, and setPage shows each one only when that page exists.
     */
    public void createArrow() {
        arrowLeft = new View("sm_leftbt.png", 112, 326, 40, 66, mainController);
        arrowLeft.setFocusBorder("sm_leftbt_focus.png");
        arrowLeft.setVisible(false);
        arrowLeft.setOnFocusAct(new Act() {
            @Override
            public void run() {
                super.run();
                prePage();
                btnHandler.right();
            }
        });
        addDraw(arrowLeft);

        arrowRight = new View("sm_rightbt.png", 1128, 326, 40, 66, mainController);
        arrowRight.setFocusBorder("sm_rightbt_focus.png");
        arrowRight.setVisible(false);
        arrowRight.setOnFocusAct(new Act() {
            @Override
            public void run() {
                super.run();
                nextPage();
                btnHandler.left();
            }
        });
        addDraw(arrowRight);

        View[][] arr = {{arrowLeft}};
        arrowLeftGroup = btnHandler.createGroup(arr);

        arr = new View[][]{{arrowRight}};
        arrowRightGroup = btnHandler.createGroup(arr);
    }

    /**
     * tvPage is not added to the draw list; draw paints it directly.
     */
    public void createPageText() {
        tvPage = new TextView(604, 582, 73, 28, mainController);
    }

    @Override
    public void update() {
        super.update();
    }

    @Override
    public void draw(float[] values) {
        // Draws the base views, then the rows, then the page number, and the focus border last so
        // it stays on top.
        super.draw(values);
        drawMail(values);
        if (tvPage != null) {
            tvPage.draw(values);
        }
        drawFocus();
    }

    public void drawMail(float[] values) {
        if (curPageList != null) {
            for (int i = 0; i < curPageList.size(); i++) {
                MailItem item = curPageList.get(i);
                item.draw(values);
            }
        }
    }

    @Override
    public void check() {
        super.check();
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        // Maps remote keys onto the button handler. Colour keys are ignored, and BACK uses the
        // same hidden back button as btnPrev.
        Log.i("KeyListener","keyCode" + keyCode);

        if (Define.curKeyMap.OK == keyCode) {
            btnHandler.select();
        }
        else if (Define.curKeyMap.UP == keyCode) {
            btnHandler.up();
        }
        else if (Define.curKeyMap.DOWN == keyCode) {
            btnHandler.down();
        }
        else if (Define.curKeyMap.LEFT == keyCode) {
            btnHandler.left();
        }
        else if (Define.curKeyMap.RIGHT == keyCode) {
            btnHandler.right();
        }

        else if (Define.curKeyMap.RED == keyCode || Define.curKeyMap.GREEN == keyCode
                || Define.curKeyMap.YELLOW == keyCode || Define.curKeyMap.BLUE == keyCode) {

        }
        else if (Define.curKeyMap.BACK == keyCode) {
            btnHiddenBack.activate();
        }
        else if (Define.curKeyMap.EXIT == keyCode) {
            menuController.showFinish();
        }
    }

    @Override
    public boolean setOnBack() {
        // The hidden back button returns to the main menu; BACK, btnPrev, emptying the list and
        // get-all all rely on this action.
        btnHiddenBack.setAct(new Act() {
            @Override
            public void run() {
                super.run();
                startPrev();
            }
        });

        return false;
    }

    @Override
    public void startPrev() {
        // Switches from this menu to the main menu with no parameter.
        menuController.startMenu(thisMenu, menuController.mainMenu, null);
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
