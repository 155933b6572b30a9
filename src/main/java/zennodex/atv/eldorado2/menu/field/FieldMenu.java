/*
 * Runs one battle screen of the game. init reads the mode and its inputs from the previous menu's
 * parameters, loads the sprites, and builds the field, the bottom controller, the HUD for the mode
 * (ranking score and waves, PVP board, dungeon counter or clock, cloud garden damage, boss HP bar)
 * and the start sequence. Play stays frozen until startGame sets bStartGame, and update, onTouch
 * and onKeyDown all check that flag or field.gameEnd. The static gameMode feeds every mode check,
 * and the order of steps in init matters because later builders read fields that earlier ones set.
 * startResult packs the outcome into nextParam and hands off to the result menu.
 */
package zennodex.atv.eldorado2.menu.field;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.account.data01.UpgradeData;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharDesign;
import zennodex.atv.eldorado2.character.CharResourceManager;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.dungeon.DungeonDayInfo;
import zennodex.atv.eldorado2.menu.dungeon.StageDungeonDesign;
import zennodex.atv.eldorado2.menu.field.auto.AutoController;
import zennodex.atv.eldorado2.menu.field.boss.BossInfo;
import zennodex.atv.eldorado2.menu.field.boss.BossPop;
import zennodex.atv.eldorado2.menu.field.controller.CharView;
import zennodex.atv.eldorado2.menu.field.controller.ControlView;
import zennodex.atv.eldorado2.menu.field.dispel.DispelView;
import zennodex.atv.eldorado2.menu.field.guide.GuideController;
import zennodex.atv.eldorado2.menu.field.meteor.MeteorView;
import zennodex.atv.eldorado2.menu.field.pvp.EnemyBoard;
import zennodex.atv.eldorado2.menu.map.hard.HardInfo;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.RectView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * Holds all the state of one battle; init resets the flags and counters it owns, so each call
 * starts a fresh battle on the same object.
 */
public class FieldMenu extends Menu {

	public static final int GAME_MODE_STAGE = 0;
	public static final int GAME_MODE_RANKING = 1;
	public static final int GAME_MODE_PVP = 2;
	public static final int GAME_MODE_BOSS = 3;
	public static final int GAME_MODE_HARD = 4;
	public static final int GAME_MODE_DUNGEON = 5;
	public static final int GAME_MODE_CLOUD = 6;
	public static final int GAME_MODE_NONE = 999;
	/**
	 * Static, so the is* checks below read it without an instance; init overwrites it from the
	 * "gameMode" parameter and setGameMode can change it.
	 */
	public static int gameMode;
	public static final String wavePre = "WAVE : ";
	
	public UpgradeData upgradeData;
	public View bg;
	
	public View buffAp, buffHp;
	/**
	 * Default x positions of the AP and HP buff icons; startGame shifts them for the auto and zoom
	 * buttons.
	 */
	public float buffX01 = 413, buffX02 = 493; 
	
	public ZoomBtn zoomBtn;
	/**
	 * Current ranking wave; setMode sets it from "setWave" and nextWave increases it.
	 */
	public int rankingWave = 1;
	
	public DispelView dispelView;
	
	public int curKill;
	
	public Field field;
	
	public StageDesign stageDesign;
	public int mapNum, dungeonDayNum;
	/**
	 * Start-up bonuses chosen through setStartUp; zero means not chosen, and startGame shows an
	 * icon or adds meteors only for nonzero values.
	 */
	public int ourApBonus, ourHpBonus, bonusMeteorNum;
	
	public ArrayList<CharData> charList;	
	public MeteorView meteorView;
	/**
	 * Meteor power for our side and, in PVP only, for the opponent; createMeteorView fetches both
	 * from the server controller.
	 */
	public long meteorAp, meteorApYour;
	
	public int enemyCnt = 0;
	
	/**
	 * bFinishGame keeps the cloud garden finish from firing twice; bResultMenu keeps startResult
	 * from opening the result menu twice.
	 */
	public boolean rankingWaveMax = false, bFinishGame, bResultMenu;
	/**
	 * Gate for update and onTouch; it is false until startGame, and pauseGame flips it.
	 */
	private boolean bStartGame;
	String towerYourFilename, towerOurFilename;
	
	/**
	 * How many waves the ranking run is past the last wave the table supplies; getWaveStage uses
	 * it to shorten the spawn delay.
	 */
	public int overWave = 0;
	
	public boolean bCheatAutoMissile;
	
	RectView backWavePop;
	TextView tvWavePop;
	View meteorAdView;

	public ControlView fieldController;
			
	public PvpPop pvpPop;
	public UserInfo pvpUser;
	public EnemyBoard enemyBoard;
	public TextView enemyStackCount;
	public View enemyStackView;
	
	public boolean bDispel;
	
	public CloudGardenPop cloudGardenPop;
	public RankingPop rankingPop;
	
	public TextView tvScore, btnAuto;
	public TextView tvWave;
	
	public TextView tvDungeonEnemyCount;
	public boolean startDungeonCount;
	public boolean startDungeonTimeAttack;
	public View dungeonEnemyCountView;
	public int dungeonTimeAttackSec;
	public int dungeonEnemyCount;
	/**
	 * Millisecond timestamps of the last icon flip, countdown tick and clock flip; they throttle
	 * the dungeon update helpers.
	 */
	public long preDungeonTime, preDungeonTimeAttack, preDungeonTimeAttackImg;
	/**
	 * The two frames that the enemy-count icon alternates between every 250 ms.
	 */
	public String[] dungeonEnemyCountImg = {"dd_game_monster_icon_1.png", "dd_game_monster_icon_2.png"};

	public BossInfo bossInfo;
	public BossPop bossPop;
	/**
	 * createStartPop reads bossHp and bossFirstHp from the previous menu; bossCurHp starts at
	 * bossFirstHp, and the difference between them is reported as damage.
	 */
	private long bossHp, bossFirstHp;
	public long bossCurHp;
	private int bossNum;
	
	public TextView stageStackCount;
	public View stageStackView;
	
	/**
	 * Size in pixels of the full boss HP bar; getPercentHpBar scales the width against it.
	 */
	public static int BOSS_HP_BAR_HEIGHT = 24;
	public static int BOSS_HP_BAR_WIDTH = 450;
	public View bossHpBar;
	public TextView bossHpText;
	
	/**
	 * Score stored offset by Define.encryptVal; read and write it through saveScore and loadScore.
	 */
	private long curScore;
	
	/**
	 * Offset copies of the cloud garden score and damage; the *Fake fields hold the same values
	 * without the offset for the check in the getters.
	 */
	private long cloudGardenScore, cloudGardenDamage;
	public long cloudGardenScoreFake, cloudGardenDamageFake;
	public TextView cloudGardenDamageText;
	public View imgClock;
	public int sec;
	public TextView tvSec;
	/**
	 * Length of the cloud garden round in seconds, fed into the time-attack countdown.
	 */
	private final static int CLOUD_GARDEN_TIME_SEC = 60;
	
	public FireImageView fireImageview;
	public GoldWindImageView goldWindImageView;
	
	public FinishImageView finishImageView;	
	
	public AutoController autoController;
	public TextBox cheatBoard;
	public boolean bShowCheat, cheatUnlimited;
	
	public View autoTvBackDim;
	
	public GuideController guideController;
	
	public FieldMenu(MainController mainController) {	
		super(mainController);
		dirName = "4_field";
	}
	
