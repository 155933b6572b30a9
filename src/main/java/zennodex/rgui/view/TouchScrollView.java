/*
 * Scrolls a list of item views inside this view, driven by touch input and a per-frame update().
 * onTouch turns each drag step into a relative move of all items, clamped so the outermost item
 * snaps back to the start or end edge. On release it either starts a fling, with speed taken from
 * the drag distance over the elapsed time, or treats the gesture as a tap on the view under both
 * the down and the up point. update() then carries on the fling with a 6/7 decay per frame, or a
 * magnetic snap that halves the remaining gap each frame, and finally updates every item. Snaps
 * place items absolutely from their oriX/oriY, while drags shift them relative to where they are.
 */
package zennodex.rgui.view;

import android.util.Log;
import android.view.MotionEvent;

import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;
import zennodex.rgui.gl.TouchEvent;

import java.util.ArrayList;

public class TouchScrollView extends View {

	/** TAG */
	public static String TAG = "ScrollView";

	public static int TYPE_SCROLL_VERTICAL = 1;
	public static int TYPE_SCROLL_HORIZONTAL = 2;

	/** scroll type */
	public int scrollType;
	
	/** direction */
	public boolean bMagnetic = false;
	/**
	 * Set by setDistanceX/setDistanceY: direction is true when the snap target is greater than the
	 * start, and distance holds the remaining absolute gap as an int, shared by the X and Y snaps.
	 */
	public boolean direction = false;
	public float dstX;
	public float srcX;
	public float dstY;
	public float srcY;
	public int distance;
	
	public boolean bSlide = false;
	/**
	 * Fling speed in pixels per frame, set on touch up; update() makes it non-negative, and the
	 * scroll direction comes from the sign of the last moveX or moveY instead.
	 */
	public int moveSpeed;
	
	public int leftIdx;
	public int rightIdx;
	
	/** scroll list */
	public float gabX;
	public float gabY;
	public float scaledGabX;
	public float scaledGabY;
	public ArrayList<View> itemList;
	
	/** scroll view */
	public View leftItem;
	public View rightItem;
	
	/** slide */
	public float moveX;
	public float moveY;
	public float preX, preY, curX, curY;
	/**
	 * Signed deltas are summed during a drag, so a drag that returns to its start point sums to
	 * about zero and is treated as a tap on release.
	 */
	public float totalMoveX, totalMoveY;
	/**
	 * A release starts a fling only when |totalMoveX| + |totalMoveY| exceeds this; it defaults to
	 * 0, so any net movement counts.
	 */
	public float moveLimit;

	public View downView;
	public float downX, downY;
	public long downTime;
	
	public boolean bTouchUp = false;
	public boolean bMove = false;
	
	/**
	 * Searched from the last entry to the first, so a view added later wins over an earlier one at
	 * the same point.
	 */
	public ArrayList<View> touchList;
	public ArrayList<Act> eventList;

	public View verBar;
	
	public boolean bGabX = false;
	
	public Act stopAct;
	public Act touchUpAct;
	
	public TouchScrollView(int idx, float left, float top, int w, int h, MainController menuController, int scrollType, float gabX, float gabY)
	{
		super(idx, left, top, w, h, menuController);
		
		this.scrollType = scrollType;

		// Gaps are kept in scaled screen units from here on.
		this.gabX = gabX * Define.scaleX;
		this.gabY = gabY * Define.scaleY;

		touchList = new ArrayList<View>();
		itemList = new ArrayList<View>();
		eventList = new ArrayList<Act>();
	}
	
	/** 항상 보여지는 화면 길이 */
	public void setScreenViewCnt(int screenViewCnt)
	{
		leftIdx = 0;
		// For example, a count of 4 gives leftIdx 0 and rightIdx 3.
		rightIdx = screenViewCnt - 1;
	}
	
	public void setLeftIdx(int j)
	{
		leftIdx = j;
	}
	
	public void setRightIdx(int j)
	{
		rightIdx = j;
	}
	
	/** scroll bar */
	float ratio;
	public void createVerBar()
	{
		View view = getBottomItem();
		if(view == null)
		{
			return;
		}
		
		float itemBottom = view.bottom;
		// ratio is visible height over content height; for example, height 400 and a last-item
		// bottom of 1600 give 0.25, so the bar is 100 scaled pixels tall.
		ratio = (height / itemBottom);

		float ratioHeight = height * ratio;
		float tx = virtualWidth - 20;
		// The bar is placed 20 units from the right edge, and its height is divided by
		// Define.scaleY to turn it back into unscaled units.
		verBar = new View("color_bcbcbc.png", tx, 0, 7, (int)(ratioHeight / Define.scaleY), mainController);
		
		addView(verBar);
	}
	
