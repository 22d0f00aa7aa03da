/*
 * Drives a phone-number login screen with three modes: password login, SMS-code login and
 * registration. All three share one form whose fields are reconfigured for each mode. initView
 * wires the views, the agreement dialog and the clickable agreement text, and initListener wires
 * the submit and send-code buttons, which validate the phone, build a JSON body and call the
 * presenter. The title text holds the current mode: showPasswordLogin, showRegister and the
 * back-text handler set it, and the submit handler branches on it. Presenter results come back
 * through onLoginSuccess, onRegisterSuccess and onLoginError, which re-enable the submit button
 * and then either open MainActivity and finish or show a toast.
 */
package com.norvilio.music.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.norvilio.music.R;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.login.ResultBean;
import com.norvilio.music.ui.main.main.MainActivity;
import com.norvilio.music.ui.main.my.deal.PrivateDealActivity;
import com.norvilio.music.ui.main.my.deal.UserDealActivity;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfirmDialog;
import com.bumptech.glide.load.DataSource;
import unnamed.EncryptUtil;
import unnamed.LoginPresenter;
import unnamed.MvpView;
import unnamed.ScreenUtil;
import unnamed.SmsCodeTimer;
import unnamed.SpUtils;
import unnamed.SpanBuilder;
import unnamed.SystemBarUtil;
import com.bumptech.glide.request.target.Target;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

public class LoginActivity extends BaseActivity<LoginPresenter> implements MvpView {

    public ImageView gifImage; // 用于显示 GIF 图像
    public Button submitButton;
    public TextView agreementText;
    public TextView backText;
    public TextView titleText;
    public TextView subtitleText;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public EditText codeEdit;
    public Button sendCodeButton;
    public ConstraintLayout formLayout;
    public ImageView agreeCheckBox;
    /**
     * Starts at 0, so the first back press always shows the exit toast, because any real clock
     * time minus 0 exceeds 2000 ms.
     */
    public long lastBackPressTime = 0;
    public ConstraintLayout modeLayout;
    public Button passwordModeButton;
    public Button registerModeButton;
    public ImageView checkHintView;
    public ConfirmDialog privacyDialog;
    /**
     * Created on each valid send-code tap. It is cancelled on login or register success and in
     * onDestroy, so its ticks stop updating sendCodeButton once this screen goes away.
     */
    public SmsCodeTimer countDownTimer;
    /**
     * Set by the first 500-style error and cleared only by the next consecutive one, so automatic
     * resubmits and toasts alternate.
     */
    private boolean serverErrorRetried = false;
    /**
     * Both spans are shared by the dialog text and agreementText, and each cancels privacyDialog
     * before opening its agreement screen.
     */
    public ClickableSpan privacySpan;
    public ClickableSpan userAgreementSpan;

