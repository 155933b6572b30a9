/*
 * Pairs an effect's asset file name with the stream id from its looping play.
 */
package zennodex.rgui.sound;

public class SoundData {
    public String filename;
    public int  playId;

    public SoundData(String  filename, int playId){
        this.filename = filename;
        this.playId = playId;
    }

}
