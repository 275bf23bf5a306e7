package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 *  A node in a boolean expression tree.
 */

public final class QueryNode implements Cloneable, Serializable {
/**
 *  `!=` operator.
 */
public static final String NOT_EQUAL = "!=";
/**
 *  `==` operator.
 */
public static final String EQUAL = "==";
/**
 *  `>` operator.
 */
public static final String GREATER = ">";
/**
 *  `>=` operator.
 */
public static final String GREATER_EQ = ">=";
/**
 *  `<` operator.
 */
public static final String LESSER = "<";
/**
 *  `<=` operator.
 */
public static final String LESSER_EQ = "<=";

/**
 *  `&&` operator.
 */
public static final String AND = "&&";
/**
 *  `||` operator.
 */
public static final String OR = "||";

/**
 *  Integer value.
 */
public static final int INT = 1;
/**
 *  Real value.
 */
public static final int REAL = 2;
/**
 *  String value.
 */
public static final int STRING = 3;
/**
 *  Identifier.
 */
public static final int ID = 4;
/**
 *  Operator.
 */
public static final int OPERATOR = 5;
/**
 *  Tag member.
 */
static final int TAG = 6;
/**
 *  Keyword expression.
 */
public static final int KEYWORD = 7;

private QueryNode left = null;
private QueryNode right = null;

/**
 *  The node type.
 */
private int type;
/**
 *  The operator symbol for an operator node; the leaf value otherwise.
 */
private Object value;

/**
 * Package-private path that skips the operand checks of the public operator constructor. Only the
 * type and a non-null value are enforced, and left or right may be null.
 */
QueryNode(int type, Object value, QueryNode left, QueryNode right)
{
    initialize(type, value);
    this.left = left;
    this.right = right;
}

/**
 *  Construct a leaf node.
 *
 *  @param  type    The type of this node &mdash; one of {@link #INT},
 *                  {@link #REAL}, {@link #ID}, {@link #STRING}, or
 *                  {@link #KEYWORD}.
 *  @param  value   The literal text of the value.
 */

public QueryNode(int type, String value)
{
    Object val;

    switch (type) {
        case INT:
            val = Integer.valueOf(value);
            break;
        case REAL:
            val = new Real(Double.valueOf(value).doubleValue());
            break;
        case ID:
        case TAG:
            try {
                // Numeric text is stored as an Integer so comm can tell numeric identifiers apart,
                // e.g. "42" becomes Integer 42 and is written "#42", while "x" stays a String. A
                // null value also lands here, as a null String.
                val = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                val = value;
            }
            break;
        case STRING:
        case KEYWORD:
            val = value;
            break;
        default:
            throw new IllegalArgumentException("Invalid type for constant.");
    }

    this.type = type;
    // Reached with null only for ID, TAG, STRING or KEYWORD. INT and REAL fail earlier with their
    // own parse exceptions.
    if (val == null)
        throw new IllegalArgumentException("Missing value.");
    this.value = val;
}

/**
 *  Construct a boolean node with two operands.
 *
 *  @param  op      The operator &mdash; one of {@link #AND}, {@link #OR},
 *                  {@link #EQUAL}, {@link #NOT_EQUAL}, {@link #GREATER},
 *                  {@link #GREATER_EQ}, {@link #LESSER}, {@link #LESSER_EQ}.
 */

public QueryNode(String op, QueryNode left, QueryNode right)
{
    if (left == null)
        throw new IllegalArgumentException("Missing left operand.");
    if (right == null)
        throw new IllegalArgumentException("Missing right operand.");
    // A null op throws NullPointerException here, after the operand checks.
    if (op.equals(AND)  ||  op.equals(OR)) {
        // A keyword tree may not be combined with a non-keyword tree.
        if (left.isKeyword() ^ right.isKeyword())
            throw new IllegalArgumentException("Incompatible leaf nodes.");
        if (!left.isBoolean()  ||  !right.isBoolean())
            throw new IllegalArgumentException("Invalid boolean operands.");
    }
    else if (op.equals(NOT_EQUAL)  ||  op.equals(EQUAL)  ||  op.equals(GREATER)
        ||  op.equals(GREATER_EQ)  ||  op.equals(LESSER)  ||  op.equals(LESSER_EQ)) {
        // Relational operators take only leaves; an operator or keyword operand is rejected.
        if (left.isBoolean()  ||  right.isBoolean())
            throw new IllegalArgumentException("Invalid relational operands.");
    }
    else {
        throw new IllegalArgumentException("Invalid operator: " + op);
    }

    initialize(OPERATOR, op);
    this.left = left;
    this.right = right;
}

protected Object clone()
{
    try {
        // The copy shares its left and right subtrees with this node.
        return super.clone();
    } catch (CloneNotSupportedException e) {
        // Cannot occur, because the class implements Cloneable.
        throw new Error(e.toString());
    }
}

/**
 * Writes infix with every operator parenthesised, e.g. "((a == 1) && (b > 2))".
 */
void comm(Writer out)
throws IOException
{
    if (type == OPERATOR)
        out.write('(');
    if (left != null)
        left.comm(out);

    switch (type) {
        case INT:
            out.write(value.toString());
            break;
        case REAL:
            out.write(value.toString());
            break;
        case ID:
            if (value instanceof Integer)   // numeric identifier
                out.write('#');
            out.write(value.toString());
            break;
        case STRING:
            out.write(Command.literal(value.toString()));
            break;
        case OPERATOR:
            out.write(' ');
            out.write(value.toString());
            out.write(' ');
            break;
        case TAG:
            // A tag is wrapped in '@'. A numeric tag is written bare, e.g. "@7@"; other text goes
            // through Command.literal.
            out.write('@');
            if (value instanceof Integer)
                out.write(value.toString());
            else
                out.write(Command.literal(value.toString()));
            out.write('@');
            break;
        case KEYWORD:
            out.write(Command.literal(value.toString()));
            break;
        default:
            throw new IllegalStateException("Invalid type: " + type);
    }

    if (right != null)
        right.comm(out);
    if (type == OPERATOR)
        out.write(')');
}

public boolean equals(Object obj)
{
    if (this == obj)
        return true;
    if (!(obj instanceof QueryNode))
        return false;

    QueryNode that = (QueryNode) obj;
    if (this.type != that.type)
        return false;
    switch (this.type) {
        case ID:
        case TAG:
            return this.value.equals(that.value);
        case OPERATOR:
            if (!this.value.equals(that.value))
                return false;
            if (this.left.equals(that.left)  &&  this.right.equals(that.right))
                return true;
            // Operand order is ignored only for the commutative operators, so (a == b) equals
            // (b == a) while (a > b) does not equal (b > a).
            return (EQUAL.equals(value)  ||  NOT_EQUAL.equals(value)  ||  AND.equals(value)
                ||  OR.equals(value))
                &&  this.right.equals(that.left)  &&  this.left.equals(that.right);
    }

    // INT, REAL, STRING and KEYWORD leaves of the same type compare by value. hashCode ignores
    // their value, which stays consistent with this.
    return this.value.equals(that.value);
}

/**
 *  Return the left operand.
 *
 *  @return The left operand if this is an operator; null if this is
 *          a leaf node.
 */

public QueryNode getLeft()
{
    return left;
}

/**
 *  Return the right operand.
 *
 *  @return The right operand if this is an operator; null if this
 *          is a leaf node.
 */

public QueryNode getRight()
{
    return right;
}

/**
 *  Return the node type.
 *
 *  @return The type; one of {@link #INT}, {@link #REAL}, {@link #STRING},
 *          {@link #ID}, {@link #OPERATOR}, {@link #KEYWORD}.
 */

public int getType()
{
    return this.type;
}

/**
 *  Return the value of this node.
 *
 *  @return The value *string* if an operator; the value *string* if a leaf (its
 *          type determined by getType()).
 */

public String getValue()
{
    // For REAL this is Real.toString, which may include a unit and a tolerance.
    return this.value.toString();
}

public int hashCode()
{
    int hash = this.type;

    switch (this.type) {
        case ID:
        case TAG:
            hash ^= this.value.hashCode();
            break;
        case OPERATOR:
            // XOR is symmetric, so swapped operands hash alike, matching equals.
            int chash = this.value.hashCode() ^ this.left.hashCode()
                ^ this.right.hashCode();
            hash ^= chash;
            break;
    }

    return hash;
}

/**
 *  Set the fields of this node.
 */

private void initialize(int type, Object value)
{
    switch (type) {
        case INT:
        case REAL:
        case STRING:
        case OPERATOR:
        case ID:
        case TAG:
        case KEYWORD:
            this.type = type;
            if (value == null)
                throw new IllegalArgumentException("Missing value.");
            this.value = value;
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + type);
    }
}

