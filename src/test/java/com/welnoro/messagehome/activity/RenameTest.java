/*
 * Tests the profile screen opened from the promote page. It saves a nickname, which must then show
 * on the promote page and in the micro-site tab's account screen. The picture test feeds gallery,
 * camera and crop results into the activity with Robolectric's receiveResult and checks each
 * intent that follows. It then checks that the cropped bitmap is shown and uploaded, and that its
 * URL ends up in the app's shared preferences.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bridelix.lite2.R;
import com.bridelix.lite2.application.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RenameTest extends PortalScreens {

    @Test
    public void aNewNameIsSavedAndShownOnThePromotePageAndMyAccount() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        waitForText(main, "张三|13800000000|");
        click(main, R.id.change_name_ll);
        RenameActivity rename = next(main, RenameActivity.class);
        assertTrue(screen(rename).startsWith("个人信息|保存|头像|昵称|张三|"));
        // Tapping this icon leaves the nickname empty, so the save that follows is refused.
        click(rename, R.id.rec_rename_iv);
        click(rename, R.id.tv_title_right);
        assertEquals("昵称不能为空", latestToast());
        type(rename, R.id.rec_rename_et, "张小三");
        click(rename, R.id.tv_title_right);
        waitForToast("保存成功");
        assertTrue(rename.isFinishing());
        assertEquals("张小三", backend.account(ACCOUNT).name);

        backTo(main);
        waitForText(main, "张小三|13800000000|");
        click(main, R.id.tab_wz);
        click(main, R.id.wzmsg_home_account);
        waitForText(next(main, WZMyAccountActivity.class), "张小三");
    }

    @Test
    public void aPictureFromTheCameraOrTheGalleryIsCroppedAndUploaded() {
        Activity main = loginAndOpen(R.id.tab_recommend);
        click(main, R.id.change_name_ll);
        RenameActivity rename = next(main, RenameActivity.class);

        Intent pick = choose(rename, R.id.pickPhotoBtn);
        assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked image as a result makes the screen start a crop of that same URI.
        shadowOf(rename).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(rename).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked, crop.getData());

        Intent capture = choose(rename, R.id.takePhotoBtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Android hands the camera the file as a media URI (the app targets SDK 22)
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString(), output.toString().startsWith("content://media/"));
        // After a photo, the crop works on this fixed file in external storage, not on the media
        // URI handed to the camera.
        Uri photo = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatarImage.jpg"));
        // cancelled: the camera took no photo, so nothing more is started (no crop)
        Object last = shadowOf(rename).peekNextStartedActivityForResult();
        shadowOf(rename).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertSame(last, shadowOf(rename).peekNextStartedActivityForResult());
        // A successful capture returns no data, and the crop is then started from the known file.
        shadowOf(rename).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(rename).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData());

        Bitmap cropped = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        // The bitmap in the crop result's data extra is shown as is and then uploaded.
        shadowOf(rename).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertSame(cropped, ((BitmapDrawable) ((ImageView) rename.findViewById(R.id.rec_head)).getDrawable()).getBitmap());
        waitForToast("上传成功");
        final String url = backend.account(ACCOUNT).head;
        // The uploaded head's URL is the account number plus a varying suffix, so only its start
        // is compared.
        assertTrue(url, url.startsWith("http://m.service.example:1733/upload/head-13800000000-"));
        backTo(main);
        // The preference is polled rather than read once, because it may be written only after the
        // screen is left.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return url.equals(MyApplication.mSpInformation.getString("sp_head", null));
            }
        });
    }

    /** Taps the head row and a button of the window it opens; returns the screen asked for. */
    private static Intent choose(Activity rename, int button) {
        click(rename, R.id.rec_head_ll);
        // The head row opens a popup window, which is read from the application's shadow.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        window.getContentView().findViewById(button).performClick();
        // Each of the two buttons closes the window before its screen is started.
        assertFalse(window.isShowing());
        return shadowOf(rename).getNextStartedActivityForResult().intent;
    }
}
