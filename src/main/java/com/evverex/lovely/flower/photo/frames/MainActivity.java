/*
 * Fullscreen home screen whose click handler ignores which view was clicked, so Start opens the
 * editor only because Start is the one view registered.
 */
package com.evverex.lovely.flower.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

/**
 * The home screen shown after the splash. Start opens the frame editor.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        findViewById(R.id.startBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The editor is started without waiting for a result, so home stays underneath it.
        startActivity(new Intent(this, BackChangerActivity.class));
    }
}
