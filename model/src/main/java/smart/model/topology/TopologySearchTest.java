/*
 * Builds a ten-equipment 230 kV substation by hand, wraps it in a TopologyImpl and checks the
 * searches over it: how bfs honours SKIP, max depth and FINISH, how dfs passes through an
 * equipment, what the library visitors return, and how candidate switch states change
 * energization. buildGrid runs before each test, so changes such as opening br do not carry over
 * to the next test. SimpleTopology, which some tests load, is a singleton and keeps the last grid
 * loaded into it.
 */
package smart.model.topology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.topology.visitors.AbstractVisitor;
import smart.model.topology.visitors.BreakerCatcherVisitor;
import smart.model.topology.visitors.PathToTerminalsUsingStatesVisitor;
import smart.util.SmartCalendar;

/**
 * Searches over a small 230 kV substation built in code:
 *
 * <pre>
 * generator G -n1- breaker BG -n2- busbar B1
 *                                n2 - switch S1 -n3- breaker BL -n4- switch S2 -n5- line L
 *                                n2 - switch S3 -n6- breaker BR -n7- reactor R
 * </pre>
 */
public class TopologySearchTest {

	private Topology topology;
	private Generator g;
	private Breaker bg, bl, br;
	private BusbarSectionImpl b1;
	private SimpleSwitch s1, s2, s3;
	private TransmissionLineSegmentImpl l;
	private Reactor r;

	@Before
	public void buildGrid() {
		CompanyImpl company = new CompanyImpl();
		company.setName("TSTCO");
		RegionalAreaImpl region = new RegionalAreaImpl();
		region.setName("tst");
		company.addResource(region);
		SubstationImpl substation = new SubstationImpl();
		substation.setName("TST");
		region.addResource(substation);
		VoltageLevelImpl vl = new VoltageLevelImpl();
		vl.setBaseVoltage(VoltageLevelEnum.KV_230);
		vl.setSubstation(substation);
		substation.addResource(vl);

		// Index 0 is never filled, so n[1] to n[7] match the node numbers in the drawing.
		ConnectivityNode[] n = new ConnectivityNode[8];
		for (int i = 1; i < n.length; i++) {
			n[i] = new ConnectivityNodeImpl();
			n[i].setName("TST-CN" + i);
		}
		g = add(vl, new Generator(), "04G1-TST", n[1]);
		bg = add(vl, new Breaker(), "14G1-TST", n[1], n[2]);
		b1 = add(vl, new BusbarSectionImpl(), "04B1-TST", n[2]);
		s1 = add(vl, new SimpleSwitch(), "34L1-1-TST", n[2], n[3]);
		bl = add(vl, new Breaker(), "14L1-TST", n[3], n[4]);
		s2 = add(vl, new SimpleSwitch(), "34L1-2-TST", n[4], n[5]);
		l = add(vl, new TransmissionLineSegmentImpl(), "04L1-TST", n[5]);
		s3 = add(vl, new SimpleSwitch(), "34R1-1-TST", n[2], n[6]);
		br = add(vl, new Breaker(), "14R1-TST", n[6], n[7]);
		r = add(vl, new Reactor(), "04R1-TST", n[7]);
		// Makes bl the line's breaker; the TopologyImpl constructor then adds l to bl's possible
		// protected equipments, as the last test checks.
		l.getBreakers().add(bl);

		topology = new TopologyImpl(company);
	}

	/**
	 * Gives the equipment one terminal per node, in the order given, and links each terminal to
	 * its node and the node back to the terminal; getNextSteps walks both links. Equipments given
	 * two nodes are passed through by the searches, while those given one (G, B1, L, R) are ends.
	 */
	private <T extends ConductingEquipmentImpl> T add(VoltageLevel vl, T equip, String name, ConnectivityNode... nodes) {
		equip.setName(name);
		equip.setVoltageLevel(vl);
		equip.setSubstation(vl.getSubstation());
		vl.addResource(equip);
		for (int i = 0; i < nodes.length; i++) {
			TerminalImpl terminal = new TerminalImpl();
			terminal.setName("T" + (i + 1) + "-" + name);
			equip.addTerminal(terminal);
			terminal.setConnectivityNode(nodes[i]);
			nodes[i].addTerminal(terminal);
		}
		return equip;
	}

