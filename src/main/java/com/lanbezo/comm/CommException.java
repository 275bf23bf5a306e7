package com.lanbezo.comm;

//------------------------------------------------------------------------------

/** Communication exceptions. */

public class CommException extends Exception
{
/** Default constructor. */

  public CommException()
  {
  }

/**
  <p>Descriptive constructor.</p>

  @param s string of additional information for this exception
*/

  public CommException( String s )
  {
    // The text becomes the exception message returned by getMessage.
    super( s );
  }
}
// class CommException

//------------------------------------------------------------------------------
