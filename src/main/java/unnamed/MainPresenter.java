package unnamed;

import com.norvilio.music.bean.VersionBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.main.MainActivity;

import okhttp3.RequestBody;

/**
 * The main screen's presenter: once the screen attaches, it asks the server for the current app
 * version, which the screen compares with its own.
 */
public class MainPresenter extends ApiPresenter<MainActivity> {

    @Override
    public void attachView(MainActivity view) {
        super.attachView(view);
        RegisterBean.DataBean user = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        post("component/getVersion", RequestBody.create(null, new byte[0]), user.getToken(), VersionBean.class,
                version -> this.view.handleVersionResult(version), error -> this.view.showToast(error));
    }
}
