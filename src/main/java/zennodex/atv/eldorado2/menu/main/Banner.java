/*
 * Holds a banner's id and its Korean and English image file names, which BannerView uses to build
 * the image URL.
 */
package zennodex.atv.eldorado2.menu.main;

public class Banner {
    public String id;
    public String fileKor, fileEng;

    public Banner(String id, String fileKor, String fileEng){
        this.id = id;
        this.fileKor = fileKor;
        this.fileEng = fileEng;
    }
}
