package com.welnoro.messagehome.headupload;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.welnoro.messagehome.tools.WebServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 以multipart/form-data方式上传一个文件（和可选的文本参数），返回UTF-8字符串
 */
public class MultipartRequest extends Request<String> {

    private static final String BOUNDARY = "----MessageHomeBoundary7d4a6d158c9";
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final File mFile;
    private final Map<String, String> mParams;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                            String filePartName, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFile = file;
        mParams = params;
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // 文本参数
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("--").append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                    bos.write(sb.toString().getBytes("UTF-8"));
                }
            }
            // 文件
            StringBuilder sb = new StringBuilder();
            sb.append("--").append(BOUNDARY).append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\"").append(mFilePartName)
                    .append("\"; filename=\"").append(mFile.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: image/jpeg").append(LINE_END);
            sb.append(LINE_END);
            bos.write(sb.toString().getBytes("UTF-8"));

            FileInputStream fis = new FileInputStream(mFile);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            bos.write(LINE_END.getBytes("UTF-8"));
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // getBody只能抛出AuthFailureError，它会交给ErrorListener
            throw new AuthFailureError("读取上传文件失败: " + e.getMessage());
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return WebServiceUtil.parseUtf8(response);
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
