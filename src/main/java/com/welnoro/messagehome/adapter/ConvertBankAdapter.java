/*
 * Lists the user's BankCardInfo entries so one can be picked, each row showing a type icon,
 * account name, account number and holder name. The caller passes the picked row's position to
 * setclickPosition. That row is drawn gray and the others white. The highlight is applied in
 * getView, so it appears only when the list redraws, for example after notifyDataSetChanged.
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
import com.welnoro.messagehome.dao.BankCardInfo;

import java.util.List;

public class ConvertBankAdapter extends BaseAdapter {
    private Context context;
    // 点击项
    private int clickPosition = -1;
    private List<BankCardInfo> bankCardInfos;
    private LayoutInflater layoutInflater;

    /**
     * Only stores the index; the list does not redraw by itself.
     */
    public void setclickPosition(int clickItem) {
        clickPosition = clickItem;
    }

    public ConvertBankAdapter(Context context, List<BankCardInfo> bankCardInfos) {
        this.context = context;
        this.bankCardInfos = bankCardInfos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.list_item_account_convert, null);
            viewHolder.accountll = (LinearLayout) view.findViewById(R.id.account_convert_ll);
            viewHolder.cardImage = (ImageView) view.findViewById(R.id.account_convert_image);
            viewHolder.accountName = (TextView) view.findViewById(R.id.account_convert_bankName);
            viewHolder.accountNum = (TextView) view.findViewById(R.id.account_convert_bankNum);
            viewHolder.name = (TextView) view.findViewById(R.id.account_convert_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set a color because a recycled view may still carry the gray of the row it
        // showed before.
        if (clickPosition == position) {
            viewHolder.accountll.setBackgroundColor(context.getResources().getColor(R.color.gray));
        } else {
            viewHolder.accountll.setBackgroundColor(Color.WHITE);
        }
        // Type 1 selects rec_acc_zhifu and type 2 rec_acc_bank; other types set no image.
        if (bankCardInfos.get(position).getType() == 1) {
            viewHolder.cardImage.setImageResource(R.drawable.rec_acc_zhifu);
        }
        if (bankCardInfos.get(position).getType() == 2) {
            viewHolder.cardImage.setImageResource(R.drawable.rec_acc_bank);
        }
        viewHolder.accountName.setText(bankCardInfos.get(position).getAccountName());
        viewHolder.accountNum.setText(bankCardInfos.get(position).getAccountNum());
        viewHolder.name.setText(bankCardInfos.get(position).getName());
        return view;
    }

    public final class ViewHolder {
        public TextView accountName;
        public LinearLayout accountll;
        public TextView accountNum;
        public ImageView cardImage;
        public TextView name;
    }
}
