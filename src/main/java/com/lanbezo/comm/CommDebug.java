package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
  Object representing a shopCommerce debugging control message.

  Fields:

    type - debug command type
*/

class CommDebug extends Command
{
  /** Command type. */
  static final int COMM_DEBUG = 39;

//------------------------------------------------------------------------------

  static final int TYPE_NONE = 0;
  /**
   * setType accepts exactly the values 0 to 11. The default constructor leaves type at 0, which
   * equals TYPE_NONE.
   */
  static final int TYPE_HELP = 1;
  static final int TYPE_TRANSACTIONS = 2;
  static final int TYPE_SERVER = 3;
  static final int TYPE_NETWORK = 4;
  static final int TYPE_DBSERVER = 5;
  /**
   * This value is private to the class but still accepted by setType.
   */
  private static final int TYPE_PLAYBACK = 6;
  private static final int TYPE_UNITS = 7;
  static final int TYPE_STATS = 8;
  static final int TYPE_MEMORY = 9;
  static final int TYPE_VERSION = 10;
  static final int TYPE_CONNECTIONS = 11;
  /** Debug command type. */
  private int type;

//------------------------------------------------------------------------------

  /** 
    <p>Default constructor.</p>
  */

  CommDebug()
	{
	}

  /** 
    <p>Constructor setting the debug command type.</p>

    @param commandType debug command type
  */

  CommDebug( int commandType )
	{
		// An unknown type makes construction fail with IllegalArgumentException.
		setType( commandType );
	}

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
    w.write( "debug " );
    w.write( String.valueOf( type ) );
    w.write( ' ' );
    // The trailing argument is always the literal of null, whatever the debug type.
    w.write( Command.literal( null ) );
  }

  /**
    <p>Returns the result for the <i>type</i> property.</p>

    @return result for <i>type</i>
  */

  int getType()
  {
    return type;
  }

  /**
    <p>Sets the new value for the <i>type</i> property.</p>

    @param newType new value for <i>type</i> property
  */

  void setType( int newType )
  {
	  // Values outside 0 to 11 are rejected, and the previous type is kept.
	  switch ( newType )
		{
			case TYPE_NONE:
			case TYPE_HELP:
			case TYPE_TRANSACTIONS:
			case TYPE_SERVER:
			case TYPE_NETWORK:
			case TYPE_DBSERVER:
			case TYPE_PLAYBACK:
			case TYPE_UNITS:
			case TYPE_STATS:
			case TYPE_MEMORY:
			case TYPE_VERSION:
			case TYPE_CONNECTIONS:
				this.type = newType;
				break;

			default:
				throw new IllegalArgumentException( "Unknown debug command type." );
		}
  }

  /**
    <p>Returns the result for the <i>type</i> property.</p>

    @return result for <i>type</i> property
  */

  int type()
  {
    // This is the command type 39, not the debug type that getType returns.
    return COMM_DEBUG;
  }
}
// class CommDebug

//------------------------------------------------------------------------------
