/*
 * Shows the list of comments for one service, whose id arrives in the "serviceId" intent extra.
 * initView builds a row of selectable tags, a back button and a RecyclerView whose adapter shares
 * the comments list. initData posts a JSON request for the first page of up to 20 comments.
 * onResponse parses the reply with Gson and appends the comments on the UI thread, while failures
 * only show a toast. initData reads serviceId and onResponse writes to comments, so both need
 * initView to have run first.
 */
package com.norvilio.music.ui.main.home.util.dev;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.norvilio.music.R;
import com.norvilio.music.bean.MusicEvaluateBean;
import com.norvilio.music.view.CheckableTextView;
import com.norvilio.music.view.flow.TagFlowLayout;
import com.norvilio.mvplibrary.base.BaseActivity;
import com.zhy.view.flowlayout.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.BasePresenter;
import unnamed.EvaluateAdapter;
import unnamed.HttpClient2;
import com.zhy.view.flowlayout.TagAdapter;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MusicDevAllEvaluateActivity extends BaseActivity implements HttpClient2.HttpCallback {
    private String serviceId;
    /**
     * The adapter holds this same list object, so items added here show up once
     * notifyDataSetChanged is called.
     */
    private List<MusicEvaluateBean.DataBean.DataxBean> comments;
    private EvaluateAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView backButton;
    private TagFlowLayout tagLayout;
    private LayoutInflater inflater;
    private List<String> tags;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_evaluate;
    }

    @Override
    public void initView() {
        // Can be null if the extra is missing; the request body in initData is built from it as it
        // is.
        serviceId = getIntent().getStringExtra("serviceId");

        tags = new ArrayList<>();
        tags.add("全部");
        tags.add("最新");
        tags.add("有图");
        tags.add("好评");
        tags.add("差评");
        inflater = LayoutInflater.from(this);
        tagLayout = findViewById(R.id.charge_evaluate_tag);
        TagAdapter<String> tagAdapter = new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                CheckableTextView tv = (CheckableTextView) inflater.inflate(R.layout.item_checkable_tag, tagLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        // Marks position 0, the first tag, as selected when the layout first appears.
        tagAdapter.setSelectedList(0);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Toast.makeText(MusicDevAllEvaluateActivity.this, "" + tags.get(position), Toast.LENGTH_SHORT).show();
                // Clicking a tag only shows its text in a toast; the comment list and request are
                // left unchanged.
                return false;
            }
        });

        backButton = findViewById(R.id.charge_evaluate_back);
        recyclerView = findViewById(R.id.float_evaluate_recycler);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        comments = new ArrayList<>();
        // Passes the shared comments list, so later addAll calls feed this adapter directly.
        adapter = new EvaluateAdapter(MusicDevAllEvaluateActivity.this, comments, false);
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        MediaType cType = MediaType.parse("application/json; charset=utf-8");
        JSONObject paramsJson = new JSONObject();
        // JSONObject.put with these types can still declare JSONException; if it is thrown, the
        // trace is printed and whatever fields were already set are sent.
        try {
            paramsJson.put("serviceId", serviceId);
            paramsJson.put("page", 1);
            paramsJson.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(cType, paramsJson.toString());

        // Request code 200 tags this call; neither callback below checks it.
        HttpClient2.getInstance().post(200, this, ApiConfig.baseUrl + "component/selectCommentByServiceId",
                requestBody);

    }

    @Override
    public void onResponse(int requestCode, Response response) {
        // Only HTTP 200 is parsed. Any other status gets the generic toast, and so does an
        // IOException while reading the body.
        if (response.code() == 200) {
            try {
                Gson gson = new Gson();
                // The body is read and parsed on the callback's own thread, and only the list and
                // view updates are posted to the UI thread.
                final MusicEvaluateBean evaluateBean = gson.fromJson(response.body().string(), MusicEvaluateBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The JSON code field is checked on its own, so an HTTP 200 reply can
                        // still carry an error code, which is shown in a toast.
                        if (evaluateBean.getCode() == 200) {
                            // Appends to what is already there rather than replacing it.
                            comments.addAll(evaluateBean.getData().getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(MusicDevAllEvaluateActivity.this, String.valueOf(evaluateBean.getCode()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MusicDevAllEvaluateActivity.this, "未知错误,请联系客服",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MusicDevAllEvaluateActivity.this, "未知错误,请联系客服",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onError(int requestCode, String errMsg) {
        // Posted to the UI thread because a toast is shown from the network callback; errMsg is
        // not displayed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MusicDevAllEvaluateActivity.this, "未知错误,请联系客服",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns no presenter; the network work is done through the HttpClient2 callbacks this
        // activity implements.
        return null;
    }
}
