package com.brivitra.haiku.communication.sharedcommand;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Provides access to constants and transport classes for a command that will
 * fetch a media file from the server.
 */
public class GetMediaFile {
	/**
	 * The name of the command that fetches a media file. Uses {@link Request}
	 * as the request data.
	 */
	public static final String COMMAND_NAME = "Epic.Mobile.MediaViewer.GetMediaFile";
	/**
	 * The name of the command that fetches a single page from a media file.
	 * Uses {@link SinglePageRequest} as the request data.
	 */
	public static final String COMMAND_FOR_SINGLE_PAGE = "Epic.Mobile.MediaViewer.GetSinglePageFromMediaFile";
	
	/**
	 * Represents information about a media file on the server that should be
	 * fetched.
	 */
	@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaFile.Request")
	public static class Request implements Serializable {
		private String _documentID;
		private String _ini;
		private int _maxHeight;
		private int _maxWidth;
		
		public Request() {
		}
		/**
		 * The one-argument form leaves the INI null. Both forms leave the size limits at 0.
		 */
		public Request(String documentId) {
			setDocumentID(documentId);
		}
		public Request(String documentId, String ini) {
			setDocumentID(documentId);
			setIni(ini);
		}
		
		/**
		 * Retrieves the identifier of the document that should be fetched.
		 *
		 * @return The identifier of the document that should be fetched.
		 */
		public String getDocumentID() {
			return _documentID;
		}
		/**
		 * Retrieves the INI of the document that should be fetched.
		 *
		 * @return The INI of the document that should be fetched.
		 */
		public String getIni() {
			return _ini;
		}
		/**
		 * Retrieves the maximum height of the image that the server should
		 * provide.
		 *
		 * @return The maximum height of the image.
		 */
		public int getMaxHeight() {
			return _maxHeight;
		}
		/**
		 * Retrieves the maximum width of the image that the server should
		 * provide.
		 *
		 * @return The maximum width of the image.
		 */
		public int getMaxWidth() {
			return _maxWidth;
		}
		
		/**
		 * Sets the identifier of the document that should be fetched.
		 *
		 * @param documentId The identifier of the document that should be
		 * fetched.
		 */
		public void setDocumentID(String documentId) {
			_documentID = documentId;
		}
		/**
		 * Sets the INI of the document that should be fetched.
		 *
		 * @param ini The INI of the document that should be fetched.
		 */
		public void setIni(String ini) {
			_ini = ini;
		}
		/**
		 * Sets the maximum height of the image that the server should provide.
		 *
		 * @param maxHeight The maximum height of the image.
		 */
		public void setMaxHeight(int maxHeight) {
			_maxHeight = maxHeight;
		}
		/**
		 * Sets the maximum width of the image that the server should provide.
		 *
		 * @param maxWidth The maximum width of the image.
		 */
		public void setMaxWidth(int maxWidth) {
			_maxWidth = maxWidth;
		}
	}
	
	/**
	 * Carries every Request field plus a page number. It is registered under its own record name
	 * and pairs with COMMAND_FOR_SINGLE_PAGE rather than COMMAND_NAME.
	 */
	@RecordClass(name = "Epic.Mobile.MediaViewer.GetSinglePageFromMediaFile.Request")
	public static class SinglePageRequest extends Request {
		private int _pageNumber;
		
		/**
		 * Returns 0 when setPageNumber was never called.
		 */
		public int getPageNumber() {
			return _pageNumber;
		}
		
		public void setPageNumber(int pageNumber) {
			_pageNumber = pageNumber;
		}
	}
		
	/**
	 * Represents information about a media file retrieved from the server.
	 */
	@RecordClass(name = "Epic.Mobile.MediaViewer.GetMediaFile.Response")
	public static class Response implements Serializable {
		/**
		 * Nothing here ties _pages to the length or type of _content; each field is set on its
		 * own.
		 */
		private byte[] _content;
		private String _contentType;
		private String _fileExtension;
		private int _pages;
		
		/**
		 * Retrieves the content of the media file.
		 *
		 * @return The content of the media file.
		 */
		public byte[] getContent() {
			// Returns the stored array itself rather than a copy, so a caller's changes show
			// through in this response. setContent likewise keeps the caller's array.
			return _content;
		}
		/**
		 * Retrieves the content type of the media file.
		 *
		 * @return The content type of the media file.
		 */
		public String getContentType() {
			return _contentType;
		}
		/**
		 * Retrieves the file extension of the media file.
		 *
		 * @return The file extension of the media file.
		 */
		public String getFileExtension() {
			return _fileExtension;
		}
		/**
		 * Retrieves the count of pages in the media file.
		 *
		 * @return The count of pages in the file.
		 */
		public int getPages() {
			return _pages;
		}
		
		/**
		 * Sets the content of the media file.
		 *
		 * @param content The content of the media file.
		 */
		public void setContent(byte[] content) {
			_content = content;
		}
		/**
		 * Sets the content type of the media file.
		 *
		 * @param contentType The content type of the media file.
		 */
		public void setContentType(String contentType) {
			_contentType = contentType;
		}
		/**
		 * Sets the file extension of the media file.
		 *
		 * @param fileExtension The file extension of the media file.
		 */
		public void setFileExtension(String fileExtension) {
			_fileExtension = fileExtension;
		}
		/**
		 * Sets the count of pages in the media file.
		 *
		 * @param pages The count of pages in the file.
		 */
		public void setPages(int pages) {
			_pages = pages;
		}
	}
}
