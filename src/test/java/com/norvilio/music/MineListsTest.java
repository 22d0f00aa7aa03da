package com.norvilio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.ui.main.my.MyDynamicActivity;
import com.norvilio.music.ui.main.my.MyFansActivity;
import com.norvilio.music.ui.main.my.MyFollowActivity;
import com.norvilio.music.ui.main.my.MyLikeActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.MusicServer;

/**
 * J13-J15: the Mine lists of follows, fans, likes and dynamics.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    private final MusicServer server = TestHost.server();

    private static TextView rowView(RecyclerView list, int position, int id) {
        TestHost.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private Map<String, Object> userWithFan(Map<String, Object> me) {
        Map<String, Object> fan = server.addUser("13700000001", "pw", "0");
        Map<String, Object> follow = new HashMap<>();
        follow.put("userId", fan.get("userId"));
        follow.put("attentionUserId", me.get("userId"));
        server.store.save("attention", "attentionId", follow);
        return fan;
    }

    private boolean follows(Object userId, Object other) {
        return !server.store.query("attention", a -> userId.equals(a.get("userId")) && other.equals(a.get("attentionUserId"))).isEmpty();
    }

    @Test
    public void fansAndFollowsAreListedAndToggled() {
        Map<String, Object> me = TestHost.signIn("0");
        Map<String, Object> fan = userWithFan(me);

        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        RecyclerView fanList = fans.findViewById(R.id.recycle_view);
        assertEquals(fan.get("userName"), rowView(fanList, 0, R.id.tv_user_name).getText().toString());
        rowView(fanList, 0, R.id.tv_user_follow).performClick();
        TestHost.waitForToast("操作成功");
        assertTrue(follows(me.get("userId"), fan.get("userId")));

        MyFollowActivity follow = Robolectric.buildActivity(MyFollowActivity.class).setup().get();
        RecyclerView followList = follow.findViewById(R.id.recycler_view);
        TextView button = rowView(followList, 0, R.id.tv_user_follow);
        assertEquals("已关注", button.getText().toString());
        // A second tap within a second of the first is dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        button.performClick();
        TestHost.waitFor(() -> !follows(me.get("userId"), fan.get("userId")));
    }

    @Test
    public void likesAreListed() {
        Map<String, Object> me = TestHost.signIn("0");
        Map<String, Object> dynamic = new HashMap<>();
        dynamic.put("userId", "1");
        dynamic.put("dynamicContent", "第一条动态");
        String id = (String) server.store.save("dynamic", "dynamicId", dynamic).get("dynamicId");
        Map<String, Object> like = new HashMap<>();
        like.put("userId", me.get("userId"));
        like.put("serviceId", id);
        like.put("type", "QZ");
        server.store.save("like", "likeId", like);

        MyLikeActivity likes = Robolectric.buildActivity(MyLikeActivity.class).setup().get();
        RecyclerView list = likes.findViewById(R.id.like_recycler_view);
        assertEquals("第一条动态", rowView(list, 0, R.id.tv_item_text).getText().toString());
    }

    @Test
    public void myDynamicIsDeletedAfterConfirming() {
        Map<String, Object> me = TestHost.signIn("0");
        Map<String, Object> dynamic = new HashMap<>();
        dynamic.put("userId", me.get("userId"));
        dynamic.put("dynamicContent", "要删除的动态");
        Object id = server.store.save("dynamic", "dynamicId", dynamic).get("dynamicId");

        MyDynamicActivity screen = Robolectric.buildActivity(MyDynamicActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.dynamic_recycle);
        rowView(list, 0, R.id.tv_item_text).getRootView();
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
        TestHost.waitForToast("删除成功");
        assertTrue(server.store.find("dynamic", "dynamicId", id) == null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerShowsTheFailureToast() {
        TestHost.signIn("0");
        server.offline = true;
        Robolectric.buildActivity(MyFansActivity.class).setup();
        TestHost.waitForToast("网络连接失败,请稍后重试");
    }
}
