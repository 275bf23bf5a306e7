package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
  Object representing a ping command sent to the database server.

  Fields:

    info - Ping information. The database server is required to
           return the specified ping information.
*/

class CommDatabasePing extends Command
{
  /** Command type. */
  static final int COMM_DATABASE_PING = 40;

  /** Ping information. */
  private String info;

//------------------------------------------------------------------------------

  /**
    <p>Communicates the contents of this object using the specified
    writer object.</p>

    @param w writer object used to communicate this object
    @throws IOException if an error occurs while communicating this
                        object
  */

  void comm( Writer w )
    throws IOException
  {
    // An unset info stays null and is handed to Command.literal as is. The database server is
    // expected to echo this text back.
    w.write( "dbping " );
    w.write( Command.literal( info ) );
  }

  /**
    <p>Returns the result for the <i>info</i> property.</p>

    @return result for <i>info</i>
  */

  String getInfo()
  {
    return info;
  }

  /**
    <p>Sets the new value for the <i>info</i> property.</p>

    @param newInfo new value for <i>info</i> property
  */

  void setInfo( String newInfo )
  {
    info = newInfo;
  }

  /**
    <p>Returns the result for the <i>type</i> property.</p>

    @return result for <i>type</i> property
  */

  int type()
  {
    // The value 40 identifies this command among the Command subclasses.
    return COMM_DATABASE_PING;
  }
}
// class CommDatabasePing

//------------------------------------------------------------------------------
