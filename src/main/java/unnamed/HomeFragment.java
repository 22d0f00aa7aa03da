/*
 * Builds the home tab in initView and starts its loads in initData: the first page of home data
 * and the user refresh go through HomePresenter, and onHomeDataLoaded and onRefreshToken take the
 * answers. The song search bypasses the presenter and posts through HttpClient2 with this fragment
 * as the callback. onResponse parses that answer and passes the raw JSON to the search screen.
 * Taps on the module grid reach openModule as label text, so the grid's labels and the switch
 * cases must match. userInfo is read from storage once and supplies the token and userId for the
 * requests.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.HomeUtilBean;
import com.norvilio.music.bean.home.home.QueryHomeDataBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.main.hear.QueryAllMusicBean;
import com.norvilio.music.ui.main.home.hear.HomeHearSendActivity;
import com.norvilio.music.ui.main.home.market.HomeMarketActivity;
import com.norvilio.music.ui.main.home.search.HomeHearSearchActivity;
import com.norvilio.music.ui.main.home.util.HomeMusicFamilyorServiceActivity;
import com.norvilio.music.ui.main.home.util.dev.HomeMusicDevActivity;
import com.norvilio.music.ui.main.home.util.eduacation.HomeMusicEduactionActivity;
import com.norvilio.music.ui.main.home.util.sell.HomeMusicSellActivity;
import com.norvilio.music.ui.main.home.util.show.HomeMusicShowActivity;
import com.norvilio.music.ui.main.home.util.topic.HomeMusicHotTopicActivity;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Home tab: the grid of modules, the song search, what is on offer (HomePresenter's home
 * data) and the songs to hear (MusicListFragment), which load again when the page is shown again.
 * On opening it also refreshes the stored user and stores the user's city (the circle's 同城 feed).
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements HttpClient2.HttpCallback {
    /**
     * Read once in initView; initData and searchSongs dereference it, so a stored user must exist
     * before the tab opens.
     */
    public RegisterBean.DataBean userInfo;
    public EditText searchEdit;
    /**
     * The same list instance backs homeAdapter. onHomeDataLoaded clears and refills it in place,
     * then notifies the adapter, instead of swapping in a new list.
     */
    public List<String> homeItems = new ArrayList<>();
    public StringListAdapter homeAdapter;
    public MusicListFragment songs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public void initView(View view) {
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        RecyclerView utilList = view.findViewById(R.id.rv_home_util);
        // Five columns, so the ten modules below make two rows of five.
        utilList.setLayoutManager(new GridLayoutManager(context, 5));
        HomeUtilAdapter utilAdapter = new HomeUtilAdapter(context, Arrays.asList(
                new HomeUtilBean(R.drawable.home_musicdev, "音乐设备"),
                new HomeUtilBean(R.drawable.home_musiceducation, "音乐教育"),
                new HomeUtilBean(R.drawable.home_musicfamily, "上门家教"),
                new HomeUtilBean(R.drawable.home_musicservice, "音乐服务"),
                new HomeUtilBean(R.drawable.home_musicsell, "歌曲出售"),
                new HomeUtilBean(R.drawable.home_musictopic, "热门话题"),
                new HomeUtilBean(R.drawable.home_musictrain, "艺术培训"),
                new HomeUtilBean(R.drawable.home_showservice, "演出服务"),
                new HomeUtilBean(R.drawable.home_refservice, "服务需求"),
                new HomeUtilBean(R.drawable.home_hearsend, "上传歌曲")));
        // The listener receives the tapped module's label, and openModule picks the screen from
        // that text.
        utilAdapter.setOnItemClickListener(this::openModule);
        utilList.setAdapter(utilAdapter);
        RecyclerView homeList = view.findViewById(R.id.rv_home_data);
        homeList.setLayoutManager(new LinearLayoutManager(context));
        homeAdapter = new StringListAdapter(context, homeItems);
        homeList.setAdapter(homeAdapter);
        searchEdit = view.findViewById(R.id.et_home_search);
        view.findViewById(R.id.iv_home_search).setOnClickListener(v -> searchSongs());
        songs = new MusicListFragment(context);
        // The song list is a child fragment placed in fl_home_music; onResume refreshes it when
        // the page is shown again.
        getChildFragmentManager().beginTransaction().add(R.id.fl_home_music, songs).commit();
        // The city of the device's last known location, cut after 市 (when it has one) as the dynamic's publish
        // screen takes it; without a location nothing is stored.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.requestUpdates(context, 86400L, 86400L, new LocationHelper.LocationListener() {
                @Override
                public void onLocation(Location location) {
                    String city = GeoUtils.getCity(context, location.getLatitude(), location.getLongitude());
                    // For "杭州市西湖区", indexOf gives 2, so "杭州市" is stored; a city with no 市 gives -1
                    // and is stored whole.
                    int cut = city.indexOf("市");
                    SpUtils.put("address", cut < 0 ? city : city.substring(0, cut + 1));
                }

                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            });
            LocationHelper.stop();
        }
    }

    @Override
    public void onResume() {
        // Captured before super.onResume runs, so only a resume that began with shownOnce already
        // true refreshes the songs; the first showing does not.
        boolean again = shownOnce;
        super.onResume();
        if (again) {
            songs.refresh();
        }
    }

    @Override
    public void initData() {
        // Asks for the first page with 10 entries.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"page\":1,\"limit\":10}");
        presenter.loadHomeData(body, userInfo.getToken());
        presenter.updateToken(userInfo.getToken());
    }

    /**
     * Maps a grid label to its screen. Labels that share a screen differ only by the TYPE extra
     * put on the same intent.
     */
    public final void openModule(String name) {
        Class<?> screen;
        Intent intent = new Intent();
        switch (name) {
            case "音乐设备": screen = HomeMusicDevActivity.class; break;
            case "音乐教育": screen = HomeMusicEduactionActivity.class; break;
            // One screen serves home tutors and music services; the TYPE extra, FAMILY or SERVICE,
            // is what tells the two apart.
            case "上门家教": screen = HomeMusicFamilyorServiceActivity.class; intent.putExtra("TYPE", "FAMILY"); break;
            case "音乐服务": screen = HomeMusicFamilyorServiceActivity.class; intent.putExtra("TYPE", "SERVICE"); break;
            case "歌曲出售": screen = HomeMusicSellActivity.class; break;
            case "热门话题": screen = HomeMusicHotTopicActivity.class; break;
            case "艺术培训": screen = HomeMusicTrainActivity.class; break;
            case "演出服务": screen = HomeMusicShowActivity.class; break;
            case "服务需求": screen = HomeMarketActivity.class; break;
            // Catches 上传歌曲 and any label not matched above, so an unknown label opens the upload
            // screen rather than failing.
            default: screen = HomeHearSendActivity.class; break;
        }
        // setClass targets the intent built above, so any extra put in the switch goes with it.
        startActivity(intent.setClass(context, screen));
    }

    /**
     * Looks the typed name up among the songs; the first page opens the search screen.
     */
    public final void searchSongs() {
        String name = searchEdit.getText().toString();
        // Gson writes the name as a JSON string, escaping quotes and backslashes, so a"b becomes
        // "a\"b". userId is put inside quotes as it stands. The search asks for page 1 with 12
        // songs.
        String json = "{\"userId\":\"" + userInfo.getUserId() + "\",\"page\":1,\"limit\":12,\"allName\":" + new Gson().toJson(name) + "}";
        // Request code 0 is the only one this fragment sends; onResponse does not look at it.
        HttpClient2.getInstance().post(0, this, ApiConfig.BASE_URL + "music/selectMusicAll",
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    @Override
    public void onResponse(int requestCode, Response response) throws IOException {
        // The body is read here on OkHttp's thread, before switching threads; OkHttp lets a
        // response body be read only once.
        String json = response.body().string();
        QueryAllMusicBean bean = new Gson().fromJson(json, QueryAllMusicBean.class);
        // HttpClient2 calls back on OkHttp's thread, so the toast and startActivity are posted to
        // the main thread.
        context.runOnUiThread(() -> {
            if (bean.getCode() == 200) {
                // The search screen gets the raw answer JSON and the box's text, read again at
                // answer time, so an edit made during the request is what it shows.
                startActivity(new Intent(context, HomeHearSearchActivity.class)
                        .putExtra("search", json).putExtra("parame", searchEdit.getText().toString()));
            } else {
                showToast(bean.getMessage());
            }
        });
    }

    @Override
    public void onError(int requestCode, String message) {
        context.runOnUiThread(() -> showToast("网络连接失败,请稍后重试"));
    }

    public void onHomeDataLoaded(QueryHomeDataBean bean) {
        // On a non-200 code the old items stay on screen and only the message is shown.
        if (bean.getCode() != 200) {
            showToast(bean.getMessage());
            return;
        }
        homeItems.clear();
        for (QueryHomeDataBean.DataBean.DataxBean item : bean.getData().getData()) {
            // Each line is the name, two spaces, ￥ and the price; a service named 钢琴调音 priced 200
            // shows as "钢琴调音  ￥200".
            homeItems.add(item.getServiceName() + "  ￥" + item.getServicePrice());
        }
        homeAdapter.notifyDataSetChanged();
    }

    /**
     * The server's current record of the user replaces the stored one.
     */
    public void onRefreshToken(RegisterBean bean) {
        // Any other code leaves the stored user unchanged.
        if (bean.getCode() == 200) {
            SpUtils.put("userinfo", bean.getData());
        }
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
