/*
 * Loads short sound effects from the sound asset folder into a SoundPool and plays them by file
 * name. init rebuilds the pool and the maps, then loads each effect and records its sample id.
 * play skips playback when sound is off or the last allowed effect was too recent, and it records
 * looping plays so that stop can end them by name.
 */
package zennodex.rgui.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

import java.io.IOException;
import java.util.HashMap;

public class SoundController {

    public static String TAG = SoundController.class.getSimpleName();

    public static  final String SOUND_BTN_SELECT = "effect_btn_select_s.mp3";   //버튼클릭
    public static  final String SOUND_CHAR_CREATE = "effect_char_create_s.mp3";   //불변 지팡이 획득
    public static  final String SOUND_CHAR_DIE = "effect_char_die_s.mp3";   //우에웨엑
    public static  final String SOUND_SUCCESS = "effect_chul_congr_s.mp3";   //성공(월컴백)
    public static  final String SOUND_METEOR = "effect_metor_s.mp3";   //별똥별 획득
    public static  final String SOUND_MINERAL = "effect_mineral_full_s.mp3";  //미네랄 획득
    public static  final String SOUND_MISSILE_FIRE = "effect_raser_fire_s.mp3";  //레이저 발포
    public static  final String SOUND_MISSILE_FULL  = "effect_rasergage_full_s.mp3";  //레이저 충전
    public static  final String SOUND_STAGE_FAIL  = "effect_stage_fail_s.mp3";  //전투 패배

    public Context context;
    public MainController mainController; //이벤트 관련 필요한 컨트롤러
    public MainActivity activity;
    public ServerController serverController;

    public SoundPool soundPool;
    public SoundPool.OnLoadCompleteListener  soundListener;

    /**
     * Maps an asset file name to the sample id that SoundPool.load returned; only loadSound fills
     * it.
     */
    public HashMap<String, Integer> soundCash;
    /**
     * Holds looping plays keyed by stream id; stop removes entries, and release clears them.
     */
    public HashMap<Integer, SoundData> playMap;

    public SoundController(MainController mainController) {
        this.mainController = mainController;
        this.activity = mainController.activity;
        this.context = activity.getApplicationContext();
    }

    public void init(){
        this.serverController = mainController.serverController;

        // Releasing first means a repeated init frees the old pool and samples before new ones are
        // made.
        releaseSoundPool();
        createSoundPool();

        //효과음 로드
        loadSound(SOUND_BTN_SELECT);
        loadSound(SOUND_CHAR_CREATE);
        loadSound(SOUND_CHAR_DIE);
        loadSound(SOUND_SUCCESS);
        loadSound(SOUND_METEOR);
        loadSound(SOUND_MINERAL);
        loadSound(SOUND_MISSILE_FIRE);
        loadSound(SOUND_MISSILE_FULL);
        loadSound(SOUND_STAGE_FAIL);

    }


    public void loadSound(String source){
        if(source == null || source.isEmpty())
            return;

        try {
            AssetFileDescriptor afd = activity.getAssets().openFd("sound/" + source);
            // load returns at once and finishes in the background, so a play made before loading
            // completes may be silent.
            int id = soundPool.load(afd, 1);
            soundCash.put(source, id);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void createSoundPool(){

        //soundManager 생성
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(10).build();

        }else{
            soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC,1);
        }

        // load the sound effect
        soundListener = new SoundPool.OnLoadCompleteListener(){
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                Log.i(TAG,"onLoadComplete");
            }

        };
        soundPool.setOnLoadCompleteListener(soundListener);

        //soundManager 생성
        soundCash = new HashMap<String, Integer>();
        playMap = new HashMap<Integer, SoundData>();

    }

    //효과음 유저 설정값
    public boolean checkUserSetting(){
        // With no server controller or no user info, effects are allowed.
        return (serverController==null || ServerController.userInfo ==null)
                ? true : ServerController.userInfo.isSound();
    }

    //효과음 연속 재생 막음
    long prePlayTime = 0;
    public boolean checkDelay(){
        long curTime = System.currentTimeMillis();

        // The first call sets prePlayTime to now, so its gap is 0. A call passes only when more
        // than soundDelayMs has passed since the last call that passed; refused calls do not move
        // prePlayTime. For example, with a 100 ms delay, calls at +0, +50 and +150 ms give false,
        // false and true.
        if(prePlayTime==0)
            prePlayTime=curTime;

        if(curTime - prePlayTime <= Define.soundDelayMs) //soundDelayMs 내로 연속으로 발생 막음
            return false;

        prePlayTime = curTime;
        return true;
    }

    //효과음 재생 (loop 이면 SoundData 반환)
    public SoundData play(String sound, boolean loop){

        if(!checkUserSetting())
            return null;

        if(!checkDelay())
            return null;

        SoundData result = null;
        if (soundCash.containsKey(sound)) {
            int soundId = soundCash.get(sound);
            // A loop count of -1 repeats until stopped, and 0 plays once. Only looping plays are
            // stored and returned.
            int loopCnt = loop ? -1 : 0;
            int playId = soundPool.play(soundId, 1.0F, 1.0F, 0, loopCnt, 1.0F);
            if(loop){
                SoundData data = new SoundData(sound, playId);
                playMap.put(playId, data);
                result = data ;
            }
        }
        return result;
    }

    //무한 효과음 종료
    public void stop(String s){

        SoundData soundData = null;

        // Every looping play is scanned. If several share the file name, only the last one found
        // in map order is stopped.
        for(int key : playMap.keySet()){
            SoundData data = playMap.get(key);
            if(data.filename.equals(s))
                soundData = data;
        }

        if(soundData != null){
            soundPool.stop(soundData.playId);
            playMap.remove(soundData.playId);
        }

    }


    public void releaseSoundPool() {

        // Samples are unloaded before the pool is released, and the maps are emptied so that no
        // old ids remain for a new pool.
        if (soundPool != null && soundCash != null) {
            for(String key : soundCash.keySet()){
                int id = soundCash.get(key);
                soundPool.unload(id);
            }
        }

        if(soundPool!=null)
            soundPool.release();

        if(soundCash !=null)
            soundCash.clear();

        if(playMap !=null)
            playMap.clear();

    }

    //소멸자
    public void destroy() {
        releaseSoundPool();
    }

}
