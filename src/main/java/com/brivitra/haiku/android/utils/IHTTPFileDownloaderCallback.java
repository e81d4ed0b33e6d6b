/*
 * Interface through which HTTPFileDownloader reports either the downloaded file or a failure.
 */
package com.brivitra.haiku.android.utils;

import java.io.File;

public interface IHTTPFileDownloaderCallback
{
	public void fileFinishedDownloading(HTTPFileDownloader loader, File file);
	public void fileFailed(HTTPFileDownloader loader);
}
