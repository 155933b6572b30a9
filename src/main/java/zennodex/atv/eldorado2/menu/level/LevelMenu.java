/*
 * Runs the level-up screen, where a base character is combined with other owned characters. init
 * reads the base character from the menu param and builds the views, and refreshCards shows every
 * other character as a card. Checking cards feeds ResultBoard, which supplies the cost and the
 * resulting character. The start button then switches from opening the map menu to opening a gold
 * popup. Confirming spends gold, applies the level-up locally, removes the consumed characters,
 * reports to the server and plays a socket shrink, effect and result-card animation; bAni blocks
 * key input while it runs.
 */
package zennodex.atv.eldorado2.menu.level;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.quest.QuestHandler;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.act.DelayAct;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.effect.SpriteView;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.ScrollView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class LevelMenu extends Menu{
	
	/**
	 * Base character being levelled; refreshCards leaves it out of the card list, and the warning
	 * check compares it against the consumed card.
	 */
	public CharData selectChar;
	
	public View mergeBoard;
	public View mergeBoard2;	
	
	/**
	 * Twenty frame textures (ef_levelup1 to ef_levelup20) loaded once in createAni and handed to
	 * each new combineEffect.
	 */
	int[] effectHandles;	
	public SpriteView combineEffect;
	
	public ScrollView scrollView;
	/**
	 * Characters offered as material: charList minus selectChar, rebuilt by every refreshCards
	 * call. When it is empty after a level-up, the OK button leaves for the team menu.
	 */
	public ArrayList<CharData> subList;
	
	public ResultBoard resultBoard;
	
	/**
	 * Read from the menu param; when true, refreshCards marks one fewer of the leading cards as
	 * selected.
	 */
	public boolean bSelect;

	View shortBtnBoard;
	
	public LevelMenu(MainController power) {
		super(power);
		dirName = "8_levelup";
	}
	
	@Override
	public void init(MenuParam param) {
		super.init(param);
		
		// Both keys must be present: bSelect is unboxed from a Boolean, so a missing value throws
		// NullPointerException here.
		selectChar = (CharData) param.get("selectChar");
		bSelect = (Boolean) param.get("bSelect");
		bAni = false;
		
		// createBtns must run before refreshCards, which links the card group to menuBtnGroup and
		// falls back to focusing it when there are no cards.
		createBase();
		createUserView();		
		createBtns();
		createCharBoard();
		refreshCards();
		
		createAni();
		
		menuController.showMessage(R.string.level_msg_select_for_up);
	}
	
	
	/**
	 * With null, the result board resets and start returns to the map-menu act. With a card, the
	 * card's check is toggled and the board updated. The start button then gets an act bound to
	 * this card, unless no material remains checked.
	 */
	public void onCharFocus(LevelCard card){
		if(card == null){
			resultBoard.setData(null);
			resultBoard.setInitData();
			
			tvStart.setText(R.string.main_btn_start, 26, true);
			btnStart.setAct(startAct);
		}else{
			// The limit only blocks checking a new card; unchecking is always allowed when the
			// board is full.
			if(resultBoard.isCheckedMax() && card.isChecked() == false){
				menuController.showMessage(R.string.level_up_cnt_max);
				return;
			}			
			
			card.setCheck( !card.isChecked() );
			resultBoard.setData(card);
			
			tvStart.setText(R.string.result_level_up, 26, true);
			
			// Warning case: if the most recently toggled card has a higher max level or more stars
			// than the base, the popup uses the warning titles. For example, a 5-star card
			// consumed into a 4-star base gives bPlus true.
			Act act = new Act(){
				@Override
				public void run() {
					super.run();
					
					LevelCard card = (LevelCard) getTag("card");
					if(card == null) return;
					
					boolean bPlus = false;
					if(card.charData.getMaxLvl() > selectChar.getMaxLvl()){
						bPlus = true;
					}else if(card.charData.charDesign.star > selectChar.charDesign.star){
						bPlus = true;
					}			
					
					showLevelPop(bPlus);
				}
			};
			act.putTag("card", card);		
			btnStart.setAct(act);
			
			// Checked after the toggle, so unchecking the last checked card puts the plain start
			// act back.
			if(resultBoard.subDataList.size() < 1){
				tvStart.setText(R.string.main_btn_start, 26, true);
				btnStart.setAct(startAct);
			}
		}
	}
	
	/**
	 * The popup shows resultBoard.cost. OK performs the combine, and cancel only destroys the
	 * popup.
	 */
	public void showLevelPop(boolean bPlus){
		goldPop = new SpendPop(359, 185, 563, 350, mainController);
		goldPop.setValue(resultBoard.cost);
		if(bPlus == true){
			goldPop.setTitle(bPlus, resources.getString(R.string.level_pop_title_warning),
					resources.getString(R.string.level_pop_title_warning2));
		}else{
			goldPop.setTitle(resources.getString(R.string.level_pop_title));
		}
		
		
		
		goldPop.setCostText(R.string.pop_cost);
		goldPop.setImg("po_goldbar.png");
		
		PopAct okAct = new PopAct(mainController){
			@Override
			public void run() {
				super.run();
				
				try{
					// Not enough gold: spendGold has already shown a message, and the popup stays
					// open.
					if(spendGold(resultBoard.cost) == false) return;
					
					
					setFocusVisible(false);
					
					// Built from mainData while it still holds the pre-level values, because
					// levelUp below overwrites mainData with afterChar. resultCard then receives
					// both states.
					CharData afterData = 
							new CharData(resultBoard.mainData, 
									ServerController.userInfo.data02);
					afterData.setItemSlot(resultBoard.mainData.itemSlot);
					afterData.setData();
					
					levelUp(resultBoard);	
					resultCard.setData(afterData, resultBoard.mainData);					
					showLevelAni();
					
					/* for server */
					StringBuilder charListSB = new StringBuilder();
					StringBuilder detailSB = new StringBuilder();					
					// For each consumed character, charListSB gets "id,level/" and detailSB gets
					// its toString plus "/". For example, ids 7 (lvl 3) and 9 (lvl 1) give
					// "7,3/9,1/".
					for(int i=0; i<(resultBoard.subDataList.size()); i++){
						charListSB.append(resultBoard.subDataList.get(i).id);
						charListSB.append(",");
						charListSB.append(resultBoard.subDataList.get(i).getCurLvl());
						charListSB.append("/");
						detailSB.append(resultBoard.subDataList.get(i).toString());
						detailSB.append("/");
					}					
					serverController.updateUserData("합성:("+afterData.id+","+afterData.getCurLvl() + ")+(" + charListSB + ")");
					serverController.putCharCombine(afterData.toString(), "" + detailSB, resultBoard.afterChar.toString());
					
					if(goldPop != null) {
						goldPop.destroy();
						goldPop = null;
					}		
				}catch(NetworkError err){
					menuController.showMessage(R.string.str_network_error_body);
				}
			}
		};		
		goldPop.setOk(okAct);
		
		PopAct actCancel = new PopAct(mainController){
			@Override
			public void run() {
				super.run();
				
				if(goldPop != null) {
					goldPop.destroy();
					goldPop = null;
				}
			}
		};
		
		goldPop.setCancel(actCancel);
		menuController.showPop(goldPop);
	}
	
	/**
	 * Builds the hidden animation views once per init: the socket, the effect frames, a rotating
	 * back light and the result card.
	 */
	public void createAni(){
		socket = new LevelSocket(239, 210, 802, 169, mainController);
		socket.setVisible(false);
		
		socket.setScalePivot(socket.centerX, socket.centerY);
		addDraw(socket);
		
		effectHandles = new int[20];
		for(int i=0; i<effectHandles.length; i++){
			effectHandles[i] = textureManager.loadImage("image/menu/96_effect" +
					"/ef_levelup" + (i+1) + ".png");
		}
		
		int lightHandle = textureManager.loadImage("image/menu/" +
				"96_effect/ef_twinkle2.png");
		aniBackLight = new View(lightHandle, 282, 67,
				713, 512, mainController);
		aniBackLight.setVisible(false);
		// One full turn every 5000 ms, with repeatMode 2.
		Animation backLightAni = new Animation(){
			@Override
			public void setData() {
				srcDegreeZ = 0;
				dstDegreeZ = 360;
				duration = 5000;
				repeatMode = 2;			
			}
		};
		aniBackLight.setAnimation(backLightAni);
		addDraw(aniBackLight);
		
		// Bases for which is7StarUp holds get the lc_box8 frame and a darker name colour.
		String cardImg = "lc_box.png";
		if(Define.is7StarUp( selectChar.charDesign.star ) ){
			cardImg = "lc_box8.png";
		}
		
		resultCard = new ResultCard(cardImg, 396, 193, 488, 304, mainController);
		resultCard.setScalePivot(resultCard.centerX, resultCard.centerY);
		resultCard.setVisible(false);
		addDraw(resultCard);
		
		if(Define.is7StarUp( selectChar.charDesign.star) ){
			resultCard.textName.setTextColor(103, 43, 14);
		}
	}
	
	public boolean bAni  = false; 
	/**
	 * Hides the selection views and shows the socket at scale 1, while the one-shot combine effect
	 * plays. After a 2000 ms delay, the socket shrinks to 0 over 600 ms, and its end listener
	 * calls showResultAni. Setting bAni makes onKeyDown ignore every key until then.
	 */
	public void showLevelAni(){
		bAni = true;
		
		mergeBoard.setVisible(false);
		resultBoard.setVisible(false);
		scrollView.setVisible(false);
		shortBtnBoard.setVisible(false);
		
		socket.setData(resultBoard.mainData, resultBoard.subDataList);
		socket.setScale(1.0f);
		socket.setVisible(true);
		
		Animation animation = new Animation(){
			@Override
			public void setData() {
				duration = 600;
				srcScale = 1.0f;
				dstScale = 0.0f;
			}
			
		};
		socket.setAnimation(animation);
		animation.setAniListener(new AniListener(){
			@Override
			public void onAnimationEnd(Animation ani) {
				super.onAnimationEnd(ani);
				
				showResultAni();
			}			
		});
		
		
		combineEffect = new SpriteView(effectHandles, 
				427, 75, 426, 430, mainController);
		combineEffect.setLoop(1);
		combineEffect.setDelayCnt(1);
		effectController.addEffect(combineEffect);	
		
		btnPrev.setVisible(false);
		btnStart.setVisible(false);
		
		DelayAct delayAct = new DelayAct(this){
			@Override
			public void run() {
				super.run();
				
				socket.startAni(true);
			}
		};
		delayAct.setDelay(2000);
		setDelayAct(delayAct);		
	}
	
	/**
	 * Called from the socket animation's end. It swaps the socket and effect for the rotating
	 * light and grows the result card from scale 0 to 1 over 500 ms. It then moves focus to the OK
	 * group and clears bAni.
	 */
	public void showResultAni(){
		socket.setVisible(false);
		combineEffect.setVisible(false);
		
		this.aniBackLight.startAni(true);
		aniBackLight.setVisible(true);
		
		Animation resultAni = new Animation(){
			@Override
			public void setData() {
				duration = 500;
				srcScale = 0;
				dstScale = 1.0f;
			}			
		};
		resultCard.setVisible(true);
		resultCard.setAnimation(resultAni);
		resultCard.startAni(true);
		
		tvOk.setVisible(true);
		focusOn(tvOk);
		btnHandler.setCurGroup(okGroup);
		
		bAni = false;
		setFocusVisible(true);		
		title.setText(R.string.level_title_complete, 35);
	}
	
	/**
	 * Undoes showLevelAni and showResultAni. Focus goes back to the current card, or to the menu
	 * buttons when the rebuilt list has no card.
	 */
	public void hideLevelAni(){
		mergeBoard.setVisible(true);
		resultBoard.setVisible(true);
		scrollView.setVisible(true);
		shortBtnBoard.setVisible(true);
		
		socket.setVisible(false);
		socket.startAni(false);
		
		resultCard.setVisible(false);
		resultCard.startAni(false);
		
		aniBackLight.startAni(false);		
		aniBackLight.setVisible(false);
		
		if(resultBoard.subCharList != null){
			for(int i=0; i<resultBoard.subCharList.size(); i++){
				// Each consumed-character view on the result board gets handle -1.
				resultBoard.subCharList.get(i).setHandle(-1);
			}
		}		
		
		tvOk.setVisible(false);
		
		View cur = cardGroup.getCur();
		if(cur == null){
			btnHandler.setCurGroup(menuBtnGroup);
			focusOn( menuBtnGroup.getCur() );
		}else{
			btnHandler.setCurGroup(cardGroup);
			focusOn(cur);
		}
		
		btnPrev.setVisible(true);
		btnStart.setVisible(true);
		
		title.setText(R.string.level_title, 35);
	}
	
	/**
	 * The quest receives the gained levels. These must be computed before setData, after which
	 * both levels are equal; for example, afterChar at 12 and main at 10 gives 2.
	 */
	public void levelUp(ResultBoard resultBoard){
		int diffCurLvl = resultBoard.afterChar.getCurLvl() - resultBoard.mainData.getCurLvl();
		mainController.questHandler.checkArrive(diffCurLvl, QuestHandler.QUEST_NUM.CHAR_LEVEL);
		
		resultBoard.mainData.setData( resultBoard.afterChar );
		for(int i=0; i<resultBoard.subDataList.size(); i++){
			// ArrayList.remove(Object) removes the first element equal to each consumed character.
			ServerController.userInfo.data02.charList.remove(resultBoard.subDataList.get(i));
		}
		refreshCards();
	}
	
	/**
	 * Returns false and shows the not-enough-gold message without deducting; otherwise it deducts
	 * the cost and returns true.
	 */
	public boolean spendGold(long cost) throws NetworkError{
		boolean bStart = true;
		
		if( ServerController.userInfo.enableMinusGold(cost) == false ){
			menuController.showMessage( R.string.gold_not_enough );
			bStart = false;
		}else{
			ServerController.userInfo.decreaseGold(cost);
		}
		
		return bStart;
	}
	
	public void refreshCards(){
		subList = new ArrayList<CharData>(ServerController.userInfo.data02.charList);
		subList.remove(selectChar); /* 기준 캐릭터 제외 */
		// On the first call from init, scrollView is still null and destroyList does nothing.
		destroyList();
		
		int size = subList.size();
		int viewSize = size;
		// At most five cards are visible at once; the rest are reached by scrolling.
		if(viewSize>5) viewSize = 5;
		
		// The first selectCnt cards are marked selected, and checkLevelUp refuses those.
		int selectCnt = ServerController.userInfo.getSelectCnt();
		if(bSelect) --selectCnt;
		
		// Cards are 206 wide with 24 gaps, so five cards give 5*206 + 4*24 = 1126, centred at
		// virtualCenterX - 563. Each card's x is i*230, which is the width plus the gap.
		int totalWidth = viewSize*206 + (viewSize-1)*24;
		float x = Define.virtualCenterX - totalWidth/2;
		scrollView = new ScrollView(-1, x, 379, totalWidth, 225, mainController);
		scrollView.init(ScrollView.TYPE_SCROLL_HORIZONTAL, 230, 0, 5);
		
		View[][] array = new View[1][size];
		LevelCard card;
		
		int useIcon = getTempImgHandle("image/menu/7_team/te_useicon.png");
		for(int i=0; i<size; i++){
			CharData charData = subList.get(i);
			
			// num is the 1-based position, which scrollCharStar uses to decide the scroll
			// direction.
			card = new LevelCard(charData, i*230, 0, 206, 225, mainController, i+1);
			card.setFocusBorder("lu_characterCard_focus.png");
			card.setSelectImg(useIcon);
			card.createCheck();
			Act act = new Act(thisMenu){
				@Override
				public void run() {
					super.run();
					
					LevelCard viewCard =  (LevelCard)view;
					checkLevelUp(viewCard);
				}	
			};
			card.setAct(act);
			if(i < selectCnt) card.setSelect(true);
			else card.setSelect(false);
			
			scrollView.addItem(card);
			array[0][i] = card;
		}
		addDraw(scrollView);		
		
		cardGroup = btnHandler.createGroup(array);
		View curCard = cardGroup.getCur();
		// getCur is null when the list is empty, so focus goes to the menu buttons instead.
		if(curCard == null){
			/* 등록된 카드가 없을 경우 */
			btnHandler.setCurGroup(menuBtnGroup);
			focusOn(menuBtnGroup.getCur());
		}else{
			btnHandler.setCurGroup(cardGroup);
			focusOn( curCard );
		}
			
		btnHandler.linkGroupVer(cardGroup, menuBtnGroup);
	}
	
	/**
	 * Rejects, in this order, a card marked selected, a character holding items, or a locked
	 * character; only otherwise is the card toggled.
	 */
	public void checkLevelUp(LevelCard card){
		
		if(card.tvSelect.visible == true){
			menuController.showMessage( R.string.level_msg_select );								
		}else{
			if( card.charData.hasItem() == true){
				menuController.showMessage( R.string.item_char_cant_level );								
			}else if(card.charData.getLock() == true){
				menuController.showMessage( R.string.team_msg_cant_level_lock );
			}else{
				onCharFocus(card);							
			}
		}
	}
	
	/**
	 * Back goes through btnHiddenBack to startPrev, the team menu.
	 */
	@Override
	public boolean setOnBack() {
		
		btnHiddenBack.setAct(new Act(){
			@Override
			public void run() {
				super.run();
				startPrev();
			}			
		});
		
		return false;
	}
	
	public void destroyList(){
		if(scrollView == null) return;
		
		removeDraw(scrollView);
		
		for(int i=0; i<scrollView.itemList.size(); i++){
			LevelCard card = (LevelCard)scrollView.itemList.get(i);
			card.destroy();
		}
				
		scrollView.itemList.clear();
		// Drops the old card group so that the one created by the next refreshCards replaces it in
		// the handler.
		btnHandler.groupList.remove(cardGroup);
	}
	
	public TextView tvOk;
	View imgStart;
	
	public ButtonGroup okGroup;
	public LevelSocket socket;
	public TextView title;	
	public ButtonGroup cardGroup;
	public ButtonGroup menuBtnGroup;
	public ResultCard resultCard;
	public SpendPop goldPop;
	public View aniBackLight;
	
	public void createBtns(){
		btnPrev = new TextView("co_leftbt.png", 423, 630, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");		
		btnPrev.setSelectAni(true);
		
		Act actPrev = new Act(thisMenu){
			@Override
			public void run() {
				super.run();
				
				startPrev();
			}			
		};
		btnPrev.setAct(actPrev);
		
		TextView tvPrev = new TextView(56, 11, 144, 43, mainController);
		tvPrev.setBorder(5, 0xff000000);
		tvPrev.setText(R.string.btn_prev, 26);
		btnPrev.addView(tvPrev);
		
		addDraw(btnPrev);	
		addTouch(btnPrev);
		
		
		// Placed 8 px to the left of btnPrev's right edge.
		btnStart = new View("co_button2.png", btnPrev.virtualRight - 8, 630, 216, 71, mainController);
		btnStart.setFocusBorder("co_button_focus.png");
		btnStart.setSelectAni(true);
		
		// Default start action, used whenever no material card is checked.
		startAct = new Act(thisMenu){
			@Override
			public void run() {
				super.run();	
				
				menuController.startMenu(thisMenu, menuController.mapMenu, null);
			}
		};
		btnStart.setAct(startAct);
		
		tvStart = new TextView(36, 12, 144, 43, mainController);
		tvStart.setBorder(5, 0xff000000);
		tvStart.setText(R.string.main_btn_start, 26);
		
		btnStart.addView(tvStart);
		addDraw(btnStart);
		
		View[][] array = {{btnPrev, btnStart}};
		menuBtnGroup = btnHandler.createGroup(array);
		
		tvOk = new TextView("mm_mainbt.png", 532, 629, 216, 71, mainController);
		tvOk.setBorder(5, 0xff000000);
		tvOk.setText(R.string.str_pop_ok, 26);
		tvOk.setFocusBorder("mm_mainbt_focus.png");
		tvOk.setVisible(false);
		tvOk.setSelectAni(true);
		// Closes the result view, resets the board through onCharFocus(null), and returns to the
		// team menu when no other characters remain.
		tvOk.setAct(new Act(thisMenu){
			@Override
			public void run() {
				super.run();
				
				hideLevelAni();
				onCharFocus(null);
				
				if(subList.isEmpty()){
					startPrev();
				}
			}
		});
		addDraw(tvOk);
		addTouch(tvOk);
		
		View[][] array2 = {{tvOk}};
		okGroup = btnHandler.createGroup(array2);
	}
	
	@Override
	public void startPrev(){
		menuController.startMenu(thisMenu, menuController.teamMenu, null);
	}

	
	public void createCharBoard(){
		resultBoard = new ResultBoard(selectChar, 731, 138, 330, 200, mainController);
		addDraw(resultBoard);
	}
	
	public Act startAct;
	TextView tvStart;
	int tvStartWidth;
	TextView btnPrev;
	View btnStart;
	
	public void createBase(){
		View bg = new View("lu_bg.jpg", 0, 0, 1280, 720, mainController);		
		addDraw(bg);
		
		title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, 0xff000000);
		title.setText(R.string.level_title, 35);
		addDraw(title);
		
		mergeBoard = new View("lu_bg2.jpg", 0, 158, 1280, 239, mainController);
		mergeBoard2 = new View("lu_bg3.png", 520, 0, 161, 148, mainController);
		mergeBoard.addView(mergeBoard2);
		addDraw(mergeBoard);
		
		int id;
		if(Define.isKR()){
			id = getTempImgHandle("image/menu/7_team/te_keyguide_chview_kor.png");
		}else{
			id = getTempImgHandle("image/menu/7_team/te_keyguide_chview_eng.png");
		}
		shortBtnBoard = new View(id, 970, 610, 289, 88, mainController);
		addDraw(shortBtnBoard);
		
	}
	
	@Override
	public void update() {
		super.update();
		// scrollView is created during init, so update depends on init having run first.
		scrollView.update();
	}
	
	@Override
	public void draw(float[] offset) {
		super.draw(offset);
		
		drawFocus();	
	}
	
	@Override
	public void check() {
		super.check();		
	}
	
	@Override
	public void loadTextures() {
		super.loadTextures();
		
	}
	
	@Override
	public void destroy() {
		super.destroy();		
	}
	
	@Override
	public View onTouch(TouchEvent event){
		// Touches not claimed by the menu's own views go to the card list while it is visible.
		View touchView = super.onTouch(event);
		if(touchView == null){
			if(scrollView != null && scrollView.visible == true){
				touchView = scrollView.onTouch(event);
			}
		}	
		return touchView;
	}	
	
	
	public void scrollRight(){
		// Scrolling follows the focus only when the focus is on a card.
		if(!(btnHandler.curGroup.curBtn instanceof LevelCard)) return;
		LevelCard card = (LevelCard)btnHandler.curGroup.curBtn;
		scrollView.scrollRight(card);
	}
	
	public void scrollLeft(){
		if(!(btnHandler.curGroup.curBtn instanceof LevelCard)) return;
		LevelCard card = (LevelCard)btnHandler.curGroup.curBtn;
		scrollView.scrollLeft(card);
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Every key is ignored while the level-up animation runs.
		if(bAni == true) return;
		
		Log.i("KeyListener", "keyCode" + keyCode);
				
		if( Define.curKeyMap.OK == keyCode ){
			btnHandler.select();
		}else if(Define.curKeyMap.UP == keyCode){
			btnHandler.up();
		}else if(Define.curKeyMap.DOWN == keyCode){
			btnHandler.down();
		}else if(Define.curKeyMap.LEFT == keyCode){
			btnHandler.left();
			scrollLeft();
		}else if(Define.curKeyMap.RIGHT == keyCode){
			btnHandler.right();
			scrollRight();
		}else if(Define.curKeyMap.BLUE == keyCode ||
				Define.curKeyMap.RED == keyCode){
			
		}else if(Define.curKeyMap.BACK == keyCode){	
			btnHiddenBack.activate();
		}else if(Define.curKeyMap.EXIT == keyCode){
			menuController.showFinish();
		}else if(Define.curKeyMap.isNumber(keyCode)){
			// A digit key passes its value: 9 jumps to the first card, and any other digit jumps
			// to the first unselected card with that many stars.
			scrollCharStar(keyCode - Define.curKeyMap.NUM_00);
		}
	}	
	
	public void scrollCharStar(int findStar){
		final int SELECT_MODE = 9;
		boolean bSelect = false;
		
		if(findStar == SELECT_MODE){
			bSelect = true;
		}
		
		if(scrollView == null) return;
		if(scrollView.itemList.isEmpty()) return;
		
		LevelCard selectCard = null;
		
		if(bSelect == false){
			// Star values larger than the size of the star list are ignored.
			if(CharManager.charStarList.size() < findStar) return;			
			
			for(int i=0; i<scrollView.itemList.size(); i++){
				LevelCard curCard = (LevelCard) scrollView.itemList.get(i);
				if( curCard.charData.charDesign.star == findStar &&
					curCard.tvSelect.visible == false){
					selectCard = curCard;
					break;
				}					
			}
		}else{
			selectCard = (LevelCard)scrollView.itemList.get(0);
		}
		
		if(selectCard != null){
			// Jumping only happens while the focus is already inside the card group.
			if(!(btnHandler.curGroup.curBtn instanceof LevelCard)){
				return;
			}
			LevelCard curCard = (LevelCard)btnHandler.curGroup.curBtn;
			
			// A negative difference means the target lies to the right. For example, current num 2
			// and target 5 give -3, so the list scrolls right.
			int diff = 	curCard.num - selectCard.num;
			
			if(diff == 0){
				return;
			}else if(diff < 0){
				scrollView.scrollRight(selectCard, true);
			}else{
				scrollView.scrollLeft(selectCard, true);
			}
		
			focusOn(selectCard);
			cardGroup.setCur(selectCard);
			btnHandler.setCurGroup(cardGroup);
			
			if(bSelect == true){
				menuController.showMessageNow(resources.getString(R.string.team_scroll_star_select));
			}else{
				// The "$n" placeholder in the message is replaced with the requested star count.
				menuController.showMessageNow(resources.getString(R.string.team_scroll_star).
						replace("$n", "" + findStar));
			}
			
		}else{
			menuController.showMessageNow(resources.getString(R.string.team_scroll_star_none));
		}		
	}

}
