/*
 * Shows contacts from ContentValues rows as a lettered list with an index header, avatar, name and
 * number, and opens ContactsDetailActivity for a tapped row. getView reuses rows through a
 * ViewHolder kept in the view tag and re-attaches a click listener on each bind. initializeViews
 * shows the header only on the first row whose "alpha" value starts with that row's section
 * character, using getSectionForPosition and getPositionForSection. It also loads the avatar from
 * the contacts provider when contact_photo_id is positive. updateListView swaps in a new list and
 * refreshes the view.
 */
package com.bridelix.lite2.app.adapter;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.fragment.ContactsDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListItemContactAdapter extends BaseAdapter implements SectionIndexer{

	private List<ContentValues> objects = new ArrayList<ContentValues>();

	private Context context;
	private LayoutInflater layoutInflater;

	public ListItemContactAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
	}
	
	public ListItemContactAdapter(Context context, List<ContentValues> cvList) {
		this.context = context;
		this.objects = cvList;
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object, not a copy, then notifyDataSetChanged makes the ListView
	 * rebind its visible rows.
	 */
	public void updateListView(List<ContentValues> cvList) { 
		this.objects = cvList;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// The parent is passed so the layout params from XML apply, while attachToRoot is
			// false because the ListView adds the row itself.
			convertView = layoutInflater.inflate(R.layout.list_item_contact, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.tvContactIndex = (TextView) convertView
					.findViewById(R.id.tv_contact_index);
			viewHolder.ivContactAvatar = (ImageView) convertView
					.findViewById(R.id.iv_contact_avatar);
			viewHolder.tvContactName = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			viewHolder.tvContactNumber = (TextView) convertView
					.findViewById(R.id.tv_contact_number);
			convertView.setTag(viewHolder);
		}
		initializeViews(position,
				(ContentValues) getItem(position),
				(ViewHolder) convertView.getTag());
		
		// A new listener is set on every bind because a recycled row may now show another
		// position; the captured final position makes a tap open the contact currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactsDetailActivity.class);
				// The contact id travels as a string extra under "cda_id".
				intent.putExtra("cda_id", getItem(position).getAsString("contact_id"));
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private void initializeViews(int position, ContentValues object, ViewHolder holder){
		// Show the index letter only on the first item of each section
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.tvContactIndex.setVisibility(View.VISIBLE);
			holder.tvContactIndex.setText(object.getAsString("alpha"));
		} else {
			holder.tvContactIndex.setVisibility(View.GONE);
		}
		// getAsLong is unboxed, so a missing contact_photo_id throws NullPointerException; the
		// photo is decoded during the bind itself, for every bind of the row.
		if (object.getAsLong("contact_photo_id") > 0) {
			Uri uri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, Long.parseLong(object.getAsString("contact_id")));
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context.getContentResolver(),
							uri);
			Bitmap photo = BitmapFactory.decodeStream(input);
			// The provider may return no stream for a contact, in which case input is null and
			// closing is skipped.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			holder.ivContactAvatar.setImageBitmap(photo);
		} else {
			holder.ivContactAvatar.setImageResource(R.drawable.icon_contact_head);
		}
		holder.tvContactName.setText(object.getAsString("contact_name"));
		holder.tvContactNumber.setText(object.getAsString("contact_number"));
	}

	protected class ViewHolder {
		private ImageView ivContactAvatar;
		private TextView tvContactName, tvContactNumber, tvContactIndex;
	}

	@Override
	public Object[] getSections() {
		// Returning null offers no section labels to an indexer; sections here are only character
		// codes.
		return null;
	}


	@Override
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int sectionIndex) {
		 for (int i = 0; i < getCount(); i++) {
	            String sortStr = objects.get(i).getAsString("alpha");
	            char firstChar = sortStr.toUpperCase().charAt(0);
	            if (firstChar == sectionIndex) {
	                return i;
	            }
	        }
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the raw code of the first "alpha" character, without uppercasing (e.g.
		// "B" gives 66); an empty "alpha" throws StringIndexOutOfBoundsException.
		return objects.get(position).getAsString("alpha").charAt(0);
	}

}
