/*
 * Immutable value holding the download server, upload server and sync settings that a sync run
 * needs. The constructor rejects null for any of the three, and equality, hashing and the text
 * form are all built from these three fields in the same order.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.communication.EpicSettings;
import com.brivitra.switchboard.resources.server.SyncResourceServer;

import kotlin.jvm.internal.Intrinsics;

public final class SyncDependencyPayload {
	private final SyncResourceServer downloadServer;

	private final SyncResourceServer uploadServer;

	private final EpicSettings syncSettings;

	public final SyncResourceServer getDownloadServer() {
		return this.downloadServer;
	}

	public final EpicSettings getSyncSettings() {
		return this.syncSettings;
	}

	public final SyncResourceServer getUploadServer() {
		return this.uploadServer;
	}

	/**
	 * Each check throws as soon as its argument is null, so a half-built payload can never exist.
	 */
	public SyncDependencyPayload(SyncResourceServer downloadServer, SyncResourceServer uploadServer, EpicSettings syncSettings) {
		Intrinsics.checkNotNullParameter(downloadServer, "downloadServer");
		Intrinsics.checkNotNullParameter(uploadServer, "uploadServer");
		Intrinsics.checkNotNullParameter(syncSettings, "syncSettings");
		this.downloadServer = downloadServer;
		this.uploadServer = uploadServer;
		this.syncSettings = syncSettings;
	}

	/**
	 * Two payloads are equal when all three fields are equal, checked in field order; the same
	 * instance short-circuits to true.
	 */
	@Override
	public boolean equals(Object other) {
		if(this != other) {
			if(other instanceof SyncDependencyPayload) {
				SyncDependencyPayload that = (SyncDependencyPayload)other;
				return Intrinsics.areEqual(this.downloadServer, that.downloadServer) && Intrinsics.areEqual(this.uploadServer, that.uploadServer) && Intrinsics.areEqual(this.syncSettings, that.syncSettings);
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Combines the three hashes with multiplier 31; for example, hashes 1, 2 and 3 give (1 * 31 +
	 * 2) * 31 + 3 = 1026.
	 */
	@Override
	public int hashCode() {
		int downloadHash = this.downloadServer != null?this.downloadServer.hashCode():0;
		int uploadHash = this.uploadServer != null?this.uploadServer.hashCode():0;
		EpicSettings settings = this.syncSettings;
		int settingsHash = settings != null?settings.hashCode():0;
		return (downloadHash * 31 + uploadHash) * 31 + settingsHash;
	}

	@Override
	public String toString() {
		return "SyncDependencyPayload(downloadServer=" + this.downloadServer + ", uploadServer=" + this.uploadServer + ", syncSettings=" + this.syncSettings + ")";
	}
}
