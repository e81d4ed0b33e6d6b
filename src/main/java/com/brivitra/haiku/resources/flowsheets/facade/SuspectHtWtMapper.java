/*
 * Builds a SuspectHtWtEntity by copying the response's Valid flag and ErrorMessage unchanged.
 * Because nothing is stored between calls, the one INSTANCE can be reused by any task.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.resources.flowsheets.SuspectHtWtEntity;
import com.brivitra.switchboard.support.Function;

public class SuspectHtWtMapper implements Function<SuspectHtWtResponse, SuspectHtWtEntity> {

    public static final SuspectHtWtMapper INSTANCE = new SuspectHtWtMapper();

    @Override
    public SuspectHtWtEntity apply(final SuspectHtWtResponse responseMessage) {
        final SuspectHtWtEntity entity = new SuspectHtWtEntity();
        entity.valid        = responseMessage.Valid;
        entity.errorMessage = responseMessage.ErrorMessage;

        return entity;
    }
}