	@Override
	public void init(MenuParam param) {
		super.init(param);
		// Paired with the "endTime" that startResult puts, so nextParam carries both the start and
		// end times to the result menu.
		nextParam.put("startTime", System.currentTimeMillis());
		
		// Unboxing throws if "gameMode" is missing, so every caller must supply it.
		int mode = (Integer)param.get("gameMode");
		gameMode = mode;			
		upgradeData = ServerController.userInfo.data01.upgradeLevel;

		bStartGame = false;
		ourApBonus = 0;
		ourHpBonus = 0;
		bonusMeteorNum = 0;
		bDispel = false;

		startDungeonCount = false;
		startDungeonTimeAttack = false;
		bCheatAutoMissile = false;
		bFinishGame = false;
		bResultMenu = false;
		
		guideController = new GuideController(this, param);
		
		mainController.setDepth(false);

		// setMode must run first because it fills stageDesign and mapNum, which loadImages,
		// createBase, createField and the rest read; guideController is created just before
		// because loadImages checks bGuide.
		setMode(mode);
		loadImages();

		createBase();
		createField();
		createRanking();
		createPvp();
		createDungeon();
		createCloudGarden();
		// createController builds fieldController; createDispelCount comes after it because
		// setDispel(false) calls fieldController.checkBensiBuf.
		createController();
		
		createDispelCount();

		// Debuff and burn effects are applied only now, after createField has made the field.
		if( stageDesign.hasDebuff() ){
			field.fieldDebuff(stageDesign);
		}

		if( stageDesign.hasBurnDamage() ){
			field.fieldBurnDebuff();
		}

		checkDispelField();
		createUserView();
		createMeteorView();
		createZoom();
		guideController.init();
		
		// autoController must exist before createAutoTv, since setAuto calls
		// autoController.setAuto; createStartPop runs after both because it checks
		// autoController.isAuto.
		autoController = new AutoController(this);
		createAutoTv();
		// In boss mode createStartPop reads bossNum and the HP values, so createBossHp has to come
		// after it.
		createStartPop();
		createBuff();
		
		Define.setCharFPS();
		
		playBGM();
		
		createCheat();
		
		createBossHp();
		// In boss mode meteorView ends up null whichever branch runs, so draw skips it.
		if(isBoss()) {
			if(meteorAdView != null)
				meteorView = null;
			else if(meteorView !=null)
				meteorView =null;
		}	
		createBurnStackCount();
	}

	public void createBossHp() {
		// Only boss mode has an HP bar; the text and width show the remaining HP taken from
		// "bossHp".
		if(isBoss() ==false) return;

		bossCurHp = bossFirstHp; 
		
		int bossHpBg = textureManager.loadImage("image/menu/29_boss/boss_hpbar_bg.png");
		addDraw(new View(bossHpBg, 460, 19, 466, 40, mainController));
		int bossHpBar = textureManager.loadImage("image/menu/29_boss/boss_hpbar_bar.png");
		// The bar starts at full width and setVirtualSize below shrinks it to the remaining share;
		// the HP text is its child, so it moves with the bar.
		this.bossHpBar = new View(bossHpBar, 468, 27, BOSS_HP_BAR_WIDTH, BOSS_HP_BAR_HEIGHT, mainController);
		bossHpText = new TextView(0, 0, 440, 24, mainController);
		bossHpText.setAlign(Paint.Align.RIGHT);
		bossHpText.setText(""+bossHp+"("+getPercentHp(bossHp)+")", 15, Color.WHITE);
		this.bossHpBar.addView(bossHpText);	
		
		int percentBar = getPercentHpBar(bossHp);
		this.bossHpBar.setVirtualSize(percentBar, BOSS_HP_BAR_HEIGHT);
		addDraw(this.bossHpBar);
		
		// The icon name is built from bossNum; for example, boss 2 loads boss_hpbar_icon2.png.
		String bossNumImage = "boss_hpbar_icon"+bossNum+".png";
		int hpBoss = textureManager.loadImage("image/menu/29_boss/"+bossNumImage);
		addDraw(new View(hpBoss, 420, 10, 62, 62, mainController));		
	}
	
	/**
	 * Percent of the boss's maximum HP from CharDesign.bossHpMaxList at index bossNum - 1,
	 * formatted to four decimals; for example, 250 of a 1000 maximum gives "25.0000%".
	 */
	public String getPercentHp(long nValue) {
		double percent = (double)(nValue * 100) / CharDesign.bossHpMaxList.get(bossNum-1);
		return String.format("%.4f", percent)+"%";		
	}
	
	/**
	 * The same share as getPercentHp, turned into pixels of BOSS_HP_BAR_WIDTH and truncated: 250
	 * of 1000 is 25 percent, and 450 * 25 / 100 = 112.5 gives a bar 112 wide.
	 */
	public int getPercentHpBar(long nValue) {
		double percent = (double)(nValue * 100) / CharDesign.bossHpMaxList.get(bossNum-1);
		int returnValue = (int)((BOSS_HP_BAR_WIDTH * percent) / 100);
		return returnValue;
	}
	
	@Override
	public void createUserView() {
		// Boss mode shows no user view at all; ranking keeps it but hides the profile and growth
		// parts.
		if(isBoss()) return;
		
		super.createUserView();
		if(isRanking()) {
			userView.bgProfile.setVisible(false);
			userView.growthView.setVisible(false);
		}	
	}
	
	/**
	 * true freezes updates and touch; false resumes them.
	 */
	public void pauseGame(boolean bPause){
		bStartGame = !bPause;
	}

	public boolean isPauseGame(){
		return !bStartGame;
	}
	
	/**
	 * Turning dispel off refreshes the controller's buffs and drops dispelView, so a later
	 * setDispel(true) only sets the flag and shows nothing unless a new view is made.
	 */
	public void setDispel(boolean bFlag) {
		bDispel = bFlag;
		
		if( dispelView != null ){ 
			dispelView.setVisible(bDispel);
		}

		if(bDispel == false) {
			fieldController.checkBensiBuf();			
			dispelView = null;
		}
	}

	
	public void setDebuff(boolean b){
		if( field.debuffView != null){
			field.debuffView.setVisible(b);
		}
	}
	
	/**
	 * Three cases: a dispel stage gets a timed DispelView, which stays hidden in dungeons; a wall
	 * stage sets the flag with no view; any other stage clears it.
	 */
	public void createDispelCount() {
		if(stageDesign.isDispel()) {
			dispelView = new DispelView(332, 58, 620, 100, this);
			dispelView.setInitTime(stageDesign);
			setDispel(true);
			
			if(isDungeon()){
				dispelView.setVisible(false);
			}
			return;
		}
		if(stageDesign.hasWall()) {
			setDispel(true);
			return;
		}
		setDispel(false);
	}

	/**
	 * Cloud garden and boss force the dispel flag on after createDispelCount, whatever the stage
	 * design says.
	 */
	public void checkDispelField(){
		if ( isCloudGarden() || isBoss()) {
			setDispel(true);
		}
	}
	
	/**
	 * Called from key presses and from a touch on the dim board; it turns auto off without a
	 * message and hides the board.
	 */
	public void stopAuto() {
		setAuto(false, false, false);
		autoTvBackDim.setVisible(false);
	}
	
	/**
	 * A full-screen black overlay at 40 percent alpha, shown while auto play runs; touching
	 * anywhere on it calls stopAuto, and draw paints it last so it covers everything else.
	 */
	public void createAutoTvBoard() {
		autoTvBackDim = new View("color_black.png", 0, 0, 1280, 720, mainController);
		autoTvBackDim.setAlpha(0.4f);
		Act act = new Act() {
			public void run() {
				super.run();
				stopAuto();
			}
		};
		autoTvBackDim.setAct(act);
		addTouch(autoTvBackDim);
		
		View img = new View("st_icon_autoplay.png", 525, 37, 229, 151, mainController);
		autoTvBackDim.addView(img);
		
		TextView text = new TextView("ga_autoplaybox.png", 420, 168, 440, 46, mainController);
		text.setText(R.string.auto_tv_title, 25);
		autoTvBackDim.addView(text);
		
		TextBox des = new TextBox(320, 224, 640, 54, mainController);
		des.setShadow(Color.BLACK);
		des.lineMargin = Define.scaleY *2;
		des.setText(R.string.auto_tv_des, 18);
		autoTvBackDim.addView(des);
	}
	
	/**
	 * In stage and hard mode, a try stage never starts in auto; otherwise the user's saved auto
	 * setting turns auto on and adds the overlay. Ranking turns auto on, with the controller cover
	 * shown, when Define.bAutoRanking is set, and every other case turns auto off.
	 */
	public void createAutoTv() {
		this.autoTvBackDim = null;
		if(isStage() || isHard()) {
			if(this.isTryStage()) {
				setAuto(false, false, false);
				return;
			}			
			if(ServerController.userInfo.data01.isAuto()) {
				setAuto(true, false, false);
				createAutoTvBoard();
				return;
			}			
			return;
		}
		if(isRanking() && Define.bAutoRanking) {
			setAuto(true, false, true);
			return;
		}
		setAuto(false, false, false);
	}
	
