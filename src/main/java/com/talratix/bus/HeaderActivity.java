/*
 * Gives activities a common back header placed above their content inside a RelativeLayout built
 * in code. A subclass calls one of the _setContentView overloads first, to create the container
 * and hold the content view, then addHeader, which inflates the header, sets its title, puts the
 * content below it and installs the container as the content view. The needback flag and backID
 * decide whether leaving the screen also opens MainActivity.
 */
package com.talratix.bus;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class HeaderActivity extends JDActivity {

	public ViewGroup relativeLayout;
	public View centerView;
	private RelativeLayout backheaderLayout;
	private TextView titleTextView;
	private ImageView backButton;
	private ImageButton moreButton;

	private boolean needback = false;
	/**
	 * With needback set, a backID of 0 means leaving this screen starts MainActivity; any other
	 * value skips that.
	 */
	public int backID = 0;

	private int newsId;

	/**
	 * The content view is inflated against the new container for layout params but not attached;
	 * addHeader attaches it later.
	 */
	public void _setContentView(int contentLayoutId) {
		relativeLayout = new RelativeLayout(this);
		centerView = LayoutInflater.from(this).inflate(contentLayoutId, relativeLayout, false);
	}

	public void _setContentView(View contentLayoutView) {
		relativeLayout = new RelativeLayout(this);
		centerView = contentLayoutView;
	}

	/**
	 * Searches only the content view, not the header.
	 */
	public View _findViewById(int id) {
		return centerView.findViewById(id);
	}

	public void setNeedBack(boolean needback, int id) {
		this.needback = needback;
		backID = id;
	}

	/**
	 * Requires an earlier _setContentView call, since relativeLayout and centerView are used here
	 * without null checks.
	 */
	public void addHeader(String title, boolean isShowBar) {
		RelativeLayout.LayoutParams relativeLayoutLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		relativeLayout.setLayoutParams(relativeLayoutLayoutParams);

		initHeader(relativeLayout, isShowBar);
		setHeaderTitle(title);

		RelativeLayout.LayoutParams centerViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content is placed below the view with id back_head rather than overlapping the
		// header.
		centerViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.back_head);
		centerView.setLayoutParams(centerViewLayoutParams);

		relativeLayout.addView(centerView);

		super.setContentView(relativeLayout);
	}

	public void addHeader(String title) {
		addHeader(title, false);
	}

	public void initHeader(ViewGroup rootView) {
		initHeader(rootView, false);
	}

	/**
	 * Works only after initHeader; the divider is looked up through the activity, so the header
	 * must already be in the content view.
	 */
	public void hideMore() {
		moreButton.setVisibility(View.GONE);
		findViewById(R.id.more_divider).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// needback is cleared after use, so MainActivity is started at most once per request.
		if (needback && backID == 0) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}
		needback = false;
		super.onBackPressed();
	}

	/**
	 * Stores references to the header's back button, title and more button for the setters and
	 * getters below.
	 */
	public void initHeader(ViewGroup root, boolean isShowBar) {
		backheaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.a1_back_head, root, false);
		backButton = (ImageView) backheaderLayout.findViewById(R.id.back);
		titleTextView = (TextView) backheaderLayout.findViewById(R.id.title);
		moreButton = (ImageButton) backheaderLayout.findViewById(R.id.more);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same rule as onBackPressed, but the screen is closed with finish() instead of
				// the default back handling.
				if (needback && backID == 0) {
					Intent intent = new Intent();
					intent.setClass(HeaderActivity.this, MainActivity.class);
					startActivity(intent);
				}
				needback = false;
				finish();
			}
		});

		root.addView(backheaderLayout);
	}

	public void setHeaderTitle(String str) {
		titleTextView.setText(str);
	}

	public void hideHeader() {
		backheaderLayout.setVisibility(View.GONE);
	}

	public void showHeader() {
		backheaderLayout.setVisibility(View.VISIBLE);
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public RelativeLayout getHeader() {
		return backheaderLayout;
	}

	public ImageView getBackButton() {
		return backButton;
	}

	public RelativeLayout getBackheaderLayout() {
		return backheaderLayout;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public ImageButton getMoreButton() {
		return moreButton;
	}
}
