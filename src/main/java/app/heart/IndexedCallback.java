package app.heart;

import app.listener.ValueChangeListener;

/**
 * Keeps the fragment and a fixed index, and overrides no listener method.
 */
class IndexedCallback implements ValueChangeListener {
    private final int index;
    private final HeartFragment fragment;

    IndexedCallback(HeartFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }
}
