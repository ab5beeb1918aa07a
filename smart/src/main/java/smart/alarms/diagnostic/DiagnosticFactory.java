/*
 * Builds a Diagnostic for an equipment that a correlation rule has fired on, and decides the
 * diagnostic's priority. createDiagnostic derives the priority and fills a map of named variables
 * from the equipment topology and the DecoratedModelManager singleton. It turns the rule title and
 * visible attributes into a text whose @-references are replaced from that map, and picks three
 * event times. Priority starts from the rule, may be lowered to LOW when breakers are not fully
 * supervised, and is then forced to NULL when any check in diagnosticMustHaveNullPriority holds;
 * those checks run in a fixed order. The class keeps no state of its own beyond its constants and
 * logger.
 */
package smart.alarms.diagnostic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Macro;
import smart.alarms.correlator.engine.Rule;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.alarms.util.SmartAlarmsProperties;
import smart.model.dynamicwindow.TopologicSynchronizingSinalizerImpl;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.IdentifiedObject;
import smart.model.topology.PowerTransformer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.StatePacket;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;
import smart.util.SmartCalendar;

public class DiagnosticFactory {

    /**
     * Prefix of property keys read by diagnosticShouldBeIgnored; the rest of such a key is a
     * regular expression over equipment names.
     */
    private static final String IGNORE = "IGNORE_";
    /**
     * Joins plain attribute names in a description; also used as a regex in replaceFirst, which is
     * harmless because it holds no special characters.
     */
    private static final String SEPARATOR = ", ";

    public enum DiagnosticVariableEnum {
        DJS_COM_FALHA, 
        REATOR_DESARMADOS,
        TRAFOS_TERRRA_DESARMADOS,
        CLASSES_DE_PROTECAO, 
        CLASSES_DE_PROTECAO_DEFEITO_SISTEMICO,
        CLASSES_DE_PROTECAO_REATORES,
        CLASSES_DE_PROTECAO_TRAFOS_TERRA,
        LADO_DE,
        LADO_PARA,
        BARRA2, 
        ENRO,
        DJ_REATOR_COM_FALHA
    }

    private static Logger LOGGER = Logger.getLogger(DiagnosticFactory.class);

    /**
     * Each step reads the same equipment; the priority is computed first because
     * loadSupposedToBeInterrupted needs it after the Diagnostic is built. The description,
     * parameters and priority checks all look equipment up through DecoratedModelManager by name.
     */
    public static Diagnostic createDiagnostic(DecoratedEquipment deq, Rule rule, List<Attribute> activatedAttributes, StatePacket packet) throws ResourceNotFoundException, DiagnosticCannotBeCreatedException {

        ConductingEquipment equip = deq.getConductingEquipment();
        DiagnosticPriorityEnum priority = getPriority(deq, rule, packet, equip);
        Map<String, String> parameters = getParameters(equip);
        String description = getDiagnosticDescription(equip.getName(), rule, activatedAttributes, parameters);
        SmartCalendar cal = getDiagnosticTime(equip, packet);
        SmartCalendar calFromSOE = getDiagnosticTimeBasedOnSOE(equip);
        SmartCalendar calFromALR = getDiagnosticTimeBasedOnALR(equip);
        DiagnosticExplanation explanation = new DiagnosticExplanation(rule.getType(), equip);
        Double previousLoad = getPreviousLoad(equip, rule.getType());

        Diagnostic diag = new Diagnostic(
                cal,
                calFromSOE,
                calFromALR,
                deq.getId(),
                equip.getCode(),
                deq.getSubstations(),
                rule.getCanBeOverwriten(),
                priority,
                rule.getType(),
                description,
                previousLoad,
                explanation,
                activatedAttributes,
                parameters,
                rule);

        // Set after construction so it can use the final priority, including a NULL forced by
        // diagnosticMustHaveNullPriority.
        diag.setIsLoadSupposedToBeInterrupted(loadSupposedToBeInterrupted(equip, rule.getType(), priority));

        return diag;
    }

    /**
     * Only de-energizing and trip diagnostics carry a load; every other type gets NaN, so callers
     * must test with Double.isNaN rather than ==.
     */
    protected static double getPreviousLoad(ConductingEquipment equip, DiagnosticTypeEnum type) {
        if (type != DiagnosticTypeEnum.DESENERGIZACAO && type != DiagnosticTypeEnum.DESARME) {
            return Double.NaN;
        }
        return equip.getSupposedInterruptedLoad();
    }

