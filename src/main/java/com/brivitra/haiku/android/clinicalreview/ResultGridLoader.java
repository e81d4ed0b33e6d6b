/*
 * Fetches a paged table of test results from the ClinicalReview GetResultsTable service and turns
 * it into a grid adapter and chart series. beginLoadResults requests the first page; the response
 * callback parses newline-separated title and data columns into ResultCellValue lists, folds
 * duplicate row titles into extra columns, builds one series per numeric row and notifies the
 * IGenericDataLoadCallback. When the grid draws its trailing placeholder column, the adapter calls
 * beginLoadAdditionalResults, which pages on from the server's lastInst cursor and appends columns
 * in place. currentConnection marks a request in flight and is cleared on every response, failure
 * or cancel.
 */
package com.brivitra.haiku.android.clinicalreview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitra.haiku.android.R;
import com.brivitra.haiku.android.chartview.ChartData;
import com.brivitra.haiku.android.chartview.ChartDataSource;
import com.brivitra.haiku.android.chartview.DataPoint;
import com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter;
import com.brivitra.haiku.android.gridview.ScrollingGrid;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.ICancellable;
import com.brivitra.haiku.android.infrastructure.IGenericDataLoadCallback;
import com.brivitra.haiku.android.interconnect.ICConnection;
import com.brivitra.haiku.android.interconnect.ICError;
import com.brivitra.haiku.android.interconnect.ICParam;
import com.brivitra.haiku.android.interconnect.IICConnectionCallback;
import com.brivitra.haiku.android.interconnect.SecureRequest;
import com.brivitra.haiku.android.interconnect.requestresults.ClinicalReviewListResult;
import com.brivitra.haiku.android.utils.EpicDateUtils;
import com.brivitra.haiku.android.utils.Misc;
import com.brivitra.haiku.android.utils.StringUtils;
import com.brivitra.haiku.android.utils.ToolTip;
import com.brivitra.util.DateSerialUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Class repsonsible for loading a grid of test results
 * into the scrolling grid.
 *
 */
public class ResultGridLoader implements ICancellable {

	/**
	 * Set as the connection's userData so the shared response callback can tell a follow-up page
	 * from the first load.
	 */
	private static final String ADDITIONAL_LOAD = "Additional_Load";
	
	/**
	 * Both are rebuilt after the initial load; chartDataSource is also replaced after every
	 * non-empty follow-up page, so anyone holding an older instance keeps the earlier series.
	 */
	public ChartDataSource chartDataSource;
	public CompoundScrollingGridAdapter adapter;
	
	/**
	 * Read when a chart data source is constructed, so it must be set before a load completes to
	 * appear in the chart set title.
	 */
	public String patientName;
	
	/**
	 * Raised by 20 for each successful response, whatever its size; paging stops once it reaches
	 * MAX_TO_LOAD, i.e. after five responses.
	 */
	public int numLoaded;
	
	/**
	 * Non-null only while a request is outstanding; beginLoadAdditionalResults will not start
	 * another until it is cleared.
	 */
	private ICConnection currentConnection;
	private final IICConnectionCallback conCallback = new ResultTableRequestCallback(this);
	
	private IGenericDataLoadCallback callback;
	
	/**
	 * Grid columns, each a list of cells in which index 0 is the column's header cell and index n
	 * matches row n of titleColData. Only the initial load replaces this list; later pages append
	 * to it, and the adapter holds the same list object.
	 */
	private ArrayList<ArrayList<ResultCellValue>> tableData;
	private ArrayList<ChartData> chartData;
	/**
	 * Row titles after duplicates are dropped; index 0 is the header row, so the grid shows size()
	 * - 1 data rows.
	 */
	private ArrayList<ResultCellValue> titleColData;
	private SecureRequest resultGridRequest;
	
	private String testTitle;
	private String orderID;
	/**
	 * Paging cursor taken from the last response's lastInst value and sent as LastDAT; null or
	 * empty means nothing more to fetch.
	 */
	private String lastDAT;
	
	/**
	 * Read once from the application's resources when the class loads; the dp constants below are
	 * multiplied by it to get pixels.
	 */
	private static final float DENSITY = HaikuApplication.getSharedApplication().getResources().getDisplayMetrics().density;
	
	/**
	 * Padding in dp added to every measured cell text, and again for each icon or superscript a
	 * cell shows.
	 */
	private static final int HORZ_SPACE_BETWEEN_ELEMENTS = 20;
	/**
	 * Width caps in dp: data columns and the expanded row header use MAX_COL_WIDTH, the collapsed
	 * row header MAX_COLLAPSED_WIDTH.
	 */
	private static final int MAX_COL_WIDTH = 300;
	private static final int MAX_COLLAPSED_WIDTH = 85;
	private final static int MAX_TO_LOAD = 100;
	
	
	/**
	 * Routes service responses back to the loader through a weak reference, so a response arriving
	 * after the loader has been garbage-collected is dropped.
	 */
	private static class ResultTableRequestCallback implements IICConnectionCallback {

