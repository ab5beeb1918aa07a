/*
 * Consumes state packets from the databus and, for each valid packet, rebuilds every decorated
 * equipment's event state, then collects diagnostics from the equipment the packet names plus
 * those that produced diagnostics on the previous packet. Every collected diagnostic goes to the
 * diagnostic notifier, and the DESARME, DESARME_LADO_DE, DESARME_LADO_PARA and BLACKOUT ones are
 * then passed to Prolog root-cause analysis. The equipsWithDiagnostics list carries state from one
 * packet to the next. beforeCheck must run before check so that diagnostics read freshly loaded
 * events.
 */
package smart.alarms.correlator;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticNotifier;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.rootcause.diagnostics.DiagnosticsConverter;
import smart.alarms.rootcause.engine.PrologEngine;
import smart.alarms.rootcause.topology.TopologyConverter;
import smart.alarms.watchdog.Sanity;
import smart.alarms.watchdog.SanityEnum;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.StatePacket;
import smart.util.databus.DataConsumer;
import smart.util.databus.DatabusObject;

public class RulesCorrelator implements DataConsumer {

    private static Logger logger = Logger.getLogger(RulesCorrelator.class);

    /**
     * Equipment that yielded at least one diagnostic on the last check, added once per diagnostic,
     * so it may hold duplicates. Keeping it between packets makes that equipment be analysed again
     * on the next packet even when the packet does not list it.
     */
    private List<DecoratedEquipment> equipsWithDiagnostics = new LinkedList<DecoratedEquipment>();

    /**
     * Runs the two phases in order and logs the beforeCheck time and the total time, both in
     * milliseconds.
     */
    public void checkRules(StatePacket packet) {
	long t1 = System.currentTimeMillis();

	beforeCheck(packet);

	long t2 = System.currentTimeMillis();

	check(packet);

	long t3 = System.currentTimeMillis();
	logger.info("Time check rules (beforeCheck):" + (t2 - t1) + "ms; (total):" + (t3 - t1) + "ms");
    }

    /**
     * The cache is reset first, then events are cleared on every decorated equipment. Remote
     * events are reloaded only for ids in the packet's equipsWithEvents, so all other equipment
     * enters check with no events.
     */
    private void beforeCheck(StatePacket packet) {
	DecoratedModelManager.getInstance().resetCache();
	for (DecoratedEquipment equip : DecoratedModelManager.getInstance().getDecoratedEquipments()) {
	    equip.clearEvents();

	    if (packet.getEquipsWithEvents().contains(equip.getId()))
		equip.loadRemoteEvents();
	}
    }

    private void check(StatePacket packet) {
	// This must come before the clear below, because getEquipsToBeAnalysed reads the previous
	// packet's equipsWithDiagnostics. Swapping the two lines would drop that carry-over.
	Collection<DecoratedEquipment> equipsToBeAnalysed = getEquipsToBeAnalysed(packet);
	equipsWithDiagnostics.clear();

	List<Diagnostic> diagnostics = new LinkedList<Diagnostic>();
	for (DecoratedEquipment decoratedEquip : equipsToBeAnalysed) {
	    // An equipment returning no diagnostics is never added, so it falls out of the carry-over
	    // for the next packet. One returning three diagnostics is added three times.
	    for (Diagnostic diagnostic : decoratedEquip.getDiagnostics(packet)) {
		equipsWithDiagnostics.add(decoratedEquip);
		diagnostics.add(diagnostic);
	    }
	}

	// Every diagnostic is published here, including the ones the root-cause filter later discards.
	for (Diagnostic diagnostic : diagnostics) {
	    DiagnosticNotifier.getInstance().putDiagnostic(diagnostic);
	    logger.info("[DIAG]" + diagnostic);

	}

	// The list is sorted in place by this call, after the notifier has received the diagnostics in
	// collection order.
	analyseRootCause(diagnostics);
    }

    /**
     * Passes the trip and blackout diagnostics among these to the Prolog root-cause analysis; the
     * fake mode's injected diagnostics come here too.
     */
    public static void analyseRootCause(List<Diagnostic> diagnostics) {
	/* Generate Prolog rules */
	Collections.sort(diagnostics);

	// Filtering runs after the sort, so filteredDiags keeps the diagnostics' natural ordering.
	List<Diagnostic> filteredDiags = filterRelevantDiagnostics(diagnostics);
	// When no diagnostic of the four kept types is present, no knowledge base is generated and the
	// engine is not run.
	if (!filteredDiags.isEmpty()){
	    DiagnosticsConverter.getInstance().generateKnowledgeBase(filteredDiags);

	    // The topology facts and the engine both take the converter's buffered diagnostics rather
	    // than filteredDiags, so generateKnowledgeBase must run first.
	    TopologyConverter.getInstance().generateStaticKnowledgeBase(DiagnosticsConverter.getInstance().getBufferedDiagnostics());

	    PrologEngine.getInstance().executeAnalysis(DiagnosticsConverter.getInstance().getBufferedDiagnostics());
	}
    }

