/*
 * Classifies 138 kV breakers by running the line, transformer, transfer and reactor checks in that
 * order. When several checks pass, the last passing one decides the final subtype.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor138KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor138KV.class.getName());
	
	public ClassifierVisitor138KV() {
		super(138);
	}

	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkLineBreaker(breaker);
		checkTransformerBreaker(breaker);
		checkTransferBreaker(breaker);
		checkReactorBreaker(breaker);
	}
}
