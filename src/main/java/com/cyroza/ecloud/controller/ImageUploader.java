/*
 * Uploads a flight record's chosen photos and then submits the record. UploadThread matches each
 * selected path to an existing attachment or makes a compressed copy, and replaces the attachment
 * list. It then sends each unfinished file in resumable chunks through MmtfClient and finally
 * posts the list of image names for checking. Byte progress goes straight from MmtfClient
 * callbacks to the PlayerView, while title, success and failure go through UploadMessageHandler.
 * init must be called first, because it creates the MmtfClient the thread uses.
 */
package com.cyroza.ecloud.controller;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyroza.ecloud.callback.PlayerView;
import com.cyroza.ecloud.model.FileTask;
import com.cyroza.ecloud.model.KeyValue;
import com.cyroza.ecloud.store.FlightRecordStore;
import com.cyroza.ecloud.utils.CtxStorageUtils;
import com.cyroza.ecloud.utils.ImageUtils;
import com.cyroza.ecloud.utils.MmtfClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageUploader implements MmtfClient.TransferCallback {

	/**
	 * Created with the uploader, so it posts to the looper of the thread that constructs the
	 * uploader.
	 */
	private Handler messageHandler = new UploadMessageHandler(this);
	private Context context;
	PlayerView listener;

	private MmtfClient uploadHelper;
	/**
	 * Written into the record as its state just before the record is saved.
	 */
	private int sessionType;
	private String sessionId;

	public ImageUploader(Context context,PlayerView listener) {
		this.context = context;
		this.listener = listener;
	}

	public void init(final int sessionType, final String sessionId) {
		this.sessionType = sessionType;
		this.sessionId = sessionId;
		this.uploadHelper = new MmtfClient(this);
	}

	public void startUpload(final FileTask flight, final List<KeyValue> photos) {
		new UploadThread(flight,photos).start();
	}

	@NBSInstrumented
	private class UploadThread extends Thread {

		private FileTask flight;
		private List<KeyValue> photos;
		private JSONArray uploadedImages;

		public UploadThread(FileTask flight,List<KeyValue> photos) {
			this.flight = flight;
			this.photos = photos;
		}

		@Override
		public void run() {
			// 出现异常时也视为上传失败
			boolean success = false;
			FileTask.FileItem item = null;
			List<FileTask.FileItem> validList = new ArrayList<FileTask.FileItem>();
			Message message = null;
			uploadedImages = new JSONArray();

			// Only entries whose value is 0 are uploaded; the rest drop out of the attachments
			// below.
			for (KeyValue keyValue : photos) {
				if(keyValue.getValue() != 0){
					continue;
				}

				String path = keyValue.getKey();
				boolean flag = false;
				// A path is known if it is either the source or the compressed copy of an existing
				// attachment, which then keeps its token and status.
				for(FileTask.FileItem temp:flight.getAttachments()){
					if(temp.getSrcPath().equals(path) || temp.getDesPath().equals(path)){
						item = temp;
						validList.add(item);
						flag = true;
						break;
					}
				}

				// 如果这是新的路径
				if(!flag){
					// A new photo is re-encoded under CtxStorageUtils.mmtfPath with a name like
					// <fileName>_<millis>.jpg, and that copy is what gets uploaded.
					item = flight.new FileItem();
					item.setSrcPath(path);
					String fileName = flight.getFileName() + "_" + System.currentTimeMillis() + ".jpg";
					path = ImageUtils.saveCompressedBitmap(BitmapFactory.decodeFile(path), CtxStorageUtils.mmtfPath,fileName);
					item.setDesPath(path);
					item.setName(fileName);
					validList.add(item);
				}
				// These names become the images array that submitFlight sends.
				uploadedImages.put(item.getName());
			}

			// 用本次选择的图片替换原有列表
			flight.getAttachments().clear();
			flight.getAttachments().addAll(validList);

			try {
				boolean allUploaded = true;
				for (FileTask.FileItem fileItem : validList) {
					// Files with a token and status 2 finished in an earlier run and are skipped.
					if (!TextUtils.isEmpty(fileItem.getToken()) && fileItem.getStatus() == 2) {
						continue;
					}
					// Message 0 carries the file path, which the listener shows as the title.
					message = messageHandler.obtainMessage(0, fileItem.getDesPath());
					messageHandler.sendMessage(message);

					String result = uploadPhoto(fileItem);
					// Any code other than 10000 stops the loop, so later files wait for another
					// run and no submission happens.
					if(!result.equals("10000")){
						allUploaded = false;
						break;
					}
					fileItem.setStatus(2);
				}

				if(allUploaded){
					submitFlight();
				}
				// If uploadPhoto or submitFlight throws, this line is skipped and success stays
				// false.
				success = allUploaded;
			} catch (final Exception e) {
				e.printStackTrace();
			}

			if(!success){
				message = messageHandler.obtainMessage(3);
				messageHandler.sendMessage(message);
				flight.setProgress(3);
			}
			// The record is always saved, so tokens and statuses survive for resuming. Its user
			// column is the user given to init.
			flight.setState(sessionType);
			FlightRecordStore.getInstance().saveRecord(flight);
		}

		private String uploadPhoto(final FileTask.FileItem value) throws Exception {
			String token = "";
			String path = value.getDesPath();
			File photoFile = new File(path);

			// Offset -1 means start over; a file with a token and status 1 asks the server how
			// many bytes it already has.
			int offset = -1;
			if (!TextUtils.isEmpty(value.getToken()) && value.getStatus() == 1) {
				token = value.getToken();
				offset = uploadHelper.queryOffset(context, token);
			}

			// A fresh upload gets a new token for a JSON description that includes the length and
			// MD5, and it starts at byte 0.
			if (offset == -1) {
				String fileMD5 = md5File(path);
				JSONObject tokenModel = new JSONObject();
				tokenModel.put("flightdate", flight.getFileUrl());// 航班日期
				tokenModel.put("flightno", flight.getLocalPath());
				tokenModel.put("boardingno", flight.getFileId());
				tokenModel.put("filelength", photoFile.length());
				tokenModel.put("filemd5", fileMD5);// 字符串
				tokenModel.put("filename", photoFile.getName());
				token = uploadHelper.requestToken(tokenModel.toString(),context);
				offset = 0;
			}

			// Status 1 is stored before sending, so an interrupted upload can later resume from
			// this token.
			value.setToken(token);
			value.setStatus(1);

			// Sends the rest of the file from offset; for example, a 500000-byte file at offset
			// 200000 sends the last 300000 bytes.
			return uploadHelper.uploadChunk(context, photoFile.length() - offset, token, path, offset);
		}

		private void submitFlight() throws Exception{
			JSONObject object = new JSONObject();
			object.put("flightdate", flight.getFileUrl());// 航班日期
			object.put("flightno", flight.getLocalPath());
			object.put("boardingno", flight.getFileId());
			object.put("depairport", flight.getRemotePath());// 字符串
			object.put("opid", flight.getFileName());
			object.put("images", uploadedImages);
			String response = uploadHelper.verifyImages(object.toString(),context);
			// An empty response sends no message. The response 000 sets progress 2 and sends
			// message 2, and any other text is kept as the error with progress 3 and message 3.
			if(!TextUtils.isEmpty(response)){
				if(response.equals("000")){
					flight.setProgress(2);
					Message message = messageHandler.obtainMessage(2);
					messageHandler.sendMessage(message);
				}else{
					flight.setErrorMessage(response);
					flight.setProgress(3);
					Message message = messageHandler.obtainMessage(3);
					messageHandler.sendMessage(message);
				}

			}
		}

	}	// uploadthread end

	@Override
	public void onProgress(long progress, final long offset) {
		listener.updatePosition(progress, offset);
	}

	@Override
	public void onSuccess() {}

	@Override
	public void onFailure() {}

	//utils
    public static String md5File(String filePath) throws IOException {
        // Reads the file through a DigestInputStream in 256 KB blocks until end of file, so the
        // digest covers every byte. Returns uppercase hex, or null if MD5 is not available.
        String value = null;
        FileInputStream in = null;
        DigestInputStream digestIn = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            digestIn = new DigestInputStream(in, digest);
            byte[] buff = new byte[256 * 1024];
            while (true) {
                int n = digestIn.read(buff);
                if (n > 0)
                    continue;
                else
                    break;
            }
            value = toHex(digestIn.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // other.
            try {
                digestIn.close();
            } catch (Exception e) {
            }
            try {
                in.close();
            } catch (Exception e) {
            }
        }
        return value;
    }

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; for example, 0xA5 gives "A5",
	 * because masking with 0xf drops the sign-extended bits.
	 */
	private static String toHex(byte[] buffer) {
        char[] encode = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        char[] hex = new char[buffer.length * 2];
        int index = 0;

        for (byte b : buffer) {
            hex[index++] = encode[(b >>> 4) & 0xf];
            hex[index++] = encode[b & 0xf];
        }
        return new String(hex);
    }

}
