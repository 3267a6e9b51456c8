package com.cyroza.ecloud.schedule.activity.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a ViewAdapter. The current item sits in the middle, visibleItems
 * items are shown, and a cyclic wheel wraps past either end. Dragging and flinging go through
 * WheelScroller; every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View
{

	public WheelView(Context context)
	{
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context)
	{
		scroller = new WheelScroller(context, new WheelScrollBridge(this));
	}

	public ViewAdapter getViewAdapter()
	{
		return viewAdapter;
	}

	/**
	 * Replaces the adapter and rebuilds the items. The current index is kept as it is.
	 */
	public void setViewAdapter(ViewAdapter adapter)
	{
		if (viewAdapter != null)
			viewAdapter.unregisterDataSetObserver(dataObserver);
		viewAdapter = adapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(dataObserver);
		updateItems(true);
	}

	public void addChangingListener(OnWheelChangedListener listener)
	{
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		scrollingListeners.add(listener);
	}

	void onScrollStarted()
	{
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingStarted(this);
	}

	void onScrollFinished()
	{
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingFinished(this);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/**
	 * An index out of range wraps on a cyclic wheel (-1 of 12 is 11) and is ignored otherwise.
	 * Listeners hear the new index only when it differs from the current one.
	 */
	public void setCurrentItem(int index)
	{
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		int count = viewAdapter.getItemsCount();
		if (index < 0 || index >= count)
		{
			if (!isCyclic)
				return;
			while (index < 0)
				index += count;
			index %= count;
		}
		if (index != currentItem)
		{
			scrollOffset = 0;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, currentItem);
			invalidate();
		}
	}

	public boolean isCyclic()
	{
		return isCyclic;
	}

	public void setCyclic(boolean cyclic)
	{
		isCyclic = cyclic;
		updateItems(false);
	}

	/**
	 * true drops every item view and the scroll offset; false only recycles the views outside the
	 * visible range.
	 */
	public void updateItems(boolean clearCaches)
	{
		if (clearCaches)
		{
			recycler.clearAll();
			if (itemsLayout != null)
				itemsLayout.removeAllViews();
			scrollOffset = 0;
		} else if (itemsLayout != null)
		{
			recycler.recycleViews(itemsLayout, firstItem, new ItemFilter());
		}
		invalidate();
	}

	private int getItemHeight()
	{
		if (itemHeight != 0)
			return itemHeight;
		if (itemsLayout != null && itemsLayout.getChildAt(0) != null)
		{
			itemHeight = itemsLayout.getChildAt(0).getHeight();
			if (itemHeight != 0)
				return itemHeight;
		}
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	private int calculateLayoutWidth(int widthSize, int mode)
	{
		itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = itemsLayout.getMeasuredWidth();
		if (mode == MeasureSpec.EXACTLY)
			width = widthSize;
		else
		{
			width = Math.max(width + 2 * PADDING, getSuggestedMinimumWidth());
			if (mode == MeasureSpec.AT_MOST && widthSize < width)
				width = widthSize;
		}
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * PADDING), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return width;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		buildViewForMeasuring();
		int width = calculateLayoutWidth(widthSize, widthMode);
		int height;
		if (heightMode == MeasureSpec.EXACTLY)
			height = heightSize;
		else
		{
			if (itemsLayout.getChildAt(0) != null)
				itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
			height = Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST)
				height = Math.min(height, heightSize);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		layoutItems(right - left, bottom - top);
	}

	private void layoutItems(int width, int height)
	{
		itemsLayout.layout(0, 0, Math.max(0, width - 2 * PADDING), height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (viewAdapter != null && viewAdapter.getItemsCount() > 0)
		{
			if (rebuildItems())
			{
				calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
				layoutItems(getWidth(), getHeight());
			}
			drawItems(canvas);
			drawCenterRect(canvas);
		}
		drawShadows(canvas);
	}

	private void drawItems(Canvas canvas)
	{
		canvas.save();
		int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
		canvas.translate(PADDING, -top + scrollOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
	}

	private void drawCenterRect(Canvas canvas)
	{
		int center = getHeight() / 2;
		int offset = getItemHeight() / 2;
		centerPaint.setColor(CENTER_LINE_COLOR);
		canvas.drawLine(0, center - offset, getWidth(), center - offset, centerPaint);
		canvas.drawLine(0, center + offset, getWidth(), center + offset, centerPaint);
	}

	private void drawShadows(Canvas canvas)
	{
		int height = getItemHeight() * 3 / 2;
		topShadow.setBounds(0, 0, getWidth(), height);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isEnabled() || viewAdapter == null)
			return true;
		// Keeps a surrounding ScrollView from taking the drag away from the wheel.
		if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		return scroller.onTouchEvent(event);
	}

	/**
	 * Adds delta pixels to the offset and moves the current item by every whole item height the
	 * offset passed (more than half an item counts as one); dragging down moves to earlier items.
	 */
	void doScroll(int delta)
	{
		scrollOffset += delta;
		int height = getItemHeight();
		int count = scrollOffset / height;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollOffset % height;
		if (Math.abs(fixPos) <= height / 2)
			fixPos = 0;
		if (isCyclic && itemCount > 0)
		{
			if (fixPos > 0)
			{
				pos--;
				count++;
			} else if (fixPos < 0)
			{
				pos++;
				count--;
			}
			while (pos < 0)
				pos += itemCount;
			pos %= itemCount;
		} else
		{
			if (pos < 0)
			{
				count = currentItem;
				pos = 0;
			} else if (pos >= itemCount)
			{
				count = currentItem - itemCount + 1;
				pos = itemCount - 1;
			} else if (pos > 0 && fixPos > 0)
			{
				pos--;
				count++;
			} else if (pos < itemCount - 1 && fixPos < 0)
			{
				pos++;
				count--;
			}
		}
		int offset = scrollOffset;
		if (pos != currentItem)
			setCurrentItem(pos);
		else
			invalidate();
		scrollOffset = offset - count * height;
		if (scrollOffset > getHeight() && getHeight() > 0)
			scrollOffset = scrollOffset % getHeight() + getHeight();
	}

	private ItemFilter getItemsRange()
	{
		int first = currentItem;
		int count = 1;
		while (count * getItemHeight() < getHeight())
		{
			first--;
			count += 2;
		}
		if (scrollOffset != 0)
		{
			if (scrollOffset > 0)
				first--;
			count++;
			first -= scrollOffset / getItemHeight();
		}
		return new ItemFilter(first, count);
	}

	private boolean rebuildItems()
	{
		boolean updated;
		ItemFilter range = getItemsRange();
		if (itemsLayout != null)
		{
			int first = recycler.recycleViews(itemsLayout, firstItem, range);
			updated = firstItem != first;
			firstItem = first;
		} else
		{
			createItemsLayout();
			updated = true;
		}
		if (!updated)
			updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
		if (firstItem > range.getFirst() && firstItem <= range.getLast())
		{
			for (int i = firstItem - 1; i >= range.getFirst(); i--)
			{
				if (!addViewItem(i, true))
					break;
				firstItem = i;
			}
		} else
			firstItem = range.getFirst();
		int first = firstItem;
		for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++)
		{
			if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0)
				first++;
		}
		firstItem = first;
		return updated;
	}

	private void createItemsLayout()
	{
		if (itemsLayout == null)
		{
			itemsLayout = new LinearLayout(getContext());
			itemsLayout.setOrientation(LinearLayout.VERTICAL);
		}
	}

	private void buildViewForMeasuring()
	{
		if (itemsLayout != null)
			recycler.recycleViews(itemsLayout, firstItem, new ItemFilter());
		else
			createItemsLayout();
		int addItems = VISIBLE_ITEMS / 2;
		for (int i = currentItem + addItems; i >= currentItem - addItems; i--)
		{
			if (addViewItem(i, true))
				firstItem = i;
		}
	}

	private boolean addViewItem(int index, boolean first)
	{
		View view = getItemView(index);
		if (view == null)
			return false;
		if (first)
			itemsLayout.addView(view, 0);
		else
			itemsLayout.addView(view);
		return true;
	}

	private boolean isValidItemIndex(int index)
	{
		return viewAdapter != null && viewAdapter.getItemsCount() > 0
				&& (isCyclic || index >= 0 && index < viewAdapter.getItemsCount());
	}

	private View getItemView(int index)
	{
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return null;
		int count = viewAdapter.getItemsCount();
		if (!isValidItemIndex(index))
			return viewAdapter.getEmptyItem(recycler.getEmptyView(), itemsLayout);
		while (index < 0)
			index += count;
		index %= count;
		return viewAdapter.getItem(index, recycler.getCachedView(), itemsLayout);
	}

	private static final int VISIBLE_ITEMS = 5;
	private static final int PADDING = 10;
	private static final int CENTER_LINE_COLOR = 0xFF0085C7;
	private static final int[] SHADOWS_COLORS = new int[] { 0xFFFFFFFF, 0x00FFFFFF, 0x00FFFFFF };
	private final GradientDrawable topShadow = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, SHADOWS_COLORS);
	private final GradientDrawable bottomShadow = new GradientDrawable(
			GradientDrawable.Orientation.BOTTOM_TOP, SHADOWS_COLORS);
	private final Paint centerPaint = new Paint();
	private int currentItem;
	private int itemHeight;
	private int firstItem;
	private boolean isCyclic;
	private LinearLayout itemsLayout;
	private ViewAdapter viewAdapter;
	private final ViewRecycler recycler = new ViewRecycler(this);
	private final DataObserver dataObserver = new DataObserver(this);
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
	boolean isScrolling;
	int scrollOffset;
	WheelScroller scroller;
}
