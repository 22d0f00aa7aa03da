/*
 * Main screen that hosts four fragments behind a bottom navigation bar with a center button,
 * starts MessageService on creation, and shows an app update dialog. The center button opens a
 * popup that is built once; its two entries launch SendServiceorNeedActivity with type 2 or 1, and
 * the window is dimmed while the popup shows. handleVersionResult compares the server's version
 * with the installed version name and adds the server entry to the update dialog's list. The
 * dialog's update button opens the URL of the last entry in that list. SystemBean events from
 * EventBus turn on the hint point of tab index 3 and store a flag, and reselecting that tab turns
 * the point off.
 */
package com.norvilio.music.ui.main.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.norvilio.music.R;
import com.norvilio.music.app.MessageService;
import com.norvilio.music.app.MyApp;
import com.norvilio.music.bean.VersionBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.bean.my.message.SystemBean;
import com.norvilio.music.view.navigation.EasyNavigationBar;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActivityStack;
import unnamed.CircleFragment;
import unnamed.AppContext;
import unnamed.DelayedTask;
import unnamed.HomeFragment;
import unnamed.LoginChecker;
import unnamed.MainPresenter;
import unnamed.MineFragment;
import unnamed.MusicEntryFragment;
import unnamed.PermissionCallback;
import unnamed.PermissionHelper;
import unnamed.PermissionResult;
import unnamed.ChatView;
import unnamed.KeyboardHelper;
import unnamed.ScreenUtil;
import unnamed.SpUtils;
import unnamed.TransparentDialog;
import unnamed.VersionAdapter;

public class MainActivity extends BaseActivity<MainPresenter> implements ChatView {

