package com.cyroza.ecloud.schedule.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.ecloud.R;

import java.util.Calendar;

/**
 * One calendar day cell. It shows the day number and a count badge, and it forwards touches to a
 * gesture detector.
 */
public class DateDayCell extends LinearLayout {
    public interface DateCellListener {
        void onDayClick(DateDayCell day);

        void onDayFlingLeft();

        void onDayFlingRight();
    }

    private View itemView;
    private FrameLayout dateContainer;
    private TextView numberView;
    private TextView unreadView;
    private ImageView selectBgView;
    private Context context;

    DateCellListener listener;

    private int year;
    private int month;
    private int day;
    private int count = 0;

    private boolean selected = false;

    public DateDayCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 0);
    }

    public DateDayCell(Context context) {
        super(context);
        initView(context, 0);
    }

    /**
     * dateWidth becomes the container's minimum width. The other constructors pass 0, which sets
     * no minimum and leaves listener null.
     */
    public DateDayCell(Context context, int dateWidth, DateCellListener listener) {
        super(context);
        this.listener = listener;
        initView(context, dateWidth);
    }

    @SuppressLint("NewApi")
    public DateDayCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, 0);
    }

    private void initView(Context context, int dateWidth) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout root's XML layout params are not applied.
        itemView = inflater.inflate(R.layout.date_cell, null);
        dateContainer = (FrameLayout)itemView.findViewById(R.id.date_view);
        numberView = (TextView)itemView.findViewById(R.id.num_view);
        selectBgView = (ImageView)itemView.findViewById(R.id.select_bg_view);
        unreadView = (TextView)itemView.findViewById(R.id.unread_tv);

        dateContainer.setMinimumWidth(dateWidth);

        initGestureDetector();
        addView(itemView);
    }

    /**
     * Text colour is set in order: the branch colour first, then red for rest days, then
     * message_tag for days outside the current month, which overrides both. With showMarker set
     * and isCurrent false, the background is left as it was.
     */
    @SuppressLint("NewApi")
    public void bindDay(int year, int month, int day, boolean isToday, boolean rest, boolean isCurrent,
        boolean showMarker) {
        this.year = year;
        this.month = month;
        this.day = day;
        numberView.setText(String.valueOf(day));
        if (isToday) {
            numberView.setBackgroundResource(R.drawable.round_today_icon);
            numberView.setTextColor(context.getResources().getColor(R.color.white));
        } else if (showMarker) {
            if (isCurrent) {
                numberView.setBackgroundResource(R.drawable.round_icon);
                numberView.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            // The selected flag is only read here, so setSelected must be called before bindDay
            // for the change to show.
            if (selected) {
                numberView.setBackgroundResource(R.drawable.round_icon);
                numberView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                numberView.setBackgroundResource(R.drawable.round_bg_item_normal);
                numberView.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        if (rest) {
            numberView.setTextColor(context.getResources().getColor(R.color.red));
        }
        if (!isCurrent) {
            numberView.setTextColor(context.getResources().getColor(R.color.message_tag));
        }
    }

    // 显示数量
    public void setCountView(int count) {
        if (count > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setBackgroundResource(R.drawable.read_bg);
            unreadView.setTextColor(context.getResources().getColor(R.color.black));
            unreadView.setText(String.valueOf(count));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    public int getCount() {
        return count;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Unread takes precedence over total. For example, (2, 5) shows "2" on unread_bg and (0, 5)
     * shows "5" on read_bg. The count field always stores total.
     */
    public void setUnreadCount(int unread, int total) {
        count = total;
        if (unread > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setBackgroundResource(R.drawable.unread_bg);
            unreadView.setTextColor(context.getResources().getColor(R.color.white));
            unreadView.setText(String.valueOf(unread));
        } else if (total > 0) {
            unreadView.setVisibility(View.VISIBLE);
            unreadView.setBackgroundResource(R.drawable.read_bg);
            unreadView.setTextColor(context.getResources().getColor(R.color.black));
            unreadView.setText(String.valueOf(total));
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * clear() zeroes the time fields, so the result is midnight of the bound day. month is used as
     * Calendar's 0-based value.
     */
    public Calendar getDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(Calendar.YEAR, year);
        date.set(Calendar.MONTH, month);
        date.set(Calendar.DATE, day);
        return date;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectBgView.setImageResource(R.drawable.round_icon);
                break;
            case MotionEvent.ACTION_UP:
                selectBgView.setImageResource(R.drawable.round_bg_item_normal);
                break;
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so later events such as ACTION_UP still reach this cell after
        // ACTION_DOWN.
        return true;
    }

    private GestureDetector gestureDetector;

    private void initGestureDetector() {
        gestureDetector = new GestureDetector(new DayCellGestureListener(this));
    }

}
