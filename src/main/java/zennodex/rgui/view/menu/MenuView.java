/*
 * A rectangle view that stacks added views from top to bottom and puts a 2-unit white line at each
 * join. It resets its own height whenever an entry is added and passes visibility changes on to
 * the entries.
 */
package zennodex.rgui.view.menu;

import zennodex.rgui.MainController;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * 메뉴뷰
 */
public class MenuView extends RectView {

    public ArrayList<View> menuList = new ArrayList<View>();
    public MenuView thisView = this;

    public MenuView(float x, float y, int width, int height, MainController controller) {
        super(x, y, width, height, controller);
    }

    /**
     * 메뉴 추가
     */
    public void addMenu(View view, int height) {
        // The first entry starts at 0. Each later entry starts at the previous entry's
        // virtualBottom, and its separator is placed at that same y, over the new entry's top
        // edge.
        float startPos = 0;
        if (menuList.isEmpty() == false) {
            View lastView = menuList.get(menuList.size() - 1);
            startPos = lastView.virtualBottom;    // 최하단
            RectView lineView = new RectView(0, startPos, (int) view.virtualWidth, 2, mainController);
            lineView.setColor(0xffffffff);
            addView(lineView);    // 라인
        }

        view.setVirtualPosition(view.virtualX, startPos);

        addView(view);    // SubMenu

        menuList.add(view);
        int size = menuList.size();
        // Height is the entry count times the given height, so entries are taken as equal in
        // height: three entries of 40 give 120.
        setVirtualSize(virtualWidth, (size * height));    // 사이즈 고려 서브메뉴 추가시
    }

    /**
     * 버튼 기본상태 셋팅
     */
    public void disableBtn(TextView view) {
        // Only views added through addMenu are recolored, and they are set to black.
        if (menuList.contains(view) == false) return;    // 없으면 리턴

        String strColor = "#000000";
        view.setTextColor(strColor);
    }

    @Override
    public void setVisible(boolean isShow) {

        super.setVisible(isShow);

        // 서브뷰가 다 있을수 없어서 아래를 추가한다
        for (int i =0 ; i < menuList.size() ; i ++) {
            // Separator lines are not in menuList, so only the entries get this explicit call.
            View subView = menuList.get(i);
            subView.setVisible(isShow);
        }

    }

}
