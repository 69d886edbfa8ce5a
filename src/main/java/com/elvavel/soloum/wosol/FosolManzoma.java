/*
 * Shows a scrollable list of entries read from the fosol_list XML resource and opens the text
 * screen for the tapped entry. XmlParser fills two index-aligned lists from each element's
 * attributes: title feeds the list adapter, and file supplies the name passed to MatnScreen.
 * onCreate parses first, then sizes the list to the window, attaches the adapter and click
 * listener, and adds a banner ad.
 */
package com.elvavel.soloum.wosol;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class FosolManzoma extends Activity implements AdapterView.OnItemClickListener{
	// local params
	private XmlResourceParser xpp;
	/**
	 * Holds the second attribute of each element, and index i matches title index i, so a tap at
	 * position i opens file i.
	 */
	private ArrayList<String> file = new ArrayList<String >();
	private ArrayList<String> title = new ArrayList<String >();
	private ListView fosolListView;
	private FosolManzomaListAdapter adapter;
	// window size
	private Display display;
	private RelativeLayout.LayoutParams layoutParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fosol_manzoma);

		fosolListView = (ListView) findViewById(R.id.fosol_lisView);
		display = getWindowManager().getDefaultDisplay();
		
		// read the list entries from the xml resource
		XmlParser(this);
		
		// size the list relative to the window
		layoutParams = new RelativeLayout.LayoutParams((int) (display.getWidth()/1.07),(int) (display.getHeight()/1.2));
		// With the size set above, a 720x1280 window gives a 672x1066 list (720/1.07 and 1280/1.2,
		// truncated), with a 20 px left margin and a 65 px top margin.
		layoutParams.setMargins(display.getWidth()/36,(int) (display.getHeight()/19.6), 0, 0);
		fosolListView.setLayoutParams(layoutParams);
		
		// set the listview adapter
		adapter = new FosolManzomaListAdapter(this,"",title);
		fosolListView.setAdapter(adapter);
		fosolListView.setOnItemClickListener(this);	
		
		// show ads
		CreateAds();
	}

	public void XmlParser(Activity activity){
		// Create a new Text for result
		StringBuffer stringBuffer = new StringBuffer();
		
		try {
			// Get xml parser object
			xpp = activity.getResources().getXml(R.xml.fosol_list);
			
			// adv the pointer to element
			xpp.next();
			// The next() call above skips the document start, so the loop begins at the first
			// element.
			int eventType = xpp.getEventType(); // get the event type
			int i = 0;
			
			// read the xml file
			while(eventType != XmlPullParser.END_DOCUMENT){
				if(eventType == XmlPullParser.START_DOCUMENT) {
					stringBuffer.append("--- Start XML ---");

				}else if(eventType == XmlPullParser.START_TAG) {
					// get the element attributes
					if(xpp.getAttributeCount() > 0){
						// Only elements that have attributes add entries. Each such element needs
						// at least two: the first becomes the shown title and the second the file
						// name, so both lists grow together.
						title.add(xpp.getAttributeValue(0));
						file.add(xpp.getAttributeValue(1));
					}
					
				}else if(eventType == XmlPullParser.END_TAG) {
					stringBuffer.append("\nEND_TAG: "+xpp.getName());

				}else if(eventType == XmlPullParser.TEXT) {
					i++;
				}

				eventType = xpp.next();
			}
			stringBuffer.append("\n--- End XML ---");

		} catch (Exception e) {
		}

	}
	// on list item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// open matn screen
		Intent intent = new Intent(FosolManzoma.this, MatnScreen.class);
		// The position indexes file directly, because the adapter lists titles in the same order
		// they were parsed.
		intent.putExtra("xmlName", file.get(position));
		startActivity(intent);
		finish();
	}

	void CreateAds(){
		RelativeLayout lay = (RelativeLayout)findViewById(R.id.listScreen_ads); 
		
		AdView adView = new AdView(this);
		adView.setAdUnitId("YOUR_AD_UNIT_ID"); 
		adView.setAdSize(AdSize.SMART_BANNER);
		
		lay.addView(adView);
		
		AdRequest req = new AdRequest.Builder().build();
		adView.loadAd(req);

	}
    // go back to the main screen
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this activity, and the menu is then started again
		// explicitly.
		Intent intent = new Intent(FosolManzoma.this,MainActivity.class);
		startActivity(intent);
		finish();
	}

}
