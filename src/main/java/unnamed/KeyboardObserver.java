package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a view's window for the soft keyboard showing and hiding.
 */
public class KeyboardObserver {
    public boolean shown;

    /**
     * Calls the listener each time the keyboard shows or hides while the view is attached. The
     * keyboard counts as shown when it covers more than a quarter of the window.
     */
    public void observe(final View view, final OnKeyboardListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                view.getWindowVisibleDisplayFrame(frame);
                int windowHeight = view.getRootView().getHeight();
                int keyboardHeight = Math.max(0, windowHeight - frame.bottom);
                boolean nowShown = keyboardHeight > windowHeight / 4;
                if (nowShown == shown) {
                    return;
                }
                shown = nowShown;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int covered = nowShown ? Math.max(0, location[1] + view.getHeight() - frame.bottom) : 0;
                listener.onKeyboardChanged(nowShown, keyboardHeight, covered);
            }
        });
    }

    public interface OnKeyboardListener {

        /**
         * @param shown          whether the keyboard now shows
         * @param keyboardHeight how much of the window it covers, in px
         * @param covered        how far the observed view reaches below the keyboard's top, in
         *                       px (0 when hidden): lifting the view by it shows the view whole
         */
        void onKeyboardChanged(boolean shown, int keyboardHeight, int covered);
    }
}
