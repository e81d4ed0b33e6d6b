/*
 * Collects what is needed to link a chat message's media to the chart and turns it into a
 * link-media command. Setters return the builder so calls can be chained, and buildRequest copies
 * the current values into a fresh request each time, creating the command on the given connection
 * without running it.
 */
package com.brivitra.clinical.securechat.messagedetails;

import com.brivitra.clinical.securechat.services.LinkMediaToChart;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;

public class LinkMediaToChartBuilder {
    private Connection connection;
    private String conversationId;
    private String documentDescription;
    private String documentType;
    private String messageKey;

    /**
     * Fields never set are passed through as null; the caller must set the connection and execute
     * the returned command itself, and may call this again to get another independent command.
     */
    public Command<LinkMediaToChart.Request, LinkMediaToChart.Response> buildRequest() {
        LinkMediaToChart.Request request = new LinkMediaToChart.Request();
        request.setConversationID(this.getConversationId());
        request.setMessageKey(this.getMessageKey());
        request.setDocumentDescription(this.getDocumentDescription());
        request.setDocumentType(this.getDocumentType());

        return new Command<>(this.getConnection(),
                "Epic.Mobile.SecureChat.LinkMediaToChart", request, LinkMediaToChart.Response.class);
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getDocumentDescription() {
        return documentDescription;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getMessageKey() {
        return messageKey;
    }

    /**
     * Each setter stores its value and returns this, e.g.
     * setConnection(c).setMessageKey(k).buildRequest().
     */
    public LinkMediaToChartBuilder setConnection(Connection connection) {
        this.connection = connection;
        return this;
    }

    public LinkMediaToChartBuilder setConversationId(String conversationId) {
        this.conversationId = conversationId;
        return this;
    }

    public LinkMediaToChartBuilder setDocumentDescription(String documentDescription) {
        this.documentDescription = documentDescription;
        return this;
    }

    public LinkMediaToChartBuilder setDocumentType(String documentType) {
        this.documentType = documentType;
        return this;
    }

    public LinkMediaToChartBuilder setMessageKey(String messageKey) {
        this.messageKey = messageKey;
        return this;
    }
}
