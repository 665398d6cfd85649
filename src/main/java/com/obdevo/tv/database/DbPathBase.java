/*
 * Redirects where Android's database helpers create and open database files: any name resolves
 * inside the directory a subclass returns from getDatabaseDir(), not the app's own databases
 * folder. All other Context calls pass through to the wrapped base context unchanged.
 */
package com.obdevo.tv.database;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.File;

/**
 * A context whose databases live in getDatabaseDir() instead of the app's private directory.
 */
abstract class DbPathBase extends ContextWrapper {

    DbPathBase(Context base) {
        super(base);
    }

    public abstract String getDatabaseDir();

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(getDatabaseDir());
        // The directory is created on every lookup so that a database can be opened on a fresh
        // volume; mkdirs() returns false when the directory already exists, and that result is
        // ignored.
        dir.mkdirs();
        return new File(dir, name);
    }
}
