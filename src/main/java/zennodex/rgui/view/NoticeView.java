/*
 * Shows one server notice as a popup. setNotice picks the image file for the device language,
 * downloads it from the server's notice path and binds it as the view's texture. onPop then fills
 * in the date range, the notice counter and the "don't show again" label. The OK button claims the
 * notice's reward once, guarded by bReward, then saves a ticked "don't show again" choice to local
 * storage; the checkbox toggles that choice by swapping its images. destroy also removes the view
 * from the menu controller's noticeViews list.
 */
package zennodex.rgui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import zennodex.atv.eldorado2.R;
import zennodex.atv.eldorado2.menu.item.ItemData;
import zennodex.atv.eldorado2.menu.pop.PopAct;
import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TextureManager;
import zennodex.rgui.notice.Notice;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.view.text.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NoticeView extends PopView {
    public Notice notice;
    public String url;
    public boolean showNoMore = false;
    public TextView dateText;
    public TextView noticeNumText;
    public View noMoreView;
    public View checkBox;
    public TextView noMoreText;
    public boolean bReward = false;
    public TextView btnOk;

    public NoticeView(float x, float y, int virtualWidth, int virtualHeight, MainController mainController) {
        super(x, y, virtualWidth, virtualHeight, mainController);

        // The date and counter texts sit 40 units above the popup. The OK button's coordinates are
        // given in screen terms and made local by subtracting the popup's x and y.
        dateText = new TextView(0, -40, 804, 30, mainController);
        dateText.setBorder(5, 0xFF000000);
        this.addView(dateText);

        btnOk = new TextView("mm_mainbt.png", 532-x, 579-y, 216, 71, mainController);
        btnOk.setFocusBorder("mm_mainbt_focus.png");
        btnOk.setSelectAni(true);
        btnOk.setBorder(4, 0xFF000000);
        btnOk.setAct(new PopAct(mainController){
            @Override
            public void run() {
                super.run();
                // 여기서 보상 처리
                try {
                    // bReward is set before getReward runs, so a second press does nothing even if
                    // the first claim threw. A NetworkError is shown through the menu controller's
                    // network error popup, and updateCheckBox still runs afterwards.
                    if(bReward)
                        return;
                    bReward = true;
                    getReward();
                } catch (NetworkError e) {
                	NoticeView.this.menuController.showNetworkError(true, e.getMessage());
                }
                updateCheckBox();
            }
        });
        addView(btnOk);
        // The OK button goes into btnList02 and the checkbox into btnList, so they are kept in
        // separate button lists.
        btnList02.add(btnOk);

        noticeNumText = new TextView(0, -40, 804, 30, mainController);
        noticeNumText.setAlign(Paint.Align.RIGHT);
        noticeNumText.setBorder(5, 0xFF000000);
        this.addView(noticeNumText);
        noticeNumText.setVisible(false);

        noMoreView = new View("notice_textbox.png", 2, 461, 802, 32, mainController);
        addView(noMoreView);

        checkBox = new View("notice_checkbox.png", 17, -2, 35, 30, mainController);
        checkBox.setFocusBorder("notice_checkbox_f.png", -4, -4, 42, 38);
        checkBox.setSelectAni(true);
        checkBox.setAct(new PopAct(mainController){
            @Override
            public void run() {
                setCheckBox();
            }
        });
        noMoreView.addView(checkBox);
        btnList.add(checkBox);

        noMoreText = new TextView(59, -2, 682, 32, mainController);
        noMoreText.setBorder(3, 0xFF000000);
        noMoreText.setAlign(Paint.Align.LEFT);
        noMoreView.addView(noMoreText);
    }

    @Override
    public void onPop() {
        btnOk.textHandle = -1;
        btnOk.setText(resources.getString(R.string.str_pop_ok), 28, btnOk.textColor);

        dateText.textHandle = -1;
        // The period line is set only when both dates exist and showEventPeriod is true, giving
        // text such as "Period : [ start ~ end ]".
        if(notice.endDateView != null && notice.startDateView != null && notice.showEventPeriod){
            String dateMsg = "";
            if(Define.isKR()) dateMsg += "기간 : ";
            else dateMsg += "Period : ";
            dateText.setText(dateMsg+"[ "+notice.startDateView+" ~ "+notice.endDateView+" ]", 26, dateText.textColor);
        }

        noticeNumText.textHandle = -1;
        // A counter such as "[2/5]" is set only when both numbers are positive, and it stays
        // hidden unless bNoticeNum(true) is called.
        if(notice.curNoticeNum > 0 && notice.totalNoticeNum > 0){
            String text = "";
            text += "[" + notice.curNoticeNum + "/" + notice.totalNoticeNum + "]";
            noticeNumText.setText(text, 20, noticeNumText.textColor);
        }

        noMoreText.textHandle = -1;
        String text = "";
        if(Define.isKR()) {
            text = "위 팝업 더 이상 보지 않기";
        }else{
            text = "Don't show this popup again";
        }
        noMoreText.setText(text, 18, "#ffffff");
    }
    
    @Override
    public void destroy() {
    	super.destroy();
    	
    	if(menuController != null && menuController.noticeViews != null)
    		menuController.noticeViews.remove(this);
    }
    
    /**
     * Maps notice.type to a case number. Each granting case then sends the matching reward through
     * the server controller, shows a toast, records notice.id in the user's notice data and
     * destroys the popup. A type not in the list leaves the number at -1 and, like SIMPLE, grants
     * nothing. An error from a reward call leaves the method before the final updateUserData call;
     * a NetworkError from updateUserData itself is only printed.
     */
    public void getReward() throws NetworkError {
        // 타입: BP, GOLD, RUBY, CHAR, ITEM, CLOUD, SIMPLE
        int rewardTypeNum = -1;
        switch (notice.type){
        	case "RUBY":
        		rewardTypeNum = 0;
        		break;
        	case "GOLD":
        		rewardTypeNum = 1;
        		break;
        	case "CHAR":
        		rewardTypeNum = 2;
        		break;
        	case "BP":
        		rewardTypeNum = 3;
        		break;
        	case "ITEM":
        		rewardTypeNum = 4;
        		break;
        	case "CLOUD":
        		rewardTypeNum = 5;
        		break;
        	case "SIMPLE":
        		rewardTypeNum = 6;
        		break;
        }
        switch (rewardTypeNum){
	        case 0: // RUBY
	            mainController.serverController.putReward("RUBY", ""+notice.getValue(mainController), resources.getString(R.string.notice_reward));
	            activity.showToast(R.string.reward_msg_ruby);
	            ServerController.userInfo.data01.noticeData.addNotice(notice.id);
	            destroy();
	            // For rubies, putUserPayRuby runs after destroy, with the value parsed as a long.
	            mainController.serverController.putUserPayRuby("공지:", Long.valueOf(notice.getValue(mainController)));
                break;
	        case 1: // GOLD
		        mainController.serverController.putReward("GOLD", ""+notice.getValue(mainController), resources.getString(R.string.notice_reward));
		        activity.showToast(R.string.reward_msg_gold);
		        ServerController.userInfo.data01.noticeData.addNotice(notice.id);
		        destroy();
                break;
        	case 2: // CHAR
		        mainController.serverController.putReward("CHAR", ""+notice.getValue(mainController), resources.getString(R.string.notice_reward));
		        activity.showToast(R.string.reward_msg_char);
		        ServerController.userInfo.data01.noticeData.addNotice(notice.id);
		        destroy();
        		break;
        	case 3: // BP
		        // BP uses its own call; a BP network error is passed on to the OK button's error
		        // popup.
		        long amount = Long.valueOf(notice.getValue(mainController));
		        //공지일 경우
				try {
					long bp = mainController.serverController.putAddBP(amount, "공지보상", "+" + amount);
					ServerController.userInfo.increaseBP(bp);
					ServerController.userInfo.data01.noticeData.addNotice(notice.id);
				} catch (NetworkError networkError) {
					networkError.printStackTrace();
					throw networkError;
				}
                destroy();
        		break;
        	case 4: // ITEM
		        // ITEM values pack type and index as decimal digits: 23 gives type 2 and index 2
		        // (3 minus 1), because the index is stored one-based.
		        int type2 = (int)notice.getValue(mainController)/10;
		        int index2 = ((int)notice.getValue(mainController)%10)-1;
		        ItemData item = mainController.itemController.createItem(type2, index2);
		        // The string from getTvItemNum is sent as the reward payload in place of the raw
		        // value.
		        String opt = item.getTvItemNum(item.itemDefine);

		        mainController.serverController.putReward("ITEM", opt, resources.getString(R.string.notice_reward));
		        activity.showToast(R.string.reward_msg_item);
		        ServerController.userInfo.data01.noticeData.addNotice(notice.id);
		        destroy();
        		break;
        	case 5: // CLOUD
		        mainController.serverController.putReward("CLOUD", ""+notice.getValue(mainController), resources.getString(R.string.notice_reward));
		        activity.showToast(R.string.reward_msg_item);
		        ServerController.userInfo.data01.noticeData.addNotice(notice.id);
		        destroy();
        		break;
	        case 6: // SIMPLE
                break;
        }
        try {
            mainController.serverController.updateUserData("공지보상:"+notice.id+":"+notice.getValue(mainController));
        } catch (NetworkError networkError) {
            networkError.printStackTrace();
        }
    }

    public void setNotice(Notice notice){
        this.notice = notice;
        String eng_filename = notice.fileEng;
        String kor_filename = notice.fileKor;
        String vn_filename = notice.fileVn;
        String filename = "";
        // Korean devices always get fileKor. Vietnamese ones get fileVn only when it is non-null
        // and non-empty, otherwise fileEng. The URL is serverUrl + "notice/" + id + "/" +
        // filename.
        if(Define.isKR()) filename = kor_filename;
        else if(Define.isVN() && vn_filename != null && !vn_filename.isEmpty()) filename = vn_filename;
        else filename = eng_filename;
        String url = Define.serverUrl+"notice/"+notice.id+"/"+filename;
        setHandle(requestImage(url));
    }

    @Override
    public int requestImage(String url){
        int handle = -1;
        try {
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            InputStream is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);

            handle = textureManager.bindTexture(textureManager.getDynamicHandle(menuController).handle, bmp);

        } catch (IOException e) {
            System.out.println(e);
        }
        return handle;
    }

    @Override
    public boolean equals(Object obj) {
        Notice obNotice = ((NoticeView)obj).notice;
        if(obNotice.id.equals(notice.id)) return true;
        return false;
    }

    /**
     * Writes the counts into the notice passed in, which need not be this view's notice; onPop
     * reads them from this.notice.
     */
    public void setNoticeNum(Notice n, int totalNum, int curNum){
        n.setTotalNoticeNum(totalNum);
        n.setCurNoticeNum(curNum);
    }

    public void bNoMoreView(boolean b){
        noMoreView.setVisible(b);
    }

    public void bNoticeNum(boolean b){
        noticeNumText.setVisible(b);
    }

    public void setCheckBox() {
        String focus, check;
        // The checkbox's current image handle holds the state. Any handle other than the ticked
        // texture counts as unticked, so a click ticks it and sets showNoMore; otherwise it
        // unticks and clears showNoMore.
        if(checkBox.imgHandle != TextureManager.handleMap.get("notice_checkbox2.png")){
            showNoMore = true;
            check = "notice_checkbox2.png";
            focus = "notice_checkbox2_f.png";
        }else{
            showNoMore = false;
            check = "notice_checkbox.png";
            focus = "notice_checkbox_f.png";
        }
        checkBox.setHandle(check);
        checkBox.setFocusBorder(focus, -4, -4, 42, 38);
    }

    /**
     * When ticked, appends "id," to the no-more file. If the stored list already holds more than
     * 15 comma-separated entries, the file is deleted first, so the new id starts a fresh list.
     * The checkbox is then reset to unticked in every case.
     */
    public void updateCheckBox() {
        if(showNoMore){
            String data = mainController.fileHandler.loadValue(FileHandler.PATH_NOTICE_NO_MORE);
            //파일 최대값 넘으면 초기화
            if (data.split(",").length > 15){
                mainController.fileHandler.deleteValue(FileHandler.PATH_NOTICE_NO_MORE);
            }
            mainController.fileHandler.appendValue(FileHandler.PATH_NOTICE_NO_MORE, notice.id+",");
        }
        resetCheckBox();
    }

    public void resetCheckBox() {
        checkBox.setHandle("notice_checkbox.png");
        showNoMore = false;
    }
}
