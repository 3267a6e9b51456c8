/*
 * Shows the user's schedules in a pull-to-refresh list and, behind the month toggle, a popup month
 * grid of 6×7 DateDayCell views. ScheduleController loads the data and reports back through the
 * FolderListView methods, whose list changes are posted to the UI thread. displayCalendar holds
 * the first visible grid day, and selectedYear, selectedMonth and selectedDay hold the date in
 * view. todayCalendar holds today and selectedCalendar the tapped day. Navigation updates these
 * fields, then normalizeDisplayCalendar and refreshDayCells rebuild the grid. viewMode (0 or 1)
 * sets the adapter mode and decides how refresh, sync and results are handled.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.FolderListView;
import com.cyroza.ecloud.component.PullToRefreshListView;
import com.cyroza.ecloud.controller.ScheduleController;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.adapter.ScheduleAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 日程列表
 */
@NBSInstrumented
public class ScheduleListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener, FolderListView, DateDayCell.DateCellListener {

    public static final String TAG = "ScheduleListActivity";

    /**
     * Results with this code carry schedule_id, delete and type extras, which onActivityResult
     * reads.
     */
    private static final int REQUEST_EDIT_SCHEDULE = 2;

    /**
     * Request code for the publish screen started by onRightButtonClick.
     */
    private static final int REQUEST_PUBLISH_SCHEDULE = 3;

    /**
     * The same list instance given to ScheduleAdapter, so changes to it show after the adapter is
     * notified.
     */
    ArrayList<SessionInfo> scheduleList = new ArrayList<SessionInfo>();

    PullToRefreshListView listView;

    ScheduleAdapter scheduleAdapter;

    ToggleButton monthToggle;

    TextView dateView;

    private FrameLayout calendarBar;

    private PopupWindow calendarPopup;

    private View calendarWindowView;

    /**
     * Holds the 42 grid cells in display order, rebuilt by fillCalendarLayout; refreshDayCells
     * fills them one day per cell.
     */
    private ArrayList<DateDayCell> dayCells = new ArrayList<DateDayCell>();

    /**
     * After normalizeDisplayCalendar this is midnight of the first visible grid day, not the
     * selected date.
     */
    private Calendar displayCalendar = Calendar.getInstance();

    private Calendar todayCalendar = Calendar.getInstance();

    /**
     * Scratch cursor that refreshDayCells advances one day per cell.
     */
    private Calendar gridCalendar = Calendar.getInstance();

    /**
     * A time of 0 means no day is selected; resetDisplayCalendar and refreshDayCells check for it.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    private Calendar tempCalendar = Calendar.getInstance();

    /**
     * Only SUNDAY and MONDAY are handled by getNextDay and normalizeDisplayCalendar.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;

    private int selectedMonth = 0;

    private int selectedYear = 0;

    private int selectedDay = 0;

    private LinearLayout calendarContainer;

    /**
     * Starting width only; initWeekGrid replaces it with a value computed from the screen width.
     */
    private int cellWidth = 70;

    private ScheduleController scheduleController;

    /**
     * List mode, 0 or 1, set through selectFolder and passed on to the adapter.
     */
    int viewMode = 0;

    boolean initialized = false;

    /**
     * Date label saved when the month popup opens and put back when the toggle is switched off.
     */
    String savedDateText = "";

    private int reserved1;

    private int reserved2;

    private int reserved3;

    private int reserved4;

    private int reserved5;

