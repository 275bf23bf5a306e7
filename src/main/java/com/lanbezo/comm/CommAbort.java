package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
 * Abort command protocol object. 
 */
class CommAbort extends Command
{
  /** Command type. */
  static final int COMM_ABORT = 1;

//------------------------------------------------------------------------------

  CommAbort()
  {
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
    // The whole command is the bare keyword, with no fields and no trailing space.
    w.write( "abort" );
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int type()
  {
    // The value 1 identifies this command among the Command subclasses.
    return COMM_ABORT;
  }
}
// class CommAbort

//------------------------------------------------------------------------------
