/*
 * Builds and runs the stage-selection screen for one map: a background with the map picture, a 4×5
 * grid of stage buttons, a bottom row of buttons, and optional info panels chosen by map number.
 * init reads "mapNum" from the menu parameters and builds the views in a fixed order;
 * createStageHelp must run before createBtns, because the bottom row can include the help panel.
 * Clicking a stage button runs a chain of gates: an 8-star character count, a redirect for stage
 * 281, a pass check against the server, and the pass or ad popups. Only then does startStage hand
 * the chosen StageDesign and mapNum to the field menu. The stageNum field is shared across these
 * steps: checkPass writes it, and the later limit checks, popups and ad reporting read it.
 */
package zennodex.atv.eldorado2.menu.stage;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.account.data03.Data03;
import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

public class StageMenu extends Menu implements AdStageMenu{
	public View imgNoAttackGoldenMan;
	public View imgStageHelp;
	public StageBtn preStageBtn;
	/**
	 * Kept across init calls, since init clears preStageBtn but not this field; set it through
	 * setPreStageNum before init to choose which stage button gets focus.
	 */
	public int preStageNum;

	public StageDesign stageDesign;
	public int stageNum;
	public int mapNum;
	public int helpStageMapNum;

	StageBtn stageBtn;

	/**
	 * Set each time a stage button is clicked, before any entry check runs, so it holds the last
	 * clicked design even when entry is refused.
	 */
	public StageDesign curStageBtnDesign;

	public PassPop passPop;
	PassAdPop passAdPop;
	public QrPop qrPop;
	public StageHelpPop stageHelpPop;

	public StageMenu(MainController mainController) {
		super(mainController);

		dirName = "3_stage";
	}

	@Override
	public void init(MenuParam param) {
		super.init(param);

		// Throws on unboxing if the parameters carry no "mapNum" entry, so every caller must
		// supply it.
		mapNum = (int)param.get("mapNum");

		preStageBtn = null;
		curStageBtnDesign = null;

		createBase();

		createStageHelp(mapNum);

		createBtns();

		createUserView();

		createNoAttackGoldenMan();

		createTowerLowerAttack();
	}

	public void createTowerLowerAttack() {
		// The box spans x 73 to 481 (width 408) at y 497, and is visible only when
		// Define.bShowTowerReduceMap equals the current map.
		int st = 73, ed = st + 408;
		boolean bReduce = Define.bShowTowerReduceMap == mapNum;
		TextBox tv = new TextBox(st, 497, ed - st, 52, mainController);
		tv.setBorder(4, Color.BLACK);
		tv.setText(Define.tower160Des, 16, Color.parseColor("#00ff5a"));
		tv.setVisible(bReduce);
		addDraw(tv);
	}

	public void createNoAttackGoldenMan() {
		// Maps 14 and 15 get no golden-man image, so imgNoAttackGoldenMan keeps whatever it held
		// before.
		if(mapNum == 14 || mapNum == 15)
			return;

		int st, ed;

		// st and ed are the first and last 1-based stage numbers of this map; for mapNum 3 they
		// are 2*STAGE_PER_MAP+1 and 3*STAGE_PER_MAP.
		st = (mapNum - 1) * Define.STAGE_PER_MAP + 0 + 1;
		ed = (mapNum - 1) * Define.STAGE_PER_MAP + 0 + Define.STAGE_PER_MAP;

		boolean b = false;

		// The image shows only when the map's whole stage range lies inside the configured
		// min..max range; partial overlap hides it.
		b = (Define.noAttackGoldenManStageMin <= st && st <= Define.noAttackGoldenManStageMax) &&
				(Define.noAttackGoldenManStageMin <= ed && ed <= Define.noAttackGoldenManStageMax);

		imgNoAttackGoldenMan = new View(resources.getString(R.string.ss_goldmaninfo),
				0, 566, 413, 134, mainController);
		imgNoAttackGoldenMan.setVisible(b);

		addDraw(imgNoAttackGoldenMan);
	}

	public void setPreStageNum(int preStageNum) {
		this.preStageNum = preStageNum;
	}

