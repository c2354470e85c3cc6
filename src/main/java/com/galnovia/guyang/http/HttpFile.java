/*
 * Wraps one file for a multipart upload; it is always sent under the form field name "file" with
 * the JPEG media type, and the upload file name comes from the file itself.
 */
package com.galnovia.guyang.http;

import java.io.File;

import okhttp3.MediaType;

/**
 * 上传的一个文件（multipart表单中的一项，JPEG图片）
 */
public class HttpFile {

	/** 表单中文件项的名称 */
	private static final String HTTP_UPLOAD_KEY = "file";
	private static final MediaType MEDIA_TYPE = MediaType.parse("image/jpeg");

	private File file;

	public HttpFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getHttpUploadKEY() {
		return HTTP_UPLOAD_KEY;
	}

	public MediaType getMediaType() {
		return MEDIA_TYPE;
	}
}
