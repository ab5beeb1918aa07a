/*
 * Loads a topology from XML using Castor. It reads the mapping file named by SmartModelProperties,
 * clears the IdentifiedObjectsMap and unmarshals the topology resource with a new
 * TopologyListener, which fills the map and links objects during parsing. The root Company then
 * gets its back-references set by makeAssociations and is wrapped in a TopologyImpl. The listed
 * Castor and I/O failures are rethrown as TopologyXmlReaderException, and both streams are closed
 * on every path.
 */
package smart.model.xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

import smart.model.topology.Company;
import smart.model.topology.Equipment;
import smart.model.topology.IdentifiedObjectsMap;
import smart.model.topology.RegionalArea;
import smart.model.topology.Substation;
import smart.model.topology.Topology;
import smart.model.topology.TopologyImpl;
import smart.model.util.SmartModelProperties;

/**
 * A topology file reader. Use the unique static method loadTopology to create 
 * your topology.
 */
public class TopologyXmlReader {

    private static Logger logger = Logger.getLogger(TopologyXmlReader.class);
    
	/**
	 * Resolved once, when the class is loaded.
	 */
	private static final String MAPPING_FILENAME = SmartModelProperties.getMappingFilename();

	/**
	 * @throws TopologyXmlReaderException if the mapping or the topology file can not be read
	 */
	public static Topology loadTopology(String pathUrl) throws TopologyXmlReaderException {
	    logger.info("Loading topology: "+pathUrl);
		InputStream input = null;
		InputStream topologyInput = null;
		try {
			input = SmartModelProperties.getResourceAsStream(MAPPING_FILENAME);
			Mapping mapping = new Mapping();
			mapping.loadMapping(new InputSource(input));
			// Clearing before parsing keeps names from an earlier load from being found by the
			// listener's lookups.
			IdentifiedObjectsMap.getInstance().clear();
			Unmarshaller unmarshaller = new Unmarshaller(mapping);
			// A fresh listener per call starts with an empty connectivity-node cache.
			unmarshaller.setUnmarshalListener(new TopologyListener());
			
			topologyInput = SmartModelProperties.getResourceAsStream(pathUrl);
			// The document root must map to Company. Any other root throws a ClassCastException,
			// which is not wrapped.
			Company company = (Company) unmarshaller.unmarshal(new InputSource(topologyInput));
			// Runs after unmarshalling, when the region, substation and equipment collections are
			// complete.
			makeAssociations(company);
			Topology topology = new TopologyImpl(company);
            logger.info("Topology loaded!");
			return topology;
		} catch (MappingException e) {
			throw new TopologyXmlReaderException(e);
		} catch (MarshalException e) {
			throw new TopologyXmlReaderException(e);
		} catch (ValidationException e) {
			throw new TopologyXmlReaderException(e);
		} catch (RemoteException e) {
			throw new TopologyXmlReaderException(e);
		} catch (FileNotFoundException e) {
			throw new TopologyXmlReaderException(e);
		} finally {
			closeQuietly(input);
			closeQuietly(topologyInput);
		}
	}

	/**
	 * Null is skipped because a failure can occur before a stream is opened. Close errors are only
	 * logged, so they do not replace the original exception or the return value.
	 */
	private static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				logger.warn("Could not close stream", e);
			}
		}
	}

	/**
	 * Links substations to their regional areas and equipments to their substations.
	 */
	private static void makeAssociations(Company company) throws RemoteException {
		// Walks company to regions to substations to equipment. Each substation gets its region
		// and each piece of equipment gets its substation, so a region with two substations of
		// three equipments each makes two plus six back-references.
		Iterator<RegionalArea> iterator1 = company.getRegionalAreas().iterator();
		while (iterator1.hasNext()) {
			RegionalArea region = iterator1.next();
			Iterator<Substation> iterator2 = region.getSubstations().iterator();
			while (iterator2.hasNext()) {
				Substation substation = iterator2.next();
				substation.setRegionalArea(region);
				Iterator<? extends Equipment> iterator3 = substation.getEquipments().iterator();
				while (iterator3.hasNext()) {
					Equipment equip = iterator3.next();
					equip.setSubstation(substation);
				}
			}
		}
	}
}