	/**
	 * Records the visits; answers SKIP on breakers and FINISH on the equipment given.
	 */
	private static class RecordingVisitor extends AbstractVisitor {
		/**
		 * In visit order, so the FINISH test can check that l was the last one visited.
		 */
		private List<ConductingEquipment> visited = new LinkedList<ConductingEquipment>();
		private boolean skipBreakers;
		private ConductingEquipment finishAt;
		/**
		 * No depth limit unless a test sets one.
		 */
		private int maxDepth = Integer.MAX_VALUE;
		/**
		 * Stays at -1 unless the search finishes.
		 */
		private int finishedDepth = -1;

		@Override
		protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
			visited.add(equipment);
			// FINISH is checked before SKIP, so the equipment to finish at is never just skipped.
			if (equipment.equals(finishAt)) {
				addPathToResult(getPath(equipment, path, predecessor));
				return Result.FINISH;
			}
			return skipBreakers && equipment instanceof Breaker ? Result.SKIP : Result.CONTINUE;
		}

		@Override
		public int getMaxDepth() {
			return maxDepth;
		}

		@Override
		public void setCurrentDeep(int depth) {
			finishedDepth = depth;
		}
	}

	/**
	 * From b1 the depth-1 equipments are bg, s1 and s3, all on n2. Breakers answer SKIP, so g
	 * behind bg is never reached. s1 and s3 are entered at n2 and left by n3 and n6, which reaches
	 * bl and br. Checking the size proves that none of the five is visited twice.
	 */
	@Test
	public void bfsStopsAtSkippedEquipmentsAndDoesNotVisitTheStart() {
		RecordingVisitor visitor = new RecordingVisitor();
		visitor.skipBreakers = true;
		topology.bfs(b1, visitor);
		assertEquals(set(bg, s1, s3, bl, br), set(visitor.visited));
		assertEquals(5, visitor.visited.size());
	}

	@Test
	public void bfsGoesNoDeeperThanTheMaxDepth() {
		RecordingVisitor visitor = new RecordingVisitor();
		// Depth 1 is the start's neighbours on n2, so nothing behind bg, s1 or s3 is visited.
		visitor.maxDepth = 1;
		topology.bfs(b1, visitor);
		assertEquals(set(bg, s1, s3), set(visitor.visited));
	}

	@Test
	public void finishEndsTheSearchAndGivesItsDepthAndPath() {
		RecordingVisitor visitor = new RecordingVisitor();
		visitor.finishAt = l;
		topology.bfs(b1, visitor);
		// Depth trace: s1 is 1, bl 2, s2 3 and l 4; the path is rebuilt from the predecessors bfs
		// recorded.
		assertEquals(4, visitor.finishedDepth);
		assertEquals(Arrays.asList(b1, s1, bl, s2, l), visitor.getPaths().get(0).getPathEquipments());
		assertEquals(l, visitor.visited.get(visitor.visited.size() - 1));
	}

	@Test
	public void dfsPassesThroughASwitchOnlyFromOneSideToTheOther() {
		final List<Path> pathsToReactor = new LinkedList<Path>();
		topology.dfs(b1, new AbstractVisitor() {
			@Override
			protected Result doVisit(ConductingEquipment equipment, Path path, Predecessor predecessor) {
				if (equipment.equals(r)) {
					pathsToReactor.add(path);
				}
				return Result.CONTINUE;
			}
		});
		// s1 and bg, entered at n2, can only leave by their other node, and l and g have a single
		// terminal, so no path comes back to n2; the reactor is reached only through s3.
		assertEquals(1, pathsToReactor.size());
		assertEquals(Arrays.asList(b1, s3, br, r), pathsToReactor.get(0).getPathEquipments());
	}

	@Test
	public void pathsToTerminalsFollowTheCandidateStates() {
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		List<Path> paths = topology.dfs(l, new PathToTerminalsUsingStatesVisitor(states)).getPaths();
		// the busbar, and the generator past the busbar's node: at 230 kV only the path with a
		// single breaker is valid
		assertEquals(2, paths.size());
		for (Path path : paths) {
			if (path.getTerminal().equals(b1)) {
				assertEquals(Arrays.asList(l, s2, bl, s1, b1), path.getPathEquipments());
				assertTrue(path.isValid());
			} else {
				assertEquals(Arrays.asList(l, s2, bl, s1, bg, g), path.getPathEquipments());
				assertFalse(path.isValid());
			}
		}

		// With s1 open in the candidate states, no path from l reaches any terminal.
		states.setSwitchState(s1, true);
		assertTrue(topology.dfs(l, new PathToTerminalsUsingStatesVisitor(states)).getPaths().isEmpty());
	}

	@Test
	public void energyFlowsFromTheGeneratorThroughClosedSwitchesOnly() {
		SimpleTopology.getInstance().load(topology);
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(b1));
		assertTrue(states.isEnergized(l));
		assertTrue(states.isEnergized(r));

		EquipmentCandidateStates lineOpen = new EquipmentCandidateStates();
		// Opening only the line's breaker cuts l but keeps the busbar and the reactor bay fed
		// through bg.
		lineOpen.setSwitchState(bl, true);
		assertTrue(lineOpen.isEnergized(b1));
		assertFalse(lineOpen.isEnergized(l));
		assertTrue(lineOpen.isEnergized(r));

		EquipmentCandidateStates generatorOpen = new EquipmentCandidateStates();
		// With the generator's breaker open, neither the busbar nor the line gets energy.
		generatorOpen.setSwitchState(bg, true);
		assertFalse(generatorOpen.isEnergized(b1));
		assertFalse(generatorOpen.isEnergized(l));
	}

	@Test
	public void anOpenEventCutsTheEnergyAlreadyComputed() {
		SimpleTopology.getInstance().load(topology);
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		assertTrue(states.isEnergized(l));
		states.processEvent(new Event(new SmartCalendar(1500000000000L), "SPP", bl.getName(), Mnemonic.OPEN, "ABER", EventSourceEnum.SDE) {
			private static final long serialVersionUID = 1L;

			// the line's breaker, without loading this grid as the model's topology
			@SuppressWarnings("unchecked")
			@Override
			public <T extends ConductingEquipment> T getEquipment() {
				return (T) bl;
			}
		});
		assertFalse(states.isEnergized(l));
	}

	@Test
	public void breakerCatcherSortsTheBusbarBreakers() {
		// br is really open, while bl is only open in the candidate states; the lists below tell
		// these two kinds of state apart.
		br.setOpen(true);
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState(bl, true);
		BreakerCatcherVisitor catcher = topology.bfs(b1, new BreakerCatcherVisitor(states));
		// All three breakers sit around n2, so bfs from b1 reaches each of them.
		assertEquals(set(bg, bl, br), set(catcher.getBreakers()));
		assertEquals(set(bg, bl), set(catcher.getClosedBreakers()));
		assertEquals(set(bl), set(catcher.getWillOpenBreakers()));
		assertEquals(set(bl), set(catcher.getWillOpenOrFailedBreakers()));
		assertEquals(set(bg), set(catcher.getWillBeClosedAndDidntFailBreakers()));

		// With s3 open in the candidate states, bfs no longer reaches br.
		states.setSwitchState(s3, true);
		catcher = topology.bfs(b1, new BreakerCatcherVisitor(states));
		assertEquals(set(bg, bl), set(catcher.getBreakers()));
	}

	@Test
	public void breakersKnowTheEquipmentsTheyAreBreakersOf() {
		// Comes from the constructor adding l to each of its breakers.
		assertEquals(Arrays.asList(l), bl.getPossibleProtectedEquipments());
		assertTrue(bl.canProtectAnyTransmissionLine());
		assertFalse(bg.canProtectAnyTransmissionLine());
	}

	/**
	 * Comparing sets ignores order and duplicates, so a test that cares about repeated visits
	 * checks the list size as well.
	 */
	private static Set<ConductingEquipment> set(ConductingEquipment... equipments) {
		return new HashSet<ConductingEquipment>(Arrays.asList(equipments));
	}

	private static Set<ConductingEquipment> set(Iterable<? extends ConductingEquipment> equipments) {
		Set<ConductingEquipment> set = new HashSet<ConductingEquipment>();
		for (ConductingEquipment equip : equipments) {
			set.add(equip);
		}
		return set;
	}
}
