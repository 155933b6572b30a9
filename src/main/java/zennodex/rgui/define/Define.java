/*
 * Holds the game's process-wide configuration in static fields, most of them filled from
 * server-supplied JSON rather than set in code. setDefine reads one large config object key by
 * key, handing arrays and nested objects to small setX helpers, and each helper builds a new list,
 * map or array rather than appending to the old one. Other content (characters, stages, enemies,
 * items, shops, events) comes in through separate setters called with their own JSON, and some of
 * these depend on earlier ones: setChars needs charDisableList, charBalanceList and eventCharList
 * already in place. Locale-dependent choices need `locale` set before any setter that calls isKR,
 * isVN, isRU or isES, and test-build overrides need versionName set first. Two ruby prices are
 * stored offset by encryptVal next to a plain copy, and reading them ends the process when the two
 * disagree.
 */
package zennodex.rgui.define;

import android.util.Log;

import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharEvent;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.character.EvolInfo;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.attendance.AttendMenu;
import zennodex.atv.eldorado2.menu.attendance.WeekReward;
import zennodex.atv.eldorado2.menu.button.KeyMap;
import zennodex.atv.eldorado2.menu.button.WebKeyMap;
import zennodex.atv.eldorado2.menu.charge.ChargeDesign;
import zennodex.atv.eldorado2.menu.charge.PaymentDesign;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDay;
import zennodex.atv.eldorado2.menu.field.FieldMenu;
import zennodex.atv.eldorado2.menu.field.StartUpData;
import zennodex.atv.eldorado2.menu.field.effect.EffectDesign;
import zennodex.atv.eldorado2.menu.field.weapon.WeaponDesign;
import zennodex.atv.eldorado2.menu.gacha.GachaData;
import zennodex.atv.eldorado2.menu.gacha.lucky.GachaDataLucky;
import zennodex.atv.eldorado2.menu.intro.SynopsisMenu;
import zennodex.atv.eldorado2.menu.item.ItemDefine;
import zennodex.atv.eldorado2.menu.item.ItemSubDefine;
import zennodex.atv.eldorado2.menu.main.finish.OtherGameData;
import zennodex.atv.eldorado2.menu.quest.QuestDesign;
import zennodex.atv.eldorado2.menu.shop.ShopItemDesign;
import zennodex.atv.eldorado2.menu.shop.limit.LimitShopInfo;
import zennodex.atv.eldorado2.menu.shop.limit.PackageDesign;
import zennodex.atv.eldorado2.menu.shop.pack.growth.GrowthPackDesign;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.atv.eldorado2.menu.story.Story100;
import zennodex.atv.eldorado2.menu.story.Story200;
import zennodex.atv.eldorado2.menu.story.Story241;
import zennodex.atv.eldorado2.menu.story.Story260;
import zennodex.atv.eldorado2.record.KeyRecInfo;
import zennodex.rgui.DeviceInfo;
import zennodex.rgui.MainController;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.utility.UtilFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and behaviour here are static, so every screen shares the same values, and a setter
 * called again replaces what the previous call stored.
 */
public class Define {

	public static boolean hasBpEncode;
	public static boolean hasRubyEncode;
	public static boolean hasUpdateUserEncode;
	/**
	 * Default of 100 that stays in effect only until setDefine reads "star7EvolCost".
	 */
	public static int star7EvolCost = 100;
	public static String serverDb;
	public static int rankingContinueCost;
	public static int rankingContinueScorePercent;
	public static boolean enableSubCheckToken;

	public static String subPvpRewardWhyKr;
	public static String subPvpRewardWhyEn;
	public static String subPvpRewardWhyKrAfter;
	public static String subPvpRewardWhyEnAfter;
	public static boolean enableCheckRoot2;
	/**
	 * When false, setGachaList leaves out the last three entries of the server's gacha array.
	 */
	public static boolean newGachaPlug = false;

	public static int subQuestMul;
	public static int canTryStageLimit;

	public static boolean checkSameChar;
	public static int checkClearStageNum;
	public static String wallDes;
	public static String tower160Des;

	public static long touchMacroTime;

	public static boolean copyEnable;

	public static String updateNoteKR;
	public static String updateNoteEN;

	public static boolean passNoRuby;
	public static String passPriceKr;
	public static String passPriceEn;
	public static String passPriceVn;

	public static String bgwPackageName;

	/**
	 * Offset used to store nameChangeRuby and dungeonTicketRuby. setDefine reads it second, ahead
	 * of the two setters that use it, so keep it ahead of them if the reading order changes.
	 */
	public static int encryptVal;

	/**
	 * Built by setDefine from the "passDesign" and "autoDesign" objects. The localized pass prices
	 * are kept separately in passPriceKr/En/Vn.
	 */
	public static PaymentDesign passDesign;
	public static PaymentDesign autoDesign;

	public static boolean checkHackEvol;

	public static ArrayList<String> pauseExitModels;

	public static ArrayList<String> exitPauseExceptionMenuList;

	/**
	 * The initial 32 is replaced by setDefine, which reads "beatenBackLen" as an int and widens it
	 * to float.
	 */
	public static float beatenBackLen = 32;

	public static boolean checkApHpHacking;

	public static String initDate;

	public static String probInfoUrl;

	public static boolean pauseExitAll;
	public static boolean enableComparePreSub;
	public static boolean bPayFailReward;

	public static boolean hardShowAd;
	public static String hardStoneDes01;
	public static String hardStoneDes02;
	public static ArrayList<Integer> hardStoneProb;

	/**
	 * Compile-time false, so any branch guarded by these two flags is dropped from the build.
	 */
	public static final boolean bDrawClashLine = false;
	public static final boolean bDrawAttackLenLine = false;
	
	public static String attendanceEventType;

	public static boolean bRewardGoldTower;
	public static int dragonTempleCloud;
	public static boolean checkFieldYourMax;
	public static boolean bAutoRanking;
	public static boolean bCheckDuplication;
	public static boolean bCheckDupUserUpdate;

	/**
	 * Filled by setStartUp: one StartUpData per [a, b] pair in the config.
	 */
	public static StartUpData[] startUpArr;

	public static ArrayList<String> mapNames;
	/**
	 * Starts at 20. The shown code never reassigns it.
	 */
	public static int STAGE_PER_MAP = 20;

	public static HashMap<Integer, CharDesign> enemyDesigns;
	public static HashMap<Integer, CharDesign> enemyBossDesigns;
	public static HashMap<Integer, CharDesign> enemyDungeonDesigns;

	/**
	 * Returned by isKeepMenuImg for any menu not on its exclusion list. It starts false.
	 */
	private static boolean keepMenuImg;
	public static int USER_LEVEL_MAX;

	public static int MAP_MAX;

	public static int MAP_MAX_HARD;

	public static int STAGE_LIMIT;

	public static HashMap<Integer, CharDesign> charDesigns;

	public static CharManager charManager;

	public static int ATTENDANCE_MAX;

	public static GachaDataLucky luckyEvent;

    public static boolean bDungeonOpen;
	static public DeviceInfo deviceInfo;

	static public String serverUrl;
	static public boolean bServerChecking;
	static public String serverCheckingKR;
	static public String serverCheckingEN;
	/**
	 * FPS targets. DRAW_DELAY holds the matching frame interval, computed as 1000 divided by
	 * whichever target is active.
	 */
	public static int TARGET_FPS_MENU = 30;
	public static int TARGET_FPS_CHAR = 17;
	/**
	 * Copy of the character FPS taken when setFPS runs, so TARGET_FPS_CHAR can be changed later
	 * and restored from this value.
	 */
	public static int TARGET_FPS_CHAR_ORI = 17;
	public static int DRAW_DELAY;
	public static ArrayList<String> trollNumList;
	
	public static float drawMaxX;
	public static float drawMinX;
	public static float drawMargin;
	
	public static double canHasMaxAP;
	public static double canHasMaxHP;
	public static int NOTICE_MAX = 10;
	public static long pvpCost;
	public static String pvpInitNotice;
	public static int pvpDailyCnt;
	public static String termsUrl;
	
	public static boolean bossOpen;
	public static long bossCost;
	public static String bossInitNotice;
	public static int bossDailyCnt;
	public static int bossAttackIncrease;

	public static String modelName;

	public static long initGold;
	public static long initRuby;
	public static String tvServerDes;
	public static String initServerUrl = "http://203.0.113.40:8022/ELDORADO_ATV/";
	/**
	 * Private and held offset by encryptVal. Read these only through getNameChangeRuby and
	 * getDungeonTicketRuby, which check each offset value against its plain copy.
	 */
	private static long nameChangeRuby;
	private static long nameChangeRubyFake;
	public static int nameMaxLength;
	public static int stageChaosCharHave;
	public static int stage300CharHave;
	private static long dungeonTicketRuby;
	private static long dungeonTicketRubyFake;
	public static ArrayList<String> availableAutoPayList;
	public static ArrayList<String> notAvailablePayList;
	/**
	 * Filled from "initRandChars". Every element must be a JSON string, or the cast in
	 * setInitRandChars fails.
	 */
	public static String[] initRandChars;
	/**
	 * One list per evolution line, in config order. setCharDefine fills this together with
	 * CharManager.charEvolMap.
	 */
	public static ArrayList<ArrayList<Integer>> charDefineList;
	/**
	 * Indexed by a gacha's position in gachaList, so entry i supplies the title image of the i-th
	 * gacha that setGachaList loads. Entries 6 and 7 reuse the image of entry 5, and the array has
	 * ten entries.
	 */
	public static final String gachaTitleImgs[] = {
			"cp_bt_titlebox1.png",
			"cp_bt_titlebox2.png",
			"cp_bt_titlebox3.png",
			"cp_bt_titlebox4.png",
			"cp_bt_titlebox5.png",
			"cp_bt_titlebox6.png",
			"cp_bt_titlebox6.png",
			"cp_bt_titlebox6.png",
			"cp_bt_titlebox8.png",
			"cp_bt_titlebox9.png",
	};

    public static JSONArray webSetting;
    public static WebKeyMap webKeyMap;
	public static JSONArray guideCharNumArr;
	public static StageDesign guideDesign;
	public static int guideMaxLevel;
	public static String supportMail;
	
	public static int levelUpBonus;
	public static ArrayList<CharBalanceData> charBalanceList;
	/**
	 * Separate Korean, English and Vietnamese lists. setPaymentDesigns points paymentDesigns at
	 * one of these same list objects without copying it.
	 */
	public static ArrayList<PaymentDesign> payDesignListKR;
	public static ArrayList<PaymentDesign> payDesignListEN;
	public static ArrayList<PaymentDesign> payDesignListVN;

