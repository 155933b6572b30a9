/*
 * Full-screen attendance popup made of three parts: the map view (EventAttendancePopView), a close
 * button, and a stamp-description sub-popup opened by the getStampDes bar. Focus passes between
 * the getStampDes bar and the sub-popup's close button. The main close button does nothing while
 * the sub-popup is shown. update forwards to the map view, which drives the countdown. destroy
 * tears down the children and then asks the server for the event state with "SHOW".
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;

public class EventAttendancePop extends PopView {
	
	public MainController mainController;
	public ServerController serverController;

	public View btnClose;

	public EventAttendanceStampDesPop eventAttendanceStampDesPop;
	public View getStampDes;
	
	public EventAttendancePop( float x, float y, int width, int height , MainController controller) {
		super(x, y, width, height, controller);
		this.mainController = controller;
		this.serverController = controller.serverController;

		eventAttendancePopView = new EventAttendancePopView( 0 , 0 , 1280 , 720 , controller );
		addView(eventAttendancePopView);
		// The map view builds its steps, title and timer only in setImg, so this call must follow
		// construction before update is used.
		eventAttendancePopView.setImg();

		btnClose = new View("sevent_quit_bt.png", 1207, 14, 58, 58, controller);
		btnClose.setSelectAni(true);
		btnClose.setFocusBorder("sevent_quit_bt_focus.png");
		btnClose.setAct( new PopAct(controller){
			@Override
			public void run() {
				// eventAttendanceStampDesPop is assigned later in this constructor, but this act
				// runs only on a click, after construction has finished.
				if( !eventAttendanceStampDesPop.visible ) super.run();
			}
		});
		addView(btnClose);
		btnList.add( btnClose );


		if( eventAttendanceStampDesPop == null ){
			eventAttendanceStampDesPop = new EventAttendanceStampDesPop(Define.isKR() ? "sevent_popup_kr.png" : "sevent_popup_en.png", 295, 190, 691, 348, mainController);
			addView( eventAttendanceStampDesPop );
			btnList.add( eventAttendanceStampDesPop.btnClose );
			eventAttendanceStampDesPop.setVisible(false);

			getStampDes = new View(Define.isKR() ? "sevent_getstamp_bar_kr.png" : "sevent_getstamp_bar_en.png" , 1034 , 657 , 212 , 38, controller);
			getStampDes.setSelectAni(true);
			getStampDes.setFocusBorder("sevent_getstamp_bar_f.png" , -11 , -9 , 229 , 55);
			addView(getStampDes);
			btnList02.add(getStampDes);
			
			// This act replaces the one the sub-popup set on its own close button. It hides the
			// sub-popup and returns focus to the bar that opened it.
			eventAttendanceStampDesPop.btnClose.setAct( new Act(){
				@Override
				public void run() {
					super.run();
					
					eventAttendanceStampDesPop.setVisible(false);
					menuController.popMenu.focusOn(getStampDes);
				}
			});

			getStampDes.setAct( new Act(){
				@Override
				public void run() {
					super.run();
					eventAttendanceStampDesPop.setVisible(true);

					// Reaches the sub-popup through menuController.mainMenu.eventAttendancePop, so
					// it needs this popup to be the instance registered there.
					if(menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.visible){
						menuController.popMenu.focusOn( menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.btnClose );
					}
				}
			});

		}

	}

	public EventAttendancePopView eventAttendancePopView;

	public void update(){
		eventAttendancePopView.update();
	}

	/**
	 * The child fields are nulled here, so calling update after destroy throws
	 * NullPointerException.
	 */
	public void destroy(){
		super.destroy();

		eventAttendancePopView.destroy();
		eventAttendanceStampDesPop.destroy();

		eventAttendancePopView = null;
		eventAttendanceStampDesPop = null;

		serverController.getEventAttendance("SHOW");
	}
}
