/*
 * Base dialog that docks its window at the bottom of the screen. Subclasses supply a layout,
 * animations and view setup through four hooks, and onCreate applies them in a fixed order.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

public abstract class BaseBottomDialog extends Dialog {

    public   Context context;

    public BaseBottomDialog(Context context) {
        super(context);
          this.context = context;

    }

    public abstract Integer getWindowAnimation();

    public abstract Integer getAnimationRes();

    public abstract Integer getLayoutRes();

    public abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getLayoutRes() != null){
            setContentView(getLayoutRes());
        }

        Window window = getWindow();

        if(window != null){

            final View contentView = window.getDecorView();
            contentView.setPadding(0,0,0,0);


            window.setGravity(Gravity.BOTTOM);

            if(getAnimationRes() != null){
                window.setWindowAnimations(getAnimationRes());
            }

            // Only whether getWindowAnimation returns non-null matters here: that turns on a white
            // decor background.
            if(getWindowAnimation() != null){
                contentView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }

         // initViews runs last, after setContentView, so subclasses can look up their views.
         initViews();
    }


}
