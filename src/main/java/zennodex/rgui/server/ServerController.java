/*
 * Client for the game's HTTP backend. Nearly every method packs a few fields into ContentValues,
 * posts them as a form body to a script under Define.serverUrl, and turns the text reply into a
 * number, flag, JSON model or NetworkError. All traffic goes through request, a blocking POST, so
 * these calls must run off the main thread, since Android rejects network I/O there. Most calls go
 * through requestServer, which first asks checkDuplication whether another session has taken the
 * account, and returns null without sending when it has. init must run first: it reads the
 * bootstrap reply from Define.initServerUrl, checks for maintenance, replaces Define.serverUrl and
 * loads the define JSON and shop tables into Define.
 */
package zennodex.rgui.server;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import zennodex.atv.eldorado2.CalDefine;
import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.billing.OrderData;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.menu.attendance.DailyReward;
import zennodex.atv.eldorado2.menu.attendance_event.EventAttendance;
import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.atv.eldorado2.menu.cloud_garden.CloudGardenInfo;
import zennodex.atv.eldorado2.menu.dungeon.DungeonDayInfo;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDay;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.gacha.GachaCard;
import zennodex.atv.eldorado2.menu.gacha.GachaEvent;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyEventInfo;
import zennodex.atv.eldorado2.menu.gacha.lucky.LuckyUserInfo;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.item.gacha.ItemGachaData;
import zennodex.atv.eldorado2.menu.mail.RewardData;
import zennodex.atv.eldorado2.menu.main.Banner;
import zennodex.atv.eldorado2.menu.main.update.UpdateNoteData;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDateInfo;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.pack.growth.GrowthPackDesign;
import zennodex.atv.eldorado2.menu.shop.pack.story.StoryReward;
import zennodex.atv.eldorado2.menu.temple.dragon.DragonInfo;
import zennodex.rgui.DeviceInfo;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.MyRunnable;
import zennodex.rgui.define.Define;
import zennodex.rgui.define.PlatformInfo;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.ServerChecking;
import zennodex.rgui.notice.Notice;
import zennodex.rgui.utility.MyEncoder;

