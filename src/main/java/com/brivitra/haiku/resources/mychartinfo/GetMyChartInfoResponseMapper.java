/*
 * Converts the server response into the resource entity by copying each of its two booleans into
 * the matching entity field.
 */
package com.brivitra.haiku.resources.mychartinfo;

import com.brivitra.switchboard.support.Function;

/**
 * Maps {@link GetMyChartInfoResponse} instances to {@link GetMyChartInfoEntity} instances.
 */
public class GetMyChartInfoResponseMapper implements Function<GetMyChartInfoResponse, GetMyChartInfoEntity> {
	/**
	 * One shared instance serves every request, since the mapper holds no fields and keeps nothing
	 * between calls.
	 */
	public static final GetMyChartInfoResponseMapper INSTANCE = new GetMyChartInfoResponseMapper();
	/**
	 * Private, so INSTANCE is the only object of this class.
	 */
	private GetMyChartInfoResponseMapper() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GetMyChartInfoEntity apply(final GetMyChartInfoResponse input) {
		GetMyChartInfoEntity entity = new GetMyChartInfoEntity();
		entity.myChartActive = input.MyChartActive;
		entity.encounterClosed = input.EncounterClosed;
		return entity;
	}
}
