package com.evverex.lovely.flower.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class Splash extends Activity {

	protected volatile boolean _active = true;
	protected int _splashTime = 1500;


	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					// Splash screen pause time
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Starts MainActivity once the wait ends, unless the splash was left first.
					if (_active) {
						finish();
						Intent intent = new Intent(Splash.this, MainActivity.class);
						startActivity(intent);
					}
				}

			}
		};
		splashThread.start();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_active = false;
		System.gc();
	}
}
