/*
 * Feeds MenuInfo entries into a grid, each cell showing a remotely loaded image and a title. The
 * adapter can also size a GridView so that all its rows show at once.
 * setListViewHeightBasedOnChildren reads the grid's current adapter, measures its first cell and
 * sets the grid's height to fit every row, assuming four columns. It does nothing while the grid
 * has no adapter, so it belongs after the adapter is attached.
 */
package com.welnoro.messagehome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bridelix.lite2.R;
import com.welnoro.messagehome.dao.MenuInfo;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<MenuInfo> menuInfos;
    private LayoutInflater layoutInflater;

    public MyGridViewAdapter(Context context, List<MenuInfo> menuInfos) {
        this.context = context;
        this.menuInfos = menuInfos;
        layoutInflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        // A null list is reported as zero cells.
        return menuInfos != null ? menuInfos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return menuInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.gridview_item, null);
            viewHolder.image = (ImageView) view.findViewById(R.id.grid_item_iv);
            viewHolder.content = (TextView) view.findViewById(R.id.grid_item_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        //网络请求图片
        WebServiceUtil.setWebImage(viewHolder.image,menuInfos.get(position).getMenuImg());
        viewHolder.content.setText(menuInfos.get(position).getMenuTitle());
        return view;
    }

    @SuppressLint("NewApi")
    public void setListViewHeightBasedOnChildren(GridView gridView){
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            double count = listAdapter.getCount();
            final double numHorizontal = 4.0;
            // row是行数
            int row = (int) Math.ceil(count / numHorizontal);
            // Only the first cell is measured, so every cell is taken to share its height;
            // measure(0, 0) passes unspecified specs and lets the cell report its natural size.
            View item = listAdapter.getView(0, null, gridView);
            item.measure(0, 0);
            int itemHeight = item.getMeasuredHeight();
            int itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
            // Spacing falls only between rows: 3 rows of 100 px with 10 px spacing give 3*100 +
            // 2*10 = 320 px.
            int totalHeight = row * itemHeight + (row - 1) * itemSpacing;
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight;
            gridView.setLayoutParams(params);
        }
    }

    public final class ViewHolder {
        public ImageView image;
        public TextView content;
    }
}
