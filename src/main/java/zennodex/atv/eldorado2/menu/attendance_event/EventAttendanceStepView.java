/*
 * Builds one cell of an attendance-event calendar for a given step. The constructor reads the
 * shared eventAttendance from the server controller and adds a view for each reward whose ea_step
 * matches the step. It then adds a dim overlay and a hidden stamp on top, adds start-step
 * decorations, and finally lifts the dim if the step has already been reached. The pop view's
 * isTubeImg decides which dim image and stamp offset a cell uses. The stamp is shown later, either
 * at once through setOk or with a spinning, shrinking animation through startRewardAni.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import android.graphics.Color;

import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class EventAttendanceStepView extends View {

    /**
     * Only the cell with this step gets the start marker, and setStartStep always undims it.
     */
    public static final int START_STEP = 0;

    public int step;
    public EventAttendancePopView eventAttendancePopView;
    public EventAttendance eventAttendance;
    public View dim;
    public View imgOk;

    public EventAttendanceStepView(String name, float x, float y, int width, int height, MainController mainController, EventAttendancePopView eventAttendancePopView, int step) {
        super(name, x, y, width, height, mainController);

        this.step = step;
        this.eventAttendancePopView = eventAttendancePopView;
        // This must be assigned before createStepReward runs, because checkStepReward iterates its
        // reward list.
        eventAttendance = mainController.serverController.eventAttendance;

        createStepReward(step);

        // The asset name carries the event type as a suffix, so a type of "xmas" loads
        // sevent_daily_dark_xmas.png.
        String dest = "sevent_daily_dark_" + Define.attendanceEventType + ".png";

        if (eventAttendancePopView.isTubeImg(step)) {
            dest = "sevent_reward_dim_" + Define.attendanceEventType + ".png";
        }


        dim = new View(dest, 0, 0, width, height, mainController);

        addView(dim);

        // Tube cells place the stamp at (31,27), while every other cell places it at (2,-4).
        if (eventAttendancePopView.isTubeImg(step)) {
            imgOk = new View("sevent_stamp_" + Define.attendanceEventType + ".png", 31, 27, 72, 72, mainController);
        } else {
            imgOk = new View("sevent_stamp_" + Define.attendanceEventType + ".png", 2, -4, 72, 72, mainController);
        }
        // Pivoting on the centre makes the scale animation in startRewardAni grow and shrink
        // around the stamp's middle.
        imgOk.setScalePivot(imgOk.centerX, imgOk.centerY);
        imgOk.setVisible(false);
        addView(imgOk);

        // This runs after dim is created, since both this call and checkClear call dim.setVisible.
        setStartStep(step);
        checkClear(step);
    }

    public void createStepReward(int step) {

        checkStepReward(step);
    }

    public void checkStepReward(int step) {
        // Every matching reward is added, so two rewards with the same ea_step stack their views
        // in one cell; with no match, the cell shows only the dim layer and the stamp.
        for (int i = 0; i < eventAttendance.eventRewardList.size(); i++) {
            EventAttendanceReward reward = eventAttendance.eventRewardList.get(i);
            if (reward.ea_step == step) {
                setStepReward(reward);
            }
        }
    }

    public void setStepReward(EventAttendanceReward reward) {
        View img;
        View value;
        switch (reward.ea_what){
            case "RUBY":
                // Ruby is placed relative to the virtual centre: the icon sits at centre minus
                // (33,17), and the amount label sits 27 pixels to its right.
                img = new View(textureManager.loadImage("image/menu/23_mailbox/mailbox_reward_ruby.png"), virtualWidth/2-33, virtualHeight/2-17, 35, 35, mainController);
                value = new TextView(virtualWidth/2-6, virtualHeight/2-17, 38, 32, mainController);
                ((TextView)value).setBorder(3, Color.WHITE);
                ((TextView)value).setTextColor("#ff0000");
                ((TextView)value).setText(String.valueOf(reward.ea_value), 20);


                addView(img);
                addView(value);
                break;
            case "GOLD":
                // The xmas and lunar layouts are identical, with the icon at (19,3) and a wide
                // label under it with a brown border. Other event types put the icon at (35,48)
                // with the label beside it.
                if(Define.attendanceEventType.equals("xmas")) {
                    img = new View(textureManager.loadImage("image/menu/23_mailbox/mailbox_reward_gold.png"), 19, 3, 35, 35, mainController);
                    value = new TextView(0, 32, 75, 29, mainController);
                    ((TextView) value).setBorder(3, Color.parseColor("#872101"));

                }
                else if(Define.attendanceEventType.equals("lunar")){
                    img = new View(textureManager.loadImage("image/menu/23_mailbox/mailbox_reward_gold.png"), 19, 3, 35, 35, mainController);
                    value = new TextView(0, 32, 75, 29, mainController);
                    ((TextView) value).setBorder(3, Color.parseColor("#872101"));

                }
                else {
                    img = new View(textureManager.loadImage("image/menu/23_mailbox/mailbox_reward_gold.png"), 35, 48, 35, 35, mainController);
                    value = new TextView(60, 49, 38, 32, mainController);
                    ((TextView) value).setBorder(3, Color.WHITE);

                }
                ((TextView)value).setTextColor("#ff0000");
                ((TextView)value).setText(String.valueOf(reward.ea_value), 20);

                addView(img);
                addView(value);
                break;
            case "BP":
                img = new View(textureManager.loadImage("image/menu/23_mailbox/mailbox_reward_bp.png"), 35, 48, 35, 35, mainController);
                value = new TextView(60, 49, 38, 32, mainController);
                ((TextView)value).setBorder(3, Color.WHITE);
                ((TextView)value).setTextColor("#ff0000");
                ((TextView)value).setText(String.valueOf(reward.ea_value), 20);

                addView(img);
                addView(value);
                break;
            case "ITEM":
                value = new TextView(23, 73, 89, 45, mainController);
                ((TextView)value).setBorder(5, Color.BLACK);
                // The first two digits of ea_value pick the item icon, so 1234 loads
                // itemsm_12.png. The value needs at least two characters, or substring throws.
                String str = String.valueOf(reward.ea_value).substring(0,2);

                img = new View(textureManager.loadImage("image/menu/24_itemsm/itemsm_"+str+".png"), 23, 31, 80, 80, mainController);
                img.setScale(0.7f);
                TextView count = new TextView(78, 43, 39, 30, mainController);
                count.setBorder(3, Color.BLACK);
                // The count shows ea_count_value from the shared attendance data, not a value from
                // this reward.
                count.setText("X" + String.valueOf(eventAttendance.ea_count_value), 24);

                // ea_etc holds two texts separated by "|". Index 0 is used when isKR is true and
                // index 1 otherwise, and each "<br>" is turned into a line break.
                String[] splitResult = reward.ea_etc.split("\\|");

                String description = Define.isKR() ? splitResult[0] : splitResult[1];
                description = description.replace("<br>", "\n");

                ((TextView)value).setText(description, 16);

                addView(img);
                addView(value);
                addView(count);
                break;
            case "CHAR":

                str = String.valueOf(reward.ea_value);
                // The whole ea_value picks the character body image, so 7 loads co_ch7.png.
                img = new View(textureManager.loadImage("image/menu/97_char_body/co_ch" + str + ".png"), -15, 19, 158, 105, mainController);
                img.setScale(0.8f);
                value = new TextView(23, 73, 89, 45, mainController);
                ((TextView)value).setBorder(5, Color.BLACK);

                splitResult = reward.ea_etc.split("\\|");

                description = Define.isKR() ? splitResult[0] : splitResult[1];
                description = description.replace("<br>", "\n");

                ((TextView)value).setText(description, 16);

                count = new TextView(78, 43, 39, 30, mainController);
                count.setBorder(3, Color.BLACK);
                count.setText("X" + String.valueOf(eventAttendance.ea_count_value), 24);

                addView(img);
                addView(value);
                addView(count);
                break;


        }
    }

    public void checkClear(int step) {
        // When collected stamps exceed ea_total_stamp_get_max, no cell is undimmed here, though
        // the start cell was already undimmed by setStartStep.
        if(eventAttendance.ea_total_stamp > eventAttendance.ea_total_stamp_get_max){
            return;
        }

        // Steps up to and including the stamp total are revealed, so a total of 3 undims steps 0
        // to 3.
        if (step <= eventAttendance.ea_total_stamp) {
            dim.setVisible(false);
        }
    }

    public void setStartStep(int step) {

        if (step == START_STEP) {
            View plan = new View("sevent_start_plan.png", 58, 0, 44, 49, mainController);
            View text =  Define.isKR() ? new View("sevent_start_kr.png", 9, 45, 113, 39, mainController) : new View("sevent_start_en.png", 9, 45, 113, 39, mainController);
            addView(plan);
            addView(text);

            dim.setVisible(false);
        }
    }

    /**
     * Shows the stamp without animation.
     */
    public void setOk(){
        imgOk.setVisible(true);
    }

    public void startRewardAni(){

        imgOk.setVisible(true);
        // Over 400 ms the stamp shrinks from 6x to normal size while turning from -180 to 360
        // degrees, which is one and a half turns.
        Animation animation = new Animation() {
            @Override
            public void setData() {
                duration = 400;
                srcScale = 6.0f;
                dstScale =1.0f;

                srcDegreeZ = -180;
                dstDegreeZ = 360;
            }
        };

        imgOk.setAnimation(animation);
        imgOk.startAni(true);
    }

}
