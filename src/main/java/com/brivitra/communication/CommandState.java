/*
 * Command states: not yet run, running, then succeeded or failed.
 */
package com.brivitra.communication;

public enum CommandState {
	NotExecuted, 
	Executing, 
	Succeeded, 
	Failed
}
