package app.httpio;

import cz.msebera.android.httpclient.annotation.NotThreadSafe;
import cz.msebera.android.httpclient.io.BufferInfo;
import cz.msebera.android.httpclient.io.SessionInputBuffer;
import cz.msebera.android.httpclient.util.Args;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link InputStream} that wraps a session input buffer.
 *
 */
@NotThreadSafe
public class SessionInputStream extends InputStream {

   private final SessionInputBuffer buffer;
   private boolean closed = false;

   /**
    * Creates new SessionInputStream
    *
    * @param buffer       input buffer
    */
   public SessionInputStream(final SessionInputBuffer buffer) {
      this.buffer = Args.notNull(buffer,  "Session input buffer");
   }

   @Override
   public int available() throws IOException {
      // Only a BufferInfo can report buffered bytes; any other buffer reports 0 even when data is
      // pending.
      if (this.buffer instanceof BufferInfo) {
         return ((BufferInfo) this.buffer).length();
      } else {
         return 0;
      }
   }

   @Override
   public void close() throws IOException {
      // Closing only marks the stream; the shared session buffer stays open and reads simply
      // return -1 from now on.
      this.closed = true;
   }

   @Override
   public int read(byte[] tmp, int off, int len) throws IOException {
      if (this.closed) {
         return -1;
      } else {
         return this.buffer.read(tmp, off, len);
      }
   }

   @Override
   public int read() throws IOException {
      if (this.closed) {
         return -1;
      } else {
         return this.buffer.read();
      }
   }

}
