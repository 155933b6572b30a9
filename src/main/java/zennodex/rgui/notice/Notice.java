/*
 * Holds one notice entry: its id, type, a numeric value, three image file names, start and end
 * dates for display, and its place among all notices. The value is stored twice, once offset by a
 * shared constant and once plain, and getValue checks that the two still agree before handing it
 * out.
 */
package zennodex.rgui.notice;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.exception.NetworkError;

public class Notice {

    private long value, valueFake;

    public String id;
    public String type;
    public String startDateView;
    public String endDateView;

    public String fileKor;   //이미지
    public String fileEng;   //이미지
    public String fileVn;   //이미지

    //현재 공지사항 순번
    public int curNoticeNum;
    //공지 전체 개수
    public int totalNoticeNum;

    //이벤트기간 표시
    public boolean showEventPeriod;

    public Notice(String id, String type, String value, String fileKor, String fileEng, String fileVn, String date, boolean showEventPeriod){
        this.id = id;
        this.type = type;
        setValue(Long.parseLong(value));

        this.fileKor = fileKor;
        this.fileEng = fileEng;
        this.fileVn = fileVn;

        // The date string must have two parts joined by "||", and each view keeps only the text
        // before the first space, e.g. "A B||C D" gives "A" and "C"; without "||" this throws.
        String[] strs = date.split("\\|\\|");
        String startDate = strs[0];
        String endDate = strs[1];

        this.startDateView = startDate.split(" ")[0];
        this.endDateView = endDate.split(" ")[0];

        this.showEventPeriod = showEventPeriod;
    }


    public void setValue(long val) {
        this.value = Define.encryptVal + val;
        this.valueFake = val;
    }


    public long getValue(MainController mainController){
        // If the offset copy no longer matches the plain one, the mismatch is reported to the
        // server, the controller finishes even when the report fails, and the process is killed,
        // so a value returns only when both agree.
        long res =  value - Define.encryptVal;
        if(res != valueFake){
            try {
                mainController.serverController.updateHackingUser("공지 루비 해킹 res" + res + " != valueFake" + valueFake);
                mainController.finish();
            } catch (NetworkError networkError) {
                mainController.finish();
            }

            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
        return res;
    }

    public void setTotalNoticeNum(int i) {
        this.totalNoticeNum = i;
    }

    public void setCurNoticeNum(int i) {
        this.curNoticeNum = i;
    }
}