	/**
	 * A stage counts as a try stage when its number equals the recorded try number:
	 * hardInfo.tryNum in hard mode, the user's try stage in normal stage mode; other modes never
	 * have try stages.
	 */
	public boolean isTryStage() {
		boolean b = isHard();
		if(b) {
			HardInfo hardInfo = (HardInfo) preParam.get("hardInfo");
			if(hardInfo.tryNum == stageDesign.stageNum) return true;
			return false;
		}
		b = isStage();
		if(b) {
			if(ServerController.userInfo.getTryStageNum() == stageDesign.stageNum) return true;
			return false;
		}
		return false;
	}
	
	/**
	 * bAuto picks the button image and goes to the auto controller, bPopup shows a start or stop
	 * message, and bVisible alone decides the controller's auto cover, so auto can run with the
	 * cover hidden.
	 */
	public void setAuto(boolean bAuto, boolean bPopup, boolean bVisible) {
		String fileName = "ga_autobt.png";
		
		if(bAuto) {
			fileName = "ga_autobt_on.png";
		}
		
		if(bPopup) {
			if(bAuto) {
				menuController.showMessage(R.string.auto_start);
			} else {
				menuController.showMessage(R.string.auto_stop);
			}
		}
		
		autoController.setAuto(bAuto);
		fieldController.autoCover.setVisible(bVisible);
		// btnAuto may be null, so only the image swap is guarded.
		if(btnAuto != null) btnAuto.setHandle(fileName);
	}
	
	/**
	 * The board is built on every init but is drawn only while bShowCheat is set, and onKeyDown
	 * toggles that only in cheat builds.
	 */
	public void createCheat() {
		this.cheatUnlimited = false;
		this.bShowCheat = false;
		
		cheatBoard = new TextBox(30, 100, 400, 600, mainController);
		cheatBoard.setShadow(Color.WHITE);
		cheatBoard.setTextColor(Color.BLACK);
		cheatBoard.setAlign(Paint.Align.LEFT);
		cheatBoard.setText("1. * 버튼\n -캐릭터 무제한 생산\n -미사일 무제한 발사\n -메테오 무제한 발사\n" +
				"2. 노란색 버튼 : LOSE\n3. 파란색 버튼 : WIN\n4. 숫자 7번 : 1배속\n" + 
				"5. 숫자 8번 : 2배속\n6. 숫자 9번 : 3배속\n", 30);		
	}
	
	/**
	 * Relies on pvpUser, which setMode sets earlier in init.
	 */
	public void createPvp() {
		if(isPVP()) {
			enemyBoard = new EnemyBoard("ga_pvpbg.png", 864, 73, 390, 113, mainController);
			enemyBoard.setData(pvpUser);
			addDraw(enemyBoard);
		}
	}
	
	/**
	 * Reuses the dungeon time-attack clock: it sets startDungeonTimeAttack and a 60-second
	 * countdown that updateDungeonTimeAttack runs down.
	 */
	public void createCloudGarden() {
		if(isCloudGarden() == false) return;
		
		setCloudGardenScore(0);
		setCloudGardenDamage(0);
		addDraw(imgClock = new View("ga_specialtime1.png", 561, 3, 89, 84, mainController));
		tvSec = new TextView(23, 20, 43, 44, mainController);
		tvSec.setTextColor(255, 252, 0);
		imgClock.addView(tvSec);
		
		View damage = new View(Define.isKR() ? "cloud_damagebg_kr.png" : "cloud_damagebg_en.png", 401, 91, 408, 70, mainController);
		addDraw(damage);

		cloudGardenDamageText = new TextView(0, 33, 408, 37, mainController);
		cloudGardenDamageText.setText("0", 28);
		damage.addView(cloudGardenDamageText);
		
		startDungeonTimeAttack = true;
		dungeonTimeAttackSec = CLOUD_GARDEN_TIME_SEC;
	}
	
	/**
	 * Keeps two copies, the plain value and the value offset by Define.encryptVal;
	 * getCloudGardenScore compares them.
	 */
	public void setCloudGardenScore(long l) {
		cloudGardenScoreFake = l;
		cloudGardenScore = Define.encryptVal + l;
	}

