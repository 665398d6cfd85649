/*
 * Gives the inherited MediaFileBean fields their own ORMLite table, adding no members.
 */
package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite takes the table name from here instead of from the class name.
 */
@DatabaseTable(tableName = "video_category")
public class VideoFileBean extends MediaFileBean {
}
