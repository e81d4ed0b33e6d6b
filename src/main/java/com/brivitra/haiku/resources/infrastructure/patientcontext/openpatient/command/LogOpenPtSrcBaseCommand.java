/*
 * Shared base for the capability and offline variants: get ignores the identifier and completes
 * immediately with a new LogOpenPtSrcEntity, so subclasses that add only annotations do no network
 * work.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.concurrent.Task;

import app.offline.controller.ServiceBoundController;

public class LogOpenPtSrcBaseCommand extends ServiceBoundController<LogOpenPtSrcIdentifier, LogOpenPtSrcEntity> {

    @Override
    public Task<LogOpenPtSrcEntity> get(LogOpenPtSrcIdentifier logOpenPtSrcIdentifier) {

        // Nothing is sent; an empty entity is returned right away
        return Task.fromResult(new LogOpenPtSrcEntity());
    }

}
