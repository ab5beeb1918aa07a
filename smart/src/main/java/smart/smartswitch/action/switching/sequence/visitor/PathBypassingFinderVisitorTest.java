/*
 * Exercises SwitchingSequenceUtil.findPathBypassing against a topology loaded once from test XML
 * and state files. Each test checks which switches the found path holds and which busbar it
 * reaches first. A test fills an EquipmentCandidateStates with per-switch booleans and builds the
 * set of switches the search must skip. It then searches from a named terminal (or, in one case,
 * from an equipment and a breaker) and compares the result with expected switch names. Cases
 * expecting no path assert null for both the path and its first busbar. The private helpers
 * resolve names through the TopologyManager instance built in init, so init must run before any
 * test.
 */
package smart.smartswitch.action.switching.sequence.visitor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.Breaker;
import smart.model.topology.BusbarSection;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.MethodNotImplementedException;
import smart.model.topology.Path;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.topology.Terminal;
import smart.model.topology.TopologyManager;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.sequence.util.SwitchingSequenceUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.smartswitch.util.topology.visitor.PathRestriction;
import smart.smartswitch.util.topology.visitor.PathRestrictionEnum;

public class PathBypassingFinderVisitorTest {

	/**
	 * Runs once before all tests; the topology and states loaded here are shared by every test in
	 * the class, and the lookup helpers read from them.
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException {
		// Builds the TopologyManager instance from the test XML and reads its topology;
		// getTerminal later calls getInstance() with no arguments and walks this same topology.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		// Loads switch states from topology.states for the same XML file, after the topology
		// itself has been built on the previous line.
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}	
	
	@Test
	public void testPathBypassing_Normalizar_12J9_CMA() throws TopologyException {
		
		// A fresh states object per test keeps switch settings made in one case out of the others.
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		states.setSwitchState((Switch)getEquipment("32J9-6-CMA"), false);
		states.setSwitchState((Switch)getEquipment("12D1-CMA"), false);
		states.setSwitchState((Switch)getEquipment("12J9-CMA"), true);
		states.setSwitchState((Switch)getEquipment("32J9-4-CMA"), true);
		states.setSwitchState((Switch)getEquipment("32J9-5-CMA"), true);
		
		// The switches listed here are also the ones set true above; passing them as the skip set
		// makes the search find a path around them.
		Set<Switch> equipsToSkip = getEquipments(new String[] {"12J9-CMA", "32J9-4-CMA", "32J9-5-CMA"});
		
		
		// The result is expected to contain the two switches set false plus 32D1-2-CMA, which is
		// given no state in this test.
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-02J9-CMA"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		String[] expectedEquips = new String[] {"32J9-6-CMA", "12D1-CMA", "32D1-2-CMA"};
		// Copies the path's switches into a list for expectEquipments, which compares names
		// without regard to order.
		expectEquipments(expectedEquips, new LinkedList<>(bestPath.getSwitches()));
		
		
		// The first busbar along the path is checked by name, so a path with the right switches
		// that reaches another busbar first still fails.
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("02BA-CMA"));
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_14M6_CMA() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
		states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
		states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), false);
		
		states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);
		
		// Four switches are skipped here, including 34M6-1-CMA, which is set true while its
		// neighbours 34M6-2-CMA and 34M6-6-CMA are set false.
		Set<Switch> equipsToSkip = getEquipments(new String[] {"14M6-CMA", "34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04M6-CMA"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		// Expected are 14D1-CMA and the two 34M6 switches set false, plus 34D1-2-CMA, which has no
		// state set in this test.
		String[] expectedEquips = new String[] {"14D1-CMA", "34D1-2-CMA", "34M6-2-CMA", "34M6-6-CMA"};
		
		expectEquipments(expectedEquips, new LinkedList<>(bestPath.getSwitches()));
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("04B2-CMA"));
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_15L5_LGZ() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		states.setSwitchState((Switch)getEquipment("15L5-LGZ"), true);
		states.setSwitchState((Switch)getEquipment("35L5-4-LGZ"), true);
		states.setSwitchState((Switch)getEquipment("35L5-5-LGZ"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[] {"15L5-LGZ", "35L5-4-LGZ", "35L5-5-LGZ"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-05L5-LGZ"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		Assert.assertNull(bestPath); // espera null por nao possuir chaves de bypass
		// Passing the null path is part of the check: getFirstBusbarFromPath is expected to return
		// null for it rather than fail.
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
	}
	
	@Test
	public void testPathBypassing_Normalizar_21C4_CRD() throws TopologyException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		states.setSwitchState((Switch)getEquipment("41C4-6-CRD"), false);
		
		states.setSwitchState((Switch)getEquipment("21C4-CRD"), true);
		states.setSwitchState((Switch)getEquipment("31C4-4-CRD"), true);
		states.setSwitchState((Switch)getEquipment("31C4-5-CRD"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[] {"21C4-CRD", "31C4-4-CRD", "31C4-5-CRD"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath); // espera null, pq a disjuntacao de bypass nao pode ser usas como bypass. Use outro tipo de chave.
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
		
		// The same search is retried with two restrictions, WITH_ONLY_FUSE_SWITCH and WITH_BUSBAR;
		// this time a one-switch path through 41C4-6-CRD to busbar 01B1-CRD is expected.
		bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_FUSE_SWITCH, PathRestrictionEnum.WITH_BUSBAR);
		
		String[] expectedEquips = new String[] {"41C4-6-CRD"};
		expectEquipments(expectedEquips, new LinkedList<>(bestPath.getSwitches()));
		busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertTrue(busbar.getName().equals("01B1-CRD"));
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_21C4_CRD_SemBypass() throws TopologyException {
		/* Se a chave de bypass estiver aberta e nao houver outro caminho, deve dar null */
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// Differs from the previous test only in setting 41C4-6-CRD to true, and the search must
		// then find no path.
		states.setSwitchState((Switch)getEquipment("41C4-6-CRD"), true);
		
