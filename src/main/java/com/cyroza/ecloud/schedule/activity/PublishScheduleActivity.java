/*
 * Runs the screen for creating or editing a schedule entry: a title field, a content preview whose
 * editing happens in EditContentActivity, start and end date-time pickers built from five wheel
 * columns each, a reminder-type dialog and a member grid. onCreate reads the chat id, schedule id
 * and mode from the intent, sets the start to now and the end two hours later, builds both wheel
 * sets, and then asks a MemberSelectController, which gets this activity as its FolderView
 * callback, to load members. onStartWheelChanged and onEndWheelChanged rebuild startMillis,
 * endMillis and the labels from the wheels, and any start change moves the end to two hours after
 * it. The check button validates the title and times and passes everything to the controller in
 * seconds. Whether each picker is open is kept in its view tag, so at most one picker shows at a
 * time.
 */
package com.cyroza.ecloud.schedule.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.callback.FolderView;
import com.cyroza.ecloud.component.MemberGridView;
import com.cyroza.ecloud.controller.MemberSelectController;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.schedule.activity.adapter.MemberAdapter;
import com.cyroza.ecloud.schedule.activity.wheelview.NumericWheelAdapter;
import com.cyroza.ecloud.schedule.activity.wheelview.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class PublishScheduleActivity extends BaseActivity implements View.OnClickListener, FolderView {
    public static final String TAG = "PublishScheduleActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each must
     * stay distinct.
     */
    private static final int REQUEST_SELECT_MEMBERS = 2;
    private static final int REQUEST_FINISH = 3;
    private static final int REQUEST_EDIT_CONTENT = 4;
    /**
     * Bounds of both year wheels; a wheel item index is the year minus startYear, so 1970 is item
     * 0, 2024 is item 54 and 2100 is item 130.
     */
    static int startYear = 1970;
    private static int endYear = 2100;
    private RelativeLayout startDateView;
    private RelativeLayout endDateView;
    LinearLayout startTimeSelectView;
    LinearLayout endTimeSelectView;
    private RelativeLayout noticeTypeView;
    TextView noticeText;
    WheelView startYearWheel;
    WheelView startMonthWheel;
    WheelView startDayWheel;
    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    WheelView endYearWheel;
    WheelView endMonthWheel;
    WheelView endDayWheel;
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;
    private MemberGridView memberGrid;
    MemberAdapter memberAdapter;
    Account selectedMember;
    MemberSelectController scheduleController;
    private String scheduleId;
    String chatId;
    private int fromTag;
    private String[] scheduleTypes;
    EditText titleEdit;
    private FrameLayout contentLayout;
    TextView contentText;
    private TextView startTimeText;
    private TextView endTimeText;
    ArrayList<Account> members = new ArrayList<>();
    /**
     * Passed to the member adapter as its select mode; resetMembers and showEmptyList both turn it
     * off.
     */
    boolean memberSelectMode = false;
    boolean wheelScrolling = false;
    /**
     * Month numbers (1-based) stored as strings, because they are matched against
     * String.valueOf(month + 1); February is in neither list and falls through to the leap-year
     * test.
     */
    String[] longMonthNames = new String[]{"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonthNames = new String[]{"4", "6", "9", "11"};
    final List<String> longMonths;
    final List<String> shortMonths;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Sent unchanged to createSchedule; this class only ever leaves it at 0.
     */
    int repeatType;
    /**
     * Start and end in epoch milliseconds; these, not the Calendars, are what validation and
     * submission read.
     */
    long startMillis;
    long endMillis;
    /**
     * A value of 0 here is replaced by userId at submission time.
     */
    int scheduleType;

    /**
     * Both Calendars start at the current time here, but onCreate resets them, so these initial
     * millis only last until the activity is created.
     */
    public PublishScheduleActivity() {
        longMonths = Arrays.asList(this.longMonthNames);
        shortMonths = Arrays.asList(this.shortMonthNames);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        repeatType = 0;
        startMillis = startCalendar.getTimeInMillis();
        endMillis = endCalendar.getTimeInMillis();
        scheduleType = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.im_publish_schedule1);
        // Extras read here are kept for the controller calls; a missing from_tag becomes 0, which
        // selects the add-schedule title.
        this.chatId = this.getIntent().getStringExtra("chatid");
        this.scheduleId = this.getIntent().getStringExtra("schedule_id");
        this.fromTag = this.getIntent().getIntExtra("from_tag", 0);
        // initTitleBar reads fromTag, so the intent must be read before it runs.
        this.initTitleBar();
        this.initViews();
        this.initMemberGrid();
        // The start label and wheels are built from startCalendar, so it must be set before
        // initStartDisplay and initStartWheels.
        this.startCalendar.setTimeInMillis(System.currentTimeMillis());
        this.startMillis = this.startCalendar.getTimeInMillis();
        this.initStartDisplay();
        // default end time is two hours after the start
        this.endCalendar.setTimeInMillis(this.startCalendar.getTimeInMillis() + 7200000L);
        this.endMillis = this.endCalendar.getTimeInMillis();
        // Wheels are built after both Calendars hold their final values; this first initEndWheels
        // call finds endYearWheel null and so attaches the end listeners.
        this.initEndDisplay();
        this.initStartWheels();
        this.initEndWheels();
        // The controller receives this activity as its callback, so the member grid and adapter
        // are created before loadMembers runs.
        this.scheduleController = new MemberSelectController(this, this);
        this.scheduleController.loadMembers(userId, this.chatId, this.scheduleId, this.fromTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            String content;
            if (requestCode == REQUEST_SELECT_MEMBERS) {
                content = data.getStringExtra("data");
                // The selected members come back as a string extra that the controller loads as
                // JSON.
                this.scheduleController.queueJsonLoad(content);
            } else if (requestCode == REQUEST_FINISH) {
                // Passes a finish flag up to this screen's own caller and closes, so the whole
                // chain can unwind.
                Intent intent = new Intent();
                intent.putExtra("finish", true);
                this.setResult(RESULT_OK, intent);
                this.finish();
            } else if (requestCode == REQUEST_EDIT_CONTENT) {
                content = data.getStringExtra("content");
                this.contentText.setText(content);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller when the activity goes away; it exists from onCreate onward.
        this.scheduleController.close();
    }

    private void initStartDisplay() {
        // Calendar.MONTH is zero-based, so 1 is added before display; a January date shows month
        // 1.
        this.updateStartText(this.startCalendar.get(Calendar.YEAR), this.startCalendar.get(Calendar.MONTH) + 1, this.startCalendar.get(Calendar.DAY_OF_MONTH), this.startCalendar.get(Calendar.HOUR_OF_DAY), this.startCalendar.get(Calendar.MINUTE));
    }

    private void initEndDisplay() {
        this.updateEndText(this.endCalendar.get(Calendar.YEAR), this.endCalendar.get(Calendar.MONTH) + 1, this.endCalendar.get(Calendar.DAY_OF_MONTH), this.endCalendar.get(Calendar.HOUR_OF_DAY), this.endCalendar.get(Calendar.MINUTE));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // from_tag 2 means editing an existing schedule; every other value uses the add title.
        if (this.fromTag == 2) {
            this.setTitleText(this.getResources().getString(R.string.editSchedule));
        } else {
            this.setTitleText(this.getResources().getString(R.string.addSchedule));
        }

        this.setRightButtonIcon(R.drawable.btn_chack_n);
    }

    private void initViews() {
        this.scheduleTypes = this.getResources().getStringArray(R.array.schedule_type);
        this.titleEdit = (EditText) this.findViewById(R.id.reminder_title_et);
        this.contentText = (TextView) this.findViewById(R.id.content_text);
        // Limits the content preview to two lines; the full text is edited in the other activity.
        this.contentText.setLines(2);
        this.contentLayout = (FrameLayout) this.findViewById(R.id.content_layout);
        this.startTimeText = (TextView) this.findViewById(R.id.starttime_tv);
        this.endTimeText = (TextView) this.findViewById(R.id.endtime_tv);
        this.startDateView = (RelativeLayout) this.findViewById(R.id.start_date_view);
        this.endDateView = (RelativeLayout) this.findViewById(R.id.end_date_view);
        this.startTimeSelectView = (LinearLayout) this.findViewById(R.id.select_starttime_view);
        this.endTimeSelectView = (LinearLayout) this.findViewById(R.id.select_endtime_view);
        this.noticeTypeView = (RelativeLayout) this.findViewById(R.id.notice_type_view);
        this.noticeText = (TextView) this.findViewById(R.id.notice_view);
        // The Boolean tags record whether each picker is open; onClick unboxes them, so they must
        // be set before any click arrives.
        this.startTimeSelectView.setTag(Boolean.valueOf(false));
        this.endTimeSelectView.setTag(Boolean.valueOf(false));
        this.startDateView.setOnClickListener(this);
        this.endDateView.setOnClickListener(this);
        this.noticeTypeView.setOnClickListener(this);
        this.contentLayout.setOnClickListener(this);
        this.titleEdit.setOnClickListener(this);
        this.titleEdit.addTextChangedListener(new TitleTextWatcher(this));
    }

    private void initStartWheels() {
        // This local startYear shadows the static field of the same name, which is why the wheel
        // range and index use the qualified PublishScheduleActivity.startYear.
        int startYear = this.startCalendar.get(Calendar.YEAR);
        int startMonth = this.startCalendar.get(Calendar.MONTH);
        int startDay = this.startCalendar.get(Calendar.DAY_OF_MONTH);
        int startHour = this.startCalendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = this.startCalendar.get(Calendar.MINUTE);
        this.startYearWheel = (WheelView) this.findViewById(R.id.startyearView);
        this.startYearWheel.setViewAdapter(new NumericWheelAdapter(this, PublishScheduleActivity.startYear, endYear));
        this.startYearWheel.setCyclic(true);
        this.startYearWheel.setCurrentItem(startYear - PublishScheduleActivity.startYear);
        this.startMonthWheel = (WheelView) this.findViewById(R.id.startmounthView);
        this.startMonthWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
        this.startMonthWheel.setCyclic(true);
        // Month wheel items 0 to 11 show 1 to 12, so the zero-based Calendar month is the item
        // index directly.
        this.startMonthWheel.setCurrentItem(startMonth);
        this.startDayWheel = (WheelView) this.findViewById(R.id.startdayView);
        // Chooses the day count for the month; the last branch is a leap-year test, for example
        // 2023 gives 28 days, 2024 and 2000 give 29, and 1900 gives 28 because it is divisible by
        // 100 but not by 400.
        if (this.longMonths.contains(String.valueOf(startMonth + 1))) {
            this.startDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 31));
        } else if (this.shortMonths.contains(String.valueOf(startMonth + 1))) {
            this.startDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 30));
        } else if ((startYear % 4 != 0 || startYear % 100 == 0) && startYear % 400 != 0) {
            this.startDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 28));
        } else {
            this.startDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 29));
        }

        this.startDayWheel.setCyclic(true);
        // Day items start at 1, so the 15th is item 14.
        this.startDayWheel.setCurrentItem(startDay - 1);
        this.startHourWheel = (WheelView) this.findViewById(R.id.starthoursView);
        this.startHourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        this.startHourWheel.setCyclic(true);
        this.startMinuteWheel = (WheelView) this.findViewById(R.id.startminsView);
        this.startMinuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        this.startMinuteWheel.setCyclic(true);
        // Hour items run 0 to 23 and minute items 0 to 59, so the current values double as
        // indices.
        this.startHourWheel.setCurrentItem(startHour);
        this.startMinuteWheel.setCurrentItem(startMinute);
        // Year and month each get their own listener object while day, hour and minute share one;
        // each listener is given this activity.
        StartYearListener startYearListener = new StartYearListener(this);
        StartMonthListener startMonthListener = new StartMonthListener(this);
        StartTimeListener timeListener = new StartTimeListener(this);
        this.startYearWheel.addChangingListener(startYearListener);
        this.startMonthWheel.addChangingListener(startMonthListener);
        this.startDayWheel.addChangingListener(timeListener);
        this.startHourWheel.addChangingListener(timeListener);
        this.startMinuteWheel.addChangingListener(timeListener);
        // One scroll listener instance is shared by all five start wheels.
        StartScrollListener scrollListener = new StartScrollListener(this);
        this.startYearWheel.addScrollingListener(scrollListener);
        this.startMonthWheel.addScrollingListener(scrollListener);
        this.startDayWheel.addScrollingListener(scrollListener);
        this.startHourWheel.addScrollingListener(scrollListener);
        this.startMinuteWheel.addScrollingListener(scrollListener);
    }

    final void onStartWheelChanged() {
        // Rebuilds the start from the wheels: year is the index plus the base year, month stays
        // zero-based for Calendar.set, day is the index plus one.
        int year = this.startYearWheel.getCurrentItem() + PublishScheduleActivity.startYear;
        int month = this.startMonthWheel.getCurrentItem();
        int day = this.startDayWheel.getCurrentItem() + 1;
        int hour = this.startHourWheel.getCurrentItem();
        int minute = this.startMinuteWheel.getCurrentItem();
        this.updateStartText(year, month + 1, day, hour, minute);
        Calendar picked = Calendar.getInstance();
        // set leaves seconds and milliseconds from the current clock in picked, so startMillis
        // carries them too.
        picked.set(year, month, day, hour, minute);
        this.startMillis = picked.getTimeInMillis();

        // Any start change overwrites a custom end with start plus two hours, for example a start
        // at 23:00 on the 5th gives an end at 01:00 on the 6th.
        this.endCalendar.setTimeInMillis(picked.getTimeInMillis() + 7200000L);
        this.endMillis = this.endCalendar.getTimeInMillis();
        this.initEndDisplay();
    }

    final void onEndWheelChanged() {
        // Same index-to-value mapping as the start wheels.
        int year = this.endYearWheel.getCurrentItem() + PublishScheduleActivity.startYear;
        int month = this.endMonthWheel.getCurrentItem();
        int day = this.endDayWheel.getCurrentItem() + 1;
        int hour = this.endHourWheel.getCurrentItem();
        int minute = this.endMinuteWheel.getCurrentItem();
        this.updateEndText(year, month + 1, day, hour, minute);
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, day, hour, minute);
        // endCalendar is updated as well, so the next initEndWheels call restores these wheels to
        // this pick rather than to an older end.
        this.endCalendar.set(year, month, day, hour, minute);
        this.endMillis = picked.getTimeInMillis();
    }

    private void initEndWheels() {
        // Non-null means an earlier call already attached the end listeners; later calls from the
        // end-date tap only refresh adapters and positions from endCalendar.
        boolean listenersAdded = this.endYearWheel != null;
        int year = this.endCalendar.get(Calendar.YEAR);
        int month = this.endCalendar.get(Calendar.MONTH);
        int day = this.endCalendar.get(Calendar.DAY_OF_MONTH);
        int hour = this.endCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = this.endCalendar.get(Calendar.MINUTE);
        this.endYearWheel = (WheelView) this.findViewById(R.id.endyearView);
        this.endYearWheel.setViewAdapter(new NumericWheelAdapter(this, PublishScheduleActivity.startYear, endYear));
        this.endYearWheel.setCyclic(true);
        this.endYearWheel.setCurrentItem(year - PublishScheduleActivity.startYear);
        this.endMonthWheel = (WheelView) this.findViewById(R.id.endmounthView);
        this.endMonthWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));
        this.endMonthWheel.setCyclic(true);
        this.endMonthWheel.setCurrentItem(month);
        this.endDayWheel = (WheelView) this.findViewById(R.id.enddayView);
        if (this.longMonths.contains(String.valueOf(month + 1))) {
            this.endDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 31));
        } else if (this.shortMonths.contains(String.valueOf(month + 1))) {
            this.endDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 30));
        } else if ((year % 4 != 0 || year % 100 == 0) && year % 400 != 0) {
            this.endDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 28));
        } else {
            this.endDayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 29));
        }

        this.endDayWheel.setCyclic(true);
        this.endDayWheel.setCurrentItem(day - 1);
        this.endHourWheel = (WheelView) this.findViewById(R.id.endhoursView);
        this.endHourWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        this.endHourWheel.setCyclic(true);
        this.endMinuteWheel = (WheelView) this.findViewById(R.id.endminsView);
        this.endMinuteWheel.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        this.endMinuteWheel.setCyclic(true);
        this.endHourWheel.setCurrentItem(hour);
        this.endMinuteWheel.setCurrentItem(minute);
        // Returning here keeps each end wheel from collecting a second set of listeners on every
        // tap.
        if (listenersAdded) {
            return;
        }
        EndYearListener endYearListener = new EndYearListener(this);
        EndMonthListener endMonthListener = new EndMonthListener(this);
        EndTimeListener timeListener = new EndTimeListener(this);
        this.endYearWheel.addChangingListener(endYearListener);
        this.endMonthWheel.addChangingListener(endMonthListener);
        this.endDayWheel.addChangingListener(timeListener);
        this.endHourWheel.addChangingListener(timeListener);
        this.endMinuteWheel.addChangingListener(timeListener);
        EndScrollListener scrollListener = new EndScrollListener(this);
        this.endYearWheel.addScrollingListener(scrollListener);
        this.endMonthWheel.addScrollingListener(scrollListener);
        this.endDayWheel.addScrollingListener(scrollListener);
        this.endHourWheel.addScrollingListener(scrollListener);
        this.endMinuteWheel.addScrollingListener(scrollListener);
    }

    private void initMemberGrid() {
        this.memberGrid = (MemberGridView) this.findViewById(R.id.member_item_gv);
        // The adapter is built on the members list itself, so every later change to members must
        // be followed by notifyDataSetChanged.
        this.memberAdapter = new MemberAdapter(this, this.members);
        this.memberGrid.setAdapter(this.memberAdapter);
        this.memberGrid.setOnItemClickListener(new MemberItemClickListener(this));
    }

    final void resetMembers() {
        // Walks back from the end, removing type-3 items; the loop stops at index 1, so index 0 is
        // never removed.
        int i = this.members.size() - 1;

        while (true) {
            if (i > 0 && this.members.get(i).getType() == 3) {
                this.members.remove(i);
                --i;
                continue;
            }

            // After the trailing type-3 items are gone, one type-1 and one type-2 item are
            // appended and select mode is switched off before the grid refreshes.
            Account caseMemberItem;
            caseMemberItem = new Account();
            caseMemberItem.setType(1);
            this.members.add(caseMemberItem);
            caseMemberItem = new Account();
            caseMemberItem.setType(2);
            this.members.add(caseMemberItem);
            this.memberSelectMode = false;
            this.memberAdapter.setSelectMode(this.memberSelectMode);
            this.memberAdapter.notifyDataSetChanged();
            break;
        }

    }

    public void removeSelectedMember() {
        // Removal uses equals on selectedMember; when it is absent or null nothing changes,
        // including the title.
        if (this.members.remove(this.selectedMember)) {
            int size = this.members.size();
            int i;

            // Trailing type-3 items are stripped before recounting, so the title count and padding
            // start from the real list length.
            for (i = size - 1; i > 0 && this.members.get(i).getType() == 3; --i) {
                this.members.remove(i);
            }

            i = this.members.size();
            // The title shows the list size after stripping, for example "(6)" for six remaining
            // items.
            this.setTitleText(this.getResources().getString(R.string.chat_info_lable) + String.format("(%d)", new Object[]{i}));
            // pad the grid with placeholder items up to a full row
            int num = 4 - i % 4;
            Account temp = new Account();
            temp.setType(3);

            // The same temp object is added num times; with 6 items num is 2, giving 8, and with 8
            // items num is 4, adding a whole extra row.
            for (int j = 0; j < num; ++j) {
                this.members.add(temp);
            }

            // The grid is hidden while the adapter refreshes and shown again afterwards.
            this.memberGrid.setVisibility(View.GONE);
            this.memberAdapter.notifyDataSetChanged();
            this.memberGrid.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onRightButtonClick() {
        // Closing both pickers and the keyboard first happens on every tap of the check button,
        // whether or not validation passes.
        this.hideStartPicker();
        this.hideEndPicker();
        this.hideKeyboard(this.titleEdit);
        String title = this.titleEdit.getText().toString().trim();
        String content = this.contentText.getText().toString();
        // Checks run in order and stop at the first failure: empty or blank title, then a start
        // not strictly after now, then an end before the start; an end equal to the start passes.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请输入标题...", Toast.LENGTH_SHORT).show();
        } else if (this.startMillis <= System.currentTimeMillis()) {
            Toast.makeText(this, "开始时间须大于当前时间", Toast.LENGTH_SHORT).show();
        } else if (this.endMillis < this.startMillis) {
            Toast.makeText(this, "结束时间须大于开始时间", Toast.LENGTH_SHORT).show();
        } else {
            // A zero scheduleType is replaced with userId before the request is built.
            if (scheduleType == 0) {
                scheduleType = userId;
            }
            // Times are sent as whole seconds, dropping the millisecond part, for example
            // 1700000000123 ms becomes 1700000000.
            this.scheduleController.createSchedule(this.scheduleType, this.scheduleId, title, content, (int) (this.startMillis / 1000), (int) (this.endMillis / 1000), this.repeatType, this.chatId);
        }
    }

    @Override
    public Object getData() {
        // Returns the activity itself as the callback's data object.
        return this;
    }

    @Override
    public ArrayList<Account> getFriends() {
        // Returns the live list, not a copy, so the caller's changes show up in the grid after a
        // refresh.
        return this.members;
    }

    @Override
    public void showEmptyList() {
        // Leaves select mode and redraws the grid with the current list contents.
        this.memberSelectMode = false;
        this.memberAdapter.setSelectMode(this.memberSelectMode);
        this.memberGrid.setVisibility(View.GONE);
        this.memberAdapter.notifyDataSetChanged();
        this.memberGrid.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Enter and exit calls of the click tracer must pair up, which is why the early returns
        // below call onClickEventExit before returning.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (v.getId() == R.id.start_date_view) {
            this.hideKeyboard(this.titleEdit);
            // Tapping the start row toggles its picker; opening it closes the end picker so only
            // one is visible.
            if ((Boolean) this.startTimeSelectView.getTag()) {
                this.hideStartPicker();
            } else {
                this.startTimeSelectView.setVisibility(View.VISIBLE);
                this.startTimeSelectView.setTag(Boolean.valueOf(true));
                this.hideEndPicker();
            }
        } else if (v.getId() == R.id.end_date_view) {
            // The end wheels are rebuilt from endCalendar on each tap, because onStartWheelChanged
            // may have moved the end since they were last set.
            this.initEndWheels();
            this.hideKeyboard(this.titleEdit);
            if ((Boolean) this.endTimeSelectView.getTag()) {
                this.hideEndPicker();
            } else {
                this.endTimeSelectView.setVisibility(View.VISIBLE);
                this.endTimeSelectView.setTag(Boolean.valueOf(true));
                this.hideStartPicker();
            }
        } else if (v.getId() == R.id.notice_type_view) {
            boolean startOpen = (Boolean) this.startTimeSelectView.getTag();
            boolean endOpen = (Boolean) this.endTimeSelectView.getTag();
            // With a picker open, a tap on the reminder row only closes the pickers; the dialog
            // opens on a tap made while both are closed.
            if (!startOpen && !endOpen) {
                this.showNoticeDialog();
            } else {
                this.hideStartPicker();
                this.hideEndPicker();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
        } else if (v.getId() == R.id.content_layout) {
            boolean startOpen = (Boolean) this.startTimeSelectView.getTag();
            boolean endOpen = (Boolean) this.endTimeSelectView.getTag();
            // The content editor opens only while both pickers are closed, and it receives the
            // current preview text to start from.
            if (!startOpen && !endOpen) {
                Intent contentEdit = new Intent(this, EditContentActivity.class);
                contentEdit.putExtra("content", this.contentText.getText().toString());
                this.startActivityForResult(contentEdit, REQUEST_EDIT_CONTENT);
            } else {
                this.hideStartPicker();
                this.hideEndPicker();
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
        } else {
            // Any other clicked view, such as the title field, just closes both pickers.
            this.hideStartPicker();
            this.hideEndPicker();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    final void hideStartPicker() {
        this.startTimeSelectView.setVisibility(View.GONE);
        // The tag must be reset along with visibility, since onClick decides open or closed from
        // the tag alone.
        this.startTimeSelectView.setTag(Boolean.valueOf(false));
    }

    final void hideEndPicker() {
        this.endTimeSelectView.setVisibility(View.GONE);
        this.endTimeSelectView.setTag(Boolean.valueOf(false));
    }

    final void updateStartText(int year, int month, int day, int hour, int minute) {
        // Builds a label like "2024年3月5日  09:07"; month and day are not zero-padded, only hour and
        // minute are.
        String weekDay = "年" + month + "月" + day + "日" + "  ";
        this.startTimeText.setText(year + weekDay + padTwoDigits(hour) + ":" + padTwoDigits(minute));
    }

    final void updateEndText(int year, int month, int day, int hour, int minute) {
        String weekDay = "年" + month + "月" + day + "日" + "  ";
        this.endTimeText.setText(year + weekDay + padTwoDigits(hour) + ":" + padTwoDigits(minute));
    }

    private String padTwoDigits(int i) {
        // Adds a leading zero only to one-character strings, so 7 becomes "07" and 12 stays "12".
        String str = i + "";
        if (str.length() == 1) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    public void hideEmptyList() {
    }

    @Override
    public void setKeyword(String keyword) {
        // The id received here replaces the one from the intent, and onRightButtonClick sends
        // whichever was set last.
        this.scheduleId = keyword;
    }

    @Override
    public void showFolder(SessionInfo session) {
        // runOnUiThread runs the filler at once when already on the UI thread and otherwise posts
        // it there, so the session can be delivered from any thread.
        this.runOnUiThread(new ScheduleFillRunnable(this, session));
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        this.hideKeyboard(this.titleEdit);
        // Returns RESULT_OK with an empty intent, without the finish flag that the REQUEST_FINISH
        // path sets.
        this.setResult(RESULT_OK, new Intent());
        this.finish();
    }

    private void hideKeyboard(View view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the keyboard is hidden
        // using the title field's window token.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.hint));
        // Items come from the schedule_type string array loaded in initViews; a choice is handled
        // by the dialog listener, and the cancel button has no listener, so it only dismisses.
        builder.setItems(this.scheduleTypes, new ReminderDialogClickListener(this));
        builder.setNegativeButton(this.getResources().getString(R.string.cancel), null);
        builder.show();
    }

    @Override
    protected String getPageName() {
        return "PublishScheduleActivity";
    }
}
