/*
 * A TimerTask whose subclasses can store keyed values with putTag before scheduling and read them
 * back in run; getTag returns null for unknown keys.
 */
package zennodex.rgui.act;

import java.util.HashMap;
import java.util.TimerTask;

public abstract class MyTimerTask extends TimerTask {
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();

    public void putTag(String key, Object obj){ tagMap.put(key, obj); }
    public Object getTag(String key){
        return tagMap.get(key);
    }

    @Override
    public void run() {

    }
}
