/*
 * Robolectric tests that drive the topic screens against a MusicServer. The tests seed its store
 * with save and read it back after each UI action. Each test signs in, opens a screen, clicks
 * views and delivers picker results straight to onActivityResult. Because requests finish
 * asynchronously, the tests wait for rows to appear in the store, for adapter counts or for a
 * toast. openTopic always enters a topic through the first row of the hot-topic list, so the
 * wanted topic must be listed first.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.bean.home.topic.QueryTopicBean;
import com.norvilio.music.ui.main.home.util.topic.HomeMuiscTopicManageActivity;
import com.norvilio.music.ui.main.home.util.topic.HomeMusicHotTopicActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicHotTopicSendTopicActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicDetailActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicSendDynamicActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;

/**
 * Hot topics, their discussions (like, follow, comment, post with photos), and creating and
 * managing topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * The screens' requests are answered by this server. Tests query its store to check what a
     * click persisted, and set offline to make requests fail.
     */
    private final MusicServer server = server();

    /**
     * The view with the id in the window shown last that has one (a popup's item).
     */
    private static View shown(Activity screen, int id) {
        // Robolectric's window-manager shadow lists every view added to a window, including popups
        // outside the activity's own hierarchy. That is how a popup menu item is reached here.
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Scanning from the end picks the most recently added window, so an older window that uses
        // the same id does not win.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id) != null) {
                return views.get(i).findViewById(id);
            }
        }
        // An AssertionError makes a missing popup item fail the test like any other assertion.
        throw new AssertionError("not shown");
    }

    /**
     * Stores a topic owned by the given user with an empty cover. Callers read the generated
     * topicId from the returned map to link discussions to it.
     */
    private Map<String, Object> topic(Map<String, Object> author, String name) {
        return save("topic", "topicId", "userId", author.get("userId"), "topicName", name, "topicCover", "");
    }

    /**
     * The first row must show the name wrapped in # marks, for example #夏日民谣#, before it is
     * clicked. The detail screen returned is the one that click starts.
     */
    private MusicTopicDetailActivity openTopic(String name) {
        HomeMusicHotTopicActivity list = open(HomeMusicHotTopicActivity.class, null);
        View first = row(list.findViewById(R.id.rv_hot_topic), 0);
        assertEquals("#" + name + "#", text(first, R.id.tv_hot_topic_name));
        first.performClick();
        return next(list, MusicTopicDetailActivity.class);
    }

    @Test
    public void discussionIsSeenLikedFollowedAndCommented() {
        // The author is signed in only to get a user record. The second sign-in makes me the
        // active account, and the later checks expect my id on the like and the comment.
        Map<String, Object> author = signIn("0");
        Object id = save("discussion", "discussionId", "userId", author.get("userId"), "topicId", topic(author, "夏日民谣").get("topicId"),
                "discussionText", "大家喜欢哪首?", "imgUrl", "").get("discussionId");
        Map<String, Object> me = signIn("0");

        MusicTopicDetailActivity detail = openTopic("夏日民谣");
        assertEquals("夏日民谣", text(detail, R.id.title));
        View item = row(detail.findViewById(R.id.recyclerView), 0);
        assertEquals("大家喜欢哪首?", text(item, R.id.tv_item_home_photo_content));
        assertEquals(author.get("userName"), text(item, R.id.tv_item_home_photo_name));
        // Loading reports the discussion as seen once.
        waitFor(() -> server.store.query("browse", b -> id.equals(b.get("serviceId"))).size() == 1);

        // The on-screen count changes right after the click. The store check that follows confirms
        // the like request carried the signed-in user's id.
        item.findViewById(R.id.shineButton).performClick();
        assertEquals("1", text(item, R.id.tv_item_home_photo_dianzan));
        waitFor(() -> server.store.query("like", l -> id.equals(l.get("serviceId")) && me.get("userId").equals(l.get("userId"))).size() == 1);
        // Idling the main looper for two seconds runs any main-thread work scheduled within that
        // time before the follow button is clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        item.findViewById(R.id.btn_item_home_photo_guanzhu).performClick();
        assertEquals("已关注", text(item, R.id.btn_item_home_photo_guanzhu));
        waitFor(() -> server.store.find("attention", "attentionUserId", author.get("userId")) != null);

        item.findViewById(R.id.tv_item_home_photo_pinglun).performClick();
        // The comment popup is taken from the activity's popupView field, not looked up through
        // the window manager.
        View comments = detail.popupView;
        type(comments, R.id.etMsg, "我喜欢第一首");
        comments.findViewById(R.id.sendButton).performClick();
        waitForToast("评论成功");
        // Waiting on the activity's comments list makes sure the popup's adapter has been refilled
        // before its first row is read.
        waitFor(() -> detail.comments.size() == 1);
        assertEquals("我喜欢第一首", text(row(comments.findViewById(R.id.popupRecyclerView), 0), R.id.tv_comment_content));
        assertEquals(me.get("userId"), server.store.find("comment", "serviceId", id).get("userId"));

        // Listed again, the discussion carries the stored counts and the follow.
        item = row(openTopic("夏日民谣").findViewById(R.id.recyclerView), 0);
        // Each count is 1 because this test made exactly one browse, one like and one comment on
        // the discussion.
        assertEquals("1", text(item, R.id.tv_item_home_photo_pinglun));
        assertEquals("浏览1次", text(item, R.id.tv_item_home_photo_browse));
        assertEquals("1", text(item, R.id.tv_item_home_photo_dianzan));
        assertTrue(item.findViewById(R.id.btn_item_home_photo_guanzhu).isSelected());
    }

    @Test
    public void discussionIsPostedWithPhotos() throws IOException {
        Map<String, Object> me = signIn("0");
        topic(me, "古典吉他");
        MusicTopicDetailActivity detail = openTopic("古典吉他");
        detail.findViewById(R.id.publishButton).performClick();
        MusicTopicSendDynamicActivity send = next(detail, MusicTopicSendDynamicActivity.class);

        // A real file is written so its bytes can later be compared with what the server returns
        // for the stored imgUrl.
        File photo = image(".png");
        // The photo picker is skipped: a result Intent carrying the file goes straight to
        // onActivityResult, with the same request code every picker result in these tests uses.
        send.onActivityResult(188, Activity.RESULT_OK, picked(photo));
        type(send, R.id.et_send_dynamic_content, "今天练了一首新曲子");
        send.findViewById(R.id.btn_send_dynamic_publish).performClick();
        waitForToast("发布成功");
        // A successful publish also finishes the posting screen.
        assertTrue(send.isFinishing());

        Map<String, Object> posted = server.store.find("discussion", "discussionText", "今天练了一首新曲子");
        assertEquals(me.get("userId"), posted.get("userId"));
        // Byte-for-byte equality shows that imgUrl points at the uploaded file and that its
        // content was kept unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(posted.get("imgUrl")));
    }

    @Test
    public void topicIsCreatedWithCoverListedAndDeleted() throws IOException {
        Map<String, Object> me = signIn("0");
        HomeMusicHotTopicActivity list = open(HomeMusicHotTopicActivity.class, null);
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout_hot_topic);
        // Waiting until the first load's refresh has ended keeps it from overlapping the pulls
        // made later.
        waitFor(() -> !refresh.isRefreshing());
        list.findViewById(R.id.iv_hot_topic_more).performClick();
        // The create entry lives in a popup window rather than the activity's layout, so it is
        // found through shown.
        shown(list, R.id.tv_send_topic).performClick();
        MusicHotTopicSendTopicActivity send = next(list, MusicHotTopicSendTopicActivity.class);

        // A picker result with no file of the test's own still supplies a cover, so the send
        // screen passes its cover check.
        send.onActivityResult(188, Activity.RESULT_OK, picked());
        type(send, R.id.topic_title_tv, "爵士钢琴");
        assertEquals("6", text(send, R.id.tv_money));
        send.findViewById(R.id.backAndSend).performClick();
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        Map<String, Object> saved = server.store.find("topic", "topicName", "爵士钢琴");
        assertEquals(me.get("userId"), saved.get("userId"));
        // Only the prefix is checked, because the generated file name under the server's files
        // path is not known in advance.
        assertTrue(((String) saved.get("topicCover")).startsWith(server.url() + "files/"));
        // Pulled again and again, the list shows the new topic once.
        RecyclerView topics = list.findViewById(R.id.rv_hot_topic);
        for (int i = 0; i < 3; i++) {
            refresh.autoRefresh();
            // Each pull must end and leave a filled adapter before the next one starts, so the
            // final count reflects three complete reloads.
            waitFor(() -> !refresh.isRefreshing() && topics.getAdapter().getItemCount() > 0);
        }
        assertEquals(1, topics.getAdapter().getItemCount());
        assertEquals("#爵士钢琴#", text(row(topics, 0), R.id.tv_hot_topic_name));

        // The menu is not clicked again here. The manage item is taken from the popup window
        // opened by the earlier menu click.
        shown(list, R.id.tv_topic_manage).performClick();
        HomeMuiscTopicManageActivity manage = next(list, HomeMuiscTopicManageActivity.class);
        RecyclerView mine = manage.findViewById(R.id.test);
        assertEquals("#爵士钢琴#", text(row(mine, 0), R.id.tv_topic_manage_name));
        row(mine, 0).findViewById(R.id.tv_topic_manage_delete).performClick();
        // Deleting asks for confirmation first. The dialog's message is checked, and the row is
        // expected to leave both the adapter and the store only after that.
        assertEquals("确认将这个话题删除?", confirm());
        waitFor(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(null, server.store.find("topic", "topicName", "爵士钢琴"));
    }

    @Test
    public void postsWithoutCoverOrTextAreRefusedAndFailuresTold() throws IOException {
        Map<String, Object> me = signIn("0");
        MusicHotTopicSendTopicActivity topic = open(MusicHotTopicSendTopicActivity.class, null);
        // Order matters here. With a title but no cover, the cover toast appears. Once a cover is
        // picked, an empty title gives the content toast.
        type(topic, R.id.topic_title_tv, "无封面");
        topic.findViewById(R.id.backAndSend).performClick();
        assertEquals("请选择话题封面", ShadowToast.getTextOfLatestToast());
        topic.onActivityResult(188, Activity.RESULT_OK, picked());
        type(topic, R.id.topic_title_tv, "");
        topic.findViewById(R.id.backAndSend).performClick();
        assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());
        // Unreachable server: the screen says so and closes.
        server.offline = true;
        type(topic, R.id.topic_title_tv, "断网");
        topic.findViewById(R.id.backAndSend).performClick();
        waitForToast("发布失败,请检查网络环境");
        // Even when the request fails, the send screen finishes.
        assertTrue(topic.isFinishing());
        // Putting the server back online lets the remaining steps of this test reach the store.
        server.offline = false;

        // The posting screen is opened directly, with an empty topic bean as its topic extra, so
        // no detail screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicTopicSendDynamicActivity.class)
                .putExtra("topic", new QueryTopicBean.DataBean.DataxBean());
        MusicTopicSendDynamicActivity send = open(MusicTopicSendDynamicActivity.class, intent);
        send.findViewById(R.id.btn_send_dynamic_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // No stored discussion from this user shows that the empty post was refused before any
        // request was sent.
        assertTrue(server.store.query("discussion", d -> me.get("userId").equals(d.get("userId"))).isEmpty());
        back(send, R.id.tv_send_dynamic_back);
    }
}
