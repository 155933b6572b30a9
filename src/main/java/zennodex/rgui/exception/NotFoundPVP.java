/*
 * Checked exception with no message, whose toString gives only the fixed name.
 */
package zennodex.rgui.exception;

public class NotFoundPVP extends Exception {
    @Override
    public String toString() {
        return "NotFoundPVP";
    }
}
