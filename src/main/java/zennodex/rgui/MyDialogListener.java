/*
 * Abstract dialog click listener that carries a string-keyed tag map, so values attached before
 * showing a dialog can be read back in onClick.
 */
package zennodex.rgui;

import android.content.DialogInterface;

import java.util.HashMap;

abstract public class MyDialogListener implements DialogInterface.OnClickListener
{
    public HashMap<String, Object> tagMap = new HashMap<String, Object>();
    public void putTag(String key, Object value) {
        tagMap.put(key, value);
    }
    public Object getTag(String key) {
        return tagMap.get(key);
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
