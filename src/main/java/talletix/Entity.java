/*
 * Holds an entity name that converts to and from bytes with the platform default charset; equals
 * compares names only.
 */
package talletix;

import java.security.KeyException;

public class Entity
{
  protected String name;

  public boolean equals(Entity other)
  {
    return name.equals(other.getName());
  }

  public String getName()
  {
    return name;
  }

  public void initialize(byte[] inBytes) throws KeyException
  {
    name = new String(inBytes);
  }

  public byte[] save() throws KeyException
  {
    return name.getBytes();
  }

  public void setName(String name)
  {
    this.name = name;
  }
}
