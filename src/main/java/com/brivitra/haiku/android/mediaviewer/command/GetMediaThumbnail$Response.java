package com.brivitra.haiku.android.mediaviewer.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaThumbnail.Response")
public final class GetMediaThumbnail$Response implements Serializable {
	
	/**
	 * Null until set. Page count stays 0 until set. Content type and file extension describe these
	 * bytes.
	 */
	private byte[] _content;
	
	private String _contentType;
	
	private String _fileExtension;
	
	private int _pages;
	
	public byte[] getContent() {
		return _content;
	}
	
	public String getContentType() {
		return _contentType;
	}
	
	public String getFileExtension() {
		return _fileExtension;
	}
	
	public int getPages() {
		return _pages;
	}
	
	public void setContent(byte[] value) {
		_content = value;
	}
	
	public void setContentType(String value) {
		_contentType = value;
	}
	
	public void setFileExtension(String value) {
		_fileExtension = value;
	}
	
	public void setPages(int value) {
		_pages = value;
	}
}
