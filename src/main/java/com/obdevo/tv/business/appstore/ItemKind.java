package com.obdevo.tv.business.appstore;

/**
 * Whether an AppItem was built by the download-link constructor (Preference) or is a plain entry.
 */
public enum ItemKind {
	Preference, //首选
	Normal
}
