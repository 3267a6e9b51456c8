package com.cyroza.ecloud.im.activity.adapter;

import static com.cyroza.ecloud.ECloudAppStatusTest.status;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.ChatTarget;
import com.cyroza.ecloud.model.Account;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaveIconAdapterTest {

    private static Account member(int uid, int flag) {
        Account member = new Account();
        member.setLevel(uid);
        member.setScore(flag);
        member.setAvatar("u" + uid);
        return member;
    }

    private static void assertPhoneIcon(View row) {
        ImageView icon = (ImageView) row.findViewById(R.id.iv_leave_ico);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(R.drawable.state_phone, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRecycledRowOfAnAwayUserShowsThePhoneIconForAUserOnAPhone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ECloudApp app = ECloudApp.getInstance();
        app.putStatus(701, status(1, 2)); // away
        app.putStatus(702, status(2, 1)); // online on a phone

        ArrayList<ChatTarget> contacts = new ArrayList<ChatTarget>();
        contacts.add(new ChatTarget("701", "Away", 3));
        contacts.add(new ChatTarget("702", "Phone", 3));
        ContactListAdapter contactAdapter = new ContactListAdapter(activity, contacts);
        View row = contactAdapter.getView(0, null, parent);
        assertPhoneIcon(contactAdapter.getView(1, row, parent));

        ArrayList<Account> members = new ArrayList<Account>();
        members.add(member(701, 0));
        members.add(member(703, 2)); // ChatMemberListAdapter reads the phone flag from getScore
        ChatMemberListAdapter memberAdapter = new ChatMemberListAdapter(activity, members);
        row = memberAdapter.getView(0, null, parent);
        assertPhoneIcon(memberAdapter.getView(1, row, parent));
        app.clearStatusMap();
    }
}
