/*
 * Holds the request and response records of the load editor settings command, named for the
 * serializer by their RecordClass annotations. The Request declares no fields, so the command
 * takes no input; the Response returns selectable arrays of GenericCategory and Modifier, an int
 * array of driver items and two show flags.
 */
package com.brivitra.chargecapture.command;

import com.brivitra.chargecapture.model.Modifier;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

/**
 * Transport records of the Epic.Mobile.ChargeCapture.LoadEditorSettings command.
 */
public final class LoadEditorSettings {
    @RecordClass(name = "Epic.Mobile.ChargeCapture.LoadEditorSettings.Request")
    public static final class Request implements Serializable {}

	@RecordClass(name = "Epic.Mobile.ChargeCapture.LoadEditorSettings.Response")
	public static final class Response implements Serializable {
		/**
		 * Raw int values; nothing in this record maps them to other types.
		 */
		private int[] _driverItems;
		private GenericCategory[] _selectableEncSpecs;
		private Modifier[] _selectableModifiers;
		/**
		 * Both flags are false until their setters are called.
		 */
		private boolean _showBillArea;
		private boolean _showEncounterSpecialty;

		public int[] getDriverItems() {
			return _driverItems;
		}

		public GenericCategory[] getSelectableEncSpecs() {
			return _selectableEncSpecs;
		}

		public Modifier[] getSelectableModifiers() {
			return _selectableModifiers;
		}

		public boolean getShowBillArea() {
			return _showBillArea;
		}

		public boolean getShowEncounterSpecialty() {
			return _showEncounterSpecialty;
		}

		public void setDriverItems(int[] _driverItems) {
			this._driverItems = _driverItems;
		}

		public void setSelectableEncSpecs(GenericCategory[] _selectableEncSpecs) {
			this._selectableEncSpecs = _selectableEncSpecs;
		}

		public void setSelectableModifiers(Modifier[] _selectableModifiers) {
			this._selectableModifiers = _selectableModifiers;
		}

		public void setShowBillArea(boolean _showBillArea) {
			this._showBillArea = _showBillArea;
		}

		public void setShowEncounterSpecialty(boolean _showEncounterSpecialty) {
			this._showEncounterSpecialty = _showEncounterSpecialty;
		}
	}
}
