/*
 * Holds a story reward's ruby amount and whether it was already claimed.
 */
package zennodex.atv.eldorado2.menu.shop.pack.story;

public class StoryReward {

    public boolean isRewarded;
    public long ruby;

    public StoryReward(boolean isRewarded, long ruby) {
        this.isRewarded = isRewarded;
        this.ruby = ruby;
    }
}
