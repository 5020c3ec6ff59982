/*
 * Pairs a HeartFragment with an index as a ValueChangeListener; both public fields are set once,
 * in the constructor.
 */
package app.heart;

import app.listener.ValueChangeListener;

public class IndexedCallback implements ValueChangeListener {
    public final int index;
    public final HeartFragment fragment;

    IndexedCallback(HeartFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }
}
