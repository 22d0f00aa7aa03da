/*
 * Shows the user's music list in a RecyclerView and lets the user open a track in the player or
 * send a like or unlike for it. initView reads the stored user info and builds the list, adapter
 * and both click listeners. initData creates the OkHttp client and starts the first load, and
 * refresh reloads. Requests run asynchronously, and their callbacks hand results to a Handler. The
 * Handler shows a failure toast or notifies the adapter on its own thread.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.main.hear.QueryAllMusicBean;
import com.norvilio.music.bean.music.MusicPlayBean;
import com.norvilio.music.ui.music.MusicPlayActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public FragmentActivity activity;
    public HearMusicAdapter adapter;
    public List<QueryAllMusicBean.DataBean.DataxBean> musicList;
    /**
     * Read from stored preferences in initView. Its user id and token go into every request, and
     * calls on it assume it is non-null.
     */
    public RegisterBean.DataBean userInfo;
    /**
     * Created in initData; loadMusicList and the like listener both call it, so they need initData
     * to have run first.
     */
    public OkHttpClient httpClient;


    /**
     * The one the system uses when it recreates the fragment; initView then takes the attached
     * activity as the context for the layout manager, the adapter and the toast.
     */
    public MusicListFragment() {
    }

    /**
     * Keeps the given activity; initView falls back to getActivity only when none was passed.
     */
    public MusicListFragment(FragmentActivity activity) {
        this.activity = activity;
    }

    // 0: request failed, 1: music list loaded
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity, "网络连接失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets Handler.handleMessage run afterwards, which this plain Handler
            // leaves empty.
            return false;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView(View view) {
        // Read before the listeners and loads are set up, because both take the user id and token
        // from it.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo",RegisterBean.DataBean.class);
        if (activity == null) activity = getActivity();
        recyclerView = view.findViewById(R.id.rv_music_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // loadMusicList clears and refills this same list object and then notifies the adapter it
        // was given to, rather than assigning a new list.
        musicList = new ArrayList<>();
        adapter = new HearMusicAdapter(activity, musicList);
        recyclerView.setAdapter(adapter);

        adapter.setOnMusicClickListener(new HearMusicAdapter.OnMusicClickListener() {
            @Override
            public void onMusicClick(QueryAllMusicBean.DataBean.DataxBean bean) {
                // Copies the clicked row's fields into a MusicPlayBean, which travels to the
                // player activity under the "music" extra.
                MusicPlayBean musicPlayBean = new MusicPlayBean(bean.getMusicName(), bean.getSingerName(), bean.getMusicLyric(), bean.getIsLike(), bean.getMusicId(), bean.getMusicUrl(),bean.getMusicCover());
                Intent intent = new Intent(getActivity(), MusicPlayActivity.class);
                intent.putExtra("music",musicPlayBean);
                startActivity(intent);
            }
        });

        adapter.setOnLikeClickListener(new HearMusicAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(String musicId, boolean state) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", userInfo.getUserId());
                    jsonObject.put("musicId", musicId);
                    // The boolean like state is sent as "Y" or "N". If a put fails, the trace is
                    // printed and the request still goes out with the fields put so far.
                    jsonObject.put("status", state?"Y":"N");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                // The token travels in the Authenticator-token header, not in the JSON body.
                requestBuilder.addHeader("Authenticator-token", userInfo.getToken());
                requestBuilder.url(ApiConfig.baseUrl + "music/saveMusicLike");
                requestBuilder.post(requestBody);
                Request request = requestBuilder.build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only an HTTP 200 whose parsed body also reports code 200 counts as
                        // success. The response is closed on every path through this method.
                        if (response.code() == 200) {
                            String json = response.body().string();

                            Gson gson = new Gson();
                            ResultBean resultBean = gson.fromJson(json, ResultBean.class);
                            if (resultBean.getCode() == 200) {
                                handler.sendEmptyMessage(2);
                            }
                        }
                        response.close();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure shows the connection-failed toast through message 0.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void refresh() {
        // A refresh reruns the same page-1 request as the initial load.
        loadMusicList();
    }

    public final void loadMusicList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userInfo.getUserId());
            // Every load, including refresh, asks for page 1 with a limit of 60.
            jsonObject.put("limit", 60);
            jsonObject.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request.Builder builder = new Request.Builder();
        builder.post(body);
        builder.url(ApiConfig.baseUrl + "music/selectMusicAll");
        builder.addHeader("Authenticator-token", userInfo.getToken());
        Request request = builder.build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 HTTP status, or a body code other than 200, falls through to close the
                // response and send message 0 for the failure toast.
                if (response.code() == 200) {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    QueryAllMusicBean musicBean = gson.fromJson(json, QueryAllMusicBean.class);
                    if (musicBean.getCode() == 200) {
                        // Clearing first makes the list mirror the latest response exactly. Done
                        // on the handler's thread together with the adapter notify.
                        handler.post(() -> {
                            musicList.clear();
                            musicList.addAll(musicBean.getData().getData());
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(1);
                        });
                        // Returning here skips the close and the failure message below.
                        return;
                    }
                }
                response.close();
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(0);
            }
        });

    }

    public final void initData() {
        // The client is created before the first load. Calling loadMusicList or liking a track
        // before initData would call newCall on a null client.
        httpClient = new OkHttpClient();
        loadMusicList();
    }
}