    Handler handler = new ScheduleListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_list_view);
        initialized = true;

        setupTitleBar();
        bindViews();
        initListView();
        // Needs dateView from bindViews. It also sets dateView's tag to seconds as a Long, which
        // onRefresh casts back.
        updateDateText();

        scheduleController = new ScheduleController(this, this);
        scheduleController.open(userId);
        // Must come after the controller is created, because refreshDayCells asks
        // scheduleController for per-day event counts.
        initCalendarPopup();
    }

    private void bindViews() {
        calendarBar = (FrameLayout) findViewById(R.id.calBar);
        dateView = (TextView) findViewById(R.id.date_view);
        dateView.setOnClickListener(this);
        monthToggle = (ToggleButton) findViewById(R.id.month_btn);
        monthToggle.setOnClickListener(this);
    }

    private void setupTitleBar() {
        showBackButton();
        setTitleText(getResources().getString(R.string.scheduleHelp));
        setRightButtonIcon(R.drawable.add_schedule_icon);
        showRightButton();
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(ScheduleListActivity.this, PublishScheduleActivity.class);
        intent.putExtra("from_tag", 1);
        startActivityForResult(intent, REQUEST_PUBLISH_SCHEDULE);
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_schedule);
        scheduleAdapter = new ScheduleAdapter(this, scheduleList, this);
        listView.setAdapter(scheduleAdapter);
        listView.setonRefreshListener(this);
        listView.setOnItemClickListener(new ScheduleItemClickListener(this));
    }

    private void initCalendarPopup() {
        // Inflated once with a null parent; every popup created later wraps this same view.
        calendarWindowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.calendar_window, null);
        calendarContainer = (LinearLayout) calendarWindowView.findViewById(R.id.calender_view);
        initWeekGrid();
        displayCalendar = resetDisplayCalendar();
        refreshDayCells();
    }

    private View initWeekGrid() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int columns = 7;
        // Rounds the cell width up so seven cells cover the whole screen: 1080 px gives 154
        // remainder 2, so each cell is 155.
        int mod = screenWidth % columns;
        cellWidth = screenWidth / columns;
        if (mod > 0)
            cellWidth++;
        fillCalendarLayout(calendarContainer);
        return calendarContainer;
    }

    private LinearLayout createRow(int orientation) {
        LinearLayout row = new LinearLayout(this);
        row.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setOrientation(orientation);
        return row;
    }

    private void fillCalendarLayout(LinearLayout parent) {
        int i = 0;
        // Rebuilds a header row plus six week rows. dayCells is cleared first so it ends up
        // holding exactly the 42 new cells.
        parent.removeAllViews();
        parent.addView(createWeekHeader());
        dayCells.clear();
        while (i < 6) {
            parent.addView(createWeekRow());
            i++;
        }

    }

    private View createWeekHeader() {
        LinearLayout row = createRow(LinearLayout.HORIZONTAL);
        int i = 0;
        while (i < 7) {
            DateWidgetDayHeader header = new DateWidgetDayHeader(this, cellWidth);
            // Column i becomes a weekday constant; with a Sunday start, column 0 is SUNDAY and
            // column 6 is SATURDAY.
            header.setData(CalendarTheme.getNextDay(i, firstDayOfWeek));
            row.addView(header);
            i++;
        }
        return row;
    }

    private View createWeekRow() {
        LinearLayout row = createRow(LinearLayout.HORIZONTAL);
        int i = 0;
        while (i < 7) {
            DateDayCell cell = new DateDayCell(this, cellWidth, this);
            dayCells.add(cell);
            row.addView(cell);
            i++;
        }
        return row;
    }

    /**
     * Uses selectedCalendar as the reference date when it is set and the current time otherwise,
     * then normalizes.
     */
    private Calendar resetDisplayCalendar() {
        todayCalendar.setTimeInMillis(System.currentTimeMillis());
        todayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        if (selectedCalendar.getTimeInMillis() != 0) {
            displayCalendar.setTimeInMillis(selectedCalendar.getTimeInMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        } else {
            displayCalendar.setTimeInMillis(System.currentTimeMillis());
            displayCalendar.setFirstDayOfWeek(firstDayOfWeek);
        }
        normalizeDisplayCalendar();
        return displayCalendar;
    }

    /**
     * Records the year, month and day in view, then moves displayCalendar to midnight on the 1st
     * and back to the start of that week. With a Sunday start, a 1st on Wednesday (DAY_OF_WEEK 4)
     * gives weekStartsDay 3, so the grid starts three days earlier. With a Monday start, a 1st on
     * Sunday gives 1 - 2 = -1, which becomes 6.
     */
    private void normalizeDisplayCalendar() {
        int weekStartsDay = 0;
        selectedMonth = displayCalendar.get(Calendar.MONTH);
        selectedYear = displayCalendar.get(Calendar.YEAR);
        selectedDay = displayCalendar.get(Calendar.DATE);
        displayCalendar.set(Calendar.DAY_OF_MONTH, 1);
        displayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        displayCalendar.set(Calendar.MINUTE, 0);
        displayCalendar.set(Calendar.SECOND, 0);
        if (firstDayOfWeek == Calendar.MONDAY) {
            weekStartsDay = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
            if (weekStartsDay < 0)
                weekStartsDay = 6;
        }
        if (firstDayOfWeek == Calendar.SUNDAY) {
            weekStartsDay = displayCalendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            if (weekStartsDay < 0)
                weekStartsDay = 6;
        }
        // Adding to DAY_OF_WEEK moves by whole days and crosses month and year boundaries.
        displayCalendar.add(Calendar.DAY_OF_WEEK, -weekStartsDay);
    }

    /**
     * Walks the cells from displayCalendar one day at a time and binds each with its flags and
     * with local and remote event counts from scheduleController. The local selectedYear and
     * selectedMonth shadow the fields and hold selectedCalendar's date. inCurrentMonth compares
     * against this.selectedMonth, the month in view.
     */
    private void refreshDayCells() {
        gridCalendar.setTimeInMillis(displayCalendar.getTimeInMillis());
        boolean selectedSet = (selectedCalendar.getTimeInMillis() != 0);
        int selectedYear = selectedCalendar.get(Calendar.YEAR);
        int selectedMonth = selectedCalendar.get(Calendar.MONTH);
        int selectedDate = selectedCalendar.get(Calendar.DATE);
        int i = 0;
        while (i < dayCells.size()) {
            int year = gridCalendar.get(Calendar.YEAR);
            int month = gridCalendar.get(Calendar.MONTH);
            int date = gridCalendar.get(Calendar.DATE);
            int weekDay = gridCalendar.get(Calendar.DAY_OF_WEEK);
            DateDayCell dayCell = dayCells.get(i);

            boolean isToday = false;
            if (todayCalendar.get(Calendar.YEAR) == year && todayCalendar.get(Calendar.MONTH) == month
                    && todayCalendar.get(Calendar.DATE) == date) {
                isToday = true;
            }

            // Compares only the day of the month, so the same day number in the adjacent months
            // shown on the grid also sets this flag.
            boolean isTodayData = false;
            if (date == todayCalendar.get(Calendar.DATE))
                isTodayData = true;
            boolean isWeekend = false;
            if (weekDay == Calendar.SUNDAY || weekDay == Calendar.SATURDAY)
                isWeekend = true;

            boolean inCurrentMonth = false;
            if (month == this.selectedMonth)
                inCurrentMonth = true;

            boolean isSelected = false;
            if (selectedSet) {
                if (selectedYear == year && selectedMonth == month && selectedDate == date) {
                    isSelected = true;
                }
            }

            dayCell.setSelected(isSelected);
            int localCount = scheduleController.countLocalEvents(year, month, date);
            int remoteCount = scheduleController.countRemoteEvents(year, month, date);

            dayCell.bindDay(year, month, date, isToday, isWeekend, inCurrentMonth, isTodayData);
            dayCell.setUnreadCount(localCount, remoteCount);
            gridCalendar.add(Calendar.DATE, 1);
            i++;
        }
        calendarContainer.invalidate();
    }

    /**
     * Steps back one month, wrapping January to December of the previous year, and clamps the day
     * to the new month's length: 31 March becomes 29 February in a leap year. DATE is set to 1
     * first so that changing MONTH from a long month cannot overflow into the next one.
     * normalizeDisplayCalendar then stores the clamped day in selectedDay, which the label uses.
     */
    private void showPreviousMonth() {
        selectedMonth--;
        if (selectedMonth == -1) {
            selectedMonth = 11;
            selectedYear--;
        }
        displayCalendar.set(Calendar.DATE, 1);
        displayCalendar.set(Calendar.MONTH, selectedMonth);
        displayCalendar.set(Calendar.YEAR, selectedYear);
        displayCalendar.set(Calendar.DATE, Math.min(selectedDay, displayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateCalendar();
        dateView.setText(selectedYear + "年" + padTwoDigits(selectedMonth + 1) + "月" + padTwoDigits(selectedDay) + "日");
    }

    /**
     * Mirrors showPreviousMonth, with December wrapping to January of the next year.
     */
    private void showNextMonth() {
        selectedMonth++;
        if (selectedMonth == 12) {
            selectedMonth = 0;
            selectedYear++;
        }
        displayCalendar.set(Calendar.DATE, 1);
        displayCalendar.set(Calendar.MONTH, selectedMonth);
        displayCalendar.set(Calendar.YEAR, selectedYear);
        displayCalendar.set(Calendar.DATE, Math.min(selectedDay, displayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        updateCalendar();
        dateView.setText(selectedYear + "年" + padTwoDigits(selectedMonth + 1) + "月" + padTwoDigits(selectedDay) + "日");
    }

    /**
     * Points displayCalendar at today; updateCalendar then moves it to the start of today's month
     * grid.
     */
    private void showToday() {
        selectedMonth = todayCalendar.get(Calendar.MONTH);
        selectedYear = todayCalendar.get(Calendar.YEAR);
        selectedDay = todayCalendar.get(Calendar.DATE);
        displayCalendar.set(Calendar.DATE, selectedDay);
        displayCalendar.set(Calendar.MONTH, selectedMonth);
        displayCalendar.set(Calendar.YEAR, selectedYear);
        updateCalendar();
        dateView.setText(selectedYear + "年" + padTwoDigits(selectedMonth + 1) + "月" + padTwoDigits(selectedDay) + "日");
    }

    /**
     * Order matters: normalizing updates the date fields and the grid start before the cells are
     * redrawn from them.
     */
    private void updateCalendar() {
        normalizeDisplayCalendar();
        refreshDayCells();
    }

    private void updateDateText() {
        dateView.setText(displayCalendar.get(Calendar.YEAR) + "年" + padTwoDigits(displayCalendar.get(Calendar.MONTH) + 1) + "月"
                + padTwoDigits(displayCalendar.get(Calendar.DATE)) + "日");
        // The tag holds seconds as a Long; onRefresh falls back to today when it is 0.
        dateView.setTag(displayCalendar.getTimeInMillis() / 1000);
    }

    /**
     * time is in seconds, the unit used throughout the controller calls.
     */
    private void showDate(long time) {
        tempCalendar.setTimeInMillis(time * 1000);
        dateView.setText(tempCalendar.get(Calendar.YEAR) + "年"
                + padTwoDigits(tempCalendar.get(Calendar.MONTH) + 1) + "月"
                + padTwoDigits(tempCalendar.get(Calendar.DATE)) + "日");
    }

    private void createPopupWindow() {
        // Full-screen and not focusable; outside touches are allowed through.
        calendarPopup = new PopupWindow(calendarWindowView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, false);
        calendarPopup.setOutsideTouchable(true);
    }

    /**
     * 弹出日历
     */
    public void showPopup() {
        if (calendarPopup == null) {
        }
        // Each call builds a new window around calendarWindowView and drops it below calendarBar.
        createPopupWindow();
        calendarPopup.showAsDropDown(calendarBar);
        calendarPopup.update();
    }

    /**
     * 隐藏日历
     */
    public void hidePopup() {
        if (calendarPopup != null && calendarPopup.isShowing()) {
            calendarPopup.dismiss();
        }
    }

    /**
     * Zero-pads single-digit values: 7 becomes "07", and 12 stays "12".
     */
    private String padTwoDigits(int date) {
        String text = "" + date;
        if (text.length() == 1)
            return "0" + text;
        return text;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Switching on saves the label, jumps the grid to today and opens the popup. Switching off
        // restores the label, closes the popup and resets selectedCalendar to now.
        if (v.getId() == R.id.month_btn) {
            if (monthToggle.isChecked()) {
                savedDateText = dateView.getText().toString();
                showToday();
                showPopup();
            } else {
                dateView.setText(savedDateText);
                hidePopup();
                selectedCalendar.setTimeInMillis(System.currentTimeMillis());
            }
        } else if (v.getId() == R.id.date_view) {
            // Forces list mode 1. It then either redraws the grid at today or, with the popup
            // closed, syncs from the start of today, and finally labels dateView with today's
            // date.
            if (viewMode == 0) {
                selectFolder(1);
            }
            if (monthToggle.isChecked()) {
                showToday();
            } else {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(System.currentTimeMillis());
                long time = scheduleController.dayStartSeconds(c);
                scheduleController.requestSyncFrom(time);
            }
            showDate(System.currentTimeMillis() / 1000);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    public void onDayFlingLeft() {
        showNextMonth();
    }

    @Override
    public void onDayFlingRight() {
        showPreviousMonth();
    }

    @Override
    public void onDayClick(DateDayCell view) {
        // The tapped day always becomes the selection and is redrawn. Only a day with a non-zero
        // count triggers a sync from its start, closes the popup, switches to mode 1 and stores
        // its seconds in dateView's tag for onRefresh.
        long time = scheduleController.dayStartSeconds(view.getDate());
        showDate(time);
        selectedCalendar.setTimeInMillis(time * 1000);
        refreshDayCells();
        if (view.getCount() != 0) {
            scheduleController.requestSyncFrom(time);
            hidePopup();
            monthToggle.setChecked(false);
            if (viewMode == 0) {
                selectFolder(1);
            }
            dateView.setTag(time);
        }
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public void onTouchDown() {

    }

    @Override
    public void setFolders(ArrayList<SessionInfo> sessionInfos) {
        // Posted with runOnUiThread so the list and adapter change on the UI thread, whichever
        // thread the controller calls from.
        runOnUiThread(new SetScheduleListRunnable(this, sessionInfos));
    }

    @Override
    public ArrayList<SessionInfo> getFolders() {
        return scheduleList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller before closing any popup that is still showing.
        scheduleController.release();
        hidePopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK, data must be non-null for edit results. A delete, or any edit in mode 1,
        // resyncs through removeSchedule. In mode 0, each listed item whose title equals
        // schedule_id is patched in place with total 1 and the returned priority. Publish results
        // refresh the controller in mode 0 or resync in mode 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EDIT_SCHEDULE) {
                String scheduleId = data.getStringExtra("schedule_id");
                boolean isDelete = data.getBooleanExtra("delete", false);
                if (isDelete) {
                    removeSchedule();
                    return;
                }
                if (viewMode == 0) {
                    int prioritylevel = data.getIntExtra("type", 0);
                    for (SessionInfo info : scheduleList) {
                        if (info.getTitle().equals(scheduleId)) {
                            info.setTotal(1);
                            info.setPriority(prioritylevel);
                        }
                    }
                    scheduleAdapter.notifyDataSetChanged();
                } else {
                    removeSchedule();
                }
            } else if (requestCode == REQUEST_PUBLISH_SCHEDULE) {
                if (viewMode == 0) {
                    scheduleController.refresh();
                } else {
                    removeSchedule();
                }
            }
        }
    }

    /**
     * Resyncs from one second before the first listed schedule's start, or from today's start when
     * the list is empty. If that date has events, the month popup is closed and the toggle
     * cleared.
     */
    private void removeSchedule() {
        long time = 0;
        if (scheduleList.size() > 0) {
            time = scheduleList.get(0).getStartTime();
        } else {
            time = scheduleController.todayStartSeconds();
        }
        scheduleController.requestSyncFrom(time - 1);
        int eventCount = scheduleController.countEventsOnDate(time);
        if (eventCount > 0) {
            hidePopup();
            monthToggle.setChecked(false);
        }
    }

    @Override
    public void selectFolder(int position) {
        viewMode = position;
        scheduleAdapter.setViewMode(position);
    }

    @Override
    public int getSelectedIndex() {
        return viewMode;
    }

    @Override
    public void addFolder(SessionInfo info) {
        scheduleController.openSchedule(info);
    }

    @Override
    public void clearFolders() {
        runOnUiThread(new ClearScheduleListRunnable(this));
    }

    /**
     * In mode 1 only, labels dateView with the start date of a visible item: position 0 maps to
     * item 0, and any later position to the item before it. The start seconds also go into the tag
     * for onRefresh.
     */
    @Override
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        if (viewMode != 0) {
            int position = view.getFirstVisiblePosition();
            SessionInfo bean = null;
            if (scheduleList.isEmpty()) {
                bean = null;
            } else if (position == 0) {
                bean = scheduleList.get(position);
            } else {
                bean = scheduleList.get(position - 1);
            }
            if (bean != null) {
                tempCalendar.setTimeInMillis(bean.getStartTime() * 1000);
                dateView.setText(tempCalendar.get(Calendar.YEAR) + "年"
                        + padTwoDigits(tempCalendar.get(Calendar.MONTH) + 1) + "月"
                        + padTwoDigits(tempCalendar.get(Calendar.DATE)) + "日");
                dateView.setTag(bean.getStartTime());
            }
        }
    }

    /**
     * Only mode 1 syncs: at the first listed schedule's start, or else at dateView's tagged
     * seconds, falling back to today's start when the tag is 0. In mode 0 the pull indicator is
     * closed at once.
     */
    @Override
    public void onRefresh() {
        if (viewMode == 1) {
            if (scheduleList.size() > 0) {
                scheduleController.requestSyncAt(scheduleList.get(0).getStartTime());
            } else {
                long time = (Long) dateView.getTag();
                if (time == 0)
                    time = scheduleController.todayStartSeconds();
                scheduleController.requestSyncAt(time);
            }
        } else {
            listView.onRefreshComplete();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
