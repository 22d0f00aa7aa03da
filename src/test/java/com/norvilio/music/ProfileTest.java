/*
 * Drives the profile screens against the test MusicServer. Each test signs a user in, seeds rows
 * in server.store with save, opens a screen, works its widgets and then checks both what the
 * screen shows and what the server stored. Network replies are awaited with waitFor or
 * waitForToast before the next step reads them, so the order of steps inside a test matters. The
 * tests cover editing name, sex, region and avatar, the profile tabs, the three identity forms,
 * system messages, feedback ending in a thank-you message, and chat.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.PictureConfig;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.util.eduacation.MusicEduacationDetailActivity;
import com.norvilio.music.ui.main.my.identity.MyIdentityActivity;
import com.norvilio.music.ui.main.my.message.ChatActivity;
import com.norvilio.music.ui.main.my.message.MyNewMessageActivity;
import com.norvilio.music.ui.main.my.setting.MySuggestActivity;
import com.norvilio.music.ui.main.my.userinfo.EditUserInfoActivity;
import com.norvilio.music.ui.main.my.userinfo.MyUserinfoActivity;
import com.norvilio.music.ui.music.MusicPlayActivity;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;
import unnamed.DynamicFragment;
import unnamed.EditDialog;
import unnamed.IdentityAuthFragment;
import unnamed.IdentityVerifyFragment;
import unnamed.MerchantRegisterFragment;
import unnamed.SpUtils;
import unnamed.TrainingCourseFragment;
import unnamed.VideoFragment;

/**
 * My profile and its tabs, editing it, identity certification, system messages, feedback and
 * chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A number that passes the identity-number check on every identity form, where the five-digit
     * "12345" fails it.
     */
    private static final String ID_NUMBER = "110101199003071234";
    /**
     * The server whose store each test seeds before opening a screen and reads back afterwards.
     */
    private final MusicServer server = server();

    /**
     * Looks up the user row by userId, so checks see what the server saved rather than what the
     * screen shows.
     */
    private Map<String, Object> stored(Object userId) {
        return server.store.find("user", "userId", userId);
    }

    @Test
    public void profileIsEditedNameSexRegionAndAvatar() throws IOException {
        Map<String, Object> me = signIn("0");
        // The follow and fans counts come from these extras, not the server: fansText shows the
        // "5" passed here.
        MyUserinfoActivity profile = open(MyUserinfoActivity.class, new Intent()
                .putExtra("TYPE", "PRIVATE").putExtra("follow", "3").putExtra("fans", "5"));
        assertEquals(me.get("userName"), profile.nickNameText.getText().toString());
        assertEquals("5", profile.fansText.getText().toString());
        // The button held in followButton opens the edit screen.
        profile.followButton.performClick();
        started(profile, EditUserInfoActivity.class);

        EditUserInfoActivity edit = open(EditUserInfoActivity.class, null);
        edit.nameLayout.performClick();
        // The name dialog is the latest dialog shown; confirming it with an empty field is refused
        // with the empty-nickname toast.
        EditDialog dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.getConfirmButton().performClick();
        assertEquals("昵称不得为空", ShadowToast.getTextOfLatestToast());
        edit.nameLayout.performClick();
        // The second click opens a new dialog, so it is fetched again before the new name is
        // typed.
        dialog = (EditDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("新名字");
        dialog.getConfirmButton().performClick();
        waitForToast("修改成功");
        // The new name must reach both the server row and the user copy that SpUtils keeps under
        // "userinfo".
        assertEquals("新名字", stored(me.get("userId")).get("userName"));
        assertEquals("新名字", SpUtils.getObject("userinfo", RegisterBean.DataBean.class).getUserName());

        // Each save's answer is back on the device before the next.
        edit.sexLayout.performClick();
        // Picking the female option is stored as the code "2", not as its label, in both copies.
        pick("女");
        waitFor(() -> "2".equals(SpUtils.getObject("userinfo", RegisterBean.DataBean.class).getSex()));
        edit.regionLayout.performClick();
        // Region is picked in three steps, province, city and district, and saved as the three
        // names joined by single spaces.
        pick("上海市");
        pick("上海市");
        pick("浦东新区");
        waitFor(() -> "上海市 上海市 浦东新区".equals(SpUtils.getObject("userinfo", RegisterBean.DataBean.class).getProvince()));
        assertEquals("2", stored(me.get("userId")).get("sex"));
        assertEquals("上海市 上海市 浦东新区", stored(me.get("userId")).get("province"));

        // The avatar: the gallery's pick goes to uCrop, whose output is uploaded.
        edit.avatarLayout.performClick();
        // The avatar click starts the gallery with ACTION_PICK for a result; the test then hands
        // back that result itself with request code 1.
        assertEquals(Intent.ACTION_PICK, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());
        edit.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(".png"))));
        // The picked image goes to uCrop, whose intent carries the output URI where the cropped
        // file is read from.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // No crop activity runs under Robolectric, so a new image file is moved to the output path
        // to serve as the cropped file.
        Files.move(image(".png").toPath(), Paths.get(output.getPath()));
        // Clears the earlier success toast so the wait below only passes on the avatar's own
        // success toast.
        ShadowToast.reset();
        edit.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        waitForToast("修改成功");
        // The upload runs beside the profile update.
        waitFor(() -> String.valueOf(stored(me.get("userId")).get("headPortraits")).startsWith(server.url() + "files/"));
        // The device keeps the saved fields beside the new avatar.
        RegisterBean.DataBean kept = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        assertEquals("新名字", kept.getUserName());
        assertEquals("上海市 上海市 浦东新区", kept.getProvince());
    }

    @Test
    public void profileTabsListMyItemsAndASongIsDeleted() {
        Map<String, Object> me = signIn("0");
        Object myId = me.get("userId");
        // Rows of user "1" are seeded beside the signed-in user's, so each tab is shown to list
        // only the signed-in user's items.
        save("dynamic", "dynamicId", "userId", myId, "dynamicContent", "我的动态");
        save("dynamic", "dynamicId", "userId", "1", "dynamicContent", "别人的动态");
        Map<String, Object> training = save("training", "trainingId", "userId", myId, "trainingName", "我的机构");
        // The class hangs off the training row by trainingId and carries the price and cover the
        // pay screen needs.
        save("artClass", "classId", "trainingId", training.get("trainingId"), "userId", myId, "className", "钢琴课", "classPrice", 100L, "classCover", "http://img/c.png");
        save("teach", "teachId", "userId", myId, "teachName", "我的视频", "teachTypeCode", "GQ", "playerCount", 0L);
        save("teach", "teachId", "userId", "1", "teachName", "别人的视频", "teachTypeCode", "GQ", "playerCount", 0L);
        save("music", "musicId", "userId", myId, "musicName", "歌一", "singerName", "我");
        Object second = save("music", "musicId", "userId", myId, "musicName", "歌二", "singerName", "我").get("musicId");
        MyUserinfoActivity profile = open(MyUserinfoActivity.class, new Intent().putExtra("TYPE", "PRIVATE"));

        DynamicFragment dynamics = tab(profile.tabLayout, 0);
        row(dynamics.recyclerView, 0);
        // Of the two dynamics seeded, only the signed-in user's is in the tab's backing list.
        assertEquals(1, dynamics.dynamicList.size());
        assertEquals("我的动态", dynamics.dynamicList.get(0).getDynamicContent());

        TrainingCourseFragment courses = tab(profile.tabLayout, 1);
        // Enrolling in the first course opens the pay screen with a PayBean in the "info" extra
        // named after the class.
        row(courses.recyclerView, 0).findViewById(R.id.btn_enroll).performClick();
        assertEquals("钢琴课", started(profile, MusicPayActivity.class).<com.norvilio.music.bean.pay.PayBean>getParcelableExtra("info").getGoodsName());

        VideoFragment videos = tab(profile.tabLayout, 2);
        // The video tab also drops the other user's video; clicking its row opens the education
        // detail screen.
        row(videos.recyclerView, 0).performClick();
        assertEquals(1, videos.videoList.size());
        started(profile, MusicEduacationDetailActivity.class);

        Fragment music = tab(profile.tabLayout, 5);
        // The music tab's list is found by its view id inside the fragment.
        RecyclerView songs = music.getView().findViewById(R.id.recycler_view);
        // Newest first: "歌二", saved last, is row 0 and "歌一" row 1, which the click opens in the
        // player.
        assertEquals("歌二", text(row(songs, 0), R.id.tv_music_name));
        row(songs, 1).performClick();
        started(profile, MusicPlayActivity.class);
        // A long press on row 0 plus the confirm dialog deletes "歌二"; the list falls to one row
        // and its store row is gone.
        row(songs, 0).performLongClick();
        confirm();
        waitFor(() -> songs.getAdapter().getItemCount() == 1);
        assertEquals(null, server.store.find("music", "musicId", second));
    }

    @Test
    public void courseTabAsksAUserWithoutInstitutionToCertify() {
        signIn("0");
        MyUserinfoActivity profile = open(MyUserinfoActivity.class, new Intent().putExtra("TYPE", "PRIVATE"));
        TrainingCourseFragment courses = tab(profile.tabLayout, 1);
        // With no training row for this user the course tab shows its empty view with the
        // certify-as-merchant prompt, once the request has answered.
        waitFor(() -> courses.emptyView.getVisibility() == View.VISIBLE);
        assertEquals("请先认证商家", courses.emptyView.getText().toString());
    }

    @Test
    public void identityFormsCheckTheirFieldsAndAreSent() throws IOException {
        Map<String, Object> me = signIn("0");
        // Each form is sent from a fresh MyIdentityActivity, since a successful submit finishes
        // the screen.
        MyIdentityActivity first = open(MyIdentityActivity.class, null);
        IdentityVerifyFragment musician = tab(first.tabLayout, 0);
        View form = musician.getView();
        type(form, R.id.et_identity_verify_name, "张三");
        musician.ageSelector.performClick();
        pick("30");
        // The province data loads after the form opens; the city picker is only used once it has
        // arrived.
        waitFor(() -> musician.provinceData != null);
        musician.citySelector.performClick();
        pick("北京市");
        type(form, R.id.et_identity_verify_id_number, "12345");
        musician.submitButton.performClick();
        // Without a photo the musician form is refused as incomplete before its ID number is
        // checked.
        assertEquals("请完整的填写信息", ShadowToast.getTextOfLatestToast());
        // Request code 188 delivers the picked photo; after it the five-digit ID number is the
        // only fault left, so the ID check toast shows.
        musician.onActivityResult(188, Activity.RESULT_OK, picked());
        musician.submitButton.performClick();
        assertEquals("请检查您的身份证是否正确", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_identity_verify_id_number, ID_NUMBER);
        musician.submitButton.performClick();
        waitForToast("提交成功");
        assertTrue(first.isFinishing());

        MyIdentityActivity again = open(MyIdentityActivity.class, null);
        IdentityAuthFragment tutor = tab(again.tabLayout, 1);
        type(tutor.getView(), R.id.et_identity_name, "李四");
        tutor.ageView.performClick();
        pick("40");
        // The tutor form also needs its province data before the address picker can offer a city.
        waitFor(() -> tutor.provinceData != null);
        tutor.addressView.performClick();
        pick("上海市");
        type(tutor.getView(), R.id.et_identity_id_card, ID_NUMBER);
        tutor.onActivityResult(188, Activity.RESULT_OK, picked());
        tutor.submitButton.performClick();
        waitFor(again::isFinishing);

        MyIdentityActivity third = open(MyIdentityActivity.class, null);
        MerchantRegisterFragment merchant = tab(third.tabLayout, 2);
        type(merchant.getView(), R.id.merchant_name_input, "好琴行");
        type(merchant.getView(), R.id.user_name_input, "王五");
        type(merchant.getView(), R.id.id_card_input, ID_NUMBER);
        merchant.ageView.performClick();
        pick("35");
        waitFor(() -> merchant.selectedProvince != null);
        merchant.addressView.performClick();
        pick("北京市");
        // This photo result arrives before merchantImage is clicked and does not fill the form, so
        // the submit is refused as incomplete; after the click the same result is taken.
        merchant.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        merchant.submitButton.performClick();
        assertEquals("请完整填写所有数据", ShadowToast.getTextOfLatestToast());
        merchant.merchantImage.performClick();
        merchant.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        merchant.submitButton.performClick();
        waitFor(third::isFinishing);

        // The three rows come back newest first: index 0 the merchant form with type "3", index 1
        // the tutor form, index 2 the musician form.
        List<Map<String, Object>> identities = server.store.query("identity", i -> me.get("userId").equals(i.get("userId")));
        assertEquals(3, identities.size());
        assertEquals("3", identities.get(0).get("authenticationType"));
        assertEquals("好琴行", identities.get(0).get("merchantName"));
        assertTrue(String.valueOf(identities.get(0).get("merchantFile")).startsWith(server.url()));
        assertEquals("上海市", identities.get(1).get("userAddress"));
        assertEquals("30", identities.get(2).get("userAge"));
    }

    @Test
    public void systemMessagesOfTheUserAreListed() {
        Map<String, Object> me = signIn("0");
        // Two messages for the signed-in user and one for user "1": the list shows only the first
        // two, newest first.
        save("inform", "informId", "userId", me.get("userId"), "informContent", "第一条");
        save("inform", "informId", "userId", me.get("userId"), "informContent", "第二条");
        save("inform", "informId", "userId", "1", "informContent", "别人的");
        MyNewMessageActivity screen = open(MyNewMessageActivity.class, null);
        assertEquals("第二条", text(row(screen.messageList, 0), R.id.tv_item_text));
        assertEquals("第一条", text(row(screen.messageList, 1), R.id.tv_item_text));
        assertEquals(2, screen.messageList.getAdapter().getItemCount());
    }

    @Test
    public void feedbackNeedsTextPhoneAndPhotoAndIsSent() throws IOException {
        Map<String, Object> me = signIn("0");
        MySuggestActivity screen = open(MySuggestActivity.class, null);
        screen.feedbackEdit.setText("播放器有时卡顿");
        screen.phoneEdit.setText("13900000000");
        // Text and phone alone are refused; the photo picked with PictureConfig.CHOOSE_REQUEST
        // completes the form.
        screen.submitBtn.performClick();
        assertEquals("请完整填写所有数据", ShadowToast.getTextOfLatestToast());
        screen.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        screen.submitBtn.performClick();
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
        Map<String, Object> feedback = server.store.find("feedback", "userId", me.get("userId"));
        assertEquals("播放器有时卡顿", feedback.get("feedbackText"));
        // The photo is uploaded, so imgUrls holds a URL on the test server.
        assertTrue(String.valueOf(feedback.get("imgUrls")).startsWith(server.url()));
        // The user is told in a system message.
        MyNewMessageActivity messages = open(MyNewMessageActivity.class, null);
        assertEquals("感谢您的反馈,我们会尽快处理", text(row(messages.messageList, 0), R.id.tv_item_text));
    }

    @Test
    public void chatShowsTheConversationAndSendsAMessage() {
        Map<String, Object> me = signIn("0");
        // A second user, who is the sender of the seeded message to the signed-in user.
        Map<String, Object> friend = user("0");
        save("chat", "chatId", "userId", friend.get("userId"), "fuserId", me.get("userId"), "tconText", "在吗");
        // Built with a controller rather than open so the activity can be destroyed at the end.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, new Intent()
                .putExtra("userid", (String) friend.get("userId")).putExtra("username", "朋友")).setup();
        ChatActivity chat = controller.get();
        assertEquals("朋友", chat.titleText.getText().toString());
        // Row 0 shows the friend's seeded message as soon as the screen opens.
        assertEquals("在吗", text(row(chat.messageList, 0), R.id.tv_chat_content));
        chat.sendButton.performClick();
        // An empty input is refused with a toast before any send.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        chat.inputEdit.setText("你好");
        chat.sendButton.performClick();
        // Success shows the server's OK text; the sent message is added as row 1 and stored with
        // the friend as fuserId.
        waitForToast(MusicServer.OK);
        assertEquals("你好", text(row(chat.messageList, 1), R.id.tv_chat_content));
        assertEquals(friend.get("userId"), server.store.find("chat", "tconText", "你好").get("fuserId"));
        back(chat, R.id.iv_back);
        controller.destroy();
    }
}
