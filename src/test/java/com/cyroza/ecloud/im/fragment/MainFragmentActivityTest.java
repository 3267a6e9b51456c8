package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivity;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.controller.ContactHeaderManager;
import com.cyroza.ecloud.ec.activity.ServiceCodeActivity;
import com.cyroza.ecloud.ec.provider.PlatformChatContract;
import com.cyroza.ecloud.im.activity.BroadcastChatActivity;
import com.cyroza.ecloud.im.activity.BroadcastListActivity;
import com.cyroza.ecloud.im.activity.ContactSelectActivity;
import com.cyroza.ecloud.im.activity.FileHelperActivity;
import com.cyroza.ecloud.im.activity.FlyActivity;
import com.cyroza.ecloud.im.data.BroadcastChatContract;
import com.cyroza.ecloud.schedule.provider.ScheduleContract;
import com.cyroza.ecloud.utils.NotificationHelper;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Text is laid out for real (native graphics), so the screens' sizes are what a phone shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentActivityTest {

    private final Harness harness = new Harness();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void exitFromTheMainScreenEndsTheSessionAndTheNextLoginOpensItAgain() {
        Activity main = LoginActivityTest.mainScreen(harness);
        Harness.server().sendText(1002, 1001, "在吗");
        assertTrue(harness.until(() -> Harness.find(main.findViewById(R.id.lv_conversation), "在吗") != null));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isDestroyed()));
        // the next start asks for the login again
        harness.launch();
        assertTrue(harness.until(() -> harness.current() instanceof LoginActivity));
        // in the same process the new main screen polls its chats' presence again
        Activity again = LoginActivityTest.mainScreen(harness);
        assertTrue(harness.until(() -> Harness.find(again.findViewById(R.id.lv_conversation), "在吗") != null));
    }

    @Test
    public void exitFromTheMainScreenStopsTheMeHeadersWatchOnCounts() {
        Activity main = LoginActivityTest.mainScreen(harness);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isDestroyed()));
        for (Uri uri : new Uri[] {PlatformChatContract.CONTENT_URI, BroadcastChatContract.contentUri, ScheduleContract.contentUri}) {
            for (ContentObserver observer : shadowOf(main.getContentResolver()).getContentObservers(uri)) {
                assertNotSame(ContactHeaderManager.class, observer.getClass().getEnclosingClass());
            }
        }
    }

    @Test
    public void aLostNetworkShowsTheConnectionBarAboveTheChats() {
        Activity main = LoginActivityTest.mainScreen(harness);
        ConnectivityManager network = (ConnectivityManager) main.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        network(network, NetworkInfo.State.DISCONNECTED);
        View bar = main.findViewById(R.id.net_warn_layout);
        View chats = main.findViewById(R.id.lv_conversation);
        assertTrue(harness.until(() -> bar.isShown() && bar.getHeight() > 0));
        assertTrue(bar.getHeight() + " px bar over " + chats.getHeight() + " px of chats", bar.getHeight() < chats.getHeight());
        // the network back, the app logs in again and the bar goes
        network(network, NetworkInfo.State.CONNECTED);
        assertTrue(harness.until(() -> !bar.isShown()));
    }

    /** What the phone reports when its mobile and wifi networks go to that state. */
    private static void network(ConnectivityManager network, NetworkInfo.State state) {
        shadowOf(network).setActiveNetworkInfo(null);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), type, 0,
                    true, state);
            shadowOf(network).setNetworkInfo(type, info);
            if (state == NetworkInfo.State.CONNECTED && type == ConnectivityManager.TYPE_MOBILE) {
                shadowOf(network).setActiveNetworkInfo(info);
            }
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Taps the cell of the "me" page's menu that shows the text; false when none shows it. */
    private static boolean tapCell(Activity main, int text) {
        GridView grid = (GridView) main.findViewById(R.id.menu_grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Harness.find(grid.getChildAt(i), main.getString(text)) != null) {
                return grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, i);
            }
        }
        return false;
    }

    /** Taps a menu cell, waits for the screen of the class, and returns it. */
    private Activity open(Activity main, int cell, Class<?> screen) {
        assertTrue(harness.until(() -> tapCell(main, cell)));
        assertTrue(harness.until(() -> screen.isInstance(harness.current())));
        return harness.current();
    }

    @Test
    public void theMeTabLeadsToTheFileHelperServiceAccountsTasksAndFlightPhotos() {
        final Activity main = LoginActivityTest.mainScreen(harness);
        main.findViewById(R.id.im_my_tab).performClick();
        // Not its name: the header reads the store as the main screen opens, which on a slow first
        // login comes before the organisation (only a downloaded database's steps reload it).
        final View header = main.findViewById(R.id.user_view);
        assertTrue(harness.until(header::isShown));

        open(main, R.string.file_helper, FileHelperActivity.class).finish();
        final ListView services = (ListView) open(main, R.string.org_header_name, ServiceCodeActivity.class)
                .findViewById(R.id.service_listview);
        assertTrue(harness.until(() -> Harness.find(services, "公司通知") != null));
        ((Activity) services.getContext()).finish();

        // 一呼万应: the task list's "new" picks the receivers, then the composer opens for them
        Activity tasks = open(main, R.string.yhwy, BroadcastListActivity.class);
        tasks.findViewById(R.id.new_broadcast_btn).performClick();
        assertTrue(harness.until(() -> harness.current() instanceof ContactSelectActivity));
        Activity picker = harness.current();
        ListView people = (ListView) picker.findViewById(R.id.lvContactView);
        assertTrue(harness.until(() -> Harness.tap(people, "Yunhai Tech")));
        assertTrue(harness.until(() -> Harness.find(people, "R&D") != null));
        for (int i = 0; i < people.getChildCount(); i++) {
            if (Harness.find(people.getChildAt(i), "R&D") != null) {
                people.getChildAt(i).findViewById(R.id.chk).performClick();
            }
        }
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(tasks).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(harness.until(() -> harness.current() instanceof BroadcastChatActivity));
        assertTrue(harness.current().getIntent().getStringExtra("data").contains("1002")); // lisi of R&D
        harness.current().finish();
        tasks.finish();

        open(main, R.string.mmtf, FlyActivity.class);
    }

    @Test
    public void aUserWithoutTheirModulesIsOfferedNoTasksOrFlightPhotos() {
        LoginActivityTest.logIn(LoginActivityTest.loginScreen(harness), "zhaoliu", "654321");
        assertTrue(harness.until(() -> harness.current() instanceof MainFragmentActivity));
        final Activity main = harness.current();
        main.findViewById(R.id.im_my_tab).performClick();
        View grid = main.findViewById(R.id.menu_grid_view);
        assertTrue(harness.until(() -> Harness.find(grid, main.getString(R.string.file_helper)) != null));
        assertNull(Harness.find(grid, main.getString(R.string.yhwy)));
        assertNull(Harness.find(grid, main.getString(R.string.mmtf)));
    }

    @Test
    public void exitFromTheMenuClosesTheMainScreen() {
        Activity main = LoginActivityTest.mainScreen(harness);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_exit));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(harness.until(() -> main.isFinishing()));
    }

    @Test
    public void aNewerVersionOfferedAtLoginDownloadsAndBadgesTheSettingsTab() {
        Harness.server().offerUpgrade("9.9.9", "{http}/download/ecloud.apk");
        try {
            MainFragmentActivity main = (MainFragmentActivity) LoginActivityTest.mainScreen(harness);
            // the offer, which a progress dialog shown after it may cover
            assertTrue(harness.until(() -> offer(main) != null));
            offer(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(harness.until(() -> new File(NotificationHelper.APK_PATH).isFile() && !main.progressDialog.isShowing()));
            assertEquals(View.VISIBLE, main.findViewById(R.id.my_tvUnReadNum).getVisibility());
            main.findViewById(R.id.im_more_tab).performClick();
            assertEquals(View.VISIBLE, main.settingsFragment.getView().findViewById(R.id.update_tv).getVisibility());
        } finally {
            Harness.server().offerUpgrade(null, "");
        }
    }

    /** The shown upgrade offer, or null. */
    private static AlertDialog offer(Activity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && main.getString(R.string.exist_new_version)
                    .equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