	public void createBtns() {

		Data03 data03 = ServerController.userInfo.data03;
		// Copies the stage state list so the loop reads one consistent list; indexes past its end
		// throw.
		ArrayList<String> al = new ArrayList<String>(data03.stageList);

		View[][] views = new View[4][5];

		// button of the stage currently being tried ("T")
		StageBtn tryBtn = null;

		for(int r = 0; r < 4; r++) {
			float tmp = 111;
			// Rows are 111 px apart and odd rows shift 64 px right, giving a staggered layout; for
			// r=1, c=2 this gives y=258 and x=516+256+64=836.
			float y = 147 + tmp * r;
			float x2= 0;

			if(r%2 ==1) x2 = 64;
			else x2 = 0;

			for(int c = 0; c < 5; c++) {
				tmp = 128;
				float x = 516 + tmp * c + x2;

				stageBtn = new StageBtn(x, y, 113, 129, this);

				int stageIdx = r * 5 + c;
				// Converts the grid position to a 0-based global index; for mapNum 2, r=2, c=3 it
				// gives STAGE_PER_MAP+13, and that stage is number STAGE_PER_MAP+14.
				stageIdx = (mapNum-1) * Define.STAGE_PER_MAP + stageIdx;
				stageBtn.setDesign(Define.stageDesigns.get(stageIdx));

				if(preStageNum == (stageIdx + 1))
					preStageBtn = stageBtn;

				String stageState = al.get(stageIdx);
				stageBtn.setState(stageState);

				// If several entries are "T", the last one in grid order wins.
				if(stageState.equals("T"))	tryBtn = stageBtn;

				stageBtn.setRunCount(ServerController.userInfo.getTryStageNum());

				Act act = new Act(thisMenu) {
					@Override
					public void run() {
						super.run();

						// Reads the design from this act's tag rather than the loop variable,
						// because stageBtn is a field that ends up pointing at the last button.
						StageDesign stageDesign = (StageDesign)getTag("stageDesign");
						curStageBtnDesign = stageDesign;

						Act act = new Act() {
							@Override
							public void run() {
								super.run();

								StageDesign stageDesign = (StageDesign)getTag("design");

								startStage(stageDesign, mapNum);
							}
						};

						act.putTag("design", stageDesign);
						act.putTag("mapNum", mapNum);

						// Counts characters with star 8 or more; this count gates map 15 and stage
						// 300.
						int charNum = 0;
						for(int i = 0; i < ServerController.userInfo.data02.charList.size(); i++) {
							int star = ServerController.userInfo.data02.charList.get(i).charDesign.star;
							if(star >= 8)
								charNum++;
						}
						
						if(mapNum == 15 && charNum < Define.stageChaosCharHave) {
							menuController.showMessage((Define.isKR() ? "8성 캐릭터를 %n개 이상 보유해야 입장 가능합니다." : "You must have at least %n 8-star characters.").replace("%n",  Define.stageChaosCharHave +""));
							return;
						}

						if(stageDesign.stageNum == 300 && charNum < Define.stage300CharHave) {
							menuController.showMessage((Define.isKR() ? "300 스테이지는 8성 캐릭터를 %n개 이상 보유해야 입장 가능합니다." : "You must have %n or more 8-star characters to enter Stage 300.").replace("%n",  Define.stage300CharHave +""));
							return;
						}

						// Stage 281 bypasses the pass and limit checks and opens its story menu
						// instead.
						if(stageDesign.stageNum == 281) {
							menuController.story281.setStageDesign(stageDesign);
							menuController.startMenu(thisMenu, menuController.story281, null);
							return;
						}

						boolean bPass = false;

						// checkPass also sets the stageNum field to this stage, which the limit
						// check, pass popup and isAdAlight calls below depend on.
						bPass = checkPass(stageDesign);

						if(!bPass) {
							// On platforms where isPassPlatform is false, an unpassed stage falls
							// through to act.run with no limit check.
							if(mainController.isPassPlatform()) {
								try {
									// When isAdAlight is true, entry is allowed without a pass;
									// otherwise stages above canTryStageLimit are refused and the
									// rest show the pass popup. A NetworkError here silently
									// blocks entry.
									if (!mainController.serverController.isAdAlight(stageNum)) {
										if (stageNum > Define.canTryStageLimit) {
											menuController.showMessage((Define.isKR() ? "%n 스테이지는 아직 입장 불가능합니다." : "Stage %n is not yet accessible.").replace("%n", stageNum + ""));
										} else {
											showPassPop();
										}

									} else {
										act.run();
									}
								} catch (NetworkError e) {
									e.printStackTrace();
								}
								return;
							}

						} else {
							if (stageNum > Define.canTryStageLimit) {
								menuController.showMessage((Define.isKR() ? "%n 스테이지는 아직 입장 불가능합니다." : "Stage %n is not yet accessible.").replace("%n", stageNum + ""));
								return;
							}
						}

						act.run();
					}
				};

				act.putTag("stageDesign", stageBtn.stageDesign);
				act.putTag("mapNum", mapNum);

				stageBtn.setAct(act);
				stageBtn.setSelectAni(true);

				addDraw(stageBtn);

				views[r][c] = stageBtn;
			}
		}

		////////////////////////
		float[] xs = {324, 532, 740};// bottom btn x;

		float[] xs2 = {418, 646}; // bottom btn x;
		if (ServerController.userInfo.data01.getLevel() > Define.guideMaxLevel || mapNum != 1) {
			xs = xs2;
		}
		TextView btnPrev = new TextView("co_leftbt.png", xs[0], 630, 216, 71, mainController);
		btnPrev.setFocusBorder("co_leftbt_focus.png");
		btnPrev.setSelectAni(true);
		btnPrev.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();
				startPrev();
			}
		});
		TextView text = new TextView(56, 11, 144, 43, mainController);
		text.setBorder(5, Color.BLACK);
		text.setText(R.string.btn_prev, 26);
		btnPrev.addView(text);
		addDraw(btnPrev);
		
		addTouch(btnPrev);
		
		View btnMediShow = new View("co_button2.png", xs[1], 629, 216, 71, mainController);
		btnMediShow.setFocusBorder("co_button_focus.png");
		btnMediShow.setSelectAni(true);
		text = new TextView(36, 12, 144, 43, mainController);
		text.setBorder(5, Color.BLACK);
		text.setText(R.string.btn_medal_show, getOpFontSize(26, resources.getString(R.string.btn_medal_show),  text.width) - 2);
		btnMediShow.addView(text);
		addTouch(btnMediShow);
		
		btnMediShow.setAct(new Act(thisMenu) {
			@Override
			public void run() {
				super.run();

				nextParam.put("mapNum", mapNum);
				menuController.startMenu(thisMenu, menuController.medalMenu, nextParam);

			}
		});
		
		addDraw(btnMediShow);

		View[] buttons;

			// buttons sets the focus order of the bottom row; the help panel is put first only on
			// maps 14 and 15, where createStageHelp has just rebuilt it.
			if (xs.length == 3) {
			View btnGuide = new View("co_rightbt.png", xs[2], 630, 216, 71, mainController);
			btnGuide.setFocusBorder("co_rightbt_focus.png");
			btnGuide.setAct(new Act(thisMenu) {
					@Override
					public void run() {
						super.run();

						nextParam.put("bGuide", true);
						startStage(Define.guideDesign, mapNum);
					}
				});
				text = new TextView(16, 12, 144, 43, mainController);
				text.setBorder(5, Color.BLACK);
				text.setText(R.string.guide_stage_btn, 26);
				btnGuide.addView(text);
				addDraw(btnGuide);

				buttons = new View[] { btnPrev, btnMediShow, btnGuide };
			} else {
				if(imgStageHelp != null) {
					if(mapNum == 14 || mapNum == 15)
						buttons = new View[] { imgStageHelp, btnPrev, btnMediShow };
					else
						buttons = new View[] { btnPrev, btnMediShow };
				} else {
					buttons = new View[] { btnPrev, btnMediShow };
				}
			}

		ButtonGroup stageBtns = btnHandler.createGroup(views);
		View cur = stageBtns.getCur();
		// Initial focus goes to the previously played stage, then to the "T" stage, then to the
		// group's default button.
		if(preStageBtn != null) {
			focusOn(preStageBtn);
			stageBtns.setCur(preStageBtn);
		}
		else if(tryBtn != null) {
			focusOn(tryBtn);
			stageBtns.setCur(tryBtn);
		}
		else
			focusOn(cur);

		ButtonGroup bgs = btnHandler.createGroup(new View[][] { buttons });
		// Links the stage grid vertically to the bottom row so the up and down keys move between
		// them.
		btnHandler.linkGroupVer(stageBtns, bgs);

	}

	public void startStage(StageDesign stageDesign, int mapNum) {

		// If checkRunStage refuses, nothing changes and no parameters are written.
		if(!stageDesign.checkRunStage(mainController)) return;

		thisMenu.nextParam.put("stageDesign", stageDesign);
		thisMenu.nextParam.put("mapNum", mapNum);

		// gameMode 0 is what marks this as a normal stage run for the field menu.
		thisMenu.nextParam.put("gameMode", 0);
		menuController.startMenu(thisMenu, menuController.fieldMenu, thisMenu.nextParam);

		// Runs after the field menu has started; it repeats the pass check and may report an ad
		// result.
		checkQrAD(stageDesign);
	}

	public void setDesign(StageDesign stageDesign) {
		this.stageDesign = stageDesign;

	}

	@Override
	public void showPassPop() {
		passPop = createPassPop(true);

		// Forces the ad button visible whenever the popup built one.
		if (passPop.btnAd != null) passPop.btnAd.setVisible(true);
		menuController.showPop(passPop);
	}

	public void showQRPop() {
		createQRPop();
		menuController.showPop(qrPop);
		// Android views can only be changed on the UI thread, so the web view is shown through the
		// activity handler. This reaches it through passPop, which must already exist.
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				qrPop.stageMenu.passPop.probWebView.setVisibility(android.view.View.VISIBLE);
			}
		});
	}

	public PassPop createPassPop(boolean bPassAd) {
		String price, url;

		if(Define.isKR()) {
			price = Define.passPriceKr;
			url = "paypopup_kor.png";
		} else if(Define.isVN()) {
			price = Define.passPriceVn;
			url = "paypopup_vie.png";
		} else {
			price = Define.passPriceEn;
			url = "paypopup_eng.png";
		}
		// The message is the regional price and the current stageNum joined by a comma, so it
		// reflects the stage from the latest checkPass.
		String message = price + "," + stageNum;
		return new PassPop(url, message, 238, 25, 804, 667, mainController, bPassAd);
	}

	public void createQRPop() {
		String url = Define.isKR() ? "adpopup_kor.png" : "adpopup_eng.png";
		qrPop = new QrPop(url, 238, 25, 804, 667, mainController);
	}

	@Override
	public void showPassAdPop(Act act) {

		passAdPop = new PassAdPop(332, 148, 616, 419, mainController, this, act);
		mainController.menuController.showPop(passAdPop);

	}


	@Override
	public boolean checkPass(StageDesign stageDesign) {

		// Stages whose state is anything other than "T" pass at once without a server call. For
		// "T", a server answer of "true" passes, and "false" passes only below Define.passStage.
		// Any other answer, or a NetworkError, yields false.
		int stageNum = stageDesign.stageNum;

		boolean bPass = false;

		this.stageNum = stageDesign.stageNum;

		if(!ServerController.userInfo.data03.stageList.get(stageNum -1).equals("T"))
			return true;

		try {
			String back = serverController.checkPass();
			bPass = back.equals("true") || (back.equals("false") && stageDesign.stageNum < Define.passStage);
		} catch (NetworkError e) {
			e.printStackTrace();
		}

		return bPass;
	}

	@Override
	public void startPrev() {
		menuController.startMenu(thisMenu, menuController.mapMenu, null);
	}

	public void createBase() {

		int resId;

		int imgMapX = 51;
		int imgMapY = 229;
		int imgMapW = 453;
		int imgMapH = 338;

		int maptxtX = 116;
		int maptxtY = 219;

		String png = "sm_bg.jpg";
		// Maps 11 and up use another background and map box. The title offsets are relative to the
		// map image: 173-70=103 and 435-130-28=277.
		if(mapNum >= 11) {
			png = "sm_bg3.jpg";
			imgMapX = 70;
			imgMapY = 130;
			imgMapW = 422;
			imgMapH = 402;

			maptxtX = 173 - imgMapX;
			maptxtY = 435 - imgMapY - 28;
		}

		resId = textureManager.loadImage("image/menu/2_map/" + png);
		addDraw(new View(resId, 0, 0, 1280, 720, mainController));

		TextView tv = new TextView(467, 51, 347, 57, mainController);
		tv.setBorder(7, Color.BLACK);
		tv.setText(resources.getString(R.string.stage_title), 35);
		addDraw(tv);

		//테스트빌드에서만 누르면 초기화 되도록
		if(Define.isTest()) {
			tv.setAct(new Act(){
				@Override
				public void run() {
					super.run();
					serverController.initRunCount();
				}
			});
			addTouch(tv);
		}


		View imgMap = new View("ss_map" + mapNum + ".png", imgMapX, imgMapY, imgMapW, imgMapH, mainController);
		if(mapNum >= 11) {
			// For these maps the map image is also drawn 40 px lower than its box origin.
			imgMap = new View("ss_map" + mapNum + ".png", imgMapX, imgMapY + 40, imgMapW, imgMapH, mainController);
		}

		TextView mapsubject = new TextView(maptxtX, maptxtY, 183, 43, mainController);
		// mapNames is 0-based, so map 1 reads entry 0.
		mapsubject.setText((String)Define.mapNames.get(mapNum-1), 30);
		imgMap.addView(mapsubject);
		addDraw(imgMap);
	}

	public boolean canRunStage(int stageNum) {
		// Both conditions must hold: the stage is listed in runCountStageList and its server run
		// count is below 5. A non-numeric count makes parseInt throw NumberFormatException.
		return Define.runCountStageList.contains(stageNum) && Integer.parseInt(serverController.getStageRunCnt(stageNum)) < 5;
	}

	public void checkQrAD(StageDesign stageDesign) {

		boolean bPass = false;
		bPass = checkPass(stageDesign);

		if(!bPass) {
			if(mainController.isPassPlatform()) {
				try {
					// Reports a false result only when the stage is unpassed, the platform uses
					// passes and isAdAlight is true for the current stageNum; a NetworkError is
					// only printed.
					if (mainController.serverController.isAdAlight(stageNum)) {
						mainController.serverController.updateQrCodResult(stageDesign.stageNum, false);
					}
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void update() {
		super.update();
	}

	@Override
	public void draw(float[] M) {
		super.draw(M);

		drawFocus();
	}

	@Override
	public boolean setOnBack() {
		// The back key activates btnHiddenBack, so this act makes back return to the map menu just
		// as the prev button does.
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
	public void loadTextures() {
		super.loadTextures();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {//Activity에서 버튼입력처리. 각메뉴에서 오버라이딩
		Log.i("KeyListener", "keyCode" + keyCode);
		//super 호출해서는 안됨
		if(Define.curKeyMap.OK == keyCode)
			btnHandler.select();
		else if(Define.curKeyMap.UP == keyCode)
			btnHandler.up();
		else if(Define.curKeyMap.DOWN == keyCode)
			btnHandler.down();
		else if(Define.curKeyMap.LEFT == keyCode)
			btnHandler.left();
		else if(Define.curKeyMap.RIGHT == keyCode)
			btnHandler.right();
		else if(Define.curKeyMap.RED == keyCode) {
		} else if(Define.curKeyMap.GREEN == keyCode) {
		} else if(Define.curKeyMap.YELLOW == keyCode) {
		} else if(Define.curKeyMap.BLUE == keyCode) {
		} else if(Define.curKeyMap.BACK == keyCode)
			btnHiddenBack.activate();
		else if(Define.curKeyMap.EXIT == keyCode)
			menuController.showFinish();

	}

	public void createStageHelp(int mapNum) {
		// Stored in a field because the click acts below read it later, when the help popup opens.
		this.helpStageMapNum = mapNum;
		if(mapNum == 14) {
			String url = Define.isKR() ? "14map_concept_box.png" : "14map_concept_box_en.png";
			imgStageHelp = new View(url, 46, 610, 370, 80, mainController);
			imgStageHelp.setSelectAni(true);
			imgStageHelp.setFocusBorder("14map_concept_box_f.png");
			imgStageHelp.setAct(new Act() {
				@Override
				public void run() {
					super.run();
					showHelpPop(helpStageMapNum);
				}
			});
			addTouch(imgStageHelp);
			addDraw(imgStageHelp);
		} else if(mapNum == 15) {
			String url = Define.isKR() ? "15map_concept_box.png" : "15map_concept_box_en.png";
			imgStageHelp = new View(url, 46, 610, 370, 80, mainController);
			imgStageHelp.setSelectAni(true);
			// Both maps use the same focus border image; only the box image differs by map and
			// language.
			imgStageHelp.setFocusBorder("14map_concept_box_f.png");
			imgStageHelp.setAct(new Act() {
				@Override
				public void run() {
					super.run();
					showHelpPop(helpStageMapNum);
				}
			});
			addTouch(imgStageHelp);
			addDraw(imgStageHelp);
		}
	}

	public void showHelpPop(int mapNum) {
		// Both maps use the same popup image; mapNum is what tells StageHelpPop which content to
		// show.
		stageHelpPop = new StageHelpPop("14map_concept_pop.png", mapNum, 139, 36, 1003, 589, mainController);
		stageHelpPop.setCancel(new PopAct(mainController) {
			@Override
			public void run() {
				super.run();
			}
		});
		menuController.showPop(stageHelpPop);
	}
}
