/*
 * Pairs a ComposeData with one final boolean flag. It serializes only if the ComposeData
 * implementation is itself serializable.
 */
package com.brivitra.inbasket.ibcommand.composeactions;

import java.io.Serializable;

public class ComposeState implements Serializable {
	
	private final ComposeData data;
	private final boolean flag;
	
	public ComposeState(ComposeData data, boolean flag) {
		this.data = data;
		this.flag = flag;
	}
	
	public ComposeData getData() {
		return this.data;
	}
	
	public boolean isFlagged() {
		return this.flag;
	}
}