    /**
     * Storage read and write permissions, passed to PermissionHelper in initView.
     */
    public String[] permissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Stays null until showPopupWindow first runs, and that method uses the null check to build
     * the popup only once.
     */
    public PopupWindow popupWindow;
    public EasyNavigationBar navigationBar;
    public View popupView;
    public LinearLayout needButton;
    public LinearLayout serviceButton;
    public TextView popupCancelButton;
    /**
     * Loaded from SpUtils under "userinfo" in initView; initData reads its token.
     */
    public RegisterBean.DataBean userInfo;
    public Button updateButton;
    /**
     * Stays null until showUpdateDialog first runs; that first call also creates updateDialogView,
     * versionText, versionRecyclerView, updateButton, versionList and versionAdapter.
     */
    public TransparentDialog updateDialog;
    public TextView versionText;
    public RecyclerView versionRecyclerView;
    /**
     * The same list object is given to versionAdapter, so adding to it and then calling
     * notifyDataSetChanged is enough to refresh the dialog's RecyclerView.
     */
    public List<VersionBean.DataBean> versionList;
    public VersionAdapter versionAdapter;
    public View updateDialogView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMessageService();
    }

    public final void startMessageService() {
        // Resets the "inform" preference to 0 every time, before MessageService starts.
        SpUtils.put("inform", 0);
        startService(new Intent(MainActivity.this, MessageService.class));
    }


    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public void initData() {
        String versionInfo = "initData: 版本号: " + ScreenUtil.getVersionName(this) + "    " + ScreenUtil
            .getVersionCode(this);
        // userInfo is assigned only in initView, so this line depends on initView having already
        // loaded it.
        TokenHolder.setToken(userInfo.getToken());
    }

    public void handleVersionResult(VersionBean version) {
        // Anything other than code 200 with non-null data is ignored without a message.
        if (version.getCode() == 200 && version.getData() != null) {
            // This is plain string inequality, not an ordering, so any difference from the
            // installed version name opens the dialog, whether the server version is newer or
            // older.
            if (!version.getData().getVersionsNumber().equals(ScreenUtil.getVersionName(this))) {
                // The first call creates versionList and versionAdapter, so the delayed task below
                // can add to them without hitting null.
                showUpdateDialog();
                // After 500 ms the dialog is shown again, the server entry is appended, and the
                // adapter is told to redraw.
                AppContext.postDelayed(500L, new DelayedTask() {
                    @Override
                    public void run() {
                        showUpdateDialog();
                        versionList.add(version.getData());
                        versionAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void initView() {
        StatService.setAuthorizedState(this, true); // 先定义隐私协议的标志位，再调用 Mtjstatsdk SDK方法
        //  申请权限
        PermissionHelper permissionHelper = PermissionHelper.with(this);
        permissionHelper.permissions(permissions);
        permissionHelper.callback(new PermissionCallback() {
            @Override
            public void onResult(Map<String, PermissionResult> results) {
                Set<String> strings = results.keySet();
                Iterator<String> iterator = strings.iterator();
                while (iterator.hasNext()) {
                    String grantInfo = "onGrant: " + iterator.next();
                }
            }
        });
        // Reads the stored user object and casts it to RegisterBean.DataBean.
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        navigationBar = findViewById(R.id.nav_main);
        String[] tabText = {"首页", "圈子", "发现", "我的"};
        //未选中icon
        int[] normalIcon = {R.mipmap.icon_home_tab_unchoose, R.mipmap.icon_circle_tab_unchoose,
            R.mipmap.icon_find_tab_unchoose, R.mipmap.icon_mine_tab_unchoose};
        //选中时icon
        int[] selectIcon = {R.mipmap.icon_home_tab_choose, R.mipmap.icon_circle_tab_choose,
            R.mipmap.icon_fnd_tab_choose, R.mipmap.icon_mine_tab_choose};
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new CircleFragment());
        fragments.add(new MusicEntryFragment());
        fragments.add(new MineFragment());
        navigationBar
            .defaultSetting()
            // 底部导航栏文字串数组
            .titleItems(tabText)
            // 底部导航栏默认图标数组
            .normalIconItems(normalIcon)
            // 底部导航栏选中时图标数组
            .selectIconItems(selectIcon)
            // Fragment页面集合
            .fragmentList(fragments)
            // FragmentManager 管理器
            .fragmentManager(getSupportFragmentManager())
            .iconSize((float) 22)
            .tabTextSize(12)
            .tabTextTop(2)
            .normalTextColor(Color.parseColor("#848484"))
            .selectTextColor(Color.parseColor("#FE7C1B"))
            .scaleType(ImageView.ScaleType.CENTER_CROP)
            .smoothScroll(true)
            .canScroll(true)
            .mode(1)
            .centerLayoutRule(1)
            .centerTextStr("服务/需求")
            .centerImageRes(R.mipmap.icon_add_choose)
            .centerIconSize((float) 70)
            .centerLayoutBottomMargin(0)
            .hintPointLeft(4)
            .navigationHeight(50)
            .hintPointTop(-7)
            .hasPadding(true)
            .lineHeight(1)
            .setOnCenterTabClickListener(new EasyNavigationBar.OnCenterTabSelectListener() {
                @Override
                public boolean onCenterTabSelectEvent(View view) {
                    // Each tap on the center tab opens the service/need popup.
                    showPopupWindow();
                    return false;
                }
            })
            .build();
        navigationBar.setOnTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabSelectEvent(View v, int index) {
                return false;
            }

            @Override
            public boolean onTabReSelectEvent(View v, int index2) {
                // Clears the hint point that onEventMainThread turns on for index 3; a reselect of
                // any other index leaves the hint points unchanged.
                if (index2 == 3) {
                    navigationBar.setHintPoint(3, false);
                }
                return false;
            }
        });
        ImageView updateImageView = findViewById(R.id.imgview_viewdialog_update);
        TextView versionTitleView = findViewById(2131363875);
        TextView versionView = findViewById(R.id.tv_viewdialog_version);
        RecyclerView versionListView = findViewById(R.id.rv_viewdialog_version);
    }

    public final void showPopupWindow() {
        // The popup, its views and its listeners are set up only on the first call; later calls
        // reuse them.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popview_main, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            popupCancelButton = popupView.findViewById(R.id.tv_popview_main_cacel);
            needButton = popupView.findViewById(R.id.ll_popview_main_need);
            serviceButton = popupView.findViewById(R.id.ll_popview_main_service);
            popupWindow.setAnimationStyle(R.style.Main_PopupWindow);
            popupWindow.setOutsideTouchable(true);
            serviceButton.setOnClickListener((View v) -> onServiceClicked(v));
            needButton.setOnClickListener((View v) -> onNeedClicked(v));
            popupCancelButton.setOnClickListener((View v) -> onPopupCancelClicked(v));
            // Every dismissal, whether by an entry, the cancel button or an outside touch, resets
            // the window alpha to 1.0 and undoes the dim set below.
            popupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        }
        // Dims the activity window to 60% before the popup appears.
        setWindowAlpha(0.6f);
        // When the device has a navigation bar and the user is not logged in, the popup is raised
        // by the navigation bar height; in every other case it sits at the bottom edge with no
        // offset.
        if (KeyboardHelper.hasNavigationBar(this) && !LoginChecker.isLogin()) {
            popupWindow.showAtLocation(navigationBar, Gravity.BOTTOM, 0,
                KeyboardHelper.getNavigationBarHeight(this));
        } else {
            popupWindow.showAtLocation(navigationBar, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Changes the alpha of the whole activity window through its LayoutParams, and the change is
     * seen only after setAttributes applies it.
     */
    public final void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    private void onServiceClicked(View v) {
        Intent i = new Intent(MainActivity.this, SendServiceorNeedActivity.class);
        // Type 2 is used for the service entry and type 1 for the need entry.
        i.putExtra("type", 2);
        startActivity(i);
        // Dismissing the popup here also triggers restoreWindowAlpha through the dismiss listener.
        popupWindow.dismiss();
    }

    private void onNeedClicked(View v) {
        Intent i = new Intent(MainActivity.this, SendServiceorNeedActivity.class);
        i.putExtra("type", 1);
        startActivity(i);
        popupWindow.dismiss();
    }

    private void onPopupCancelClicked(View v) {
        popupWindow.dismiss();
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears ActivityStack and drops the static splash image held by MyApp when this activity
        // is destroyed.
        ActivityStack.clear();
        MyApp.splashImage = null;
    }

    public long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A back press exits only if it comes within 2000 ms of the last one. For example,
            // lastBackPressTime starts at 0, so a press at 10000 ms shows the toast and stores
            // 10000; a second press at 11500 ms has a gap of 1500, which is within the limit, so
            // the activity finishes.
            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // The back key is always consumed here, so the superclass never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SystemBean messageList) {
        // EventBus calls this method on the main thread. The hint point on tab index 3 is set
        // after a 500 ms delay, and the "red" preference is set to 1 at once.
        AppContext.postDelayed(500L, new DelayedTask() {
            @Override
            public void run() {
                navigationBar.setHintPoint(3, true);
            }
        });
        SpUtils.put("red", 1);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showUpdateDialog() {
        if (updateDialog == null) {
            updateDialogView = LayoutInflater.from(this)
                .inflate(R.layout.viewdialog_update, null, false);
            updateDialog = new TransparentDialog(this);
            WindowManager.LayoutParams layoutParams = updateDialog.getLayoutParams();
            // Sets the dialog to three quarters of the screen width, and the height below to two
            // thirds of the screen height, using integer division. For example, a 1080×1920 screen
            // gives 1080 − 270 = 810 by 1920 − 640 = 1280.
            layoutParams.width = ScreenUtil.getScreenWidth(this) - ScreenUtil.getScreenWidth(this)
                / 4;
            layoutParams.height = ScreenUtil.getScreenHeight(this)
                - (ScreenUtil.getScreenHeight(this) / 3);
            // Touches outside the dialog do not close it.
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.setContentView(updateDialogView);
            //  设置其他的事件和样式
            ImageView closeImage = updateDialogView.findViewById(R.id.imgview_viewdialog_update);
            versionText = updateDialogView.findViewById(R.id.tv_viewdialog_version);
            versionRecyclerView = updateDialogView.findViewById(R.id.rv_viewdialog_version);
            updateButton = updateDialogView.findViewById(R.id.bt_viewdialog_update);
            versionList = new ArrayList<>();
            versionRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            versionAdapter = new VersionAdapter(this, versionList);
            versionRecyclerView.setAdapter(versionAdapter);
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an empty list the button does nothing, which also avoids reading index
                    // −1.
                    if (versionList.size() == 0) {
                        return;
                    }
                    // Opens the app URL of the last entry with ACTION_VIEW, which hands the URL to
                    // another app that can display it.
                    Uri uri = Uri.parse(versionList.get(versionList.size() - 1).getAppUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        // Shows the version number of the first entry in the list, or "1.0.0" when the list is
        // empty.
        versionText.setText(versionList.size() > 0 ? versionList.get(0).getVersionsNumber()
            : "1.0.0");
        updateDialog.show();
    }
}
