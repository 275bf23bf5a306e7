package com.lanbezo.comm;

import java.util.Date;

/**
  * Thrown when a vendor at a remote site generates an error.  This
  * exception encapsulates a <code>CommInfo</code> object containing
  * details about errors that occur in the broker or vendor.
  *
  * @see CommInfo
  **/
public class InfoException
    extends CommException
{

// Public Constants:
	public static final int ERROR = 0;
	/**
	 * Severity codes run 0 to 5 from ERROR to PROFILE; getSeverity(int) translates exactly these
	 * and throws for any other value.
	 */
	public static final int WARNING = 1;
	public static final int INFO = 2;
	public static final int DEBUG = 3;
	public static final int VERBOSE = 4;
	public static final int PROFILE = 5;

	/**
	 * Type codes run 0 to 20; getType(int) maps each to a name and answers "UNKNOWN" for anything
	 * else, so a new code needs a new case there too.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_UNKNOWN_VENDOR = 1;
	public static final int TYPE_INVALID_REGISTER = 2;
	public static final int TYPE_BAD_PARSE = 3;
	public static final int TYPE_UNKNOWN_COMMAND = 4;
	public static final int TYPE_INTERNAL_ERROR = 5;
	public static final int TYPE_DATABASE = 6;
	public static final int TYPE_UNITS_CONVERSION = 7;
	public static final int TYPE_BINARY = 8;
	public static final int TYPE_VENDOR_ABORTED = 9;
	public static final int TYPE_UNKNOWN_PART = 10;
	public static final int TYPE_UNKNOWN_USER = 11;
	public static final int TYPE_DUPLICATE_USER = 12;
	public static final int TYPE_NO_PRICING = 13;
	public static final int TYPE_SAVE_CART = 14;
	public static final int TYPE_GET_CART = 15;
	public static final int TYPE_CACHE_UPDATE = 16;
	public static final int TYPE_ASK_ORDER_STATUS = 17;
	public static final int TYPE_SAVE_ORDER_STATUS = 18;
	public static final int TYPE_PENDING_ORDER = 19;
	public static final int TYPE_SUBMIT_ORDER = 20;

// Private Fields:
	/**
	  * The information record pertaining to this exception.
	  **/
	private CommInfo info;

// Constructors:
	/**
	  * Constructs a new <code>InfoException</code> with the
	  * specified information object.
      *
      * @param   info   The information record pertaining to this
      *                 error that occured in the broker or vendor.
	  *
      * @throws  NullPointerException if <code>info</code> is null.
      **/
	InfoException(CommInfo info)
	{
		// info is dereferenced before the field is set, so a null info throws NullPointerException
		// here and no exception object is built.
		super(info.getMessage());
		this.info = info;
	}

// Public Access Methods:
	/**
	  * Gets the id of the information record pertaining to
	  * this exception.
      *
      * @return  An integer identifying this information record.
	  **/
	public int getId()
	{
		// All accessors read through to info on each call; this class keeps no copies of the
		// record's values.
		return info.getId();
	}

	/**
	  * Gets the severity of the information record pertaining to
	  * this exception.
      *
      * @return  Returns <code>INFO</code> (2) if the broker or
      *          vendor encountered an informative message,
      *          <code>WARNING</code> (1) if a warning was
      *          encountered, <code>ERROR</code> if an unrecoverable
      *          error occured, or <code>DEBUG</code> (3) if details
      *          such as source code and stack traces are returned to
      *          the client.
	  **/
	public int getSeverity()
	{
		return info.getSeverity();
	}

	/**
	  * Translates a severity code into a string.
      *
      * @return  If <code>severity</code> is <code>ERROR</code> (0),
      *          <code>WARNING</code> (1), <code>INFO</code> (2),
      *          <code>DEBUG</code> (3), <code>VERBOSE</code> (4), or
      *          <code>PROFILE</code> (5), returns, respectively,
      *          "ERROR", "WARNING", "INFO", "DEBUG", "VERBOSE" or
      *          "PROFILE",
	  *
      * @throws  IllegalArgumentException if <code>severity</code>
      *          does not match one of the above conditions.
	  **/
    public static String getSeverity(int severity)
    {
	   	// Unlike getType(int), an unmapped value throws here; toString relies on this method, so a
	   	// record with a severity outside 0 to 5 makes toString throw.
	   	switch (severity)
	   	{
	   	  case ERROR:
	   	  	{
	   	  		return "ERROR";
	   	  	}
	   	  case WARNING:
	   	  	{
	   	  		return "WARNING";
	   	  	}
	   	  case INFO:
	   	  	{
	   	  		return "INFO";
	   	  	}
	   	  case DEBUG:
	   	  	{
	   	  		return "DEBUG";
	   	  	}
	   	  case VERBOSE:
	   	  	{
	   	  		return "VERBOSE";
	   	  	}
	   	  case PROFILE:
	   	  	{
	   	  		return "PROFILE";
	   	  	}
	   	  default:
    	  	throw new IllegalArgumentException("Invalid severity: "+severity);
	   	}
    }

	/**
	  * Gets the timestamp associated with this information record.
	  *
	  * @return  The timestamp in milliseconds - @see java.util.Date.
      *
      * @see     java.util.Date
	  **/
	public long getTimestamp()
	{
		// Milliseconds as used by java.util.Date; toString treats a negative value as absent.
		return info.getTime();
	}

	/**
	  * Gets the type code of the information record pertaining to
	  * this exception.
      *
      * @return  An integer reflecting one of the internal type codes
      *          used to identify the error.
      **/
	public int getType()
	{
		return info.getType();
	}

	/**
	  * Translates a type code into a string.
      *
      * @return  If <code>type</code> is <code>TYPE_NONE</code> (0),
      *          <code>TYPE_UNKNOWN_VENDOR</code> (1),
      *          <code>TYPE_INVALID_REGISTER</code> (2),
      *          <code>TYPE_BAD_PARSE</code> (3),
      *          <code>TYPE_UNKNOWN_COMMAND</code> (4),
      *          <code>TYPE_INTERNAL_ERROR</code> (5),
      *          <code>TYPE_DATABASE</code> (6),
      *          <code>TYPE_UNITS_CONVERSION</code> (7),
      *          <code>TYPE_BINARY</code> (8),
      *          <code>TYPE_VENDOR_ABORTED</code> (9),
      *          <code>TYPE_UNKNOWN_PART</code> (10),
      *          <code>TYPE_UNKNOWN_USER</code> (11),
      *          <code>TYPE_DUPLICATE_USER</code> (12),
      *          <code>TYPE_NO_PRICING</code> (13),
      *          <code>TYPE_SAVE_CART</code> (14),
      *          <code>TYPE_GET_CART</code> (15),
      *          <code>TYPE_CACHE_UPDATE</code> (16),
      *          <code>TYPE_ASK_ORDER_STATUS</code> (17),
      *          <code>TYPE_SAVE_ORDER_STATUS</code> (18),
      *          <code>TYPE_PENDING_ORDER</code> (19), or
      *          <code>TYPE_SUBMIT_ORDER</code> (20), returns,
      *          respectively, "NONE", "UNKNOWN VENDOR", "INVALID
      *          REGISTER", "BAD PARSE", "UNKNOWN COMMAND", "INTERNAL
      *          ERROR", "DATABASE", "UNITS CONVERSION", "BINARY",
      *          "VENDOR ABORTED", "UNKNOWN PART", "UNKNOWN USER",
      *          "DUPLICATE USER", "NO PRICING", "SAVE CART", "GET
      *          CART", "CACHE UPDATE", "ASK ORDER STATUS", "SAVE
      *          ORDER STATUS", "PENDING ORDER", "SUBMIT ORDER",
      *          otherwise it returns "UNKNOWN".
      **/
	public static String getType(int type)
	{
		// Never throws, so toString cannot fail on an unrecognised type code.
		switch (type)
		{
		  case TYPE_NONE:
		  	{
		  		return "NONE";
		  	}
		  case TYPE_UNKNOWN_VENDOR:
		  	{
		  		return "UNKNOWN VENDOR";
		  	}
		  case TYPE_INVALID_REGISTER:
		  	{
		  		return "INVALID REGISTER";
		  	}
		  case TYPE_BAD_PARSE:
		  	{
		  		return "BAD PARSE";
		  	}
		  case TYPE_UNKNOWN_COMMAND:
		  	{
		  		return "UNKNOWN COMMAND";
		  	}
		  case TYPE_INTERNAL_ERROR:
		  	{
		  		return "INTERNAL ERROR";
		  	}
		  case TYPE_DATABASE:
		  	{
		  		return "DATABASE";
		  	}
		  case TYPE_UNITS_CONVERSION:
		  	{
		  		return "UNITS CONVERSION";
		  	}
		  case TYPE_BINARY:
		  	{
		  		return "BINARY";
		  	}
		  case TYPE_VENDOR_ABORTED:
		  	{
		  		return "VENDOR ABORTED";
		  	}
		  case TYPE_UNKNOWN_PART:
		  	{
		  		return "UNKNOWN PART";
		  	}
		  case TYPE_UNKNOWN_USER:
		  	{
		  		return "UNKNOWN USER";
		  	}
		  case TYPE_DUPLICATE_USER:
		  	{
		  		return "DUPLICATE USER";
		  	}
		  case TYPE_NO_PRICING:
		  	{
		  		return "NO PRICING";
		  	}
		  case TYPE_SAVE_CART:
		  	{
		  		return "SAVE CART";
		  	}
		  case TYPE_GET_CART:
		  	{
		  		return "GET CART";
		  	}
		  case TYPE_CACHE_UPDATE:
		  	{
		  		return "CACHE UPDATE";
		  	}
		  case TYPE_ASK_ORDER_STATUS:
		  	{
		  		return "ASK ORDER STATUS";
		  	}
		  case TYPE_SAVE_ORDER_STATUS:
		  	{
		  		return "SAVE ORDER STATUS";
		  	}
		  case TYPE_PENDING_ORDER:
		  	{
		  		return "PENDING ORDER";
		  	}
		  case TYPE_SUBMIT_ORDER:
		  	{
		  		return "SUBMIT ORDER";
		  	}
		  default:
		  	{
				return "UNKNOWN";
		  	}
		}
	}

	/**
	  * Formats a description of this exception.
      *
	  * @return  Returns the timestamp, severity, type, and id,
	  *          followed by the message.
	  **/
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		// A negative timestamp omits the date prefix; zero is still printed as a date.
		if (getTimestamp() >= 0)
			buffer.append(new Date(getTimestamp())).append(": ");
		buffer.append('[');
		// With severity 0, type 3 and id 42 the bracketed part reads "[ERROR/BAD PARSE:42] ",
		// followed by the message passed through Command.literal.
		buffer.append(getSeverity(getSeverity()));
		buffer.append('/');
		buffer.append(getType(getType()));
		buffer.append(":");
		buffer.append(getId());
		buffer.append("] ");
		buffer.append(Command.literal(getMessage()));
		return buffer.toString();
	}
}
