/*
 * Bundles order IDs with per-order parameter identifiers under one fixed URI; the constructor
 * keeps both lists by reference.
 */
package com.brivitra.haiku.resources.bpa;

import com.brivitra.switchboard.Identifier;

import java.util.ArrayList;
import java.util.List;

public final class MARBPAParamsIdentifier extends Identifier {

	public final List<String> orderIDs;
	public final List<OrderParamInfoIdentifier> orderParamInfos;

	@Override
	public MARBPAParamsIdentifier copy() {
		// Each parameter identifier is deep-copied and a null parameter list becomes an empty one,
		// but orderIDs only gets a new ArrayList of the same strings, which throws if orderIDs is
		// null.
		List<OrderParamInfoIdentifier> paramInfoIdentifiers = new ArrayList<>();
		if (orderParamInfos != null) {
			for (OrderParamInfoIdentifier infoIdentifier: orderParamInfos) {
				paramInfoIdentifiers.add(infoIdentifier.copy());
			}
		}
		return new MARBPAParamsIdentifier(new ArrayList<String>(orderIDs), paramInfoIdentifiers);
	}

	public MARBPAParamsIdentifier(final List<String> orderIDs, final List<OrderParamInfoIdentifier> orderParamInfos) {
		super(orderIDs, orderParamInfos);
		this.orderIDs = orderIDs;
		this.orderParamInfos = orderParamInfos;
	}

	@Override
	public String getURI() {
		return "activity/mar/bpa/params";
	}

}
