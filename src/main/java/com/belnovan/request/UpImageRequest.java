package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of uploadAvatar.json: the Base64 image and its format. Sent as JSON; the keys are the
 * getter names.
 */
public class UpImageRequest extends CommRequest {

	private String fileData;
	private String fileFormat;

	public String getFileData() {
		return fileData;
	}

	public void setFileData(String fileData) {
		this.fileData = fileData;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}
}
