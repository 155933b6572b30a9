/*
 * Queues pop-up text messages and shows them one at a time. showMsg appends a MessageView to
 * msgList and makes it current only when nothing is showing, while showMsgNow discards everything
 * and shows its message at once. update and draw touch only curMsg. When curMsg's time runs out,
 * the view calls removeMsg, which parks it in removeList. check then prunes msgList and promotes
 * the next head, so check must run after update for the queue to advance.
 */
package zennodex.atv.eldorado2.menu.message;

import zennodex.atv.eldorado2.menu.MenuController;
import zennodex.rgui.MainController;

import java.util.ArrayList;

public class MessageHandler {
    public MenuController menuController;
    public MainController mainController;

    /**
     * Pending messages in display order; index 0 is the one check makes current.
     */
    public ArrayList<MessageView> msgList;
    public ArrayList<MessageView> removeList;
    public MessageView curMsg;

    public MessageHandler(MenuController menuController)
    {
        this.menuController = menuController;
        this.mainController = menuController.mainController;
        msgList = new ArrayList<>();
        removeList = new ArrayList<>();
    }

    public void showMsg(String msg)
    {
        showMsg(msg, 2000);
    }

    public void showMsg(String msg, long duration)
    {
        if(msg == null) return;

        float posY = 70;


        MessageView mv = new MessageView(msg, 275, posY, 731, 99, this);
        mv.setDuration(duration);


        // skip if the same message is already the last one queued
        if(!msgList.isEmpty())
        {
            // Only the last queued entry is compared, so the sequence A, B, A queues all three
            // messages.
            MessageView tempMv = msgList.get(msgList.size()-1);
            if(tempMv != null && tempMv.tvMsg != null && tempMv.tvMsg.text != null && tempMv.tvMsg.text.equals(msg))
            {
                return;
            }
        }


        msgList.add(mv);

        // An empty queue means nothing is showing, so the new view is displayed right away;
        // otherwise it waits for check to promote it.
        if(curMsg == null)
            curMsg = mv;
    }

    public void showMsgNow(String msg, long duration)
    {
        float posY = 70;

        if(menuController != null && menuController.fieldMenu != null)
        {
            if(menuController.curMenu == menuController.fieldMenu)
            {
                // posY moves from 70 to 140 while the field menu is current and a dispel, debuff
                // or burn state is active.
                if(menuController.fieldMenu.bDispel
                        || menuController.fieldMenu.stageDesign.hasDebuff()
                        || menuController.fieldMenu.stageDesign.hasBurnDamage()) posY = 140;
            }
        }

        MessageView mv = new MessageView(msg, 275, posY, 731, 99, this);
        mv.setDuration(duration);


        // Every queued view and the current one are destroyed before the lists are emptied, so
        // none is left drawing.
        removeMsgAll();
        clearMsg();
        msgList.add(mv);
        curMsg = mv;
    }

    public void removeMsgAll()
    {
        for(int i=0; i<msgList.size(); i++)
        {
            msgList.get(i).destroy();
        }
        if(curMsg != null)
            curMsg.destroy();
    }

    public void removeMsg(MessageView messageView)
    {
        messageView.destroy();
        // A destroyed view stays in msgList until check removes it.
        removeList.add(messageView);
    }

    public void clearMsg()
    {
        removeList.clear();
        msgList.clear();

        curMsg = null;
    }

    public void update()
    {
        if(curMsg != null)
            curMsg.update();
    }

    public void draw(float[] pMatrix)
    {
        if(curMsg != null)
            curMsg.draw(pMatrix);
    }

    public void check()
    {
        // Finished views are removed first, then the head of what remains becomes current, or null
        // when the queue is empty.
        msgList.removeAll(removeList);
        removeList.clear();

        if(msgList.isEmpty())
            curMsg = null;
        else
            curMsg = msgList.get(0);


    }
}
