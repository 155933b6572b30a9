/*
 * Shows a banner image loaded from the server. setBanner picks the file name for the locale,
 * builds the URL from Define.serverUrl, the banner id and that name, and passes the handle
 * returned by requestImage to setHandle. requestImage downloads and decodes the bitmap and binds
 * it to a dynamic texture handle, returning -1 when an I/O error occurs. Two views count as equal
 * when their banners share an id.
 */
package zennodex.atv.eldorado2.menu.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zennodex.rgui.MainController;
import zennodex.rgui.define.Define;
import zennodex.rgui.view.View;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class BannerView extends View {
    public Banner banner;

    public BannerView(float px, float py, int pw, int ph, MainController mainController) {
        super(px, py, pw, ph, mainController);
    }

    // 배너 설정
    public void setBanner(Banner banner){
        this.banner = banner;
        String fileName;

        if(Define.isKR()){
            fileName = banner.fileKor;
        }else {
            fileName = banner.fileEng;
        }
        // A null or empty English name falls back to the Korean file, even outside Korea.
        if(banner.fileEng == null || banner.fileEng.isEmpty()){
            fileName = banner.fileKor;
        }

        setHandle(requestImage(Define.serverUrl+"Banner/"+banner.id+"/"+fileName));
    }

    /**
     * 이미지를 서버에서 로드한다.
     * @param url 이미지의 위치
     * @return 이미지의 핸들 값을 반환, 실패 시 -1
     */
    @Override
    public int requestImage(String url) {
        URL imgUrl;
        URLConnection conn;
        int handle = -1;

        try {
            imgUrl = new URL(url);
            conn = imgUrl.openConnection();

            Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
            // A dynamic handle is reserved first, and then bindTexture returns the handle actually
            // used for the decoded bitmap.
            handle = textureManager.getDynamicHandle(menuController).handle;
            handle = textureManager.bindTexture(handle, bitmap);
        } catch (IOException e) {
            System.out.println(e);
            handle = -1;
        }
        return handle;
    }

    /**
     * 배너 ID가 같으면 같은 뷰로 본다.
     * @param o 비교 대상 (BannerView)
     * @return 두 배너의 ID가 같은지 여부
     */
    @Override
    public boolean equals(Object o) {
        return ((BannerView)o).banner.id.equals(banner.id);
    }

}