	public static ArrayList<ShopItemDesign> shopRubyDesignsKr;
	public static ArrayList<ShopItemDesign> shopRubyDesignsEn;
	public static ArrayList<ShopItemDesign> shopRubyDesignsVn;
	public static ArrayList<ShopItemDesign> shopGoldDesignsKr;
	public static ArrayList<ShopItemDesign> shopGoldDesignsEn;
	public static ArrayList<ShopItemDesign> shopGoldDesignsVn;
	public static ArrayList<ShopItemDesign> shopPackageDesignsKr;
	public static ArrayList<ShopItemDesign> shopPackageDesignsEn;
	public static ArrayList<ShopItemDesign> shopPackageDesignsVn;
	public static ArrayList<ShopItemDesign> shopLimitDesignsKr;
	public static ArrayList<ShopItemDesign> shopLimitDesignsEn;
	/**
	 * Filled by setWeapons, keyed by WeaponDesign.id.
	 */
	public static HashMap<String, WeaponDesign> weaponMap;
	public static ArrayList<Integer> charDisableList;
	public static ArrayList<Integer> gachaDisableList;
	/**
	 * One inner list per row of "gachaProb". setGachaProb unboxes every value as an Integer.
	 */
	public static ArrayList<ArrayList<Integer>> gachaProb;
	public static ArrayList<GachaData> gachaList;
	public static JSONArray keyMapArr;
	public static JSONArray keyBlockModels;
	public static ArrayList<QuestDesign> questDesigns;
	public static ArrayList<PaymentDesign> paymentDesigns;
	public static ArrayList<String> paymentStrList;
	public static long gachaFreeDelay;

	public static ArrayList<ChargeDesign> chargeDesigns;
	public static int STORY_REWARD_MAX = 10;
	public static int rewardGoldMan6;
	public static String questInitDay;
	public static String questInitStart;
	public static String questInitEnd;
	/**
	 * Starts at 9. setUpgradeMax replaces it with the length of "upgradeMaxArr", so it always
	 * equals upgradeMaxArr.length after that call.
	 */
	public static int UPGRADE_ITEM_MAX = 9;
	public static GrowthPackDesign growthPackDesign;
	public static String questInitData;
	public static ArrayList<StageDesign> stageDesigns;
	
	/**
	 * Keyed by EvolInfo.preNum, so each pre-evolution number maps to a single branch entry.
	 */
	public static HashMap<Integer, EvolInfo> branchEvolMap;

	public static int medalBonusMax;

	public static int itemTraceMinGradeIdx;

	public static int goldTowerStage;

	public static boolean bCheat;
	/**
	 * Sized and filled by setUpgradeMax. UPGRADE_ITEM_MAX holds its length.
	 */
	public static int upgradeMaxArr[];
	public static int levelUpBonus5;

	public static boolean checkNetworkState;

	public static String[] TIP;

	public static String bgwUrl;
	public static int MAP_NUM_PVP = 200;
	public static String versionName;
    public static String copyUrlGetHistoryMobile;
    public static String copyUrlGetHistoryTv;

    /**
     * Coordinate space of 1280 by 720. The virtual centre fields are computed from these starting
     * values when the class loads (640 and 360), so they would not follow a later change to
     * virtualWidth or virtualHeight.
     */
    public static float virtualWidth = 1280;
	public static float virtualHeight = 720;
	public static int maxMultiTouch = 5;

	public static boolean bShowPortalDes;

	public static String encodeKey2;
	public static String encodeKey3;
	public static int towerReduceApPer;
	public static long towerReduceApStageMax;
	public static long towerReduceApStageMin;

	public static float surfaceWidth;
	public static float surfaceHeight;

	public static float surfaceWidthHalf;
	public static float surfaceHeightHalf;

	/**
	 * Static initializers run in textual order, so virtualWidth and virtualHeight are already set
	 * when these lines run.
	 */
	public static float virtualCenterX = virtualWidth / 2;
	public static float virtualCenterY = virtualHeight / 2;

	public static float scaleX;
	public static float scaleY;

	public static double waveHarderRatio;
	public static boolean waveHarderFlag;

	public static String appLinkUri;

	public static int eventPvpScore;

	public static ArrayList<String> exceptionNames;
	public static int debuffAttackDisStageMax;
	public static int debuffAttackDisStageMin;
	public static int deBuffHealth;
	public static int deBuffHealthEnhanced;
	public static int deBuffMove;
	public static int deBuffMoveEnhanced;
	public static int deBufflimitEnhanced;

	public static ArrayList<String> exceptionNameContains;

	public static int adAutoCnt;
	public static String mailSecretKey;
	public static int stageRunCountMax;
	public static ArrayList<Integer> runCountStageList;
	public static ArrayList<OtherGameData> otherGameList;
	public static ArrayList<Long> cloudGardenBossApList;
	public static int subDungeonAddTicket;
	public static ArrayList<String> map14HelpPopDes;
	public static ArrayList<String> map15HelpPopDes;
	public static String adAppId;
	public static String adInterId;
	public static String adRewardId;
	public static String adInterOnFailedMsg;
	public static boolean adInterOnFailed;
	public static String adRewardOnFailedMsg;
	public static boolean adRewardOnFailed;
	public static boolean bInterStart;
	public static int adShowTotal;
	public static int adStartMax;
	public static String inviteAppLink;
	public static String invitePrefix;
	/**
	 * One [a, b] int pair per element of "inviteRuby", filled by setInviteRuby.
	 */
	public static int[][] inviteRuby;
	/**
	 * pInfoMap and pInfoList hold the same PlatformInfo objects. The map is keyed by dbName, so of
	 * two entries with the same dbName only the later one stays in the map, while both stay in the
	 * list.
	 */
	public static HashMap<String, PlatformInfo> pInfoMap;
	public static ArrayList<PlatformInfo> pInfoList;
	public static ArrayList<String> blockAppList;
	public static ArrayList<String> noBlockAppList;
	public static String copyUrlGetId;
	public static String copyUrlPutHistory;
	public static long checkDuplicationTime;
	public static boolean checkRootAll;
	public static String policyUrl;
	public static ArrayList<String> passPlatform;
	public static int autoDelayMs;
	public static boolean bBeatenSplashThroughTower;
	public static boolean bBeatenSplashTower;

	public static boolean bCheckMacro;

	public static int upgradeItemCost;
	public static int upgradeItemCostMax;

	public static String upgradeItemDefaultLevel;
	public static ArrayList<Integer> itemUpProbList;
	public static ArrayList<Integer> itemMainOptionProbList;
	public static HashMap<Integer, ItemDefine> itemMap;
	public static HashMap<String, ItemSubDefine> itemSubMap;
	public static ArrayList<Integer> itemInsureMax;
	public static String itemInsureMinGrade;
	public static ArrayList<Long> itemUpCostList;
	public static int mapEnterLevelPvp;
	public static int mapEnterLevelRanking;
	public static int mapEnterStageBoss;
	public static int mapEnterStageCloudGarden;
	public static int hardUpVal;
	public static int hardEnemyDelay;
	public static int bShowTowerReduceMap;
	public static int bShowDebuffADMap;
	public static int hardGoldMul;
	public static int goldManStopLimit;
	public static String BGM_COMMON = "Eldorado2.mp3";
	public static long initTimestamp;
	public static String networkPingUrl;
	public static long selectTouchDelay;
	public static HalfFrameInfo halfFrameInfo;
	public static int alphaRange;
	public static int stageNumMissile;
	public static boolean bEnableLoginTv;
	public static ArrayList<String> blockList;
	public static long keyDelay;
	public static float echo7AddY;
	public static float cowAddY;
	public static float ace8AddY;
	public static int chargeDelayMulKhan7;
	public static int chargeDelayMulJei6;
	public static int chargeDelayMulJei7;
	public static float chargeDelayMulKoo;
	public static boolean bLucyGingerOverHeal;
	public static int jeyHealPercent1;
	public static int jeyHealPercent2;
	public static ArrayList<String> noAttackGoldenManList;
	/**
	 * Starts at 0.5 and is replaced by "userExpMul" in setDefine.
	 */
	public static double userExpMul = 0.5;
	public static boolean showStory200Always;
	public static boolean showStory241Always;
	public static boolean showStory260Always;
	public static boolean showStory281Always;
	public static boolean showStory300Always;

	public static boolean bConsumeAll;
	public static boolean towerMissileOld;
	public static int autoResultDelayTime;

	public static int InAppTokenLimit;
	public static int MAP_NUM_CLOUD = 16;
	public static int MAP_NUM_RANKING = 100;
	public static int STAGE_MAX;
	public static long adAutoTime;
	/**
	 * Compile-time false, like the two draw-line flags above.
	 */
	public static final boolean bNullBeaten = false;
	public static ArrayList<Integer> blockKeys;
	public static int charFrameDelay = 3;
	public static KeyMap curKeyMap;
	public static ArrayList<StageDungeonDay> dungeonDefineList;
	public static double eventUpgradeMulti;
	public static int finishToastDelay;
	public static long monthPaymentLimit;
	/**
	 * Defaults of 20000 hold until setDefine reads "networkTimeout" and "requestTimeout".
	 */
	public static int networkTimeout = 20000;
	public static int noAttackGoldenManStageMax;
	public static int noAttackGoldenManStageMin;
	public static ArrayList<PackageDesign> packageDesignList;
	public static int passStage;
	public static long requestTimeout = 20000L;
	public static int scrollTouchValue = 30;
	public static int subDungeonMul;
	public static boolean subUpdate;
	public static int towerAwakeningMaxLevel;
	public static String userName;
	public static String versionCode;
	public static String webClientId;
	public static KeyRecInfo recInfo;

