/*
 * Builds a GET URL by appending form-encoded query parameters to a base URL.
 */
package com.bridelix.lite2.app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL拼接
 */
public class HttpUtils {

    /**
     * baseUrl后拼接 k=v&k=v（值按UTF-8编码，null为空值）；baseUrl已带"?"时用"&"连接
     */
    public static String getFullUrl(String baseUrl, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(baseUrl);
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                sb.append(baseUrl.contains("?") ? '&' : '?');
                first = false;
            } else {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
