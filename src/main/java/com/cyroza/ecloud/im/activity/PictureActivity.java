/*
 * Previews one photo from the "photo_path" extra. When the right title button is pressed, it saves
 * a lower-quality copy in the same folder, returns the new path as the result, deletes the
 * original file and closes. The decoded bitmap is kept in a field so that the save step and
 * onDestroy can use it.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.SuperImageView;
import com.cyroza.ecloud.utils.ImageUtils;

import java.io.File;

/**
 * 图片详情
 */
public class PictureActivity extends BaseActivity{
	public static final String TAG = "PictureActivity";
	private SuperImageView imageView;
	private Button useButton;
	private Bitmap bitmap;
	private String photoPath;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_picture_screen);
        initViews();
      
    }
    
    private void initViews() {
    	initTitleBar();
		setTitleText(R.string.main_label_imageview);
		showBackButton();
		Intent it =getIntent();
		photoPath = it.getStringExtra("photo_path");
		imageView = (SuperImageView) findViewById(R.id.pictureview);
		// Placeholder shown until a bitmap is decoded; it stays when the path is empty or decoding
		// returns null.
		imageView.setImageResource(R.drawable.default_image_icon);
		if(!TextUtils.isEmpty(photoPath)){
			bitmap = ImageUtils.decodeScaledBitmap(photoPath);
			int degress = ImageUtils.readExifRotation(photoPath);
			// Rotation is applied only for a positive EXIF angle, so upright photos keep the
			// decoded bitmap as it is.
			if(degress > 0){
				bitmap = ImageUtils.rotateBitmap(bitmap, degress);
			}
			
			if(bitmap != null){
				imageView.setImageBitmap(bitmap);
			}else{
				imageView.setImageResource(R.drawable.default_image_icon);
			}
		}else{
			imageView.setImageResource(R.drawable.default_image_icon);
		}
		useButton = (Button) findViewById(R.id.use_btn);
		useButton.setOnClickListener(new PictureClickListener(this));
    }

	@Override
	protected void onRightButtonClick() {
		super.onRightButtonClick();
		if(TextUtils.isEmpty(photoPath)){
			return;
		}
		File file = new File(photoPath);
		String parent = file.getParent();
		// The copy is named after the current time in milliseconds plus ".jpg" and is written to
		// the original file's directory.
		String name = System.currentTimeMillis()+".jpg";
		String path = ImageUtils.saveBitmapLowQuality(bitmap, parent, name);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("path", path);
		
		setResult(RESULT_OK, intent);
		// The original is deleted only after the new path has been placed in the result.
		file.delete();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null){
			bitmap.recycle();
		}
	}

	@Override
	protected String getPageName() {
		return TAG;
	}
}
