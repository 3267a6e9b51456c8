package com.cyroza.ecloud.schedule.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.DeleteScheduleController;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.model.EmoticonUtil;
import com.cyroza.ecloud.model.SessionInfo;
import com.cyroza.ecloud.store.ScheduleStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One schedule: title, time, creator, members, reminder and content. Opening it marks the
 * schedule read. The reminder can be changed here; the creator can also edit or delete it. Back
 * returns RESULT_OK with "schedule_id" and the reminder in "type"; a deletion returns "delete".
 * Started from the list (request 2) and from the reminder notification (extra "schedule_id").
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "ScheduleDetailActivity";
    private static final int REQUEST_EDIT = 1;

    private String scheduleId;
    private SessionInfo schedule;
    private DeleteScheduleController controller;
    private TextView titleText;
    private TextView timeText;
    private TextView creatorText;
    private TextView memberText;
    private TextView typeText;
    private TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail);
        initTitleBar();
        setTitleText(getResources().getString(R.string.scheduleDetail));
        scheduleId = getIntent().getStringExtra("schedule_id");
        schedule = ScheduleStore.getInstance().getSchedule(scheduleId, userId);
        if (schedule == null) {
            // Deleted since the list or the reminder was shown.
            finish();
            return;
        }
        ScheduleStore.getInstance().updateReadFlag(scheduleId, 1, userId);
        titleText = (TextView) findViewById(R.id.title);
        timeText = (TextView) findViewById(R.id.time_text);
        creatorText = (TextView) findViewById(R.id.creator_text);
        memberText = (TextView) findViewById(R.id.more_view);
        typeText = (TextView) findViewById(R.id.type_text);
        contentText = (TextView) findViewById(R.id.content_view);
        findViewById(R.id.clock_notice_fl).setOnClickListener(this);
        findViewById(R.id.delete_button).setOnClickListener(this);
        View editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);
        // Only the creator (held in status) may change the schedule for everyone.
        editButton.setVisibility(schedule.getStatus() == userId ? View.VISIBLE : View.GONE);
        controller = new DeleteScheduleController(this, schedule);
        showSchedule();
    }

    private void showSchedule() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        titleText.setText(schedule.getContent());
        timeText.setText(format.format(new Date(schedule.getStartTime() * 1000L)) + " - "
                + format.format(new Date(schedule.getEndTime() * 1000L)));
        creatorText.setText(schedule.getTag());
        StringBuilder names = new StringBuilder();
        for (Account member : controller.getMembers()) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(member.getAvatar());
        }
        memberText.setText(names.toString());
        typeText.setText("提醒  " + EmoticonUtil.getRemindText(schedule.getPriority()));
        contentText.setText(schedule.getUrl());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clock_notice_fl) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.hint))
                    .setItems(getResources().getStringArray(R.array.schedule_type), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            changeReminder(which);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .show();
        } else if (v.getId() == R.id.edit_button) {
            Intent intent = new Intent(this, PublishScheduleActivity.class);
            intent.putExtra("schedule_id", scheduleId);
            intent.putExtra("chatid", schedule.getExtra());
            intent.putExtra("from_tag", 2);
            startActivityForResult(intent, REQUEST_EDIT);
        } else if (v.getId() == R.id.delete_button) {
            if (schedule.getStatus() != userId) {
                Toast.makeText(this, getResources().getString(R.string.noPermiDeleteSchedule), Toast.LENGTH_SHORT).show();
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.hint))
                    .setMessage(getResources().getString(R.string.deleteSchedule))
                    .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            controller.deleteSchedule();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .show();
        }
    }

    /**
     * The new reminder type is stored and its alarm set again; it stays on this device.
     */
    void changeReminder(int type) {
        ScheduleStore.getInstance().updateScheduleType(scheduleId, type, userId);
        schedule.setPriority(type);
        ScheduleStore.getInstance().scheduleReminder(schedule);
        typeText.setText("提醒  " + EmoticonUtil.getRemindText(type));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT) {
            if (data != null && data.getBooleanExtra("finish", false)) {
                finish();
                return;
            }
            SessionInfo edited = ScheduleStore.getInstance().getSchedule(scheduleId, userId);
            if (edited != null) {
                schedule = edited;
                showSchedule();
            }
        }
    }

    @Override
    protected void onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("type", schedule.getPriority());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.close();
        }
    }

    @Override
    protected String getPageName() {
        return TAG;
    }
}
