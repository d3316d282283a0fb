/*
 * Lists phone contacts sorted by pinyin initial, with a letter sidebar for jumping and a text box
 * that filters the list. After the view is created, initView binds the widgets and sets the back
 * button from MyApplication.type. initData then builds the adapter and sidebar listener before
 * searchContacts reads the phone rows. searchContacts keeps one ContentValues per contact ID in
 * mDataSet, sorts it, binds a new adapter and only then attaches the filter watcher. filterData
 * rebuilds a matching subset from mDataSet on each text change and pushes it to the adapter.
 */
package com.bridelix.lite2.app.fragment;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.adapter.ListItemContactAdapter;
import com.bridelix.lite2.app.eventbus.VisibleEvent;
import com.bridelix.lite2.app.util.Pinyin4JUtil;
import com.bridelix.lite2.app.util.PinyinComparator;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.app.view.Sidebar;
import com.bridelix.lite2.application.MyApplication;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactsFragment extends Fragment implements View.OnClickListener {

	private ListView contacts;
	private TextView popupIndex;
	private Sidebar sidebar;
	private ListItemContactAdapter mAdapter;
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_NUMBER = "contact_number";
	public static final String CONTACT_ID = "contact_id";
	public static final String CONTACT_PHOTO_ID = "contact_photo_id";
	public static final String ALPHA = "alpha";
	/**
	 * Column order matters: searchContacts reads name, number, contact ID and photo ID by indexes
	 * 0 to 3.
	 */
	public static final String[] PROJECTION = {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY };
	private PinyinComparator mPinyinComparator;
	/**
	 * Contact IDs already added to mDataSet; used to keep one row per contact.
	 */
	private ArrayList<Integer> mIDs;
	private List<ContentValues> mDataSet;
	private EditText mEditText;
	private ImageView mClear;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
		return rootView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initData();

	}

	private void initView(View view) {
		// Back button: type 2 shows it, wires it to onClick and resets type to 1, while type 1 or
		// any other value hides it.
		BaseTitle fragmentTitle = (BaseTitle) view.findViewById(R.id.fragment_title);

		/**判断是加载主页的联系人还是小灵通列表的联系人*/
		if (MyApplication.type == 1){
			fragmentTitle.getIvBack().setVisibility(View.GONE);
		}else if (MyApplication.type == 2){
			fragmentTitle.getIvBack().setVisibility(View.VISIBLE);
			fragmentTitle.getIvBack().setOnClickListener(this);
			MyApplication.type = 1; // 回到联系人页面后type变为1。
		}else {
			fragmentTitle.getIvBack().setVisibility(View.GONE);
		}
		fragmentTitle.setText(getString(R.string.tab_txt_contacts));
		contacts = (ListView) view.findViewById(R.id.contacts);
		popupIndex = (TextView) view.findViewById(R.id.popup_index);
		sidebar = (Sidebar) view.findViewById(R.id.sidebar);
		mEditText = (EditText) view.findViewById(R.id.et_contact_filter);
		mClear = (ImageView) view.findViewById(R.id.iv_contact_filter_clear);
	}

	private void initData() {
		mIDs = new ArrayList<Integer>();
		mDataSet = new ArrayList<ContentValues>();
		mPinyinComparator = new PinyinComparator();

		mAdapter = new ListItemContactAdapter(getActivity());

		sidebar.setTextView(popupIndex);
		//设置右侧触摸监听
		sidebar.setOnTouchingLetterChangedListener(new Sidebar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// The listener reads the mAdapter field at touch time, so once searchContacts
				// replaces it the lookup uses the loaded data; -1 means no contact starts with
				// that letter, and the list is left where it is.
				if (position != -1) {
					contacts.setSelection(position);
				}
			}
		});
		searchContacts();
	}

	private void searchContacts() {
		// Reads every phone row except those whose account_type equals the excluded string,
		// ordered by the provider's primary sort key.
		CursorLoader cl = new CursorLoader(getActivity(),
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
				"account_type!='com.tencent.mm.account'", null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
		Cursor cursor = cl.loadInBackground();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContentValues cv = new ContentValues();

				// ALPHA holds the upper-case first letter of the name's pinyin initials, or "#"
				// when that letter is not A to Z.
				cv.put(ALPHA, getAlpha(Pinyin4JUtil
						.getPinYinHeadChar(cursor.getString(0))));
				cv.put(CONTACT_NAME, cursor.getString(0));
				cv.put(CONTACT_NUMBER, cursor.getString(1));
				cv.put(CONTACT_ID, cursor.getString(2));
				cv.put(CONTACT_PHOTO_ID, cursor.getLong(3));

				//该联系人未被记录时才执行下面的代码
				if (!mIDs.contains(cursor.getInt(2))) {
					// Only the first phone row seen for a contact ID is kept; with rows (7, "111")
					// and (7, "222"), only "111" is listed.
					mIDs.add(cursor.getInt(2));
					mDataSet.add(cv);
				}
			}

			cursor.close();
		}

		// With no rows, no adapter is set on the list and no text watcher is attached, so typing
		// does not filter.
		if (mDataSet.size() > 0) {
			//排序
			Collections.sort(mDataSet, mPinyinComparator);
			// The list is sorted with PinyinComparator before binding, so the adapter's section
			// positions follow that order.
			mAdapter = new ListItemContactAdapter(getActivity(), mDataSet);
			contacts.setAdapter(mAdapter);
			//根据输入框输入值的改变来过滤搜索
			mEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editString) {
					if (TextUtils.isEmpty(editString)) {
						mClear.setVisibility(View.GONE);
						// When the box becomes empty the clear icon is hidden; a non-empty box
						// shows it, and its click empties the text, which runs this watcher again
						// with an empty string.
						mEditText.setSelection(editString.length());
					} else {
						mClear.setVisibility(View.VISIBLE);
						mClear.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mEditText.setText("");
							}
						});
					}
					//过滤搜索
					filterData(editString.toString());
				}
			});
		}
	}

	/**
	 * 根据输入框内的值过滤数据并更新listview
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<ContentValues> filterDateList = new ArrayList<ContentValues>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses mDataSet itself, so the sort below orders the full list in
			// place.
			filterDateList = mDataSet;
		} else {
			filterDateList.clear();
			for (ContentValues cv : mDataSet) {
				String alpha = cv.getAsString(ALPHA);
				String name = cv.getAsString(CONTACT_NAME);
				String number = cv.getAsString(CONTACT_NUMBER);

				// A contact matches when its ALPHA contains the upper-cased filter, its name or
				// number contains the filter, or its pinyin initials contain it as typed; e.g. "z"
				// matches ALPHA "Z".
				if (alpha.contains(filterStr.toUpperCase()) || name.contains(filterStr) ||
						number.contains(filterStr) || Pinyin4JUtil.getPinYinHeadChar(name).contains(filterStr)) {
					filterDateList.add(cv);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mPinyinComparator);
		mAdapter.updateListView(filterDateList);
	}
	/**
	 * 获取首字母 若首字符不是字母则显示# 其他显示首字母
	 */
	private String getAlpha(String str) {
		// Takes the first character after trimming and upper-cases it; "abc" gives "A" and "3x"
		// gives "#".
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				/**返回小灵通列表的联系人*/
				EventBus.getDefault().post(new VisibleEvent(2));
				Log.d("ss","-----");
				break;
			default:
				break;
		}
	}
}
