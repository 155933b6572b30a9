package zennodex.atv.eldorado2.menu.pop;

import android.util.Log;
import android.view.KeyEvent;

import zennodex.atv.eldorado2.menu.Menu;
import zennodex.atv.eldorado2.menu.MenuParam;
import zennodex.atv.eldorado2.menu.attendance_event.EventAttendancePop;
import zennodex.atv.eldorado2.menu.button.ButtonGroup;
import zennodex.atv.eldorado2.menu.field.StartPop;
import zennodex.atv.eldorado2.menu.main.EventPaymentPop;
import zennodex.atv.eldorado2.menu.main.MainMenu;
import zennodex.atv.eldorado2.menu.main.finish.FinishPop;
import zennodex.atv.eldorado2.menu.setting.SettingMenu;
import zennodex.atv.eldorado2.menu.team.SpendPop;
import zennodex.rgui.MainController;
import zennodex.rgui.act.Act;
import zennodex.rgui.animation.AniListener;
import zennodex.rgui.animation.Animation;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;
import zennodex.rgui.gl.TouchEvent;
import zennodex.rgui.view.NoticeView;
import zennodex.rgui.view.PopView;
import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

import java.util.ArrayList;

/**
 * Popup Menu
 * <p>
 * This menu is only shown while popups are activated
 * <p>
 * 팝업 메뉴
 * 팝업들은 이 메뉴에서만 표시됩니다.
 */
public class PopMenu extends Menu {

    /**
     * 현재 팝업 뷰
     * 팝업 뷰가 없을 경우에는 null
     * current popup view
     * null if popup view is empty
     */
    public PopView curView;

    /**
     * 팝업 뷰가 담겨있는 배열
     * 현재 활성화 되었거나 활성화 직전인 팝업뷰들
     * 더이상 활성화 되지 않을 경우, 삭제됨
     * 만약 팝업이 중첩될 경우, 나머지팝업들은 여기에 대기함.
     * popup view array is contained
     * current activated popup view or activated immediately before
     * deleted when disabled anymore
     * If the popup is overlapped, the popup will wait here.
     */
    public ArrayList<PopView> popList;


    /**
     * The popup queue starts empty; nothing is shown until a view is added and setPop runs.
     */
    public PopMenu(MainController mainController) {
        super(mainController);
        //리소스가 깔려 있는 폴더 지정
        //select the folder where resources are laid
        dirName = "99_pop";

        //팝업을 관리하는 리스트를 만들어 줌
        //create a list to manage popup
        popList = new ArrayList<>();
    }

    @Override
    public void init(MenuParam menuParam) {
        // When the menu is re-entered with queued popups and nothing shown, the head of the queue
        // is displayed.
        super.init(menuParam);
        //popViewList의 팝업이 있을 경우, 팝업을 화면에 추가해줌
        //If there is a popup in popViewList, add a popup to the screen
        if (!popList.isEmpty() && curView == null)
            setPop();
    }

