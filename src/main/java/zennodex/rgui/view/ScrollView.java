/*
 * Scrolls a list of item views horizontally or vertically, driven by touch input and a per-frame
 * update. onTouch turns drag deltas into immediate moves through onMove, and its clamping helpers
 * snap to the start or end instead of overshooting. A release that travelled past moveLimit sets
 * moveSpeed and bTouchUp, so update() keeps coasting with decay while slide is enabled; a shorter
 * release is treated as a tap on touchList. setDistanceX or setDistanceY arm an easing animation
 * that update() advances each frame. init must run first to set the scroll type and item gaps.
 */
package zennodex.rgui.view;

import android.util.Log;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TouchEvent;

import java.util.ArrayList;

public class ScrollView extends View {
	public static String TAG = "ScrollView";
	/**
	 * View hit at touch down; it receives move and up callbacks and is cleared on release.
	 */
	public View downView;
	public View leftItem;
	public View rightItem;

	/**
	 * Items in order; the first is treated as start or top and the last as end or bottom.
	 */
	public ArrayList<View> itemList;
	/**
	 * Hit-test candidates, searched from the end so later entries take priority.
	 */
	public ArrayList<View> touchList;
	/**
	 * Acts queued by touches; processEvent runs them and then empties the list.
	 */
	public ArrayList<Act> eventList;

	/**
	 * Only scrollRight reads this, to place a target item in the last of this many visible slots.
	 */
	public int screenViewCnt;
	public int scrollType;
	public static int TYPE_SCROLL_VERTICAL = 1;
	public static int TYPE_SCROLL_HORIZONTAL = 2;
	public float gapX;
	public float gapY;

	public float downX;
	public float downY;
	public float totalMoveX;
	public float totalMoveY;
	public float preX;
	public float preY;
	public float curX;
	public float curY;
	/**
	 * Summed absolute drag distance below which a release counts as a tap.
	 */
	public float moveLimit;
	public boolean bSlide;
	public float moveX;
	public float moveY;
	public boolean bTouchUp;
	/**
	 * Coasting speed in pixels per frame, taken from the last move delta on release.
	 */
	public int moveSpeed;
	public boolean bMove;
	public boolean bMagnetic;
	public boolean bGabX;

	/**
	 * True when the animation target is greater than its source.
	 */
	public boolean direction;
	/**
	 * Remaining animation distance in whole pixels, reduced by division every frame.
	 */
	public int distance;
	public float dstX;
	public float dstY;

	public float srcX;
	public float srcY;
	public Act stopAct;
	public Act touchUpAct;

	public ScrollView(int f, float x, float y, int width, int height,
			MainController c) {
		super(f, x, y, width, height, c);
		bMagnetic = false;
		direction = false;
		bSlide = false;
		bTouchUp = false;
		bMove = false;
		bGabX = false;

		itemList = new ArrayList<View>();
		touchList = new ArrayList<View>();
		eventList = new ArrayList<Act>();
	}

	/**
	 * The gaps are per-item pitches in scaled pixels; for example, gabX 100 with scaleX 1.5 gives
	 * gapX 150.
	 */
	public void init(int type, float gabX, float gabY, int screenViewCnt) {
		this.scrollType = type;
		this.screenViewCnt = screenViewCnt;
		this.gapX = gabX * Define.scaleX;
		this.gapY = gabY * Define.scaleY;
	}

	public void setEnableGabX(boolean bGabX) {
		this.bGabX = bGabX;
	}

