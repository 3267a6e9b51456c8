/*
 * Shows every image in one album as a checkable grid and keeps the overall selection, capped at
 * five paths, in the selected map. initViews parses the earlier selection from the "paths" JSON
 * extra and marks images in this album that were already chosen. It also carries over paths chosen
 * in other albums, so the count covers all albums. PictureAdapter calls onSelectionChanged on each
 * toggle and getSelectionId for the current count. The confirm button label shows that count out
 * of five.
 */
package com.cyroza.ecloud.im.activity;

import static android.provider.MediaStore.Images.Media.BUCKET_DISPLAY_NAME;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.im.activity.adapter.PictureAdapter;
import com.cyroza.ecloud.model.NotifyInfo;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;

@NBSInstrumented
public class PictureFolderPreviewActivity extends BaseActivity implements PictureAdapter.PictureSelectListener{
	public static final String TAG = "PictureFolderPreviewActivity";
	private Button backButton, cancelButton;
	private TextView titleView;
	private GridView gridView;
	
	private PictureAdapter adapter;
	private ArrayList<NotifyInfo> images;
	
	private String folderName;	//已经选中的文件夹
	private String pathsJson;
	/**
	 * Keys are file paths; a path is present only while it is selected, so size() is the selection
	 * count.
	 */
	Map<String,Boolean> selected = new HashMap<String,Boolean>();
	
	@Override
	protected String getPageName() {
		return TAG;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pictrue_folder_preview);
        initViews();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.recycleAll();
	}
	
	private void initViews() {
    	backButton = (Button) findViewById(R.id.btn_back);
    	gridView = (GridView) findViewById(R.id.picture_in_folder_gv);
    	backButton.setOnClickListener(new PreviewBackListener(this));
    	
    	titleView = (TextView) findViewById(R.id.top_title_tv);
    	
    	cancelButton = (Button) findViewById(R.id.btn_cancel);
    	cancelButton.setOnClickListener(new PreviewConfirmListener(this));
    	
    	Intent it = getIntent();
    	folderName = it.getStringExtra("folder");
    	titleView.setText(folderName);
    	
    	pathsJson = it.getStringExtra("paths");
    	
    	Map<String,Boolean> pathArray = new HashMap<String,Boolean>();
    	// A malformed extra is only logged; paths parsed before the error are kept and the rest
    	// are lost.
    	try {
			JSONArray array = NBSJSONArrayInstrumentation.init(pathsJson);
			for(int i = 0; i < array.length(); i++) {
				pathArray.put(array.getString(i),true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	images = new ArrayList<NotifyInfo>();

    	Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA },
				BUCKET_DISPLAY_NAME + "=?",
				new String[] { folderName }, 
				Media._ID+" desc");
		
		while(cursor.moveToNext()){
			NotifyInfo image = new NotifyInfo();
			// The _ID is stored in the time field and the file path in content; the path is also
			// the key matched against the earlier selection.
			image.setTime(cursor.getLong(0));
			image.setContent(cursor.getString(1));
			
			if(pathArray.containsKey(image.getContent())) {
				image.setRead(true); // 之前已经选中
				selected.put(image.getContent(), true);
			}
			images.add(image);
		}
		cursor.close();
		
		// Paths chosen in other albums stay in the selection, so they count toward the limit of
		// five.
		for(Entry<String,Boolean> entry : pathArray.entrySet()) {
			String path = entry.getKey();
			if(!selected.containsKey(path))
				selected.put(path, true);
		}
		cancelButton.setText(getResources().getString(R.string.ok)+"("+selected.size()+"/5)");
		adapter = new PictureAdapter(this, images, gridView);
		adapter.setListener(this);
	    gridView.setAdapter(adapter);
	}
	
	@Override
	public void onSelectionChanged(boolean selected, String id,final CheckBox cb) {
		if(selected) {
			this.selected.put(id, selected);
		} else {
			this.selected.remove(id);
		}
		
		// 最多选中5张
		if(this.selected.size() > 5) {
			// Over the limit, the new path is taken back out and its box is unchecked. For
			// example, with five chosen, a sixth tap makes the size 6, so that path is removed and
			// the label stays at 5/5.
			this.selected.remove(id);
			cb.setChecked(false);
		}
		cancelButton.setText(getResources().getString(R.string.ok)+"("+this.selected.size()+"/5)");
	}
	
	@Override
	public int getSelectionId() {
		// Returns the number of selected paths, not an id.
		return this.selected.size();
	}
}
