/*
 * Shows contact search results as rows of name and number, coloring the part that matches the
 * filter string in theme_color. updateListView receives rows flagged with contact_state_name and
 * contact_state_num, where 1 marks a match, and reorders them into groups before refreshing. It
 * also stores the filter text that initializeViews uses for highlighting. So updateListView must
 * run before any row flagged 1 is bound, since filter starts out null.
 */
package com.bridelix.lite2.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelix.lite2.R;

import java.util.ArrayList;
import java.util.List;

public class ListItemFilterAdapter extends BaseAdapter {
	
	private List<ContentValues> objects = new ArrayList<ContentValues>();

	private Context context;
	
	private LayoutInflater layoutInflater;
	
	private String filter;

	public ListItemFilterAdapter(Context context,
			List<ContentValues> cvList) {
		this.context = context;
		this.objects = cvList;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public void updateListView(List<ContentValues> cvList, String filter) { 
		this.filter = filter;
		// Three passes keep the original order within each group and drop rows with neither flag
		// equal to 1; e.g. X(name 1, num 0), Y(1, 1), Z(0, 1), W(0, 0) become Y, X, Z, and W is
		// left out.
		if (cvList.size() > 0) {
			// Order: name and number match, name only, number only
			List<ContentValues> list = new ArrayList<ContentValues>();
			list.clear();
			for (int i = 0; i < cvList.size(); i++) {
				if (cvList.get(i).getAsInteger("contact_state_name") == 1
						&& cvList.get(i).getAsInteger("contact_state_num") == 1) {
					list.add(cvList.get(i));
				}
			}
			for (int i = 0; i < cvList.size(); i++) {
				if (cvList.get(i).getAsInteger("contact_state_name") == 1
						&& cvList.get(i).getAsInteger("contact_state_num") != 1) {
					list.add(cvList.get(i));
				}
			}
			for (int i = 0; i < cvList.size(); i++) {
				if (cvList.get(i).getAsInteger("contact_state_name") != 1
						&& cvList.get(i).getAsInteger("contact_state_num") == 1) {
					list.add(cvList.get(i));
				}
			}
			this.objects = list;
		} else {
			// An empty input list is kept as the same list object.
			this.objects = cvList;
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public ContentValues getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.list_item_filter, null);
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.contactsName = (TextView) convertView
					.findViewById(R.id.contacts_name);
			viewHolder.contactsNumber = (TextView) convertView
					.findViewById(R.id.contacts_number);
			convertView.setTag(viewHolder);
		}
		initializeViews((ContentValues) getItem(position),
				(ViewHolder) convertView.getTag());
		
		return convertView;
	}
	
	private void initializeViews(ContentValues object, ViewHolder holder){
		
		//号码highlight
		if (object.getAsInteger("contact_state_num") == 1) {
			// The span starts at the first occurrence of filter in the number; e.g. number
			// "13800138000" with filter "800" colors indices 2 to 5. A number flag of 1 must mean
			// the number contains filter, or indexOf gives -1 and setSpan throws.
			SpannableStringBuilder styleContent = new SpannableStringBuilder(
					object.getAsString("contact_number"));
			styleContent.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.theme_color)),
					object.getAsString("contact_number").indexOf(filter),
					object.getAsString("contact_number").indexOf(filter) + filter.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.contactsNumber.setText(styleContent);
		} else {
			holder.contactsNumber.setText(object.getAsString("contact_number"));
		}
		
		//姓名highlight
		if (object.getAsInteger("contact_state_name") == 1) {
			SpannableStringBuilder styleContent = new SpannableStringBuilder(
					object.getAsString("contact_name"));
			// The name span always starts at 0 and covers filter.length() characters, so a name
			// match is shown as a prefix; e.g. name "Anna" with filter "an" colors "An". A filter
			// longer than the name makes setSpan throw.
			styleContent.setSpan(
					new ForegroundColorSpan(context.getResources().getColor(
							R.color.theme_color)), 0, filter.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			holder.contactsName.setText(styleContent);
		} else {
			holder.contactsName.setText(object.getAsString("contact_name"));
		}
	}

	protected class ViewHolder {
		private TextView contactsName, contactsNumber;

	}
}
