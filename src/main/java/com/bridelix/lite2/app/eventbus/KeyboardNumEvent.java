/*
 * Event payload that stores a StringBuffer reference; getNum returns that same buffer, so changes
 * made through it stay visible to every holder.
 */
package com.bridelix.lite2.app.eventbus;

public class KeyboardNumEvent {
    private StringBuffer num;
    public KeyboardNumEvent(StringBuffer _num) {
        num = _num;
    }

    public StringBuffer getNum() {
        return num;
    }
}
