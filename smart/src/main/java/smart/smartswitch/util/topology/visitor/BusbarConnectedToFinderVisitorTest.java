package smart.smartswitch.util.topology.visitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.topology.BusbarSection;
import smart.model.topology.CapacitorBank;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Equipment;
import smart.model.topology.Switch;
import smart.model.topology.TopologyManager;
import smart.model.topology.TransformerWindingImpl;
import smart.model.topology.TransmissionLineSegmentImpl;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * Classe para testar a classe BusbarConnectedToFinderVisitor.
 * 
 * 
 */
public class BusbarConnectedToFinderVisitorTest {
	
	//List com os equipamentos a serem ignorados da busca.
	private List<ConductingEquipment> equipsToSkip = null;

	/**
	 * Inicia a topologia dos testes.
	 * 
	 * @throws TopologyXmlReaderException
	 */
	@BeforeClass
	public static void init() throws TopologyXmlReaderException {
		// iniciando a topologia para esse teste.
		TopologyManager.getInstance("src/test/config/topology_tests.xml", true, false).getTopology();
		// This runs once for the whole class, after the topology singleton is built with the file
		// path. Every test later calls getInstance() without arguments and reuses that topology.
		// Switches that a test leaves out of its own EquipmentCandidateStates keep the states
		// loaded here. not_ConnectedTo_04B1_CMA_04B2_CMA differs from
		// connectedTo_04B1_CMA_04B2_CMA only in not giving 14D1-CMA false, so its null result
		// comes from the loaded state of that switch.
		TopologyUtil.forceTopologyStatesLoad("src/test/config/topology_tests.xml", "src/test/config/topology.states");
	}
	