    /**
     * Keeps only DESARME, DESARME_LADO_DE, DESARME_LADO_PARA and BLACKOUT diagnostics, in input
     * order. An empty input gives an empty list.
     */
    private static List<Diagnostic> filterRelevantDiagnostics(List<Diagnostic> diagnostics) {
	List<Diagnostic> filteredDiags = new LinkedList<Diagnostic>();
	for (Diagnostic d : diagnostics) {
	    if (d.getType() == DiagnosticTypeEnum.DESARME || d.getType() == DiagnosticTypeEnum.DESARME_LADO_DE
		    || d.getType() == DiagnosticTypeEnum.DESARME_LADO_PARA || d.getType() == DiagnosticTypeEnum.BLACKOUT) {
		filteredDiags.add(d);
	    }
	}
	return filteredDiags;
    }

    /**
     * The HashSet removes duplicates between the packet's ids and the carried-over equipment. For
     * example, if the packet lists A and B, B is unknown to the manager, and C produced two
     * diagnostics last time, the result is {A, C}. Iteration order is unspecified, so diagnostics
     * are collected in no fixed order until the sort.
     */
    private Collection<DecoratedEquipment> getEquipsToBeAnalysed(StatePacket packet) {
	Set<DecoratedEquipment> equips = new HashSet<DecoratedEquipment>();
	for (String equipId : packet.getEquipsToBeAnalysed()) {
	    DecoratedEquipment decoratedEquip = DecoratedModelManager.getInstance().getDecoratedEquipment(equipId);
	    // Ids the manager cannot resolve are logged and skipped rather than stopping the whole
	    // packet.
	    if (decoratedEquip == null) {
		logger.error("Error trying to recover the following decorated equipment (null): " + equipId);
		continue;
	    }
	    equips.add(decoratedEquip);
	}
	equips.addAll(equipsWithDiagnostics);
	return equips;
    }

    public void consume(DatabusObject dbo) {
	// The databus payload is cast directly, so a payload that is not a StatePacket throws
	// ClassCastException here.
	StatePacket packet = (StatePacket) dbo.getInfo();
	if (packet.isValid()) {
	    checkRules(packet);
	}

	// Both sanity properties are set after every packet, whether or not it was valid and checked.
	Sanity.getInstancia().setPropriedade(SanityEnum.STATE_PACKET_PROCESSED_ERROR);
	Sanity.getInstancia().setPropriedade(SanityEnum.STATE_PACKET_PROCESSED_WARNING);
    }

    private void log(String msg) {
	System.out.println(msg);
	logger.info(msg);
    }

    @SuppressWarnings("unused")
    private void printDetails(DecoratedEquipment decoratedEquip) {

	log(">>>" + decoratedEquip.getId());

	if (decoratedEquip.getEquipmentType() != EquipmentTypeEnum.TRANSMISSIONLINE) {
	    log("estaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "isEnergized"));
	    log("estavaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "wasEnergized"));
	}

	if (decoratedEquip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
	    log("ehLink(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(), "isLink"));
	    log("from.ehLink(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.isLink"));
	    log("to.ehLink(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(), "to.isLink"));
	    log("de.estaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.isEnergized"));
	    log("para.estaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.isEnergized"));
	    log("de.estavaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.wasEnergized"));
	    log("para.estavaEnergizado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.wasEnergized"));

	    log("de.isolado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.isNotEnergized"));
	    log("para.isolado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.isNotEnergized"));
	    log("de.estavaIsolado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.wasNotEnergized"));
	    log("para.estavaIsolado(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.wasNotEnergized"));

	    log("de.algumDisjuntorAbriu(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.anyBreakerHasOpened"));
	    log("para.algumDisjuntorAbriu(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerHasOpened"));
	    log("de.algumDisjuntorFechou(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.anyBreakerHasClosed"));
	    log("para.algumDisjuntorFechou(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerHasClosed"));
	    log("de.algumDisjuntorFalhou(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.anyBreakerHasFailed"));
	    log("para.algumDisjuntorFalhou(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerHasFailed"));

	    log("de.containsEvent(ATRB): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.containsEvent", "ATUARELEBLOQ"));
	    log("para.containsEvent(ATRB): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.containsEvent", "ATUARELEBLOQ"));

	    log("de.algumDisjuntorReligouSemSucesso(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.anyBreakerHasUnsuccessfulReclosure"));
	    log("para.algumDisjuntorReligouSemSucesso(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerHasUnsuccessfulReclosure"));
	    log("de.algumDisjuntorReligouComSucesso(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "from.anyBreakerHasSuccessfulReclosure"));
	    log("para.algumDisjuntorReligouComSucesso(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerHasSuccessfulReclosure"));

	    log("de.algumDisjuntorQueEstavaAbertoChegouAFecharEAbrir(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(
			    decoratedEquip.getId(), "from.anyBreakerThatWasOpenedHasClosedAndOpened"));
	    log("para.algumDisjuntorQueEstavaAbertoChegouAFecharEAbrir(): "
		    + DecoratedModelManager.getInstance().getDynamicProperty(decoratedEquip.getId(),
			    "to.anyBreakerThatWasOpenedHasClosedAndOpened"));

	}

    }

}
