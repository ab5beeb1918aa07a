package smart.alarms.equipment;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.alarms.correlator.engine.Attribute;
import smart.alarms.correlator.engine.Macro;
import smart.alarms.correlator.engine.Rule;
import smart.alarms.correlator.util.DictionaryManager;
import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticFactory;
import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.StatePacket;
import smart.model.topology.VoltageLevelEnum;

/**
 * The DecoratedEquipmentImpl class represents a ConductingEquipment which 
 * containes information useful for rule validation.
 * 
 * The decoration is made by attaching macros and rules to it.
 * 
 * The DecoratedEquipment offers an interface to the ConductingEquipment for 
 * relation retrieval between equipments and their measurements.
 * 
 */
public class DecoratedEquipmentImpl implements DecoratedEquipment
{
	/**
	 * Events are keyed by SCADA code, so a later event with the same code replaces the earlier
	 * one.
	 */
	private static final Logger logger = Logger.getLogger(DecoratedEquipmentImpl.class);
	
	// holds the remote events
    private Map<String, Mnemonic> mnemonics = new HashMap<String, Mnemonic>();
    
    // The macros related with this equipment
    private List<Macro> macros = new LinkedList<Macro>();

    // The rules related with this equipment
    private List<Rule> rules = new LinkedList<Rule>();

    // The attribs related with this equipment
    private List<Attribute> attribs = new LinkedList<Attribute>();
    
    // The voltage level of the equipment
    private VoltageLevelEnum voltageLevel;

    // The equipment type
    private EquipmentTypeEnum equipType;
    
    // The methods cache
    private Method[] allMethods;
    
    // The conducting equipment
    private ConductingEquipment equip;

    // The equipment id
    private String id;
    
    // The last recently fired rule
    private String lastActivatedRule = null;
    /**
     * Attributes that went with lastActivatedRule. They are compared in ruleCanBeActivated to
     * suppress repeated identical diagnostics.
     */
    private List<Attribute> lastActivatedAttributes = null;
    
    // The substations name to which the equipment belongs
    private String[] substations;

    /**
     * Fields are filled in order. If a RemoteException interrupts this, the remaining fields stay
     * null and no events are loaded, but the object is still created.
     */
    public DecoratedEquipmentImpl(ConductingEquipment equip) 
    {
    	this.equip = equip;
    	try 
    	{
    		id = equip.getName();
    		equipType = equip.getEquipmentType();
			voltageLevel = equip.getBaseVoltage();
			substations = (equip.getAllSubstationsName());
			init(equip);
		} 
    	catch (RemoteException e) 
    	{
    		logger.warn("Exception caught while constructing the DecoratedEquipment: " + e, e);
		}
    }

    private void init(ConductingEquipment equip) throws RemoteException 
    {
        loadRemoteEvents();
    }

    public ConductingEquipment getConductingEquipment()
    {
    	return equip;
    }
    
    public void addMacro(Macro macro)
    {
        macros.add(macro);
    }

    public void addMacros(Collection<Macro> macrosIn)
    {
    	macros.addAll(macrosIn);
    }

    /**
     * Rules already present by equals are skipped. After every call the list is re-sorted by the
     * rules' natural order, which fixes the order getDiagnostics evaluates them in.
     */
    public void addRules(Collection<Rule> rulesIn)
    {
    	for (Rule r : rulesIn)
    	{
    		if (getRules() != null && !getRules().contains(r))
    		{
    			getRules().add(r);
    			
    		}
    	}

    	// sort the rules
		Collections.sort(rules);
    }

    /**
     * Rebuilds the array on every call. It holds only methods declared by the runtime class, not
     * inherited ones.
     */
    public Method[] getAllMethods()
    {
		int i = 0;
		allMethods = new Method[this.getClass().getDeclaredMethods().length];
		for (Method m :this.getClass().getDeclaredMethods())
		{
			allMethods[i++] = m;
		}
		
    	return allMethods;
    }
    
    public EquipmentTypeEnum getEquipmentType()
    {
    	return equipType; 
    }

    public VoltageLevelEnum getBaseVoltage()
    {
    	return voltageLevel;
    }
    
    public String getId()
    {
    	return id;
    }
    
    public List<Attribute> getAttributes()
    {
        return attribs;
    }

    public Macro getMacro(String macroName)
    {
        for (Macro macro : macros)
        {
            if (macro.getId().equals(macroName))
            {
                return macro;
            }
        }
        
        return null;
    }

    public Collection<Macro> getMacros()
    {
        return macros;
    }

    public Collection<Rule> getRules()
    {
        return rules;
    }

    public void removeAllMacros()
    {
    	macros.clear();
    }
    
    public void removeAllAttributes()
    {
    	attribs.clear();
    }
    
    public void removeAllRules()
    {
    	rules.clear();
    }
    
    public void removeMacroById(String macroId)
    {
    	// Removal goes through the iterator so the list can be changed while walking it. Every
    	// macro with the id is removed, not just the first.
    	for (Iterator<Macro> it = macros.iterator(); it.hasNext();)
    	{
    		if (it.next().getId().equals(macroId))
    		{
                it.remove();
    		}
    	}
    }
    
