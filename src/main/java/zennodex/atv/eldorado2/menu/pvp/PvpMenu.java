/*
 * PvP lobby screen that shows a paged top-50 ranking, the player's own rank and score, the
 * remaining free-entry count, and buttons to go back or start a match. The ranking arrives as one
 * colon-separated string from the previous menu. Its last segment is the player's own
 * "score,rank"; the other segments fill ten RankingItem rows per page. The start button checks
 * eligibility with the server and fetches an opponent, retrying up to five times. It then pays
 * with a free ticket, lets subscribers in free, or offers a gold popup, and startGame hands the
 * opponent and score to the field menu. Key presses are routed to btnHandler, which moves focus
 * among button groups built in createBtn.
 */
package zennodex.atv.eldorado2.menu.pvp;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.UserInfo;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.ranking.RankingItem;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.exception.NotFoundPVP;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.UtilFunc;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class PvpMenu extends Menu
{
	
	/**
	 * Shows either the subscriber-free label or the remaining ticket count, set in createBase.
	 */
	public TextView tvFreeCnt;
	
	/**
	 * Raw ranking string from preParam "listData"; split on ':' in createList.
	 */
	String listData;
	public ArrayList<RankingItem> rankingList;
	/**
	 * Ranking entries without the player's own trailing segment; each entry is split on ',' and
	 * passed to RankingItem.setDataPvp.
	 */
	public ArrayList<String> dataList;
	public String myData;
	
	public TextView tvPageNumCur, tvPageNumMax, tvMyRanking, tvMyScore;
	public View btnPageDown, btnPageUp;
	/**
	 * pageNumCur is 1-based; both counters stay 0 when listData is empty, so pageUp and pageDown
	 * then do nothing.
	 */
	public int pageNumCur, pageNumMax;
	/**
	 * Both the number of RankingItem rows created and the number of entries per page.
	 */
	public int MAX_PER_PAGE = 10;
	
	/**
	 * Kept so a popup from an earlier start attempt is destroyed before a new one is shown.
	 */
	public SpendPop goldPop;
	
	public View bgGetAdCnt;
	
	public PvpMenu(MainController controller)
	{
		super(controller);

		dirName = "15_pvp";
	}
	
	@Override
	public void init(MenuParam prevParam)
	{
		super.init(prevParam);

		// Order matters: createBase creates tvMyScore and tvMyRanking, which createList fills, and
		// createList creates btnPageUp and btnPageDown, which createBtn puts into a focus group.
		createBase();
		
		createList();

		createBtn();
		
		createUserView();
	}
	
	public void createBtn()	
	{		
		TextView btn = new TextView("co_leftbt.png", 418, 630, 216, 71, mainController);
		btn.setFocusBorder("co_leftbt_focus.png");
		btn.setSelectAni(true);
		btn.setAct(new Act(thisMenu) {
			
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		TextView btn2 = new TextView(56, 11, 144, 43, mainController);	
		btn2.setBorder(5, Color.BLACK);
		btn2.setText(R.string.btn_prev, 26);
		btn.addView(btn2);
		addDraw(btn);
		addTouch(btn);
		
		final View btnRight = new View("co_rightbt.png", 646, 630, 216, 71, mainController);
		btnRight.setFocusBorder("co_rightbt_focus.png");
		btnRight.setSelectAni(true);
		TextView btnRight2 = new TextView(16, 12, 144, 43, mainController);
		btnRight2.setBorder(5, Color.BLACK);
		btnRight2.setText(R.string.pvp_start, 26, true);
		btnRight.addView(btnRight2);
		addTouch(btnRight);
		btnRight.setAct(new Act(thisMenu) {
			
			@Override
			public void run() {
				super.run();
				
				try
				{
					// Eligibility is checked before the progress dialog appears, so a refusal only
					// shows a message.
					boolean isEnablePvpUser = serverController.checkEnablePvp();
					if(isEnablePvpUser == false)
					{
						menuController.showMessage(R.string.pvp_no_entry);
						return;
					}
					
					mainController.showProgressDialog();
					
					UserInfo pvpUser = null;
					int getPvpUserCnt = 0;
					
					//pvp유저를 가져올 수 없다면 5회까지 시도한다.
					while(pvpUser == null && getPvpUserCnt < 5)
					{
						pvpUser = getPvpUser();						
						getPvpUserCnt++;
					}
					
					mainController.hideProgressDialog();
					
					if(pvpUser != null)
					{
						// A free ticket is tried first, even for subscribers. Only when none is
						// left does a subscription let the game start without cost; otherwise the
						// gold popup asks to pay Define.pvpCost.
						if(spendTicket())
							startGame(pvpUser);
						else if(mainController.getSubComplete())
							startGame(pvpUser);
						else
							showGoldPop(pvpUser);
					}
					else
					{
						menuController.showMessage(R.string.pvp_not_found_user);
						mainController.hideProgressDialog();
					}
				}
				catch(NetworkError err)
				{
					menuController.showMessage(R.string.str_network_error_body);
					mainController.hideProgressDialog();
				}
			}
		});
		addDraw(btnRight);
		
		// The bottom row holds previous and start; the page buttons form a column linked
		// vertically to that row. The start button gets the initial focus.
		View[][] buttons = new View[][]{{btn, btnRight}};
		View[][] pageBtn = new View[][]{{btnPageUp}, {btnPageDown}};
		
		ButtonGroup gr = btnHandler.createGroup(buttons);
		ButtonGroup pageGr = btnHandler.createGroup(pageBtn);
		btnHandler.linkGroupVer(pageGr, gr);
		gr.setCur(btnRight);
		
		focusOn(btnRight);
	}

	public void showGoldPop(UserInfo pvpUser)
	{
		if(goldPop != null)								
			goldPop.destroy();
		
		goldPop = new SpendPop(359, 185, 563, 350, mainController);
		goldPop.setValue(Define.pvpCost);
		goldPop.setTitle(resources.getString(R.string.pvp_enter_pop_title02));
		goldPop.setCostText(R.string.pop_cost);				
		goldPop.setImg("po_goldbar.png");
		
		PopAct popAct = new PopAct(mainController) {
			
			@Override
			public void run() {
				super.run();
				
				try {
					// The opponent is read back from the tag stored on this action below.
					UserInfo pvpUser = (UserInfo) getTag("pvpUser");
					// On too little gold, spendGold has already shown a message, so the game is
					// simply not started.
					boolean isEnableBuy = spendGold(Define.pvpCost);
					if(isEnableBuy == false)
						return;
					
					startGame(pvpUser);
					
				} catch (NetworkError err) {

					menuController.showNetworkError(true, err.getMessage());
				}
			}
		};
		popAct.putTag("pvpUser", pvpUser);
		goldPop.setOk(popAct);
		
		PopAct cancelAct = new PopAct(mainController) {
			
			@Override
			public void run() {
				super.run();
			}
		};
		goldPop.setCancel(cancelAct);				
		
		menuController.showPop(goldPop);	
	}	

	/**
	 * Checks the balance with enableMinusGold before decreasing the local userInfo gold; returns
	 * false without changing anything when the check fails.
	 */
	public boolean spendGold(long goldSpend) throws NetworkError
	{
		if(ServerController.userInfo.enableMinusGold(goldSpend) == false)
		{
			menuController.showMessage(R.string.gold_not_enough);
			return false;
		}
		else
		{
			ServerController.userInfo.decreaseGold(goldSpend);
		}
		return true;		
	}
	

	public void startGame(UserInfo pvpUser)
	{				
		// accScore replaces the default 0 set in createList with the text shown in tvMyScore,
		// which is "-" or a formatted number.
		nextParam.put("gameMode", 2);
		nextParam.put("mapNum", Define.MAP_NUM_PVP);		
		nextParam.put("pvpUser", pvpUser);
		nextParam.put("accScore", tvMyScore.text);
		
		menuController.startMenu(thisMenu, menuController.fieldMenu, nextParam);
	}
	
	//티켓이 없다면 false 리턴.  true면 사용가능.
	public boolean spendTicket()
	{
		// The ticket is decremented locally before the server update. If the update fails, the
		// error is only printed and the ticket still counts as used.
		if(ServerController.userInfo.data01.pvpCnt > 0)
		{
			ServerController.userInfo.data01.setPvpCnt(ServerController.userInfo.data01.pvpCnt - 1);
			try {
				serverController.updateUserData("pvp 입장권 소모, 현재:" + ServerController.userInfo.data01.pvpCnt);
			} catch (NetworkError e) {
				e.printStackTrace();
			}
			return true;
		}
		
		return false;
	}
	
	public UserInfo getPvpUser() throws NetworkError
	{
		String pvpUserData = serverController.getPvpUser();
		// Throwing here ends the caller's retry loop, unlike a null return, which lets it retry.
		if(serverController.isError(pvpUserData))
			throw new NetworkError("getPvpUser");
		
		// A reply of exactly "no" means no opponent is available.
		if(pvpUserData.trim().equals("no"))
			return null;  
		else
		{
			UserInfo pvpUser = new UserInfo(mainController);
			Log.e(TAG, "pvpUser:" + pvpUserData);
			try {
				// A NotFoundPVP while parsing becomes null, so the caller treats it like the "no"
				// reply and retries.
				pvpUser.setPvpData(pvpUserData);
				return pvpUser;
			} catch (NotFoundPVP e) {
				return null;
			}
		}		
	}
	
	@Override
	public void startPrev()
	{
		// Both the previous button and the back key come here and return to the map menu.
		menuController.startMenu(thisMenu, menuController.mapMenu, nextParam);
	}

	public void createBase()
	{
		View bg = new View("co_bg.jpg", 0, 0, 1280, 720, mainController);
		addDraw(bg);

		String pvpBoxName = resources.getString(R.string.pvp_bgbox);
		View pvpBox = new View(pvpBoxName, 60, 94, 1185, 587, mainController);
		addDraw(pvpBox);

		TextView title = new TextView(467, 51, 347, 57, mainController);
		title.setBorder(7, Color.BLACK);
		title.setText(R.string.pvp_title, 35);
		addDraw(title);
		
		TextView dialogTitle = new TextView(109, 117, 98, 26, mainController);
		dialogTitle.setTextColor(255, 178, 0);
		dialogTitle.setText("TOP 50", 21);
		addDraw(dialogTitle);

		TextView textPvpInfo = new TextView(998, 296, 158, 43, mainController);	
		textPvpInfo.setText(R.string.pvp_board_title, 24, true);
		addDraw(textPvpInfo);
		
		TextView textReward = new TextView(943, 401, 148, 22, mainController);	
		textReward.setTextColor("#ffb200");
		textReward.setText(R.string.pvp_reward, 18);
		pvpBox.addView(textReward);
		
		TextView textPvpInitNotice = new TextView(71, 577, 822, 35, mainController);		
		textPvpInitNotice.setText(R.string.pgp_pvpInitNotice, 18);
		addDraw(textPvpInitNotice);
		

		tvFreeCnt = new TextView("pvp_freenumbox.png", 943, 70, 268, 38, mainController);
		tvFreeCnt.setTextColor(255, 178, 0);
		addDraw(tvFreeCnt);
		
		// Subscribers see a free label; the remaining count and cost explanation are shown only to
		// others.
		if(mainController.getSubComplete())
		{
			tvFreeCnt.setText(R.string.pvp_sub_free, 15, true);
		}
		else
		{
			setRemainCnt(ServerController.userInfo.data01.pvpCnt);
			
			TextView textPvpFreeDes01 = new TextView(964, 108, 246, 20, mainController);
			textPvpFreeDes01.setTextColor(Color.WHITE);
			textPvpFreeDes01.setAlign(Paint.Align.LEFT);
			textPvpFreeDes01.setText(R.string.pvp_free_des01, 16, true);
			addDraw(textPvpFreeDes01);
			
			TextView textPvpFreeDes02 = new TextView(964, 128, 246, 20, mainController);
			textPvpFreeDes02.setAlign(Paint.Align.LEFT);
			String freeDes02 = resources.getString(R.string.pvp_free_des02);
			// The "$n" placeholder in the resource text is replaced by the formatted PvP gold
			// cost.
			freeDes02 = freeDes02.replace("$n", UtilFunc.formatLength(Define.pvpCost));
			textPvpFreeDes02.setText(freeDes02, 13, "#fff220", Define.isKR() ? 0 : -2);
			addDraw(textPvpFreeDes02);
		}

		TextBox textPvpUserNotice = new TextBox(69, 629, 350, 40, mainController);
		textPvpUserNotice.setAlign(Paint.Align.LEFT);
		textPvpUserNotice.setTextColor(Color.WHITE);
		textPvpUserNotice.lineMargin = 2 * Define.scaleY;
		textPvpUserNotice.setText(R.string.pvp_not_real_user, 16);
		addDraw(textPvpUserNotice);
		
		if(mainController.getSubComplete())
		{
			String subName = Define.isKR() ? "pvp_subscribe.png" : "pvp_subscribe_eng.png";
			View sub = new View(subName, 991, 342, 171, 42, mainController);
			addDraw(sub);			
			
			View sub2 = new View("pvp_bgbox_subscribe.png", 1018, 431, 106, 131, mainController);
			pvpBox.addView(sub2);
		}
				
		//my info
		TextView textMyInfo = new TextView(943, 276, 148, 22, mainController);		
		textMyInfo.setText(R.string.cloudGarden_my_info, 18, "#ffb200", Define.isKR() ? 0 : -3);
		pvpBox.addView(textMyInfo);	

		// Labels and values share one X and are stacked by Y instead; each value sits 22 pixels
		// below its label.
		final int MYINFO_DESCRIPTION_X = 910;
		final int MYINFO_VALUE_X = 910;

		TextView textMyRankingDescription = new TextView(MYINFO_DESCRIPTION_X , 306, 214, 21, mainController);
		textMyRankingDescription.setText(R.string.cloudGarden_my_ranking, 16, "#1b314a", Define.isKR() ? 0 : -2);
		pvpBox.addView(textMyRankingDescription);

		tvMyRanking = new TextView(MYINFO_VALUE_X, 328, 214, 21, mainController);
		tvMyRanking.setText("-", 16);
		tvMyRanking.setTextColor("#bf0202");
		pvpBox.addView(tvMyRanking);

		TextView textMyScoreDescription = new TextView(MYINFO_DESCRIPTION_X, 350, 214, 21, mainController);
		textMyScoreDescription.setText(R.string.cloudGarden_my_score, 16, "#1b314a", Define.isKR() ? 0 : -2);
		pvpBox.addView(textMyScoreDescription);

		tvMyScore = new TextView(MYINFO_VALUE_X, 372, 214, 21, mainController);
		tvMyScore.setText("-", 16);
		tvMyScore.setTextColor("#bf0202");
		pvpBox.addView(tvMyScore);		
	}
	
	public void setRemainCnt(int cnt)
	{		
		// The text is built as the remain label, a space, the count, then the count suffix string.
		String strFreeCnt = resources.getString(R.string.pvp_free_remain) + " " + cnt + resources.getString(R.string.kr_count_02);
		int fontSize = Define.isKR() ? 19 : 15;
		tvFreeCnt.setText(strFreeCnt, fontSize, true);
	}	

	public void createList()
	{
		// Must be a non-null string; an empty one leaves the ranking rows uncreated and the paging
		// counters at 0.
		listData = (String) preParam.get("listData");
		
		TextView textRankNum = new TextView(108, 162, 84, 35, mainController);
		textRankNum.setTextColor("#102a3b");
		textRankNum.setText(R.string.ranking_header_01, 22);
		addDraw(textRankNum);

		TextView textRankName = new TextView(232, 162, 230, 35, mainController);
		textRankName.setTextColor("#102a3b");
		textRankName.setText(R.string.ranking_header_02, 22);
		addDraw(textRankName);
		
		TextView textRankingScore = new TextView(502, 162, 84, 35, mainController);
		textRankingScore.setTextColor("#102a3b");
		textRankingScore.setText(R.string.ranking_header_03, 22);
		addDraw(textRankingScore);
		
		TextView textRankingCreate = new TextView(626, 162, 230, 35, mainController);
		textRankingCreate.setTextColor("#102a3b");
		textRankingCreate.setText(R.string.ranking_header_04, 22);
		addDraw(textRankingCreate);		 
		
		//페이지넘버 표시
		tvPageNumCur = new TextView(848, 346, 23, 33, mainController);
		tvPageNumCur.setTextColor("#102a3b");
		addDraw(tvPageNumCur);		
		tvPageNumMax = new TextView(848, 384, 23, 33, mainController);
		tvPageNumMax.setTextColor("#102a3b");
		addDraw(tvPageNumMax);

		//페이지이동 업/다운 버튼
		btnPageUp = new View("ra_scrollbt_up.png", 841, 205, 37, 41, mainController);
		btnPageUp.setSelectAni(true);
		btnPageUp.setFocusBorder("ra_scrollbt_f.png");
		btnPageUp.setAct(new Act() {			
			@Override
			public void run()
			{
				super.run();
				pageUp();
			}
		});
		addDraw(btnPageUp);
		addTouch(btnPageUp);

		btnPageDown = new View("ra_scrollbt_down.png", 841, 515, 37, 41, mainController);
		btnPageDown.setSelectAni(true);
		btnPageDown.setFocusBorder("ra_scrollbt_f.png");
		btnPageDown.setAct(new Act() {			
			@Override
			public void run()
			{
				super.run();
				pageDown();
			}
		});
		addDraw(btnPageDown);
		addTouch(btnPageDown);

		//리스트생성
		if(listData.isEmpty() == false)
		{
			rankingList = new ArrayList<RankingItem>();
			for (int i = 0; i < MAX_PER_PAGE; i++)
			{
				RankingItem item = new RankingItem(136, 207+(i*35), 720, 35, mainController);
				rankingList.add(item);
				addDraw(item);
			}

			String[] tempArray = listData.split(":");
			dataList = new ArrayList<String>(Arrays.asList(tempArray));

			// The last segment is the player's own entry. Example: "a:b:c:1200,7" gives dataList
			// [a, b, c] and myData "1200,7".
			myData = dataList.get(dataList.size()-1);
			dataList.remove(dataList.size()-1);

			//my score, ranking
			if(myData != null)
			{
				String[]myInfo=myData.split(",");
				// Each field is either "-", shown as is, or a number parsed as a long and
				// formatted. A "-" is drawn 5 pixels lower than a number.
				tvMyScore.setText(myInfo[0].equals("-") ? myInfo[0] : UtilFunc.formatLength(Long.parseLong(myInfo[0])), 16);
				tvMyScore.setVirtualPositionY(myInfo[0].equals("-") ? 377 : 372);
				
				tvMyRanking.setText(myInfo[1].equals("-") ? myInfo[1] : (UtilFunc.formatLength(Long.parseLong(myInfo[1]))), 16);
				tvMyRanking.setVirtualPositionY(myInfo[1].equals("-") ? 333 : 328);
			}
			
			//전체 페이지 구분
			pageNumMax = ((dataList.size()-1) / MAX_PER_PAGE) + 1;
			tvPageNumMax.setText(pageNumMax+"", 20);
			
			setPage(1);
		}
		
		// Default score for the next menu; startGame overwrites it with the displayed score.
		nextParam.put("accScore", (long)0);
	}	
	
	@Override
	public void update()
	{
		super.update();
	}

	@Override
	public void draw(float[] pm)
	{		
		super.draw(pm);
		// Focus is drawn after the menu so the focus border appears above the other views.
		drawFocus();
	}

	@Override
	public void check()
	{
		super.check();
	}

	@Override
	public boolean setOnBack()
	{
		// The back key activates this hidden button, so both paths lead to startPrev.
		btnHiddenBack.setAct(new Act() {
			
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		return false;
	}
	
	@Override
	public void loadTextures()
	{	
		super.loadTextures();
	}

	@Override
	public void destroy()
	{
		
		super.destroy();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		
		// Each configured key is compared in turn; the colour keys are matched but deliberately do
		// nothing.
		Log.i("KeyListener", "keyCode" + keyCode);
		
		if(Define.curKeyMap.OK == keyCode)
		{			
			btnHandler.select();
		}
		else if(Define.curKeyMap.UP == keyCode)
		{
			btnHandler.up();
		}
		else if(Define.curKeyMap.DOWN == keyCode)
		{
			btnHandler.down();
		}
		else if(Define.curKeyMap.LEFT == keyCode)
		{
			btnHandler.left();
		}
		else if(Define.curKeyMap.RIGHT == keyCode)
		{
			btnHandler.right();
		}
		else if(Define.curKeyMap.RED == keyCode ||
				Define.curKeyMap.GREEN == keyCode ||
				Define.curKeyMap.YELLOW == keyCode ||
				Define.curKeyMap.BLUE == keyCode)
		{

		}
		else if(Define.curKeyMap.BACK == keyCode)
		{
			btnHiddenBack.activate();
		}
		else if(Define.curKeyMap.EXIT == keyCode)
		{
			menuController.showFinish();
		}
	}

	//pvp page num
	public void setPage(int pageNum)
	{
		// Example: page 3 starts at index 20.
		int startIndex = (pageNum-1) * MAX_PER_PAGE;

		if(pageNum == pageNumMax)
		{
			for (int i = 0; i < MAX_PER_PAGE; i++)
			{
				RankingItem item = rankingList.get(i);

				if(dataList.isEmpty())
				{
					item.clearData();
				}
				else
				{
					// On the last page a row is filled only while i is below size % 10, or all
					// rows when the size is a multiple of 10. Example: with 23 entries, rows 0 to
					// 2 show entries 20 to 22 and rows 3 to 9 are cleared.
					if(i < dataList.size() % MAX_PER_PAGE || (dataList.size() % MAX_PER_PAGE == 0))
						item.setDataPvp(dataList.get(startIndex + i).split(","), i);
					else
						item.clearData();
				}
			}
		}
		else
		{
			// Every earlier page is full, so all ten rows get an entry.
			for (int i = 0; i < rankingList.size(); i++)
			{
				rankingList.get(i).setDataPvp(dataList.get(startIndex + i).split(","), i);
			}	
		}

		pageNumCur = pageNum;

		tvPageNumCur.setText(pageNumCur+"", 20);
	}

	public void pageUp()
	{
		// Stays on page 1; there is no wrap-around to the last page.
		if(pageNumCur <= 1)
			return;

		pageNumCur--;
		setPage(pageNumCur);
	}
	public void pageDown()
	{
		// Stays on the last page; there is no wrap-around to the first page.
		if(pageNumCur >= pageNumMax)
			return;

		pageNumCur++;
		setPage(pageNumCur);
	}
}
