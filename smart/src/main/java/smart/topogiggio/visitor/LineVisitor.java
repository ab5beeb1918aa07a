/*
 * Builds the associations of each transmission line in four steps: its line breaker, its buses,
 * its transfer breakers and its bypass switch. visitLine casts the element and calls doVisitLine.
 * It rethrows a NullPointerException but only logs any other exception, which also skips the steps
 * not yet run. Bus selection filters the buses found by duplicates and by substation, prefers a
 * single main bus, and then tells each associated bus the line reaches through switches alone that
 * the line is directly connected to it.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Bus;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;
import smart.topogiggio.bo.TransmissionLine;

public class LineVisitor extends AbstractVisitor {
   
	static Logger logger = Logger.getLogger(LineVisitor.class.getName());

	/**
	 * dispatch mais "safe" que o visitLine do AbstractVisitor
	 * 
	 * @param element
	 * @throws TopogiggioException 
	 */
	public void visitLine(Element element) throws TopogiggioException {
		assert(element.getType() == Element.TYPE_LINE);
		TransmissionLine line = (TransmissionLine)element;
		logger.debug(System.getProperty("line.separator"));
		logger.debug("Inicio de visita de linha" + line.getKey());
		try {
			doVisitLine(line);
		} catch (NullPointerException ex) {
			throw ex;
		} catch (Exception ex) {
			logger.error("Exception: " + ex.toString());
		}
	}
	
	public void doVisitLine(TransmissionLine line) throws Exception {
		logger.debug("visita " + "linha" + ": " + line.getKey());
			
		// associa linhas a disjuntores de linha
		setAssociatedLineBreaker(line);
		
		// associa linhas a barras
		setAssociatedBusses(line);

		// associa linhas a disjuntores de transferencia
		setAssociatedTransferBreakers(line, "line");
		
		// set associated bypass switch
		setAssociatedBypassSwitch(line);
	}

	public void setAssociatedLineBreaker(TransmissionLine line) {
		
		// A non-null first line breaker means an earlier visit already linked one, so the search
		// is not repeated.
		if ( line.getAssociatedLineBreaker1() != null ) return; // disjuntores de linha ja foram associados
				
		logger.debug("achar disjuntor de linha, element " + line.getKey());
		
		VisitResult result = findClosestGoals(line, Element.TYPE_BREAKER, Element.SUBTYPE_BREAKER_LINE, 1, 4);
		if ( result != null ) {
			logger.debug("achei " + result.getCount() + " disjuntores de linha");
			// Only the first goal is linked, even when several line breakers are found. The
			// breaker stores the line under "line", and the line stores the breaker under "lb".
			Element breaker = result.getElement(0);
			logger.debug("Set associação entre (" + breaker.getKey() + "," + "lb" + ")" + " e (" + line.getKey() + "," + "line" + ") e");		
			setBidirectionalAssociation(breaker, "lb", line, "line");
		} else {
			logger.debug("nao achei disjuntores de linha");
		}
	}
	
	
    private void setAssociatedBypassSwitch(TransmissionLine line) throws Exception {
		Element bypassSwitch = Convert.getInstance().getTopologyBuilder().bypassSwitchForElement(line);
		if ( bypassSwitch != null ) {
			this.setBidirectionalAssociation(line, "line", bypassSwitch, "bypassSwitch");			
		}
    }

	public void setAssociatedBusses(ElementOneNode line) throws Exception {
		logger.debug("tentando achar barramentos ... ");
		// The search radius is 8 when getKV() returns 500 and 5 otherwise. At least one bus is
		// required, or the result is null.
		VisitResult result = findClosestGoals(line, Element.TYPE_BUS, 1, line.getKV() == 500 ? 8 : 5);
		logger.debug("resultado: " + result);
		if ( result != null ) {
			// Duplicate removal is skipped when getKV() returns 500, so such lines can keep
			// duplicated buses.
			if ( line.getKV() != 500 )
				result.removeDuplicatedBusses();
			logger.debug("depois de remover barras duplicadas: " + result);
			result.removeBussesFromAnotherSubstation( line.getStation() );
			logger.debug("depois de remover barras de outra subsestacao: " + result);
			ElementOneNode mainBus = result.getMainBus();
			if ( mainBus != null ) {
				logger.debug("main bus: " + mainBus.getKey());
				this.setBidirectionalAssociation(line, "line", mainBus, "bus");
				mainBus.setSubType(Element.SUBTYPE_BUS);
			} else {
				logger.debug("nao tem main bus");
				// Without a main bus, every remaining bus is given SUBTYPE_BUS and linked to the
				// line.
				for(int i=0; i< result.getCount(); i++ ) {
					ElementOneNode bus = (ElementOneNode) result.getElement(i);
					bus.setSubType(Element.SUBTYPE_BUS);
					this.setBidirectionalAssociation(line, "line", bus, "bus");
				}
			}		
		}
		// These checks run even when the search returned null, using whatever buses are already
		// associated at positions 0 and 1.
		checkDirectConnection(line, (Bus) line.getAssociatedBus(0));
		checkDirectConnection(line, (Bus) line.getAssociatedBus(1));
	}

	private void checkDirectConnection(ElementOneNode line, Bus bus) {
		// A missing bus at either position is skipped.
		if ( bus == null ) return;
		if ( line.directlyConnectedThroughSwitches(bus) ) {
			bus.lineDireclyConnectedToYou(line);
		}		
	}

}
