package app.heart;

import app.listener.OnItemSelectListener;

/**
 * Keeps a reference to the owning fragment and overrides no listener method.
 */
class PressureRangeHolder implements OnItemSelectListener {
    private final EstimateFragment owner;

    PressureRangeHolder(EstimateFragment owner) {
        this.owner = owner;
    }
}
