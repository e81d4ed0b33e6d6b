/*
 * Declares an empty class exposed as the RxLib transport service.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

@TransportService(transportName = "RxLib")
public class RxLib {

}
