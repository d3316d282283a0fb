package com.bridelix.lite2.app.eventbus;

/**
 * Posted by ContactsFragment's back button. The int is the contacts-page type of
 * MyApplication.type: 2 means the page was opened from the 小灵通 list and asks to go back to it.
 */
public class VisibleEvent {
    private int visible;

    public VisibleEvent(int _visible) {
        visible = _visible;
    }
}
