/*
 * Supplies one page per string in matnText to MatnScreen's pager and reports each page selection
 * to an OnPageChange listener. It reaches the pager through the static MatnScreen.viewPager and
 * registers itself as that pager's page-change listener every time it builds a page. Each page is
 * the inflated view itself, so isViewFromObject compares identity.
 */
package com.elvavel.soloum.wosol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter implements
		ViewPager.OnPageChangeListener {
	Context context;
	LayoutInflater inflater;
	int index, counter;
	ArrayList<String> matnText;
	OnPageChange pageListener;

	/**
	 * The list is held as passed, and getCount reads its size on every call. Any change to the
	 * list must be followed by notifyDataSetChanged.
	 */
	public ViewPagerAdapter(Context context, ArrayList<String> matnText,
			int index, OnPageChange pageListener) {
		this.context = context;
		this.matnText = matnText;
		this.index = index;
		this.pageListener = pageListener;
	}

	@Override
	public int getCount() {
		return matnText.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		// The text area is three quarters of the screen height minus 100 px. For example, a height
		// of 1920 gives 1440 - 100 = 1340 px.
		int textHeight = (displaymetrics.heightPixels / 4) * 3 - 100;

		// This records the pager's current item, not position. Neighbouring pages are built ahead
		// of time, so the two can differ.
		index = MatnScreen.viewPager.getCurrentItem();

		TextView txtMatnText;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.viewpager_item, container,
				false);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		title.setBackgroundColor(Color.YELLOW);
		title.setTextAppearance(context, R.style.TextViewStyle);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, textHeight);
		txtMatnText = (TextView) itemView.findViewById(R.id.rank);
		txtMatnText.setText(matnText.get(position));
		txtMatnText.setGravity(Gravity.CENTER_HORIZONTAL);

		// Lets a long text scroll inside its fixed-height TextView.
		txtMatnText.setMovementMethod(new ScrollingMovementMethod());
		txtMatnText.setTextAppearance(context, R.style.TextViewStyle);
		txtMatnText.setLayoutParams(layoutParams);
		container.addView(itemView);
		// Registration happens here, so the listener is in place once the first page is built.
		MatnScreen.viewPager.setOnPageChangeListener(this);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		index = MatnScreen.viewPager.getCurrentItem();
		// The cast requires viewpager_item's root view to be a RelativeLayout.
		container.removeView((RelativeLayout) object);
	}

	/**
	 * Returns the current item as last read in instantiateItem or destroyItem, which can lag
	 * behind the latest swipe.
	 */
	public int getCurrentPageIndex() {
		return index;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// ViewPager does not report the initial item as selected. That is why MatnScreen sets up
		// page 0's sound itself in CreatePager.
		pageListener.pageChange(position);
	}

}
