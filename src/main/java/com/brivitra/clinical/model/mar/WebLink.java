package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/**
 * A class to represent the data for a web link.
 */
@TransportService(transportName = "MARWebLink")
public class WebLink implements Serializable {

    private String _text;
    /**
     * The URL is held as a plain string. Nothing here parses or checks it, and it stays null until
     * set.
     */
    private String _url;

    /**
     * The description of the link.
     */
    public String getText() {
        return _text;
    }

    /**
     * The URL of the link.
     */
    public String getUrl() {
        return _url;
    }

    /**
     * The description of the link.
     */
    public void setText(String value) {
        _text = value;
    }

    /**
     * The URL of the link.
     */
    public void setUrl(String value) {
        _url = value;
    }

    public WebLink() {
    }
}
