/*
 * Sets up crash reporting, shows the splash layout and opens LoginActivity only when the skip view
 * is tapped; nothing here moves on by itself.
 */
package com.oblafen.project.milkservice.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.oblafen.project.milkservice.R;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AppCompatActivity {
    TextView skip;
    String Token;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedToken;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is set up before the layout is inflated, so failures later in onCreate
        // are covered.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        context =this;
        init();
        initListeners();
    }

    private boolean initListeners() {
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endSplash();
            }
        });
        // onCreate ignores this return value.
        return false;
    }

    private void endSplash() {
        Intent openMain;
        openMain = new Intent(getApplicationContext(),LoginActivity.class);
        openMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        openMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The splash activity itself is not finished here.
        startActivity(openMain);
    }

    private void init() {
        skip = (TextView) findViewById(R.id.skip);
    }


}
