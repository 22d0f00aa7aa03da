/*
 * Entry screen with two buttons: one opens MusicalActivityActivity and the other
 * MusicScoreActivity, each started from the fragment's context field. initView binds the views
 * first, because the listeners are set on the fields that bindViews fills.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvilio.music.ui.main.see.MusicalActivityActivity;
import com.norvilio.music.ui.main.see.musicscore.MusicScoreActivity;
import com.norvilio.music.view.DrawableTextView;

public class MusicEntryFragment extends BaseFragment {

    public DrawableTextView musicalButton, scoreButton;

    /**
     * Static accessor used by the anonymous score listener; it returns the same context field that
     * openMusicalActivity reads.
     */
    public static Context getActivityContext(MusicEntryFragment fragment) {
        return fragment.context;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 2131558618;
    }

    @Override
    public void initView(View container) {
        bindViews(container);
        // Each click builds a new Intent and starts its screen.
        musicalButton.setOnClickListener(v -> openMusicalActivity(v));
        scoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivityContext(MusicEntryFragment.this), MusicScoreActivity.class));
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    public final void bindViews(View container) {
        TextView titleView = container.findViewById(2131363782);
        musicalButton = container.findViewById(2131363424);
        scoreButton = container.findViewById(2131363440);
    }

    private void openMusicalActivity(View v) {
        startActivity(new Intent(context, MusicalActivityActivity.class));
    }
}
