package zennodex.atv.eldorado2.record;

import zennodex.rgui.FileHandler;
import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;
import zennodex.rgui.utility.DateHandler;

public class KeyRecorder {
    public MainController mainController;
    public ServerController serverController;
    public DateHandler dateHandler;
    public FileHandler fileHandler;
    public boolean active;

    public StringBuffer logList;

    public KeyRecorder(MainController controller) {
        mainController = controller;
    }

    public void init() {
        serverController = mainController.serverController;

        dateHandler = mainController.dateHandler;
        fileHandler = mainController.fileHandler;
        // Recording is on only for users whose id appears in the configured list; every public
        // method returns early otherwise.
        active = Define.recInfo.userList.contains(ServerController.userInfo.id);

        clearLog();
    }

    public void clearLog() {
        logList = new StringBuffer();
        stampDate();
    }

    /**
     * Each batch opens and closes with "||" plus a timestamp, so batches appended to one file stay
     * separable.
     */
    public void stampDate() {
        String date = dateHandler.getCurrentTime();
        logList.append("||").append(date);
    }

    public void addLog(String text) {
        if (!active) return;

        logList.append(",").append(text);
        // The length includes timestamps and separators; with maxLength 100, the send fires on the
        // first entry that brings the buffer to 100 characters or more.
        if (logList.length() >= Define.recInfo.maxLength) {
            sendLog();
        }
    }

    public void addKey(int keycode) {
        if (!active) return;

        addLog(getKeyString(keycode));
    }

    public String getKeyString(int keycode) {
        if (!active) return "";

        // Keys not in the current map fall back to the decimal keycode, e.g. 123 becomes "123".
        return (Define.curKeyMap.OK == keycode) ? "OK" :
                (Define.curKeyMap.UP == keycode) ? "↑" :
                        (Define.curKeyMap.DOWN == keycode) ? "↓" :
                                (Define.curKeyMap.LEFT == keycode) ? "←" :
                                        (Define.curKeyMap.RIGHT == keycode) ? "→" :
                                                (Define.curKeyMap.BLUE == keycode) ? "BLUE" :
                                                        (Define.curKeyMap.RED == keycode) ? "RED" :
                                                                (Define.curKeyMap.BACK == keycode) ? "BACK" :
                                                                        (Define.curKeyMap.EXIT == keycode) ? "EXIT" : keycode+"";
    }

    public void sendLog() {
        if (!active) return;

        // The closing stamp marks when the batch ended.
        stampDate();
        String str = logList.toString();

        // When offline, keep the log in a file and send it with the next upload
        if (serverController.checkNetwork(mainController.activity)) {
            // Batches stored while offline are prepended so they go out first, and the file is
            // emptied right after the upload call.
            String saved = fileHandler.loadValue(FileHandler.PATH_KEY_LOG);
            serverController.putUserKey(saved + str);
            fileHandler.saveValue(FileHandler.PATH_KEY_LOG, "");
        } else {
            fileHandler.appendValue(FileHandler.PATH_KEY_LOG, str);
        }

        // A fresh batch starts whether the log was sent or stored.
        clearLog();
    }

}
