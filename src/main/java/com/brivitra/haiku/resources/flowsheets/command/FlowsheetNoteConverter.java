/*
 * Maps a note-generation reply to a note entity by copying only its note HTML. One stateless
 * instance is shared and passed to task continuations.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.FsNoteEntity;
import com.brivitra.switchboard.support.Function;

/**
 * Converts between an internal response and the API response.
 */
public class FlowsheetNoteConverter
	implements Function<GenerateFlowsheetNoteResponse, FsNoteEntity>
{
	public static final FlowsheetNoteConverter INSTANCE = new FlowsheetNoteConverter();

	@Override
	public FsNoteEntity apply(GenerateFlowsheetNoteResponse x)
	{
		FsNoteEntity response = new FsNoteEntity();
		// The entity's other fields keep their defaults.
		response.noteHTML = x.NoteHTML;
		return response;
	}
}
