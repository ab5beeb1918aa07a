/*
 * Classifies 500 kV breakers, running the central check first. With no transfer check at this
 * voltage, the central check is the only one here gated on the D letter set.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor500KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor500KV.class.getName());
	
	public ClassifierVisitor500KV() {
		super(500);
	}
	
	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkCentralBreaker(breaker); //criando central breakers
		checkLineBreaker(breaker);
		checkTransformerBreaker(breaker);
		checkReactorBreaker(breaker);
	}
}
