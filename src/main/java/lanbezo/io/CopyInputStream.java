/*
 * Tees bytes read from the wrapped stream into a second stream, flushing it after each read; a
 * null copy turns the mirroring off.
 */
package lanbezo.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyInputStream extends FilterInputStream {

	protected OutputStream copy;

	public CopyInputStream(InputStream in,OutputStream copy) {
		super(in); this.copy = copy;
	}

	public synchronized int read() throws IOException {
		int b = in.read();
		if(b != -1 && copy != null){
		    copy.write(b);
		    copy.flush();
		}
		return b;
	}

	public synchronized int read(byte[] buf, int off, int len) throws IOException {
	    int count = in.read(buf,off,len);
		// Copies only the returned count, so -1 at end of stream writes nothing.
		if(count > 0 && copy != null){
		    copy.write(buf,off,count);
		    copy.flush();
		}
		return count;
	}

}
