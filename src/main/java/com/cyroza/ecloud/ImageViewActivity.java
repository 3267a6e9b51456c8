/*
 * Shows one chat picture full screen, lets the user swipe to neighbouring pictures, and can
 * download a missing picture or save the current one. onCreate measures the screen and calls
 * loadExtras, which reads the intent, shows a picture already on the device, looks up the message
 * by id and may start a download whose progress and result reach DownloadHandler. Each picture
 * file is passed through the file cipher in decrypt mode, decoded, run through encrypt mode again,
 * and then its plain copy is deleted. Swipes in onTouch fetch the adjacent message from ChatStore,
 * and loadNextImage repeats the same decode-or-download steps for it.
 */
package com.cyroza.ecloud;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.cyroza.ecloud.component.SuperImageView;
import com.cyroza.ecloud.im.activity.ForwardActivity;
import com.cyroza.ecloud.model.TaskInfo;
import com.cyroza.ecloud.store.ChatStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageDownload;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.crypto.Cipher;

/**
 * 图片查看界面
 *
 */
@NBSInstrumented
public class ImageViewActivity extends BaseActivity implements View.OnTouchListener,ViewSwitcher.ViewFactory{

    /**
     * Keys for the intent extras read in loadExtras; KEY_FILE is also the type value that marks a
     * picture already stored on the device.
     */
    public static String KEY_BITMAP = "bitmap";
    public static String KEY_FILE = "file";
    public static String KEY_URL = "url";
    public static String KEY_SOURCE = "source";
    public static String KEY_TYPE = "type";
    public static String KEY_ID = "_id";
    public static String KEY_TAG = "tag";
    public static final String TAG = "ImageViewActivity";
    public static final int REQUEST_CODE = 1;

