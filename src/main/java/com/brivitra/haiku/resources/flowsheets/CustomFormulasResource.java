/*
 * Answers a formula request without any lookup: get wraps the identifier's formulaRows in a new
 * CustomFormulasEntity and hands it back through Task.fromResult.
 */
package com.brivitra.haiku.resources.flowsheets;

import app.offline.annotations.Offline;
import app.offline.controller.ServiceBoundController;

import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(CustomFormulasIdentifier.class)
@Offline
public class CustomFormulasResource extends ServiceBoundController<CustomFormulasIdentifier, CustomFormulasEntity> {

  @Override
  public Task<CustomFormulasEntity> get(CustomFormulasIdentifier identifier) {
    return Task.fromResult(new CustomFormulasEntity(identifier.formulaRows));
  }
}
