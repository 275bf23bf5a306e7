/*
 * Produces pseudo-random bytes by MD5-hashing a 16-byte pool with a running counter, then handing
 * out that digest one byte at a time before hashing again. Each seed method hashes new material
 * together with the old pool to form the next pool. It then empties the current block so the next
 * randomByte draws from the new pool. All public methods are synchronized, keeping pool, block and
 * index consistent.
 */
package talletix;

import java.util.Date;

public class MD5RandomBitsSource extends RandomBitsSource
{
  // ---------------------------------------------------------------------------
  // Instance variables
  // ---------------------------------------------------------------------------
  byte[] pool = new byte[16];
  byte[] current;
  int count;
  int index = 0;

  // ---------------------------------------------------------------------------
  // Constructor(s)
  // ---------------------------------------------------------------------------

  /**
   * Constructs a random bits source _without_ seeding.
   */
  public MD5RandomBitsSource()
  {
    super();
    count = 0;
    current = new byte[0];
  }

  // ---------------------------------------------------------------------------
  // Class methods/Instance methods
  // ---------------------------------------------------------------------------

  public synchronized byte randomByte()
  {
    // An empty current block, as after construction or seeding, forces a fresh digest.
    if (index == current.length)
      {
        MD5 md5 = new MD5();
        md5.update(pool);
        // The counter is never reset, so blocks differ even when the pool does not change.
        md5.update(count++);
        md5.computeCurrent();
        current = md5.digestBits;
        index = 0;
      }
    return current[index++];
  }

  public synchronized void seed()
  {
    seed(new Date());
    // Sixteen bytes from the timing-based spinner are folded in one at a time, each rehashing the
    // pool.
    ConservativeSpinner spinner = new ConservativeSpinner();
    byte[] buff = new byte[1];
    for (int i = 0; i < 16; i++)
      {
        buff[0] = spinner.randomByte();
        seed(buff);
      }
    index = 0;
    current = new byte[0];
  }

  public synchronized void seed(Object obj)
  {
    MD5 md5 = new MD5();
    md5.update(pool);
    md5.update(obj.hashCode());
    md5.update(obj.toString());
    md5.computeCurrent();
    pool = md5.digestBits;
    index = 0;
    current = new byte[0];
  }

  public synchronized void seed(byte[] b)
  {
    MD5 md5 = new MD5();
    md5.update(pool);
    md5.update(b);
    md5.computeCurrent();
    pool = md5.digestBits;
    index = 0;
    current = new byte[0];
  }
}
