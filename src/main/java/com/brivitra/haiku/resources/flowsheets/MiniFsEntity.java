/*
 * Bundles security, settings and a compact flowsheet for one request; the nested entity holds the
 * timeline, columns, row data, groups and height/weight overrides.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MiniFsEntity extends Entity {
	
	public FlowsheetsSecurityEntity security;
	public FlowsheetsSettingsEntity settings;
	public MiniFlowsheetEntity miniFlowsheet;
	
	public static final class MiniFlowsheetEntity extends Entity {
		
		public List<Date> timeLine = new ArrayList<Date>();
		public List<ColumnEntity> columns = new ArrayList <ColumnEntity>();
		public List<FlowsheetsEntity.RowDataEntity> rowData = new ArrayList<FlowsheetsEntity.RowDataEntity>();
		public List<FlowsheetGroupEntity> groups = new ArrayList<FlowsheetGroupEntity>();
		public HeightWeightOverridesEntity htWtOverride;
		
		/**
		 * A plain new instance starts with four empty lists, but this leaves timeLine, columns,
		 * rowData and groups null, so readers must null-check them; htWtOverride is null either
		 * way.
		 */
		public static MiniFlowsheetEntity createEmpty() {
			MiniFlowsheetEntity e = new MiniFlowsheetEntity();
			e.timeLine = null;
			e.columns = null;
			e.rowData = null;
			e.groups = null;
			
			return e;
		}
	}
}