    @Override
    public boolean setOnBack() {
        /**
         * 뒤로가기 버튼 덮어쓰기
         * override back button
         */
        btnHiddenBack.setAct(new Act(){
            @Override
            public void run() {
                super.run();
                // An open cheat keyboard takes priority; back closes it and leaves the popup
                // alone.
                if(Define.isCheat()) {
                    if(menuController.mainMenu.cheatEdit != null && menuController.mainMenu.cheatEdit.getVisibility() == android.view.View.VISIBLE) {
                        menuController.mainMenu.hideCheatKeyboard();
                        return;
                    } else if(menuController.mapHardMenu.cheatEdit != null && menuController.mapHardMenu.cheatEdit.getVisibility() == android.view.View.VISIBLE) {
                        menuController.mapHardMenu.hideCheatKeyboard();
                        return;
                    }
                }
                /**
                 * 팝업이 있을 경우,
                 * 팝업을 숨겨줌
                 * 취소 가능(cancelable)이 true인 팝업일 경우에만 가능
                 *
                 * if there is a popup,
                 * Hide the popup
                 * Cancelable popups are only allowed if cancelable is true.
                 */
                if(menuController.popMenu.isPopping() && menuController.curPop.curView.cancelable) {
                    menuController.hidePop();
                    activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(menuController.probWebView != null){
                                menuController.probWebView.setVisibility(android.view.View.GONE);
                            }
                        }
                    });
                }
            }
        });

        //super call 하지 않음.
        return false;
    }

    //팝업 리스트가 비어있지 않으면 true
    //true if the popup list is not empty
    public boolean hasPop(){
        return !popList.isEmpty();
    }

    //팝업이 있을경우 true
    //true if there is a popup
    public boolean isPopping(){
        // curView is non-null only while a popup is displayed, while popList may still hold queued
        // ones.
        boolean result = curView != null;
        Log.e(TAG, "isPopping is " + result);
        return result;
    }

    /**
     * 다음 팝업 끄집어내기
     * @return : 리스트에 팝업이 추가로 남아있음 = true, 더이상 팝업이 없음 = false
     * Retrieve Next Pop
     * @return: There are more popups in the list = true, no more popups = false
     */
    public boolean nextPop(){
        // The shown popup is removed and destroyed before the next one is taken, so the same view
        // is never shown twice.
        if(curView != null) {                   //현재 팝창이 있을경우                                      //If current pop exists
            popList.remove(curView);            //팝창을 리스트에서 삭제                                    //Delete pop from list
            curView.destroy();                  //팝창 삭제                                                 //Delete pop
        }

        // curView is cleared even with an empty queue, so isPopping turns false.
        curView = null;

        //새로운 팝창이 리스트에 남아 있으면
        //If a new pop remains in the list

        if(hasPop()){
            setPop();                           //다음팝 진행                                               //next pop
            return true;
        }

        return false;
    }

    /**
     * Add the given PopView to the pop list
     * @param view
     */
    public PopView addPopView(PopView view) {
        // Adding only queues the view; it is shown by setPop, init or nextPop.
        popList.add(view);
        Log.e(TAG, "addPopView : " + popList.size());
        return view;
    }

    /**
     * Popup이 트리거 될때 메서드
     * 팝업창을 화면에 생성해 줌
     * anim 및 기타 초기화 작업을 처리 일반적으로 팝업이 소환될 때 속성을 세팅해줌
     *
     * The method when the popup is triggered
     * Creates a popup window on the screen
     * Initializes anim and other initialization, usually setting attributes when the popup is called
     */
    public void setPop() {
        //팝창 Anim 설정
        //팝창 Anim initialization
        new Animation(){
            @Override
            public void setData() {
                srcScale = 0.1f;
                dstScale = 1.04f;
                duration = 200;
            }
        }.setAniListener(new AniListener(){
            @Override
            public void onAnimationEnd(Animation ani) {
                super.onAnimationEnd(ani);
                Animation fadeOut = new Animation(){
                    @Override
                    public void setData() {
                        srcScale = 1.04f;
                        dstScale = 1f;
                        duration = 80;
                    }
                };

                ani.view.setAnimation(fadeOut);
            }
        });

        // The first entry in popList is always the one shown; later entries wait until nextPop
        // removes it. An empty list throws here, so callers check hasPop first.
        curView = popList.get(0);
        curView.onPop();
        View[][] btnArr;
        if(curView.btnArr != null) {
            btnArr = curView.btnArr;
        } else {
            // When no 2D layout is given, btnList becomes a single row; only these buttons are
            // registered for touch here.
            btnArr = new View[1][curView.btnList.size()];
            for(int i = 0; i < curView.btnList.size(); i++) {
                btnArr[0][i] = curView.btnList.get(i);
                addTouch(btnArr[0][i]);
            }
        }
        ButtonGroup btnGroup01 = btnHandler.createGroup(btnArr);
        btnHandler.setCurGroup(btnGroup01);
        focusOn(btnGroup01.getCur());

        //버튼 그룹생성
        //create button group

        ButtonGroup btnGroup02 = null;
        if(!curView.btnList02.isEmpty()) {
            View[][] btnArr02 = new View[1][curView.btnList02.size()];
            for(int i = 0; i < curView.btnList02.size(); i++) {
                btnArr02[0][i] = curView.btnList02.get(i);
            }
            btnGroup02 = btnHandler.createGroup(btnArr02);
            // The second row is linked vertically below the first, so UP and DOWN move between the
            // two groups.
            btnHandler.linkGroupVer(btnGroup01, btnGroup02);
            // Focus starts on the second group only when the first group has no buttons at all.
            if(curView.btnArr == null && curView.btnList.isEmpty()) {
                btnHandler.setCurGroup(btnGroup02);
                focusOn(btnGroup02.getCur());
            }
        }

        //팝업에 따른 버튼 변화 선언
        //initial focus depending on the popup type
        if(curView instanceof EventPaymentPop){
            // These popups start with focus on the second button of the first row, so btnList
            // needs at least two entries.
            View btn = curView.btnList.get(1);
            btnGroup01.setCur(btn);
            focusOn(btn);
        } else if(curView instanceof StartPop){
            // btnGroup02 is null when btnList02 is empty, so a StartPop needs at least one entry
            // in btnList02.
            View btn = curView.btnList02.get(0);
            btnGroup02.setCur(btn);
            btnHandler.setCurGroup(btnGroup02);
            focusOn(btn);
        } else if(curView instanceof SpendPop){                            // SPENDPOP
            boolean warn = ((SpendPop)curView).warning;
            if(warn) {
                // A warning SpendPop moves focus to the second button only when exactly two
                // buttons exist; otherwise the default focus stays.
                if(curView.btnList.size() == 2) {
                    View btn = curView.btnList.get(1);
                    btnGroup01.setCur(btn);
                    focusOn(btn);
                }
            }
        } else if(menuController.fieldMenu != null
                && menuController.fieldMenu.fieldController != null
                && menuController.fieldMenu.fieldController.bExitPop) {         // EXIT
            View btn = curView.btnList.get(1);
            btnGroup01.setCur(btn);
            focusOn(btn);
        } else if(curView instanceof FinishPop) {							//FINISHPOP
            View btn = curView.btnList.get(1);
            btnGroup01.setCur(btn);
            focusOn(btn);
        } else if(curView instanceof NoticeView) {							//NOTICEVIEW
            // For a NoticeView, focus depends on the menu underneath. From MainMenu it goes to the
            // second group. From SettingMenu the first btnList02 button is set as current in
            // btnGroup01.
            if(menuController.curMenu instanceof MainMenu){
                View btn = curView.btnList02.get(0);
                btnGroup02.setCur(btn);
                btnHandler.setCurGroup(btnGroup02);
                focusOn(btn);
            } else if(menuController.curMenu instanceof SettingMenu) {
                View btn = curView.btnList02.get(0);
                btnGroup01.setCur(btn);
                focusOn(btn);
            }
        }

        // The log is sent after focus setup, once curView holds the new popup.
        sendPopLog();
    }

    public void sendPopLog() {
        String str = "";
        if(curView != null) {
            str = curView.getClass().getSimpleName();

            // Only the first TextView child is added to the log string, after the class name.
            for(int i = 0; i < curView.childList.size(); i++) {
                View child = curView.childList.get(i);
                if(child instanceof TextView) {
                    str += ((TextView)child).text;
                    break;
                }
            }
        }

        // The network popup is not reported, since reporting it goes through the server call
        // itself. Network errors here are printed and swallowed.
        if(curView != menuController.networkPop) {
            try {
                serverController.updateUserData("pop " + str);
            } catch (NetworkError error) {
                error.printStackTrace();
            }
        }
    }


    /////////////////////////// 팝업 강제 업데이트
    /////////////////////////// forced update of pop-ups

    public void forceUpdate() {
        //이벤트 내 출석체크
        //attendance check

        //보유획득시간 등 텍스트 그림이 변경되는 팝업들위한 업데이트 //updates for popup images where the available time is changed
        if(mainController.menuController.mainMenu.eventAttendancePop != null && mainController.menuController.mainMenu.eventAttendancePop.eventAttendancePopView != null && mainController.menuController.mainMenu.eventAttendancePop.eventAttendancePopView.tvTime.visible){
            // Time-dependent text is refreshed only while the attendance time label is visible.
            mainController.menuController.mainMenu.eventAttendancePop.eventAttendancePopView.update();
            //애니메이션 컨트롤러 업데이트 //update the animation controller
            if(animationController != null && (animationController.viewList != null && !animationController.viewList.isEmpty())) {
                animationController.update();
            }
        }
    }

    //업데이트
    @Override
    public void update() {
        // update runs every frame, so forceUpdate and the package animation run each frame too.
        super.update();
        forceUpdate();

        //하드 클리어 패키지 팝업 애니메이션 업데이트 //update the hard clear package popup animation
        if(menuController.resultMenu.hardClearPackagePop != null){
            menuController.resultMenu.hardClearPackagePop.hardPackageAni();
        }

    }

    //파라매터의 상위매트릭스를 기초해서 그리기...
    @Override
    public void draw(float[] parentMat) {
        super.draw(parentMat);
        // The popup is drawn after the menu and before the focus, so the focus stays on top.
        if(curView != null)
            curView.draw(parentMat);

        drawFocus();
    }

    @Override
    public void loadTextures() {
        super.loadTextures();
    }

    @Override
    public View onTouch(TouchEvent e) {
        return super.onTouch(e);
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
        //팝업 처리
        //popup processing

        //팝창이 있을경우 팝창 onKeyDown 실행
        //파라매터의 키를 사용하고 싶지않을 경우 true반환
        //if there is a pop-up, run the pop-up onKeyDown
        //if you do not want to use the key of the parameter return true

        Log.i("KeyListener", "keyCode" + keyCode);
        // A popup that consumes the key stops all default handling here.
        if(curView != null && curView.onKeyDown(keyCode, event)) return;

        if(Define.curKeyMap.OK == keyCode) {
            // While the stamp description is visible, OK closes it rather than pressing the
            // focused button.
            if(curView instanceof EventAttendancePop){
                //도장 설명 팝업이 보일 경우 닫기
                //close the stamp description popup if it is visible
                if(menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.visible){
                    focusOn(menuController.mainMenu.eventAttendancePop.btnClose);
                    menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.btnClose.act.run();
                }else {
                    btnHandler.select();
                }
            }else{
                btnHandler.select();
            }
        }

        else if(Define.curKeyMap.UP == keyCode) {
            // UP and DOWN do nothing while the stamp description covers the attendance popup.
            if(curView instanceof EventAttendancePop){
                if(menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.visible){
                    return;
                }
                else{
                    btnHandler.up();
                }
            }else{
                btnHandler.up();
            }
        } else if(Define.curKeyMap.DOWN == keyCode) {
            if(curView instanceof EventAttendancePop){
                if(menuController.mainMenu.eventAttendancePop.eventAttendanceStampDesPop.visible){
                    return;
                }
                else{
                    btnHandler.down();
                }
            }else{
                btnHandler.down();
            }
        }

        else if(Define.curKeyMap.LEFT == keyCode) {
            // The attendance popup never uses LEFT or RIGHT navigation.
            if(curView instanceof EventAttendancePop){
                return;
            }else{
                btnHandler.left();
            }
        } else if(Define.curKeyMap.RIGHT == keyCode) {
            if(curView instanceof EventAttendancePop){
                return;
            }else{
                btnHandler.right();
            }
        }

        else if(Define.curKeyMap.RED == keyCode) {
        } else if(Define.curKeyMap.GREEN == keyCode) {
        } else if(Define.curKeyMap.YELLOW == keyCode) {
        } else if(Define.curKeyMap.BLUE == keyCode) {
        }

        else if(Define.curKeyMap.BACK == keyCode) {
            //팝창이 없거나 팝창이 키를 처리했을 경우 return
            //return if there is no pop-up or the pop-up handled the key
            if(curView == null || curView.onKeyDown(keyCode, event))
                return;

            // BACK reaches this point only when the popup did not consume it, so the hidden back
            // action applies the cancelable rule.
            btnHiddenBack.activate();

            //화면 메시지를 초기화
            menuController.messageHandler.clearMsg();
        } else if(Define.curKeyMap.EXIT == keyCode) {
            // EXIT skips the popup's own key handling and goes straight to the back action.
            btnHiddenBack.activate();
        }

        else {
            // Unmapped keys go to the popup with its result ignored.
            if(curView != null)
                curView.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        // Only the shown popup is destroyed; queued views in popList are left as they are.
        if(curView != null) {
            curView.destroy();
            curView = null;
        }
    }
}
