/*
 * Listens for connectivity-change broadcasts after init registers it on the controller's activity.
 * When a broadcast arrives while Define.checkNetworkState is on and there is no connected or
 * connecting network, it queues an Act on the controller, and that Act shows the network error
 * menu. destroy unregisters the receiver.
 */
package zennodex.rgui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zennodex.rgui.act.Act;
import zennodex.rgui.define.Define;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public final static String EVENT_NETWORK_CHANGED = "network_changed";

    public Activity activity;
    public boolean bStart;
    public MainController mainController;

    public void init(MainController mainController){
        bStart = true;

        this.activity = mainController.activity;
        this.mainController = mainController;

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A failed registration is printed and swallowed, so init returns normally and the
        // receiver simply gets no broadcasts.
        try {
            this.activity.registerReceiver(this, filter);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void destroy(){
        // unregisterReceiver throws IllegalArgumentException if this receiver is not registered,
        // for example after a second destroy or a failed init; that case is caught here.
        try {
            if(activity != null)
                activity.unregisterReceiver(this);
        } catch(IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(!Define.checkNetworkState) return;

        // The mainController check covers a broadcast that arrives before init has set the
        // controller.
        if(!checkNetwork(context) && mainController != null){
            Act errorAct = new Act(){
                @Override
                public void run() {
                    super.run();

                    mainController.menuController.showNetworkError(true, "onReceive");
                }
            };
            // The error UI is shown through the controller's event queue, not directly inside the
            // broadcast callback.
            mainController.addEvent(errorAct);
        }
    }

    public boolean checkNetwork(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means there is no default network. A network that is still
        // connecting counts as online.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            return true;
        } else {
            return false;
        }
    }

}
