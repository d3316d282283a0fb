/*
 * Binds a list of SalesChildInfo entries to accomplishment rows. Each row shows the entry's name
 * with its account, its last recharge, its count and its recharge count. A child control on each
 * row opens AccChildActivity for that entry's agentId and passes on the adapter's level. At level
 * 3 or above that control is hidden, so no further drill-down is offered. Row views are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.welnoro.messagehome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.activity.AccChildActivity;
import com.welnoro.messagehome.dao.SalesChildInfo;

import java.util.List;

public class AccListAdpter extends BaseAdapter {
    private Context context;
    private List<SalesChildInfo> salesChildInfos;
    private LayoutInflater layoutInflater;
    /**
     * Fixed for the adapter's lifetime; it is forwarded to AccChildActivity and, when 3 or more,
     * hides every row's child control.
     */
    private int level;

    public AccListAdpter(Context context, List<SalesChildInfo> choicInfos, int level) {
        this.context = context;
        this.salesChildInfos = choicInfos;
        layoutInflater = LayoutInflater.from(context);
        this.level = level;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return salesChildInfos != null ? salesChildInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return salesChildInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row view is inflated and its children looked up once; a recycled view brings
        // back the holder stored in its tag, so findViewById is not repeated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_accomplishment, null);
            viewHolder.name = (TextView) view.findViewById(R.id.sales_item_name);
            viewHolder.lastRecharge = (TextView) view.findViewById(R.id.sales_item_last_rechargetime);
            viewHolder.count = (TextView) view.findViewById(R.id.sales_item_count_num);
            viewHolder.rechargeCount = (TextView) view.findViewById(R.id.sales_item_recharge_count);
            viewHolder.child = (TextView) view.findViewById(R.id.sales_item_child);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Name and account are joined as name(account), e.g. name A with account 100 shows A(100).
        viewHolder.name.setText(salesChildInfos.get(position).getName()+"("+salesChildInfos.get(position).getAccount()+")");
        viewHolder.lastRecharge.setText(salesChildInfos.get(position).getLastRecharge());
        viewHolder.count.setText(salesChildInfos.get(position).getCount());
        viewHolder.rechargeCount.setText(salesChildInfos.get(position).getRechargeCount());
        //点击查看下级具体业绩
        viewHolder.child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The context handed in may not be an Activity, and starting an activity from a
                // non-Activity context needs a new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The listener is replaced on every bind, so a recycled view always opens the
                // entry it currently shows.
                intent.putExtra("agentId", salesChildInfos.get(position).getAgentId());
                intent.putExtra("level", level);
                intent.setClass(context, AccChildActivity.class);
                context.startActivity(intent);
            }
        });
        if(level>=3){
            viewHolder.child.setVisibility(View.GONE);
        }
        return view;
    }

    public final class ViewHolder {
        public TextView name;
        public TextView lastRecharge;
        public TextView count;
        public TextView rechargeCount;
        public TextView child;
    }
}