    /**
     * True only for a transmission line with at least one end missing: a trip always qualifies, a
     * de-energizing only when its priority was forced to NULL. Lines with both ends, and all other
     * equipment, return false.
     */
    protected static boolean loadSupposedToBeInterrupted(ConductingEquipment equip, DiagnosticTypeEnum type, DiagnosticPriorityEnum priority) {
        if (equip.getEquipmentType() != EquipmentTypeEnum.TRANSMISSIONLINE) {
            return false;
        }
        TransmissionLine tl = (TransmissionLine) equip;
        if (tl.getFrom() != null && tl.getTo() != null) {
            return false;
        }
        if (type == DiagnosticTypeEnum.DESARME) {
            return true;
        }
        if (type == DiagnosticTypeEnum.DESENERGIZACAO && priority == DiagnosticPriorityEnum.NULL) {
            return true;
        }
        return false;
    }

    /**
     * Any exception is logged and turns into an empty string, so callers never see a failure here.
     * With a null equipment name the pre-formatted text is null, the next call throws, and the
     * result is "".
     */
    public static String getDiagnosticDescription(String equipName, Rule rule, List<Attribute> attributes, Map<String, String> variablesMap) {
        try {
            String preFormatedDescription = getPreFormattedDescription(equipName, rule, attributes);
            // Drops only the first "@ID " and only when a space follows it; later occurrences, or
            // one at the very end, stay in the text.
            preFormatedDescription = preFormatedDescription.replaceFirst("@ID ", "");
            preFormatedDescription = changeReferences(preFormatedDescription, variablesMap);
            // Upper-casing happens last, so substituted values such as equipment names also end up
            // in capitals, and any unresolved @KEY stays in the text in capitals.
            return preFormatedDescription.trim().toUpperCase();
        } catch (Exception e) {
            LOGGER.warn("Exception thrown!", e);
        }
        return "";
    }

    /**
     * The NULL check runs after the LOW check, so NULL wins when both hold. The supervision check
     * here receives the decorated equipment id, while the description passes the equipment name.
     */
    private static DiagnosticPriorityEnum getPriority(DecoratedEquipment deq, Rule rule, StatePacket packet, ConductingEquipment equip) {
        DiagnosticPriorityEnum priority = rule.getPriority();
        if (diagnosticMustBeActivatedInformingThatSupervisionIsLow(deq.getId(), rule)) {
            priority = DiagnosticPriorityEnum.LOW;
        }
        if (diagnosticMustHaveNullPriority(equip, deq.getSubstations(), rule.getType(), packet, rule)) {
            priority = DiagnosticPriorityEnum.NULL;
        }
        return priority;
    }

    /**
     * Latest SCADA time among the equipment's open and close operations; with none, the packet's
     * own calendar is used, so the result is never null while the packet has one.
     */
    private static SmartCalendar getDiagnosticTime(ConductingEquipment equip, StatePacket packet) {
        List<SmartCalendar> allTimes = new LinkedList<>();
        for (Event evt : equip.getAllRelatedEvents()) {
            if (evt.getMnemonic().isOpenCloseOperation()) {
                allTimes.add(evt.getScadaTime());
            }
        }
        if (allTimes.isEmpty()) {
            return packet.getCalendar();
        }
        return Collections.max(allTimes);
    }

    // Simple lookup looking only at ALR events
    protected static SmartCalendar getDiagnosticTimeBasedOnALR(ConductingEquipment equip) {
        // Earliest time wins here, unlike getDiagnosticTime, which takes the latest. Returns null
        // when no ALR event is related.
        List<SmartCalendar> allTimes = new LinkedList<>();
        for (Event evt : equip.getAllRelatedEvents()) {
            if (evt.getSource() == EventSourceEnum.ALR) {
                allTimes.add(evt.getScadaTime());
            }
        }
        if (allTimes.isEmpty()) {
            return null;
        }
        return Collections.min(allTimes);
    }

    // Simple lookup looking at SDE events and at ALR events that carry a remote time
    protected static SmartCalendar getDiagnosticTimeBasedOnSOE(ConductingEquipment equip) {
        // Mixes two clocks: SCADA time for SDE events and remote time for ALR events. For example,
        // SDE at 10:00:02 and ALR with remote time 10:00:01 give 10:00:01; an ALR event without
        // remote time is not counted.
        List<SmartCalendar> allTimes = new LinkedList<>();
        for (Event evt : equip.getAllRelatedEvents()) {
            if (evt.getSource() == EventSourceEnum.SDE) {
                allTimes.add(evt.getScadaTime());
            } else if (evt.getSource() == EventSourceEnum.ALR && evt.getRemoteTime() != null) {
                allTimes.add(evt.getRemoteTime());
            }

        }
        if (allTimes.isEmpty()) {
            return null;
        }
        return Collections.min(allTimes);
    }

