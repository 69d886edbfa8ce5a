/*
 * Shows the full poem text and plays its recitation, with share, copy and home controls and a
 * banner ad. XmlParser collects every text node of the full_manzoma XML resource into data, and
 * SetText, share and copy all use the first one, so parsing must run before SetText. Playback
 * state is split between the MediaPlayer, isPlaying and repeatCounter. Play, pause and stop change
 * them, onCompletion consumes queued repeats, and the lifecycle methods rewind on stop, restart on
 * resume and release the player on destroy.
 */
package com.elvavel.soloum.wosol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class FullManzoma extends Activity implements MediaPlayer.OnCompletionListener{
	// local params
	private XmlResourceParser xpp;
	private ArrayList<String> data = new ArrayList<String>();
	private ArrayList<String> title = new ArrayList<String >();
	private TextView fullTxt;
	private TextView repeatText;
	// window size
	private Display display;
	private RelativeLayout.LayoutParams layoutParams;
	private int buttonWidth;
	private int buttonHeight;
	// main navigation and function buttons
	private ImageButton home;
	private ImageButton share;
	private ImageButton copy;
	// sound buttons
	private ImageButton play;
	private ImageButton stop;
	private ImageButton pause;
	private ImageButton repeat;
	// media object
	private MediaPlayer media;
	/**
	 * Counts replays still queued: each repeat tap adds one, and each finished playback uses one
	 * up while the count is positive.
	 */
	private int repeatCounter;
	/**
	 * Set by play and cleared by pause, stop and the end of playback, so onResume restarts only
	 * audio that was still playing.
	 */
	private Boolean isPlaying = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_manzoma);

		display = getWindowManager().getDefaultDisplay();
		fullTxt = (TextView) findViewById(R.id.full_txt);
		repeatText = (TextView) findViewById(R.id.fullRepeatText);
		
		// media player object
		media = MediaPlayer.create(FullManzoma.this, R.raw.full_manzoma);
		// Registering this activity lets onCompletion handle queued repeats when the track ends.
		media.setOnCompletionListener(this);
		
		// main navigation and function buttons
		home = (ImageButton)findViewById(R.id.fullHome);
		share = (ImageButton)findViewById(R.id.fullShare);
		copy = (ImageButton)findViewById(R.id.fullCopy);
		// sound buttons
		play = (ImageButton)findViewById(R.id.fullPlay);
		stop = (ImageButton)findViewById(R.id.fullStop);
		pause = (ImageButton)findViewById(R.id.fullPause);
		repeat = (ImageButton)findViewById(R.id.fullRepeat);
		
		//navigation
		// set the home button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		// Every control is width/9 by height/16, which is 80x80 on a 720x1280 window. The top row
		// has a height/32 (40 px) top margin and width/24 (30 px) side margins.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0,display.getHeight()/32, display.getWidth()/24, 0);
		home.setBackgroundResource(R.drawable.home);
		home.setLayoutParams(layoutParams);
		// on home button click go to the main screen
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FullManzoma.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// set the share button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.setMargins(display.getWidth()/24,display.getHeight()/32, 0, 0);
		share.setBackgroundResource(R.drawable.share);
		share.setLayoutParams(layoutParams);
		// on Share button click share the text
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				
				// Shares the first text node read from the XML. The list is read at tap time,
				// after onCreate has filled it.
				String shareBody = data.get(0);
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
						"منظومة سلم الوصول إلى علم الأصول");
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		
		// set the copy button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.setMargins(0,display.getHeight()/32, 0, 0);
		copy.setBackgroundResource(R.drawable.copy);
		copy.setLayoutParams(layoutParams);
		// on Copy button click copy the text to mobile clip board
		copy.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				// Uses the older text ClipboardManager, whose setText places plain text on the
				// system clipboard.
				clip.setText(data.get(0)); 
				Toast.makeText(FullManzoma.this, "تم النسخ", 1500).show();
			}
		});

		// media buttons
		// set play button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0, display.getWidth()/72, 0);
		play.setLayoutParams(layoutParams);
		play.setBackgroundResource(R.drawable.play_1);
		play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				media.start();
				// Disabling play while audio runs prevents a second start. Pause, stop, completion
				// and onStop turn it back on.
				play.setEnabled(false);
				isPlaying=true;
				
			}
		});
		
		// set pause button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// The media buttons line up along the bottom edge: pause right of play, stop right of
		// pause, and repeat right of stop.
		layoutParams.addRule(RelativeLayout.RIGHT_OF, play.getId());
		pause.setBackgroundResource(R.drawable.pause_1);
		pause.setLayoutParams(layoutParams);
		pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				media.pause();
				isPlaying=false;
				play.setEnabled(true);
				
			}
		});
		
		// set the stop button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, pause.getId());
		stop.setBackgroundResource(R.drawable.stop_1);
		stop.setLayoutParams(layoutParams);
		stop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				media.pause();
				// Pausing and then seeking to 0 rewinds without releasing the player, so play can
				// start it again from the beginning. Pending repeats are also cleared and the
				// label is reset.
				media.seekTo(0);
				isPlaying=false;
				repeatCounter = 0;
				repeatText.setText("  :  "+ repeatCounter);
				play.setEnabled(true);
				
			}
		});
		
		// set the repeat button params
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth()/9,display.getHeight()/16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, stop.getId());
		repeat.setBackgroundResource(R.drawable.repeat_1);
		repeat.setLayoutParams(layoutParams);
		repeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label shows the count after a fixed prefix. Tapping twice before the track
				// ends makes it play three times in all.
				repeatCounter++;
				repeatText.setText("  :  "+ repeatCounter);
				
			}
		});
		
		// read the text from the xml resource
		XmlParser(this);
		
		// set the TextView Params
		SetText();
		
		// show ads
		CreateAds();

	}

	public void XmlParser(Activity activity){
		// Create a new Text for result
		StringBuffer stringBuffer = new StringBuffer();
		
		try {
			// Get xml parser object
			xpp = activity.getResources().getXml(R.xml.full_manzoma);
			
			// adv the pointer to element
			xpp.next();
			int eventType = xpp.getEventType(); // get the event type
			int i = 0;
			
			// read the xml file
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_DOCUMENT) {
					stringBuffer.append("--- Start XML ---");

				}else if(eventType == XmlPullParser.START_TAG) {
					// get the element attribute
					if(xpp.getAttributeCount() > 0){
						title.add(xpp.getAttributeValue(0));
					
					}
					
				}else if(eventType == XmlPullParser.END_TAG) {
					stringBuffer.append("\nEND_TAG: "+xpp.getName());

				}else if(eventType == XmlPullParser.TEXT) {
					// Each text node is stored in document order, so data.get(0) is the first one.
					data.add(String.valueOf(xpp.getText()));
					i++;
				}

				eventType = xpp.next();
			}
			stringBuffer.append("\n--- End XML ---");

		} catch (Exception e) {
		}

	}

	private void SetText(){
		// set the text size and text layout
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,(int) (display.getHeight()/1.5));
		 // CENTER_IN_PARENT with a fixed height of height/1.5 (853 px at 1280) boxes the text. The
		 // scrolling movement method below lets longer text scroll inside that box.
		 layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		// Requires at least one text node from XmlParser.
		fullTxt.setText(data.get(0));
		fullTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		fullTxt.setMovementMethod(new ScrollingMovementMethod());
		fullTxt.setTextAppearance(this, R.style.TextViewStyle);
		fullTxt.setLayoutParams(layoutParams);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With repeats queued, the track restarts and the count drops by one. Otherwise playback
		// is over, and isPlaying is cleared so onResume does not restart it.
		if (repeatCounter > 0) {
			// start playing
			media.start();
			//decrement the counter
			repeatCounter--;
		} else {
			isPlaying = false;
		}
		//enable the play button
		play.setEnabled(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only audio that was playing when the activity stopped is restarted. Because onStop
		// rewound it, it starts from the beginning.
		if (isPlaying) {
			// go and play
			media.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Rewinds on leaving the screen but leaves isPlaying and repeatCounter unchanged, so
		// onResume can decide whether to start again.
		media.pause();
		media.seekTo(0);
		play.setEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released only here, and it must not be used after this.
		media.release();
	}
    // go back to the main screen
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Rewinds before returning to the menu; super.onBackPressed has already finished this
		// activity.
		media.pause();
		media.seekTo(0);

		Intent intent = new Intent(FullManzoma.this,MainActivity.class);
		startActivity(intent);
		finish();
	}
	//ads method
	void CreateAds(){
		// The banner is added to the fullScreen_ads container, and a default request is sent at
		// once.
		RelativeLayout lay = (RelativeLayout)findViewById(R.id.fullScreen_ads); 
		
		AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID"); 
		adView.setAdSize(AdSize.SMART_BANNER);
		
		lay.addView(adView);
		
		AdRequest req = new AdRequest.Builder().build();
		adView.loadAd(req);

	}
}
