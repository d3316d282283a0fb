package com.welnoro.messagehome.headupload;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridelix.lite2.R;

/**
 * 选择头像来源的弹出窗口：拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.select_pic_popup_window, null);
        // 拍照和相册交给调用者处理
        menuView.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // 点击窗口外部时关闭
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
