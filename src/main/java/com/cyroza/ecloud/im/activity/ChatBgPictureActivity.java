/*
 * Previews a picture chosen as a chat background and, when the title bar's right button is
 * pressed, stores a copy in the album folder and returns its path to the caller. initView decodes
 * a scaled bitmap from the photo_path extra, rotates it by its EXIF rotation and falls back to a
 * default image. The bitmap field is shared: onRightButtonClick saves it and onDestroy recycles
 * it.
 */
package com.cyroza.ecloud.im.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.ChatSettingActivity;
import com.cyroza.ecloud.R;
import com.cyroza.ecloud.component.SuperImageView;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;

import java.io.File;

/**
 * 显示聊天大图
 *
 */
@SuppressWarnings("deprecation")
public class ChatBgPictureActivity extends BaseActivity {


    public static final String TAG = "PictureActivity";

    private SuperImageView pictureView;
    private String picturePath;
    private Button useButton;
    private Bitmap bitmap;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_picture_screen);

        initView();

    }

    @SuppressWarnings("deprecation")
    private void initView() {
        initTitleBar();
        setTitleText(R.string.main_label_imageview);
        showBackButton();

        picturePath = getIntent().getStringExtra("photo_path");
        pictureView = (SuperImageView) findViewById(R.id.pictureview);
        // The default image stays when the path is empty or no bitmap could be decoded.
        pictureView.setImageResource(R.drawable.default_image_icon);
        if (!TextUtils.isEmpty(picturePath)) {
            bitmap = ImageUtils.decodeScaledBitmap(picturePath);
            int imageOrientation = ImageUtils
                    .readExifRotation(picturePath);
            // A rotation of 0 or less leaves the decoded bitmap as it is.
            if (imageOrientation > 0) {
                bitmap = ImageUtils.rotateBitmap(bitmap,
                        imageOrientation);
            }
            if (bitmap != null) {
                pictureView.setImageBitmap(bitmap);
            } else {
                pictureView.setImageResource(R.drawable.default_image_icon);
            }
        } else {
            pictureView.setImageResource(R.drawable.default_image_icon);
        }
        useButton = (Button) findViewById(R.id.use_btn);
        useButton.setOnClickListener(new ChatBgPictureClickListener(ChatBgPictureActivity.this));
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * 保存图片返回上一页
     */
    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();

        // A lower-quality copy is first written beside the original, named from the current time
        // in milliseconds plus ".jpg".
        File file = new File(picturePath);
        String pathParent = file.getParent();
        String fileName = System.currentTimeMillis() + ".jpg";
        String tempPath = ImageUtils.saveBitmapLowQuality(bitmap,
                pathParent, fileName);
        // The final file keeps that name inside CtxStorageUtils.albumPath; the folder is created
        // first if absent so the copy has a target.
        String path = CtxStorageUtils.albumPath + fileName;
        File dirFile = new File(CtxStorageUtils.albumPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        CtxStorageUtils.copyFile(tempPath, path);
        Intent intent = new Intent(ChatBgPictureActivity.this,
                ChatSettingActivity.class);
        // The caller receives the album path under the "path" extra together with RESULT_OK.
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        dirFile.delete();
        // The temporary copy beside the original is removed once copied; a null result leaves
        // nothing to delete.
        if (tempPath != null) {
            new File(tempPath).delete();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory when the screen goes away; bitmap stays null when no
        // picture was decoded.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

}
