/*
 * Lists the device call log newest first. Consecutive calls with the same number are collapsed
 * into one row that carries a count. onViewCreated first loads the grouped rows into cvList
 * through searchCalls; then initView builds the displayed MessageBean list from them in initData,
 * which drops numbers shorter than three characters and deletes them from the call log in the
 * background. Tapping a row checks an expiry date kept in preferences, then starts the call
 * through one of two activities chosen by a stored setting. The title's right button clears the
 * whole call log after confirmation and rebuilds the list.
 */
package com.bridelix.lite2.app.fragment;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.MainTabActivity;
import com.bridelix.lite2.app.activity.call.CallBackActivity;
import com.bridelix.lite2.app.activity.call.CallDirectActivity;
import com.bridelix.lite2.app.util.LogUtil;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.util.TimeUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.app.view.swipelistview.ListViewCompat;
import com.bridelix.lite2.app.view.swipelistview.MessageBean;
import com.bridelix.lite2.app.view.swipelistview.PrivateListingAdapter;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;
import com.welnoro.messagehome.tools.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CallsFragment extends Fragment implements AdapterView.OnItemClickListener {
    private ListViewCompat listView;
    private PrivateListingAdapter mAdapter;
    /**
     * Display items in the same order as the ListView rows, so onItemClick can index this list by
     * position.
     */
    private ArrayList<MessageBean> mMessageList;
    /**
     * Grouped call-log rows produced by searchCalls. initData reads this list, so it must be
     * filled first.
     */
    private List<ContentValues> cvList;
    /**
     * Empty-state view, shown when the list has no items.
     */
    private RelativeLayout call_record_bg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calls, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // searchCalls has to run before initView, because initView calls initData, which iterates
        // cvList and would fail while it is still null.
        searchCalls();
        initView(view);
    }

    @SuppressLint("NewApi")
    private void initView(View view) {
        BaseTitle fragmentTitle = (BaseTitle) view.findViewById(R.id.fragment_title);
        fragmentTitle.setText(getString(R.string.tab_txt_calls));
        fragmentTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        fragmentTitle.getIvBack().setVisibility(View.GONE);
        // getResources needs the fragment to be attached to an activity, hence the isAdded guard.
        if (isAdded()) {
            fragmentTitle.getTvRight().setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_conner_textview));
        }
        fragmentTitle.getTvRight().setText(R.string.title_right);
        fragmentTitle.getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCalls();
            }
        });
        listView = (ListViewCompat) view.findViewById(R.id.list_view);
        mAdapter = new PrivateListingAdapter(getActivity());
        call_record_bg = (RelativeLayout) view.findViewById(R.id.call_record_bg);
        // initData fills mMessageList, which both the empty-state check and the adapter below
        // read.
        initData();
        if (mMessageList.size() == 0) {
            call_record_bg.setVisibility(View.VISIBLE);
        } else {
            call_record_bg.setVisibility(View.GONE);
        }
        mAdapter.setmMessageItems(mMessageList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll-state change while MainTabActivity.state is true flips it to false
                // and posts that Boolean on the default EventBus. While it is false, scrolling
                // posts nothing.
                if (MainTabActivity.state) {
                    MainTabActivity.state = !MainTabActivity.state;
                    EventBus.getDefault().post(MainTabActivity.state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        Log.e("fragment", "onResume");
        super.onResume();
        // mAdapter was already set in onViewCreated, which runs before onResume. This only redraws
        // the rows and does not reload the call log.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds mMessageList from cvList in the same order. A number shorter than three characters
     * produces no item; it is collected instead, with the HashSet dropping repeats, and later
     * deleted from the call log.
     */
    private void initData() {
        mMessageList = new ArrayList<>();
        HashSet<String> error_sets = new HashSet<>();
        for (int i = 0; i < cvList.size(); i++) {
            if (cvList.get(i).getAsString(CALLS_NUMBER).length() >= 3) {
                MessageBean item = new MessageBean();
                // Any other type gets the outgoing icon.
                if (cvList.get(i).getAsInteger(CALLS_TYPE) == CallLog.Calls.INCOMING_TYPE) {
                    item.iconRes = R.drawable.icon_call_in;
                } else if (cvList.get(i).getAsInteger(CALLS_TYPE) == CallLog.Calls.OUTGOING_TYPE) {
                    item.iconRes = R.drawable.icon_call_out;
                } else if (cvList.get(i).getAsInteger(CALLS_TYPE) == CallLog.Calls.MISSED_TYPE) {
                    item.iconRes = R.drawable.icon_call_miss;
                } else {
                    item.iconRes = R.drawable.icon_call_out;
                }

                // The title falls back from the cached call-log name, to the name
                // MainTabActivity.n2nMap holds for the number, to the bare number.
                if (!TextUtils.isEmpty(cvList.get(i).getAsString(CALLS_NAME))) {
                    item.title = cvList.get(i).getAsString(CALLS_NAME);
                } else if (MainTabActivity.n2nMap.containsKey(cvList.get(i).getAsString(CALLS_NUMBER))) {
                    item.title = MainTabActivity.n2nMap.get(cvList.get(i).getAsString(CALLS_NUMBER));
                } else {
                    item.title = cvList.get(i).getAsString(CALLS_NUMBER);
                }

                // msg keeps the raw number even when the title shows a name, and onItemClick dials
                // msg.
                item.msg = cvList.get(i).getAsString(CALLS_NUMBER);
                // num is the run length from searchCalls, for example 2 for two back-to-back calls
                // with the same number.
                item.num = cvList.get(i).getAsInteger(CALLS_NUM);
                // searchCalls stored CALLS_DATE as a long, so getAsLong reads it without parsing.
                item.time = TimeUtil.date(getActivity(), cvList.get(i).getAsLong(CALLS_DATE));
                mMessageList.add(item);
            } else {
                error_sets.add(cvList.get(i).getAsString(CALLS_NUMBER));
            }

        }
        DelErrorTask task = new DelErrorTask();
        // The task runs only when something was collected. DelErrorTask overrides no
        // onPostExecute, so the list on screen is not rebuilt after its deletions.
        if (error_sets.size() > 0) {
            task.execute(error_sets);
        }
    }

    /**
     * delete all calls.
     */
    private void cleanCalls() {
        // Confirmation dialog shown before the whole call log is wiped.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.clean_calls_title)
                .titleColor(getResources().getColor(R.color.theme_color))
                .titleGravity(GravityEnum.CENTER)
                .content(R.string.clean_calls_content)
                .positiveText(R.string.dialog_ok)
                .positiveColor(getResources().getColor(R.color.theme_color))
                .negativeText(R.string.dialog_cancel)
                .negativeColor(getResources().getColor(R.color.theme_color))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Passing true makes CleanCallsTask delete every call-log row. The
                        // empty-state view is shown at once, before the deletion finishes;
                        // onPostExecute rebuilds the list later.
                        new CleanCallsTask().execute(true);
                        call_record_bg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Reads the whole call log newest first and collapses each run of consecutive rows with the
     * same number into the run's first (newest) row, with CALLS_NUM set to the run length. temp
     * holds the row of the open run and front_number its number. A run is written to cvList when a
     * different number appears or when the last row is reached. Trace for numbers A, A, B: row 0
     * opens run A, row 1 raises num to 2, and the last row B writes A with 2 and then B with 1,
     * giving [A×2, B×1]. Repeats that are not adjacent stay as separate rows.
     */
    private void searchCalls() {
        cvList = new ArrayList<>();

        CursorLoader cl = new CursorLoader(
                getActivity(),
                CallLog.Calls.CONTENT_URI,
                PROJECTION,
                null,
                null,
                CallLog.Calls.DATE + " DESC"
        );
        // Calling loadInBackground directly runs the query on the calling thread, which is the UI
        // thread in both onViewCreated and onPostExecute.
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            int default_num = 1;        //默认出现次数
            int num = default_num;
            String front_number = "";
            ContentValues temp = new ContentValues();
            // An empty cursor fails both moveToFirst and the loop below, leaving cvList empty.
            if (cursor.moveToFirst()) {
                // A log with a single row is added straight away with count 1. Otherwise row 0
                // only opens the first run.
                if (cursor.isLast()) {
                    // Indices follow this class's PROJECTION: 1 number, 2 cached name, 3 date, 4
                    // type, 5 duration. Index 0, the _ID, is not read.
                    temp.put(CALLS_NUMBER, cursor.getString(1));
                    temp.put(CALLS_NAME, cursor.getString(2));
                    temp.put(CALLS_DATE, cursor.getLong(3));
                    temp.put(CALLS_TYPE, cursor.getInt(4));
                    temp.put(CALLS_DURATION, cursor.getFloat(5));
                    temp.put(CALLS_NUM, num);
                    cvList.add(temp);
                } else {
                    front_number = cursor.getString(1);
                    temp.put(CALLS_NUMBER, cursor.getString(1));
                    temp.put(CALLS_NAME, cursor.getString(2));
                    temp.put(CALLS_DATE, cursor.getLong(3));
                    temp.put(CALLS_TYPE, cursor.getInt(4));
                    temp.put(CALLS_DURATION, cursor.getFloat(5));
                    temp.put(CALLS_NUM, num);
                }
            }

            while (cursor.moveToNext()) {
                // For rows before the last, a matching number only raises num and this row's
                // values are discarded. A new number writes out the open run and starts a new run
                // from this row.
                if (!cursor.isLast()) {
                    ContentValues cv = new ContentValues();
                    cv.put(CALLS_NUMBER, cursor.getString(1));
                    cv.put(CALLS_NAME, cursor.getString(2));
                    cv.put(CALLS_DATE, cursor.getLong(3));
                    cv.put(CALLS_TYPE, cursor.getInt(4));
                    cv.put(CALLS_DURATION, cursor.getFloat(5));
                    cv.put(CALLS_NUM, default_num);
                    if (cursor.getString(1).equals(front_number)) {
                        num++;
                    } else {
                        temp.put(CALLS_NUM, num);
                        cvList.add(temp);
                        num = 1;
                        temp = cv;
                        front_number = cursor.getString(1);
                    }
                } else {
                    // The last row must close the open run and, if its number differs, also its
                    // own one-row run, since no later row will write them out. For numbers A, B, B
                    // the last B raises the count to 2 and writes the run that began at the first
                    // B.
                    ContentValues cv = new ContentValues();
                    cv.put(CALLS_NUMBER, cursor.getString(1));
                    cv.put(CALLS_NAME, cursor.getString(2));
                    cv.put(CALLS_DATE, cursor.getLong(3));
                    cv.put(CALLS_TYPE, cursor.getInt(4));
                    cv.put(CALLS_DURATION, cursor.getFloat(5));
                    cv.put(CALLS_NUM, num);
                    if (cursor.getString(1).equals(front_number)) {
                        num++;
                        temp.put(CALLS_NUM, num);
                        cvList.add(temp);
                    } else {
                        temp.put(CALLS_NUM, num);
                        // cv was given num above, which is the previous run's count; it is reset
                        // to 1 because it starts a run of its own.
                        cv.put(CALLS_NUM, default_num);
                        cvList.add(temp);
                        cvList.add(cv);
                    }
                }
            }
            cursor.close();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without a number are logged and not called.
        if (!TextUtils.isEmpty(mMessageList.get(position).msg)) {
            call(mMessageList.get(position).msg);
        } else {
            LogUtil.d("联系人数据为空");
        }

    }

    private void call(final String number) {
        // Compares the current time with the account expiry date stored under the Date preference,
        // parsed by DateUtils.getStringToDate. Once that date has passed, the dialog offers the
        // recharge screen instead of calling.
        if (System.currentTimeMillis() > DateUtils.getStringToDate(MyApplication.mSpInformation.getString("Date", ""))){
            new MaterialDialog.Builder(getActivity())
                    .title("提示")
                    .titleColor(getResources().getColor(R.color.theme_color))
                    .titleGravity(GravityEnum.CENTER)
                    .content("您的账号  "+MyApplication.mSpInformation.getString("sp_account", "")+"在"+MyApplication.mSpInformation.getString("Date", "")+"已经过期，请及时充值。跳转到充值页面？")
                    .positiveText(R.string.dialog_ok)
                    .positiveColor(getResources().getColor(R.color.theme_color))
                    .negativeText(R.string.dialog_cancel)
                    .negativeColor(getResources().getColor(R.color.theme_color))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent i=new Intent(getActivity(),RechargeActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }else {
            // sp_settings_bdfs selects the call method and defaults to 0 when unset. 3 asks the
            // user each time; 0 calls direct on Wi-Fi and uses CallBackActivity otherwise; 1
            // always calls direct; 2 always uses CallBackActivity. Any other value does nothing.
            if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 3) {
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.choose_call_method))
                        .titleColor(getResources().getColor(R.color.theme_color))
                        .titleGravity(GravityEnum.CENTER)
                        .items(new CharSequence[]{getString(R.string.call_method_cb), getString(R.string.call_method_cd)})
                        .itemsGravity(GravityEnum.CENTER)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // which follows the item order above: 0 is call_method_cb, which
                                // starts mCallBack, and 1 is call_method_cd, which starts
                                // mCallDirect.
                                switch (which) {
                                    case 0:
                                        mCallBack(number);
                                        break;
                                    case 1:
                                        mCallDirect(number);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        })
                        .show();
            } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 0) {
                if (NetworkUtil.isWifiConnection(MyApplication.mApplicationContext)) {
                    mCallDirect(number);
                } else {
                    mCallBack(number);
                }
            } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 1) {
                mCallDirect(number);
            } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 2) {
                mCallBack(number);
            }
        }

    }

    /**
     * call direct.
     *
     * @param number called phone number.
     */
    private void mCallDirect(String number) {
        // Both call helpers pass the number under the called_number extra and differ only in the
        // activity they start.
        Intent intent = new Intent(getActivity(), CallDirectActivity.class);
        intent.putExtra("called_number", number);
        startActivity(intent);
    }

    /**
     * call back.
     *
     * @param number called phone number.
     */
    private void mCallBack(String number) {
        Intent intent = new Intent(getActivity(), CallBackActivity.class);
        intent.putExtra("called_number", number);
        startActivity(intent);
    }

    /**
     * Deletes from the call log every row whose number equals one of the collected short numbers.
     * The returned String is always null.
     */
    private class DelErrorTask extends AsyncTask<HashSet<String>, Long, String> {
        // Taken on the UI thread: the fragment may be detached before doInBackground runs.
        private final ContentResolver resolver = getActivity().getContentResolver();

        @Override
        protected String doInBackground(HashSet<String>... params) {

            // Only the first set passed to execute is processed.
            HashSet<String> set = params[0];
            for (String s : set) {
                resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=?", new String[]{s});
            }
            return null;
        }

    }

    /**
     * Wipes the whole call log off the UI thread, then rebuilds the list from the log as it is
     * afterwards.
     */
    private class CleanCallsTask extends AsyncTask<Boolean, Long, Boolean> {
        private final ContentResolver resolver = getActivity().getContentResolver();

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // The delete runs only for true, yet true is returned either way, so onPostExecute
            // rebuilds the list even when nothing was deleted.
            if (params[0]) {
                resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // A detached fragment has no list to rebuild.
            if (aBoolean && isAdded()) {
                // Same order as in onViewCreated: searchCalls must fill cvList before initData
                // reads it.
                searchCalls();
                initData();
                mAdapter.setmMessageItems(mMessageList);
                // Setting the adapter again makes the ListView reload from the replaced item list.
                listView.setAdapter(mAdapter);
            }
        }
    }

    /**
     * The column order differs from CallsDetailActivity.PROJECTION. searchCalls reads these
     * columns by position, so reordering them breaks its mapping.
     */
    public static final String[] PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.DATE,
            CallLog.Calls.TYPE,
            CallLog.Calls.DURATION,
    };
    /**
     * searchCalls stores CALLS_TYPE as an int and CALLS_DATE as a long, which initData's
     * getAsInteger and getAsLong rely on.
     */
    public static final String CALLS_TYPE = "calls_type";
    public static final String CALLS_NAME = "calls_name";
    public static final String CALLS_NUMBER = "calls_number";
    public static final String CALLS_DATE = "calls_date";
    public static final String CALLS_DURATION = "calls_duration";
    /**
     * Number of consecutive calls that searchCalls merged into one row.
     */
    public static final String CALLS_NUM = "calls_num";
}
