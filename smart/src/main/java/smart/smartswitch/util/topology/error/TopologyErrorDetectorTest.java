/*
 * JUnit 4 test class whose setup runs once before its tests. It points the UNIFILAR_PATH property
 * at ./misc/unifilares and then loads the test topology, and an exception from either step
 * propagates out of setup and fails the class.
 */
package smart.smartswitch.util.topology.error;

import org.junit.BeforeClass;
import org.junit.Test;

import smart.identifier.EquipmentTypeException;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.model.topology.TopologyNotInitializedException;
import smart.unifilar.properties.SmartUnifilarProperties;

public class TopologyErrorDetectorTest {

	@BeforeClass
	public static void init() throws Exception {
		SmartUnifilarProperties.getInstance().setProperty("UNIFILAR_PATH", "./misc/unifilares");
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
	}

	@Test
	public void test() throws ResourceNotFoundException, TopologyNotInitializedException, EquipmentTypeException {
	}

}
