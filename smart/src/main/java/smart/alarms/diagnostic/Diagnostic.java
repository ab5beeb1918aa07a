package smart.alarms.diagnostic;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Rule;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

/**
 * 
 * This class represents an Diagnostic. <br>
 * A diagnostic is composed by:
 * 		time of occurrence;
 * 		time of occurrence - as reported by the RTU;
 * 		priority of the diagnostic;
 * 		equipment name, using power system model nomenclature;
 *  	description of the event;
 *  	explanation of the diagnostic;
 *  	time of occurrence - as reported by the first event of the CoG.
 */

public class Diagnostic implements Serializable, Comparable<Diagnostic>
{
	// The number of tokens expected to create a diagnostic from a string
	private static final int EXPECTED_TOKEN_COUNT = 11;

	private static final long serialVersionUID = 1L;
	
	// The placeholder written for empty values
	private static final String EMPTY_VALUE = " ";

	/**
	 * Time of occurrence.
	 */
	private SmartCalendar calendar;
	
	/**
	 * Time of occurrence - as reported by the RTU.
	 */
	private SmartCalendar calendarFromSOE;
	
	/**
	 * Time of occurrence - as reported by the first event of the CoG.
	 */
	private SmartCalendar calendarFromALR;
	
	/**
	 * The equipment's code.
	 */
	private String equipmentCode;

	/**
	 * Substations where this diagnostic is related.
	 * It is an array because some diagnostics involve two substations, like line's outages, transformer's outage, and so on.
	 */
	private String[] substations;
	
	/**
	 * Equipment name, using power system model nomenclature.
	 */
	private String equipmentName;
	
	/**
	 * The unique identifier of the event.
	 */
	private String uuid;
	
	/**
	 * The diagnostic's explanation.
	 */
	private DiagnosticExplanation explanation;
	
	/**
	 * The diagnostic's priority.
	 */
	private DiagnosticPriorityEnum priority;
	
	/**
	 * The diagnostic's type.
	 */
	private DiagnosticTypeEnum type;
	
	/**
	 * The diagnostic's description.
	 */
	private String description;
	
	/**
	 * Indicates if the diagnostic can be overwritten by other diagnostic.
	 */
	private boolean canBeOverwritten;
	
	/**
	 * Previous load values
	 */
	private Double previousLoad;
	
	/**
	 * Indicates if the load is supposed to be interrupted.
	 */
	private boolean loadSupposedToBeInterrupted;
		
	/**
	 * Indicates if the equipment is available to be energized.
	 */
	private boolean equipmentAvailable;
	
	/**
	 * The reprentation of all attributes.
	 */
	private List<String> attributes;
	
	private Map<String, String> variables;
	
	/**
	 * The link to the rule
	 */
	private Rule rule;
	
	
	/**
	 * Creates a Diagnostic with a random UUID.
	 * 
	 * @param cal
	 * 		(SmartCalendar) the current time.
	 * @param calFromSOE
	 * 		(SmartCalendar) the time of occurrence - as reported by the RTU.
	 * @param equipmentName
	 * 		(String) the equipment's name.
	 * @param canBeOverwritten 
	 * @param description
	 * 		(String) the diagnostic's description.
	 * @param priority
	 * 		the diagnostic's priority.
	 * @param calFromALR 
	 * @param type 
	 * @throws DiagnosticCannotBeCreatedException 
	 */
	public Diagnostic(SmartCalendar cal, SmartCalendar calFromSOE, SmartCalendar calFromALR, String equipmentName, String equipmentCode, String[] substations, boolean canBeOverwritten, DiagnosticPriorityEnum priority, DiagnosticTypeEnum type, String description, Double interruptedLoad, DiagnosticExplanation explanation, List<Attribute> attributes, Map<String,String> variables) throws DiagnosticCannotBeCreatedException
	{
		// Delegates with a fresh random UUID, so two diagnostics built this way never share a UUID
		// and so never compare equal.
		this(UUID.randomUUID().toString(), cal, calFromSOE, calFromALR, equipmentName, equipmentCode, substations, canBeOverwritten, priority, type, description, interruptedLoad, explanation, attributes, variables);		
	}
	