	public void setEnableGabX(boolean enableGabX)
	{
		bGabX = enableGabX;
	}
	
	public void moveY(float y)
	{
		for(int i = 0; i < itemList.size(); i++)
		{
			View view = itemList.get(i);
			// Shifts each item relative to its current position; each drag event calls this with
			// that event's delta.
			view.offsetToY(y);
		}
	}
	
	public void moveX(float x)
	{
		for(int i = 0; i < itemList.size(); i++)
		{
			View view = itemList.get(i);
			view.offsetToX(x);
		}
	}
	
	public void scrollToStart()
	{
		View view = getMaxLeft();
		float dy = view.oriLeft;
		
		// scrollX(0) puts every item back at its oriX; getMaxLeft returns null for an empty list,
		// so this needs at least one item.
		scrollX(0);
	}
	
	public void scrollToEnd()
	{
		View view = getMaxRight();
		
		// dx is how far the rightmost item's original right edge overhangs this view; content
		// narrower than the view gives a negative dx and no scroll.
		float offset = view.oriRight + getAbsX();
		float dx = offset - getAbsRight();

		if(dx >= 0)
		{
			scrollX(-dx);
		}
	}
	
	public void scrollTop()
	{
		View view = getMaxTop();
		float dy = view.oriTop;
		
		scrollY(0);
	}
	
	public Act bottomAct;
	public void setActOnBottom(Act act)
	{
		bottomAct = act;
	}
	
	public void scrollBottom()
	{
		View view = getMaxBottom();
		
		float offset = view.oriBottom + getAbsY();
		float dy = offset - getAbsBottom();

		if(dy >= 0)
		{
			scrollY(-dy);
		}
		
		// The Act is queued on every call, even when dy is negative, including each moveUp that
		// clamps at the bottom.
		if(bottomAct != null)
		{
			menuController.addEvent(bottomAct);
		}
	}
	
	public void setDistanceY(float srcY, float dstY, boolean b)
	{
		bMagnetic = b;
		this.dstY = dstY;
		this.srcY = srcY;
		
		// For example, srcY 0 and dstY 100 give distance 100 and direction true; srcY 100 and dstY
		// 0 give distance 100 and direction false.
		distance = (int) (dstY - srcY);
		if(distance > 0)
		{
			direction = true;
		}
		else
		{
			distance *= -1;
			direction = false;
		}
	}
	
	public void scrollY(float y)
	{
		for(int i = 0; i < itemList.size(); i++)
		{
			View view = itemList.get(i);
			// The position is absolute, oriY + y, so repeated calls with the same y do not
			// accumulate.
			view.setPositionY(view.oriY + y);
		}
		
		if(verBar != null)
		{
			// The bar moves against the content, scaled by ratio; with ratio 0.25, scrolling
			// content by -200 moves the bar down by 50.
			verBar.setPositionY(verBar.oriY - (y * ratio));
		}
	}
	
	public void setDistanceX(float srcX, float dstX, boolean b)
	{
		bMagnetic = b;
		this.srcX = srcX;
		this.dstX = dstX;
		
		distance = (int) (dstX - srcX);
		if(distance > 0)
		{
			direction = true;
		}
		else
		{
			distance *= -1;
			direction = false;
		}
	}
	
	public void scrollX(float x)
	{
		for(int i = 0; i < itemList.size(); i++)
		{
			View view = itemList.get(i);
			view.setPositionX(view.oriX + x);
		}
	}
	
	public void updateMagneticY()
	{
		if(distance > 0)
		{
			// Tracing dstY 100 from distance 100: items go to 50, 75, 88, 94, 97, 99 and then 100;
			// on the next frame distance is 0 and the snap ends.
			distance /= 2;
			
			if(direction)
			{
				scrollY(dstY - distance);
			}
			else
			{
				scrollY(dstY + distance);
			}
		}
		else
		{
			bMagnetic = false;
		}
	}
	
	public void updateMagneticX()
	{
		if(distance > 0)
		{
			distance /= 2;
			
			if(direction)
			{
				scrollX(dstX - distance);
			}
			else
			{
				scrollX(dstX + distance);
			}
		}
		else
		{
			bMagnetic = false;
		}
	}

	public void addItem(View view)
	{
		// The item is registered as a scroll item, a drawn child and a touch target.
		itemList.add(view);
		addView(view);
		addTouch(view);
		view.setExpandTouch(false);
	}
	
