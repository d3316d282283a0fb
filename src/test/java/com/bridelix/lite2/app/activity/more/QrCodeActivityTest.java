/*
 * Covers the QR code screen reached from the tab_recommend tab. For the seeded active account, the
 * test waits until the app has stored the activation flag and a head entry, then opens the screen.
 * It decodes the image view's bitmap with ZXing and compares the text to the expected share URL.
 * For another seeded account, the click instead shows a toast and opens no screen.
 */
package com.bridelix.lite2.app.activity.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bridelix.lite2.AppTest;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.consts.MyConstant;
import com.bridelix.lite2.application.MyApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeActivityTest extends AppTest {

    @Test
    public void activeAgentSeesTheQrCodeOfTheShareLink() throws Exception {
        Activity main = loginAndOpen(R.id.tab_recommend);
        // The tab fetches the activation state and the head on network threads. Clicking before
        // both are in preferences would exercise the screen's default state instead.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApplication.mSpInformation.getInt(MyConstant.ACTIVETAG, 0) == 1
                        && MyApplication.mSpInformation.contains("sp_head");
            }
        });
        click(main, R.id.rec_qr_code);
        final QrCodeActivity qr = next(main, QrCodeActivity.class);
        String shown = screen(qr);
        assertTrue(shown, shown.contains("我的二维码|"));
        assertTrue(shown, shown.contains("|张三|"));
        assertTrue(shown, shown.contains("|For 回拨v1.0|"));

        // The bitmap's ARGB pixels are fed to ZXing's luminance source and binarizer, so the test
        // checks what a scanner would read, not how the image was drawn.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int w = code.getWidth();
        int h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, pixels)))).getText();
        // The link carries the account as farther, e.g. "...reg.php?farther=13800000000".
        assertEquals("http://m.service.example:1733/page/reg.php?farther=" + ACCOUNT, text);

        // the head image comes from the backend in place of the default head
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ImageView head = (ImageView) qr.findViewById(R.id.about_head);
                // A drawable still created from the default head resource means the download has
                // not replaced it yet, so waitFor keeps polling until its time limit.
                return shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.icon_contact_head;
            }
        });
    }

    @Test
    public void inactiveAccountGetsNoQrCode() {
        Activity main = login("13700000000", PASSWORD);
        click(main, R.id.tab_recommend);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the presence of the key is awaited, whatever value it holds for this
                // account.
                return MyApplication.mSpInformation.contains(MyConstant.ACTIVETAG);
            }
        });
        click(main, R.id.rec_qr_code);
        assertEquals("账号未激活", latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
