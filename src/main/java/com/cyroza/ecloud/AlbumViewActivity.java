/*
 * Shows a contact's album picture full screen. It first draws whatever image file is already on
 * local storage. When that was the small copy, it shows a spinner and starts AlbumLoadRunnable on
 * a new thread. LoadHandler receives that thread's result on the UI thread, and for what 0 it
 * deletes the small file and redraws the picture for the user id carried in the message. The
 * contact id is kept in a static field so the static handler can name the small file.
 */
package com.cyroza.ecloud;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.cyroza.ecloud.component.SuperImageView;
import com.cyroza.ecloud.store.OrganizationDao;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

/**
 * 相册填充界面
 *
 */
@NBSInstrumented
public class AlbumViewActivity extends BaseActivity {
	public static final String TAG = "AlbumViewActivity";
	public static final String EXTRA_CONTACT_ID = "contactid";
	public static final String EXTRA_CONTACT_NAME = "contactname";
	public static final String EXTRA_ALBUM_NAME = "albumname";
	public static final String EXTRA_ALBUM = "album";
	private ProgressBar loadingBar;
	private SuperImageView imageView;
	private Bitmap bitmap;

	static int contactId;
	LoadHandler loadHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_view);
		loadAlbum();
		showBackButton();
	}

	private void loadAlbum() {
		Intent intent = getIntent();
		contactId = intent.getIntExtra(EXTRA_CONTACT_ID, 0);
		intent.getStringExtra(EXTRA_ALBUM_NAME);
		intent.getStringExtra(EXTRA_ALBUM);
		OrganizationDao.getInstance();

		initTitleBar();
		showBackButton();
		String contactName = intent.getStringExtra(EXTRA_CONTACT_NAME);
		setTitleText(contactName);

		loadingBar = (ProgressBar) findViewById(R.id.album_loading_bar);
		imageView = (SuperImageView) findViewById(R.id.albumView);


		// A result of 1 means the small copy was drawn, so a fuller image is fetched in the
		// background.
		int isloadIsmallOK = loadImage(contactId);
		if(isloadIsmallOK == 1)
		{
			loadingBar.setVisibility(View.VISIBLE);
			loadHandler = new LoadHandler(this);
			AlbumLoadRunnable albumLoadRunnable = new AlbumLoadRunnable(this);
			new Thread(albumLoadRunnable).start();
		}
	}

	private int loadImage(int contactid)
	{
		/* 采样设为1，即原始尺寸 */
		int resultValue = 0;
		// An inSampleSize of 1 decodes at full size, and the 52 * 1024 = 53248-byte buffer serves
		// as decode scratch space.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inDither = false;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inTempStorage = new byte[52 * 1024];
		int ratio = 1;
		opt.inSampleSize = ratio;

		String filePath = CtxStorageUtils.getAlbumFilePath(contactid);
		String biFile = CtxStorageUtils.albumPath + "small" + contactid;

		// When the small copy exists it takes precedence over the album path: clearing filePath
		// routes the decode to it and makes the method return 1.
		if(new File(biFile).exists())
		{
			filePath = "";
		}

		if ("".equals(filePath))
		{
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(CtxStorageUtils.albumPath + "small" + contactid, opt);
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
			resultValue = 1;
		}
		else
		{
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath, opt);

			if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		}

		return resultValue;
	}
									 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap!=null)
			bitmap.recycle();
	}

	@Override
	protected String getPageName() {
		return TAG;
	}

	static class LoadHandler extends Handler {

		AlbumViewActivity activity;
		
		public LoadHandler(AlbumViewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.loadingBar.setVisibility(View.GONE);
			int what =msg.what;
			if(what == 0 )
			{
				// msg.obj must print as an integer, or parseInt throws; when that id equals
				// contactId the small file is gone, so loadImage decodes the album file path
				// instead and returns 0, and no second load starts.
				int tctUserId = Integer.parseInt(msg.obj.toString());
				
				CtxStorageUtils.deleteAlbumFile("small" + contactId);
				activity.loadImage(tctUserId);
			}
		}
	}

}
