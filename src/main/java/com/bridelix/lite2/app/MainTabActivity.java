/*
 * Hosts the six bottom tabs, creating each tab's fragment lazily on first selection and afterwards
 * only hiding and showing it, so each fragment is created once per activity instance. The dial tab
 * also shows a bar whose add, call and delete buttons are relayed as String events on the default
 * EventBus. Tapping the dial tab again flips the static state flag and posts it as a Boolean. On
 * creation the activity also rebuilds the static n2nMap from the phone's contacts, keyed by
 * normalized number.
 */
package com.bridelix.lite2.app;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.fragment.ContactsFragment;
import com.bridelix.lite2.app.fragment.DialFragment;
import com.bridelix.lite2.app.fragment.HomeFragment;
import com.welnoro.messagehome.fragment.HomeMsgFragment;
import com.welnoro.messagehome.fragment.RecommendFragment;
import com.welnoro.messagehome.fragment.WZHomeMsgFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * desc:主界面，底部标签切换各个页面；拨号页显示号码框和拨打、添加、删除按钮
 */
public class MainTabActivity extends AppCompatActivity implements View.OnClickListener {

    //拨号键盘是否显示
    public static boolean state = true;
    //号码 -> 联系人姓名
    public static Map<String, String> n2nMap = new HashMap<String, String>();

    /**
     * Order matters: a position in this array is the tab index used by selectTab and the fragments
     * array, with 1 being the dial tab.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_dial, R.id.tab_contacts,
            R.id.tab_msg, R.id.tab_wz, R.id.tab_recommend};
    //每个标签的页面，第一次显示时添加，之后只隐藏/显示，迟到的网络应答仍落在已附着的页面上
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide and cannot take the
     * repeat-tap branch.
     */
    private int currentTab = -1;
    private View dialBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // state is static and may still hold a value from an earlier instance, so it is reset to
        // shown here.
        state = true;
        loadContactNames();
        dialBar = findViewById(R.id.ll_dial_bar);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        findViewById(R.id.tv_dial_add).setOnClickListener(this);
        findViewById(R.id.tv_dial_call).setOnClickListener(this);
        findViewById(R.id.tv_dial_del).setOnClickListener(this);
        selectTab(0);
    }

    private void loadContactNames() {
        // Cleared first because the map is static and outlives earlier instances of this activity.
        n2nMap.clear();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Spaces and hyphens are stripped, so '138-0013 8000' is keyed as '13800138000';
                // when two contacts share a number the later row wins.
                n2nMap.put(cursor.getString(1).replaceAll("[\\s-]", ""), cursor.getString(0));
            }
            cursor.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dial_add:
                // The three bar buttons only post plain string events on the default EventBus and
                // do no work here themselves.
                EventBus.getDefault().post("add");
                break;
            case R.id.tv_dial_call:
                EventBus.getDefault().post("dial");
                break;
            case R.id.tv_dial_del:
                EventBus.getDefault().post("del");
                break;
            default:
                // Any other id is matched against TAB_IDS to find the tab index to select.
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == v.getId()) {
                        selectTab(i);
                    }
                }
                break;
        }
    }

    private void selectTab(int index) {
        // A repeat tap on the shown tab commits no transaction; only on the dial tab does it
        // toggle the keypad flag.
        if (index == currentTab) {
            //再次点击拨号标签，显示/隐藏拨号键盘
            if (index == 1) {
                state = !state;
                // Posted as a Boolean, so it reaches subscribers of Boolean events, not those of
                // the String events used by the bar buttons.
                EventBus.getDefault().post(state);
            }
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
        }
        currentTab = index;
        Fragment fragment = fragments[index];
        // Index 0 and any unlisted index fall to default, which creates the home fragment.
        if (fragment == null) {
            switch (index) {
                case 1:
                    fragment = new DialFragment();
                    break;
                case 2:
                    fragment = new ContactsFragment();
                    break;
                case 3:
                    fragment = new HomeMsgFragment();
                    break;
                case 4:
                    fragment = new WZHomeMsgFragment();
                    break;
                case 5:
                    fragment = new RecommendFragment();
                    break;
                default:
                    fragment = new HomeFragment();
                    break;
            }
            fragments[index] = fragment;
            transaction.add(R.id.main_content, fragment);
        } else {
            transaction.show(fragment);
        }
        // The dial bar is part of the activity layout rather than a fragment, so it is toggled on
        // every switch.
        dialBar.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
                    i == index ? R.color.theme_color : R.color.text_color));
        }
        transaction.commit();
    }
}
