/*
 * Shows per-grade insurance progress for an item: a grade icon, a gauge, a now/max count and a
 * description, or, for grades whose maximum in Define.itemInsureMax is ITEM_INSURE_NO, only a
 * notice text. setData must run first, since every other method reads mainData. The count comes
 * from the server controller by grade name, while the maximum is looked up by grade index.
 * initFailCnt and updateFailCnt send new counts to the server and redraw through setCount.
 */
package zennodex.atv.eldorado2.menu.item.combine;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextBox;
import zennodex.rgui.view.text.TextView;

import java.util.Locale;

public class ItemInsureView extends View {
	/**
	 * Value in Define.itemInsureMax that marks a grade with no insurance.
	 */
	public static final int ITEM_INSURE_NO = -1;
	public ServerController serverController;
	public ItemData mainData;
	public View imgGrade, gageBg, gage;
	public TextView tvCount;
	public TextBox tvDes, tbDesNoInsure;

	public ItemInsureView(float x, float y, int width, int height, MainController controller) {
		super("item_failcheckbox.png", x, y, width, height, controller);

		serverController = controller.serverController;

		addView(imgGrade = new View(9, 7, 25, 26, controller));

		addView(gageBg = new View("item_failcheckbox_gaugebg.png", 38, 12, 104, 16, controller));
		gage = new View("color_90fbff.png", 38 + 2, 12 + 2, 100, 12, controller);
		// Pivot at the gauge's top-left so that scaling in x grows it rightward from its left
		// edge.
		gage.setScalePivot(gage.left, gage.top);
		addView(gage);

		tvCount = new TextView(145, 12, 72, 16, controller);
		tvCount.setTextColor(45, 26, 16);
		addView(tvCount);

		// 40 * 2 is 80, so the box is width + 80 wide and starts at -40, overhanging 40 on
		// each side.
		tvDes = new TextBox(-40, 35, width + 40 * 2, 42, controller);
		tvDes.setTextColor(45, 26, 16);
		addView(tvDes);

		tbDesNoInsure = new TextBox(1, 20, 224, 50, controller);
		tbDesNoInsure.setLineMargin(3);
		tbDesNoInsure.setTextColor(45, 26, 16);
		// The $n placeholder in the notice is filled with Define.itemInsureMinGrade.
		tbDesNoInsure.setText(resources.getString(R.string.item_insure_no).replace("$n", Define.itemInsureMinGrade),
				15, false);
		tbDesNoInsure.setVisible(false);
		addView(tbDesNoInsure);
	}

	public boolean isNoInsure() {
		return Define.itemInsureMax.get(mainData.itemDefine.gradeIdx) == ITEM_INSURE_NO;
	}

	/**
	 * Fetches the current count for the item's grade, then shows either the notice alone or the
	 * icon, gauge, count and description. The icon file name is built from the lower-cased grade,
	 * e.g. grade "A" loads item_failcheckbox_a.png.
	 */
	public void setData(ItemData realData) throws NetworkError {
		mainData = realData;

		int totalCnt = 0;
		totalCnt = mainController.serverController.getItemInsure(mainData.itemDefine.grade);

		boolean noInsure = isNoInsure();
		tbDesNoInsure.setVisible(noInsure);
		imgGrade.setVisible(!noInsure);

		gageBg.setVisible(!noInsure);
		gage.setVisible(!noInsure);

		tvCount.setVisible(!noInsure);
		tvDes.setVisible(!noInsure);

		if (!noInsure) {
			String temp = "item_failcheckbox_" + mainData.itemDefine.grade.toLowerCase(Locale.US) + ".png";

			imgGrade.setHandle(temp);

			int max = Define.itemInsureMax.get(mainData.itemDefine.gradeIdx);
			gage.setScaleX(totalCnt * 100f / max);

			setCount(totalCnt, max);

			tvDes.lineMargin = Define.scaleY * 3;

			int maxCnt = Define.itemInsureMax.get(mainData.itemDefine.gradeIdx);
			String temp2 = resources.getString(R.string.item_insure_des).replace("$g", mainData.itemDefine.grade)
					.replace("$n", maxCnt + "");

			tvDes.setText(temp2, 10, false);
		}
	}

	/**
	 * Always false for grades without insurance; otherwise asks the server for the count again and
	 * compares it with the grade's maximum.
	 */
	public boolean isFullCount() throws NetworkError {
		if (isNoInsure())
			return false;
		
		return mainController.serverController
				.getItemInsure(mainData.itemDefine.grade) >= Define.itemInsureMax
						.get(mainData.itemDefine.gradeIdx);
	}

	public void initFailCnt() throws NetworkError {
		int max = Define.itemInsureMax.get(mainData.itemDefine.gradeIdx);
		int cnt = serverController.initItemInsure(mainData.itemDefine.grade,
				mainData + "확정 강화 초기화");
		setCount(cnt, max);
	}

	public void updateFailCnt() throws NetworkError {
		int cnt = serverController.updateItemInsure(mainData.itemDefine.grade, mainData + "강화 실패", "no");
		setCount(cnt, Define.itemInsureMax.get(mainData.itemDefine.gradeIdx));
	}

	/**
	 * Writes the count as text and scales the gauge by now/max, e.g. 3 of 10 shows "3/10" at scale
	 * 0.3.
	 */
	public void setCount(int now, int max) {
		String temp = now + "/" + max;
		tvCount.setText(temp, 16);

		gage.setScaleX(now / (float) max);
	}
}
