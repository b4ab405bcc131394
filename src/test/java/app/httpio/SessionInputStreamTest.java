/*
 * Tests SessionInputStream, an InputStream over an HttpClient SessionInputBuffer. Single and bulk
 * reads pass straight through, and after close every read returns -1. available reports the
 * buffered byte count for a plain buffer and 0 when the buffer sits behind a logging wrapper.
 */
package app.httpio;

import static org.junit.Assert.assertEquals;

import cz.msebera.android.httpclient.extras.HttpClientAndroidLog;
import cz.msebera.android.httpclient.impl.conn.LoggingSessionInputBuffer;
import cz.msebera.android.httpclient.impl.conn.Wire;
import cz.msebera.android.httpclient.impl.io.HttpTransportMetricsImpl;
import cz.msebera.android.httpclient.impl.io.SessionInputBufferImpl;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

public class SessionInputStreamTest {

    private static SessionInputBufferImpl buffer(String content) {
        // A 64-byte buffer holds the whole content, so the first read pulls in all 11 bytes of
        // hello world.
        SessionInputBufferImpl buffer = new SessionInputBufferImpl(new HttpTransportMetricsImpl(), 64);
        buffer.bind(new ByteArrayInputStream(content.getBytes(StandardCharsets.US_ASCII)));
        return buffer;
    }

    @Test
    public void readsThroughTheBufferUntilClosed() throws Exception {
        SessionInputStream in = new SessionInputStream(buffer("hello world"));
        assertEquals('h', in.read());
        // The rest of the buffered bytes.
        assertEquals(10, in.available());
        byte[] chunk = new byte[5];
        assertEquals(5, in.read(chunk, 0, 5));
        assertEquals("ello ", new String(chunk, StandardCharsets.US_ASCII));
        in.close();
        // After close both read forms return -1, although 5 of the 11 bytes are still buffered.
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(chunk, 0, 5));
    }

    @Test
    public void availableIsZeroForABufferWithoutBufferInfo() throws Exception {
        SessionInputBufferImpl inner = buffer("hello");
        SessionInputStream in = new SessionInputStream(
                new LoggingSessionInputBuffer(inner, new Wire(new HttpClientAndroidLog("wire"))));
        assertEquals('h', in.read());
        // The inner buffer still holds 4 of the 5 bytes after h was read, yet the stream through
        // the logging wrapper reports none available.
        assertEquals(4, inner.length());
        assertEquals(0, in.available());
        // Reading still works through the wrapper; only the count is lost.
        assertEquals("ello", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
    }
}
