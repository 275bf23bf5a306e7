package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * User preferences.
 */
public class User
	extends TagMap
{

    private boolean plaintext;
    private long create;
    private long access;
    private boolean existing;



    /**
     * Creation time is now. The last access time stays 0 until set. Starts as plaintext and not
     * existing.
     */
    public User(String userId)
    {
		plaintext = true;
		create = System.currentTimeMillis();
		existing = false;
		setUserId(userId);
    }


    /**
     * Space-separated record: user id, a flag character 1 or 0 for plaintext, passphrase, creation
     * and access times, then the tag map inside braces. The final write closes the brace opened
     * before comm().
     */
    void commX(Writer out)
		throws IOException
	{
		out.write(Command.literal(getUserId()));
		out.write(' ');
		out.write(isPlaintext() ? 49 : 48);
		out.write(' ');
		out.write(Command.literal(getPassphrase()));
		out.write(' ');
		// Milliseconds become whole seconds, truncated then cast to int, so 1500 ms gives 1.
		// Values beyond Integer.MAX_VALUE seconds wrap.
		out.write(String.valueOf((int)(getCreationTime() / 1000L)));
		out.write(' ');
		out.write(String.valueOf((int)(getLastAccessTime() / 1000L)));
		out.write(" { ");
		comm(out);
		out.write(125);
    }


    public String getBillingCity()
    {
		return get(13);
    }


    public String getBillingCountry()
    {
		return get(40);
    }


    public String getBillingName()
    {
		return get(10);
    }


    public String getBillingState()
    {
		return get(14);
    }


    public String getBillingStreet1()
    {
		return get(11);
    }


    public String getBillingStreet2()
    {
		return get(12);
    }


    public String getBillingZip()
    {
		return get(15);
    }


    public String getCartId()
    {
		return get(201);
    }


    public String getCartSite()
    {
		return get(246);
    }


    long getCreationTime()
    {
		return create;
    }


    public String getEmail()
    {
		return get(31);
    }


    long getLastAccessTime()
    {
		return access;
    }


    String getPassphrase()
    {
		return get(22);
    }


    public String[] getSchedules()
    {
		// StringTokenizer drops empty tokens, so "a,,b" gives two entries and an empty string
		// gives a zero-length array. Returns null when the tag is unset.
		String s = get(130);
		if(s != null)
		{
		    StringTokenizer st = new StringTokenizer(s, ",");
		    int j = st.countTokens();

		    String as[] = new String[j];
		    for(int k = 0; k < j; k++)
			{
                as[k] = st.nextToken();
			}

		    return as;
		}
        return null;
    }


    public String getShippingCity()
    {
		return get(7);
    }


    public String getShippingCountry()
    {
		return get(37);
    }


    public String getShippingName()
    {
		return get(4);
    }


    public String getShippingState()
    {
		return get(8);
    }


    public String getShippingStreet1()
    {
		return get(5);
    }


    public String getShippingStreet2()
    {
		return get(6);
    }


    public String getShippingZip()
    {
		return get(9);
    }


    public String getUserId()
    {
		return get(21);
    }


    /**
     * The stored text is the inverse of the flag: "FALSE" reads as true. A missing or other value
     * reads as false.
     */
    public boolean isCartNameCaseSensitive()
    {
	    String sNameCaseSensitive = get(227);
		if(sNameCaseSensitive != null && sNameCaseSensitive.equalsIgnoreCase("FALSE"))
		    return true;
		else
            return false;
    }


    boolean isExisting()
    {
		return existing;
    }


    boolean isPlaintext()
    {
		return plaintext;
    }


    public void setBillingCity(String billingCity)
    {
		set(13, billingCity);
    }


    public void setBillingCountry(String billingCountry)
    {
		set(40, billingCountry);
    }


    public void setBillingName(String billingName)
    {
		set(10, billingName);
    }


    public void setBillingState(String billingState)
    {
		set(14, billingState);
    }


    public void setBillingStreet1(String billingStreet1)
    {
		set(11, billingStreet1);
    }


    public void setBillingStreet2(String billingStreet2)
    {
		set(12, billingStreet2);
    }


    public void setBillingZip(String billingZip)
    {
		set(15, billingZip);
    }


    public void setCartId(String cartId)
    {
		set(201, cartId);
    }


    /**
     * Stores the inverse text, matching isCartNameCaseSensitive().
     */
    public void setCartNameCaseSensitive(boolean nameCaseSensitive)
    {
        set(227, nameCaseSensitive ? "FALSE" : "TRUE");
    }


    public void setCartSite(String siteUrl)
    {
		set(246, siteUrl);
    }


    void setCreationTime(long l)
    {
		create = l;
    }


    public void setEmail(String email)
    {
		set(31, email);
    }


    void setExisting(boolean flag)
    {
		existing = flag;
    }


    void setLastAccessTime(long l)
    {
		access = l;
    }


    void setPassphrase(String passphrase)
    {
		set(22, passphrase);
    }


    void setPlaintext(boolean plaintext)
    {
		this.plaintext = plaintext;
    }


    /**
     * Joins with commas, so {"a","b"} is stored as "a,b". An element containing a comma comes back
     * split by getSchedules(). An empty array stores "" with the companion tag "TRUE". Null clears
     * the list and sets the companion tag "FALSE".
     */
    public void setSchedules(String as[])
    {
		if(as != null)
		{
		    int i;
		    StringBuffer sb = new StringBuffer();
		    for(i = 0; i < as.length; i++)
			{
			    sb.append(as[i]);
			    sb.append(',');
			}

		    if(sb.length() > 0)
			{
			    sb.setLength(sb.length() - 1);
			}
		    set(130, sb.toString());
		    set(187, "TRUE");
        }
		else
		{
		    set(130, null);
		    set(187, "FALSE");
        }
    }


    public void setShippingCity(String shippingCity)
    {
		set(7, shippingCity);
    }


    public void setShippingCountry(String shippingCountry)
    {
		set(37, shippingCountry);
    }


    public void setShippingName(String shippingName)
    {
		set(4, shippingName);
    }


    public void setShippingState(String shippingState)
    {
		set(8, shippingState);
    }


    public void setShippingStreet1(String shippingStreet1)
    {
		set(5, shippingStreet1);
    }


    public void setShippingStreet2(String shippingStreet2)
    {
		set(6, shippingStreet2);
    }


    public void setShippingZip(String shippingZip)
    {
		set(9, shippingZip);
    }


    void setUserId(String userId)
    {
		set(21, userId);
    }

}
