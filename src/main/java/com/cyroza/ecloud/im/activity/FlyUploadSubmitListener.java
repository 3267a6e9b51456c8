/*
 * Validates the flight upload form on submit and writes the normalised text back into the fields.
 * The flight number becomes CZ plus four digits and an optional letter, and the boarding number
 * becomes BN plus three digits. Each failed check shows a toast and returns early, after closing
 * the trace event. Once all checks pass, it builds a FileTask, carries over entries already
 * uploaded through flyModel, and hands the task with activity.items to the uploader after
 * prepareUpload.
 */
package com.cyroza.ecloud.im.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cyroza.ecloud.model.FileTask;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.regex.Pattern;

@NBSInstrumented
class FlyUploadSubmitListener implements View.OnClickListener {
  private final FlyUploadActivity activity;

  FlyUploadSubmitListener(final FlyUploadActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    NBSEventTraceEngine.onClickEventEnter(v, this);
    // 判断输入信息是否正确
    String flightNum = activity.flightNumView.getText().toString().toUpperCase();
    String airport = activity.airportView.getText().toString().toUpperCase();
    String boardNum = activity.boardNumView.getText().toString().toUpperCase();
    String workerId = activity.workIdView.getText().toString();

    // The prefix is stripped first, so "cz123" and "123" both end up as CZ0123.
    if (flightNum.startsWith("CZ"))
      flightNum = flightNum.substring(2);

    if (flightNum.length() == 0) {
      Toast.makeText(activity, "请输入航班号", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    // A last character that isLetters accepts is kept aside as a suffix, e.g. "123A" gives digits
    // 123 and suffix A.
    String back = flightNum.substring(flightNum.length() - 1);
    if (activity.isLetters(back))
      flightNum = flightNum.substring(0, flightNum.length() - 1);
    else
      back = "";

    // Input that was only a lone letter, such as "A", leaves flightNum empty and is rejected here.
    if (TextUtils.isEmpty(flightNum) || !activity.isDigits(flightNum)) {
      activity.showToast("航班号输入错误");
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (flightNum.length() > 4) {
      activity.showToast("航班号数字不能超过4位");
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    // Zero-pads to four digits and reattaches the suffix, so 12 with suffix A becomes CZ0012A.
    flightNum = String.format("CZ%04d%s", Integer.valueOf(flightNum), back);
    activity.flightNumView.setText(flightNum);
    activity.flightNumView.setSelection(activity.flightNumView.length());

    if (TextUtils.isEmpty(airport)) {
      Toast.makeText(activity, "请输入起飞机场", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    // The pattern also matches an empty string, but empty input was already rejected above.
    Pattern pattern = Pattern.compile("[A-Za-z]*");
    if (!pattern.matcher(airport).matches()) {
      Toast.makeText(activity, "起飞机场只能输入字母", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (airport.length() != 3) {
      Toast.makeText(activity, "起飞机场长度不足3位", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (TextUtils.isEmpty(boardNum)) {
      Toast.makeText(activity, "请输入登机牌序号", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (boardNum.startsWith("BN"))
      boardNum = boardNum.substring(2);

    if (!activity.isDigits(boardNum)) {
      Toast.makeText(activity, "输入的登机牌序号错误", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (boardNum.length() > 3) {
      activity.showToast("登机牌序号数字不能超过3位");
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    // Both "BN7" and "7" become BN007.
    boardNum = String.format("BN%03d", Integer.valueOf(boardNum));
    activity.boardNumView.setText(boardNum);
    activity.boardNumView.setSelection(activity.boardNumView.length());

    if (TextUtils.isEmpty(workerId)) {
      Toast.makeText(activity, "请输入员工号", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }

    if (activity.items.size() <= 1) {
      Toast.makeText(activity, "请选择上传图片", Toast.LENGTH_SHORT).show();
      NBSEventTraceEngine.onClickEventExit();
      return;
    }
    String date = activity.dateView.getText().toString();
    FileTask item = new FileTask();

    // When an earlier task is being edited, the new FileTask reuses that task's id.
    if (activity.flyModel != null) {
      item.setId(activity.flyModel.getId());
      // a changed key field invalidates the previously uploaded entries
      if (!(activity.flyModel.getDate().equals(date) && activity.flyModel.getFlightNo().equals(flightNum)
          && activity.flyModel.getBoardNo().equals(boardNum) && activity.flyModel.getWorkerId()
          .equals(workerId))) {
        // This empties flyModel's own list in place before it is copied; the airport is not among
        // the compared fields.
        activity.flyModel.getUploadedItems().clear();
      }
      item.getUploadedItems().addAll(activity.flyModel.getUploadedItems());
    }
    item.setDate(date);
    item.setAirport(airport.toUpperCase());
    item.setFlightNo(flightNum.toUpperCase());
    item.setBoardNo(boardNum.toUpperCase());
    item.setWorkerId(workerId);
    item.setStatus(0);
    item.setCreateTime(Long.valueOf(System.currentTimeMillis()));
    item.setUploadType(activity.uploadType);
    // prepareUpload runs before startUpload, which receives the activity's items list itself.
    activity.prepareUpload();
    activity.uploader.startUpload(item, activity.items);
    NBSEventTraceEngine.onClickEventExit();
  }
}
