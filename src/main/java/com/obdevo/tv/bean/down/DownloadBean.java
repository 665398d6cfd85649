/*
 * Maps the download table with the url as its primary key, so each url has at most one row. A new
 * bean starts Pending, with an empty message and progress 0.
 */
package com.obdevo.tv.bean.down;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obdevo.tv.business.download.DownloadStatus;

/**
 * One download: the url, the file it is written to, and its state, progress in percent and
 * message.
 */
@DatabaseTable(tableName = "download")
public class DownloadBean {
    @DatabaseField(id = true)
    private String url;
    @DatabaseField
    private String path;
    @DatabaseField
    private DownloadStatus state;
    @DatabaseField
    private int progress;
    @DatabaseField
    private String message;

    /**
     * ORMLite builds the rows it reads through this no-argument constructor and fills the fields
     * afterwards.
     */
    DownloadBean() {
    }

    public DownloadBean(String url, String path) {
        this.url = url;
        this.path = path;
        state = DownloadStatus.Pending;
        message = "";
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public DownloadStatus getState() {
        return state;
    }

    public void setState(DownloadStatus state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
