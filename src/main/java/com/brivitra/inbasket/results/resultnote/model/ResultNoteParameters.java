package com.brivitra.inbasket.results.resultnote.model;

import com.brivitra.inbasket.results.ResultsMessage;

import java.io.Serializable;

/**
 * The Class ResultNoteParameters. Contains the inputs required to compose a result note.
 */
public class ResultNoteParameters implements Serializable
{

	/**
	 * Both fields are final and set once in the constructor. The results message is held by
	 * reference, so later changes to it show through getResultsMessage.
	 */
	private final String _messageTypeDef;
	private final ResultsMessage _resultsMessage;

	/**
	 * Creates an instance of ResultNoteParameters.
	 *
	 * @param resultsMessage the results message the note is for
	 * @param messageTypeDef the message type definition
	 */
	public ResultNoteParameters(final ResultsMessage resultsMessage, final String messageTypeDef)
	{
		_resultsMessage = resultsMessage;
		_messageTypeDef = messageTypeDef;
	}

	/**
	 * Gets the message type definition.
	 *
	 * @return the message type definition
	 */
	public String getMessageTypeDef()
	{
		return _messageTypeDef;
	}

	/**
	 * Gets the results message.
	 *
	 * @return the results message
	 */
	public ResultsMessage getResultsMessage()
	{
		return _resultsMessage;
	}
}
