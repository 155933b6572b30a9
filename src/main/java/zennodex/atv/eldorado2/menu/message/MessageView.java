/*
 * A pop-up box view holding one line of black text, which removes itself through its
 * MessageHandler once its end time passes.
 */
package zennodex.atv.eldorado2.menu.message;

import android.graphics.Color;

import zennodex.rgui.view.View;
import zennodex.rgui.view.text.TextView;

public class MessageView extends View
{
    public MessageHandler messageHandler;
    public TextView tvMsg;
    public long duration;
    long endTime = 0;
    public MessageView(String msg, float x, float y, int width, int height, MessageHandler messageHandler)
    {
        super("ga_popupbox.png", x, y, width, height, messageHandler.mainController);

        this.messageHandler = messageHandler;

        tvMsg = new TextView(3, 0, width-6, height, messageHandler.mainController);
        tvMsg.setTextColor(Color.BLACK);
        tvMsg.setText(msg, 20, true);
        addView(tvMsg);
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
        // The countdown starts here, when the handler builds the view, not when it becomes
        // current. A message that waited 3000 ms in the queue with a 2000 ms duration is removed
        // on its first update.
        this.endTime = System.currentTimeMillis() + this.duration;
    }

    public void update()
    {
        super.update();

        if(System.currentTimeMillis() >= endTime)
        {
            messageHandler.removeMsg(this);
        }
    }

    public void destroy()
    {
        tvMsg.destroy();
    }
}
