/*
 * Shows sales records from SalesRecordInfo entries, each row giving the name with account, the
 * recharge time, the recharge amount and the return amount. The adapter works on the list
 * reference the caller supplied. addItem appends to that list, so more records can be added in
 * place before a refresh. Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.welnoro.messagehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.SalesRecordInfo;

import java.util.List;

public class SalesRecordAdpter extends BaseAdapter {

    private Context context;
    private List<SalesRecordInfo> salesRecordInfos;
    private LayoutInflater layoutInflater;

    public SalesRecordAdpter(Context context, List<SalesRecordInfo> salesRecordInfos) {
        this.context = context;
        this.salesRecordInfos = salesRecordInfos;
        layoutInflater = LayoutInflater.from(context);


    }


    /**
     * Needs the list given to the constructor to be non-null. The new record shows only after the
     * adapter is notified that its data changed.
     */
    public void addItem(SalesRecordInfo salesRecordInfo) {
        this.salesRecordInfos.add(salesRecordInfo);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        return salesRecordInfos != null ? salesRecordInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return salesRecordInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen once per new view; recycled views return their holder
        // from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_account_sales_record, null);
            viewHolder.name = (TextView) view.findViewById(R.id.sales_record_item_name);
            viewHolder.lastRecharge = (TextView) view.findViewById(R.id.sales_record_item_last_rechargetime);
            viewHolder.rechargeMoney = (TextView) view.findViewById(R.id.sales_record_item_recharge_money);
            viewHolder.returnMoney = (TextView) view.findViewById(R.id.sales_record_item_return_money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Formatted as name(account), e.g. name B with account 200 gives B(200).
        viewHolder.name.setText(salesRecordInfos.get(position).getName() + "(" + salesRecordInfos.get(position).getAccount() + ")");
        viewHolder.lastRecharge.setText(salesRecordInfos.get(position).getRechargeTime());
        viewHolder.rechargeMoney.setText(salesRecordInfos.get(position).getRechargeMoney());
        viewHolder.returnMoney.setText(salesRecordInfos.get(position).getReturnMoney());

        return view;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView lastRecharge;
        public TextView rechargeMoney;
        public TextView returnMoney;
    }
}
