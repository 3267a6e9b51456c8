/*
 * A ListView whose header is hidden above the list and revealed by dragging down at the top to
 * trigger a refresh. onTouchEvent measures the drag and moves an int state between idle, pull,
 * release and refreshing; changeHeaderByState then sets the header's padding, arrow, spinner and
 * text for that state. Releasing in release state calls the listener's onRefresh, and the owner
 * must call onRefreshComplete to hide the header. Pulling needs setonRefreshListener or
 * setRefreshable(true) first, and starts only while onScroll reports position 0 first.
 */
package com.cyroza.ecloud.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private final static int STATE_RELEASE_TO_REFRESH = 0;
	private final static int STATE_PULL_TO_REFRESH = 1;
	private final static int STATE_REFRESHING = 2;
	private final static int STATE_DONE = 3;
	private final static int STATE_LOCKED = 4;

	/**
	 * Shares the value 3 with STATE_DONE, so a finished refresh is handled by the idle branches.
	 */
	private final static int STATE_IDLE = 3;

	private LayoutInflater inflater;

	private LinearLayout headView;

	private TextView tipsTextView;
	private TextView updatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;

	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	/**
	 * True once a gesture has started pulling at the top of the list, with startY as the touch y
	 * it began from; cleared on ACTION_UP.
	 */
	private boolean isPulling;
	private int headContentHeight;

	private int startY;
	private int firstVisibleItem;

	private int state;

	/**
	 * Set on entering release state so that a later return to pull state plays the arrow's
	 * rotate-down animation exactly once.
	 */
	private boolean isBack;

	private OnRefreshListener refreshListener;

	private boolean refreshable;

	private Context context;

	public PullToRefreshListView(Context context) {
		super(context);

		initView(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);

	}

	private void initView(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		// Inflated without a parent, so it has no layout params yet and measureView falls back to
		// fill-width, wrap-height.
		headView = (LinearLayout) inflater.inflate(R.layout.pullrefresh_header,
				null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		if (null != arrowImageView) {
			arrowImageView.setMinimumWidth(70);
			arrowImageView.setMinimumHeight(50);
		}
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		updatedTextView = (TextView) headView
				.findViewById(R.id.head_updatedTextView);

		// The header is measured by hand because it is not laid out yet; this height sets both the
		// hiding padding and the pull threshold.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();

		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		addHeaderView(headView, null, false);
		setOnScrollListener(this);

		// The arrow flips from 0 to -180 degrees around its centre in 250 ms and back in 200 ms;
		// fill-after keeps the final angle.
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);

		state = STATE_IDLE;
		refreshable = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Only the first visible position is kept; a pull can begin only while it is 0, the header
		// row.
		this.firstVisibleItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (refreshListener != null) {
			refreshListener.onListScrollStateChanged(view, scrollState);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		// Every press is reported to a set listener, even while refreshing is off. getAction is not
		// masked, so only the first finger's press matches here and in the switch below.
		if (MotionEvent.ACTION_DOWN == ev.getAction() && refreshListener != null) {
			refreshListener.onTouchDown();
		}

		if (refreshable) {

			int tempY = 0;

			switch (ev.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (firstVisibleItem == 0 && !isPulling) {
					isPulling = true;
					startY = (int) ev.getY();
				}

				break;

			case MotionEvent.ACTION_UP:
				// Releasing in pull state springs back to idle, releasing in release state starts
				// the refresh, and a refresh already running is left alone.
				if (state != STATE_REFRESHING && state != STATE_LOCKED) {
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_IDLE;
						changeHeaderByState();
					}

					if (state == STATE_RELEASE_TO_REFRESH) {
						state = STATE_REFRESHING;
						changeHeaderByState();

						notifyOnRefresh();
					}
				}

				isPulling = false;
				isBack = false;

				break;

			case MotionEvent.ACTION_MOVE:
				tempY = (int) ev.getY();

				// A pull can also begin mid-gesture: if the list reaches the top during a move,
				// the current y becomes the start.
				if (!isPulling && firstVisibleItem == 0) {
					isPulling = true;
					startY = tempY;
				}

				if (state != STATE_REFRESHING && isPulling
						&& state != STATE_LOCKED) {

					if (state == STATE_RELEASE_TO_REFRESH) {

						setSelection(0);

						// In release state, falling back under the threshold returns to pull, and
						// moving above the start point returns to idle.
						if (((tempY - startY) / 3 < headContentHeight)
								&& (tempY - startY) > 0) {
							state = STATE_PULL_TO_REFRESH;
							changeHeaderByState();
						} else if (tempY - startY <= 0) {
							state = STATE_IDLE;
							changeHeaderByState();
						}

					}

					if (state == STATE_PULL_TO_REFRESH) {

						setSelection(0);

						// The drag is divided by 3: with a 60 px header, 180 px of travel gives 60
						// >= 60 and arms the refresh.
						if ((tempY - startY) / 3 >= headContentHeight) {
							state = STATE_RELEASE_TO_REFRESH;
							isBack = true;
							changeHeaderByState();
						} else if (tempY - startY <= 0) {
							state = STATE_IDLE;
							changeHeaderByState();
						}

					}

					if (state == STATE_IDLE) {
						if (tempY - startY > 0) {
							state = STATE_PULL_TO_REFRESH;
							changeHeaderByState();
						}
					}

					// Top padding follows a third of the drag: a 60 px header with 90 px travel
					// gets -60 + 30 = -30, showing half of it.
					if (state == STATE_PULL_TO_REFRESH) {
						headView.setPadding(0, -1 * headContentHeight
								+ (tempY - startY) / 3, 0, 0);
					}

					// In release state the same formula yields zero or more padding, so the header
					// shows in full with space above it.
					if (state == STATE_RELEASE_TO_REFRESH) {
						headView.setPadding(0, (tempY - startY) / 3
								- headContentHeight, 0, 0);
					}
				}

				break;
			}
		}

		return super.onTouchEvent(ev);
	}

	/**
	 * Applies the view settings for the current state only; callers assign state first and then
	 * call this.
	 */
	private void changeHeaderByState() {

		switch (state) {

		case STATE_RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			updatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);

			tipsTextView.setText(context.getResources().getString(R.string.up_fresh));

			break;

		case STATE_PULL_TO_REFRESH:

			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			updatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			// Only the release-to-pull path plays rotate-down; entering pull from idle just clears
			// any animation.
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);

				tipsTextView.setText(context.getResources().getString(R.string.down_fresh));
			} else {
				tipsTextView.setText(context.getResources().getString(R.string.down_fresh));
			}
			break;

		case STATE_REFRESHING:

			// Zero padding shows the whole header in place while refreshing, however far it was
			// pulled.
			headView.setPadding(0, 0, 0, 0);

			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(context.getResources().getString(R.string.on_fresh));
			updatedTextView.setVisibility(View.VISIBLE);

			break;

		case STATE_IDLE:
			// Hides the header again and resets the arrow image; onRefreshComplete also lands
			// here.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.arrow_down);
			tipsTextView.setText(context.getResources().getString(R.string.down_fresh));
			updatedTextView.setVisibility(View.VISIBLE);

			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener listener) {

		refreshListener = listener;
		refreshable = true;
	}

	public void setRefreshable(boolean b) {

		refreshable = b;

		if (false == refreshable) {
			headView.setVisibility(View.GONE);
		}
	}

	public static interface OnRefreshListener {

		public void onRefresh();

		public void onListScrollStateChanged(AbsListView view, int scrollState);

		public void onTouchDown();
	}

	/**
	 * Until this runs, ACTION_UP and ACTION_MOVE leave the refreshing state untouched.
	 */
	public void onRefreshComplete() {

		state = STATE_DONE;
		changeHeaderByState();
	}

	private void notifyOnRefresh() {

		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void measureView(View child) {

		ViewGroup.LayoutParams p = child.getLayoutParams();

		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Spec 0 is unspecified with size 0, so width is unconstrained; height is exact only for a
		// positive fixed height, otherwise unspecified so the header reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;

		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}

		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setListViewAdapter(BaseAdapter adapter) {

		super.setAdapter(adapter);
	}

	public void setHeadUpdatedText(String text) {
		updatedTextView.setText(text);
	}
}
