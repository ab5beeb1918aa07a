/*
 * Classifies 13 kV breakers with six checks, reactor first and static compensator last.
 * Transformer, transfer, line and synchronous compensator run in between, and the last passing
 * check sets the final subtype.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor13KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor69KV.class.getName());

	public ClassifierVisitor13KV() {
		super(13);
	}

	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkReactorBreaker(breaker);
		checkTransformerBreaker(breaker);
		checkTransferBreaker(breaker);
		checkLineBreaker(breaker);
		checkSynchronousCompensatorBreaker(breaker);
		checkStaticCompensatorBreaker(breaker);
	}
}
