package unnamed;

import com.norvilio.music.bean.home.train.QueryClassBean;

import okhttp3.RequestBody;

/**
 * TrainDetailPresenter's model: RequestSender with paths taken relative to ApiConfig.BASE_URL.
 */
public class TrainDetailModel extends RequestSender {
    /**
     * Posts body to BASE_URL + path with the user's token; the answer is a QueryClassBean.
     */
    public void request(String path, RequestBody body, String token, ResponseCallback<QueryClassBean> callback) {
        send(ApiConfig.BASE_URL + path, body, token, callback);
    }
}
