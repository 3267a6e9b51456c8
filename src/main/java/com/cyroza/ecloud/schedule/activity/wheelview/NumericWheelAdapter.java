package com.cyroza.ecloud.schedule.activity.wheelview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items are the numbers min..max, one TextView each; item i shows min + i, formatted with the
 * format when one is given ("%02d" shows 5 as 05).
 */
public class NumericWheelAdapter implements ViewAdapter
{

	public NumericWheelAdapter(Context context, int minValue, int maxValue)
	{
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue,
			String format)
	{
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public CharSequence getItemText(int index)
	{
		if (index < 0 || index >= getItemsCount())
			return null;
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount()
	{
		return maxValue - minValue + 1;
	}

	public View getItem(int index, View convertView, ViewGroup parent)
	{
		if (index < 0 || index >= getItemsCount())
			return null;
		TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
		textView.setText(getItemText(index));
		return textView;
	}

	public View getEmptyItem(View convertView, ViewGroup parent)
	{
		TextView textView = convertView instanceof TextView ? (TextView) convertView : newTextView();
		textView.setText("");
		return textView;
	}

	private TextView newTextView()
	{
		TextView textView = new TextView(context);
		textView.setTextColor(TEXT_COLOR);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
		textView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		textView.setLines(1);
		int padding = (int) (PADDING * context.getResources().getDisplayMetrics().density);
		textView.setPadding(0, padding, 0, padding);
		return textView;
	}

	public void registerDataSetObserver(DataSetObserver observer)
	{
		observable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		observable.unregisterObserver(observer);
	}

	private static final int TEXT_COLOR = 0xFF101010;
	private static final int TEXT_SIZE = 20;
	private static final int PADDING = 6;
	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private final DataSetObservable observable = new DataSetObservable();
}
