/*
 * Wraps a GL texture handle together with its file name and an enable flag that starts true.
 */
package zennodex.rgui.gl;

public class DynamicHandle {
    public int handle;
    public String filename;
    public boolean enable;
    public DynamicHandle(int h){
        handle = h;
        enable = true;
    }
    public void setHandle(int handle){
        this.handle = handle;
    }
    public void setFilename(String filename){
        this.filename = filename;
    }
    public boolean isEnable(){
        return enable;
    }
    public void setEnable(boolean b){
        enable = b;
    }

    /**
     * Equality compares only handle, so two wrappers of the same texture with different file names
     * or flags count as equal, for example in list contains or remove.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DynamicHandle)) {
            return false;
        }
        DynamicHandle dh = (DynamicHandle) o;
        return handle == dh.handle;
    }
}
