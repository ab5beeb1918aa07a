/*
 * Classifies 69 kV breakers with the line, transfer, transformer and capacitor bank checks, in
 * that order. Besides the 230 kV classifier, this is the only one that runs the capacitor bank
 * check.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor69KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor69KV.class.getName());

	public ClassifierVisitor69KV() {
		super(69);
	}
	
	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkLineBreaker(breaker);
		checkTransferBreaker(breaker);
		checkTransformerBreaker(breaker);
		checkCapacitorBankBreaker(breaker);
	}
}
