/*
 * Shows a splash screen with a three-step progress bar and then opens MainActivity. A chronometer
 * counts up from minus three seconds to zero and fills the bar by 100 at each of the three tick
 * texts it matches. Separately, a background thread sleeps for the same three seconds and then
 * starts MainActivity and finishes the splash. The two share only SLEEP_TIME, so they stay in step
 * only by timing.
 */
package com.elvavel.soloum.wosol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SplashActivity extends Activity implements View.OnClickListener {
	private TextView splashText;
	private ProgressBar splashProgressBar;

	private static String TAG = SplashActivity.class.getName();
	/**
	 * Given in seconds. It is both the chronometer's head start and the thread's sleep time.
	 */
	private static long SLEEP_TIME = 3;
	protected boolean mbActive;
	protected static final int TIMER_RUNTIME = 10000;

	Chronometer timerTxt;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		findViewById(R.id.splashActivity_progressBar_loading);
		splashText = (TextView) findViewById(R.id.splashActivity_textView_load);
		splashText.setText("");
		splashProgressBar = (ProgressBar) findViewById(R.id.splashActivity_progressBar_load);
		// A maximum of 300 gives three equal steps of 100, one for each matched tick.
		splashProgressBar.setMax(300);
		splashProgressBar.setProgress(0);
		Display display = getWindowManager().getDefaultDisplay();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar starts at 1/1.8 of the screen height, with side margins of a 24th of the width.
		// On a 1080x1920 display this is 1066 px from the top and 45 px from each side.
		layoutParams.setMargins(display.getWidth() / 24, (int) (display.getHeight() / 1.8),
				display.getWidth() / 24, 0);
		splashProgressBar.setLayoutParams(layoutParams);
		timerTxt = (Chronometer) findViewById(R.id.dd);

		// The base is set 3 s ahead, so the chronometer counts up from -3 to 00:00. The tick text
		// is matched in both Latin and Arabic-Indic digits because it follows the locale's digits;
		// Android prints a negative time with a leading minus sign (U+2212), as in "−00:02".
		timerTxt.setBase(SystemClock.elapsedRealtime() + 1000 * SLEEP_TIME);
		timerTxt.start();

		timerTxt.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Tick texts that match none of these patterns leave the bar unchanged. At 00:00
				// the bar is full, at about the time the thread opens MainActivity.
				if (chronometer.getText().equals("00:-2") || chronometer.getText().equals("\u221200:02")
						|| chronometer.getText().equals("٠٠:-٢"))
					splashProgressBar.setProgress(100);
				else if (chronometer.getText().equals("00:-1") || chronometer.getText().equals("\u221200:01")
						|| chronometer.getText().equals("٠٠:-١"))
					splashProgressBar.setProgress(200);
				else if (chronometer.getText().equals("00:00")
						|| chronometer.getText().equals("٠٠:٠٠"))
					splashProgressBar.setProgress(300);

			}
		});

		IntentLauncher launcher = new IntentLauncher();
		launcher.start();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Waits off the UI thread, so the splash stays responsive during the delay.
	 */
	private class IntentLauncher extends Thread {
		@Override
		public void run() {
			try {
				// Sleeping
				Thread.sleep(SLEEP_TIME * 1000);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			// The user has left the splash with back.
			if (SplashActivity.this.isFinishing())
				return;

			// Start main activity
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			SplashActivity.this.startActivity(intent);
			SplashActivity.this.finish();
		}
	}
}
