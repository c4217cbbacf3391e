/*
 * Upload request with a type, a file name, a from value and an open image stream, all set once in
 * the constructor.
 */
package com.app.model.request;

import java.io.FileInputStream;

/** Uploads an image; sent as multipart/form-data with the stream as the part "file". */
public class UploadImgRequest {
	private int type;
	/**
	 * transient keeps the stream out of default serialization; this class never closes it, so the
	 * caller owns it.
	 */
	private transient FileInputStream inputStream;
	private String fileName;
	private String from;

	public UploadImgRequest(int type, FileInputStream inputStream, String fileName, String from) {
		this.type = type;
		this.inputStream = inputStream;
		this.fileName = fileName;
		this.from = from;
	}

	public FileInputStream getInputStream() {
		return inputStream;
	}

	public String getFileName() {
		return fileName;
	}
}
