package com.cyroza.ecloud.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.GridView;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.Account;
import com.cyroza.ecloud.service.aidl.QuitGroupCallback;
import com.cyroza.ecloud.store.ChatStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {
    private ServiceCalls service;
    private ChatInfoActivity activity;

    @Before
    public void setUp() {
        ECloudApp.getInstance().getDataManager().setUserId(100);
        service = ServiceCalls.bind();
        ChatStore.getInstance().updateGroup(100, 100, 1500000000, "g1", "Team", new int[] { 100, 201, 202 });
        Intent intent = new Intent().putExtra("chatid", "g1").putExtra("chattype", 1).putExtra("subject", "Team");
        activity = Robolectric.buildActivity(ChatInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Integer> grid() {
        List<Integer> cells = new ArrayList<Integer>();
        for (Account a : activity.members) {
            cells.add(a.getStatus() == 0 ? a.getLevel() : -a.getStatus());
        }
        return cells;
    }

    private void tap(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.member_item_gv);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void membersAreShownAndOneIsRemovedOnceTheServerAgrees() throws RemoteException {
        // the members, the add and delete cells, and blanks to the end of the row
        assertEquals(8, grid().size());
        assertTrue(grid().containsAll(java.util.Arrays.asList(100, 201, 202, -1, -2)));
        assertEquals(-3, (int) grid().get(7));

        tap(grid().indexOf(-2));
        assertTrue(activity.loadingMore);
        tap(grid().indexOf(100));
        assertEquals(null, service.last("getStatuses"));
        tap(grid().indexOf(201));
        Object[] remove = service.last("getStatuses");
        assertEquals("g1", remove[1]);
        assertEquals(1, remove[2]);
        assertEquals(201, ((int[]) remove[3])[0]);

        service.listener(QuitGroupCallback.class).onQuitGroupFailed(0, "g1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!grid().contains(201) && grid().contains(202));
    }
}
