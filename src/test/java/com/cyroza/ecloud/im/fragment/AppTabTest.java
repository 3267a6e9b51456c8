package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.android.volley.toolbox.Volley;
import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.AppListActivity;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.service.CommunicationService;
import com.cyroza.ecloud.store.AppDataStore;
import com.cyroza.ecloud.store.LightAppDao;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTabTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedIn() {
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(app, CommunicationService.class));
        ECloudApp.getInstance().getDataManager().setUserId(1001);
        AppDataStore.getInstance().userId = 1001;
        Harness.server();
    }

    @Test
    public void anAppAddedFromTheAppListShowsOnTheAppTab() throws Exception {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        AppFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof AppFragment ? (AppFragment) f : tab;
        }
        // the user's apps from the server (seed: 301 OA办公, 302 报销), as after login
        Volley.newRequestQueue(app).add(AppDataStore.getInstance().createUserRequest());
        assertTrue(until(() -> LightAppDao.getInstance().getVisibleAppsByUser(1001).size() == 2));
        assertEquals(1, tab.mApps.size()); // only the trailing "添加"

        AppListActivity list = Robolectric.setupActivity(AppListActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_app_list);
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_add).performClick();

        final AppFragment shown = tab;
        assertTrue(until(() -> shown.mApps.size() == 2));
        AppModel added = shown.mApps.get(0);
        assertEquals("301", added.getAppId());
        assertEquals("OA办公", added.getAppName());
    }

    private static boolean until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }
}
