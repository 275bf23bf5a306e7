package com.lanbezo.comm;

/**
  * Thrown when a comm fails to execute because of an expired connection.
  *
  * @see EBrokerConnection
  **/
public class ExpiredCommException
    extends CommException
{

// Constructors:
	/**
      * Constructs a new <code>ExpiredCommException</code> that includes the
      * current stack trace.
      *
      * @see java.lang.Throwable#getStackTrace
      **/
	public ExpiredCommException()
	{
		// Leaves the detail message to CommException's no-argument constructor.
		super();
	}

	/**
      * Constructs a new <code>ExpiredCommException</code> with the specified
      * detail message.
	  *
      * @param   s   The detail message pertaining to this exception.
      **/
	public ExpiredCommException(String s)
	{
		// Hands s to CommException unchanged.
		super(s);
	}
}
