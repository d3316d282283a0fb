/*
 * Adapts a list of BankCardInfo entries to account rows, each showing an icon chosen by card type,
 * the account name and the account number. The adapter reads the caller's list directly, so
 * changes to that list appear once the list is refreshed. Rows are recycled through a ViewHolder
 * kept in each view's tag.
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
import com.welnoro.messagehome.dao.BankCardInfo;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private List<BankCardInfo> bankCardInfos;
    private LayoutInflater layoutInflater;


    public BankCardAdapter(Context context, List<BankCardInfo> bankCardInfos) {
        this.context = context;
        this.bankCardInfos = bankCardInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty and yields zero rows.
        return bankCardInfos != null ? bankCardInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return bankCardInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a new view is inflated and searched for its children; a recycled one carries its
        // holder in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_account_bank_card, null);
            viewHolder.cardImage = (ImageView) view.findViewById(R.id.account_bank_image);
            viewHolder.accountName = (TextView) view.findViewById(R.id.account_bank_name);
            viewHolder.accountNum = (TextView) view.findViewById(R.id.account_bank_code);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Type 1 gets the rec_acc_zhifu icon and type 2 the rec_acc_bank icon; no other type sets
        // an image here.
        if(bankCardInfos.get(position).getType()==1){
            viewHolder.cardImage.setImageResource(R.drawable.rec_acc_zhifu);
        }
        if(bankCardInfos.get(position).getType()==2){
            viewHolder.cardImage.setImageResource(R.drawable.rec_acc_bank);
        }
        viewHolder.accountName.setText(bankCardInfos.get(position).getAccountName());
        viewHolder.accountNum.setText(bankCardInfos.get(position).getAccountNum());
        return view;
    }

    public final class ViewHolder {
        public TextView accountName;
        public TextView accountNum;
        public ImageView cardImage;
    }
}
