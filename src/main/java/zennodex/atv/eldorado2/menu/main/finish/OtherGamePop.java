/*
 * Pop-up that lists other games from Define.otherGameList, with one OtherGameView per entry
 * stacked 269 units apart, plus a close button. Selecting a game opens its url through an
 * ACTION_VIEW intent and then calls mainController.finish. btnArr is a grid of three rows and one
 * column, and its last row holds the close button.
 */
package zennodex.atv.eldorado2.menu.main.finish;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class OtherGamePop extends PopView {
    public OtherGamePop(float px, float py, int pw, int ph, MainController mainController) {
        super(px, py, pw, ph , mainController);

        // Game entries fill rows from index 0, and row 2 is given to btnClose at the end, so only
        // rows 0 and 1 remain game entries.
        btnArr = new View[3][1];

        for(int i=0 ; i<Define.otherGameList.size() ; i++){
            OtherGameView otherGameView = new OtherGameView(0, 269 * i, 662, 254, mainController);
            otherGameView.setFocusBorder("exit_moregame_app_f.png", -19, -19, 700, 292);
            addView(otherGameView);
            otherGameView.setOtherGameData(Define.otherGameList.get(i));
            otherGameView.setAct(new PopAct(mainController){
                @Override
                public void run() {
                    super.run();
                    // The cast relies on the act's view being an OtherGameView, which holds for
                    // each act set in this loop.
                    OtherGameView otherGameView = (OtherGameView)view;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(otherGameView.otherGameData.url));
                    OtherGamePop.this.activity.startActivity(intent);
                    mainController.finish();
                }
            });
            btnArr[i][0] = otherGameView;
        }

        // Subtracting px and py turns the screen position 580, 601 into a position relative to the
        // pop-up.
        btnClose = new TextView("exit_normalbt.png", 580-px, 601-py, 121, 88, mainController);
        btnClose.setFocusBorder("exit_normalbt_f.png", -18, -14, 157, 117);
        btnClose.setTextColor("#cfe5f0");
        btnClose.setBorder(4, Color.parseColor("#1d282e"));
        btnClose.setText(R.string.finish_pop_finish, 27);
        addView(btnClose);
        btnClose.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
            }
        });

        btnArr[btnArr.length-1][0] = btnClose;
    }

    public TextView btnClose;
}
