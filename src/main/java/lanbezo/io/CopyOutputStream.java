/*
 * Tees bytes written to the wrapped stream into a second stream, flushing the copy after each
 * write; a null copy turns it off.
 */
package lanbezo.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CopyOutputStream extends FilterOutputStream {

	protected OutputStream copy;

	public CopyOutputStream(OutputStream out,OutputStream copy) {
		super(out); this.copy = copy;
	}

	public synchronized void write(int b) throws IOException {
		out.write(b);
		if(copy != null){
		    copy.write(b);
		    copy.flush();
		}
	}

	public synchronized void write(byte[] buf, int off, int len) throws IOException {
	    // If the main write throws, the copy receives nothing.
	    out.write(buf,off,len);
		if(len > 0 && copy != null){
		    copy.write(buf,off,len);
		    copy.flush();
		}
	}

}
