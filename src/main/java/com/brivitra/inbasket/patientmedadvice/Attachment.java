/*
 * Models one message attachment as read from the transport layer, together with the request and
 * response shapes used to fetch its bytes by name. Transport setters fill id, name, MIME type,
 * comment and type, while the image bytes arrive later through setImageData once a MediaResponse
 * is received. The class is Serializable so it can travel in a Bundle, and imageData is serialized
 * with it. AttachmentType decides which type strings count as displayable images.
 */
package com.brivitra.inbasket.patientmedadvice;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@TransportService(transportName = "Attachment")
public class Attachment implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String ATTACHMENT_ID = "attachmentID";
    private static final String ATTACHMENT_NAME = "attachmentName";
    private static final String ATTACHMENT_COMMENT = "attachmentComment";
    private static final String ATTACHMENT_TYPE = "attachmentType";
    private static final String MIME_TYPE = "mimeType";
    /**
     * Facade name for the media lookup; AttachmentViewerFragment uses it both to build the command
     * and on the method that receives its result.
     */
    public static final String FACADE_NAME = "urn:epicsystems-com:EpicOnHand.2011-05.Services.Binary.GetMediaByName";

    private String id;
    private String name;
    private String mimeType;
    private String comment;
    private String type;
    private byte[] imageData;

    public String getComment()
    {
        return comment;
    }

    @TransportProperty(transportName = ATTACHMENT_COMMENT)
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    @TransportProperty(transportName = ATTACHMENT_ID)
    public void setId(String id)
    {
        this.id = id;
    }


    /**
     * Not mapped to any transport property; it is filled from the downloaded media bytes.
     */
    public void setImageData(byte[] data)
    {
        this.imageData = data;
    }


    public byte[] getImageData()
    {
        return imageData;
    }

    public String getName()
    {
        return name;
    }

    @TransportProperty(transportName = ATTACHMENT_NAME)
    public void setName(String name)
    {
        this.name = name;
    }

    @TransportProperty(transportName = MIME_TYPE)
    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public String getType()
    {
        return type;
    }

    /**
     * Delegates to AttachmentType, so this is an exact, case-sensitive match on the type string.
     */
    public boolean isSupportedType()
    {
        return AttachmentType.isSupportedType(type);
    }

    @TransportProperty(transportName = ATTACHMENT_TYPE)
    public void setType(String type)
    {
        this.type = type;
    }

    @TransportService
    public static class MediaRequest implements Serializable
    {

        private String _mediaName;
        private String _flags;

        /**
         * Private no-argument constructor; code outside this class must supply a name and flags.
         */
        private MediaRequest() {}

        public MediaRequest(String name, String flags)
        {
            setMediaName(name);
            setFlags(flags);
        }

        public String getFlags()
        {
            return _flags;
        }

        public String getMediaName()
        {
            return _mediaName;
        }

        public void setFlags(String flags)
        {
            this._flags = flags;
        }

        public void setMediaName(String name)
        {
            this._mediaName = name;
        }
    }

    @TransportService
    public static class MediaResponse implements Serializable
    {
        private byte[] _data;

        public byte[] getData()
        {
            return _data;
        }

        /**
         * Marked as the default transport property of the response.
         */
        @TransportProperty(isDefaultProperty = true)
        public void setData(byte[] data)
        {
            this._data = data;
        }
    }

    public enum AttachmentType
    {
        BMP_Image("BMP"),
        PNG_Image("PNG"),
        JPG_Image("JPG"),
        GIF_Image("GIF"),
        JPEG_Image("JPEG");

        /**
         * Filled once in the static block, keyed by each constant's file-type string, so "JPG" and
         * "JPEG" are separate keys.
         */
        private static final Map<String, AttachmentType> stringToAttachmentTypeMap = new HashMap<>();

        static
        {
            for (AttachmentType type : AttachmentType.values())
            {
                stringToAttachmentTypeMap.put(type.getStringType(), type);
            }
        }

        private String _fileType;

        AttachmentType(String fileType)
        {
            this._fileType = fileType;
        }

        private String getStringType()
        {
            return this._fileType;
        }

        /**
         * Exact key lookup: "PNG" is supported, but "png", "TIFF" and null are not, since no null
         * key is ever stored.
         */
        public static boolean isSupportedType(String type)
        {
            return stringToAttachmentTypeMap.containsKey(type);
        }
    }
}