    /**
     * Joins the rule title, visible attributes and warning with single spaces, skipping empty
     * parts. Example: title "DESARME" with visible attributes A, (B), C gives "DESARME A (B), C".
     * With an empty title the text starts with a space, which getDiagnosticDescription trims.
     */
    protected static String getPreFormattedDescription(String equipCode, Rule rule, List<Attribute> attributes) {
        if (equipCode == null) {
            return null;
        }

        String preFormattedRule = getPreFormattedRule(rule);
        String preFormattedAttribute = getPreFormattedAttributes(attributes);
        String preFormattedWarnings = getPreFormattedWarnings(equipCode, rule);

        String description = "";
        if (!preFormattedRule.equals("")) {
            description = preFormattedRule;
        }
        if (!preFormattedAttribute.equals("")) {
            description += " " + preFormattedAttribute;
        }
        if (!preFormattedWarnings.equals("")) {
            description += " " + preFormattedWarnings;
        }
        return description;
    }

    /**
     * Called with the equipment name, which the supervision check passes to DecoratedModelManager
     * as the lookup key for the dynamic property.
     */
    private static String getPreFormattedWarnings(String equipCode, Rule rule) {
        if (diagnosticMustBeActivatedInformingThatSupervisionIsLow(equipCode, rule)) {
            return "(CHAVES NAO SUPERVISIONADAS)";
        }
        return "";
    }

    /**
     * Names in parentheses attach to the previous one with a plain space, others with ", ". For A,
     * (B), C this builds ", A (B), C" and then strips the leading separator. An empty list, or one
     * with no visualizable attribute, gives "".
     */
    private static String getPreFormattedAttributes(List<Attribute> attributes) {
        Iterator<Attribute> attribsIterator = attributes.iterator();
        String preFormattedAttribute = "";
        while (attribsIterator.hasNext()) {
            Attribute actualAttribute = attribsIterator.next();
            if (!actualAttribute.isVisualizable()) {
                continue;
            }
            // '$' becomes '@' so attribute names can use the same references as rule titles.
            String attributeName = actualAttribute.getName().replace('$', '@').trim();
            if (!attributeName.startsWith("(")) {
                preFormattedAttribute += SEPARATOR + attributeName;
            } else {
                preFormattedAttribute += " " + attributeName;
            }
        }
        if (preFormattedAttribute.startsWith(SEPARATOR)) {
            preFormattedAttribute = preFormattedAttribute.replaceFirst(SEPARATOR, "");
        }
        return preFormattedAttribute.trim();
    }

    /**
     * A null rule or a null title gives "", so the description then starts from the attributes.
     */
    private static String getPreFormattedRule(Rule rule) {
        if (rule != null && rule.getTitle() != null) {
            return rule.getTitle().replace('$', '@').trim();
        }
        return "";
    }

    /**
     * True only when all four tests pass: a non-null name, a rule priority other than NULL, a
     * non-trip rule type, and a false "allBreakersAreFullySupervised" dynamic property for that
     * equipment.
     */
    private static boolean diagnosticMustBeActivatedInformingThatSupervisionIsLow(String equipName, Rule rule) {
        if (equipName == null) {
            return false;
        }
        if (rule.getPriority() == DiagnosticPriorityEnum.NULL) {
            return false;
        }
        if (rule.getType().isTrip()) {
            return false;
        }
        // The property is cast and unboxed, so this test expects it to hold a Boolean for the
        // equipment.
        if ((Boolean) DecoratedModelManager.getInstance().getDynamicProperty(equipName, "allBreakersAreFullySupervised")) {
            return false;
        }
        return true;
    }

