package com.obdevo.tv.business.smb;

import com.obdevo.tv.business.browse.FileItem;

import java.util.List;

// PLACEHOLDER signatures: to be written in full.
public class SmbProvider {
    public boolean exists(String url) { throw new UnsupportedOperationException(); }
    public List<FileItem> list(String url) { throw new UnsupportedOperationException(); }
    public static String toStreamUrl(String smbPath) { throw new UnsupportedOperationException(); }
}
