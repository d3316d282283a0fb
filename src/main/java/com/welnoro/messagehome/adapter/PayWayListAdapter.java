/*
 * Lists payment methods from PayWayInfo entries, choosing each row's icon and label by the entry's
 * name key. The row at the position given to setclickPosition is drawn gray to mark the chosen
 * method, and every other row is drawn white. A change of choice shows when the list next redraws.
 * Rows reuse their child views through a ViewHolder in the view's tag.
 */
package com.welnoro.messagehome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.PayWayInfo;

import java.util.List;

public class PayWayListAdapter extends BaseAdapter {
    private Context context;
    // 点击项
    private int clickPosition = -1;
    private List<PayWayInfo> payWayInfos;
    private LayoutInflater layoutInflater;

    public void setclickPosition(int clickItem) {
        clickPosition = clickItem;
    }

    public PayWayListAdapter(Context context, List<PayWayInfo> payWayInfos) {
        this.context = context;
        this.payWayInfos = payWayInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return payWayInfos != null ? payWayInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return payWayInfos.get(i);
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
            view = layoutInflater.inflate(R.layout.list_item_pay_way, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.pay_way_list_iv);
            viewHolder.content = (TextView) view.findViewById(R.id.pay_way_list_tv);
            viewHolder.payWayll = (LinearLayout) view.findViewById(R.id.pay_way_list_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The keys "wxpay", "ylpay" and "alipay_phone" each select a drawable and a string
        // resource. Calling equals on the literal makes a null name match nothing instead of
        // throwing. An unknown key sets neither the icon nor the label.
        if ("wxpay".equals(payWayInfos.get(position).getName())) {
            viewHolder.image.setImageResource(R.drawable.pay_way_wechat);
            viewHolder.content.setText(context.getString(R.string.wxpay));
        } else if ("ylpay".equals(payWayInfos.get(position).getName())) {
            viewHolder.image.setImageResource(R.drawable.pay_way_ylpay);
            viewHolder.content.setText(context.getString(R.string.ylpay));
        }else if("alipay_phone".equals(payWayInfos.get(position).getName())){
            viewHolder.image.setImageResource(R.drawable.pay_way_alipay);
            viewHolder.content.setText(context.getString(R.string.alipay_phone));
        }
        // The background is set in both cases so a recycled view does not keep a stale highlight.
        if (clickPosition == position) {
            viewHolder.payWayll.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            viewHolder.payWayll.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    public final class ViewHolder {
        public TextView content;
        public ImageView image;
        public LinearLayout payWayll;
    }
}
