/*
 * Plays looping background music from the app's sound asset folder through a single MediaPlayer.
 * init must run before playBGM, because it creates the player and sets the listener that starts
 * playback once preparation ends. playBGM does nothing when there is no user info, sound is off,
 * or the requested track is already playing. It remembers the last prepared track so that the
 * no-argument form can replay it.
 */
package zennodex.rgui.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;

import java.io.IOException;

public class BgmController {

    public static String TAG = BgmController.class.getSimpleName();

    public static String rootPath = "sound/";
    public static final String BGM_SKY = "sky.mp3";
    public static final String BGM_PVP = "PVP.mp3";
    public static final String BGM_MAS = "We-wish-you-a-merry-christmas-ringtone.mp3";   //크리스마스 곡
    /**
     * Name of the last track that was prepared without error; it starts empty.
     */
    public String curBGM = "";

    public Context context;
    public MainController mainController; //이벤트 관련 필요한 컨트롤러
    public MenuController menuController;
    public ServerController serverController;
    public MainActivity activity;

    AssetFileDescriptor afd = null;

    public String curSound;

    public MediaPlayer player;
    public MediaPlayer.OnPreparedListener preparedListener;

    public BgmController(MainController mainController) {
        this.activity = mainController.activity;
        this.context = this.activity.getApplicationContext();
        this.mainController = mainController;
    }

    public void init() {
        this.menuController = mainController.menuController;
        this.serverController = mainController.serverController;

        this.player = new MediaPlayer();
        this.preparedListener= new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        };

        player.setOnPreparedListener(preparedListener);
        player.setLooping(true); //Set looping
    }

    public void playBGM(String source){
        final UserInfo user = ServerController.userInfo;

        if(user == null)
            return;

        boolean isSound = user.isSound();

        if(!isSound)
            return;

        if(player == null)
            return;

        if(player.isPlaying()){
            if(curBGM != null && curBGM.equals(source))
                return;
        }

        try {
            // The descriptor's offset and length pick the track out of the packaged assets. reset
            // returns a used player to its idle state so that a new data source can be set.
            afd = context.getAssets().openFd(rootPath + source); // Get the file from assets
            player.reset();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); //Set the sound file for our object
            player.setLooping(true); //Set looping
            // Playback then begins through the prepared listener set in init. A missing file is
            // caught below and leaves curBGM unchanged.
            player.prepare();
            curBGM = source;
        } catch (IOException e) {
            e.printStackTrace();
            e.toString();
        }
    }


    //기본 배경음
    public void playBGM(){
        playBGM(curBGM);
    }

    public void stopBGM(){
        // A stopped player must be reset and prepared again, which playBGM does for any source
        // once isPlaying is false.
        if(player != null && player.isPlaying()){
            player.stop();
        }
    }


    //소멸자
    public void destroy() {

        // The player is released and cleared only if it is playing at that moment; a stopped
        // player is left as it is.
        if(player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
            curSound = null;
        }
    }



}