	/**
	 * Reads every key with the strict get* methods, so a missing key or a value of the wrong type
	 * throws JSONException. The single catch at the end prints the trace and returns normally,
	 * which leaves every field after the failing key at its previous or default value. Order
	 * matters inside the block: encryptVal comes before both offset-ruby setters, charDisableList
	 * before any later setChars call, and every locale branch needs `locale` already set.
	 */
	public static void setDefine(JSONObject object) {
		try {
			attendanceEventType = object.getString("attendanceEventType");
			encryptVal = object.getInt("encryptVal");
			// A new DeviceInfo is created on each call, replacing any earlier one.
			deviceInfo = new DeviceInfo();
			setServerChecking(object.getJSONObject("bServerChecking"));
			setBlockList(object.getJSONArray("blockList"));
			// Also sets DRAW_DELAY to the menu interval through setMenuFPS. With a menu FPS of 30
			// that is 1000 / 30 = 33.
			setFPS(object.getInt("TARGET_FPS_MENU"), object.getInt("TARGET_FPS_CHAR"));
			initGold = object.getLong("initGold");
			initRuby = object.getLong("initRuby");
			setInitRandChars(object.getJSONArray("initRandChars"));
			setMapNames(object);
			STAGE_LIMIT = object.getInt("STAGE_LIMIT");
			USER_LEVEL_MAX = object.getInt("USER_LEVEL_MAX");
			ATTENDANCE_MAX = object.getInt("ATTENDANCE_MAX");
			MAP_MAX = object.getInt("MAP_MAX");
			MAP_MAX_HARD = object.getInt("MAP_MAX_HARD");
			STAGE_MAX = object.getInt("STAGE_MAX");
			medalBonusMax = object.getInt("medalBonusMax");
			levelUpBonus5 = object.getInt("levelUpBonus5");
			levelUpBonus = object.getInt("levelUpBonus");
			setStartUp(object.getJSONArray("startUpArr"));
			setUpgradeMax(object.getJSONArray("upgradeMaxArr"));
			eventUpgradeMulti = object.getDouble("eventUpgradeMulti");
			InAppTokenLimit = object.getInt("InAppTokenLimit");
			// In test builds both disable lists are cleared inside their setters. Char 0 is still
			// added to charDisableList afterwards.
			setCharDisableList(object.getJSONArray("charDisableList"));
			setGachaDisableList(object.getJSONArray("gachaDisableList"));
			// Rebuilds CharManager.charEvolMap and charDefineList together from the same
			// "charDefine" array.
			setCharDefine(object.getJSONArray("charDefine"));
			setBranchEvol(object.getJSONArray("charBranchEvol"));
			setGachaList(object.getJSONArray("gachaList"));
			luckyEvent = new GachaDataLucky(object.getJSONObject("gachaLuckyEvent"));
			// The constructor may set its own title image; this line always replaces it with the
			// fixed file name.
			luckyEvent.titleImg = "cp_bt_titlebox4.png";
			setGachaProb(object.getJSONArray("gachaProb"));
			gachaFreeDelay = object.getLong("gachaFreeDelay");
			setChargeDesigns(object.getJSONArray("chargeDesigns"));
			// Builds all three regional lists, then points paymentDesigns at the one the current
			// locale selects.
			setPaymentDesigns(object.getJSONObject("paymentDesigns"));
			setPaymentStrList(object.getJSONArray("paymentStrList"));
			monthPaymentLimit = object.getLong("monthPaymentLimit");
			eventPaymentFirst = new PaymentDesign(object.getJSONObject("eventPaymentFirst"));
			eventPaymentRe = new PaymentDesign(object.getJSONObject("eventPaymentRe"));
			setQuestInitTime(object.getJSONObject("questInitTime"));
			questInitData = object.getString("questInitData");
			// Must come after encryptVal is read, because the setter stores the value offset by
			// encryptVal.
			setNameChangeRuby(object.getInt("nameChangeRuby"));
			// Korean locales read the unsuffixed key and every other locale reads the "_en" key.
			// The same pattern repeats below for notices, descriptions and URLs.
			if (isKR()) {
				pvpInitNotice = object.getString("pvpInitNotice");
			} else {
				pvpInitNotice = object.getString("pvpInitNotice_en");
			}
			pvpCost = object.getLong("pvpCost");
			pvpDailyCnt = object.getInt("pvpDailyCnt");
			eventPvpScore = object.getInt("eventPvpScore");
			setTip(object);
			bgwUrl = object.getString("bgwUrl");
			stageNumMissile = object.getInt("stageNumMissile");
			alphaRange = object.getInt("alphaRange");
			goldManStopLimit = object.getInt("goldManStopLimit");
			halfFrameInfo = new HalfFrameInfo(object.getJSONObject("halfFrameInfo"));
			bLucyGingerOverHeal = object.getBoolean("bLucyGingerOverHeal");
			bgwPackageName = object.getString("bgwPackageName");
			// Compares entries against Define.versionName, so versionName must already be set for
			// a listed version to enable cheats.
			checkCheatVersion(object.getJSONArray("cheatVersion"));
			networkTimeout = object.getInt("networkTimeout");
			checkNetworkState = object.getBoolean("checkNetworkState");
			requestTimeout = object.getLong("requestTimeout");
			networkPingUrl = object.getString("networkPingUrl");
			keyMapArr = object.getJSONArray("keyMap");
			keyBlockModels = object.getJSONArray("keyBlockModels");
			waveHarderFlag = object.getBoolean("waveHarderFlag");
			waveHarderRatio = object.getDouble("waveHarderRatio");
			pauseExitAll = object.getBoolean("pauseExitAll");
			setPauseExitModels(object.getJSONArray("pauseExitModels"));
			setExitPauseExceptionMenuList(object.getJSONArray("exitPauseExceptionMenuList"));
			appLinkUri = object.getString("appLinkUri");
			nameMaxLength = object.getInt("nameMaxLength");
			keyDelay = object.getLong("keyDelay");
			// These offsets are read with getInt and widened to float, so fractional values in the
			// config are not kept.
			echo7AddY = object.getInt("echo7AddY");
			cowAddY = object.getInt("cowAddY");
			ace8AddY = object.getInt("ace8AddY");
			chargeDelayMulKhan7 = object.getInt("chargeDelayMulKhan7");
			chargeDelayMulJei6 = object.getInt("chargeDelayMulJei6");
			chargeDelayMulJei7 = object.getInt("chargeDelayMulJei7");
			chargeDelayMulKoo = (float) object.getDouble("chargeDelayMulKoo");
			jeyHealPercent1 = object.getInt("jeyHealPercent1");
			jeyHealPercent2 = object.getInt("jeyHealPercent2");
			setNoAttackGoldenMan(object.getJSONArray("noAttackGoldenMan"));
			noAttackGoldenManStageMin = object.getInt("noAttackGoldenManStageMin");
			noAttackGoldenManStageMax = object.getInt("noAttackGoldenManStageMax");
			passDesign = new PaymentDesign(object.getJSONObject("passDesign"));
			autoDesign = new PaymentDesign(object.getJSONObject("autoDesign"));
			passPriceKr = object.getString("passPriceKr");
			passPriceEn = object.getString("passPriceEn");
			passPriceVn = object.getString("passPriceVn");
			passStage = object.getInt("passStage");
			touchMacroTime = object.getLong("touchMacroTime");
			webClientId = object.getString("webClientId");
			adAppId = object.getString("adAppId");
			adRewardId = object.getString("adRewardId");
			adRewardOnFailed = object.getBoolean("adRewardOnFailed");
			adRewardOnFailedMsg = object.getString("adRewardOnFailedMsg");
			adInterId = object.getString("adInterId");
			adInterOnFailed = object.getBoolean("adInterOnFailed");
			adInterOnFailedMsg = object.getString("adInterOnFailedMsg");
			bInterStart = object.getBoolean("bInterStart");
			adAutoCnt = object.getInt("adAutoCnt");
			// adAutoTime is a long but is read with getInt here.
			adAutoTime = object.getInt("adAutoTime");
			adShowTotal = object.getInt("adShowTotal");
			adStartMax = object.getInt("adStartMax");
			updateNoteKR = object.getString("updateNoteKR");
			updateNoteEN = object.getString("updateNoteEN");
			nodeLogin = object.getString("nodeLogin");
			bLoginWithFire = object.getBoolean("bLoginWithFire");
			bPayFailReward = object.getBoolean("bPayFailReward");
			inviteAppLink = object.getString("inviteAppLink");
			invitePrefix = object.getString("invitePrefix");
			setInviteRuby(object.getJSONArray("inviteRuby"));
			userExpMul = object.getDouble("userExpMul");
			checkFieldYourMax = object.getBoolean("checkFieldYourMax");
			checkHackEvol = object.getBoolean("checkHackEvol");
			setBlockAppList(object.getJSONArray("blockAppList"));
			setNoBlockAppList(object.getJSONArray("noBlockAppList"));
			setUrlListEl(object.getJSONArray("urlList"));
			copyUrlGetId = object.getString("copyUrlGetId");
			// setUrlListEl, just above, catches errors entry by entry, so a malformed "urlList"
			// element is skipped instead of aborting the rest of setDefine.
			copyUrlPutHistory = object.getString("copyUrlPutHistory");
			copyUrlGetHistoryMobile = object.getString("copyUrlGetHistoryMobile");
			copyUrlGetHistoryTv = object.getString("copyUrlGetHistoryTv");
			autoDelayMs = object.getInt("autoDelayMs");
			bAutoRanking = object.getBoolean("bAutoRanking");
			goldTowerStage = object.getInt("goldTowerStage");
			bRewardGoldTower = object.getBoolean("bRewardGoldTower");
			rewardGoldMan6 = object.getInt("rewardGoldMan6");
			showStory200Always = object.getBoolean("showStory200Always");
			showStory241Always = object.getBoolean("showStory241Always");
			showStory260Always = object.getBoolean("showStory260Always");
			showStory281Always = object.getBoolean("showStory281Always");
			showStory300Always = object.getBoolean("showStory300Always");
			mapEnterLevelPvp = object.getInt("mapEnterLevelPvp");
			mapEnterLevelRanking = object.getInt("mapEnterLevelRanking");
			mapEnterStageBoss = object.getInt("mapEnterStageBoss");
			mapEnterStageCloudGarden = object.getInt("mapEnterStageCloudGarden");
			hardUpVal = object.getInt("hardUpVal");
			hardEnemyDelay = object.getInt("hardEnemyDelay");
			hardGoldMul = object.getInt("hardGoldMul");
			bShowPortalDes = object.getBoolean("bShowPortalDes");
			setHardStoneProb(object.getJSONArray("hardStoneProb"));
			hardStoneDes01 = object.getString("hardStoneDes01");
			if (isKR()) {
				hardStoneDes02 = object.getString("hardStoneDes02");
			} else {
				hardStoneDes02 = object.getString("hardStoneDes02En");
			}
			hardShowAd = object.getBoolean("hardShowAd");
			upgradeItemDefaultLevel = object.getString("upgradeItemDefaultLevel");
			upgradeItemCost = object.getInt("upgradeItemCost");
			upgradeItemCostMax = object.getInt("upgradeItemCostMax");
			setItemUpCost(object.getJSONArray("itemUpCost"));
			setItemUpProb(object.getJSONArray("itemUpProb"));
			setItemInsureMax(object.getJSONArray("itemInsureMax"));
			itemInsureMinGrade = object.getString("itemInsureMinGrade");
			setItemOptionProb(object.getJSONArray("itemOptionProb"));
			copyEnable = object.getBoolean("copyEnable");
			bConsumeAll = object.getBoolean("bConsumeAll");
			setPassPlatform(object.getJSONArray("passPlatform"));
			checkDuplicationTime = object.getLong("checkDuplicationTime");
			bCheckDuplication = object.getBoolean("bCheckDuplication");
			bCheckDupUserUpdate = object.getBoolean("bCheckDupUserUpdate");
			bEnableLoginTv = object.getBoolean("bEnableLoginTv");
			NOTICE_MAX = object.getInt("NOTICE_MAX");
			autoResultDelayTime = object.getInt("autoResultDelayTime");
			bBeatenSplashThroughTower = object.getBoolean("bBeatenSplashThroughTower");
			bBeatenSplashTower = object.getBoolean("bBeatenSplashTower");
			// Must run before setChars, whose setCharBalance step applies the multipliers in
			// charBalanceList.
			setTrollNumList(object.getJSONArray("trollNumList"));
			setCharBalanceList(object.getJSONArray("charBalanceList"));
			tvServerDes = object.getString("tvServerDes");
			towerReduceApStageMin = object.getInt("towerReduceApStageMin");
			towerReduceApStageMax = object.getInt("towerReduceApStageMax");
			towerReduceApPer = object.getInt("towerReduceApPer");
			if (isKR()) {
				termsUrl = object.getString("termsUrlKr");
			} else {
				termsUrl = object.getString("termsUrlEn");
			}
			// Test builds (versionName containing "test") always get touch input, whatever the
			// config says.
			bTouchEnable = object.getBoolean("bTouchEnable");
			if (isTest()) {
				bTouchEnable = true;
			}
			if (isKR()) {
				policyUrl = object.getString("policyUrlKr");
			} else {
				policyUrl = object.getString("policyUrlEn");
			}
			// Uses encryptVal, which is already set by this point. The stored value is the ruby
			// plus the offset.
			setDungeonTicketRuby(object.getLong("dungeonTicketRuby"));
			towerMissileOld = object.getBoolean("towerMissileOld");
			itemTraceMinGradeIdx = object.getInt("itemTraceMinGradeIdx");
			bDungeonOpen = object.getBoolean("bDungeonOpen");
			beatenBackLen = object.getInt("beatenBackLen");
			mailSecretKey = object.getString("mailSecretKey");
			bEncodeErrorLog = object.getBoolean("bEncodeErrorLog");
			// The ternary picks the Korean or English key in a single lookup, the same choice the
			// if/else blocks make elsewhere.
			wallDes = object.getString(isKR() ? "wallDesKr" : "wallDesEn");
			tower160Des = object.getString(isKR() ? "tower160DesKr" : "tower160DesEn");
			checkClearStageNum = object.getInt("checkClearStageNum");
			if (isKR()) {
				probInfoUrl = object.getString("probInfoUrl");
			} else {
				probInfoUrl = object.getString("probInfoUrlEn");
			}
			checkSameChar = object.getBoolean("checkSameChar");
			selectTouchDelay = object.getLong("selectTouchDelay");
			enableCheckRoot2 = object.getBoolean("enableCheckRoot2");
			setWebKeyMap(object.getJSONObject("webKeyMap"));
			setWebSetting(object.getJSONArray("webSetting"));
			guideCharNumArr = object.getJSONArray("guideCharNumArr");
			supportMail = object.getString("supportMail");
			soundDelayMs = object.getLong("soundDelayMs");
			bShowTowerReduceMap = object.getInt("bShowTowerReduceMap");
			bShowDebuffADMap = object.getInt("bShowDebuffADMap");
			guideMaxLevel = object.getInt("guideMaxLevel");
			enableSubCheckToken = object.getBoolean("enableSubCheckToken");
			subQuestMul = object.getInt("subQuestMul");
			subPvpRewardWhyKr = object.getString("subPvpRewardWhyKr");
			subPvpRewardWhyEn = object.getString("subPvpRewardWhyEn");
			subPvpRewardWhyKrAfter = object.getString("subPvpRewardWhyKrAfter");
			subPvpRewardWhyEnAfter = object.getString("subPvpRewardWhyEnAfter");
			// Korean locales read "bCheckMacroKr" and every other locale reads "bCheckMacro", so
			// macro checking can be switched per region.
			if (isKR()) {
				bCheckMacro = object.getBoolean("bCheckMacroKr");
			} else {
				bCheckMacro = object.getBoolean("bCheckMacro");
			}
			setOtherGameList(object.getJSONArray("otherGameList"));
			enableComparePreSub = object.getBoolean("enableComparePreSub");
			subDungeonAddTicket = object.getInt("subDungeonAddTicket");
			checkRootAll = object.getBoolean("checkRootAll");
			debuffAttackDisStageMin = object.getInt("debuffAttackDisStageMin");
			debuffAttackDisStageMax = object.getInt("debuffAttackDisStageMax");
			stageRunCountMax = object.getInt("stageRunCountMax");
			setRunCountStage(object.getJSONArray("runCountStageList"));
			deBuffHealth = object.getInt("deBuffHealth");
			deBuffHealthEnhanced = object.getInt("deBuffHealthEnhanced");
			deBuffMove = object.getInt("deBuffMove");
			deBuffMoveEnhanced = object.getInt("deBuffMoveEnhanced");
			deBufflimitEnhanced = object.getInt("deBufflimitEnhanced");
			bossOpen = object.getBoolean("bossOpen");
			cloudGardenOpen = object.getBoolean("cloudGardenOpen");
			canHasMaxAP = object.getDouble("canHasMaxAP");
			canHasMaxHP = object.getDouble("canHasMaxHP");
			finishToastDelay = object.getInt("finishToastDelay");
			checkApHpHacking = object.getBoolean("checkApHpHacking");
			bossCost = object.getLong("bossCost");
			bossDailyCnt = object.getInt("bossDailyCnt");
			if (isKR()) {
				bossInitNotice = object.getString("bossInitNotice");
			} else {
				bossInitNotice = object.getString("bossInitNotice_en");
			}
			bossAttackIncrease = object.getInt("bossAttackIncrease");
			cloudGardenFreeEntry = object.getInt("cloudGardenFreeEntry");
			cloudGardenRubyCost = object.getInt("cloudGardenRubyCost");
			cloudGardenBossApIncreaseSec = object.getInt("cloudGardenBossApIncreaseSec");
			setCloudGardenBossAp(object.getJSONArray("cloudGardenBossApList"));
			cloudGardenApIncreasePercent = object.getInt("cloudGardenApIncreasePercent");
			cloudGardenApDecreasePercent = object.getInt("cloudGardenApDecreasePercent");
			cloudGardenCNMUrl = object.getString("cloudGardenCNMUrl");
			star7EvolCost = object.getInt("star7EvolCost");
			setEnable8starEvol(object.getJSONArray("enable8starEvol"));
			charUpgradeCost1 = object.getInt("charUpgradeCost1");
			charUpgradeCost2 = object.getInt("charUpgradeCost2");
			// Values are read as strings and parsed with Integer.valueOf. A non-numeric entry
			// throws NumberFormatException, which this method's catch does not handle, so the
			// exception leaves setDefine.
			setCharUpgradeCostMultiList(object.getJSONArray("charUpgradeCostMulti"));
			encodeKey1 = object.getString("encodeKey1");
			encodeKey2 = object.getString("encodeKey2");
			encodeKey3 = object.getString("encodeKey3");
			rankingContinueScorePercent = object.getInt("rankingContinueScorePercent");
			rankingContinueCost = object.getInt("rankingContinueCost");
			hasRubyEncode = object.getBoolean("hasRubyEncode");
			hasBpEncode = object.getBoolean("hasBpEncode");
			hasUpdateUserEncode = object.getBoolean("hasUpdateUserEncode");
			towerEasterEggStage = object.getInt("towerEasterEggStage");
			towerEasterEgg = object.getBoolean("towerEasterEgg");
			setMap14HelpPopDes(object.getJSONArray(isKR() ? "map14HelpPopDesKr" : "map14HelpPopDesEn"));
			towerAwakeningCost = object.getInt("towerAwakeningCost");
			towerAwakeningMaxLevel = object.getInt("towerAwakeningMaxLevel");
			setTowerAwakeningHp(object.getJSONArray("towerAwakeningHp"));
			subDungeonMul = object.getInt("subDungeonMul");
			subUpdate = object.getBoolean("subUpdate");
			stageChaosCharHave = object.getInt("stageChaosCharHave");
			stage300CharHave = object.getInt("stage300CharHave");
			canTryStageLimit = object.getInt("canTryStageLimit");
			setMap15HelpPopDes(object.getJSONArray(isKR() ? "map15HelpPopDesKr" : "map15HelpPopDesEn"));
			dragonTempleCloud = object.getInt("dragonTempleCloud");
			// Replaces the default "Eldorado2.mp3" with the server's "bgm_common" value.
			BGM_COMMON = object.getString("bgm_common");
			// The only optional key: optJSONObject returns null when it is missing, so recInfo
			// keeps its previous value (null on the first run) instead of stopping the whole load.
			if (object.optJSONObject("recInfo") != null) recInfo = new KeyRecInfo(object.getJSONObject("recInfo"));
		} catch (JSONException e) {
			// Prints the trace and returns normally, so callers get no signal that the config is
			// only partly applied.
			e.printStackTrace();
		}
	}