	/**
	 * Relative shift through offsetToY, unlike scrollY, which positions items from oriY.
	 */
	public void moveY(float y) {
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.offsetToY(y);
		}
	}

	public void moveX(float x) {
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.offsetToX(x);
		}
	}

	/**
	 * Lays items out from the left edge at gapX spacing.
	 */
	public void scrollToStart() {
		float curX = left;
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.setPositionX(curX);
			curX += gapX;
		}
	}

	public void scrollToEnd() {
		// Places items so the last slot ends at right; for example, right 1000, gapX 150 and 4
		// items start at 400.
		float curX = right - gapX * itemList.size();
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.setPositionX(curX);
			curX += gapX;
		}
		View view = itemList.get(itemList.size() - 1);
		float endX = view.right;
	}

	public void scrollTop() {
		View view = getMaxTop();
		float absY = view.oriTop;
		// Offset 0 returns every item to its oriY position.
		scrollY(0);
	}

	public void scrollBottom() {
		View bottomView = getMaxBottom();
		float absY = bottomView.oriBottom;
		// How far the lowest item extends past the view's bottom; items shift up by that amount
		// when it is not negative.
		float gab = getAbsY() + absY - getAbsBottom();
		if (gab >= 0) {
			scrollY(-gab);
		}
	}

	public void setDistanceY(float srcY, float y, boolean bMagnetic) {
		this.bMagnetic = bMagnetic;
		dstY = y;
		this.srcY = srcY;
		// The cast truncates; for example, setDistanceY(0, -300) gives distance 300 and direction
		// false.
		distance = (int) (y - srcY);
		if (distance > 0) {
			direction = true;
		} else {
			distance *= -1;
			direction = false;
		}
	}

	public void scrollY(float y) {
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.setPositionY(view.oriY + y);
		}
	}

	public int getIndex(View target) {
		return itemList.indexOf(target);
	}

	public void setDistanceX(float srcX, float x, boolean bMagnetic) {
		this.bMagnetic = bMagnetic;
		this.srcX = srcX;
		dstX = x;
		distance = (int) (x - srcX);
		if (distance > 0) {
			direction = true;
		} else {
			distance *= -1;
			direction = false;
		}
	}

	public void scrollX(float x) {
		for (int i = 0; i < itemList.size(); i++) {
			View view = itemList.get(i);
			view.setPositionX(view.oriX + x);
		}
	}

	public void scroll(int num, boolean bAnimation) {
		// Shifts by whole item slots; for example, num 3 with gapX 150 moves items to oriX - 450.
		float p = num * gapX;
		View view = getStartItem();
		if (bAnimation) {
			// Needs at least one item, since getStartItem returns null for an empty list.
			setDistanceX(view.x, -p, bAnimation);
		} else {
			scrollX(-p);
		}
	}

	public void scrollRight(View view, boolean bAnimation) {
		int index = getIndex(view);
		// Acts only when the item's center is at or past width; the offset makes it the last of
		// screenViewCnt visible items, so index 7 with count 3 scrolls 5 slots.
		if (view.centerX < width)
			return;
		scroll(index - (screenViewCnt - 1), bAnimation);
	}

	public void scrollRight(View view) {
		scrollRight(view, true);
	}

	public void scrollLeft(View view, boolean bAnimation) {
		int index = getIndex(view);
		// Acts only when the item's center is at or left of 0, and brings it to the first slot.
		if (0 < view.centerX)
			return;
		scroll(index, bAnimation);
	}

	public void scrollLeft(View view) {
		scrollLeft(view, true);
	}

	public void updateMagneticY() {
		if (distance > 0) {
			// With distance 300 and speed 2 the values run 150, 75, 37, 18, 9, 4, 2, 1, 0; the
			// next frame then snaps to dstY and ends the animation.
			distance /= speedY;
			if (direction) {
				// Approaches the target from the side of the source, leaving the remaining
				// distance as the gap.
				scrollY(dstY - distance);
			} else {
				scrollY(dstY + distance);
			}
		} else {
			bMagnetic = false;
			scrollY(dstY);
		}
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public void setSpeedY(float speedY) {
		this.speedY = speedY;
	}

	/**
	 * Divisors for the easing; the default of 2 halves the remaining distance every frame.
	 */
	float speedX = 2;
	float speedY = 2;

	public void updateMagneticX() {
		if (distance > 0) {
			distance /= speedX;
			if (direction) {
				scrollX(dstX - distance);
			} else {
				scrollX(dstX + distance);
			}
		} else {
			bMagnetic = false;
			scrollX(dstX);
		}
	}

	public void addItem(View child) {
		itemList.add(child);
		this.addView(child);
		this.addTouch(child);
		// Each item also enters touchList, along with any descendants that carry an act.
		child.setExpandTouch(false);
	}

	public void removeItem(View child) {
		itemList.remove(child);
		this.removeView(child);
		this.removeTouch(child);
	}

	@Override
	public void addTouch(View view) {
		touchList.add(view);
		// Recursion descends only into children with a non-null act.
		for (int i = 0; i < view.childList.size(); i++) {
			View child = view.childList.get(i);
			if (child.act != null)
				addTouch(child);
		}
	}

	public void removeTouch(View view) {
		// Removes only the given view, not the descendants that addTouch added with it.
		touchList.remove(view);
	}

	public View getEndItem() {
		if (itemList.isEmpty()) {
			return null;
		}
		return itemList.get(itemList.size() - 1);
	}

	public View getStartItem() {
		if (itemList.isEmpty()) {
			return null;
		}
		return itemList.get(0);
	}

	public View getBottomItem() {
		if (itemList.isEmpty()) {
			return null;
		}
		return itemList.get(itemList.size() - 1);
	}

	public View getTopItem() {
		if (itemList.isEmpty()) {
			return null;
		}
		return itemList.get(0);
	}

	public void moveRight(float x) {
		// If the move would push the first item past the left edge, it snaps to the start instead.
		if (getStartItem().left - x > left) {
			scrollToStart();
		} else {
			moveX(-x);
		}
	}

	public void moveLeft(float x) {
		// The last item's right edge is taken as its left plus gapX.
		if (getEndItem().left + gapX - x < right) {
			scrollToEnd();
		} else {
			moveX(-x);
		}
	}

	public void moveDown(float y) {
		if (getTopItem().getAbsY() - y > top) {
			scrollTop();
		} else {
			moveY(-y);
		}
	}

	public void moveUp(float y) {
		// Uses the lowest item rather than the last one in the list.
		if (getMaxBottom().getAbsBottom() - y < bottom) {
			scrollBottom();
		} else {
			moveY(-y);
		}
	}

	public View getMaxBottom() {
		View view = null;
		for (int i = 0; i < itemList.size(); i++) {
			if (view == null) {
				// Seeds the search with the first item; an empty list returns null.
				view = itemList.get(0);
			}
			View child = itemList.get(i);
			if (child.bottom > view.bottom) {
				view = child;
			}
		}
		return view;
	}

	public View getMaxTop() {
		View view = null;
		for (int i = 0; i < itemList.size(); i++) {
			if (view == null) {
				view = itemList.get(0);
			}
			View child = itemList.get(i);
			if (child.top < view.top) {
				view = child;
			}
		}
		return view;
	}

	public void updateHorizontal() {
		// The sign of the last drag delta picks the direction; update() has already made moveSpeed
		// non-negative.
		if (moveX < 0) {
			if (moveSpeed > 0) {
				moveRight(-moveSpeed);
				// Integer decay: 14 becomes 12, 10, 8, 6, 5, 4, 3, 2, 1, 0, after which the stop
				// callback fires once because bTouchUp is cleared.
				moveSpeed = moveSpeed * 6 / 7;
			} else {
				if (bTouchUp) {
					bTouchUp = false;
					moveSpeed = 0;
					onStopScroll();
				}
			}
		} else if (moveX > 0) {
			if (moveSpeed > 0) {
				moveLeft(moveSpeed);
				moveSpeed = moveSpeed * 6 / 7;
			} else {
				if (bTouchUp) {
					bTouchUp = false;
					moveSpeed = 0;
					onStopScroll();
				}
			}
		}
	}

	public void updateVertical() {
		if (moveY < 0) {
			// 아래로 슬라이딩
			if (moveSpeed > 0) {
				// The negated speed matches the negative delta that onMove passes for this
				// direction.
				moveDown(-moveSpeed);
				moveSpeed = moveSpeed * 6 / 7;
			} else {
				if (bTouchUp) {
					onStopScroll();
					bTouchUp = false;
					moveSpeed = 0;
				}
			}
		} else if (moveY > 0) {
			if (moveSpeed > 0) {
				moveUp(moveSpeed);
				moveSpeed = moveSpeed * 6 / 7;
			} else {
				if (bTouchUp) {
					bTouchUp = false;
					moveSpeed = 0;
					onStopScroll();
				}
			}
		}
	}

	@Override
	public void update() {
		// Coasting runs only after setSlide(true); easing runs independently below.
		if (bSlide) {
			if (moveSpeed < 0) {
				moveSpeed *= -1;
			}
			if (scrollType == TYPE_SCROLL_HORIZONTAL) {
				updateHorizontal();
			} else if (scrollType == TYPE_SCROLL_VERTICAL) {
				updateVertical();
			}
		}
		if (bMagnetic) {
			if (scrollType == TYPE_SCROLL_VERTICAL) {
				updateMagneticY();
			} else {
				updateMagneticX();
			}
		}
		updateChild();
	}

	public boolean isScrolling() {
		Log.e(TAG, "isScrolling bMagnetic :" + bMagnetic);
		return bMagnetic || bSlide;
	}

	public void updateChild() {
		for (int i = 0; i < itemList.size(); i++) {
			View child = itemList.get(i);
			child.update();
		}
	}

	@Override
	public boolean draw(float[] camera) {
		return super.draw(camera);
	}

	public void setOnTouchUpAct(Act act) {
		touchUpAct = act;
	}

	public void setOnStopScrollAct(Act act) {
		stopAct = act;
	}

	public void onStopScroll() {
		if (stopAct != null) {
			stopAct.run();
		}
	}

	public void setTouchList(ArrayList<View> list) {
		touchList = list;
	}

	public void setMoveLimit(float val) {
		moveLimit = val;
	}

	/**
	 * Returns true if at least one act ran.
	 */
	public boolean processEvent() {
		boolean bProcess = false;
		for (int i = 0; i < eventList.size(); i++) {
			Act act = eventList.get(i);
			act.run();
			bProcess = true;
		}
		eventList.clear();
		return bProcess;
	}

	public View onTouch(TouchEvent event) {
		View view = null;
		switch (event.getAction()) {
		// Action codes: 0 is down, 2 is move and 1 is up.
		case 0: // down
			curX = event.getX();
			curY = event.getY();
			downView = activeTouchDown(curX, curY);
			if (downView != null) {
				downView.onTouchDown(curX, curY);
			}
			downX = curX;
			downY = curY;
			preX = downX;
			preY = downY;
			break;
		case 2: // move
			bMove = true;
			curX = event.getX();
			curY = event.getY();
			// Delta is previous minus current, so it is positive when the finger moves left or up.
			moveX = preX - curX;
			moveY = preY - curY;
			if (downView != null) {
				downView.onTouchMove(curX, curY, moveX, moveY, curMenu);
			}
			totalMoveX += moveX;
			totalMoveY += moveY;
			onMove(moveX, moveY);
			preX = curX;
			preY = curY;
			break;
		case 1: // up
			if (totalMoveX < 0) {
				totalMoveX *= -1;
			}
			if (totalMoveY < 0) {
				totalMoveY *= -1;
			}
			// Absolute totals are summed; for example, 5 and 3 against a moveLimit of 10 counts as
			// a tap.
			if (totalMoveX + totalMoveY > moveLimit) {
				if (this.scrollType == TYPE_SCROLL_VERTICAL) {
					// The last frame's delta becomes the coasting speed, doubled; update()
					// corrects its sign later.
					moveSpeed = (int) moveY;
				} else {
					moveSpeed = (int) moveX;
				}
				moveSpeed *= 2;
				bTouchUp = true;
				if (touchUpAct != null) {
					addEvent(touchUpAct);
				}
			} else {
				curX = event.getX();
				curY = event.getY();
				// A tap must begin and end inside the same view.
				view = activeTouch(downX, downY, curX, curY);
			}
			if (downView != null) {
				downView.onTouchUp();
				downView = null;
			}
			totalMoveX = 0;
			totalMoveY = 0;
			break;
		}
		return view;
	}

	public View activeTouchDown(float x, float y) {
		for (int i = touchList.size() - 1; i >= 0; i--) {
			View view = touchList.get(i);
			if (!view.visible || !view.selectable) {
				continue;
			}
			if (view.isTouched(x, y)) {
				return view;
			}
		}
		return null;
	}

	public void onMove(float x, float y) {
		if (scrollType == TYPE_SCROLL_HORIZONTAL) {
			if (x < 0) {
				moveRight(x);
			} else {
				moveLeft(x);
			}
		} else {
			if (y < 0) {
				moveDown(y);
			} else {
				moveUp(y);
			}
		}
	}

	public void setSlide(boolean bSlide) {
		this.bSlide = bSlide;
	}

	/**
	 * Queues the act of the hit view instead of activating it directly.
	 */
	public void activeTouch(int x, int y) {
		for (int i = touchList.size() - 1; i >= 0; i--) {
			View view = touchList.get(i);
			if (!view.visible || !view.selectable) {
				continue;
			}
			if (view.isTouched(x, y)) {
				addEvent(view.act);
				break;
			}
		}
	}

	/**
	 * Activates the first view, in reverse order, that contains both the down point and the up
	 * point.
	 */
	public View activeTouch(float x1, float y1, float x2, float y2) {
		for (int i = touchList.size() - 1; i >= 0; i--) {
			View view = touchList.get(i);
			if (!view.visible || !view.selectable) {
				continue;
			}
			if (view.isTouched(x1, y1)) {
				if (view.isTouched(x2, y2)) {
					view.activate();
					return view;
				}
			}
		}
		return null;
	}

	public void addEvent(Act act) {
		if (act == null)
			return;
		eventList.add(act);
	}
}
