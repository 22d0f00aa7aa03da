/*
 * Shows a web questionnaire page in a WebView and mirrors its load progress on a progress bar.
 * initView attaches a WebChromeClient whose progress callbacks show or hide the bar, and then
 * starts the page load.
 */
package com.norvilio.music.ui.main.my.question;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norvilio.music.R;
import com.norvilio.mvplibrary.base.BaseActivity;

import unnamed.BasePresenter;

//问卷调查
public class QuestionnaireActivity extends BaseActivity {

    public ProgressBar progressBar;
    @Override
    public int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        WebView webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100. At exactly 100 the bar is removed from the layout
                // (GONE). Any lower value shows the bar again and sets its level, so 45 shows the
                // bar at 45.
                if (newProgress == 100){
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                }else{
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The client is set before loading so that the first progress events reach it.
        webView.loadUrl("https://wj.qq.com/s2/8501840/de66");
    }
}
