/*
 * Orders ContentValues rows by their 'alpha' string, placing '#' after every other value.
 */
package com.bridelix.lite2.app.util;

import android.content.ContentValues;

import java.util.Comparator;

/**
 * 按"alpha"（A..Z，"#"排最后）排序联系人，同一字母的联系人相邻
 */
public class PinyinComparator implements Comparator<ContentValues> {

    @Override
    public int compare(ContentValues lhs, ContentValues rhs) {
        String a = lhs.getAsString("alpha");
        String b = rhs.getAsString("alpha");
        if (a.equals(b)) {
            return 0;
        } else if ("#".equals(a)) {
            return 1;
        } else if ("#".equals(b)) {
            return -1;
        }
        // Otherwise plain String order is used, so 'A' sorts before 'B' and, being case-sensitive,
        // before 'a'.
        return a.compareTo(b);
    }
}