		WeakReference<ResultGridLoader> resultGridLoader;
		
		public ResultTableRequestCallback(ResultGridLoader resultGridLoader) {
			this.resultGridLoader = new WeakReference<ResultGridLoader>(resultGridLoader);
		}
		
		public void requestWillBegin(ICConnection con) {
			
		}

		/**
		 * Errors go to dataLoadFailed; otherwise the userData tag decides whether the result is
		 * appended or replaces the table. numLoaded is raised before either handler runs, so
		 * hasMoreToLoad already sees the new count when the adapter is refreshed.
		 */
		public void requestFinished(ICConnection con, Object returnValue, ICError error) {
			ResultGridLoader resultGridLoader = this.resultGridLoader.get();
			
			if (resultGridLoader != null) {
				if (error != null) {
					resultGridLoader.dataLoadFailed(error);
				} else {
					if (con.userData != null && ((String)con.userData).equals(ADDITIONAL_LOAD)) {
						resultGridLoader.numLoaded += 20;
						
						resultGridLoader.additionalResultsDataLoaded((ClinicalReviewListResult)returnValue);
					} else{
						resultGridLoader.numLoaded += 20;
						resultGridLoader.initialResultsDataLoaded((ClinicalReviewListResult)returnValue);
					}
				}
			}
		}
	}
	
	/**
	 * Builds one reusable request description whose three string parameters are the order ID, the
	 * page size and the LastDAT cursor, supplied in that order on each connectionWithUserData
	 * call.
	 */
	public ResultGridLoader(IGenericDataLoadCallback callback, ScrollingGrid baseGrid, String title) {
		super();
				
		this.callback = callback;
		this.testTitle = title;
		
		resultGridRequest = new SecureRequest(conCallback,
				"urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview", 
				"GetResultsTable",
				ClinicalReviewListResult.class, 
				new ICParam("OrdID", ICParam.ICType.ICT_String),
				new ICParam("Count", ICParam.ICType.ICT_String),
				new ICParam("LastDAT", ICParam.ICType.ICT_String));
	}
	
	public IGenericDataLoadCallback getCallback() {
		return callback;
	}

