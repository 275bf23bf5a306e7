/*
 * Working state for an MD2 digest: a 16-byte state, checksum and input buffer plus a byte count,
 * all starting at zero. clone copies every array into new ones, so the copy can advance without
 * touching the original.
 */
package talletix;

class MD2State
{
  public byte[] state;
  public byte[] checksum;
  public int count;
  public byte[] buffer;

  /*
   * Constructor
   */

  public MD2State()
  {
    state = new byte[16];
    Utils.setArray(state, (byte) 0);
    checksum = new byte[16];
    Utils.setArray(checksum, (byte) 0);
    count = 0;
    buffer = new byte[16];
  }

  public Object clone()
  {
    MD2State result = new MD2State();
    result.count = count;
    System.arraycopy(state, 0, result.state, 0, 16);
    System.arraycopy(checksum, 0, result.checksum, 0, 16);
    System.arraycopy(buffer, 0, result.buffer, 0, 16);
    return result;
  }
}
