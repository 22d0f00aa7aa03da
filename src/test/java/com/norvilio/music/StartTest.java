package com.norvilio.music;

import static com.norvilio.music.TestHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.app.MessageService;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.login.ForgetPwdActivity;
import com.norvilio.music.ui.login.LoginActivity;
import com.norvilio.music.ui.main.home.hear.HomeHearSendActivity;
import com.norvilio.music.ui.main.home.util.HomeMusicFamilyorServiceActivity;
import com.norvilio.music.ui.main.home.util.topic.HomeMusicHotTopicActivity;
import com.norvilio.music.ui.main.main.MainActivity;
import com.norvilio.music.ui.main.my.MyFansActivity;
import com.norvilio.music.ui.main.my.setting.MyAccSafetyActivity;
import com.norvilio.music.ui.main.my.setting.MyLoginPwdActivity;
import com.norvilio.music.ui.main.my.setting.MySettingActivity;
import com.norvilio.music.ui.splash.SplashActivity;
import com.norvilio.music.view.navigation.EasyNavigationBar;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;
import unnamed.CircleFragment;
import unnamed.DynamicFragment;
import unnamed.EncryptUtil;
import unnamed.HomeFragment;
import unnamed.MineFragment;
import unnamed.SpUtils;

/**
 * The start, login and registration, passwords, logout, the main tabs with the home grid and
 * the Mine hub, and the message badge.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new instance for each test, so this runs before every test; server() empties
     * the store whenever the Application has changed, so each test starts with no users or
     * records.
     */
    private final MusicServer server = server();

    /**
     * A fresh screen starts with the agreement unticked, so one click ticks it; without this,
     * submitting only shows the agreement toast.
     */
    private static LoginActivity login() {
        LoginActivity login = open(LoginActivity.class, null);
        login.agreeCheckBox.performClick();
        return login;
    }

    /** Splash, as the launcher starts it, until it hands over to the screen of the type. */
    private static void afterSplash(Class<?> type) {
        // Skips started intents that have no component, such as permission requests, and fails
        // unless the first real screen is of the type.
        started(open(SplashActivity.class, null), type);
    }

    @Test
    public void splashRoutesToLoginOrMain() {
        // With no userinfo stored the splash goes to login; once signIn stores a user, the same
        // start goes to the main screen.
        afterSplash(LoginActivity.class);
        signIn("0");
        afterSplash(MainActivity.class);
    }

    @Test
    public void loginByPasswordAndByCode() {
        server.addUser("13911112222", "secret", "0");
        LoginActivity login = login();
        // Switches to phone and password login, which the title shows.
        login.passwordModeButton.performClick();
        assertEquals("手机号登录", login.titleText.getText().toString());
        type(login, R.id.phone_number_edit, "13911112222");
        type(login, R.id.password_edit, "secret");
        login.submitButton.performClick();
        next(login, MainActivity.class);
        // A successful login stores the server's user as userinfo in SpUtils.
        assertEquals("13911112222", SpUtils.getObject("userinfo", RegisterBean.DataBean.class).getPhone());

        // Clears the stored user so the second login starts signed out.
        SpUtils.put("userinfo", null);
        LoginActivity byCode = login();
        // In this screen the back text switches to login by code.
        byCode.backText.performClick();
        assertEquals("验证码登录", byCode.titleText.getText().toString());
        type(byCode, R.id.phone_number_edit, "13911112222");
        byCode.sendCodeButton.performClick();
        // The code is sent asynchronously; the server keeps the last code for each phone, which
        // stays null until it arrives.
        waitFor(() -> server.lastCode("13911112222") != null);
        // In code mode the code goes into the password field.
        type(byCode, R.id.password_edit, server.lastCode("13911112222"));
        byCode.submitButton.performClick();
        next(byCode, MainActivity.class);
    }

    @Test
    public void registerWithCode() {
        LoginActivity login = login();
        login.registerModeButton.performClick();
        type(login, R.id.phone_number_edit, "13822223333");
        login.sendCodeButton.performClick();
        waitFor(() -> server.lastCode("13822223333") != null);
        // The password field carries the code, the code field the password.
        type(login, R.id.password_edit, server.lastCode("13822223333"));
        type(login, R.id.scode_edit, "newpass");
        login.submitButton.performClick();
        waitForToast("注册成功");
        next(login, MainActivity.class);
        // The server stores the registered password in its EncryptUtil form.
        assertEquals(EncryptUtil.encrypt("newpass"), server.store.find("user", "phone", "13822223333").get("password"));
    }

    @Test
    public void loginChecksAgreementPhoneAndAnswers() {
        // Opened without login(), so the agreement is still unticked.
        LoginActivity login = open(LoginActivity.class, null);
        login.passwordModeButton.performClick();
        login.submitButton.performClick();
        waitForToast("请先同意用户协议");
        login.agreeCheckBox.performClick();
        // A ten-digit number that starts with 2 must be refused before anything is sent.
        type(login, R.id.phone_number_edit, "2391111222");
        login.submitButton.performClick();
        waitForToast("请检查您的手机号是否合法");
        // A wrong password is answered once with the server's message; the login is not sent again.
        server.addUser("13911112222", "secret", "0");
        type(login, R.id.phone_number_edit, "13911112222");
        type(login, R.id.password_edit, "wrong");
        login.submitButton.performClick();
        waitForToast("密码或验证码错误");
        // After the refusal the button is usable again and no screen has been started.
        assertTrue(login.submitButton.isEnabled());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsReset() {
        Map<String, Object> me = signIn("0");
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, null);
        type(forget, R.id.account_edit, (String) me.get("phone"));
        type(forget, R.id.password_edit, "abc123");
        type(forget, R.id.confirmPwd_edit, "abc124");
        forget.submitButton.performClick();
        waitForToast("两次密码输入不一致");
        type(forget, R.id.confirmPwd_edit, "abc123");
        forget.submitButton.performClick();
        waitForToast("修改成功");
        // The stored password is compared with the typed text as is.
        assertEquals("abc123", server.store.find("user", "userId", me.get("userId")).get("password"));
    }

    @Test
    public void passwordIsChangedFromTheSettings() {
        Map<String, Object> me = signIn("0");
        MySettingActivity setting = open(MySettingActivity.class, null);
        // Row 0 of the settings list leads to account safety.
        row(setting.findViewById(R.id.rv), 0).performClick();
        MyAccSafetyActivity safety = next(setting, MyAccSafetyActivity.class);
        String phone = (String) me.get("phone");
        // Shows the first three digits, four stars, then the digits from index 7 on, e.g.
        // 13900000001 becomes 139****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), safety.phoneText.getText().toString());
        safety.changePwdText.performClick();
        MyLoginPwdActivity change = next(safety, MyLoginPwdActivity.class);
        change.submitBtn.performClick();
        waitForToast("请完整填写所有信息");
        type(change, R.id.edt_pwd, "fresh1");
        type(change, R.id.edt_pwd_again, "fresh2");
        change.submitBtn.performClick();
        waitForToast("两次密码输入不一致");
        type(change, R.id.edt_pwd_again, "fresh1");
        change.submitBtn.performClick();
        // The change still reaches the server, then the app reports an expired identity and sends
        // the user to login.
        waitForToast("身份信息已过期,请重新登录");
        started(change, LoginActivity.class);
        assertEquals(EncryptUtil.encrypt("fresh1"), server.store.find("user", "userId", me.get("userId")).get("password"));
        back(change, R.id.tv_back);
    }

    @Test
    public void logoutLeadsToLoginAndTheNextLaunchToo() {
        signIn("0");
        MySettingActivity setting = open(MySettingActivity.class, null);
        setting.logoutText.performClick();
        // Taps 确定 in the logout confirm dialog.
        confirm();
        waitForToast("登出成功");
        started(setting, LoginActivity.class);
        // With the stored user gone, a new launch goes through the splash to login too.
        afterSplash(LoginActivity.class);
    }

    private static MainActivity main() {
        return open(MainActivity.class, null);
    }

    /** The main screen's tab of this type, once it is shown. */
    private static <T extends Fragment> T tabPage(MainActivity main, Class<T> type) {
        // Fragments attach after the looper runs, so it waits for one of the type and then takes
        // the first.
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** A tab of the navigation bar: the row's children, the add button skipped. */
    private static View tab(EasyNavigationBar bar, int index) {
        // Child 1 of the bar holds the tab row.
        ViewGroup row = (ViewGroup) bar.getChildAt(1);
        // Position 2 of the row is the add button, so tabs 0 and 1 keep their index and later ones
        // shift by one: tab 3 is child 4.
        return row.getChildAt(index < 2 ? index : index + 1);
    }

    /** The geocoder of a device in Shanghai; Robolectric's knows no place. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("上海市");
            address.setSubLocality("浦东新区");
            return List.of(address);
        }
    }

    @Test
    @Config(shadows = ShanghaiGeocoder.class)
    public void homeGridOpensTheModulesShowsTheHomeDataAndSongsAndFindsTheCity() {
        Map<String, Object> me = signIn("0");
        // Seeds one show and one service, which become the two home items, and a training that the
        // home items leave out.
        save("show", "showId", "showName", "周末音乐会", "showPrice", "80");
        save("training", "trainingId", "trainingName", "成人吉他速成班");
        save("musicservice", "serviceId", "serviceName", "钢琴调律", "servicePrice", "120");
        save("music", "musicId", "userId", me.get("userId"), "musicName", "晴天");
        for (String city : new String[] {"上海市", "北京市"}) {
            // One dynamic per city; the city tab must list only the Shanghai one.
            save("dynamic", "dynamicId", "userId", me.get("userId"), "dynamicContent", city, "imgUrl", "", "address", city);
        }
        // Permission plus enabled providers and a last known GPS fix, so the app asks the
        // geocoder, which the shadow answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        location(true).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));

        // Kept as a controller so that its lifecycle can be cycled further down.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        HomeFragment home = tabPage(main, HomeFragment.class);
        waitFor(() -> home.homeItems.size() == 2);
        // Each item reads the name, two spaces, ￥ and the price.
        assertEquals(List.of("周末音乐会  ￥80", "钢琴调律  ￥120"), home.homeItems);
        // The song shows below the grid on the default screen.
        RecyclerView songs = home.songs.recyclerView;
        waitFor(() -> songs.getChildCount() == 1 && songs.getChildAt(0).getHeight() > 0);
        assertEquals("晴天", text(songs.getChildAt(0), R.id.tv_music_name));
        home.openModule("上门家教");
        assertEquals("FAMILY", started(main, HomeMusicFamilyorServiceActivity.class).getStringExtra("TYPE"));
        home.openModule("热门话题");
        started(main, HomeMusicHotTopicActivity.class);

        // A song uploaded meanwhile shows when the page is back.
        home.openModule("上传歌曲");
        started(main, HomeHearSendActivity.class);
        save("music", "musicId", "userId", me.get("userId"), "musicName", "稻香");
        // Going through pause, stop, restart, start and resume brings the page back and makes it
        // load the songs again.
        app.pause().stop().restart().start().resume();
        waitFor(() -> songs.getAdapter().getItemCount() == 2);

        // The circle's 同城 tab lists the dynamics of the city found from the location.
        assertEquals("上海市", SpUtils.getString("address"));
        tab(main.findViewById(R.id.nav_main), 1).performClick();
        // Qualified because the private tab method in this class hides the statically imported
        // one.
        DynamicFragment city = TestHost.tab(tabPage(main, CircleFragment.class).tabLayout, 1);
        waitFor(() -> city.dynamicList != null && city.dynamicList.size() == 1);
        assertEquals("上海市", city.dynamicList.get(0).getDynamicContent());
    }

    @Test
    public void homeDataRefusedShowsTheServersMessage() {
        // A newer login replaced the stored token.
        Map<String, Object> me = new HashMap<>(signIn("0"));
        me.put("token", "replaced");
        SpUtils.put("userinfo", me);
        HomeFragment home = tabPage(main(), HomeFragment.class);
        waitFor(() -> ShadowToast.showedToast("身份信息已过期,请重新登录"));
        assertTrue(home.homeItems.isEmpty());
    }

    @Test
    public void mineHubShowsCountsAndOpensItsEntries() {
        Map<String, Object> me = signIn("0");
        // Another user follows this one, which gives the signed-in user one fan.
        save("attention", "attentionId", "userId", user("0").get("userId"), "attentionUserId", me.get("userId"));

        MainActivity main = main();
        EasyNavigationBar bar = main.findViewById(R.id.nav_main);
        tab(bar, 3).performClick();
        MineFragment mine = tabPage(main, MineFragment.class);
        // The fans count comes from the server, so it waits for the text to read 1.
        waitFor(() -> "1".equals(mine.fansNumText.getText().toString()));
        assertEquals(me.get("userName"), mine.userNameText.getText().toString());
        mine.fansEntry.performClick();
        started(main, MyFansActivity.class);
    }

    @Test
    public void aNewMessageBadgesMine() {
        Map<String, Object> me = signIn("0");
        save("inform", "informId", "userId", me.get("userId"), "informContent", "您的认证资料已提交");

        MainActivity main = main();
        // MainActivity starts the service; the system would create it.
        Intent service;
        // MainActivity may start other services, so started services are drained until
        // MessageService's intent turns up.
        do {
            service = shadowOf(main).getNextStartedService();
        } while (!MessageService.class.getName().equals(service.getComponent().getClassName()));
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        EasyNavigationBar bar = main.findViewById(R.id.nav_main);
        // The badge is the second child of the first child group of tab 3's layout.
        View point = ((ViewGroup) ((LinearLayout) tab(bar, 3)).getChildAt(0)).getChildAt(1);
        waitFor(() -> point.getVisibility() == View.VISIBLE);
        // The service's count of 1 is stored both as red and as inform.
        assertEquals(1, SpUtils.getInt("red"));
        assertEquals(1, SpUtils.getInt("inform"));
    }
}
