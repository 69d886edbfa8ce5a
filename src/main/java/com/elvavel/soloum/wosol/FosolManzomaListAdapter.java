/*
 * Adapts a list of titles to ListView rows, building each row from fosol_list_row and sizing its
 * bullet image and title text from the window dimensions. The data list is the caller's own list,
 * held by reference, so getCount follows its size.
 */
package com.elvavel.soloum.wosol;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FosolManzomaListAdapter extends BaseAdapter {
	// ListView local params
	private Context context;
	private ArrayList<String> data;
	private LayoutInflater inflater;
	private ImageView listBtn;
	private Display display;
	private RelativeLayout.LayoutParams layoutsParams;
	
	// constructor
	public FosolManzomaListAdapter(Context _context, String listSender, ArrayList<String> _data) {
		
		context = _context;
		data = _data; 
		
		display = ((Activity) context).getWindowManager().getDefaultDisplay();
	}

	//get view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.fosol_list_row, parent, false);
		
		// get list button
		layoutsParams = new RelativeLayout.LayoutParams((int) (display.getWidth()/14.4),(int) (display.getHeight()/25.6));
		// The bullet is width/14.4 by height/25.6, which is 50x50 on a 720x1280 window, and it is
		// pinned to the row's right edge.
		listBtn = (ImageView) rowView.findViewById(R.id.listBtn);
		// add rule to put the button at the right of the row
		layoutsParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		listBtn.setBackgroundResource(R.drawable.bullet);
		// The first and last rows get an extra top margin of height/25.6 (50 px at 1280) and
		// vertically centered text. In a one-item list, row 0 is both first and last.
		if (position == 0 || position == data.size()-1) {
			// set margin
			layoutsParams.setMargins(0, (int) (display.getHeight()/25.6), 0, 0);
		}
		listBtn.setLayoutParams(layoutsParams);
		
		// set the text
		layoutsParams = new RelativeLayout.LayoutParams((int) (display.getWidth()/1.2),display.getHeight()/9);
		// The title is width/1.2 by height/9, which is 600x142 on a 720x1280 window, and it sits
		// left of the bullet.
		TextView title = (TextView) rowView.findViewById(R.id.title);
		// add rule to display the text before the button
		layoutsParams.addRule(RelativeLayout.LEFT_OF,listBtn.getId());
		if (position == 0 || position == data.size()-1) {
			// center the text vertically
			title.setGravity(Gravity.CENTER_VERTICAL);
		}
		title.setLayoutParams(layoutsParams);
		title.setText(data.get(position));
		title.setTextAppearance(context, R.style.ListViewStyle);

		return rowView;
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions themselves.
		return position;
	}

}
