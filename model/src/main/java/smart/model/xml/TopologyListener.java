/*
 * Builds the links between topology objects while Castor unmarshals the XML. As each object's
 * attributes are read, it registers named objects in the shared IdentifiedObjectsMap and joins
 * each Terminal to a ConnectivityNode that is shared by name through a local cache. When a child
 * is added to a VoltageLevel, conducting equipment gets its voltage level. When an object is
 * finished, segments, windings and generators are attached to lines and transformers that are
 * looked up or created by name in the map, and substations name and register their voltage levels.
 */
package smart.model.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.UnmarshalListener;

import smart.model.topology.ConductingEquipment;
import smart.model.topology.ConnectivityNode;
import smart.model.topology.ConnectivityNodeImpl;
import smart.model.topology.Generator;
import smart.model.topology.IdentifiedObject;
import smart.model.topology.IdentifiedObjectsMap;
import smart.model.topology.PowerTransformer;
import smart.model.topology.PowerTransformerImpl;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Substation;
import smart.model.topology.Terminal;
import smart.model.topology.TransformerWinding;
import smart.model.topology.TransmissionLineImpl;
import smart.model.topology.TransmissionLineSegment;
import smart.model.topology.VoltageLevel;

/**
 * Listener class to create topology associations 
 */
public class TopologyListener implements UnmarshalListener {
    
    private static Logger logger = Logger.getLogger(TopologyListener.class);
    
	/**
	 * Node cache for this listener only. Terminals that name the same node share one object, and a
	 * new listener starts with an empty cache.
	 */
	private Map<String, ConnectivityNode> connectivityNodes = new HashMap<String, ConnectivityNode>();
	
