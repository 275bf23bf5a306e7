/*
 * CommException subtype with no added state, built with or without a message.
 */
package com.lanbezo.comm;

/**
 * Category availability exception.
 */
public class UnavailableCategoryException
	extends CommException
{
    public UnavailableCategoryException()
    {
    }
    

    public UnavailableCategoryException(String message)
    {
		super(message);
    }


}
