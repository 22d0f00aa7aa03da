/*
 * Drives the home-tutor and music-service screens end to end under Robolectric against an
 * in-process MusicServer. Each test seeds the server's store with save and user, signs in, and
 * clicks through the list, detail, pay, publish and manage activities. Results are read both from
 * the activities' public fields and from server.store, so each test checks what the screens show
 * and what was stored. Purchases are followed up to order creation: the pay screen toasts that
 * WeChat is missing, and onlyOrder and firstLine then read the signed-in user's order. Setting
 * server.offline makes the publish forms show their failure toasts.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.util.HomeMusicFamilyorServiceActivity;
import com.norvilio.music.ui.main.home.util.family.MuiscFamilyManageActivity;
import com.norvilio.music.ui.main.home.util.family.MusicFamilyDetailActivity;
import com.norvilio.music.ui.main.home.util.family.MusicFamilySendActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceDetailActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceManageActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceSendActivity;
import com.norvilio.music.ui.main.home.util.train.HomeMusicTrainMerchantActivity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;

/**
 * Find and book a home tutor, publish and manage a tutor profile, and find, buy, publish and
 * manage music services.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyServiceTest {
    /**
     * The shared server from TestHost. Tests read its store directly to see what the screens saved
     * or deleted, and set its offline flag to make requests fail.
     */
    private final MusicServer server = server();

    /**
     * Opens the combined list screen. The TYPE extra picks the mode, "FAMILY" for tutors and
     * "SERVICE" for music services, and that choice changes the title, the category codes and
     * whether the publish menu shows.
     */
    private static HomeMusicFamilyorServiceActivity list(String type) {
        return open(HomeMusicFamilyorServiceActivity.class, new Intent().putExtra("TYPE", type));
    }

    /**
     * Seeds a tutor row owned by owner. Only name, category code, price, address and sex vary, so
     * tests can filter on category, region and gender while every other field stays fixed. The
     * returned map carries the generated teacherId.
     */
    private Map<String, Object> teacher(Map<String, Object> owner, String name, String type, long price, String address, String sex) {
        return save("teacher", "teacherId", "userId", owner.get("userId"), "teacherName", name, "teachTypeCode", type, "teachTypeName", "钢琴",
                "teacherPrice", price, "teacherAge", 5L, "age", 30L, "teacherSex", sex, "teacherAddress", address, "teacherSchool", "音乐学院",
                "teacherPhone", "13900001111", "teacherText", "十年教龄", "teacherImg", "http://img/t1.png,http://img/t2.png");
    }

    /**
     * Seeds a music service for owner with the given name, category code and price. The other
     * fields are fixed, and the returned map carries the generated serviceId, which reviews, sales
     * and order checks key on.
     */
    private Map<String, Object> service(Map<String, Object> owner, String name, String type, long price) {
        return save("musicservice", "serviceId", "userId", owner.get("userId"), "serviceName", name, "serviceTypeCode", type, "serviceTypeName", "主持人",
                "servicePrice", price, "address", "北京市", "phone", "010-8888", "serviceIntroduce", "婚礼主持", "coverUrl", "http://img/s.png");
    }

    @Test
    public void tutorsAreListedFilteredSortedAndOneIsBooked() {
        Map<String, Object> owner = user("2");
        Map<String, Object> a = teacher(owner, "王老师", "GQ", 200, "北京市 北京市 通州区", "男");
        Map<String, Object> b = teacher(owner, "李老师", "GQ", 500, "上海市 上海市 浦东新区", "女");
        teacher(owner, "赵老师", "JT", 300, "北京市 北京市 东城区", "男");
        // Reviews point at tutors through serviceId. The grade-4 review on b outranks a's grade 3,
        // and the detail screen later shows b's grade as 4.0.
        save("review", "commentId", "serviceId", a.get("teacherId"), "userId", owner.get("userId"), "grade", 3, "commentContent", "还行");
        save("review", "commentId", "serviceId", b.get("teacherId"), "userId", owner.get("userId"), "grade", 4, "commentContent", "很专业");
        Map<String, Object> me = signIn("0");

        HomeMusicFamilyorServiceActivity home = list("FAMILY");
        assertEquals("上门家教", home.tvTip.getText().toString());
        assertEquals(View.INVISIBLE, home.ivChatMenu.getVisibility());
        // Waits for the asynchronous loads: the two GQ tutors (JT is a separate category), five
        // category codes and the provinces that the region filter lists.
        waitFor(() -> home.teacherList.size() == 2 && home.codeList.size() == 5 && home.provinceList.size() > 0);
        // Sorted by grade, highest first.
        home.puvPrice.getPriceView().performClick();
        // After the click, Li (grade 4) comes before Wang (grade 3) even though Wang is cheaper.
        // The second adapter row is read through its nameText, so the visible list is checked to
        // match teacherList.
        assertEquals("李老师", home.teacherList.get(0).getTeacherName());
        assertEquals("王老师", text(row(home.rvService, 1), R.id.nameText));

        // Another category, then the filter (Shanghai, women) on it and on 钢琴 again.
        home.lvCode.performItemClick(null, 1, 1);
        // Category item 1 holds only JT, so the single result must be Zhao. Item 0 then brings
        // back the two GQ tutors for the filter step.
        waitFor(() -> home.teacherList.size() == 1 && "赵老师".equals(home.teacherList.get(0).getTeacherName()));
        home.lvCode.performItemClick(null, 0, 0);
        waitFor(() -> home.teacherList.size() == 2);
        home.tvRegion.performClick();
        View filter = popup();
        // Province row 1 plus the female tab narrows the GQ pair to Li, who is both the only
        // Shanghai tutor and the only woman.
        row(filter.findViewById(R.id.recycler_view), 1).performClick();
        filter.findViewById(R.id.btn_female_tab).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> home.teacherList.size() == 1 && "李老师".equals(home.teacherList.get(0).getTeacherName()));

        // Detail with its review, then booking goes to pay.
        row(home.rvService, 0).performClick();
        MusicFamilyDetailActivity detail = next(home, MusicFamilyDetailActivity.class);
        // 4.0 is Li's single grade-4 review shown with one decimal. The address label prefixes the
        // stored teacherAddress.
        assertEquals("4.0", detail.ratingText.getText().toString());
        assertEquals("地区: 上海市 上海市 浦东新区", detail.addressText.getText().toString());
        assertEquals("很专业", text(row(detail.commentRecyclerView, 0), R.id.tv_evaluate_content));
        detail.payButton.performClick();
        // Booking hands the pay screen a PayBean with channel SMJJ for tutor orders, and the
        // tutor's owner as merchantId.
        Intent payIntent = started(detail, MusicPayActivity.class);
        PayBean info = payIntent.getParcelableExtra("info");
        assertEquals("SMJJ", info.getChannel());
        assertEquals(owner.get("userId"), payIntent.getStringExtra("merchantId"));
        // The pay screen is opened from the captured intent, because Robolectric only records the
        // launch.
        open(MusicPayActivity.class, payIntent).findViewById(R.id.submit_pay).performClick();
        // The order is made, then paying stops: no WeChat here.
        waitForToast("您还没有安装微信,请选择其他支付方式");
        // The order line ties the purchase to Li: her id as productId, her price 500 and her owner
        // as merchant.
        Map<String, Object> line = firstLine(onlyOrder(me));
        assertEquals(b.get("teacherId"), line.get("productId"));
        assertEquals(500L, line.get("price"));
        assertEquals(owner.get("userId"), line.get("merchantId"));
    }

    @Test
    public void aTutorPublishesAProfileAndDeletesIt() throws IOException {
        Map<String, Object> me = signIn("2");
        HomeMusicFamilyorServiceActivity home = list("FAMILY");
        assertEquals(View.VISIBLE, home.ivChatMenu.getVisibility());
        // Waits for the five category codes before opening the publish form.
        waitFor(() -> home.codeList.size() == 5);
        home.ivChatMenu.performClick();
        home.sendView.performClick();
        MusicFamilySendActivity send = next(home, MusicFamilySendActivity.class);

        type(send, R.id.name_input, "周老师");
        send.sexView.performClick();
        pick("女");
        send.ageView.performClick();
        pick("8");
        type(send, R.id.age_input_input, "32");
        send.addressLabel.performClick();
        // Three picks with no label confirm the address picker's current choice at each of its
        // three levels. The stored teacherAddress below shows the result.
        for (int i = 0; i < 3; i++) {
            pick(null);
        }
        type(send, R.id.school_input, "中央音乐学院");
        send.teachTypeView.performClick();
        pick("声乐");
        type(send, R.id.phone_input, "13800002222");
        type(send, R.id.price_input, "260");
        type(send, R.id.description_input, "擅长声乐启蒙");
        // Feeds a photo result straight into onActivityResult with request code 188, skipping the
        // picker UI. The /files/ path in teacherImg later shows that the image went up with the
        // form.
        send.onActivityResult(188, Activity.RESULT_OK, picked());
        send.submitButton.performClick();
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        Map<String, Object> saved = server.store.find("teacher", "userId", me.get("userId"));
        assertEquals("女", saved.get("teacherSex"));
        // Teaching years come from the ageView picker (8) and are compared as shown text, while
        // the typed 32 is stored in age as a long.
        assertEquals(send.ageView.getText().toString(), String.valueOf(saved.get("teacherAge")));
        assertEquals(32L, saved.get("age"));
        assertEquals("北京市 北京市 通州区", saved.get("teacherAddress"));
        // The 声乐 choice is stored as code SY, and price 260 is stored as a long.
        assertEquals("SY", saved.get("teachTypeCode"));
        assertEquals(260L, saved.get("teacherPrice"));
        assertTrue(String.valueOf(saved.get("teacherImg")).contains("/files/"));

        home.manageView.performClick();
        MuiscFamilyManageActivity manage = next(home, MuiscFamilyManageActivity.class);
        assertEquals("周老师", text(row(manage.recyclerView, 0), R.id.nameText));
        row(manage.recyclerView, 0).findViewById(R.id.check).performClick();
        manage.deleteButton.performClick();
        // The confirm message counts the checked rows, here 1. The deletion that follows shows
        // that confirm() accepted the dialog.
        assertEquals("确认将这1个老师删除?", confirm());
        // Waits for both the emptied list and the Success toast before checking that the store row
        // is gone.
        waitFor(() -> manage.teachers.isEmpty() && "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("teacher", "userId", me.get("userId")));
    }

    @Test
    public void servicesAreListedAndASellersServiceIsBought() {
        Map<String, Object> owner = user("1");
        Map<String, Object> a = service(owner, "婚礼主持", "ZCR", 800);
        Map<String, Object> b = service(owner, "年会主持", "ZCR", 1200);
        Map<String, Object> c = service(owner, "生日主持", "ZCR", 500);
        service(owner, "驻唱", "GS", 600);
        sold(b.get("serviceId"), 3);
        save("review", "commentId", "serviceId", a.get("serviceId"), "userId", owner.get("userId"), "grade", 4, "commentContent", "气氛好");
        Map<String, Object> me = signIn("2");

        HomeMusicFamilyorServiceActivity home = list("SERVICE");
        assertEquals(View.INVISIBLE, home.ivChatMenu.getVisibility());
        // Only the three ZCR services show in the first category.
        waitFor(() -> home.serviceList.size() == 3);
        // Most sold first.
        home.tvSales.performClick();
        // One sales click puts the three-sale service on top, and its row shows 销量: 3.
        assertEquals("年会主持", home.serviceList.get(0).getServiceName());
        assertEquals("销量: 3", text(row(home.rvService, 0), R.id.salesText));

        // The second click reorders the list again, so the index of 婚礼主持 is looked up rather than
        // assumed.
        home.tvSales.performClick();
        int first = home.serviceList.indexOf(home.serviceList.stream().filter(s -> "婚礼主持".equals(s.getServiceName())).findFirst().get());
        row(home.rvService, first).performClick();
        MusicServiceDetailActivity detail = next(home, MusicServiceDetailActivity.class);
        // The detail shows the single grade-4 review as 4.0 and loads all four of the owner's
        // services, across both categories.
        assertEquals("4.0", detail.gradeText.getText().toString());
        waitFor(() -> detail.allServices.size() == 4 && detail.evaluateList.size() == 1);
        // The seller's service list starts collapsed at two rows. loadMore expands it to all four
        // and changes its label to 收起.
        assertEquals(2, detail.featureList.getAdapter().getItemCount());
        detail.loadMoreText.performClick();
        assertEquals(4, detail.featureList.getAdapter().getItemCount());
        assertEquals("收起", detail.loadMoreText.getText().toString());

        // One of the seller's services is bought from the list.
        int cheap = detail.shownServices.indexOf(detail.shownServices.stream().filter(s -> c.get("serviceId").equals(s.getServiceId())).findFirst().get());
        // shownServices need not follow seeding order, so service c's row is found by id before it
        // is tapped.
        row(detail.featureList, cheap).performClick();
        Intent payIntent = started(detail, MusicPayActivity.class);
        // Service purchases carry channel YYFW.
        assertEquals("YYFW", ((PayBean) payIntent.getParcelableExtra("info")).getChannel());
        open(MusicPayActivity.class, payIntent).findViewById(R.id.submit_pay).performClick();
        waitForToast("您还没有安装微信,请选择其他支付方式");
        // The order names c (生日主持) and its owner, so the tapped row was bought and not the service
        // whose detail page was open.
        Map<String, Object> line = firstLine(onlyOrder(me));
        assertEquals(c.get("serviceId"), line.get("productId"));
        assertEquals("生日主持", line.get("productName"));
        assertEquals(owner.get("userId"), line.get("merchantId"));
    }

    @Test
    public void anUncertifiedMerchantIsSentToCertifyAndAMusicianPublishesAndDeletesAService() throws IOException {
        signIn("3");
        HomeMusicFamilyorServiceActivity home = list("SERVICE");
        assertEquals(View.VISIBLE, home.ivChatMenu.getVisibility());
        // Service mode has four category codes.
        waitFor(() -> home.codeList.size() == 4);
        home.ivChatMenu.performClick();
        home.sendView.performClick();
        Intent sendIntent = started(home, MusicServiceSendActivity.class);
        // The captured intent is opened by hand because Robolectric only records the start.
        MusicServiceSendActivity refused = open(MusicServiceSendActivity.class, sendIntent);
        waitFor(refused::isFinishing);
        started(refused, HomeMusicTrainMerchantActivity.class);

        Map<String, Object> me = signIn("1");
        MusicServiceSendActivity send = open(MusicServiceSendActivity.class, sendIntent);
        // provinces fills asynchronously, and the address picker needs it before it can be opened.
        waitFor(() -> send.provinces != null);
        type(send, R.id.et_item_musicTrain_typeName, "商演乐队");
        send.serviceTypeView.performClick();
        pick("乐队");
        type(send, R.id.et_item_musicTrain_typeAddress, "13700003333");
        send.addressView.performClick();
        pick("上海市");
        type(send, R.id.et_item_musicTrain_typePrice, "3000");
        type(send, R.id.et_item_musicTrain_typePhone, "五人乐队");
        // The photo result goes in under PictureConfig.CHOOSE_REQUEST. The /files/ coverUrl
        // checked below shows it was uploaded.
        send.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());
        send.submitButton.performClick();
        waitForToast("发布成功");
        Map<String, Object> saved = server.store.find("musicservice", "userId", me.get("userId"));
        // 乐队 is stored as YD, and the address picker stores just the province.
        assertEquals("YD", saved.get("serviceTypeCode"));
        assertEquals("上海市", saved.get("address"));
        assertEquals(3000L, saved.get("servicePrice"));
        assertTrue(String.valueOf(saved.get("coverUrl")).contains("/files/"));

        // Manage is opened directly rather than from the menu. Select-all marks the one service
        // before it is deleted.
        MusicServiceManageActivity manage = open(MusicServiceManageActivity.class, null);
        assertEquals("商演乐队", text(row(manage.serviceRecyclerView, 0), R.id.recyclerItem_service_textView_name));
        manage.selectAllView.performClick();
        manage.deleteButton.performClick();
        confirm();
        waitFor(() -> manage.serviceList.isEmpty() && "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("musicservice", "userId", me.get("userId")));
    }

    @Test
    public void incompleteFormsAreRefused() {
        signIn("1");
        List<CodeTabel.DataBean> none = new ArrayList<>();
        server.offline = true;
        MusicServiceSendActivity send = open(MusicServiceSendActivity.class, new Intent().putExtra("service", (Serializable) none));
        // This 发布失败 toast comes from the failed loads on opening, before anything is submitted.
        waitForToast("发布失败");
        send.addressView.performClick();
        assertEquals("地址数据获取失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        send.serviceTypeView.performClick();
        assertEquals("服务类型获取失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        send.submitButton.performClick();
        assertEquals("请完整填写所有信息", ShadowToast.getTextOfLatestToast());

        // The tutor form: a missing address is let through once an age is typed, not with both missing.
        MusicFamilySendActivity family = open(MusicFamilySendActivity.class, new Intent().putExtra("musical", (Serializable) none));
        // Every text field but age is filled with "1", and sex and teaching years are set
        // directly, leaving age and address empty.
        for (int id : new int[]{R.id.name_input, R.id.school_input, R.id.price_input, R.id.description_input}) {
            type(family, id, "1");
        }
        family.sexView.setText("男");
        family.ageView.setText("3");
        // Refused while both age and address are missing.
        family.submitButton.performClick();
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        // Adding a photo alone still leaves the form refused.
        family.photoLayout.setData(new ArrayList<>(List.of("/tmp/none.png")));
        family.submitButton.performClick();
        assertEquals("请完整填写信息", ShadowToast.getTextOfLatestToast());
        // With an age typed the form is sent (and fails: the server can't be reached).
        type(family, R.id.age_input_input, "30");
        family.submitButton.performClick();
        waitForToast("发布失败");
        // Leaves through the back button after the failed send.
        back(family, R.id.back);
    }
}
