/*
 * Builds an initials string for sorting or searching names by converting each character on its own
 * with pinyin4j.
 */
package com.bridelix.lite2.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 拼音工具
 */
public class Pinyin4JUtil {

    /**
     * 每个字的小写拼音首字母：汉字取拼音首字母，英文字母转小写，其他字符原样保留。
     * 例如 "张三abc" 得到 "zsabc"
     */
    public static String getPinYinHeadChar(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // pinyin4j returns null for non-Chinese characters. For a character with several
            // readings only the first, such as 'zhang1', is used, giving 'z'. Digits and symbols
            // fall through unchanged.
            if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
                sb.append(pinyin[0].charAt(0));
            } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
