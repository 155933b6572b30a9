/*
 * Sends Firebase Analytics select-content events. The constructor takes the activity from the
 * controller. init then gets the analytics instance and logs a fixed login/start event. logEvent
 * afterwards logs events with an item id and name chosen by the caller.
 */
package zennodex.atv.eldorado2;

import android.os.Bundle;

import zennodex.rgui.MainController;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseHandler {
    public MainController mainController;
    public MainActivity activity;
    public FirebaseAnalytics firebaseAnalytics;

    public FirebaseHandler(MainController p_controller){
        mainController = p_controller;
        activity = mainController.activity;
    }

    public void init(){
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "login");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "start");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "string");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void logEvent(String p_itemId, String p_itemName){
        // The analytics field stays null until init runs, so any event logged before that is
        // dropped silently instead of throwing.
        if(firebaseAnalytics == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, p_itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, p_itemName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
