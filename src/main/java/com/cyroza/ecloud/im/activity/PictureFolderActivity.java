/*
 * Lists the device's image albums in a grid, one entry per bucket display name, with its image
 * count and the _ID of its newest image. Any OK result from the screen this one opens is passed
 * straight back to its own caller. initViews runs one grouped MediaStore query, then one query per
 * album for the newest id, and gives the FolderAdapter the finished list. onDestroy asks the
 * adapter to free its bitmaps.
 */
package com.cyroza.ecloud.im.activity;

import static android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.FolderAdapter;
import com.cyroza.ecloud.model.FileInfo;

import java.util.ArrayList;

public class PictureFolderActivity extends BaseActivity{
	public static final String TAG = "PictureFolderActivity";
	private Button backButton, cancelButton;
	private TextView titleView;
	private GridView gridView;
	private FolderAdapter adapter;
	
	ArrayList<FileInfo> folders;
	String selectedPaths;
	
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_folder);
        Intent it = getIntent();
        selectedPaths = it.getStringExtra("paths");
        
        initViews();
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
 
		// An OK result from the opened screen is forwarded with its "paths" extra and this screen
		// closes, so the selection reaches whoever started the folder list.
		if(resultCode == RESULT_OK){
			String paths = data.getStringExtra("paths");
			Intent it = new Intent();
			it.putExtra("paths", paths);
			setResult(RESULT_OK,it);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.recycleBitmaps();
	}

	private void initViews() {
    	backButton = (Button) findViewById(R.id.btn_back);
    	gridView = (GridView) findViewById(R.id.media_gv);
    	backButton.setOnClickListener(new PictureFolderBackListener(this));
    	
    	titleView = (TextView) findViewById(R.id.top_title_tv);
    	titleView.setText(R.string.picture_select_label);
    	cancelButton = (Button) findViewById(R.id.btn_cancel);
    	cancelButton.setVisibility(View.GONE);
    	
    	folders = new ArrayList<FileInfo>();
    	
    	// 按相册分组统计图片数
    	String sql[] = {BUCKET_DISPLAY_NAME,"count(_display_name) as imgcount"};
    	// The selection string closes the parenthesis around the WHERE clause and appends a GROUP
    	// BY on the album name. As a result, count(_display_name) is counted per album and rows
    	// come back newest-first by DATE_ADDED.
    	Cursor folderCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sql,
				"1=1 )  group by ( "+BUCKET_DISPLAY_NAME, null, MediaStore.Images.Media.DATE_ADDED+" desc");
    	
    	int idx = folderCursor.getColumnIndex("imgcount");
    	int fdname = folderCursor.getColumnIndex(BUCKET_DISPLAY_NAME);
    	while(folderCursor.moveToNext()){
    		FileInfo fi = new FileInfo();
    		fi.setName(folderCursor.getString(fdname));
    		fi.setSize(folderCursor.getInt(idx));
    		// The newest image's _ID, not a time, is stored in the timestamp field.
    		long id = getLatestImageId(folderCursor.getString(fdname));
    		fi.setTimestamp(id);
    		folders.add(fi);
    	}
    	folderCursor.close();
    	
    	adapter = new FolderAdapter(this, folders, gridView);
        gridView.setAdapter(adapter);
    	gridView.setOnItemClickListener(new PictureFolderItemClickListener(this));
    }
	
	/**
	 * Takes the highest _ID in the album as the newest image; returns 0 when the album has no
	 * rows.
	 */
	private long getLatestImageId(String folder) {
		Cursor imageCursor = getContentResolver()
				.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID }, BUCKET_DISPLAY_NAME + "=?",
						new String[] { folder }, 
						MediaStore.Images.Media._ID+ " desc");
		long id = 0;
		if (imageCursor.moveToNext()) {
			id = imageCursor.getLong(0);
		}
		imageCursor.close();
		
		return id;
	}
}