	/**
	 * Teste:
	 * 
	 * Alimentador 04M6 esta conectado a uma barra
	 * logico-fisica atraves das chaves:
	 * 
	 *     34M6-5-CMA
	 *     14M6-CMA
	 *     34M6-4-CMA
	 *     34M6-1-CMA
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connected_04M6_CMA_To_04B1_CMA() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("04M6-CMA");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// equipsToSkip is null in every test, because the field is never assigned. An empty
		// PathRestriction array is passed wherever no PathRestrictionEnum value applies.
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		// bfs starts at the same equipment the visitor was built for, here and in every test. The
		// visitor's busbar and paths are read only after bfs returns.
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B1
		assertEquals(getEquipment("04B1-CMA"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34M6-5-CMA", "14M6-CMA", "34M6-4-CMA", "34M6-1-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Teste:
	 * 
	 * Alimentador 04M6 nao esta conectado a barra
	 * logico-fisica atraves das chaves:
	 * 
	 *     34M6-5-CMA
	 *     14M6-CMA
	 *     34M6-4-CMA
	 *     34M6-1-CMA
	 * 
	 * porque a chave 34M6-1-CMA esta aberta e a chave 34M6-2-CMA está fechada. Porem se
	 * a chave 34M6-1-CMA for tornada como possivelmente estando fechada ela estará conectada
	 * a barra 04B2-CMA através do seguinte caminho
	 * 
	 *     34M6-5-CMA
	 *     14M6-CMA
	 *     34M6-4-CMA
	 *     34M6-2-CMA
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04M6_CMA_04B2_CMA() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("04M6-CMA");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// The expected path below runs through 34M6-2-CMA, the switch given false here, and not
		// through 34M6-1-CMA, which is given true.
		states.setSwitchState((Switch)getEquipment("34M6-2-CMA"), false);
		states.setSwitchState((Switch)getEquipment("34M6-1-CMA"), true); // forçando o estado de possivelmente fechada
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B2
		assertEquals(getEquipment("04B2-CMA"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34M6-5-CMA", "14M6-CMA", "34M6-4-CMA", "34M6-2-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Teste
	 * Verificando se a barra 04B1 esta conectado à barra 04B2
	 * através de um caminho composto apenas por chaves bypass-breaker.
	 * 
	 * A chave 14D1-CMA esta aberta.
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04B1_CMA_04B2_CMA() throws TopologyException {
		BusbarSection b = (BusbarSection)getEquipment("04B1-CMA");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// 14D1-CMA is given false and still appears on the expected bypass-breaker path below.
		states.setSwitchState((Switch)getEquipment("14D1-CMA"), false);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(b, states, equipsToSkip, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
		TopologyManager.getInstance().getTopology().bfs(b, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B2
		assertEquals(getEquipment("04B2-CMA"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34D1-1-CMA", "34D1-2-CMA", "14D1-CMA"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Teste
	 * Verificando se a barra 04B1 esta conectado à barra 04B2
	 * através de um caminho composto apenas por chaves bypass-breaker.
	 * 
	 * A chave 14D1-CMA nao tem estado forçado nesta consulta.
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void not_ConnectedTo_04B1_CMA_04B2_CMA() throws TopologyException {
		BusbarSection b = (BusbarSection)getEquipment("04B1-CMA");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// This is the same query and restriction as connectedTo_04B1_CMA_04B2_CMA, except that
		// 14D1-CMA is not given false. With that single change, no busbar and no path may be
		// found.
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(b, states, equipsToSkip, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
		TopologyManager.getInstance().getTopology().bfs(b, busbarFinderVisitor);
		
		// validando que nenhuma barra foi encontrada
		assertNull(busbarFinderVisitor.getBusbar());
		
		// validando que nenhum caminho foi encontrado
		assertTrue(busbarFinderVisitor.getPaths().isEmpty());	
	}
	
	/**
	 * Verificando se o equipamento LT 03J4 esta realmente conectado
	 * à barra 03B1 através do caminho:
	 * 
	 *     33J4-5-FNL
	 *     13J4-FNL
	 *     33J4-4-FNL
	 *     33J4-1-FNL
	 * 
	 * com todas as chaves fechadas.
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_03J4_FNL_03B1_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("03J4-FNL");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 03B1
		assertEquals(getEquipment("03B1-FNL"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"33J4-5-FNL", "13J4-FNL", "33J4-4-FNL", "33J4-1-FNL"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Testando se o equipamento LT 03J4 realmente esta conectado
	 * com a barra 03B2 através do caminho:
	 * 
	 *     33J4-5-FNL
	 *     13J4-FNL
	 *     33J4-4-FNL
	 *     33J4-2-FNL
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_03J4_FNL_03B2_FNL() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("03J4-FNL");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// This follows the CMA case: 33J4-2-FNL is given false, and it is the last switch on the
		// expected path to 03B2-FNL. 33J4-1-FNL is given true and is not on that path.
		states.setSwitchState((Switch)getEquipment("33J4-2-FNL"), false);
		states.setSwitchState((Switch)getEquipment("33J4-1-FNL"), true); // forçando o estado de possivelmente fechada
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 03B2
		assertEquals(getEquipment("03B2-FNL"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"33J4-5-FNL", "13J4-FNL", "33J4-4-FNL", "33J4-2-FNL"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Linha de transmissão 04V2 está conectada a barra 04B1-1 atraves do caminho:
	 * 
	 * 34V2-5-RCD
	 * 14V2-RCD
	 * 34V2-4-RCD
	 * 34V2-1-RCD
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04V2_RCD_04B1_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("04V2-RCD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// 34V2-1-RCD is given false and is the last switch on the expected path to 04B1-1-RCD.
		// With no forced states, connectedTo_04V2_RCD_04B2_1_RCD reaches 04B2-1-RCD through
		// 34V2-2-RCD instead.
		states.setSwitchState((Switch)getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34V2-1-RCD"), false);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B1
		assertEquals(getEquipment("04B1-1-RCD"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Linha de transmissão 04V2 está conectada a barra 04B2-1 atraves do seguintes:
	 * 
	 * 34V2-2-RCD
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04V2_RCD_04B2_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("04V2-RCD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B2
		assertEquals(getEquipment("04B2-1-RCD"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-2-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Linha de transmissão 04V2 está conectada a barra 04B1-1 atraves do caminho:
	 * 
	 * 34V2-5-RCD
	 * 14V2-RCD
	 * 34V2-4-RCD
	 * 34V2-1-RCD
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04V2_RCD_BarraUnica_04B1_1_RCD() throws TopologyException {
		TransmissionLineSegmentImpl lt = (TransmissionLineSegmentImpl)getEquipment("04V2-RCD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// This is the same query and expectation as connectedTo_04V2_RCD_04B1_1_RCD, with the four
		// 34B1/34B2 switches also given false. The busbar and path found must not change when
		// those switches are forced.
		states.setSwitchState((Switch)getEquipment("34B1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B2-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B1-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34V2-1-RCD"), false);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(lt, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(lt, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B1
		assertEquals(getEquipment("04B1-1-RCD"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34V2-5-RCD", "14V2-RCD", "34V2-4-RCD", "34V2-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Barra 04B2 está conectada a barra 04B1 atraves do caminho:
	 * 
	 * 34B2-1-RCD
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04B2_1_RCD_BarraUnica_04B1_1_RCD() throws TopologyException {
		BusbarSection busbar = (BusbarSection)getEquipment("04B1-1-RCD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch)getEquipment("34B1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B2-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B1-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34B2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34V2-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34V2-1-RCD"), false);
		// The states match the previous test except for 14D1-RCD, which is given false here, and
		// the search starts at the busbar, limited to WITH_ONLY_BYPASS_BREAKER. The expected path
		// then holds 14D1-RCD and also 34B1-1-RCD and 34B2-1-RCD, which are given false as well.
		states.setSwitchState((Switch)getEquipment("14D1-RCD"), false);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B2
		assertEquals(getEquipment("04B2-1-RCD"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34B2-1-RCD", "34D1-1-RCD", "14D1-RCD", "34D1-2-RCD", "34B1-1-RCD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Transformador 04T6 está conectado a barra 04B1 através do caminho:
	 * 
	 * 34T6-2-ACD
	 * 
	 * Esta saida esta conectada na barra 04L2-ACD que esta conectada ao caminho:
	 * 34S1-2-ACD - 34L3-2-ACD - 34S2-2-ACD - 34T5-2-ACD - 34T3-2-ACD -34T4-2-ACD
	 * 
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04T6_PRIM_04B1_ACD() throws TopologyException {
		TransformerWindingImpl transformer = (TransformerWindingImpl)getEquipment("04T6-ACD-PRIM");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// Only the busbar is asserted in this test; the switch path given in the javadoc is not
		// checked.
		states.setSwitchState((Switch)getEquipment("34L2-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34S1-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34L3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34S2-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T6-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T5-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T4-2-ACD"), true);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(transformer, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(transformer, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B1
		assertEquals(getEquipment("04B1-ACD"), busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Barra 04B1 esta conectada a barra 04B2 atraves do caminho:
	 * 
	 * 34D1-1-ACD
	 * 14D1-ACD
	 * 34D1-2-ACD
	 * 
	 * O comutador esta aberto.
	 * 
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04B1_ACD_04B2_ACD() throws TopologyException {
		BusbarSection busbar = (BusbarSection)getEquipment("04B1-ACD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// These are the same forced states as connectedTo_04T6_PRIM_04B1_ACD, plus 14D1-ACD given
		// false below. Here the search starts at the busbar and is limited to bypass-breaker
		// paths.
		states.setSwitchState((Switch)getEquipment("34L2-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34S1-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34L3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34S2-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T6-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T5-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T3-2-ACD"), true);
		states.setSwitchState((Switch)getEquipment("34T4-2-ACD"), true);
		
		// forçando que a chave 14D1-ACD está aberta
		states.setSwitchState((Switch)getEquipment("14D1-ACD"), false);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, new PathRestriction[]{PathRestrictionEnum.WITH_ONLY_BYPASS_BREAKER});
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		
		// validando que barra conectada é a barra 04B2
		assertEquals(getEquipment("04B2-ACD"), busbarFinderVisitor.getBusbar());
		
		// validando o caminho até a barra
		expectEquipments(new String[]{"34D1-1-ACD", "34D1-2-ACD", "14D1-ACD"}, busbarFinderVisitor.getPaths().get(0).getSwitches());		
	}
	
	/**
	 * Testando se o transformador 04T2-ACD está conectado a barra 04B2 através do seguinte caminho:
	 *   34T2-1-ACD
	 *   34T2-5-ACD
	 *   14D1-ACD
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04T2_ACD_04B2_ACD() throws TopologyException {
		// This is kept as ConductingEquipment, because the visitor constructor and bfs accept it
		// without a cast. Only the busbar is asserted, not the path listed in the javadoc.
		ConductingEquipment equipment = getEquipment("04T2-ACD-PRIM");
		BusbarSection busbar = (BusbarSection)getEquipment("04B2-ACD");
		
		// criando o conjunto de estados para esta consulta
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch)getEquipment("34T2-2-ACD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-1-ACD"), true);
		states.setSwitchState((Switch)getEquipment("14D1-ACD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-5-ACD"), false);
				
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(
				equipment,
				states,
				equipsToSkip,
				new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(equipment, busbarFinderVisitor);
		
		assertEquals(busbar, busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Testando se o equipamento Capacitor Bank
	 * 04H2-RCD está conectado à barra 04B2-2-RCD atraves de sua chave de saida
	 * 34H2-2-RCD.
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_04H2_04B2_2_RCD() throws TopologyException {
		CapacitorBank capacitorBank = (CapacitorBank)getEquipment("04H2-RCD");
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		// This whole state block is repeated unchanged in connectedTo_05T2_04B2_2_RCD. Both tests
		// expect 04B2-2-RCD, so keep the two blocks in step when either is edited.
		states.setSwitchState((Switch)getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T1-2B-RCD"), true);
		
		states.setSwitchState((Switch)getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T1-1B-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C2-2-RCD"), false);
		// 34H2-2-RCD is the exit switch named in the javadoc as the link to 04B2-2-RCD. It is
		// given false here, and 34H2-1-RCD is given true below.
		states.setSwitchState((Switch)getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C4-2-RCD"), false);
		
		states.setSwitchState((Switch)getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34C4-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34B2-2-RCD"), true);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(
				capacitorBank,
				states,
				equipsToSkip,
				new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(capacitorBank, busbarFinderVisitor);
		
		assertEquals(getEquipment("04B2-2-RCD"), busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Testando se o equipamento transformador
	 * 05T2-RCD está conectado à barra 04B2-2-RCD atraves de sua chave de saida
	 * 34T2-5A-RCD.
	 * @throws TopologyException
	 */
	@Test
	public void connectedTo_05T2_04B2_2_RCD() throws TopologyException {
		// The search starts from the secondary winding 05T2-RCD-SEC, not from a busbar or switch.
		TransformerWindingImpl trafo = (TransformerWindingImpl)getEquipment("05T2-RCD-SEC");
		
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		states.setSwitchState((Switch)getEquipment("34F7-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M3-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34C1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T1-2A-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T1-2B-RCD"), true);
		
		states.setSwitchState((Switch)getEquipment("34F7-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M3-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C1-1-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T1-1A-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T1-1B-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34H2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34M2-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34F6-2-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-2A-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34T2-2B-RCD"), false);
		states.setSwitchState((Switch)getEquipment("34C4-2-RCD"), false);
		
		states.setSwitchState((Switch)getEquipment("34C2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34H2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34M2-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34F6-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T2-1A-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34T2-1B-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34C4-1-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34B1-2-RCD"), true);
		states.setSwitchState((Switch)getEquipment("34B2-2-RCD"), true);
		
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(
				trafo,
				states,
				equipsToSkip,
				new PathRestriction[]{});
		
		TopologyManager.getInstance().getTopology().bfs(trafo, busbarFinderVisitor);
		
		// validando conexão com a barra
		assertEquals(getEquipment("04B2-2-RCD"), busbarFinderVisitor.getBusbar());
		
		// Paths are checked by index, so the B-side path must be stored first and the A-side path
		// second. A change in the order the visitor stores paths fails this test, even though the
		// order of switches inside each path is not checked.
		expectEquipments(new String[]{"34T2-2B-RCD", "14T2-B-RCD", "34T2-5B-RCD"},
				         busbarFinderVisitor.getPaths().get(0).getSwitches());
		expectEquipments(new String[]{"34T2-2A-RCD", "14T2-A-RCD", "34T2-5A-RCD"},
				         busbarFinderVisitor.getPaths().get(1).getSwitches());
	}
	
