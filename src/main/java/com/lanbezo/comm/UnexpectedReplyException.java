/*
 * CommException that keeps the reply Command it was built from; its toString shows only that
 * command, or "null", not the message.
 */
package com.lanbezo.comm;

/**
 * Protocol exception.
 */
public class UnexpectedReplyException
	extends CommException
{
    
    private Command command;



    
    UnexpectedReplyException(Command command)
    {
		this(command, new StringBuffer("Unexpected reply: ").append(command).toString());
    }


    UnexpectedReplyException(Command resp, String message)
    {
		super(message);
		command = resp;
    }

    
    public String toString()
    {
		return command != null ? command.toString() : "null";
    }



}
