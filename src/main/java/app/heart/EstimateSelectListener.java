package app.heart;

import app.listener.OnItemSelectListener;

/**
 * Keeps a reference to the owning fragment and overrides no listener method.
 */
public class EstimateSelectListener implements OnItemSelectListener {
    public final EstimateFragment fragment;

    EstimateSelectListener(EstimateFragment fragment) {
        this.fragment = fragment;
    }
}
