/*
 * Copies the Message and Result fields of a SendHtWtIBMessageResponse one to one into a new
 * entity, with no conversion. A single INSTANCE serves every call because the mapper keeps no
 * state.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.SendHtWtIBMessageEntity;
import com.brivitra.switchboard.support.Function;

public class SendHtWtIBMessageMapper implements Function<SendHtWtIBMessageResponse, SendHtWtIBMessageEntity> {

    public static final SendHtWtIBMessageMapper INSTANCE = new SendHtWtIBMessageMapper();

    @Override
    public SendHtWtIBMessageEntity apply(final SendHtWtIBMessageResponse responseMessage) {
        final SendHtWtIBMessageEntity entity = new SendHtWtIBMessageEntity();
        entity.message            = responseMessage.Message;
        entity.result             = responseMessage.Result;

        return entity;
    }
}
