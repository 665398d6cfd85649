package com.obdevo.tv.business.smb;

import android.net.Uri;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;
import com.obdevo.tv.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Files of one SMB host, reached with one login. Players get smb files through a small HTTP
 * server on the loopback address that streams them (see toStreamUrl).
 */
public class SmbProvider {
    /**
     * One server per process, created lazily under the class lock in streamPort; nothing here
     * stops it.
     */
    private static NanoHTTPD streamServer;
    private final NtlmPasswordAuthentication auth;

    public SmbProvider(String user, String password) {
        // A null domain leaves the domain to jcifs's own default.
        auth = new NtlmPasswordAuthentication(null, user, password);
    }

    public boolean exists(String url) {
        try {
            // exists reports false both for a missing file and when jcifs throws.
            return new SmbFile(url, auth).exists();
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * The entries of an smb:// directory url (directory urls end with "/"), or null when listing
     * fails.
     */
    public List<FileItem> list(String url) {
        try {
            List<FileItem> items = new ArrayList<FileItem>();
            // listFiles throws SmbException, an IOException, on failure, which makes the whole
            // result null rather than partial.
            for (SmbFile file : new SmbFile(url, auth).listFiles()) {
                FileItem item = new FileItem();
                item.directory = file.isDirectory();
                // jcifs names directories with a trailing slash, removed here for display;
                // filePath keeps it.
                item.fileName = item.directory ? file.getName().replace("/", "") : file.getName();
                item.filePath = file.getPath();
                // Directories report size 0, so totals only count files.
                item.fileSize = item.directory ? 0 : file.length();
                item.lastModified = file.lastModified();
                item.readable = file.canRead();
                item.writable = file.canWrite();
                item.hidden = file.isHidden();
                items.add(item);
            }
            return items;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * An http://127.0.0.1 url that streams the smb file, for players. The server starts on first
     * use.
     */
    public static String toStreamUrl(String smbPath) throws IOException {
        return "http://127.0.0.1:" + streamPort() + "/" + Uri.encode(smbPath.substring("smb://".length()), "/");
    }

    private static synchronized int streamPort() throws IOException {
        if (streamServer == null) {
            // Port 0 lets the system pick a free port, read back later through getListeningPort.
            NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
                @Override
                public Response serve(IHTTPSession session) {
                    return streamResponse("smb:/" + session.getUri(), session.getHeaders().get("range"));
                }
            };
            // The true argument makes the server's threads daemons, so they do not keep the
            // process alive.
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            streamServer = server;
        }
        return streamServer.getListeningPort();
    }

    /**
     * The file's bytes, from N on for "Range: bytes=N-".
     */
    private static NanoHTTPD.Response streamResponse(String url, String range) {
        try {
            SmbProvider provider = ServiceLocator.getInstance().getProvider(url);
            // A missing login and a missing file both give 404.
            if (provider == null || !provider.exists(url)) {
                return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "");
            }
            SmbFile file = new SmbFile(url, provider.auth);
            long length = file.length();
            // Only a header starting with bytes= counts as a range; without one the whole file is
            // sent with 200.
            boolean partial = range != null && range.startsWith("bytes=");
            // Only the number before the dash is used: bytes=1024-2047 is served from 1024 to the
            // end of the file.
            long start = partial ? Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')).trim()) : 0;
            // The mime type comes from the file-type table by url; unknown types are sent as
            // application/octet-stream.
            CategoryInfo category = FileTypes.getCategory(url);
            InputStream in = new SmbFileInputStream(file);
            // skip moves the stream to the range start, matching the length minus start bytes
            // promised below.
            in.skip(start);
            // Example: a 1000-byte file asked with bytes=400- gets 206, 600 bytes and
            // Content-Range bytes 400-999/1000.
            NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(
                    partial ? NanoHTTPD.Response.Status.PARTIAL_CONTENT : NanoHTTPD.Response.Status.OK,
                    category == null ? "application/octet-stream" : category.mime, in, length - start);
            if (partial) {
                response.addHeader("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
            }
            // Tells players that range requests work, on both full and partial replies.
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT, "");
        }
    }
}