    public void removeRuleById(String ruleId)
    {
    	// Matches are collected first and removed afterwards, because removing inside the for-each
    	// would break the iteration.
    	List<Rule> toBeRemoved = new LinkedList<Rule>();
    	for (Rule r : getRules())
    	{
    		if (r.getId().equals(ruleId))
    		{
    			toBeRemoved.add(r);
    		}
    	}
    	for (Rule r : toBeRemoved)
    	{
    		getRules().remove(r);
    	}
    }
    
	public boolean exists(String attribute)
	{
		// The name is translated through the dictionary before lookup. A property whose value is
		// null counts as not existing.
		String attributeTranslated = DictionaryManager.getInstance().getDictionary().translate(attribute);
		if (DecoratedModelManager.getInstance().getStaticProperty(getId(), attributeTranslated) != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Rules are walked in sorted order. Only one rule is remembered as last activated, so when
	 * several fire in one pass the last one wins.
	 */
	public List<Diagnostic> getDiagnostics(StatePacket packet)
    {
        if (getRules() == null) 
        {
            return Collections.emptyList();
        }
        
        List<Diagnostic> diagnostics = new LinkedList<Diagnostic>();

    	for (Rule rule : getRules()) 
        {
        	if (rule.isActivated(this))
        	{
        		List<Attribute> activatedAttributes = getActivatedAttributes(rule);
        		
        		if (ruleCanBeActivated(rule, activatedAttributes)) 
        		{
	                try 
	                {
	                	Diagnostic dia = 
	                		DiagnosticFactory.createDiagnostic(this, rule, activatedAttributes, packet);
						diagnostics.add(dia);
		                
		                // set the last activated rule
		                lastActivatedRule = rule.getCode();
		                lastActivatedAttributes = activatedAttributes;
					}
	                catch (Exception e)
					{
	                	logger.error("Not expected exception:", e);
					}
        		}
        	}
        	else
        	{
        		// rule is not activated, so clean the last activated flag
        		if (rule.getCode().equals(lastActivatedRule))
        		{
        			// reset the last activated rule flag
        			lastActivatedRule = null;
        		}
        	}
        }
    	
    	return diagnostics;
    }

	/**
	 * Check if the rule can be activated. The method returns true if: 
	 * <ul>
	 * <li> The rule is a different rule than the last fired rule
	 * <li> The rule has as activated attributes other attributes than the previously 
	 * fired rule
	 * <li> Any of the activated attributes is repeatable
	 * </ul>
	 * 
	 * Otherwise the rule will not be activated.
	 */
    private boolean ruleCanBeActivated(Rule rule, List<Attribute> activatedAttributes)
    {
		// Example for a non-trip rule, whose attribute list is always empty. The first firing
		// passes, because lastActivatedAttributes is null or belongs to another rule. The next
		// firing compares an empty list with an empty list, finds no repeatable attribute, and
		// returns false. It then stays silent until the rule deactivates or forceReset runs.
		if (!rule.getCode().equals(lastActivatedRule))
		{
			return true;
		}
		
		if (!activatedAttributes.equals(lastActivatedAttributes)) 
		{
			return true;
		}
		
		for (Attribute att : activatedAttributes)
		{
			if (att.isRepeatable())
			{
				return true;
			}
		}
    	
    	return false;
	}

    /**
     * Returns the crt active attributes associated to the rule
     */
	private List<Attribute> getActivatedAttributes(Rule rule)
	{
		// For trip rules this returns every currently active attribute of the equipment, not only
		// the ones linked to the rule. Other rules get an immutable empty list.
		if (attribs != null && rule.getType().isTrip())
		{
			// for multiple attributes associated to same rule, return the 
			// current active ones
			List<Attribute> attributes = new ArrayList<Attribute>();
			
			for (Attribute att : attribs)
			{
				if (att.isActivated(this))
				{
					attributes.add(att);
				}
			}
			
			return attributes;
		}
		else
		{
			return Collections.emptyList();
		}
	}

    public boolean containsEvent(String mnStr)
    {
        return mnemonics.containsKey(mnStr);
    }

    public String toString()
    {
    	return getId();
    }

	public String[] getSubstations()
	{
		return substations;
	}

	public void loadRemoteEvents()
	{
		// Clearing first drops mnemonics of events the equipment no longer reports.
		this.clearEvents();
		
		for (Event evt : equip.getEvents()) 
		{
			loadEvent(evt);
		}
	}

	private void loadEvent(Event event)
	{
		Mnemonic mnemonic = event.getMnemonic();
		logger.debug("Putting mnemonic " + mnemonic + " into " + getId());
		mnemonics.put(mnemonic.getScadaCode(), mnemonic);
	}

	public void clearEvents() 
	{
		mnemonics.clear();
	}

	public boolean hasTrippedEvents()
	{
        for (Mnemonic mn : mnemonics.values()) 
        {
        	if (mn.isTrip())
        	{
        		return true;
        	}
        }

        return false;
	}

	public boolean hasTripClassEvents(String tripClassStr)
	{
		Mnemonic.TripClass tripClass = Mnemonic.TripClass.getTripClass(tripClassStr);
        for (Mnemonic mn : mnemonics.values()) 
        {
        	if (mn.hasTripClass(tripClass))
        	{
        		return true;
        	}
        }

        return false;
	}

	public boolean hasTripClassEventsInRelatedBusbars(String tripClassStr)
	{
		Mnemonic.TripClass tripClassToCheck = Mnemonic.TripClass.getTripClass(tripClassStr);

		// Checks every busbar of the substation, whatever its voltage, and reads their live events
		// rather than this object's mnemonics.
		for (Equipment bus : equip.getSubstation().getBusbars())
		{
			// check all busbar events
			for (Event evt : bus.getEvents())
			{
				for (Mnemonic.TripClass tripClass: evt.getMnemonic().getTripClasses())
				{
					if (tripClassToCheck.equals(tripClass))
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	public boolean hasDefectEventsInRelatedBusbars(String defectTypeStr)
	{
		Mnemonic.TripClass.DefectTypeEnum defectType = 
    		Mnemonic.TripClass.DefectTypeEnum.valueOf(defectTypeStr);

		// Unlike the trip-class check, only busbars at the same base voltage as this equipment are
		// considered.
		for (Equipment bus : equip.getSubstation().getBusbars())
		{
			// check only for the busbars from same voltage level
			if (bus.getBaseVoltage().equals(equip.getBaseVoltage()))
			{
				// check all busbar events
				for (Event evt : bus.getEvents())
				{
					for (Mnemonic.TripClass tripClass: evt.getMnemonic().getTripClasses())
					{
						if (tripClass.getDefectType().equals(defectType))
						{
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	public boolean hasDefectEvents(String defectTypeStr)
	{
		Mnemonic.TripClass.DefectTypeEnum defectType = 
    		Mnemonic.TripClass.DefectTypeEnum.valueOf(defectTypeStr);

		// check all events of the equipment
		for (Event evt : equip.getEvents())
		{
			for (Mnemonic.TripClass tripClass: evt.getMnemonic().getTripClasses())
			{
				if (tripClass.getDefectType().equals(defectType))
				{
					return true;
				}
			}
		}

		return false;
	}

	public Set<Mnemonic.TripClass> getHighPriorityTripClasses() 
	{
		Set<Mnemonic.TripClass> highPriorityTripClasses = 
			new HashSet<Mnemonic.TripClass>();
		
		// check priority property of all attached mnemonics 
		for (Mnemonic mn : mnemonics.values())
		{
			highPriorityTripClasses.addAll(mn.getAllTripClassesWithNotNullPriority());
		}
		logger.debug("Getting high priority types for: " + getId() + 
				". Mnemonics: " + mnemonics + ". High priority trip classes: " + 
				highPriorityTripClasses);

		return highPriorityTripClasses;
	}

	public Set<Mnemonic.TripClass> getSistemicTripClasses() 
	{
		Set<Mnemonic.TripClass> highPriorityTripClasses = 
			new HashSet<Mnemonic.TripClass>();
		
		// check priority property of all attached mnemonics 
		for (Mnemonic mn : mnemonics.values())
		{
			// The result is the subset of the high priority trip classes whose defect type is
			// SISTEMIC.
			for (Mnemonic.TripClass tp : mn.getAllTripClassesWithNotNullPriority())
			{
				if (tp.getDefectType().equals(Mnemonic.TripClass.DefectTypeEnum.SISTEMIC))
				{
					highPriorityTripClasses.add(tp);
				}
			}
		}
		logger.debug("Getting sistemic types for: " + getId() + 
				". Mnemonics: " + mnemonics + ". Sistemic trip class: " + 
				highPriorityTripClasses);

		return highPriorityTripClasses;
	}

	public boolean anyHighPriorityTripClasses()
	{
		return !getHighPriorityTripClasses().isEmpty();
	}
	
	/**
	 * Equality is by id. Two wrappers around equipment with the same name are equal, and this is
	 * what contains and remove in collections of them rely on.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o == null)
		{
			return false;
		}
		return getId() == null ? o.toString() == null : getId().equals(o.toString());
	}

	@Override
	public int hashCode()
	{
		return getId() == null ? 0 : getId().hashCode();
	}

	public void addAttribute(Collection<Attribute> attributes)
	{
    	for (Attribute attrib : attributes)
    	{
    		if (attribs != null && !attribs.contains(attrib))
    		{
    			attribs.add(attrib);
    		}
    	}
	}

	/**
	 * Only the rule is forgotten. Because it becomes null, the next firing of any rule passes the
	 * first check in ruleCanBeActivated.
	 */
	public void forceReset() 
	{
		// call the force reset on conducting equipment
		getConductingEquipment().forceReset();
		
		// reset the last activated rule
		lastActivatedRule = null;
	}
}
