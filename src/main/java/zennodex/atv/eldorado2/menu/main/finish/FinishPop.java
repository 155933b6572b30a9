/*
 * Exit confirmation pop-up with a body text and three buttons laid out left to right: no, other
 * games, and yes. The buttons are added to btnList in that order. No runs only PopAct's base
 * action. Other games calls menuController.showOtherGame. Yes calls mainController.finish with a
 * normal-exit message.
 */
package zennodex.atv.eldorado2.menu.main.finish;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.text.TextView;

public class FinishPop extends PopView{
    /**
     * Pop-up width of 600; the body text below spans x 10 to 590 inside it.
     */
    public final static int FINISH_POP_WIDTH = 600;

    public FinishPop(float px, float py, int pw, int ph, MainController mainController) {
        super("exit_bg.png", px, py, pw, ph, mainController);

        TextView tvBody = new TextView(10, 70, 580, 142, mainController);
        tvBody.setText(R.string.main_finish_body, 35);
        tvBody.setTextColor("#292929");
        addView(tvBody);

        // 아니오 버튼
        TextView btnNo = new TextView("exit_normalbt.png", 74, 260, 121, 88, mainController);
        btnNo.setTextColor("#cfe5f0");
        btnNo.setBorder(4, Color.parseColor("#1d282e"));
        // The focus image starts at offset -18, -14 and is 157 by 117, which is 36 wider and 29
        // taller than the 121 by 88 button, so it frames the button on every side.
        btnNo.setFocusBorder("exit_normalbt_f.png", -18, -14, 157, 117);
        btnNo.setText(R.string.str_pop_no, 27);
        addView(btnNo);
        btnList.add(btnNo);

        // Only the base PopAct action runs, so declining does nothing beyond what PopAct.run does.
        btnNo.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
            }
        });

        // 다른 게임 버튼
        TextView btnGo = new TextView("exit_moregamebt.png", 220, 260, 161, 88, mainController);
        btnGo.setBorder(4, Color.parseColor("#602d00"));
        btnGo.setFocusBorder("exit_moregamebt_f.png", -18, -14, 197, 117);
        btnGo.setText(R.string.finish_another, 27);
        addView(btnGo);
        btnList.add(btnGo);

        btnGo.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                FinishPop.this.menuController.showOtherGame();
            }
        });

        // 예 버튼
        TextView btnYes = new TextView("exit_normalbt.png", 406, 260, 121, 88, mainController);
        btnYes.setTextColor("#cfe5f0");
        btnYes.setFocusBorder("exit_normalbt_f.png", -18, -14, 157, 117);
        btnYes.setBorder(4, Color.parseColor("#1d282e"));
        btnYes.setText(R.string.str_pop_yes, 27);
        addView(btnYes);
        btnList.add(btnYes);

        btnYes.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                mainController.finish("정상 종료", false);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
