/*
 * Maps one APK file record to a row of the ORMLite table apk_category and exposes it through the
 * FileInfo interface. Besides the generic file fields (name, size, modify and add dates, path) it
 * carries package data: version code, app name and package name. Other code compares these against
 * installed apps. Each path can appear in only one row, and the database assigns the id when the
 * row is created. clone builds a new bean through the setters rather than relying on Object.clone.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obdevo.tv.business.browse.bean.FileInfo;

@DatabaseTable(tableName = "apk_category")
public class ApkFileBean implements FileInfo {
	@DatabaseField(columnName="file_name", canBeNull=false)
	private String fileName;//名称
	@DatabaseField(columnName="file_size", canBeNull=false)
	private long fileSize;//大小
	@DatabaseField(columnName="date_modify", canBeNull=false)
	private long dateModify;//修改时间
	@DatabaseField(columnName="date_add", canBeNull=false)
	private long dateAdd;//添加时间
	/**
	 * Unique and indexed, so a second row with the same path is rejected by the database; the path
	 * acts as the natural key of a record.
	 */
	@DatabaseField(columnName="file_path", canBeNull=false, unique=true, index=true)
	private String filePath;
	/**
	 * generatedId means the database assigns this value when the row is created; a bean built in
	 * code holds 0 until then.
	 */
	@DatabaseField(columnName="id", generatedId=true)
	private int id;
	
	@DatabaseField(columnName="thumbnail")
	private String thumbFile;
	
	/**
	 * Compared with the installed app's version code in AppUpdateStatus.bindApk to decide whether
	 * this file is newer, the same or older.
	 */
	@DatabaseField(columnName="versionCode")
	private int versionCode;
	
	@DatabaseField(columnName="appName")
	private String appName;
	
	@DatabaseField(columnName="packageName")
	private String packageName;
	
	@DatabaseField(columnName="s1")
	private String extraString1;
	
	@DatabaseField(columnName="s2")
	private String extraString2;
	
	@DatabaseField(columnName="i1")
	private int extraInt;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getFileName() {
		return fileName;
	}
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	@Override
	public long getFileSize() {
		return fileSize;
	}
	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	@Override
	public long getDateModify() {
		return dateModify;
	}
	@Override
	public void setDateModify(long dateModify) {
		this.dateModify = dateModify;
	}
	public long getDateAdd() {
		return dateAdd;
	}
	public void setDateAdd(long dateAdd) {
		this.dateAdd = dateAdd;
	}
	@Override
	public String getFilePath() {
		return filePath;
	}
	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	@Override
	public Object clone() {
		ApkFileBean resultBean = new ApkFileBean();
		
		resultBean.setId(this.getId());
		resultBean.setFileName(this.getFileName());
		resultBean.setFileSize(this.getFileSize());
		resultBean.setDateModify(this.getDateModify());
		resultBean.setDateAdd(this.getDateAdd());
		resultBean.setFilePath(this.getFilePath());
		resultBean.setThumbPath(this.getThumbPath());
		resultBean.setVersionCode(this.getVersionCode());
		resultBean.setAppName(this.getAppName());
		resultBean.setPackageName(this.getPackageName());
		
		return resultBean;
	}
	@Override
	public String getThumbPath() {
		return thumbFile;
	}
	@Override
	public void setThumbPath(String thumbFile) {
		this.thumbFile = thumbFile;
	}
	@Override
	public String getBucketName() {
		return null;
	}
	public void setBucketName(String bucketName) {
		
	}
}
