package com.bridelix.lite2.app.view.swipelistview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.bridelix.lite2.app.fragment.CallsDetailActivity;

import java.util.ArrayList;

/**
 * Rows of the call log in CallsFragment. A tap on the row reaches the list's
 * OnItemClickListener (CallsFragment calls the number); the "详情" text at the row's end opens
 * CallsDetailActivity for the row's number.
 */
public class PrivateListingAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<MessageBean> mMessageItems = new ArrayList<>();

    public PrivateListingAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setmMessageItems(ArrayList<MessageBean> messageItems) {
        mMessageItems = messageItems;
    }

    @Override
    public int getCount() {
        return mMessageItems.size();
    }

    @Override
    public MessageBean getItem(int position) {
        return mMessageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SlideView slideView = (SlideView) convertView;
        if (slideView == null) {
            slideView = new SlideView(mContext);
            slideView.setContentView(mInflater.inflate(R.layout.list_item_calls, slideView, false));
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) slideView.findViewById(R.id.iv_calls_icon);
            holder.tvTitle = (TextView) slideView.findViewById(R.id.tv_calls_title);
            holder.tvNum = (TextView) slideView.findViewById(R.id.tv_calls_num);
            holder.tvMsg = (TextView) slideView.findViewById(R.id.tv_calls_msg);
            holder.tvTime = (TextView) slideView.findViewById(R.id.tv_calls_time);
            holder.tvDetail = (TextView) slideView.findViewById(R.id.tv_calls_detail);
            slideView.setTag(holder);
        } else {
            holder = (ViewHolder) slideView.getTag();
        }

        final MessageBean item = mMessageItems.get(position);
        item.slideView = slideView;
        holder.ivIcon.setImageResource(item.iconRes);
        holder.tvTitle.setText(item.title);
        if (item.num > 1) {
            holder.tvNum.setText("(" + item.num + ")");
            holder.tvNum.setVisibility(View.VISIBLE);
        } else {
            holder.tvNum.setVisibility(View.GONE);
        }
        // The number line is left out when the title already is the number.
        if (item.msg != null && !item.msg.equals(item.title)) {
            holder.tvMsg.setText(item.msg);
            holder.tvMsg.setVisibility(View.VISIBLE);
        } else {
            holder.tvMsg.setVisibility(View.GONE);
        }
        holder.tvTime.setText(item.time);
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CallsDetailActivity.class);
                intent.putExtra(CallsDetailActivity.CDA_NUMBER, item.msg);
                mContext.startActivity(intent);
            }
        });
        return slideView;
    }

    private static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle, tvNum, tvMsg, tvTime, tvDetail;
    }
}