	public static boolean bStoryPackage;

	public static void setStoryPackage(boolean b) {
		bStoryPackage = b;
	}

	public static boolean bGrowthPackage;

	/**
	 * Reads Define.growthPackDesign.maxLevel, so growthPackDesign must be set first or this throws
	 * NullPointerException. With maxLevel 30, level 30 stores b and level 31 forces false.
	 */
	public static void setGrowthPackage(boolean b, int level) {
		// 최대 레벨 이하만 가능하도록
		if (level <= Define.growthPackDesign.maxLevel) {
			bGrowthPackage = b;
		} else {
			bGrowthPackage = false;
		}
	}

	/**
	 * Builds a new list on each call, keeping duplicates and order. An empty array gives an empty
	 * list.
	 */
	public static void setPauseExitModels(JSONArray modelArr) throws JSONException {
		pauseExitModels = new ArrayList<String>();
		for (int i = 0; i < modelArr.length(); i++) {
			String model = modelArr.getString(i);
			pauseExitModels.add(model);
		}
	}

	// 실제 값은 encryptVal 만큼 어긋나게 보관하고, 비교용 원본과 다르면 변조로 판단
	public static void setNameChangeRuby(int ruby) {
		// With encryptVal 7 and ruby 50 the stored value is 43 and the plain copy is 50. The
		// getter adds 7 back to get 50 and compares it with the copy.
		nameChangeRuby = ruby - encryptVal;
		nameChangeRubyFake = ruby;
	}

