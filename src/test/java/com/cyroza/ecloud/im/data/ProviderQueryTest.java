package com.cyroza.ecloud.im.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cyroza.ecloud.ECloudApp;
import com.cyroza.ecloud.model.DeviceProfile;
import com.cyroza.ecloud.store.AppDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderQueryTest {

    @Test
    public void departmentProviderAnswersOnTheDeptAuthority() {
        Robolectric.setupContentProvider(DepartmentProvider.class, DeptContract.authority);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("deptid", 601);
        values.put("deptname", "Lab");
        values.put("deptname_en", "Lab");
        values.put("enterpriseid", 60);
        values.put("parentid", 0);
        values.put("sequence", 1);
        resolver.insert(DeptContract.DeptUris.contentUri, values);

        Cursor cursor = resolver.query(ContentUris.withAppendedId(DeptContract.DeptUris.contentUri, 601),
                new String[]{"deptname"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Lab", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void memberProviderHandsOutTheSavedLoginToken() {
        Robolectric.setupContentProvider(MemberProvider.class, "com.cyroza.provider");
        DeviceProfile profile = new DeviceProfile();
        profile.setUserId(61);
        profile.setPushToken("token-61");
        AppDataStore.getInstance().saveLoginInfo(ECloudApp.getInstance(), profile, null);

        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.cyroza.provider/token"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("token-61", cursor.getString(0));
        cursor.close();
    }
}
