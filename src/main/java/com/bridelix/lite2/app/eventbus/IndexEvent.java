/*
 * Event payload holding one int index, set by the constructor and read back through getIndex.
 */
package com.bridelix.lite2.app.eventbus;

public class IndexEvent {
    private int index = -1;
    public IndexEvent(int _index) {
        index = _index;
    }

    public int getIndex() {
        return index;
    }

}
