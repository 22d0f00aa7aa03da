/*
 * Robolectric tests for the art-training and music-education screens, run against a MusicServer
 * whose store the tests seed with save and inspect after UI actions. training() stores one
 * institution owned by the user("3") account and one class per given price, and classesOf reads
 * those classes back. The tests reach activity fields directly, deliver picker results to
 * onActivityResult, and wait on store rows, list sizes or toasts because requests finish
 * asynchronously. The merchant record is kept in SpUtils under traininginfo. A record stored for
 * another user makes the class-management screen close.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.util.eduacation.HomeMusicEduactionActivity;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationManageActivity;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationSendActivity;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainActivity;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainManageActivity;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainMerchantActivity;
import com.norvilio.music.ui.main.home.util.train.MusicTrainCourseDetailActivity;
import com.norvilio.music.ui.main.home.util.train.MusicTrainDetailActivity;
import com.norvilio.music.ui.main.home.util.train.MusicTrainSendActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;
import unnamed.EducationFragment;
import unnamed.SpUtils;

/**
 * Art training (browse, enrol, certify, publish and manage classes) and music-education videos
 * (watch, like, follow, publish and manage).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    /**
     * The screens' requests go to this server. Its store is read directly to confirm what each
     * action saved or deleted.
     */
    private final MusicServer server = server();

    /**
     * Each price becomes one artClass named after the institution plus the price. For example, 乙机构
     * with 300 gives a class named 乙机构300 with classPrice 300.
     */
    private Map<String, Object> training(String name, String address, long... prices) {
        Map<String, Object> owner = user("3");
        Map<String, Object> training = save("training", "trainingId", "userId", owner.get("userId"), "trainingName", name,
                "trainingAddress", address, "detailedAddress", "1号", "phone", "010-1234", "trainingImg", "http://img/1.png,http://img/2.png");
        // With no prices given, the institution is stored without any classes.
        for (long price : prices) {
            save("artClass", "classId", "trainingId", training.get("trainingId"), "userId", owner.get("userId"), "className", name + price,
                    "classPrice", price, "classCover", "http://img/c.png", "classContent", "内容", "ageStage", "6-12岁", "classTime", "周六");
        }
        return training;
    }

    /**
     * Gives the institution's index in the activity's current trainList, or -1 when it is absent.
     * The sort checks compare these indexes.
     */
    private static int position(HomeMusicTrainActivity list, String name) {
        for (int i = 0; i < list.trainList.size(); i++) {
            if (name.equals(list.trainList.get(i).getTrainingName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Filters the whole artClass table by trainingId on every call, so the result reflects deletes
     * made through the UI.
     */
    private List<Map<String, Object>> classesOf(Object trainingId) {
        return server.store.query("artClass", c -> trainingId.equals(c.get("trainingId")));
    }

    @Test
    public void trainingsAreListedFilteredSortedAndAClassIsEnrolled() {
        Map<String, Object> a = training("甲机构", "北京市 北京市 通州区", 100);
        Map<String, Object> b = training("乙机构", "上海市 上海市 浦东新区", 300, 500, 200);
        // Grade 3 goes on 甲机构's class and grade 5 on 乙机构's first class. Two sales go only on 甲机构's
        // class, so the grade sort and the sales sort put different institutions first.
        save("review", "commentId", "serviceId", classesOf(a.get("trainingId")).get(0).get("classId"), "grade", 3);
        save("review", "commentId", "serviceId", classesOf(b.get("trainingId")).get(0).get("classId"), "grade", 5);
        sold(classesOf(a.get("trainingId")).get(0).get("classId"), 2);
        Map<String, Object> me = signIn("0");

        HomeMusicTrainActivity list = open(HomeMusicTrainActivity.class, null);
        // For this plain account the merchant menu button is invisible. The merchant test expects
        // it to be visible.
        assertEquals(View.INVISIBLE, list.moreButton.getVisibility());
        // Both the training list and the province list must be loaded before sorting and filtering
        // can be exercised.
        waitFor(() -> list.trainList.size() >= 2 && list.provinceList.size() > 0);
        // Grade, highest first; then sales, most first.
        list.priceSortView.getPriceView().performClick();
        // After the first click, 乙机构 (grade 5) is ahead of 甲机构 (grade 3).
        assertTrue(position(list, "乙机构") < position(list, "甲机构"));
        list.scoreSortView.performClick();
        // After the second click, 甲机构 with 2 sales is ahead of 乙机构 with none.
        assertTrue(position(list, "甲机构") < position(list, "乙机构"));
        assertEquals("销量 2", text(row(list.recyclerView, position(list, "甲机构")), R.id.tv_train_sales));
        // The grade is shown with one decimal, so the stored 3 appears as 3.0分.
        assertEquals("3.0分", text(row(list.recyclerView, position(list, "甲机构")), R.id.tv_train_grade));

        // Filter: Shanghai, classes up to 250 (once the first load's refresh has closed).
        waitFor(() -> list.refreshLayout.getState() == RefreshState.None);
        list.addressView.performClick();
        View filter = popup();
        // 甲机构's class at 100 is also within the bound of 250, so only the province chosen from the
        // list can leave 乙机构 as the single result.
        type(filter, R.id.et_upper_bound_a, "250");
        row(filter.findViewById(R.id.recycler_view), 1).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> list.trainList.size() == 1 && "乙机构".equals(list.trainList.get(0).getTrainingName()));

        // Detail: two classes first, all on expand; a class opens its page; enrol goes to pay.
        row(list.recyclerView, 0).performClick();
        MusicTrainDetailActivity detail = next(list, MusicTrainDetailActivity.class);
        assertEquals("乙机构", text(detail, R.id.tv_title));
        assertTrue(whole(detail, R.id.tv_phone));
        waitFor(() -> detail.classRecyclerView.getAdapter().getItemCount() == 2);
        detail.tvExpand.performClick();
        // Three matches the prices 300, 500 and 200 given when 乙机构 was stored.
        assertEquals(3, detail.classRecyclerView.getAdapter().getItemCount());
        View first = row(detail.classRecyclerView, 0);
        first.findViewById(R.id.iv_train_class_cover).performClick();
        // started only inspects the Intent the click launched. The course page is then opened from
        // that same Intent, so it gets exactly the extras the detail screen passed.
        Intent course = started(detail, MusicTrainCourseDetailActivity.class);
        assertEquals("010-1234", course.getStringExtra("phone"));
        MusicTrainCourseDetailActivity page = open(MusicTrainCourseDetailActivity.class, course);
        // The page's price must equal the first stored class's classPrice, prefixed with the yuan
        // sign.
        assertEquals("￥" + classesOf(b.get("trainingId")).get(0).get("classPrice"), page.price.getText().toString());
        assertTrue(whole(page, R.id.call));

        first.findViewById(R.id.btn_enroll).performClick();
        // Enrolling passes a PayBean as info and the institution owner's id as merchantId, which
        // is how the order is tied to that merchant.
        Intent payIntent = started(detail, MusicPayActivity.class);
        PayBean info = payIntent.getParcelableExtra("info");
        assertEquals("YSPX", info.getChannel());
        assertEquals(b.get("userId"), payIntent.getStringExtra("merchantId"));
        open(MusicPayActivity.class, payIntent).findViewById(R.id.submit_pay).performClick();
        // Submitting payment creates a single order for me. Its first line carries the PayBean's
        // goods id and the YSPX channel.
        Map<String, Object> ordered = firstLine(onlyOrder(me));
        assertEquals(info.getGoodsId(), ordered.get("productId"));
        assertEquals("YSPX", ordered.get("pageType"));
    }

    @Test
    public void anUncertifiedMerchantIsSentToCertifyThenPublishesAndDeletesAClass() throws IOException {
        Map<String, Object> me = signIn("3");
        HomeMusicTrainActivity list = open(HomeMusicTrainActivity.class, null);
        // The "3" account sees the merchant button, and its menu offers publishing.
        assertEquals(View.VISIBLE, list.moreButton.getVisibility());
        list.moreButton.performClick();
        list.sendText.performClick();
        Intent sendIntent = started(list, MusicTrainSendActivity.class);

        // 541: not certified -> the certification form, and the publish screen closes.
        MusicTrainSendActivity send = open(MusicTrainSendActivity.class, sendIntent);
        waitForToast("认证");
        assertTrue(send.isFinishing());
        HomeMusicTrainMerchantActivity certify = next(send, HomeMusicTrainMerchantActivity.class);
        // Submitting the empty form is refused with a toast before any request is sent.
        certify.submitButton.performClick();
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        type(certify, R.id.name_edit, "丙琴行");
        certify.addressView.performClick();
        // Three picks, one per level of the address picker, fill the field with the chosen levels
        // joined by spaces.
        for (int i = 0; i < 3; i++) {
            pick(null);
        }
        assertEquals("北京市 北京市 通州区", certify.addressView.getText().toString());
        type(certify, R.id.detail_address_edit, "新华路8号");
        type(certify, R.id.phone_edit, "010-5678");
        certify.onActivityResult(188, Activity.RESULT_OK, picked());
        certify.submitButton.performClick();
        waitForToast("认证成功");
        Map<String, Object> training = server.store.find("training", "userId", me.get("userId"));
        assertEquals("丙琴行", training.get("trainingName"));
        // The cover picked for the certification is uploaded, so trainingImg refers to the
        // server's files path.
        assertTrue(String.valueOf(training.get("trainingImg")).contains("/files/"));
        back(open(HomeMusicTrainMerchantActivity.class, null), R.id.iv_merchant_back);

        // Certified: the form keeps the merchant record and publishes a class.
        MusicTrainSendActivity send2 = open(MusicTrainSendActivity.class, sendIntent);
        waitForToast("已通过认证");
        // The publish screen keeps the fetched merchant record in SpUtils. Its trainingId must
        // match the training that was just certified.
        assertEquals(training.get("trainingId"), SpUtils.getObject("traininginfo", MerchantResultBean.DataBean.class).getTrainingId());
        type(send2, R.id.et_class_name, "少儿钢琴");
        type(send2, R.id.et_price, "180");
        // Each of the two picker results adds one photo. The saved classCover joins their URLs
        // with commas, so splitting it gives two parts.
        send2.onActivityResult(188, Activity.RESULT_OK, picked());
        send2.onActivityResult(188, Activity.RESULT_OK, picked());
        assertEquals(2, send2.photoLayout.getData().size());
        send2.btnSubmit.performClick();
        waitForToast("发布成功");
        Map<String, Object> saved = classesOf(training.get("trainingId")).get(0);
        // The typed 180 is stored as a long, hence the comparison with 180L.
        assertEquals(180L, saved.get("classPrice"));
        assertEquals(2, String.valueOf(saved.get("classCover")).split(",").length);

        // Manage: tick the class and delete it.
        HomeMusicTrainManageActivity manage = open(HomeMusicTrainManageActivity.class, null);
        // Clicking the row ticks it, and the confirmation message counts the ticked classes.
        row(manage.cl_main, 0).performClick();
        manage.delete.performClick();
        assertEquals("确认将这1个课程删除?", confirm());
        // The class must be gone both from the store and from the screen's classList.
        waitFor(() -> classesOf(training.get("trainingId")).isEmpty() && manage.classList.isEmpty());
    }

    @Test
    public void classManagementIsOnlyForTheStoredMerchant() {
        signIn("3");
        // A merchant record naming a different userId is stored before the screen opens, so the
        // screen refuses the signed-in merchant with a toast and finishes.
        SpUtils.put("traininginfo", Map.of("userId", "someone", "trainingId", "1"));
        HomeMusicTrainManageActivity manage = open(HomeMusicTrainManageActivity.class, null);
        assertEquals("请前往管理下方发布页确认是否进行过商家认证", ShadowToast.getTextOfLatestToast());
        assertTrue(manage.isFinishing());
    }

    @Test
    public void videosAreWatchedLikedAndTheirAuthorFollowed() {
        Map<String, Object> author = user("1");
        // Both videos share type YL, so the detail's related list holds two. Only this first one
        // has a cover, a type name and a playerCount of 3.
        Map<String, Object> video = save("teach", "teachId", "userId", author.get("userId"), "teachTypeCode", "YL", "teachTypeName", "乐理",
                "teachName", "五线谱入门", "teachUrl", "http://v/1.mp4", "teachCover", "http://v/1.png", "playerCount", 3);
        save("teach", "teachId", "userId", author.get("userId"), "teachTypeCode", "YL", "teachName", "节奏练习", "teachUrl", "http://v/2.mp4", "playerCount", 0);
        Map<String, Object> me = signIn("0");

        HomeMusicEduactionActivity home = open(HomeMusicEduactionActivity.class, null);
        assertEquals(View.INVISIBLE, home.home_eduaction_menu.getVisibility());
        // A third tab title appearing means the type list has loaded into the tab layout. The tab
        // titled 乐理 is expected at index 0.
        waitFor(() -> home.tablayout.getTitleView(2) != null);
        assertEquals("乐理", home.tablayout.getTitleView(0).getText().toString());
        EducationFragment tab = tab(home.tablayout, 0);
        assertEquals("五线谱入门", text(row(tab.recyclerView, 1), R.id.tv_video_name));
        row(tab.recyclerView, 1).performClick();

        MusicEduacationDetailActivity detail = next(home, MusicEduacationDetailActivity.class);
        // The stored playerCount of 3 is shown as the play count.
        assertEquals("3次播放", detail.playCountText.getText().toString());
        // Both YL videos count toward the total of 2 shown on the page.
        waitFor(() -> "2 视频".equals(detail.videoNumText.getText().toString()) && detail.videoList.size() == 2);
        detail.likeButton.performClick();
        waitFor(() -> "1".equals(detail.likeCountText.getText().toString()));
        // The like is stored under the video's teachId with type YYJY.
        assertEquals("YYJY", server.store.find("like", "serviceId", video.get("teachId")).get("type"));
        // Idling 1100 ms runs main-thread work scheduled within that time before the follow button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        detail.followButton.performClick();
        waitForToast("关注成功");
        assertFalse(server.store.query("attention", f -> me.get("userId").equals(f.get("userId")) && author.get("userId").equals(f.get("attentionUserId"))).isEmpty());

        // A related video opens the page again: the author now counts a fan and shows as followed.
        row(detail.recyclerView, 0).performClick();
        MusicEduacationDetailActivity again = next(detail, MusicEduacationDetailActivity.class);
        // The new page loads the author again, so it shows the fan and the follow that were just
        // stored.
        waitFor(() -> "1 粉丝".equals(again.fansText.getText().toString()) && again.followButton.isSelected());
        assertEquals("已关注", again.followButton.getText().toString());
    }

    @Test
    public void aVideoIsPublishedWithItsCoverAndThenDeleted() throws IOException {
        Map<String, Object> me = signIn("1");
        HomeMusicEduactionActivity home = open(HomeMusicEduactionActivity.class, null);
        // The menu is opened only after the activity's codeTable has been loaded.
        waitFor(() -> home.codeTable != null);
        home.home_eduaction_menu.performClick();
        home.send.performClick();
        MusicEduacationSendActivity send = next(home, MusicEduacationSendActivity.class);
        send.publishButton.performClick();
        // An empty form is refused with a toast and nothing is stored.
        assertEquals("请填写必要信息", ShadowToast.getTextOfLatestToast());

        type(send, R.id.titleInput, "发声练习");
        type(send, R.id.contentInput, "每天十分钟");
        send.typeView.performClick();
        // Choosing 声乐 is expected to save type code SY, which is checked on the stored row below.
        pick("声乐");
        assertEquals("声乐", send.typeView.getText().toString());
        send.coverButton.performClick();
        // Each button click is followed by its picker result: first a cover image, then a .mp4
        // file, after which the video player becomes visible.
        send.onActivityResult(188, Activity.RESULT_OK, picked());
        send.videoButton.performClick();
        send.onActivityResult(188, Activity.RESULT_OK, picked(image(".mp4")));
        assertEquals(View.VISIBLE, send.videoPlayer.getVisibility());
        send.publishButton.performClick();
        waitForToast("发布成功");
        Map<String, Object> saved = server.store.find("teach", "userId", me.get("userId"));
        assertEquals("SY", saved.get("teachTypeCode"));
        assertEquals("发声练习", saved.get("teachName"));
        assertTrue(String.valueOf(saved.get("teachUrl")).endsWith(".mp4"));
        // The cover is uploaded, so teachCover points under the server's files path.
        assertTrue(String.valueOf(saved.get("teachCover")).contains("/files/"));

        home.manage.performClick();
        MusicEduacationManageActivity manage = next(home, MusicEduacationManageActivity.class);
        row(manage.recyclerView, 0);
        // Selecting all and confirming deletes the only video this account published. The wait
        // requires both the store and the screen's dataList to be empty.
        manage.selectAllView.performClick();
        manage.deleteButton.performClick();
        confirm();
        waitFor(() -> server.store.find("teach", "userId", me.get("userId")) == null && manage.dataList.isEmpty());
    }
}
