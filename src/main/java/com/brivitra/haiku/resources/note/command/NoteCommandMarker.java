package com.brivitra.haiku.resources.note.command;

/**
 * Empty marker class for this package.
 */
class NoteCommandMarker
{
}
