/*
 * Shows one text from an XML resource as swipeable pages, each with its own sound, and lets the
 * user share or copy the current page and play it a set number of times. XmlParser fills the
 * parallel lists data and soundFile from the file named by the "xmlName" extra. CreatePager then
 * builds the player for page 0 and hands data to ViewPagerAdapter. The adapter calls pageChange on
 * every swipe, which replaces the shared media player and moves currentPageIndex, the index that
 * share, copy and the counter text all read. The screen also counts launches to offer a rating
 * prompt, and it loads a banner ad and an interstitial ad.
 */
package com.elvavel.soloum.wosol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class MatnScreen extends Activity implements OnPageChange, MediaPlayer.OnCompletionListener {

	/**
	 * Static so that ViewPagerAdapter can reach the pager as MatnScreen.viewPager when it builds
	 * or removes pages.
	 */
	public static ViewPager viewPager;
	private ViewPagerAdapter adapter;
	public static TextView repeatText, counterTxt;

	@Override
	public void onBackPressed() {

		// The player is stopped before leaving so the sound ends with this screen. FosolManzoma is
		// then opened in its place.
		media.stop();

		super.onBackPressed();

		Intent intent = new Intent(this, FosolManzoma.class);
		startActivity(intent);
		finish();
	}

	private ImageButton home, share, copy, play, pause, stop, repeat;
	/**
	 * Both lists are indexed by page number. The text at data.get(n) plays soundFile.get(n), so
	 * soundFile needs at least as many entries as data.
	 */
	private ArrayList<String> data = new ArrayList<String>(), soundFile = new ArrayList<String>();
	private XmlResourceParser xpp;
	private RelativeLayout.LayoutParams layoutParams;
	private MediaPlayer media;
	/**
	 * currentPageIndex starts at 0, the page the pager first shows. repeatCounter is the number of
	 * extra plays still pending after the current one ends.
	 */
	private int sound_id, currentPageIndex, repeatCounter;
	private Display display;
	/**
	 * Set by onPause and onStop, and cleared in onResume only when playback restarts. The
	 * interstitial is shown on load only while this is false.
	 */
	private boolean isOnStop = false;
	/**
	 * Set by play, pause, stop and the end of playback. onResume restarts the sound only while
	 * this is true.
	 */
	private Boolean isPlaying = false;
	private String xmlName;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.matn_screen);
		display = getWindowManager().getDefaultDisplay();

		home = (ImageButton) findViewById(R.id.metoontHome);
		share = (ImageButton) findViewById(R.id.metoontShare);
		copy = (ImageButton) findViewById(R.id.metoontCopy);
		play = (ImageButton) findViewById(R.id.metoontPlay);
		pause = (ImageButton) findViewById(R.id.metoontPause);
		stop = (ImageButton) findViewById(R.id.metoontStop);
		repeat = (ImageButton) findViewById(R.id.metoontRepeat);
		repeatText = (TextView) findViewById(R.id.metoontRepeatText);
		counterTxt = (TextView) findViewById(R.id.counterText);

		// Each top button is a ninth of the screen wide and a sixteenth high. On a 1080x1920
		// display this gives a 120x120 button with a 60 px top margin and a 45 px side margin.
		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.setMargins(0, display.getHeight() / 32,
				display.getWidth() / 24, 0);
		home.setBackgroundResource(R.drawable.home);
		home.setLayoutParams(layoutParams);

		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatnScreen.this, MainActivity.class);
				startActivity(intent);
				MatnScreen.this.finish();

			}
		});

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.setMargins(display.getWidth() / 24,
				display.getHeight() / 32, 0, 0);
		share.setBackgroundResource(R.drawable.share);
		share.setLayoutParams(layoutParams);

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// currentPageIndex is kept current by pageChange, so the shared text is the page
				// now on screen.
				String shareBody = data.get(currentPageIndex);

				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"منظومة سلم الوصول إلى علم الأصول");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}

		});

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.setMargins(0, display.getHeight() / 32, 0, 0);
		copy.setBackgroundResource(R.drawable.copy);
		copy.setLayoutParams(layoutParams);

		copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

				clip.setText(data.get(currentPageIndex));
				Toast.makeText(MatnScreen.this, "تم النسخ", 1500).show();
			}

		});

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		counterTxt.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		// Play has no horizontal rule, so it sits at the start of the bottom row. Pause, stop,
		// repeat and repeatText follow it in turn through RIGHT_OF.
		layoutParams.setMargins(0, 0, display.getWidth() / 72, 0);
		play.setLayoutParams(layoutParams);
		play.setBackgroundResource(R.drawable.play_1);

		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				media.start();
				// Play stays disabled until pause, stop, a page change, completion or onStop
				// enables it again.
				play.setEnabled(false);
				isPlaying = true;
			}
		});

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, play.getId());
		pause.setBackgroundResource(R.drawable.pause_1);
		pause.setLayoutParams(layoutParams);

		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				media.pause();
				isPlaying = false;
				play.setEnabled(true);
			}
		});

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, pause.getId());
		stop.setBackgroundResource(R.drawable.stop_1);
		stop.setLayoutParams(layoutParams);

		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sound is paused and rewound rather than stopped. A stopped MediaPlayer must
				// be prepared again before start(), and play calls start() directly.
				media.pause();
				media.seekTo(0);
				isPlaying = false;
				// Stopping also drops any pending repeats.
				repeatCounter = 0;
				repeatText.setText("  :  " + repeatCounter);
				play.setEnabled(true);
			}
		});

		layoutParams = new RelativeLayout.LayoutParams(display.getWidth() / 9,
				display.getHeight() / 16);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, stop.getId());
		repeat.setBackgroundResource(R.drawable.repeat_1);
		repeat.setLayoutParams(layoutParams);

		repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap adds one extra play. For example, two taps followed by play give three
				// plays in all, because onCompletion restarts the sound while the counter is above
				// zero and counts it down 2, 1, 0.
				repeatCounter++;
				repeatText.setText("  :  " + repeatCounter);
			}
		});

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.RIGHT_OF, repeat.getId());
		repeatText.setLayoutParams(layoutParams);

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		counterTxt.setLayoutParams(layoutParams);

		// Order matters. XmlParser must fill data and soundFile before CreatePager reads
		// soundFile.get(currentPageIndex) and hands data to the adapter.
		XmlParser(this);
		CreatePager(this);
		app_launched(this);
		CreateAds();
		ShowAds(this);
	}

	/**
	 * Reads the compiled XML through the asset manager. Every TEXT event becomes a page in data,
	 * and every start tag that has attributes gives its second attribute (index 1) to soundFile as
	 * a raw resource name. Any exception is logged and ends parsing, leaving the lists with
	 * whatever was read up to that point.
	 */
	public void XmlParser(Activity act) {
		try {

			StringBuffer sb = new StringBuffer();
			Resources res = act.getResources();
			// The starting intent must carry an "xmlName" extra. The value is also kept so that
			// onAdClosed can check it.
			xmlName = getIntent().getExtras().getString("xmlName");
			xpp = res.getAssets().openXmlResourceParser(
					"res/xml/" + xmlName + ".xml");
			// Advances past the document start, so the loop begins at the first tag.
			xpp.next();
			int eventType = xpp.getEventType();

			int i = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					sb.append("--- Start XML ---");

				} else if (eventType == XmlPullParser.START_TAG) {

					if (xpp.getAttributeCount() > 0) {
						soundFile.add(xpp.getAttributeValue(1));

					}

				} else if (eventType == XmlPullParser.END_TAG) {
					sb.append("\nEND_TAG: " + xpp.getName());
				} else if (eventType == XmlPullParser.TEXT) {
					data.add(String.valueOf(xpp.getText()));
					i++;
				}
				eventType = xpp.next();

			}
			sb.append("\n--- End XML ---");

		} catch (Exception e) {
			Log.v("aggr", "ex " + e.getMessage());
		}
	}

	public void CreatePager(Activity act) {
		viewPager = (ViewPager) findViewById(R.id.pager);

		// Shows the 1-based page and then the total. For example, page index 0 of 12 texts shows 1
		// and then 12.
		counterTxt.setText("    " + (currentPageIndex + 1) + " من " + data.size());

		sound_id = getResources().getIdentifier(
				soundFile.get(currentPageIndex), "raw", getPackageName());

		// MediaPlayer.create returns an already prepared player, so play can call start() without
		// prepare().
		media = MediaPlayer.create(this, sound_id);

		media.setOnCompletionListener(this);

		// This activity serves as both the Context and the OnPageChange listener. The list is
		// passed as it stands, so it must be fully parsed first.
		adapter = new ViewPagerAdapter(this, data, 0, this);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Called from the adapter's onPageSelected. The old player is stopped and released before the
	 * new page's player is created, so only one player holds native resources at a time.
	 * repeatCounter is not reset, so repeats chosen earlier carry over to the new page's sound.
	 */
	@Override
	public void pageChange(final int pageNumber) {
		media.stop();
		media.release();
		play.setEnabled(true);
		isPlaying = false;
		currentPageIndex = pageNumber;

		final int sound_id = getResources().getIdentifier(
				soundFile.get(currentPageIndex), "raw", getPackageName());

		media = MediaPlayer.create(this, sound_id);
		media.setOnCompletionListener(this);
		counterTxt.setText("    " + (currentPageIndex + 1) + " من " + data.size());
	}

	/**
	 * start() from the completed state replays the sound from the beginning. isPlaying stays true
	 * during a repeat, so onResume can resume a repeat that onStop paused.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (repeatCounter > 0) {
			media.start();
			repeatCounter--;
		} else {
			isPlaying = false;
		}
		play.setEnabled(true);
	}

	/**
	 * Playback resumes only if it was running when the screen was left. It stays off after a
	 * pause, a stop or the end of the sound.
	 */
	protected void onResume() {
		super.onResume();
		if (isPlaying == true) {
			isOnStop = false;
			media.start();
		}
	}

	protected void onStop() {
		super.onStop();
		isOnStop = true;
		// isPlaying is left unchanged so that onResume can restart the sound. A player that back
		// press has stopped can't be paused.
		if (media.isPlaying())
			media.pause();
		play.setEnabled(true);
	}

	/**
	 * Frees the player's native resources. The player must not be used after this call.
	 */
	protected void onDestroy() {
		super.onDestroy();
		media.release();
	}

	/**
	 * Marks the screen as hidden, so an interstitial that finishes loading while the screen is
	 * paused is not shown.
	 */
	protected void onPause() {
		super.onPause();
		isOnStop = true;
	}

	// <UTILITY FUNCTIONS >

	// RATE APP

	private static final int DAYS_UNTIL_PROMPT = 1;
	/**
	 * With a value of 2, the prompt can appear from the second launch onward.
	 */
	private static final int LAUNCH_UNTIL_PROMPT = 2;

	/**
	 * Counts launches in the "rate_app" preferences and records the time of the first launch. It
	 * opens the rating dialog once both the launch count and the time limit are reached, and keeps
	 * doing so until "dontshowagain" is set.
	 */
	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
		long launch_count = prefs.getLong("launch_count", 0) + 1;

		// 1.5 days is 129,600,000 ms. The "use" flag is only put into the editor here, and it is
		// saved only by a later commit on the same editor.
		if (launch_count >= LAUNCH_UNTIL_PROMPT) {
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (1.5 * 24 * 60 * 60 * 1000)) {
				editor.putLong("use", 1);
			}
		}

		// Once either dialog button has set "dontshowagain", launches are no longer counted and
		// nothing is committed here.
		if (!prefs.getBoolean("dontshowagain", false)) {

			editor.putLong("launch_count", launch_count);

			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_first_launch", date_firstLaunch);
			}
			// The dialog needs a second or later launch at least 20 minutes (1,200,000 ms) after
			// the first. For example, a relaunch 10 minutes after the first launch shows nothing,
			// while one 25 minutes after shows the dialog.
			if (launch_count >= LAUNCH_UNTIL_PROMPT) {
				if (System.currentTimeMillis() >= (date_firstLaunch) + 20 * 60
						* 1000L) {
					showRateDialog(mContext, editor, mContext.getResources()
							.getString(R.string.app_name), "");
				}
			}

			// The dialog is asynchronous, so this commit saves the launch count right away. The
			// button handlers commit the same editor again later.
			editor.commit();
		}
	}

	@SuppressLint("NewApi")
	public static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor, String mAppTitle,
			String mAppPP) {

		// The constructor that takes a theme needs API 11, which is why NewApi is suppressed.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
				AlertDialog.THEME_HOLO_LIGHT);

		String _msg = mContext.getResources().getString(R.string.please_take);
		builder.setMessage(_msg)
				.setTitle("تقييم " + mAppTitle)
				.setIcon(mContext.getApplicationInfo().icon)
				.setCancelable(false)
				.setPositiveButton("قيم الآن",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Rating sets "dontshowagain" before opening the store page for
								// this package, so the prompt stops afterward.
								editor.putBoolean("dontshowagain", true);
								editor.commit();
								mContext.startActivity(new Intent(
										Intent.ACTION_VIEW, Uri
												.parse("market://details?id="
														+ mContext
																.getPackageName())));
								dialog.dismiss();
							}
						})
				.setNeutralButton("ليس الآن",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// "Not now" only dismisses the dialog, so the prompt returns on
								// the next qualifying launch.
								dialog.dismiss();
							}
						})
				.setNegativeButton("لا، شكرا",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (editor != null) {
									editor.putBoolean("dontshowagain", true);
									editor.commit();
								}
								dialog.dismiss();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Adds a smart banner to the metoonScreen_ads layout and requests an ad straight away.
	 */
	void CreateAds() {
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.metoonScreen_ads);
		AdView adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		lay.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * The interstitial loads asynchronously. onAdLoaded shows it only while the screen is not
	 * paused or stopped.
	 */
	public void ShowAds(Context mContext) {
		final InterstitialAd interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				if (isOnStop == false)
				{interstitial.show();}
			}
			@Override
			public void onAdClosed() {
				// When the ad closes, the sound starts as long as the XML name was read. This does
				// not depend on isPlaying and leaves isPlaying unchanged.
				if(xmlName!=null){
					media.start();
					media.setOnCompletionListener(MatnScreen.this);
				}
			}			
		});
	}
}
