/*
 * Listens for connections and hands each one to a new SSLSocket that shares this server's
 * SSLParams. accept runs the accept-side handshake itself, while acceptNoHandshake leaves it to
 * the caller. Construction seeds an MD5-based random source into the params and creates a session
 * cache when resumable sessions are enabled.
 */
package talletix.SSL;

import talletix.MD5RandomBitsSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

public class SSLServerSocket extends ServerSocket {
  ServerSocket ssocket;
  SSLParams params;
  MD5RandomBitsSource rng;

  public SSLServerSocket(int port) throws IOException {
    this(port, new SSLParams());
  }

  public SSLServerSocket(int port, int backlog) throws IOException {
    this(port, backlog, null, new SSLParams());
  }

  public SSLServerSocket(int port, int backlog, SSLParams params)
                  throws IOException {
    this(port, backlog, null, params);
  }

  public SSLServerSocket(int port, int backlog, InetAddress bindAddr, SSLParams params)
                  throws IOException {
    super(port, backlog, bindAddr);
    initialize(params);
  }

  public SSLServerSocket(int port, SSLParams params) throws IOException {
    super(port);
    initialize(params);
  }

  public Socket accept() throws IOException {
    SSLSocket socket = (SSLSocket) acceptNoHandshake();

    socket.performAcceptHandshake();
    return socket;
  }

  public Socket acceptNoHandshake() throws IOException {
    Socket s = new SSLSocket(params);
    implAccept(s);

    // getHostName may do a reverse DNS lookup, so debug output can slow accepting.
    if (SSLState.debug)
      SSLState.println("Connection from " + s.getInetAddress().getHostName());

    return s;
  }

  protected void initialize(SSLParams params) {
    this.params = params;
    rng = new MD5RandomBitsSource();
    rng.seed();

    // Replaces any random source already set on params.
    params.setRNG(rng);

    // resumableSessions must be set before construction, and a cache set earlier is replaced by a
    // new empty one.
    if (params.resumableSessions)
      params.sessionCache = new Hashtable();
  }
}
