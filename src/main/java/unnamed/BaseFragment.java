package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The base of the app's fragments: inflates getLayoutId, attaches the presenter, then runs
 * initView, initData and initListener.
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
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
     * Loads the fragment's list again from its first page.
     */
    public void refresh() {
    }
}
