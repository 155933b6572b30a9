/*
 * Parses a "|"-separated event string of the form "yes|start|end" into an enable flag and the
 * start and end text.
 */
package zennodex.atv.eldorado2.menu.gacha.lucky;

/**
 * 럭키 이벤트 정보
 */
public class LuckyEventInfo
{
    public boolean enable;
    public String startDate;
    public String endDate;

    public LuckyEventInfo(String info)
    {
        // split takes a regex, so the bar is escaped. At least three fields are needed, or the
        // index reads below throw.
        String[] split = info.split("\\|");

        if (split[0].equals("yes"))
            enable = true;
        else
            enable = false;

        startDate = split[1];
        endDate = split[2];
    }
}
