package com.cyroza.ecloud;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.cyroza.ecloud.utils.CtxStorageUtils;

import java.io.File;

import javax.crypto.Cipher;

/**
 * Saves the picture shown in ImageViewActivity to the public Pictures folder as plain JPEG/PNG
 * (deciphering the stored "<path>tmp" copy) and tells the media scanner; the result is a toast.
 */
class SaveImageTask extends AsyncTask<Void, Void, String> {
	final ImageViewActivity activity;

	SaveImageTask(ImageViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		String source = activity.imagePath;
		if (source == null && activity.currentMessage != null)
			source = activity.currentMessage.getFileName();
		if (source == null)
			return null;
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File target = new File(dir, new File(source).getName());
		if (new File(source + "tmp").exists()) {
			CtxStorageUtils.processFileCipher(Cipher.DECRYPT_MODE, source + "tmp", target.getAbsolutePath(),
					"<FILE_CIPHER_KEY>");
		} else if (new File(source).exists()) {
			CtxStorageUtils.copyFile(source, target.getAbsolutePath());
		}
		return target.exists() && target.length() > 0 ? target.getAbsolutePath() : null;
	}

	@Override
	protected void onPostExecute(String path) {
		if (activity.progressDialog != null)
			activity.progressDialog.dismiss();
		if (path != null) {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
			Toast.makeText(activity, String.format(activity.getResources().getString(R.string.saved_photos), path),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.saved_photos_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
