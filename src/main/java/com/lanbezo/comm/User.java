/*
 * Holds a user's profile as tag/value pairs in the inherited TagMap, where each getter or setter
 * reads or writes one tag, plus plain fields for the plaintext flag, creation and last-access
 * times, and whether the user already exists. commX writes the whole record to a Writer, ending
 * with the tag map inside braces. The schedule list is kept in one tag as a comma-joined string
 * and split again on read.
 */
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

    /**
     * Written by commX as one of two single characters.
     */
    private boolean plaintext;
    /**
     * Creation and last-access times are in milliseconds; commX sends them as seconds.
     */
    private long create;
    private long access;
    private boolean existing;



    /**
     * Starts as plaintext, created now, last-access time 0 and not existing, and stores userId as
     * a tag.
     */
    public User(String userId)
    {
		plaintext = true;
		create = System.currentTimeMillis();
		existing = false;
		setUserId(userId);
    }


    /**
     * Writes the literal user id, the plaintext flag, the literal passphrase, then creation and
     * last-access seconds. Each time is divided by 1000 and cast to int, so 1500 ms becomes 1.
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
		out.write(String.valueOf((int)(getCreationTime() / 1000L)));
		out.write(' ');
		out.write(String.valueOf((int)(getLastAccessTime() / 1000L)));
		out.write(" { ");
		// The inherited TagMap output fills the brace group opened above and closed on the next
		// line.
		comm(out);
		out.write(125);
    }


    public String getBillingCity()
    {
		return get(Tag.BILLING_CITY);
    }


    public String getBillingCountry()
    {
		return get(Tag.BILLING_COUNTRY);
    }


    public String getBillingName()
    {
		return get(Tag.BILLING_NAME);
    }


    public String getBillingState()
    {
		return get(Tag.BILLING_STATE);
    }


    public String getBillingStreet1()
    {
		return get(Tag.BILLING_ADDR_1);
    }


    public String getBillingStreet2()
    {
		return get(Tag.BILLING_ADDR_2);
    }


    public String getBillingZip()
    {
		return get(Tag.BILLING_ZIP);
    }


    public String getCartId()
    {
		return get(Tag.CART_NAME);
    }


    public String getCartSite()
    {
		return get(Tag.CART_SITE);
    }


    long getCreationTime()
    {
		return create;
    }


    public String getEmail()
    {
		return get(Tag.EMAIL);
    }


    long getLastAccessTime()
    {
		return access;
    }


    String getPassphrase()
    {
		return get(Tag.PASSWORD);
    }


    /**
     * Splits the stored comma-joined string. StringTokenizer drops empty pieces, so "a,,b" gives
     * two entries and "" gives an empty array; returns null when the tag is unset.
     */
    public String[] getSchedules()
    {
		String s = get(130);
		if(s != null)
		{
		    StringTokenizer st = new StringTokenizer(s, ",");
		    int j = st.countTokens();

		    String schedules[] = new String[j];
		    for(int k = 0; k < j; k++)
			{
                schedules[k] = st.nextToken();
			}

		    return schedules;
		}
        return null;
    }


    public String getShippingCity()
    {
		return get(Tag.SHIPPING_CITY);
    }


    public String getShippingCountry()
    {
		return get(Tag.SHIPPING_COUNTRY);
    }


    public String getShippingName()
    {
		return get(Tag.SHIPPING_NAME);
    }


    public String getShippingState()
    {
		return get(Tag.SHIPPING_STATE);
    }


    public String getShippingStreet1()
    {
		return get(Tag.SHIPPING_ADDR_1);
    }


    public String getShippingStreet2()
    {
		return get(Tag.SHIPPING_ADDR_2);
    }


    public String getShippingZip()
    {
		return get(Tag.SHIPPING_ZIP);
    }


    public String getUserId()
    {
		return get(Tag.USERNAME);
    }


    /**
     * The tag stores the inverse: only FALSE, in any case, means case-sensitive, and an unset tag
     * or any other value gives false.
     */
    public boolean isCartNameCaseSensitive()
    {
	    String sNameCaseSensitive = get(Tag.CART_NAME_CASE_INSENSITIVE);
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
		set(Tag.BILLING_CITY, billingCity);
    }


    public void setBillingCountry(String billingCountry)
    {
		set(Tag.BILLING_COUNTRY, billingCountry);
    }


    public void setBillingName(String billingName)
    {
		set(Tag.BILLING_NAME, billingName);
    }


    public void setBillingState(String billingState)
    {
		set(Tag.BILLING_STATE, billingState);
    }


    public void setBillingStreet1(String billingStreet1)
    {
		set(Tag.BILLING_ADDR_1, billingStreet1);
    }


    public void setBillingStreet2(String billingStreet2)
    {
		set(Tag.BILLING_ADDR_2, billingStreet2);
    }


    public void setBillingZip(String billingZip)
    {
		set(Tag.BILLING_ZIP, billingZip);
    }


    public void setCartId(String cartId)
    {
		set(Tag.CART_NAME, cartId);
    }


    /**
     * Writes the inverse string read back by isCartNameCaseSensitive.
     */
    public void setCartNameCaseSensitive(boolean nameCaseSensitive)
    {
        set(Tag.CART_NAME_CASE_INSENSITIVE, nameCaseSensitive ? "FALSE" : "TRUE");
    }


    public void setCartSite(String siteUrl)
    {
		set(Tag.CART_SITE, siteUrl);
    }


    void setCreationTime(long time)
    {
		create = time;
    }


    public void setEmail(String email)
    {
		set(Tag.EMAIL, email);
    }


    void setExisting(boolean flag)
    {
		existing = flag;
    }


    void setLastAccessTime(long time)
    {
		access = time;
    }


    void setPassphrase(String passphrase)
    {
		set(Tag.PASSWORD, passphrase);
    }


    void setPlaintext(boolean plaintext)
    {
		this.plaintext = plaintext;
    }


    /**
     * Joins entries with commas, so {"a","b"} becomes "a,b", and sets tag 187 to TRUE; an empty
     * array stores "" with TRUE, and null clears the list and sets FALSE. Entries containing
     * commas come back as several entries.
     */
    public void setSchedules(String schedules[])
    {
		if(schedules != null)
		{
		    int i;
		    StringBuffer sb = new StringBuffer();
		    for(i = 0; i < schedules.length; i++)
			{
			    sb.append(schedules[i]);
			    sb.append(',');
			}

		    // Drops the trailing comma left by the loop.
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
		set(Tag.SHIPPING_CITY, shippingCity);
    }


    public void setShippingCountry(String shippingCountry)
    {
		set(Tag.SHIPPING_COUNTRY, shippingCountry);
    }


    public void setShippingName(String shippingName)
    {
		set(Tag.SHIPPING_NAME, shippingName);
    }


    public void setShippingState(String shippingState)
    {
		set(Tag.SHIPPING_STATE, shippingState);
    }


    public void setShippingStreet1(String shippingStreet1)
    {
		set(Tag.SHIPPING_ADDR_1, shippingStreet1);
    }


    public void setShippingStreet2(String shippingStreet2)
    {
		set(Tag.SHIPPING_ADDR_2, shippingStreet2);
    }


    public void setShippingZip(String shippingZip)
    {
		set(Tag.SHIPPING_ZIP, shippingZip);
    }


    void setUserId(String userId)
    {
		set(Tag.USERNAME, userId);
    }

}
