package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * The base of the app's fragments: inflates getLayoutId, attaches the presenter, then runs
 * initView, initData and initListener. A fragment with @Subscribe methods is on the EventBus
 * while its view lives.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    public FragmentActivity context;
    public P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initView(view);
        initData();
        initListener();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // The fragment has no @Subscribe methods.
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public void initView(View view) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Reloads the fragment's list; a fragment with one overrides it.
     */
    public void refresh() {
    }

    /**
     * Whether onFirstVisible has run.
     */
    public boolean shownOnce;

    @Override
    public void onResume() {
        super.onResume();
        if (!shownOnce) {
            shownOnce = true;
            onFirstVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onInvisible();
    }

    /**
     * Runs the first time the fragment is resumed (shown).
     */
    public void onFirstVisible() {
    }

    /**
     * Runs each time the fragment is paused (no longer shown).
     */
    public void onInvisible() {
    }
}
