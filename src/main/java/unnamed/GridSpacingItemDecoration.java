/*
 * An item decoration for grid and staggered-grid lists that gives each item a top offset of half
 * the spacing and side offsets that alternate by span-index parity.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    /**
     * The argument goes through DisplayUtils.dpToPxGlobal, and spacing keeps that result; every
     * offset below is computed from it.
     */
    public GridSpacingItemDecoration(int spacingPx) {
        this.spacing = DisplayUtils.dpToPxGlobal(spacingPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 10: top is 5. An even span index gives left 10 and right 5; an odd one
        // gives left 5 and right 10.
        outRect.top = spacing / 2;
        // Views must carry StaggeredGridLayoutManager or GridLayoutManager layout params; params
        // of any other kind fail the cast.
        int spanIndex = view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams
                ? ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex()
                : ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With NO_POSITION only the top offset is set, and left and right keep whatever outRect
        // already held. Bottom is never set here.
        if (spanIndex != RecyclerView.NO_POSITION) {
            // Only parity counts, not the span count: in a three-column grid, spans 0 and 2 both
            // get the wide left side. An odd spacing rounds its half down, so 9 gives 4.
            if (spanIndex % 2 == 0) {
                outRect.right = spacing / 2;
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }
}
