/*
 * Classifies 26 kV breakers with only the static compensator check. A breaker failing it keeps its
 * previous subtype, and visitBreaker logs it if that subtype is undefined.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;

public class ClassifierVisitor26KV extends AbstractClassifierVisitor {
	static Logger logger = Logger.getLogger(ClassifierVisitor69KV.class.getName());

	public ClassifierVisitor26KV() {
		super(26);
	}

	@Override
	public void doVisitBreaker(Breaker breaker) throws TopogiggioException {
		checkStaticCompensatorBreaker(breaker);
	}
}
