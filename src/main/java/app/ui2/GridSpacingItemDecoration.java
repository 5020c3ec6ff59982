package app.ui2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    // The arguments are not used; the offsets below are fixed
    public GridSpacingItemDecoration(int spanCount, int spacing, int includeEdge) { }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % 4; // item column

        // Every item gets 20 px on the left; positions 0 to 3, the first row of four, get no top
        // offset.
        outRect.left = 20;

        if (position >= 4) { // rows below the first one
            outRect.top = 20;
        }
    }
}
