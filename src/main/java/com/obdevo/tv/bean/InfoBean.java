/*
 * Maps the info table, whose only column is an id the database generates on insert.
 */
package com.obdevo.tv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of the info table of a category database.
 */
@DatabaseTable(tableName = "info")
public class InfoBean {
	@DatabaseField(columnName="id", generatedId=true)
	private int id;
}
