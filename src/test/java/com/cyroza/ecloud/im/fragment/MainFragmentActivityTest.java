package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivity;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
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
}
