/*
 * Checked exception with the fixed message "Abnormal Data Error" and no cause.
 */
package zennodex.rgui.exception;

public class AbnormalData extends Exception {
    public AbnormalData(){
        super("Abnormal Data Error");
    }
    
}
