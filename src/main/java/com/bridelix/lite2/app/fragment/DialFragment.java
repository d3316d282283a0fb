/*
 * Runs a phone dial pad inside a tab. The digit, star and hash buttons edit a shared number buffer
 * at a tracked cursor position, play a DTMF tone and post the buffer over EventBus. This class's
 * own event handlers receive it back and write it into the input field. That field's text watcher
 * filters a contact list, loaded once from the phone's contacts, by number substring or by the
 * keypad digits of each name's pinyin initials. Dialing, from a tapped row or the "dial" command,
 * goes through call(), which checks a stored expiry date and then opens a call-back or direct-call
 * screen chosen by a stored setting. EventBus registration lasts from onCreate to onDestroy, and
 * every use of the tone generator happens under one lock.
 */
package com.bridelix.lite2.app.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.MainTabActivity;
import com.bridelix.lite2.app.activity.call.CallBackActivity;
import com.bridelix.lite2.app.activity.call.CallDirectActivity;
import com.bridelix.lite2.app.adapter.ListItemFilterAdapter;
import com.bridelix.lite2.app.eventbus.IndexEvent;
import com.bridelix.lite2.app.eventbus.KeyboardNumEvent;
import com.bridelix.lite2.app.util.LogUtil;
import com.bridelix.lite2.app.util.NetworkUtil;
import com.bridelix.lite2.app.util.Pinyin4JUtil;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.activity.RechargeActivity;
import com.welnoro.messagehome.tools.DateUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * desc:拨号界面
 */
public class DialFragment extends Fragment {

    /**
     * Log tag for tone setup and playback messages.
     */
    private static final String TAG = "按键音";
    //键盘音播放时长
    private static final int DTMF_DURATION_MS = 120;
    //联系人数据库的各个字段
    public static final String CONTACT_NAME = "contact_name";
    /**
     * Keys of every ContentValues row built in getAllContacts and copied in filterData. The two
     * state keys are 0 in the loaded list and are set to 1 only on filtered copies, when the
     * number or the initial-digit string matches the input.
     */
    public static final String CONTACT_NUMBER = "contact_number";
    public static final String CONTACT_INITIAL = "contact_initial";
    public static final String CONTACT_STATE_NUM = "contact_state_num";
    public static final String CONTACT_STATE_NAME = "contact_state_name";
    //拨打输入框
    private static StringBuffer mBuffer = new StringBuffer();
    //软键盘点击监听
    private final KeyboardClickListener mListener = new KeyboardClickListener();
    //输入框
    private EditText mEditText;
    //按键音开关，人工音播放器对象
    private static boolean mDTMFToneEnabled;
    /**
     * Created in initKeyboard only when dial tones are enabled, used in playTone and released in
     * onDestroy, always under mToneGeneratorLock.
     */
    private ToneGenerator mToneGenerator;
    //光标位置
    private int currentIndex = -1;
    //锁对象
    private final Object mToneGeneratorLock = new Object();

