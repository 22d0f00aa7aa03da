/*
 * Robolectric tests that drive the buyer's order tabs and the review, refund and merchant-centre
 * screens against a MusicServer, then check both what the screens show and the order records held
 * in the server's store. Orders are built through the same endpoints the app calls: order()
 * submits one unpaid single-item order, paid() adds the Alipay prepay call and marks the order
 * paid on the server, and ship() posts a courier number as the merchant. record() reads an order
 * back by orderId, so assertions see server state rather than only what a row displays.
 */
package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.ui.main.home.util.dev.MusicDevPayActivity;
import com.norvilio.music.ui.main.my.merchantcenter.MyMerchantCenterActivity;
import com.norvilio.music.ui.main.my.merchantcenter.MyMerchantCenterDetailActivity;
import com.norvilio.music.ui.main.my.merchantcenter.MyMerchantCenterRefundActivity;
import com.norvilio.music.ui.main.my.order.MyOrderActivity;
import com.norvilio.music.ui.main.my.order.MyOrderDetailActivity;
import com.norvilio.music.ui.main.my.order.evaluate.OrderEvaluateActivity;
import com.norvilio.music.ui.main.my.order.refund.MyRefundActivity;
import com.norvilio.music.ui.main.my.order.refund.OrderRefundApplyActivity;
import com.norvilio.music.ui.main.my.order.refund.OrderRefundDetailActivity;
import com.norvilio.music.view.RatingStarEvaluate;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.MusicServer;
import unnamed.MyOrderFragment;
import unnamed.OrderListFragment;
import unnamed.PendingReceiptFragment;
import unnamed.PendingShipmentFragment;
import unnamed.SpUtils;
import unnamed.UnpaidOrderFragment;

