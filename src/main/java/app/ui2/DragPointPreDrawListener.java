/*
 * Gives a DragPointView its background on the first pre-draw pass and cancels that one draw. The
 * view's own flag stops later passes from building the background again.
 */
package app.ui2;

import android.view.ViewTreeObserver;

import com.quasafen.heartffrapp.view.DragPointView;

public class DragPointPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DragPointView pointView;

    public DragPointPreDrawListener(DragPointView pv) {
        pointView = pv;
    }

    @Override
    public boolean onPreDraw() {
        if (!pointView.backgroundInitialized) {
            final int radius = ((pointView.getHeight() > pointView.getWidth()) ?
                    pointView.getHeight() : pointView.getWidth()) / 2;
            pointView.setBackgroundDrawable(DragPointView.createBackgroundDrawable(pointView.backgroundColor));
            pointView.backgroundInitialized = true;
            // Returning false cancels the current frame, so the view next draws with its new
            // background; later calls return true and draw normally.
            return false;
        }
        return true;
    }
}
