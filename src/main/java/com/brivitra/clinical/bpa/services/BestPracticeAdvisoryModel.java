/*
 * Wraps the array of advisories to show, together with a forceScroll flag that is only stored and
 * returned here. getHasBPAs reports whether there is at least one advisory and treats a null array
 * the same as an empty one.
 */
package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.BPA.BestPracticeAdvisoryModel")
public final class BestPracticeAdvisoryModel implements Serializable {
	private boolean forceScroll;
    private BestPracticeAdvisory[] BPAs;

	public BestPracticeAdvisoryModel() {
	}

	/* ctors */
	public BestPracticeAdvisoryModel(BestPracticeAdvisory[] BPAs) {
		this();
		this.BPAs = BPAs;
	}

    /* properties */
	public final BestPracticeAdvisory[] getBPAs() {
		return this.BPAs;
	}
	public final boolean getForceScroll() {
		return this.forceScroll;
	}

    @RecordProperty(local = true)
    public final boolean getHasBPAs() {
        // Null and zero-length arrays both give false, so callers need no null check before using
        // this.
        if (BPAs != null) {
            return (BPAs.length == 0 ? false : true);
        } else {
            return false;
        }
    }

    public final void setBPAs(BestPracticeAdvisory[] value) {
        BPAs = value;
    }
    public final void setForceScroll(boolean value) {
		forceScroll = value;
	}
}
