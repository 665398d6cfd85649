/*
 * Runs one download on whatever thread calls run, reading the url over HttpURLConnection and
 * writing the bytes to the bean's path. run calls fetch and then settles the end state. Both go
 * through update, which changes the bean and saves it with createOrUpdate. cancel only sets a flag
 * that the read loop checks, so run ends the task as Canceled after the current read.
 */
package com.obdevo.tv.business.download;

import com.j256.ormlite.dao.Dao;
import com.obdevo.tv.bean.down.DownloadBean;
import com.obdevo.tv.database.CommonDatabase;
import com.obdevo.tv.util.ErrorLogger;
import com.obdevo.tv.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into its file when run. Each change of state or percent is saved in the
 * task's DownloadBean row. A failed or canceled download leaves no file behind.
 */
public class DownloadTask implements Runnable {
    private final DownloadBean bean;
    /**
     * Volatile, because cancel is called from the service's thread while the download thread reads
     * the flag.
     */
    private volatile boolean canceled;

    DownloadTask(DownloadBean bean) {
        this.bean = bean;
    }

    public DownloadStatus getState() {
        return bean.getState();
    }

    public String getMessage() {
        return bean.getMessage();
    }

    public int getProgress() {
        return bean.getProgress();
    }

    public String getPath() {
        return bean.getPath();
    }

    @Override
    public void run() {
        File file = new File(bean.getPath());
        DownloadStatus end = DownloadStatus.Completed;
        // Stays empty unless fetch throws; String.valueOf turns a null exception message into the
        // text "null".
        String message = "";
        try {
            fetch(file);
        } catch (Exception e) {
            ErrorLogger.log(e);
            end = DownloadStatus.Failed;
            message = String.valueOf(e.getMessage());
        }
        // Checked after the try, so a cancel wins whether fetch returned normally or threw.
        if (canceled) {
            end = DownloadStatus.Canceled;
        }
        if (end != DownloadStatus.Completed) {
            file.delete();
        }
        // Completed forces 100 even when the length was unknown and progress stayed at 0; other
        // end states keep the last percent.
        update(end, end == DownloadStatus.Completed ? 100 : bean.getProgress(), message);
    }

    private void fetch(File file) throws IOException {
        // Creates any missing parent directories; if that fails, FileOutputStream throws below and
        // run records Failed.
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any code other than 200 becomes an IOException, so run marks the task Failed and
            // deletes the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the server sends no length, and the progress step
            // treats that as unknown.
            long total = connection.getContentLength();
            // The Running row is written only after the response checks out, so a refused request
            // goes from Pending straight to Failed.
            update(DownloadStatus.Running, 0, "");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                // The flag is tested before each read, so a cancel takes effect after at most one
                // more buffer; read returning -1 ends the loop.
                for (int n; !canceled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 8192 bytes gives 50. done * 100 is computed in long, so
                    // large files do not overflow.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Saves only when the whole percent changes, so a download makes about 101
                    // database writes rather than one per buffer.
                    if (progress != bean.getProgress()) {
                        update(DownloadStatus.Running, progress, FileUtils.formatSize(done) + " / " + FileUtils.formatSize(total));
                    }
                }
            } finally {
                // Closing here releases the file before run may delete it.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Stops the download before its next read.
     */
    void cancel() {
        canceled = true;
    }

    private void update(DownloadStatus state, int progress, String message) {
        bean.setState(state);
        bean.setProgress(progress);
        bean.setMessage(message);
        save();
    }

    void save() {
        try {
            Dao<DownloadBean, String> dao = CommonDatabase.getInstance().getDao(DownloadBean.class);
            // createOrUpdate inserts the row on the first save from add and updates it on every
            // later call.
            dao.createOrUpdate(bean);
        } catch (Exception e) {
            // Failures are only logged, so the download goes on even when its row cannot be
            // written.
            ErrorLogger.log(e);
        }
    }
}
