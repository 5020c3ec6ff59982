/*
 * Turns taps and long presses on a RecyclerView into item callbacks. onInterceptTouchEvent feeds
 * every event to a GestureDetector, whose listener finds the child under the touch point and
 * passes that child's ViewHolder to onItemClick or onItemLongClick. Subclasses supply only those
 * two methods. Scrolling still works because events are never intercepted.
 */
package app.ui.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// RecyclerView 列表项的点击和长按
public abstract class OnItemTouchListenerBase implements RecyclerView.OnItemTouchListener {
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public OnItemTouchListenerBase(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The event coordinates are relative to the RecyclerView here; a touch on empty
                // space finds no child, and no callback runs.
                View child = OnItemTouchListenerBase.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemClick(OnItemTouchListenerBase.this.recyclerView.getChildViewHolder(child));
                }
                // onInterceptTouchEvent ignores the detector's result, so returning true here has
                // no effect on the list.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = OnItemTouchListenerBase.this.recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    onItemLongClick(OnItemTouchListenerBase.this.recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    public abstract void onItemClick(RecyclerView.ViewHolder viewHolder);

    public abstract void onItemLongClick(RecyclerView.ViewHolder viewHolder);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets events keep reaching the children and the scrolling. Because the
        // list never intercepts, onTouchEvent is never called and can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
