/*
 * Holds the main controller, its server controller and its activity, stored both as a Context and
 * as a MainActivity. All of them are taken from the main controller at construction; the class has
 * no behaviour of its own.
 */
package zennodex.atv.eldorado2.menu.field.boss;

import android.content.Context;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.rgui.MainController;
import zennodex.rgui.server.ServerController;

public class BossInfo {
    public static final String TAG = "BossInfo";
    public ServerController serverController;
    public Context context;
    public MainController mainController;
    public MainActivity activity;

    public BossInfo(MainController mainController) {
        this.mainController = mainController;
        this.serverController = mainController.serverController;
        this.context = mainController.activity;
        this.activity = mainController.activity;
    }

}
