/*
 * Keeps an estimate of server time in milliseconds: setServerTime fetches it through the server
 * controller, and a one-second Timer adds 1000 on each tick. The timestamp, attempt count and
 * finish flag are static, so every instance shares them. init must run after the main controller
 * has its activity and server controller, since it copies both. Until a fetch succeeds the
 * timestamp stays 0 and the ticks do nothing.
 */
package zennodex.rgui.server;

import android.app.Activity;
import android.util.Log;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyTimerTask;

import java.util.Timer;

public class ServerTimer {

    public static String TAG = ServerTimer.class.getSimpleName();

    //fcm 으로 강제 종료 시키기 위해 설정하는 변수
    public static boolean forceFinish = false;

    public MainController mainController;
    public Activity activity;

    //서버시간 가져오기
    public ServerController serverController;

    public Timer timer;

    public static long timestamp = 0;
    public static int serverCnt = 0;

    public ServerTimer(MainController mainController){
        this.mainController = mainController;
    }

    public void init(){

        this.activity = mainController.activity;
        this.serverController = mainController.serverController;
        serverCnt = 0;
        forceFinish = false;

        timestamp = 0;
        setServerTime();

        startTimer();
    }

    public void onResume() {


        // After a resume the time is fetched again through an event added to the main controller's
        // queue.
        Act event = new Act(null) {
            @Override
            public void run() {
                super.run();
                setServerTime();
            }
        };
        mainController.addEvent(event);

    }

    public void onPause() {
    }

    //서버 시간을 1초마다 증가시킴
    public void startTimer(){

        // This guard stops a second timer from being started; stopTimer nulls the field so that a
        // later call can create a fresh one.
        if(timer != null) return;

        timer = new Timer();
        MyTimerTask timerTask = new MyTimerTask(){
            public void run(){
                super.run();

                if(ServerTimer.timestamp == 0)
                    return;

                //FCM으로 앱 강제 종료 시키기 위한 플래그값
                if(ServerTimer.forceFinish){
                    ServerTimer.forceFinish = false;
                    mainController.finish("FCM 강제 종료", false );
                }else {
                    timestamp += 1000;
                }
            }
        };


        timer.schedule(timerTask, 0, 1000);   //1초에 한번씩 실행
    }

    public void stopTimer(){
        if(timer != null)
            timer.cancel();
        serverCnt = 0;
        timer = null;
    }


    //서버 시간 조회
    public void setServerTime() {

        if(serverController ==null)
            return;

        // Counts fetch attempts. It is reset by init, stopTimer, destroy and a successful fetch.
        serverCnt++;
        if(!serverController.checkNetwork(activity)){
            mainController.showNetworkError(false, "checkNetwork");
        }

        Act callback = new Act(null) {
            public void run() {
                super.run();

                String timestamp = (String) getTag("timestamp");

                // With no timestamp in the reply, the fifth or a later attempt shows a blocking
                // network error. Before that, the time is reset to 0 and, after a two-second
                // sleep, the fetch is tried again. An interrupt during the sleep ends the retries.
                if(timestamp == null){

                    if(serverCnt >= 5){
                        mainController.showNetworkError(true, "serverCnt >= 5");
                        return;
                    }

                    ServerTimer.timestamp = 0;
                    try {
                        Thread.sleep(2000);
                        setServerTime();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }else {
                    Log.e(TAG,"timestamp : " + timestamp);
                    ServerTimer.timestamp = Long.valueOf(timestamp);
                    serverCnt = 0;
                }
            }
        };

        serverController.getServerTime(callback);

    }



    //소멸자
    public void destroy() {
        stopTimer();
        timestamp = 0;
        serverCnt = 0;
        forceFinish = false;
    }

}
