package com.brivitra.haiku.android.infrastructure.media;

import android.util.Log;

import com.brivitra.util.EnumUtil;

/**
 * Walks JPEG marker segments to find the Exif APP1 segment. It either reads the orientation tag or
 * copies that segment.
 */
public final class ExifOrientationReader
{
	/**
	 * The orientation value 0 is returned when the tag is missing or the data is malformed.
	 */
	public static ExifOrientation parse (byte[] data)
	{
		return EnumUtil.findByValue(ExifOrientation.class, readOrientation(data));
	}

	/**
	 * Reads the orientation tag from the EXIF header of a JPEG image. Returns 0 if no orientation could be found.
	 */
	private static int readOrientation (byte[] data)
	{
		if (data == null)
			return 0;

		int offset = 0;
		int length = 0;

		// We search the header a byte at a time looking for segments.
		while (offset + 3 < data.length)
		{
			// Anything other than a marker ends the search
			if ((data[offset++] & 0xFF) != 0xFF)
				break;

			// For a pad byte offset moves forward only one, so the next pass reads this second
			// 0xFF as the marker.
			int segment = data[offset] & 0xFF;

			// It could be that this is just a FF pad byte between segments
			if (segment == 0xFF)
				continue;

			offset++;

			// Certain markers are standalone and have no length so we need to special case these
			// 0xFF, 0xD8 means we're at the start of the file
			// 0xFF, 0x01 means this marker is reserved for temporary use
			if (segment == 0xD8 || segment == 0x01)
				continue;

			// When we hit this marker we're done (and no Exif tag was found).
			if (segment == 0xD9 || segment == 0xDA)
				break;

			// Check if there is space for the segment to be valid.
			length = readInt(data, offset, 2, false);
			// The loop guard offset + 3 < data.length ensures both length bytes exist. The length
			// counts its own two bytes, so anything under 2 is malformed.
			if (length < 2 || offset + length > data.length)
				return 0;

			// We found the Exif segment: skip the length and the "Exif\0\0" identifier
			if (segment == 0xE1 && length >= 8 && readInt(data, offset + 2, 4, false) == 0x45786966
			    && readInt(data, offset + 6, 2, false) == 0)
			{
				// From here offset + length is the segment's end, and every later step keeps that
				// true.
				offset += 8;
				length -= 8;
				break;
			}

			// Skip the whole segment and search for the next one
			offset += length;
			// Resetting length means a search that ends without finding Exif skips the TIFF block.
			length = 0;
		}

		if (length > 8)
		{
			// TIFF block, contains the byte order.
			// 0x4D4D002A or MM = big endian, 0x49492A00 or II = little endian
			int tiffBytes = readInt(data, offset, 4, false);
			if (tiffBytes != 0x49492A00 && tiffBytes != 0x4D4D002A)
			{
				Log.e("Error", "Invalid byte order");
				return 0;
			}

			boolean littleEndian = tiffBytes == 0x49492A00;

			// Offset of the first IFD, including its two byte tag count
			int ifdStart = readInt(data, offset + 4, 4, littleEndian) + 2;
			// 8 is the smallest IFD offset after the 8-byte TIFF header. For example, an offset of
			// 8 gives ifdStart 10, and the tag count is read at TIFF+8.
			if (ifdStart >= 10 && ifdStart <= length)
			{
				// Skip to start of the IFD
				offset += ifdStart;
				length -= ifdStart;

				// Parse the IFD for our Orientation tag 0x0112 (274 decimal)
				int numTags = readInt(data, offset - 2, 2, littleEndian);
				// Each IFD entry is 12 bytes; length >= 12 keeps the entry inside the segment.
				while (numTags-- > 0 && length >= 12)
				{
					// The value sits 8 bytes into the entry and is read as a 2-byte short.
					if (readInt(data, offset, 2, littleEndian) == 0x0112)
						return readInt(data, offset + 8, 2, littleEndian);

					// Move to the next tag in the IFD
					offset += 12;
					length -= 12;
				}
			}
		}

		return 0;
	}

	/**
	 * high = true reads little-endian: bytes 12 34 give 0x3412, and with false they give 0x1234.
	 * The caller must keep offset + size within data.
	 */
	private static int readInt (byte[] data, int offset, int size, boolean high)
	{
		int result = 0;
		int i = high ? offset + size - 1 : offset;
		int j = high ? -1 : 1;
		while (size-- > 0)
		{
			result = ((result << 8) | (data[i] & 0xFF));
			i += j;
		}

		return result;
	}

	/**
	 * Creates a copy of the APP1 segment (Exif information) from the provided JPEG image, starting two bytes
	 * before its marker.
	 *
	 * @param jpeg the JPEG image
	 * @return a copy of the APP1 segment, or {@code null} if {@code jpeg == null} or a segment length is invalid
	 */
	public static byte[] extractExifSegment (byte[] jpeg)
	{
		if (jpeg == null)
			return null;

		String appLength = null;
		int offset = 0;

		while (offset + 3 < jpeg.length)
		{
			// Anything other than a marker ends the search
			if ((jpeg[offset++] & 0xFF) != 0xFF)
				break;

			int segType = jpeg[offset] & 0xFF;

			// It could be that this is just a FF pad byte between segments
			if (segType == 0xFF)
				continue;

			offset++;

			// Certain markers are standalone and have no length so we need to special case these
			// 0xFF, 0xD8 means we're at the start of the file
			// 0xFF, 0x01 means this marker is reserved for temporary use
			if (segType == 0xD8 || segType == 0x01)
				continue;

			// When we hit this marker we're done.
			if (segType == 0xD9 || segType == 0xDA)
				break;

			// Check if there is space for the segment to be valid.
			int length = readInt(jpeg, offset, 2, false);
			if (length < 2 || offset + length > jpeg.length)
				return null;

			// Records the latest segment's length, which becomes the APP1 length once the loop
			// breaks on Exif.
			appLength = Integer.toString(readInt(jpeg, offset, 2, false));

			// 0xFF, 0xE1 indicates an APP1 segment, identified by 'Exif\0\0' in ASCII
			if (segType == 0xE1 && length >= 8 && readInt(jpeg, offset + 2, 4, false) == 0x45786966
			    && readInt(jpeg, offset + 6, 2, false) == 0)
			{
				offset += 8;
				break;
			}

			offset += length;
			appLength = null;
		}

		// No Exif APP1 segment was found.
		if (appLength == null)
			return null;

		// Copy from two bytes before the APP1 marker up to the end of the segment.
		int copyLength = Integer.parseInt(appLength) + 4;
		// offset is marker + 10 after the break, so minus 12 lands two bytes before the 0xFF. With
		// the marker at 20, the copy starts at 18 and takes length + 4 bytes, ending at the
		// segment's end.
		offset -= 12;
		if (offset < 0 || copyLength > jpeg.length - offset)
			return null;

		byte[] rv = new byte[copyLength];
		System.arraycopy(jpeg, offset, rv, 0, copyLength);
		return rv;
	}
}
