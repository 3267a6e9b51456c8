package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

/**
 * A list with a "load more" footer: tapping it shows the progress and asks the listener for the
 * next page.
 */
public class BottomRefreshListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	Context context;
	ProgressBar progressBar;
	TextView tipsTextView;
	OnLoadMoreListener loadMoreListener;
	private LinearLayout footView;
	private TextView updatedTextView;

	public BottomRefreshListView(Context context) {
		super(context);
		initView(context);
	}

	public BottomRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pullrefresh_footer, null);
		progressBar = (ProgressBar) footView.findViewById(R.id.foot_progressBar);
		tipsTextView = (TextView) footView.findViewById(R.id.foot_tipsTextView);
		updatedTextView = (TextView) footView.findViewById(R.id.foot_updatedTextView);
		footView.setOnClickListener(new BottomRefreshClickListener(this));
		addFooterView(footView, null, false);
		resetFooter();
	}

	public void setListViewAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public void setonRefreshListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	/** Back to "load more", without the progress. */
	public void resetFooter() {
		progressBar.setVisibility(View.GONE);
		tipsTextView.setText(context.getResources().getString(R.string.more));
	}

	public void setFootUpdatedText(String text) {
		updatedTextView.setText(text);
	}

	/** Shows the footer: there is more to load. */
	public void showLoadingLayout() {
		footView.setVisibility(View.VISIBLE);
		tipsTextView.setVisibility(View.VISIBLE);
		footView.setClickable(true);
	}

	/** Keeps only the page text: nothing more to load. */
	public void hideLoadingLayout() {
		tipsTextView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		footView.setClickable(false);
	}

	/** An emptied list: no footer text and nothing to load. */
	public void reset() {
		resetFooter();
		hideLoadingLayout();
		updatedTextView.setText("");
	}
}
