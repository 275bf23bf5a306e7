package com.lanbezo.comm;

/**
 * Indicates a failed attempt to create a <em>Comm</em> object.
 * @see ObjectFactory
*/
public class ObjectFactoryException extends RuntimeException {

    /**
     * The cause is kept here rather than passed to the superclass, so getCause() returns null and
     * the cause is reached only through getReason.
     */
    private Throwable reason;

    public ObjectFactoryException() {
        super();
        reason = null;
        return;
    }

    public ObjectFactoryException(String message) {
        super(message);
        reason = null;
        return;
    }

    public ObjectFactoryException(String message, Throwable reason) {
        super(message);
        this.reason = reason;
        return;
    }

    /**
     * Returns this object&#039;s message and the message of its cause, if any, separated by &quot;=&gt;&quot;.
     * @return The messages.
    */
    public String getMessage() {
        String msg, msg2;
        // Example: "Factory is already set." with a reason message "timeout" gives "Factory is
        // already set. => timeout". With no own message, the reason's message alone is returned;
        // with neither, null is returned.
        msg = super.getMessage();
        msg2 = (reason != null)? reason.getMessage(): null;
        if (msg != null) {
            StringBuffer out;
            out = new StringBuffer(msg);
            if (msg2 != null) {
                out.append(" => ");
                out.append(msg2);
            }
            return out.toString();
        }
        return msg2;
    }

    /**
     * Returns the actual cause.
     * @return The actual cause.
    */
    public Throwable getReason() {
        return reason;
    }

    /**
     * Returns the <code>toString</code> messages of this object and its cause, if any, separated by &quot;=&gt;&quot;.
     * @return The messages.
    */
    public String toString() {
        StringBuffer out;
        String msg;
        out = new StringBuffer(super.toString());
        msg = (reason != null)? reason.toString(): null;
        if (msg != null) {
            out.append(" => ");
            out.append(msg);
        }
        return out.toString();
    }

}