	public void removeItem(View view)
	{
		itemList.remove(view);
		removeView(view);
		removeTouch(view);
	}
	
	public void addTouch(View view)
	{
		touchList.add(view);

		// Recursion continues only through children that have an act, so descendants of a child
		// without one are never registered.
		for(int i = 0; i < view.childList.size(); i++)
		{
			View child = view.childList.get(i);
			if(child.act != null)
			{
				addTouch(child);
			}
		}
	}
	
	public void removeTouch(View view)
	{
		// Only the given view is removed; any children that addTouch registered stay in touchList.
		touchList.remove(view);
	}
	
	public View getEndItem()
	{
		if(itemList.isEmpty())
			return null;

		// This is the last item in list order, not by geometry; getMaxBottom compares positions
		// instead.
		return itemList.get(itemList.size() - 1);
	}
	
	public View getStartItem()
	{
		if(itemList.isEmpty())
			return null;

		return itemList.get(0);
	}

	public View getBottomItem()
	{
		if(itemList.isEmpty())
			return null;
		
		return itemList.get(itemList.size() - 1);
	}
	
	public View getTopItem()
	{
		if(itemList.isEmpty())
			return null;

		return itemList.get(0);
	}
	
	/** 오른쪽으로 이동 */
	public void moveRight(float x)
	{
		View maxLeftView = getMaxLeft();
		if(maxLeftView == null)
			return;

		// For example, with this view at abs x 100, the leftmost item at 95 and a drag of -10, 95
		// + 10 > 100, so items snap to the start instead of moving.
		float dx = maxLeftView.getAbsX();
		
		/** 첫 View 가 왼쪽 경계를 넘어가면 처음으로 맞춘다 */
		if(dx - x > getAbsX())
		{
			scrollToStart();
		}
		else
		{
			moveX(-x);
		}
	}
	
	/** 아래로 이동 */
	public void moveDown(float y)
	{
		View view = getTopItem();
		if(view == null)
			return;

		// This compares against the top field, not against getAbsY().
		float dy = view.getAbsY();
		
		/** 첫 View 가 위쪽 경계를 넘어가면 처음으로 맞춘다 */
		if(dy - y > top)
		{
			scrollTop();
		}
		else
		{
			moveY(-y);
		}
	}

	/** 왼쪽으로 이동 */
	public void moveLeft(float x)
	{
		View maxRightView = getMaxRight();
		if(maxRightView == null)
			return;
		
		/** 마지막 View 가 오른쪽 경계를 넘어가면 끝으로 맞춘다 */
		if(maxRightView.getAbsRight() - x < getAbsRight())
		{
			// The rightmost item's edge would pass inside this view's right edge, so the content
			// is aligned to the end instead.
			scrollToEnd();
		}
		else
		{
			moveX(-x);
		}
	}
	
	/** 위로 이동 */
	public void moveUp(float y)
	{
		View maxBottomView = getMaxBottom();
		if(maxBottomView == null)
			return;

		/** 마지막 View 가 아래쪽 경계를 넘어가면 끝으로 맞춘다 */
		if(maxBottomView.getAbsBottom() - y < bottom)
		{
			// scrollBottom also queues bottomAct, so hitting the bottom while dragging queues it
			// each time.
			scrollBottom();
		}
		else
		{
			moveY(-y);
		}
	}

	/** list 안에서 가장 오른쪽으로 치우친 View */
	public View getMaxRight()
	{
		// Seeded with the first item, and ties keep the earlier item; an empty list returns null.
		View maxRightView = null;

		for(int i = 0; i < itemList.size(); i++)
		{
			if(maxRightView == null)
			{
				maxRightView = itemList.get(0);
			}

			View view = itemList.get(i);
			if(view.right > maxRightView.right)
			{
				maxRightView = view;
			}
		}
		
		return maxRightView;
	}

	/** list 안에서 가장 아래로 치우친 View */
	public View getMaxBottom()
	{
		View maxBottomView = null;

		for(int i = 0; i < itemList.size(); i++)
		{
			if(maxBottomView == null)
			{
				maxBottomView = itemList.get(0);
			}

			View view = itemList.get(i);
			if(view.bottom > maxBottomView.bottom)
			{
				maxBottomView = view;
			}
		}
		
		return maxBottomView;
	}
	
	/** list 안에서 가장 왼쪽으로 치우친 View */
	public View getMaxLeft()
	{
		View maxLeftView = null;

		for(int i = 0; i < itemList.size(); i++)
		{
			if(maxLeftView == null)
			{
				maxLeftView = itemList.get(0);
			}

			View view = itemList.get(i);
			if(view.left < maxLeftView.left)
			{
				maxLeftView = view;
			}
		}
		
		return maxLeftView;
	}
	
