/*
 * Builds, on first request, a map from equipment name to a fresh DecoratedEquipmentImpl for each
 * substation of the facade's current regional area (frontier substations included) and each
 * equipment inside them, and reads equipment properties from the model server's facade through two
 * caches. Only getInstance(facade, force) creates the shared instance; later callers reach it
 * through getInstance(). Both caches use the same name+property+args key, but resetCache clears
 * only the dynamic one, so static values live as long as the instance. resetDecoratedEquipments
 * drops the map, and the next lookup builds it again.
 */
package smart.alarms.equipment;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import smart.model.facade.SmartModelFacade;
import smart.model.facade.SmartModelServer;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.model.topology.PowerTransformer;
import smart.model.topology.RegionalArea;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLine;
import smart.model.topology.TransmissionLineSegment;

/**
 * The DecoratedModelManager manages the DecoratedEquipments
 * in the network model.
 * 
 * The DecoratedEquipment wraps a ConductingEquipment
 * which is enabled for diagnosis, that means it contains
 * macros and rules.
 * 
 */
public class DecoratedModelManager 
{

    /**
     * Stays null until a getInstance overload that takes a facade runs, so getInstance() returns
     * null before that.
     */
    private static DecoratedModelManager instance = null;
    
	private Map<String, DecoratedEquipment> decoratedEquipmentsWithRules = null;

	private List<String> mnemonicCache = new LinkedList<String>(); 
    
    private Map<String, Object> dynamicCache = new HashMap<String, Object>();

    private Map<String, Object> staticCache = new HashMap<String, Object>();

	private static Logger logger = Logger.getLogger(DecoratedModelManager.class);
	
	private SmartModelFacade smartModelFacade = null;
	
	private DecoratedModelManager(SmartModelFacade smartModelFacade)
	{
		this.smartModelFacade = smartModelFacade;
		init();
	}

	public static DecoratedModelManager getInstance()
	{
		return instance;
	}
	
	public static DecoratedModelManager getInstance(SmartModelFacade smartModelFacade)
	{
		return getInstance(smartModelFacade, false);
	}

	/**
	 * With force set to true, a new instance replaces the old one, so its caches and equipment map
	 * start empty again.
	 */
	public static DecoratedModelManager getInstance(SmartModelFacade smartModelFacade, boolean force)
	{
		if (instance == null || force)
		{
			instance = new DecoratedModelManager(smartModelFacade);
		}
		
		return instance;
	}
	
    protected void init()
    {
		try 
		{
			// Codes come from the server's facade, not the facade given to the constructor; if
			// this call or the loop fails, the cache keeps the codes added before the failure.
			List<String> smartCodes = SmartModelServer.getInstance().getFacade().getMnemonics();
			for (String smartCode : smartCodes) 
			{
				mnemonicCache.add(smartCode);
			}
		} catch (Exception e) 
		{
			logger.error("Cannot get all mnemonics!", e);
		}
    }
	
    /**
     * The map is built lazily under the instance lock; values() is a view backed by the map.
     */
    public synchronized Collection<DecoratedEquipment> getDecoratedEquipments()
    {
    	if (decoratedEquipmentsWithRules == null)
    	{
    		decoratedEquipmentsWithRules = createDecoratedEquipments();
    	}
    	
        return decoratedEquipmentsWithRules.values();
    }
    
    public String getCurrentRegionalArea() throws ResourceNotFoundException
    {
    	return smartModelFacade.getCurrentRegionalArea().getName();
    }
    
    /**
	 * Return the decorated equipments from current regional area
	 */
	private Map<String, DecoratedEquipment> createDecoratedEquipments()
	{
    	Map<String, DecoratedEquipment> decoratedEquipments = new HashMap<String, DecoratedEquipment>();

		try
		{
	    	RegionalArea currentRegionalArea = smartModelFacade.getCurrentRegionalArea();
			// The HashSet drops a substation that is in both the inner and the frontier list, so
			// each one is decorated once.
			Collection<Substation> subs = new HashSet<Substation>();
			subs.addAll(currentRegionalArea.getSubstations());
			subs.addAll(currentRegionalArea.getSubstationFrontiers());

			for (Substation sub : subs)
			{
				// The substation is itself passed as a ConductingEquipment and gets a wrapper of
				// its own.
				createDecoratedEquipment(currentRegionalArea, sub,
						decoratedEquipments);
		    	for (ConductingEquipment equip : sub.getEquipments())
		    	{
					// Puts with a name already in the map replace the earlier wrapper, so the last
					// one created wins.
					createDecoratedEquipment(currentRegionalArea, equip,
							decoratedEquipments);
		    	}
			}
			 
		} 
		catch (ResourceNotFoundException e)
		{
		    logger.error("Should never been thrown!", e);
		}
		return decoratedEquipments;
	}


