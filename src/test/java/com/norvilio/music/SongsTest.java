/*
 * Exercises the song screens against the test MusicServer: song and deal seed music and musicdeal
 * rows whose files sit under the server's files/ path, and file writes local files that the upload
 * screens receive through onActivityResult. The tests check the song list, search paging, liking,
 * the player driven by a bound MusicService, uploading, and the sale list with its filters,
 * detail, pay and manage screens. Replies are awaited with waitFor and waitForToast before the
 * next step reads them. The player test gives Robolectric's ShadowMediaPlayer a duration for the
 * URL it plays, so times on screen can be checked.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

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
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import server.MusicServer;
import unnamed.MusicListFragment;

/**
 * Songs to hear (list, search, like, play, upload) and songs for sale (browse, buy, publish,
 * manage).
 */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * Test server whose store is seeded and read back; its offline flag lets a test make requests
     * fail.
     */
    private final MusicServer server = server();

    /**
     * Writes the bytes to a file in the app cache dir and returns it, so an upload can be compared
     * byte for byte after fetching it from the server.
     */
    private static File file(String name, byte[] content) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * A song owned by user "1" with two lyric lines and a URL under the server's files/ path named
     * after the song.
     */
    private Map<String, Object> song(String name, String singer) {
        return save("music", "musicId", "userId", "1", "musicName", name, "singerName", singer, "musicLyric", "第一句\n第二句",
                "musicUrl", server.url() + "files/" + name + ".mp3");
    }

    /**
     * A song for sale with style and accompaniment codes and a string price; playerCount starts at
     * 0 so the detail screen's count can be checked.
     */
    private void deal(Map<String, Object> seller, String name, String style, String accompany, String price) {
        save("musicdeal", "musicId", "userId", seller.get("userId"), "musicName", name, "musicStyleCode", style,
                "arrangementTypeCode", accompany, "musicPrice", price, "musicUrl", server.url() + "files/" + name + ".mp3", "playerCount", 0);
    }

    @Test
    public void songListLikesAndOpensThePlayer() {
        Map<String, Object> me = signIn("0");
        Map<String, Object> first = song("晴天", "周杰伦");
        song("稻香", "周杰伦");

        FragmentActivity host = open(FragmentActivity.class, null);
        // The list fragment is hosted in a plain FragmentActivity and added at once with
        // commitNow, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MusicListFragment(host)).commitNow();
        RecyclerView list = host.findViewById(R.id.rv_music_list);
        // Row 1 is "晴天" because "稻香", saved later, comes first.
        assertEquals("晴天", text(row(list, 1), R.id.tv_music_name));

        // Liking stores a like row for the signed-in user whose serviceId is the song's musicId.
        rowView(list, 1, R.id.iv_music_like).performClick();
        waitFor(() -> !server.store.query("like", l -> me.get("userId").equals(l.get("userId"))
                && first.get("musicId").equals(l.get("serviceId"))).isEmpty());

        row(list, 1).performClick();
        Intent play = started(host, MusicPlayActivity.class);
        // The player receives a MusicPlayBean in the "music" extra carrying the song's own URL.
        assertEquals(first.get("musicUrl"), ((MusicPlayBean) play.getParcelableExtra("music")).getMusicUrl());
    }

    @Test
    public void searchLoadsTheNextPageOfTheKeyword() {
        Map<String, Object> me = signIn("0");
        // Thirteen songs match "雨" and "晴天" does not, so a 12-row first page leaves one match for
        // the next page.
        for (int i = 0; i < 13; i++) {
            song("下雨天" + i, "歌手");
        }
        song("晴天", "周杰伦");
        // The home screen's part: the first page of the keyword goes to the search screen.
        String first = post(me, "music/selectMusicAll", "{\"userId\":\"" + me.get("userId") + "\",\"page\":1,\"limit\":12,\"allName\":\"雨\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeHearSearchActivity.class)
                .putExtra("search", first).putExtra("parame", "雨");
        HomeHearSearchActivity screen = open(HomeHearSearchActivity.class, intent);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(12, list.getAdapter().getItemCount());

        ((SmartRefreshLayout) screen.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        // The earliest-saved match, "下雨天0", comes last at row 12.
        assertEquals("下雨天0", text(row(list, 12), R.id.tv_music_name));
    }

    @Test
    public void playerPlaysPausesResumesAndSeeks() {
        signIn("0");
        String url = server.url() + "files/qingtian.mp3";
        // Gives the shadow player a 200000 ms duration for this URL, which shows as 03:20.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 100));
        MusicService service = bindMusicService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPlayActivity.class)
                .putExtra("music", new MusicPlayBean("晴天", "周杰伦", "第一句\n第二句", "N", "1", url, null));
        ActivityController<MusicPlayActivity> controller = Robolectric.buildActivity(MusicPlayActivity.class, intent).setup();
        MusicPlayActivity screen = controller.get();
        // The two lyric lines become two rows of the lyric list.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.lyric_list)).getAdapter().getItemCount());

        // The service's events show the duration, then the position as it plays.
        waitFor(() -> "03:20".equals(text(screen, R.id.totalTime)));
        waitFor(() -> service.mediaPlayer.isPlaying() && !"00:00".equals(text(screen, R.id.currentTime)));

        View toggle = screen.findViewById(R.id.btnPlayCollect);
        // The first click pauses at once; the second resumes, which is awaited.
        toggle.performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        toggle.performClick();
        waitFor(() -> service.mediaPlayer.isPlaying());

        SeekBar bar = screen.findViewById(R.id.progress);
        // setProgress does not call onStopTrackingTouch, so the listener is read from the
        // SeekBar's field and called to seek; 60000 ms shows as 01:00.
        bar.setProgress(60000);
        SeekBar.OnSeekBarChangeListener drag = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        drag.onStopTrackingTouch(bar);
        assertEquals("01:00", text(screen, R.id.currentTime));
        waitFor(() -> service.mediaPlayer.getCurrentPosition() >= 60000);

        // Destroys the screen and then unbinds the service bound at the start.
        controller.destroy();
        service.onUnbind(intent);
    }

    @Test
    public void uploadsASongWithItsFiles() throws IOException {
        Map<String, Object> me = signIn("1");
        HomeHearSendActivity screen = open(HomeHearSendActivity.class, null);
        type(screen, R.id.et_music_name, "晴天");
        type(screen, R.id.et_singer_name, "周杰伦");
        type(screen, R.id.et_lyric, "故事的小黄花");
        // After the six-character lyric the counter reads 794.
        assertEquals("794", text(screen, R.id.et_countdown));
        byte[] sound = {1, 2, 3, 4, 5};
        // Request code 1 delivers the MP3 and 188 the cover; the saved row points at both uploads.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("qingtian.mp3", sound))));
        screen.onActivityResult(188, Activity.RESULT_OK, picked(file("cover.jpg", new byte[]{9, 9})));
        screen.findViewById(R.id.apply).performClick();

        waitForToast("上传成功");
        assertTrue(screen.isFinishing());
        Map<String, Object> song = server.store.query("music", m -> me.get("userId").equals(m.get("userId"))).get(0);
        assertEquals("故事的小黄花", song.get("musicLyric"));
        // Fetching the saved URLs returns the exact bytes written, so each file was uploaded
        // unchanged.
        assertArrayEquals(sound, fetch(song.get("musicUrl")));
        assertArrayEquals(new byte[]{9, 9}, fetch(song.get("musicCover")));
    }

    @Test
    public void uploadRefusesMissingFieldsAndOtherThanMp3() throws IOException {
        signIn("1");
        HomeHearSendActivity screen = open(HomeHearSendActivity.class, null);
        // Submitting an empty form is refused first.
        screen.findViewById(R.id.apply).performClick();
        assertEquals("请完整填写所有信息", ShadowToast.getTextOfLatestToast());

        // A .wav file is refused and the file label keeps its prompt text.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("song.wav", new byte[]{1}))));
        assertEquals("请上传MP3格式文件!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("选择MP3文件", text(screen, R.id.musicfile));
    }

    @Test
    public void saleListFiltersByTabAndBuyGoesToPay() {
        Map<String, Object> seller = user("1");
        // Three deals: LX accompaniment at 50, and YG accompaniment at 80 and at 800.
        deal(seller, "雨的印记", "LX", "BZ", "50");
        deal(seller, "夜曲", "YG", "BZ", "80");
        deal(seller, "贵的歌", "YG", "BZ", "800");
        signIn("0");

        HomeMusicSellActivity screen = open(HomeMusicSellActivity.class, null);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.home_musicsell_more).getVisibility());
        RecyclerView list = screen.findViewById(R.id.home_musicsell_recyclerview);
        // The first tab of each row: 流行, 伴奏, 100元以下.
        assertEquals("雨的印记", text(row(list, 0), R.id.tv_sell_name));
        ((TestTabLayout) screen.findViewById(R.id.home_musicsell_recordtype_title)).getTitleView(1).performClick();
        waitFor(() -> "夜曲".equals(text(row(list, 0), R.id.tv_sell_name)));
        assertEquals(1, list.getAdapter().getItemCount());
        // A pull that fails ends its spinner.
        SmartRefreshLayout pull = screen.findViewById(R.id.home_musicsell_SmartRefreshLayout);
        // The tab change refreshes the list, so the pull waits until that refresh has closed.
        waitFor(() -> pull.getState() == RefreshState.None);
        // With the server offline the pull must fail with the error toast and still return the
        // layout to None.
        server.offline = true;
        pull.autoRefresh();
        waitForToast("网络错误,请重试");
        waitFor(() -> pull.getState() == RefreshState.None);
        server.offline = false;

        row(list, 0).performClick();
        MusicSellDetailActivity detail = next(screen, MusicSellDetailActivity.class);
        assertEquals("￥80", text(detail, R.id.tv_price));
        // The similar list shows all three deals, and opening the detail raises 夜曲's playerCount
        // from 0 to 1.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rv_similar_list)).getAdapter().getItemCount() == 3);
        waitFor(() -> "1".equals(String.valueOf(server.store.find("musicdeal", "musicName", "夜曲").get("playerCount"))));

        detail.findViewById(R.id.bt_buy).performClick();
        Intent pay = started(detail, MusicPayActivity.class);
        PayBean bean = pay.getParcelableExtra("info");
        assertEquals("80", bean.getPrice());
        assertEquals(server.store.find("musicdeal", "musicName", "夜曲").get("musicId"), bean.getGoodsId());
        // Songs for sale pay on channel GQCS, and the seller goes separately as the merchantId
        // extra.
        assertEquals("GQCS", bean.getChannel());
        assertEquals(seller.get("userId"), pay.getStringExtra("merchantId"));
    }

    @Test
    public void publishedSongIsManagedAndDeleted() throws IOException {
        Map<String, Object> me = signIn("1");
        HomeMusicSellActivity home = open(HomeMusicSellActivity.class, null);
        // The publish screen gets the style and accompaniment tables: all three must have arrived.
        waitFor(() -> ((TestTabLayout) home.findViewById(R.id.home_musicsell_price_title)).getTitleView(0) != null
                && ((TestTabLayout) home.findViewById(R.id.home_musicsell_recordtype_title)).getTitleView(0) != null
                && ((TestTabLayout) home.findViewById(R.id.home_musicsell_productiontype_title)).getTitleView(0) != null);
        home.findViewById(R.id.home_musicsell_more).performClick();
        // The more menu is a popup; the same view is clicked again later to reach other screens.
        View menu = popup();
        menu.findViewById(R.id.about_popup_sendMusic).performClick();

        MusicSellSendActivity send = next(home, MusicSellSendActivity.class);
        type(send, R.id.et_name, "夜曲");
        type(send, R.id.et_price, "80");
        type(send, R.id.et_describe, "一首夜曲");
        type(send, R.id.et_lyric, "一群嗜血的蚂蚁");
        // The pickers store codes for their labels: 摇滚 as YG and 完整 as WZ.
        send.findViewById(R.id.et_type).performClick();
        pick("摇滚");
        send.findViewById(R.id.et_style).performClick();
        pick("完整");
        send.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("yequ.mp3", new byte[]{7}))));
        send.onActivityResult(188, Activity.RESULT_OK, picked(file("yequ.jpg", new byte[]{8})));
        // Submit waits until the private coverFile field has been set from the picked cover.
        waitFor(() -> ReflectionHelpers.getField(send, "coverFile") != null);
        send.findViewById(R.id.btn_submit).performClick();
        waitForToast("发布成功");
        Map<String, Object> deal = server.store.find("musicdeal", "userId", me.get("userId"));
        assertEquals("YG", deal.get("musicStyleCode"));
        assertEquals("WZ", deal.get("arrangementTypeCode"));

        menu.findViewById(R.id.about_popup_sendMusic).performClick();
        // A second send screen is opened and left by iv_return before the manage screen is opened.
        back(next(home, MusicSellSendActivity.class), R.id.iv_return);
        menu.findViewById(R.id.about_popup_manage).performClick();
        MuiscSellManageActivity manage = next(home, MuiscSellManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rv_rec_1);
        assertEquals("夜曲", text(row(list, 0), R.id.tv_sell_manage_name));
        // Checking the row's box selects it, and the confirm text counts the one checked item.
        rowView(list, 0, R.id.iv_sell_manage_check).performClick();
        manage.findViewById(R.id.bt_delete).performClick();
        assertEquals("确认将这1个课程删除?", confirm());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Deleting empties both the list and the seller's musicdeal rows in the store.
        assertTrue(server.store.query("musicdeal", d -> me.get("userId").equals(d.get("userId"))).isEmpty());
    }
}
