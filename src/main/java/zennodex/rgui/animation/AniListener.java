/*
 * A callback base for Animation start and end, with empty defaults so a subclass overrides only
 * what it needs. A keyed map carries values such as an animation to restart into the callbacks.
 */
package zennodex.rgui.animation;

import java.util.HashMap;

public abstract class AniListener {
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();
    public void putTag(String key, Object obj){
        tagMap.put(key, obj);
    }
    public Object getTag(String key){
        return tagMap.get(key);
    }

    public void onAnimationEnd(Animation anim){ }
    public void onAnimationStart(Animation anim){ }
}