    private ImageSwitcher imageSwitcher;
    private Bitmap bitmap;
    private ImageDownload downloader;
    private ProgressBar progressBar;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP X in onTouch to measure a swipe.
     */
    private float touchDownX;
    /**
     * Id of the message on screen, the starting point for findAdjacentMessage; loadNextImage
     * replaces it with the new message's getProgress() value.
     */
    private int messageId;
    TaskInfo currentMessage;
    ChatStore messageStore;
    /**
     * The current message's local path, passed to findAdjacentMessage along with the id; stays
     * empty when no message was found.
     */
    private String title;
    private int screenWidth;
    private String mediaType;
    /**
     * From the tag extra; 1 makes a finished download open ForwardActivity and close this screen,
     * and a nonzero value in loadExtras without a download reports the existing path as complete.
     */
    private int sourceTag = 0;
    String imagePath;
    ProgressDialog progressDialog;
    private String displayName = "";
    /**
     * Created during field setup with this activity; it receives ImageDownload callbacks and is
     * also called directly from loadExtras.
     */
    private ImageDownload.ProgressListener downloadListener = new ImageViewDownloadListener(this);
    /**
     * Created in onCreate before loadExtras runs, since loadExtras may start a download.
     */
    DownloadHandler handler;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width in pixels; onTouch needs a swipe of more than half of it to change the
        // picture.
        screenWidth = dm.widthPixels;
        handler = new DownloadHandler(this);
        loadExtras();
    }

    @Override
    protected void onRightButtonClick() {
        super.onRightButtonClick();
        // The right button, labelled Save in loadExtras, runs the base handling and then
        // saveImage.
        saveImage();
    }

    private void loadExtras() {
        initTitleBar();
        setTitleText(R.string.main_label_imageview);
        setRightButtonText(getResources().getString(R.string.save));
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras that include the type; a null bundle or a missing type
        // makes the calls below throw.
        sourceTag = bundle.getInt(KEY_TAG, 0);
        mediaType = bundle.getString(KEY_TYPE);
        imagePath = bundle.getString(KEY_SOURCE);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.zoomview);
        // Setting the factory makes the switcher call makeView for its child views, so each view
        // has the touch listener before any image is set.
        imageSwitcher.setFactory(this);
        if (mediaType.equals(KEY_FILE)) {
            // For a stored file: the cipher runs in decrypt mode with the tmp path and the plain
            // path, the plain file is decoded, the cipher runs in encrypt mode with the paths
            // swapped, and the plain file is deleted, so it stays on disk only while it is
            // decoded. A failed decode shows the default icon.
            CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, imagePath + "tmp", imagePath, "<FILE_CIPHER_KEY>");
            bitmap = decodeScaledBitmap(imagePath);
            if (bitmap != null) {
                imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
            } else {
                imageSwitcher.setImageResource(R.drawable.default_image_icon);
            }
            // The name is taken before the file is deleted; a message found below replaces it with
            // its tag.
            displayName = new File(imagePath).getName();
            CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, imagePath, imagePath + "tmp", "<FILE_CIPHER_KEY>");
            new File(imagePath).delete();
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_view);
        // Progress arrives as arg1 in DownloadHandler's what 0 case and is measured against this
        // maximum of 100.
        progressBar.setMax(100);
        messageStore = ChatStore.getInstance();
        messageId = bundle.getInt(KEY_ID, 0);
        // Id 0 is used when the extra is missing; a null result skips the title, name and download
        // steps.
        currentMessage = messageStore.getMessageById(messageId);
        title = "";
        if (currentMessage != null) {
            title = currentMessage.getLocalPath();
            displayName = currentMessage.getTag();
            // A getLines() value of 1 starts a download, unless the picture on the device was
            // shown above. Otherwise a nonzero source tag passes the local path straight to the
            // listener's completion callback.
            if (currentMessage.getLines() == 1 && bitmap == null) {
                downloadImage();
            } else if (sourceTag != 0) {
                downloadListener.onComplete(imagePath, messageId);
            }
        }
    }

    /**
     * Runs after onTouch has put a neighbouring message in currentMessage; a null neighbour, or
     * one with no file name, leaves the screen unchanged. Otherwise it repeats loadExtras'
     * decrypt, decode, re-encrypt and delete sequence on the neighbour's file name, and starts a
     * download when getLines() is 1 and nothing could be decoded.
     */
    private void loadNextImage() {
        if (currentMessage != null && currentMessage.getFileName() != null && currentMessage.getFileName().length() != 0) {
            // messageId comes from the new message's getProgress(), so the next swipe searches
            // from there.
            messageId = currentMessage.getProgress();
            title = currentMessage.getLocalPath();
            imagePath = currentMessage.getFileName();
            CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, imagePath + "tmp", imagePath, "<FILE_CIPHER_KEY>");
            bitmap = decodeScaledBitmap(imagePath);
            if (bitmap != null) {
                imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
            } else {
                imageSwitcher.setImageResource(R.drawable.default_image_icon);
            }
            CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, imagePath, imagePath + "tmp", "<FILE_CIPHER_KEY>");
            new File(imagePath).delete();
            displayName = currentMessage.getTag();
            if (currentMessage.getLines() == 1 && bitmap == null) {
                downloadImage();
            }
        }
    }

    /**
     * Needs mounted external storage and at least 2 MB free, otherwise it only shows a toast. The
     * progress dialog has no title and cannot be cancelled; SaveImageTask gets this activity and
     * an empty parameter array.
     */
    private void saveImage() {
        if (!CtxStorageUtils.isExternalStorageMounted()) {
            Toast.makeText(this, R.string.no_insert_sdcard, Toast.LENGTH_SHORT).show();
        } else if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
            Toast.makeText(this, R.string.no_enough_space, Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.saving_photos), false, false);
            SaveImageTask saveTask = new SaveImageTask(this);
            Void[] params = new Void[0];
            // When SaveImageTask is an AsyncTask it runs through
            // NBSAsyncTaskInstrumentation.execute, otherwise through its own execute.
            if (!(saveTask instanceof AsyncTask)) {
                saveTask.execute(params);
            } else {
                NBSAsyncTaskInstrumentation.execute((AsyncTask) saveTask, params);
            }
        }
    }


    /**
     * Makes the same storage checks as saveImage. If they pass, it calls setType(0) on the
     * message, shows the progress bar and starts a new ImageDownload for currentMessage, which
     * reports to downloadListener. Both callers reach it only with a non-null currentMessage.
     */
    private void downloadImage() {
        if (!CtxStorageUtils.isExternalStorageMounted()) {
            Toast.makeText(this, R.string.no_insert_sdcard, Toast.LENGTH_SHORT).show();
        } else if (CtxStorageUtils.getAvailableSdCardMb() < 2) {
            Toast.makeText(this, R.string.no_enough_space, Toast.LENGTH_SHORT).show();
        } else {
            currentMessage.setType(0);
            progressBar.setVisibility(View.VISIBLE);
            downloader = new ImageDownload(this);
            downloader.startDownload(currentMessage, downloadListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the picture last assigned to the field by loadExtras, loadNextImage
        // or DownloadHandler.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Decodes a file and limits it to 2048 pixels on each side. A missing file leaves the stream
     * null and returns null, and a failed decode also returns null. Files of 500 KB (512000 bytes)
     * or more decode with inSampleSize 2, which halves each side: a 600 KB 4000x3000 picture
     * decodes as 2000x1500.
     */
    private Bitmap decodeScaledBitmap(String imagePath) {
        Bitmap bitmap = null;
        long imageSize;
        File file = new File(imagePath);
        imageSize = file.length();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        opts.inTempStorage = new byte[32 * 1024];
        opts.inSampleSize = imageSize >= 500 * 1024 ? 2 : 1;
        try {
            if (fis != null) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeFileDescriptor(fis.getFD(), null, opts);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Width drops in steps of 10 with height following the aspect ratio, then height drops in
        // steps of 100. For 3000x1500 (ratio 2.0), width reaches 2040 after 96 steps and height
        // becomes 1020; for 1000x4000 (ratio 0.25), height reaches 2000 and width becomes 500.
        // Pictures within 2048x2048 keep their size.
        if (bitmap != null) {
            int defWidth = 2048;
            int defHeight = 2048;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratio = width * 1.0f / height;
            while (width > defWidth) {
                width -= 10;
                height = (int) (width * 1.0f / ratio);
            }
            while (height > defHeight) {
                height -= 100;
                width = (int) (height * ratio);
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } else {
            return bitmap;
        }
    }


    @Override
    protected String getPageName() {
        return TAG;
    }

    /**
     * ImageSwitcher calls this for the two views it alternates between. Each is a full-size
     * SuperImageView that reports touches to onTouch, where swipes are detected.
     */
    @Override
    public View makeView() {
        SuperImageView view = new SuperImageView(this);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setLongClickable(true);
        view.setOnTouchListener(this);
        return view;
    }
    
    /**
     * Turns download events into screen updates on the looper of the thread that created it, here
     * the main thread from onCreate. what 0 sets the progress bar from arg1; 1 hides the bar and
     * shows the message tag with a failure text; 2 hides the bar and shows the file at the path in
     * obj.
     */
    class DownloadHandler extends Handler {

        private ImageViewActivity activity;

        public DownloadHandler(ImageViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int progress = message.arg1;
            String downloadPath = (String) message.obj;
            switch (message.what) {
                case 0:
                    activity.progressBar.setProgress(progress);
                    break;
                case 1:
                    activity.progressBar.setVisibility(View.GONE);
                    Toast.makeText(activity, activity.currentMessage.getTag() + getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    activity.progressBar.setVisibility(View.GONE);
                    // Replaces the activity's bitmap field; a failed decode stores null and leaves
                    // the previous picture on screen.
                    bitmap = activity.decodeScaledBitmap(downloadPath);
                    if (bitmap != null) {
                        imageSwitcher.setImageDrawable(new BitmapDrawable(bitmap));
                        activity.imagePath = downloadPath; // the picture shown, which "Save" stores
                    }
                    // Source tag 1 sends the downloaded path to ForwardActivity, with the
                    // message's getErrorCode() as content type and getVersion() as size, and
                    // closes this screen.
                    if (sourceTag == 1) {
                        Intent intent = new Intent(activity, ForwardActivity.class);
                        intent.putExtra("contentType", currentMessage.getErrorCode());
                        intent.putExtra("value", downloadPath);
                        intent.putExtra("filesize", currentMessage.getVersion());
                        startActivity(intent);
                        finish();
                    }
                    // As in loadExtras, the downloaded file goes through encrypt mode into the tmp
                    // path once decoded, and the plain file is deleted.
                    CtxStorageUtils.processFileCipher(Cipher.ENCRYPT_MODE, downloadPath, downloadPath + "tmp", "<FILE_CIPHER_KEY>");
                    new File(downloadPath).delete();
                    break;
            }
        }
    }

    /**
     * A swipe counts only when the finger moves more than half the screen width between
     * ACTION_DOWN and ACTION_UP; on a 1080-pixel screen that means more than 540 pixels. A drag to
     * the right asks findAdjacentMessage with false and a drag to the left with true, and each is
     * followed by loadNextImage with matching slide animations. Returning false leaves the event
     * unconsumed, so the view's own touch handling still runs.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                if (upX - touchDownX > screenWidth / 2) {
                    currentMessage = messageStore.findAdjacentMessage(messageId, title, ECloudApp.getInstance().getDataManager().getUserId(), false);
                    // The animations are set before loadNextImage changes the image, so that
                    // change uses them.
                    imageSwitcher.setInAnimation(this, R.anim.in_from_left);
                    imageSwitcher.setOutAnimation(this, R.anim.out_to_right);
                    loadNextImage();
                }
                if (touchDownX - upX > screenWidth / 2) {
                    imageSwitcher.setInAnimation(this, R.anim.in_from_right);
                    imageSwitcher.setOutAnimation(this, R.anim.out_to_left);
                    currentMessage = messageStore.findAdjacentMessage(messageId, title, ECloudApp.getInstance().getDataManager().getUserId(), true);

                    loadNextImage();
                }
                break;
        }
        return false;
    }
}
