/*
 * Runs a background thread that repeatedly asks the server controller to check for duplication,
 * sleeping checkDuplicationTime between checks, and does so only when Define.bCheckDuplication is
 * set. Starting again flags any previous thread to end and replaces it; destroy flags the current
 * one to end.
 */
package zennodex.atv.eldorado2.menu;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.server.ServerController;

public class DuplicationChecker {
    public MainController mainController;
    public ServerController serverController;

    public DuplicationChecker(MainController mainController) {
        this.mainController = mainController;
        this.serverController = mainController.serverController;
    }

    public CheckThread startThread;

    public void startCheck() {
        if (!Define.bCheckDuplication) return;

        // The old thread is not interrupted. It exits at its next loop test, after finishing its
        // current check and sleep.
        if (startThread != null)
            startThread.bStartCheck = false;

        startThread = new CheckThread();
        startThread.startCheck();
    }

    public void destroy() {
        if (startThread != null)
            startThread.stopCheck();
    }

    class CheckThread extends Thread {
        public boolean bStartCheck;
        public void startCheck() {
            // Sets the flag through the outer startThread field. This reaches the new thread
            // because the outer startCheck assigns the thread to that field before calling this
            // method.
            startThread.bStartCheck = true;
            start();
        }

        public void stopCheck() {
            startThread.bStartCheck = false;
        }

        @Override
        public void run() {
            while (bStartCheck) {
                try {
                    serverController.checkDuplication();
                    Thread.sleep(Define.checkDuplicationTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
