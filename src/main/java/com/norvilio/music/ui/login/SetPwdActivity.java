/*
 * Shows a bare screen: onCreate only sets the activity_main layout, with no views or listeners
 * wired.
 */
package com.norvilio.music.ui.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norvilio.music.R;

public class SetPwdActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
