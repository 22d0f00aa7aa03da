package unnamed;

import com.norvilio.music.bean.home.sell.QueryMusicSellBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.home.util.sell.MusicSellDetailActivity;

import okhttp3.RequestBody;

/**
 * The song-for-sale detail's calls: the list of songs shown as similar ones, and the count of a
 * play. Answers reach the screen on the main thread; a failed call shows its message.
 */
public class SellDetailPresenter extends ApiPresenter<MusicSellDetailActivity> {

    /**
     * musicdeal/selectMusicDealList with the body's page and limit -> showSimilarList.
     */
    public void queryMusicSellList(RequestBody body, String token) {
        post("musicdeal/selectMusicDealList", body, token, QueryMusicSellBean.class, bean -> {
            if (bean.getCode() == 200) {
                view.showSimilarList(bean);
            } else {
                view.showToast(bean.getMessage());
            }
        });
    }

    /**
     * musicdeal/addPlayerCount with the body's serviceId (the song's musicId): the song was
     * played once more -> handleResult.
     */
    public void submitService(RequestBody body, String token) {
        post("musicdeal/addPlayerCount", body, token, ResultBean.class, bean -> view.handleResult(bean));
    }

    @Override
    public void failed(String message) {
        view.showToast(ApiModel.httpStatus(message) != null ? "未知错误,请联系客服" : "网络连接失败,请稍后重试");
    }
}