		states.setSwitchState((Switch)getEquipment("21C4-CRD"), true);
		states.setSwitchState((Switch)getEquipment("31C4-4-CRD"), true);
		states.setSwitchState((Switch)getEquipment("31C4-5-CRD"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[] {"21C4-CRD", "31C4-4-CRD", "31C4-5-CRD"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		Assert.assertNull(bestPath);
		
		// The identical search is repeated, so the expected null must not depend on anything left
		// over from the first call.
		bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-01C4-CRD"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		
		Assert.assertNull(bestPath);
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_14M6_CMA_SemBypass() throws TopologyException {
		/* Se a chave de bypass estiver aberta e nao houver outro caminho, deve dar null */
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// Every switch of the earlier 14M6 test is now set true, and the search with the same skip
		// set and restriction must return null.
		states.setSwitchState((Switch)getEquipment("14D1-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-6-CMA"), true);
		
		states.setSwitchState((Switch)getEquipment("14M6-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-4-CMA"), true);
		states.setSwitchState((Switch)getEquipment("34M6-5-CMA"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[] {"14M6-CMA", "34M6-1-CMA", "34M6-4-CMA", "34M6-5-CMA"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04M6-CMA"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		Assert.assertNull(bestPath);
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertNull(busbar);
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_14C1_BGI_ComBypass() throws ResourceNotFoundException, SmartSwitchCoreException, TopologyXmlReaderException {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// Equipment here is looked up through TopologyUtil.getEquipment directly, the same call
		// the getEquipment helper wraps.
		states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-6-BGI"), false);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("14D1-BGI"), false);
		
		states.setSwitchState((Switch)TopologyUtil.getEquipment("14C1-BGI"), true);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-4-BGI"), true);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("34C1-5-BGI"), true);
		
		Set<Switch> equipsToSkip = getEquipments(new String[] {"14C1-BGI", "34C1-4-BGI", "34C1-5-BGI"});
		
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getTerminal("T1-04C1-BGI"), states, equipsToSkip, null, PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER);
		// Only membership is checked, so the order in which these names are listed carries no
		// meaning.
		String[] expectedEquips = new String[] {"34C1-6-BGI", "34BA-1-BGI", "34D1-2-BGI", "14D1-BGI"};
		expectEquipments(expectedEquips, new LinkedList<>(bestPath.getSwitches()));
		
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertEquals(busbar.getName(), "04BA-1-BGI");
		
	}
	
	@Test
	public void testPathBypassing_Normalizar_12J4_BGI_ComBypass() throws ResourceNotFoundException, SmartSwitchCoreException, TopologyXmlReaderException {
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		states.setSwitchState((Switch)TopologyUtil.getEquipment("32J4-6-BGI"), false);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("12D1-BGI"), false);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("12J4-BGI"), true);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("32J4-4-BGI"), true);
		states.setSwitchState((Switch)TopologyUtil.getEquipment("32J4-5-BGI"), true);
			
		// This overload takes the source equipment and the breaker 12D1-BGI instead of a terminal,
		// skip set and restrictions, so no skip set is built in this test even though three
		// switches are set true.
		Path bestPath = SwitchingSequenceUtil.findPathBypassing(getEquipment("02J4-BGI"), (Breaker)getEquipment("12D1-BGI"), states);
		String[] expectedEquips = new String[] {"32J4-6-BGI", "32BA-1-BGI", "32D1-2-BGI", "12D1-BGI"};
		expectEquipments(expectedEquips, new LinkedList<>(bestPath.getSwitches()));
		BusbarSection busbar = SwitchingSequenceUtil.getFirstBusbarFromPath(bestPath);
		Assert.assertEquals(busbar.getName(), "02BA-2-BGI");
		
	}	
	
	/**
	 * Finds a terminal by exact name through a linear scan of every conducting equipment's
	 * terminals, returning the first match or null; equipment whose getTerminals throws
	 * MethodNotImplementedException is passed over.
	 */
	private Terminal getTerminal(String terminal) {
		Terminal t;
		for (ConductingEquipment equip : TopologyManager.getInstance().getTopology().getConductingEquipments()) {
			try {
				for (Iterator<Terminal> iterator = equip.getTerminals().iterator(); iterator.hasNext(); ) {
					t = iterator.next();
					if (t.getName().equals(terminal)) {
						return t;
					}
				}
			} catch (MethodNotImplementedException e) {
			}
		}
		return null;
	}	
	
	/**
	 * Each name is resolved and cast to Switch, so a name of a non-switch equipment fails with
	 * ClassCastException; repeated names collapse into one set entry.
	 */
	private Set<Switch> getEquipments(String[] equipNames) throws TopologyException {
		Set<Switch> equips = new HashSet<Switch>();
		for (String name : equipNames) {
			equips.add((Switch)getEquipment(name));
		}
		return equips;
	}		
	
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		return TopologyUtil.getEquipment(name);
	}	
	
	/**
	 * Passes when both lists have the same size and every actual name appears among the expected
	 * ones; order is ignored. On a size mismatch both lists are printed to stderr before failing.
	 */
	private void expectEquipments(String[] strings, List<Equipment> equipmentsList) {
		List<String> list = Arrays.asList(strings);
		if (strings.length != equipmentsList.size()) {
			System.err.println("Listas diferentes. Expected: " + list + ". Resultante: " + equipmentsList);
			Assert.fail();
		}
		
		for (Equipment equip : equipmentsList) {
			Assert.assertTrue(list.contains(equip.getName()));
			if (!list.contains(equip.getName())) {
				System.err.println("Esperava encontrar " + equip.getName() + " na lista: " + list);
				Assert.fail();
			}
		}
	}	
	

}
