package com.lanbezo.comm;

/**
  * Thrown when a comm fails to execute a command that performs a
  * search on category.
  **/
public class InvalidCategoryIdException
    extends CommException
{

// Private Fields:
	private int catId;

// Constructors:
	/**
      * Constructs a new <code>InvalidCategoryIdException</code> that includes the
      * current stack trace.
      *
      * @see java.lang.Throwable#getStackTrace
      **/
	public InvalidCategoryIdException()
	{
		// Uses 0 as the category id, so the message reads "Invalid category: 0".
		this(0);
	}

	/**
      * Constructs a new <code>InvalidCategoryIdException</code> for the
      * specified category id.
      *
      * @param   catId   The invalid category id.
      **/
	public InvalidCategoryIdException(int catId)
	{
		// For category 17 the message is "Invalid category: 17".
		this("Invalid category: "+catId, catId);
	}

	/**
      * Constructs a new <code>InvalidCategoryIdException</code> with the specified
      * detail message.
	  *
      * @param   s   The detail message pertaining to this exception.
      **/
	public InvalidCategoryIdException(String s)
	{
		// The category id defaults to 0, so getCategoryId cannot tell this case from a real
		// category 0.
		this(s, 0);
	}

	/**
      * Constructs a new <code>InvalidCategoryIdException</code> with the specified
      * detail message and category id.
	  *
      * @param   s       The detail message pertaining to this exception.
      * @param   catId   The invalid category id.
      **/
	public InvalidCategoryIdException(String s, int catId)
	{
		super(s);
		this.catId = catId;
	}

// Public Access Methods:
    public int getCategoryId()
    {
    	return catId;
    }
}
