/*
 * A six-button popup menu acting on one TeamCard of the team screen: select or cancel, sell, level
 * or evolve, item, lock or unlock, and close. The constructor stacks the buttons in a single
 * column and registers them with teamMenu's button handler as a 6x1 group. setCard must be called
 * before any button is used, because every action reads teamCard and btnLevel gets its action only
 * there. Select, sell and close end by calling teamMenu.hideMenu, and a timestamp guards select
 * and cancel against repeated touches.
 */
package zennodex.atv.eldorado2.menu.team;

import android.graphics.Color;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class CardMenu extends View {
	public TeamMenu teamMenu;
	public TextView btnSelect;
	public TextView btnSell;
	public TextView btnLevel;
	public TextView btnItem;
	public TextView btnLock;
	public TextView btnClose;
	public ButtonGroup group;
	public View[][] btnArr;
	/**
	 * Time in milliseconds of the last select or cancel. It starts at 0, so the first onSelect
	 * always passes checkTouchTime.
	 */
	long touchStartTime;

	public TeamCard teamCard;

	public CardMenu(String fileName, float lx, float ly, int lw, int lh, TeamMenu menu) {
		super(fileName, lx, ly, lw, lh, menu.mainController);
		this.teamMenu = menu;

		// Buttons are 40 high and placed 43 apart (y 7, 50, 93 ... 222), leaving a 3-unit gap.
		// Select and level take their size from getOpFontSize with base 18, the text and the
		// button width; the others use a fixed 18.
		btnSelect = new TextView(29, 7, 98, 40, this.mainController);
		btnSelect.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnSelect.setTextColor(Color.BLACK);
		btnSelect.setText(R.string.team_menu_select, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_select), btnSelect.width));
		btnSelect.setAct(new Act(this.teamMenu) {
			@Override
			public void run() {
				super.run();
				onSelect();
			}
		});
		addView(btnSelect);

		btnSell = new TextView(29, 50, 98, 40, this.mainController);
		btnSell.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnSell.setTextColor(Color.BLACK);
		btnSell.setText(R.string.team_menu_sell, 18);
		btnSell.setAct(new Act(this.teamMenu) {
			@Override
			public void run() {
				super.run();
				teamMenu.checkCardSell(teamCard);
				teamMenu.hideMenu();
			}
		});
		addView(btnSell);

		// No action is set here; setCard assigns one according to the character's evolution state.
		btnLevel = new TextView(29, 93, 98, 40, this.mainController);
		btnLevel.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnLevel.setTextColor(Color.BLACK);
		btnLevel.setText(R.string.team_menu_level, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_level), btnLevel.width));
		addView(btnLevel);

		btnItem = new TextView(29, 136, 98, 40, this.mainController);
		btnItem.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnItem.setTextColor(Color.BLACK);
		btnItem.setText(R.string.team_menu_item, 18);
		btnItem.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				teamMenu.startItem(teamCard);
			}
		});
		addView(btnItem);

		btnLock = new TextView(29, 179, 98, 40, this.mainController);
		btnLock.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnLock.setTextColor(Color.BLACK);
		btnLock.setText(R.string.team_menu_lock, 18);
		btnLock.setAct(new Act() {
			@Override
			public void run() {
				super.run();
				// The label is read back after switchLock, so a locked character shows the unlock
				// text and an unlocked one shows the lock text.
				teamCard.switchLock();
				btnLock.setText(teamCard.charData.getLock() ? R.string.team_menu_unlock : R.string.team_menu_lock, 18);
				// The server update runs after the local toggle; on NetworkError only the trace is
				// printed, and the new lock state and label stay.
				try {
					mainController.serverController.updateUserData("캐릭터 잠금" + teamCard.charData.toString());
				} catch (NetworkError e) {
					e.printStackTrace();
				}
			}
		});
		addView(btnLock);

		btnClose = new TextView(29, 222, 98, 40, this.mainController);
		btnClose.setFocusBase(TextureManager.handleMap.get("menuBak.png"));
		btnClose.setTextColor(Color.BLACK);
		btnClose.setText(R.string.team_menu_close, 18);
		btnClose.setAct(new Act(this.teamMenu) {
			@Override
			public void run() {
				super.run();
				teamMenu.hideMenu();
			}
		});
		addView(btnClose);

		// Rows follow the same top-to-bottom order as the buttons' y positions.
		this.btnArr = new View[6][1];
		this.btnArr[0][0] = btnSelect;
		this.btnArr[1][0] = btnSell;
		this.btnArr[2][0] = btnLevel;
		this.btnArr[3][0] = btnItem;
		this.btnArr[4][0] = btnLock;
		this.btnArr[5][0] = btnClose;
		this.group = this.teamMenu.btnHandler.createGroup(this.btnArr);
	}


	//판넬 on/off터치 방어 타이머 
	public void setTouchStartTime() {
		this.touchStartTime = System.currentTimeMillis();
	}

	/**
	 * 선택과 취소 버튼 사이의 온오프 터치 제한 시간을 체크한다.
	 */
	public boolean checkTouchTime() {
		boolean onoff = false;
		// Example: if selectTouchDelay were 500, a tap 300 ms after the previous select returns
		// false and is ignored, while one at 500 ms or later returns true.
		if (System.currentTimeMillis() - touchStartTime >= Define.selectTouchDelay) {
			onoff = true;
		}
		return onoff;
	}

	public void onSelect() {
		if (!checkTouchTime()) {
			return;
		}
		// A visible tvSelect marks the card as already chosen, so one button toggles between
		// cancelChar and selectChar; setCard reads the same flag to pick the label.
		if (this.teamCard.tvSelect.visible) {
			this.teamMenu.cancelChar(this.teamCard);

		} else {
			this.teamMenu.selectChar(this.teamCard);
		}
		this.teamMenu.hideMenu();
		// The timer restarts after hiding, so another select within selectTouchDelay is dropped.
		setTouchStartTime();
	}

	public void setCard(TeamCard card) {
		this.teamCard = card;
		if (card.tvSelect.visible) {
			this.btnSelect.setText(R.string.team_menu_cancel, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_cancel), this.btnSelect.width));
		} else {
			this.btnSelect.setText(R.string.team_menu_select, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_select), this.btnSelect.width));
		}
		this.btnLock.setText(this.teamCard.charData.getLock() ? R.string.team_menu_unlock : R.string.team_menu_lock, 18);

		Act act;

		// Characters that can evolve get a red label and one of three actions: a max-evolution
		// message, a message that a character holding an item cannot evolve, or the evolution
		// popup. The others get the black level label.
		if (card.charData.enableEvol()) {
			if (card.charData.isMaxEvol()) {
				this.btnLevel.setTextColor(Color.parseColor("#bf0202"));
				this.btnLevel.setText("MAX", 18);

				act = new Act(this.teamMenu) {
					@Override
					public void run() {
						menuController.showMessage(R.string.team_evol_max);
					}
				};
			} else {
				if (this.teamCard.charData.hasItem()) {
					this.btnLevel.setTextColor(Color.parseColor("#bf0202"));
					this.btnLevel.setText(R.string.team_menu_evolution, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_evolution), this.btnLevel.width));
					act = new Act(this.teamMenu) {
						@Override
						public void run() {
							menuController.showMessage(R.string.item_char_cant_evolution);
						}
					};
				} else {
					this.btnLevel.setTextColor(Color.parseColor("#bf0202"));
					this.btnLevel.setText(R.string.team_menu_evolution, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_evolution), this.btnLevel.width));
					act = new Act(curMenu) {
						@Override
						public void run() {
							teamMenu.showEvolPop(teamCard);
						}
					};
				}
			}
		} else {
			this.btnLevel.setTextColor(Color.BLACK);
			this.btnLevel.setText(R.string.team_menu_level, this.teamMenu.getOpFontSize(18, this.resources.getString(R.string.team_menu_level), this.btnLevel.width));
			act = new Act(curMenu) {
				@Override
				public void run() {
					// Levelling is refused with a message when userInfo.data02 holds exactly one
					// entry; otherwise startLevel opens for this card.
					if (ServerController.userInfo.data02.size() == 1) {
						menuController.showMessage(R.string.team_need_more_char);
						return;
					}
					teamMenu.startLevel(teamCard);
				}
			};
		}
		this.btnLevel.setAct(act);
	}

}
