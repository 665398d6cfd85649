/*
 * Declares the ORMLite columns that the media tables share and implements the FileInfo accessors
 * on them; each subclass only names its table. file_path is unique and indexed in each table, so a
 * path has at most one row per table, and clone copies every column into a new object of the
 * runtime class.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.field.DatabaseField;
import com.obdevo.tv.business.browse.bean.FileInfo;

/**
 * Columns shared by the audio, image and video tables.
 */
public abstract class MediaFileBean implements FileInfo {
	@DatabaseField(columnName="file_name", canBeNull=false)
	private String fileName;
	@DatabaseField(columnName="file_size", canBeNull=false)
	private long fileSize;
	@DatabaseField(columnName="date_modify", canBeNull=false)
	private long dateModify;
	@DatabaseField(columnName="date_add", canBeNull=false)
	private long dateAdd;
	/**
	 * A second create with the same path fails on this unique constraint, which is why ScanManager
	 * looks for an existing row before adding when onlyNew is set.
	 */
	@DatabaseField(columnName="file_path", canBeNull=false, unique=true, index=true)
	private String filePath;
	@DatabaseField(columnName="id", generatedId=true)
	private int id;
	/**
	 * Nullable: ScanManager sets a thumbnail path for image rows only, so audio and video rows
	 * leave it null when scanned.
	 */
	@DatabaseField(columnName="thumbnail")
	private String thumbFile;
	@DatabaseField(columnName="bucket_name", index=true)
	private String bucketName;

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
		return bucketName;
	}
	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	/**
	 * A copy of the same class with every column.
	 */
	@Override
	public Object clone() {
		try {
			// This needs a public no-argument constructor on the runtime class, which the three
			// table subclasses have implicitly. The id is copied too, so the copy still refers to
			// the same row.
			MediaFileBean copy = getClass().newInstance();
			copy.id = id;
			copy.fileName = fileName;
			copy.fileSize = fileSize;
			copy.dateModify = dateModify;
			copy.dateAdd = dateAdd;
			copy.filePath = filePath;
			copy.thumbFile = thumbFile;
			copy.bucketName = bucketName;
			return copy;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
