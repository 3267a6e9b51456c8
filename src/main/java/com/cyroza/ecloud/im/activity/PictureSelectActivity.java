/*
 * Shows the picture-select title bar and, on creation, counts images per MediaStore bucket_id,
 * printing each id with its count to standard output.
 */
package com.cyroza.ecloud.im.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

/**
 * 选择图片list
 */
public class PictureSelectActivity extends BaseActivity{
	public static final String TAG = "PictureSelectActivity";
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
	@SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_select);
        initViews();
        
        String sql[] = {"bucket_id","count(_display_name) as imgcount"};
        // The selection string closes the WHERE parenthesis and appends GROUP BY bucket_id, so
        // count(_display_name) is counted per bucket; an empty sort order is passed.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sql,
				"1=1 )  group by ( bucket_id", null, "");
    	
    	int idx = cursor.getColumnIndex("bucket_id");
    	int cnt = cursor.getColumnIndex("imgcount");
    	while(cursor.moveToNext()){
    		System.out.println(cursor.getString(idx)+":"+cursor.getInt(cnt));
    	}
    	cursor.close();
    }
    
    private void initViews() {
    	initTitleBar();
		setTitleText(R.string.picture_select_label);
		showBackButton();
    }
}