	/**
	 * Rebuilds the price by adding encryptVal back and compares it with the plain copy. If either
	 * field changed alone, or encryptVal changed after setNameChangeRuby ran, the values differ.
	 * The mismatch is then reported through serverController.updateHackingUser, the controller is
	 * finished (also when the report throws NetworkError), and the process is killed.
	 */
	public static long getNameChangeRuby(MainController con) {
		long ruby = nameChangeRuby + encryptVal;
		if (ruby != nameChangeRubyFake) {
			try {
				con.serverController.updateHackingUser("\uc774\ub984 \ubcc0\uacbd \ub8e8\ube44 \ud574\ud0b9 res"
						+ ruby + " != valueFake" + nameChangeRubyFake);
				con.finish();
			} catch (NetworkError e) {
				con.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			// Runs only if the process is still alive after killProcess, so a mismatch never
			// returns the altered value.
			ruby = 0L;
		}
		return ruby;
	}

	public static void setWebSetting(JSONArray webSetting) {
		Define.webSetting = webSetting;
	}

	public static void setWebKeyMap(JSONObject obj) throws JSONException {
		webKeyMap = new WebKeyMap(obj);
	}

	public static void setDungeonTicketRuby(long ruby) {
		// The offset goes the opposite way from setNameChangeRuby: with encryptVal 7 and ruby 3
		// the stored value is 10, and getDungeonTicketRuby subtracts 7 to get 3.
		dungeonTicketRuby = encryptVal + ruby;
		dungeonTicketRubyFake = ruby;
	}

	/**
	 * Same check as getNameChangeRuby, but it subtracts the offset, and after killProcess it
	 * returns the computed value without resetting it.
	 */
	public static long getDungeonTicketRuby(MainController con) {
		long ruby = dungeonTicketRuby - encryptVal;
		if (ruby != dungeonTicketRubyFake) {
			try {
				con.serverController.updateHackingUser("\ud2f0\ucf13\ub2f9 \ub8e8\ube44 \ud574\ud0b9" + ruby
						+ " != dungeonTicketRubyFake" + dungeonTicketRubyFake);
				con.finish();
			} catch (NetworkError e) {
				con.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return ruby;
	}

	/**
	 * Each entry becomes one CharBalanceData. The list is applied later, in place, by
	 * setCharBalance during setChars.
	 */
	public static void setCharBalanceList(JSONArray balanceArr) throws JSONException {
		charBalanceList = new ArrayList<CharBalanceData>();
		for (int i = 0; i < balanceArr.length(); i++) {
			charBalanceList.add(new CharBalanceData(balanceArr.getJSONObject(i)));
		}
	}

	public static void setTrollNumList(JSONArray numArr) throws JSONException {
		trollNumList = new ArrayList<String>();
		for (int i = 0; i < numArr.length(); i++) {
			trollNumList.add(numArr.getString(i));
		}
	}

	/**
	 * Kept as strings in config order. Matching against them happens outside this class.
	 */
	public static void setPassPlatform(JSONArray platformArr) throws JSONException {
		passPlatform = new ArrayList<String>();
		for (int i = 0; i < platformArr.length(); i++) {
			passPlatform.add(platformArr.getString(i));
		}
	}

	/**
	 * Any of the seven listed menu types always returns false, whatever keepMenuImg holds. Any
	 * other menu, and null (instanceof is false for null), returns keepMenuImg.
	 */
	public static boolean isKeepMenuImg(Menu curMenuParm) {
		// field, attend, synopsis, story100, story200, story241, story260
		if (curMenuParm instanceof FieldMenu) return false;
		if (curMenuParm instanceof AttendMenu) return false;
		if (curMenuParm instanceof SynopsisMenu) return false;
		if (curMenuParm instanceof Story100) return false;
		if (curMenuParm instanceof Story200) return false;
		if (curMenuParm instanceof Story241) return false;
		if (curMenuParm instanceof Story260) return false;

		return keepMenuImg;
	}

	/**
	 * The four item tables below all follow the same pattern: a new list filled in array order,
	 * with getInt or getLong throwing JSONException when an element is not numeric.
	 */
	public static void setItemInsureMax(JSONArray insureArr) throws JSONException {
		itemInsureMax = new ArrayList<Integer>();
		for (int i = 0; i < insureArr.length(); i++) {
			itemInsureMax.add(insureArr.getInt(i));
		}
	}

	public static void setItemUpProb(JSONArray probArr) throws JSONException {
		itemUpProbList = new ArrayList<Integer>();
		for (int i = 0; i < probArr.length(); i++) {
			itemUpProbList.add(probArr.getInt(i));
		}
	}

	public static void setItemOptionProb(JSONArray probArr) throws JSONException {
		itemMainOptionProbList = new ArrayList<Integer>();
		for (int i = 0; i < probArr.length(); i++) {
			itemMainOptionProbList.add(probArr.getInt(i));
		}
	}

	public static void setItemUpCost(JSONArray costArr) throws JSONException {
		itemUpCostList = new ArrayList<Long>();
		for (int i = 0; i < costArr.length(); i++) {
			itemUpCostList.add(costArr.getLong(i));
		}
	}

	/**
	 * Treats the stored value as a percentage: the draw from UtilFunc.getRandom(1, 100) succeeds
	 * when it is at most prob. If that draw covers 1 to 100 inclusive, a prob of 30 succeeds on 30
	 * of the 100 values, 0 never succeeds and 100 always does. An idx outside hardStoneProb throws
	 * IndexOutOfBoundsException.
	 */
	public static boolean getRandStone(int idx) {
		int prob = hardStoneProb.get(idx);
		return UtilFunc.getRandom(1, 100) <= prob;
	}

	/**
	 * Filled from "hardStoneProb". getRandStone reads it by index.
	 */
	public static void setHardStoneProb(JSONArray probArr) throws JSONException {
		hardStoneProb = new ArrayList<Integer>();
		for (int i = 0; i < probArr.length(); i++) {
			hardStoneProb.add(probArr.getInt(i));
		}
	}

	public static void setNoAttackGoldenMan(JSONArray nameArr) throws JSONException {
		noAttackGoldenManList = new ArrayList<String>();
		for (int i = 0; i < nameArr.length(); i++) {
			noAttackGoldenManList.add(nameArr.getString(i));
		}
	}

	/**
	 * nodeLogin, soundDelayMs and bLoginWithFire are set by setDefine, like the fields declared at
	 * the top.
	 */
	public static String nodeLogin;
	public static long soundDelayMs;
	public static boolean bLoginWithFire;

	/**
	 * Must be set before setDefine or any locale-dependent setter runs; every isXX check calls
	 * methods on it and throws NullPointerException while it is null.
	 */
	public static Locale locale;

	/**
	 * Matches on language or country, so an English-language locale in Korea counts as Korean.
	 * Callers test isKR first, so ko_VN also resolves to Korean.
	 */
	public static boolean isKR() {
		return locale.getLanguage().equals("ko") || locale.getCountry().equals("KR");
	}

	public static boolean isVN() {
		return locale.getLanguage().equals("vi") || locale.getCountry().equals("VN");
	}

	public static boolean isRU() {
		return locale.getLanguage().equals("ru") || locale.getCountry().equals("RU");
	}

	public static boolean isES() {
		return locale.getLanguage().equals("es") || locale.getCountry().equals("ES");
	}

	/**
	 * Unlike the other checks this one looks only at the language, so a locale with country "US"
	 * but another language returns false.
	 */
	public static boolean isEN() {
		return locale.getLanguage().equals("en");
	}

	/**
	 * Language only: "ko" or "en" returns true whatever the country, so a Korean-country locale
	 * with another language returns false here while isKR returns true.
	 */
	public static boolean isKRorEN() {
		return locale.getLanguage().equals("en") || locale.getLanguage().equals("ko");
	}

	public static int charUpgradeCost1;
	public static int charUpgradeCost2;

	public static ArrayList<Long> towerAwakeningHp;
	public static int towerAwakeningCost;

	/**
	 * Case-sensitive substring match, so "1.0test" and "test-2" count, "1.0TEST" does not, and a
	 * null versionName returns false.
	 */
	public static boolean isTest() {
		if (versionName == null) return false;
		return versionName.contains("test");
	}

	public static boolean isCheat() {
		return bCheat;
	}

	public static boolean isBossOpen() {
		return bossOpen;
	}

	/**
	 * True for grade 8 and above. Grade 7 itself returns false.
	 */
	public static boolean is7StarUp(int grade)
	{
		return grade > 7;
	}

	/**
	 * True only for the exact number 95.
	 */
	public static boolean isBlueDragon(int num)
	{
		return num == 95;
	}

	/**
	 * Applies every CharEvent's multipliers in place to the loaded character designs. It needs
	 * eventCharList set, and every listed char number must be present in charDesigns; a disabled
	 * character is missing from the map, which makes des null and throws NullPointerException.
	 * Attack speed is divided rather than multiplied and each result is truncated to int: a speed
	 * of 200 with a factor of 2 becomes 100, and a move speed of 15 with a factor of 1.5 becomes
	 * 22. Because the change compounds, it runs once per setChars call, right after the designs
	 * are freshly built.
	 */
	public static void upgradeChar() {
		for (int i = 0; i < eventCharList.size(); i++) {
			CharEvent ce = eventCharList.get(i);
			for (int j = 0; j < ce.charNums.size(); j++) {
				int charNum = ce.charNums.get(j);
				CharDesign des = charDesigns.get(charNum);
				des.apStart *= ce.ap;
				des.apEnd *= ce.ap;
		
				// Designs for which CharManager.isCow is true keep their original attack length;
				// every other stat is still scaled.
				if (!CharManager.isCow(des.filename)) {
					des.setAttackLen((int) (des.getAttackLen() * ce.attackDistance));
				}
				des.setAttackSpeed((int) (des.getAttackSpeed() / ce.attackSpeed));
				des.setMoveSpeed((int) (des.getMoveSpeed() * ce.moveSpeed));
				des.hpStart *= ce.hp;
				des.hpEnd *= ce.hp;
				// needTime is overwritten with the event value, not scaled.
				des.needTime = ce.needTime;
			}
		}
		
	}
	public static ArrayList<CharEvent> eventCharList;
	public static ArrayList<String> enable8starEvolList;

	public static String encodeKey1;

	public static int SELECT_CHAR_MAX = 5;
	public static ArrayList<Integer> charUpgradeCostMultiList;

	public static int towerEasterEggStage;

	public static boolean towerEasterEgg;

	/**
	 * Starts from a default KeyMap and replaces it with the first keyMapArr entry whose "models"
	 * list contains modelName exactly. It returns at that first match, so later entries for the
	 * same model are ignored. It needs keyMapArr from setDefine; a null modelName matches nothing
	 * and keeps the default.
	 */
	public static void setKeyMap() throws JSONException {
		curKeyMap = new KeyMap();
		for (int i = 0; i < keyMapArr.length(); i++) {
			JSONObject obj = keyMapArr.getJSONObject(i);
			final JSONArray models = obj.getJSONArray("models");
			for (int j = 0; j < models.length(); j++) {
				String modelName2 = models.getString(j);
				if (modelName != null && modelName.equals(modelName2))
				{
					curKeyMap = new KeyMap(obj);
					return;
				}
			}
		}
	}

	@SuppressWarnings("nls")
	public static void checkCheatVersion(JSONArray versionNameList) throws JSONException {
		boolean check = false;
		for (int i = 0;i < versionNameList.length(); i++) {
			String versionName = versionNameList.getString(i);
			if (versionName.equals(Define.versionName)) {
				check = true;
				break;
			}
		}
		bCheat = check;
		if (Define.isTest()) {
			bCheat = true;
		}
	}

	/**
	 * In a test build the server's list is cleared so every character loads, but 0 is appended
	 * after the clear, so character 0 is always filtered out by setChars. If the config already
	 * lists 0, it appears twice, which does not affect contains checks.
	 */
	public static void setCharDisableList(JSONArray disableList) throws JSONException {
		charDisableList = new ArrayList<Integer>();
		for (int i = 0; i < disableList.length(); i++) {
			int charNum = disableList.getInt(i);
			charDisableList.add(charNum);
		}
		if (isTest()) {
			charDisableList.clear();
		}
		charDisableList.add(0);
	}

	/**
	 * Same pattern as setCharDisableList, except that no fixed number is appended, so in a test
	 * build the list ends up empty.
	 */
	public static void setGachaDisableList(JSONArray disableList) throws JSONException {
		gachaDisableList = new ArrayList<Integer>();
		for (int i = 0; i < disableList.length(); i++) {
			int gachaNum = disableList.getInt(i);
			gachaDisableList.add(gachaNum);
		}
		if (isTest()) {
			gachaDisableList.clear();
		}
	}

	/**
	 * A later entry with the same preNum replaces an earlier one.
	 */
	public static void setBranchEvol(JSONArray branchEvolArr) throws JSONException {
		branchEvolMap = new HashMap<Integer, EvolInfo>();
		for (int i = 0; i < branchEvolArr.length(); i++) {
			EvolInfo ei = new EvolInfo(branchEvolArr.getJSONObject(i));
			branchEvolMap.put(ei.preNum, ei);
		}
	}

	/**
	 * Checks locales in the order Korean, Vietnamese, Russian, Spanish and uses English otherwise,
	 * so a locale that matches two checks gets the earlier one. The chosen key must be present or
	 * JSONException leaves the method before TIP is touched.
	 */
	public static void setTip(JSONObject json) throws JSONException {
		JSONArray tipArr;
		if (isKR()) {
			tipArr = json.getJSONArray("TIP_KR");
		} else if (isVN()) {
			tipArr = json.getJSONArray("TIP_VN");
		} else if (isRU()) {
			tipArr = json.getJSONArray("TIP_RU");
		} else if (isES()) {
			tipArr = json.getJSONArray("TIP_ES");
		} else {
			tipArr = json.getJSONArray("TIP_EN");
		}
		// TIP is replaced by a new array before the loop, so if an element fails, the remaining
		// slots stay null. A non-string element throws ClassCastException, which this catch does
		// not handle.
		TIP = new String[tipArr.length()];
		try {
			for (int i = 0; i < tipArr.length(); i++) {
				TIP[i] = (String) tipArr.get(i);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sub-option definitions are keyed by type, and a duplicate type keeps the later entry. Errors
	 * in that first loop propagate to the caller. The item loop has its own catch, so a bad item
	 * stops the loop, leaving the items before it in itemMap, and the method then returns
	 * normally.
	 */
	public static void setItem(JSONObject obj, MainController con) throws JSONException {
		itemSubMap = new HashMap<String, ItemSubDefine>();
		JSONArray arr = obj.getJSONArray("optionSub");
		for (int i = 0; i < arr.length(); i++) {
			JSONObject adata = arr.getJSONObject(i);
			ItemSubDefine def = new ItemSubDefine(adata);
			itemSubMap.put(def.type, def);
		}

		itemMap = new HashMap<Integer, ItemDefine>();
		JSONArray items = obj.getJSONArray("list");
		try {
			for (int i = 0; i < items.length(); i++) {
				JSONObject adata = items.getJSONObject(i);
				ItemDefine def = new ItemDefine(adata, con);
				itemMap.put(def.num, def);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public static ArrayList<WeekReward> attendWeekList;

	/**
	 * Reads the array in pairs: the element at an even index holds titles and the next element
	 * holds data. Four elements give two WeekRewards. With an odd length, the last arr.get(i + 1)
	 * throws JSONException, which is caught, so the rewards built before it remain.
	 */
	public static void setAttendance(JSONArray arr) {
		attendWeekList = new ArrayList<WeekReward>();
		try {
			for (int i = 0; i < arr.length(); i+=2) {
				// Each element of the pair must itself be a JSON array, or the cast throws
				// ClassCastException, which is not caught here.
				JSONArray titles = (JSONArray) arr.get(i);
				JSONArray data = (JSONArray) arr.get(i + 1);
				WeekReward wr = new WeekReward(titles, data);
				attendWeekList.add(wr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The try sits inside the loop, so a JSONException on one element is printed and the loop goes
	 * on to the next one. setExceptionName below does the same.
	 */
	public static void setExceptionNameContains(JSONArray arr) {
		exceptionNameContains = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			try {
				exceptionNameContains.add((String) arr.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	public static void setExceptionName(JSONArray arr) {
		exceptionNames = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++) {
			try {
				exceptionNames.add((String) arr.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * All three values are kept as raw strings. Parsing them into times is left to whoever reads
	 * them.
	 */
	public static void setQuestInitTime(JSONObject object) throws JSONException {
		questInitStart = object.getString("start");
		questInitEnd = object.getString("end");
		questInitDay = object.getString("day");
	}
	public static void setQuestDesigns(JSONArray array) throws JSONException {
		questDesigns = new ArrayList<QuestDesign>();
		for (int i = 0; i < array.length(); i++) {
			QuestDesign qd = new QuestDesign(array.getJSONObject(i));
			questDesigns.add(qd);
		}
	}
	public static void setChargeDesigns(JSONArray array) throws JSONException {
		chargeDesigns = new ArrayList<ChargeDesign>();
		for (int i = 0; i < array.length(); i++) {
			ChargeDesign qd = new ChargeDesign(array.getJSONObject(i));
			chargeDesigns.add(qd);
		}
	}
	public static void setPaymentStrList(JSONArray array) throws JSONException {
		paymentStrList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			String target = array.getString(i);
			paymentStrList.add(target);
		}
	}

	/**
	 * A null argument returns at once and leaves all regional lists and paymentDesigns as they
	 * were. Each regional key must exist; a missing "en" or "vn" throws after the earlier lists
	 * are already replaced.
	 */
	public static void setPaymentDesigns(JSONObject object) throws JSONException {
		if (object == null) return;
		JSONArray array;
		
		array = object.getJSONArray("kr");
		payDesignListKR = new ArrayList<PaymentDesign>();
		for (int i = 0; i < array.length(); i++) {
			final PaymentDesign pd = new PaymentDesign(array.getJSONObject(i));
			payDesignListKR.add(pd);
		}
		
		array = object.getJSONArray("en");
		payDesignListEN = new ArrayList<PaymentDesign>();
		for (int i = 0; i < array.length(); i++) {
			PaymentDesign pd = new PaymentDesign(array.getJSONObject(i));
			payDesignListEN.add(pd);
		}
		
		array = object.getJSONArray("vn");
		payDesignListVN = new ArrayList<PaymentDesign>();
		for (int i = 0; i < array.length(); i++) {
			PaymentDesign pd = new PaymentDesign(array.getJSONObject(i));
			payDesignListVN.add(pd);
		}
		
		// paymentDesigns becomes the same list object as the selected regional list, so
		// setPaymentEventDouble also changes the objects in that regional list.
		if (isKR()) {
			paymentDesigns = payDesignListKR;
		} else if (isVN()) {
			paymentDesigns = payDesignListVN;
		} else {
			paymentDesigns = payDesignListEN;
		}
	}

	public static ArrayList<ShopItemDesign> shopRubyDesigns;

	/**
	 * Only designs whose enable flag is set go into each regional list; disabled entries are
	 * parsed and then dropped.
	 */
	public static void setShopRubyDesigns(JSONObject object) throws JSONException {
		if (object == null) return;
		JSONArray array;
		
		array = object.getJSONArray("kr");
		shopRubyDesignsKr = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));	
			if (pd.enable) {
				shopRubyDesignsKr.add(pd);
			}
		}
		
		array = object.getJSONArray("en");
		shopRubyDesignsEn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				shopRubyDesignsEn.add(pd);
			}
		}
		
		array = object.getJSONArray("vn");
		shopRubyDesignsVn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				shopRubyDesignsVn.add(pd);
			}
		}
		
		if (isKR()) {
			shopRubyDesigns = shopRubyDesignsKr;
		} else if (isVN()) {
			shopRubyDesigns = shopRubyDesignsEn;
		} else {
			shopRubyDesigns = shopRubyDesignsVn;
		}
	}

	public static ArrayList<ShopItemDesign> shopGoldDesigns;

	/**
	 * Same structure as setShopRubyDesigns: three regional lists, each holding only enabled
	 * designs.
	 */
	public static void setShopGoldDesigns(JSONObject object) throws JSONException {
		if (object == null) return;
		JSONArray array;
		
		array = object.getJSONArray("kr");
		shopGoldDesignsKr = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				shopGoldDesignsKr.add(pd);
			}
		}
		
		array = object.getJSONArray("en");
		shopGoldDesignsEn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));	
			if (pd.enable) {
				shopGoldDesignsEn.add(pd);
			}
		}
		
		array = object.getJSONArray("vn");
		shopGoldDesignsVn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));	
			if (pd.enable) {
				shopGoldDesignsVn.add(pd);
			}
		}
		
		if (isKR()) {
			shopGoldDesigns = shopGoldDesignsKr;
		} else if (isVN()) {
			shopGoldDesigns = shopGoldDesignsEn;
		} else {
			shopGoldDesigns = shopGoldDesignsVn;
		}
	}
	public static HashMap<Integer, ShopItemDesign> shopPackageMap;
	public static ArrayList<ShopItemDesign> shopPackageDesigns;

	/**
	 * shopPackageMap is created new before any parsing, so a later JSONException leaves it empty
	 * while the earlier regional lists are already replaced.
	 */
	public static void setShopPackageDesigns(JSONObject object) throws JSONException {
		if (object == null) return;
		shopPackageMap = new HashMap<Integer, ShopItemDesign>();
		JSONArray array;
		
		array = object.getJSONArray("kr");
		shopPackageDesignsKr = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				// Package number 6 is parsed a second time from the same JSON as a
				// GrowthPackDesign, so that entry has the subclass's fields. The same check
				// repeats for each region.
				if (pd.num == 6) {
					pd = new GrowthPackDesign(array.getJSONObject(i));
				}
				shopPackageDesignsKr.add(pd);
			}
		}
		
		array = object.getJSONArray("en");
		shopPackageDesignsEn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				
				if (pd.num == 6) {
					pd = new GrowthPackDesign(array.getJSONObject(i));
				}
				shopPackageDesignsEn.add(pd);
			}
		}
		
