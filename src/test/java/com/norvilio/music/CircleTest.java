/*
 * Runs the circle feed, Discover and score screens end to end under Robolectric against the server
 * from TestHost.server(); tests seed its store with save and check it with find and query. Each
 * test signs a user in, opens a screen or hosts a fragment, and drives it with clicks and text. It
 * waits for answers with waitFor or waitForToast, then checks both what the views show and what
 * was stored, such as which user id a like, follow or comment carries.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.norvilio.music.ui.main.factionalism.FactionalismRecommendSendDynamicActivity;
import com.norvilio.music.ui.main.see.MusicalActivityActivity;
import com.norvilio.music.ui.main.see.musicscore.MusicScoreActivity;
import com.norvilio.music.ui.main.see.musicscore.MusicScoreManageActivity;
import com.norvilio.music.ui.main.see.musicscore.MusicScoreSendActivity;
import com.norvilio.music.view.TestTabLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;
import unnamed.CircleFragment;
import unnamed.CommentFragment;
import unnamed.DynamicFragment;
import unnamed.MusicEntryFragment;

/**
 * The circle feed and publishing a dynamic, the Discover tab, and the music scores.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    /**
     * Created once for each test, since JUnit builds a new instance for each test method.
     */
    private final MusicServer server = server();

    /**
     * The fragment on an activity of its own, as MainActivity hosts its tabs.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = open(FragmentActivity.class, null);
        // commitNow attaches the fragment before returning, so its views exist when the test reads
        // them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void feedTabsPageLikeFollowAndComment() {
        Map<String, Object> me = signIn("0");
        Map<String, Object> author = user("0");
        // Nine dynamics by another user: the feed's first page holds eight, and load-more brings
        // the ninth.
        for (int i = 1; i <= 9; i++) {
            save("dynamic", "dynamicId", "userId", author.get("userId"), "dynamicContent", "动态" + i, "imgUrl", "", "address", "上海市");
        }
        CircleFragment circle = new CircleFragment();
        host(circle);
        TestTabLayout tabs = circle.tabLayout;
        assertEquals("关注", tabs.getTitleView(0).getText().toString());
        // Tab 2 shows every author. Tab 0 (关注) is checked at the end, after the follow below.
        DynamicFragment feed = tab(tabs, 2);
        waitFor(() -> feed.dynamicList != null && feed.dynamicList.size() == 8);
        View first = row(feed.recyclerView, 0);
        // The dynamic saved last, 动态9, comes first.
        assertEquals("动态9", text(first, R.id.et_text_content));
        assertEquals(author.get("userName"), text(first, R.id.tv_text_username));
        // Each dynamic received counts one view.
        waitFor(() -> server.store.query("browse", b -> feed.dynamicList.stream().anyMatch(d -> d.getDynamicId().equals(b.get("serviceId")))).size() == 8);

        // The next page adds the one remaining dynamic, so the count goes from 8 to 9.
        feed.refreshLayout.autoLoadMore();
        waitFor(() -> feed.dynamicList.size() == 9);

        String dynamicId = feed.dynamicList.get(0).getDynamicId();
        // The count on the row changes at once; the server record is awaited separately.
        first.findViewById(R.id.like_button).performClick();
        assertEquals("1", text(first, R.id.like_count_text));
        // The like is the signed-in user's, not their token's.
        waitFor(() -> server.store.find("like", "serviceId", dynamicId) != null);
        assertEquals(me.get("userId"), server.store.find("like", "serviceId", dynamicId).get("userId"));

        // The attention record must tie the signed-in user to the author.
        first.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> server.store.find("attention", "attentionUserId", author.get("userId")) != null);
        assertEquals(me.get("userId"), server.store.find("attention", "attentionUserId", author.get("userId")).get("userId"));

        // Opens the comment popup for this dynamic; its input and send button are fields of the
        // fragment.
        first.findViewById(R.id.comment_text).performClick();
        feed.m_et_input.setText("写得好");
        feed.m_btn_send.performClick();
        waitForToast("评论成功");
        assertEquals(dynamicId, server.store.find("comment", "commentContent", "写得好").get("serviceId"));
        // The popup's list reloads and holds the new comment.
        waitFor(() -> feed.commentList.size() == 1);
        assertEquals("写得好", text(row(feed.m_comment_lv, 0), R.id.tv_comment_content));

        // Back on the FOLLOW tab, it lists the followed author's dynamics.
        feed.popupWindow.dismiss();
        // Eight again: the followed author's first page.
        DynamicFragment follow = tab(tabs, 0);
        waitFor(() -> follow.dynamicList.size() == 8);
    }

    @Test
    public void publishDynamicWithPhotosAndLocation() throws IOException {
        Map<String, Object> me = signIn("0");
        // A fixed GPS fix, set as the last known location so the screen can read it without
        // waiting for an update.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        ShadowLocationManager gps = location(true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        CircleFragment circle = new CircleFragment();
        FragmentActivity activity = host(circle);
        DynamicFragment feed = tab(circle.tabLayout, 0);
        feed.img_publish.performClick();
        FactionalismRecommendSendDynamicActivity screen = next(activity, FactionalismRecommendSendDynamicActivity.class);
        // The screen follows the GPS provider from now on.
        assertFalse(gps.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        screen.contentEdit.setText("今天练琴了");
        // The counter shows what is left of 300 characters: 300 − 5 = 295 after 今天练琴了.
        assertEquals("295", screen.wordCountView.getText().toString());
        // Hands the screen the picker's result directly, as built by picked().
        screen.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        assertEquals(1, screen.photoLayout.getData().size());
        screen.submitButton.performClick();
        waitForToast("发布成功");
        assertTrue(screen.isFinishing());
        Map<String, Object> saved = server.store.find("dynamic", "dynamicContent", "今天练琴了");
        assertEquals(me.get("userId"), saved.get("userId"));
        // The photo is uploaded first, and the dynamic stores its URL under the server's files/
        // path rather than a local path.
        assertTrue(String.valueOf(saved.get("imgUrl")).startsWith(server.url() + "files/"));
    }

    @Test
    public void publishDynamicChecksLocationTextAndPhotos() {
        signIn("0");
        // With positioning unavailable, opening the screen toasts and starts the location settings
        // screen.
        location(false);
        FactionalismRecommendSendDynamicActivity screen = open(FactionalismRecommendSendDynamicActivity.class, null);
        assertEquals("GPS或定位不可用", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // Empty text is refused first, then missing photos. Neither refusal shows the loading
        // dialog or stores a dynamic.
        screen.submitButton.performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        screen.contentEdit.setText("没有图片");
        screen.submitButton.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertNull(screen.loadingDialog);
        assertTrue(server.store.query("dynamic", d -> "没有图片".equals(d.get("dynamicContent"))).isEmpty());
    }

    @Test
    public void discoverTabOpensMusicalActivitiesAndScores() {
        signIn("0");
        MusicEntryFragment entry = new MusicEntryFragment();
        FragmentActivity activity = host(entry);
        // The musical activities screen is opened and its first row read; the score button is only
        // checked to start MusicScoreActivity.
        entry.musicalButton.performClick();
        MusicalActivityActivity page = next(activity, MusicalActivityActivity.class);
        row(page.findViewById(R.id.msv), 0);
        entry.scoreButton.performClick();
        started(activity, MusicScoreActivity.class);
    }

    /**
     * Opens the score screen and waits until at least four tab titles (index 3) exist, since the
     * tabs do not appear at once.
     */
    private MusicScoreActivity scores() {
        MusicScoreActivity screen = open(MusicScoreActivity.class, null);
        TestTabLayout tabs = screen.findViewById(R.id.tl_tab);
        waitFor(() -> tabs.getTitleView(3) != null);
        return screen;
    }

    @Test
    public void scoresByTypeSearchLikeCommentAndFollow() {
        Map<String, Object> me = signIn("0");
        Map<String, Object> author = user("0");
        // Two piano scores (GP) and one of another type (JTP), so the 钢琴谱 tab should list two.
        save("spectrum", "spectrumId", "userId", author.get("userId"), "spectrumName", "月光奏鸣曲", "spectrumType", "GP", "imgUrl", "");
        save("spectrum", "spectrumId", "userId", author.get("userId"), "spectrumName", "小星星", "spectrumType", "GP", "imgUrl", "");
        save("spectrum", "spectrumId", "userId", author.get("userId"), "spectrumName", "月亮代表我的心", "spectrumType", "JTP", "imgUrl", "");
        MusicScoreActivity screen = scores();
        TestTabLayout tabs = screen.findViewById(R.id.tl_tab);
        assertEquals("钢琴谱", tabs.getTitleView(1).getText().toString());
        CommentFragment piano = tab(tabs, 1);
        // The search refreshes the list, which a refresh still closing would ignore.
        waitFor(() -> piano.dataList != null && piano.dataList.size() == 2 && piano.refreshLayout.getState() == RefreshState.None);

        EditText search = screen.findViewById(R.id.et_search);
        search.setText("月");
        // 月 matches 月光奏鸣曲 but not 小星星; 月亮代表我的心 matches too but is of another type, so one row
        // remains.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> piano.dataList.size() == 1 && !piano.refreshLayout.isRefreshing());
        View first = row(piano.recyclerView, 0);
        assertEquals("月光奏鸣曲", text(first, R.id.tv_score_name));
        String scoreId = piano.dataList.get(0).getSpectrumId();

        first.findViewById(R.id.sb_score_like).performClick();
        waitFor(() -> server.store.find("like", "serviceId", scoreId) != null);
        assertEquals(me.get("userId"), server.store.find("like", "serviceId", scoreId).get("userId"));

        first.findViewById(R.id.tv_score_comment).performClick();
        piano.commentInput.setText("谢谢分享");
        piano.sendButton.performClick();
        waitForToast("发布成功");
        assertEquals(scoreId, server.store.find("comment", "commentContent", "谢谢分享").get("serviceId"));
        // comments is the comment list of the score whose comment text was tapped.
        waitFor(() -> piano.comments.size() == 1);

        row(piano.recyclerView, 0).findViewById(R.id.btn_score_follow).performClick();
        waitForToast("操作成功");
        assertEquals(me.get("userId"), server.store.find("attention", "attentionUserId", author.get("userId")).get("userId"));

        // A comment on another score goes to that score.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> piano.dataList.size() == 2 && !piano.refreshLayout.isRefreshing());
        // The order of the two rows is not assumed: the other score is whichever row is not
        // scoreId.
        int other = scoreId.equals(piano.dataList.get(0).getSpectrumId()) ? 1 : 0;
        row(piano.recyclerView, other).findViewById(R.id.tv_score_comment).performClick();
        piano.commentInput.setText("也很好");
        // Clears the first comment's 发布成功 toast, so the next waitForToast can only be met by this
        // send.
        ShadowToast.reset();
        piano.sendButton.performClick();
        waitForToast("发布成功");
        assertEquals(piano.dataList.get(other).getSpectrumId(), server.store.find("comment", "commentContent", "也很好").get("serviceId"));
    }

    @Test
    public void publishAndDeleteMyScore() throws IOException {
        Map<String, Object> me = signIn("0");
        MusicScoreActivity scores = scores();
        scores.findViewById(R.id.iv_more).performClick();
        View menu = popup();
        menu.findViewById(R.id.tv_send).performClick();
        MusicScoreSendActivity send = next(scores, MusicScoreSendActivity.class);
        // A commit without a type is refused before anything else is checked.
        send.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择曲谱类型", ShadowToast.getTextOfLatestToast());

        type(send, R.id.et_one, "卡农");
        // Opens the type picker.
        send.findViewById(R.id.tv_two).performClick();
        // "全部" is no type to publish under.
        assertNull(option("全部"));
        // 吉他谱 must be stored as the code JTP.
        pick("吉他谱");
        send.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        send.findViewById(R.id.btn_commit).performClick();
        waitForToast("发布成功");
        Map<String, Object> saved = server.store.find("spectrum", "spectrumName", "卡农");
        assertEquals("JTP", saved.get("spectrumType"));
        assertEquals(me.get("userId"), saved.get("userId"));
        assertTrue(String.valueOf(saved.get("imgUrl")).startsWith(server.url() + "files/"));

        menu.findViewById(R.id.tv_manage).performClick();
        MusicScoreManageActivity manage = next(scores, MusicScoreManageActivity.class);
        // A tap on a row of the manage list asks to delete that score; confirm accepts the dialog.
        row(manage.findViewById(R.id.recyclerview), 0).performClick();
        confirm();
        waitForToast("删除成功");
        // No score of this user remains on the server, and the manage list is empty too.
        assertTrue(server.store.query("spectrum", sp -> me.get("userId").equals(sp.get("userId"))).isEmpty());
        assertEquals(0, ((RecyclerView) manage.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }
}