    //联系人Listview相关
    private LinearLayout callFragment;
    private ListView listFilter;
    private RelativeLayout callsFront;
    private EditText et_call;
    /**
     * Rebuilt on every filterData call and handed to the adapter.
     */
    private List<ContentValues> filterDateList;
    /**
     * Every contact as loaded; filterData copies these rows and never changes them, and the
     * empty-input click handler indexes into this list directly.
     */
    private List<ContentValues> list;
    /**
     * Stays null when no contacts are loaded, because getAllContacts only creates it when the list
     * is non-empty.
     */
    private ListItemFilterAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the Boolean, KeyboardNumEvent and String handlers below receive
        // posts, including the ones this class posts itself; this pairs with unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dial, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The child fragment fills call_fragment_content, which afterTextChanged hides while there
        // is input and shows again when the input is empty.
        ft.replace(R.id.call_fragment_content, new CallsFragment()).commit();
        // initView must run first: it sets callFragment and listFilter and creates mAdapter, all
        // of which the text watcher set up in initKeyboard uses.
        initView(view);
        initKeyboard(view);
    }

    /**
     * 初始化布局，设置界面
     */
    private void initView(View view) {
        callFragment = (LinearLayout) view.findViewById(R.id.call_fragment_content);
        callsFront = (RelativeLayout) view.findViewById(R.id.calls_front);
        et_call = (EditText) view.findViewById(R.id.et_call);
        // The static flag decides whether the dial pad starts visible; later changes arrive
        // through onEventMainThread(Boolean).
        if (MainTabActivity.state) {
            callsFront.setVisibility(View.VISIBLE);
        } else {
            callsFront.setVisibility(View.GONE);
        }
        listFilter = (ListView) view.findViewById(R.id.list_view_filter);
        list = new ArrayList<ContentValues>();
        // loadInBackground is called directly, so the contact query runs on the thread running
        // onViewCreated, before the view is shown.
        getAllContacts();
    }

    @Override
    public void onResume() {
        // Empties the shared buffer on every resume. The resulting setText("") fires
        // afterTextChanged, which shows the calls list again and resets the filter to all
        // contacts.
        mBuffer.delete(0, mBuffer.length());
        mEditText.setText(mBuffer);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releasing under the lock means playTone either sees a live generator or null, never a
        // released one.
        synchronized (mToneGeneratorLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
        super.onDestroy();
    }


    /*
     * 响应事件
     */

    //显示/隐藏拨号布局
    public void onEventMainThread(Boolean i) {
        // Also receives the false value posted by the list's scroll listener in getAllContacts.
        if (i) {
            callsFront.setVisibility(View.VISIBLE);
        } else {
            callsFront.setVisibility(View.GONE);
        }
    }

    //更新号码输入框
    public void onEventMainThread(KeyboardNumEvent numEvent) {
        // Takes the event's buffer as the current one; for events posted by this class it is the
        // same object. Non-empty input shows the field and puts the cursor at currentIndex, while
        // empty input hides the field and brings back the calls list.
        mBuffer = numEvent.getNum();
        if (mBuffer.length() > 0) {
            Log.d("DiaFragment", "" + mBuffer);
            et_call.setVisibility(View.VISIBLE);
            mEditText.setText(mBuffer);
            mEditText.setSelection(currentIndex);
        } else {
            Log.d("DiaFragment", "else");
            mEditText.setText(mBuffer);
            et_call.setVisibility(View.GONE);
            callFragment.setVisibility(View.VISIBLE);
        }
    }

    //软键盘点击事件的响应,拨打，添加，删除号码
    public void onEventMainThread(String viewId) {
        // Dials only when the buffer holds more than five characters: "12345" only logs, while
        // "123456" calls. The number is read from the field text.
        if ("dial".equals(viewId)) {
            if (mBuffer.length() > 5) {
                call(mEditText.getText().toString());
            } else {
                Log.d("Contacts Error", "contact is empty");
            }
        }

        if ("add".equals(viewId)) {
            if (mBuffer.length() > 0) {
                // Opens an insert screen for the contacts provider's contacts URI, with the typed
                // number passed as the "phone" extra.
                Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                intent.putExtra("phone", mBuffer.toString());
                startActivity(intent);
            }
        }

        if ("del".equals(viewId)) {
            if (mBuffer.length() > 0) {
                /*
                 *删除键删除输入框光标前的字符
                 */
                if (currentIndex < mBuffer.length() && currentIndex >= 0) {
                    if (currentIndex > 0) {
                        mBuffer.delete(currentIndex - 1, currentIndex);
                        currentIndex--;
                    }
                } else {
                    mBuffer.deleteCharAt(mBuffer.length() - 1);
                    currentIndex = mBuffer.length();
                }
            }
            // Posted even when nothing was deleted, so the field is refreshed through
            // onEventMainThread(KeyboardNumEvent).
            EventBus.getDefault().post(new KeyboardNumEvent(mBuffer));
        }
    }


    //获取联系人
    private void getAllContacts() {
        // Clearing first keeps a reload from duplicating rows.
        list.clear();
        String[] objs = {Phone.DISPLAY_NAME, Phone.NUMBER};
        CursorLoader cl = new CursorLoader(getActivity(), Phone.CONTENT_URI, objs, null, null, null);
        Cursor cursor = cl.loadInBackground();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put(CONTACT_NAME, cursor.getString(0));
                //将号码中其他无用字符过滤掉
                cv.put(CONTACT_NUMBER, cursor.getString(1).replaceAll("[^0-9]", ""));
                //拼音首字母对应的数字键盘数字
                String initialNum = InitialToNum(Pinyin4JUtil.getPinYinHeadChar(cursor.getString(0)));
                cv.put(CONTACT_INITIAL, initialNum);
                // Both match flags start unset; filterData sets them only on its copies.
                cv.put(CONTACT_STATE_NUM, 0);
                cv.put(CONTACT_STATE_NAME, 0);
                list.add(cv);
            }
            cursor.close();
        }
        // The adapter and scroll listener exist only when at least one contact was loaded.
        // filterData guards on the same condition before touching mAdapter.
        if (list.size() > 0) {
            mAdapter = new ListItemFilterAdapter(getActivity(), list);
            listFilter.setAdapter(mAdapter);
            //显示/隐藏拨号键盘
            listFilter.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll-state change while the dial pad is shown flips the static flag to
                    // false and posts it, so onEventMainThread(Boolean) hides the pad. Nothing
                    // here shows it again.
                    if (MainTabActivity.state) {
                        MainTabActivity.state = !MainTabActivity.state;
                        EventBus.getDefault().post(MainTabActivity.state);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    //过滤数据
    private void filterData(String filterStr) {
        // Works on fresh copies so the match flags set below never reach list; each call starts
        // from unset flags, and an empty filter returns all copies unflagged.
        filterDateList = new ArrayList<ContentValues>();
        List<ContentValues> cloneList = new ArrayList<ContentValues>();
        cloneList.clear();
        //list的深克隆
        for (ContentValues contentValue : list) {
            ContentValues cv = new ContentValues();
            cv.put(CONTACT_NAME, contentValue.getAsString(CONTACT_NAME));
            cv.put(CONTACT_NUMBER, contentValue.getAsString(CONTACT_NUMBER));
            cv.put(CONTACT_INITIAL, contentValue.getAsString(CONTACT_INITIAL));
            cv.put(CONTACT_STATE_NUM, contentValue.getAsInteger(CONTACT_STATE_NUM));
            cv.put(CONTACT_STATE_NAME, contentValue.getAsInteger(CONTACT_STATE_NAME));
            cloneList.add(cv);
        }
        // Skipped when there are no contacts, since mAdapter is only created in that case.
        if (list.size() > 0) {
            if (TextUtils.isEmpty(filterStr)) {
                filterDateList = cloneList;
            } else {
                filterDateList.clear();
                for (ContentValues cv : cloneList) {
                    String number = cv.getAsString(CONTACT_NUMBER);
                    String initial = cv.getAsString(CONTACT_INITIAL);
                    // Example: with filter "23", a contact whose number is "5552345" and whose
                    // initial digits are "23" gets both flags set to 1 and is added once.
                    if (number.contains(filterStr)) {
                        cv.put(CONTACT_STATE_NUM, 1);
                    }
                    if (initial.contains(filterStr)) {
                        cv.put(CONTACT_STATE_NAME, 1);
                    }
                    if (initial.contains(filterStr) || number.contains(filterStr)) {
                        filterDateList.add(cv);
                    }
                }
            }
            // The filter string goes to the adapter along with the rows.
            mAdapter.updateListView(filterDateList, filterStr);
        }
    }

    //首字母拼音对应数字键盘数字
    private String InitialToNum(String initial) {
        // Maps letters to the standard phone keypad groups, so "zs" becomes "97". Uppercase
        // letters, digits and other characters add nothing, so the result can be shorter than the
        // input.
        StringBuffer strTemp = new StringBuffer();
        for (int i = 0; i < initial.length(); i++) {
            switch (initial.charAt(i)) {
                case 'a':
                case 'b':
                case 'c':
                    strTemp.append(2);
                    break;
                case 'd':
                case 'e':
                case 'f':
                    strTemp.append(3);
                    break;
                case 'g':
                case 'h':
                case 'i':
                    strTemp.append(4);
                    break;
                case 'j':
                case 'k':
                case 'l':
                    strTemp.append(5);
                    break;
                case 'm':
                case 'n':
                case 'o':
                    strTemp.append(6);
                    break;
                case 'p':
                case 'q':
                case 'r':
                case 's':
                    strTemp.append(7);
                    break;

                case 't':
                case 'u':
                case 'v':
                    strTemp.append(8);
                    break;

                case 'w':
                case 'x':
                case 'y':
                case 'z':
                    strTemp.append(9);
                    break;
            }
        }
        return strTemp.toString();
    }

    /**
     * desc:    拨打电话
     */
    private void call(final String number) {
        //判断是否过期
        if (System.currentTimeMillis() > DateUtils.getStringToDate(MyApplication.mSpInformation.getString("Date", ""))) {
            new MaterialDialog.Builder(getActivity())
                    .title("提示").titleColor(getResources().getColor(R.color.theme_color))
                    .titleGravity(GravityEnum.CENTER)
                    .content("您的账号" + MyApplication.mSpInformation.getString("sp_account", "") + "在" + MyApplication.mSpInformation.getString("Date", "") +
                            "已经过期，请及时充值。跳转到充值页面？")
                    .positiveText(R.string.dialog_ok).positiveColor(getResources().getColor(R.color.theme_color))
                    .negativeText(R.string.dialog_cancel).negativeColor(getResources().getColor(R.color.theme_color))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            Intent i = new Intent(getActivity(), RechargeActivity.class);
                            startActivity(i);
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show();
        } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 3) {
            new MaterialDialog.Builder(getActivity()).title(getString(R.string.choose_call_method)).titleColor(getResources().getColor(R.color.theme_color)).titleGravity(GravityEnum.CENTER)
                    .items(new CharSequence[]{getString(R.string.call_method_cb), getString(R.string.call_method_cd)}).itemsGravity(GravityEnum.CENTER)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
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
                    }).show();
        } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 0) {//自动
            if (NetworkUtil.isWifiConnection(MyApplication.mApplicationContext))
                mCallDirect(number);
            else
                mCallBack(number);
        } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 1) {//直拨
            mCallDirect(number);
        } else if (MyApplication.mSpInformation.getInt("sp_settings_bdfs", 0) == 2) {//回拨
            mCallBack(number);
        }

    }

    /**
     * desc:初始化软键盘
     */
    private void initKeyboard(View view) {
        // All twelve buttons share one listener, which dispatches by view id.
        view.findViewById(R.id.DigitOneButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitTwoButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitThreeButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitFourButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitFiveButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitSixButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitSevenButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitEightButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitNineButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitZeroButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitXhButton).setOnClickListener(mListener);
        view.findViewById(R.id.DigitJhButton).setOnClickListener(mListener);


        // Looked up in the activity's view tree, not in the fragment's view passed in.
        mEditText = (EditText) getActivity().findViewById(R.id.et_call);
        mEditText.requestFocus();

        //触摸输入框时禁用系统软键盘
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Input suppression is reapplied on every touch. Returning false lets the normal
                // touch handling place the cursor and fire the click listener below.
                disableShowSoftInput();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.d("ACTION_UP", "-----" + mEditText.getSelectionStart());
                }
                return false;
            }
        });

        //单击输入框，获取光标点
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setCursorVisible(true);
                // Records where the user put the cursor, so the next key inserts or deletes there
                // rather than at the end.
                currentIndex = mEditText.getSelectionStart();
                EventBus.getDefault().post(new IndexEvent(currentIndex));
            }
        });

        //监听输入框 改变
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs for programmatic setText calls from the event handlers as well as typed
                // changes. It shows or hides the calls list, swaps the row click handler and
                // refilters.
                if (!TextUtils.isEmpty(editable)) {
                    callFragment.setVisibility(View.GONE);
                    // The click handler is swapped with the text. While there is input, positions
                    // index the adapter's rows; without input, they index list.
                    listFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!TextUtils.isEmpty(mAdapter.getItem(position).getAsString(CONTACT_NUMBER))) {
                                call(mAdapter.getItem(position).getAsString(CONTACT_NUMBER));
                            } else {
                                LogUtil.i("联系人数据为空");
                            }
                        }
                    });
                } else {
                    callFragment.setVisibility(View.VISIBLE);
                    listFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (!TextUtils.isEmpty(list.get(position).getAsString(CONTACT_NUMBER))) {
                                call(list.get(position).getAsString(CONTACT_NUMBER));
                            } else {
                                LogUtil.i("联系人数据为空");
                            }
                        }
                    });
                }
                // Runs on every change, so an empty field restores the full list in the adapter.
                filterData(editable.toString());
            }
        });

        try {
            // Reads the system dial-tone setting, defaulting to enabled. A generator at volume 80
            // on the DTMF stream is created only if tones are on and none exists yet. The volume
            // keys then control that stream.
            mDTMFToneEnabled = Settings.System.getInt(getActivity().getContentResolver(),
                    Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
            synchronized (mToneGeneratorLock) {
                if (mDTMFToneEnabled && mToneGenerator == null) {
                    mToneGenerator = new ToneGenerator(
                            AudioManager.STREAM_DTMF, 80);
                    getActivity().setVolumeControlStream(AudioManager.STREAM_DTMF);
                }
            }
        } catch (Exception e) {
            // Any setup failure turns tones off, so playTone does nothing afterwards.
            Log.i(TAG, e.getMessage());
            mDTMFToneEnabled = false;
            mToneGenerator = null;
        }
    }


    /**
     * desc:屏蔽系统的输入法软键盘
     */
    public void disableShowSoftInput() {
        // On API 10 and lower the input type is cleared. Newer versions try two method names by
        // reflection; each call's failure is ignored on its own, so whichever one exists takes
        // effect.
        if (Build.VERSION.SDK_INT <= 10) {
            mEditText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(mEditText, false);
            } catch (Exception e) {
            }

            try {
                Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(mEditText, false);
            } catch (Exception e) {
            }
        }
    }


    //播放键盘音
    private void playTone(int tone) {
        //系统设置中是否允许播放按键音，若是，则播放
        if (mDTMFToneEnabled) {
            // A tone plays only when tones are enabled, the ringer is neither silent nor vibrate,
            // and the "sp_settings_ajsy" preference is true (default true).
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // if ringer is on
            int ringerMode = audioManager.getRingerMode();
            if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
                    && (ringerMode != AudioManager.RINGER_MODE_VIBRATE)
                    && MyApplication.mSpInformation.getBoolean("sp_settings_ajsy", true)) {
                synchronized (mToneGeneratorLock) {
                    if (mToneGenerator == null) {
                        Log.w(TAG, "playTone: mToneGenerator == null, tone: "
                                + tone);
                        return;
                    }
                    // Values 0–9 match ToneGenerator's DTMF digit tones; 10 and 11, used for star
                    // and hash, match its DTMF star and pound tones.
                    mToneGenerator.startTone(tone, DTMF_DURATION_MS);
                }
            }
        }
    }

    //键盘按下
    private void setKeyboardText(int i) {
        //播放按键音
        playTone(i);
        // With the cursor inside the buffer, the digit goes in at the cursor and the cursor moves
        // forward. For example, "1234" at index 1 plus 9 gives "19234" at index 2. Otherwise the
        // digit is appended and the cursor moves to the end. The posted buffer returns through
        // onEventMainThread(KeyboardNumEvent) to update the field.
        if (currentIndex >= 0 && currentIndex < mBuffer.length()) {
            mBuffer.insert(currentIndex++, String.valueOf(i));
            EventBus.getDefault().post(new IndexEvent(currentIndex));
        } else {
            mBuffer.append(String.valueOf(i));
            currentIndex = mBuffer.length();
        }
        EventBus.getDefault().post(new KeyboardNumEvent(mBuffer));
    }

    //直拨
    private void mCallDirect(String number) {
        // The number travels to the call screen as the "called_number" extra, the same key
        // mCallBack uses.
        Intent intent = new Intent(getActivity(), CallDirectActivity.class);
        intent.putExtra("called_number", number);
        startActivity(intent);
    }

    //回拨
    private void mCallBack(String number) {
        Intent intent = new Intent(getActivity(), CallBackActivity.class);
        intent.putExtra("called_number", number);
        startActivity(intent);
    }

    //单击响应
    private class KeyboardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Star and hash repeat setKeyboardText's insert-or-append logic inline with a fixed
            // character, using tones 10 and 11.
            switch (view.getId()) {
                case R.id.DigitOneButton:
                    setKeyboardText(1);
                    break;
                case R.id.DigitTwoButton:
                    setKeyboardText(2);
                    break;
                case R.id.DigitThreeButton:
                    setKeyboardText(3);
                    break;
                case R.id.DigitFourButton:
                    setKeyboardText(4);
                    break;
                case R.id.DigitFiveButton:
                    setKeyboardText(5);
                    break;
                case R.id.DigitSixButton:
                    setKeyboardText(6);
                    break;
                case R.id.DigitSevenButton:
                    setKeyboardText(7);
                    break;
                case R.id.DigitEightButton:
                    setKeyboardText(8);
                    break;
                case R.id.DigitNineButton:
                    setKeyboardText(9);
                    break;
                case R.id.DigitXhButton:
                    playTone(10);
                    if (currentIndex >= 0 && currentIndex < mBuffer.length()) {
                        mBuffer.insert(currentIndex++, "*");
                        EventBus.getDefault().post(new IndexEvent(currentIndex));
                    } else {
                        mBuffer.append("*");
                        currentIndex = mBuffer.length();
                    }
                    EventBus.getDefault().post(new KeyboardNumEvent(mBuffer));
                    break;
                case R.id.DigitZeroButton:
                    setKeyboardText(0);
                    break;
                case R.id.DigitJhButton:
                    playTone(11);
                    if (currentIndex >= 0 && currentIndex < mBuffer.length()) {
                        mBuffer.insert(currentIndex++, "#");
                        EventBus.getDefault().post(new IndexEvent(currentIndex));
                    } else {
                        mBuffer.append("#");
                        currentIndex = mBuffer.length();
                    }
                    EventBus.getDefault().post(new KeyboardNumEvent(mBuffer));
                    break;
            }
        }
    }
}
