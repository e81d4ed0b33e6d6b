/*
 * Holds the wound images for one flowsheet column at a time, keyed by a column string. Every
 * lookup compares its key with the current column and gives an empty, zero or null result for any
 * other column. addWoundImage switches the current column when a new key arrives, and
 * clearWoundImages resets the loader to its initial state. areAllImagesLoaded checks the held
 * images against a list of IDs by position. Also declares callback interfaces for image and
 * thumbnail loading.
 */
package com.brivitra.clinical.model.flowsheets;

import java.io.Serializable;
import java.util.ArrayList;

public class FSImageDataLoader implements Serializable
{
    private ArrayList<WoundImage> _woundImagesArray;
    private String _currentWoundImagesColumnKey;

    public FSImageDataLoader ()
    {
        _woundImagesArray = new ArrayList<WoundImage>();
        // Starts with no images and the same key that clearWoundImages restores.
        _currentWoundImagesColumnKey = "";
    }

    public void addWoundImage (WoundImage woundImage, String columnKey)
    {
        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            _woundImagesArray.add(woundImage);
        }
        else
        {
            // Adding a wound image for a different column discards the images
            // of the previous column
            _woundImagesArray.clear();
            _currentWoundImagesColumnKey = columnKey;
            _woundImagesArray.add(woundImage);
        }
    }

    /**
     * Returns true if all column images are currently in the image loader or not. For another
     * column, they count as loaded only if the list of IDs is empty.
     */
    public boolean areAllImagesLoaded(String columnKey, ArrayList<String> dcsIDsList)
    {
        // A null ID list counts as empty, so for another column the method returns true.
        if (dcsIDsList == null)
        {
            dcsIDsList = new ArrayList<String>();
        }

        // For example, with column "B" current, asking about "A" with two IDs gives false, and
        // with no IDs gives true.
        if (!_currentWoundImagesColumnKey.equals(columnKey))
        {
            return dcsIDsList.size() == 0;
        }

        // Fewer images than IDs means some images have not been added yet.
        if (_woundImagesArray.size() < dcsIDsList.size())
        {
            return false;
        }

        // The counter pairs each image with the ID at the same position. With images [loaded,
        // unloaded with ID x] and IDs [a, x], the second image is unloaded and matches x, so the
        // result is false. An unloaded image whose ID differs from its position's ID, or that lies
        // past the end of the list, does not block the result.
        int i = -1;
        for (WoundImage wound : _woundImagesArray)
        {
            i++;
            if (wound.isLoaded())
            {
                continue;
            }
            if (i < dcsIDsList.size() && wound.getUncompressedImage().dcsID.equals(dcsIDsList.get(i)))
            {
                return false;
            }
        }

        return true;
    }

    public void clearWoundImages ()
    {
        _woundImagesArray.clear();
        _currentWoundImagesColumnKey = "";
    }

    /**
     * Stops at the first image whose compressed copy was uploaded; an empty list gives false.
     */
    public boolean didCompressWoundImages ()
    {
        boolean result = false;

        for (WoundImage wound : _woundImagesArray)
        {
            if (wound.isCompressedImageUploaded())
            {
                result = true;
                break;
            }
        }

        return result;
    }

    public int getNumberOfWoundImages (String columnKey)
    {
        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            return _woundImagesArray.size();
        }

        return 0;
    }

    /**
     * The index is not checked here, so an index out of range makes ArrayList.get throw
     * IndexOutOfBoundsException.
     */
    public WoundImage getWoundImage (String columnKey, int index)
    {
        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            return _woundImagesArray.get(index);
        }

        return null;
    }

    /**
     * Returns a new list, so callers can add or remove entries without changing the loader; the
     * WoundImage objects themselves are shared.
     */
    public ArrayList<WoundImage> getWoundImages (String columnKey)
    {
        ArrayList<WoundImage> woundImagesCopy;

        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            woundImagesCopy = new ArrayList<WoundImage>(_woundImagesArray);
        }
        else
        {
            woundImagesCopy = new ArrayList<WoundImage>();
        }

        return woundImagesCopy;
    }

    /**
     * Does nothing for another column; removing an image shifts every later index down by one.
     */
    public void removeWoundImage (String columnKey, int index)
    {
        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            _woundImagesArray.remove(index);
        }
    }

    /**
     * Linear search that returns the first image whose uncompressed image has the given ID, or
     * null. A null dcsID throws NullPointerException when the column matches.
     */
    public WoundImage getWoundImage (String columnKey, String dcsID)
    {
        if (_currentWoundImagesColumnKey.equals(columnKey))
        {
            for (WoundImage imageObject : _woundImagesArray)
            {
                if (dcsID.equals(imageObject.getUncompressedImage().dcsID))
                {
                    return imageObject;
                }
            }
        }

        return null;
    }

    public interface ImageListener
    {
        public void imageMetadataLoaded ();

        public void imageReady ();

        public void imageLoadFailed ();
    }
    
    public interface ThumbnailListener
    {
        public void thumbnailReady ();
    }
}
