/*
 * Drives the market screens against TestHost's server. device seeds an equipment record with two
 * pictures and a detail picture under the server's files/ path. The tests then browse a type tab,
 * open a detail and its reviews, pick a spec for the cart and for buying, sort the store and pick
 * a city, page it, and publish, manage and delete as a merchant. The merchant screens read a
 * traininginfo entry from SpUtils, and the tests set its userId to decide whose record it is.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.home.train.MerchantResultBean;
import com.norvilio.music.ui.main.home.util.dev.HomeMusicDevActivity;
import com.norvilio.music.ui.main.home.util.dev.MuiscDevManageActivity;
import com.norvilio.music.ui.main.home.util.dev.MusicDevAllEvaluateActivity;
import com.norvilio.music.ui.main.home.util.dev.MusicDevDetailActivity;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;
import com.norvilio.music.ui.main.home.util.dev.MusicDevSendActivity;
import com.norvilio.music.ui.main.home.util.dev.StoreActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import server.MusicServer;
import unnamed.CodeTabFragment;
import unnamed.SpUtils;

/**
 * The instrument and device market: browse, detail, reviews, store, cart and buy; publish,
 * manage and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Created once for each test, since JUnit builds a new instance for each test method.
     */
    private final MusicServer server = server();

    /**
     * Saves a device with stock 5, address 北京市 and spec text name + 标准款 (for example 民谣吉他标准款),
     * which the spec popup later shows.
     */
    private Map<String, Object> device(Map<String, Object> seller, String name, String price, String type) {
        return save("equipment", "equipmentId", "userId", seller.get("userId"), "equipmentName", name, "equipmentPrice", price,
                "equipmentStock", 5L, "equipmentType", type, "address", "北京市", "specificationText", name + "标准款",
                "imgUrl", server.url() + "files/a.png," + server.url() + "files/b.png", "detailedUrl", server.url() + "files/c.png");
    }

    /**
     * Waits for the fragments and for at least five tab titles (index 4), since the type tabs do
     * not appear at once.
     */
    private static HomeMusicDevActivity market() {
        HomeMusicDevActivity market = open(HomeMusicDevActivity.class, null);
        waitFor(() -> market.fragments != null && market.tabLayout.getTitleView(4) != null);
        return market;
    }

    @Test
    public void aTypeTabListsItsDevicesAndTheDetailShowsReviews() throws IOException {
        Map<String, Object> seller = user("3");
        device(seller, "雅马哈钢琴", "3000", "GQ");
        Map<String, Object> guitar = device(seller, "民谣吉他", "800", "JT");
        Map<String, Object> me = signIn("0");
        // A review as a buyer's review screen sends it: multipart, with a picture.
        RequestBody review = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", (String) me.get("userId")).addFormDataPart("serviceId", (String) guitar.get("equipmentId"))
                .addFormDataPart("orderId", "o1").addFormDataPart("commentContent", "音色很好").addFormDataPart("grade", "4")
                .addFormDataPart("imgUrls", "p.png", RequestBody.create(MediaType.parse("image/png"), image(".png"))).build();
        post(me, "component/saveComment", review);
        // The review's uploaded picture is kept under /files/ on its record.
        assertTrue(String.valueOf(server.store.find("review", "serviceId", guitar.get("equipmentId")).get("imgUrl")).contains("/files/"));

        HomeMusicDevActivity market = market();
        // The publish and manage menu button stays invisible for this user.
        assertEquals(View.INVISIBLE, market.moreButton.getVisibility());
        // Tab 1 lists only JT devices, so there is one card, graded 4.0 from its single 4-point
        // review.
        RecyclerView list = ((CodeTabFragment) tab(market.tabLayout, 1)).recyclerView;
        View card = row(list, 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("民谣吉他", text(card, R.id.tv_device_name));
        assertEquals("4.0", text(card, R.id.tv_device_grade));
        card.performClick();

        MusicDevDetailActivity detail = next(market, MusicDevDetailActivity.class);
        assertEquals("JT", detail.codeTable.getCode());
        assertEquals("￥800", detail.priceText.getText().toString());
        View reviewRow = row(detail.evaluateRecycler, 0);
        assertEquals("音色很好", text(reviewRow, R.id.tv_evaluate_content));
        assertEquals(me.get("userName"), text(reviewRow, R.id.tv_evaluate_name));
        // Fails unless at least two recommendations are shown.
        row(detail.recommendRecycler, 1);

        detail.evaluateMoreText.performClick();
        MusicDevAllEvaluateActivity all = next(detail, MusicDevAllEvaluateActivity.class);
        assertEquals("4分", text(row(all.findViewById(R.id.float_evaluate_recycler), 0), R.id.tv_evaluate_grade));
        ViewGroup tags = all.findViewById(R.id.charge_evaluate_tag);
        // Child 3 is the 好评 tag; a tap toasts its name and checks it.
        tags.getChildAt(3).performClick();
        assertEquals("好评", ShadowToast.getTextOfLatestToast());
        assertTrue(((Checkable) tags.getChildAt(3)).isChecked());
    }

    @Test
    public void theDetailAddsTheChosenSpecToTheCartAndBuys() {
        Map<String, Object> seller = user("3");
        Map<String, Object> guitar = device(seller, "民谣吉他", "800", "JT");
        Map<String, Object> me = signIn("0");
        // Opened as the store and the recommendations open it: the device as JSON only.
        QueryMusicDevBean.DataBean.DataxBean bean = new Gson().fromJson(new Gson().toJson(guitar), QueryMusicDevBean.DataBean.DataxBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDevDetailActivity.class)
                .putExtra("dev", new Gson().toJson(bean));
        MusicDevDetailActivity detail = open(MusicDevDetailActivity.class, intent);

        // Adding without a spec and confirming the popup without one are both refused. A first tap
        // on the spec selects it and a second deselects it, so the next add is refused again.
        detail.addToCartButton.performClick();
        assertEquals("请先选择规格", ShadowToast.getTextOfLatestToast());
        detail.specSummaryText.performClick();
        detail.confirmButton.performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        detail.specItemText.performClick();
        assertEquals("民谣吉他标准款", detail.specSummaryText.getText().toString());
        assertEquals("￥ 800", detail.popupPriceText.getText().toString());
        detail.specItemText.performClick();
        detail.addToCartButton.performClick();
        assertEquals("请先选择规格", ShadowToast.getTextOfLatestToast());
        detail.specItemText.performClick();
        // Raises the quantity from 1 to 2, which is stored as num 2 on the cart item, with the
        // seller as merchantId.
        detail.increaseButton.performClick();
        detail.addToCartButton.performClick();
        waitForToast("加入购物车成功");
        Map<String, Object> item = server.store.find("cart", "cartId", me.get("cartId"));
        assertEquals(2, ((Number) item.get("num")).intValue());
        assertEquals(seller.get("userId"), item.get("merchantId"));

        // Confirming with a spec chosen closes the popup and opens payment for this device at its
        // price.
        detail.confirmButton.performClick();
        assertFalse(detail.popupWindow.isShowing());
        MusicDevPayActivity pay = next(detail, MusicDevPayActivity.class);
        assertEquals("民谣吉他", pay.productName.getText().toString());
        assertEquals("800", pay.priceText.getText().toString());
    }

    @Test
    public void theStoreSortsByPriceAndPicksACity() {
        Map<String, Object> seller = user("3");
        device(seller, "小提琴", "1200", "XTQ");
        device(seller, "古筝", "900", "GZ");
        device(seller, "架子鼓", "10000", "GJ");
        signIn("0");
        StoreActivity store = open(StoreActivity.class, null);
        // Waits until all three rows are present before sorting.
        row(store.device_list, 2);
        // The first tap sorts ascending and the second descending. Prices compare as numbers, so
        // 10000 comes after 1200, not before it as strings would sort.
        store.price_sort.getPriceView().performClick();
        assertEquals(List.of("900", "1200", "10000"), prices(store.deviceData));
        assertEquals("￥900", text(row(store.device_list, 0), R.id.tv_device_price));
        store.price_sort.getPriceView().performClick();
        assertEquals(List.of("10000", "1200", "900"), prices(store.deviceData));

        store.city_tv.performClick();
        // Row 1 of the city list is 上海市; picking it closes the popup.
        row(store.cityRv, 1).performClick();
        assertEquals("上海市", store.city_tv.getText().toString());
        assertFalse(store.cityPpw.isShowing());
    }

    @Test
    public void theStoreLoadsItsNextPageOnce() {
        Map<String, Object> seller = user("3");
        // With 15 devices the first page holds 14 and one load-more adds the last. A second load
        // of the same page would make 16.
        for (int i = 0; i < 15; i++) {
            device(seller, "琴" + i, "100", "GQ");
        }
        signIn("0");
        StoreActivity store = open(StoreActivity.class, null);
        // State None also means the first load has ended, so the load-more that follows is not
        // ignored.
        waitFor(() -> store.deviceData.size() == 14 && store.refreshLayout.getState() == RefreshState.None);
        store.refreshLayout.autoLoadMore();
        waitFor(() -> store.deviceData.size() > 14);
        assertEquals(15, store.deviceData.size());
    }

    private static List<String> prices(List<QueryMusicDevBean.DataBean.DataxBean> devices) {
        List<String> prices = new ArrayList<>();
        for (QueryMusicDevBean.DataBean.DataxBean device : devices) {
            prices.add(device.getEquipmentPrice());
        }
        return prices;
    }

    @Test
    public void aMerchantPublishesThenManagesAndDeletesOwnDevices() throws IOException {
        Map<String, Object> other = user("3");
        device(other, "别人的琴", "500", "GQ");
        Map<String, Object> me = signIn("3");
        // A merchant record carrying the signed-in user's id, which the publish and manage screens
        // need.
        SpUtils.put("traininginfo", new Gson().fromJson("{\"userId\":\"" + me.get("userId") + "\"}", MerchantResultBean.DataBean.class));
        HomeMusicDevActivity market = market();
        market.moreButton.performClick();
        market.sendTextView.performClick();
        MusicDevSendActivity send = next(market, MusicDevSendActivity.class);

        // An empty form is refused as a whole.
        send.submitButton.performClick();
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
        send.nameInput.setText("电吉他");
        send.priceInput.setText("1500");
        send.stockInput.setText("3");
        send.specInput.setText("六弦");
        send.typeView.performClick();
        // 吉他 must be stored as the code JT, and 上海市 as the address.
        pick("吉他");
        // The city picker needs the province data, which arrives later.
        waitFor(() -> send.provinceBean != null);
        send.cityView.performClick();
        pick("上海市");
        List<String> names = new ArrayList<>();
        // Once for the main photos and once for the detail photos; each grid's first cell opens
        // the picker, and its answer comes back under request code 188.
        for (int grid = 0; grid < 2; grid++) {
            row(grid == 0 ? send.photoLayout : send.detailPhotoLayout, 0).performClick();
            File picture = image(".png");
            names.add(picture.getName());
            send.onActivityResult(188, Activity.RESULT_OK, picked(picture));
        }
        send.submitButton.performClick();
        waitForToast("发布成功");
        Map<String, Object> saved = server.store.find("equipment", "equipmentName", "电吉他");
        assertEquals("JT", saved.get("equipmentType"));
        assertEquals("上海市", saved.get("address"));
        assertTrue(String.valueOf(saved.get("imgUrl")).endsWith(names.get(0)));
        assertTrue(String.valueOf(saved.get("detailedUrl")).endsWith(names.get(1)));

        // Two more of my devices saved directly, so manage lists three.
        device(me, "小提琴", "800", "GQ");
        device(me, "大提琴", "900", "GQ");
        market.moreButton.performClick();
        market.manageTextView.performClick();
        MuiscDevManageActivity manage = next(market, MuiscDevManageActivity.class);
        waitFor(() -> manage.devices.size() == 3);
        // A row's own tick picks it; a tap on the row itself does nothing.
        row(manage.recyclerView, 0).performClick();
        String ticked = text(row(manage.recyclerView, 1), R.id.tv_sell_manage_name);
        row(manage.recyclerView, 1).findViewById(R.id.iv_sell_manage_check).performClick();
        manage.deleteButton.performClick();
        // The dialog names how many devices are ticked. Afterwards three remain on the server: the
        // other seller's one and my two left.
        assertEquals("确认将这1个商品删除?", confirm());
        waitFor(() -> manage.devices.size() == 2);
        assertEquals(3, server.store.all("equipment").size());
        assertNull(server.store.find("equipment", "equipmentName", ticked));
        // Select-all then removes my last two, leaving only the other seller's device.
        manage.selectAllView.performClick();
        manage.deleteButton.performClick();
        confirm();
        waitFor(() -> manage.devices.isEmpty());
        assertEquals(List.of(other.get("userId")), List.of(server.store.all("equipment").get(0).get("userId")));
    }

    /**
     * Without a traininginfo entry, or with one for another user, the manage screen finishes at
     * once, and the first case also shows a toast.
     */
    @Test
    public void manageRefusesWithoutTheUsersOwnMerchantRecord() {
        Map<String, Object> other = user("3");
        signIn("3");
        assertTrue(open(MuiscDevManageActivity.class, null).isFinishing());
        assertEquals("请前往管理下方发布页确认是否进行过商家认证", ShadowToast.getTextOfLatestToast());
        SpUtils.put("traininginfo", new Gson().fromJson("{\"userId\":\"" + other.get("userId") + "\"}", MerchantResultBean.DataBean.class));
        assertTrue(open(MuiscDevManageActivity.class, null).isFinishing());
    }
}
