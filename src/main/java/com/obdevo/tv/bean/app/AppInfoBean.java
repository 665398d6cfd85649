/*
 * Maps the app_info table. ORMLite names each column after its field and fills the fields when it
 * reads rows, and callers only read them through the getters.
 */
package com.obdevo.tv.bean.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An app of the store list, as the server sends it and as it is kept locally.
 */
@DatabaseTable(tableName = "app_info")
public class AppInfoBean {
	/**
	 * The database assigns this on insert, so it is a local row number and not a value the server
	 * sends.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField
	private String appName;
	@DatabaseField
	private String packageName;
	@DatabaseField
	private String icon;
	@DatabaseField
	private String downloadUrl;
	@DatabaseField
	private String summary;
	@DatabaseField
	private int versionCode;

	public String getAppName() {
		return appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getIcon() {
		return icon;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getSummary() {
		return summary;
	}
	public int getVersionCode() {
		return versionCode;
	}
}
