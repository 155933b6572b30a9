/*
 * Base unit of queued work: a subclass overrides run, and callers can attach a menu, a view,
 * coordinates and keyed values for run to read later.
 */
package zennodex.rgui.act;

import zennodex.atv.eldorado2.menu.Menu;
import zennodex.rgui.view.View;

import java.util.HashMap;

public abstract class Act {
    public Menu curMenu;
    public float x, y;
    public zennodex.rgui.view.View view;
    /**
     * Putting a key again replaces its value. getTag returns null for a key that is not present.
     */
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();

    public Act(Menu curMenu){
        this.curMenu = curMenu;
    }

    public Act(){ }

    public void setView(View view){
        this.view = view;
    }

    public zennodex.rgui.view.View getView(){ return view; }

    public void putTag(String key, Object obj){
        tagMap.put(key, obj);
    }

    public Object getTag(String key){
        return tagMap.get(key);
    }

    public boolean containsKey(String key){
        return tagMap.containsKey(key);
    }

    /**
     * Empty by default, so overrides can call super.run() with no effect.
     */
    public void run(){ }

}
