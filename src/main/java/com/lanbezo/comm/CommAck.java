package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
 * <p>Protocol object representing a protocol acknowledgement.</p>
 * <p>Fields:</p>
 * <ul>
 *   <li><b>message</b> - message describing the acknowledgement</li>
 *   <li><b>type</b> - type of acknowledgement</li>
 * </ul>
 */
class CommAck extends Command
{
  /** Command type. */
  static final int  COMM_ACK = 2;

  /** Message describing the acknowledgement. */
  private String  message;

  /** Current acknowledgement message type. */
  private int     type;

//------------------------------------------------------------------------------

  /** <p>Default constructor.</p> */
  CommAck()
  {
  }

  /**
   * <p>Constructor of full object.</p>
   * @param newType type of acknowledgement message
   * @param newMessage message describing the acknowledgment
   */
  CommAck( int newType, String newMessage )
  {
    // Both values go through the setters, so subclasses overriding them see construction too.
    setType( newType );
    setMessage( newMessage );
  }

  /**
   * <p>Communicates the contents of this object using the specified
   * writer object.</p>
   * @param w writer object used to communicate this object
   * @throws IOException if an error occurs while communicating
   * this object
   */
  void comm( Writer w ) throws IOException
  {
    // The output is "acknowledge <type> " followed by Command.literal of the message. The message
    // is passed even if it is null.
    w.write( "acknowledge " );
    w.write( String.valueOf( type ) );
    w.write( ' ' );
    w.write( Command.literal( message ) );
  }

//------------------------------------------------------------------------------

  /**
   * <p>Returns the result for the <i>message</i> property.</p>
   * @return result for <i>message</i> property
   */
  String getMessage()
  {
    return message;
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int getType()
  {
    return type;
  }

  /**
   * <p>Sets the new value for the <i>message</i> property.</p>
   * @param newMessage new value for <i>message</i> property
   */
  void setMessage( String newMessage )
  {
    message = newMessage;
  }

  /**
   * <p>Sets the new value for the <i>type</i> property.</p>
   * @param newType new value for <i>type</i> property
   */
  void setType( int newType )
  {
    type = newType;
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int type()
  {
    // This is the command type, not the acknowledgement type held in the type field, which getType
    // returns.
    return COMM_ACK;
  }
}
// class CommAck

//------------------------------------------------------------------------------
