/*
 * Ticket purchase screen for a single show, which is passed in as a parcelable under "info".
 * initView fills in the show details, lets the user step the ticket count up and down while the
 * totals are recomputed from the unit price, and switches between two payment icons. On buy, it
 * checks that name and phone are filled in, builds an OrderBean with a BigDecimal total and
 * merchant data, and hands it to a PayHelper created with the chosen icon's visibility and the
 * user token. The quantity field and the count text view are kept in step: the totals read the
 * field, while the button checks and the order read the text.
 */
package com.norvilio.music.ui.main.home.util.show;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.show.QueryShowBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.pay.OrderBean;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import unnamed.PayHelper;
import unnamed.BasePresenter;
import unnamed.SpUtils;
import unnamed.DateUtils;
import unnamed.RoundedCornersTransform2;
import com.bumptech.glide.request.RequestOptions;

public class MusicShowBuyTicketActivity extends BaseActivity {
    public ImageView backView;
    public ImageView posterView;

    public TextView showNameView;
    public TextView showTimeView;
    public TextView showDateView;
    public TextView addressView;
    public TextView priceView;
    public TextView quantityView;
    public TextView totalPriceView;
    public Button buyButton;
    public Button decreaseButton;
    public TextView totalPriceLabelView;
    public EditText nameEdit;
    public EditText phoneEdit;

    public TextView toggleTextView;
    public View secondPanelView;
    public View firstPanelView;
    public TextView toggleTabView;
    public ImageView selectedIconView;

    public View firstTabView;
    public View secondTabView;

    /**
     * Unit price as plain digits, taken from the price label without its leading currency sign.
     */
    public String price;

    /**
     * Starts at 1, which matches the initial totals that show a single unit price.
     */
    public int quantity = 1;

    public RegisterBean.DataBean userInfo;

    public QueryShowBean.DataBean.DataxBean show;

