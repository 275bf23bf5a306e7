package com.lanbezo.comm;

/**
  * Thrown when a request is interrupted.
  **/
public class InterruptedCommException
    extends CommException
{

// Constructors:
	/**
      * Constructs a new <code>InterruptedCommException</code> that
      * includes the current stack trace.
      *
      * @see java.lang.Throwable#getStackTrace
      **/
	public InterruptedCommException()
	{
		// Leaves the detail message to CommException's no-argument constructor.
		super();
	}

	/**
      * Constructs a new <code>InterruptedCommException</code> with the
      * specified detail message.
	  *
      * @param   s   The detail message pertaining to this exception.
      **/
	public InterruptedCommException(String s)
	{
		// Hands s to CommException unchanged.
		super(s);
	}
}