	/** list 안에서 가장 위로 치우친 View */
	public View getMaxTop()
	{
		View maxTopView = null;

		for(int i = 0; i < itemList.size(); i++)
		{
			if(maxTopView == null)
			{
				maxTopView = itemList.get(0);
			}

			View view = itemList.get(i);
			if(view.top < maxTopView.top)
			{
				maxTopView = view;
			}
		}
		
		return maxTopView;
	}
	
	public void updateHorizontal()
	{
		/** 오른쪽으로 드래그 */
		if(moveX < 0)
		{
			if(moveSpeed > 0)
			{
				moveRight(-moveSpeed);
				
				// Integer decay: 14 becomes 12, 10, 8, 6, 5, 4, 3, 2, 1 and then 0, which triggers
				// the stop branch once bTouchUp is set.
				moveSpeed = moveSpeed * 6/ 7;
			}
			else
			{
				if(bTouchUp == true)
				{
					bTouchUp = false;
					
					/** 터치 멈춤 */
					moveSpeed = 0;
					onStopScroll();
				}
			}
		}
		/** 왼쪽으로 드래그 */
		else if(moveX > 0)
		{
			if(moveSpeed > 0)
			{
				moveLeft(moveSpeed);
				
				moveSpeed = moveSpeed * 6/ 7;
			}
			else
			{
				if(bTouchUp == true)
				{
					bTouchUp = false;
					
					/** 터치 멈춤 */
					moveSpeed = 0;
					onStopScroll();
				}
			}
		}
	}
	
	public void updateVertical()
	{
		/** 아래로 드래그 */
		if(moveY < 0)
		{
			if(moveSpeed > 0)
			{
				moveDown(-moveSpeed);
				
				moveSpeed = moveSpeed * 6/ 7;
			}
			else
			{
				if(bTouchUp == true)
				{
					// Here stopAct runs while bTouchUp is still true, unlike the other three
					// branches.
					onStopScroll();
					
					bTouchUp = false;
					
					/** 터치 멈춤 */
					moveSpeed = 0;
				}
			}
		}
		/** 위로 드래그 */
		else if(moveY > 0)
		{
			if(moveSpeed > 0)
			{
				moveUp(moveSpeed);
				
				moveSpeed = moveSpeed * 6/ 7;
			}
			else
			{
				if(bTouchUp == true)
				{
					bTouchUp = false;
					
					/** 터치 멈춤 */
					moveSpeed = 0;
					onStopScroll();
				}
			}
		}
	}

	
	public void update() {

		// Inertia runs only after setSlide(true); it runs every frame, including during a drag,
		// while moveSpeed is still non-zero.
		if(bSlide)
		{
			if(moveSpeed < 0)
			{
				moveSpeed *= -1;
			}
			
			if(scrollType == TYPE_SCROLL_HORIZONTAL)
			{
				updateHorizontal();
			}
			else if(scrollType == TYPE_SCROLL_VERTICAL)
			{
				updateVertical();
			}
		}
		
		if(bMagnetic)
		{
			// Any type other than vertical uses the X snap.
			if(scrollType == TYPE_SCROLL_VERTICAL)
				updateMagneticY();
			else
				updateMagneticX();
		}
		
		updateChild();
	}
	
	public void updateChild()
	{
		int i;
		
		for(i = 0; i < itemList.size(); i++)
		{
			View view = itemList.get(i);
			view.update();
		}
	}
	
	@Override
	public boolean draw(float[] m) {
		return super.draw(m);
	}
	
	public void setOnTouchUpAct(Act act)
	{
		touchUpAct = act;
	}

	public void setOnStopScrollAct(Act act)
	{
		stopAct = act;
	}
	
	public void onStopScroll()
	{
		if(stopAct != null)
			stopAct.run();
	}
	
	public void setTouchList(ArrayList<View> touchList)
	{
		this.touchList = touchList;
	}
	
	public void clearTouch()
	{
		touchList.clear();
	}
	
	public void setMoveLimit(float limit)
	{
		moveLimit = limit;
	}
	
	public boolean processEvent()
	{
		int i;
		boolean b = false;
		
		// size() is re-read on each pass, so an Act queued while the loop runs is also run before
		// the list is cleared.
		for(i = 0; i < eventList.size(); i++)
		{
			Act act = eventList.get(i);
			act.run();
			
			b = true;
		}
		
		eventList.clear();
		
		return b;
	}
	
