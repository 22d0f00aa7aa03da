package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    /**
     * The argument is passed through dpToPxGlobal before it is stored.
     */
    public GridSpacingItemDecoration(int spacingPx) {
        this.spacing = DensityUtils.dpToPxGlobal(spacingPx);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 10: top is 5. An even e() gives left 10 and right 5; an odd one gives left
        // 5 and right 10.
        outRect.top = spacing / 2;
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        if (params.e() != RecyclerView.NO_POSITION) {
            if (params.e() % 2 == 0) {
                outRect.right = spacing / 2;
                outRect.left = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }
}