/**
 * The buyer's orders (tabs, cancel, delete, receipt, remind, pay again), reviews,
 * refunds and the merchant centre. Orders are made by the app's own pay calls and paid through
 * the server's markPaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Source of the store that record() reads and of markPaid, which paid() uses to settle an
     * order without a real payment channel.
     */
    private final MusicServer server = server();
    /**
     * The merchant every order() is placed with; ship() posts as this user, and its phone is the
     * number the refund detail's call button is expected to dial.
     */
    private final Map<String, Object> merchant = user("2");

    /**
     * One device ordered as MusicDevPayActivity orders it (order/submitPay), unpaid; its orderId.
     */
    private String order(Map<String, Object> buyer, String name) {
        // Builds the submitPay body by concatenation: one cart line at price 150, num 1, subtotal
        // 150, productId "p-" plus the name and this class's merchant; only the orderId of the
        // parsed reply is kept. Names are inserted unescaped, so they must not contain quotes.
        return new Gson().fromJson(post(buyer, "order/submitPay", "{\"userId\":\"" + buyer.get("userId") + "\",\"cartBo\":{\"productName\":\"" + name
                + "\",\"price\":\"150\",\"num\":\"1\",\"subtotal\":150,\"productId\":\"p-" + name + "\",\"stock\":5,\"checkStatus\":\"false\","
                + "\"pageType\":\"YYSB\",\"merchantId\":\"" + merchant.get("userId") + "\",\"merchantName\":\"琴行\"}}"), OrderReturnBean.class).getData().getOrderId();
    }

    /**
     * An order paid by Alipay: the prepay call PayHelper makes, then the channel's notice.
     */
    private String paid(Map<String, Object> buyer, String name) {
        String orderId = order(buyer, name);
        // The prepay call runs before markPaid, so the order is on record as paid by Alipay before
        // any screen opens; detail screens later show Alipay as the pay type.
        post(buyer, "pay/aliPay", "{\"orderId\":\"" + orderId + "\",\"subject\":\"" + name + "\"}");
        server.markPaid(orderId);
        return orderId;
    }

    private Map<String, Object> record(String orderId) {
        // Reads the stored order by orderId; status, userDeleted, outTradeNo and courierNumber are
        // checked from this map as the server last wrote them.
        return server.store.find("order", "orderId", orderId);
    }

    private String ship(String orderId) {
        // The courier endpoint is keyed by outTradeNo rather than orderId, so it is read from the
        // stored record first; returning the orderId lets calls nest as ship(paid(...)).
        post(merchant, "order/saveCourierNumber", "{\"courierNumber\":\"SF1\",\"outTradeNo\":\"" + record(orderId).get("outTradeNo") + "\"}");
        return orderId;
    }

    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        // Reads pairs two at a time, key then value, with a comma before every pair but the first:
        // json("orderId", "a") gives {"orderId":"a"}. The count must be even or pairs[i + 1] runs
        // past the end, and values are not escaped.
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"").append(pairs[i + 1]).append('"');
        }
        return out.append('}').toString();
    }

    private static MyOrderActivity myOrders(int pos) {
        // The "pos" extra picks the starting tab; the tests use 0 for all orders, 1 unpaid, 2
        // awaiting shipment and 4 to review, the same indexes they then pass to tab(...).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderActivity.class).putExtra("pos", pos);
        return open(MyOrderActivity.class, intent);
    }

    @Test
    public void allOrdersTabCancelsRemindsConfirmsReceiptDeletesAndOpensAnOrder() {
        // Three orders in three states: unpaid, paid but unshipped, and shipped. The all-orders
        // list shows them in reverse of creation, so row 0 is the shipped one, row 1 the waiting
        // one and row 2 the unpaid one.
        Map<String, Object> me = signIn("0");
        String unpaid = order(me, "小号");
        String waiting = paid(me, "长笛");
        String shipped = ship(paid(me, "圆号"));

        MyOrderActivity screen = myOrders(0);
        RecyclerView list = ((MyOrderFragment) tab(screen.tabLayout, 0)).recyclerView;
        assertEquals("待收货", text(row(list, 0), R.id.statusText));
        rowView(list, 0, R.id.leftButton).performClick();
        confirm();
        waitForToast("收货成功");
        // Confirming receipt moves the stored status to DPJ, and the same row, still at index 0,
        // now offers the review action on its left button.
        assertEquals("DPJ", record(shipped).get("status"));
        assertEquals("立即评价", text(row(list, 0), R.id.leftButton));

        // Reminding the merchant about the unshipped order only shows a toast; no record change is
        // checked.
        rowView(list, 1, R.id.leftButton).performClick();
        waitForToast("已催促商家尽快发货,请耐心等待");

        assertEquals("取消订单", text(row(list, 2), R.id.rightButton));
        // Cancel, then delete, on the same unpaid row: cancelling sets YQX and keeps the row at
        // index 2, whose left button then deletes. Deleting marks userDeleted instead of removing
        // the record, and the list drops to two rows.
        rowView(list, 2, R.id.rightButton).performClick();
        confirm();
        waitForToast("取消成功");
        assertEquals("YQX", record(unpaid).get("status"));
        rowView(list, 2, R.id.leftButton).performClick();
        confirm();
        waitForToast("删除成功");
        assertEquals(true, record(unpaid).get("userDeleted"));
        assertEquals(2, list.getAdapter().getItemCount());

        // With the unpaid row gone, row 1 is still the waiting order; its detail shows the stored
        // outTradeNo and Alipay, because paid() went through aliPay.
        row(list, 1).performClick();
        MyOrderDetailActivity detail = next(screen, MyOrderDetailActivity.class);
        assertEquals("订单编号: " + record(waiting).get("outTradeNo"), text(detail, R.id.my_order_detail_out_trade_no_text));
        assertEquals("支付方式: 支付宝", text(detail, R.id.my_order_detail_pay_type_text));
    }

    @Test
    public void statusTabsListTheirOrdersPayAgainAndConfirmReceipt() {
        // Four orders so each status tab from 1 to 4 has a row: unpaid, awaiting shipment,
        // awaiting receipt, and one taken to received below.
        Map<String, Object> me = signIn("0");
        String unpaid = order(me, "小号");
        String waiting = paid(me, "长笛");
        String shipped = ship(paid(me, "圆号"));
        String received = ship(paid(me, "竖琴"));
        // Receipt for the fourth order is confirmed straight through the API so that it appears in
        // the review tab.
        post(me, "order/confirmReceipt", json("orderId", received));

        MyOrderActivity screen = myOrders(1);
        RecyclerView unpaidList = ((UnpaidOrderFragment) tab(screen.tabLayout, 1)).recyclerView;
        // The unpaid row's left button opens MusicDevPayActivity for that order; the unpaid list
        // still holds its one row, since opening the pay screen does not change the order.
        rowView(unpaidList, 0, R.id.leftButton).performClick();
        assertEquals(1, unpaidList.getAdapter().getItemCount());
        MusicDevPayActivity pay = next(screen, MusicDevPayActivity.class);
        assertEquals(unpaid, pay.orderId);
        // 150 is order()'s price of 150 times its num of 1.
        assertEquals(150, pay.totalPrice);
        assertEquals("小号", text(pay, R.id.productName));
        assertEquals("立即付款", text(pay, R.id.payButton));
        // The tap ends in the WeChat-not-installed toast, so the order stays unpaid.
        pay.findViewById(R.id.payButton).performClick();
        waitForToast("您还没有安装微信,请选择其他支付方式");

        RecyclerView shipping = ((PendingShipmentFragment) tab(screen.tabLayout, 2)).recyclerView;
        // Only the paid, unshipped order sits in the shipment tab; the shipped and received ones
        // are listed elsewhere.
        assertEquals("长笛", text(row(shipping, 0), R.id.productName));
        assertEquals(1, shipping.getAdapter().getItemCount());

        RecyclerView receiving = ((PendingReceiptFragment) tab(screen.tabLayout, 3)).recyclerView;
        assertEquals("圆号", text(row(receiving, 0), R.id.productName));
        rowView(receiving, 0, R.id.leftButton).performClick();
        confirm();
        waitForToast("收货成功");
        assertEquals("DPJ", record(shipped).get("status"));

        // The review tab deletes with request 201 now, so its success shows.
        RecyclerView reviewing = ((OrderListFragment) tab(screen.tabLayout, 4)).recyclerView;
        assertEquals("竖琴", text(row(reviewing, 0), R.id.productName));
        // The count is taken before deleting so the check after it is relative to whatever else
        // the review tab holds.
        int rows = reviewing.getAdapter().getItemCount();
        rowView(reviewing, 0, R.id.rightButton).performClick();
        confirm();
        waitForToast("删除成功");
        assertEquals(true, record(received).get("userDeleted"));
        assertEquals(rows - 1, reviewing.getAdapter().getItemCount());
        // The waiting order is still DFH, so nothing done on the other tabs touched it.
        assertEquals("DFH", record(waiting).get("status"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void receivedOrderIsReviewedWithStarsTextAndAPhoto() throws IOException {
        Map<String, Object> me = signIn("0");
        String orderId = ship(paid(me, "竖琴"));
        post(me, "order/confirmReceipt", json("orderId", orderId));

        MyOrderActivity screen = myOrders(4);
        RecyclerView list = ((OrderListFragment) tab(screen.tabLayout, 4)).recyclerView;
        rowView(list, 0, R.id.leftButton).performClick();
        OrderEvaluateActivity review = next(screen, OrderEvaluateActivity.class);
        // Validation runs in order: empty content is refused first, then a missing image once
        // content is set.
        review.submitButton.performClick();
        waitForToast("请输入内容");
        review.contentEdit.setText("音色很好");
        review.submitButton.performClick();
        waitForToast("请选择图片");

        // Delivers a picker result to the screen directly, with picked() as its data, instead of
        // launching the image picker.
        review.onActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, picked());

        // The fourth star is touched; the stars count when they are drawn.
        RatingStarEvaluate stars = review.ratingStar;
        // Width is zero until layout, which would put the touch at x = 0.
        waitFor(() -> stars.getWidth() > 0);
        // Each star is taken as a fifth of the width, so 3.5 fifths lands in the fourth star: a
        // 500-pixel view gives x = 350, inside the fourth fifth, 300 to 400, ignoring padding and
        // spacing.
        float x = stars.getWidth() / 5f * 3.5f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at y = 10 is enough to select; no move or up event follows.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Drawing into an offscreen ARGB_8888 bitmap of the view's size both settles the rating
        // and gives pixels to sample.
        Bitmap drawn = Bitmap.createBitmap(stars.getWidth(), stars.getHeight(), Bitmap.Config.ARGB_8888);
        stars.draw(new Canvas(drawn));
        assertEquals("比较满意", review.ratingLabel.getText().toString());
        // The touched stars draw full, the fifth empty.
        int full = BitmapFactory.decodeResource(review.getResources(), R.drawable.star_sel).getPixel(stars.starWidth / 2, stars.starHeight / 2);
        int y = stars.paddingTop + stars.starHeight / 2;
        // Star i's centre is at paddingLeft + i × (starWidth + spacing) + starWidth / 2: i = 3,
        // the fourth star, must match the full colour and i = 4, the fifth, must not.
        assertEquals(full, drawn.getPixel(stars.paddingLeft + 3 * (stars.starWidth + stars.spacing) + stars.starWidth / 2, y));
        assertNotEquals(full, drawn.getPixel(stars.paddingLeft + 4 * (stars.starWidth + stars.spacing) + stars.starWidth / 2, y));

        review.submitButton.performClick();
        waitForToast("评价成功");
        assertTrue(review.isFinishing());
        Map<String, Object> saved = server.store.find("review", "orderId", orderId);
        assertEquals("p-竖琴", saved.get("serviceId"));
        // The grade is saved as the string "4" from the four touched stars, and serviceId is the
        // "p-" productId that order() sent.
        assertEquals("4", saved.get("grade"));
        assertEquals("音色很好", saved.get("commentContent"));
        assertTrue(((String) saved.get("imgUrl")).contains("/files/"));
        // A submitted review moves the order to CLOSED.
        assertEquals("CLOSED", record(orderId).get("status"));
    }

    @Test
    public void refundIsAppliedForListedAndShown() {
        Map<String, Object> me = signIn("0");
        // Paid but not shipped, so it is listed in tab 2, where the right button starts a refund.
        String orderId = paid(me, "长笛");

        MyOrderActivity screen = myOrders(2);
        RecyclerView list = ((PendingShipmentFragment) tab(screen.tabLayout, 2)).recyclerView;
        rowView(list, 0, R.id.rightButton).performClick();
        OrderRefundApplyActivity apply = next(screen, OrderRefundApplyActivity.class);
        type(apply, R.id.et_reason, "买错了");
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("申请成功,请耐心等候");
        assertTrue(apply.isFinishing());
        // A successful application moves the stored status to TK.
        assertEquals("TK", record(orderId).get("status"));

        MyRefundActivity refunds = open(MyRefundActivity.class, null);
        RecyclerView refundList = refunds.findViewById(R.id.rv_refund_list);
        assertEquals("退款中", text(row(refundList, 0), R.id.statusText));
        row(refundList, 0).performClick();
        OrderRefundDetailActivity detail = next(refunds, OrderRefundDetailActivity.class);
        assertEquals("退款中", text(detail, R.id.tv_status_text));
        assertEquals("买错了", text(detail, R.id.tv_apply_reason));
        assertEquals(record(orderId).get("outTradeNo"), text(detail, R.id.tv_order_number));
        detail.findViewById(R.id.tv_phone_button).performClick();
        // The call button starts an activity whose data is a tel: URI built from the merchant's
        // phone.
        assertEquals("tel:" + merchant.get("phone"), shadowOf(detail).getNextStartedActivity().getData().toString());
        back(detail, R.id.iv_refund_detail_back);
    }

    @Test
    public void merchantShipsAgreesAndRefusesRefunds() {
        // Three paid orders from one buyer; two of them get refund applications through the API
        // before the merchant acts.
        Map<String, Object> buyer = signIn("0");
        String toShip = paid(buyer, "长笛");
        String toAgree = paid(buyer, "小号");
        String toRefuse = paid(buyer, "圆号");
        for (String orderId : new String[]{toAgree, toRefuse}) {
            // Refund applications are keyed by outTradeNo and carry payType ZFB, as these orders
            // were paid through aliPay.
            post(buyer, "pay/refundApply", json("outTradeNo", (String) record(orderId).get("outTradeNo"), "applyUserId",
                    (String) buyer.get("userId"), "applyCause", "不想要了", "payType", "ZFB"));
        }
        // Stores the merchant under "userinfo" before the merchant centre opens, so the screens
        // that follow are opened with the merchant signed in.
        SpUtils.put("userinfo", merchant);

        MyMerchantCenterActivity centre = open(MyMerchantCenterActivity.class, null);
        RecyclerView list = centre.findViewById(R.id.merchantCenterRecycler);
        // Rows run in reverse of creation: row 2 is the order to ship, row 1 the refund to agree
        // and row 0 the refund to refuse.
        assertEquals("填写单号", text(row(list, 2), R.id.tv_merchant_order_action));
        rowView(list, 2, R.id.tv_merchant_order_action).performClick();
        // The courier number is typed into the latest dialog's window, then its confirm button
        // sends it.
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.et_courier_number, "SF1001");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_courier_confirm).performClick();
        waitForToast("填写成功");
        // Shipping stores the typed courier number and moves the order to DSH, and the row's
        // status text follows.
        assertEquals("DSH", record(toShip).get("status"));
        assertEquals("SF1001", record(toShip).get("courierNumber"));
        assertEquals("已发货", text(row(list, 2), R.id.tv_merchant_order_status));
        row(list, 2).performClick();
        MyMerchantCenterDetailActivity detail = next(centre, MyMerchantCenterDetailActivity.class);
        assertEquals("支付方式: 支付宝", text(detail, R.id.orderDetailPayTypeText));

        // Agreeing on row 1 goes through a confirm dialog; the row's status is awaited because it
        // changes only after the server replies.
        rowView(list, 1, R.id.tv_merchant_order_action).performClick();
        confirm();
        waitFor(() -> "已退款".equals(text(row(list, 1), R.id.tv_merchant_order_status)));
        assertEquals("TKY", record(toAgree).get("status"));

        // A refund application opens the refund screen, where it is refused.
        row(list, 0).performClick();
        MyMerchantCenterRefundActivity refund = next(centre, MyMerchantCenterRefundActivity.class);
        assertEquals("退款原因: 不想要了", text(refund, R.id.tv_refund_cause));
        refund.findViewById(R.id.tv_reject).performClick();
        confirm();
        waitForToast("操作成功");
        assertEquals("TKN", record(toRefuse).get("status"));
    }

    @Test
    public void refundWithoutAReasonIsNotSent() {
        // A paid, unshipped order whose refund form is submitted with no reason.
        Map<String, Object> me = signIn("0");
        String orderId = paid(me, "长笛");
        MyOrderActivity screen = myOrders(2);
        rowView(((PendingShipmentFragment) tab(screen.tabLayout, 2)).recyclerView, 0, R.id.rightButton).performClick();
        OrderRefundApplyActivity apply = next(screen, OrderRefundApplyActivity.class);
        apply.findViewById(R.id.btn_submit).performClick();
        waitForToast("请填写退款原因");
        // The reason check stops the request, so the order stays DFH.
        assertEquals("DFH", record(orderId).get("status"));
    }
}