	private void createDecoratedEquipment(
			RegionalArea currentRegionalArea, ConductingEquipment equip,
			Map<String, DecoratedEquipment> decoratedEquipments) 
	{
		try
		{
		// A segment adds itself, its paired segment when there is one, and its parent transmission
		// line, which is added only if one of the line's regional areas has the current area's
		// name.
		if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSMISSIONLINESEGMENT)
		{
			// add the decorated segment and its other segment
			decoratedEquipments.put(equip.getName(),
					new DecoratedEquipmentImpl((equip)));

			TransmissionLineSegment other = 
				((TransmissionLineSegment) equip).getOtherSegment();
			if (other != null) 
			{
				decoratedEquipments.put(other.getName(),
						new DecoratedEquipmentImpl((other)));
			}

			// also real-time TLs are present in the decorated equipments
			String transmissioLineName = 
				((TransmissionLineSegment) equip).getTransmissionLineName();
			TransmissionLine transmissionLine = 
				(TransmissionLine) getEquipment(transmissioLineName);

			for (RegionalArea regional : transmissionLine.getRegionalAreas()) 
			{
				if (regional.getName().equals(currentRegionalArea.getName()))
				{
					// only add the real TLs for the current regional area
					decoratedEquipments.put(transmissioLineName,
								new DecoratedEquipmentImpl((transmissionLine)));
				}
			}
		}
		else if (equip.getEquipmentType() == EquipmentTypeEnum.TRANSFORMERWINDING)
		{
			// Each winding also adds its power transformer, replacing any wrapper already stored
			// under that name.
			decoratedEquipments.put(equip.getName(),
					new DecoratedEquipmentImpl((equip)));
			
	        String ptstr = ((TransformerWinding)equip).getPowerTransformerName();
	        PowerTransformer pt = (PowerTransformer) getEquipment(ptstr);

			decoratedEquipments.put(ptstr, 
					new DecoratedEquipmentImpl((pt)));
		}
		else
    	{
	    	// add any other equipment as it is
			decoratedEquipments.put(equip.getName(), 
					new DecoratedEquipmentImpl((equip)));
    	}}catch (ResourceNotFoundException e)
		{
		    // Entries put before the exception stay in the map, so an equipment may be only partly
		    // added.
		    logger.error("Should never been thrown!", e);
		}
		catch (TopologyNotInitializedException e)
		{
		    logger.error("Should never been thrown!", e);
		}

	}
 
    public ConductingEquipment getEquipment(String equipName) throws
    	ResourceNotFoundException, TopologyNotInitializedException 
    {
		return TopologyManager.getInstance().getTopology().getEquipment(equipName);
	}

    /***
     * The convenient method to retrieve a DecoratedEquipment if it exists
     * @param equipId the id of the DecoratedEquipment
     * @return the DecoratedEquipment if it exists or null
     */
	public DecoratedEquipment getDecoratedEquipment(String equipId)
	{
		// Same lazy build as getDecoratedEquipments, but this path does not take the lock.
		if (decoratedEquipmentsWithRules == null)
    	{
    		decoratedEquipmentsWithRules = createDecoratedEquipments();
    	}
		
		return decoratedEquipmentsWithRules.get(equipId);
	}

    public void resetCache()
    {
    	dynamicCache.clear();
    }
    
	/**
	 * Parts are joined with no separator, e.g. ("L1", "state", 2) gives "L1state2"; a null arg
	 * throws here, and the property getters catch that, log it and return null.
	 */
	private String getKey(String equipmentName, String property, Object ...args) {
		String id = equipmentName + property;
		for (Object arg : args) 
		{
			id += arg.toString();
		}
		return id;
	}

    public Object getDynamicProperty(String equipmentName, String property, Object ...args)
    {
		try 
		{
			String id = getKey(equipmentName, property, args);
			
			// A stored null counts as a miss, so a property whose value is null is fetched from
			// the server on every call.
			Object o = dynamicCache.get(id);

			if (o != null)
			{
				return o;
			}
			o = SmartModelServer.getInstance().getFacade().getProperty(equipmentName, property, args);
			dynamicCache.put(id, o);
			return o;
		} catch (Exception e) 
		{
			logger.warn("Property '" + property + "' not found for " + equipmentName + "!", e);
		}
		return null;
    }
    
    public Object getStaticProperty(String equipmentName, String property, Object ...args)
    {
		try 
		{
			// Builds the same key as getKey, inline.
			String id = equipmentName + property;
			for (Object arg : args) 
			{
				id += arg.toString();
			}
			
			Object o = staticCache.get(id);
			
			if (o != null)
			{
				return o;
			}
			o = SmartModelServer.getInstance().getFacade().getProperty(equipmentName, property, args);
			staticCache.put(id, o);
			return o;
		} catch (Exception e) 
		{
			logger.warn("Property '" + property + "' not found for " + equipmentName + "!", e);
		}
		return null;
    }
    
    /**
     * Writes go straight to the server and both caches are left as they are, so a cached read can
     * return the old value until the cache is cleared.
     */
    public void setProperty(String equipmentName, String property, Object ...args)
    {
    	try 
    	{
			SmartModelServer.getInstance().getFacade().setProperty(equipmentName, property, args);
		} catch (Exception e) 
		{
			logger.warn("Error getting property", e);
		}
    }
    
	public List<String> getMnemonicsInCache()
	{
		return mnemonicCache;
	}
    
    /**
     * Returns the dynamic cache map itself, not a copy.
     */
    public Map<String, Object> getCache()
    {
    	return dynamicCache;
    }
    
	public void resetDecoratedEquipments()
	{
		logger.info("Resetting decorated equipments!");
		// The rebuilt map holds new wrappers, so macros, rules and attributes attached to the old
		// ones do not carry over.
		decoratedEquipmentsWithRules = null;
	}

}
