/*
 * Converts between epoch milliseconds, duration milliseconds and formatted date or clock strings,
 * mostly in the Asia/Seoul zone, and builds localized duration labels from string resources. The
 * formatter and calendar fields are shared instance state that changeToDate and changeToDateDash
 * replace on each call, so later readers of those public fields see whichever format was set last.
 * Duration methods split milliseconds by plain integer division. The label builders reuse
 * changeToTime's HH:mm:ss output by splitting it on colons.
 */
package zennodex.rgui.utility;

import zennodex.atv.eldorado2.MainActivity;
import zennodex.atv.eldorado2.R;
import zennodex.rgui.define.Define;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHandler {
    public static final String TAG = "DateHandler";
    /**
     * Weekday names from Sunday to Saturday, parallel by index to dayArrEn; getCountryDay relies
     * on that alignment.
     */
    public static String[] dayArrKr = new String[]{"일", "월", "화", "수", "목", "금", "토"};
    public static String[] dayArrEn = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    public  TimeZone timeZone = TimeZone.getTimeZone("Asia/Seoul");
    public  Calendar calendar = Calendar.getInstance(timeZone);
    public  DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    private DateHandler dateHandler;

    public DateHandler() {
        dateFormat.setTimeZone(timeZone);
    }

    public String changeToDate(String str) {
        return changeToDate(Long.valueOf(str).longValue());
    }

    /**
     * The calendar takes the default zone, but formatting goes through dateFormat set to timeZone,
     * so the yyyyMMdd result is the Seoul calendar day of the instant.
     */
    public  String changeToDate(long value) {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        dateFormat.setTimeZone(timeZone);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Unlike changeToTime, hours are not wrapped at 24: 90000000 ms gives 25:00:00 here but
     * 01:00:00 there.
     */
    public  String changeToTimeWidthDay(long ms){
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) ((ms / (1000 * 60)) % 60);
        int hours = (int) (ms / (1000 * 60 * 60));

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    public  String changeToDateDash(long value) {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(timeZone);
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Integer division truncates: 129600000 ms, a day and a half, gives 1.
     */
    public  long msToDay(long value) {
        long l = value / 86400000;

        return l;
    }

    public  long msToHour(long value) {
        long l = value / 3600000;

        return l;
    }

    public  long msToMin(long value) {
        long l = value / 60000;

        return l;
    }

    /* 밀리초를 시간 변환 */
    public  String changeToTime(long ms) {
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) ((ms / (1000 * 60)) % 60);
        int hours = (int) ((ms / (1000 * 60 * 60)) % 24);

        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Uses a fixed GMT+9 offset rather than the timeZone field.
     */
    public  String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        return simpleDateFormat.format(new Date());
    }

    /**
     * Parses with the device default zone. On a ParseException the stack trace is printed and 0 is
     * returned.
     */
    public  long dateToMilli(String time) {
        long millisecond = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date dateObj = dateFormat.parse(time);
            millisecond = dateObj.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millisecond;
    }

    /**
     * Dashes are stripped so that a dashed date followed by HH:mm:ss matches the compact yyyyMMdd
     * pattern. Parsing uses the device default zone.
     */
    public  long dateToMS(String dateTime) {
        dateTime = dateTime.replace("-", "");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        Date dateObj = null;

        try {
            dateObj = dateFormat.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateObj.getTime();
    }

    /**
     * Expects H:M:S, so "01:02:03" gives 3000 + 120000 + 3600000 = 3723000. The sum is computed in
     * int before it is widened to long.
     */
    public long timeToMS(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[2]) * 1000
                + Integer.parseInt(parts[1]) * 1000 * 60
                + Integer.parseInt(parts[0]) * 1000 * 60 * 60;
    }

    /**
     * Any part equal to "00" is omitted, so "00:05:30" becomes 05 and 30, each followed by its
     * resource suffix, with no hour part. Input with fewer than three colon-separated parts
     * throws.
     */
    public  String timeToKR(String time, MainActivity activity) {
        if(time==null) return "";

        String[] parts = time.split(":");
        String h = parts[0];
        String m = parts[1];
        String s = parts[2];

        String h_o = h.equals("00") ? "" : h + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_h);
        String m_o = m.equals("00") ? "" : m + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_m);
        String s_o = s.equals("00") ? "" : s + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_s);

        return h_o + m_o + s_o;
    }


    public  String toRankingTime(long value, MainActivity activity) {
        // Hundredths of a second: 3723450 ms leaves 450, which is shown as "45".
        long ms = (value % 1000 / 10);
        String msf = String.format(Locale.US, "%02d", ms);
        String time = changeToTime(value);
        if(time==null) return "";

        String[] parts = time.split(":");
        // Whole days are computed separately because changeToTime wraps hours at 24.
        String day = ((int) (value / 3600000 / 24) + "");

        String h = parts[0];
        String m = parts[1];
        String s = parts[2];

        String d_o = day.equals("0") ? "" : day + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_d);
        String h_o = h.equals("00") ? "" : h + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_h);
        String m_o = m.equals("00") ? "" : m + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_m);
        // Seconds and hundredths are always shown, even when they are zero.
        String s_o = (s + "." + msf + activity.getResources().getString(zennodex.atv.eldorado2.R.string.time_s));

        // Parts are joined with spaces even when empty. For 3723450 ms the empty day part leaves a
        // leading space, followed by 01 hours, 02 minutes and 03.45 seconds.
        return d_o + " " + h_o + " " + m_o + " " + s_o;
    }

    /**
     * 요일 국가별 변경
     */
    public  String getCountryDay(String day) {
        String data = "0";
        // Outside Korea the Korean name is mapped to its index and replaced by the English one. A
        // name not found in dayArrKr falls back to index 0, Sun.
        if (!Define.isKR()) {
            for (int i = 0; i < dayArrKr.length; i++) {
                if (dayArrKr[i].equals(day)) {
                    data = i + "";
                }
            }

            int index = Integer.valueOf(data);

            day = dayArrEn[index];

            return day;
        } else {
            return day;
        }
    }

    public  String getCurDate() {
        // Today's date as yyyyMMdd in the Seoul zone.
        return changeToDate(String.valueOf(System.currentTimeMillis()));
    }

    public  long getCurMillisecond() {
        Date date = new Date();
        return date.getTime();
    }

}
