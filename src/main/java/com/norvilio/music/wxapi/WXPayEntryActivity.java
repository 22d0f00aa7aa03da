/*
 * Shows the outcome of a payment in a popup, either from a pay response delivered through the
 * WeChat open SDK or from a "state" extra in the starting intent. initView loads the saved user
 * and order, builds the popup, hands the intent to the SDK, and for a state extra either queries
 * the server or shows failure at once. The popup is then opened 500 ms later by clicking
 * anchorView. onResp likewise waits 500 ms, opens the popup and branches on errCode.
 * requestPayStatus posts the order on OkHttp's thread and returns to the UI thread to fill in the
 * result, while a network failure goes through timeoutHandler, which posts a ResultBean and closes
 * the screen.
 */
package com.norvilio.music.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.home.dev.OrderReturnBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.bean.pay.PayReturnBean;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.BasePresenter;
import unnamed.ApiConfig;
import unnamed.DelayedTask;
import unnamed.SpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	public PopupWindow popupWindow;
	public View popupView;
	/**
	 * Its click opens the popup, and performClick on it is how both result paths show the popup.
	 */
	public TextView anchorView;
	public OrderReturnBean.DataBean order;
	public Button backButton;
	public RegisterBean.DataBean userInfo;
	public ProgressBar loadingBar;
	public ImageView statusIcon;
	public TextView statusText;
	public LinearLayout resultLayout;
	/**
	 * Bound to the thread that builds the activity, so a failure reported on OkHttp's background
	 * thread reaches the UI here; the message's obj is not read. It posts a ResultBean with code
	 * 1, the same event the back button sends, then finishes and dismisses the popup.
	 */
	public final Handler timeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ResultBean resultBean = new ResultBean();
			resultBean.setCode(1);
			EventBus.getDefault().post(resultBean);
			finish();
			popupWindow.dismiss();
			Toast.makeText(WXPayEntryActivity.this, "网络连接超时,请检查您的网络环境", Toast.LENGTH_SHORT).show();

			return false;
		}
	});

	/**
	 * Dims the whole window behind the popup: 0.5 while it is shown, set back to 1 by the dismiss
	 * listener.
	 */
	public final void setWindowAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public int getLayoutId() {
		return R.layout.wxpayentryactivity;
	}

	@Override
	public void initData() {

	}

	// Asks the server for the final payment status of the stored order.
	public void requestPayStatus(String pay) {
		// A new client per call with 30-second connect and read timeouts; a timeout ends in
		// onFailure.
		OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
		String json = "";
		JSONObject jsonObject = new JSONObject();

		try {
			// Uses the order loaded in initView plus the pay type passed in, which the callers
			// here set to "WX" or "ZFB".
			jsonObject.put("orderId", order.getOrderId());
			jsonObject.put("applyMerchantId", order.getApplyMerchantId());
			jsonObject.put("informUrl", order.getInformUrl());
			jsonObject.put("outTradeNo", order.getOutTradeNo());
			jsonObject.put("payType", pay);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		json = jsonObject.toString();
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
		Request request = new Request.Builder()
				.url(ApiConfig.BASE_URL+"pay/checkOrderPayStatus")
				.post(body)
				.addHeader("Authenticator-token", userInfo.getToken())
				.build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Message msg = new Message();
				msg.obj = e.getMessage();
				timeoutHandler.sendMessage(msg);
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {

				String s = "onResponse: " + request.toString();
				// Only HTTP 200 is handled; any other status changes nothing on screen.
				if (response.code() == 200) {
					final PayReturnBean bean = new Gson().fromJson(response.body().string(), PayReturnBean.class);
					// Parsing runs on the network thread, and only the view updates are posted
					// with runOnUiThread.
					if (bean.getCode() == 200 && bean.getData() != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								resultLayout.setVisibility(View.VISIBLE);
								loadingBar.setVisibility(View.GONE);

								// A null trade status shows the server's sub-message as a toast
								// plus the error icon. A status containing SUCCESS shows success,
								// and any other status hides the progress bar but leaves the text
								// and icon unchanged.
								if (bean.getData().getTradeStatus() == null) {
									Toast.makeText(WXPayEntryActivity.this, bean.getData().getSubMsg() != null ? bean.getData().getSubMsg().toString() : "", Toast.LENGTH_SHORT).show();
									statusText.setText("出现未知错误,请稍后再试");
									Glide.with(statusIcon)
											.load(R.drawable.new_err)
											.into(statusIcon);
								} else {
									if (bean.getData().getTradeStatus().contains("SUCCESS")) {
										statusText.setText("支付成功");
										Glide.with(statusIcon)
												.load(R.drawable.new_ok)
												.into(statusIcon);
									}
								}

							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								resultLayout.setVisibility(View.VISIBLE);
								loadingBar.setVisibility(View.GONE);

								statusText.setText("出现未知错误,请稍后再试");
								Glide.with(statusIcon)
										.load(R.drawable.new_err)
										.into(statusIcon);
							}
						});
					}
				}
			}
		});

	}

	public final void showPopup() {
		setWindowAlpha(0.5f);
		popupWindow.showAtLocation(anchorView, android.view.Gravity.CENTER, 0, 0);
	}

	@Override
	public void initView() {
		userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
		order = (com.norvilio.music.bean.home.dev.OrderReturnBean.DataBean) SpUtils.getObject("order", OrderReturnBean.DataBean.class);
		Intent activity = getIntent();
		String state = activity.getStringExtra("state");
		// Inflated without a parent, full width and 600 pixels tall; its child views are looked up
		// on popupView, not on the activity.
		popupView = LayoutInflater.from(this).inflate(R.layout.payresultpopup, null, false);
		popupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				600
		);
		loadingBar = popupView.findViewById(R.id.jiazai);
		resultLayout = popupView.findViewById(R.id.resultlayout);
		statusIcon = popupView.findViewById(R.id.status_icon);
		statusText = popupView.findViewById(R.id.status_text);
		backButton = popupView.findViewById(R.id.back_button);
		// Leaving from the popup sends the same code-1 ResultBean as the timeout path before
		// finishing.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String s = "onClick: " + EventBus.getDefault().isRegistered(WXPayEntryActivity.this);
				ResultBean resultBean = new ResultBean();
				resultBean.setCode(1);
				EventBus.getDefault().post(resultBean);
				finish();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		// Passes the launching intent to the SDK so that a WeChat result it carries is dispatched
		// to onReq or onResp on this activity.
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
		anchorView = findViewById(R.id.input);
		anchorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		// With a state extra, the value "成功" triggers a server check with pay type "ZFB", and any
		// other value shows the failure view directly.
		if (state != null) {
			if(state.equals("成功")){
				requestPayStatus("ZFB");
			}else {
				loadingBar.setVisibility(View.GONE);
				resultLayout.setVisibility(View.VISIBLE);

				statusText.setText("支付失败");
				Glide.with(statusIcon)
						.load(R.drawable.new_err)
						.into(statusIcon);
			}
			AppContext.postDelayed(500, new DelayedTask() {
				@Override
				public void run() {
					anchorView.performClick();
				}
			});
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	  public BasePresenter createPresenter() {
	    return null;
	  }

	@Override
	public void onResp(final BaseResp resp) {
		AppContext.postDelayed(500, new DelayedTask() {
			@Override
			public void run() {
				// Only pay responses are handled: errCode 0 triggers the server check, -2 shows
				// the cancel message, and any other code shows the generic error.
				if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
					// The popup opens before the result is known and keeps its loading view until
					// requestPayStatus fills it in.
					anchorView.performClick();
					String s = "doSomething: 微信支付返回ma" + resp.errCode;
					switch (resp.errCode) {
						case 0:
//					支付成功

							requestPayStatus("WX");
							break;
						case -2:
//					用户取消
							loadingBar.setVisibility(View.GONE);
							resultLayout.setVisibility(View.VISIBLE);

							statusText.setText("用户取消");
							Glide.with(statusIcon)
									.load(R.drawable.new_err)
									.into(statusIcon);
							break;
						default:
							loadingBar.setVisibility(View.GONE);
							resultLayout.setVisibility(View.VISIBLE);
							statusText.setText("出现未知错误,请稍后再试");
							Glide.with(statusIcon)
									.load(R.drawable.new_err)
									.into(statusIcon);
							break;
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
