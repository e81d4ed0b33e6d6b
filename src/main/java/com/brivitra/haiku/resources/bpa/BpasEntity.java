/*
 * Nested data holders for a set of advisories: each advisory carries display fields plus an
 * acknowledgement-reason model and a follow-up-action model, and follow-up actions carry key/value
 * parameter pairs. Every array field starts as an empty array, so a new BpasEntity, such as the
 * one FlowsheetBPAsResource creates, can be looped over without null checks; the List parameters
 * fields have no default and may be null.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.switchboard.Entity;

import java.util.List;

public final class BpasEntity extends Entity {
	public BestPracticeAdvisoryEntity[] bpas = new BestPracticeAdvisoryEntity[0];
	public int negativeActionType;
	public boolean forceScroll;

	public static final class BestPracticeAdvisoryEntity extends Entity {
		public String importanceName;
		public String body;
		public int highLightColor;
		public String cardID;
		public AcknowledgementReasonModelEntity acknowledgementReasonModel;
		public FollowUpActionModelEntity followUpActionModel;
		public String alertDAT;
		public String alertID;



		/**
		 * Describes how an advisory can be acknowledged: a requirement code, deferral flags, a
		 * default reason and the selectable reasons.
		 */
		public static final class AcknowledgementReasonModelEntity extends Entity {
			public int acknowledgementReasonRequirement;
			public boolean canDefer;
			public boolean wasDeferred;
			public boolean hasUnsupportedManualAction;
			public AcknowledgementReasonEntity defaultAcknowledgementReason;
			public AcknowledgementReasonEntity[] acknowledgementReasons = new AcknowledgementReasonEntity[0];


			public static final class AcknowledgementReasonEntity extends Entity {
				public int number;
				public String displayText;
				public boolean commentRequired;
				public boolean selected;
				public boolean quickButton;
				public String comment;
			}
		}

		public static final class FollowUpActionModelEntity extends Entity {
			/**
			 * Remove and apply lists hold selectable actions with a selected flag and uniqueID,
			 * while read-only and automatic lists hold text actions that carry a label instead.
			 */
			public FollowUpActionEntity[] removeFollowUpActions = new FollowUpActionEntity[0];
			public FollowUpActionEntity[] applyFollowUpActions = new FollowUpActionEntity[0];
			public TextFollowUpActionEntity[] readOnlyFollowUpActions = new TextFollowUpActionEntity[0];
			public TextFollowUpActionEntity[] automaticFollowUpActions = new TextFollowUpActionEntity[0];


			public static final class FollowUpActionEntity extends Entity {
				public String type;
				public String displayText;
				public String detailText;
				public boolean selected;
				public int uniqueID;
				public List<ParameterPairEntity> parameters;
			}

			public static final class TextFollowUpActionEntity extends Entity {
				public String type;
				public String label;
				public String displayText;
				public String detailText;
				public List<ParameterPairEntity> parameters;
			}

			public static final class ParameterPairEntity extends Entity {
				public String key;
				public String value;
			}
		}
	}
}
