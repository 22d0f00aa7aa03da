/*
 * Robolectric tests for the address book, the shopping cart, the three checkout screens and the
 * pay result screen, run against a MusicServer store. Data is seeded either straight into the
 * store with save() or through the endpoints the app calls, then the screens are driven by clicks
 * and checked on screen and in the store. Without WeChat or Alipay the orders end unpaid with a
 * failed result; the paid path is reached with markPaid and a WeChat callback built by
 * weChatAnswers().
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.bean.home.dev.QueryMusicDevBean;
import com.norvilio.music.bean.my.address.MyQueryAddressBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.music.ui.main.home.MusicPayActivity;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;
import com.norvilio.music.ui.main.my.address.MyAddressActivity;
import com.norvilio.music.ui.main.my.address.MyChangeorAddAddressActivity;
import com.norvilio.music.ui.main.my.shopping.MyShoppingCardActivity;
import com.norvilio.music.ui.main.my.shopping.ShoppingPayActivity;
import com.norvilio.music.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MusicServer;
import unnamed.SpUtils;

/**
 * Addresses, the cart, ordering and paying, and the payment result.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private final MusicServer server = server();

    /**
     * Saves an address record directly with a fixed phone; the address text is the name plus "的家",
     * which later tests match on.
     */
    private void address(Map<String, Object> user, String name, String isDefault) {
        save("address", "addressId", "userId", user.get("userId"), "consigneeName", name, "consigneePhone", "13800000000",
                "address", name + "的家", "isDefault", isDefault);
    }

    private List<Map<String, Object>> mine(String kind, Map<String, Object> me) {
        // Matches a record by the user's userId or by its cartId, so the same helper counts
        // addresses, orders and cart lines; the user map must hold both keys.
        return server.store.query(kind, r -> me.get("userId").equals(r.get("userId")) || me.get("cartId").equals(r.get("cartId")));
    }

    /**
     * Plays WeChat's part: its pay callback reaches WXPayEntryActivity through the SDK's channel.
     */
    private static WXPayEntryActivity weChatAnswers(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        // errCode 0 is WeChat's success code; the response is written into a bundle the way the
        // SDK carries it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://pay";
        args.bundle = bundle;
        // The SDK's send starts an activity aimed at WXPayEntryActivity; Robolectric only records
        // it, so the recorded intent is read back and that screen is opened with it.
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return open(WXPayEntryActivity.class, intent);
    }

    private static MusicPayActivity payScreen(Map<String, Object> me) {
        // "t1" and "SMJJ" are what the order line later carries as productId and pageType, and the
        // price of 150 is what the stepper doubles.
        PayBean info = new PayBean("钢琴陪练", "1", "150", (String) me.get("phone"), "t1", "SMJJ");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicPayActivity.class)
                .putExtra("info", info).putExtra("merchantId", "m2").putExtra("merchantName", "李老师");
        return open(MusicPayActivity.class, intent);
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultDeletedAndPicked() {
        Map<String, Object> me = signIn("0");
        address(me, "张三", "Y");
        MyAddressActivity screen = open(MyAddressActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.address_recycler_view);
        assertEquals("默认地址", text(row(list, 0), R.id.tv_set_default));

        // Add: the form hands a new address back as JSON (201), and the list saves it.
        screen.findViewById(R.id.btn_add).performClick();
        MyChangeorAddAddressActivity form = next(screen, MyChangeorAddAddressActivity.class);
        type(form, R.id.et_consignee_name, "李四");
        type(form, R.id.et_consignee_phone, "13900000000");
        type(form, R.id.et_address, "北京路1号");
        form.findViewById(R.id.btn_save_address).performClick();
        // The result code and intent the form set are handed to the list by hand, since the list
        // only sees them through receiveResult.
        shadowOf(screen).receiveResult(new Intent(screen, MyChangeorAddAddressActivity.class), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("李四", text(row(list, 1), R.id.tv_consignee_name));

        // Edit: the form hands the changed address back (200).
        rowView(list, 1, R.id.tv_edit_address).performClick();
        form = next(screen, MyChangeorAddAddressActivity.class);
        assertEquals("北京路1号", text(form, R.id.et_address));
        type(form, R.id.et_address, "上海路2号");
        form.findViewById(R.id.btn_save_address).performClick();
        shadowOf(screen).receiveResult(new Intent(screen, MyChangeorAddAddressActivity.class), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> server.store.find("address", "address", "上海路2号") != null);

        // The second row becomes the default and moves to the top.
        waitFor(() -> "上海路2号".equals(text(row(list, 1), R.id.addressText)));
        // Making row 1 the default moves it to the top and sets the old default to "N".
        rowView(list, 1, R.id.tv_set_default).performClick();
        waitFor(() -> "李四".equals(text(row(list, 0), R.id.tv_consignee_name)));
        assertEquals("N", server.store.find("address", "consigneeName", "张三").get("isDefault"));

        // After the reorder, row 1 is the first address, which is then deleted.
        rowView(list, 1, R.id.tv_delete_address).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, mine("address", me).size());

        // Checkout opens the list to pick an address.
        MyAddressActivity pick = open(MyAddressActivity.class,
                new Intent(screen, MyAddressActivity.class).putExtra("TYPE", "PAY"));
        RecyclerView pickList = pick.findViewById(R.id.address_recycler_view);
        row(pickList, 0).performClick();
        // Opened with TYPE "PAY", tapping a row returns result code 301 with the address as a
        // parcelable instead of opening the edit form.
        assertEquals(301, shadowOf(pick).getResultCode());
        MyQueryAddressBean.DataBean picked = shadowOf(pick).getResultIntent().getParcelableExtra("address");
        assertEquals("上海路2号", picked.getAddress());
    }

    @Test
    public void cartIsCheckedOrderedPaidAndDeleted() {
        Map<String, Object> me = signIn("0");
        address(me, "王五", "Y");
        // Filled the way the device detail screen adds to the cart.
        for (String[] product : new String[][]{{"g1", "小提琴", "300", "1"}, {"g2", "吉他", "200", "2"}}) {
            // Two lines as the cart endpoint receives them: 300 × 1 and 200 × 2, both checked,
            // with subtotal 0.
            post(me, "component/joinCart", "{\"productName\":\"" + product[1] + "\",\"price\":\"" + product[2] + "\",\"num\":\"" + product[3]
                    + "\",\"subtotal\":0,\"productId\":\"" + product[0] + "\",\"productImg\":\"\",\"stock\":5,"
                    + "\"merchantName\":\"琴行\",\"checkStatus\":\"true\",\"pageType\":\"YYSB\"}");
        }

        MyShoppingCardActivity cart = open(MyShoppingCardActivity.class, null);
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // The last added line is listed first, and the count is of lines, not quantities: two
        // lines holding three items read as two.
        assertEquals("吉他", text(row(list, 0), R.id.tv_cart_name));
        assertEquals("共2件", text(cart, R.id.tv_counts));
        // Unchecking the 200 × 2 line leaves one selected line worth 300 × 1.
        rowView(list, 0, R.id.iv_cart_check).performClick();
        assertEquals("结算(1)", text(cart, R.id.btn_settlement));
        assertEquals("￥300", text(cart, R.id.tv_total_price));
        // The store keeps checkStatus as a boolean even though joinCart sent the string "true".
        waitFor(() -> Boolean.FALSE.equals(server.store.find("cart", "productId", "g2").get("checkStatus")));

        cart.findViewById(R.id.btn_settlement).performClick();
        ShoppingPayActivity checkout = next(cart, ShoppingPayActivity.class);
        waitFor(() -> "王五".equals(text(checkout, R.id.shopping_pay_consigneename)));
        assertEquals("300", text(checkout, R.id.shopping_pay_totalprice));
        checkout.findViewById(R.id.pay_method_toggle).performClick();
        checkout.findViewById(R.id.shopping_pay_pay).performClick();

        // One tap orders the checked item and pays it.
        Map<String, Object> order = onlyOrder(me);
        // Only the checked line is ordered, for the default address, with a total of 300 stored as
        // a long.
        assertEquals("g1", firstLine(order).get("productId"));
        assertEquals("王五", order.get("consigneeName"));
        assertEquals(300L, order.get("totalPrice"));
        // No pay channel completes here, so the result screen is started with the failed state.
        assertEquals("失败", started(checkout, WXPayEntryActivity.class).getStringExtra("state"));
        assertEquals(order.get("orderId"), SpUtils.getObject("order", OrderReturnBean.DataBean.class).getOrderId());
        // After ordering, the checked line is gone from the server cart and one line is left.
        assertEquals(1, mine("cart", me).size());

        cart.findViewById(R.id.tv_manage).performClick();
        cart.findViewById(R.id.btn_delete).performClick();
        // The delete confirmation counts the checked lines: one here.
        assertEquals("确认将这1个宝贝删除?", confirm());
        waitFor(() -> "共1件".equals(text(cart, R.id.tv_counts)));
        assertEquals("吉他", text(row(list, 0), R.id.tv_cart_name));
    }

    @Test
    public void deviceIsOrderedForTheDefaultAddressThenPaid() {
        Map<String, Object> me = signIn("0");
        address(me, "赵六", "Y");
        // The image sits on the server so the kept order can carry its URL as informUrl.
        String image = server.url() + "files/piano.png";
        QueryMusicDevBean.DataBean.DataxBean device = new Gson().fromJson("{\"equipmentId\":\"d1\",\"equipmentName\":\"电钢琴\","
                + "\"equipmentPrice\":\"299\",\"equipmentStock\":5,\"imgUrl\":\"" + image + "\",\"specificationText\":\"黑色\","
                + "\"userId\":\"m1\",\"merchantName\":\"琴行\"}", QueryMusicDevBean.DataBean.DataxBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicDevPayActivity.class).putExtra("order", device);
        MusicDevPayActivity screen = open(MusicDevPayActivity.class, intent);
        // The default address arrives from the server, so the screen is awaited until it shows the
        // consignee.
        waitFor(() -> "赵六".equals(text(screen, R.id.consigneeNameText)));

        screen.findViewById(R.id.increaseButton).performClick();
        // One press takes the count from 1 to 2, and 299 × 2 = 598, shown as a float.
        assertEquals("598.0", text(screen, R.id.totalText));
        screen.findViewById(R.id.expandButton).performClick();
        screen.findViewById(R.id.payButton).performClick();

        Map<String, Object> order = onlyOrder(me);
        Map<String, Object> line = firstLine(order);
        // The order line carries the stepper's count 2, the device owner m1 as merchant and the
        // YYSB page type.
        assertEquals(2, line.get("count"));
        assertEquals("m1", line.get("merchantId"));
        assertEquals("YYSB", line.get("pageType"));
        assertEquals(598L, order.get("totalPrice"));
        assertEquals("DZF", order.get("status"));
        assertEquals("赵六的家", order.get("address"));
        assertEquals("失败", started(screen, WXPayEntryActivity.class).getStringExtra("state"));
        OrderReturnBean.DataBean kept = SpUtils.getObject("order", OrderReturnBean.DataBean.class);
        assertEquals(order.get("outTradeNo"), kept.getOutTradeNo());
        assertEquals(image, kept.getInformUrl());
        // "payTpe" is the key the store holds the pay type under; ZFB here.
        assertEquals("ZFB", order.get("payTpe"));
    }

    @Test
    public void payScreenOrdersTheItemAndFindsNoWeChat() {
        Map<String, Object> me = signIn("0");
        MusicPayActivity screen = payScreen(me);
        String phone = (String) me.get("phone");
        // The phone shows its first three and last four digits around four stars: 13800001234
        // would read 138****1234.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(screen, R.id.pho_num));
        screen.findViewById(R.id.plus).performClick();
        // One plus press doubles the price of 150 to 300.0.
        assertEquals("300.0", text(screen, R.id.price));

        // WeChat is the default; none is installed here.
        screen.findViewById(R.id.submit_pay).performClick();
        waitForToast("您还没有安装微信,请选择其他支付方式");
        Map<String, Object> order = onlyOrder(me);
        Map<String, Object> line = firstLine(order);
        assertEquals("t1", line.get("productId"));
        assertEquals("SMJJ", line.get("pageType"));
        assertEquals("m2", line.get("merchantId"));
        // The order is for the stepper's count.
        assertEquals(2, line.get("count"));
        assertEquals(300L, order.get("totalPrice"));
        assertEquals(me.get("phone"), order.get("consigneePhone"));
        assertEquals(order.get("orderId"), SpUtils.getObject("order", OrderReturnBean.DataBean.class).getOrderId());
    }

    @Test
    public void resultScreenShowsPaidOnlyWhenTheServerSaysSo() {
        Map<String, Object> me = signIn("0");
        MusicPayActivity pay = payScreen(me);
        // Switches the pay method to Alipay before paying.
        pay.findViewById(R.id.ali_t).performClick();
        pay.findViewById(R.id.submit_pay).performClick();
        // Alipay can't be reached here, so its outcome is a failure, shown without asking the server.
        WXPayEntryActivity alipay = next(pay, WXPayEntryActivity.class);
        assertEquals(View.VISIBLE, alipay.resultLayout.getVisibility());
        assertEquals("支付失败", alipay.statusText.getText().toString());
        String orderId = (String) onlyOrder(me).get("orderId");

        // WeChat's "paid" is checked with the server: the order is still unpaid.
        WXPayEntryActivity unpaid = weChatAnswers(0);
        waitFor(() -> unpaid.resultLayout.getVisibility() == View.VISIBLE);
        assertEquals("支付失败", unpaid.statusText.getText().toString());

        // After markPaid the same WeChat success callback is checked against the server again and
        // now shows success.
        server.markPaid(orderId);
        WXPayEntryActivity paid = weChatAnswers(0);
        waitFor(() -> "支付成功".equals(paid.statusText.getText().toString()));
        // Back closes the pay screen too.
        paid.backButton.performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void checkoutNeedsAnAddress() {
        Map<String, Object> me = signIn("0");
        // A device built without an id or stock, for a user with no saved address, so pay is
        // refused before any order.
        QueryMusicDevBean.DataBean.DataxBean device = new QueryMusicDevBean.DataBean.DataxBean("电钢琴", "299", "琴行", "", "黑色");
        MusicDevPayActivity devPay = open(MusicDevPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicDevPayActivity.class).putExtra("order", device));
        devPay.findViewById(R.id.payButton).performClick();
        waitForToast("请选择地址");

        ShoppingPayActivity cartPay = open(ShoppingPayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShoppingPayActivity.class).putParcelableArrayListExtra("info", new ArrayList<>()));
        cartPay.findViewById(R.id.shopping_pay_pay).performClick();
        waitForToast("请您先选择地址");
        back(cartPay, R.id.shopping_pay_back);
        // Neither refusal created an order for this user.
        assertTrue(mine("order", me).isEmpty());
    }
}
