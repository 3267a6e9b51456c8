/*
 * Handles taps on PublishScheduleActivity's member grid by the tapped Account's status. Status 1
 * opens the contact picker, 2 switches the grid into delete mode and 3 resets the members. Any
 * other status removes that member when delete mode is on, or otherwise opens the contact's
 * profile. An open start or end time picker takes priority, and the tap then only closes the
 * pickers. Each return path calls onItemClickExit to pair with the enter call.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cyroza.ecloud.im.activity.ContactSelectActivity;
import com.cyroza.ecloud.im.activity.ContactViewActivity;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.store.OrganizationDao;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MemberItemClickListener implements AdapterView.OnItemClickListener {
    final PublishScheduleActivity activity;

    MemberItemClickListener(PublishScheduleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Each picker view's tag must already hold a Boolean; a null tag fails the unboxing.
        boolean startPickerShow = (Boolean) activity.startTimeSelectView.getTag();
        boolean endPickerShow = (Boolean) activity.endTimeSelectView.getTag();
        if (startPickerShow || endPickerShow) {
            activity.hideStartPicker();
            activity.hideEndPicker();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }

        Account account = activity.members.get(position);
        if (account.getStatus() == 1) {
            Intent intent = new Intent(activity, ContactSelectActivity.class);
            intent.putExtra("origin", 1);
            // The current member list is passed to the picker as JSON under the "value" extra.
            intent.putExtra("value", activity.scheduleController.getMembersJson());
            activity.startActivityForResult(intent, 2);
        } else if (account.getStatus() == 2) {

            // Removes trailing action cells (status 1 or 2) from the end, stopping at the first
            // ordinary member; index 0 is never removed.
            for (int i = activity.members.size() - 1; i > 0; i--) {
                if (activity.members.get(i).getStatus() == 1
                        || activity.members.get(i).getStatus() == 2) {
                    activity.members.remove(i);
                } else {
                    break;
                }
            }
            final int col = 4;
            // Pads the list with status-3 cells up to the next full row of four. A count already
            // divisible by 4 still gets a whole extra row: 5 members get 3 pads, and 8 get 4. All
            // pads share one Account instance.
            int nullNum = col - (activity.members.size() % col);
            Account nullBean = new Account();
            nullBean.setStatus(3);
            for (int i = 0; i < nullNum; i++) {
                activity.members.add(nullBean);
            }
            activity.memberSelectMode = true;
            activity.memberAdapter.setDeleteMode(activity.memberSelectMode);
            activity.memberAdapter.notifyDataSetChanged();
        } else if (account.getStatus() == 3) {
            activity.resetMembers();
        } else {
            if (activity.memberSelectMode) {
                // Refuses any delete that would leave the controller with no members.
                if (activity.scheduleController.getMemberCount() < 2) {
                    Toast.makeText(activity, "不能全部删除成员", Toast.LENGTH_SHORT).show();
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                activity.selectedMember = account;
                activity.scheduleController.removeMember(account.getEmail(), account.getLevel());
                activity.removeSelectedMember();
            } else {
                // Members that OrganizationDao has no brief for are not opened, and the tap is
                // dropped.
                if (OrganizationDao.getInstance().getUserBrief(account.getLevel()) == null) {
                    NBSEventTraceEngine.onItemClickExit();
                    return;
                }
                Intent intent = new Intent(activity, ContactViewActivity.class);
                intent.putExtra("userid", Integer.valueOf(account.getLevel()));
                intent.putExtra("from_tag", "from_chat");
                activity.startActivityForResult(intent, 3);
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }

}
