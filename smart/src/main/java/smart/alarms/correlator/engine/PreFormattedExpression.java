/*
 * Pairs a wrapped expression with its display text: toString returns the stored text, while
 * evaluation, equality and the mnemonic and macro queries are passed on to the wrapped expression.
 */
package smart.alarms.correlator.engine;

import java.util.Collection;

import smart.alarms.equipment.DecoratedEquipment;
import smart.model.scada.Mnemonic;

public class PreFormattedExpression implements Expression {

	private static final long serialVersionUID = 1L;

	private String formattedExpr;
    
    private Expression expr;
    
    public PreFormattedExpression(String formattedExpr, Expression expr) {
        this.formattedExpr = formattedExpr;
        this.expr = expr;
    }
    
	@Override
	public boolean evaluate(DecoratedEquipment device) {
        // With no wrapped expression, evaluation gives false instead of failing.
        if (expr != null) {                            
            return expr.evaluate(device);
        }
        return false;
	}
    
    @Override
    public String toString() {
        return formattedExpr;
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// Two wrappers compare by their inner expressions only, so differing display text does not
		// affect equality.
		if (obj instanceof PreFormattedExpression) {
			return expr.equals(((PreFormattedExpression)obj).expr);
		}
		// Any other object is compared directly with the inner expression, so its own equals
		// decides whether a wrapper matches a bare expression.
		return expr.equals(obj);
	}
    
    public Expression getExpression() {
    	return expr;
    }
    
    @Override
    public Collection<Mnemonic> getMnemonics(Class<?> type){
    	return expr.getMnemonics(type);
	}

	/* (non-Javadoc)
	 * @see smart.alarms.correlator.engine.Expression#getMacros(java.lang.Class)
	 */
	@Override
	public Collection<Macro> getMacros(Class<?> type) {
		return expr.getMacros(type);
	}

}
