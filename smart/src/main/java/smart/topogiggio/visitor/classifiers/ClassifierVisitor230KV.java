/*
 * Classifies 230 kV breakers. The central and transfer checks share the letter set D, and transfer
 * runs later. A breaker passing both therefore ends as SUBTYPE_BREAKER_TRANSFER while keeping its
 * central-breaker links.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor230KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor230KV.class.getName());

	public ClassifierVisitor230KV() {
		super(230);
	}

	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkLineBreaker(breaker);
		checkCentralBreaker(breaker);
		checkReactorBreaker(breaker);
		checkTransformerBreaker(breaker);
		checkTransferBreaker(breaker);
		checkCapacitorBankBreaker(breaker);
	}
}
