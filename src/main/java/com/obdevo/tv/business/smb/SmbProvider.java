package com.obdevo.tv.business.smb;

import android.net.Uri;

import com.obdevo.tv.business.browse.FileItem;
import com.obdevo.tv.business.browse.category.CategoryInfo;
import com.obdevo.tv.business.browse.category.FileTypes;
import com.obdevo.tv.util.ErrorLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Files of one SMB host, reached with one login. Players get smb files through a small HTTP
 * server on the loopback address that streams them (see toStreamUrl).
 */
public class SmbProvider {
    private static ServerSocket streamServer;
    private final NtlmPasswordAuthentication auth;

    public SmbProvider(String user, String password) {
        auth = new NtlmPasswordAuthentication(null, user, password);
    }

    public boolean exists(String url) {
        try {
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
            for (SmbFile file : new SmbFile(url, auth).listFiles()) {
                FileItem item = new FileItem();
                item.directory = file.isDirectory();
                item.fileName = item.directory ? file.getName().replace("/", "") : file.getName();
                item.filePath = file.getPath();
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
            streamServer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread("smb-stream") {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Socket socket = streamServer.accept();
                            new Thread("smb-stream-request") {
                                @Override
                                public void run() {
                                    serve(socket);
                                }
                            }.start();
                        }
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            };
            acceptor.setDaemon(true);
            acceptor.start();
        }
        return streamServer.getLocalPort();
    }

    /**
     * Answers one GET with the file's bytes, from N on for "Range: bytes=N-".
     */
    private static void serve(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String path = reader.readLine().split(" ")[1];
            long start = -1;
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                if (line.toLowerCase(Locale.US).startsWith("range: bytes=")) {
                    start = Long.parseLong(line.substring("range: bytes=".length(), line.indexOf('-')).trim());
                }
            }
            String url = "smb://" + Uri.decode(path.substring(1));
            SmbProvider provider = ServiceLocator.getInstance().getProvider(url);
            OutputStream out = socket.getOutputStream();
            if (provider == null || !provider.exists(url)) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            SmbFile file = new SmbFile(url, provider.auth);
            long length = file.length();
            CategoryInfo category = FileTypes.getCategory(url);
            String header = start < 0 ? "HTTP/1.1 200 OK\r\n"
                    : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (length - 1) + "/" + length + "\r\n";
            header += "Content-Length: " + (length - Math.max(start, 0))
                    + "\r\nContent-Type: " + (category == null ? "application/octet-stream" : category.mime)
                    + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n";
            out.write(header.getBytes("UTF-8"));
            InputStream in = new SmbFileInputStream(file);
            try {
                in.skip(Math.max(start, 0));
                byte[] buffer = new byte[65536];
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }
}
