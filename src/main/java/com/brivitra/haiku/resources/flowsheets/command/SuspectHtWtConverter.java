/*
 * Maps a suspect height/weight reply to an entity holding its validity flag and error message. One
 * stateless instance is shared.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.resources.flowsheets.SuspectHtWtEntity;
import com.brivitra.switchboard.support.Function;

public class SuspectHtWtConverter
	implements Function<SuspectHeightWeightResponse, SuspectHtWtEntity>
{
	public static final SuspectHtWtConverter INSTANCE = new SuspectHtWtConverter();

	@Override
	public SuspectHtWtEntity apply(SuspectHeightWeightResponse x)
	{
		SuspectHtWtEntity r = new SuspectHtWtEntity();
		r.valid = x.Valid;
		r.errorMessage = x.ErrorMessage;
		return r;
	}
}
