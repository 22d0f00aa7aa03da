/*
 * Seeds users, follows, likes and dynamics into the test server's store, opens each Mine list
 * screen, and checks both the rows shown and the store after a tap. Follow state is read back
 * through follows, which queries the attention table directly. The last test sets the server
 * offline to check the network-failure toast.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.ui.main.my.MyDynamicActivity;
import com.norvilio.music.ui.main.my.MyFansActivity;
import com.norvilio.music.ui.main.my.MyFollowActivity;
import com.norvilio.music.ui.main.my.MyLikeActivity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.MusicServer;

/**
 * The Mine lists of follows, fans, likes and dynamics.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {
    private final MusicServer server = server();

    /**
     * Creates another user and an attention row from that user to me, making them one of my fans.
     * Returns the fan so tests can match its userName and userId.
     */
    private Map<String, Object> userWithFan(Map<String, Object> me) {
        Map<String, Object> fan = user("0");
        save("attention", "attentionId", "userId", fan.get("userId"), "attentionUserId", me.get("userId"));
        return fan;
    }

    /**
     * True when an attention row shows userId following other. Used to check that a follow or
     * unfollow reached the store.
     */
    private boolean follows(Object userId, Object other) {
        return !server.store.query("attention", a -> userId.equals(a.get("userId")) && other.equals(a.get("attentionUserId"))).isEmpty();
    }

    @Test
    public void fansAndFollowsAreListedAndToggled() {
        Map<String, Object> me = signIn("0");
        Map<String, Object> fan = userWithFan(me);

        MyFansActivity fans = open(MyFansActivity.class, null);
        RecyclerView fanList = fans.findViewById(R.id.recycle_view);
        assertEquals(fan.get("userName"), text(row(fanList, 0), R.id.tv_user_name));
        // Tapping follow on the fan's row follows them back, which shows as a new attention row
        // from me to the fan.
        rowView(fanList, 0, R.id.tv_user_follow).performClick();
        waitForToast("操作成功");
        assertTrue(follows(me.get("userId"), fan.get("userId")));

        MyFollowActivity follow = open(MyFollowActivity.class, null);
        RecyclerView followList = follow.findViewById(R.id.recycler_view);
        // The fan now appears among my follows, and the button reads 已关注.
        TextView button = rowView(followList, 0, R.id.tv_user_follow);
        assertEquals("已关注", button.getText().toString());
        // A second tap within a second of the first is dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Without the one-second advance this tap would be dropped. With it, the tap unfollows,
        // and the attention row disappears.
        button.performClick();
        waitFor(() -> !follows(me.get("userId"), fan.get("userId")));
    }

    @Test
    public void likesAreListed() {
        Map<String, Object> me = signIn("0");
        // The dynamic belongs to user "1", and the like points at it through serviceId with type
        // QZ. The list row shows that dynamic's content.
        Object id = save("dynamic", "dynamicId", "userId", "1", "dynamicContent", "第一条动态").get("dynamicId");
        save("like", "likeId", "userId", me.get("userId"), "serviceId", id, "type", "QZ");

        MyLikeActivity likes = open(MyLikeActivity.class, null);
        RecyclerView list = likes.findViewById(R.id.like_recycler_view);
        assertEquals("第一条动态", text(row(list, 0), R.id.tv_item_text));
    }

    @Test
    public void myDynamicIsDeletedAfterConfirming() {
        Map<String, Object> me = signIn("0");
        Object id = save("dynamic", "dynamicId", "userId", me.get("userId"), "dynamicContent", "要删除的动态").get("dynamicId");

        MyDynamicActivity screen = open(MyDynamicActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.dynamic_recycle);
        // A long press opens the delete confirmation. After confirming, both the store row and the
        // adapter's items must be gone.
        row(list, 0).performLongClick();
        confirm();
        waitForToast("删除成功");
        assertTrue(server.store.find("dynamic", "dynamicId", id) == null);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void unreachableServerShowsTheFailureToast() {
        signIn("0");
        // With the server offline, the fans screen's load fails and shows the network-failure
        // toast.
        server.offline = true;
        open(MyFansActivity.class, null);
        waitForToast("网络连接失败,请稍后重试");
    }
}
