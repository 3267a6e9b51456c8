package com.cyroza.ecloud.store;

import static org.junit.Assert.assertEquals;

import com.cyroza.ecloud.model.AppModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightAppDaoTest {

    private static AppModel app(String user, String id, int order) {
        AppModel app = new AppModel();
        app.setAppId(id);
        app.setAppName("app" + id);
        app.setAppDescription("pkg" + id + ";action");
        app.setAppOrder(order);
        app.setUserId(user);
        return app;
    }

    @Test
    public void appsArePinnedInOrderAndUnpinned() {
        LightAppDao dao = LightAppDao.getInstance();
        dao.saveApps("50", Arrays.asList(app("50", "501", 1), app("50", "502", 2), app("50", "503", 3)));
        int first = dao.allocatePageSort(0, "503");
        int second = dao.allocatePageSort(0, "501");
        assertEquals(first + 1, second);

        List<AppModel> pinned = dao.getSortedPinnedApps(50);
        assertEquals("503", pinned.get(0).getAppId());
        assertEquals("501", pinned.get(1).getAppId());
        assertEquals(2, pinned.size());
        assertEquals("pkg501;action", dao.getAppById(501).getAppDescription());

        dao.resetPageSortByAppId("50", "503");
        assertEquals("501", dao.getSortedPinnedApps(50).get(0).getAppId());
        assertEquals(3, dao.getVisibleAppsByUser(50).size());
    }

    @Test
    public void aNewListKeepsPlacesAndDropsAppsNoLongerListed() {
        LightAppDao dao = LightAppDao.getInstance();
        dao.saveApps("51", Arrays.asList(app("51", "511", 1), app("51", "512", 2)));
        dao.allocatePageSort(0, "512");
        dao.saveApps("51", Arrays.asList(app("51", "512", 1)));
        assertEquals(1, dao.getVisibleAppsByUser(51).size());
        assertEquals("512", dao.getSortedPinnedApps(51).get(0).getAppId());
    }
}
