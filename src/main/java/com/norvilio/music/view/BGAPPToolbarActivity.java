/*
 * Base activity that places every screen's layout inside a shared toolbar layout. Both
 * inflateContent and the overridden setContentView load that layout, install its toolbar as the
 * action bar with an up arrow, and inflate the caller's layout into a view stub. setContentView
 * also pins the stub below the toolbar. onCreate calls the three abstract hooks in a fixed order,
 * and the up arrow is mapped to back navigation.
 */
package com.norvilio.music.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewStubCompat;

import com.luck.picture.lib.R;

public abstract class BGAPPToolbarActivity extends AppCompatActivity {
    public Toolbar toolbar;


    @SuppressLint("RestrictedApi")
    public void inflateContent(int layoutResId) {
        // super is called directly so the wrapping setContentView override is not entered again.
        super.setContentView(com.norvilio.music.R.layout.common_toolbar_activity);
        // The toolbar id comes from the imported library R class, while the layouts come from the
        // app's R.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewStubCompat viewStubCompat = findViewById(com.norvilio.music.R.id.content_stub);
        viewStubCompat.setLayoutResource(layoutResId);
        viewStubCompat.inflate();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String simpleName = getClass().getSimpleName();
        // initListeners runs before initViews, so any views it uses must already be set up by
        // then.
        initArguments(savedInstanceState);
        initListeners();
        initViews(savedInstanceState);
    }

    public abstract void initArguments(Bundle savedInstanceState);

    public abstract void initViews(Bundle savedInstanceState);

    public abstract void initListeners();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(com.norvilio.music.R.layout.common_toolbar_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewStubCompat viewStubCompat = findViewById(com.norvilio.music.R.id.content_stub);
        // 让内容位于toolbar下方
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewStubCompat.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        viewStubCompat.setLayoutResource(layoutResID);
        viewStubCompat.inflate();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Relies on the action bar installed by one of the content methods.
        getSupportActionBar().setTitle(title);
    }
}
