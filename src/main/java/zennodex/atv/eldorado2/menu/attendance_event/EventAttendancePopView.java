/*
 * Draws the event map. It shows a background per event type, 36 step markers at fixed coordinates,
 * a title, and a countdown bar. setImg must run after construction: it builds posList, the step
 * views and tvTime, which update and destroy depend on. Each step's state comes from the shared
 * EventAttendance record. The countdown starts from ea_remain_time and goes down by real elapsed
 * time in about 500 ms ticks.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zennodex.atv.eldorado2.R;
import zennodex.rgui.MainController;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.utility.Position;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

public class EventAttendancePopView extends View {

    public ArrayList<Position> posList;

    public EventAttendance eventAttendance;

    public TextView tvTime;
    
    EventAttendancePopView(float x, float y, int width, int height, MainController controller) {
        super(x, y, width, height, controller);
        
        // The record reference is read once here; replacing serverController.eventAttendance later
        // does not reach this view.
        eventAttendance = controller.serverController.eventAttendance;
    }
    
    /**
     * The order matters. posList must exist before setEventAttendancePopData iterates it, and
     * createOtherView creates tvTime before startTimer writes to it.
     */
    public void setImg() {
        String str = "sevent_bg_" + Define.attendanceEventType + ".jpg";
        setHandle(str);
        
        // 맵 좌표 세팅
        setStepArray();
        
        // 단계별 보유여부
        setEventAttendancePopData();
        
        // 나중에 처리되어야하는 다른 뷰
        createOtherView();
        
        // 애니메이션 생성
        createAni();
    }
    
    public void setStepArray() {
        
        // The list holds 36 positions, indexed 0–35; the trailing comments number them 1–36.
        posList = new ArrayList<>();
        
        posList.add(new Position(113, 0));      //1
        posList.add(new Position(83, 114));     //2
        posList.add(new Position(53, 175));     //3
        posList.add(new Position(36, 242));     //4
        posList.add(new Position(24, 306));     //5
        posList.add(new Position(83, 411));     //6
        posList.add(new Position(212, 460));    //7
        posList.add(new Position(253, 401));    //8
        posList.add(new Position(252, 284));    //9
        posList.add(new Position(279, 211));    //10
        posList.add(new Position(317, 146));    //11
        posList.add(new Position(392, 79));     //12
        posList.add(new Position(518, 159));    //13
        posList.add(new Position(457, 226));    //14
        posList.add(new Position(480, 358));    //15
        posList.add(new Position(511, 435));    //16
        posList.add(new Position(612, 451));    //17
        posList.add(new Position(641, 324));    //18
        posList.add(new Position(685, 266));    //19
        posList.add(new Position(651, 195));    //20
        posList.add(new Position(660, 123));    //21
        posList.add(new Position(680, 11));     //22
        posList.add(new Position(805, 20));     //23
        posList.add(new Position(839, 66));     //24
        posList.add(new Position(903, 181));    //25
        posList.add(new Position(872, 242));    //26
        posList.add(new Position(882, 298));    //27
        posList.add(new Position(865, 421));    //28
        posList.add(new Position(893, 498));    //29
        posList.add(new Position(969, 499));    //30
        posList.add(new Position(1086, 423));   //31
        posList.add(new Position(1119, 365));   //32
        posList.add(new Position(1146, 306));   //33
        posList.add(new Position(1126, 241));   //34
        posList.add(new Position(1041, 135));   //35
        posList.add(new Position(1087, 22));    //36
    }

    /**
     * One-based step numbers that use the larger reward image; isTubeImg adds 1 to the zero-based
     * index before checking.
     */
    public ArrayList<Integer> tubeArr = new ArrayList<>(Arrays.asList(1,5,6,9,12,14,18,22,24,27,30,31,35,36));
    
    public void setEventAttendancePopData() {
        
        ArrayList<EventAttendance> templist = new ArrayList<>();
        
        for (int i = 0; i < posList.size(); i++) {
            String imgUrl = "sevent_daily_light.png";
            int width = 75;
            int height = 64;

            // For example, index 4 is step 5, which is in tubeArr, so it gets the 134x131 reward
            // light.
            if(isTubeImg(i)){
                imgUrl = "sevent_reward_light_" + Define.attendanceEventType + ".png";
                width = 134;
                height = 131;
            }
            
            EventAttendanceStepView step = new EventAttendanceStepView(imgUrl, posList.get(i).x, posList.get(i).y, width, height, mainController, this , i);
            addView(step);
            
            // Index 0 is never marked. For example, with ea_show_stamp 3 and ea_total_stamp 5,
            // indices 1–3 are set OK, indices 4–5 play the reward animation, and the rest stay
            // plain.
            if(i > 0 && i <= eventAttendance.ea_show_stamp){
                step.setOk();
            }else if(i > 0 && i <= eventAttendance.ea_total_stamp){
                step.startRewardAni();
            }
        }
    }
	
	public void createAni(){
		new Animation(){
			
			@Override
			public void setData() {
				 duration = 1000;
				 srcScale = 2f;
				 
			}
		};
	}
    
    public void createOtherView(){
        
        View imgTitle = new View(Define.isKR() ? "sevent_title_kr_" + Define.attendanceEventType + ".png" : "sevent_title_en_" + Define.attendanceEventType + ".png", 398, 509, 469, 152, mainController);
        addView(imgTitle);

        View bgText  = new View("sevent_lefttime_bar_" + Define.attendanceEventType + ".png", 402, 664+7, 476, 39, mainController);
        addView(bgText);

        // 400-385 places the text 15 px into bgText.
        tvTime = new TextView(400-385, 0 , 445, 39, mainController);
        // Only the "normal" type uses dark text; xmas, lunar and every other type use white.
        switch( Define.attendanceEventType ){
            case "xmas":
            case "lunar":
                tvTime.setTextColor("#ffffff");
                break;
            case "normal":
                tvTime.setTextColor("#323232");
                break;
            default:
                tvTime.setTextColor("#ffffff");
                break;
        }
        bgText.addView(tvTime);
        startTimer( eventAttendance.ea_remain_time );
    }
    
    public boolean isTubeImg( int index ){
        return tubeArr.contains( index + 1 );
    }
    
    /**
     * Treats value as a URL. It downloads and decodes the bitmap on the calling thread and binds
     * it to a dynamic texture handle. It returns -1 when an IOException occurs.
     */
    @Override
    public int requestImage(String value) {
        int handle = -1;
        
        try{
            URL url = new URL(value);
            
            Bitmap myBitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
            
            handle = textureManager.bindTexture(textureManager.getDynamicHandle(menuController).handle, myBitmap);
            
        }
        catch (IOException e)
        {
            System.out.println(e);
        }
        return handle;
    }

    long remainTime = 0;
    boolean bStart = false;
    
    public void startTimer( long remainTime ){
        this.remainTime = remainTime;//기간
        bStart = true;
        
        setRemainTime(remainTime);
    }
    
    /**
     * Splits the milliseconds into days, hours, minutes and seconds, then fills the $d/$h/$m
     * placeholders of the string resource. For example, 90,061,000 ms gives 1 d 1 h 1 m 1 s.
     */
    public void setRemainTime( long time ){
        long remainTimeD = time / ( 24 * 60 * 60 * 1000);
        long remainTimeH = (time % ( 24 * 60 * 60 * 1000) ) / ( 60 * 60 * 1000);
        long remainTimeM = (time % ( 60 * 60 * 1000) ) / ( 60 * 1000);
        long remainTimeS = (time % ( 60 * 1000) ) / (1000);

        String strTime = resources.getString(R.string.event_attendance_time);
        strTime = strTime.replace("$d", "" + remainTimeD );
        strTime = strTime.replace("$h", "" + remainTimeH );
        strTime = strTime.replace("$m", "" + remainTimeM );

        // Under one minute, a seconds-only text replaces the resource text. For example, 45,500 ms
        // shows 45 followed by the time_s resource.
        if( time < (1000 * 60) ){

            String str = Define.isKR() ? "남은시간 : $s" : "Remain Time : $s";
            str = str.replace("$s", "" + remainTimeS );
            strTime = str + resources.getString(R.string.time_s);
        }

        tvTime.setText( strTime , 24);
        
    }

    /**
     * A value of 0 means not yet seeded. The first updateTime call sets it to now, so that call
     * has sub 0 and subtracts nothing.
     */
    long preTime;

    public void updateTime(){
        if( !bStart ) return;

        final long updateTime = 500;

        long currentTime = System.currentTimeMillis();

        if( preTime == 0 ){
            preTime = currentTime;
        }

        long sub = currentTime - preTime;

        // preTime moves only when a tick fires, so the time between frames adds up until it
        // reaches 500 ms. The real elapsed time (e.g. 512 ms) is then subtracted, which keeps the
        // countdown in step with the clock.
        if( sub >= updateTime ){

            remainTime -= sub;

            // At zero the timer stops, and the end-of-event message overwrites the zero time text
            // straight away.
            if( remainTime <= 0 ){
                bStart = false;
                setRemainTime( 0 );
                tvTime.setText(Define.isKR()? "이벤트 종료" : "Event Over" , 24);

            }else{
                setRemainTime(remainTime);
            }

            preTime = currentTime;
        }
    }
        
    @Override
    public void update() {
        updateTime();
    }
    
    /**
     * Clears posList; setStepArray has to run again before the steps can be rebuilt.
     */
    public void destroy() {
        tvTime.destroy();
        posList.clear();
    }

}
