/*
 * Plain data holder for one message row: icon resource, title, text, time, count and the SlideView
 * it is attached to.
 */
package com.bridelix.lite2.app.view.swipelistview;

public class MessageBean {
    public int iconRes;
    public String title;
    public String msg;
    public String time;
    public int num;
    public SlideView slideView;

}
