package com.lanbezo.comm;

import java.io.Serializable;

/**
  * This class provides basic functionality for beans that store
  * information about comm entities.  Each entity has a non-negative
  * id and a non-blank label.
  *
  * <p>All subclasses must be serializable.
  **/
public abstract class Entity implements Comparable, Serializable
{

// Private Fields:
	/**
	  * The identifier for this entity.  Used to uniquely match
	  * entities; equality and hashing are based on it.
	  **/
	private int id;

	/**
	  * The default name of this entity.
	  **/
	private String label;

// Constructors:
	/**
	  * Constructs a new entity.
	  *
	  * @param   id       The internal unique indentifier for this entity.
	  * @param   label    The name of this entity.
	  *
	  * @throws  IllegalArgumentException if <code>id</code> is a negative number
	  *                                   or if <code>label</code> is blank or null.
	  **/
    Entity(int id, String label)
    {
    	this.id = 0;
    	this.label = "";
    	// Both values go through the setters so the constructor enforces the same checks; a
    	// negative id or blank label aborts construction.
    	setId(id);
    	setLabel(label);
    }

// Default Access Methods:
	/**
	  * Compares this entity with another entity.
	  *
	  * @return  Returns <code>getId()<sub>this</sub>-getId()<sub>obj</sub></code>
	  *          to allow for sorting.  For this method to return zero,
	  *          <code>obj</code> must be another entity with the same id.
	  **/
    public int compareTo(Object obj)
    {
    	// Ids are never negative, so the difference stays within int range; for ids 7 and 3 this
    	// returns 4, sorting 3 before 7.
    	return id - ((Entity)obj).id;
    }

	/**
	  * Overrides the <code>Object.equals</code> method so that entities
	  * with the same id are considered equal.
	  **/
    public boolean equals(Object e)
    {
    	return (this == e) || (e instanceof Entity && compareTo(e)==0);
    }

// Public Access Methods:
	/**
	  * Gets the internal id for this entity.
	  *
	  * @return  Returns the value passed into the constructor.
	  **/
	public final int getId()
	{
		return id;
	}
    
	/**
	  * Gets the default string value for this entity.
	  *
	  * @return  Returns the value passed into the constructor.
	  **/
	public final String getLabel()
	{
		return label;
	}

	/**
	  * Overrides the <code>Object.hashCode</code> method to make <code>Entity</code>
	  * objects compatible with various collection classes.
	  *
	  * @return  Returns the id associated with this entity.
	  **/
    public int hashCode()
    {
    	// Consistent with equals and compareTo, since all three depend on the id alone.
    	return id;
    }
    
	/**
     * Sets the internal id for this entity.
     *
     * @param   id   The integer id that uniquely identifies this entity.
     *
     * @throws  IllegalArgumentException if <code>id</code> is negative.
     **/
	void setId(int id)
	{
		if (id<0)
			throw new IllegalArgumentException("Negative ID: "+id);
			
		this.id=id;
	}
	
	/**
     * Sets the default string associated with this entity.
     *
     * @param   label   The default local string associated with this entity.
     *
     * @throws  IllegalArgumentException if <code>label</code> is null, empty,
     *                                   or comprised of only white space.
     **/
	void setLabel(String label)
	{
		// Trimming first means a label of only spaces, such as "   ", is rejected like an empty
		// one.
		if (label==null || label.trim().length()<1)
			throw new IllegalArgumentException("Missing label.");
		
		this.label = label;
	}
	
	/**
	  * Returns a textual representation of the entity.
	  *
	  * @return Returns the label of the entity.
	  **/
	public String toString()
	{
		return label;
	}
}
