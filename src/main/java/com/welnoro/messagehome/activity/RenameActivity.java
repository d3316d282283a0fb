/*
 * Edits the user's nickname and avatar. The nickname field is filled from
 * MyApplication.mSpInformation, and tapping the title's right text posts it as the form field
 * "name"; status 1 closes the screen. Tapping the avatar row opens SelectPicPopupWindow. Its
 * camera or gallery choice returns through onActivityResult to a square crop request, and the
 * cropped bitmap is shown, saved with FileUtil and uploaded as the multipart part "head". The
 * request codes link each returning result to its step: pick or take first, then cutting.
 */
package com.welnoro.messagehome.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bridelix.lite2.R;
import com.bridelix.lite2.app.util.FileUtil;
import com.bridelix.lite2.app.view.BaseTitle;
import com.bridelix.lite2.application.MyApplication;
import com.welnoro.messagehome.NetURL;
import com.welnoro.messagehome.headupload.CircleImg;
import com.welnoro.messagehome.headupload.MultipartRequest;
import com.welnoro.messagehome.headupload.SelectPicPopupWindow;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重设昵称界面
 */
public class RenameActivity extends Activity implements View.OnClickListener {

    private EditText rename_et;
    private ImageView back_image;
    private CircleImg rec_head;
    private LinearLayout rec_head_ll;

    /**
     * 头像上传
     */
    private SelectPicPopupWindow menuWindow;
    /* 头像名称 */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";
    /**
     * These codes tell onActivityResult which of the three started activities is returning.
     */
    private static final int REQUESTCODE_PICK = 0;        // 相册选图标记
    private static final int REQUESTCODE_TAKE = 1;        // 相机拍照标记
    private static final int REQUESTCODE_CUTTING = 2;    // 图片裁切标记

    /**
     * Static, so it is shared across instances; assigned in setPicToView and dismissed by either
     * upload callback.
     */
    private static ProgressDialog pd;
    /**
     * Path returned by FileUtil.saveFile; the multipart upload reads the avatar file from here.
     */
    private String urlpath;
    // 为弹出窗口实现监听类

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup is closed before the camera or gallery is launched.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.takePhotoBtn:
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its image to a fixed file on external storage, and the
                    // REQUESTCODE_TAKE branch reads the same path back, so both must use
                    // IMAGE_FILE_NAME.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
                    break;
                case R.id.pickPhotoBtn:
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    // 如果朋友们要限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intentFromGallery, REQUESTCODE_PICK);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_activity_rename);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        BaseTitle activityTitle = (BaseTitle) findViewById(R.id.activity_title);
        activityTitle.setText("个人信息");
        activityTitle.getIvBack().setOnClickListener(this);
        activityTitle.getTvRight().setText("保存");
        activityTitle.getTvRight().setOnClickListener(this);

        rename_et = (EditText) findViewById(R.id.rec_rename_et);
        back_image = (ImageView) findViewById(R.id.rec_rename_iv);

        rec_head = (CircleImg) findViewById(R.id.rec_head);
        // An empty string is passed when no sp_head has been stored.
        WebServiceUtil.setWebImage(rec_head,MyApplication.mSpInformation.getString("sp_head", ""));

        rec_head_ll = (LinearLayout) findViewById(R.id.rec_head_ll);
        rec_head_ll.setOnClickListener(this);

        rename_et.setText(MyApplication.mSpInformation.getString("sp_name", null));
        back_image.setOnClickListener(this);
    }

    /**
     * 保存并回到我的页面
     */
    private void save() {
        Map<String, String> map = new HashMap<>();
        map.put("name", rename_et.getText() + "");

        // Account credentials go in the query string; only the nickname travels in the POST form
        // map.
        post(map, NetURL.RENAME_URL + "&phone=" + MyApplication.mSpInformation.getString("sp_account", null)
                + "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null)));
    }

    private void post(Map<String, String> param, String URL) {
        WebServiceUtil.postStringData(URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Any status other than 1 shows the failure toast and keeps the screen open;
                    // an unparsable body is only printed.
                    if (object.getInt("status") == 1) {
                        Toast.makeText(RenameActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(RenameActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(RenameActivity.this, "网络不通", Toast.LENGTH_SHORT).show();
            }
        }, param);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUESTCODE_PICK:// 直接从相册获取
                try {
                    // When data is null, as can happen after the gallery is cancelled, getData
                    // throws NullPointerException, which is caught, so no crop starts.
                    startPhotoZoom(data.getData());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;

            case REQUESTCODE_TAKE:// 调用相机拍照
                // Cancelled: no photo was taken, so there is nothing to crop.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Same file the capture intent was told to write to, handed on to the crop step.
                File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                startPhotoZoom(Uri.fromFile(temp));
                break;

            case REQUESTCODE_CUTTING:// 取得裁剪后的图片
                // Null data, for example after the crop is cancelled, skips both the preview
                // update and the upload.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Requests a 1:1 crop scaled to 80 by 80 pixels and returned inline (return-data), which
        // setPicToView reads back from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 开启裁剪：打开的Intent所显示的View可裁剪
        intent.putExtra("crop", "true");
        // 裁剪宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪输出大小
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // 取得裁剪后的图片做显示
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(null, photo);

            // The bitmap is written to "temphead.jpg" first, because MultipartRequest uploads a
            // File rather than the bitmap itself.
            urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
            rec_head.setImageDrawable(drawable);

            // 后台上传服务端
            pd = ProgressDialog.show(this, null, "正在上传图片，请稍候...");

            // The preview has already changed at this point, so a failed upload leaves the new
            // image visible alongside the error toast.
            Request request = new MultipartRequest(NetURL.UPLOAD_HEAD + "&phone=" + MyApplication.mSpInformation.getString("sp_account", null) + "&passwd=" + Uri.encode(MyApplication.mSpInformation.getString("sp_password", null))
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pd.dismiss();
                    Toast.makeText(RenameActivity.this, "上传图片出错", Toast.LENGTH_SHORT).show();
                }
            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    pd.dismiss();
                    Toast.makeText(RenameActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                }
            }, "head", new File(urlpath), null);

            // Queued on the application-wide RequestQueue; the callbacks above receive the
            // outcome.
            MyApplication.getInstance().getRequestQueue().add(request);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.rec_rename_iv:
                // The clear icon only empties the field; nothing is saved until the right title
                // text is tapped.
                rename_et.setText("");
                break;

            case R.id.rec_head_ll:
                // 实例化SelectPicPopupWindow
                menuWindow = new SelectPicPopupWindow(RenameActivity.this, itemsOnClick);
                // 显示窗口
                menuWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            case R.id.tv_title_right:
                // A blank nickname is rejected locally, and no request is sent.
                if (TextUtils.isEmpty(rename_et.getText())) {
                    Toast.makeText(RenameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }

                break;

            default:
                break;
        }
    }

}
