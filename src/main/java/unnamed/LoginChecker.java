package unnamed;

import com.norvilio.music.bean.login.RegisterBean;

/**
 * Whether a user is signed in.
 */
public class LoginChecker {

    /**
     * True when a signed-in user is stored under "userinfo".
     */
    public static boolean isLogin() {
        return SpUtils.getObject("userinfo", RegisterBean.DataBean.class) != null;
    }
}
