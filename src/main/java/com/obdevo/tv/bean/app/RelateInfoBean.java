/*
 * Maps relate_info with upper-case column names; each row pairs a package and activity class with
 * a mime type and a URI scheme. Package and class can be read back, while mime and scheme only
 * have setters.
 */
package com.obdevo.tv.bean.app;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The app chosen to open files of one mime type and URI scheme.
 */
@DatabaseTable(tableName = "relate_info")
public class RelateInfoBean {
	/**
	 * The database assigns this on insert.
	 */
	@DatabaseField(generatedId=true)
	private int id;
	@DatabaseField(columnName="PACKAGE_NAME")
	private String packageName;
	@DatabaseField(columnName="CLASS_NAME")
	private String className;
	@DatabaseField(columnName="MIME")
	private String mime;
	@DatabaseField(columnName="SCHEME")
	private String scheme;

	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public void setMime(String mime) {
		this.mime = mime;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
}
