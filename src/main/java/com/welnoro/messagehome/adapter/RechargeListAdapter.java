/*
 * Presents recharge options from RechargeValueInfo entries, each row showing the amount, the gift
 * and a time value. setclickPosition stores the chosen row, and getView paints that row gray and
 * all others white. The caller must refresh the list for a new choice to appear.
 */
package com.welnoro.messagehome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.RechargeValueInfo;

import java.util.List;

public class RechargeListAdapter extends BaseAdapter {
    private Context context;
    // 点击项
    private int clickPosition = -1;
    private List<RechargeValueInfo> rechargeValueInfos;
    private LayoutInflater layoutInflater;

    public void setclickPosition(int clickItem) {
        clickPosition = clickItem;
    }

    public RechargeListAdapter(Context context, List<RechargeValueInfo> rechargeValueInfos) {
        this.context = context;
        this.rechargeValueInfos = rechargeValueInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is reported as empty.
        return rechargeValueInfos != null ? rechargeValueInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return rechargeValueInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_recharge, null);
            // The holder field named image is a TextView here and carries the amount text.
            viewHolder.image = (TextView) view.findViewById(R.id.recharge_list_item_iv);
            viewHolder.title = (TextView) view.findViewById(R.id.recharge_list_item_title);
            viewHolder.content = (TextView) view.findViewById(R.id.recharge_list_item_content);
            viewHolder.rechargell = (LinearLayout) view.findViewById(R.id.recharge_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The value is prefixed with ￥, so a value of 50 shows ￥50.
        viewHolder.image.setText("￥" + rechargeValueInfos.get(position).getValue());
        viewHolder.title.setText(rechargeValueInfos.get(position).getGift());
        viewHolder.content.setText(rechargeValueInfos.get(position).getTime());

        // Both branches set the background because a recycled view would otherwise keep the
        // previous row's color.
        if (clickPosition == position) {
            viewHolder.rechargell.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            viewHolder.rechargell.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    public final class ViewHolder {
        public TextView content;
        public TextView image;
        public LinearLayout rechargell;
        public TextView title;
    }
}
