/*
 * Binds a list of call records, held as ContentValues, to rows of list_item_calls_detail showing
 * number, call-type icon, date and duration. getView inflates a row only when the ListView has
 * none to recycle and caches its child views in a ViewHolder stored as the row's tag.
 * initializeViews then fills that holder from the record at the given position.
 */
package com.bridelix.lite2.app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ListItemCallsDetailAdapter extends BaseAdapter {
	
	/**
	 * Backing rows; the two-argument constructor swaps in the caller's list object itself rather
	 * than a copy.
	 */
	private List<ContentValues> objects = new ArrayList<ContentValues>();

	private Context context;
	
	private LayoutInflater layoutInflater;

	public ListItemCallsDetailAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public ListItemCallsDetailAdapter(Context context,
			List<ContentValues> cvList) {
		this.context = context;
		this.objects = cvList;
		this.layoutInflater = LayoutInflater.from(context);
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
		// The row index doubles as the id, so an id follows the position, not the call record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled row; only when it is null is a row inflated and its holder
		// built, otherwise the holder already in its tag is reused.
		if(convertView == null){
			// With a null parent, the layout params on the root of the XML layout are not applied.
			convertView = layoutInflater.inflate(R.layout.list_item_calls_detail, null);
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.tvCallsNumber = (TextView) convertView
					.findViewById(R.id.tv_calls_number);
			viewHolder.tvCallsDate = (TextView) convertView
					.findViewById(R.id.tv_calls_date);
			viewHolder.tvCallsDuration = (TextView) convertView
					.findViewById(R.id.tv_calls_duration);
			viewHolder.ivCallsType = (ImageView) convertView
					.findViewById(R.id.iv_calls_type);
			convertView.setTag(viewHolder);
		}
		initializeViews((ContentValues) getItem(position),
				(ViewHolder) convertView.getTag());
		
		return convertView;
	}
	
	private void initializeViews(ContentValues object, ViewHolder holder){
		holder.tvCallsNumber.setText(object.getAsString("calls_number"));
		// getAsInteger is unboxed here, so a missing "calls_type" throws NullPointerException.
		// Other call types get the outgoing icon, as in the call list.
		if (object.getAsInteger("calls_type") == CallLog.Calls.OUTGOING_TYPE) {
			holder.ivCallsType.setImageResource(R.drawable.icon_call_out);
		} else if (object.getAsInteger("calls_type") == CallLog.Calls.INCOMING_TYPE) {
			holder.ivCallsType.setImageResource(R.drawable.icon_call_in);
		} else if (object.getAsInteger("calls_type") == CallLog.Calls.MISSED_TYPE) {
			holder.ivCallsType.setImageResource(R.drawable.icon_call_miss);
		} else {
			holder.ivCallsType.setImageResource(R.drawable.icon_call_out);
		}
		// Date and duration are read as Long values and handed with the context to TimeUtil, which
		// produces the displayed strings.
		holder.tvCallsDate.setText(TimeUtil.date(context,
				object.getAsLong("calls_date")));
		holder.tvCallsDuration.setText(TimeUtil.getDuration(context,
				object.getAsLong("calls_duration")));
		
	}

	/**
	 * Caches the four child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	protected class ViewHolder {
		private TextView tvCallsNumber, tvCallsDate, tvCallsDuration;
		private ImageView ivCallsType;

	}
}
