/*
 * Interprets a barcode scan made during an infusion administration. It takes the scanned text, the
 * set of order IDs eligible for this infusion, the scanner's return code and the parsed scan data.
 * It returns either one matched order ID with no message, or a null order with a message and title
 * built from string resources. A failed scan, no match, two or more matches, or scanned text that
 * differs from the match each produce a message. The only state is the context used for resource
 * lookups.
 */
package com.brivitra.clinical.model.mar.devices;

import android.content.Context;

import com.brivitra.clinical.model.R;
import com.brivitra.clinical.model.ScanResult;
import com.brivitra.clinical.model.barcoding.BarcodeScanningDelegateReturnCode;
import com.brivitra.clinical.model.barcoding.ProcessedScanResult;
import com.brivitra.clinical.model.mar.OrderScanData;
import com.brivitra.haiku.android.infrastructure.OutstandingMessage;

import java.util.Set;

public class InfusionAdminScan 
{
	private final Context _context;
	
	public InfusionAdminScan(final Context context)
	{
		_context = context;
	}
	
	/**
	 * Used by both the failed-scan path and the no-match path, so the two show the same not-found
	 * message.
	 */
	private ProcessedScanResult infusionNotFoundResult()
	{
		OutstandingMessage sync = new OutstandingMessage(_context.getString(R.string.scanned_infusion_not_found_message), _context.getString(R.string.scanned_infusion_not_found_title));
		return new ProcessedScanResult(null, sync);
	}
	
	/**
	 * Understands the result of a barcode scan in the context of device infusion administrations.
	 */
	public ProcessedScanResult processBarcodeScanResult(final String scannedBarcode, final Set<String> candidateInfusionOrderIDs, final BarcodeScanningDelegateReturnCode returnCode, final ScanResult barcodeData)
	{
		// The return code is checked before barcodeData is read, so a failed scan never looks at
		// orders even when data is present.
		if(returnCode == BarcodeScanningDelegateReturnCode.Fail )
			return infusionNotFoundResult();
		
		String matchingOrder = null;
		boolean multipleMatches = false;
		
		// check if any of the candidate orders are in the scan result
		if(barcodeData != null)
		{
			// The loop stops at the second hit. For example, with orders A, B, C and candidates
			// {A, C}, A becomes matchingOrder, then C sets multipleMatches and breaks. The same
			// order ID listed twice also counts as two matches.
			for(final OrderScanData data : barcodeData.getOrders())
			{
				// candidateInfusionOrderIDs must be non-null whenever the scan data holds at least
				// one order.
				if(candidateInfusionOrderIDs.contains(data.getOrderID()))
				{
					if(matchingOrder == null)
					{
						matchingOrder = data.getOrderID();
					}
					else
					{
						multipleMatches = true;
						break;
					}
					
				}
			}
		}
		
		if(multipleMatches) 
		{
			OutstandingMessage sync = new OutstandingMessage(_context.getString(R.string.scan_matched_multiple_orders_message), _context.getString(R.string.scan_matched_multiple_orders_title)); 
			return new ProcessedScanResult(null, sync);
		}
		else if(matchingOrder == null)
		{
			return infusionNotFoundResult();
		}
		else if(scannedBarcode != null && !scannedBarcode.equals(matchingOrder))
		{
			OutstandingMessage sync =  new OutstandingMessage(_context.getString(R.string.scanned_incorrect_barcode_message), _context.getString(R.string.scanned_incorrect_barcode_title));
			return new ProcessedScanResult(null, sync);
		}
		else
		{
			return new ProcessedScanResult(matchingOrder, null);
		}
	}
}
