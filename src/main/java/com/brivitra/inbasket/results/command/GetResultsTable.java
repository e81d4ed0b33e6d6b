/*
 * Builds a paging command that asks the server for one page of a results table, and defines the
 * request and response records that the serialization layer maps to transport fields. The factory
 * checks the connection's server capability first and throws if it is missing. It then turns the
 * text offset into an int and wraps a Request in a Command typed to read its reply as a Response.
 * Getters and setters on both records share a transport name through @RecordProperty, while
 * members marked local = true carry none. Response hands its offset back as a string, which fits
 * the initialOffset parameter of the next call.
 */
package com.brivitra.inbasket.results.command;

import android.text.TextUtils;

import com.brivitra.clinical.clinicalreview.command.ResultComponent;
import com.brivitra.clinical.clinicalreview.command.ResultsPagingRequest;
import com.brivitra.clinical.clinicalreview.command.Results;
import com.brivitra.clinical.clinicalreview.command.ResultsTableData;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.io.Serializable;

/**
 * Fetches ResultsTableData.
 */
@SuppressWarnings("WeakerAccess")
public class GetResultsTable
{
	/**
	 * initialOffset must be null, empty or a decimal integer, or Integer.parseInt throws
	 * NumberFormatException; count and isInitialRequest go into the Request unchanged.
	 */
	public static Command<? extends ResultsPagingRequest, ? extends ResultsTableData> getResultsTable(final Connection
			connection, final String orderId, final String messageId, final String membership, final int count, final
			String initialOffset, final boolean isInitialRequest)
	{
		// The check runs before the offset is parsed or a Command is built, so an unsupported
		// server fails with IllegalStateException and nothing is sent.
		if (!connection.getServerInfo().hasCapability(HaikuCapability.IB_RESULTS_TABLE_COMMAND))
		{
			throw new IllegalStateException(GetResultsTable.class.getSimpleName() + " is only compatible with server " +
					"versions 2016 and above or servers with the " + HaikuCapability.IB_RESULTS_TABLE_COMMAND
							.toString() + " " +
					"capability.");
		}

		// TextUtils.isEmpty is true for both null and "", so either starts at 0, while "40" gives
		// 40.
		final int offset = TextUtils.isEmpty(initialOffset) ? 0 : Integer.parseInt(initialOffset);
		// Response.class tells the Command which record to deserialize the reply into.
		return new Command<>(
				connection, "Epic.Mobile.InBasket.GetResultsTable",
				new Request(orderId, messageId, membership, count, offset, isInitialRequest),
				Response.class);
	}

	@RecordClass(name = "Epic.Mobile.InBasket.GetResultsTable.Request")
	public static final class Request implements ResultsPagingRequest, Serializable
	{
		private String _orderID;
		private String _messageID;
		private String _membership;
		private int _count;
		private int _offset;
		private boolean _isInitialRequest;

		public Request(final String orderId, final String messageId, final String membership, final int count, final
				int offset, final boolean
				isInitialRequest)
		{
			_orderID = orderId;
			_messageID = messageId;
			_membership = membership;
			_count = count;
			_offset = offset;
			_isInitialRequest = isInitialRequest;
		}

		@RecordProperty(transportName = "OrderID")
		public String getOrderID()
		{
			return _orderID;
		}

		@RecordProperty(transportName = "OrderID")
		public void setOrderID(final String value)
		{
			_orderID = value;
		}

		@RecordProperty(transportName = "MessageID")
		public String getMessageID()
		{
			return _messageID;
		}

		@RecordProperty(transportName = "MessageID")
		public void setMessageID(final String value)
		{
			_messageID = value;
		}

		@RecordProperty(transportName = "Membership")
		public String getMembership()
		{
			return _membership;
		}

		@RecordProperty(transportName = "Membership")
		public void setMembership(final String value)
		{
			_membership = value;
		}

		@Override
		@RecordProperty(transportName = "Count")
		public int getCount()
		{
			return _count;
		}

		@RecordProperty(transportName = "Count")
		public void setCount(final int value)
		{
			_count = value;
		}

		@RecordProperty(transportName = "Offset")
		public int getOffset()
		{
			return _offset;
		}

		@RecordProperty(transportName = "Offset")
		public void setOffset(final int value)
		{
			_offset = value;
		}

		/**
		 * Set only through the constructor; the local flag gives it no transport name, unlike the
		 * other properties.
		 */
		@RecordProperty(local = true)
		@Override
		public boolean isInitialRequest()
		{
			return _isInitialRequest;
		}
	}

	@RecordClass(name = "Epic.Mobile.InBasket.GetResultsTable.Response")
	public static final class Response implements ResultsTableData, Serializable
	{
		private int _total;
		private int _offset;
		private Results[] _results;
		private ResultComponent[] _resultResultComponents;

		@Override
		@RecordProperty(transportName = "Total")
		public int getTotal()
		{
			return _total;
		}

		@RecordProperty(transportName = "Total")
		public void setTotal(final int value)
		{
			_total = value;
		}

		@RecordProperty(transportName = "Offset")
		public int getOffset()
		{
			return _offset;
		}

		/**
		 * Still tagged with the Offset transport name, so it stays paired with getOffset for
		 * serialization.
		 */
		@RecordProperty(transportName = "Offset")
		@Deprecated
		public void setOffset(final int value)
		{
			_offset = value;
		}

		/**
		 * Converts the int offset to text, e.g. 20 becomes "20", which getResultsTable parses back
		 * into 20.
		 */
		@Override
		public String getOffsetString()
		{
			return Integer.toString( getOffset());
		}

		@Override
		@RecordProperty(transportName = "Results")
		public Results[] getResults()
		{
			return _results;
		}

		@RecordProperty(transportName = "Results")
		public void setResults(final Results[] resultRows)
		{
			_results = resultRows;
		}

		/**
		 * One column per Results entry: a null array gives 0, and three entries give 3.
		 */
		@RecordProperty(local = true)
		@Override
		public int getColumnCount()
		{
			return getResults() == null ? 0 : getResults().length;
		}

		@RecordProperty(transportName = "ResultComponents")
		public void setResultComponents(final ResultComponent[] resultComponents)
		{
			_resultResultComponents = resultComponents;
		}
	}
}
