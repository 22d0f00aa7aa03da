/*
 * Shows education content as tabs. initData posts a JSON body asking the presenter for the code
 * table named educationType, using the stored user's token. onCodeTableArrived then turns each
 * entry into an EducationFragment with a matching tab title. A menu in the header, hidden for role
 * id "0", opens a popup that leads to the send and manage screens. The send entry does nothing
 * until a code table has arrived.
 */
package com.norvilio.music.ui.main.home.util.eduacation;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.view.TestTabLayout;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatView;
import unnamed.EducationFragment;
import unnamed.EducationPresenter;
import unnamed.SpUtils;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomeMusicEduactionActivity extends BaseActivity<EducationPresenter> implements ChatView {
    public TestTabLayout tablayout;
    public ViewPager viewpage;
    public ImageView home_eduaction_menu;
    public RegisterBean.DataBean userInfo;
    public PopupWindow popupWindow;
    public TextView send;
    public TextView manage;
    public View view;
    public CodeTabel codeTable;

    @Override
       public void initView() {
        userInfo = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        home_eduaction_menu = findViewById(R.id.home_eduaction_menu);
        // INVISIBLE hides the menu button but keeps its space in the layout, so the header layout
        // does not shift for this role.
        if (userInfo.getRoleId().equals("0"))
            home_eduaction_menu.setVisibility(View.INVISIBLE);
        tablayout = findViewById(R.id.tablayout);
        viewpage = findViewById(R.id.viewpage);
        ((ImageView) findViewById(R.id.back_bt)).setOnClickListener(v -> onBackClick(v));
        home_eduaction_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu();
            }
        });
    }

    @Override
    public void initData() {
        JSONObject json = new JSONObject();
        try {
            json.put("codeTable", "educationType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json.toString());
        // initData reads the token from userInfo, so it needs initView to have run first.
        presenter.requestCodeTable(body,userInfo.getToken());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_music_education;
    }

    /**
     * The table is stored even when its code is not 200, so the send menu still opens with its
     * entries. Otherwise the server message is shown as a toast.
     */
    public void onCodeTableArrived(CodeTabel cdt) {
        codeTable = cdt;
        if (cdt.getCode() == 200) {
            ArrayList<Fragment> fragments = new ArrayList<>();
            // Tabs and fragments share the same index. A table of 3 entries gives 3 fragments and
            // 3 titles, taken in order from the entry names.
            String[] titles = new String[cdt.getData().size()];
            for (int i = 0; i < cdt.getData().size(); i++) {
                EducationFragment educationFragment = new EducationFragment(cdt.getData().get(i));
                fragments.add(educationFragment);
                titles[i] = cdt.getData().get(i).getName();
            }
            tablayout.setViewPager(viewpage,titles,this,fragments);
        }else{
            Toast.makeText(this, cdt.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public EducationPresenter createPresenter() {
        return new EducationPresenter();
    }

    public final void showPopupMenu() {
        // The menu popup and its click handlers are created once, on the first tap, and reused
        // afterwards.
        if (popupWindow == null) {
            view = LayoutInflater.from(this).inflate(R.layout.ppw_eduacation_menu, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            manage = view.findViewById(R.id.manage);
            send = view.findViewById(R.id.send);
            popupWindow.setOutsideTouchable(true);
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (codeTable == null) return;
                    Intent intent = new Intent(HomeMusicEduactionActivity.this, MusicEduacationSendActivity.class);
                    // Passes the code table entries as a Serializable extra named "eduacation".
                    intent.putExtra("eduacation", (Serializable) codeTable.getData());
                    startActivity(intent);
                }
            });
            manage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeMusicEduactionActivity.this, MusicEduacationManageActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Drops the menu below the menu button, shifted 22 px to the left.
        popupWindow.showAsDropDown(home_eduaction_menu, -22, 0);
    }

    private void onBackClick(View v){
        finish();
    }
}