	private IdentifiedObjectsMap map = IdentifiedObjectsMap.getInstance();
	
	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.UnmarshalListener#initialized(java.lang.Object)
	 */
	public void initialized(Object object) {
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.UnmarshalListener#attributesProcessed(java.lang.Object)
	 */
	public void attributesProcessed(Object object) {
		// Every object passed in is cast to IdentifiedObject, so the cast fails for any mapped
		// type that does not implement it.
		IdentifiedObject id = (IdentifiedObject) object;
		// Objects with a null or empty name are not registered, so the handlers below can never
		// find them by name.
		if (id.getName() != null && !id.getName().equals(""))
			map.add(id);
		
		if (object instanceof Terminal) {
			Terminal terminal = (Terminal) object;
			// HashMap accepts a null key, so terminals with no node name all share one node whose
			// name is null.
			ConnectivityNode connectivityNode = getConnectivityNode(terminal.getConnectivityNodeName());
			// The link is set in both directions: the node lists the terminal and the terminal
			// points back to the node.
			connectivityNode.addTerminal(terminal);
			terminal.setConnectivityNode(connectivityNode);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.UnmarshalListener#fieldAdded(java.lang.String, java.lang.Object, java.lang.Object)
	 */
	public void fieldAdded(String fieldName, Object parent, Object child) {
		// Only conducting equipment added under a VoltageLevel gets this back-reference; every
		// other field addition is ignored.
		if (parent instanceof VoltageLevel && child instanceof ConductingEquipment) {
			((ConductingEquipment) child).setVoltageLevel((VoltageLevel) parent);
		}
	}

	/**
	 * Returns the connectivity node with the given name, creating it on first use.
	 */
	private ConnectivityNode getConnectivityNode(String name) {
		// Example: terminals T1 and T2 both name N1. The first call creates N1 and stores it, the
		// second gets the same object back, so N1 ends up holding both terminals.
		ConnectivityNode connectivityNode = connectivityNodes.get(name);
		if (connectivityNode == null) {
			connectivityNode = new ConnectivityNodeImpl();
			connectivityNode.setName(name);
			connectivityNodes.put(name, connectivityNode);
		}
		return connectivityNode;
	}

	/*
	 * (non-Javadoc)
	 * @see org.exolab.castor.xml.UnmarshalListener#unmarshalled(java.lang.Object)
	 */
	public void unmarshalled(Object obj) {
		// The checks are separate ifs, so an object of several of these types goes through each
		// matching handler in this order.
		if (obj instanceof TransmissionLineSegment)
			handleTransmissionLine((TransmissionLineSegment) obj);
		
		if (obj instanceof TransformerWinding)
			handleTransformerWinding((TransformerWinding) obj);
		
		if (obj instanceof Generator)
			handleGenerator((Generator) obj);
		
		if (obj instanceof Substation)
	        handleSubstation((Substation) obj);
	}
	

	/**
	 * @param currentSubstation
	 */
	private void handleSubstation(Substation currentSubstation) {
	    // Each contained resource is treated as a VoltageLevel.
	    Iterator<VoltageLevel> iterator = currentSubstation.getContainedResources().iterator();
	    
	    while (iterator.hasNext()) {
	        VoltageLevel voltageLevel = iterator.next();
	        voltageLevel.setSubstation(currentSubstation);
	        // The name joins the substation code and the base voltage's enum name, so code S1 with
	        // base voltage X gives S1_X. A null base voltage throws here.
	        voltageLevel.setName(currentSubstation.getCode()+"_"+voltageLevel.getBaseVoltage().name());
            // Voltage levels are registered only now, after they have been renamed.
            IdentifiedObjectsMap.getInstance().add(voltageLevel);
	    }
    }

    /**
	 * @param currentTransmissionLine
	 */
	private void handleTransmissionLine(TransmissionLineSegment currentTransmissionLine) {
		TransmissionLineImpl transmissionLine;
		try {
			IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
			// Find-or-create by line name. Segments A and B with line L: A finds nothing, so the
			// catch creates L with A; B then finds L and is added to it.
			transmissionLine = 
				(TransmissionLineImpl) iomap.getEquipment(currentTransmissionLine.getTransmissionLineName());
			transmissionLine.addResource(currentTransmissionLine);
		} catch (ResourceNotFoundException e) {
			transmissionLine = new TransmissionLineImpl();
			transmissionLine.setName(currentTransmissionLine.getTransmissionLineName());
			transmissionLine.addResource(currentTransmissionLine);
			// Registering the new line is what lets later segments with the same line name find
			// it.
			IdentifiedObjectsMap.getInstance().add(transmissionLine);
		} catch (ClassCastException e) {
		    // When the name belongs to another kind of equipment, the segment is logged and left
		    // unattached.
		    String equipName = currentTransmissionLine.getTransmissionLineName();
		    try {
                logger.warn(equipName+" ("+IdentifiedObjectsMap.getInstance().getEquipment(equipName).getClass().getName()+") is not a instance of TransmissionLineImpl!");
            } catch (ResourceNotFoundException e1) {
                // Reached only if the name cannot be found a second time right after being found.
                logger.warn("Should not be here!");
            }
		}
	}

	/**
	 * @param currentTransformerWinding
	 */
	private void handleTransformerWinding(TransformerWinding currentTransformerWinding) {
		PowerTransformerImpl powerTransformer;
		try {
			IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
			// Same find-or-create as for lines, except that a ClassCastException is not caught
			// here and leaves the listener.
			powerTransformer = (PowerTransformerImpl) 
				iomap.getEquipment(currentTransformerWinding.getPowerTransformerName());
			powerTransformer.addResource(currentTransformerWinding);			
		} catch (ResourceNotFoundException e) {
			powerTransformer = new PowerTransformerImpl();
			powerTransformer.setName(currentTransformerWinding.getPowerTransformerName());
			powerTransformer.addResource(currentTransformerWinding);
			IdentifiedObjectsMap.getInstance().add(powerTransformer);
		}
	}
	
	private void handleGenerator(Generator generator) {
		IdentifiedObjectsMap iomap = IdentifiedObjectsMap.getInstance();
		// Generators without a transformer name are skipped.
		if (generator.getTransformerName()!=null) {
			PowerTransformer powerTransformer;
			try {
				powerTransformer = (PowerTransformer) 
					iomap.getEquipment(generator.getTransformerName());
			} catch (ResourceNotFoundException e) {
				// A transformer created here has no windings yet. A later winding with this name
				// finds it and adds itself.
				powerTransformer = new PowerTransformerImpl();
				powerTransformer.setName(generator.getTransformerName());
				IdentifiedObjectsMap.getInstance().add(powerTransformer);
			}
			// The flag is set whether the transformer was found or just created.
			powerTransformer.setIsElevator(true);
		}
	}
}
