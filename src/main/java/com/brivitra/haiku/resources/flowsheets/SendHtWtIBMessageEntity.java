/*
 * Holds an integer result code and a message string.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

public final class SendHtWtIBMessageEntity extends Entity {
	public int result;
	public String message;
}