    @Override
    public void initView() {
        // Every later step reads this show, so the intent must carry it under "info".
        show = getIntent().getParcelableExtra("info");

        userInfo = SpUtils.getObject("userinfo", RegisterBean.DataBean.class);

        TextView titleView = findViewById(R.id.title);
        backView = findViewById(R.id.iv_back);
        posterView = findViewById(R.id.iv_poster);
        ImageView showIconView = findViewById(R.id.iv_show_icon);

        showNameView = findViewById(R.id.tv_show_name);
        showTimeView = findViewById(R.id.tv_show_time);
        showDateView = findViewById(R.id.tv_show_date);
        addressView = findViewById(R.id.tv_show_address);
        priceView = findViewById(R.id.tv_show_price);

        TextView tagLabelView = findViewById(R.id.tv_show_tag_label);

        firstTabView = findViewById(R.id.first_tab_view);
        TextView labelView = findViewById(R.id.money_label);

        secondTabView = findViewById(R.id.second_tab_view);

        TextView tagTitleView = findViewById(R.id.tv_ticket_label);

        Button increaseButton = findViewById(R.id.btn_add);

        nameEdit = findViewById(R.id.et_name);

        phoneEdit = findViewById(R.id.et_phone);

        quantityView = findViewById(R.id.tv_show_count);

        decreaseButton = findViewById(R.id.btn_sub);
        firstPanelView = findViewById(R.id.show_panel);
        TextView totalPriceTextView = findViewById(R.id.tv_total_price);

        totalPriceLabelView = findViewById(R.id.tv_pay_money);

        secondPanelView = findViewById(R.id.pay_panel);

        ImageView toggleTabModeView = findViewById(R.id.toggle);
        toggleTextView = findViewById(R.id.close_toggle);
        ImageView firstIconView = findViewById(R.id.toggle_);
        ImageView iconView = findViewById(R.id.toggle_selected_);

        toggleTabView = findViewById(R.id.toggle_tab);

        selectedIconView = findViewById(R.id.toggle_selected);

        ConstraintLayout layout = findViewById(R.id.actionbar);

        totalPriceView = findViewById(R.id.total_price);

        buyButton = findViewById(R.id.btn_buy);

        TextView toggleTextLabelView = findViewById(R.id.close_toggle);
        TextView toggleTabLabelView = findViewById(R.id.toggle_tab);

        ImageView leftIconView = findViewById(R.id.toggle_);
        ImageView rightIconView = findViewById(R.id.toggle_selected);

        showNameView.setText(show.getShowName());
        showTimeView.setText(show.getShowTime());

        // Keeps the part of showTime before the first space as the date. showTime must contain a
        // space, or substring(0, -1) throws.
        String substring = show.getShowTime().substring(0, show.getShowTime().indexOf(" "));
        String s = DateUtils.format(substring);
        showDateView.setText(s);
        addressView.setText(show.getShowAddress());
        priceView.setText("￥" + show.getShowPrice());
        totalPriceLabelView.setText("￥" + show.getShowPrice());
        totalPriceView.setText("￥" + show.getShowPrice());

        // Choosing the tab shows the selected icon (R.id.toggle_selected, the same view as
        // selectedIconView) and hides the other one; the close toggle below reverses this. The
        // visibility left here is what PayHelper receives at purchase time.
        toggleTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftIconView.setVisibility(View.GONE);
                rightIconView.setVisibility(View.VISIBLE);
            }
        });
        toggleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftIconView.setVisibility(View.VISIBLE);
                rightIconView.setVisibility(View.GONE);
            }
        });

        // The label was just set to "￥" plus showPrice, so dropping one character gives showPrice
        // back; for example, "￥80" becomes "80".
        price = priceView.getText().toString()
                .substring(1);

        increaseButton = findViewById(R.id.btn_add);

        Glide.with(this)
                .load(R.drawable.banner_picture)
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform2(
                        this, 25, 3)))
                .into(posterView);

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count text still shows the old value here; leaving 1 means decrease becomes
                // possible again, so it is re-enabled and drawn black.
                if (quantityView.getText().toString().equals("1")) {
                    decreaseButton.setTextColor(Color.parseColor("#ff000000"));
                    decreaseButton.setEnabled(true);
                }
                ++quantity;
                quantityView.setText(String.valueOf(quantity));
                // Multiplies as double and formats to two decimals; for example, price "80" with
                // quantity 2 gives 160.0, shown as "160.00".
                String amount = String.valueOf(Double.valueOf(price) * quantity);
                DecimalFormat df = new DecimalFormat("#####0.00");
                amount = df.format(Double.valueOf(amount));
                totalPriceView.setText(amount);
                totalPriceLabelView.setText("￥" + amount);
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old count 2 means the new count is 1, so the decrease button is greyed and
                // disabled as the count reaches 1.
                if (quantityView.getText().toString().equals("2")) {
                   decreaseButton.setTextColor(Color.parseColor("#b6b6b6"));
                    decreaseButton.setEnabled(false);
                }
                --quantity;
                quantityView.setText(String.valueOf(quantity));
                String amount = String.valueOf(Double.valueOf(price) * quantity);
                DecimalFormat df = new DecimalFormat("#####0.00");
                amount = df.format(Double.valueOf(amount));
                totalPriceView.setText(amount);
                totalPriceLabelView.setText("￥" + amount);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // Both fields are required; an empty one shows a toast and stops before any order
                // is built.
                if (name.equals("")) {
                    Toast.makeText(MusicShowBuyTicketActivity.this, "请填写购票人姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.equals("")) {
                    Toast.makeText(MusicShowBuyTicketActivity.this, "请填写购票人手机号",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selected icon's visibility is either View.VISIBLE or View.GONE, depending on
                // which toggle was tapped last.
                PayHelper payHelper = new PayHelper(MusicShowBuyTicketActivity.this
                        , selectedIconView.getVisibility()
                        , show.getShowName()
                        , userInfo.getToken()
                        );
                // showPrice and the displayed count must both parse as decimal numbers here.
                // Example: "80" × "3" gives "240" as the order total.
                String totalPrice = new BigDecimal(show.getShowPrice())
                        .multiply(new BigDecimal(quantityView.getText().toString()))
                        .stripTrailingZeros().toPlainString();
                // The stock argument falls back to "0" when the show has no count.
                OrderBean order = new OrderBean(show.getShowName()
                        , show.getShowPrice()
                        , quantityView.getText().toString()
                        , String.valueOf(totalPrice)
                        ,show.getShowId()
                        ,show.getShowCount() == null?"0":show.getShowCount().toString()
                        ,false
                        ,"YCFW"
                        ,userInfo.getUserId()
                        ,""
                        ,name
                        ,phone);
                // These setters run after the constructor, so the values passed to pay are the
                // ones set here: stock becomes "99", check status becomes true, and merchant name
                // and id come from the show.
                order.setProductName(show.getShowName());
                order.setPrice(show.getShowPrice());
                order.setNum(quantityView.getText().toString());
                order.setProductId(show.getShowId());
                order.setStock("99");
                order.setCheckStatus(true);
                order.setPageType("YCFW");
                order.setMerchantName(show.getMerchantName());
                order.setMerchantId(show.getUserId());
                payHelper.pay(order);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_show_buyticket;
    }

    /**
     * Nothing is loaded here; all data comes from the intent and the stored user in initView.
     */
    @Override
    public void initData() {

    }
}
