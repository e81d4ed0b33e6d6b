package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.switchboard.Entity;
import com.brivitra.switchboard.resources.annotation.PurgeAfter;
import com.brivitra.switchboard.resources.annotation.RefreshAfter;

import java.util.ArrayList;
import java.util.List;

@RefreshAfter(-1)
@PurgeAfter(-1)
public final class PartialFlowsheetsEntity extends Entity {
	/**
	 * Null until set, while rowData starts as an empty list.
	 */
	public List<ColumnEntity> columns;
	public List<FlowsheetsEntity.RowDataEntity> rowData = new ArrayList<FlowsheetsEntity.RowDataEntity>();
	public TemplateEntity template;
	/**
	 * NoError marks success; null means no result was set.
	 */
	public LoadingError loadingError;
}