import com.android.billingclient.api.Purchase;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerController {
    public static String TAG = "ServerController";

    /**
     * Fixed boss HP ceilings. getBossHp sends its own literal maximums for bosses 1 to 3 and does
     * not read these.
     */
    public static final long BOSS_MAX_HP_1 = 200000000L;
    public static final long BOSS_MAX_HP_2 = 220000000L;
    public static final long BOSS_MAX_HP_3 = 300000000L;
    /**
     * Sent as VER_DATE by getCloudInfo. putCloudPiece and initCloudGarden send their own literal
     * VER_DATE instead of this constant.
     */
    public static final String CLOUD_GARDEN_VER_DATE = "20230116";
    /**
     * Sentinel for curRunCnt meaning no run count has been captured. While curRunCnt holds it,
     * checkDuplication skips the server check and every requestServer call goes through.
     */
    public static final int DUPLICATION_NO_RUN = -1;

    /**
     * Static, so every ServerController instance reads the same account. Set by createUserInfo,
     * and most request builders dereference it without a null check, so it must be set before they
     * run.
     */
    public static UserInfo userInfo;
    /**
     * Rebuilt from scratch by each getNotice call and emptied by destroy.
     */
    public ArrayList<Notice> noticeList;
    /**
     * Replaced only when getCloudInfo gets a parsable reply. A failed call leaves the previous
     * value in place, and getCloudInfo still reads it afterwards.
     */
    public CloudGardenInfo cloudGardenInfo;
    /**
     * Same pattern for getEventAttendance: the object from the last successful parse stays until a
     * new reply parses.
     */
    public EventAttendance eventAttendance;
    /**
     * Two slots filled by getBanner: index 0 for an ID containing right, index 1 for an ID
     * containing left.
     */
    public Banner[] bannerArr;
    public MainController mainController;

    public MainActivity activity;
    public Resources resources;
    public FileHandler fileHandler;

    /**
     * Folder under Define.serverUrl that requestDefine puts in front of the define file name.
     */
    public String definePath = "define/";
    /**
     * Holds the etc label of the most recent updateUserData call that got past its early returns.
     */
    public String preAct = "";
    /**
     * Set by insertNewUser after a new account is registered. init and destroy clear it.
     */
    public boolean bInviteNewUser;
    /**
     * Run count captured from the server when duplicate checking is armed. checkDuplication
     * compares the live server count with it, and any mismatch means another run of the account
     * was counted after this one.
     */
    public int curRunCnt;
    /**
     * Once true, checkDuplication reports no duplicate, updateUserData returns early, and
     * showDuplicationLogin will not run again. The shutdown sequence therefore happens only once.
     */
    public boolean bShowDuplicationPop;

    /**
     * Raw strings from the bootstrap reply of getFirstRequestPhp. get_server_time holds a
     * timestamp and a date joined by ||, and get_hard_clear_package is later handed to
     * Define.setHardClearPackageDesign.
     */
    public String get_event_char_month;
    public String get_hard_clear_package;
    public String get_server_time;
    /**
     * Filled by eventDragonGage and forwarded as EVENT by updateTempleDragon. It stays null until
     * eventDragonGage has stored a reply.
     */
    public String event_dragon_gage;

    /**
     * Leaves mainController, activity, resources and fileHandler null, so any method that touches
     * them fails on an instance built this way.
     */
    public ServerController() {

    }


    /**
     * Takes activity and fileHandler from mainController, which must already hold both. resources
     * come from that activity.
     */
    public ServerController(MainController mainController) {
        this.mainController = mainController;
        this.activity = mainController.activity;
        this.resources = activity.getResources();
        this.fileHandler = mainController.fileHandler;
    }

    /**
     * Order matters here. curRunCnt is reset to the sentinel so requestServer calls during startup
     * skip the run-count check. The bootstrap and maintenance calls use Define.initServerUrl.
     * requestServerUrl then replaces Define.serverUrl, and only after that can checkServerDefine
     * load data from the new base. A ServerChecking or NetworkError from any step stops init
     * before the later steps run.
     */
    public void init() throws NetworkError, ServerChecking {
        bShowDuplicationPop = false;
        curRunCnt = DUPLICATION_NO_RUN;
        getFirstRequestPhp();
        checkServer();
        if (!checkNetwork(activity)) throw new NetworkError("checkNetwork");
        requestServerUrl();
        checkServerDefine();
        bInviteNewUser = false;
    }

    // 업데이트 노트가 있는지 여부
    public UpdateNoteData getUpdateNote() {
        // Returns null when the request fails, the reply is empty, the reply is the literal empty,
        // or the JSON cannot be parsed. Otherwise the reply is wrapped in UpdateNoteData. It uses
        // request, so it is sent even while a duplicate session is flagged.
        String url = Define.serverUrl + "update/get_update_note.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        UpdateNoteData updateNoteData = null;
        try {
            String result = request(url, values);
            if (result != null && !result.isEmpty() && !result.equals("empty")) {
                updateNoteData = new UpdateNoteData(new JSONObject(result));
            }
        } catch (NetworkError | JSONException e) {
            e.printStackTrace();
        }
        return updateNoteData;
    }

    // 업데이트 노트 보상을 받았는지 여부
    public boolean checkVersionReward() {
        // Only the exact reply yes counts as received. Network errors, empty replies and any other
        // text all report false.
        String url = Define.serverUrl + "update/check_version_reward.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        boolean bReceived = false;
        try {
            String result = request(url, values);
            if (result != null && !result.isEmpty()) {
                bReceived = result.equals("yes");
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return bReceived;
    }

    public UserInfo createUserInfo() {
        // Replaces the shared static userInfo, so every later request in every instance uses this
        // new account object.
        userInfo = new UserInfo(mainController);
        return userInfo;
    }

    public void deleteAbnormalData(String stbId) throws NetworkError {
        // Keyed only by the STBID field, and the reply is ignored. Failures propagate to the
        // caller as NetworkError.
        String url = Define.serverUrl + "delete_abnormal_data.php";
        ContentValues values = new ContentValues();
        values.put("STBID", stbId);
        requestServer(url, values);
    }

    public void getFirstRequestPhp() throws NetworkError {
        // Bootstrap call against Define.initServerUrl, made before Define.serverUrl is known. Each
        // key is optional and only keys that are present update state, so a reply of {} changes
        // nothing. An empty reply is turned into a JSONException so it ends in the same error
        // dialog as unparsable JSON. A NetworkError from request propagates to init.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);

        String url = Define.initServerUrl + "do_first_request.php";
        String result = request(url, values);
        try {
            if(result == null || result.isEmpty()) {
                throw new JSONException("Empty response");
            }
            if (result != null) {
                JSONObject json = new JSONObject(result);
                if(json.has("get_server_time")) {
                    get_server_time = json.getString("get_server_time");
                    // initServerTime reads get_server_time, so the field must be assigned before
                    // this call. It splits T||D into Define.initTimestamp and Define.initDate.
                    initServerTime();
                }
                if(json.has("get_event_char_month")) {
                    get_event_char_month = json.getString("get_event_char_month");
                    Define.setCharEvent(get_event_char_month);
                }
                if(json.has("get_hard_clear_package")) {
                    get_hard_clear_package = json.getString("get_hard_clear_package");
                }
                if(json.has("newGachaPlug")) {
                    Define.newGachaPlug = json.getBoolean("newGachaPlug");
                }
            }
        } catch (JSONException e) {
            mainController.showDialog("getFirstRequest error", e.getMessage(), null);
        }
    }

    public void consume(OrderData orderData) {
        // Consumption is deferred to the UI thread through activity.handler. The order travels as
        // the orderData tag and the runnable reads it back with getTag.
        MyRunnable task = new MyRunnable() {
            @Override
            public void run() {
                super.run();
                OrderData orderData = (OrderData) getTag("orderData");
                mainController.billingManager.consumePurchase(orderData);
            }
        };
        task.putTag("orderData", orderData);
        activity.handler.post(task);
    }

    // db에 유저 데이터 백업
    public void putResetBackup() {
        // Snapshots the three local data blocks, the item list and bonus points into one backup
        // row. The hard-mode fields are fetched first and are left out when getHardInfo fails, so
        // the backup is still sent. Both network failures are only printed, so callers cannot tell
        // whether the backup reached the server.
        String url = Define.serverUrl + "reset_back_up.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("VERSION", Define.versionName);
        values.put("DATA1", userInfo.data01.makeData());
        values.put("DATA2", userInfo.data02.makeData());
        values.put("DATA3", userInfo.data03.makeData());
        values.put("ITEM_DATA", userInfo.itemList.makeData());
        values.put("BONUS_POINT", userInfo.data01.getBp());
        try {
            HardInfo hardInfo = getHardInfo(userInfo.id);
            values.put("HARD_STAGE_DATA", hardInfo.tryNum);
            values.put("HARD_JEWEL_DATA", hardInfo.getStoneString());
        } catch (NetworkError e) {
            e.printStackTrace();
        }

        values.put("ETC", "");
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 상점 패키지데이터 초기화
    public void resetShopPack() {
        // Fire-and-forget: a failure is only printed, and the reply is ignored.
        String url = Define.serverUrl + "shop/reset_shop_pack.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 스페셜 패키지 백업 state 생성
    public void putSpecialPackageCnt(OrderData orderData) throws NetworkError {
        // The url built on this line is replaced by getShopServerUrl, which returns
        // Define.serverUrl for any design, so both forms point at the same script. The order id is
        // sent in etc, and failures propagate.
        String url = Define.serverUrl + "shop/special/put_special_cnt.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", orderData.design.id);
        values.put("etc", orderData.orderId);
        // The cast requires orderData.design to be a ShopItemDesign; any other type throws
        // ClassCastException before the request is sent.
        url = getShopServerUrl((ShopItemDesign) orderData.design) + "shop/special/put_special_cnt.php";
        requestServer(url, values);
    }

    // 스페셜 패키지 월별 구매 횟수 받아옴
    public int getSpecialPackageCnt(ShopItemDesign design) {
        // Starts from design.maxOfMonth and replaces it with the server count only when a
        // non-empty reply arrives. A failed or skipped request therefore reports the monthly
        // maximum. Example: with maxOfMonth 3, a reply of 1 gives 1, while a NetworkError or a
        // duplicate-session skip gives 3.
        String url = Define.serverUrl + "shop/special/get_special_cnt.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("dbName", Define.serverDb);
        int cnt = design.maxOfMonth;
        try {
            url = getShopServerUrl(design) + "shop/special/get_special_cnt.php";
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                cnt = Integer.parseInt(result);
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return cnt;
    }

    public int getSpecialPackageCntDay(ShopItemDesign design) {
        // Daily variant of getSpecialPackageCnt. It uses the same fallback pattern with
        // design.maxOfDay and also sends the item name.
        String url = Define.serverUrl + "shop/special/get_special_cnt_day.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("dbName", Define.serverDb);
        values.put("itemName", design.name);
        int cnt = design.maxOfDay;
        try {
            url = getShopServerUrl(design) + "shop/special/get_special_cnt_day.php";
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                cnt = Integer.parseInt(result);
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return cnt;
    }

    // 점핑 패키지 결제 히스토리
    public void putJumpingPackage(OrderData orderData) throws NetworkError {
        // Unlike the special and cloud variants, this posts directly to Define.serverUrl without
        // getShopServerUrl. Failures propagate to the caller.
        String url = Define.serverUrl + "shop/jumping/put_jumping_payment.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", orderData.design.id);
        values.put("etc", orderData.orderId);
        values.put("itemName", orderData.design.name);
        requestServer(url, values);
    }

    // 점핑 패키지 결제 여부 받아옴
    public boolean getJumpingPackagePayment(boolean def, ShopItemDesign design) {
        // There are three outcomes. A reply of no gives false, and any other non-empty reply gives
        // true. An empty, skipped or failed request returns def unchanged.
        String url = Define.serverUrl + "shop/jumping/get_jumping_payment.php";
        boolean bPayment = def;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("itemName", design.name);
        values.put("dbName", Define.serverDb);
        try {
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                if (result.equals("no"))   bPayment = false;
                else                           bPayment = true;
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return bPayment;
    }

    // 구름정원 패키지 구매 히스토리
    public void putCloudPackageCnt(OrderData orderData) throws NetworkError {
        // Same shape as putSpecialPackageCnt, including the ShopItemDesign cast, with itemName
        // added.
        String url = Define.serverUrl + "shop/cloud/put_cloud_cnt.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", orderData.design.id);
        values.put("etc", orderData.orderId);
        values.put("itemName", orderData.design.name);
        url = getShopServerUrl((ShopItemDesign) orderData.design) + "shop/cloud/put_cloud_cnt.php";
        requestServer(url, values);
    }

    // 구름정원 패키지 일일 구매 횟수 받아옴
    public int getCloudPackageCntDay(ShopItemDesign design) {
        // Falls back to design.maxOfDay when nothing usable comes back. Example: with maxOfDay 5,
        // a duplicate-session skip returns 5.
        String url = Define.serverUrl + "shop/cloud/get_cloud_cnt_day.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("dbName", Define.serverDb);
        values.put("itemName", design.name);
        int cnt = design.maxOfDay;
        try {
            url = getShopServerUrl(design) + "shop/cloud/get_cloud_cnt_day.php";
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                cnt = Integer.parseInt(result);
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return cnt;
    }

    // 스토리 보상 PUT
    public void putStoryReward(int mapNum, String ruby) throws NetworkError {
        // Routed through the shop base for package key 3. The map number and ruby amount are
        // stored against the account's id and country.
        String url = Define.serverUrl + "shop/story/put_story_reward.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("mapNum", mapNum);
        values.put("country", userInfo.country);
        values.put("ruby", ruby);
        values.put("dbName", Define.serverDb);
        url = getShopServerUrl(Define.shopPackageMap.get(3)) + "shop/story/put_story_reward.php";
        requestServer(url, values);
    }

    // 스토리 보상 받아옴
    public ArrayList<StoryReward> getStoryRewardList() {
        // Always returns exactly Define.STORY_REWARD_MAX entries when the story package is on.
        // They start as rewarded with 0 ruby, so a failure before the first reply parses shows
        // every slot as claimed. Once the rewarded list parses, all slots are reset to unclaimed
        // and only the listed ones are marked.
        ArrayList<StoryReward> rewardList = new ArrayList<>();
        if (!Define.bStoryPackage)    return rewardList;
        for (int i = 0; i < Define.STORY_REWARD_MAX; i++) {
            rewardList.add(new StoryReward(true, 0));
        }
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        try {
            // 구매했는지 여부
            String url = getShopServerUrl(Define.shopPackageMap.get(3)) + "shop/story/get_story_rewarded_list.php";
            String result1 = requestServer(url, values);
            JSONArray array1 = new JSONArray(result1);
            for (int i = 0; i < Define.STORY_REWARD_MAX; i++) {
                rewardList.set(i, new StoryReward(false, 0));
            }
            for (int i = 0; i < array1.length(); i++) {
                // Server indexes are 1-based: a reply of [1,3] marks slots 0 and 2. An index
                // beyond the list throws, and the method then returns the list in whatever state
                // it has reached.
                int idx = array1.getInt(i) - 1;
                rewardList.get(idx).isRewarded = true;
            }
            // 루비
            ContentValues values2 = new ContentValues();
            values2.put("id", userInfo.id);
            // Ruby amounts are positional, not keyed: the i-th value goes to slot i, so they must
            // come in slot order. This call uses Define.serverUrl directly rather than
            // getShopServerUrl.
            String result2 = requestServer(Define.serverUrl + "shop/story/get_story_reward_ruby_list.php", values2);
            JSONArray array2 = new JSONArray(result2);
            for (int i = 0; i < array2.length(); i++) {
                long rubyNum = array2.getLong(i);
                rewardList.get(i).ruby = rubyNum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rewardList;
    }

    // 캐릭터 선택 패키지 리스트 받아옴
    public ArrayList<CharDesign> getPackCharSelectList() {
        // Each integer in the reply is looked up in Define.charDesigns. Any failure, including a
        // parse error, returns the characters gathered up to that point.
        ArrayList<CharDesign> charList = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        try {
            String result = requestServer(Define.serverUrl + "shop/charSelectPack/get_char_list.php", values);
            JSONArray charArray = new JSONArray(result);
            for (int i = 0; i < charArray.length(); i++) {
                int charNum = charArray.getInt(i);
                charList.add(Define.charDesigns.get(charNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charList;
    }

    // 구독 여부 받아옴
    public boolean getSubState() {
        // Only yes counts as subscribed. A null reply from a skipped request throws inside the try
        // and is caught, so the method returns false in that case too.
        String url = Define.serverUrl + "sub/get_sub_success.php";
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("etc", "");
        values.put("dbName", Define.serverDb);
        url = getShopServerUrl(Define.shopPackageMap.get(1)) + "sub/get_sub_success.php";
        try {
            String response = requestServer(url, values);
            result = response.equals("yes");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Ignores design and returns Define.serverUrl. Every shop URL built through it therefore lands
     * on the main server base, whether the caller passes shopPackageMap entry 1, entry 3 or a
     * purchased design.
     */
    public String getShopServerUrl(ShopItemDesign design) {
        return Define.serverUrl;
    }

    // 구독 다음 결제일 받아옴
    public String getSubNextDate() {
        // Returns no if the request throws, but null if requestServer skipped the call for a
        // duplicate session. Callers must handle both.
        String url = Define.serverUrl + "sub/get_sub_next_date.php";
        String result = "no";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        url = getShopServerUrl(Define.shopPackageMap.get(1)) + "sub/get_sub_next_date.php";
        try {
            result = requestServer(url, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getSubCnt() {
        // Any failure, including a non-numeric or null reply, ends in the catch and returns 0.
        String url = Define.serverUrl + "sub/get_sub_cnt.php";
        int result = 0;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        url = getShopServerUrl(Define.shopPackageMap.get(1)) + "sub/get_sub_cnt.php";
        try {
            String response = requestServer(url, values);
            result = Integer.parseInt(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getSubRewardCnt() {
        // Same fallback of 0 as getSubCnt, for the subscription reward counter.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        int result = 0;
        try {
            result = Integer.parseInt(requestServer(getShopServerUrl(Define.shopPackageMap.get(1)) + "sub/get_sub_reward_cnt.php", values));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 패키지 결제 히스토리 DB에 추가(백업)
    public void putPackagePayment(OrderData orderData, ShopItemDesign design) {
        // Writes the first-purchase record that getPackagePayment reads later. Network failures
        // are only printed, so a lost write is not reported to the caller.
        String url = Define.serverUrl + "shop/put_first_payment_reward.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("etc", orderData.orderId);
        values.put("dbName", Define.serverDb);
        values.put("itemName", design.name);
        try {
            url = getShopServerUrl(design) + "shop/put_first_payment_reward.php";
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 구매 기록이 있는지(처음 구매하는 패키지인지) 확인
    public boolean getPackagePayment(boolean def, ShopItemDesign design) {
        // A reply of no means the package has no purchase record, and any other non-empty reply
        // means it has one. def is returned when the request fails, is skipped or comes back
        // empty.
        String url = Define.serverUrl + "shop/get_first_payment_reward.php";
        boolean bPayment = def;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("itemId", design.id);
        values.put("itemName", design.name);
        values.put("dbName", Define.serverDb);
        try {
            url = getShopServerUrl(design) + "shop/get_first_payment_reward.php";
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                if (result.equals("no"))   bPayment = false;
                else                           bPayment = true;
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return bPayment;
    }

    public boolean getPackagePayment(boolean def, int itemId) {
        // Looks the design up by id in Define.shopPackageMap, so itemId must be present there; a
        // missing entry passes null and fails on design.id.
        return getPackagePayment(def, Define.shopPackageMap.get(itemId));
    }

    // 구독 보상 확인
    public void checkSubReward() {
        // The reply is ignored and failures are only printed.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        try {
            requestServer(getShopServerUrl(Define.shopPackageMap.get(1)) + "sub/check_sub_reward.php", values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 결제 후 결과창
    public void onPaymentSuccess(OrderData orderData, boolean bLimitPackage,
                                 String successMessage, Purchase purchase) throws NetworkError {
        // Pure delegation to paymentController; its NetworkError passes through unchanged.
        mainController.paymentController.onSuccessPayment(orderData, bLimitPackage, successMessage, purchase);
    }

    // 구독 상품 등록
    public void updateSubState(Purchase purchase, String etc) throws NetworkError {
        // When Define.enableSubCheckToken is on, a purchase is reported through updateHackingUser
        // and not registered if its token is no longer than Define.InAppTokenLimit or its order id
        // lacks GPA. Otherwise the purchase fields, the first product id, and whether
        // mainController reports the subscription complete are posted. The post uses request, so
        // it goes out even during a duplicate session.
        String token = purchase.getPurchaseToken();
        String orderId = purchase.getOrderId();
        boolean hasGPA = orderId.contains("GPA.");
        if (Define.enableSubCheckToken && (token.length() <= Define.InAppTokenLimit || !hasGPA)) {
            String errorTxt = "정기 구독 결제 해킹";
            updateHackingUser(errorTxt);
        } else {
            String url = Define.serverUrl + "sub/put_sub_success.php";
            ContentValues values = new ContentValues();
            values.put("id", this.userInfo.id);
            values.put("orderId", orderId);
            values.put("token", token);
            values.put("subId", purchase.getProducts().get(0));
            values.put("purchaseTime", purchase.getPurchaseTime());
            values.put("state", purchase.getPurchaseState());
            values.put("result", mainController.getSubComplete() ? "yes" : "no");
            values.put("etc", etc);
            values.put("versionName", Define.versionName);
            values.put("versionCode", Define.versionCode);
            this.request(url, values);
        }
    }

    public void updateSubState(String etc) throws NetworkError {
        // Same endpoint with -- placeholders for every purchase field, for status updates made
        // when no Purchase object is available.
        String url = Define.serverUrl + "sub/put_sub_success.php";
        ContentValues values = new ContentValues();
        values.put("id", this.userInfo.id);
        values.put("orderId", "--");
        values.put("token", "--");
        values.put("subId", "--");
        values.put("purchaseTime", "--");
        values.put("state", "--");
        values.put("result", mainController.getSubComplete() ? "yes" : "no");
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        this.request(url, values);
    }

    // 샵 루비 정보 받아옴(텍스트 형태)
    public JSONObject getShopRuby() throws NetworkError {
        // Unparsable JSON is rethrown as NetworkError. setJsonDefine lets that propagate, so init
        // aborts instead of continuing with a missing shop table.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "shop/get_shop_ruby_list.php", values);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new NetworkError("getShopRuby");
        }
    }

    // 샵 골드 정보 받아옴(텍스트 형태)
    public JSONObject getShopGold() throws NetworkError {
        // Same contract as getShopRuby, for the gold table.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "shop/get_shop_gold_list.php", values);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new NetworkError("getShopGold");
        }
    }

    // 샵 패키지 정보 받아옴(텍스트 형태)
    public JSONObject getShopPackage() throws NetworkError {
        // Same contract as getShopRuby, for the general package table.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "shop/get_shop_package_list.php", values);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new NetworkError("getShopGold");
        }
    }

    // 샵 한정 패키지 정보 받아옴(텍스트 형태)
    public JSONObject getShopLimit() throws NetworkError {
        // Same contract as getShopRuby, for the limited package table.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "shop/get_shop_limit_list.php", values);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new NetworkError("getShopLimit");
        }
    }

    // 세부 패키지 구매 횟수 받아옴(서버)
    public int getPackageCntMonth(PackageDesign packageDesign) {
        // Defaults to packageDesign.maxOfMonth only when request throws NetworkError. The cost
        // travels as text in etc.
        String url = Define.serverUrl + "packageGoods/get_package_cnt_on_month.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("goodsId", packageDesign.id);
        values.put("title", packageDesign.name);
        values.put("etc", "" + packageDesign.cost);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        int cnt = packageDesign.maxOfMonth;
        try {
            String result = request(url, values);
            cnt = Integer.valueOf(result);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return cnt;
    }

    // 리셋(서버)
    public int resetPackage() throws NetworkError {
        // Returns the server's reply as an int. A non-numeric reply throws NumberFormatException,
        // which is not converted to NetworkError.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "packageGoods/reset_package_cnt_on_month.php", values);
        return Integer.valueOf(result);
    }

    // 패키지 구매 기록 추가(인 앱 결제)
    public void updatePackageHistory(PackageDesign packageDesign) throws NetworkError {
        // Records one in-app package purchase with its id, name and cost. Failures propagate.
        String url = Define.serverUrl + "packageGoods/put_package_history.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("goodsId", packageDesign.id);
        values.put("title", packageDesign.name);
        values.put("price", packageDesign.cost);
        values.put("etc", "");
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        request(url, values);
    }

    // 패키지 이벤트 기간 정보 받아옴
    public PackageDateInfo isPackageDate() throws NetworkError {
        // The parsed info is also stored on mainMenu when the menu tree exists, so the main menu
        // holds the new period without another request.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "pack/event_package_date.php", values);
        PackageDateInfo packageDateInfo = new PackageDateInfo(result);
        if (mainController.menuController != null && mainController.menuController.mainMenu != null) {
            mainController.menuController.mainMenu.packageDateInfo = packageDateInfo;
        }
        return packageDateInfo;
    }

    // 보석 충전 이름 가격 기본 정보
    public JSONObject getPaymentDesign() throws NetworkError {
        // Same JSON-to-NetworkError contract as the shop getters; setJsonDefine feeds the result
        // to Define.setPaymentDesigns.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "event/event_payment.php", values);
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            throw new NetworkError("getPaymentDesign");
        }
    }

    // 패키지 기본 정보
    public ArrayList<PackageDesign> getPackageDesign() throws NetworkError {
        // Builds one PackageDesign per array element, in reply order. Any JSON error discards the
        // partial list and becomes NetworkError.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "pack/event_package.php", values);
        ArrayList<PackageDesign> packageDesigns = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            PackageDesign design;
            JSONObject object;
            for (int i = 0; i < jsonArray.length(); i++) {
                object = jsonArray.getJSONObject(i);
                design = new PackageDesign(object);
                packageDesigns.add(design);
            }
            return packageDesigns;
        } catch (JSONException e) {
            throw new NetworkError("getPackageDesign");
        }
    }

    // 시작 아이템, 강화 비용 감소
    public JSONArray getStartItemAndUpgradeCost() throws NetworkError {
        // Returns the raw array for Define.setStartItemAndUpgradeCost; unparsable JSON becomes
        // NetworkError.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "event/event_start_item_and_upgrade_cost.php", values);
        try {
            return new JSONArray(result);
        } catch (JSONException e) {
            throw new NetworkError("getStartItemAndUpgradeCost");
        }
    }

    // 특별 상품 이벤트 최초 구매 체크
    public String checkSpecialPayment() {
        // Returns the reply only when it is non-empty and not no. Empty replies and network errors
        // both end as null, so a failure looks the same as having no purchase.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = null;
        try {
            String response = request(Define.serverUrl + "specialGoods/check_gacha_special_payment.php", values);
            if (response == null || response.isEmpty()) throw new NetworkError("checkSpecialPayment");
            else if (!response.equals("no")) result = response;
        } catch (NetworkError e) {

        }
        return result;
    }

    // 특별 상품 이벤트 최초 구매 등록
    public void putSpecialPayment(String endDate, String etc) throws NetworkError {
        // An empty reply and a transport failure are both reported as the same NetworkError, so
        // callers cannot tell them apart.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("endDate", endDate);
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);

        try {
            String result = request(Define.serverUrl + "specialGoods/put_special_payment.php", values);
            if (result == null || result.isEmpty()) throw new NetworkError("putSpecialPayment");
        } catch (NetworkError e) {
            throw new NetworkError("putSpecialPayment");
        }
    }

    // 특별 상품 이벤트 최초 구매 후 종료 날짜 반환
    public String getSpecialGoodsEndDate() {
        // The remain endpoint replies remain||end, and this takes the part after the separator.
        // Example: a reply of 3600||X gives X.
        String result = getSpecialGoodsEnd().split("\\|\\|")[1];
        return result;
    }

    // 특별 상품 이벤트 최초 구매 후 남은 시간과 종료 날짜 반환
    public String getSpecialGoodsEnd() {
        // Returns the raw remain||end text, or null. A failure is swallowed here, so the two
        // helpers that split this text receive null.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = null;
        try {
            result = request(Define.serverUrl + "specialGoods/get_gacha_special_remain.php", values);
            if (result == null || result.isEmpty()) throw new NetworkError("getSpecialGoodsEnd");
        } catch (NetworkError e) {
        }
        return result;
    }

    // 특별 상품 이벤트 최초 구매 남은 시간 반환
    public long getSpecialGoodsRemainTime() {
        // Parses the first field as a long; a reply of 3600||X yields 3600.
        long result = Long.parseLong(getSpecialGoodsEnd().split("\\|\\|")[0]);
        return result;
    }

    // 패스 이벤트 스테이지 번호 반환
    public int getPassStage() throws NetworkError {
        // A non-numeric reply becomes NetworkError. Define.passStage only seeds the local variable
        // and is never returned when parsing fails.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(Define.serverUrl + "event/event_pass_stage.php", values);
        int passStage = Define.passStage;
        try {
            passStage = Integer.parseInt(result);
            return passStage;
        } catch (Exception e) {
            throw new NetworkError("getPassStage");
        }
    }

    // 아이템 등급 상승 이벤트 확인
    public ArrayList<String> eventItemUp() throws NetworkError {
        // A skipped (null), empty or error reply throws. Malformed JSON is only printed and yields
        // the grades read before the error.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(Define.serverUrl + "event/event_item_up.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("eventItemUp");
        ArrayList<String> grades = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                grades.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return grades;
    }

    // 아이템 리셋
    public void resetItem() throws NetworkError {
        // Clears the account's item data on the server. Only a skipped, empty or error reply is
        // treated as failure.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "Item/reset_item_data.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("resetItem");
    }

    /**
     * Returns the insure value for the given grade as an int; error, empty and skipped replies
     * throw.
     */
    public int getItemInsure(String grade) throws NetworkError {
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("grade", grade);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "Item/get_item_insure.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getItemInsure");
        return Integer.valueOf(result);
    }

    /**
     * Log-style call. It posts the item's toString text with request and swallows failures, so it
     * never interrupts the caller.
     */
    public void updateItemTrace(ItemData itemData) {
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("grade", itemData.itemDefine.grade);
        values.put("etc", itemData.toString());
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        try {
            request(Define.serverUrl + "Item/trace_item_grade.php", values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    /**
     * isSuccess is passed through as given text. The reply is the updated insure value as an int.
     */
    public int updateItemInsure(String grade, String etc, String isSuccess) throws NetworkError {
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("grade", grade);
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("isSuccess", isSuccess);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "Item/update_item_insure.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("updateItemInsure");
        return Integer.valueOf(result);
    }

    /**
     * Starts the insure counter for a grade and returns the server's value. Same error handling as
     * updateItemInsure.
     */
    public int initItemInsure(String grade, String etc) throws NetworkError {
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("grade", grade);
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "Item/init_item_insure.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("initItemInsure");
        return Integer.valueOf(result);
    }

    // 아이템 등급 상승 이벤트 루비 목록
    public ArrayList<Integer> getEventItemUpRuby() throws NetworkError {
        // Uses request and treats only null or the exact reply error as failure, unlike the
        // contains check used elsewhere. Malformed JSON yields the values read so far.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        ArrayList<Integer> itemUpRuby = new ArrayList<>();
        String result = request(Define.serverUrl + "event/event_item_up_ruby.php", values);
        if (result == null || result.equals("error")) throw new NetworkError("getEventItemUpRuby");
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                itemUpRuby.add(array.getInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemUpRuby;
    }

    // 아이템 받아옴
    public String getItemData(String id) throws NetworkError {
        // Takes the id explicitly instead of from userInfo, so it can fetch any account's items.
        // Returns the raw reply, or null when the request is skipped.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        return requestServer(Define.serverUrl + "Item/get_item_data.php", values);
    }

    // 아이템 데이터 PUT
    public void putItemData(String etc) throws NetworkError {
        // Serialises the whole local item list, and anything but ok throws. updateUserData calls
        // this at its end, so a failed item upload makes updateUserData throw after the user data
        // has already been sent.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("data", userInfo.itemList.makeData());
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        String result = request(Define.serverUrl + "Item/put_item_data.php", values);
        if (!result.equals("ok")) throw new NetworkError("putItemData");
    }

    // 블럭되었는지 체크
    public String getBlockUser(String id) throws NetworkError {
        // Returns the raw reply for the given id, or null when skipped. Interpreting it is left to
        // the caller.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(Define.serverUrl + "get_block_user.php", values);
        return result;
    }

    // 어뷰징
    public void updateHackingUser(String etc) throws NetworkError {
        // Posts the reason text to the block endpoint with the current user's id and version; the
        // reply is ignored.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("etc", etc);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        requestServer(Define.serverUrl + "put_block_user.php", values);
    }

    // 차단된 앱 이름 등록
    public void updateBlockApp(String androidAppName) throws NetworkError {
        // Posts the given app name against the current user; the reply is ignored.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("appName", androidAppName);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        requestServer(Define.serverUrl + "put_block_app.php", values);
    }

    public void insertNewUser(String mail) throws NetworkError {
        // Registration order matters. The advertising id and a server-issued id come first, and
        // only a valid id lets userInfo be initialised. The first updateUserData then uploads the
        // fresh account and updateNewCount increments the install counter. The id is saved locally
        // last, so a failure earlier leaves no stored id.
        String adID = getAdID();
        String id = getID(mail, adID);
        if (isError(id)) throw new NetworkError("insertNewUser");

        userInfo.initData(id, adID, mail);
        updateUserData("새로운 가입자");
        updateNewCount();
        fileHandler.saveValue(FileHandler.PATH_ID, id);
        bInviteNewUser = true;
    }

    public String getEncodeMail(String mail) {
        // Thin wrapper so every mail field in this class is encoded the same way by
        // MyEncoder.encodeMail.
        return MyEncoder.encodeMail(mail);
    }

    public String getID(String mail, String adId) throws NetworkError {
        // Posts the advertising id and the encoded mail together with the fixed encGol marker that
        // accompanies every encoded mail in this class. The reply is the new id, and an error,
        // empty or null reply throws.
        String url = Define.serverUrl + "get_new_id.php";
        ContentValues values = new ContentValues();
        values.put("adId", adId);
        values.put("mail", getEncodeMail(mail));
        values.put("encGol", "#gol");
        String result = request(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getID");
        return result;
    }

    public long putBp(long amount) throws NetworkError {
        // addGold carries the bonus-point amount here. The reply is the new total and is parsed as
        // a long.
        String url = Define.serverUrl + "put_bp.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("addGold", amount);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("putBp");
        return Long.valueOf(result);
    }

    public long putGold(long amount) throws NetworkError {
        // Adds amount to gold on the server and returns the new gold total parsed from the reply.
        String url = Define.serverUrl + "put_gold.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("addGold", amount);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("putGold");
        return Long.valueOf(result);
    }

    public long putRuby(long amount) throws NetworkError {
        // With Define.hasRubyEncode, the four fields are wrapped in a JSON object, passed through
        // MyEncoder.encode and sent as a single DATA field to the ENCODE script. Otherwise they go
        // as plain form fields to put_ruby.php. In both cases the reply is the account's ruby
        // total after the change.
        String url, result = null;
        ContentValues values = new ContentValues();

        try {
            if (Define.hasRubyEncode) {
                url = Define.serverUrl + "put_ruby_ENCODE.php";
                JSONObject json = new JSONObject();
                json.put("id", userInfo.id);
                json.put("addRuby", amount);
                json.put("dbName", Define.serverDb);
                json.put("versionCode", Define.versionCode);
                String encodedData = MyEncoder.encode(String.valueOf(json));
                values.put("DATA", encodedData);
            } else {
                url = Define.serverUrl + "put_ruby.php";
                values.put("id", userInfo.id);
                values.put("addRuby", amount);
                values.put("dbName", Define.serverDb);
                values.put("versionCode", Define.versionCode);
            }
            result = requestServer(url, values);
            if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("putRuby");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Long.valueOf(result);
    }

    public long getRuby() throws NetworkError {
        // Each of getRuby and getGold makes its own getGoldRuby request; call getGoldRuby once
        // when both values are needed.
        return getGoldRuby()[1];
    }

    public long getGold() throws NetworkError {
        return getGoldRuby()[0];
    }

    public long[] getGoldRuby() throws NetworkError {
        // The reply is gold,ruby, so 1500,30 yields {1500, 30}. A reply without a comma throws
        // ArrayIndexOutOfBoundsException, which is not converted to NetworkError.
        String result;
        long gold, ruby;
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        result = requestServer(Define.serverUrl + "get_gold_ruby.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getGoldRuby");
        String[] array = result.split(",");
        gold = Long.valueOf(array[0]);
        ruby = Long.valueOf(array[1]);
        long[] goldRuby = {gold, ruby};
        return goldRuby;
    }

    public String getAdID() {
        // Blocking Play Services lookup that falls back to the text none on any of the listed
        // failures. getAdvertisingIdInfo throws IllegalStateException when called on the main
        // thread, which lands in the first catch.
        String adID = "none";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
            adID = adInfo.getId();
            Log.i(TAG, "adid : " + adID);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i(TAG, "IllegalStateException");
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
            Log.i(TAG, "GooglePlayServicesRepairableException");
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(TAG, "IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
            Log.i(TAG, "GooglePlayServicesNotAvailableException");
        }

        return adID;
    }

    public void checkServer() throws ServerChecking, NetworkError {
        // Maintenance check against the bootstrap server. The reply is split on a single pipe and
        // only the first field decides: Y|text throws ServerChecking carrying the whole reply, and
        // anything else returns normally. An empty reply is a NetworkError.
        ContentValues values = new ContentValues();
        String url = Define.initServerUrl + "get_server_checking.php";
        String result = request(url, values);
        if (result == null || result.isEmpty())
            throw new NetworkError("checkServer");
        else {
            String state = result.split("\\|")[0];
            if (state.equals("Y"))
                throw new ServerChecking(result);
        }
    }

    public void requestServerUrl() throws NetworkError {
        // Replaces Define.serverUrl with the reply text, so every later call that builds on
        // Define.serverUrl targets the base returned here.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String url = Define.initServerUrl + "get_server_url.php";
        String result = request(url, values);
        if (result == null || result.isEmpty() || result.contains("error"))
            throw new NetworkError("requestServerUrl");
        else {
            Define.serverUrl = result;
        }
    }

    public boolean initServerTime() throws NetworkError {
        // Parses the cached bootstrap time, not a fresh request. T||D sets Define.initTimestamp to
        // T and Define.initDate to D, and a missing value throws NetworkError.
        String[] array = requestServerTime2();
        if (array == null) throw new NetworkError("initServerTime");
        Define.initDate  = array[1];
        Define.initTimestamp = Long.valueOf(array[0]);
        return true;


    }

    public boolean checkNetwork(Context context) {
        // A network that is still connecting also counts as available. A null active network means
        // offline.
        boolean networkAvailable;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        networkAvailable = (info != null && info.isConnectedOrConnecting());
        return networkAvailable;
    }

    public void getServerTime(Act act) {
        // Fresh time request whose reply timestamp||date||time is copied onto the act as tags
        // before act is queued on menuController. On NetworkError the act is not queued at all, so
        // its handler never runs.
        try {
            String[] array = requestServerTime();
            if(act != null && array != null) {
                act.putTag("timestamp", array[0]);
                act.putTag("date", array[1]);
                act.putTag("time", array[2]);
            }
            mainController.menuController.addEvent(act);
        } catch (NetworkError e) {
        }
    }

    public boolean checkEnablePvp() throws NetworkError {
        // isError also rejects any reply containing null; apart from that, only ok enables PvP. A
        // null ContentValues sends an empty body.
        String url = Define.serverUrl + "PvP/check_pvp_init_time.php";
        String result = requestServer(url, null);
        if (isError(result)) throw new NetworkError("checkEnablePvp");
        return result.equals("ok");
    }

    public String[] requestServerTime() throws NetworkError {
        // Uses request with no body, so it bypasses the duplicate check. The array has three
        // fields when the server replies timestamp||date||time.
        String result = null;
        result = request(Define.serverUrl + "get_server_time.php", null);
        if (result == null || result.isEmpty()) throw new NetworkError("requestServerTime 1");
        String[] data = result.split("\\|\\|");
        return data;
    }

    public String[] requestServerTime2() throws NetworkError {
        // Same split as requestServerTime, applied to the cached bootstrap value instead of a new
        // request.
        String result = get_server_time;
        if (result == null || result.isEmpty()) throw new NetworkError("requestServerTime 1");
        String[] data = result.split("\\|\\|");
        return data;
    }


    public String checkSameName(String name) throws NetworkError {
        // Returns the raw reply for the caller to interpret, or null when skipped.
        String url = Define.serverUrl + "ChangeName/check_overlap_name.php";
        ContentValues values = new ContentValues();
        values.put("NAME", name);
        return requestServer(url, values);
    }

    public Banner[] getBanner() throws NetworkError {
        // bannerArr is replaced before the request, so a failed call leaves two null slots. An ID
        // containing right goes to slot 0 and one containing left to slot 1. Other IDs are
        // dropped, and a later match overwrites an earlier one. An empty or skipped reply throws
        // NetworkError.
        bannerArr = new Banner[2];
        String url = Define.serverUrl + "Banner/get_banner.php";
        ContentValues values = new ContentValues();
        values.put("dbName", Define.serverDb);
        try {
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                JSONArray list = new JSONArray(result);
                String ID, fileKor, fileEng;
                Banner banner;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = (JSONObject) list.get(i);
                    ID = object.getString("ID");
                    fileKor = object.getString("FILE_KOR");
                    fileEng = object.getString("FILE_ENG");
                    banner = new Banner(ID, fileKor, fileEng);
                    if(ID.contains("right")) {
                        bannerArr[0] = banner;
                    } else if(ID.contains("left")) {
                        bannerArr[1] = banner;
                    }
                } // for
            } // if
            else throw new NetworkError("getBanner");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bannerArr;
    }

    // 공지 목록 받아옴
    public ArrayList<Notice> getNotice() throws NetworkError {
        // noticeList is rebuilt on every call, and an empty or skipped reply throws NetworkError.
        // A notice of any type other than SIMPLE is skipped when userInfo.duplicateNotice reports
        // its ID. SIMPLE notices are never filtered.
        noticeList = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String url = Define.serverUrl + "notice/get_notice.php";
        try {
            String result = requestServer(url, values);
            if (result != null && !result.isEmpty()) {
                JSONArray list = new JSONArray(result);
                String ID, type, value, fileKor, fileEng, fileVie, date;
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = (JSONObject) list.get(i);
                    ID = object.getString("ID");
                    type = object.getString("TYPE");
                    if (!type.equals("SIMPLE") && userInfo.duplicateNotice(ID))
                        continue;
                    value = object.getString("VALUE");
                    fileKor = object.getString("FILE_KOR");
                    fileEng = object.getString("FILE_ENG");
                    // FILE_VIE is optional and stays null when absent.
                    fileVie = object.has("FILE_VIE") ? object.getString("FILE_VIE") : null;
                    String startDate = object.getString("START_DATE");
                    String endDate = object.getString("END_DATE");
                    // The _VIEW dates, when present, override the stored start and end. Both are
                    // then joined as start||end.
                    if(object.has("START_DATE_VIEW")) {
                        startDate = object.getString("START_DATE_VIEW");
                    }
                    if(object.has("END_DATE_VIEW")) {
                        endDate = object.getString("END_DATE_VIEW");
                    }
                    date = startDate + "||" + endDate;
                    // dateView2 is true only when EVENT_PERIOD_VIEW exists and equals 0.
                    boolean dateView2 = object.has("EVENT_PERIOD_VIEW") ? object.getString("EVENT_PERIOD_VIEW").equals("0") : false;
                    Notice notice = new Notice(ID, type, value, fileKor, fileEng, fileVie, date, dateView2);
                    noticeList.add(notice);
                } // for
            } // if
            else {
                throw new NetworkError("getNotice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return noticeList;
    }


    public String requestBonusPoint() throws NetworkError {
        // Returns the raw bonus-point reply, or null when skipped; parsing is left to the caller.
        String url = Define.serverUrl + "BonusPoint/get_bonus_point.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        return result;
    }

    // 클라우드 조각 받아옴
    public String requestCloudPiece() throws NetworkError {
        // Returns the raw piece count as text. putCloudPiece parses this as a long.
        String url = Define.serverUrl + "cloud_garden/get_cloud_piece.php";
        ContentValues params = new ContentValues();
        params.put("ID", userInfo.id);
        params.put("VERSION_CODE", Define.versionCode);
        String result = requestServer(url, params);
        return result;
    }

    public void resetBP() throws NetworkError {
        // Does nothing without a user, while putAddBP below throws in the same situation.
        if (userInfo == null) return;
        String url = Define.serverUrl + "BonusPoint/reset_bonus_point.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public long putAddBP(long amount, String type, String ISO) throws NetworkError {
        // amount is sent as text. The reply is the new bonus-point total, and a skipped, empty or
        // error reply throws.
        if (userInfo == null) throw new NetworkError("putAddBP userInfo == null");
        String url = Define.serverUrl + "BonusPoint/add_bonus_point.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("ADD_POINT", amount + "");
        values.put("ACT", type);
        values.put("ETC", ISO);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("putAddBP");
        long total = Long.valueOf(result);
        return total;
    }

    public void putSpendBP(long amount, String act, String etc) throws NetworkError {
        // Records a bonus-point spend with its reason; the reply is ignored and nothing happens
        // without a user.
        if (userInfo == null) return;
        String url = Define.serverUrl + "BonusPoint/del_bonus_point.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("DEL_POINT", amount + "");
        values.put("ACT", act);
        values.put("ETC", etc);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public void putCharCombine(String mainChar, String subChar, String result) throws NetworkError {
        // Sends the whole serialised character list along with the combine inputs and result, so
        // the server row reflects the list at the moment of the call.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_char_combine.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("MAIN_CHAR", mainChar);
        values.put("SUB_CHAR", subChar);
        values.put("RESULT", result);
        values.put("CHAR_LIST", userInfo.data02.makeData());
        requestServer(url, values);
    }

    public void putError(String etc) {
        // Fills in noid when no user exists yet, so errors raised before login can still be
        // reported.
        putError(etc, userInfo != null ? userInfo.id : "noid", Define.deviceInfo.toString());
    }

    public void putError(String etc, String id, String device) {
        // Swallows its own network failure, so error reporting never throws into the caller.
        String url = Define.serverUrl + "put_history_error.php";
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("MODEL", device);
        values.put("ERROR", etc);
        values.put("ETC", Define.versionName);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 유저 키 로그를 서버에 전달한다.
    public String putUserKey(String key) {
        // Returns the reply, or null when there is no user, the request is skipped or it fails.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "KeyRecord/put_user_key.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("LOG", key);
        values.put("ETC", Define.versionName);
        String result = null;
        try {
            result = requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getInviteCnt() throws NetworkError {
        // Returns the invite count as an int; skipped, empty or error replies throw.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String url = Define.serverUrl + "invite/get_invite_cnt.php";
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getInviteCnt");
        return Integer.valueOf(result);
    }

    public String hasLink() throws NetworkError {
        // The reply false means no link and is mapped to null. Any other valid reply is the link
        // itself.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String url = Define.serverUrl + "invite/has_link.php";
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("hasLink");
        String link = null;
        if (!result.equals("false")) link = result;

        return link;
    }

    public void putInviteLink(String link) throws NetworkError {
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("link", link);
        String url = Define.serverUrl + "invite/put_link.php";
        requestServer(url, values);
    }

    public String parseInviteRuby() {
        // Joins each row of Define.inviteRuby as first:second, separated by commas. Example: rows
        // {1,10} and {5,50} give 1:10,5:50. An empty table gives an empty string.
        StringBuilder rubyData = new StringBuilder();
        for (int i = 0; i < Define.inviteRuby.length; i++) {
            String ruby = Define.inviteRuby[i][0] + ":" + Define.inviteRuby[i][1];
            if (i != 0) ruby = "," + ruby;
            rubyData.append(ruby);
        }
        return rubyData.toString();
    }

    public void putInviteComplete(String fromId) throws NetworkError {
        // ok stores end under PATH_INVITE_COMPLETE. The two server messages for an already invited
        // or previously installed user show a toast and also store end. A null reply from a
        // skipped request, or any other reply, only shows the network error toast.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("fromId", fromId);
        values.put("rubyData", parseInviteRuby());
        String url = Define.serverUrl + "invite/put_complete.php";
        String result = requestServer(url, values);
        if (result == null) activity.showToast(R.string.str_network_error_body);
        else if (result.equals("ok")) {
            mainController.fileHandler.saveValue(FileHandler.PATH_INVITE_COMPLETE, "end");
        } else if (result.equals("초대 받은적 있음") || result.equals("설치 했던 사용자")) {
            activity.showToast(R.string.invite_already_install);
            mainController.fileHandler.saveValue(FileHandler.PATH_INVITE_COMPLETE, "end");
        } else {
            activity.showToast(R.string.str_network_error_body);
        }
    }

    // 아이템 뽑기 이용기록 db에 저장
    public void putItemGachaHistory(String type, String value, String result) throws NetworkError {
        // AFTER_RUBY is read from local data, so the local ruby balance must already reflect the
        // draw when this is called.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_history_item_gacha.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("TYPE", type);
        values.put("RUBY", value);
        values.put("AFTER_RUBY", userInfo.data01.getRuby());
        values.put("RESULT", result);
        values.put("ITEM_LIST", userInfo.itemList.makeData());
        values.put("versionCode", Define.versionCode);
        requestServer(url, values);
    }

    // 캐릭터 뽑기 이용기록 db에 저장
    public void putGachaHistory(String type, String value, String result) throws NetworkError {
        // Character-draw counterpart of putItemGachaHistory. It snapshots the serialised character
        // list instead of the item list.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_history_gacha.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("TYPE", type);
        values.put("RUBY", value);
        values.put("AFTER_RUBY", userInfo.data01.getRuby());
        values.put("RESULT", result);
        values.put("CHAR_LIST", userInfo.data02.makeData());
        requestServer(url, values);
    }


    public void putMailUser(String id, String mail) throws NetworkError {
        // The userInfo check only requires a logged-in user; the row is written for the id passed
        // in.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_mail_user.php";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("etc", "");
        values.put("mail", getEncodeMail(mail));
        values.put("encGol", "#gol");
        requestServer(url, values);
    }


    // 유저 정보 업데이트
    public void updateUserData(String etc) throws NetworkError {
        // Full profile upload: the address is encoded, the platform and version strings are
        // rebuilt, and the three data blocks are serialised. It returns early with no user or once
        // the duplicate popup is up. With Define.bCheckDupUserUpdate the upload goes through
        // requestServer and may be skipped; otherwise request sends it unconditionally. A reply is
        // checked by isAppFinish, then the item list is uploaded under the same etc label.
        if (userInfo == null) return;
        Log.e(TAG, "updateUserData : " + etc);
        String url = Define.serverUrl + "update_user.php";
        if (bShowDuplicationPop)  return;
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("USER_PHONE", userInfo.phoneNum);
        values.put("USER_ADDRESS", getEncodeMail(userInfo.addr));
        values.put("encGol", "#gol");
        values.put("COUNTRY", Define.locale.getCountry());
        values.put("PLATFORM", DeviceInfo.makeData());
        values.put("VERSION", Define.versionName + "(" + Define.versionCode + ")");
        values.put("VERSION_CODE", Define.versionCode);
        values.put("DATA1", userInfo.data01.makeData());
        values.put("DATA2", userInfo.data02.makeData());
        values.put("DATA3", userInfo.data03.makeData());
        values.put("ETC", etc);
        values.put("dbName", Define.serverDb);
        String result;
        if (Define.bCheckDupUserUpdate) result = requestServer(url, values);
        else                                  result = request(url, values);
        if (result != null) isAppFinish(result);
        preAct = etc;
        putItemData(etc);
    }

    public void isAppFinish(String result) {
        // Checks the reply for BlockUser first and LowVersionCode second, and only the first match
        // sets the message, in Korean or English per Define.isKR. Any other reply leaves the app
        // running.
        String errorTxt = "";
        boolean finishApp = false;
        if (result.contains("BlockUser")) {
            if (Define.isKR())   errorTxt = "는 블럭된 아이디 입니다. 앱 이용이 종료됩니다.";
            else                                  errorTxt = "is a blocked ID. Use of the app will be terminated";
            errorTxt = "[" + userInfo.id + "]" + errorTxt;
            finishApp = true;
        } else if (result.contains("LowVersionCode")) {
            if (Define.isKR())   errorTxt = "최신 버전이 아닙니다. 최신 버전으로 업데이트가 필요합니다.";
            else                                  errorTxt = "It's not the latest version. An update to the latest version is required.";
            finishApp = true;
        }
        if (finishApp) showFinishToast(errorTxt);
    }

    public void showFinishToast(String text) {
        // Shows the message and schedules mainController.finish after Define.finishToastDelay
        // milliseconds, so the toast is visible before the app closes.
        activity.showToast(text, true);
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mainController.finish();
            }
        }, Define.finishToastDelay);
    }

    public void updateUserDataEtc(String etc) throws NetworkError {
        // Log-only counterpart of updateUserData, with no address encoding, no isAppFinish check
        // and no item upload. It also has no popup guard, so showDuplicationLogin can still record
        // its reason after setting the flag.
        if (userInfo == null) return;
        String url = Define.serverUrl + "update_user_only_log.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("USER_PHONE", userInfo.phoneNum);
        values.put("USER_ADDRESS", userInfo.addr);
        values.put("COUNTRY", userInfo.country);
        values.put("PLATFORM", DeviceInfo.makeData());
        values.put("VERSION", Define.versionName + "(" + Define.versionCode + ")");
        values.put("DATA1", userInfo.data01.makeData());
        values.put("DATA2", userInfo.data02.makeData());
        values.put("DATA3", userInfo.data03.makeData());
        values.put("ETC", etc);
        values.put("dbName", Define.serverDb);
        if (Define.bCheckDupUserUpdate) requestServer(url, values);
        else                                  request(url, values);
    }


    public void updateLog(String text) {
        // Plain log line for the current user. Failures are only printed, and nothing is sent
        // without a user.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_log.php";
        ContentValues values = new ContentValues();
        values.put("id", this.userInfo.id);
        values.put("log", text);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // 클라우드 조각
    public long putCloudPiece(long addPiece, String mode, String etc) throws NetworkError {
        if (userInfo == null) throw new NetworkError("putAddBP userInfo == null");

        // The current piece count is fetched and parsed but the value is discarded. A non-numeric
        // reply, or null from a skipped request, throws NumberFormatException before the edit is
        // sent.
        Long.parseLong(mainController.serverController.requestCloudPiece());
        long tot_piece = 0;
        String url = Define.serverUrl + "cloud_garden/edit_cloud_garden.php";
        ContentValues params = new ContentValues();
        params.put("ID", userInfo.id);
        params.put("MODE", mode);
        params.put("ADD_PIECE", addPiece);
        params.put("VER_DATE", "20230118");
        params.put("ETC", etc);

        try {
            // Returns tot_piece from the JSON reply, or 0 when the request or parse fails or the
            // key is missing.
            String result = requestServer(url, params);
            JSONObject json = new JSONObject(result);
            if (json.has("tot_piece")) {
                tot_piece = json.getLong("tot_piece");
            }
        } catch (NetworkError | JSONException e) {
            e.printStackTrace();
        }

        return tot_piece;
    }


    // 인앱결제 성공시 결제정보 서버에 전송
    public void putUserPayRuby(String goodsId, long ruby) {
        if (userInfo == null) return;
        // Sends the purchase amount together with full serialised data blocks after an in-app
        // payment. Failures are only printed.
        String url = Define.serverUrl + "save_UserInfo_after_PAY.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("RUBY", ruby);
        values.put("TYPE", goodsId);
        values.put("COUNTRY", Define.locale.getCountry());
        values.put("PLATFORM", DeviceInfo.makeData());
        values.put("VERSION", Define.versionName);
        values.put("DATA1", userInfo.data01.makeData());
        values.put("DATA2", userInfo.data02.makeData());
        values.put("DATA3", userInfo.data03.makeData());
        values.put("dbName", Define.serverDb);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    public String putPvpScore(long score) throws NetworkError {
        // Returns the server reply for the submitted score, or null without a user or when
        // skipped.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "PvP/put_score_to_server_pvp.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("LEVEL", userInfo.data01.getLevel());
        values.put("SCORE", score);
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        return requestServer(url, values);
    }

    public String getPvpRanking() throws NetworkError {
        // Returns the raw top-ranking text; parsing is left to the caller.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "PvP/get_rank50_from_server_pvp.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        values.put("versionCode", Define.versionCode);
        return requestServer(url, values);
    }

    public int getBossTicket() throws NetworkError {
        // The reply must be a plain integer. Anything else, including null from a skipped request,
        // throws NumberFormatException.
        String url = Define.serverUrl + "Boss/get_boss_ticket_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("VersionCode", Define.versionCode);
        return Integer.parseInt(requestServer(url, values));
    }

    public void updateBossTicket(int ticket, String etc) throws NetworkError {
        // Writes the ticket count and reason as given; the reply is ignored.
        String url = Define.serverUrl + "Boss/update_boss_ticket_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("TICKET", ticket);
        values.put("ETC", etc);
        requestServer(url, values);
    }

    public String getBossInitTime() throws NetworkError {
        // Returns the raw reply for the caller to interpret.
        String url = Define.serverUrl + "Boss/is_time_init_boss.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("VersionCode", Define.versionCode);
        return requestServer(url, values);
    }

    public long getBossRemainTime() throws NetworkError {
        // The reply is in seconds and is returned in milliseconds: 90 becomes 90000.
        String url = Define.serverUrl + "Boss/is_boss_run_out_time.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("VersionCode", Define.versionCode);
        String result = requestServer(url, values);
        long time = Long.parseLong(result) * 1000;
        return time;
    }

    public String getBossRanking() throws NetworkError {
        // BOSS_NUM comes from the map menu, so menuController and mapMenu must already exist.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "Boss/get_rank50_from_server_boss.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        values.put("BOSS_NUM", mainController.menuController.mapMenu.getBossNum());
        return requestServer(url, values);
    }

    public String getBossMyRanking() throws NetworkError {
        // An empty reply is normalised to the literal empty, which matches the server's own
        // marker, so callers check a single value.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "Boss/get_my_ranking_from_server_boss.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        values.put("BOSS_NUM", mainController.menuController.mapMenu.getBossNum());
        String result = requestServer(url, values);
        result = result.isEmpty() || result.equals("empty") ? "empty" : result;
        return result;
    }

    public long getBossHp(int bossNum) throws NetworkError {
        // Sends the ceiling for boss 1, 2 or 3 as BOSS_MAX_HP and 0 for any other number. The
        // reply is parsed as the current HP.
        String url = Define.serverUrl + "Boss/boss_cur_hp.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("versionCode", Define.versionCode);
        values.put("BOSS_NUM", bossNum);
        long maxHp = 0;
        switch(bossNum) {
            case 1:
                maxHp = 200000000000L;
                break;
            case 2:
                maxHp = 220000000000L;
                break;
            case 3:
                maxHp = 300000000000L;
                break;
        }
        values.put("BOSS_MAX_HP", maxHp);

        String result = requestServer(url, values);
        return Long.parseLong(result);
    }

    public int getBossNum() throws NetworkError {
        // mysql_error maps to boss 0. Any other non-numeric reply throws NumberFormatException.
        String url = Define.serverUrl + "Boss/get_boss_num_to_server.php";
        ContentValues values = new ContentValues();
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        int bossNum = result.equals("mysql_error") ? 0 : Integer.parseInt(result);
        return bossNum;
    }

    public void updateBoss(int bossNum, long damage, long bossBegin, long bossEnd, boolean bEnd) throws NetworkError {
        // TEAM lists the design numbers of the first getSelectCnt characters joined with ||.
        // Numbers 4, 7 and 9 give 4||7||9, and a count of 0 gives an empty string. bossBegin and
        // bossEnd only appear in the Korean log text ACC, next to the success or failure word
        // chosen by bEnd.
        if (userInfo == null) return;
        int charCnt = userInfo.getSelectCnt();
        StringBuilder charLevelBuilder = new StringBuilder();
        for (int i = 0; i < charCnt; i++) {
            CharData charData = userInfo.data02.getCharList().get(i);
            if (i < charCnt - 1) {
                charLevelBuilder.append(charData.charDesign.num).append("||");
            } else {
                charLevelBuilder.append(charData.charDesign.num);
            }
        }
        String acc = "월드 보스 ~" + (bEnd ? "성공" : "실패") + "~ " +
                "데미지 : " + damage + " / 보스 HP " + bossBegin + " -> " + bossEnd;
        String url = Define.serverUrl + "Boss/update_boss_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("NAME", userInfo.name);
        values.put("LEVEL", userInfo.data01.getLevel());
        values.put("TEAM", charLevelBuilder.toString());
        values.put("BOSS_NUM", bossNum);
        values.put("DAMAGE", damage);
        values.put("ACC", acc);
        requestServer(url, values);
    }

    // 구름정원 정보 받아옴
    public String getCloudInfo(String MODE_TXT) throws NetworkError {
        // TEAM uses the same format as updateBoss. SCORE is the field menu's cloud garden score
        // for mode GAME_END and 0 for every other mode.
        if (userInfo == null) return null;
        String result = "";
        int charCnt = userInfo.getSelectCnt();
        StringBuilder charLevelBuilder = new StringBuilder();
        for (int i = 0; i < charCnt; i++) {
            CharData charData = userInfo.data02.getCharList().get(i);
            if (i < charCnt - 1) {
                charLevelBuilder.append(charData.charDesign.num).append("||");
            } else {
                charLevelBuilder.append(charData.charDesign.num);
            }
        }

        long score = MODE_TXT.equals("GAME_END") ? mainController.menuController.fieldMenu.getCloudGardenScore() : 0;
        String url = Define.serverUrl + "cloud_garden/cloud_garden_ranking.php";
        ContentValues params = new ContentValues();
        params.put("ID", userInfo.id);
        params.put("MODE", MODE_TXT);
        params.put("LANG", 1);
        params.put("ID_PLATFORM", "ATV");
        params.put("TEAM", String.valueOf(charLevelBuilder));
        params.put("NAME", userInfo.name);
        params.put("LEVEL", userInfo.data01.getLevel());
        params.put("SCORE", score);
        params.put("RUBY", userInfo.data01.getRuby());
        params.put("VER_DATE", CLOUD_GARDEN_VER_DATE);

        try {
            // A parsed reply replaces cloudGardenInfo. On GAME_END the local cloud count is then
            // set from it, using the previous cloudGardenInfo if this request failed.
            result = requestServer(url, params);
            if(result != null) {
                JSONObject json = new JSONObject(result);
                cloudGardenInfo = new CloudGardenInfo(json, mainController);
            }
        } catch (NetworkError | JSONException e) {
            e.printStackTrace();
        }
        if(MODE_TXT.equals("GAME_END") && cloudGardenInfo != null) {
            userInfo.data01.setCloud(cloudGardenInfo.cloudGardenMenu.getCloudPieceTotal(mainController));
        }
        return result;
    }

    public boolean checkEnableCloudGarden() throws NetworkError {
        // Same contract as checkEnablePvp: replies that fail isError throw, and only ok returns
        // true.
        String url = Define.serverUrl + "cloud_garden/check_cloud_garden_init_time.php";
        String result = requestServer(url, null);
        if (isError(result)) throw new NetworkError("checkEnablePvp");
        return result.equals("ok");
    }

    public String requestRankingList() throws NetworkError {
        // Returns the raw ranking text, or null without a user or when skipped.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "get_rank50_from_server.php";
        ContentValues values = new ContentValues();
        values.put("dbName", Define.serverDb);
        values.put("versionCode", Define.versionCode);
        return this.requestServer(url, values);
    }

    public long getTowerHpYour(int stageNum) {
        // The local CalDefine formula is the starting value, and a server reply overrides it. Only
        // NetworkError keeps the local value.
        long result = CalDefine.getTowerHpYour(stageNum);
        try {
            String url = Define.serverUrl + "formula/get_tower_hp_your.php";
            ContentValues values = new ContentValues();
            values.put("stageNum", stageNum);
            values.put("mode", FieldMenu.gameMode);
            values.put("hardUpVal", Define.hardUpVal);
            values.put("stageLimit", Define.canTryStageLimit);
            String serverResult = requestServer(url, values);
            result = Long.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getTowerHpYourDungeon(StageDungeonDesign design) {
        // Same endpoint keyed by the dungeon's baseStageNum, without the hard-mode and stage-limit
        // fields.
        long result = CalDefine.getTowerHpYour(design.baseStageNum);
        try {
            String url = Define.serverUrl + "formula/get_tower_hp_your.php";
            ContentValues values = new ContentValues();
            values.put("stageNum", design.baseStageNum);
            values.put("mode", FieldMenu.gameMode);
            String serverResult = requestServer(url, values);
            result = Long.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }


    public long getYourMissileAp(int stageNum) {
        // Local formula first, replaced by the server's value when the request succeeds; hardUpVal
        // is sent so the server can apply the same adjustment.
        long result = CalDefine.getYourMissileAp(stageNum);
        String url = Define.serverUrl + "formula/get_missile_ap_your.php";
        ContentValues values = new ContentValues();
        values.put("stageNum", stageNum);
        values.put("mode", FieldMenu.gameMode);
        values.put("hardUpVal", Define.hardUpVal);
        try {
            String serverResult = requestServer(url, values);
            result = Long.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getYourMissileApDungeon(StageDungeonDesign design) {
        // Dungeon variant with only baseStageNum sent. The local CalDefine value stays only on
        // NetworkError.
        long result = CalDefine.getYourMissileApDungeon(design);
        String url = Define.serverUrl + "formula/get_missile_ap_your_dungeon.php";
        ContentValues values = new ContentValues();
        values.put("baseStageNum", design.baseStageNum);
        try {
            String serverResult = requestServer(url, values);
            result = Long.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public long getMeteorAp(int stageNum, int mapNum) {
        // Uses the player's own meteor upgrade level. The server value replaces
        // CalDefine.getMeteorAp only for a non-empty reply, so skipped or failed requests keep the
        // local value.
        String url = Define.serverUrl + "formula/get_meteor_ap.php";
        int upgradeLevel = userInfo.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_METEOR_POWER);
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("upgradeLevel", upgradeLevel);
        values.put("stageNum", stageNum);
        values.put("mapNum", mapNum);
        values.put("gameMode", FieldMenu.gameMode);
        values.put("versionCode", Define.versionCode);

        long ap = CalDefine.getMeteorAp(mapNum);
        try {
            String result = requestServer(url, values);
            if(result != null && !result.isEmpty()) ap = Long.parseLong(result);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return ap;
    }

    public long getMeteorApYour(int stageNum, int mapNum, int upgradeLevel) {
        // Same request with a caller-supplied upgrade level instead of the local one. The id sent
        // is still the local user's.
        String url = Define.serverUrl + "formula/get_meteor_ap.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("upgradeLevel", upgradeLevel);
        values.put("stageNum", stageNum);
        values.put("mapNum", mapNum);
        values.put("gameMode", FieldMenu.gameMode);
        values.put("versionCode", Define.versionCode);

        long ap = CalDefine.getMeteorAp(mapNum);
        try {
            String result = requestServer(url, values);
            if(result != null && !result.isEmpty()) ap = Long.parseLong(result);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return ap;
    }


    public void putQuest(String data) throws NetworkError {
        // Uploads the quest data as given and logs any reply.
        String url = Define.serverUrl + "put_quest.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("data", data);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(result != null) Log.e(TAG, result);
    }

    public String getQuest() throws NetworkError {
        // Returns the raw quest text; skipped, empty or error replies throw.
        String url = Define.serverUrl + "get_quest.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getQuest");
        return result;
    }

    public String putReward(String type, String value, String why) throws NetworkError {
        // Returns the raw reply to the caller, or null when the request is skipped.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("type", type);
        values.put("value", value);
        values.put("why", why);
        values.put("dbName", Define.serverDb);
        return requestServer(Define.serverUrl + "PvP/put_reward.php", values);
    }

    public String getReward() throws NetworkError {
        // The empty marker passes through unchanged to the caller.
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "PvP/get_reward.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getReward");
        if (result.equals("empty")) {
        }
        return result;
    }

    public boolean checkNewReward() throws NetworkError {
        // Only yes reports a new reward; other valid replies give false.
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        String result = requestServer(Define.serverUrl + "PvP/check_new_reward.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getRewardList");
        boolean yesORno = false;
        if (result.equals("yes")) yesORno = true;
        return yesORno;
    }

    public ArrayList<RewardData> getRewardList() throws NetworkError {
        // A reply of empty yields an empty list. Otherwise entries are separated by ::, each is
        // parsed by RewardData, and the list is sorted with the largest noLong first.
        ArrayList<RewardData> list = new ArrayList<>();
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        String url = Define.serverUrl + "PvP/get_reward_list.php";
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getRewardList");

        if (result.equals("empty"))     return list;
        String[] array = result.split("::");
        for (int i = 0; i < array.length; i++) {
            RewardData mailData = new RewardData(array[i], mainController);
            list.add(mailData);
        }
        return sortList(list, true);
    }

    public ArrayList<RewardData> sortList(ArrayList<RewardData> list, boolean bToday) {
        // bToday true sorts by descending noLong and false by ascending noLong. The list is sorted
        // in place and also returned.
        if (bToday)     Collections.sort(list, descMailComparator);
        else                Collections.sort(list, ascMailComparator);
        return list;
    }

    public void updateReward(RewardData rewardData) throws NetworkError {
        // Echoes every field of the reward row back with its no so the server can match it. Error
        // replies throw.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("no", rewardData.no);
        values.put("why", rewardData.why);
        values.put("what", rewardData.type);
        values.put("value", rewardData.value);
        values.put("start", rewardData.start);
        values.put("end", rewardData.end);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(Define.serverUrl + "PvP/update_reward.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("updateReward");
    }


    public void cheatPutReward() throws NetworkError {
        // Same error contract as updateReward, for the cheat_put_reward script.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(Define.serverUrl + "PvP/cheat_put_reward.php", values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("updateReward");
    }

    public void updatePaymentHacking(String ruby, String price, String orderId) throws NetworkError {
        // Commas are stripped from the price, so 1,200 becomes 1200. COUNTRY and MAIN_PLATFORM are
        // sent empty, and the order id goes in ETC.
        String url = Define.serverUrl + "put_history_payment_hacking.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("ITEM_PRICE", price.replace(",", ""));
        values.put("RUBY", ruby);
        values.put("COUNTRY", "");
        values.put("MAIN_PLATFORM", "");
        values.put("VERSION", Define.versionName);
        values.put("ETC", orderId);
        requestServer(url, values);
    }

    public void deleteReward(long no) throws NetworkError {
        // Keyed by sn only. Any reply other than ok throws.
        ContentValues values = new ContentValues();
        values.put("sn", no);
        String result = requestServer(Define.serverUrl + "PvP/delete_reward.php", values);
        if (result == null || result.isEmpty() || !result.equals("ok")) throw new NetworkError("deleteReward");
    }

    public void resetRewardAll() throws NetworkError {
        // Uses request, so it runs even during a duplicate session. Any reply other than ok
        // throws.
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String result = request(Define.serverUrl + "PvP/reset_reward_all.php", values);
        if (result == null || result.isEmpty() || !result.equals("ok")) throw new NetworkError("resetRewardAll");
    }

    public String getPayHistory() throws NetworkError {
        // Returns the raw billing history text, or null when skipped.
        String url = Define.serverUrl + "get_billing_history.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        return requestServer(url, values);
    }

    public String putRankingName() throws NetworkError {
        // Sends the locally stored name for the ranking row and returns the reply.
        String url = Define.serverUrl + "put_ranking_name.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        return result;
    }

    public void initRanking() throws NetworkError {
        // Clears the user's ranking row; the reply is ignored.
        String url = Define.serverUrl + "init_ranking.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public void initPvp() throws NetworkError {
        // Removes the user's PvP row; the reply is ignored.
        String url = Define.serverUrl + "PvP/del_pvp_one_data_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public void putStageClearInfo(int stageNum) {
        // Best effort: request failures are ignored, and the reply is not read.
        String url = Define.serverUrl + "add_sub_stage.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("STAGE", stageNum);
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        try {
            request(url, values);
        } catch (NetworkError ignored) {
        }
    }

    public long getRankingScore() throws NetworkError {
        // Parses the reply as the stored score. Null or non-numeric replies throw
        // NumberFormatException.
        String url = Define.serverUrl + "get_score_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        return Long.parseLong(requestServer(url, values));
    }

    public String putRankingScore() throws NetworkError {
        // Sends the locally stored max score and level, not a value passed in.
        String url = Define.serverUrl + "put_score_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("LEVEL", userInfo.data01.getLevel());
        values.put("SCORE", userInfo.data01.getMaxScore());
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        return result;
    }

    public String putScoreWave(int totalStage, long totalScore) {
        // Returns null on failure instead of throwing.
        String url = Define.serverUrl + "put_scorewave_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("WAVE", totalStage);
        values.put("SCORE", totalScore);
        values.put("ETC", "");
        String result = null;
        try {
            result = requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the raw wave-score text for the caller to parse.
     */
    public String getScoreWave() throws NetworkError {
        String url = Define.serverUrl + "get_scorewave_from_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        return result;
    }

    public boolean isError(String result) {
        // Shared failure test: null, empty, or any reply containing error or null. A valid reply
        // that happens to contain either word is also treated as a failure.
        return result == null || result.isEmpty() || result.contains("error") || result.contains("null");
    }

    public String getPvpUser() throws NetworkError {
        // Sends the player's level along with the id and returns the raw reply describing the
        // matched user.
        String url = Define.serverUrl + "PvP/get_user_info_for_pvp.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("LEVEL", userInfo.data01.getLevel());
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        return result;
    }

    public String requestUserIdFromAdid() throws NetworkError {
        // Looks up an existing account by advertising id. A device without Play Services sends
        // none.
        String adID = getAdID();
        String url = Define.serverUrl + "get_user_id_from_adid.php";
        ContentValues values = new ContentValues();
        values.put("adId", adID);
        return requestServer(url, values);
    }

    public String requestUserData(String gmail) throws NetworkError {
        // The argument is sent as id.
        String url = Define.serverUrl + "get_user_data.php";
        ContentValues values = new ContentValues();
        values.put("id", gmail);
        values.put("dbName", Define.serverDb);
        return requestServer(url, values);
    }

    public String requestUserIdFromMail(String gmail) throws NetworkError {
        // Encoded like getID and sent with request, so it works before any run count is captured
        // and during a duplicate session.
        String url = Define.serverUrl + "get_user_id_from_mail.php";
        ContentValues values = new ContentValues();
        values.put("mail", getEncodeMail(gmail));
        values.put("encGol", "#gol");
        return request(url, values);
    }

    public String getPurchaseToken(String itemInfo, String key) {
        // Reads any string key from purchase JSON, not only the token. Returns null for null
        // input, unparsable JSON or a missing key.
        if (itemInfo == null)  return null;
        String token = null;
        JSONObject json;
        try {
            json = new JSONObject(itemInfo);
            token = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    public void consumePurchaseAll(IInAppBillingService mService) {
        // Runs TaskConsumePurchaseAll on an AsyncTask so the billing service calls stay off the UI
        // thread.
        TaskConsumePurchaseAll task = new TaskConsumePurchaseAll();
        task.mService = mService;
        task.execute();
    }

    public void consumePurchaseThread(IInAppBillingService mService, String purchaseData) throws RemoteException, NetworkError {
        // Logs the token through updateUserData before consuming with billing API version 3. A
        // response of 0 means success. Any other code is logged, the iabHelper payment flag is
        // cleared and the progress dialog hidden, and then RemoteException is thrown to the
        // caller.
        String token = null;
        token = mainController.iabHelper.getPurchaseToken(purchaseData, "purchaseToken");
        String orderId = mainController.iabHelper.getPurchaseToken(purchaseData, "orderId");
        updateUserData("소비 실행" + token);
        int response = mService.consumePurchase(3, activity.getPackageName(), token);
        Log.i(TAG, "consumePurchase response: " + response);
        if (response == 0) {
            Log.i(TAG, "구매후 소비 성공");
        } else {
            Log.e(TAG, "구매후 소비 실패");
            updateUserData("소비 실패 response : " + response);
            mainController.iabHelper.paymentProcessing = false;
            mainController.hideProgressDialog();
            throw new RemoteException();
        }
    }


    public void checkOwnedItems(IInAppBillingService mService, PaymentDesign paymentItem) {
        // Walks the owned in-app purchases in order. The first purchase whose token is no longer
        // than Define.InAppTokenLimit, or whose order id lacks GPA., is reported with
        // paymentItem's ruby and cost and ends the scan. A purchase whose developerPayload is not
        // this user's id also ends the scan. Matching purchases are consumed and, with
        // Define.bPayFailReward, rewarded through putPayFailReward.
        try {
            Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(),"inapp", null);
            int responseCode = ownedItems.getInt("RESPONSE_CODE");
            if (responseCode == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);
                    String token = mainController.iabHelper.getPurchaseToken(purchaseData, "purchaseToken");
                    String orderId = mainController.iabHelper.getPurchaseToken(purchaseData, "orderId");
                    String developerPayload = mainController.iabHelper.getPurchaseToken(purchaseData, "developerPayload");
                    if(token.length() <= Define.InAppTokenLimit) {
                        updatePaymentHacking("" + paymentItem.getRuby(mainController), "" + paymentItem.cost, token);
                        updateUserData("토큰 이상 보상 거부" + token);
                        return;
                    } else {
                        if(!orderId.contains("GPA.")) {
                            updatePaymentHacking("" + paymentItem.getRuby(mainController), "" + paymentItem.cost, token);
                            updateUserData("주문 아이디 이상 보상 거부" + token);
                            return;
                        } else {
                            if(developerPayload.equals(userInfo.id)) {
                                consumePurchaseThread(mService, purchaseData);
                                if (Define.bPayFailReward) {
                                    putPayFailReward(paymentItem);
                                    activity.showToast(R.string.reward_payment);
                                } // if
                            } // if
                            else {
                                updateUserData("결제 실패 발견했지만 아이디 불일치");
                                return;
                            }
                        } // else
                    } // else
                } // for
            } // if
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        mainController.hideProgressDialog();
    }

    public void putPayFailReward(PaymentDesign design) throws NetworkError {
        // Only positive amounts are sent, so a design with 0 bp leaves out that field. Gold is
        // read only from PackageDesign instances.
        long ruby = design.getRuby(mainController);
        long bp = design.getBp(mainController);
        long gold = 0;
        if(design instanceof PackageDesign) gold = ((PackageDesign) design).getGold(mainController);
        String url = Define.serverUrl + "put_reward_payment.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        if(ruby > 0) values.put("ruby", ruby);
        if(bp > 0) values.put("bp", design.getBp(mainController));
        if (gold > 0)   values.put("gold", gold);
        requestServer(url, values);
    }

    public boolean isAlreadyPaid(String orderId, String functionName, Purchase purchase) throws NetworkError {
        // Uses request and reads the first product id from the purchase. Only yes means already
        // paid.
        String url = Define.serverUrl + "is_already_payment.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("orderId", orderId);
        values.put("functionName", functionName);
        values.put("productName", purchase.getProducts().get(0));
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(url, values);
        return result.equals("yes");
    }

    public void updatePayment(String itemName, long rubyBefore, long rubyAfter, String price, String goodsId, OrderData orderData) throws NetworkError {
        // Records the ruby balance before and after the payment, along with the account details
        // and goods id.
        String url = Define.serverUrl + "receive_pingback_cnm.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("USER_NAME", userInfo.name);
        values.put("ITEM_NAME", itemName);
        values.put("ITEM_PRICE", price);
        values.put("RUBY_BEFORE", rubyBefore);
        values.put("RUBY_AFTER", rubyAfter);
        values.put("USER_PHONE", userInfo.phoneNum);
        values.put("USER_ADDRESS", userInfo.addr);
        values.put("COUNTRY", userInfo.data01.country);
        values.put("PLATFORM", userInfo.platform);
        values.put("VERSION", Define.versionName);
        String token = orderData.token;
        String orderId = orderData.orderId;
        values.put("ETC", token);                       // 소비할 때 필요한 토큰을 기록한다.
        values.put("REF_ID", orderId);
        values.put("GOODS_ID", goodsId);

        requestServer(url, values);
    }

    public String checkPass() throws NetworkError {
        // Returns the raw paid-info reply, or null without a user or when skipped.
        if (userInfo == null) return null;
        String url = Define.serverUrl + "get_userpaid_info_from_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        return requestServer(url, values);
    }

    public void putPass(String cost) throws NetworkError {
        // PREPAID is always 1. The cost is sent as given, with the user's country.
        if (userInfo == null) return;
        String url = Define.serverUrl + "put_userpaid_info_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("PREPAID", "1");
        values.put("COST", cost);
        values.put("COUNTRY", userInfo.country);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public long checkPayment() throws NetworkError {
        // Parses the monthly total as a long. A non-numeric reply throws NumberFormatException.
        String paid = requestMonthPayment();
        Log.e(TAG, " checkPayment " + paid);
        return Long.valueOf(paid);
    }

    public String requestMonthPayment() throws NetworkError {
        // Returns the raw monthly total; skipped, empty or error replies throw.
        String url = Define.serverUrl + "get_user_pay_total_this_month.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("requestMonthPayment");
        return result;
    }

    public String requestMonthPayLimit() throws NetworkError {
        // Same contract as requestMonthPayment, for the monthly limit.
        String url = Define.serverUrl + "get_pay_month_limit.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        String result = requestServer(url, values);
        if (result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("requestMonthPayLimit");
        return result;
    }


    public long getAutoRemainTime() {
        // Returns 0 when the request fails or the reply contains error. It uses request, so it is
        // never skipped for a duplicate session.
        String url = Define.serverUrl + "Auto/get_remain_time.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("adAutoTime", Define.adAutoTime);
        String result = null;
        try{
            result = request(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        long time = result != null && !result.contains("error") ? Long.parseLong(result) : 0;
        return time;
    }

    public long putAutoStartTime() {
        // Same 0 fallback as getAutoRemainTime. The reply is the stored start time as a long.
        String url = Define.serverUrl + "Auto/put_auto_time.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("etc", "광고 본 시간");
        String result = null;
        try{
            result = request(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        long time = result != null && !result.contains("error") ? Long.parseLong(result) : 0;
        return time;
    }

    public boolean getAutoEnable(String id) {
        // A reply containing yes is expected as yes||flag||start||end. The remaining time is end
        // minus start in milliseconds through dateHandler and is handed to autoPlayTimer, and a
        // flag of 1 turns auto on locally. Example: start and end one hour apart give 3600000. Any
        // other reply returns false without touching local state.
        boolean result = false;
        String url = Define.serverUrl + "Auto/get_autoplay.php";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("dbName", Define.serverDb);
        String resultTxt = null;
        try{
            resultTxt = request(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        if(resultTxt != null && !resultTxt.contains("error")) {
            result = resultTxt.contains("yes");
            if(result) {
                String[] array = resultTxt.split("\\|\\|");
                String starAuto = array[1];
                String startDate= array[2];
                String endDate = array[3];
                long startTime = mainController.dateHandler.dateToMS(startDate);
                long endTime = mainController.dateHandler.dateToMS(endDate);
                long remainTime = endTime - startTime;
                mainController.autoPlayTimer.setRemainTime(remainTime);
                userInfo.data01.setAuto(starAuto.equals("1"));
            }
        }
        return result;
    }

    public void putAuto(String id) {
        // ok enables auto in accountHandler and then reloads its timer with getAutoEnable; any
        // other reply disables it. A NetworkError leaves the account state unchanged.
        String url = Define.serverUrl + "Auto/put_autoplay.php";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("dbName", Define.serverDb);
        try{
            String result = request(url, values);
            if(result.equals("ok")) {
                mainController.accountHandler.setAutoEnable(true);
                getAutoEnable(id);
            }
            else mainController.accountHandler.setAutoEnable(false);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // onOff - "1"(켜기) / "0"(끄기)
    public void switchAuto(String onOff) {
        // Only an echoed reply of 0 or 1 changes the local flag, so a rejected switch keeps the
        // previous state.
        String url = Define.serverUrl + "Auto/switch_autoplay.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("onOff", onOff);
        values.put("dbName", Define.serverDb);
        try{
            String result = request(url, values);
            if(result.equals("0") || result.equals("1")) {
                userInfo.data01.setAuto(result.equals("1"));
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    public void putHardInfo(HardInfo hardInfo, String act) throws NetworkError {
        // Null from a skipped request also throws, with act prefixed to the message.
        String url = Define.serverUrl + "HardMode/update_HardMode_to_server.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("tryNum", hardInfo.tryNum);
        values.put("stoneData", hardInfo.getStoneString());
        values.put("ETC", act);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(result == null || result.contains("error")) throw new NetworkError(act + "putHardInfo");
    }

    public HardInfo getHardInfo(String id) throws NetworkError {
        // Takes the id explicitly, so putResetBackup and others can read any account. Replies that
        // fail isError throw.
        String url = Define.serverUrl + "HardMode/get_HardMode_data.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", id);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(isError(result)) {
            throw new NetworkError("getHardInfo");
        }
        return new HardInfo(result);
    }

    // 하드 지역 개방
    public HardInfo openHardNext(int targetClear) throws NetworkError {
        // Returns the updated HardInfo parsed from the reply. Replies that fail isError throw.
        String url = Define.serverUrl + "HardMode/hard_open_next.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("clearStageNum", targetClear);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(isError(result)) {
            throw new NetworkError("openHardNext");
        }
        HardInfo hardInfo = new HardInfo(result);
        return hardInfo;
    }

    public ItemData getStageRewardItem(int clearStage) throws NetworkError {
        // The reply is item:days. Example: 12:7 creates item 12 valid for 7 days. Item number 0
        // means no reward, and the method returns null.
        String url = Define.serverUrl + "Stage/get_stage_reward_item.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("clearStageNum", clearStage);
        String result = requestServer(url, values);
        if(isError(result)) {
            throw new NetworkError("getHardRewardItem");
        }
        ItemData itemData = null;
        String[] array = result.split(":");
        int newItemNum = Integer.parseInt(array[0]);
        int validDay = Integer.parseInt(array[1]);
        if(newItemNum == 0) {

        } else {
            itemData = mainController.itemController.createItem(newItemNum, validDay);
        }

        return itemData;
    }

    public ItemData getSpecialStageRewardItem(int clearStage) throws NetworkError {
        // The reply is flag:item:days, and only a flag of true creates the item. Any other flag
        // returns null, even with a non-zero item number.
        String url = Define.serverUrl + "Stage/get_special_stage_reward_item.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("clearStageNum", clearStage);
        String result = requestServer(url, values);
        if(isError(result)) {
            throw new NetworkError("getHardRewardItem");
        }
        ItemData itemData = null;
        String[] array = result.split(":");
        String bReward = array[0];
        int newItemNum = Integer.parseInt(array[1]);
        int validDay = Integer.parseInt(array[2]);
        if(!bReward.equals("true")) {

        } else {
            itemData = mainController.itemController.createItem(newItemNum, validDay);
        }

        return itemData;
    }

    public ItemData getHardRewardItem(int clearStage) throws NetworkError {
        // Same item:days format and 0-means-none rule as getStageRewardItem, from the hard-mode
        // script.
        String url = Define.serverUrl + "HardMode/get_hard_reward_item.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("clearStageNum", clearStage);
        String result = requestServer(url, values);
        if(isError(result)) {
            throw new NetworkError("getHardRewardItem");
        }
        ItemData itemData = null;
        String[] array = result.split(":");
        int newItemNum = Integer.parseInt(array[0]);
        int validDay = Integer.parseInt(array[1]);
        if(newItemNum == 0) {

        } else {
            itemData = mainController.itemController.createItem(newItemNum, validDay);
        }

        return itemData;
    }


    public void initQuest() throws NetworkError {
        // Resets the user's quest row; the reply is ignored.
        String url = Define.serverUrl + "init_quest_user.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public void initHard() throws NetworkError {
        // Resets the user's hard-mode row; the reply is ignored.
        String url = Define.serverUrl + "HardMode/init_hard_user.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        requestServer(url, values);
    }

    public String getDefineName() throws NetworkError {
        String fileName, url;
        // Returns the define file name for this version. It uses request, not requestServer.
        url = Define.serverUrl + "define/get_define_name.php";
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        fileName = request(url, values);
        return fileName;
    }

    public void checkServerDefine() throws NetworkError {
        // Only a null body from requestDefine counts as failure. Any text, even empty, is handed
        // to setJsonDefine.
        String defaultDefineName = getDefineName();
        String result = requestDefine(defaultDefineName);
        if (result != null) {
            Log.e(TAG, "requestDefine define ok");
            setJsonDefine(result);
        }
        else     throw new NetworkError("checkServerDefine");
    }

    public void setJsonDefine(String result) throws NetworkError {
        // Each section of the define JSON goes to its Define setter in this order. A missing
        // section throws JSONException, which is only printed, so the setters after it never run.
        // NetworkError from the shop fetches propagates to init.
        try {
            JSONObject jsonObject = new JSONObject(result);
            Define.setDefine(jsonObject.getJSONObject("Define"));
            Define.setChars(jsonObject.getJSONArray("CHAR_DESIGNS"));
            Define.setEnemies(jsonObject.getJSONArray("ENEMY_DESIGNS"));
            Define.setDungeonEnemies(jsonObject.getJSONArray("ENEMY_DESIGNS_DUNGEON"));
            Define.setBossEnemies(jsonObject.getJSONArray("ENEMY_DESIGNS_BOSS"));
            Define.setWeapons(jsonObject.getJSONArray("WEAPON_DESIGNS"));
            Define.setTower(jsonObject.getJSONArray("TOWER_DESIGNS"));
            Define.setGuideStage(jsonObject.getJSONObject("guideStage"));
            Define.setStages(jsonObject.getJSONArray("STAGE"));
            Define.setEffect(jsonObject.getJSONArray("EFFECT_DESIGNS"));
            Define.setQuestDesigns(jsonObject.getJSONArray("questDesigns"));
            Define.setExceptionName(jsonObject.getJSONArray("ExceptionName"));
            Define.setExceptionNameContains(jsonObject.getJSONArray("ExceptionNameContains"));
            Define.setAttendance(jsonObject.getJSONArray("Attendance"));
            Define.setItem(jsonObject.getJSONObject("ITEM"), mainController);

            // 상점 define은 php로 불러옴
            JSONObject jsonObjectShopRuby = getShopRuby();      // 개별 보석 정보
            Define.setShopRubyDesigns(jsonObjectShopRuby);
            JSONObject jsonObjectShopGold = getShopGold();      // 개별 골드 정보
            Define.setShopGoldDesigns(jsonObjectShopGold);
            JSONObject jsonObjectShopPackage = getShopPackage();        // 일반 패키지
            Define.setShopPackageDesigns(jsonObjectShopPackage);
            JSONObject jsonObjectShopLimit = getShopLimit();            // 개별 한정판 패키지
            Define.setShopLimitDesigns(jsonObjectShopLimit);
            JSONObject jsonObjectShopPayment = getPaymentDesign();          // 보석 충전
            Define.setPaymentDesigns(jsonObjectShopPayment);

            Define.packageDesignList = getPackageDesign();
            Define.setStartItemAndUpgradeCost(getStartItemAndUpgradeCost());
            Define.passStage = getPassStage();
            Define.gachaFreeDelay = getFreeGachaTime();
            Define.setDungeonTicketRuby(getDungeonRubyPerTicket());

            // 성장 패키지
            Define.growthPackDesign = (GrowthPackDesign) Define.shopPackageMap.get(6);

            // get_hard_clear_package comes from the bootstrap reply, so getFirstRequestPhp must
            // have run before this.
            Define.setHardClearPackageDesign(get_hard_clear_package);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String requestDefine(String fileName) {
        // Fetches the static define file with a bodyless POST outside request. It therefore has no
        // duplicate check and uses a fixed 5-second connect timeout. Any failure returns null.
        HttpURLConnection httpConn = null;
        String url = Define.serverUrl + definePath + fileName;
        String result = null;
        try {
            URL targetURL = new URL(url);
            httpConn = (HttpURLConnection) targetURL.openConnection();
            httpConn.setRequestMethod("POST");
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.setConnectTimeout(5000);
            httpConn.connect();
            InputStream in = httpConn.getInputStream();
            result = convertStreamToString(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return result;
    }

    static public String convertStreamToString(InputStream is) throws java.lang.Exception {
        // Lines are joined without separators, so the file's newlines are dropped. JSON still
        // parses, since newlines there are only whitespace.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String str = "";
        while ((str = reader.readLine()) != null) {
            sb.append(str);
        }
        is.close();
        return sb.toString();
    }


    public int getRunCount(String id) throws NetworkError {
        // Goes through request directly. checkDuplication calls this, and routing it through
        // requestServer would loop back into checkDuplication.
        String url = Define.serverUrl + "Counter/get_run_count.php";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        values.put("dbName", Define.serverDb);
        int cnt = Integer.parseInt(request(url, values));
        return cnt;
    }

    public String requestServer(String url, ContentValues values) throws NetworkError {
        // Gatekeeper for most calls: a detected duplicate session makes every caller receive null
        // instead of a reply.
        return checkDuplication() ? null : request(url, values);
    }

    public boolean checkDuplication() {
        // The check is skipped entirely without a user or id, before a run count is captured, or
        // once the popup is showing. Otherwise the live server count is compared with curRunCnt. A
        // count of 0 re-registers this run through updateRunCount, and any other mismatch starts
        // the duplicate shutdown.
        boolean bDuplicated = true;
        try {
            if (userInfo == null || userInfo.id == null || curRunCnt == DUPLICATION_NO_RUN || bShowDuplicationPop) {
                bDuplicated = false;
            } else {
                int runCnt = getRunCount(userInfo.id);
                if(runCnt == 0) {      // 이 경우 updateRunCount()로 runCount 갱신한다.
                    curRunCnt = DUPLICATION_NO_RUN;
                    updateRunCount(userInfo.id, userInfo.name, Define.versionName, userInfo.phoneNum);
                    bDuplicated = false;
                } else if(curRunCnt != runCnt) {
                    // Example: curRunCnt 3 and a live count of 4 mean another run was counted
                    // after this session captured its count. The popup path runs, and the caller's
                    // request is skipped.
                    String etc = "curRunCnt:" + curRunCnt + ",runCnt:" + runCnt;
                    showDuplicationLogin(etc);
                } else {
                    bDuplicated = false;
                }
            }
        } catch (NetworkError e) {
            // A failure to read the count shows the network error and leaves bDuplicated true, so
            // the request is skipped.
            mainController.showNetworkError(true,"checkDuplication");
        }
        return bDuplicated;
    }

    public void showDuplicationLogin(String etc) {
        // The flag is set before anything else. The log call below and any work on other threads
        // then see the popup state and do not start a second shutdown. After the log, toast and
        // finish, the stored mail is cleared, and the process is killed 2000 ms later.
        if(bShowDuplicationPop) return;
        bShowDuplicationPop = true;
        try {
            updateUserDataEtc("중복 로그인 종료 팝업" + etc);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        activity.showToast(R.string.login_duplicate_body);
        mainController.finish();
        mainController.fileHandler.saveValue(FileHandler.PATH_MAIL, "");
        activity.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    static public String getBase64encode(String text){
        // Uses the platform default charset and Base64.DEFAULT, which inserts line breaks into
        // long output.
        return Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
    }

    static public String getBase64decode(String text){
        // Reverses getBase64encode; the bytes are turned back into text with the platform default
        // charset.
        return new String(Base64.decode(text, Base64.DEFAULT));
    }

    public String request(String urlStr, ContentValues values) throws NetworkError {
        // Blocking form POST shared by every call. Keys and values are joined as key=value pairs
        // separated by &, with a null value sent as an empty string. A null ContentValues sends an
        // empty body.
        StringBuffer sb = new StringBuffer();
        HttpURLConnection urlConn = null;
        if (values == null) {
            sb.append("");
        } else {
            boolean first = true;
            for (Map.Entry<String, Object> elem : values.valueSet()) {
                String key = elem.getKey();
                String value = elem.getValue() == null ? "" : elem.getValue().toString();
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        String result = null;
        try {
            URL url = new URL(urlStr);
            urlConn = (HttpURLConnection) url.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Context_Type", "application/x-www-form-urlencoded;cahrset=UTF-8");
            urlConn.setConnectTimeout(Define.networkTimeout);
            urlConn.setReadTimeout(Define.networkTimeout);
            String param = sb.toString();
            urlConn.setDoOutput(true);
            OutputStream os = urlConn.getOutputStream();
            os.write(param.getBytes("UTF-8"));
            os.flush();
            os.close();
            // Any non-200 status becomes NetworkError, so callers never receive error pages as
            // replies.
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "urlConn.getResponseCode() != HttpURLConnection.HTTP_OK");
                throw new NetworkError("HttpURLConnection.HTTP_NOT_OK");
            } else {
                String line;
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream(), "UTF-8"));
                StringBuilder builder = new StringBuilder();
                // readLine strips line breaks, so a multi-line reply arrives joined into one
                // string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                result = builder.toString();
            }
        } catch (MalformedURLException e) {
            // A malformed URL is only logged and returns null, unlike I/O failures, which become
            // NetworkError.
            Log.e(TAG, "MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, "IOException");
            e.printStackTrace();
            throw new NetworkError(e.getMessage());
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
                urlConn = null;
            }
        }
        return result;
    }

    public void updateNewCount() {
        // Counts an install under the user's id, version and country; the reply is only logged.
        String url = Define.serverUrl + "Counter/daily_install_count.php";
        ContentValues values = new ContentValues();
        values.put("APPS_NAME", userInfo.id);
        values.put("VERSION", userInfo.version);
        values.put("COUNTRY", Define.locale.getCountry());
        values.put("dbName", Define.serverDb);
        String result = null;
        try {
            result = requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        if (result != null) Log.e(TAG, result);
    }

    public void updateRunCount(String id, String name, String versionName, String phoneNum) {
        // Counts this run through request, which the duplicate check does not gate. With
        // Define.bCheckDuplication on and no captured count yet, it then captures the server count
        // into curRunCnt. That arms checkDuplication for later requestServer calls.
        String url = Define.serverUrl + "Counter/daily_run_count.php";
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("version", versionName);
        values.put("phoneNum", phoneNum);
        values.put("etc", "");
        values.put("dbName", Define.serverDb);
        String result = null;
        try {
            result = request(url, values);
            if(Define.bCheckDuplication) {
                if(curRunCnt == DUPLICATION_NO_RUN) curRunCnt = getRunCount(userInfo.id);
            }
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        if (result != null) Log.e(TAG, result);
    }

    public LuckyUserInfo updateLuckyEvent(LuckyUserInfo luckyUserInfo, int piece, LuckyEventInfo eventInfo, MainController mainController) throws NetworkError {
        // EVENT_NUM is the next step, one above the current step. The Korean ACT text records the
        // step, its current cost and the pieces gained. After the update, the fresh state is read
        // back with getLuckyUserInfo.
        String url = Define.serverUrl + "LuckEvent/update_luck_event.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("EVENT_NUM", luckyUserInfo.getStep(mainController)+1);
        values.put("ADD_RUBY", piece);
        values.put("ACT", luckyUserInfo.getStep(mainController)+"단계 시도 "+luckyUserInfo.getCurCost(mainController)+"소모 "+piece+"획득");
        values.put("ETC", "");
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(result.contains("error")) throw new NetworkError("updateLuckyEvent");
        return getLuckyUserInfo(eventInfo, mainController);
    }

    public LuckyUserInfo getLuckyUserInfo(LuckyEventInfo eventInfo, MainController mainController) throws NetworkError {
        // The reply is step||piece: 2||15 gives step 2 with 15 pieces. The event period is sent so
        // the server counts only that window.
        String url = Define.serverUrl + "LuckEvent/get_luck_event.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("startDate", eventInfo.startDate);
        values.put("endDate", eventInfo.endDate);
        values.put("dbName", Define.serverDb);
        String result = requestServer(url, values);
        if(isError(result)) throw new NetworkError("getLuckyUserInfo");
        String[] array = result.split("\\|\\|");
        int eventStep = Integer.valueOf(array[0]);
        int piece = Integer.valueOf(array[1]);
        LuckyUserInfo luckyUserInfo = new LuckyUserInfo(eventStep, piece, mainController);
        return luckyUserInfo;
    }


    public LuckyEventInfo eventLucky() throws NetworkError {
        // Builds LuckyEventInfo from the raw reply. Replies that fail isError throw.
        String url = Define.serverUrl + "event/event_lucky.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("eventLucky");
        return new LuckyEventInfo(result);
    }

    public boolean eventUnlimitedUpgrade() throws NetworkError {
        // Only yes enables the event. Replies that fail isError throw.
        String url = Define.serverUrl + "event/event_unlimited_upgrade.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("eventUnlimitedUpgrade");
        return result.equals("yes");
    }

    public ArrayList<Integer> eventStageGold() throws NetworkError {
        // Sends the level plus the growth pack's maxLevel and stageMul, so Define.growthPackDesign
        // must be loaded first. Unparsable JSON becomes NetworkError.
        String url = Define.serverUrl + "event/event_stage_gold.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("level", userInfo.data01.getLevel());
        values.put("maxLevel", Define.growthPackDesign.maxLevel);
        values.put("growthMul", Define.growthPackDesign.stageMul);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("eventStageGold");
        ArrayList<Integer> gold = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for(int i = 0; i < array.length(); i++) gold.add(array.getInt(i));
        } catch (JSONException e) {
            throw new NetworkError("eventStageGold");
        }
        return gold;
    }

    public boolean checkMas() {
        // Returns false on any failure, because a swallowed NetworkError leaves result null and
        // isError rejects it.
        String result = null;
        String url = Define.serverUrl + "event/event_mas_ui.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        try {
            result = requestServer(url, values);
        } catch (NetworkError e) {

        }
        if(isError(result)) return false;
        return result.equals("yes");
    }

    public int eventStageExp() throws NetworkError {
        // Sends the level and the growth pack's stageMul, and returns the reply as an int.
        String url = Define.serverUrl + "event/event_stage_exp.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("level", userInfo.data01.getLevel());
        values.put("growthMul", Define.growthPackDesign.stageMul);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("eventStageExp");
        return Integer.valueOf(result);
    }

    // 던전 티켓당 루비가 5인지 확인
    public boolean checkDungeonRubyPerTicket() throws NetworkError {
        // True only when the server's ruby per ticket is exactly 5.
        long rubyPerTicket = getDungeonRubyPerTicket();
        return rubyPerTicket == 5;
    }

    // 던전 티켓당 루비 받아옴
    public long getDungeonRubyPerTicket() throws NetworkError {
        // Uses request, so it runs before a run count exists. An empty reply throws, and
        // non-numeric text throws NumberFormatException.
        long result = 0;
        String url = Define.serverUrl + "dungeon/get_dungeon_ruby_per_ticket.php";
        ContentValues values = new ContentValues();
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        String serverResult = request(url, values);
        if (serverResult == null || serverResult.isEmpty()) throw new NetworkError("getDungeonRubyPerTicket");
        else result = Long.parseLong(serverResult);
        return result;
    }

    /**
     * Parsed as a long and stored by setJsonDefine in Define.gachaFreeDelay.
     */
    public long getFreeGachaTime() throws NetworkError {
        long result = 0;
        String url = Define.serverUrl + "event/event_free_gacha_time.php";
        ContentValues values = new ContentValues();
        values.put("versionCode", Define.versionCode);
        String serverResult = request(url, values);
        if(serverResult == null || serverResult.isEmpty()) throw new NetworkError("getFreeGachaTime");
        else result = Long.parseLong(serverResult);
        return result;
    }

    public int eventPaymentDouble() throws NetworkError {
        // Uses request with only the version code. An empty reply throws, and the text is parsed
        // as an int.
        int result = 0;
        String url = Define.serverUrl + "event/event_payment_double.php";
        ContentValues values = new ContentValues();
        values.put("versionCode", Define.versionCode);
        final String serverResult = request(url, values);
        if (serverResult == null || serverResult.isEmpty()) throw new NetworkError("eventPaymentDouble");
        else result = Integer.valueOf(serverResult);
        return result;
    }

    public int eventPaymentBp() {
        // 1 is the fallback for empty, skipped or failed requests.
        int result = 1;
        String url = Define.serverUrl + "event/event_payment_bp.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        try {
            String serverResult = requestServer(url, values);
            if (serverResult == null || serverResult.isEmpty())
                throw new NetworkError("eventPaymentBp");
            else result = Integer.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
            result = 1;
        }
        return result;
    }

    public float eventGachaHalfBp() {
        // Same pattern as eventPaymentBp with a float, falling back to 1f.
        float result = 1f;
        String url = Define.serverUrl + "event/event_gacha_half_bp.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        try {
            String serverResult = requestServer(url, values);
            if (serverResult == null || serverResult.isEmpty())
                throw new NetworkError("eventGachaHalfBp");
            else result = Float.valueOf(serverResult);
        } catch (NetworkError e) {
            e.printStackTrace();
            result = 1f;
        }
        return result;
    }

    public ArrayList<Integer> eventGachaGetBp() {
        // When nothing parses, returns five zeros, so callers can always read indexes 0 to 4.
        ArrayList<Integer> eventGachaGetBp = new ArrayList<>();
        String url = Define.serverUrl + "event/event_gacha_get_bp.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        try {
            String result = requestServer(url, values);
            if (isError(result))     throw new NetworkError("eventGachaGetBp");
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                eventGachaGetBp.add(jsonArray.getInt(i));
            }
        } catch (NetworkError | JSONException ignored) {

        }
        if (eventGachaGetBp.isEmpty()) {
            eventGachaGetBp.add(0);
            eventGachaGetBp.add(0);
            eventGachaGetBp.add(0);
            eventGachaGetBp.add(0);
            eventGachaGetBp.add(0);
        }
        return eventGachaGetBp;
    }

    public boolean getItemGachaCehck() {
        // Any reply other than false counts as enabled. A NetworkError keeps false.
        boolean cehck = false;
        String url = Define.serverUrl + "event/event_item_gacha_check.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        try {
            String result = request(url, values);
            cehck = !result.equals("false");
        } catch (NetworkError e) {
            e.printStackTrace();
        }

        return cehck;
    }

    public ArrayList<ItemGachaData> getItemGachaData() throws NetworkError {
        // Builds one ItemGachaData per object. A JSON error returns the entries parsed before it.
        String url = Define.serverUrl + "event/event_item_gacha.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String result = requestServer(url, values);
        if (isError(result))     throw new NetworkError("getItemGachaData");
        final ArrayList<ItemGachaData> eventGacha = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final ItemGachaData gachaData = new ItemGachaData(jsonObject);
                eventGacha.add(gachaData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventGacha;
    }

    public HashMap<Integer, GachaEvent> checkEventGacha() throws NetworkError {
        // Keyed by GachaEvent.idx, so a later event with the same idx overwrites an earlier one.
        String url = Define.serverUrl + "event/event_gacha.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("checkEventGacha");
        HashMap<Integer, GachaEvent> eventGacha = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                    GachaEvent gachaEvent = new GachaEvent(jsonObject);
                    eventGacha.put(gachaEvent.idx, gachaEvent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventGacha;
    }

    public DungeonDayInfo getDungeonDayInfo() throws NetworkError {
        // Uses request with no body. An empty reply throws, with a message shared with
        // requestServerTime.
        String result = request(Define.serverUrl + "dungeon/get_dungeon_day_info.php", null);
        if (result == null || result.isEmpty()) throw new NetworkError("requestServerTime 1");
        DungeonDayInfo dayInfo = new DungeonDayInfo(result);
        return dayInfo;
    }

    public ArrayList<StageDungeonDay> getDungeonDefine() throws NetworkError {
        // Each inner array becomes one StageDungeonDay, with its position as the index. A parse
        // error returns the days read so far.
        String url = Define.serverUrl + "dungeon/get_dungeon_define.php";
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = request(url, values);
        if(isError(result))                     throw new NetworkError("getDungeonDefine");
        ArrayList<StageDungeonDay> dungeonDay = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray jsonArray1 = jsonArray.getJSONArray(i);
                StageDungeonDay day = new StageDungeonDay(jsonArray1, i);
                dungeonDay.add(day);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dungeonDay;
    }

    public int getDungeonTicket() throws NetworkError {
        // Passes whether mainController reports a completed subscription.
        return getDungeonTicket(mainController.getSubComplete());
    }

    public int getDungeonTicket(boolean bSubOn) throws NetworkError {
        // subMul is added only when bSubOn is true. The reply is the current ticket count.
        String url = Define.serverUrl + "dungeon/get_daydungeon_cur_ticket.php";
        ShopItemDesign sub = Define.shopPackageMap.get(1);
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        if(bSubOn)  values.put("subMul", Define.subDungeonMul);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if (isError(result))     throw new NetworkError("getDungeonTicket");
        return Integer.parseInt(result);
    }

    public int updateDungeonTicket(int spendTicket, String msg) throws NetworkError {
        // The reply is the ticket count after the spend, parsed as an int.
        String url = Define.serverUrl + "dungeon/update_daydungeon_cur_ticket.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("FREE_TICKET_NUM", spendTicket);
        values.put("ETC", msg);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if (isError(result))
            throw new NetworkError("getDungeonTicket");
        return Integer.parseInt(result);
    }

    public void countDungeonStatus(String win, int targetStep, int targetDay, long spendRuby, String etc) throws NetworkError {
        // Records a dungeon result with request, so it is sent even during a duplicate session.
        // The reply is ignored.
        String url = Define.serverUrl + "dungeon/update_status_dungeon.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("gameResult", win);
        values.put("stepIdx", targetStep);
        values.put("dayIdx", targetDay);
        values.put("usedRuby", spendRuby);
        values.put("etc", etc);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        request(url, values);
    }

    public String getDungeonRemainTime() throws NetworkError {
        // Sends an empty body and returns the raw remaining-time text.
        String url = Define.serverUrl + "dungeon/get_dungeon_remain_time.php";
        ContentValues values = new ContentValues();
        String result = request(url, values);
        return result;
    }

    public void cheatDungeonTicketInit() throws NetworkError {
        // Test helper that resets the user's dungeon tickets; the reply is ignored.
        String url = Define.serverUrl + "dungeon/cheat_dungeon_ticket_init.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        values.put("dbName", Define.serverDb);
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        requestServer(url, values);
    }

    // 일일 접속 보상
    public ArrayList<DailyReward> checkDailyReward() throws NetworkError, JSONException {
        // JSON errors propagate to the caller as JSONException, not NetworkError.
        String url = Define.serverUrl + "event/event_daily_reward.php";
        ContentValues values = new ContentValues();
        values.put("version", Define.versionName);
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("checkDailyReward");
        ArrayList<DailyReward> dailyRewards = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray(result);
        for(int i = 0; i < jsonArray.length(); i++) {
            dailyRewards.add(new DailyReward(jsonArray.getJSONObject(i)));
        }
        return dailyRewards;
    }

    public ArrayList<Integer> checkEventEvol() throws NetworkError, JSONException {
        // Sends an empty body. Each array element is read as an int, and JSON errors propagate.
        String url = Define.serverUrl + "event/event_evol.php";
        ContentValues values = new ContentValues();
        String result = requestServer(url, values);
        if(isError(result))     throw new NetworkError("checkEventEvol");
        ArrayList<Integer> evolList = new ArrayList<>();
        final JSONArray jsonArray = new JSONArray(result);
        for(int i = 0; i < jsonArray.length(); i++) evolList.add(jsonArray.getInt(i));
        return evolList;
    }

    public String getLatestPayment() throws NetworkError {
        // Returns the raw last-payment text, or null when skipped.
        String url = Define.serverUrl + "get_last_paymentday.php";
        ContentValues values = new ContentValues();
        values.put("HOST_ID", userInfo.id);
        String result = requestServer(url, values);
        return result;
    }

    public String requestVersionValidation() throws NetworkError {
        // APPS_NAME is EM_ followed by the version name. For example, 2.1 gives EM_2.1.
        String appName;
        String market = "EM";
        appName = market + "_" + Define.versionName;
        ContentValues values = new ContentValues();
        values.put("APPS_NAME", appName);
        values.put("HOST_ID", userInfo.id);
        values.put("versionCode", Define.versionCode);
        String url = Define.serverUrl + "CHECK_APP_VALIDATE.php";
        String result = requestServer(url, values);
        return result;
    }

    // 남은 광고 보상 횟수 받아옴
    public int getAdCnt(int adType) throws NetworkError {
        // Returns the remaining count for the given ad type; error replies throw.
        String url = Define.serverUrl + "AD/get_ad_cnt.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("adType", adType);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getAdCnt");
        return Integer.valueOf(result);
    }

    public int getAdCntReward() throws NetworkError {
        // Also stores the count on userInfo before returning it.
        String url = Define.serverUrl + "AD/get_ad_cnt_reward.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getAdCntToday");
        int adCnt = Integer.valueOf(result);
        userInfo.setAdTodayCnt(adCnt);
        return adCnt;
    }

    public String getCopyData(String identifier, PlatformInfo platformInfo) throws NetworkError {
        // The URL is built from platformInfo as dbUrl/dbName/getDataUrl rather than from
        // Define.serverUrl. Empty or skipped replies throw.
        String url = platformInfo.dbUrl + "/" + platformInfo.dbName + "/" + platformInfo.getDataUrl;
        ContentValues values = new ContentValues();
        values.put("HOST_ID", identifier);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty()) throw new NetworkError("getCopyData");
        return result;
    }

    public String getCopyDataHard(String identifier, PlatformInfo platformInfo) throws NetworkError {
        // Same as getCopyData but uses platformInfo.getDataUrlHard for the hard-mode data.
        String url = platformInfo.dbUrl + "/" + platformInfo.dbName + "/" + platformInfo.getDataUrlHard;
        ContentValues values = new ContentValues();
        values.put("HOST_ID", identifier);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty()) throw new NetworkError("getCopyDataHard");
        return result;
    }

    public String putCopyHistory(String idTv, String code, String platform, PlatformInfo platformInfo) throws NetworkError {
        // On a non-empty reply, marks PATH_COPY_BOOL as yes locally. The target platform's dbUrl
        // and dbName are recorded with the history.
        String url = Define.copyUrlPutHistory;
        ContentValues values = new ContentValues();
        values.put("idMobile", userInfo.id);
        values.put("idTv", idTv);
        values.put("code", code);
        values.put("platform", platform);
        values.put("etc", userInfo.addr);
        values.put("dbUrl", platformInfo.dbUrl);
        values.put("dbName", platformInfo.dbName);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty()) throw new NetworkError("putCopyHistory");
        fileHandler.saveValue(FileHandler.PATH_COPY_BOOL, "yes");
        return result;
    }

    public String getCopyHistoryMobile(String idMobile) throws NetworkError {
        // Uses the history lookup URL from Define; empty or skipped replies throw.
        String url = Define.copyUrlGetHistoryMobile;
        ContentValues values = new ContentValues();
        values.put("idMobile", idMobile);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty()) throw new NetworkError("getCopyHistoryMobile");
        return result;
    }

    public String getCopyHistoryTv(String idTv) throws NetworkError {
        // Same as getCopyHistoryMobile keyed by the TV id, and error replies also throw.
        String url = Define.copyUrlGetHistoryTv;
        ContentValues values = new ContentValues();
        values.put("idTv", idTv);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getCopyHistoryTv");
        return result;
    }

    public void cheatDeleteCopyHistory() throws NetworkError {
        // Uses a fixed URL literal instead of a Define value.
        String url = "http://copy.example/CopyMobile/cheat_del_history.php";
        ContentValues values = new ContentValues();
        values.put("idMobile", userInfo.id);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("cheatDeleteCopyHistory");
    }

    public String getIdFromCode(String code) throws NetworkError {
        // Resolves a copy code to an id. Empty, skipped or error replies throw.
        String url = Define.copyUrlGetId;
        ContentValues values = new ContentValues();
        values.put("CODE", code);
        values.put("versionCode", Define.versionCode);
        String result = requestServer(url, values);
        if(result == null || result.isEmpty() || result.contains("error")) throw new NetworkError("getIdFromCode");
        return result;
    }

    public String checkQrCodeInfo(int test) throws NetworkError {
        // PLATFORM is fixed to ATV, and test is sent as STAGE.
        String url = Define.serverUrl + "QrCode/check_qrCode_test.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("PLATFORM", "ATV");
        values.put("STAGE", test);
        String result = requestServer(url, values);
        return result;
    }

    public void putQrCode(int test) throws NetworkError {
        // Same fields as checkQrCodeInfo; the reply is ignored.
        String url = Define.serverUrl + "QrCode/put_qrCode.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("PLATFORM", "ATV");
        values.put("STAGE", test);
        requestServer(url, values);
    }

    public void updateQrCodResult(int test, boolean bWin) throws NetworkError {
        // bWin is sent as the text win or fail.
        String url = Define.serverUrl + "QrCode/update_qrCode_result.php";
        ContentValues values = new ContentValues();
        values.put("ID", userInfo.id);
        values.put("PLATFORM", "ATV");
        values.put("STAGE", test);
        values.put("WIN", bWin ? "win" : "fail");
        requestServer(url, values);
    }

    public boolean isAdAlight(int test) throws NetworkError {
        // True only when the reply is exactly alight.
        return checkQrCodeInfo(test).equals("alight");
    }

    public void startThread(MyRunnable runnable) {
        // Runs the runnable on a new plain thread, so callers can move these blocking requests off
        // the UI thread.
        new Thread(runnable).start();
    }

    public int putStageRunCnt(int stageLevel) {
        // Returns 0 on any failure, including unparsable or skipped replies.
        String url = Define.serverUrl + "Stage/put_stage_run_count.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("stage", stageLevel);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        values.put("dbName", Define.serverDb);
        values.put("stageRunCountMax", Define.stageRunCountMax);
        int count = 0;
        try {
            String result = requestServer(url, values);
            count = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public String getStageRunCnt(int stageLevel) {
        // Returns the raw reply. An empty string means the request failed, and null means it was
        // skipped.
        String url = Define.serverUrl + "Stage/get_stage_run_count.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("stage", stageLevel);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        values.put("dbName", Define.serverDb);
        values.put("stageRunCountMax", Define.stageRunCountMax);
        String result = "";
        try {
            result = requestServer(url, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void initRunCount() {
        // Resets the per-stage run counters; failures are only printed.
        String url = Define.serverUrl + "Stage/init_stage_run_count.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        values.put("dbName", Define.serverDb);
        values.put("stageRunCountMax", Define.stageRunCountMax);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    public void getEventAttendance(String mode) {
        // VER_DATE is today's yyyyMMdd only in test builds; otherwise a fixed value is sent. LANG
        // is 1 for Korean and 2 otherwise, and a parsed reply replaces eventAttendance.
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String sendDate = dateFormat.format(date);
        if(!Define.isTest()) sendDate = "20220816";
        String url = Define.serverUrl + "attendance_event/attendance_event.php";
        ContentValues params = new ContentValues();
        params.put("ID", userInfo.id);
        params.put("MODE", mode);
        params.put("LANG", Define.isKR() ? 1 : 2);
        params.put("VER_DATE", sendDate);

        try {
            String result = requestServer(url, params);
            if(result != null) {
                JSONObject json = new JSONObject(result);
                eventAttendance = new EventAttendance(json, mainController);
            }
        } catch (NetworkError | JSONException e) {
            e.printStackTrace();
        }
    }

    public void initEventAttendance() {
        // Resets the attendance event for the user; failures are only printed.
        String url = Define.serverUrl + "attendance_event/init_attendance_event.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("country", Define.locale.getCountry());
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        try {
            requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    public String getCharApStatusForCloudGarden() {
        // Returns the raw status text, an empty string on NetworkError, or null when skipped.
        String url = Define.serverUrl + "cloud_garden/get_char_ap_status.php";
        ContentValues values = new ContentValues();
        values.put("id", userInfo.id);
        values.put("versionCode", Define.versionCode);
        values.put("versionName", Define.versionName);
        String result = "";
        try {
            result = requestServer(url, values);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
        return result;
    }

    public void initCloudGarden() {
        // Sends MODE RESET with a fixed VER_DATE; failures are only printed.
        String url = Define.serverUrl + "cloud_garden/init_cloud_garden.php";
        ContentValues params = new ContentValues();
        params.put("ID", userInfo.id);
        params.put("VER_DATE", "20230118");
        params.put("MODE", "RESET");
        params.put("ID_PLATFORM", "ATV");
        params.put("versionCode", Define.versionCode);

        try {
            requestServer(url, params);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    public boolean checkGachaValidate(GachaCard gachaCard, long randomCost) {
        // The card's cost and star range, together with the drawn cost, are encoded into DATA.
        // Only the exact reply true passes, so every failure, including a skipped request, counts
        // as invalid.
        String url = Define.serverUrl + "validate/is_gacha_validate.php";
        JSONObject json = new JSONObject();
        String result = "";
        try {
            json.put("ID", userInfo.id);
            json.put("cardCost", gachaCard.gachaData.cost);
            json.put("cost", randomCost);
            json.put("minStar", gachaCard.gachaData.minStar);
            json.put("maxStar", gachaCard.gachaData.maxStar);
            json.put("centerImg", gachaCard.gachaData.centerImg);
            json.put("versionCode", Define.versionCode);
            json.put("versionName", Define.versionName);
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            result = requestServer(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "true".equals(result);
    }


    /**
     * Compares o2 against o1, so the larger noLong sorts first: 5 comes before 3.
     */
    public static final Comparator<RewardData> descMailComparator = new Comparator<RewardData>() {
        @Override
        public int compare(RewardData o1, RewardData o2) {
            long time1 = o2.noLong;
            long time2 = o1.noLong;
            if (time1 < time2) {
                return -1;
            } else if (time1 == time2) {
                return 0;
            } else {
                return 1;
            }
        }

    };

    /**
     * The mirror of descMailComparator: the smaller noLong sorts first, so 3 comes before 5.
     */
    public static final Comparator<RewardData> ascMailComparator = new Comparator<RewardData>() {
        @Override
        public int compare(RewardData o1, RewardData o2) {
            long time1 = o2.noLong;
            long time2 = o1.noLong;
            if (time2 < time1) {
                return -1;
            } else if (time2 == time1) {
                return 0;
            } else {
                return 1;
            }
        }

    };

    public void destroy() {
        // Clears cached notices and the new-invite flag. The other cached fields are left as they
        // are.
        if(noticeList != null) noticeList.clear();
        bInviteNewUser = false;
    }

    public void updateTowerDetailData(String MODE, String TYPE) {
        // DELETE resets both tower values to 0 whatever TYPE is. Other modes store the raw reply
        // for EASTER_EGG or AWAKENING, which is empty after an exception and null after a skipped
        // request.
        String url = Define.serverUrl + "tower/update_tower_detail.php";
        String result = "";
        JSONObject json = new JSONObject();
        try {
            json.put("HOST_ID", userInfo.id);
            json.put("MODE", MODE);
            json.put("TYPE", TYPE);
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            result = requestServer(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(MODE.equals("DELETE")) {
            mainController.setTowerEasterEgg("0");
            mainController.setTowerAwakening("0");
        } else if(TYPE.equals("EASTER_EGG")) {
            mainController.setTowerEasterEgg(result);
        } else if(TYPE.equals("AWAKENING")) {
            mainController.setTowerAwakening(result);
        }
    }

    public String isYourTowerAwakening(UserInfo userInfo) {
        // The parameter shadows the static userInfo, so HOST_ID is the id of the account passed
        // in. A null or empty reply becomes 0.
        String url = Define.serverUrl + "tower/update_tower_detail.php";
        String result = "";
        JSONObject json = new JSONObject();
        try {
            json.put("HOST_ID", userInfo.id);
            json.put("MODE", "GET");
            json.put("TYPE", "AWAKENING");
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            result = requestServer(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result == null || result.isEmpty() ? "0" : result;
    }


    public int getAccountPackageCnt(ShopItemDesign design) {
        // Encoded request for the account's purchase count of this package. The reply is parsed as
        // an int.
        String url = Define.serverUrl + "shop/accountPackage/get_account_cnt.php";
        String result = "";
        JSONObject json = new JSONObject();
        try {
            json.put("HOST_ID", userInfo.id);
            json.put("ITEM_ID", design.id);
            json.put("PACKAGE_ID", design.packageId);
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            result = requestServer(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Integer.parseInt(result);
    }


    public void setPaymentPackage(Purchase purchase, ShopItemDesign design) {
        // ITEM_ID carries the purchase's whole product list. A reply containing MAX shows the
        // no-more-packages toast, and exceptions are only printed.
        String url = Define.serverUrl + "shop/accountPackage/set_payment_package.php";
        JSONObject json = new JSONObject();
        try {
            json.put("HOST_ID", userInfo.id);
            json.put("ITEM_ID", purchase.getProducts());
            json.put("PACKAGE_ID", design.packageId);
            json.put("ORDER_ID", purchase.getOrderId());
            json.put("TOKEN", purchase.getPurchaseToken());
            json.put("ETC", "PurchasedF");
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            String result = requestServer(url, params);
            if(result.contains("MAX")) {
                activity.showToast(R.string.shop_package_no_more);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initPaymentPackage() {
        // Clears the account package counters through the encoded DATA field; failures are only
        // printed.
        String url = Define.serverUrl + "shop/accountPackage/delete_account_cnt.php";
        JSONObject json = new JSONObject();
        try {
            json.put("HOST_ID", userInfo.id);
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            requestServer(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public DragonInfo updateTempleDragon(int dragonGage, String type) {
        // EVENT is the value that eventDragonGage stored earlier. Returns null on any failure,
        // including an unparsable reply.
        String url = Define.serverUrl + "temple/update_dragon_info.php";
        JSONObject json = new JSONObject();
        DragonInfo dragonInfo = null;
        try {
            json.put("HOST_ID", userInfo.id);
            json.put("GAGE", dragonGage);
            json.put("TYPE", type);
            json.put("EVENT", mainController.serverController.event_dragon_gage);
            json.put("versionCode", Define.versionCode);
            json.put("versionName", Define.versionName);
            String encodedData = MyEncoder.encode(String.valueOf(json));

            ContentValues params = new ContentValues();
            params.put("DATA", encodedData);
            String result = requestServer(url, params);

            Log.e("updateTempleDragon", result);
            JSONObject resultJson = new JSONObject(result);
            dragonInfo = new DragonInfo(resultJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dragonInfo;
    }

    public void eventDragonGage() {
        // Stores the raw reply in event_dragon_gage, which becomes null when the request is
        // skipped. A NetworkError leaves the previous value.
        String url = Define.serverUrl + "event_dragon_gage.php";
        ContentValues params = new ContentValues();
        params.put("HOST_ID", userInfo.id);
        params.put("versionCode", Define.versionCode);
        params.put("versionName", Define.versionName);
        try {
            event_dragon_gage = requestServer(url, params);
        } catch (NetworkError e) {
            e.printStackTrace();
        }
    }

    // hard_clear_package
    public String getHardClearPackage() throws NetworkError {
        // Returns the raw package list text with request.
        ContentValues values = new ContentValues();
        values.put("versionName", Define.versionName);
        values.put("versionCode", Define.versionCode);
        return request(Define.serverUrl + "shop/get_hard_clear_package_list.php", values);
    }

    // 하드모드 패키지 확인
    public String hardmodePackageCheck(String code) {
        // Any exception yields yes, and a skipped request yields null.
        String url = Define.serverUrl + "hardmode_package_check.php";
        String result = null;
        try {
            ContentValues values = new ContentValues();
            values.put("HOST_ID", userInfo.id);
            values.put("ITEM_ID", code);
            values.put("versionName", Define.versionName);
            result = requestServer(url, values);
        } catch (Exception e) {
            e.printStackTrace();
            result = "yes";
        }
        return result;
    }

    public void updateUserQR(String id) throws NetworkError {
    }

    /**
     * Background task that consumes every owned in-app purchase without the token, order id or
     * payload checks done by ServerController.checkOwnedItems, then logs the cleanup through
     * updateUserData. mService must be set before execute.
     */
    class TaskConsumePurchaseAll extends AsyncTask<Void, Void, Void> {

        public IInAppBillingService mService;
        public PaymentDesign paymentItem;
        public String token;
        public int response = -1;

        @Override
        protected Void doInBackground(Void... params) {
            checkOwnedItems();
            try {
                updateUserData("소비되지 않아 모두 소비");
            } catch (NetworkError e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Consumes each owned purchase's token with billing API version 3, and response codes are
         * ignored. A RemoteException stops the loop, and the progress dialog is hidden afterwards
         * in either case.
         */
        public void checkOwnedItems() {
            try {
                Bundle ownedItems = mService.getPurchases(3, activity.getPackageName(),"inapp", null);
                int responseCode = ownedItems.getInt("RESPONSE_CODE");
                if (responseCode == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String signature = signatureList.get(i);
                        String sku = ownedSkus.get(i);
                        String token = getPurchaseToken(purchaseData, "purchaseToken");
                        mService.consumePurchase(3, activity.getPackageName(), token);
                    } // for
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            mainController.hideProgressDialog();
        }

        @Override
        protected void onPostExecute(Void result) {
        }

    }

}
