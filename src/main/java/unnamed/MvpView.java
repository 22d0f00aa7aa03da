package unnamed;

/**
 * The view side of the login presenter.
 */
public interface MvpView {
}
