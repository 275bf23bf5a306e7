package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
 * <p>Protocol object that represents an error response.</p>
 * <p>Fields:</p>
 * <ul>
 *   <li><b>message</b> - message describing the error</li>
 *   <li><b>id</b> - general ID (different things based on
 *       the type of the error and the context it's in)</li>
 *   <li><b>severity</b> - severity level of the error</li>
 *   <li><b>type</b> - general type of error</li>
 * </ul>
 */
class CommInfo extends Command
{
  /** Command type. */
  static final int COMM_INFO = 5;

  /** Error message. */
  private String message;

  /** General error id. */
  private int    id;

  /** Error severity level. */
  private int    severity;

  /** General type of error. */
  private int    type;

//------------------------------------------------------------------------------

  /** <p>Default constructor.</p> */
  CommInfo()
  {
  }

  /**
   * <p>Constructor to fill data fields.</p>
   * @param newId general ID (different things based on the type of the error
   *        and the context it's in)
   * @param newMessage error message
   */
  CommInfo( int newId, String newMessage )
  {
    // This constructor leaves type and severity at 0.
    setId( newId );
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
    // ---- Communicate the header.
    w.write( "error " );

    // ---- Communicate the type.
    w.write( String.valueOf( type ) );
    // The keyword is "error". Field order is type, id, severity, then the literal message. Type 0,
    // id 17 and severity 0 give "error 0 17 0 " followed by the message.
    w.write( ' ' );

    // ---- Communicate the general ID.
    w.write( String.valueOf( id ) );
    w.write( ' ' );

    // ---- Communicate the severity.
    w.write( String.valueOf( severity ) );
    w.write( ' ' );

    // ---- Communicate the message.
    w.write( Command.literal( message ) );
  }

//------------------------------------------------------------------------------

  /**
   * <p>Returns the result for the <i>id</i> property.</p>
   * @return result for <i>id</i> property
   */
  int getId()
  {
    return id;
  }

  /**
   * <p>Returns the result for the <i>message</i> property.</p>
   * @return result for <i>message</i> property
   */
  String getMessage()
  {
    return message;
  }

  /**
   * <p>Returns the result for the <i>severity</i> property.</p>
   * @return result for <i>severity</i> property
   */
  int getSeverity()
  {
    return severity;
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
   * <p>Sets the new value for the <i>id</i> property.</p>
   * @param newId new value for <i>id</i> property
   */
  void setId( int newId )
  {
    id = newId;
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
   * <p>Sets the new value for the <i>severity</i> property.</p>
   * @param newSeverity new value for <i>severity</i> property
   */
  void setSeverity( int newSeverity )
  {
    severity = newSeverity;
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
   * <p>Converts this protocol object into an exception object.</p>
   * @return exception version of this protocol object
   */
  CommException toException()
  {
    // The returned exception wraps this object as a CommException.
    return new InfoException( this );
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int type()
  {
    // This is the command type 5, not the error type held in the type field, which getType
    // returns.
    return COMM_INFO;
  }
}
// class CommInfo

//------------------------------------------------------------------------------