	/**
	 * Creates a Diagnostic with a random UUID, linked to the rule that formed it.
	 * 
	 * @param cal
	 * 		(SmartCalendar) the current time.
	 * @param calFromSOE
	 * 		(SmartCalendar) the time of occurrence - as reported by the RTU.
	 * @param equipmentName
	 * 		(String) the equipment's name.
	 * @param canBeOverwritten 
	 * @param description
	 * 		(String) the diagnostic's description.
	 * @param priority
	 * 		the diagnostic's priority.
	 * @param calFromALR
	 * @param type
	 * @param rule
	 * @throws DiagnosticCannotBeCreatedException
	 */
	public Diagnostic(SmartCalendar cal, SmartCalendar calFromSOE, SmartCalendar calFromALR, String equipmentName, String equipmentCode, String[] substations, boolean canBeOverwritten, DiagnosticPriorityEnum priority, DiagnosticTypeEnum type, String description, Double interruptedLoad, DiagnosticExplanation explanation, List<Attribute> attributes, Map<String,String> variables, Rule rule) throws DiagnosticCannotBeCreatedException
	{
		// The rule is set after delegation because the main constructor has no rule parameter.
		this(UUID.randomUUID().toString(), cal, calFromSOE, calFromALR, equipmentName, equipmentCode, substations, canBeOverwritten, priority, type, description, interruptedLoad, explanation, attributes, variables);
		this.rule = rule;
	}
	
	/**
	 * Creates a Diagnostic with the given UUID.
	 * 
	 * @param uuid 
	 * @param cal
	 * 		(SmartCalendar) the current time.
	 * @param calFromSOE
	 * 		(SmartCalendar) the time of occurrence - as reported by the RTU.
	 * @param equipmentName
	 * 		(String) the equipment's name.
	 * @param canBeOverwritten 
	 * @param description
	 * 		(String) the diagnostic's description.
	 * @param priority
	 * 		the diagnostic's priority.
	 * @param calFromALR 
	 * @param type 
	 * @throws DiagnosticCannotBeCreatedException 
	 * 		if the number of substations is not 1 or 2.
	 */
	public Diagnostic(String uuid,
					  SmartCalendar cal, 
					  SmartCalendar calFromSOE, 
					  SmartCalendar calFromALR, 
					  String equipmentName, 
					  String equipmentCode, 
					  String[] substations, 
					  boolean canBeOverwritten, 
					  DiagnosticPriorityEnum priority, 
					  DiagnosticTypeEnum type, 
					  String description, 
					  Double interruptedLoad, 
					  DiagnosticExplanation explanation, 
					  List<Attribute> attributes,
					  Map<String, String> variables) throws DiagnosticCannotBeCreatedException
	{
		this.calendar = cal;
		this.calendarFromSOE = calFromSOE;
		this.calendarFromALR = calFromALR;
		this.uuid = uuid;
		this.equipmentCode = equipmentCode;
		this.explanation = explanation;
		this.equipmentName = equipmentName;
		this.canBeOverwritten = canBeOverwritten;
		this.priority = priority;
		this.type = type;
		this.description = description;
		this.previousLoad = interruptedLoad;
		// type must not be null, because isEquipmentAvailable calls equals on it.
		this.equipmentAvailable = isEquipmentAvailable(type, attributes);
		// Attributes are kept only as strings. A null list gives an immutable empty list, and null
		// entries are dropped.
		this.attributes = listToString(attributes);
		this.variables = variables;
		
		// Exactly one or two substations are accepted. getSubstation, getRelatedSubstations and
		// toLog index into the array and rely on this.
		if (substations == null || substations.length < 1 || substations.length > 2)
		{
			throw new DiagnosticCannotBeCreatedException("Invalid number of substations");
		}
		
		this.substations = substations;
		
	}

