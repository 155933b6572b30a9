/*
 * One reward entry. The key's "REW_" text is removed and the rest is parsed as the step number;
 * for example, "REW_12" gives 12, and a non-integer remainder throws NumberFormatException.
 */
package zennodex.atv.eldorado2.menu.attendance_event;

public class EventAttendanceReward {
    
    public String ea_key;
    public int ea_step;
    public String ea_what;
    public int ea_value;
    public String ea_etc;
    
    public EventAttendanceReward(String key,String what,int value,String etc) {
        ea_key = key;
        String str = ea_key.replace("REW_", "");
        ea_step = Integer.parseInt(str);
        ea_what = what;
        ea_value = value;
        ea_etc = etc;
    }
}