    private static String changeReferences(String text, Map<String, String> parameters) throws ResourceNotFoundException {
        // A reference ends at a word boundary, so @CLASSES_DE_PROTECAO leaves
        // @CLASSES_DE_PROTECAO_REATORES to its own key.
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            // The value is a regex replacement string, so any '$' or '\' in it is read as a group
            // reference or escape rather than copied literally.
            text = text.replaceAll("@" + param.getKey() + "\\b", param.getValue());
        }
        // Removes the space a substitution leaves before a comma, e.g. "DJ1 , DJ2" becomes "DJ1,
        // DJ2".
        text = text.replace(" ,", ",");
        return text;
    }

    /**
     * LADO_DE, LADO_PARA and BARRA2 appear only when they apply; every other key is always
     * present, with "" when its list is empty. Lists are joined with "/" by listToString.
     */
    private static Map<String, String> getParameters(ConductingEquipment equip) throws ResourceNotFoundException {
        ConductingEquipment from = getTransmissionLineSegmentFrom(equip);
        ConductingEquipment to = getTransmissionLineSegmentTo(equip);
        String barra2 = getBarra2(equip);
        // For a line this list holds the trip classes of its two ends, because the helper expands
        // lines into their ends.
        List<Mnemonic.TripClass> tripTypes = getSortedHighPriorityTripClasses(Collections.singletonList(equip.getName()));
        List<String> trippedReactors = getTrippedReactors(equip);
        List<String> trippedGroundTransformers = getTrippedGroundTransformers(equip);
        List<String> failedBreakers = getFailedBreakers(equip);
        List<String> reactorFailedBreakers = getReactorFailedBreakers(equip);
        List<Mnemonic.TripClass> reactorsTrippedTypes = getSortedHighPriorityTripClasses(trippedReactors);
        List<Mnemonic.TripClass> gtTrippedTypes = getSortedHighPriorityTripClasses(trippedGroundTransformers);
        Map<String, String> parameters = new HashMap<>();
        if (from != null) {
            parameters.put(DiagnosticVariableEnum.LADO_DE.name(), from.getName());
        }
        if (to != null) {
            parameters.put(DiagnosticVariableEnum.LADO_PARA.name(), to.getName());
        }
        if (barra2 != null) {
            parameters.put(DiagnosticVariableEnum.BARRA2.name(), barra2);
        }
        parameters.put(DiagnosticVariableEnum.ENRO.name(), getEnroName(equip));
        parameters.put(DiagnosticVariableEnum.DJS_COM_FALHA.name(), listToString(failedBreakers));
        parameters.put(DiagnosticVariableEnum.CLASSES_DE_PROTECAO.name(), listToString(tripTypes));
        parameters.put(DiagnosticVariableEnum.REATOR_DESARMADOS.name(), listToString(trippedReactors));
        parameters.put(DiagnosticVariableEnum.TRAFOS_TERRRA_DESARMADOS.name(), listToString(trippedGroundTransformers));
        parameters.put(DiagnosticVariableEnum.CLASSES_DE_PROTECAO_REATORES.name(), listToString(reactorsTrippedTypes));
        parameters.put(DiagnosticVariableEnum.CLASSES_DE_PROTECAO_TRAFOS_TERRA.name(), listToString(gtTrippedTypes));
        parameters.put(DiagnosticVariableEnum.DJ_REATOR_COM_FALHA.name(), listToString(reactorFailedBreakers));
        // The candidates are the equipment, or each end of a line, plus the busbars of the same
        // base voltage in that equipment's substation.
        parameters.put(DiagnosticVariableEnum.CLASSES_DE_PROTECAO_DEFEITO_SISTEMICO.name(), listToString(getSortedSistemicTripClasses(getCandidatesToSistemicDefect(equip))));
        return parameters;
    }

    /**
     * Lines contribute nothing themselves; both ends are expanded recursively, so the list holds
     * the end equipment and their busbars. Any other equipment adds its own name and then the
     * names of matching busbars in its substation, so duplicates can appear.
     */
    private static List<String> getCandidatesToSistemicDefect(ConductingEquipment equip) {
        final List<String> equips = new LinkedList<>();
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tl = (TransmissionLine) equip;
            if (tl.getFrom() != null) {
                equips.addAll(getCandidatesToSistemicDefect(tl.getFrom()));
            }
            if (tl.getTo() != null) {
                equips.addAll(getCandidatesToSistemicDefect(tl.getTo()));
            }
        } else {
            equips.add(equip.getName());
            //if any substation is not found, no problem, it will use the bar specified
            if (equip != null && equip.getSubstation() != null) {
                for (Equipment bus : equip.getSubstation().getBusbars()) {
                    // Only busbars at the equipment's base voltage are added; busbars at other
                    // voltage levels of the same substation are not candidates.
                    if (bus.getBaseVoltage().equals(equip.getBaseVoltage())) {
                        equips.add(bus.getName());
                    }
                }
            }
        }
        return equips;
    }

    /**
     * A winding is named by the first of primary, secondary and tertiary that holds; any other
     * equipment, or a winding with none of the three, yields "".
     */
    private static String getEnroName(ConductingEquipment equip) {
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING) {
            TransformerWinding tw = (TransformerWinding) equip;
            if (tw.isPrimary()) {
                return "PRIMARIO";
            }
            if (tw.isSecondary()) {
                return "SECUNDARIO";
            }
            if (tw.isTertiary()) {
                return "TERCIARIO";
            }
        }
        return "";
    }

    /**
     * Only transmission lines have reactors here; other types give an empty list. A reactor is
     * listed when its decorated equipment reports tripped events.
     */
    private static List<String> getTrippedReactors(ConductingEquipment equip) {
        List<String> reactors = new ArrayList<>();
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tl = (TransmissionLine) equip;
            for (Iterator it = tl.getReactors().iterator(); it.hasNext();) {
                IdentifiedObject iobj = (IdentifiedObject) it.next();
                if (hasTrippedEvents(iobj.getName())) {
                    reactors.add(iobj.getName());
                }
            }
        }
        return reactors;
    }

    /**
     * Busbars only: lists the names of the busbar's ground transformers that report tripped
     * events; any other type gives an empty list.
     */
    private static List<String> getTrippedGroundTransformers(ConductingEquipment equip) {
        List<String> groundTransformers = new ArrayList<>();
        if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            BusbarSection busbar = (BusbarSection) equip;
            for (Iterator it = busbar.getGroundTransformers().iterator(); it.hasNext();) {
                IdentifiedObject iobj = (IdentifiedObject) it.next();
                if (hasTrippedEvents(iobj.getName())) {
                    groundTransformers.add(iobj.getName());
                }
            }
        }
        return groundTransformers;
    }

    /**
     * A null equipment gives an immutable empty list; otherwise a new list of the names of its
     * failed breakers, in iteration order.
     */
    private static List<String> getFailedBreakers(ConductingEquipment equip) {
        if (equip == null) {
            return Collections.emptyList();
        }
        List<String> failedBreakerNames = new LinkedList<>();
        for (Iterator it = equip.getFailedBreakers().iterator(); it.hasNext();) {
            IdentifiedObject iobj = (IdentifiedObject) it.next();
            failedBreakerNames.add(iobj.getName());
        }
        return failedBreakerNames;
    }

    /**
     * Collects the failed breakers of every reactor on a line in reactor order; a breaker shared
     * by two reactors is listed twice. Non-lines give an empty list.
     */
    private static List<String> getReactorFailedBreakers(ConductingEquipment equip) {
        List<String> failedBreakerNames = new ArrayList<>();
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tl = (TransmissionLine) equip;
            for (Iterator itReactors = tl.getReactors().iterator(); itReactors.hasNext();) {
                ConductingEquipment reactor = (ConductingEquipment) itReactors.next();
                for (Iterator itBreakers = reactor.getFailedBreakers().iterator(); itBreakers.hasNext();) {
                    IdentifiedObject iobj = (IdentifiedObject) itBreakers.next();
                    failedBreakerNames.add(iobj.getName());
                }
            }
        }
        return failedBreakerNames;
    }

    /**
     * A line is never looked up for its own classes; each end is handled by a recursive call. The
     * TreeSet drops duplicates and keeps natural order, so two ends that both report the same
     * class yield it once. Each name must resolve to a decorated equipment, since the result is
     * dereferenced without a null check.
     */
    private static List<Mnemonic.TripClass> getSortedHighPriorityTripClasses(List<String> equipNames) {
        Set<Mnemonic.TripClass> tripTypesSet = new TreeSet<>();
        for (String equipName : equipNames) {
            DecoratedEquipment dequip = DecoratedModelManager.getInstance().getDecoratedEquipment(equipName);
            if (dequip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
                TransmissionLine tl = (TransmissionLine) dequip.getConductingEquipment();
                if (tl.getFrom() != null) {
                    tripTypesSet.addAll(getSortedHighPriorityTripClasses(Collections.singletonList(tl.getFrom().getName())));
                }
                if (tl.getTo() != null) {
                    tripTypesSet.addAll(getSortedHighPriorityTripClasses(Collections.singletonList(tl.getTo().getName())));
                }
            } else {
                tripTypesSet.addAll(dequip.getHighPriorityTripClasses());
            }
        }
        List<Mnemonic.TripClass> tripTypesList = new ArrayList<>(tripTypesSet);
        Collections.sort(tripTypesList);
        return tripTypesList;
    }

    /**
     * Same expansion as getSortedHighPriorityTripClasses, but it collects the sistemic trip
     * classes of each non-line equipment instead of the high-priority ones.
     */
    private static List<Mnemonic.TripClass> getSortedSistemicTripClasses(List<String> equipNames) {
        Set<Mnemonic.TripClass> tripTypesSet = new TreeSet<>();
        for (String equipName : equipNames) {

            DecoratedEquipment dequip = DecoratedModelManager.getInstance().getDecoratedEquipment(equipName);
            if (dequip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {

                TransmissionLine tl = (TransmissionLine) dequip.getConductingEquipment();
                if (tl.getFrom() != null) {
                    tripTypesSet.addAll(getSortedSistemicTripClasses(Collections.singletonList(tl.getFrom().getName())));
                }
                if (tl.getTo() != null) {
                    tripTypesSet.addAll(getSortedSistemicTripClasses(Collections.singletonList(tl.getTo().getName())));
                }
            } else {
                tripTypesSet.addAll(dequip.getSistemicTripClasses());
            }
        }
        List<Mnemonic.TripClass> tripTypesList = new ArrayList<>(tripTypesSet);
        Collections.sort(tripTypesList);
        return tripTypesList;
    }

    /**
     * Joins toString values with "/", e.g. [A, B, C] gives "A/B/C" and a single item gives "A"; an
     * empty list gives "".
     */
    private static String listToString(List<? extends Object> equips) {
        if (equips.isEmpty()) {
            return "";
        }
        StringBuilder buff = new StringBuilder();
        Iterator<? extends Object> itr = equips.iterator();
        while (itr.hasNext()) {
            buff.append(itr.next().toString());
            if (itr.hasNext()) {
                buff.append("/");
            }
        }
        return buff.toString();
    }

    /**
     * An unknown name, or a null one, counts as not tripped rather than failing.
     */
    private static boolean hasTrippedEvents(String equipName) {
        if (equipName == null) {
            return false;
        }
        DecoratedEquipment dequip = DecoratedModelManager.getInstance().getDecoratedEquipment(equipName);
        if (dequip != null) {
            if (dequip.hasTrippedEvents()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A busbar with bus number 2 names itself; any other busbar names its associated bus, or
     * yields null when it has none, and then BARRA2 is left out of the parameters.
     */
    private static String getBarra2(ConductingEquipment equip) {
        if (equip != null && equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            BusbarSection busbar = (BusbarSection) equip;
            if (busbar.getBusNumber() == 2) {
                return busbar.getName();
            } else if (busbar.getAssociatedBus() != null) {
                return busbar.getAssociatedBus().getName();
            }
        }
        return null;
    }

    /**
     * Returns the substation of the line's from end, not the end itself, so LADO_DE holds a
     * substation name; non-lines and lines without a from end give null.
     */
    private static ConductingEquipment getTransmissionLineSegmentFrom(ConductingEquipment equip) throws ResourceNotFoundException {
        if (equip != null && equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tLine = (TransmissionLine) equip;
            if (tLine.getFrom() != null) {
                return tLine.getFrom().getSubstation();
            }
        }
        return null;
    }

    /**
     * Mirror of getTransmissionLineSegmentFrom for the to end; its result fills LADO_PARA.
     */
    private static ConductingEquipment getTransmissionLineSegmentTo(ConductingEquipment equip) throws ResourceNotFoundException {
        if (equip != null && equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tLine = (TransmissionLine) equip;
            if (tLine.getTo() != null) {
                return tLine.getTo().getSubstation();
            }
        }
        return null;
    }

    /**
     * Checks run in order and the first hit returns true, logging its reason. The ignore list,
     * region and busbar-trip tests apply to every diagnostic type; trips and substations leave
     * after them with false. Only non-trip diagnostics on other equipment reach the blackout,
     * breaker-change, busbar-trip and synchronization tests.
     */
    public static boolean diagnosticMustHaveNullPriority(ConductingEquipment equip, String[] substations, DiagnosticTypeEnum diagTypeEnum, StatePacket packet, Rule rule) {

        if (diagnosticShouldBeIgnored(equip, rule.getId())) {
            LOGGER.info("Equipment:" + equip.getName() + " with ruleId " + rule.getId() + " should be ignored!");
            return true;
        }

        if (!diagnosticIsRelatedWithRegion(substations)) {
            LOGGER.info("Current region is not related with '" + Arrays.toString(substations) + "'! Equipment:" + equip.getName());
            return true;
        }

        if (isTripDiagnosticWithoutFLDIOfBusbarTrip(diagTypeEnum, equip)) {
            LOGGER.info("Trip diagnostic without failure breaker in a busbar trip scenario:" + equip.getName());
            return true;
        }

        if (diagTypeEnum.isTrip()) {
            return false;
        }

        if (equip.getEquipmentType() == EquipmentTypeEnum.SUBSTATION) {
            return false;
        }

        if (substationsInBlackout(equip, substations, diagTypeEnum)) {
            LOGGER.info("Substations '" + Arrays.toString(substations) + "' are in blackout and diagnostic is not a trip! Equipment:" + equip.getName());
            return true;
        }

        // A non-trip diagnostic whose breakers neither opened nor closed, including manual-input
        // changes, gets NULL priority.
        if (!stateOfTheBreakersHaveChanged(equip, true, true)) {
            LOGGER.info("Equipment breaker have not opened or closed:" + equip.getName());
            return true;
        }

        // Open-type diagnostics are nulled when a busbar behind the equipment tripped, since the
        // busbar trip explains the opening.
        if (busbarHasTriped(equip) && diagTypeEnum.isOpenOperation()) {
            LOGGER.info("All transmission line bars have triped:" + equip.getName());
            return true;

        }

        if (isASynchronizationPacket(packet)) {
            LOGGER.info("Synchronization Packet: " + equip.getName());
            return true;
        }

        return false;
    }

    /**
     * True when a trip diagnostic follows from a busbar trip without any breaker-failure event.
     * Busbars themselves are never flagged, and non-trip types return false at once.
     */
    private static boolean isTripDiagnosticWithoutFLDIOfBusbarTrip(DiagnosticTypeEnum diagTypeEnum, ConductingEquipment equip) {
        if (!diagTypeEnum.isTrip()) {
            return false;
        }

        if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            return false;
        }

        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tl = (TransmissionLine) equip;
            // A side is examined only when that end exists and is not energized.
            boolean checkSideFrom = (tl.getFrom() != null) && (tl.getFrom().isNotEnergized());
            boolean checkSideTo = (tl.getTo() != null) && (tl.getTo().isNotEnergized());
            // && binds tighter than ||, so the condition is two groups. The from side counts when
            // the line has no to end or the type is DESARME_LADO_DE; the to side only for
            // DESARME_LADO_PARA.
            if ((checkSideFrom) && (busbarHasTriped(tl.getFrom())) && !hasBreakerFailure(tl.getFrom())
                    && (tl.getTo() == null || diagTypeEnum.equals(DiagnosticTypeEnum.DESARME_LADO_DE))
                    || (checkSideTo) && (busbarHasTriped(tl.getTo())) && !hasBreakerFailure(tl.getTo()) && (diagTypeEnum.equals(DiagnosticTypeEnum.DESARME_LADO_PARA))) {
                return true;
            }
        } else {
            // Other equipment is flagged when a busbar behind it tripped and none of its breakers
            // reported a failure.
            if (busbarHasTriped(equip) && !hasBreakerFailure(equip)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any breaker event of the equipment carries the BREAKER_FAILURE mnemonic.
     */
    private static boolean hasBreakerFailure(ConductingEquipment equip) {
        for (Event evt : equip.getAllBreakersEvents()) {
            if (evt.getMnemonic().equals(Mnemonic.BREAKER_FAILURE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The key must match "IGNORE_" plus the equipment name as a whole regular expression, and the
     * value lists rule ids split on commas without trimming. Example: key "IGNORE_LT.*" with value
     * "R1,R2" ignores rule R2 on every equipment whose name starts with "LT"; a value of "R1, R2"
     * would not match "R2" because of the space.
     */
    public static boolean diagnosticShouldBeIgnored(ConductingEquipment equip, String ruleId) {
        SmartAlarmsProperties properties = SmartAlarmsProperties.getInstance();
        for (Map.Entry<Object, Object> entry : properties.getEntrySet()) {
            String name = entry.getKey().toString();
            String value = entry.getValue().toString();
            if (name.startsWith(IGNORE) && ((IGNORE + equip.getName()).matches(name))) {
                if ((value != null) && Arrays.asList(value.split(",")).contains(ruleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For lines the substations array is read by position: index 0 for the from end and 1 for the
     * to end, so it must have two entries when both ends exist.
     */
    private static boolean substationsInBlackout(ConductingEquipment equip, String[] substations, DiagnosticTypeEnum diagTypeEnum) {
        String[] substationsToCheck = null;
        /**
         * Common case: For all kind of alarms check in which substation it
         * resides
         */
        if (equip.getEquipmentType() == EquipmentTypeEnum.SUBSTATION) {
            return false;
        }
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            //For transmission lines only the substations at the connected ends are checked
            TransmissionLine line = (TransmissionLine) equip;
            if (line.getFrom() != null && line.getTo() != null) {
                substationsToCheck = new String[]{substations[0], substations[1]};
            } else {
                if (line.getFrom() != null) {
                    substationsToCheck = new String[]{substations[0]};
                } else if (line.getTo() != null) {
                    substationsToCheck = new String[]{substations[1]};
                }
            }
        } else {
            substationsToCheck = substations;
        }
        return substationsInBlackout(substationsToCheck);
    }


    /**
     * One routine-synchronization event anywhere in the packet is enough to mark the whole packet.
     */
    private static boolean isASynchronizationPacket(StatePacket packet) {
        for (Event evt : packet.getEvents()) {
            if (evt.getSynchronizeType() == TopologicSynchronizingSinalizerImpl.SynchronizeTypeEnum.ROUTINE_SYNC) {
                return true;
            }
        }
        return false;
    }

    /**
     * The flags choose which transitions count; manual-input opens and closes count the same as
     * telemetered ones. All callers shown pass true for both.
     */
    private static boolean stateOfTheBreakersHaveChanged(ConductingEquipment equip, boolean checkOpen, boolean checkClose) {
        for (Event evt : equip.getAllBreakersEvents()) {
            if (checkOpen) {
                if (evt.getMnemonic().equals(Mnemonic.OPEN) || evt.getMnemonic().equals(Mnemonic.OPEN_FROMMANUALINPUT)) {
                    return true;
                }
            }
            if (checkClose) {
                if (evt.getMnemonic().equals(Mnemonic.CLOSE) || evt.getMnemonic().equals(Mnemonic.CLOSE_FROMMANUALINPUT)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Dispatches on type: a line checks its de-energized ends recursively, segments and power
     * transformers check every attached busbar, and a busbar evaluates its own "Desarme" macro.
     * Every other type gives false.
     */
    private static boolean busbarHasTriped(ConductingEquipment equip) {
        if (equip == null) {
            return false;
        }
        if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINE) {
            TransmissionLine tl = (TransmissionLine) equip;
            boolean checkSideFrom = (tl.getFrom() != null) && (tl.getFrom().isNotEnergized());
            boolean checkSideTo = (tl.getTo() != null) && (tl.getTo().isNotEnergized());
            if ((checkSideFrom && busbarHasTriped(tl.getFrom())) || (checkSideTo && busbarHasTriped(tl.getTo()))) {
                return true;
            }
        } else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT) {
            TransmissionLineSegment tls = (TransmissionLineSegment) equip;
            return anyBusbarHasTriped(tls.getBusbars());
        } else if (equip.getEquipmentType() == EquipmentTypeEnum.POWERTRANSFORMER) {

            PowerTransformer pt = (PowerTransformer) equip;
            return anyBusbarHasTriped(pt.getBusbarSections());

        } else if (equip.getEquipmentType() == EquipmentTypeEnum.BUSBARSECTION) {
            DecoratedEquipment dequip = DecoratedModelManager.getInstance().getDecoratedEquipment(equip.getName());
            Macro macro = dequip.getMacro("Desarme");
            // A busbar without the macro is logged as an error and treated as not tripped.
            if (macro == null) {
                LOGGER.error("Macro 'Desarme' nao encontrada em Barramento!");
                return false;
            }
            return macro.evaluate(dequip);
        }

        return false;
    }

    /**
     * Stops at the first tripped busbar; an empty collection gives false.
     */
    private static boolean anyBusbarHasTriped(Collection<BusbarSection> busbars) {
        for (BusbarSection bus : busbars) {
            if (busbarHasTriped(bus)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false at the first energized substation. Names that are not found are skipped, and a
     * substation with no conducting equipment counts as blacked out, so an empty array, or one
     * with only unknown names, gives true.
     */
    private static boolean substationsInBlackout(String substations[]) {
        boolean allSubstationsAreInBlackout = true;
        for (String substation : substations) {
            DecoratedEquipment equip = DecoratedModelManager.getInstance().getDecoratedEquipment(substation);
            if (equip != null) {
                ConductingEquipment remoteEquip = equip.getConductingEquipment();
                if (remoteEquip != null && remoteEquip.isEnergized()) {
                    return allSubstationsAreInBlackout = false;
                } else {
                    LOGGER.info("SE in blackout: " + equip.getId());
                }
            }
        }
        return allSubstationsAreInBlackout;
    }

    /**
     * True at the first substation whose regional area name equals the current area, ignoring
     * case. A missing regional area ends the search with false without checking the remaining
     * substations; unknown names are skipped, and an empty array gives false.
     */
    private static boolean diagnosticIsRelatedWithRegion(String[] substations) {
        for (String substation : substations) {
            DecoratedEquipment sub = DecoratedModelManager.getInstance().getDecoratedEquipment(substation);
            if (sub != null) {
                ConductingEquipment remoteSub = sub.getConductingEquipment();
                try {
                    if (remoteSub.getRegionalArea().getName().equalsIgnoreCase(DecoratedModelManager.getInstance().getCurrentRegionalArea())) {
                        return true;
                    }
                } catch (ResourceNotFoundException e) {
                    LOGGER.warn(e);
                    return false;
                }
            } else {
                LOGGER.debug("Equipment should not be null! A substation was expected for " + substation + "!");
            }
        }
        return false;
    }
}
