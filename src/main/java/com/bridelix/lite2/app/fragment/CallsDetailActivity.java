/*
 * Shows the call history of one number. onCreate reads the number from the launching intent's
 * CDA_NUMBER extra, looks up a contact display name for it, and lists every call-log row whose
 * number matches exactly, newest first. Both queries call CursorLoader.loadInBackground directly,
 * so they finish before onCreate returns. The invite button opens an SMS composer addressed to the
 * same number, with a body taken from shared preferences. The back icon finishes the activity.
 */
package com.bridelix.lite2.app.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.adapter.ListItemCallsDetailAdapter;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;

import java.util.ArrayList;

/**
 * The number field is set in onCreate and reused by onClick, so the SMS goes to the number this
 * screen was opened with.
 */
public class CallsDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvName;
    private ListView lvRecordsDetail;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calls_detail);
        initView();
        // initView must run first, because getContactName and callsDetail write into tvName and
        // lvRecordsDetail, which stay null until initView finds them.
        number = getIntent().getStringExtra(CDA_NUMBER);
        getContactName(number);
        callsDetail(number);
    }

    /**
     * init the view.
     */
    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.setText(getString(R.string.calls_detail_title));
        activityTitle.getIvBack().setOnClickListener(this);
        tvName = (TextView) findViewById(R.id.tv_name);
        lvRecordsDetail = (ListView) findViewById(R.id.lv_records_detail);

        // Clicks on tv_invite go to onClick, which opens the SMS composer.
        TextView tvInvite = (TextView) findViewById(R.id.tv_invite);
        tvInvite.setOnClickListener(this);
    }

    /**
     * search the contacts for name.
     *
     * @param number phone.
     */
    private void getContactName(String number) {
        // Matches Data rows whose DATA1 equals the number exactly. A copy of the same number
        // written with spaces or a prefix finds no name. Only column 0, the display name, is read.
        CursorLoader cl = new CursorLoader(
                this,
                ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, // 0
                        ContactsContract.Contacts.Data.DATA1},// 1

                ContactsContract.Contacts.Data.DATA1 + "=?",
                new String[]{number}, null);
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            // Every matching row is visited and each non-empty name overwrites the one before, so
            // the last row's name wins. With no match, tvName keeps its layout text.
            while (cursor.moveToNext()) {
                if (!TextUtils.isEmpty(cursor.getString(0))) {
                    tvName.setText(cursor.getString(0));
                }
            }
            cursor.close();
        }
    }

    /**
     * find the number's detail calls info.
     *
     * @param number number
     */
    private void callsDetail(String number) {
        ArrayList<ContentValues> cvList = new ArrayList<>();
        // DATE DESC puts the newest call first. PROJECTION indices 1 to 5 are read below; index 0,
        // the _ID, is skipped.
        CursorLoader cl = new CursorLoader(
                this,
                CallLog.Calls.CONTENT_URI,
                PROJECTION,
                CallLog.Calls.NUMBER + "=?",
                new String[]{number},
                CallLog.Calls.DATE + " DESC"
        );
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                // All five values are copied as strings whatever their column type, so the adapter
                // receives the type, date and duration as text.
                cv.put(CALLS_TYPE, cursor.getString(1));
                cv.put(CALLS_NAME, cursor.getString(2));
                cv.put(CALLS_NUMBER, cursor.getString(3));
                cv.put(CALLS_DATE, cursor.getString(4));
                cv.put(CALLS_DURATION, cursor.getString(5));
                cvList.add(cv);
            }
            cursor.close();
        }
        // With no rows no adapter is set, so the list stays empty.
        if (cvList.size() > 0) {
            ListItemCallsDetailAdapter mAdapter = new ListItemCallsDetailAdapter(this, cvList);
            lvRecordsDetail.setAdapter(mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_invite:
                // The smsto: URI addresses the composer to the number. sms_body is the share text
                // stored under sp_share_sms, or null when that key is absent.
                Uri uri = Uri.parse("smsto:" + number);
                Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
                sms.putExtra("sms_body", MyApplication.mSpInformation.getString("sp_share_sms", null));
                startActivity(sms);
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    public static final String CDA_NAME = "cda_name";
    /**
     * Intent extra key from which onCreate reads the number to show.
     */
    public static final String CDA_NUMBER = "cda_number";

    /**
     * This column order fixes the cursor indices that callsDetail reads. Reordering it changes
     * which value lands under each CALLS_ key.
     */
    public static final String[] PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.TYPE, // 1
            CallLog.Calls.CACHED_NAME, // 2
            CallLog.Calls.NUMBER,// 3
            CallLog.Calls.DATE, // 4
            CallLog.Calls.DURATION,
    };
    /**
     * Keys of the ContentValues rows handed to ListItemCallsDetailAdapter.
     */
    public static final String CALLS_TYPE = "calls_type";
    public static final String CALLS_NAME = "calls_name";
    public static final String CALLS_NUMBER = "calls_number";
    public static final String CALLS_DATE = "calls_date";
    public static final String CALLS_DURATION = "calls_duration";
}