/**
 *  Return true if this node represents a node that results in boolean values.
 */

public boolean isBoolean()
{
    // Relational operator nodes count as boolean too.
    return (this.type == OPERATOR)  ||  (this.type == KEYWORD);
}

public boolean isKeyword()
{
    // Only the left chain is followed. For trees built through the public constructors the
    // leftmost leaf decides, since AND/OR reject mixed operands and relational operators reject
    // keyword ones.
    return (this.type == KEYWORD)  ||  ((left != null)  &&  left.isKeyword());
}

/**
 *  Append this node as a list of keywords.
 *
 *  @param  keywords    StringBuffer that accumulates keywords.
 */

void keyword(StringBuffer keywords)
{
    // Writes "&&" as " & " and "||" as " | ", e.g. "(red | blue)". Any relational operator in the
    // tree throws.
    if (!isKeyword())
        throw new IllegalStateException("Not a keyword node.");

    if (type == OPERATOR)
        keywords.append('(');
    if (left != null)
        left.keyword(keywords);
    switch (this.type) {
        case OPERATOR:
            if (AND.equals(value))
                keywords.append(" & ");
            else if (OR.equals(value))
                keywords.append(" | ");
            else
                throw new IllegalStateException("Invalid operator: " + this.value);
            break;
        case KEYWORD:
            keywords.append(this.value.toString());
            break;
        default:
            throw new IllegalStateException("Invalid type: " + type);
    }
    if (right != null)
        right.keyword(keywords);
    if (type == OPERATOR)
        keywords.append(')');
}
}
