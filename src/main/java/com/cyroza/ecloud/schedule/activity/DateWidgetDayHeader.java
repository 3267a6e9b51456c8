/*
 * A day-of-week header cell for the calendar. It inflates one date_header_cell layout into itself
 * and shows a weekday name chosen by index through CalendarTheme.
 */
package com.cyroza.ecloud.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

public class DateWidgetDayHeader extends LinearLayout {

    private View itemView;
    private TextView headerText;
    private Context context;

    public DateWidgetDayHeader(Context context, int dateWidth) {
        super(context);
        initView(context, dateWidth);
    }

    @SuppressLint("NewApi")
    public DateWidgetDayHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, 0);
    }

    public DateWidgetDayHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 0);
    }

    public DateWidgetDayHeader(Context context) {
        super(context);
        initView(context, 0);
    }

    private void initView(Context context, int dateWidth) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout_ attributes on the cell's root are ignored,
        // and then added as the only child.
        itemView = inflater.inflate(R.layout.date_header_cell, null);
        headerText = (TextView)itemView.findViewById(R.id.date_header);
        // The constructors used from XML pass 0, which sets no minimum width; only the dateWidth
        // constructor sizes the cell.
        itemView.setMinimumWidth(dateWidth);
        addView(itemView);
    }

    public void setData(int index) {
        String text = CalendarTheme.getWeekdayName(index);
        // String.valueOf shows a null name as the text "null".
        headerText.setText(String.valueOf(text));
    }

}
