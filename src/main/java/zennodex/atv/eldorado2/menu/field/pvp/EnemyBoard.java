/*
 * Shows an opponent's name with their level above a row of five character slots. The constructor
 * builds the name label and the slots. setData then fills the label from a UserInfo and gives each
 * entry of the character list to the slot with the same index.
 */
package zennodex.atv.eldorado2.menu.field.pvp;

import android.graphics.Typeface;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.menu.ranking.RankingItem;
import zennodex.rgui.MainController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class EnemyBoard extends View {
    public TextView tvName;
    public ArrayList<EnemyCharView> charViews;

    public EnemyBoard(String name, float x, float y, int width, int height, MainController controller) {
        super(name, x, y, width, height, controller);
        tvName = new TextView(0, 6, 390, 25, controller);
        addView(tvName);

        charViews = new ArrayList<>();
        for (int i=0;i<5;i++) {
            // Slot i starts at x = 4 + 76*i, so the fifth slot sits at 308. Each slot is 78 wide,
            // so neighbouring slots overlap by 2.
            EnemyCharView charView = new EnemyCharView("ga_unitsbt.png", 4 + (i*76), 33, (int)78 , (int)57.72f, controller);
            charViews.add(charView);
            addView(charView);
        }
    }

    public void setData(UserInfo userInfo){
        String name = RankingItem.setTvNameMosaic(userInfo.name) + " (Level "+userInfo.data01.getLevel()+")";
        tvName.setText(name, 18);
        tvName.setFont(Typeface.DEFAULT);
        // Slots past the end of charList are not touched by this call, so they keep whatever they
        // showed before.
        for (int i=0; i<userInfo.data02.charList.size(); i++) {
            CharData charData = userInfo.data02.charList.get(i);
            charViews.get(i).setChar(charData);
        }
    }
}
