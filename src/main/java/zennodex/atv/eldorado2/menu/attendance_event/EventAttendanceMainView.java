/*
 * Main-menu button for the attendance event. Its image and focus border are picked by language
 * (kr/en) and by Define.attendanceEventType. When bBack is true, a light image is placed behind
 * the button and rotated one degree on each update call.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;

public class EventAttendanceMainView extends View {

	public ServerController serverController;


	public EventAttendanceMainView(float x, float y, int width, int height , MainController controller, boolean bBack) {
		super(x, y, width, height, controller);
		this.serverController = controller.serverController;
		this.isBackLight = bBack;

        if( isBackLight ) {
            backLight = new View("specialgoods_light.png", -20, -49, 184, 216, controller);
            addView(backLight);
        }
        
       	img = new View(Define.isKR() ? "sevent_mm_bt_kr_"+Define.attendanceEventType+".png" : "sevent_mm_bt_en_"+Define.attendanceEventType+".png", 0, 0, width, height, controller);
		// The focus border uses the offset (-6, -9) for the lunar, summer and chuseok types and
		// (8, -1) for every other type, always at 147x149.
		img.setFocusBorder(Define.isKR() ? "sevent_mm_bt_kr_"+"f_"+Define.attendanceEventType+".png" : "sevent_mm_bt_en_"+"f_"+Define.attendanceEventType+".png" , (Define.attendanceEventType.equals("lunar") || Define.attendanceEventType.equals("summer") || Define.attendanceEventType.equals("chuseok")) ? -6 : 8 , (Define.attendanceEventType.equals("lunar") || Define.attendanceEventType.equals("summer") || Define.attendanceEventType.equals("chuseok")) ? -9 : -1 , 147 , 149);
		addView(img);
	}

	/**
	 * This field initializer runs before the constructor body, although it is declared below it,
	 * so the constructor's assignment is the value that stays.
	 */
	private boolean isBackLight = false;
	public View backLight;
	public float backLightDegree;
	public View img;
	public void update(){
        // backLight exists only when isBackLight is true, so this guard keeps updateBackLight from
        // touching a null view.
        if( isBackLight ) updateBackLight();

	}


	public void updateBackLight(){
		// The angle steps 1, 2, …, 360 and then resets to 0 on the next call, so one full turn
		// takes 361 update calls.
		backLightDegree ++;

		if(backLightDegree > 360){
			backLightDegree = 0;
		}

		backLight.setDegreeZ( backLightDegree );
	}

}
