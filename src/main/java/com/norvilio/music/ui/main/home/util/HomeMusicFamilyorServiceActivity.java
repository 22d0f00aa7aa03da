/*
 * Shows either home tutoring teachers or music services in one screen, chosen by the "TYPE" intent
 * extra: "FAMILY" selects teachers and any other value selects services. initView reads the stored
 * user, wires the views and creates only the adapter that mode needs, and initData then requests
 * the category code table, a first page of listings and the province list. The on…Loaded methods
 * fill the shared lists and refresh their adapters. Clicking a category sends a fresh JSON query,
 * and the filter popup only stores criteria and re-clicks the checked category. Sorting by sales
 * or grade reorders the already loaded list locally, with no new request.
 */
package com.norvilio.music.ui.main.home.util;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvilio.music.R;
import com.norvilio.music.bean.home.ProvinceBean;
import com.norvilio.music.bean.home.familyorservice.CodeTabel;
import com.norvilio.music.bean.home.familyorservice.MusicFamilyQueryTeacherBean;
import com.norvilio.music.bean.home.familyorservice.MusicServiceQueryServiceBean;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.main.home.util.family.MuiscFamilyManageActivity;
import com.norvilio.music.ui.main.home.util.family.MusicFamilyDetailActivity;
import com.norvilio.music.ui.main.home.util.family.MusicFamilySendActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceDetailActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceManageActivity;
import com.norvilio.music.ui.main.home.util.service.MusicServiceSendActivity;
import com.norvilio.music.view.sort.PriceUpDownView;
import com.norvilio.mvplibrary.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ChatView;
import unnamed.CodeAdapter;
import unnamed.FilterPopup;
import unnamed.HomeFamilyServicePresenter;
import unnamed.ServiceAdapter;
import unnamed.SpUtils;
import unnamed.TeacherAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomeMusicFamilyorServiceActivity extends BaseActivity<HomeFamilyServicePresenter> implements ChatView, PriceUpDownView.UpDownListener {

    public ImageView ivChatBack;
    public TextView tvTip;
    public ImageView ivChatMenu;
    public ListView lvCode;
    public RecyclerView rvService;
    public TextView tvRegion;
    public TextView tvSales;
    public PriceUpDownView puvPrice;
    /**
     * Compared with "FAMILY" and "SERVICE" throughout. It is read in initView before any equals
     * call, so a missing extra fails on the first comparison.
     */
    public String type;
    /**
     * Loaded from SpUtils under "userinfo". Its role id decides whether the menu icon shows, and
     * its token is passed with every presenter query.
     */
    public RegisterBean.DataBean user;

    /**
     * Category entries behind lvCode. The filter re-query scans this list for the entry whose
     * check flag is set.
     */
    public List<CodeTabel.DataBean> codeList;
    public CodeAdapter codeAdapter;

    /**
     * Set only in FAMILY mode; serviceAdapter is set only in the other mode, so each mode leaves
     * the other adapter null.
     */
    public TeacherAdapter teacherAdapter;
    public List<MusicFamilyQueryTeacherBean.DataBean.DataxBean> teacherList;

    public ServiceAdapter serviceAdapter;
    public List<MusicServiceQueryServiceBean.DataBean.DataxBean> serviceList;

    /**
     * Created in initData and filled by requestFamilyData or requestServiceData with the code
     * table name to fetch.
     */
    public JSONObject codeTableParams;

    public PopupWindow popupWindow;
    public View popupView;
    public TextView sendView;
    public TextView manageView;

    /**
     * One-shot flag. The filter confirm sets it, and the next category click adds the stored
     * criteria to its query and then clears it, so later plain clicks query without filters.
     */
    public boolean filterApplied;
    public List<ProvinceBean.DataBean> provinceList;
    /**
     * Last values from the filter popup; style is kept in teacherAge and gender in sex.
     */
    public String price, address, age, teacherAge, sex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_service_or_family;
    }

    /**
     * Must run before initData, because initData uses type and user and the lists and adapters
     * that the presenter results are written into.
     */
    @Override
    public void initView() {
        provinceList = new ArrayList<>();
        user = (RegisterBean.DataBean) SpUtils.getObject("userinfo", RegisterBean.DataBean.class);
        type = getIntent().getStringExtra("TYPE");

        ivChatMenu = findViewById(R.id.iv_chat_menu);
        ivChatBack = findViewById(R.id.iv_chat_back);
        lvCode = findViewById(R.id.lv_code);
        rvService = findViewById(R.id.rv_service);
        tvRegion = findViewById(R.id.tv_region);
        tvTip = findViewById(R.id.tv_tip);

        puvPrice = findViewById(R.id.puv_price);
        puvPrice.setCallback(this);

        tvSales = findViewById(R.id.tv_sales);
        tvSales.setOnClickListener(v -> {
            // The sales label turns orange once sales sorting is active, so a second tap returns
            // early and leaves the order alone. formatColor drops alpha so the comparison works on
            // the six-digit form.
            String s = formatColor(tvSales.getCurrentTextColor());
            if (s.equals("#FFA200"))  //选中
                return;
            puvPrice.setTxtColor("#7A7A7A");
            puvPrice.getPriceView().setCompoundDrawables(null, null, null, null);
            tvSales.setTextColor(Color.parseColor("#FFA200"));
            // Only service mode sorts by sales; in FAMILY mode the label is hidden below.
            if (type.equals("SERVICE")) {
                // Orders by sales volume, highest first: volumes 5 and 3 give -1, so 5 comes
                // first. A null volume is written back into the item as 0 before comparing.
                Collections.sort(serviceList, new Comparator<MusicServiceQueryServiceBean.DataBean.DataxBean>() {
                    @Override
                    public int compare(MusicServiceQueryServiceBean.DataBean.DataxBean lhs, MusicServiceQueryServiceBean.DataBean.DataxBean rhs) {
                        if (lhs.getSalesVolume() == null)
                            lhs.setSalesVolume(0);
                        if (rhs.getSalesVolume() == null)
                            rhs.setSalesVolume(0);
                        return ((lhs.getSalesVolume() >= rhs.getSalesVolume()) ? -1 : 1);
                    }
                });
                serviceAdapter.notifyDataSetChanged();
            }
        });

        if (type.equals("FAMILY")) {
            tvTip.setText("上门家教");
            tvSales.setVisibility(View.GONE);
            // In FAMILY mode the menu stays visible only for role ids "2" and "4"; in service mode
            // only for "1", "3" and "4". Everyone else gets an invisible icon that still takes up
            // its space.
            if (!user.getRoleId().equals("2") && !user.getRoleId().equals("4")) {
                ivChatMenu.setVisibility(View.INVISIBLE);
            }
        } else {
            tvTip.setText("音乐服务");
            if (!user.getRoleId().equals("1") && !user.getRoleId().equals("3") && !user.getRoleId().equals("4")) {
                ivChatMenu.setVisibility(View.INVISIBLE);
            }
        }

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_location);
        // setCompoundDrawables draws with the drawable's own bounds, so without this 40×40 pixel
        // bound the location icon would not show.
        drawable.setBounds(0, 0, 40, 40);
        tvRegion.setCompoundDrawables(null, null, drawable, null);

        rvService.setLayoutManager(new LinearLayoutManager(this));

        teacherList = new ArrayList<>();
        serviceList = new ArrayList<>();
        // One RecyclerView serves both modes; which adapter and list it gets is fixed here for the
        // activity's lifetime.
        if (type.equals("FAMILY")) {
            teacherAdapter = new TeacherAdapter(this, teacherList, type);
            rvService.setAdapter(teacherAdapter);

            teacherAdapter.setListener(new TeacherAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(MusicFamilyQueryTeacherBean.DataBean.DataxBean item) {
                    if (type.equals("FAMILY")) {
                        Intent intent = new Intent(HomeMusicFamilyorServiceActivity.this, MusicFamilyDetailActivity.class);
                        intent.putExtra("teacher", item);
                        startActivity(intent);
                    }
                }
            });
        } else {
            serviceAdapter = new ServiceAdapter(this, serviceList, type);
            rvService.setAdapter(serviceAdapter);
            serviceAdapter.setListener(item -> {
                if (type.equals("SERVICE")) {
                    Intent intent = new Intent(HomeMusicFamilyorServiceActivity.this, MusicServiceDetailActivity.class);
                    intent.putExtra("service", item);
                    startActivity(intent);
                }
            });
        }

        codeList = new ArrayList<>();
        codeAdapter = new CodeAdapter(this, codeList);
        lvCode.setAdapter(codeAdapter);
        // Marks the clicked row as the checked category, then queries page "1" with limit "20" for
        // that category's code. The filter re-query also comes through here via performItemClick.
        lvCode.setOnItemClickListener((parent, view, position, id) -> {
            codeAdapter.setCheckedPosition(position);
            codeAdapter.notifyDataSetInvalidated();
            CodeTabel.DataBean dataBean = codeList.get(position);
            JSONObject jsonObject = new JSONObject();
            // Teacher queries can carry five filter fields; service queries below carry only price
            // and address.
            if (type.equals("FAMILY")) {
                try {
                    jsonObject.put("page", "1");
                    jsonObject.put("limit", "20");
                    jsonObject.put("teacherTypeCode", dataBean.getCode());
                    if (filterApplied) {
                        jsonObject.put("price", price);
                        jsonObject.put("address", address);
                        jsonObject.put("age", age);
                        jsonObject.put("teacherAge", teacherAge);
                        jsonObject.put("teacherSex", sex);
                        // Cleared right after use so the filter applies to this one query only.
                        filterApplied = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON is sent as a UTF-8 request body, and the presenter gets it together
                // with the user's token.
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.queryTeachers(requestBody, user.getToken());
            } else {
                try {
                    jsonObject.put("page", "1");
                    jsonObject.put("limit", "20");
                    jsonObject.put("serviceTypeCode", dataBean.getCode());
                    if (filterApplied) {
                        jsonObject.put("price", price);
                        jsonObject.put("address", address);
                        filterApplied = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                presenter.queryServices(requestBody, user.getToken());
            }
        });

        ivChatBack.setOnClickListener(v -> finish());
        ivChatMenu.setOnClickListener(v -> showPopupWindow());
        tvRegion.setOnClickListener(v -> {
            // The popup is anchored on the back button and given provinceList, which stays empty
            // until onProvinceLoaded has added the province data.
            FilterPopup menu = new FilterPopup(this, ivChatBack, provinceList);
            menu.setAdvancedMode(true);
            menu.show();
            menu.setOnConfirmListener(new FilterPopup.OnConfirmListener() {
                @Override
                public void onConfirm(String price, String address, String age, String style, String gender) {
                    // 处理确认按钮点击事件
                    HomeMusicFamilyorServiceActivity.this.price = price;
                    HomeMusicFamilyorServiceActivity.this.address = address;
                    HomeMusicFamilyorServiceActivity.this.age = age;
                    HomeMusicFamilyorServiceActivity.this.teacherAge = style;
                    HomeMusicFamilyorServiceActivity.this.sex = gender;
                    // Set before the loop so the simulated click below picks up the new criteria.
                    filterApplied = true;
                    // 按当前选中的分类带筛选条件重新查询
                    for (int i = 0; i < codeList.size(); i++) {
                        if (codeList.get(i).isCheck())
                            lvCode.performItemClick(lvCode.getChildAt(i), i, lvCode.getItemIdAtPosition(i));
                    }
                }
            });
        });
    }

    @Override
    public void initData() {
        // Must exist before requestFamilyData or requestServiceData puts the code table name into
        // it.
        codeTableParams = new JSONObject();
        if (type.equals("FAMILY"))
            requestFamilyData();
        else
            requestServiceData();

        // Provinces are fetched in both modes; they feed only the filter popup.
        presenter.queryProvinces(user.getToken());
    }

    @Override
    public HomeFamilyServicePresenter createPresenter() {
        return new HomeFamilyServicePresenter();
    }

    public void onProvinceLoaded(ProvinceBean provinceBean) {
        // Only a response code of 200 adds data. Entries are appended, not replaced, so a repeated
        // load would duplicate them.
        if (provinceBean.getCode() == 200)
            provinceList.addAll(provinceBean.getData());
    }

    public void onServiceListLoaded(MusicServiceQueryServiceBean serviceBean) {
        // Replaces the whole list rather than appending, so each query shows just its returned
        // page.
        serviceList.clear();
        serviceList.addAll(serviceBean.getData().getData());
        serviceAdapter.notifyDataSetChanged();
    }

    public void onFamilyListLoaded(MusicFamilyQueryTeacherBean musicFamilyBean) {
        teacherList.clear();
        teacherList.addAll(musicFamilyBean.getData().getData());
        teacherAdapter.notifyDataSetChanged();
    }

    public void onCodeTableLoaded(CodeTabel codeTabel) {
        // Skipped when the code is not 200 or no entries come back. Otherwise the first entry is
        // marked checked, so it shows as selected and the filter re-query has a category to
        // target.
        if (codeTabel.getCode() == 200 && codeTabel.getData().size() > 0) {
            codeTabel.getData().get(0).setCheck(true);
            codeList.addAll(codeTabel.getData());
            codeAdapter.notifyDataSetChanged();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sorts the loaded list by grade, with null grades written back as 5.0. When isAsc is true,
     * lhs >= rhs returns -1, so 4.5 and 4.0 end up as 4.5 then 4.0; when isAsc is false the signs
     * flip. The sales label goes back to grey so a later sales tap is not blocked.
     */
    @Override
    public void onArrowToggled(boolean isAsc, PriceUpDownView updateView) {   //排序
        if (type.equals("FAMILY")) {
            Collections.sort(teacherList, new Comparator<MusicFamilyQueryTeacherBean.DataBean.DataxBean>() {
                @Override
                public int compare(MusicFamilyQueryTeacherBean.DataBean.DataxBean lhs, MusicFamilyQueryTeacherBean.DataBean.DataxBean rhs) {
                    if (lhs.getTeacherGrader() == null)
                        lhs.setTeacherGrader(5.0);
                    if (rhs.getTeacherGrader() == null)
                        rhs.setTeacherGrader(5.0);
                    return ((lhs.getTeacherGrader() >= rhs.getTeacherGrader()) ? ((isAsc) ? -1 : 1) : ((isAsc) ? 1 : -1));
                }
            });
            teacherAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(serviceList, new Comparator<MusicServiceQueryServiceBean.DataBean.DataxBean>() {
                @Override
                public int compare(MusicServiceQueryServiceBean.DataBean.DataxBean lhs, MusicServiceQueryServiceBean.DataBean.DataxBean rhs) {
                    if (lhs.getServiceGrade() == null)
                        lhs.setServiceGrade(5.0);
                    if (rhs.getServiceGrade() == null)
                        rhs.setServiceGrade(5.0);
                    return ((lhs.getServiceGrade() >= rhs.getServiceGrade()) ? ((isAsc) ? -1 : 1) : ((isAsc) ? 1 : -1));
                }
            });
            serviceAdapter.notifyDataSetChanged();
        }
        tvSales.setTextColor(Color.parseColor("#7A7A7A"));
        puvPrice.setTxtColor("#FFA200");
    }

    //加载音乐上门老师数据
    public final void requestFamilyData() {
        // Fetches the "teachType" code table, then the first teacher page for type code "GQ" with
        // limit "15", which differs from the "20" used on category clicks. Both requests are sent
        // back to back, without waiting for either result.
        try {
            codeTableParams.put("codeTable", "teachType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), codeTableParams.toString());
        presenter.queryCodeTable(requestBody, user.getToken());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "1");
            jsonObject.put("limit", "15");
            jsonObject.put("teacherTypeCode", "GQ");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        presenter.queryTeachers(requestBody2, user.getToken());
    }

    //加载音乐服务数据
    public final void requestServiceData() {
        // Same pattern for services: the "musicianType" code table, then the first page for code
        // "ZCR" with limit "15".
        try {
            codeTableParams.put("codeTable", "musicianType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), codeTableParams.toString());
        presenter.queryCodeTable(requestBody, user.getToken());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "1");
            jsonObject.put("limit", "15");
            jsonObject.put("serviceTypeCode", "ZCR");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody2 = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        presenter.queryServices(requestBody2, user.getToken());
    }

    /**
     * Masks off the alpha byte and prints six hex digits, for example 0xFFFFA200 becomes "#FFA200"
     * and 0xFF7A7A7A becomes "#7A7A7A".
     */
    public String formatColor(int color) {    // rgb转化为#
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public final void showPopupWindow() {
        // The popup and its two listeners are built on the first call only, and later calls just
        // show the same window again.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.popunwindow_music_user, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            manageView = popupView.findViewById(R.id.tv_manage);
            sendView = popupView.findViewById(R.id.tv_send);

            popupWindow.setOutsideTouchable(true);
            sendView.setOnClickListener(v -> {
                Intent intent;
                if (type.equals("FAMILY")) {
                    intent = new Intent(this, MusicFamilySendActivity.class);
                    // codeList is an ArrayList, so the cast holds and the whole category list goes
                    // to the send screen under "musical", or under "service" below.
                    intent.putExtra("musical", (Serializable) codeList);
                } else {
                    intent = new Intent(this, MusicServiceSendActivity.class);
                    intent.putExtra("service", (Serializable) codeList);
                }
                startActivity(intent);
            });
            manageView.setOnClickListener(v -> {
                Intent intent;
                if (type.equals("FAMILY")) {
                    intent = new Intent(this, MuiscFamilyManageActivity.class);
                } else {
                    intent = new Intent(this, MusicServiceManageActivity.class);
                }
                startActivity(intent);
            });
        }
        // Drops the menu below the menu icon, shifted 22 pixels to the left.
        popupWindow.showAsDropDown(ivChatMenu, -22, 0);
    }
}
