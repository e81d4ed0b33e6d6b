/*
 * Holds one wound photo that is captured and uploaded: its raw bytes, description, document type,
 * decoded pixel size and upload progress. Two FsImageEntity records, one for the compressed upload
 * and one for the uncompressed upload, start with a blank file name and dcsID. Both are kept in
 * step with the decoded width and height. Callers set the bytes and document type and check
 * isLoaded. They then ask the needTo... methods which versions still need uploading and mark each
 * version as uploaded.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.haiku.android.util.BitmapUtils;
import com.brivitra.haiku.android.mediacapture.model.LoadProfileItems;
import com.brivitra.haiku.resources.flowsheets.FsImageEntity;

import java.io.Serializable;

public class WoundImage implements Serializable
{

	private String _description;
	private byte[] _rawData;
	private String _documentTypeTitle;
	private String _documentTypeID;
	private boolean _compressedImageUploaded;
	private boolean _uncompressedImageUploaded;
	private boolean _failedToLoad;
	private FsImageEntity _uncompressedImage;
	private FsImageEntity _compressedImage;
	/**
	 * Pixel size read from the image bytes by BitmapUtils.decodeBounds, with index 0 as width and
	 * index 1 as height.
	 */
	private int _width;
	private int _height;

	public WoundImage(byte[] imageRawData, String documentTypeTitle, String documentTypeID, String description)
	{
		_documentTypeTitle = documentTypeTitle;
		_documentTypeID = documentTypeID;
		_description = description;
		_rawData = imageRawData;
		_failedToLoad = false;

		// With null bytes both dimensions stay 0 until setRawData supplies an image.
		if (imageRawData != null)
		{
			int[] dimensions = BitmapUtils.decodeBounds(imageRawData);
			_width = dimensions[0];
			_height = dimensions[1];
		}

		_uncompressedImage = new FsImageEntity();
		_uncompressedImage.fileName = "";
		_uncompressedImage.height = _height;
		_uncompressedImage.width = _width;
		_uncompressedImage.dcsID = "";

		_compressedImage = new FsImageEntity();
		_compressedImage.fileName = "";
		_compressedImage.height = _height;
		_compressedImage.width = _width;
		_compressedImage.dcsID = "";
	}

	public boolean didFailToLoad()
	{
		return _failedToLoad;
	}

	public FsImageEntity getCompressedImage()
	{
		return _compressedImage;
	}

	public String getDescription()
	{
		return _description;
	}

	public String getDocumentTypeID()
	{
		return _documentTypeID;
	}

	public String getDocumentTypeTitle()
	{
		return _documentTypeTitle;
	}

	public int getHeight()
	{
		return _height;
	}

	public byte[] getRawData()
	{
		return _rawData;
	}

	public FsImageEntity getUncompressedImage()
	{
		return _uncompressedImage;
	}

	public int getWidth()
	{
		return _width;
	}

	public boolean isCompressedImageUploaded()
	{
		return _compressedImageUploaded;
	}

	public boolean isImageInfoLoaded()
	{
		// The document type counts as set only when both ID and title are non-null.
		// setDocumentType always supplies the two together.
		return _documentTypeID != null && _documentTypeTitle != null;
	}

	public boolean isImageLoaded()
	{
		return _rawData != null;
	}

	public boolean isLoaded() //With image && document type
	{
		return isImageLoaded() && isImageInfoLoaded();
	}

	public void markCompressedImageAsUploaded()
	{
		_compressedImageUploaded = true;
	}

	public void markUncompressedImageAsUploaded()
	{
		_uncompressedImageUploaded = true;
	}

	/**
	 * True when either side of the uncompressed image exceeds the limit. For example, 3000x2000
	 * with a limit of 1600 needs scaling, but 1600x1200 does not, because the comparison is
	 * strict.
	 */
	private boolean needsToBeScaled(int maxDimensionPixelsSize)
	{
		return _uncompressedImage.height > maxDimensionPixelsSize || _uncompressedImage.width > maxDimensionPixelsSize;
	}

	/**
	 * A compressed copy is wanted only when the original is over the limit, so an image within the
	 * limit never needs one, whatever the uploaded flag says.
	 */
	public boolean needToUploadCompressedImage(int maxDimensionPixelsSize)
	{
		return !_compressedImageUploaded && needsToBeScaled(maxDimensionPixelsSize);
	}

	public boolean needToUploadUncompressedImage()
	{
		return !_uncompressedImageUploaded;
	}

	public void setDescription(String description)
	{
		_description = description;
	}

	public void setDocumentType(LoadProfileItems.Type type)
	{
		// A null type leaves the previous ID and title unchanged.
		if (type != null)
		{
			_documentTypeID = type.getID();
			_documentTypeTitle = type.getTitle();
		}
	}

	public void setFailedToLoad(boolean failedToLoad)
	{
		_failedToLoad = failedToLoad;
	}

	public void setRawData(byte[] imageRawData)
	{
		// Null is ignored, so the previous bytes and dimensions stay. Otherwise both entity
		// records take the new size so they match the new bytes.
		if (imageRawData != null)
		{
			_rawData = imageRawData;
			int[] dimensions = BitmapUtils.decodeBounds(imageRawData);
			_width = dimensions[0];
			_height = dimensions[1];

			_uncompressedImage.height = _height;
			_uncompressedImage.width = _width;

			_compressedImage.height = _height;
			_compressedImage.width = _width;
		}
	}
}
