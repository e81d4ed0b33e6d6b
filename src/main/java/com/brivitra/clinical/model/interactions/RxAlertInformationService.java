/*
 * An empty class whose only content is its TransportService name.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxAlertInformationService")
public class RxAlertInformationService {
}
