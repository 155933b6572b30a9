/*
 * Checked exception that only carries the message the caller passes in.
 */
package zennodex.rgui.exception;

public class ServerChecking extends Exception {
    public ServerChecking(String msg){
        super(msg);
    }
}
