package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;

/**
  * This class contains information about a file or image.  It
  * provides a convenience method to determine a URL to access
  * the file.
  **/
public class FileInfo
    implements Serializable
{

// Static Fields:
    static final int NONE = 0;
    /**
     * Protocol codes: comm writes them as numbers and getURL maps them to scheme names;
     * setProtocol accepts only 0 through 6.
     */
    static final int HTTP = 1;
    static final int PNP = 2;
    static final int HTTPS = 3;
    static final int MAILTO = 4;
    static final int FILE = 5;
    static final int FTP = 6;

// Private Fields:
	private String location;
	private String label;
	private String type;
	private long size;

	/**
	  * Specifies the protocol part of the location (i.e. file,
	  * http, https, etc.):
	  **/
	private int protocol;

// Constructors:
	FileInfo()
	{
	}

// Default Access Methods:
	void comm(Writer out)
		throws IOException
	{
		// Fixed field order: location, protocol, label, type, size inside braces; whatever reads
		// this must expect the same order.
		out.write("{ ");
		out.write(Command.literal(location));
		out.write(", ");
		out.write(String.valueOf(protocol));
		out.write(", ");
		out.write(Command.literal(label));
		out.write(", ");
		out.write(Command.literal(type));
		out.write(", ");
		out.write(String.valueOf(size));
		out.write(" }");
	}

// Public Access Methods:
	/**
	  * Returns the file name of the attachment.
      *
      * @return  Returns the text name of the file, or null if not
      *          available.
	  **/
	public String getLabel()
	{
		return label;
	}

	String getLocation()
	{
		return location;
	}

	int getProtocol()
	{
		return protocol;
	}

	/**
	  * Returns the size of the attachment.
      *
      * @return  Returns the size of the file in bytes.
	  **/
	public long getSize()
	{
		return size;
	}

	/**
	  * Returns the type of the attachment.
      *
      * @return  Returns the MIME type of the file.
	  **/
	public String getType()
	{
		return type;
	}

	/**
	  * Returns the URL of the attachment.
	  **/
	public URL getURL()
		throws MalformedURLException
	{
		String protocol;
		// setProtocol rejects other codes, so the default case is reached only if the field was
		// filled another way, such as deserialization.
		switch (this.protocol)
		{
		  case NONE:
		  	{
		  		protocol = "";
		  	}
		  	break;
		  case HTTP:
		  	{
		  		protocol = "http";
		  	}
		  	break;
		  case PNP:
		  	{
		  		protocol = "pnp";
		  	}
		  	break;
		  case HTTPS:
		  	{
		  		protocol = "https";
		  	}
		  	break;
		  case MAILTO:
		  	{
		  		protocol = "mailto";
		  	}
		  	break;
		  case FILE:
		  	{
		  		protocol = "file";
		  	}
		  	break;
		  case FTP:
		  	{
		  		protocol = "ftp";
		  	}
		  	break;
		  default:
		  	throw new IllegalStateException("Invalid protocol: "+this.protocol);
		}
		// With no protocol the location is taken as the whole URL.
		return new URL((this.protocol != NONE) ? protocol+':'+location : location);
	}

	void setLabel(String label)
	{
		this.label = label;
	}

	void setLocation(String location)
	{
		this.location = location;
	}

	void setProtocol(int protocol)
	{
		// Any other code throws and leaves the current protocol unchanged.
		switch (protocol)
		{
		  case NONE:
		  case HTTP:
		  case PNP:
		  case HTTPS:
		  case MAILTO:
		  case FILE:
		  case FTP:
		  	{
		  		this.protocol = protocol;
		  	}
		  	break;
		  default:
		  	throw new IllegalArgumentException("Invalid protocol: "+protocol);
		}
	}

	void setSize(long size)
	{
		this.size = size;
	}

	void setType(String type)
	{
		this.type = type;
	}
}
