package com.cyroza.ecloud.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cyroza.ecloud.Harness;
import com.cyroza.ecloud.LoginActivityTest;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.model.AppModel;
import com.cyroza.ecloud.store.LightAppDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTabTest {

    private final Harness harness = new Harness();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        harness.close();
    }

    @Test
    public void anAppAddedFromTheAppListShowsOnTheAppTab() throws Exception {
        harness.logIn("zhangsan", "123456");
        MainFragmentActivity main = (MainFragmentActivity) harness.start(new Intent(app, MainFragmentActivity.class));
        AppFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tab = f instanceof AppFragment ? (AppFragment) f : tab;
        }
        // the main screen fetches the user's apps from the server (seed: 301 OA办公, 302 报销)
        assertTrue(harness.until(() -> LightAppDao.getInstance().getVisibleAppsByUser(1001).size() == 2));
        assertEquals(1, tab.mApps.size()); // only the trailing "添加"

        tap((RecyclerView) tab.getView().findViewById(R.id.app_container), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        tap((RecyclerView) harness.start(open).findViewById(R.id.recycler_app_list), 0, R.id.app_add);

        final AppFragment shown = tab;
        assertTrue(harness.until(() -> shown.mApps.size() == 2));
        AppModel added = shown.mApps.get(0);
        assertEquals("301", added.getAppId());
        assertEquals("OA办公", added.getAppName());
    }

    @Test
    public void anInstalledAppStartsByItsActionAndAMissingOneDownloads() throws Exception {
        ShadowPackageManager apps = shadowOf(app.getPackageManager());
        ComponentName expense = new ComponentName("com.yunhai.expense", "com.yunhai.expense.Main");
        apps.addActivityIfNotPresent(expense);
        IntentFilter filter = new IntentFilter("com.yunhai.expense.action.MAIN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        apps.addIntentFilterForActivity(expense, filter);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        apps.addActivityIfNotPresent(installer); // as a phone has, for the downloaded package
        IntentFilter install = new IntentFilter(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        install.addCategory(Intent.CATEGORY_DEFAULT);
        install.addDataScheme("file");
        apps.addIntentFilterForActivity(installer, install);
        MainFragmentActivity main = (MainFragmentActivity) LoginActivityTest.mainScreen(harness);
        shadowOf(app).checkActivities(true); // as a phone, an intent that no app takes is refused
        main.findViewById(R.id.im_contact_tab).performClick();
        AppFragment tab = (AppFragment) main.getSupportFragmentManager().getFragments().get(2);
        RecyclerView rows = (RecyclerView) tab.getView().findViewById(R.id.app_container);
        assertTrue(harness.until(() -> LightAppDao.getInstance().getVisibleAppsByUser(1001).size() == 2
                && !tab.mApps.isEmpty()));
        int shown = tab.mApps.size(); // the store outlives a test: apps added before, then "添加"
        tap(rows, shown - 1, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        open.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name));
        tap((RecyclerView) harness.start(open).findViewById(R.id.recycler_app_list), 1, R.id.app_add); // 报销
        assertTrue(harness.until(() -> tab.mApps.size() == shown + 1));
        int row = 0;
        while (!"报销".equals(tab.mApps.get(row).getAppName())) {
            row++;
        }

        tap(rows, row, 0);
        assertEquals("com.yunhai.expense.action.MAIN", shadowOf(app).getNextStartedActivity().getAction());
        apps.removePackage("com.yunhai.expense");
        tap(rows, row, 0);
        assertTrue(harness.until(() -> "开始下载应用...".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Clicks a row of a list (or the view with the id inside it) once the list is laid out. */
    private void tap(RecyclerView rows, int position, int id) {
        harness.step();
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        android.view.View row = rows.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
    }
}
