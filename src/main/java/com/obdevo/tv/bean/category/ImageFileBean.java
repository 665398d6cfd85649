package com.obdevo.tv.bean.category;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Image rows live in image_category, with exactly the columns MediaFileBean declares.
 */
@DatabaseTable(tableName = "image_category")
public class ImageFileBean extends MediaFileBean {
}
