/*
 * Shows a history of ConvertRecordInfo entries, each row with an icon by type, the account, the
 * amount, a status label and the apply time. The constructor keeps the caller's list reference, so
 * addItem grows that same list in place before a refresh. Views are recycled through a ViewHolder
 * stored in each row's tag.
 */
package com.welnoro.messagehome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.ConvertRecordInfo;

import java.util.List;

public class ConvertRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ConvertRecordInfo> convertRecordInfos;
    private LayoutInflater layoutInflater;

    public ConvertRecordAdapter(Context context, List<ConvertRecordInfo> convertRecordInfos) {
        this.context = context;
        this.convertRecordInfos = convertRecordInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty here, but addItem needs the list passed to the constructor
        // to be non-null.
        return convertRecordInfos != null ? convertRecordInfos.size() : 0;
    }

    /**
     * The new row is not shown until the adapter is told its data changed, for example through
     * notifyDataSetChanged.
     */
    public void addItem(ConvertRecordInfo convertRecordInfo) {
        this.convertRecordInfos.add(convertRecordInfo);
    }

    @Override
    public Object getItem(int i) {
        return convertRecordInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Child views are looked up only when a view is first inflated; reused views get their
        // holder back from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_account_convert_record, null);
            viewHolder.convertImage = (ImageView) view.findViewById(R.id.convert_record_item_image);
            viewHolder.account = (TextView) view.findViewById(R.id.convert_record_item_account);
            viewHolder.returnMoney = (TextView) view.findViewById(R.id.convert_record_item_return_money);
            viewHolder.status = (TextView) view.findViewById(R.id.convert_record_item_status);
            viewHolder.applyTime = (TextView) view.findViewById(R.id.convert_record_item_apply_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Type 1 maps to rec_acc_zhifu and type 2 to rec_acc_bank.
        if (convertRecordInfos.get(position).getType() == 1) {
            viewHolder.convertImage.setImageResource(R.drawable.rec_acc_zhifu);
        } else if (convertRecordInfos.get(position).getType() == 2) {
            viewHolder.convertImage.setImageResource(R.drawable.rec_acc_bank);
        }
        viewHolder.account.setText(convertRecordInfos.get(position).getAccount());
        viewHolder.returnMoney.setText(convertRecordInfos.get(position).getMoney());
        // Status codes map to labels: 1 is processing, 2 is withdrawal succeeded and 3 is
        // withdrawal failed; any other code sets no text.
        if (convertRecordInfos.get(position).getStatus() == 1) {
            viewHolder.status.setText("正在处理");
        } else if (convertRecordInfos.get(position).getStatus() == 2) {
            viewHolder.status.setText("提现成功");
        } else if (convertRecordInfos.get(position).getStatus() == 3) {
            viewHolder.status.setText("提现失败");
        }
        viewHolder.applyTime.setText(convertRecordInfos.get(position).getApply_time());
        return view;
    }

    public final class ViewHolder {
        public TextView account;
        public TextView applyTime;
        public ImageView convertImage;
        public TextView returnMoney;
        public TextView status;
    }
}