    /**
     * Reads one string meta-data entry from the application's manifest. It returns null for a null
     * activity, and an empty string when the package lookup fails or there is no meta-data bundle.
     * Otherwise it returns whatever Bundle.getString gives, which is null if the key is absent.
     */
    public static String getChannel(Activity activity) {
        String channel = "";
        if (activity == null) {
            return null;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            if (packageManager != null) {
                // 注意此处为ApplicationInfo 而不是 ActivityInfo
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(activity.getPackageName(),
                                PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channel = applicationInfo.metaData.getString("BaiduMobAd_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    @Override
    public int getLayoutId() {
        // The translucent status bar is applied as a side effect of the layout lookup, before the
        // layout id is returned.
        SystemBarUtil.setStatusBarTranslucent(this);
        return R.layout.activity_main2;
    }
    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initView() {
        String message = "initView: " + getChannel(this);

        checkHintView = findViewById(R.id.check_hint);
        gifImage = findViewById(R.id.gif_image); // 使用 ImageView
        submitButton = findViewById(R.id.submit_btn);
        agreementText = findViewById(R.id.user_agreement_text);
        backText = findViewById(R.id.phone_back_text);
        titleText = findViewById(R.id.title_text);
        subtitleText = findViewById(R.id.subtitle_text);
        agreeCheckBox = findViewById(R.id.agree_checkbox);
        formLayout = findViewById(R.id.phone_login_form);
        phoneEdit = findViewById(R.id.phone_number_edit);
        passwordEdit = findViewById(R.id.password_edit);
        sendCodeButton = findViewById(R.id.send_code_btn);
        codeEdit = findViewById(R.id.scode_edit);

        // 加载 phone_number_edit 的图标
        Drawable phoneIcon = getResources().getDrawable(R.drawable.phone_img);
        // setCompoundDrawables draws the icon only inside the bounds set here, because without
        // setBounds the drawable has empty bounds and shows nothing. The 40 by 50 values are
        // pixels.
        phoneIcon.setBounds(0, 0, 40, 50); // 设置图标的大小
        phoneEdit.setCompoundDrawables(phoneIcon, null, null, null);

        // 加载 password_edit 和 scode_edit 的图标
        Drawable lockIcon = getResources().getDrawable(R.drawable.suo_img);
        lockIcon.setBounds(0, 0, 40, 50); // 设置图标的大小
        passwordEdit.setCompoundDrawables(lockIcon, null, null, null);
        Drawable codeLockIcon = getResources().getDrawable(R.drawable.suo_img);
        codeLockIcon.setBounds(0, 0, 40, 50); // 设置图标的大小
        codeEdit.setCompoundDrawables(codeLockIcon, null, null, null);


        // 设置 checkHintView 的点击事件
        checkHintView.setOnClickListener(new View.OnClickListener() {
            // performClick runs the agreeCheckBox listener set at the end of initView, so tapping
            // the hint toggles the selection exactly as tapping the box does.
            @Override
            public void onClick(View v) {
                // 模拟点击 agreeCheckBox
                agreeCheckBox.performClick();
            }
        });

        // The mode chooser, which is hidden whenever the form is shown and restored by the
        // back-text handler.
        modeLayout = findViewById(R.id.phone_username_login_button);
        passwordModeButton = findViewById(R.id.username_login_btn);
        registerModeButton = findViewById(R.id.username_register_btn);
        passwordModeButton.setOnClickListener(
                view -> {
                    showPasswordLogin(view);

                });
        registerModeButton.setOnClickListener(
                view -> {
                        showRegister(view);
                });

        // 我的自定义弹窗
        privacyDialog = new ConfirmDialog(this, 0.5f, Gravity.CENTER);
        // The dialog's cancel button deselects agreeCheckBox and its confirm button selects it, so
        // answering the dialog sets the agreement state.
        privacyDialog.setTitleText("服务协议的隐私政策");
        privacyDialog.getConfirmButton()
                .setText("同意");
        privacyDialog.getConfirmButton().setTextColor(Color.parseColor("#FF9D00"));
        privacyDialog.getCancelButton()
                .setText("暂不使用");
        privacyDialog.getCancelButton().setTextColor(Color.parseColor("#000000"));
        privacySpan = new ClickableSpan() {
            @Override public void onClick(View widget) {
                privacyDialog.cancel();
                Intent intent = new Intent(LoginActivity.this, PrivateDealActivity.class);
                startActivity(intent);
            }
        };
        userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                privacyDialog.cancel();
                Intent intent = new Intent(LoginActivity.this, UserDealActivity.class);
                startActivity(intent);
            }
        };
        SpanBuilder.Builder builder = SpanBuilder.builder("");
        builder.setAlign(Layout.Alignment.ALIGN_CENTER);
        builder.append("请你务必审慎阅读、充分理解服务协议和隐私政策各条款,包括但不限于:为了向你提供即时通讯，内容分享等服务,\n" +
                "我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看,变更，删\n" +
                "除个人信向共管理你的授权.你可阅读");
        builder.append("《用户协议》");
        builder.setForegroundColor(Color.parseColor("#8899C8"));
        builder.setClickSpan(userAgreementSpan);
        builder.append(" 和 ");
        builder.append("《隐私政策》");
        builder.setForegroundColor(Color.parseColor("#8899C8"));
        builder.setClickSpan(privacySpan);
        builder.append("了解详细信息。如你同意，请点击同意并始接受我们的服务。");
        builder.into(privacyDialog.getContentText());
        // LinkMovementMethod lets taps reach the ClickableSpans; without it the agreement titles
        // would render but not respond.
        privacyDialog.getContentText().setMovementMethod(LinkMovementMethod.getInstance());
        privacyDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.cancel();
                agreeCheckBox.setSelected(false);
            }
        });
        privacyDialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.cancel();
                agreeCheckBox.setSelected(true);
            }
        });
        agreementText.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击链接

        // 使用 SpanBuilder 动态组合文本
        SpanBuilder.Builder spanBuilder = SpanBuilder.builder("");
        spanBuilder.setAlign(Layout.Alignment.ALIGN_CENTER);
        spanBuilder.append("同意");
        spanBuilder.append("《用户协议》");
        spanBuilder.setForegroundColor(Color.parseColor("#8899C8"));
        spanBuilder.setClickSpan(userAgreementSpan);
        spanBuilder.append(" 和 ");
        spanBuilder.append("《隐私政策》");
        spanBuilder.setForegroundColor(Color.parseColor("#8899C8"));
        spanBuilder.setClickSpan(privacySpan);

        // 设置到 TextView
        spanBuilder.into(agreementText);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // backText's own label serves as state. When it reads the return label, which is
                // set whenever a form is shown, the tap goes back to the mode chooser and clears
                // all three fields; otherwise it opens SMS-code login.
                if (backText.getText().toString().equals("返回")) {
                    formLayout.setVisibility(View.GONE);
                    modeLayout.setVisibility(View.VISIBLE);
                    titleText.setText("登录/注册");
                    subtitleText.setText("LOGIN & REGISTER");
                    // Resetting the label makes the next tap take the else branch.
                    backText.setText("验证码登录");
                    submitButton.setVisibility(View.GONE);
                    codeEdit.setVisibility(View.GONE);
                    passwordEdit.setText("");
                    codeEdit.setText("");
                    phoneEdit.setText("");
                } else {
                    modeLayout.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                    // This title must equal the string the submit handler compares for code login,
                    // otherwise submit falls through to the registration branch.
                    titleText.setText("验证码登录");
                    subtitleText.setText("VERIFICATION CODE LOGIN");
                    backText.setText("返回");
                    // Code login reuses passwordEdit for the SMS code, with a six-character limit,
                    // a phone keypad and visible text instead of dots.
                    passwordEdit.setHint("请输入验证码");
                    sendCodeButton.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    codeEdit.setVisibility(View.GONE);
                    passwordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
                    passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        // Plays the animation once, and callback is scheduled after the summed frame delays.
        loadGifWithCallback(this, R.drawable.secondpage, gifImage, callback);
        // Besides the dialog buttons, this is the only place the agreement state changes; submit
        // and send-code both check isSelected.
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
            }
        });
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreement is checked before the button is disabled, so a refused tap leaves the
                // button enabled.
                if (!agreeCheckBox.isSelected()) {
                    Toast.makeText(LoginActivity.this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays disabled until a presenter callback re-enables it or the
                    // phone check fails, which blocks duplicate requests while one is in flight.
                    submitButton.setEnabled(false);
                    String password = passwordEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    String code = codeEdit.getText().toString();
                    // Requires exactly 11 digits starting with 1. A 1 followed by ten digits
                    // matches, while ten or twelve digits in total, or a leading 2, fail.
                    String regex = "^[1]\\d{10}$"; // 中国大陆手机号正则表达式
                    if (phone.matches(regex)) {
                        /*
                        密码登陆:
                        {
                            "password":"",
                            "phone":""
                        }
                         */
                        if (titleText.getText().toString().equals("手机号登录")) {
                            // Password mode: the password passes through EncryptUtil.encrypt
                            // before it goes into the body, and the phone is sent as typed.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("password", EncryptUtil.encrypt(password));
                                jsonObject.put("phone", phone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBody rawBody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    jsonObject.toString()
                            );
                            presenter.login(rawBody);
                        }
                        /*
                        验证码登陆:
                        {
                            "code":"",
                            "phone":""
                        }
                         */
                        else if (titleText.getText().toString().equals("验证码登录")) {
                            // Code-login mode: passwordEdit holds the SMS code here, and its text
                            // is sent unencrypted under code.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("phone", phone);
                                jsonObject.put("code", password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBody rawBody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    jsonObject.toString()
                            );
                            presenter.login(rawBody);
                        } else {
                            /*
                            注册:
                            {
                                "password":"",
                                "phone":"",
                                "code":""
                            }
                            */
                            JSONObject postJson = new JSONObject();
                            // Any title other than the two login titles lands here, which in
                            // practice is the register title set by showRegister. In that mode
                            // passwordEdit carries the SMS code and codeEdit is the extra visible
                            // field, so codeEdit's text is encrypted and sent as password while
                            // passwordEdit's text is sent as code.
                            try {
                                postJson.put("password", EncryptUtil.encrypt(code));
                                postJson.put("phone", phone);
                                postJson.put("code", password);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBody rawBody = RequestBody.create(
                                    MediaType.parse("application/json; charset=utf-8"),
                                    postJson.toString()
                            );
                            presenter.register(rawBody);
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "请检查您的手机号是否合法", Toast.LENGTH_SHORT).show();
                        // The button is re-enabled here because no request was made, so no
                        // presenter callback will re-enable it.
                        submitButton.setEnabled(true);
                    }
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A code is sent only when agreement is given and the phone is non-empty and
                // matches the same 11-digit pattern used by submit.
                if (agreeCheckBox.isSelected()) {
                    if (phoneEdit.getText().toString().equals("")) {
                        Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        String regex = "^[1]\\d{10}$"; // 中国大陆手机号正则表达式
                        boolean matches = phoneEdit.getText().toString().matches(regex);
                        if (matches) {
                            presenter.sendCode(
                                    phoneEdit.getText().toString()
                            );
                            // 60000 ms in total with 1000 ms ticks gives about 60 updates to
                            // sendCodeButton. The timer starts as soon as the request is issued,
                            // without waiting for its result.
                            countDownTimer = new SmsCodeTimer(sendCodeButton, 60000, 1000);
                            countDownTimer.start();
                        } else {
                            Toast.makeText(LoginActivity.this, "请检查手机号是否合法",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "请先同意用户协议", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onRegisterResult(ResultBean result) {
    }

    /**
     * Only code 200 proceeds. A failed local save of the user data shows a toast but still opens
     * MainActivity and finishes.
     */
    public void onLoginSuccess(RegisterBean result) {
        submitButton.setEnabled(true);
        if (result.getCode() == 200) {
            if (!SpUtils.put("userinfo", result.getData())) {
                //错误
                Toast.makeText(LoginActivity.this, "用户信息保存本地失败", Toast.LENGTH_SHORT).show();
            }
            String message = "LoginReturnV: " + result.getData().getPassword();
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            // The countdown is cancelled before finish so it stops updating sendCodeButton, and
            // onDestroy then sees null and skips the cancel.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = null;
            finish();

        } else {
            // Any other code shows the server message and leaves the fields as they are for
            // another try.
            Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Example: a first "500 Internal" sets the flag and resubmits. If the resubmit also fails with
     * a 500, the flag is cleared and the message is toasted. A third such error would resubmit
     * again.
     */
    @SuppressLint("CheckResult")
    public void onLoginError(String e) {
        submitButton.setEnabled(true);
        // "timeout" must match exactly. Any other message containing "500" re-runs the submit
        // handler once with the current field values; a second one in a row is shown as a
        // toast. The button is re-enabled first.
        if (e.equals("timeout")) {
            Toast.makeText(this, "网络超时,请重试", Toast.LENGTH_SHORT).show();
        } else if (e.contains("500")) {
            if (!serverErrorRetried) {
                serverErrorRetried = true;
                submitButton.performClick();
            } else {
                serverErrorRetried = false;
                Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Unlike login, MainActivity opens only when SpUtils.put reports the user data saved;
     * otherwise a toast is shown and the screen stays.
     */
    @SuppressLint("CheckResult")
    public void onRegisterSuccess(RegisterBean result) {
        submitButton.setEnabled(true);
        if (result.getCode().equals(200)) {
            //成功
            Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
            //存shared
            if (SpUtils.put("userinfo", result.getData())) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = null;
                finish();
            } else {
                //错误
                Toast.makeText(LoginActivity.this, "用户信息保存本地失败", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    // GIF 播放完成后的回调方法
    public Callback2 callback = new Callback2() {
        @Override
        public void onFinish() {
            // GIF 播放完成后执行的方法
        }
    };

    // 自定义接口用于实现回调
    public interface Callback2 {
        /**
         * Called once for each successful load, after the total frame delay has elapsed.
         */
        void onFinish();
    }

    /**
     * Loads a GIF through Glide, forces a single play and schedules callback.onFinish after the
     * sum of every frame's delay. The delays are read from Glide's internal decoder by reflection,
     * because GifDrawable does not expose per-frame delays. If any lookup or invoke throws, the
     * exception is printed and no callback is posted.
     */
    public static void loadGifWithCallback(Context context, Object resource, ImageView imageView, Callback2 callback) {

        Glide.with(context)
                .asGif()
                .load(resource)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            Field frameLoaderField = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState")
                                    .getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            Field gifDecoderField = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader")
                                    .getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class<?> gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            // Walks state, then frameLoader, then gifDecoder to reach the decoder
                            // instance that backs this drawable.
                            Object gifDecoder = gifDecoderField.get(frameLoaderField.get(stateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);

                            // A loop count of 1 makes the drawable stop after one pass, so the
                            // summed delay matches when playback ends.
                            resource.setLoopCount(1); // 不循环
                            int totalDelay = 0;
                            int frameCount = resource.getFrameCount();
                            // Example: three frames of 100, 100 and 200 ms give a totalDelay of
                            // 400, so onFinish runs about 400 ms after the resource is ready.
                            for (int i = 0; i < frameCount; i++) {
                                totalDelay += (int) getDelayMethod.invoke(gifDecoder, i);
                            }

                            // postDelayed on the ImageView runs the callback on the UI thread, and
                            // a null callback is skipped.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // 调用回调方法
                                        callback.onFinish();
                                    }
                                }
                            }, totalDelay);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide go on to place the drawable into imageView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(final GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide, and in this case no
                        // callback is scheduled.
                        return false;
                    }
                })
                .into(imageView);
    }
    /**
     * Password mode sets a 16-character limit, a text keyboard with the password variation and
     * dotted masking. Its title must match the string the submit handler compares for password
     * login.
     */
    private void showPasswordLogin(View view) {

        modeLayout.setVisibility(View.GONE);
        formLayout.setVisibility(View.VISIBLE);
        titleText.setText("手机号登录");
        subtitleText.setText("MOBILE  PHONE  LOGIN");
        backText.setText("返回");
        passwordEdit.setHint("请输入密码");
        sendCodeButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        codeEdit.setVisibility(View.GONE);
        passwordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
    /**
     * Register mode shows codeEdit next to passwordEdit and turns passwordEdit into the
     * six-character SMS code field with the send-code button visible. The title set here matches
     * neither login comparison, so submit takes the register branch.
     */
    private void showRegister(View view) {
        titleText.setText("注册");
        subtitleText.setText("REGISTER");
        backText.setText("返回");
        codeEdit.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        formLayout.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.GONE);
        sendCodeButton.setVisibility(View.VISIBLE);
        passwordEdit.setHint("请输入验证码");
        passwordEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(6)});
        passwordEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched in landscape, a toast is shown and the screen is forced to portrait.
        if (ScreenUtil.isLandscape(this)) {
            Toast.makeText(this, "暂不支持横屏", Toast.LENGTH_SHORT).show();
            ScreenUtil.setPortrait(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update sendCodeButton after destroy.
        if (countDownTimer != null) countDownTimer.cancel();
        gifImage = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. A press more than 2000 ms after the last recorded one shows a
        // toast and records its time, and a press within 2000 ms finishes. Example: presses at
        // 10000 and 11500 ms differ by 1500, so the second finishes; at 10000 and 12500 the second
        // only shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimestamp = System.currentTimeMillis();
            if (currentTimestamp - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTimestamp;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
