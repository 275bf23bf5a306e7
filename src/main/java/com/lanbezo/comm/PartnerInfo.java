/*
 * Describes a connection partner by host name, IP address, port, transaction ID and a type code,
 * and writes them as one space-separated line. The five-argument constructor routes each value
 * through its setter. An out-of-range port or type code therefore throws IllegalArgumentException.
 * The no-argument constructor leaves the type UNKNOWN, the port 0 and the other fields null. comm
 * and toString both turn the type code into a lowercase name through getTypeName.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

class PartnerInfo implements Serializable {

    /**
     * Codes 0 to 7 are the only values setType accepts, and getTypeName maps each of them to the
     * name written by comm.
     */
    static final int UNKNOWN = 0;
    static final int DB_PROC = 1;
    static final int VENDOR = 2;
    static final int CLIENT = 3;
    static final int QSERVER = 4;
    static final int DEBUG = 5;
    static final int USAGE_REPORT = 6;
    static final int MULTI_CLIENT = 7;

    private String host;                    // Hostname.
    private String ip;                      // IP address.
    private int port;                       // Port.
    private TransactionId id;
    private int type = 0;                   // Partner type.

    PartnerInfo() { }

    PartnerInfo (String host, String ip, int port, TransactionId id, int type) {
        setHostName(host);
        setHostAddress(ip);
        setPort(port);
        setId(id);
        setType(type);
    }

    /**
     * Example: type CLIENT, host h, address a, port 80 and no ID give "client h a 80 0:0:0", with
     * h and a passed through Command.literal.
     */
    void comm (Writer out) throws IOException {

        out.write(getTypeName());
        out.write(' ');

        out.write(Command.literal(host));
        out.write(' ');
        out.write(Command.literal(ip));
        out.write(' ');
        out.write(String.valueOf(port));
        out.write(' ');

        // A null ID is written as "0:0:0", so the line always has five fields.
        TransactionId xid = this.id;
        out.write(xid != null ? xid.toString() : "0:0:0");
    }

    String getHostAddress () {
        return ip;
    }

    String getHostName () {
        return host;
    }

    TransactionId getId () {
        return id;
    }

    int getPort () {
        return port;
    }

    int getType () {
        return type;
    }

    String getTypeName () { return getTypeName(getType()); }

    static String getTypeName (int type) {
     
        switch (type) {
            case UNKNOWN: return "unknown";
            case DB_PROC: return "dbproc";
            case VENDOR: return "vendor";
            case CLIENT: return "client";
            case QSERVER: return "qserver";
            case DEBUG: return "debug";
            case USAGE_REPORT: return "usage_report";
            case MULTI_CLIENT: return "multi_client";
            default:
                throw new IllegalArgumentException("Invalid partner type.");
        }
    }

    void setHostAddress (String ip) {
        this.ip = ip;
    }

    void setHostName (String host) {
        this.host = host;
    }

    void setId (TransactionId id) {
        this.id = id;
    }

    void setPort (int port) {

        // Accepts 0 to 0xffff (65535) inclusive, the range of a TCP or UDP port number.
        if (port >= 0 && port <= 0xffff) {
            this.port = port;

        } else {
            throw new IllegalArgumentException("Invalid port.");
        }
    }

    void setType (int type) {

        switch (type) {
            case UNKNOWN:
            case DB_PROC:
            case VENDOR:
            case CLIENT:
            case QSERVER:
            case DEBUG:
            case USAGE_REPORT:
            case MULTI_CLIENT:
                this.type = type;
                break;

            default:
                throw new IllegalArgumentException(
                 new StringBuffer().append("Invalid type: ").append(
                 type).toString());
        }
    }

    public String toString () {
        // Unlike comm, the address is appended as-is in brackets, and the port and ID are left
        // out, for example "vendor h [a]".
        return new StringBuffer().append(getTypeName()).append(' ').append(
         Command.literal(host)).append(" [").append(ip).append(
         ']').toString();
    }
}
