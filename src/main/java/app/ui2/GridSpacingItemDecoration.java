package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spanCount;

    // Only spanCount is used; the offsets below are fixed at 20 px
    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; // item column

        // Every item gets 20 px on the left; the first row gets no top offset.
        outRect.left = 20;

        if (position >= spanCount) { // rows below the first one
            outRect.top = 20;
        }
    }
}