	public View onTouch(TouchEvent event)
	{
		View tView = null;

		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			downTime = System.currentTimeMillis();
			
			curX = event.getX();
			curY = event.getY();

			// The view hit on down receives the move and up callbacks for the rest of the gesture.
			downView = activeTouchDown(curX, curY);
			if(downView != null)
			{
				downView.onTouchDown(curX, curY);
			}
			
			downX = curX;
			downY = curY;
			
			/** 이전 이동값 보존 */
			preX = downX;
			preY = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			bMove = true;

			curX = event.getX();
			curY = event.getY();

			// Positive when the finger moves left or up; onMove passes this value on to moveLeft
			// or moveUp.
			moveX = preX - curX;
			moveY = preY - curY;

			if(downView != null)
			{
				downView.onTouchMove(curX, curY, moveX, moveY, curMenu);
			}
			
			totalMoveX += moveX;
			totalMoveY += moveY;
			
			onMove(moveX, moveY);

			/** 이전 이동값 보존 */
			preX = curX;
			preY = curY;
			break;

		case MotionEvent.ACTION_UP:
			float startX = event.getX();
			float startY = event.getY();
			float endX = 0;
			float endY = 0;

			if(totalMoveX < 0)
				totalMoveX *= -1;
			if(totalMoveY < 0)
				totalMoveY *= -1;

			if((totalMoveX + totalMoveY) > moveLimit)
			{
				// Elapsed time is counted in 50 ms units; a 300 px drag over 500 ms gives
				// delayTime 10 and moveSpeed 30.
				float delayTime = (System.currentTimeMillis() - downTime) / 50.0f;

				float disX = startX - downX;
				float disY = startY - downY;

				if(scrollType == ScrollView.TYPE_SCROLL_VERTICAL)
				{
					moveSpeed = (int) (disY / delayTime);
				}
				else
				{
					moveSpeed = (int) (disX / delayTime);
				}

				Log.e(TAG, "delayTime " + delayTime+ " : disY " + disY + " : moveSpeed " + moveSpeed);

				/** 마지막 터치 스피드에 의해 스크롤하도록 발생 */
				bTouchUp = true;
				// Setting bTouchUp lets updateHorizontal/updateVertical call onStopScroll once the
				// speed reaches 0.
				downTime = 0;

				if(touchUpAct != null)
				{
					menuController.addEvent(touchUpAct);
				}
			}
			else
			{
				endX = startX;
				endY = startY;

				curX = endX;
				curY = endY;

				// A tap counts only on a view that contains both the down point and the up point.
				tView = activeTouch(downX, downY, endX, endY);
			}

			if(downView != null)
			{
				downView.onTouchUp();
				downView = null;
			}

			// Reset here so the next gesture starts its totals from zero.
			totalMoveX = totalMoveY = 0;
		}

		return tView;
	}

	public View activeTouchDown(float x, float y)
	{
		for (int i = touchList.size() - 1; i >= 0; i--)
		{
			View view = touchList.get(i);

			// Hidden or non-selectable views are skipped, so a view beneath them at the same point
			// can match.
			if(view.visible && view.selectable)
			{
				if (view.isTouched(x, y))
				{
					return view;
				}
			}
		}

		return null;
	}
	
	public void onMove(float x, float y)
	{
		if(scrollType == TYPE_SCROLL_HORIZONTAL)
		{
			if(x < 0)
			{
				moveRight(x);
			}
			else
			{
				moveLeft(x);
			}
		}
		else
		{
			if(y < 0)
			{
				moveDown(y);
			}
			else
			{
				moveUp(y);
			}
		}
	}

	public int getIndex(View view)
	{
		return itemList.indexOf(view);
	}
	
	public void setSlide(boolean b)
	{
		bSlide = b;
	}

	/**
	 * Queues the act of the topmost matching view for processEvent; addEvent ignores a null act.
	 */
	public void activeTouch(int x, int y) {
		for (int i = touchList.size() - 1; i >= 0; i--) {
			View obj = touchList.get(i);

			if(obj.visible && obj.selectable)
			{
				if (obj.isTouched(x, y)) {

					addEvent(obj.act);
					break;
				}
			}
		}
	}

	public View activeTouch(float x, float y, float x2, float y2) {
		for (int i = touchList.size() - 1; i >= 0; i--) {
			View view = touchList.get(i);

			if(view.visible && view.selectable)
			{
				if (view.isTouched(x, y) && view.isTouched(x2, y2)) {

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

	@Override
	public void destroy() {
		// Each item is destroyed in list order.
		for(int i = 0; i < itemList.size(); i++)
		{
			itemList.get(i).destroy();
		}
	}
}
