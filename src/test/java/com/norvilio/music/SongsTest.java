package com.norvilio.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvilio.music.bean.music.MusicPlayBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.hear.HomeHearSendActivity;
import com.norvilio.music.ui.main.home.search.HomeHearSearchActivity;
import com.norvilio.music.ui.main.home.util.sell.HomeMusicSellActivity;
import com.norvilio.music.ui.main.home.util.sell.MuiscSellManageActivity;
import com.norvilio.music.ui.main.home.util.sell.MusicSellDetailActivity;
import com.norvilio.music.ui.main.home.util.sell.MusicSellSendActivity;
import com.norvilio.music.ui.music.MusicPlayActivity;
import com.norvilio.music.ui.music.MusicService;
import com.norvilio.music.view.TestTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.MusicServer;
import unnamed.ConfirmDialog;
import unnamed.MusicListFragment;
import unnamed.OptionPicker;

/**
 * J26, J27, J28, J43: songs to hear (list, search, like, play, upload) and songs for sale (browse,
 * buy, publish, manage).
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    private final MusicServer server = TestHost.server();

    private static View rowView(RecyclerView list, int position, int id) {
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static File file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * What PictureSelector hands back for one picked image.
     */
    private static Intent picked(File image) {
        LocalMedia media = new LocalMedia(image.getPath(), 0, false, 0, 0, 1);
        media.setRealPath(image.getPath());
        ArrayList<LocalMedia> list = new ArrayList<>();
        list.add(media);
        return new Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, list);
    }

    private Map<String, Object> song(String name, String singer) {
        Map<String, Object> song = new HashMap<>();
        song.put("userId", "1");
        song.put("musicName", name);
        song.put("singerName", singer);
        song.put("musicLyric", "第一句\n第二句");
        song.put("musicUrl", server.url() + "files/" + name + ".mp3");
        return server.store.save("music", "musicId", song);
    }

    private void deal(Map<String, Object> seller, String name, String style, String accompany, String price) {
        Map<String, Object> deal = new HashMap<>();
        deal.put("userId", seller.get("userId"));
        deal.put("musicName", name);
        deal.put("musicStyleCode", style);
        deal.put("arrangementTypeCode", accompany);
        deal.put("musicPrice", price);
        deal.put("musicUrl", server.url() + "files/" + name + ".mp3");
        deal.put("playerCount", 0);
        server.store.save("musicdeal", "musicId", deal);
    }

    private static byte[] fetch(Object url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(String.valueOf(url)).build()).execute().body().bytes();
    }

    /**
     * Picks the item in the option picker that is open, as a user taps it and 确定.
     */
    private static void pick(String item) {
        OptionPicker<?> picker = (OptionPicker<?>) ShadowDialog.getLatestDialog();
        for (int i = 0; i < picker.column.getChildCount(); i++) {
            if (item.equals(((TextView) picker.column.getChildAt(i)).getText().toString())) {
                picker.column.getChildAt(i).performClick();
            }
        }
        picker.submitView.performClick();
    }

    @Test
    public void songListLikesAndOpensThePlayer() {
        Map<String, Object> me = TestHost.signIn("0");
        Map<String, Object> first = song("晴天", "周杰伦");
        song("稻香", "周杰伦");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MusicListFragment(host)).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_music_list);
        assertEquals("晴天", ((TextView) rowView(list, 1, R.id.tv_music_name)).getText().toString());

        rowView(list, 1, R.id.iv_music_like).performClick();
        TestHost.waitFor(() -> !server.store.query("like", l -> me.get("userId").equals(l.get("userId"))
                && first.get("musicId").equals(l.get("serviceId"))).isEmpty());

        rowView(list, 1, 0).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.get("musicUrl"), ((MusicPlayBean) play.getParcelableExtra("music")).getMusicUrl());
    }

    @Test
    public void searchLoadsTheNextPageOfTheKeyword() throws IOException {
        Map<String, Object> me = TestHost.signIn("0");
        for (int i = 0; i < 13; i++) {
            song("下雨天" + i, "歌手");
        }
        song("晴天", "周杰伦");
        // The home screen's part: the first page of the keyword goes to the search screen.
        String first = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "music/selectMusicAll")
                .addHeader("Authenticator-token", String.valueOf(me.get("token")))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"userId\":\"" + me.get("userId") + "\",\"page\":1,\"limit\":12,\"allName\":\"雨\"}"))
                .build()).execute().body().string();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHearSearchActivity.class)
                .putExtra("search", first).putExtra("parame", "雨");
        HomeHearSearchActivity screen = Robolectric.buildActivity(HomeHearSearchActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(12, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        assertEquals("下雨天0", ((TextView) rowView(list, 12, R.id.tv_music_name)).getText().toString());
    }

    @Test
    public void playerPlaysPausesResumesAndSeeks() {
        TestHost.signIn("0");
        String url = server.url() + "files/qingtian.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 100));
        MusicService service = TestHost.bindMusicService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayActivity.class)
                .putExtra("music", new MusicPlayBean("晴天", "周杰伦", "第一句\n第二句", "N", "1", url, null));
        ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class, intent).setup();
        MusicPlayActivity screen = controller.get();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.lyric_list)).getAdapter().getItemCount());

        // The service's events show the duration, then the position as it plays.
        TestHost.waitFor(() -> "03:20".equals(text(screen, R.id.totalTime)));
        TestHost.waitFor(() -> service.mediaPlayer.isPlaying() && !"00:00".equals(text(screen, R.id.currentTime)));

        View toggle = screen.findViewById(R.id.btnPlayCollect);
        toggle.performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        toggle.performClick();
        TestHost.waitFor(() -> service.mediaPlayer.isPlaying());

        SeekBar bar = screen.findViewById(R.id.progress);
        bar.setProgress(60000);
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        drag.onStopTrackingTouch(bar);
        assertEquals("01:00", text(screen, R.id.currentTime));
        TestHost.waitFor(() -> service.mediaPlayer.getCurrentPosition() >= 60000);

        controller.destroy();
        service.onUnbind(intent);
    }

    @Test
    public void uploadsASongWithItsFiles() throws IOException {
        Map<String, Object> me = TestHost.signIn("1");
        HomeHearSendActivity screen = Robolectric.buildActivity(HomeHearSendActivity.class).setup().get();
        type(screen, R.id.et_music_name, "晴天");
        type(screen, R.id.et_singer_name, "周杰伦");
        type(screen, R.id.et_lyric, "故事的小黄花");
        assertEquals("794", text(screen, R.id.et_countdown));
        byte[] sound = {1, 2, 3, 4, 5};
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("qingtian.mp3", sound))));
        screen.onActivityResult(188, Activity.RESULT_OK, picked(file("cover.jpg", new byte[]{9, 9})));
        screen.findViewById(R.id.apply).performClick();

        TestHost.waitForToast("上传成功");
        assertTrue(screen.isFinishing());
        Map<String, Object> song = server.store.query("music", m -> me.get("userId").equals(m.get("userId"))).get(0);
        assertEquals("故事的小黄花", song.get("musicLyric"));
        assertArrayEquals(sound, fetch(song.get("musicUrl")));
        assertArrayEquals(new byte[]{9, 9}, fetch(song.get("musicCover")));
    }

    @Test
    public void uploadRefusesMissingFieldsAndOtherThanMp3() throws IOException {
        TestHost.signIn("1");
        HomeHearSendActivity screen = Robolectric.buildActivity(HomeHearSendActivity.class).setup().get();
        screen.findViewById(R.id.apply).performClick();
        assertEquals("请完整填写所有信息", ShadowToast.getTextOfLatestToast());

        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("song.wav", new byte[]{1}))));
        assertEquals("请上传MP3格式文件!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("选择MP3文件", text(screen, R.id.musicfile));
    }

    @Test
    public void saleListFiltersByTabAndBuyGoesToPay() {
        Map<String, Object> seller = server.addUser("13600000001", "pw", "1");
        deal(seller, "雨的印记", "LX", "BZ", "50");
        deal(seller, "夜曲", "YG", "BZ", "80");
        deal(seller, "贵的歌", "YG", "BZ", "800");
        TestHost.signIn("0");

        HomeMusicSellActivity screen = Robolectric.buildActivity(HomeMusicSellActivity.class).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.home_musicsell_more).getVisibility());
        RecyclerView list = screen.findViewById(R.id.home_musicsell_recyclerview);
        // The first tab of each row: 流行, 伴奏, 100元以下.
        assertEquals("雨的印记", ((TextView) rowView(list, 0, R.id.tv_sell_name)).getText().toString());
        ((TestTabLayout) screen.findViewById(R.id.home_musicsell_recordtype_title)).getTitleView(1).performClick();
        TestHost.waitFor(() -> "夜曲".equals(((TextView) rowView(list, 0, R.id.tv_sell_name)).getText().toString()));
        assertEquals(1, list.getAdapter().getItemCount());

        rowView(list, 0, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        MusicSellDetailActivity detail = Robolectric.buildActivity(MusicSellDetailActivity.class, open).setup().get();
        assertEquals("￥80", text(detail, R.id.tv_price));
        TestHost.waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_similar_list)).getAdapter().getItemCount() == 3);
        TestHost.waitFor(() -> "1".equals(String.valueOf(server.store.find("musicdeal", "musicName", "夜曲").get("playerCount"))));

        detail.findViewById(R.id.bt_buy).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(MusicPayActivity.class.getName(), pay.getComponent().getClassName());
        PayBean bean = pay.getParcelableExtra("info");
        assertEquals("80", bean.getPrice());
        assertEquals(server.store.find("musicdeal", "musicName", "夜曲").get("musicId"), bean.getGoodsId());
        assertEquals("GQCS", bean.getChannel());
        assertEquals(seller.get("userId"), pay.getStringExtra("merchantId"));
    }

    @Test
    public void publishedSongIsManagedAndDeleted() throws IOException {
        Map<String, Object> me = TestHost.signIn("1");
        HomeMusicSellActivity home = Robolectric.buildActivity(HomeMusicSellActivity.class).setup().get();
        // The publish screen gets the style and accompaniment tables: all three must have arrived.
        TestHost.waitFor(() -> ((TestTabLayout) home.findViewById(R.id.home_musicsell_price_title)).getTitleView(0) != null
                && ((TestTabLayout) home.findViewById(R.id.home_musicsell_recordtype_title)).getTitleView(0) != null
                && ((TestTabLayout) home.findViewById(R.id.home_musicsell_productiontype_title)).getTitleView(0) != null);
        home.findViewById(R.id.home_musicsell_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.about_popup_sendMusic).performClick();

        MusicSellSendActivity send = Robolectric.buildActivity(MusicSellSendActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        type(send, R.id.et_name, "夜曲");
        type(send, R.id.et_price, "80");
        type(send, R.id.et_describe, "一首夜曲");
        type(send, R.id.et_lyric, "一群嗜血的蚂蚁");
        send.findViewById(R.id.et_type).performClick();
        pick("摇滚");
        send.findViewById(R.id.et_style).performClick();
        pick("完整");
        send.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("yequ.mp3", new byte[]{7}))));
        send.onActivityResult(188, Activity.RESULT_OK, picked(file("yequ.jpg", new byte[]{8})));
        TestHost.waitFor(() -> ReflectionHelpers.getField(send, "coverFile") != null);
        send.findViewById(R.id.btn_submit).performClick();
        TestHost.waitForToast("发布成功");
        Map<String, Object> deal = server.store.find("musicdeal", "userId", me.get("userId"));
        assertEquals("YG", deal.get("musicStyleCode"));
        assertEquals("WZ", deal.get("arrangementTypeCode"));

        menu.findViewById(R.id.about_popup_manage).performClick();
        MuiscSellManageActivity manage = Robolectric.buildActivity(MuiscSellManageActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = manage.findViewById(R.id.rv_rec_1);
        assertEquals("夜曲", ((TextView) rowView(list, 0, R.id.tv_sell_manage_name)).getText().toString());
        rowView(list, 0, R.id.iv_sell_manage_check).performClick();
        manage.findViewById(R.id.bt_delete).performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认将这1个课程删除?", dialog.getContentText().getText().toString());
        dialog.getConfirmButton().performClick();
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.store.query("musicdeal", d -> me.get("userId").equals(d.get("userId"))).isEmpty());
    }
}
