/*
 * Dialog button listener that carries named values from the code that builds a dialog into its
 * click handler; subclasses override onClick and read them with getTag.
 */
package zennodex.rgui.listener;

import android.content.DialogInterface;

import java.util.HashMap;

public abstract class MyDialogListener implements DialogInterface.OnClickListener{

    public HashMap<String, Object> tagMap;

    public MyDialogListener(){
        tagMap = new HashMap<String, Object>();
    }
    public void putTag(String name, Object value){
        tagMap.put(name, value);
    }

    public Object getTag(String key){
        return tagMap.get(key);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
