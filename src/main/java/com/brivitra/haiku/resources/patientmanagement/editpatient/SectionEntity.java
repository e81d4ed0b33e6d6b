package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Entity;

/**
 * Entity form of Section, holding FieldEntity objects instead of wire Field records.
 */
public final class SectionEntity extends Entity {
	    public String Title;
	    public FieldEntity[] Fields;
}