		array = object.getJSONArray("vn");
		shopPackageDesignsVn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			ShopItemDesign pd = new ShopItemDesign(array.getJSONObject(i));
			if (pd.enable) {
				
				if (pd.num == 6) {
					pd = new GrowthPackDesign(array.getJSONObject(i));
				}
				shopPackageDesignsVn.add(pd);
			}
		}
		
		if (isKR()) {
			shopPackageDesigns = shopPackageDesignsKr;
		} else if (isVN()) {
			shopPackageDesigns = shopPackageDesignsEn;
		} else {
			shopPackageDesigns = shopPackageDesignsVn;
		}
		
		// The lookup map is keyed by num and built from the list that was just selected, so for
		// duplicate numbers the later entry wins.
		for (int i = 0; i < shopPackageDesigns.size(); i++) {
			ShopItemDesign data = shopPackageDesigns.get(i);
			shopPackageMap.put(data.num, data);
		}
	}
	
	/**
	 * Scans every package and compares ids, so the cost grows with the number of packages. It
	 * needs setShopPackageDesigns to have run, or shopPackageMap is null. A null pay.id makes
	 * equals return false for every package, so the result is false.
	 */
	public static boolean isShopPackageDesign(PaymentDesign pay) {
		for (int designId : shopPackageMap.keySet()) {
			ShopItemDesign data = shopPackageMap.get(designId);
			if (data.id.equals(pay.id)) {
				return true;
			}
		}
		return false;
	}
	
	

	/**
	 * Sets the same multiplier flag on every design in the current regional list. Nothing in the
	 * body throws JSONException.
	 */
	public static void setPaymentEventDouble(int bMulti) throws JSONException {
		for (int i = 0; i < paymentDesigns.size(); i++) {
			paymentDesigns.get(i).bMulti = bMulti;	
		}
	}

	/**
	 * Only Korean and English lists exist here, so every non-Korean locale, Vietnamese included,
	 * gets the English list. Entries are parsed as PackageDesign and stored in ShopItemDesign
	 * lists. A missing "date" object throws before any list is replaced.
	 */
	public static void setShopLimitDesigns(JSONObject object) throws JSONException {
		if (object == null) return;
		JSONObject date = object.getJSONObject("date");
		JSONArray array;
		
		limitShopInfo = new LimitShopInfo(date);
		
		array = object.getJSONArray("kr");
		shopLimitDesignsKr = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			PackageDesign pd = new PackageDesign(array.getJSONObject(i));
			if (pd.enable) shopLimitDesignsKr.add(pd);
		}
		
		array = object.getJSONArray("en");
		shopLimitDesignsEn = new ArrayList<ShopItemDesign>();
		for (int i = 0; i < array.length(); i++) {
			PackageDesign pd = new PackageDesign(array.getJSONObject(i));	
			if (pd.enable) shopLimitDesignsEn.add(pd);
		}
		if (isKR()) {
			shopLimitDesigns = shopLimitDesignsKr;
		} else {
			shopLimitDesigns = shopLimitDesignsEn;
		}
	}

	public static ArrayList<ShopItemDesign> shopLimitDesigns;
	public static LimitShopInfo limitShopInfo;

	/**
	 * The (int) cast on an Object unboxes through Integer, so a value that the JSON parser stored
	 * as a Long or Double throws ClassCastException instead of being converted.
	 */
	public static void setGachaProb(JSONArray gachaProbArr) throws JSONException {
		gachaProb = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < gachaProbArr.length(); i++) {
			JSONArray arr = (JSONArray) gachaProbArr.get(i);
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int j = 0; j < arr.length(); j++) {
				int data = (int) arr.get(j);
				list.add(data);
			}
			gachaProb.add(list);
		}
	}

	/**
	 * With newGachaPlug false and ten server entries, seven are loaded and get title images 0
	 * through 6. Each gacha's image comes from gachaTitleImgs at the gacha's index, so the number
	 * of loaded entries must stay within that array's ten entries.
	 */
	public static void setGachaList(JSONArray gachaDataArr) throws JSONException {
		gachaList = new ArrayList<GachaData>();
		int gachaDataArrLength = gachaDataArr.length();
		// 새 가챠가 꺼져 있으면 마지막 3개는 제외
		if (newGachaPlug == false) {
			gachaDataArrLength = gachaDataArr.length() - 3;
		}
		for (int i = 0; i < gachaDataArrLength; i++) {
			JSONObject adata = (JSONObject) gachaDataArr.get(i);
			GachaData gd = new GachaData(adata);
			gd.titleImg = Define.gachaTitleImgs[i];
			gachaList.add(gd);
		}
	}

	/**
	 * Each inner array is one evolution line. Every char number in it maps to the same shared list
	 * object, so [[1, 2, 3]] maps 1, 2 and 3 all to [1, 2, 3]. A number that appears in two lines
	 * keeps the later line.
	 */
	public static void setCharDefine(JSONArray array) throws JSONException {
		CharManager.charEvolMap = new HashMap<Integer, ArrayList<Integer>>();
		charDefineList = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < array.length(); i++) {
			ArrayList<Integer> evolList = new ArrayList<Integer>();
			JSONArray evol = (JSONArray) array.get(i);
			for (int j = 0; j < evol.length(); j++) {
				int charNum = evol.getInt(j);
				evolList.add(charNum);
				CharManager.charEvolMap.put(charNum, evolList);
			}
			charDefineList.add(evolList);
		}
	}

	public static void setUpgradeMax(JSONArray array) throws JSONException {
		UPGRADE_ITEM_MAX = array.length();
		upgradeMaxArr = new int[UPGRADE_ITEM_MAX];
		for (int i = 0; i < array.length(); i++) {
			// The (int) cast unboxes through Integer, as in setGachaProb, so non-integer values
			// throw ClassCastException.
			upgradeMaxArr[i] = (int) array.get(i);		
		}
	}

	/**
	 * Expects at least three [a, b] arrays followed by a number at the end. For
	 * [[1,2],[3,4],[5,6],1.5] it builds three StartUpData entries and sets eventUpgradeMulti to
	 * 1.5. Elements between the third and the last are ignored.
	 */
	public static void setStartItemAndUpgradeCost(JSONArray array) throws JSONException  {
		JSONArray startUpArrP = new JSONArray();
		for (int i = 0; i < 3; i++) {
			startUpArrP.put(array.getJSONArray(i));
		}
		setStartUp(startUpArrP);
		eventUpgradeMulti = array.getDouble(array.length() - 1);
	}
	
	/**
	 * startUpArr is replaced by a new array sized to the input before parsing, so a failing
	 * element leaves later slots null.
	 */
	public static void setStartUp(JSONArray array) throws JSONException {
		startUpArr = new StartUpData[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONArray values = (JSONArray) array.get(i);
			// Only the first two values of each inner array are used; extra values are ignored.
			StartUpData data = new StartUpData((int) values.get(0), (int) values.get(1));
			startUpArr[i] = data;
		}
	}

	/**
	 * Stores both targets, records the character FPS as the restorable original, and switches
	 * DRAW_DELAY to the menu interval.
	 */
	public static void setFPS(int fpsMenu, int fpsChar) {
		Define.TARGET_FPS_MENU = fpsMenu;
		Define.TARGET_FPS_CHAR = fpsChar;
		Define.TARGET_FPS_CHAR_ORI = Define.TARGET_FPS_CHAR;
		Define.setMenuFPS();
	}
		
	public static void setMenuFPS() {
		// Integer division: 30 FPS gives 33, not 33.3. A target of 0 throws ArithmeticException.
		Define.DRAW_DELAY = 1000 / Define.TARGET_FPS_MENU;
	}

	public static void setCharFPS() {
		// With the default character target of 17 this gives 1000 / 17 = 58.
		Define.DRAW_DELAY = 1000 / Define.TARGET_FPS_CHAR;
	}

	public static void setGuideStage(JSONObject obj) {
		guideDesign = new StageDesign(obj);
	}

	/**
	 * Keeps config order, so a stage's index in stageDesigns is its position in the array.
	 */
	public static void setStages(JSONArray array) throws JSONException {
		stageDesigns = new ArrayList<StageDesign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject adata = (JSONObject) array.get(i);
			StageDesign sd = new StageDesign(adata);
			stageDesigns.add(sd);
		}
	}

	/**
	 * Same locale priority as setTip, except that Spanish is checked before Russian here.
	 */
	public static void setMapNames(JSONObject obj) throws JSONException {
		JSONArray names;
		if (isKR()) {
			names = obj.getJSONArray("mapNamesKr");
		} else if (isVN()) {
			names = obj.getJSONArray("mapNamesVn");
		} else if (isES()) {
			names = obj.getJSONArray("mapNamesEs");
		} else if (isRU()) {
			names = obj.getJSONArray("mapNamesRu");
		} else {
			names = obj.getJSONArray("mapNamesEn");
		}
		mapNames = new ArrayList<String>();
		for (int i = 0; i < names.length(); i++) {
			String mapName = (String) names.get(i);
			mapNames.add(mapName);
		}
	}

	/**
	 * Builds a new CharManager and design map, skips numbers on charDisableList, then applies
	 * balance multipliers and event multipliers in that order. charDisableList, charBalanceList
	 * and eventCharList must all be set before this call, and neither of the later lists may name
	 * a disabled or unknown character.
	 */
	public static void setChars(JSONArray array) throws JSONException {
		charManager = new CharManager();
		charDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			CharDesign des = new CharDesign(obj);
			if (charDisableList.contains(des.num)) {
				continue;
			}
			charDesigns.put(des.num, des);
			charManager.addChar(des);
			charManager.addCharType(des);
		}
		setCharBalance();
		upgradeChar();
	}

	/**
	 * Scales attack and health in place by each entry's multipliers. A char number that is not in
	 * charDesigns makes des null and throws NullPointerException. Running this twice on the same
	 * designs compounds the scaling, so it is only called right after setChars rebuilds them.
	 */
	public static void setCharBalance() {
		for (int i = 0; i < charBalanceList.size(); i++) {
			CharBalanceData data = charBalanceList.get(i);
			for (int j = 0; j < data.numArr.length; j++) {
				CharDesign des = charDesigns.get(data.numArr[j]);
				des.apStart *= data.apMul;
				des.apEnd *= data.apMul;
				des.hpStart *= data.hpMul;
				des.hpEnd *= data.hpMul;
			}
		}
	}

	/**
	 * Expects two date strings in "eventCharMonthDate" and compares them with initDate by removing
	 * hyphens and parsing each as one integer, so year-month-day strings compare in calendar
	 * order. Both ends of the range are inclusive, and at most one event is added. initDate must
	 * be set, and every string must reduce to digits that fit in an int, or NumberFormatException
	 * is thrown.
	 */
	public static void setCharEvent(String content) throws JSONException {
		eventCharList = new ArrayList<CharEvent>();
		JSONObject object = new JSONObject(content);
		JSONArray monthDate = object.getJSONArray("eventCharMonthDate");
		JSONObject monthEvent = object.getJSONObject("eventCharMonth");
		int startDate = Integer.valueOf(monthDate.getString(0).replace("-", ""));
		int endDate = Integer.valueOf(monthDate.getString(1).replace("-", ""));
		int curDate = Integer.valueOf(initDate.replace("-", ""));
		boolean add = startDate <= curDate && curDate <= endDate;
		if (add) {
			CharEvent event = new CharEvent(monthEvent);
			eventCharList.add(event);
		}
	}


	/**
	 * Adds every event in the array without checking any date range, unlike the string overload.
	 */
	public static void setCharEvent(JSONArray array) throws JSONException {
		eventCharList = new ArrayList<CharEvent>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			CharEvent event = new CharEvent(obj);
			eventCharList.add(event);
		}
	}

	/**
	 * The three enemy setters differ only in the map they fill. Each is keyed by CharDesign.num,
	 * with later duplicates replacing earlier ones.
	 */
	public static void setDungeonEnemies(JSONArray balance) throws JSONException {
		enemyDungeonDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < balance.length(); i++) {
			JSONObject obj = (JSONObject) balance.get(i);
			CharDesign des = new CharDesign(obj);
			enemyDungeonDesigns.put(des.num, des);
		}
	}

	public static void setBossEnemies(JSONArray balance) throws JSONException {
		enemyBossDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < balance.length(); i++) {
			JSONObject obj = (JSONObject) balance.get(i);
			CharDesign des = new CharDesign(obj);
			enemyBossDesigns.put(des.num, des);
		}
	}
	
	public static void setEnemies(JSONArray balance) throws JSONException {
		enemyDesigns = new HashMap<Integer, CharDesign>();
		for (int i = 0; i < balance.length(); i++) {
			JSONObject obj = (JSONObject) balance.get(i);
			CharDesign des = new CharDesign(obj);
			enemyDesigns.put(des.num, des);
		}
	}
	
	public static void setWeapons(JSONArray array) throws JSONException {
		weaponMap = new HashMap<String, WeaponDesign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			WeaponDesign des = new WeaponDesign(obj);
			weaponMap.put(des.id, des);
		}
	}

	public static HashMap<String, EffectDesign> effectMap;

	/**
	 * Keyed by EffectDesign.id; the later entry wins for a duplicate id.
	 */
	public static void setEffect(JSONArray array) throws JSONException {
		effectMap = new HashMap<String, EffectDesign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			EffectDesign des = new EffectDesign(obj);
			effectMap.put(des.id, des);
		}
	}
	
	public static HashMap<String, CharDesign> towerMap;
	/**
	 * Unlike the other design maps, towers are keyed by filename rather than by number.
	 */
	public static void setTower(JSONArray array) throws JSONException {
		towerMap = new HashMap<String, CharDesign>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = (JSONObject) array.get(i);
			CharDesign des = new CharDesign(obj);
			towerMap.put(des.filename, des);
		}
	}

	public static void setInitRandChars(JSONArray initRandCharsJson) throws JSONException {
		Define.initRandChars = new String[initRandCharsJson.length()];
		for (int i = 0; i < initRandCharsJson.length(); i++) {
			Define.initRandChars[i] = (String) initRandCharsJson.get(i);
		}
	}
	
	/**
	 * All three keys are required. A missing message throws after bServerChecking has already been
	 * updated.
	 */
	public static void setServerChecking(JSONObject flagchecking) throws JSONException {
		bServerChecking = flagchecking.getBoolean("flag");
		serverCheckingKR = flagchecking.getString("KR");
		serverCheckingEN = flagchecking.getString("EN");
	}
	public static void setBlockList(JSONArray array)
	{
		blockList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++)
		{
			try
			{
				String id = (String) array.get(i);
				blockList.add(id);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Checks the id first and then the phone number against each entry, returning at the first
	 * match. user.id must be non-null, and user.phoneNum must also be non-null whenever the id
	 * does not match, or equals throws NullPointerException. An empty blockList returns false.
	 */
	public static boolean isBlock(UserInfo user)
	{
		for (int i = 0; i < blockList.size(); i++)
		{
			String id = blockList.get(i);
			if (user.id.equals(id))
			{
				return true;
			}
			else if (user.phoneNum.equals(id))
			{
				return true;
			}
		}
		
		return false;
	}

	// 로그 길이 제한 때문에 4000자씩 나눠서 출력
	public static void logE(String tag, String fType) {
		// A 9000-character message goes out as chunks of 4000, 4000 and 1000. An empty string logs
		// nothing, because the loop condition fails at once.
		while (fType.length() > 0) {
			if (fType.length() <= 4000) {
				Log.e(tag, fType);
				break;
			}
			Log.e(tag, fType.substring(0, 4000));
			fType = fType.substring(4000);
		}
	}

	public static boolean isCloudGardenOpen() {
		return cloudGardenOpen;
	}
	public static boolean cloudGardenOpen;
	public static int cloudGardenFreeEntry;
	public static int cloudGardenRubyCost;
	public static int cloudGardenBossApIncreaseSec;
	public static int cloudGardenApIncreasePercent;
	public static int cloudGardenApDecreasePercent;
	public static String cloudGardenCNMUrl;

	/**
	 * Hard-wired to false, as isDebug is, so branches that depend on either one never take the
	 * true path.
	 */
	public static boolean isTV()
	{
		return false;
	}

	public static boolean isDebug() {
		return false;
	}

	/**
	 * Each element must be a JSON array for PlatformInfo. A JSONException on one element is
	 * printed and that element is skipped, while a wrong element type throws ClassCastException,
	 * which is not caught.
	 */
	public static void setUrlListEl(JSONArray platformArr) {
		pInfoList = new ArrayList<PlatformInfo>();
		pInfoMap = new HashMap<String, PlatformInfo>();
		for (int i = 0; i < platformArr.length(); i++) {
			try {
				JSONArray platformInfo = (JSONArray) platformArr.get(i);
				final PlatformInfo info = new PlatformInfo(platformInfo);
				pInfoList.add(info);
				pInfoMap.put(info.dbName, info);
			} catch (JSONException e) {
				e.printStackTrace();}
		}
	}

	public static boolean bEncodeErrorLog;

	public static void setNoBlockAppList(JSONArray array) throws JSONException {
		noBlockAppList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			noBlockAppList.add((String) array.get(i));
		}
	}

	public static void setBlockAppList(JSONArray array) throws JSONException {
		blockAppList = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			blockAppList.add((String) array.get(i));
		}
	}

	public static void setInviteRuby(JSONArray invite) throws JSONException {
		// Sized to the input, with two ints per row. For [[1,10],[5,50]] it gives {{1,10},{5,50}}.
		// Elements beyond the second in a row are ignored.
		inviteRuby = new int[invite.length()][2];
		for (int i = 0; i < inviteRuby.length; i++) {
			JSONArray rubyInfo = invite.getJSONArray(i);
			inviteRuby[i][0] = rubyInfo.getInt(0);
			inviteRuby[i][1] = rubyInfo.getInt(1);
		}
	}
	
	public static boolean bCreateFile = false;

	public static void setOtherGameList(JSONArray otherGameArr) throws JSONException {
		otherGameList = new ArrayList<OtherGameData>();
		for (int i = 0; i < otherGameArr.length(); i++) {
            final JSONObject object = otherGameArr.getJSONObject(i);
            final OtherGameData data = new OtherGameData(object);
            otherGameList.add(data);
		}
	}

	/**
	 * Keeps the stage numbers in config order. getInt throws JSONException on a non-numeric
	 * element.
	 */
	public static void setRunCountStage(JSONArray stageList) throws JSONException {
		runCountStageList = new ArrayList<Integer>();
		for (int i = 0; i < stageList.length(); i++) {
            runCountStageList.add(stageList.getInt(i));
		}
	}

	public static void setExitPauseExceptionMenuList(JSONArray filterList) throws JSONException {
		exitPauseExceptionMenuList = new ArrayList<String>();
		for (int i = 0; i < filterList.length(); i++) {
			String curMenuName = filterList.getString(i);
			exitPauseExceptionMenuList.add(curMenuName);
		}
	}

	public static void setEnable8starEvol(JSONArray evolArr) throws JSONException {
		enable8starEvolList = new ArrayList<String>();
		for (int i = 0; i < evolArr.length(); i++) {
			enable8starEvolList.add(evolArr.getString(i));
		}
	}

	public static void setCharUpgradeCostMultiList(JSONArray multiArr) throws JSONException {
		charUpgradeCostMultiList = new ArrayList<Integer>();
		for (int i = 0; i < multiArr.length(); i++) {
			charUpgradeCostMultiList.add(Integer.valueOf(multiArr.getString(i)));
		}
	}

	public static void setCloudGardenBossAp(JSONArray apArr) throws JSONException {
		cloudGardenBossApList = new ArrayList<Long>();
		for (int i = 0; i < apArr.length(); i++) {
			cloudGardenBossApList.add(apArr.getLong(i));
		}
	}
	
	public static void setMap14HelpPopDes(JSONArray helpPopDesArr) throws JSONException {
		map14HelpPopDes = new ArrayList<String>();
		for (int i = 0; i < helpPopDesArr.length(); i++) {
			map14HelpPopDes.add(helpPopDesArr.getString(i));
		}
	}

	/**
	 * One value per index, kept as Long. getLong throws JSONException on a non-numeric element.
	 */
	public static void setTowerAwakeningHp(JSONArray towerAwakeningHpArr) throws JSONException {
        towerAwakeningHp = new ArrayList<Long>();
        for (int i = 0; i < towerAwakeningHpArr.length(); i++) {
            towerAwakeningHp.add(towerAwakeningHpArr.getLong(i));
        }
	}

	public static void setMap15HelpPopDes(JSONArray helpPopDesArr) throws JSONException {
		map15HelpPopDes = new ArrayList<String>();
		for (int i = 0; i < helpPopDesArr.length(); i++) {
			map15HelpPopDes.add(helpPopDesArr.getString(i));
		}
	}

	public static PaymentDesign hardCPDesign;
	public static PaymentDesign hardCPDesignEn;

	/**
	 * Parses the whole string, then builds a design from the "kr", "vn" or "en" object chosen by
	 * locale. hardCPDesignEn is assigned only on the English path, so in other locales it keeps
	 * its earlier value.
	 */
	public static void setHardClearPackageDesign(String packageJson) throws JSONException {
		JSONObject object = new JSONObject(packageJson);
		if (isKR()) {
			JSONObject objectDate = object.getJSONObject("kr");
			hardCPDesign = new PaymentDesign(objectDate);
		} else if (isVN()) {
			JSONObject objectDate = object.getJSONObject("vn");
			hardCPDesign = new PaymentDesign(objectDate);
		} else {
			JSONObject objectDate = object.getJSONObject("en");
			hardCPDesign = new PaymentDesign(objectDate);
			hardCPDesignEn = new PaymentDesign(objectDate);
		}
	}

	public static PaymentDesign eventPaymentFirst;

	public static PaymentDesign eventPaymentRe;
	
	/**
	 * Read from "bTouchEnable" in setDefine, and forced to true there when isTest is true.
	 */
	public static boolean bTouchEnable;
}
