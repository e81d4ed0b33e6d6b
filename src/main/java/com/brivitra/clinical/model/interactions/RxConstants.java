/*
 * Declares an empty class exposed as the RxConstants transport service.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxConstants")
public class RxConstants {

}
