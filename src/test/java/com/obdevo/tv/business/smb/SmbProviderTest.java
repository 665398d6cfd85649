/*
 * Checks that SmbProvider turns an SMB file path into a local HTTP URL that streams the file, both
 * whole and from a byte range. Before each test, a ten-byte file is written into the shared folder
 * and a login to the local server is saved through LanDeviceManagerTest.saveLogin. That login is
 * what lets the provider open the share when the URL is fetched.
 */
package com.obdevo.tv.business.smb;

import static org.junit.Assert.*;

import com.obdevo.tv.business.lan.LanDeviceManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Needs the Samba server of .ci/start-samba: share "media" at /tmp/smbtest/media. */
@RunWith(RobolectricTestRunner.class)
public class SmbProviderTest {
    /**
     * The share folder that setUp fills, as seen over SMB. It ends in a slash so that file names
     * can be appended directly.
     */
    private static final String DIR = "smb://127.0.0.1/media/provider/";

    @Before
    public void setUp() throws Exception {
        File dir = new File("/tmp/smbtest/media/provider");
        dir.mkdirs();
        // The space in the name checks that the stream URL carries names that need escaping.
        FileOutputStream out = new FileOutputStream(new File(dir, "a song.mp3"));
        // The ten ASCII digits make each byte offset easy to read back: offset n holds the digit
        // n.
        out.write("0123456789".getBytes("UTF-8"));
        out.close();
        LanDeviceManagerTest.saveLogin();
    }

    @Test
    public void streamServesFileAndRange() throws Exception {
        // The stream URL must point at the loopback host, meaning the provider serves the file
        // itself over HTTP.
        URL url = new URL(SmbProvider.toStreamUrl(DIR + "a song.mp3"));
        assertEquals("127.0.0.1", url.getHost());
        HttpURLConnection whole = (HttpURLConnection) url.openConnection();
        assertEquals(200, whole.getResponseCode());
        // The content type follows the .mp3 extension.
        assertEquals("audio/mpeg", whole.getContentType());
        assertEquals("0123456789", read(whole.getInputStream()));

        HttpURLConnection part = (HttpURLConnection) url.openConnection();
        // An open-ended range starting at byte 6 of a 10-byte file covers bytes 6 to 9. The server
        // should answer 206 with Content-Range "bytes 6-9/10" and the body "6789".
        part.setRequestProperty("Range", "bytes=6-");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 6-9/10", part.getHeaderField("Content-Range"));
        assertEquals("6789", read(part.getInputStream()));
    }

    /**
     * Reads the stream one byte at a time and turns each byte into a char. This is only right for
     * single-byte text such as the ASCII digits used here. The stream is closed afterwards.
     */
    private static String read(InputStream in) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int c = in.read(); c >= 0; c = in.read()) {
            text.append((char) c);
        }
        in.close();
        return text.toString();
    }
}
