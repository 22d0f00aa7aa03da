package com.norvilio.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.norvilio.music.bean.home.topic.QueryTopicBean;
import com.norvilio.music.ui.main.home.util.topic.HomeMuiscTopicManageActivity;
import com.norvilio.music.ui.main.home.util.topic.HomeMusicHotTopicActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicHotTopicSendTopicActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicDetailActivity;
import com.norvilio.music.ui.main.home.util.topic.MusicTopicSendDynamicActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.MusicServer;

/**
 * J24 and J25: hot topics, their discussions (like, follow, comment, post with photos), and
 * creating and managing topics.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private final MusicServer server = TestHost.server();

    private static View row(RecyclerView list, int position) {
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The view with the id in the window shown last that has one (a popup's item).
     */
    private static View shown(Activity screen, int id) {
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) shadowOf((WindowManager) screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(id) != null) {
                return views.get(i).findViewById(id);
            }
        }
        throw new AssertionError("not shown");
    }

    /**
     * A picked photo, as PictureSelector hands it back to the screen.
     */
    private static Intent picked(File photo) {
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setRealPath(photo.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media)));
    }

    private static File photo() throws IOException {
        File file = File.createTempFile("photo", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Map<String, Object> topic(Map<String, Object> author, String name) {
        Map<String, Object> topic = new HashMap<>();
        topic.put("userId", author.get("userId"));
        topic.put("topicName", name);
        topic.put("topicCover", "");
        return server.store.save("topic", "topicId", topic);
    }

    private <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private MusicTopicDetailActivity openTopic(String name) {
        HomeMusicHotTopicActivity list = Robolectric.buildActivity(HomeMusicHotTopicActivity.class).setup().get();
        View first = row(list.findViewById(R.id.rv_hot_topic), 0);
        assertEquals("#" + name + "#", text(first, R.id.tv_hot_topic_name));
        first.performClick();
        return open(list, MusicTopicDetailActivity.class);
    }

    @Test
    public void discussionIsSeenLikedFollowedAndCommented() {
        Map<String, Object> author = TestHost.signIn("0");
        Map<String, Object> discussion = new HashMap<>();
        discussion.put("userId", author.get("userId"));
        discussion.put("topicId", topic(author, "夏日民谣").get("topicId"));
        discussion.put("discussionText", "大家喜欢哪首?");
        discussion.put("imgUrl", "");
        String id = (String) server.store.save("discussion", "discussionId", discussion).get("discussionId");
        Map<String, Object> me = TestHost.signIn("0");

        MusicTopicDetailActivity detail = openTopic("夏日民谣");
        assertEquals("夏日民谣", text(detail, R.id.title));
        View item = row(detail.findViewById(R.id.recyclerView), 0);
        assertEquals("大家喜欢哪首?", text(item, R.id.tv_item_home_photo_content));
        assertEquals(author.get("userName"), text(item, R.id.tv_item_home_photo_name));
        // Loading reports the discussion as seen once.
        TestHost.waitFor(() -> server.store.query("browse", b -> id.equals(b.get("serviceId"))).size() == 1);

        item.findViewById(R.id.shineButton).performClick();
        assertEquals("1", text(item, R.id.tv_item_home_photo_dianzan));
        TestHost.waitFor(() -> server.store.query("like", l -> id.equals(l.get("serviceId")) && me.get("userId").equals(l.get("userId"))).size() == 1);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        item.findViewById(R.id.btn_item_home_photo_guanzhu).performClick();
        assertEquals("已关注", text(item, R.id.btn_item_home_photo_guanzhu));
        TestHost.waitFor(() -> server.store.find("attention", "attentionUserId", author.get("userId")) != null);

        item.findViewById(R.id.tv_item_home_photo_pinglun).performClick();
        View comments = detail.popupView;
        ((EditText) comments.findViewById(R.id.etMsg)).setText("我喜欢第一首");
        comments.findViewById(R.id.sendButton).performClick();
        TestHost.waitForToast("评论成功");
        TestHost.waitFor(() -> detail.comments.size() == 1);
        assertEquals("我喜欢第一首", text(row(comments.findViewById(R.id.popupRecyclerView), 0), R.id.tv_comment_content));
        assertEquals(me.get("userId"), server.store.find("comment", "serviceId", id).get("userId"));

        // Listed again, the discussion carries the stored counts and the follow.
        item = row(openTopic("夏日民谣").findViewById(R.id.recyclerView), 0);
        assertEquals("1", text(item, R.id.tv_item_home_photo_pinglun));
        assertEquals("浏览1次", text(item, R.id.tv_item_home_photo_browse));
        assertEquals("1", text(item, R.id.tv_item_home_photo_dianzan));
        assertTrue(item.findViewById(R.id.btn_item_home_photo_guanzhu).isSelected());
    }

    @Test
    public void discussionIsPostedWithPhotos() throws IOException {
        Map<String, Object> me = TestHost.signIn("0");
        topic(me, "古典吉他");
        MusicTopicDetailActivity detail = openTopic("古典吉他");
        detail.findViewById(R.id.publishButton).performClick();
        MusicTopicSendDynamicActivity send = open(detail, MusicTopicSendDynamicActivity.class);

        File photo = photo();
        send.onActivityResult(188, Activity.RESULT_OK, picked(photo));
        ((EditText) send.findViewById(R.id.et_send_dynamic_content)).setText("今天练了一首新曲子");
        send.findViewById(R.id.btn_send_dynamic_publish).performClick();
        TestHost.waitForToast("发布成功");
        assertTrue(send.isFinishing());

        Map<String, Object> posted = server.store.find("discussion", "discussionText", "今天练了一首新曲子");
        assertEquals(me.get("userId"), posted.get("userId"));
        try (Response image = new OkHttpClient().newCall(new Request.Builder().url((String) posted.get("imgUrl")).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), image.body().bytes());
        }
    }

    @Test
    public void topicIsCreatedWithCoverListedAndDeleted() throws IOException {
        Map<String, Object> me = TestHost.signIn("0");
        HomeMusicHotTopicActivity list = Robolectric.buildActivity(HomeMusicHotTopicActivity.class).setup().get();
        SmartRefreshLayout refresh = list.findViewById(R.id.refresh_layout_hot_topic);
        TestHost.waitFor(() -> !refresh.isRefreshing());
        list.findViewById(R.id.iv_hot_topic_more).performClick();
        shown(list, R.id.tv_send_topic).performClick();
        MusicHotTopicSendTopicActivity send = open(list, MusicHotTopicSendTopicActivity.class);

        send.onActivityResult(188, Activity.RESULT_OK, picked(photo()));
        ((EditText) send.findViewById(R.id.topic_title_tv)).setText("爵士钢琴");
        assertEquals("6", text(send, R.id.tv_money));
        send.findViewById(R.id.backAndSend).performClick();
        TestHost.waitForToast("发布成功");
        assertTrue(send.isFinishing());
        Map<String, Object> saved = server.store.find("topic", "topicName", "爵士钢琴");
        assertEquals(me.get("userId"), saved.get("userId"));
        assertTrue(((String) saved.get("topicCover")).startsWith(server.url() + "files/"));
        // Pulled again and again, the list shows the new topic once.
        RecyclerView topics = list.findViewById(R.id.rv_hot_topic);
        for (int i = 0; i < 3; i++) {
            refresh.autoRefresh();
            TestHost.waitFor(() -> !refresh.isRefreshing() && topics.getAdapter().getItemCount() > 0);
        }
        assertEquals(1, topics.getAdapter().getItemCount());
        assertEquals("#爵士钢琴#", text(row(topics, 0), R.id.tv_hot_topic_name));

        shown(list, R.id.tv_topic_manage).performClick();
        HomeMuiscTopicManageActivity manage = open(list, HomeMuiscTopicManageActivity.class);
        RecyclerView mine = manage.findViewById(R.id.test);
        assertEquals("#爵士钢琴#", text(row(mine, 0), R.id.tv_topic_manage_name));
        row(mine, 0).findViewById(R.id.tv_topic_manage_delete).performClick();
        assertEquals("确认将这个话题删除?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        TestHost.waitFor(() -> mine.getAdapter().getItemCount() == 0);
        assertEquals(null, server.store.find("topic", "topicName", "爵士钢琴"));
    }

    @Test
    public void postsWithoutCoverOrTextAreRefusedAndFailuresTold() throws IOException {
        Map<String, Object> me = TestHost.signIn("0");
        MusicHotTopicSendTopicActivity topic = Robolectric.buildActivity(MusicHotTopicSendTopicActivity.class).setup().get();
        ((EditText) topic.findViewById(R.id.topic_title_tv)).setText("无封面");
        topic.findViewById(R.id.backAndSend).performClick();
        assertEquals("请选择话题封面", ShadowToast.getTextOfLatestToast());
        topic.onActivityResult(188, Activity.RESULT_OK, picked(photo()));
        ((EditText) topic.findViewById(R.id.topic_title_tv)).setText("");
        topic.findViewById(R.id.backAndSend).performClick();
        assertEquals("请添加内容", ShadowToast.getTextOfLatestToast());
        // Unreachable server: the screen says so and closes.
        server.offline = true;
        ((EditText) topic.findViewById(R.id.topic_title_tv)).setText("断网");
        topic.findViewById(R.id.backAndSend).performClick();
        TestHost.waitForToast("发布失败,请检查网络环境");
        assertTrue(topic.isFinishing());
        server.offline = false;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicTopicSendDynamicActivity.class)
                .putExtra("topic", new QueryTopicBean.DataBean.DataxBean());
        MusicTopicSendDynamicActivity send = Robolectric.buildActivity(MusicTopicSendDynamicActivity.class, intent).setup().get();
        send.findViewById(R.id.btn_send_dynamic_publish).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.query("discussion", d -> me.get("userId").equals(d.get("userId"))).isEmpty());
    }
}