	/**
	 * Teste para verificar que equipamentos alimentados
	 * pela 04BP-1 e 04BP-2 não são conectados as mesmas barras na topologia.
	 * Porem como uma é reserva da outra é esperado que encontre a barra de maior
	 * ordem 1 conectada à 04BP-2.
	 * @throws SmartSwitchCoreException 
	 * @throws TopologyXmlReaderException 
	 * @throws TopologyException 
	 * 
	 */
	@Test
	public void connectedTo_04BP_1_04BP_2_FTZ() throws SmartSwitchCoreException, TopologyXmlReaderException, TopologyException {
		
		// instanciando o mapa de estados
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// The search starts from 04BP-2-FTZ itself and must find the other busbar, 04BP-1-FTZ, not
		// the start.
		BusbarSection busbar = (BusbarSection)getEquipment("04BP-2-FTZ");
		
		// executando o busbarFinderVisitor para um bfs
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip, new PathRestriction[]{});
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		
		// The visitor run directly and TopologyUtil.getBusbarConnectedTo get the same empty states
		// and no restriction, and both must answer 04BP-1-FTZ. The utility call takes no skip
		// list.
		assertEquals(getEquipment("04BP-1-FTZ"), busbarFinderVisitor.getBusbar());
				
		// verificando conexão com barra
		assertEquals(getEquipment("04BP-1-FTZ"), TopologyUtil.getBusbarConnectedTo(busbar, states, new PathRestriction[]{}));
	}
	
	/**
	 * Teste que verifica que a barra de transferencia
	 * 02B1-CGD é a reserva da 2B3-CGD. A barra de transferencia é
	 * diferente da barra logico-fisica. Para o busca da barra conectada
	 * sem passar por chaves bypass deve retornar null.
	 * @throws SmartSwitchCoreException 
	 * @throws TopologyXmlReaderException 
	 * @throws TopologyException 
	 * 
	 */
	@Test
	public void connectedTo_02B1_CGD() throws SmartSwitchCoreException, TopologyXmlReaderException, TopologyException {
		
		// instanciando o mapa de estados
		EquipmentCandidateStates states = new EquipmentCandidateStates();
		
		// 02B1-CGD is the start of the search and also the busbar whose match must be null.
		BusbarSection busbar = (BusbarSection)getEquipment("02B1-CGD");
		
		// executando o busbarFinderVisitor para um bfs
		BusbarConnectedToFinderVisitor busbarFinderVisitor = new BusbarConnectedToFinderVisitor(busbar, states, equipsToSkip,
				new PathRestriction[]{PathRestrictionEnum.WITHOUT_BYPASS_SWITCH});
		// With WITHOUT_BYPASS_SWITCH and no forced states, the search from the transfer busbar
		// 02B1-CGD must end with no busbar.
		TopologyManager.getInstance().getTopology().bfs(busbar, busbarFinderVisitor);
		
		assertEquals(null, busbarFinderVisitor.getBusbar());
	}
	
	/**
	 * Retorna o equipamento do <code>name</code> passado.
	 * 
	 * @param name
	 * @return
	 * @throws TopologyException
	 */
	private ConductingEquipment getEquipment(String name) throws TopologyException {
		// Every lookup goes through the topology loaded in init. Callers cast the result to the
		// type they expect, which throws ClassCastException if the name belongs to another kind of
		// equipment.
		return TopologyUtil.getEquipment(name);
	}
	
	/**
	 * Compara a lista de nomes de equipamento passado como argumento com a lista de <code>Equipment</code>
	 * passada como argumento tambem.
	 * 
	 * 
	 * @param strings
	 * @param actual
	 */
	private void expectEquipments(String[] strings, List<Switch> actual) {
		List<String> list = Arrays.asList(strings);
		
		// verificando se os indices/tamanhos estão com valores iguais
		if (strings.length != actual.size()) {
			// fail() carries no message, so both lists are printed to stderr first to show how
			// they differ.
			System.err.println("Listas diferentes. Expected: " + list + ". Resultante: " + actual);
			fail();
		}
		
		// Only the list length and name membership are compared, so the order of switches along
		// the path is ignored. For example, connectedTo_04B1_ACD_04B2_ACD expects 34D1-1-ACD,
		// 34D1-2-ACD, 14D1-ACD, while its javadoc lists 14D1-ACD between the other two.
		for (Equipment equip: actual) {
			assertTrue(list.contains(equip.getName()));
			if (!list.contains(equip.getName())) {
				System.err.println("Esperava encontrar "+equip.getName()+" na lista: "+list);
				// forçando falha
				fail();
			}
		}
	}
}
