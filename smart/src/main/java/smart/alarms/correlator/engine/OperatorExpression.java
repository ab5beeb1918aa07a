package smart.alarms.correlator.engine;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

/**
 * Represents the combination of two expressions above.
 * @see Expression
 */
public class OperatorExpression implements Expression {
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = -8620860605061221287L;

    /**
     * The expression on the left.
     */
    private Expression leftChild;

    /**
     * The expression on the right.
     */
    private Expression rightChild;

    /**
     * The expression type.
     */
    public static final int AND = 1;

    /**
     * The expression type.
     */
    public static final int OR = 2;
    
    /**
     * The expression type.
     */
    public static final int NOT = 3;

    /**
     * The operator type.
     */
    protected int type;

    /**
     * Creates a new expression combining two other expressions.
     * @param operator The operator of this expression.
     * @see #AND
     * @see #OR
     * @see #NOT
     */
    public OperatorExpression(int operator) {
        // The operator is not checked. Only AND, OR and NOT are handled by evaluate and toString.
        this.type = operator;
    }

    /**
     * Retrieves the operator type of this expression.
     * @return The operator type.
     */
    public int getType() {
        return type;
    }

    /**
     * Changes the expression type.
     * @param type The new expression.
     * @see #AND
     * @see #OR
     * @see #NOT
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Evaluates the expressions contained in this one depending of its type.
     * @param device Descriptor of a piece of equipment or value.
     * @return true if one or more, depending on the type of boolean
     * operation, expressions contained in this one evaluate true.
     */
    public boolean evaluate(DecoratedEquipment device) {
        // AND and OR need both children set. NOT reads only the left child and yields true when
        // that child is absent.
        Boolean result = null;
        switch (type) {
            case AND:
                if (leftChild != null && rightChild != null) {
                    // && and || short-circuit, so the right child is not evaluated once the left
                    // decides the result.
                    result = new Boolean(leftChild.evaluate(device) && rightChild.evaluate(device));
                }
                break;
            case NOT:
                result = new Boolean(true);
                if (leftChild != null) {
                    result = new Boolean(!leftChild.evaluate(device));
                }
                break;                
            case OR:
                if (leftChild != null && rightChild != null) {
                    result = new Boolean(leftChild.evaluate(device) || rightChild.evaluate(device));
                }
                break;
        }
        return result.booleanValue();
    }

    /**
     * Produces a string for representing this expression.
     * @return a String with the format:
     *    exp1 &amp; exp2 or exp1 | exp2.
     */
    public String toString() {
        // No parentheses are emitted, so both (a | b) & c and a | (b & c) print "a | b & c". A
        // missing child prints as an empty string.
        String result = "";
        switch (type) {
            case AND:
                if (leftChild != null && rightChild != null) {
                    result += leftChild.toString() + " & " + rightChild.toString();
                }            
                break;
            case NOT:
                if (leftChild != null) {
                    result = "!" + leftChild.toString();
                }            
                break;
            case OR:
                if (leftChild != null && rightChild != null) {
                    result += leftChild.toString() + " | " + rightChild.toString();
                }                
                break;
        }
        return result;
    }

    /**
     * Retrieves the left expression of this expression.
     * @return the left expression or <code>null</code> if no expression is
     * at the left.
     */
    public Expression getLeftChild() {
        return leftChild;
    }

    /**
     * Retrieves the right expression of this expression.
     * @return the right expression or <code>null</code> if no expression is
     * at the right.
     */
    public Expression getRightChild() {
        return rightChild;
    }

    /**
     * Changes the left expression of this expression.
     * @param expression Expression to be at the left of the operator.
     */
    public void setLeftChild(Expression expression) {
        this.leftChild = expression;
    }

    /**
     * Changes the right expression of this expression.
     * @param expression Expression to be at the right of the operator.
     */
    public void setRightChild(Expression expression) {
        this.rightChild = expression;
    }

    /**
     * Retrieves the <code>int</code> value for the operator matching the
     * received <code>String</code> representation.
     * @param text A <code>String</code> representation of an operator.
     * @return The constant value for the operator representend by the received
     * text, or -1 if the text doesn't match any operator.
     */
    public static int getTypeFor(String text)  {
        // Only the exact strings "&", "|" and "!" match. The text must not be null.
        if (text.equals("&")) {
            return AND;
        }
        if (text.equals("|")) {
            return OR;
        }
        if (text.equals("!")) {
            return NOT;
        }
        return -1;
    }
    
    /**
     * Return true if the two expressions are equal, both left and 
     * right expression and operator type are equal.
     *
     * @return <i>True</i> if the other macro expression is equal to
     * this one.
     */
    public boolean equals(Object obj) {
        // Each child is compared null-safely, and two absent children count as equal.
        if (obj instanceof OperatorExpression) {
            OperatorExpression other = (OperatorExpression) obj;
            boolean compareLeft = false;
            if (this.leftChild != null && other.leftChild != null) {
                compareLeft = this.leftChild.equals(other.leftChild);
            } else {
                compareLeft = (this.leftChild == null && other.leftChild == null);
            }
            boolean compareRight = false;
            if (this.rightChild != null && other.rightChild != null) {
                compareRight = this.rightChild.equals(other.rightChild);
            } else {
                compareRight = (this.rightChild == null && other.rightChild == null);
            }
            if (this.type == other.type &&
                    compareLeft &&
                    compareRight){
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    public Collection<Mnemonic> getMnemonics(Class<?> type) {        
        return getMnemonicos(this, type);
    }
    
    /**
     * Leaves delegate to their own getMnemonics, and operator nodes concatenate left then right,
     * keeping duplicates. Null children and other expression types contribute an empty list.
     */
    private Collection<Mnemonic> getMnemonicos(Expression exp, Class<?> type) {
        Collection<Mnemonic> lista = null;
        if (exp instanceof PreFormattedExpression || exp instanceof EventExpression) {
            lista = exp.getMnemonics(type);
        } else {
            if (exp instanceof OperatorExpression) {
                lista = new LinkedList<Mnemonic>();
                lista.addAll(getMnemonicos(((OperatorExpression)exp).getLeftChild(), type));
                lista.addAll(getMnemonicos(((OperatorExpression)exp).getRightChild(), type));
            } else {
                lista = Collections.emptyList();
            }
        }
        return lista;
    }
    
    public Collection<Macro> getMacros(Class<?> type) {
        return getMacros(this, type);
    }
    
    /**
     * Same walk as getMnemonicos, but with MacroExpression as the leaf type instead of
     * EventExpression.
     */
    private Collection<Macro> getMacros(Expression exp, Class<?> type) {
        Collection<Macro> lista = null;
        if (exp instanceof PreFormattedExpression || exp instanceof MacroExpression) {
            lista = exp.getMacros(type);
        } else {
            if (exp instanceof OperatorExpression) {
                lista = new LinkedList<Macro>();
                lista.addAll(getMacros(((OperatorExpression)exp).getLeftChild(), type));
                lista.addAll(getMacros(((OperatorExpression)exp).getRightChild(), type));
            } else {
                lista = Collections.emptyList();
            }
        }
        return lista;
    }    
}
