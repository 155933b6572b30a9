/*
 * Builds and runs the day dungeon screen. On init it fetches the day's dungeon info and the pass
 * state from the server, then lays out the background, seven day cards, three difficulty start
 * buttons, a ticket count, a countdown and a probability info button. A start press runs a chain:
 * entry conditions on the selected characters are checked first, then tickets are checked and
 * deducted (or the shortfall is bought with rubies in a popup), and only then does the field menu
 * start with the chosen stage. isPass, dayInfo and stageDungeonDay are shared by these steps, and
 * dayInfo must be set before any create method runs. update refreshes the countdown at most once
 * per second and advances two frame animations.
 */
package zennodex.atv.eldorado2.menu.dungeon;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data02.CharData;
import zennodex.atv.eldorado2.character.CharManager;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.atv.eldorado2.menu.stage.PassPop;
import zennodex.atv.eldorado2.menu.stage.StageDesign;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.FrameView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class DungeonMenu
		extends Menu
{

	//frame
	public TextView tvTimer, tvTicket;
	public TextView btnPrev;
	public DungeonStartBtn btnEasy, btnNormal, btnHard;

	public DungeonMenu( MainController mainController )
	{
		super( mainController );
		dirName = "26_dungeon";
	}

	//data
	public ButtonGroup cardGroup;

	public ArrayList< DungeonViewDesign > designList;
	public DungeonDayInfo dayInfo;

	/**
	 * End time in epoch milliseconds, parsed from the server's text; updateRankingTime subtracts
	 * the current clock from it to get what is left.
	 */
	public long dungeonRemainTime;
	/**
	 * Clock value of the last label refresh; it starts at 0, so the first update after the timer
	 * starts always redraws.
	 */
	public long preTime;
	/**
	 * Set only after createTimer has built tvTimer and parsed the end time, so updateRankingTime
	 * never touches tvTimer before it exists.
	 */
	public boolean bRemainTimer;

	public StageDungeonDay stageDungeonDay;

	/**
	 * Pass state passed to getTicketNum to price each entry; read again in init and in
	 * refreshAfterPass.
	 */
	public boolean isPass;
	/**
	 * Must be true, together with isPass being false, for init to open the ticket discount popup.
	 */
	public boolean showPop;

	public PassPop passPop;


	FrameView compassView,candleView;

	@Override
	public void init( MenuParam param )
	{
		super.init( param );

		isPass = false;

		try
		{
			dayInfo = serverController.getDungeonDayInfo();
		}
		catch( NetworkError networkError )
		{
			networkError.printStackTrace();
		}

		// Pass state is read before the null check, so isPass is set even when the menu leaves at
		// once.
		isPass = checkPass(null);

		// dayInfo stays null if the request above threw; the menu then shows a network error
		// and returns to the map menu instead of building the screen.
		if( dayInfo == null )
		{
			activity.showToast( R.string.str_network_error_body );
			startPrev();
			return;
		}
		// The day index picks the stage set whose stepList feeds the three start buttons.
		stageDungeonDay = Define.dungeonDefineList.get( dayInfo.dayIdx );

		// Order matters: createList reads dayInfo.charName, createButton reads stageDungeonDay and
		// isPass, and createTimer must build tvTimer before update can show the countdown.
		createBase();
		createUserView();
		createList( dayInfo.dayIdx );
		createButton();
		createTicket();
		createTimer();
		createProbInfo();

		if( !isPass )
		{
			if(showPop){
				showTicketDiscountPop();
			}
		}
	}

	public void createProbInfo(){
		View probButton = null;

		// Korean builds get the Korean image, all others the English one.
		probButton = new View( Define.isKR() ? "cp_probability.png" : "cp_probability_eng.png" , 1038, 642, 220, 46, mainController );

		addDraw( probButton );

		// 확률정보 Act
		probButton.setAct(new Act(){
			@Override
			public void run(){
				super.run();
				showProb();
			}
		});
	}

	public void showProb(){
		// Opens the probability page at the #p6 anchor in an external viewer, then reports the
		// visit to the server; a network error there is only logged.
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Define.probInfoUrl +"#p6"));
		activity.startActivity(webIntent);
		try{
			serverController.updateUserData( "확률 확인" );
		}catch( NetworkError networkError ){
			networkError.printStackTrace();
		}
	}

	public void showTicketDiscountPop()
	{

		String bgName = Define.isKR() ? "dd_paybg_kor.png" : "dd_paybg_eng.png";
		DungeonPassPop popView = new DungeonPassPop( bgName, 348, 35, 590, 562, mainController );


		// OK moves on to the pass purchase popup; cancel does nothing beyond what PopAct.run does.
		popView.btnOk.setAct( new PopAct( mainController ){
			@Override
			public void run()
			{
				super.run();

				showPassPop();
			}
		} );

		popView.btnCancel.setAct( new PopAct( mainController ){
			@Override
			public void run()
			{
				super.run();

			}
		} );

		menuController.showPop( popView );
	}

	public void showPassPop()
	{
		// The popup comes from the stage menu's factory and is kept in passPop.
		passPop = menuController.stageMenu.createPassPop(false );

		menuController.showPop( passPop );
	}


	public void refreshAfterPass(){

		// Re-reads the pass state and rebinds the three buttons so their ticket cost follows it;
		// skipped while the buttons are not built, as after init returned early.
		isPass = checkPass(null);
		if( btnEasy != null )
		{
			if(stageDungeonDay != null){
				btnEasy.setData( stageDungeonDay.stepList.get( 0 ),isPass );
				btnNormal.setData( stageDungeonDay.stepList.get( 1 ),isPass );
				btnHard.setData( stageDungeonDay.stepList.get( 2 ),isPass );
			}
		}

	}

	public void createTimer(){
		tvTimer = new TextView( 371, 119, 540, 28, mainController );
		tvTimer.setTextColor( 170, 0, 0 );
		addDraw( tvTimer );

		try
		{
			// If this request fails, the timer never starts and tvTimer stays empty.
			dungeonRemainTime = Long.parseLong( serverController.getDungeonRemainTime() );
			startRemainTime();
		}
		catch( NetworkError networkError )
		{
			networkError.printStackTrace();
		}

	}

	public void startRemainTime(){
		bRemainTimer = true;
	}

	public void stopRemainTime(){
		bRemainTimer = false;
	}
	public void updateRankingTime(){

		if( !bRemainTimer ){
			return;
		}

		long curTime = System.currentTimeMillis();
		// Throttles the label to one refresh per second of wall clock.
		if( curTime - preTime < 1000 ){
			return;
		}

		// Example: an end time 90000 ms after now gives remain 90000 to format; once it reaches 0
		// or below, 0 is shown one last time and the timer stops.
		long remain = dungeonRemainTime - curTime;
		if( remain <= 0 ){
			stopRemainTime();
			remain = 0L;
		}


		String remainStr = mainController.dateHandler.changeToTimeWidthDay( remain );
		// Korean and English use text size 15, other languages 19.
		tvTimer.setText( resources.getString( R.string.dungeon_remain_time ).replace( "$n", remainStr ), Define.isKRorEN() ? 15 : 19 );

		preTime = curTime;


	}

	public void createTicket(){
		View ticketBg = new View( "dd_helpbox.png", 1050, 95, 197, 52, mainController );

		tvTicket = new TextView( 65, 12, 115, 28, mainController );
		tvTicket.setTextColor( 62, 25, 7 );

		// In cheat builds, touching the ticket label resets tickets on the server and shows the
		// new count.
		if( Define.isCheat() ){
			tvTicket.setAct( new Act(){
				@Override
				public void run()
				{
					super.run();

					try
					{
						serverController.cheatDungeonTicketInit();
						int hasTicket = serverController.getDungeonTicket();
						setTicket( hasTicket );
					}
					catch( NetworkError networkError )
					{
						networkError.printStackTrace();
					}

				}
			} );
			addTouch( tvTicket );
		}

		ticketBg.addView( tvTicket );
		addDraw( ticketBg );

		try
		{
			// Initial ticket count; if the request fails, the label stays blank.
			setTicket( serverController.getDungeonTicket() );
		}
		catch( NetworkError networkError )
		{
			networkError.printStackTrace();
		}

		String ticketImg = Define.isKR() ? "dd_ticket.png" : "dd_ticket_eng.png";

		// When subUpdate is set, the alternate ticket images are used instead.
		if( Define.subUpdate ){
			ticketImg = Define.isKR() ? "dd_ticket_0.png" : "dd_ticket_eng_0.png";
		}

		View ticket = new View( ticketImg, 13, -33, 171, 42, mainController );
		// The ticket image shows only when getSubComplete is true.
		ticket.setVisible( mainController.getSubComplete() );

		ticketBg.addView( ticket );

	}

	public void setTicket(int hasTicket){

		tvTicket.setText( resources.getString( R.string.dungeon_ticket ).replace( "$n", ""+hasTicket ) , 18);

	}

	public int cheatNum;

	public void createCheat(){

		// Eighteen labels at x = i * 50, so the last one starts at 850; each Act carries its
		// 1-based number under the num tag and copies it into cheatNum when touched.
		for( int i = 0; i < 18; i ++ ){
			TextView tvText = new TextView( i * 50, 100, 50, 50, mainController );
			tvText.setText( ""+ ( i + 1 ), 30 );
			Act act = new Act(){
				@Override
				public void run()
				{
					super.run();

					cheatNum = (int)getTag( "num" );
				}
			};

			act.putTag( "num", i + 1);
			tvText.setAct( act );
			addDraw( tvText );
			addTouch( tvText );
		}

	}


	public void createButton(){

		// stepList must hold at least three steps; indices 0, 1 and 2 feed easy, normal and hard.
		StageDungeonDesign easyDesign = stageDungeonDay.stepList.get( 0 );
		StageDungeonDesign normalDesign = stageDungeonDay.stepList.get( 1 );
		StageDungeonDesign hardDesign = stageDungeonDay.stepList.get( 2 );

		{	btnEasy = new DungeonStartBtn( "dd_bt_easy.png", 282, 528, 220, 86, mainController );
			btnEasy.setFocusBorder( "dd_bt_f.png" );
			btnEasy.setSelectAni( true );
			Act act = new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					// The design is read from the pressed button itself, so a later setData call
					// changes which stage a press starts.
					StageDungeonDesign stageDungeonDesign = ((DungeonStartBtn)view).stageDungeonDesign;
					checkStartDungeon( stageDungeonDesign );
				}
			};
			btnEasy.setAct( act );
			btnEasy.setData( easyDesign,isPass );
			addDraw( btnEasy );
			addTouch( btnEasy );
		}

		{	btnNormal = new DungeonStartBtn( "dd_bt_normal.png", 529, 528, 220, 86, mainController );
			btnNormal.setFocusBorder( "dd_bt_f.png" );
			btnNormal.setSelectAni( true );
			Act act = new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					StageDungeonDesign stageDungeonDesign = ((DungeonStartBtn)view).stageDungeonDesign;
					checkStartDungeon( stageDungeonDesign );
				}
			};
			btnNormal.setAct( act );
			btnNormal.setData( normalDesign,isPass );
			addDraw( btnNormal );
			addTouch( btnNormal );
		}


		{	btnHard = new DungeonStartBtn( "dd_bt_hard.png", 776, 528, 220, 86, mainController );
			btnHard.setFocusBorder( "dd_bt_f.png" );
			btnHard.setSelectAni( true );
			Act act = new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					StageDungeonDesign stageDungeonDesign = ((DungeonStartBtn)view).stageDungeonDesign;
					checkStartDungeon( stageDungeonDesign );
				}
			};
			btnHard.setAct( act );
			btnHard.setData( hardDesign,isPass );
			addDraw( btnHard );
			addTouch( btnHard );
		}

		{
			btnPrev = new TextView( "co_leftbt.png", 532, 629, 216, 71, mainController );
			btnPrev.setFocusBorder( "co_leftbt_focus.png" );
			btnPrev.setSelectAni(true);
			btnPrev.setAct( new Act(thisMenu){
				@Override
				public void run()
				{
					super.run();
					startPrev();
				}
			} );

			TextView tvPrev = new TextView( 56, 11, 144, 43, mainController );
			tvPrev.setBorder( 5, Color.BLACK );
			tvPrev.setText( R.string.btn_prev, 26 );
			btnPrev.addView( tvPrev );

			addDraw( btnPrev );
			addTouch( btnPrev );
		}

		// One row of three lets left and right move between difficulties.
		View[][] btns = new View[ 1 ][ 3 ];

		btns[ 0 ][ 0 ] = btnEasy;
		btns[ 0 ][ 1 ] = btnNormal;
		btns[ 0 ][ 2 ] = btnHard;

		cardGroup = btnHandler.createGroup( btns );

		// Focus starts on the group's current button.
		View defaultSelect = cardGroup.getCur();

		btnHandler.setCurGroup( cardGroup );
		focusOn( defaultSelect ); // 초기 버튼 위치 설정



		View[][] btns2 = new View[ 1 ][ 1 ];

		btns2[ 0 ][ 0 ] = btnPrev;

		ButtonGroup arrowGroup = btnHandler.createGroup( btns2 );

		// The vertical link lets up and down move between the difficulty row and the back button.
		btnHandler.linkGroupVer( cardGroup, arrowGroup );

	}

	public void checkStartDungeon(StageDungeonDesign stageDungeonDesign){

		int dayNum = stageDungeonDay.num;


		// Stops right away when the selected characters fail the day's condition; the failing
		// check has already shown its message.
		if(!checkEnterCondition( stageDungeonDesign )){
			return;
		}

		// Two nested Acts carry the stage and day number through tags: the outer one runs at once
		// and hands the inner one to checkTicket, which runs it only once tickets are paid, either
		// directly or from the ruby popup.
		Act startAct = new Act(){
			@Override
			public void run()
			{
				super.run();
				StageDungeonDesign stageDesign = (StageDungeonDesign)getTag("stageDesign");
				int dayNum = (int)getTag( "dungeonDayNum" );
				Act startAct = new Act(){
					@Override
					public void run(){
						super.run();
						StageDungeonDesign stageDesign = (StageDungeonDesign)getTag("stageDesign");
						int dayNum = (int)getTag( "dungeonDayNum" );

						// These keys and gameMode 5 are what the field menu receives.
						nextParam.put( "stageDesign", stageDesign );
						nextParam.put( "gameMode", 5 );
						nextParam.put( "dungeonDayNum", dayNum );
						nextParam.put( "dayInfo", dayInfo );

						// 이벤트 도장 확인 : 요일던전(이벤트 타는중) & 도장 적립
						if(serverController.eventAttendance.isEventAttendance()){

							// While an attendance event runs, the DAY record is requested, and if
							// a stamp was given its description is toasted in Korean or English.
							serverController.getEventAttendance("DAY");
							if(serverController.eventAttendance.isEventAttendanceStamp()){

								String eventAttendanceStampDes = Define.isKR()
										? serverController.eventAttendance.ea_des
										: serverController.eventAttendance.ea_des_en;

								activity.showToast(eventAttendanceStampDes);
							}
						}

						menuController.startMenu( thisMenu, menuController.fieldMenu, nextParam );
					}
				};
				startAct.putTag( "stageDesign", stageDesign );
				startAct.putTag( "dungeonDayNum", dayNum );

				checkTicket( stageDesign, startAct, isPass);

			}
		};
		startAct.putTag("stageDesign", stageDungeonDesign);
		startAct.putTag( "dungeonDayNum", dayNum );
		startAct.run();
	}

	/**
	 * Stores the count, the design and the start Act as tags on the OK Act so its run can read
	 * them when pressed.
	 */
	public void showRubyPop(int needTicket, int hasTicket, long ruby, Act act, StageDungeonDesign stageDungeonDesign){
		DungeonRubyPop dungeonRubyPop = new DungeonRubyPop( 359, 185, 563, 350, mainController );
		dungeonRubyPop.setData( needTicket, hasTicket, ruby );
		menuController.showPop( dungeonRubyPop );

		PopAct ok = new PopAct( mainController ){
			@Override
			public void run()
			{
				super.run();

				final int needTicket = (int)getTag( "remainTicket" );
				final StageDungeonDesign stageDungeonDesign = (StageDungeonDesign)getTag( "dungeonDesign" );
				final Act act = (Act)getTag( "startAct" );

				try
				{
					int hasTicket = serverController.getDungeonTicket();
					//부족한 티켓
					long lackTicketBuyRuby = ( stageDungeonDesign.getTicketNum( isPass, mainController ) - hasTicket ) * Define.getDungeonTicketRuby( mainController );

					// Only a successful ruby spend deducts tickets, records the purchase with
					// countDungeonStatus and runs the start Act; otherwise spendRuby's message is
					// all the player sees.
					if( spendRuby( lackTicketBuyRuby ) )
					{

						String buyRubyDes =stageDungeonDesign.getTitle()+":루비구매:"+lackTicketBuyRuby;

						// The amount deducted is the value stored under the remainTicket tag,
						// which is showRubyPop's first argument.
						serverController.updateDungeonTicket( -needTicket, buyRubyDes );

						serverController.countDungeonStatus(
							"none",
							stageDungeonDesign.stepIdx,
							stageDungeonDesign.dayIdx,
							lackTicketBuyRuby,
							buyRubyDes
						);

						act.run();
					}

				}
				catch( NetworkError networkError )
				{
					// Any network error in this sequence only shows a toast, and the start Act
					// does not run.
					activity.showToast(R.string.str_network_error_body );
				}

			}
		};

		ok.putTag( "dungeonDesign", stageDungeonDesign );
		ok.putTag( "remainTicket", needTicket );
		ok.putTag( "startAct", act );

		dungeonRubyPop.btnOk.setAct( ok );
		// Cancel does nothing beyond what PopAct.run does.
		dungeonRubyPop.btnCancel.setAct( new PopAct( mainController ){

			@Override
			public void run(){
				super.run();
			}
		} );
	}

	/**
	 * Returns false and shows the not-enough message when the balance check fails; otherwise it
	 * lowers the local balance first, then records the negative amount on the server, and a
	 * NetworkError from that call goes to the caller.
	 */
	public boolean spendRuby( long ruby ) throws NetworkError
	{

		boolean spendOk = false;

		if( !ServerController.userInfo.enableMinusRuby( ruby ) )
		{
			menuController.showMessage( R.string.ruby_not_enough );
		}
		else
		{
			ServerController.userInfo.decreaseRuby( ruby );
			serverController.putUserPayRuby( "요일던전 입장 루비", -ruby );

			spendOk = true;
		}

		return spendOk;
	}

	public boolean checkTicket(StageDungeonDesign stageDungeonDesign, Act act ,boolean ispass){

		boolean ok = false;

		try
		{
			// A fresh count is read and the label refreshed before deciding, so the check does not
			// rely on the shown value.
			int hasTicket = serverController.getDungeonTicket();
			setTicket( hasTicket );

			// With enough tickets, the cost is deducted under the stage title and the start Act
			// runs at once.
			if(hasTicket - stageDungeonDesign.getTicketNum( ispass ,mainController) >= 0 ){

				ok = true;
				serverController.updateDungeonTicket( - stageDungeonDesign.getTicketNum( ispass ,mainController), stageDungeonDesign.getTitle() );
				act.run();
			}
			else
			{
				// Example: a cost of 2 with 0 owned gives lackNum 2, and ruby is 2 times the
				// per-ticket price.
				int lackNum = stageDungeonDesign.getTicketNum( ispass ,mainController) - hasTicket;
				long ruby = lackNum * Define.getDungeonTicketRuby( mainController );

				showRubyPop( hasTicket, lackNum, ruby, act, stageDungeonDesign );
			}
		}
		catch( NetworkError networkError )
		{

			// A network error only shows a toast; no popup opens and the start Act does not run
			// here.
			activity.showToast(R.string.str_network_error_body );

		}

		return ok;
	}

	public boolean checkEnterCondition(StageDungeonDesign stageDungeonDesign){

		boolean ok = true;

		// Day index 0 limits selected characters to 1 to 3 stars, index 3 to 3 to 5 stars, and
		// index 2 requires the type in dayInfo.day3CharNum; every other index allows entry.
		switch( stageDungeonDesign.dayIdx ){
			case 0:
				ok = checkCharStar( 1, 3 );
				break;
			case 1:
				break;
			case 2:
				ok = checkCharType( dayInfo.day3CharNum );
				break;
			case 3:
				ok = checkCharStar( 3, 5 );
				break;
			case 4:
			case 5:
				break;
		}

		return ok;

	}

	public boolean checkCharType(int condition){
		int charCnt = ServerController.userInfo.getSelectCnt();
		boolean isOk = true;
		// Checks the first getSelectCnt() entries of charList and stops at the first mismatch;
		// with zero selected characters, entry is allowed.
		for( int i = 0; i < charCnt; i ++ ){
			if( !CharManager.isSameType(condition, ServerController.userInfo.data02.charList.get( i ).charDesign.num ) ){
				isOk = false;
				break;
			}
		}

		if( !isOk ){


			// The message names the required character from dayInfo.
			String message = resources.getString( R.string.dungeon_enter_condition_char ).replace( "$n", dayInfo.charName );
			menuController.showMessageNow( message );
		}

		return isOk ;
	}

	public boolean checkCharStar(int minStar, int maxStar){

		int charCnt = ServerController.userInfo.getSelectCnt();
		boolean isOk = true;
		for( int i = 0; i < charCnt; i ++ ){
			CharData charData = ServerController.userInfo.data02.charList.get( i );
			int star = charData.charDesign.star;

			// The range is inclusive: with 3 to 5, a 3-star passes and a 2-star fails.
			if(!(minStar <= star && star <= maxStar)){
				isOk = false;
				break;
			}

		}

		if( !isOk ){
			// Fills both bounds into the message so the player sees the allowed star range.
			String message = resources.getString( R.string.dungeon_enter_condition_star ).replace( "$min", ""+minStar ).replace( "$max", ""+maxStar );
			menuController.showMessageNow( message );
		}

		return isOk ;
	}


	public void createList(int currentDayNum){
		View daysBg = new View( "dd_daydungeon_bg.png", 4, 155, 1275, 321, mainController );
		addDraw( daysBg );


		// Rebuilt on each call; the seven entries sit at indices 0 to 6 to match dayIdx.
		designList = new ArrayList<>(  );


		DungeonViewDesign monDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_01 ),
				resources.getString( R.string.dungeon_des_01 ),
				"dd_daydungeon_dayimg1.png"
		);

		designList.add( monDesign );

		DungeonViewDesign tueDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_02 ),
				resources.getString( R.string.dungeon_des_02 ),
				"dd_daydungeon_dayimg2.png"
		);

		designList.add( tueDesign );

		// The third card's description names the day's required character.
		DungeonViewDesign wenDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_03 ),
				resources.getString( R.string.dungeon_des_03 ).replace( "$n", dayInfo.charName ),
				"dd_daydungeon_dayimg3.png"
		);

		designList.add( wenDesign );

		DungeonViewDesign thuDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_04 ),
				resources.getString( R.string.dungeon_des_04 ),
				"dd_daydungeon_dayimg4.png"
		);

		designList.add( thuDesign );

		DungeonViewDesign friDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_05 ),
				resources.getString( R.string.dungeon_des_05 ),
				"dd_daydungeon_dayimg5.png"
		);

		designList.add( friDesign );


		DungeonViewDesign satDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_06 ),
				resources.getString( R.string.dungeon_des_06 ) ,
				"dd_daydungeon_dayimg6.png"
		);

		designList.add( satDesign );

		DungeonViewDesign sunDesign = new DungeonViewDesign(
				resources.getString( R.string.dungeon_day_07 ),
				resources.getString( R.string.dungeon_des_07 ),
				"dd_daydungeon_dayimg7.png"
		);

		designList.add( sunDesign );


		DungeonView dungeonDayView;

		for( int i = 0; i < designList.size(); i ++ ){

			DungeonViewDesign design = designList.get( i );
			// Cards sit 174 px apart starting at x 34, so the seventh starts at 1078 and ends at
			// 1245, inside the 1275-wide background.
			dungeonDayView = new DungeonView( 34 + ( i * 174 ), 14, 167, 293, mainController );
			dungeonDayView.setData( design, i );
			// Only the card for the current day is unlocked.
			if( currentDayNum == i){
				dungeonDayView.setLock( false);
			}
			else{
				dungeonDayView.setLock( true );
			}
			daysBg.addView( dungeonDayView );

			// In test builds, tapping a card switches the day locally, without the server, and
			// rebinds the start buttons to that day's steps.
			if(Define.isTest()){
				dungeonDayView.setAct( new Act(){

					@Override
					public void run()
					{
						super.run();
						DungeonView view = (DungeonView)this.view;
						stageDungeonDay = Define.dungeonDefineList.get( view.idx );
						dayInfo.dayIdx = view.idx;
						btnEasy.setData( stageDungeonDay.stepList.get( 0 ),isPass );
						btnNormal.setData( stageDungeonDay.stepList.get( 1 ),isPass  );
						btnHard.setData( stageDungeonDay.stepList.get( 2 ),isPass  );

						activity.showToast( view.idx + 1 + "번 던전" );

					}
				} );

				addTouch( dungeonDayView );
			}

		}

	}

	public void createBase(){

		View back = new View( "dd_bg1.jpg", 0, 0, 1280, 720, mainController );

		addDraw(back);

		View cloud = new View( "dd_bg2.png", 0, 0, 1280, 720, mainController );

		back.addView( cloud );

		TextView tvTitle = new TextView( 528, 67, 224, 44, mainController );
		tvTitle.setBorder( 7, Color.BLACK );
		tvTitle.setText( R.string.dungeon_title, 31 );
		addDraw(tvTitle);

		compassView = new FrameView( 0, 620, 193, 100, mainController );
		compassView.initFrame( "dd_clock_", 0, 7, 8 );
		compassView.setFrameDelay( 3 );
		compassView.setVisible( true );
		addDraw( compassView );

		candleView = new FrameView( 1220, 501, 60, 219, mainController );
		candleView.initFrame( "dd_candles_", 0, 4, 5 );
		candleView.setFrameDelay( 3 );
		candleView.setVisible( true );
		addDraw( candleView );

		//힌트 뷰
		View helpBg = new View( "dd_explanation.png", 37, 615, 421, 99, mainController );
		addDraw( helpBg );

		int tvDesSize = 0;
		if( Define.isKR() ){
			tvDesSize = 14;
		}
		else{
			tvDesSize = 13;
		}

		TextView tvHelpDes01 = new TextView( 3, 9, 421, 15, mainController );
		tvHelpDes01.setAlign( Paint.Align.LEFT );
		try
		{
			// A per-ticket price other than 10 shows the event text in yellow; a failed request
			// leaves the line empty.
			if( serverController.getDungeonRubyPerTicket() != 10 )
			{
				String des = resources.getString( R.string.dungeon_enter_des_1_event ).replace("$n", ""+ Define.getDungeonTicketRuby( mainController ));
				tvHelpDes01.setTextColor( Color.YELLOW );
				tvHelpDes01.setText( des,tvDesSize, Color.YELLOW, -2 );
			}
			else
			{
				tvHelpDes01.setText( resources.getString( R.string.dungeon_enter_des_1 ).replace( "$n", ""+ Define.getDungeonTicketRuby( mainController ) ), tvDesSize, Color.WHITE );
			}
		}
		catch( NetworkError networkError )
		{
			networkError.printStackTrace();
		}

		// Languages other than Korean and English get a box 1 px shorter.
		int marginY = 0;
		if( !Define.isKRorEN() ){
			marginY = 1;
		}

		helpBg.addView( tvHelpDes01 );

		// The box starts 8 px above the first line's bottom edge, so the two texts overlap
		// slightly.
		TextBox tbHelpDes = new TextBox( 3, tvHelpDes01.virtualBottom - 8, 421,  94 - marginY, mainController );
		tbHelpDes.setAlign( Paint.Align.LEFT );
		tbHelpDes.setText( resources.getString( R.string.dungeon_enter_des_all ).replace( "$n", ""+ Define.getDungeonTicketRuby( mainController )), tvDesSize, false );
		helpBg.addView( tbHelpDes );
	}

	public void update(){
		super.update();

		updateRankingTime();


		// Both animations are null-checked because init returns before createBase when dayInfo is
		// missing.
		if( compassView != null){
			compassView.update();
		}

		if(candleView != null){
			candleView.update();
		}

	}

	public void draw( float[] pMVPMatrix ){
		super.draw( pMVPMatrix );
		// Focus is drawn after the menu so the border sits above the buttons.
		drawFocus();
	}

	public void check(){
		super.check();
	}


	@Override
	public boolean setOnBack(){

		// Back, whether from onKeyDown or the hidden button, returns to the map menu.
		btnHiddenBack.setAct( new Act(){
			@Override
			public void run(){
				super.run();
				startPrev();
			}
		} );

		return false;
	}

	public void startPrev(){
		menuController.startMenu( thisMenu, menuController.mapMenu, null );
	}

	public void loadTextures(){

		super.loadTextures();

	}

	public void destroy(){
		super.destroy();
	}

	@Override
	public void onHidePop(){

	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {

		Log.i( "KeyListener", "keyCode" + keyCode );

		// Keys are compared with the current key map, so the same handler serves different
		// remotes.
		if (Define.curKeyMap.OK == keyCode) {
			btnHandler.select();
		}
		else if (Define.curKeyMap.UP == keyCode) {
			btnHandler.up();
		}
		else if (Define.curKeyMap.DOWN == keyCode) {
			btnHandler.down();
		}
		else if (Define.curKeyMap.LEFT == keyCode) {
			btnHandler.left();
		}
		else if (Define.curKeyMap.RIGHT == keyCode) {
			btnHandler.right();
		}
		else if (Define.curKeyMap.RED == keyCode) {
			// The red key opens the same probability page as the on-screen button.
			showProb();
		}
		else if (Define.curKeyMap.GREEN == keyCode) {

		}
		else if (Define.curKeyMap.YELLOW == keyCode) {

		}
		else if (Define.curKeyMap.BLUE == keyCode) {

		}
		else if (Define.curKeyMap.BACK == keyCode) {
			// Runs the Act installed by setOnBack.
			btnHiddenBack.activate();
		} else if (Define.curKeyMap.EXIT == keyCode) {
			menuController.showFinish();
		}
	}


	public boolean checkPass(StageDesign stageDesign){

		// Off pass platforms, every player counts as having a pass; otherwise the server must
		// answer exactly "true", and a network error counts as no pass.
		if(!mainController.isPassPlatform()){
			return true;
		}

		boolean isPass = false;

		try
		{
			String checkPassValue = serverController.checkPass();
			if(checkPassValue.equals("true")){
				isPass =  true;
			}
		}
		catch( NetworkError networkError )
		{
			networkError.printStackTrace();
		}

		return isPass;
	}



}
