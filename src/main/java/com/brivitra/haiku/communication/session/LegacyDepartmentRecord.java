/*
 * Adapts the department record for the transport layer. Its annotated accessors map the transport
 * fields Id and Name onto the inherited properties and add a primary flag of its own. The nested
 * info object, bound to the root context, holds the primary department and whether the department
 * screen can be skipped.
 */
package com.brivitra.haiku.communication.session;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.SharedObject;
import com.brivitra.core.DepartmentRecord;

import java.io.Serializable;

@TransportService
public final class LegacyDepartmentRecord extends DepartmentRecord implements Serializable {

	@TransportProperty(transportName = "Id") @Override
	public String getID() {
		return super.getID();
	}
	
	@TransportProperty(transportName = "Name") @Override
	public String getName() {
		return super.getName();
	}
	
	@TransportProperty(transportName = "primary", useAlternateKeyType = true)
	public boolean isPrimary() { 
		return _primary; 
	}
	
	/**
	 * Shares the Name mapping with getName, so an incoming Name value is written through this
	 * setter to super.setName.
	 */
	@TransportProperty(transportName = "Name")
	public void setDisplayName( String name ) {
		super.setName(name);
	}
	
	@TransportProperty(transportName = "Id") @Override
	public void setID( String id ) {
		super.setID(id);
	}
	
	/**
	 * Unlike the other setters it carries no transport annotation.
	 */
	public void setPrimary( boolean value )  {
		_primary = value;
	}

	private boolean _primary;
	
	public final static class LegacyDepartmentInfo extends SharedObject implements Serializable {
		
		public boolean canSkipDepartmentScreen() {
			return _canSkipDeptScreen;
		}
		
		/**
		 * Bound to the root context rather than any narrower context type.
		 */
		@Override
		public ContextType getBoundContextType() {
			return ContextType.ROOT;
		}
		
		public DepartmentRecord getPrimaryDepartment() {
			return _primaryDepartment;
		}
		
		public void setCanSkipDepartmentScreen(boolean canSkip) {
			_canSkipDeptScreen = canSkip;
		}
		
		public void setPrimaryDepartment(DepartmentRecord primaryDepartment) {
			_primaryDepartment = primaryDepartment;
		}
		
		private boolean _canSkipDeptScreen;
		private DepartmentRecord _primaryDepartment;
	}
}
