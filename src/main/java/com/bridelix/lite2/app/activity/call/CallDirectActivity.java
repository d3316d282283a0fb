/*
 * Starts an ACTION_CALL intent with a tel URI for the called_number extra, after the same
 * area-code prefixing as CallBackActivity, and finishes at once, so it shows no UI of its own.
 */
package com.bridelix.lite2.app.activity.call;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * desc:直拨，把号码交给系统的拨号界面
 */
public class CallDirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = CallBackActivity.withAreaCode(getIntent().getStringExtra("called_number"));
        startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
        finish();
    }
}
