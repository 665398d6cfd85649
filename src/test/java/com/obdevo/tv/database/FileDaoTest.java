/*
 * Checks that a per-disk category database stores file paths relative to its root but returns
 * them, and lets them be queried, as absolute paths. A new temporary folder acts as the disk root.
 * One APK row is written through the DAO with an absolute path, then read back both raw and
 * through the absolute-path query, count and thumbnail helpers.
 */
package com.obdevo.tv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdevo.tv.bean.category.ApkFileBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileDaoTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pathsAreStoredRelativeToTheRootAndFoundAgain() throws Exception {
        String root = temp.newFolder("disk").getPath();
        // One database belongs to each root path. It is not created on disk until something is
        // written to it, which the two databaseExists checks bracket.
        CategoryDatabase database = CategoryDatabase.getInstance(root);
        assertFalse(database.databaseExists());
        // The apostrophe in the name checks that paths with quote characters survive storing and
        // equality queries.
        String path = root + "/dl/it's.apk";
        ApkFileBean apk = new ApkFileBean();
        apk.setFileName("it's.apk");
        apk.setFilePath(path);
        apk.setThumbPath(FileDao.buildThumbPath(path, root));
        database.getApkDao().create(apk);

        // Creating the row leaves the caller's bean holding the absolute path.
        assertEquals(path, apk.getFilePath());
        // The raw row holds only the part after the root and its separator: root + "/dl/it's.apk"
        // is stored as "dl/it's.apk".
        assertEquals("dl/it's.apk", database.getApkDao().getDao().queryForAll().get(0).getFilePath());
        // The query takes the absolute path and still finds the row, so the root is stripped from
        // query values too.
        List<ApkFileBean> found = database.getApkDao().queryForEq("file_path", path);
        assertEquals(path, found.get(0).getFilePath());
        assertEquals(apk.getThumbPath(), found.get(0).getThumbPath());
        // Thumbnails are placed under a hidden folder inside the same root.
        assertTrue(found.get(0).getThumbPath().startsWith(root + "/.xbfile_clean/.thumbnails/"));
        assertEquals(1, database.getApkDao().countOf("file_path", path));
        assertTrue(database.databaseExists());
        // Drops the instance held for this root.
        CategoryDatabase.release(root);
    }
}