	/**
	 * Tells if the diagnostics is related to an equipment that is available to be energized.
	 * It is true if the type of the diagnostic is "energization" or if any of the attributes
	 * is repeatable.
	 * 
	 * @param type
	 * @param attributes
	 * @return
	 */
	private boolean isEquipmentAvailable(DiagnosticTypeEnum type, List<Attribute> attributes)
	{
		if (type.equals(DiagnosticTypeEnum.ENERGIZACAO) == true)
		{
			return true;
		}
		
		if (attributes != null)
		{
			for (Attribute attribute : attributes)
			{
				if (attribute.isRepeatable() == true)
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Creates a new list with attributes converted to string
	 * @param attributes
	 * @return
	 */
	private List<String> listToString(List<Attribute> attributes)
	{
		if (attributes == null)
		{
			return Collections.emptyList();
		}
		
		List<String> newList = new LinkedList<String>();
		
		for (Attribute att : attributes)
		{
			if (att != null)
			{
				newList.add(att.toString());
			}
		}
		
		return newList;
		
	}

	
	/**
	 * Tells if the diagnostics is related to an equipment that is available to be energized.
	 * 
	 * @return
	 */
	public boolean isEquipmentAvailable()
	{
		return equipmentAvailable;
	}
	
	public void setIsEquipmentAvailable(boolean equipmentAvailable)
	{
		this.equipmentAvailable = equipmentAvailable;
	}
	
	public DiagnosticTypeEnum getType()
	{
		return type;
	}

	public void setType(DiagnosticTypeEnum type)
	{
		this.type = type;
	}

	/**
	 * @return Returns the equipmentName.
	 */
	public String getEquipmentName()
	{
		return equipmentName;
	}

	/**
	 * @param equipmentName The equipmentName to set.
	 */
	public void setEquipmentName(String equipmentName)
	{
		this.equipmentName = equipmentName;
	}

	
	/**
	 * @return Returns the equipment's code.
	 */
	public String getEquipmentCode()
	{
		return equipmentCode;
	}

	/**
	 * @param id The equipment's code to set.
	 */
	public void setEquipmentCode(String id)
	{
		this.equipmentCode = id;
	}	
	
	/**
	 * @return Returns the calendar.
	 */
	public SmartCalendar getCalendar()
	{
		return this.calendar;
	}

	/**
	 * @return Returns the time of occurrence as reported by the first event of the CoG.
	 */
	public SmartCalendar getCalendarFromFirstEvent()
	{
		return this.calendarFromALR;
	}
	
	/**
	 * @param calendar The calendar to set.
	 */
	public void setCalendar(SmartCalendar calendar)
	{
		this.calendar = calendar;
	}	

	/**
	 * @return Returns the time of occurrence as reported by the RTU.
	 */
	public SmartCalendar getCalendarFromRTU()
	{
		return calendarFromSOE;
	}

	/**
	 * @param calendarFromRTU The calendarFromRTU to set.
	 */
	public void setCalendarFromRTU(SmartCalendar calendarFromRTU)
	{
		this.calendarFromSOE = calendarFromRTU;
	}

	public void setCalendarFromFirstEvent(SmartCalendar calendarFromFirstEvent)
	{
		this.calendarFromALR = calendarFromFirstEvent;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Returns the representation of this object in a String.
	 * @return
	 */
	public String toString()
	{
		String equipName = null;
		
		// The equipment code is appended only when it differs from the substation text. For
		// example, substations {"RIB","RCD"} with code "04M1" give "RIB/RCD 04M1", while
		// substation "RIB" with code "RIB" gives just "RIB".
		if (getSubstation().equals(getEquipmentCode()) == false)
		{
			equipName = getSubstation() + " " + getEquipmentCode();
		}
		else
		{
			equipName = getSubstation();
		}
		
		return "[" + getCalendar().toString() + ";" + equipName + " " + getDescription() + ";" + getType().name() + ";" + getPriority() + "]";
	}
	

	/**
	 * Returns the UUID.
	 * @return
	 */
	public String getUUID()
	{
		return this.uuid;
	}

	/**
	 * Sets the UUID.
	 * @param uuid
	 */
	public void setUUID(UUID uuid)
	{
		this.uuid = uuid.toString();
	}

	/**
	 * @return Returns the priority.
	 */
	public DiagnosticPriorityEnum getPriority()
	{
		return priority;
	}

	/**
	 * @return Returns the explanation.
	 */
	public DiagnosticExplanation getExplanation()
	{
		return explanation;
	}

	/**
	 * @param explanation The explanation to set.
	 */
	public void setExplanation(DiagnosticExplanation explanation)
	{
		this.explanation = explanation;
	}

	
	/**
	 * Tells if the diagnostic can be overwritten by other diagnostic.
	 */
	public boolean canBeOverwritten()
	{
		return canBeOverwritten;
	}

	/**
	 * Sets if the diagnostic can be overwritten by other diagnostic.
	 */
	public void setCanBeOverwritten(boolean canBeOverritten)
	{
		this.canBeOverwritten = canBeOverritten;
	}
	
	public void setPriority(DiagnosticPriorityEnum priority)
	{
		this.priority = priority;
	}
	
	/**
	 * Returns the color that represents the diagnostic's priority.
	 * 
	 * @return
	 */
	public String getColor()
	{
		return getPriority().getDiagnosticColor().getDiagColor();
	}

	/**
	 * Returns the hour, minute and second when the diagnostic occurred, taking into account
	 * the time of occurrence, not the time reported by the RTU.
	 */
	public String getHour()
	{
		return getCalendar().toString("HH:mm:ss");
	}

	/**
	 * Returns the description of this diagnostic. 
	 * 
	 * @return
	 */
	public String getDescription()
	{
		return description;
	}

	/**
	 * Returns a {@link List} with all the substations related with this diagnostic.
	 * When there are two substations, the first is included if the type is "from"
	 * and the second if the type is "to".
	 * 
	 * @return
	 */
	public List<String> getRelatedSubstations()
	{
		List<String> relatedSubstations = new LinkedList<String>();
		
		// With two substations the list can come back empty if the type is neither "from" nor
		// "to", or hold both if it is both.
		if (substations.length > 1)
		{
			if (type.isFrom() == true)
			{
				relatedSubstations.add(substations[0]);
			}
			
			if (type.isTo() == true)
			{
				relatedSubstations.add(substations[1]);
			}
		}
		else
		{
			relatedSubstations.add(substations[0]);
		}
	
		return relatedSubstations;
		
	}
	
	public String getSubstation()
	{
		// The "/" join is what createDiagnostic splits on to rebuild the array. For example,
		// {"RIB","RCD"} becomes "RIB/RCD", so substation names must not contain "/".
		if (substations.length == 2)
		{
			return substations[0] + "/" + substations[1];
		}
		else
		{
			return substations[0]; 
		}
	}

	public List<String> getSubstations()
	{
		if(substations == null)
		{
			return Collections.emptyList();
		}
		
		return Arrays.asList(substations);
	}	
	
	/**
	 * Returns the Object's representation in String, with the fields needed
	 * to rebuild it using {@link #createDiagnostic(String)}.
	 * 
	 * @return
	 */
	public String toLog()
	{
		// This writes 11 fields separated by ';', matching EXPECTED_TOKEN_COUNT. Empty load and
		// explanation are written as a single space because StringTokenizer merges consecutive
		// ';', and a truly empty field would shift every later field. No field may contain ';'.
		return getUUID() + ";" +
        getCalendar().toString("dd-MM-yy HH:mm:ss") + ";" + 
        getEquipmentCode() + ";" +
        getSubstation() + ";" +
        getEquipmentName() + ";" + 
        getDescription() + ";" +
        (getPreviousLoad() != null ? getPreviousLoad() : EMPTY_VALUE) + ";" +
        (getExplanation() == null ? EMPTY_VALUE : getExplanation()) + ";" + 
        getType().name() + ";" +
        getPriority().name() + ";" +
        canBeOverwritten();		
	}

	
	/**
	 * Returns the UUID, the substation(s) and the equipment's code, separated by ';'.
	 * 
	 * @return
	 */
	public String getUniqueIdentifier()
	{
		return getUUID() + ";" + getSubstation() + ";" + getEquipmentCode();
	}

	/**
	 * Creates a diagnostic using a line representing the Object string.
	 * 
	 * @param line
	 * @return
	 * @throws DiagnosticCannotBeCreatedException 
	 */
	public static Diagnostic createDiagnostic(String line) throws DiagnosticCannotBeCreatedException
	{
		if (line == null || line.trim().equals(""))
		{
			throw new DiagnosticCannotBeCreatedException("Line cannot be null or empty!");
		}
		
		// StringTokenizer skips empty fields, so positions only line up when every field is
		// non-empty, as toLog ensures.
		StringTokenizer st = new StringTokenizer(line, ";");
		
		int tokenCount = st.countTokens();
		
		// Checks if the number of token is correct.
		if (tokenCount < EXPECTED_TOKEN_COUNT)
		{
			throw new DiagnosticCannotBeCreatedException("Invalid number of tokens to create diagnostic: expected " + EXPECTED_TOKEN_COUNT + ", found " + tokenCount + ".");
		}
		
		// The UUID of the event.
		String uuid = st.nextToken();
		// The only calendar (the calendars from SOE and ALR are not in the line).
		SmartCalendar cal = null;	
		try
		{
			// The pattern must match the one used in toLog, or lines written by toLog will not
			// parse.
			cal = new SmartCalendar(st.nextToken(), "dd-MM-yy HH:mm:ss");
		}
		catch (SmartCalendarException e)
		{
			throw new DiagnosticCannotBeCreatedException(e.getMessage());
		}
		// The equipment's code.
		String equipmentCode = st.nextToken();
		// The diagnostic substation(s).
		String[] substations = st.nextToken().split("/");
		// The equipment name.
		String equipmentName = st.nextToken();
		// The diagnostic's description.
		String description = st.nextToken();
		// The diagnostic's previous load.
		Double interruptedLoad = null;
		try
		{
			String interruptedLoadStr = st.nextToken();
			
			// The " " placeholder trims to empty and leaves the load null. A value such as "1.0",
			// as written by Double.toString, parses back to the same number.
			if (interruptedLoadStr.trim().isEmpty() == false)
			{
				interruptedLoad = Double.parseDouble(interruptedLoadStr);
			}
		}
		catch (NumberFormatException e)
		{
			throw new DiagnosticCannotBeCreatedException(e.getMessage());
		}

		// The diagnostic's explanation.
		DiagnosticExplanation explanation = null;
		try
		{
			String explanationStr = st.nextToken();
			
			// Only the exact single-space placeholder means "no explanation"; any other text is
			// handed to the explanation parser.
			if (EMPTY_VALUE.equals(explanationStr) == false)
			{
				explanation = new DiagnosticExplanation(explanationStr);
			}
		}
		catch (DiagnosticExplanationException e)
		{
			throw new DiagnosticCannotBeCreatedException(e.getMessage());
		}

		// The diagnostic's type. We need the correct type!
		DiagnosticTypeEnum diagType = DiagnosticTypeEnum.parseDiagnosticTypeEnum(st.nextToken());
		if (diagType == null)
		{
			throw new DiagnosticCannotBeCreatedException("Not possible to recover the rule type of diagnostic!");
		}
	
		// The diagnostic's priority. We need the correct priority!
		DiagnosticPriorityEnum priority = DiagnosticPriorityEnum.parseDiagnosticPriorityEnum(st.nextToken());
		if (priority == null)
		{
			throw new DiagnosticCannotBeCreatedException("Not possible to recover the priority of diagnostic!");
		}
		
		// The flag that indicates if the diagnostic can be overwritten. We need the correct flag!
		String canBeOverwrittenBooleanStr = st.nextToken(); 
		
		// Only lowercase "true" or "false" is accepted. Boolean.parseBoolean alone would turn any
		// other text, such as "yes", into false without an error.
		if(canBeOverwrittenBooleanStr.equals("true") == false && canBeOverwrittenBooleanStr.equals("false") == false) 
		{
		   	throw new DiagnosticCannotBeCreatedException("Invalid boolean value!");
		}
		
		boolean canBeOverwritten = Boolean.parseBoolean(canBeOverwrittenBooleanStr);
		
		// The log line holds only one time, so all three calendars get the same instance. With
		// empty attributes, equipmentAvailable depends only on whether the type is ENERGIZACAO.
		return new Diagnostic(uuid, 
							  cal, 
							  cal, 
							  cal, 
							  equipmentName, 
							  equipmentCode, 
							  substations,
							  canBeOverwritten, 
							  priority, 
							  diagType, 
							  description,	
							  interruptedLoad,
							  explanation,
							  Collections.<Attribute>emptyList(),
							  Collections.<String, String>emptyMap());
	}

	/**
	 * Joins the information of the new diagnostic into this one.
	 * 
	 * @param newDiag
	 * @throws DiagnosticException 
	 */
	public void joinDiagnostic(Diagnostic newDiag) throws DiagnosticException
	{
		if (canJoinWithMe(newDiag) == false)
		{
			throw new DiagnosticException("Diagnostic '" + newDiag + "'cannot be joined with me '" + this + "'!");
		}
		
		// && binds tighter than ||, so the later of the two times is kept. If this time is null,
		// the new value is taken even when it is also null.
		if (this.calendar == null || newDiag.getCalendar() != null && this.calendar.compareTo(newDiag.getCalendar()) < 0)
		{
			this.calendar = newDiag.getCalendar();
		}
		
		if (this.calendarFromSOE == null || newDiag.getCalendarFromRTU() != null && this.calendarFromSOE.compareTo(newDiag.getCalendarFromRTU()) < 0)
		{
			this.calendarFromSOE = newDiag.getCalendarFromRTU();
		}

		if (this.calendarFromALR == null || newDiag.getCalendarFromFirstEvent() != null && this.calendarFromALR.compareTo(newDiag.getCalendarFromFirstEvent()) < 0)
		{
			this.calendarFromALR = newDiag.getCalendarFromFirstEvent();
		}
		
		if (this.explanation == null)
		{
			this.explanation = newDiag.getExplanation();
		}
		else
		{
			this.explanation.joinExplanation(newDiag.getExplanation());
		}
		
		// The priority with the higher getValue wins.
		if (this.priority == null || newDiag.getPriority() != null && this.priority.getValue() < newDiag.getPriority().getValue())
		{
			this.priority = newDiag.getPriority();
		}
		
		// The type with the lower getPriority number wins, and it brings along its description,
		// overwrite flag, load and availability flags. On a tie this diagnostic keeps its own.
		// UUID, equipment, substations, attributes, variables and rule never change here.
		if (this.type == null || newDiag.getType() != null && this.type.getPriority() > newDiag.getType().getPriority())
		{
			this.type = newDiag.getType();
			this.description = newDiag.getDescription();
			this.canBeOverwritten = newDiag.canBeOverwritten();
			this.previousLoad = newDiag.getPreviousLoad();
			this.equipmentAvailable = newDiag.isEquipmentAvailable();
			this.loadSupposedToBeInterrupted = newDiag.isLoadSupposedToBeInterrupted();
		}
	}

	/**
	 * Tells if this diagnostic object can be joined with the new one. This means that both
	 * are relatives to the same equipment and they have a similar / compatible type. 
	 * 
	 * @param newDiag
	 * @return
	 */
	public boolean canJoinWithMe(Diagnostic newDiag)
	{
		// Substations are compared in order, so {"RIB","RCD"} and {"RCD","RIB"} count as different
		// equipment. Equipment code, name and type of this diagnostic must be non-null.
		boolean sameEquip = this.equipmentCode.equals(newDiag.getEquipmentCode()) && 
						    this.equipmentName.equals(newDiag.getEquipmentName()) &&
						    Arrays.equals(this.substations, newDiag.substations);
		
		// Both must be close operations, both open operations, or both trips; mixed kinds never
		// join.
		boolean typesAreEquivalents = this.type.isCloseOperation() && newDiag.getType().isCloseOperation() ||
									  this.type.isOpenOperation() && newDiag.getType().isOpenOperation() ||
									  this.type.isTrip() && newDiag.getType().isTrip();
		
		if (sameEquip && typesAreEquivalents)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * 
	 * Compares two diagnostics. The comparison is made by comparing the calendars.
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Diagnostic o)
	{
		// Ordering uses only the calendar, while equals uses only the UUID. Two diagnostics with
		// the same time compare as 0 even when their UUIDs differ. One without a calendar comes
		// last.
		if (getCalendar() == null || o.getCalendar() == null)
		{
			return (getCalendar() == null ? 1 : 0) - (o.getCalendar() == null ? 1 : 0);
		}
		return getCalendar().compareTo(o.getCalendar());
	}

	/**
	 * @return the previousLoad
	 */
	public Double getPreviousLoad()
	{
		return previousLoad;
	}

	/**
	 * Describes the event attributes.
	 * 
	 * @return
	 * 		The representation of all attributes.
	 */
	public List<String> getAttributes()
	{
		return attributes;
	}

	public void setAttributes(List<String> attributes)
	{
		this.attributes = attributes;
	}

	/**
	 * Returns a variable representation using its key
	 * @return
	 */
	public String getVariable(String key)
	{
		if(this.variables == null)
		{
			return null;
		}
		else
		{
			return this.variables.get(key);
		}
	}

	
	/**
	 * Returns all the diagnostic's variables.
	 * 
	 * @return
	 */
	public Map<String, String> getVariables()
	{
		return variables;
	}
	
	/**
	 * Returns the rule that formed the diagnostic
	 * @return
	 */
	public Rule getRule()
	{
		return rule;
	}

	/**
	 * Sets the rule that formed the diagnostic
	 * @param rule the rule to set
	 */
	public void setRule(Rule rule)
	{
		this.rule = rule;
	}

	/**
	 * @param loadSupposedToBeInterrupted the loadSupposedToBeInterrupted to set
	 */
	public void setIsLoadSupposedToBeInterrupted(boolean loadSupposedToBeInterrupted)
	{
		this.loadSupposedToBeInterrupted = loadSupposedToBeInterrupted;
	}

	/**
	 * @return the loadSupposedToBeInterrupted
	 */
	public boolean isLoadSupposedToBeInterrupted()
	{
		return loadSupposedToBeInterrupted;
	}

	@Override
	public int hashCode()
	{
		return this.uuid == null ? 0 : this.uuid.hashCode();
	}

	@Override
	public boolean equals(Object object)
	{
		if(object instanceof Diagnostic == false)
		{
			return false;
		}
		
		Diagnostic other = (Diagnostic) object;
		
		// Two diagnostics with null UUIDs count as equal; every other field is ignored.
		if(this.uuid == null && other.uuid != null || this.uuid != null && this.uuid.equals(other.uuid) == false)
		{
			return false;
		}
		
		return true;
	}

	
	/**
	 * Returns the name of the terminal when the diagnostic is a DESARME_LADO_DE or DESARME_LADO_PARA
	 * @return
	 */
	public String getDesarmeTerminal()
	{
		if(this.type == DiagnosticTypeEnum.DESARME_LADO_DE)
		{
			// Diagnostics rebuilt by createDiagnostic have an empty variables map, so this returns
			// null for them.
			return this.variables.get("LADO_DE");
		}
		else if(this.type == DiagnosticTypeEnum.DESARME_LADO_PARA)
		{
			return this.variables.get("LADO_PARA");
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 
	 * Compares if two diagnostics are similar. Returns true when the diagnostics points to the same
	 * equipment(s). The verification is done taking into account the equipment's name, code and related substations.
	 * It is not taken into account the elaborated description of the diagnostic.
	 */
	public boolean isSimilar(Diagnostic other)
	{
		// The substations are compared as the joined text, so "RIB/RCD" and "RCD/RIB" are not
		// similar.
		boolean isSimilar = this.getEquipmentCode().equals(other.getEquipmentCode()) && 
							this.getSubstation().equals(other.getSubstation()) && 
							this.getEquipmentName().equals(other.getEquipmentName());
		
		if(isSimilar)
		{
			return true;
		}
		
		return false;
	}
}
