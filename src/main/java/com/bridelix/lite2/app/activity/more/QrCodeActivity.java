/*
 * Shows the user's profile picture, name, app version and a QR code for the homepage link stored
 * in preferences. initView fills the header from preferences, then initQrCode sizes the code to
 * half the screen width. The back arrow is the only view given the click listener, and it closes
 * the screen.
 */
package com.bridelix.lite2.app.activity.more;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.AppUtils;
import com.bridelix.lite2.app.util.ZXingUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.tools.WebServiceUtil;

public class QrCodeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivQrCode;
    private ImageView ivHead;
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        initView();
        initQrCode();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.setText(getString(R.string.our_Qr));
        activityTitle.getIvBack().setOnClickListener(this);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);
        ivHead = (ImageView) findViewById(R.id.about_head);
        tvName = (TextView) findViewById(R.id.about_name);

        WebServiceUtil.setWebImage(ivHead, MyApplication.mSpInformation.getString("sp_head", ""));
        tvName.setText(MyApplication.mSpInformation.getString("sp_name", ""));
        // Joins "For", the app name, "v" and the version code with no space after the name; with
        // name Demo and code 12 the text is "For Demov12".
        tvVersion.setText("For " + getResources().getText(R.string.app_name) + "v" + AppUtils.getVersionCode(this));
    }

    private void initQrCode() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is the display width; a 1080-pixel screen gives a 540-pixel code.
        int width = dm.widthPixels;
        try {
            String homepage = MyApplication.mSpInformation.getString("sp_wz_share", null);
            // createQRCode runs twice, once for the null test and once to set the image, so the
            // bitmap is encoded two times. An empty or missing link skips both calls and leaves
            // the image view as the layout set it.
            if (!TextUtils.isEmpty(homepage) && ZXingUtil.createQRCode(homepage, width / 2) != null) {
                ivQrCode.setImageBitmap(ZXingUtil.createQRCode(homepage, width / 2));
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // No view id is checked, because the back arrow is the only view registered with this
        // listener.
        finish();
    }
}
