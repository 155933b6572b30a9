/*
 * Sub-popup explaining how stamps are earned. It shows a completion mark beside each of the three
 * sources (ATT, DAY and PVP stamps) whose count in the shared EventAttendance is above zero. The
 * marks are checked once, at construction.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.view.View;

public class EventAttendanceStampDesPop extends View {

	public EventAttendance eventAttendance;

	public EventAttendanceStampDesPop(String handle, float x, float y, int width, int height, MainController controller) {
		super(handle, x, y, width, height, controller);
		this.eventAttendance = controller.serverController.eventAttendance;

		attComplete = new View("specialgoods_contents_ok_eng.png" , 280 , 75 , 110 , 65, controller);
		dayComplete = new View("specialgoods_contents_ok_eng.png" , 280 , 138, 110 , 65, controller);
		pvpComplete = new View("specialgoods_contents_ok_eng.png" , 280 , 205 , 110 , 65, controller);
		addView(attComplete);
		addView(dayComplete);
		addView(pvpComplete);

		attComplete.setVisible(false);
		dayComplete.setVisible(false);
		pvpComplete.setVisible(false);

		btnClose = new View("sevent_quit_bt.png" , 648 , 6 ,58 ,58, controller);
		btnClose.setSelectAni(true);
		btnClose.setFocusBorder("sevent_quit_bt_focus.png");
		// Placeholder act that only runs the base behaviour; EventAttendancePop replaces it with
		// one that hides this popup and moves focus.
		btnClose.setAct( new Act(){
			@Override
			public void run() {
				super.run();

			}
		});
		addView(btnClose);

		checkComplete();
	}

	public View btnClose;

	public View attComplete;
	public View dayComplete;
	public View pvpComplete;


	/**
	 * Only turns marks on. A later call after a count drops to zero leaves that mark visible.
	 */
	public void checkComplete(){
		if( eventAttendance.ea_att_stamp > 0 ){
			attComplete.setVisible(true);
		}
		if( eventAttendance.ea_day_stamp > 0 ){
			dayComplete.setVisible(true);
		}
		if( eventAttendance.ea_pvp_stamp > 0 ){
			pvpComplete.setVisible(true);
		}

	}

}