	public void setCallback(IGenericDataLoadCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Starts the first page with no userData tag, a count of 20 and an empty cursor, so its
	 * response replaces any current table. It starts a request unconditionally and overwrites
	 * currentConnection.
	 */
	public void beginLoadResults(String orderID) {
		this.orderID = orderID;
		
		ICConnection con = resultGridRequest.connectionWithUserData(null, orderID, "20", "");
		con.begin();
		currentConnection = con;
	}
	
	/**
	 * Called by the adapter each time the placeholder column is drawn; the currentConnection check
	 * keeps repeated redraws from issuing parallel requests, and hasMoreToLoad stops paging once
	 * the cursor is gone or the cap is reached.
	 */
	public void beginLoadAdditionalResults() {
		if (currentConnection == null && hasMoreToLoad()) {
			ICConnection con = resultGridRequest.connectionWithUserData(ADDITIONAL_LOAD, this.orderID, "20", lastDAT);
			con.begin();
			currentConnection = con;
		}
	}
	
	/**
	 * Only the first item of the response is read. An empty item list leaves all state unchanged
	 * and calls neither dataLoadSucceeded nor dataLoadFailed.
	 */
	private void initialResultsDataLoaded(ClinicalReviewListResult returnValue)
	{
		currentConnection = null;
		
		if(returnValue.items.size() != 0)
		{					
			HashMap<String, String> data = returnValue.items.get(0);
			
			lastDAT = data.get("lastInst");
			
			// Must run before loadDataToTrends and the adapter, which both read tableData and
			// titleColData.
			parseSetAndSetupTableData(data, true);
			
			loadDataToTrends();
			
			adapter = new ResultGridAdapter(tableData, titleColData);
			chartDataSource = new ResultChartDataSource(chartData, testTitle, patientName);
			// Success is reported only after both adapter and chartDataSource have been set.
			callback.dataLoadSucceeded();
		}
	}
	
	/**
	 * Splits titleCol and each data column on newlines. A row whose title repeats an earlier one
	 * is recorded and dropped from every column. With resetCurrentData true the result replaces
	 * the table and title column; otherwise the new columns are appended and the freshly parsed
	 * titles are discarded, so the existing titles keep describing the rows.
	 */
	private void parseSetAndSetupTableData(HashMap<String, String> data, boolean resetCurrentData)
	{
		String titleColData = data.get("titleCol");
		
		String[] titleCol = titleColData.split("\n");
		ArrayList<ResultCellValue> titleObjects = new ArrayList<ResultCellValue>();
		ArrayList<Integer> rowsToRemove = new ArrayList<Integer>();
		//find duplicate row titles and remember each duplicate row together with the row it matches
		for (int row = 0; row < titleCol.length; row++)
		{
			ResultCellValue cell = new ResultCellValue(titleCol[row]);
			
			boolean isFound = false;
			
			for (int prevCell = 0; prevCell < titleObjects.size(); prevCell++)
			{
				String cellTitle = cell.title;
				String someObjectTitle = titleObjects.get(prevCell).title;
				if (cellTitle.equals(someObjectTitle))
				{
					isFound = true;
					
					// Pairs are stored flat: the even slot holds the duplicate's index in
					// titleCol, the odd slot the kept title's index in titleObjects, which is also
					// its row index once duplicates are removed.
					rowsToRemove.add(Integer.valueOf(row));
					rowsToRemove.add(Integer.valueOf(prevCell));
					break;
				}
			}
			
			if (!isFound)
			{
				titleObjects.add(cell);
			}
		}
		
		int numOfCols = DateSerialUtil.parseInt(data.get("numberOfCols"), 0);
		
		ArrayList<ArrayList<ResultCellValue>> dataObjects = new ArrayList<ArrayList<ResultCellValue>>();
		
		// Data columns are read from keys dataCol1 through dataColN, one-based.
		for (int col = 1; col <= numOfCols; col++)
		{
			String colKey = ("dataCol" + (new Integer(col)).toString());
			String dataColData = data.get(colKey);
			
			//On the initial load, values of duplicate rows in the first column are moved into extra columns
			//carrying the same date, placed in the row of the first occurrence. The duplicate rows are then
			//removed from the original column.
			ArrayList<String> dataCol = new ArrayList<String>(Arrays.asList(dataColData.split("\n")));
			ArrayList<ArrayList<ResultCellValue>> extraColumns = null;
			
			// Example: titles Date, Na, K, Na give pair [3,1] and kept titles Date, Na, K. First
			// column d1,140,4.0,138 becomes d1,140,4.0, followed by an extra column d1,138,blank.
			// In later columns the duplicate values are simply dropped, and appended pages never
			// get extra columns.
			if (col == 1 && rowsToRemove.size() > 0 && resetCurrentData)
			{	
				extraColumns = new ArrayList<ArrayList<ResultCellValue>>();
				// Every extra column shares the first column's header cell, so it shows the same
				// date.
				ResultCellValue date = new ResultCellValue(dataCol.get(0));
				
				for (int i = 0; i < rowsToRemove.size(); i += 2)
				{
					int rowToBeDeleted = rowsToRemove.get(i).intValue();
					int rowToBeAddedTo = rowsToRemove.get(i+1).intValue();
					
					int extraColOffset;
					// Reuse the first extra column whose cell in the target row has an empty
					// title.
					for (extraColOffset = 0; extraColOffset < extraColumns.size(); extraColOffset++)
					{
						ResultCellValue cellInCorrectRowAndCurrentColumnOffset = extraColumns.get(extraColOffset).get(rowToBeAddedTo);
						if (cellInCorrectRowAndCurrentColumnOffset.title.equals(""))
						{
							break;
						}
					}
					
					// No reusable column: add one with as many rows as the kept titles, header
					// cell first and blank cells after it.
					if (extraColOffset == extraColumns.size())
					{
						ArrayList<ResultCellValue> newCol = new ArrayList<ResultCellValue>(titleObjects.size());
						newCol.add(date);
						
						for (int emptyrow = 1; emptyrow < titleObjects.size(); emptyrow++)
						{
							newCol.add(new ResultCellValue());
						}
						
						extraColumns.add(newCol);
					}
					
					ResultCellValue cellToSave = new ResultCellValue(dataCol.get(rowToBeDeleted));
					extraColumns.get(extraColOffset).set(rowToBeAddedTo, cellToSave);
				}
			}
			
			//remove the duplicate rows, last first so the remaining indexes stay valid
			for (int i = rowsToRemove.size() - 2; i >= 0; i -= 2)
			{
				int toRemove = rowsToRemove.get(i).intValue();
				
				dataCol.remove(toRemove);
			}
			
			ArrayList<ResultCellValue> dataColObjects = new ArrayList<ResultCellValue>();
			
			for (int colData = 0; colData < dataCol.size(); colData++)
			{	
				ResultCellValue dataCell = new ResultCellValue(dataCol.get(colData));
				
				dataColObjects.add(dataCell);
			}
			
			dataObjects.add(dataColObjects);
			
			if (extraColumns != null)
			{
				for (int index = 0; index < extraColumns.size(); index++)
				{
					dataObjects.add(extraColumns.get(index));
				}
			}
		}
		
		// Appended columns go into the existing list object, which the adapter also holds, so it
		// sees them once resultDataChanged recomputes the widths.
		if (!resetCurrentData)
		{
			for (ArrayList<ResultCellValue> anObject : dataObjects)
			{
				this.tableData.add(anObject);
			}
		}
		else
		{
			this.titleColData = titleObjects;
			this.tableData = dataObjects;
		}
	}
	
	/**
	 * Handles the result of an additional load request and appends its columns to the table.
	 * @param returnValue
	 */
	private void additionalResultsDataLoaded(ClinicalReviewListResult returnValue)
	{
		currentConnection = null;
		
		if (returnValue.items.size() != 0)
		{					
			HashMap<String, String> data = returnValue.items.get(0);
			
			lastDAT = data.get("lastInst");
			
			parseSetAndSetupTableData(data, false);
			
			loadDataToTrends();
			
			((ResultGridAdapter) adapter).resultDataChanged();
			
			// The adapter built by the initial load is refreshed in place; only the chart source
			// is replaced.
			chartDataSource = new ResultChartDataSource(chartData, testTitle, patientName);
			callback.dataLoadSucceeded();
		}
		else
		{
			// A null cursor makes hasMoreToLoad false, so the placeholder column drops out of the
			// grid; success is still reported.
			lastDAT = null;
			callback.dataLoadSucceeded();
		}
	}
	
	
	/**
	 * Rebuilds every chart series from the whole table each time: for each data row it gathers one
	 * point per column whose cell parses as a number, dated by that column's header cell. Rows
	 * with no numeric cells produce no series, so chart indexes need not match grid rows.
	 */
	private void loadDataToTrends()
	{
		ArrayList<ChartData> graphChartData = new ArrayList<ChartData>(tableData.size());
		//initialize data structure to hold data in 
		ArrayList<ArrayList<DataPoint>> rowData = new ArrayList<ArrayList<DataPoint>>();
		String[] rowUnits = new String[titleColData.size()];
		int i;
		for (i = 0; i < titleColData.size(); i++)
		{
			ArrayList<DataPoint> singleRow = new ArrayList<DataPoint>();
			rowData.add(singleRow);
		}
		
		//iterate through all data columns
		for (int colNum = 0; colNum < tableData.size(); colNum++)
		{
			//get current column to map
			ArrayList<ResultCellValue> currentCol = tableData.get(colNum);
			
			//check each row, ignoring the first spot which would be the date
			for (int rowNum = 1; rowNum < currentCol.size(); rowNum++)
			{
				ResultCellValue currentCell = currentCol.get(rowNum);
				
				//if the cell is not empty and can be converted to type float (need it to graph)
				if (currentCell.title != null && !currentCell.title.equals(" "))
				{
					// Cells for which MtoFloat returns null are left out of the chart.
					Float val = Misc.MtoFloat(currentCell.title, null);
					if (val != null)
					{	
						String date = currentCol.get(0).dateTT;
						
						DataPoint dtemp = null;
						
						//fall back to the header's tooltip description when no date is present
						if (date == null)
						{
							date = currentCol.get(0).titleTTDesc;
							
							dtemp = new DataPoint(val.floatValue(), currentCell.title, EpicDateUtils.strToJavaDate(date), currentCell.titleTTDesc, currentCell.refRange);
						}
						else
						{
							// The header date is tried first with minutes and then with seconds;
							// if neither pattern matches, the point gets a null date.
							Date dpDate = null;
							
							try{
								dpDate = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm")).parse(date);
							} catch (ParseException ex){}
							
							if (dpDate == null)
							{
								try{
									dpDate = (new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(date);
								} catch(ParseException ex){}
							}
							
							dtemp = new DataPoint(val.floatValue(), currentCell.title, dpDate, currentCell.titleTTDesc, currentCell.refRange);
						}
						
						//add the datapoint to the row data
						rowData.get(rowNum).add(dtemp);
						// A null units value leaves the slot open for a later column.
						if (rowUnits[rowNum] == null)
						{
							rowUnits[rowNum] = currentCell.units;
						}
					}
				}
			}
		}
		
		for (i = 1; i < titleColData.size(); i++)
		{
			if (rowData.get(i).size() > 0)
			{
				// Each series is given the units of the first charted value in its row.
				ChartData cdtemp = new ChartData(rowData.get(i), titleColData.get(i).title, rowUnits[i]);
				
				graphChartData.add(cdtemp);
			}
		}
		
		chartData = graphChartData;
	}
		
	/**
	 * Clears views left on a recycled cell, then, only when hasImageView is set, adds up to three
	 * 15 by 14 dp icons with a 5 dp right margin in fixed order: flag icon, note icon when
	 * comments are non-empty, and status-change icon.
	 */
	private static void populateIcons(LinearLayout icons, ResultCellValue cellValue) {
		icons.removeAllViews();
				
		if (cellValue.hasImageView) {
			Context context = icons.getContext();			
			Integer abnImage = getAbnImage(cellValue);		
			float scale = context.getResources().getDisplayMetrics().density;

			if (abnImage != null) {
				ImageView image = new ImageView(context);
				image.setImageResource(abnImage);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(15*scale), (int)(14*scale));
				lp.setMargins(0, 0, (int)(5*scale), 0);
				icons.addView(image, lp);
			}
			
			if (cellValue.comments.length() > 0) {
				ImageView image = new ImageView(context);
				image.setImageResource(R.drawable.smlnote);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(15*scale), (int)(14*scale));
				lp.setMargins(0, 0, (int)(5*scale), 0);
				icons.addView(image, lp);
			}
			
			// status 4: corrected
			if (cellValue.status.intValue() == 4) {
				ImageView image = new ImageView(context);
				image.setImageResource(R.drawable.statuschange);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)(15*scale), (int)(14*scale));
				lp.setMargins(0, 0, (int)(5*scale), 0);
				icons.addView(image, lp);
			}
		}
	}

	/**
	 * Maps flags 1, 2 and 3 to the abnormal, panic and other icons; any other value gives null,
	 * meaning no flag icon.
	 */
	private static Integer getAbnImage(ResultCellValue cellValue)
	{
		Integer abnImage;
		switch (cellValue.flags) 
		{
		case 1:
			abnImage = R.drawable.smlabnormal;
			break;
			
		case 2: 
			abnImage = R.drawable.smlpanic;
			break;

		case 3:
			abnImage = R.drawable.smlother;
			break;

		default:
			abnImage = null;
		break;
		};
		
		return abnImage;
	}

	/**
	 * Adds 20 dp for each of flag icon, note icon, status-change icon and reference-range
	 * superscript the cell would show; the compound assignment truncates each product to int. At
	 * density 2 a cell with a flag and comments gets 80 px. The icon terms are counted even when
	 * hasImageView is false.
	 */
	private static int getExtraWidth(ResultCellValue cellValue)
	{
		int width = 0;
		
		if(getAbnImage(cellValue) != null) {
			width += HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY;
		}
		if(cellValue.comments.length() > 0) {
			width += HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY;
		}
		if(cellValue.status.intValue() == 4) {
			width += HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY;
		}
		if(cellValue.referenceRangeDiffers) {
			width += HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY;
		}		
		return width;
	}
		
	/**
	 * True while a non-empty cursor remains and numLoaded is below MAX_TO_LOAD; after five
	 * responses numLoaded is 100 and this turns false.
	 */
	protected boolean hasMoreToLoad() {		
		return this.lastDAT != null && !this.lastDAT.equals("") && this.numLoaded < MAX_TO_LOAD;
	}
	
	
	/**
	 * Clears currentConnection first so a later request can start, then forwards the error to the
	 * callback.
	 */
	public void dataLoadFailed(ICError error){
		currentConnection = null;
		callback.dataLoadFailed(error);
	}
	
	/**
	 * Fixed view of one set of series built by loadDataToTrends, titled with the patient name and
	 * test title as they were when it was constructed.
	 */
	private static class ResultChartDataSource implements ChartDataSource {
		
		private ArrayList<ChartData> chartData;

		private String testTitle;
		private String patientName;
		
		public ResultChartDataSource(ArrayList<ChartData> chartData, String testTitle, String patientName)
		{
			this.chartData = chartData;
			this.testTitle = testTitle;
			this.patientName = patientName;
		}
		
		public int getChartcount() {
			return this.chartData.size();
		}

		public ChartData chartAtIndex(int index) {
			// Indexes past the end give null instead of throwing.
			return (index < chartData.size()) ? chartData.get(index) : null;
		}

		public String chartSetTitle() {
			// Joins name and title with a spaced hyphen between them.
			return String.format("%s - %s", this.patientName, this.testTitle);
		}
	}
	
	/**
	 * Non-static so it can ask the loader whether more pages exist and trigger the next one.
	 * Column index tableData.size() is a 40 dp placeholder that exists only while hasMoreToLoad is
	 * true; data rows are offset by one because index 0 of each column and of titleColData is the
	 * header.
	 */
	private class ResultGridAdapter extends CompoundScrollingGridAdapter {

		private ArrayList<ArrayList<ResultCellValue>> tableData;
		private ArrayList<ResultCellValue> titleColData;
		/**
		 * Per-column pixel widths and left offsets from resultDataChanged; each offset is the
		 * running sum of the earlier widths.
		 */
		private ArrayList<Integer> colWidths;
		private ArrayList<Integer> colOffsets;
		private int totalWidth;
		
		/**
		 * Row-header widths for the expanded and collapsed states, picked by rowHeaderExpanded.
		 */
		private int expandedColWidth;
		private int collapsedColWidth;
		
		public ResultGridAdapter(ArrayList<ArrayList<ResultCellValue>> tableData, ArrayList<ResultCellValue> titleColData) {
			this.tableData = tableData;
			this.titleColData = titleColData;
			resultDataChanged();
		}

		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnCount() */
		@Override
		public int getColumnCount() {
			
			boolean hasMore = hasMoreToLoad();
			
			return hasMore ? (tableData.size() + 1) : tableData.size();
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnHeaderHeight() */
		@Override
		public int getColumnHeaderHeight() {
			return (int)(40.0f * DENSITY);
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnHeaderView(int, android.view.View, android.view.ViewGroup) */
		@Override
		public View getColumnHeaderView(int col, View convertView, ViewGroup parent) {
			// Drawing the placeholder header starts the next page and shows the loading text with
			// an empty tooltip; other headers show the column's header cell, with titleTTTop and
			// titleTTDesc as tooltip.
			View retView = convertView;
			
			if (retView == null) {
				retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resulttableheadercell, parent, false);
			}
			
			TextView textView = (TextView)retView.findViewById(R.id.cellText);
			
			if (col == tableData.size()) {
				beginLoadAdditionalResults();
				textView.setText(R.string.loading_);
				ToolTip.setToolTipHandlerForView(retView, "");
			} else {
				ResultCellValue cellValue = tableData.get(col).get(0);
				textView.setText(cellValue.title);
				ToolTip.setToolTipHandlerForView(retView, cellValue.titleTTTop + ": " + cellValue.titleTTDesc);
			}

			return retView;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnWidth(int) */
		@Override
		public int getColumnWidth(int col) {
			int retVal;
			
			if(col == tableData.size()){
				retVal = (int)(40.0f * DENSITY);
			} else {
				retVal = colWidths.get(col);
			}
			
			return retVal;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getTotalWidth() */
		@Override
		public int getTotalWidth()
		{
			return hasMoreToLoad() ? ((int)(40.0f * DENSITY) + totalWidth) : totalWidth;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnOffset(int) */
		@Override
		public int getColumnOffset(int col) {
			// The placeholder column starts right after the last data column, so this needs at
			// least one data column.
			int offset;
			if(col == tableData.size()) {
				offset = colOffsets.get(col - 1) + colWidths.get(col - 1);
			} else {
				offset = colOffsets.get(col);
			}
			
			return offset;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getDataGridView(int, int, android.view.View, android.view.ViewGroup) */
		@Override
		public View getDataGridView(int row, int col, View convertView, ViewGroup parent) {
			// Grid row r shows cell r + 1 of its column. Backgrounds alternate by row parity, with
			// separate drawables for the first column.
			View retView = convertView;
			
			if (retView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				retView = inflater.inflate(R.layout.resulttablecell, parent, false);
			}
			
			// Set background
			if (col == 0) {
				if ((row % 2) == 0) {
					retView.setBackgroundResource(R.drawable.resulttablecellfirst);
				} else {
					retView.setBackgroundResource(R.drawable.resulttablecelllightfirst);
				}
			} else {
				if ((row % 2) == 0) {
					retView.setBackgroundResource(R.drawable.resulttablecell);
				} else {
					retView.setBackgroundResource(R.drawable.resulttablecelllight);
				}
			}

			TextView textView = (TextView)retView.findViewById(R.id.cellText);
			LinearLayout icons = (LinearLayout)retView.findViewById(R.id.statusIcons);
			RelativeLayout body = (RelativeLayout)retView.findViewById(R.id.layoutInfo);
			ProgressBar progBar = (ProgressBar)retView.findViewById(R.id.progressBarLoading);
			
			// In the placeholder column only row 0 shows a spinner; other rows are blanked, which
			// also clears text and icons a recycled view may still carry.
			if(col == tableData.size()){
				beginLoadAdditionalResults();
				
				if(row == 0){
					body.setVisibility(View.GONE);
					progBar.setVisibility(View.VISIBLE);
				} else {
					body.setVisibility(View.VISIBLE);
					progBar.setVisibility(View.GONE);
					
					icons.removeAllViews();					
					textView.setText("");
				}
			} else {
				body.setVisibility(View.VISIBLE);
				progBar.setVisibility(View.GONE);			
				
				ResultCellValue cellValue = tableData.get(col).get(row + 1);
				String color;
						
				// Flag 1 renders yellow text, 2 red, and anything else, including 3, white; flag 3
				// is marked only by its icon.
				switch (cellValue.flags) {
				case 1:		color = "#FFFF00";	break;			
				case 2: 	color = "#FF0000";	break;
				default:	color = "#FFFFFF";	break;
				}
	
				populateIcons(icons, cellValue);
				
				String cellText = "<font color=\"" + color + "\">";
				
				// The title is HTML-encoded before being wrapped in font markup, so characters
				// such as < in a result display literally.
				cellText += android.text.TextUtils.htmlEncode(cellValue.title);
				if(cellValue.referenceRangeDiffers)
				{
					cellText += " <sup>" + android.text.TextUtils.htmlEncode(parent.getContext().getString(R.string.rr)) + "</sup>";
				}
				
				cellText += "</font>";
				
				textView.setText(Html.fromHtml(cellText));
				
				ArrayList<String> tooltipComponents = new ArrayList<String>();
				
				// Tooltip lines in order: the row's alternative title, the column's header
				// description, the colored cell markup itself, added unencoded because it is
				// already HTML, then the labelled fields.
				StringUtils.addToTooltipArray(tooltipComponents, "", TextUtils.htmlEncode(titleColData.get(row + 1).alternativeTitle));	
				StringUtils.addToTooltipArray(tooltipComponents, "", TextUtils.htmlEncode(tableData.get(col).get(0).titleTTDesc));				
				StringUtils.addToTooltipArray(tooltipComponents, "", cellText);				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.value_tooltip), TextUtils.htmlEncode(cellValue.resultsValue));				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.units_tooltip), TextUtils.htmlEncode(cellValue.units));				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.comments_tooltip), TextUtils.htmlEncode(cellValue.comments));			
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.flag_value_tooltip), TextUtils.htmlEncode(cellValue.flagVal));
				
				// A missing reference range, or one equal to the units ignoring case, is shown as
				// unknown.
				if (cellValue.refRange == null || cellValue.refRange.length() == 0 || cellValue.refRange.equalsIgnoreCase(cellValue.units))
				{
					StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.ref_range_tooltip), TextUtils.htmlEncode(parent.getContext().getString(R.string.ref_range_unknown_tooltip)));
				}
				else
				{
					StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.ref_range_tooltip), TextUtils.htmlEncode(cellValue.refRange));
				}
				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.spec_type_tooltip), TextUtils.htmlEncode(cellValue.specType));				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.spec_type_tooltip), TextUtils.htmlEncode(cellValue.specSrc));				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.rslt_agency_tooltip), TextUtils.htmlEncode(cellValue.rsltAgency));
				
				// Statuses 2 to 5 map to preliminary, final, corrected and incomplete; any other
				// status gives an empty string.
				String resultStatus = "";
				if(cellValue.status.intValue() == 2){
					resultStatus = parent.getContext().getString(R.string.status_preliminary_tooltip);
				} else if(cellValue.status.intValue() == 3){
					resultStatus = parent.getContext().getString(R.string.status_final_tooltip);
				} else if(cellValue.status.intValue() == 4){
					resultStatus = parent.getContext().getString(R.string.status_corrected_tooltip);
				} else if(cellValue.status.intValue() == 5){
					resultStatus = parent.getContext().getString(R.string.status_incomplete_tooltip);
				}
				
				StringUtils.addToTooltipArray(tooltipComponents, parent.getContext().getString(R.string.res_status_tooltip), TextUtils.htmlEncode(resultStatus));
				
				// Parts are joined with <br> and parsed as HTML, which is why every field but the
				// cell markup is encoded first.
				String tooltip = StringUtils.makeTooltip(tooltipComponents, "<br>");
				
				ToolTip.setToolTipHandlerForView(retView, Html.fromHtml(tooltip));
				retView.setDrawingCacheEnabled(true);
			}

			return retView;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getRowCount() */
		@Override
		public int getRowCount() {
			// Index 0 of titleColData is the header row, which is not drawn as a data row.
			return titleColData.size() - 1;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getRowHeaderView(int, android.view.View, android.view.ViewGroup) */
		@Override
		public View getRowHeaderView(int row, View convertView, ViewGroup parent) {
			View retView = convertView;
			
			if (retView == null) {
				retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.resulttableheadercell, parent, false);
			}

			if ((row % 2) == 0) {
				retView.setBackgroundResource(R.drawable.resulttablerowheader);
			} else {
				retView.setBackgroundResource(R.drawable.resulttablerowheaderlight);
			}

			TextView textView = (TextView)retView.findViewById(R.id.cellText);
			ResultCellValue cellValue = titleColData.get(row + 1);
			textView.setText(cellValue.titleTTTop);
			
			return retView;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getRowHeaderWidth() */
		@Override
		public int getRowHeaderWidth() {
			return rowHeaderExpanded ? expandedColWidth : collapsedColWidth;
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getRowHeight() */
		@Override
		public int getRowHeight() {
			return (int)(40.0f * DENSITY);
		}
		
		/* @see com.brivitra.haiku.android.gridview.CompoundScrollingGridAdapter#getColumnAtPos(int) */
		@Override
		public int getColumnAtPos(int position) {
			
			// Linear scan for the last column whose offset is at or before position. With offsets
			// 0, 120 and 250, position 130 first fails at offset 250 and returns 1; positions past
			// the last offset return the last column, and negative ones return 0.
			if(position >= 0) {
				for (int curCol = 0; curCol < this.getColumnCount(); curCol++) {
					int offset = this.getColumnOffset(curCol);
					
					if (position < offset) {
						return curCol - 1;
					}
				}
				
				return this.getColumnCount() - 1;
			} else {
				return 0;
			}
		}
		
		/**
		 * Recomputes column widths, offsets and total width from the current tableData, then both
		 * row-header widths. Each column takes its widest cell: 13 dp text plus 20 dp padding plus
		 * getExtraWidth, at least 60 dp, at most 300 dp. At density 1.5 a cell measuring 100 px
		 * with comments gives 100 + 30 + 30 = 160 px; widths 160 and 90 give offsets 0 and 160 and
		 * total 250. Must run after tableData grows, since getColumnWidth and getColumnOffset
		 * index the stored lists.
		 */
		public void resultDataChanged()
		{			
			this.colWidths = new ArrayList<Integer>(tableData.size());
			this.colOffsets = new ArrayList<Integer>(tableData.size());
			totalWidth = 0;
			
			for (int col = 0; col < tableData.size(); col++) {

				int maxWidth = (int)(60.0f * DENSITY);
				ArrayList<ResultCellValue> colData = tableData.get(col);
				TextPaint paint = new TextPaint();
				paint.setTextSize(13.0f * DENSITY);

				for (ResultCellValue cellData : colData) {
					String data = cellData.title;

					if (data == null) {
						continue;
					}

					int width = (int)(paint.measureText(data) + (HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY));
					width += getExtraWidth(cellData);
					
					
					if(width > maxWidth) {
						maxWidth = width;
					}

					// Once the cap is hit the remaining cells cannot widen the column, so
					// measuring stops.
					if (maxWidth > (int)(MAX_COL_WIDTH * DENSITY)) {
						maxWidth = (int)(MAX_COL_WIDTH * DENSITY);
						break;
					}
				}

				colWidths.add(Integer.valueOf(maxWidth));
				colOffsets.add(Integer.valueOf(totalWidth));
				totalWidth += maxWidth;
			}

			TextPaint paint = new TextPaint();
			paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			paint.setTextSize(13.0f * DENSITY);
			
			// Expanded width is measured from bold alternative titles, at least 60 dp and capped
			// at 300 dp.
			int maxWidth = (int)(60.0f * DENSITY);

			for (ResultCellValue cellData : titleColData) {
				String data = cellData.alternativeTitle;

				if (data == null) {
					continue;
				}

				int width = (int)(paint.measureText(data) + (HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY));

				if(width > maxWidth) {
					maxWidth = width;
				}

				if (maxWidth > (int)(MAX_COL_WIDTH * DENSITY)) {
					maxWidth = (int)(MAX_COL_WIDTH * DENSITY);
					break;
				}
			}
			
			this.expandedColWidth = maxWidth;

			// Collapsed width is measured from bold titles, starting from 0 rather than 60 dp and
			// capped at 85 dp.
			maxWidth = 0;

			for (ResultCellValue cellData : titleColData) {
				String data = cellData.title;

				if (data == null) {
					continue;
				}

				int width = (int)(paint.measureText(data) + (HORZ_SPACE_BETWEEN_ELEMENTS * DENSITY));

				if(width > maxWidth) {
					maxWidth = width;
				}

				if (maxWidth > (int)(MAX_COLLAPSED_WIDTH * DENSITY)) {
					maxWidth = (int)(MAX_COLLAPSED_WIDTH * DENSITY);
					break;
				}
			}

			this.collapsedColWidth = maxWidth;
		}
	}


	/* @see com.brivitra.haiku.android.infrastructure.ICancellable#cancel(boolean) */
	public void cancel(boolean quiet) {
		// Cancels only an outstanding request and clears it so a later page request can start;
		// with nothing in flight this does nothing.
		if (currentConnection != null) {
			currentConnection.cancel(quiet);
			currentConnection = null;
		}
	}


	
	/**
	 * Returns the first column's header tooltip description, the same value loadDataToTrends falls
	 * back to as a date; gives an empty string before any table is loaded.
	 */
	public String getResultTime(){
		
		if(tableData != null && tableData.get(0) != null && tableData.get(0).get(0) != null){
			return tableData.get(0).get(0).titleTTDesc;
		} else {
			return "";
		}
	}
}
