/*
 * Shows a product passed in through the "info" extra, lets the user change the quantity and pick
 * one of two payment options, then builds an order and hands it to PayHelper. initView reads the
 * intent extras and the stored login record, fills the views and wires every click handler. The
 * quantity field and priceText are the state the stepper buttons share. The payment choice is held
 * only as the visibility of two icons, which the pay button reads. An EventBus ResultBean with
 * code 1 closes the screen.
 */
package com.norvilio.music.ui.main.home;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.pay.OrderBean;
import com.norvilio.music.bean.pay.PayBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.BasePresenter;
import unnamed.PayHelper;
import unnamed.PhoneUtils;
import unnamed.SpUtils;
import okhttp3.OkHttpClient;

/**
 * 文件描述：商品购买支付界面
 */
public class MusicPayActivity extends BaseActivity {

    /**
     * 基本控件
     */
    public TextView goodsNameView;
    public Button plusButton, minusButton;
    public TextView quantityView, priceView, totalView, alipayOption, wechatOption, phoneView;
    public Button payButton;
    public View paymentView;
    public ImageView wechatIcon, alipayIcon;

    /**
     * 数量变量
     */
    public int quantity = 1;
    /**
     * Set once in initView from priceView and used by both stepper buttons to recompute the total.
     */
    public String priceText;

    /**
     * 支付环境
     */
    public PayHelper paymentHelper;
    public PayBean payBean;
    public RegisterBean.DataBean userInfo;


    @Override
    public int getLayoutId() {
        return R.layout.activity_buy;
    }

    @Override
    public void initData() {
        OkHttpClient httpClient = new OkHttpClient();
    }

    @Override
    public void initView() {

        payBean = getIntent().getParcelableExtra("info");
        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        String merchantId = getIntent().getStringExtra("merchantId");
        String merchantName = getIntent().getStringExtra("merchantName");
        TextView title = findViewById(R.id.title);
        ImageView shop = findViewById(R.id.shop);
        TextView shop_title = findViewById(R.id.shop_title);
        TextView price_title = findViewById(R.id.pay_title);
        plusButton = findViewById(R.id.plus);                        //加按钮
        quantityView = findViewById(R.id.quantity);                    //数量
        minusButton = findViewById(R.id.minus);                      //减按钮
        TextView newly = findViewById(R.id.newly);
        priceView = findViewById(R.id.pay_subtitle);                 //价格
        TextView payTitle = findViewById(R.id.pay);
        paymentView = findViewById(R.id.item_pay);
        ImageView aliPay = findViewById(R.id.ali);
        alipayOption = findViewById(R.id.ali_t);
        wechatIcon = findViewById(R.id.wechat);
        ImageView wechatImgView = findViewById(R.id.wechat_t);
        wechatOption = findViewById(R.id.wechat_d);
        alipayIcon = findViewById(R.id.wechat_selected);
        payButton = findViewById(R.id.submit_pay);                   //提交支付
        totalView = findViewById(R.id.price);                        //总价格
        goodsNameView = findViewById(R.id.content_title);              //商品名称
        phoneView = findViewById(R.id.pho_num);                        //手机号码


        goodsNameView.setText(payBean.getGoodsName());
        priceView.setText("￥ " + payBean.getPrice());
        totalView.setText("￥ " + payBean.getPrice());
        String maskPhone = PhoneUtils.maskPhone(userInfo.getPhone());
        phoneView.setText(maskPhone);
        // Drops the first character, so a displayed ￥ 12.5 leaves " 12.5", which Double.valueOf
        // accepts because it trims surrounding spaces.
        priceText = priceView.getText().toString().substring(1);
        plusButton.setOnClickListener(v -> {
            // A quantity of "1" before an increment means minus was disabled, so it is turned back
            // on and darkened. The total is then recomputed, e.g. 12.5 at quantity 3 gives 37.5,
            // shown without the ￥ prefix.
            if (quantityView.getText().toString().equals("1")) {
                minusButton.setTextColor(Color.parseColor("#ff000000"));
                minusButton.setEnabled(true);
            }
            quantity++;
            quantityView.setText(String.valueOf(quantity));
            totalView.setText(String.valueOf(Double.valueOf(priceText) * quantity));
        });
        minusButton.setOnClickListener(v -> {
            // Going from 2 to 1 disables and greys minus, so once the count reaches 1 this way,
            // further presses cannot take it lower.
            if (quantityView.getText().toString().equals("2")) {
                minusButton.setTextColor(Color.parseColor("#b6b6b6"));
                minusButton.setEnabled(false);
            }
            quantity--;
            quantityView.setText(String.valueOf(quantity));
            totalView.setText(String.valueOf(Double.valueOf(priceText) * quantity));
        });
        // Tapping wechatOption shows alipayIcon and hides wechatIcon, and alipayOption does the
        // reverse. The visibility of alipayIcon is what the pay button passes on as the choice.
        wechatOption.setOnClickListener(v -> {
            wechatIcon.setVisibility(View.GONE);
            alipayIcon.setVisibility(View.VISIBLE);
        });
        alipayOption.setOnClickListener(v -> {
            wechatIcon.setVisibility(View.VISIBLE);
            alipayIcon.setVisibility(View.GONE);
        });
        payButton.setOnClickListener(v -> {
            // PayHelper receives the visibility value of alipayIcon, which the option taps set to
            // VISIBLE or GONE, along with the goods name and the user's token.
            paymentHelper = new PayHelper(this, alipayIcon.getVisibility(), payBean.getGoodsName(), userInfo.getToken());   //设置支付环境

            OrderBean orderBean = new OrderBean();
            orderBean.setProductName(payBean.getGoodsName());
            orderBean.setPrice(payBean.getPrice());
            orderBean.setNum(String.valueOf(quantity));
            orderBean.setProductId(payBean.getGoodsId());
            // The order carries the chosen quantity as num, a fixed stock of "1", and the merchant
            // extras read at the start of initView.
            orderBean.setStock("1");
            orderBean.setCheckStatus(true);
            orderBean.setPageType(payBean.getChannel());
            orderBean.setMerchantName(merchantName);
            orderBean.setMerchantId(merchantId);
            orderBean.setUserId(userInfo.getUserId());
            paymentHelper.pay(orderBean);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResultBean result) {
        // The phoneView check means the event is acted on only after initView has run. Code 1
        // closes the screen, and other codes are ignored.
        if (result.getCode() == 1 && phoneView != null) {
            finish();
        }
    }

}
