/*
 * Download status of an AppItem as set by refreshState; Normal means no download was found.
 */
package com.obdevo.tv.business.appstore;

public enum DownloadState {
	Downloaded,
	Downloading,
	Normal
}
