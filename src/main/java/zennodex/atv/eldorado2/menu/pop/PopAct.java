package zennodex.atv.eldorado2.menu.pop;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;

/**
 * 기본 팝창 버튼 액션 처리
 * basic pop action
 */
public abstract class PopAct extends Act {

    public MainController mainController;

    /**
     * Every pop action is bound to the shared pop menu, so mainController.menuController must
     * already hold popMenu when this runs.
     */
    public PopAct(MainController mainController) {
        super(mainController.menuController.popMenu);
        this.mainController = mainController;
    }

    @Override
    public void run() {
        // The base action runs first and the popup is hidden afterwards, so subclasses that add
        // work still end with the popup closed.
        super.run();

        // 팝창을 숨김
        // hide the popup
        mainController.menuController.hidePop();
    }
}
