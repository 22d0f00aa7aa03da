package unnamed;

/**
 * The view side of a screen's presenter.
 */
public interface ChatView {
}
