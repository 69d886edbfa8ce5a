/*
 * Start menu with two image buttons that open the list screen or the full-text screen, each sized
 * and placed as fractions of the window. Each clickable view carries a string tag, which onClick
 * compares to pick the target activity that then replaces this menu. The facebook and rate images
 * also get tags, sizes and the listener, but they are hidden with GONE.
 */
package com.elvavel.soloum.wosol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity  implements View.OnClickListener{
	Display display;
	ImageView fosolManzoma;
	ImageView fullManzoma;
	RelativeLayout screenBg;
	RelativeLayout.LayoutParams layoutParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		display = getWindowManager().getDefaultDisplay();
		screenBg = (RelativeLayout)findViewById(R.id.choose_bg);
		// first button
		fosolManzoma = (ImageView)findViewById(R.id.fosol_manzoma);
		fosolManzoma.setTag("fosolManzoma");
		fosolManzoma.setOnClickListener(this);
		// On a 720x1280 window both main buttons are 360x134 and start 180 px from the left. The
		// first sits 412 px from the top (1280/3.1) and the second 640 px.
		int width = display.getWidth()/2;
		int height = (int) (display.getHeight()/9.5);
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(display.getWidth()/4, (int) (display.getHeight()/3.1), 0, 0);
		fosolManzoma.setLayoutParams(layoutParams);
		
		// second button
		fullManzoma = (ImageView)findViewById(R.id.full_manzoma);
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.setMargins(display.getWidth()/4, (int) (display.getHeight()/2), 0, 0);
		fullManzoma.setLayoutParams(layoutParams);
		fullManzoma.setTag("fullManzoma");
		fullManzoma.setOnClickListener(this);
		
		// bottom buttons
		width = display.getWidth()/5;
		height = display.getHeight()/25;
		layoutParams = new RelativeLayout.LayoutParams (width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layoutParams.setMargins((int)(display.getWidth()/1.27), 0, 0, 0);
		ImageView facebookPage = (ImageView) findViewById(R.id.facebook);
		facebookPage.setTag("facebook");
		facebookPage.setLayoutParams(layoutParams);
		facebookPage.setBackgroundResource(R.drawable.facebook);
		facebookPage.setOnClickListener(this);
		facebookPage.setVisibility(View.GONE);
		
		layoutParams = new RelativeLayout.LayoutParams (width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		layoutParams.setMargins((int)(display.getWidth()/1.8), 0, 0, 0);
		ImageView rate = (ImageView) findViewById(R.id.rate);
		rate.setTag("rate");
		rate.setLayoutParams(layoutParams);
		rate.setBackgroundResource(R.drawable.rate);
		rate.setOnClickListener(this);
		rate.setVisibility(View.GONE);
		
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Tags are compared with equals, so these strings must match the ones set in onCreate.
		if (v.getTag().equals("fosolManzoma")) {
			intent = new Intent(MainActivity.this, FosolManzoma.class);
		}else if(v.getTag().equals("fullManzoma")) {
			intent = new Intent(MainActivity.this, FullManzoma.class);
		}
		startActivity(intent);
		// The menu finishes after launching the next screen, and the other screens start it again
		// when they go back.
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
}
