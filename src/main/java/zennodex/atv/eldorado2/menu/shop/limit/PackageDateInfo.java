/*
 * Splits a colon-separated status string into display fields.
 */
package zennodex.atv.eldorado2.menu.shop.limit;

public class PackageDateInfo {

    public boolean enable;
    public String des;
    public String desEng;
    public boolean closeSoon;

    /**
     * Example: "ok:A||B:true" gives enable true, des A, desEng B and closeSoon true; any status
     * other than ok gives enable false.
     */
    public PackageDateInfo(String info) {

        String[] split = info.split(":");
        enable = split[0].equals("ok");

        String[] split2 = split[1].split("\\|\\|");

        des = split2[0];
        desEng = split2[1];

        closeSoon = Boolean.valueOf(split[2]);
    }
}
