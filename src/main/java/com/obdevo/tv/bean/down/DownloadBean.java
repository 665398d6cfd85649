package com.obdevo.tv.bean.down;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

// PLACEHOLDER: to be written in full.
@DatabaseTable(tableName = "download")
public class DownloadBean {
    @DatabaseField(id = true)
    private String url;
}
