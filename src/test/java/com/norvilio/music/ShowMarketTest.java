/*
 * Exercises the show and market screens against the test MusicServer: tests seed shows and issues
 * in server.store, sign in with a role, drive the screens and check both the UI and the stored
 * rows. Show tests start from showHome, which waits for the tab titles before a tab is chosen, and
 * list tests wait for the refresh layout to settle before filtering or paging. The publishing
 * tests check that the form's checks fire in a fixed order and that the saved row carries the
 * codes behind the picked labels rather than the labels. The market test checks that services and
 * needs are listed apart and that the detail screen dials the stored phone.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.ui.main.home.market.HomeMarketActivity;
import com.norvilio.music.ui.main.home.market.HomeMarketDetailActivity;
import com.norvilio.music.ui.main.home.util.show.HomeMusicShowActivity;
import com.norvilio.music.ui.main.home.util.show.MusicShowBuyTicketActivity;
import com.norvilio.music.ui.main.home.util.show.MusicShowDetailActivity;
import com.norvilio.music.ui.main.home.util.show.MusicShowManageActivity;
import com.norvilio.music.ui.main.home.util.show.MusicShowSendActivity;
import com.norvilio.music.ui.main.main.SendServiceorNeedActivity;

import java.io.IOException;
import java.util.Map;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.MusicServer;
import unnamed.DateTimePicker;
import unnamed.MarketListFragment;
import unnamed.ShowListFragment;

/**
 * Shows (browse, buy a ticket, publish, manage), publishing a service or need, and the
 * service/need market.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowMarketTest {
    /**
     * Test server whose store is seeded and read back by every test here.
     */
    private final MusicServer server = server();

    /**
     * Opens the show home and returns once a fourth tab title exists, so the tab row has been
     * built before a tab is picked.
     */
    private static HomeMusicShowActivity showHome() {
        HomeMusicShowActivity home = open(HomeMusicShowActivity.class, null);
        waitFor(() -> home.tabLayout.getTitleView(3) != null);
        return home;
    }

    /**
     * Saves one show of type YCH owned by the merchant, with two images, 100 seats and a fixed
     * time; name, price and address vary per test.
     */
    private Map<String, Object> show(Map<String, Object> merchant, String name, String price, String address) {
        return save("show", "showId", "showName", name, "showPrice", price, "showTypeCode", "YCH", "showAddress", address,
                "showTime", "2024-05-01 19:30", "showImg", "a.png,b.png", "showCount", 100, "userId", merchant.get("userId"),
                "merchantName", merchant.get("userName"));
    }

    /**
     * The filter: price up to 100 in 北京市.
     */
    private static void filter(ShowListFragment list) {
        // The city label opens the filter popup; its first row is the province filtered on.
        list.cityView.performClick();
        View filter = popup();
        type(filter, R.id.et_upper_bound_a, "100");
        row(filter.findViewById(R.id.recycler_view), 0).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void theFilterStaysOnTheNextPage() {
        Map<String, Object> merchant = user("3");
        show(merchant, "摇滚之夜", "300", "上海市体育场");
        // Fifteen 80-priced Beijing shows plus one 300-priced Shanghai show: unfiltered, the first
        // page holds 14 of the 16.
        for (int i = 0; i < 15; i++) {
            show(merchant, "新年音乐会" + i, "80", "北京市工人体育馆");
        }
        signIn("0");
        ShowListFragment list = tab(showHome().tabLayout, 0);
        waitFor(() -> list.adapter.getItemCount() == 14 && !list.provinceList.isEmpty()
                && list.refreshLayout.getState() == RefreshState.None);
        filter(list);
        waitFor(() -> list.refreshLayout.getState() == RefreshState.None
                && list.showList.stream().noneMatch(show -> "摇滚之夜".equals(show.getShowName())));
        // Loading more after filtering must keep the filter: the 15 matching shows give 15 rows,
        // where an unfiltered next page would also bring the Shanghai show.
        list.refreshLayout.autoLoadMore();
        waitFor(() -> list.adapter.getItemCount() > 14 && list.refreshLayout.getState() == RefreshState.None);
        assertEquals(15, list.adapter.getItemCount());
    }

    @Test
    public void showsAreFilteredAndATicketIsBought() {
        Map<String, Object> merchant = user("3");
        Map<String, Object> cheap = show(merchant, "新年音乐会", "80", "北京市工人体育馆");
        show(merchant, "摇滚之夜", "300", "上海市体育场");
        Map<String, Object> me = signIn("0");

        HomeMusicShowActivity home = showHome();
        assertEquals("演唱会", home.tabLayout.getTitleView(0).getText().toString());
        // For a user signed in with role "0" the more button is hidden.
        assertEquals(View.INVISIBLE, home.moreView.getVisibility());
        ShowListFragment list = tab(home.tabLayout, 0);
        // The filter refreshes the list, which a refresh still closing would ignore.
        waitFor(() -> list.adapter.getItemCount() >= 2 && !list.provinceList.isEmpty()
                && list.refreshLayout.getState() == RefreshState.None);

        filter(list);
        // Of the two shows only the 80-priced Beijing one passes, leaving one row.
        waitFor(() -> list.adapter.getItemCount() == 1);
        row(list.recyclerView, 0).performClick();

        MusicShowDetailActivity detail = next(home, MusicShowDetailActivity.class);
        assertEquals("新年音乐会", text(detail, R.id.tv_show_name));
        // The stored "2024-05-01 19:30" is shown as a date with its weekday and no time.
        assertEquals("2024年5月1日 星期三", text(detail, R.id.tv_date));
        detail.findViewById(R.id.btn_buy).performClick();

        MusicShowBuyTicketActivity buy = next(detail, MusicShowBuyTicketActivity.class);
        // The detail screen is closed with its back button while the buy screen stays in use.
        back(detail, R.id.iv_back);
        assertEquals("2024年5月1日 星期三", text(buy, R.id.tv_show_date));
        buy.buyButton.performClick();
        // With every field empty, the buyer name is the first check reported.
        waitForToast("请填写购票人姓名");
        type(buy, R.id.et_name, "张三");
        type(buy, R.id.et_phone, "13900001111");
        // btn_add raises the ticket count from 1 to 2, so the total is 2 × 80 = 160.00.
        buy.findViewById(R.id.btn_add).performClick();
        assertEquals("160.00", text(buy, R.id.total_price));
        // WeChat is the default mark; none is installed here.
        buy.buyButton.performClick();
        waitForToast("您还没有安装微信,请选择其他支付方式");
        // The order is saved before payment starts, so it exists even though the WeChat payment
        // cannot run.
        Map<String, Object> order = onlyOrder(me);
        Map<String, Object> line = firstLine(order);
        assertEquals(cheap.get("showId"), line.get("productId"));
        assertEquals(2, line.get("count"));
        // A show ticket is saved with page type YCFW and the show's owner as merchantId.
        assertEquals("YCFW", line.get("pageType"));
        assertEquals(merchant.get("userId"), line.get("merchantId"));
        assertEquals(160L, order.get("totalPrice"));
        assertEquals("张三", order.get("consigneeName"));
    }

    @Test
    public void showIsPublishedThenManagedAndDeleted() throws IOException {
        Map<String, Object> me = signIn("3");
        HomeMusicShowActivity home = showHome();
        // Role "3" can use the more button; it is clicked before the send and manage buttons are
        // used.
        home.moreView.performClick();
        home.sendView.performClick();
        MusicShowSendActivity send = next(home, MusicShowSendActivity.class);

        type(send, R.id.name_ed, "夏日音乐节");
        send.typeView.performClick();
        // The label "音乐节" is stored as the type code "YYJ".
        pick("音乐节");
        // The city picker is used only after the province data has arrived.
        waitFor(() -> send.provinces != null);
        send.cityView.performClick();
        pick("上海市");
        send.timeLabel.performClick();
        DateTimePicker picker = (DateTimePicker) ShadowDialog.getLatestDialog();
        // The picker's third column is the day; its child tagged 5 picks the fifth, which with the
        // picker's starting values gives 2021-01-05 09:00.
        picker.columns[2].findViewWithTag(5).performClick();
        picker.submitView.performClick();
        assertEquals("2021-01-05 09:00", send.timeView.getText().toString());
        type(send, R.id.price_ed, "120");
        type(send, R.id.people_count_ed, "500");
        type(send, R.id.phone_team_ed, "13800002222");
        type(send, R.id.address_ed, "三天两夜");
        type(send, R.id.notices_ed, "凭票入场");
        send.submitButton.performClick();
        // Every text field is filled but no images are picked yet, so the form is still refused.
        waitForToast("请填写所有信息");

        // The cover click sets where the next picked result goes; the first photo slot then does
        // the same for the gallery.
        send.coverImage.performClick();
        send.onActivityResult(188, Activity.RESULT_OK, picked());
        row(send.photoLayout, 0).performClick();
        send.onActivityResult(188, Activity.RESULT_OK, picked());
        send.submitButton.performClick();
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        Map<String, Object> saved = server.store.find("show", "showName", "夏日音乐节");
        assertEquals("YYJ", saved.get("showTypeCode"));
        assertEquals("上海市", saved.get("showAddress"));
        assertEquals("2021-01-05 09:00", saved.get("showTime"));
        assertEquals(me.get("userId"), saved.get("userId"));
        assertTrue(String.valueOf(saved.get("showCover")).contains("/files/"));
        // One gallery photo was picked, so showImg holds a single entry.
        assertEquals(1, String.valueOf(saved.get("showImg")).split(",").length);

        home.manageView.performClick();
        MusicShowManageActivity manage = next(home, MusicShowManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.rv_show_list);
        assertEquals("夏日音乐节", text(row(list, 0), R.id.tv_show_manage_name));
        // Clicking a row selects it; delete then asks to remove the one selected show and counts
        // it in the confirm text.
        row(list, 0).performClick();
        manage.findViewById(R.id.btn_delete).performClick();
        assertEquals("确认将这1个演出删除?", confirm());
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.store.query("show", s -> me.get("userId").equals(s.get("userId"))).isEmpty());
    }

    @Test
    public void needIsPublishedAfterTheChecksInTheirOrder() {
        Map<String, Object> me = signIn("0");
        // As MainActivity's need button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendServiceorNeedActivity.class).putExtra("type", 1);
        SendServiceorNeedActivity send = open(SendServiceorNeedActivity.class, intent);
        assertEquals("发布需求", send.titleView.getText().toString());
        // Each pair either sets a field or, with an empty name, presses publish and waits for the
        // toast, so the checks run title, price, phone, content, title length, then address. "钢琴课"
        // has 3 characters, below the 5 to 20 range, while "找钢琴陪练老师" has 7.
        String[][] steps = {{"", "请填写标题"}, {"title", "钢琴课"}, {"", "请填写价格"}, {"price", "5"}, {"", "请填写联系方式"},
                {"phone", "13600003333"}, {"", "请填写你的内容"}, {"content", "每周两次"}, {"", "标题长度应在5-20字符之间"},
                {"title", "找钢琴陪练老师"}, {"", "请选择地址"}};
        for (String[] step : steps) {
            if (step[0].isEmpty()) {
                send.publishButton.performClick();
                waitForToast(step[1]);
            } else {
                EditText edit = step[0].equals("title") ? send.titleEdit : step[0].equals("price") ? send.priceEdit
                        : step[0].equals("phone") ? send.phoneEdit : send.contentEdit;
                edit.setText(step[1]);
            }
        }
        // The address picker is enabled only once its data has loaded.
        waitFor(() -> send.addressView.isEnabled());
        send.addressView.performClick();
        pick("北京市");
        send.publishButton.performClick();
        // A price of 5 is refused with the minimum-10 toast and the field is rewritten to 10.
        waitForToast("最低价格为10");
        assertEquals("10", send.priceEdit.getText().toString());
        send.priceEdit.setText("150");
        send.publishButton.performClick();
        waitForToast("发布成功");
        assertTrue(send.isFinishing());
        Map<String, Object> issue = server.store.find("issue", "issueTitle", "找钢琴陪练老师");
        // Type 1 in the intent is a need and is saved as issueType "2"; the price is stored as a
        // number.
        assertEquals("2", issue.get("issueType"));
        assertEquals("北京市", issue.get("issueAddress"));
        assertEquals(me.get("userId"), issue.get("userId"));
        assertEquals(150L, issue.get("issuePrice"));
    }

    @Test
    public void priceFieldTurnsALeadingZeroToTenAndKeepsTwoDecimals() {
        signIn("0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendServiceorNeedActivity.class).putExtra("type", 2);
        SendServiceorNeedActivity send = open(SendServiceorNeedActivity.class, intent);
        assertEquals("发布服务", send.titleView.getText().toString());
        // "0" is replaced by 10 at once; "12.345" keeps two decimals by dropping the last digit,
        // not by rounding to 12.35.
        send.priceEdit.setText("0");
        assertEquals("10", send.priceEdit.getText().toString());
        send.priceEdit.setText("12.345");
        assertEquals("12.34", send.priceEdit.getText().toString());
    }

    @Test
    public void marketListsServicesAndNeedsApartAndShowsOne() {
        Map<String, Object> publisher = signIn("0");
        // issueType "1" items list under the services tab (index 0) and "2" under the needs tab
        // (index 1).
        String[][] items = {{"1", "专业调音服务", "调钢琴"}, {"2", "求购二手吉他", "九成新"}};
        for (String[] item : items) {
            save("issue", "issueId", "issueType", item[0], "issueTitle", item[1], "issueContent", item[2], "issuePrice", 200L,
                    "phone", "13500004444", "issueAddress", "广东省", "userId", publisher.get("userId"));
        }
        HomeMarketActivity market = open(HomeMarketActivity.class, null);
        MarketListFragment services = tab(market.tabLayout, 0);
        assertEquals("专业调音服务", text(row(services.recyclerView, 0), R.id.tv_market_item_title));
        MarketListFragment needs = tab(market.tabLayout, 1);
        assertEquals("求购二手吉他", text(row(needs.recyclerView, 0), R.id.tv_market_item_title));
        assertTrue(services.items.stream().noneMatch(i -> "求购二手吉他".equals(i.getIssueTitle())));

        row(services.recyclerView, 0).performClick();
        HomeMarketDetailActivity detail = next(market, HomeMarketDetailActivity.class);
        assertEquals("专业调音服务", detail.issueTitleView.getText().toString());
        assertEquals("发布人: " + publisher.get("userName"), detail.userNameView.getText().toString());
        // The stored price 200 shows as "￥200" with no decimals.
        assertEquals("￥200", detail.priceView.getText().toString());
        assertEquals("服务内容: 调钢琴", detail.contentView.getText().toString());
        // Calling opens the dialer with the stored phone as a tel: URI rather than placing the
        // call.
        detail.callButton.performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13500004444", dial.getDataString());
    }
}
