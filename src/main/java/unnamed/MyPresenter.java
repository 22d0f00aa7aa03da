package unnamed;

/**
 * The Mine tab's presenter; the tab makes its requests itself.
 */
public class MyPresenter extends BasePresenter<MineFragment, Object> {
}
