/*
 * Checked exception that appends the current user id after a space when ServerController.userInfo
 * is set.
 */
package zennodex.rgui.exception;

import zennodex.rgui.server.ServerController;

public class NetworkError extends Exception {

    public NetworkError(String ex) {
        super(ServerController.userInfo != null ? ex + " " +   ServerController.userInfo.id : ex);
    }
}
