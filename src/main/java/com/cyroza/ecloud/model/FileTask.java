package com.cyroza.ecloud.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A flight photo upload (im_mmtf row). The store and the uploader use file names, the form uses
 * flight names; each pair is one value: id/type (row id), date/fileUrl (flight date),
 * flightNo/localPath, boardNo/fileId, airport/remotePath, workerId/fileName (the work id),
 * status/progress (0 uploading, 2 done, 3 failed), createTime/size (upload time in ms) and
 * uploadedItems/attachments (the photos).
 */
public class FileTask implements Serializable {

	private int id;
	private String date;
	private String flightNo;
	private String boardNo;
	private String airport;
	private String workerId;
	private int status;
	private Long createTime;
	private int state;
	private int uploadType;
	private String errorMessage;
	private ArrayList<FileItem> attachments = new ArrayList<FileItem>();

	/**
	 * One photo: the picked file (srcPath), its compressed copy that is uploaded (desPath), the
	 * name it is uploaded under, the upload token and the upload status (1 uploading, 2 done).
	 */
	public class FileItem implements Serializable {

		private String srcPath;
		private String desPath;
		private String name;
		private String token;
		private int status;

		public String getSrcPath() {
			return srcPath;
		}

		public void setSrcPath(String srcPath) {
			this.srcPath = srcPath;
		}

		public String getDesPath() {
			return desPath;
		}

		public void setDesPath(String desPath) {
			this.desPath = desPath;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return id;
	}

	public void setType(int type) {
		this.id = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFileUrl() {
		return date;
	}

	public void setFileUrl(String fileUrl) {
		this.date = fileUrl;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getLocalPath() {
		return flightNo;
	}

	public void setLocalPath(String localPath) {
		this.flightNo = localPath;
	}

	public String getBoardNo() {
		return boardNo;
	}

	public void setBoardNo(String boardNo) {
		this.boardNo = boardNo;
	}

	public String getFileId() {
		return boardNo;
	}

	public void setFileId(String fileId) {
		this.boardNo = fileId;
	}

	public void setAirport(String airport) {
		this.airport = airport;
	}

	public String getRemotePath() {
		return airport;
	}

	public void setRemotePath(String remotePath) {
		this.airport = remotePath;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}

	public String getFileName() {
		return workerId;
	}

	public void setFileName(String fileName) {
		this.workerId = fileName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getProgress() {
		return status;
	}

	public void setProgress(int progress) {
		this.status = progress;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getSize() {
		return createTime;
	}

	public void setSize(Long size) {
		this.createTime = size;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUploadType(int uploadType) {
		this.uploadType = uploadType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public ArrayList<FileItem> getAttachments() {
		return attachments;
	}

	public ArrayList<FileItem> getUploadedItems() {
		return attachments;
	}

	/**
	 * The date column of the stored record: the flight date.
	 */
	public String parseAttachments() {
		return date;
	}

	/**
	 * The photos as stored in the images column: a JSON array of objects with srcpath, despath,
	 * name, token and status.
	 */
	public String toJsonString() {
		JSONArray array = new JSONArray();
		try {
			for (FileItem item : attachments) {
				JSONObject object = new JSONObject();
				object.put("srcpath", item.getSrcPath());
				object.put("despath", item.getDesPath());
				object.put("name", item.getName());
				object.put("token", item.getToken());
				object.put("status", item.getStatus());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Replaces the photos with those of an images column written by toJsonString. A null, empty
	 * or malformed text leaves no photos; missing keys give empty strings and status 0.
	 */
	public void parseAttachments(String json) {
		attachments.clear();
		if (json == null || json.length() == 0) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				FileItem item = new FileItem();
				item.setSrcPath(object.optString("srcpath"));
				item.setDesPath(object.optString("despath"));
				item.setName(object.optString("name"));
				item.setToken(object.optString("token"));
				item.setStatus(object.optInt("status"));
				attachments.add(item);
			}
		} catch (JSONException e) {
			attachments.clear();
		}
	}
}
