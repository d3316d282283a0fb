/*
 * List adapter that inflates list_item_contacts_detail rows and fills each with one phone string;
 * it holds the caller's list itself, so later changes to that list show after
 * notifyDataSetChanged.
 */
package com.bridelix.lite2.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelix.lite2.R;

import java.util.ArrayList;

/**
 * One row per phone number of a contact; row i shows phones.get(i).
 */
public class ListItemContactsDetailAdapter extends BaseAdapter {
    private ArrayList<String> phones;
    private LayoutInflater layoutInflater;

    public ListItemContactsDetailAdapter(Context context, ArrayList<String> phones) {
        this.phones = phones;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return phones.size();
    }

    @Override
    public String getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay with an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their number text is reset, so the layout is inflated
        // once per visible row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_item_contacts_detail, parent, false);
        }
        TextView tvNumber = (TextView) convertView.findViewById(R.id.tv_contacts_detail_number);
        tvNumber.setText(phones.get(position));
        return convertView;
    }
}
