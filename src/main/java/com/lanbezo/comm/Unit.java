package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * Defines a unit of measure conversion.
 *
 * @see com.lanbezo.comm.QueryNode
 */
class Unit
	implements Serializable
{
    
    private String src;
    private String tgt;
    private QueryNode expr;


    
    /**
     * Leaves all fields null. Set source and target before comm(), since writing a null String to
     * a Writer throws.
     */
    Unit()
    {
    }


    /**
     * Create a conversion with the given parameters.
     *
     * @param srcUnit conversion source unit of measure
     * @param tgtUnit conversion target unit of measure
     * @param conversion formula (query) node
     */
    Unit(String srcUnit, String tgtUnit, QueryNode conversion)
    {
		expr = conversion;
		src = srcUnit;
		tgt = tgtUnit;
    }


    /**
     * Writes "{ src } { tgt } { formula }", with an empty last group when there is no formula.
     * Units are written as they stand, unquoted. With src "in" and tgt "cm", the output starts "{
     * in } { cm } {".
     */
    void comm(Writer out)
		throws IOException
	{
		out.write("{ ");
		out.write(src);
		out.write(" } { ");
		out.write(tgt);
		out.write(" } { ");
		if(expr != null) {
	    	expr.comm(out);
		}
		out.write(" }");
    }

    
    /**
     * Returns the conversion formula.
     *
     * @return formula (query) node
     */
    QueryNode getConversion()
    {
		return expr;
    }


    /**
     * Source unit of measure.
     *
     * @return unit of measure
     */
    String getSource()
    {
		return src;
    }


    /**
     * Target unit of measure.
     *
     * @return unit of measure
     */
    String getTarget()
    {
		return tgt;
    }


    /**
     * Sets the conversion formula.
     *
     * @param conversion formula (query) node
     */
    void setConversion(QueryNode conversion)
    {
		this.expr = conversion;
    }


    /**
     * Sets the source unit of measure.
     *
     * @param srcUnit unit of measure
     */
    void setSource(String srcUnit)
    {
		src = srcUnit;
    }


    /**
     * Sets the target unit of measure.
     *
     * @param tgtUnit unit of measure
     */
    void setTarget(String tgtUnit)
    {
		tgt = tgtUnit;
    }


}
