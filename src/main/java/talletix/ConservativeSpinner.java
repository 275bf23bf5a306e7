package talletix;

/**
 * RandomBitsSource that is slow but can be expected to produce random bits and
 * no default seeding is required.
 */
public class ConservativeSpinner extends RandomBitsSource implements Runnable
{
  private long interval = 1;
  private volatile boolean pause = true;
  private volatile boolean state = (System.currentTimeMillis() & 1) != 0;
  private Thread thread = new Thread(this, "ConservativeSpinner");

  /**
   * Calibrates the timer.
   */
  public ConservativeSpinner()
  {
    thread.setDaemon(true);
    thread.start();

    // Before other calculations, timer must be calibrated.
    //
    while (randomByte() == randomByte())
      interval++;
  }

  /**
   * Uses a user-specified timer interval instead of calibrating.
   */
  public ConservativeSpinner(long interval)
  {
    thread.setDaemon(true);
    thread.start();

    this.interval = interval;
  }

  /**
   * Asks the thread to run once (8 times through the <code>for()</code> loop),
   * calculating the return value then going back to an idle state.
   */
  public byte randomByte()
  {
    int result = 0;
    long sleep = interval;
    synchronized (thread)
      {
        pause = false;
        thread.notify();
      }
    for (int i = 0; i < 8; i++)
      {
        try
          {
            Thread.sleep(sleep);
          }
        catch (InterruptedException x)
          {
          }

        result = (result << 1) | (state ? 1 : 0);
      }
    pause = true;
    return (byte) result;
  }

  public final void run()
  {
    while (!Thread.interrupted())
      {
        synchronized (thread)
          {
            while (pause)
              try
                {
                  thread.wait();
                }
              catch (InterruptedException intEx)
                {
                  intEx.printStackTrace();

                  // Terminate the thread.
                  //
                  return;
                }
          }
        while (!pause)
          {
            Thread.yield();
            state = !state;
          }
      }
  }

  /**
   * Seeding a ConservativeSpinner is irrelevant.
   */
  public void seed(byte[] b)
  {
  }
}
