package com.brivitra.haiku.android.infrastructure;

/**
 * A message waiting to be shown to the user: its text and its title.
 */
public class OutstandingMessage {
    private final String message;
    private final String title;

    public OutstandingMessage(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