	public long getCloudGardenScore() {
		// the stored value is offset by encryptVal; a mismatch with the plain copy means it was tampered with
		long result = cloudGardenScore - Define.encryptVal;
		if(result != cloudGardenScoreFake) {
			try {
				mainController.serverController.updateHackingUser("구름정원 점수 해킹 res" + result + " != C_Score_Fake" + cloudGardenScoreFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			// After the mismatch is reported (or the report fails) and the activity finishes, the
			// process is killed, so the return below is reached only when the two copies agree.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return result;
	}

	/**
	 * The same two-copy scheme as setCloudGardenScore, checked by getCloudGardenDamage.
	 */
	public void setCloudGardenDamage(long l) {
		cloudGardenDamageFake = l;
		cloudGardenDamage = Define.encryptVal + l;
	}

	/**
	 * A mismatch is reported to the server and the app closes exactly as in getCloudGardenScore.
	 */
	public long getCloudGardenDamage() {
		long result = cloudGardenDamage - Define.encryptVal;
		if(result != cloudGardenDamageFake) {
			try {
				mainController.serverController.updateHackingUser("구름정원 데미지 해킹 res" + result + " != C_Damage_Fake" + cloudGardenDamageFake);
				mainController.finish();
			} catch (NetworkError e) {
				mainController.finish();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return result;
	}
	
	/**
	 * Dungeon mode only. The title gets a line break before each opening parenthesis, so
	 * "Name(Hard)" shows "Name" above "(Hard)". Then the design's day type adds either an
	 * enemy-count goal or a time-attack clock.
	 */
	public void createDungeon() {		
		if(isDungeon() == false) return;

		StageDungeonDesign design = (StageDungeonDesign)stageDesign;
		TextBox textbox = new TextBox(0, 115, 248, 55, mainController);
		textbox.setLineMargin(2);
		textbox.setShadow(Color.BLACK);
		String text = design.getTitle();
		text = text.replace("(", "\n(");  
		textbox.setText(text, 27);
		addDraw(textbox);
		
		// In cheat builds a touch on the title wins at once.
		if(Define.isCheat()) {
			Act act = new Act() {
				public void run() {
					super.run();
					cheatWin();
				}
			};
			textbox.setAct(act);
			addTouch(textbox);
		}
		
		if(design.isEnemyCountDay()) {
			startDungeonCount = true;
			addDraw(dungeonEnemyCountView = new View(dungeonEnemyCountImg[0], 569, 6, 59, 57, mainController));
			tvDungeonEnemyCount = new TextView(529, 50, 153, 39, mainController);
			tvDungeonEnemyCount.setTextColor(255, 240, 0);
			tvDungeonEnemyCount.setBorder(1, Color.BLACK);
			addDraw(tvDungeonEnemyCount);
			// The target count comes from the design; countDungeonEnemy lowers it, and the enemy
			// tower falls at zero.
			int enemyCount = design.getEnemyTargetCount(mainController);
			dungeonEnemyCount = enemyCount;
			setDungeonCountText(dungeonEnemyCount);
		} else if(design.isTimeAttackDay()) {
			addDraw(imgClock = new View("ga_specialtime1.png", 596, 34, 89, 84, mainController));
			tvSec = new TextView(23, 20, 43, 44, mainController);
			tvSec.setTextColor(255, 252, 0);
			imgClock.addView(tvSec);
			
			startDungeonTimeAttack = true;
			int sec = design.getTimeAttackSec(mainController);
			dungeonTimeAttackSec = sec;
		}
	}
	
	/**
	 * The value is also stored in sec; tvSec must exist, so only modes that built the clock may
	 * call this.
	 */
	public void setDungeonTime(int sec) {
		this.sec = sec;
		tvSec.setText(sec + "", 25);
	}
	
	public void playBGM() {
		if(isPVP()) {			
			mainController.bgmController.playBGM("PVP.mp3");
			return;
		}
		if(isRanking()) {			
			mainController.bgmController.playBGM("sky.mp3");
			return;
		}
		if(isStage()) {
			// Maps 1 to 5 each have their own track, so map 3 plays bgm_ingame3.mp3; higher maps
			// share bgm_ingame_101.mp3, and dungeon, boss and cloud garden use sky.mp3.
			if(mapNum <= 5) {
				int bgmNum = ((mapNum-1) % 5) + 1;
				mainController.bgmController.playBGM("bgm_ingame" + bgmNum + ".mp3");
				return;
			}
			mainController.bgmController.playBGM("bgm_ingame_101.mp3");
			return;
		}
		mainController.bgmController.playBGM("sky.mp3");
	}
	
	/**
	 * Picks the start sequence for the mode. Ranking, PVP, boss and cloud garden show a popup that
	 * drawRankingPop paints, and call startGame 3000 ms later. Stage and hard show the guide
	 * popup, start at once in auto, or queue a StartPop; dungeon queues a DungeonPop. In those
	 * cases the game stays paused until something else calls startGame.
	 */
	public void createStartPop() {
		cloudGardenPop = null;
		rankingPop = null;
		pvpPop = null;
		int handle = textureManager.loadImage("image/menu/99_pop/po_startbg.png");
		int w = 616, h = 419, x = 332, y =92;
		
		if(isRanking()) {
			rankingPop = new RankingPop(handle, x, y, w, h, mainController);
			DelayAct act = new DelayAct(thisMenu){
				public void run() {
					super.run();
					rankingPop = null;
					startGame();
				}
			};
			act.setDelay(3000);
			setDelayAct(act);
			return;
		}
		if(isStage() || isHard()) {
			
			// During the guide, only the guide popup is shown and no startGame is scheduled here.
			if( this.guideController.bGuide ) {
				GuidePop guidePop = new GuidePop(169, 88, 946, 562, mainController);
				menuController.showPop(guidePop);
				return;
			}
			
			if(autoController.isAuto) {
				Act act = new Act() {
					public void run() {
						super.run();
						startGame();
					}
				};
				addEvent(act);
				return;
			}
			
			// The popup is built in a queued event. It moves down 62 px when a dispel or debuff
			// bar takes the top of the screen, and adds wall or weakness info for those stages.
			Act act = new Act(thisMenu){
				public void run() {
					super.run();
					int handle = (Integer)getTag("popHandle");
					float y = 92;
					if(stageDesign.isDispel()||stageDesign.hasDebuff()){
						y+=62;
					}
					StartPop pop = new StartPop(handle,  332, y, 616, 419, (FieldMenu)thisMenu);
					if(stageDesign.hasWall()){
						pop.createWallInfo();
					}else if(stageDesign.hasWeakness() || stageDesign.hasWeaknessEnhanced()){
						pop.createDebuffInfo();
					}
					menuController.showPop(pop);
				}
			};
			act.putTag("popHandle", handle);
			addEvent(act);
			return;
		}
		if(isPVP()) {
			pvpPop = new PvpPop(handle, x, y, w, h, mainController);
			pvpPop.setPvpUser(pvpUser);
			
			// "accScore" is optional; the popup shows it only when the previous menu supplied it.
			if(preParam.get("accScore")!= null){
				String accScore = (String)preParam.get("accScore");
				pvpPop.setScore(accScore);
			}
			
			DelayAct act = new DelayAct(thisMenu){
				public void run() {
					super.run();
					pvpPop = null;
					startGame();
				}
			};
			act.setDelay(3000);
			setDelayAct(act);
			return;
		}
		if(isDungeon()) {			
			Act act = new Act(thisMenu){
				public void run() {
					super.run();					

					DungeonDayInfo dayInfo = (DungeonDayInfo)preParam.get("dayInfo");
					DungeonPop pop = new DungeonPop(x, y, w, h, (FieldMenu)thisMenu);					
					pop.setDesign((StageDungeonDesign)stageDesign, dayInfo);
					
					menuController.showPop(pop);
				}
			};
			addEvent(act);			
			return;
		}
		if(isBoss()) {
			// These values must be read here, before createBossHp in init uses them.
			bossNum = (Integer)preParam.get("bossNum");
			bossHp = (Long)preParam.get("bossHp");
			bossFirstHp=bossHp;
			bossPop = new BossPop(handle, x, y, w, h, mainController,bossNum,bossHp);
			DelayAct act = new DelayAct(thisMenu){
				public void run() {
					super.run();
					bossPop = null;
					startGame();
				}
			};
			act.setDelay(3000);
			setDelayAct(act);
			return;
		}

		if(isCloudGarden()) {
			cloudGardenPop = new CloudGardenPop(handle, x, y, w, h, mainController);
			DelayAct act = new DelayAct(thisMenu){
				public void run() {
					super.run();
					cloudGardenPop = null;
					startGame();
				}
			};
			act.setDelay(3000);
			setDelayAct(act);
			return;
		}
	}

	@Override
	public void onHidePop(){
		super.onHidePop();
	}
	
	/**
	 * Unpauses and applies the start-up bonuses; stage burn and gold wind damage are armed only
	 * here, so they do not run while the start popup is up.
	 */
	public void startGame() {
		bStartGame = true;
		
		if(bonusMeteorNum != 0) {
			meteorView.setNum(meteorView.num + bonusMeteorNum);
		}

		// without the zoom button the buff icons move left into its place
		float w = 0f, w2 = -80f;
		if(zoomBtn != null) w2 = 0;
		if(btnAuto!=null&&btnAuto.visible) w = btnAuto.virtualWidth;
		// Without a zoom or auto button, two bonuses place AP at 413 - 80 = 333 and HP at 493 - 80
		// = 413; a single bonus takes the first slot, 333.
		if(ourApBonus != 0 && ourHpBonus != 0) {
			buffAp.setVisible(true);
			buffAp.setVirtualPositionX(buffX01 + w+w2);
			buffHp.setVisible(true);
			buffHp.setVirtualPositionX(w+buffX02+w2);
		} else if(ourApBonus != 0) {
			buffAp.setVisible(true);
			buffAp.setVirtualPositionX(w+buffX01+w2);
		} else  if(ourHpBonus != 0) {
			buffHp.setVisible(true);
			buffHp.setVirtualPositionX(w+buffX01+w2);
		}

		if( stageDesign.hasBurnDamage() ){
			field.setBurnDamage(stageDesign);	
		}
		
		if( stageDesign.hasGoldWindDamage() ){
			field.setGoldWindDamage(stageDesign);	
		}
	}
	
	/**
	 * Both icons start hidden at x 413; startGame decides which ones show and where.
	 */
	public void createBuff() {
		buffAp = new View("ga_attackupicon.png", 413, 6, 70, 64, mainController);
		buffAp.setVisible(false);
		addDraw(buffAp);
		
		buffHp = new View("ga_shieldupicon.png", 413, 6, 70, 64, mainController);		
		buffHp.setVisible(false);
		addDraw(buffHp);
	}
	
	/**
	 * idx 0 sets the AP bonus, 1 the HP bonus and 2 the extra meteors; each first resets to 0, so
	 * unchecking clears it, and any other index is ignored.
	 */
	public void setStartUp(CheckBoxStart checkStartUp) {
		switch(checkStartUp.idx) {
		case 0:
			ourApBonus = 0;
			if(checkStartUp.bSelect) ourApBonus = checkStartUp.data.upValue;
			return;
		case 1:
			ourHpBonus = 0;
			if(checkStartUp.bSelect) ourHpBonus = checkStartUp.data.upValue;
			return;
		case 2:
			bonusMeteorNum = 0;
			if(checkStartUp.bSelect) bonusMeteorNum = checkStartUp.data.upValue;
			return;
		}
	}

	public static boolean isRanking() {
		return gameMode == GAME_MODE_RANKING;
	}
	
	public static boolean isStage() {
		return gameMode == GAME_MODE_STAGE;
	}
	
	public static boolean isPVP() {
		return gameMode == GAME_MODE_PVP;
	}
	
	public static boolean isHard() {
		return gameMode == GAME_MODE_HARD;
	}
	
	public static boolean isDungeon() {
		return gameMode == GAME_MODE_DUNGEON;
	}
	
	public static boolean isBoss() {
		return gameMode == GAME_MODE_BOSS;
	}

	public static boolean isCloudGarden() {
		return gameMode == GAME_MODE_CLOUD;
	}

	/**
	 * Reads the inputs of the mode from preParam; boss mode sets no mapNum, so the field keeps
	 * whatever value it held before.
	 */
	public void setMode(int mode) {
		switch(mode) {
		case GAME_MODE_STAGE :
		case GAME_MODE_HARD :
			stageDesign = (StageDesign)preParam.get("stageDesign");
			mapNum = (Integer)preParam.get("mapNum");
			return;
		case GAME_MODE_RANKING :
			// Ranking resumes from "setWave" with the stored score and builds that wave's design
			// from the stage table instead of reading one.
			rankingWave = (Integer)preParam.get("setWave");
			saveScore((Long)preParam.get("setScore"));
			enemyCnt = 0;
			stageDesign = getWaveStage(rankingWave);
			mapNum = (Integer)preParam.get("mapNum");
			return;
		case GAME_MODE_PVP :
			pvpUser = (UserInfo)preParam.get("pvpUser");			
			// PVP uses a random field length: the random index selects one of three lengths.
			int level = UtilFunc.getRandom(0, 2);
			int distance = new int[]{800, 1200, 1500}[level];
			stageDesign = new StageDesign(0, distance, 0, 0, 0, 0, 0);
			mapNum = (Integer)preParam.get("mapNum");
			return;
		// Boss and cloud garden build a bare design that holds only the field length from
		// "distance".
		case GAME_MODE_BOSS :
			int mapLength = (Integer)preParam.get("distance");
			stageDesign = new StageDesign(0, mapLength, 0, 0, 0, 0, 0);
			return;
		case GAME_MODE_DUNGEON :
			stageDesign = (StageDesign)preParam.get("stageDesign");
			dungeonDayNum = (Integer)preParam.get("dungeonDayNum");
			return;
		case GAME_MODE_CLOUD :
			saveScore(0);
			mapLength = (Integer)preParam.get("distance");
			stageDesign = new StageDesign(0, mapLength, 0, 0, 0, 0, 0);
			return;
		}
	}

	/**
	 * Changes the static mode for every reader, not just this menu.
	 */
	public void setGameMode(int mode){
		gameMode = mode;
	}
	public int getGameMode() {
		return gameMode;
	}
	
	/**
	 * Creates and inits the field and adds it before the overlays, so they draw on top; stage and
	 * hard show the stage number, and in cheat builds touching it wins.
	 */
	public void createField() {
		field = new Field(this, 0, 0, 1280, 720, mainController);
		field.setStageDesign(stageDesign);
		field.init();
		addDraw(field);
		
		if(isStage() || isHard()) {
			TextView stageText = new TextView(49, 105, 165, 40, mainController);
			stageText.setShadow(Color.BLACK);
			stageText.setText("Stage : " + stageDesign.stageNum, 21);
			stageText.setBorder(10, Color.BLACK);
			addDraw(stageText);
			
			if(Define.isCheat()) {
				Act act = new Act() {
					public void run() {
						super.run();
						cheatWin();
					}
				};
				stageText.setAct(act);
				addTouch(stageText);
			}
		}
				
		if(isHard()) {
			addDraw(new View("hardmode_title.png", 482, 69, 316, 138, mainController));
		}
	}
	
	/**
	 * Ranking only. Before advancing it adds the wave squared times 20 to the score, so clearing
	 * wave 3 adds 180. It then sends the wave and total to the server, swaps the enemy sprites for
	 * the next wave's design, pushes our units back and shows the wave popup.
	 */
	public void nextWave() {
		setScore(rankingWave * rankingWave * 20);
		menuController.serverController.putScoreWave(menuController.fieldMenu.rankingWave, menuController.fieldMenu.loadScore());
		// Old enemy resources are destroyed while stageDesign still refers to the wave that loaded
		// them, and only then is it replaced.
		charResManager.destroyEnemy(stageDesign, charList);
		stageDesign = getWaveStage(++rankingWave);
		charResManager.loadEnemy(stageDesign);
		field.setStageDesign(stageDesign);
		tvWave.setText("WAVE : " + rankingWave, 25);
		Log.e(TAG, "wave : " + rankingWave);
		enemyCnt = 0;
		field.setOurPositionX(field.charStartX + Define.beatenBackLen);
		field.beatenAll();
		showWavePop(rankingWave);
	}

	/**
	 * The popup hides itself after 3000 ms through a delayed act.
	 */
	public void showWavePop(int curWave) {
		tvWavePop.setText("WAVE : " + curWave, 19);
		backWavePop.setVisible(true);
		DelayAct act = new DelayAct(thisMenu) {
			public void run() {
				super.run();
				backWavePop.setVisible(false);
			}
		};
		act.setDelay(3000);
		setDelayAct(act);
	}
	
	/**
	 * Waves up to max copy their enemy settings from every second table entry, starting at index
	 * 31 (wave 1 reads 31, wave 2 reads 33), with delay 50. Past max, the last table entry is
	 * used, enemyMax is wave / 2 + 10, and the delay drops by 5 per extra wave and is clamped at
	 * 4.
	 */
	public StageDesign getWaveStage(int wave) {
		StageDesign design = new StageDesign();
		// max is how many waves the table can supply; if STAGE_MAX were 130, max would be 50.
		int max = (Define.STAGE_MAX - 30) / 2;
		
		if(wave <= max) {
			rankingWaveMax = false;
			overWave = 0;
			StageDesign source = Define.stageDesigns.get(wave * 2 + 30 - 1);
			design.enemyMax = source.enemyMax;
			design.charStart = source.charStart;
			design.charEnd = source.charEnd;
			design.charLast = source.charLast;
			design.delay = 50;
		} else {
			rankingWaveMax = true;
			overWave = wave - max;
			StageDesign source = Define.stageDesigns.get(Define.STAGE_MAX - 1);
			// With max 50, wave 53 gives overWave 3, enemyMax 26 + 10 = 36 and delay 30 - 15 = 15;
			// from overWave 6 the raw delay is 0 or less and the clamp sets 4.
			design.enemyMax = (int)Math.floor(wave / 2) + 10;
			design.charStart = source.charStart;
			design.charEnd = source.charEnd;
			design.charLast = design.charEnd;
			design.delay = 30 - overWave*5;
			if( design.delay < 4){
				design.delay = 4;
			}
		}
		
		// Every ranking wave uses the same field length.
		design.distance = 1240;
		
		return design;
	}
	
	/**
	 * The button is added only when the field reports it needs zoom; otherwise zoomBtn stays null,
	 * which startGame and onKeyDown check.
	 */
	public void createZoom() {
		if(field.needZoom()) {
			addDraw(zoomBtn = new ZoomBtn("ga_zoomoutbt.png", 340, 5, 68, 68, field));
			zoomBtn.setExpandTouch(true);
			Act act = new Act() {
				public void run() {
					super.run();			
					zoomBtn.switchZoom();
				}
			};
			zoomBtn.setAct(act);
			addTouch(zoomBtn);
		}
	}
	
	/**
	 * Boss mode has no meteors. Play starts with one meteor, and its power depends on the mode:
	 * PVP also fetches the opponent's power from their meteor upgrade level, dungeon uses the
	 * design's base stage and meteor map, and cloud garden uses a fixed map number.
	 */
	public void createMeteorView() {
		if(isBoss()) return;
		
		meteorView = new MeteorView("ga_meteorbt.png", 260, 5, 68, 68, mainController);
		meteorView.setNum(1);
		
		meteorView.setExpandTouch(true);
		addDraw(meteorView);
		addTouch(meteorView);
		
		Act act = new Act() {
			public void run() {
				super.run();
				useMeteor();
			}
		};
		meteorView.setAct(act);
		
		if(isPVP()) {
			int puLv = pvpUser.data01.upgradeLevel.getLevel(UpgradeData.UPGRADE_USER_METEOR_POWER);
			meteorApYour = mainController.serverController.getMeteorApYour(stageDesign.stageNum, Define.MAP_NUM_PVP, puLv);
			meteorAp = serverController.getMeteorAp(stageDesign.stageNum, mapNum);
		} else if(isDungeon()) {
			StageDungeonDesign design = (StageDungeonDesign)stageDesign;
			meteorAp = serverController.getMeteorAp(design.baseStageNum, design.meteorMapNum);
		} else if(isCloudGarden()) {
			meteorAp = serverController.getMeteorAp(stageDesign.stageNum, Define.MAP_NUM_CLOUD);
		} else {
			meteorAp = serverController.getMeteorAp(stageDesign.stageNum, mapNum);
		}
		
		if( isCloudGarden() ){
		}
		
	}
	
	/**
	 * Guide battles use the guide's two characters; otherwise the first N characters of the user's
	 * list are used, where N is the number of selected characters. It then loads both towers and
	 * the opponent's sprites for the mode, plus the effects every mode needs.
	 */
	public void loadImages() {
		charList = new ArrayList<CharData>();
		if( guideController.bGuide ){
			charList.add(guideController.charData);		
			charList.add(guideController.charData2);
		}else{
			int count = ServerController.userInfo.data01.selectChars.dataList.size();			
			for(int i = 0; i < count; i++) {
				charList.add(ServerController.userInfo.data02.charList.get(i));
			}
		}
		charResManager.loadAlly(charList, true, null);
		
		towerOurFilename = charResManager.loadTowerOur(ServerController.userInfo);
		if(isStage() || isHard()) {
			towerYourFilename = charResManager.loadTowerYour(stageDesign);
			charResManager.loadEnemy(stageDesign);
		} else if(isRanking()) {			
			towerYourFilename = CharResourceManager.PREFIX_ENEMY_HOME + Define.MAP_NUM_RANKING;
			charResManager.loadImage(towerYourFilename, null);
			charResManager.loadEnemy(stageDesign);
		} else if(isPVP()) {
			// PVP opponents reuse the ally loaders with the other user's tower and characters.
			towerYourFilename = charResManager.loadTowerOur(pvpUser);
			charResManager.loadAlly(pvpUser.data02.charList, true, null);
		} else if(isDungeon()) {
			towerYourFilename = charResManager.loadTowerYourDungeon(stageDesign);
			charResManager.loadEnemyDungeon((StageDungeonDesign)stageDesign);
		} else if(isBoss()) {
			bossInfo = (BossInfo) preParam.get("bossInfo");			
			// The boss number here comes from the map menu, while createStartPop reads "bossNum"
			// from preParam.
			int bossNum = mainController.menuController.mapMenu.getBossNum();			
			charResManager.loadEnemyBoss(bossNum);
		} else if(isCloudGarden()) {
			charResManager.loadEnemyBoss(4);
		}
		charResManager.loadMeteor();

		charResManager.loadGoldWind();
		charResManager.loadSpecialWeapon("ally_95_fever");
	}
	
	/**
	 * Hard mode picks its own bottom bar image, and a debuff stage overrides either one. All
	 * controller buttons go into one row group, and focus starts on the third button, which must
	 * be a CharView.
	 */
	public void createController() {
		String bottomFilename = "ga_bottombar.png";
		if(isHard()) bottomFilename = "ga_bottombar_hard.png";
		if(stageDesign.hasDebuff()){
			bottomFilename = "ga_bottombar_change.png";
		}
		fieldController = new ControlView(bottomFilename, 0, 540, 1280, 180, mainController);
		addDraw(fieldController);
		
		View[] btns = fieldController.getBtns();
		View[][] groupBtns = new View[1][btns.length];
		groupBtns[0] = btns; 
		
		ButtonGroup buttonGroup = btnHandler.createGroup(groupBtns);
		CharView charView = (CharView)btns[2];
		buttonGroup.setCur(charView);
		focusOn(charView);
		focusOn(buttonGroup.getCur());
	}
	
	/**
	 * Normal maps use mapN_bg1.png when TextureManager already holds that key, else the .jpg; map
	 * 13 with a debuff and imprison uses the _change variant. Cloud garden has its own image, and
	 * dungeon and boss draw no background.
	 */
	public void createBase() {
		String filename = "map" + mapNum + "_bg1.png";
		
		if(isDungeon() || isBoss()) {
			// dungeon and boss modes have no background image
		} else if(isCloudGarden()) {
			int backId = textureManager.loadImage("image/menu/4_field_bg/mapC_bg1.jpg");
			bg = new View(backId, 0, -113, 1280, 728, mainController);
			addDraw(bg);
		} else {
			String path = "image/menu/4_field_bg/" + filename;
			if(!TextureManager.handleMap.containsKey(filename)) {
				path = "image/menu/4_field_bg/map" + mapNum + "_bg1.jpg";

				if( mapNum == 13){
					if(stageDesign.hasDebuff()){
						if(stageDesign.hasImprison()){
							path = "image/menu/4_field_bg/map" + mapNum + "_bg1_change.jpg";						
						}
					}
				}
				
			}
			int backId = textureManager.loadImage(path);
			bg = new View(backId, 0, -113, 1280, 728, mainController);
			addDraw(bg);
		}
	}
	
	/**
	 * Ranking only: a score board showing the starting score, a wave label, and a hidden black
	 * popup at alpha 204 that showWavePop reuses.
	 */
	public void createRanking() {
		if(isRanking()) {
			View backScore = new View("ga_scoreboard.png", 38, 16, 189, 93, mainController);
			addDraw(backScore);
			
			TextView scoreText = new TextView(47, 5, 93, 29, mainController);
			scoreText.setText(R.string.ranking_header_04, 30, true);
			tvScore = new TextView(11, 46, 165, 29, mainController);
			tvScore.setText( preParam.get("setScore") + "", 28);
			tvScore.setTextColor(191, 2, 2);
			
			backScore.addView(scoreText);
			backScore.addView(tvScore);
			
			tvWave = new TextView(49,  backScore.virtualBottom - 9, 165, 28, mainController);
			tvWave.setText("WAVE : " + rankingWave, 25);
			
			addDraw(tvWave);
			
			tvWavePop = new TextView(0, 0, 710, 100, mainController);
			tvWavePop.setTextColor(Color.WHITE);
			tvWavePop.setText("WAVE : " + rankingWave, 19);
			
			backWavePop = new RectView(285, 310, 710, 100, mainController);
			backWavePop.setColor(Color.BLACK, 204);
			backWavePop.setVisible(false);
			backWavePop.addView(tvWavePop);
			addDraw(backWavePop);
		}
	}
	
	/**
	 * true adds a kill and false removes one; startResult sends the total as "killCnt" in PVP.
	 */
	public void countKill(boolean bUp) {
		if(bUp) {
			curKill++;
			return;
		}
		curKill--;
	}
	
	/**
	 * loadScore undoes the Define.encryptVal offset, so it returns exactly what saveScore
	 * received.
	 */
	public void saveScore(long score) {
		curScore = score + Define.encryptVal;			
	}
	
	public long loadScore() {		
		return curScore - Define.encryptVal;		
	}
	
	/**
	 * Adds to the running total and refreshes tvScore, which exists only in ranking mode.
	 */
	public void setScore(long score) {
		saveScore(loadScore() + score);
		tvScore.setText("" + loadScore(), 30);
	}
	
	/**
	 * Boss mode ignores meteors, and the cheat flag fires without spending the count. During the
	 * guide nothing fires until bGuideMeteor allows it; otherwise one meteor is spent only while
	 * enableMeteor is set.
	 */
	public void useMeteor() {
		if(isBoss()) return;
		
		if(cheatUnlimited) {
			field.meteorStrike(1);
			return;
		}
		
		if(!guideController.bGuideMeteor) return;
		
		if(meteorView.enableMeteor) {
			meteorView.countDown();
			field.meteorStrike(1);
			mainController.soundController.play("effect_metor_s.mp3", false);
		}
	}
	
	/**
	 * Confirming the guide finish popup returns to the stage menu for the current map.
	 */
	public void showGuideFinishPop(){
		PopAct finishAct = new PopAct(mainController) {
			public void run() {
				super.run();
				
				MenuParam param = new MenuParam();
				param.put("mapNum", mapNum);				
				menuController.startMenu(thisMenu, menuController.stageMenu, param);
			}
		};		
		
	    String popStr = resources.getString(R.string.guide_finish);
	    PopView clocksharp = menuController.showPop("preStr", finishAct, null, false);
	    clocksharp.body.setVirtualPositionY(50);
	    clocksharp.body.setVirtualSize(clocksharp.body.virtualWidth, clocksharp.body.virtualHeight+40);
	    clocksharp.body.setText(popStr, 30, false);
	    
	}
	
	/**
	 * The image is added to both the draw and update lists so it animates.
	 */
	public void showFinishImg(){
		finishImageView = new FinishImageView("cloud_finish1.png", 336, 165, 526, 135, mainController, this);
		addDraw(finishImageView);
		addUpdate(finishImageView);
	}
	
	/**
	 * Stops auto, then after 2000 ms either shows the guide finish popup or opens the result menu
	 * once, with shared fields plus extras for the mode.
	 */
	public void startResult(boolean bWin) {
		setAuto(false, false, false);
		DelayAct act = new DelayAct(thisMenu){
			public void run() {
			super.run();
			if( guideController.bGuide == true)	{
				showGuideFinishPop();
			}else{
				// Repeat calls within a battle end here, so the result menu opens only once.
				if( bResultMenu ){
					return;
				}
				
				bResultMenu = true;					
				
				boolean result = (Boolean)getTag("win");
				nextParam.put("win", result);
				nextParam.put("stageDesign", stageDesign);
				nextParam.put("gameMode", gameMode);
				nextParam.put("endTime", System.currentTimeMillis());
				
				nextParam.put("mapNum", mapNum);
				if(isRanking()) {
					nextParam.put("score", loadScore());
					nextParam.put("wave", rankingWave);
					nextParam.put("scoreWave", preParam.get("scoreWave"));
				}else if( isPVP() ){
					
					// levelGap is the opponent's level minus ours, so 12 against our 10 gives 2.
					int userLevel = pvpUser.data01.getLevel();
					userLevel -=  ServerController.userInfo.data01.getLevel();
					
					nextParam.put("killCnt", curKill);
					nextParam.put("levelGap", userLevel);
					nextParam.put("accScore", preParam.get("accScore"));
					
					if(serverController.eventAttendance.isEventAttendance()) {
						serverController.getEventAttendance("PVP");
						if(serverController.eventAttendance.isEventAttendanceStamp()) {
							String desc = "";
							if(Define.isKR()) desc = serverController.eventAttendance.ea_des;
							else desc = serverController.eventAttendance.ea_des_en;
							activity.showToast(desc);
						}
					}					
				}else if(isHard()) {
					HardInfo hardInfo = (HardInfo)preParam.get("hardInfo");
					nextParam.put("hardTryNum", hardInfo.tryNum);
					nextParam.put("hardInfo", hardInfo);
				}else if(isDungeon()) {
					DungeonDayInfo dayInfo = (DungeonDayInfo) preParam.get("dayInfo");
					nextParam.put("dayInfo", dayInfo);
				}else if(isBoss()) {
					try {
						// Damage is the starting HP minus the current HP; a failed server update
						// is only logged, and the result menu still opens.
						long nDamage = bossFirstHp - bossCurHp;
						nextParam.put("bossHp", bossHp);
						nextParam.put("bossFirstHp", bossFirstHp);
						nextParam.put("bossNum", bossNum);
						nextParam.put("bossCurHp", bossCurHp);
						nextParam.put("damage", nDamage);
						serverController.updateBoss(bossNum, nDamage, bossFirstHp, bossCurHp, result);
					} catch (NetworkError e) {
						e.printStackTrace();
					}
				}else if( isCloudGarden() ){
					// The score is damage / 1000 in integer division, so 123456 damage gives 123;
					// each getter checks its two copies first.
					setCloudGardenScore(getCloudGardenDamage() / 1000);
					nextParam.put("score", getCloudGardenScore());
					nextParam.put("damage", getCloudGardenDamage());
				}
				
				menuController.startMenu(thisMenu, menuController.resultMenu, nextParam);
			}
		  }
		};
		
		act.setDelay(2000);
		act.putTag("win", bWin);
		setDelayAct(act);
	}
	
	/**
	 * super.update runs even while paused; the field, the controllers, the dispel and debuff
	 * views, the dungeon timers and the guide advance only after startGame.
	 */
	@Override
	public void update() {
		super.update();
		
		if(bStartGame == false) return;
		field.update();
		fieldController.update();
		autoController.update();
		if(dispelView != null) dispelView.update();
		if(field.debuffView != null) field.debuffView.update();
		if( stageDesign.hasBurnDamage() ){
			if( field.burnDebuffView != null) field.burnDebuffView.update();
		}
		updateDungeonEnemyCount();
		updateDungeonTimeAttack();
		
		guideController.update();
	}

	/**
	 * Counts down the dungeon target. At zero the enemy tower takes its full current HP and is
	 * marked dead, and counting stops so later calls do nothing.
	 */
	public void countDungeonEnemy() {		
		if(startDungeonCount == false) return;
		
		dungeonEnemyCount--;
		if(dungeonEnemyCount <= 0) {
			//All Killed;
			field.yourTower.beaten(field.yourTower.curHp, false, null);
			field.yourTower.bDead = true;
			startDungeonCount = false;			
		}
		setDungeonCountText(dungeonEnemyCount);
	}
	
	/**
	 * Fills $n in the localized string with the remaining count.
	 */
	public void setDungeonCountText(int num) {
		String text = resources.getString(R.string.dungeon_enemy_count);
		text = text.replace("$n", num + "");
		tvDungeonEnemyCount.setText(text, 36);
	}
	
	/**
	 * Every 250 ms while counting is on, flips the enemy icon between its two frames.
	 */
	public void updateDungeonEnemyCount() {
		long curTime = System.currentTimeMillis();
		if(curTime - preDungeonTime > 250) {
			if(startDungeonCount == false) return;
			
			if(dungeonEnemyCountView != null) {
				String dungeonEnemyCountImg_0 = dungeonEnemyCountImg[0];				
				String dungeonEnemyCountImg_1 = dungeonEnemyCountImg[1];				
				
				String filename = dungeonEnemyCountView.filename;
				if(filename.equals(dungeonEnemyCountImg_0)){
					filename = dungeonEnemyCountImg_1;
				}else{
					filename = dungeonEnemyCountImg_0;
				}
				
				dungeonEnemyCountView.setHandle(filename);
			}
			
			preDungeonTime = curTime;
		}
	}
	
	/**
	 * Flips the clock every 500 ms and ticks the countdown every 1000 ms. At zero, cloud garden
	 * stops the field and shows the finish image once, while a dungeon destroys the enemy tower
	 * the same way cheatWin does.
	 */
	public void updateDungeonTimeAttack() {
		if(startDungeonTimeAttack == false) return;
		
		long curTime = System.currentTimeMillis();
		if(curTime - preDungeonTimeAttackImg > 500) {
			if( ((View)imgClock).filename.equals("ga_specialtime1.png") ) {
				imgClock.setHandle("ga_specialtime2.png");
				tvSec.setTextColor(255, 252, 0);
			} else {
				imgClock.setHandle("ga_specialtime1.png");
				tvSec.setTextColor(255, 0, 0);
			}
			
			preDungeonTimeAttackImg = curTime;
		}
		
		if(curTime - preDungeonTimeAttack > 1000) {
			if(tvSec != null) {
				dungeonTimeAttackSec--;
				if(dungeonTimeAttackSec <= 0) {
					startDungeonTimeAttack = false;
					if(isCloudGarden()) {
						if(bFinishGame == false) {
							bFinishGame = true;
							field.stopGame(true);							
							showFinishImg();
						}
					} else {
						field.yourTower.beaten(field.yourTower.curHp, false, null);
						field.yourTower.bDead = true;
					}
				}
				
				setDungeonTime(dungeonTimeAttackSec);
			}
			
			preDungeonTimeAttack = curTime;
		}
	}
	
	/**
	 * Overlays drawn after super.draw appear on top in this order, and the auto overlay comes last
	 * so it covers the rest.
	 */
	@Override
	public void draw(float[] mvpMatrix) {
		super.draw(mvpMatrix);
		drawFocus();
		drawRankingPop(mvpMatrix);
		drawCheat(mvpMatrix);
		if(dispelView != null) dispelView.draw(mvpMatrix);
		if(field.debuffView != null) field.debuffView.draw(mvpMatrix);
		if(meteorView != null) meteorView.draw(mvpMatrix);
		guideController.draw(mvpMatrix);	
		if( field.burnDebuffView != null) field.burnDebuffView.draw(mvpMatrix);
		if(autoTvBackDim != null) autoTvBackDim.draw(mvpMatrix);
	}
	
	public void drawCheat(float[] mvpMatrix) {
		if(cheatBoard == null || bShowCheat == false) return;
		cheatBoard.draw(mvpMatrix);
	}
	
	/**
	 * At most one start popup is drawn, over the shared backdrop; each one is cleared when its
	 * delayed act starts the game.
	 */
	public void drawRankingPop(float[] mvpMatrix) {
		if(rankingPop != null) {
			menuController.backPop.draw(mvpMatrix);
			rankingPop.draw(mvpMatrix);
			return;
		}
		
		if(pvpPop != null) {
			menuController.backPop.draw(mvpMatrix);
			pvpPop.draw(mvpMatrix);
			return;
		}
		
		if(bossPop != null) {
			menuController.backPop.draw(mvpMatrix);
			bossPop.draw(mvpMatrix);
			return;
		}

		if(cloudGardenPop != null) {
			menuController.backPop.draw(mvpMatrix);
			cloudGardenPop.draw(mvpMatrix);
			return;
		}
	}
	
	@Override
	public void check() {
		super.check();
		field.check();
	}
	
	/**
	 * Rebinds the hidden back button to open the exit prompt; onKeyDown activates that button for
	 * BACK.
	 */
	@Override
	public boolean setOnBack() {		
		Act act = new Act() {
			public void run() {
				super.run();
				fieldController.showExit();
			}
		};
		btnHiddenBack.setAct(act);
		return false;
	}
	
	@Override
	public void onResume() {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void loadTextures() {
		super.loadTextures();
	}
	
	/**
	 * Drops views that are created lazily or only in some modes, so the next battle builds fresh
	 * ones.
	 */
	@Override
	public void destroy() {
		super.destroy();
		rankingWaveMax = false;
		zoomBtn = null;
		dispelView = null;
		btnAuto = null;
		
		fireImageview=null;
		goldWindImageView=null;
	}
	
	/**
	 * Cheat builds only: our tower takes its full current HP; the server is told, and a network
	 * failure is only logged.
	 */
	public void cheatLose() {
		if(Define.isCheat()){
			field.ourTower.beaten(field.ourTower.curHp, false, null);
			try {
				serverController.updateUserData("치트키:패배");
			} catch (NetworkError e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Cheat builds only: destroys the enemy tower and marks it dead, then reports it the same way
	 * as cheatLose.
	 */
	public void cheatWin() {
		if(Define.isCheat()){
			field.yourTower.beaten(field.yourTower.curHp, false, null);
			field.yourTower.bDead = true;
			try {
				serverController.updateUserData("치트키:승리");
			} catch (NetworkError e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Ignored once the game has ended. In auto mode on stage or hard, any key just stops auto; in
	 * ranking, only BACK and EXIT get through.
	 */
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		if(field.gameEnd) return;
		
		Log.i("KeyListener", "keyCode" + keyCode);
		
		if(autoController.isAuto) {
			if(isStage() || isHard()) {
				stopAuto();
				return;
			}
			if(isRanking()) {
				if(Define.curKeyMap.BACK != keyCode && Define.curKeyMap.EXIT != keyCode) return;
			}
		}
		
		if(Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		} else if(Define.curKeyMap.UP == keyCode) {
			if(zoomBtn != null) zoomBtn.switchZoom();
			// In cheat builds UP also bumps the ranking wave counter and its label, which exist
			// only in ranking.
			if(Define.isCheat()){
				if(tvWave != null) {
					rankingWave++;
					tvWave.setText("WAVE : " + rankingWave, 25);
				}
			}
		} else if(Define.curKeyMap.DOWN  == keyCode) {
			useMeteor();
			if(Define.isCheat()){
			}
		} else if(Define.curKeyMap.LEFT == keyCode) {
			btnHandler.left();
		} else if(Define.curKeyMap.RIGHT  == keyCode) {
			btnHandler.right();
		} else if(Define.curKeyMap.RED == keyCode) {
			fieldController.missileView.activate();
			focusBtn(fieldController.missileView);
		} else if(Define.curKeyMap.BLUE == keyCode) {
			fieldController.mineralView.activate();
			focusBtn(fieldController.mineralView);
		} else if(Define.curKeyMap.YELLOW == keyCode) {
			cheatWin();
		} else if(Define.curKeyMap.GREEN == keyCode) {
			cheatLose();
		} else if(Define.curKeyMap.BACK == keyCode) {	
			btnHiddenBack.activate();
		} else if(Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		} else if(	Define.curKeyMap.NUM_01 == keyCode ||
				Define.curKeyMap.NUM_02 == keyCode ||
				Define.curKeyMap.NUM_03 == keyCode ||
				Define.curKeyMap.NUM_04 == keyCode ||
				Define.curKeyMap.NUM_05 == keyCode) {				    
			// NUM_01 maps to the first character view, and the other number keys count from it.
			int idx = keyCode - Define.curKeyMap.NUM_01;			
			CharView view = fieldController.charViews.get(idx);	
			
			// on limit debuff stages a character marked with the debuff icon cannot be sent out
			if( stageDesign.hasDebuff() ){
				if( stageDesign.hasLimit() ){
					if( view.imgDebuff.visible ){
						return;
					}
				}
			}
			
			view.sendOut(view);
			focusBtn(view);
		}else if(Define.curKeyMap.NUM_00 == keyCode && Define.isCheat()) {
			bShowCheat = !bShowCheat;
			try {
				serverController.updateUserData("치트키:보기");
			} catch (NetworkError e) {
				e.printStackTrace();
			}
		} else if ((Define.curKeyMap.NUM_07 == keyCode ||Define.curKeyMap.NUM_08 == keyCode || Define.curKeyMap.NUM_09 == keyCode) && Define.isCheat()) {
			// The speed setting is the key's offset from NUM_06, so NUM_07 gives 1.
			menuController.changeFPS((keyCode - Define.curKeyMap.NUM_06));	
			try {
				serverController.updateUserData("치트키:changeFPS");
			} catch (NetworkError e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Touches are dropped before the game starts and after it ends.
	 */
	@Override
	public View onTouch(TouchEvent e) {
		if(bStartGame == false) return null;
		if(field.gameEnd) return null;
		return super.onTouch(e);
	}
	
	/**
	 * Moves the button group's cursor and the focus together, so arrow keys continue from the
	 * pressed view.
	 */
	public void focusBtn(View view) {
		btnHandler.curGroup.setCur(view);
		focusOn(view);
	}
	
	
	/**
	 * Burn stages in stage mode only: the enemy and stage fire stack counters share x 1139, and
	 * when both exist the enemy one moves left to 1023.
	 */
	private void createBurnStackCount(){
		if( isStage() ){
			if( stageDesign.hasBurnDamage() ){
				if( stageDesign.hasEnemyBurnStackStage() ){
					addDraw(enemyStackView = new View("14map_enemy95fire.png",  1139, 56, 118, 79, mainController));
					enemyStackCount = new TextView(69, 34, 47, 27, mainController);
					enemyStackCount.setText(" x 0", 15);
					enemyStackCount.setTextColor("#c60c00");
					enemyStackView.addDraw(enemyStackCount);
				}
				if( stageDesign.hasBurnDamageIncrease() ){
					addDraw(stageStackView = new View("14map_stagefire.png",  1139, 56, 118, 79, mainController));
					stageStackCount = new TextView(69, 34, 47, 27, mainController);
					stageStackCount.setText(" x 0", 15);
					stageStackCount.setTextColor("#c60c00");
					stageStackView.addDraw(stageStackCount);
				}
				if( stageDesign.hasEnemyBurnStackStage() && stageDesign.hasBurnDamageIncrease() ){
					enemyStackView.setVirtualPositionX(1023);
				}
			}
		}		
	}
	
	// creates the stage fire effect once, then restarts it on later calls
	public void showFireImg(){
		if(fireImageview == null){
			fireImageview = new FireImageView("14mapef_stagefire1.png", 0, 0, 1280, 585, mainController, this);
			addDraw(fireImageview);
			addUpdate(fireImageview);
		}else{
			fireImageview.curIdx = 0;
			fireImageview.bStart = true;
		}	
	}
	
	// creates the gold wind effect once, then restarts it on later calls
	public void showGoldWindImg(){
		if(goldWindImageView == null){
			goldWindImageView = new GoldWindImageView("15mapef_stagefire1.png", 0, 0, 1280, 585, mainController, this);
			addDraw(goldWindImageView);
			addUpdate(goldWindImageView);
		}else{
			goldWindImageView.curIdx = 0;
			goldWindImageView.bStart = true;
		}	

	}
}
