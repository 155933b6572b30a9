/*
 * A Runnable with an empty run and a string-keyed map, so anonymous subclasses can carry values
 * into run; hasTag tells a missing key apart from a stored null.
 */
package zennodex.rgui.act;

import java.util.HashMap;

public abstract class MyRunnable implements Runnable{
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();
    public void putTag(String key, Object obj){
        tagMap.put(key, obj);
    }
    public Object getTag(String key){
        return tagMap.get(key);
    }
    public boolean hasTag(String key){
        return tagMap.containsKey(key);
    }

    @Override
    public void run() {
    }
}
