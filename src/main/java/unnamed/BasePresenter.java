package unnamed;

/**
 * Holds the view that attaches itself and the model that createModel gives.
 */
public class BasePresenter<V, M> {
    public V view;
    public M model;

    public BasePresenter() {
        model = createModel();
    }

    public M createModel() {
        return null;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
