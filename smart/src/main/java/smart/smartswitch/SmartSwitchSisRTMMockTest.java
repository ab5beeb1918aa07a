package smart.smartswitch;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rtm.rest.server.RoteiroMockManager;
import rtm.rest.server.SisRTMMockServer;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.TipoRoteiroEnum;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.util.SmartModelProperties;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.SmartSwitchProperties.SmartSwitchPropertiesKey;
import smart.smartswitch.util.topology.TopologyUtil;

/**
 * SmartSwitchFacade on the sample grid with SisRTM served by the mock (SisRTMMockServer and its
 * web application src/test/webapp): the RTM_OP roteiro of breaker 14V1-LGN, which the mock holds,
 * is imported as a script and teaches where its protection is transferred to 14D1-LGN.
 */
public class SmartSwitchSisRTMMockTest {

	private static final int PORT = 9314;
	private static final String STATES_ID = "sisrtm-mock";

	private static SmartSwitchFacade facade;
	private static String sisRTMUrl;
	private static Integer roteiro;

	@BeforeClass
	public static void init() throws Exception {
		SisRTMMockServer.getInstance().start("127.0.0.1", PORT);
		// Saved so that stop can put the original URL back after the class.
		sisRTMUrl = SmartSwitchProperties.getInstance().getSisRTMUrl();
		// Makes SisRTM requests go to the mock for the whole class.
		SmartSwitchProperties.getInstance().forcePropertyValue(SmartSwitchPropertiesKey.SISRTM_URL, "http://127.0.0.1:" + PORT);
		// The mock returns the id of the stored roteiro, which the test imports.
		roteiro = RoteiroMockManager.getInstance().createRTM(1, TipoRoteiroEnum.RTM_OP, "14V1-LGN", "LGN",
				procedimento("LIBERAÇÃO", "Fechar 14D1", "Fechar 34V1-6", "Colocar chave 43-14V1 na posição 'T'", "Abrir 14V1",
						"Abrir 34V1-5 e 34V1-4"));
		// Loads topology and states from the configured files before the facade is built.
		TopologyUtil.forceTopologyStatesLoad(SmartModelProperties.getTopologyFilename(), SmartModelProperties.getStateFilename());
		facade = new SmartSwitchFacade();
	}

	@AfterClass
	public static void stop() throws Exception {
		SmartSwitchProperties.getInstance().forcePropertyValue(SmartSwitchPropertiesKey.SISRTM_URL, sisRTMUrl);
		SisRTMMockServer.getInstance().stop();
	}

	@Test
	public void roteiroIsImportedAndItsProtectionTransferIsInserted() throws Exception {
		EquipmentCandidateStatesManager.getInstance().putStates(STATES_ID, new EquipmentCandidateStates());
		// Imports the roteiro into a new script, using the states just registered.
		Long imported = facade.importScriptFromSisRTM("mock", "mock", roteiro, STATES_ID, null, "127.0.0.1",
				System.currentTimeMillis());
		List<Procedure> procedures = facade.getScript(imported).getProcedures();
		assertEquals(1, procedures.size());
		// The combined text "Abrir 34V1-5 e 34V1-4" becomes two opens, and the text that carries
		// no switching is kept as is.
		assertEquals("[14D1-LGN:CLOSE, 34V1-6-LGN:CLOSE, Colocar chave 43-14V1 na posição 'T', 14V1-LGN:OPEN, "
				+ "34V1-5-LGN:OPEN, 34V1-4-LGN:OPEN]", procedures.get(0).getActions().toString());

		// the same switching without the roteiro's text: the transfer goes where the roteiro has it
		EquipmentCandidateStatesManager.getInstance().putStates(STATES_ID, new EquipmentCandidateStates());
		// The same steps as the roteiro, run on fresh states but without its text about the
		// 43-14V1 switch.
		Long script = facade.createScript(null, "127.0.0.1", "operador-sisrtm", System.currentTimeMillis());
		facade.addProcedure(STATES_ID, script, "Liberar 14V1-LGN");
		facade.close(Arrays.asList("14D1-LGN"), STATES_ID, script, 0);
		facade.close(Arrays.asList("34V1-6-LGN"), STATES_ID, script, 0);
		facade.open(Arrays.asList("14V1-LGN"), STATES_ID, script, 0);
		// Both disconnectors go in one call, which shows below as a single action over the list.
		facade.open(Arrays.asList("34V1-5-LGN", "34V1-4-LGN"), STATES_ID, script, 0);
		assertEquals("[14D1-LGN:CLOSE, 34V1-6-LGN:CLOSE, Colocar chave 43-14V1 na posição 'T', 14V1-LGN:OPEN, "
				+ "[34V1-5-LGN, 34V1-4-LGN]:OPEN]",
				facade.generateTransferProtectionActions(STATES_ID, script, 0).toString());
	}

	private static Procedimento procedimento(String nome, String... textos) {
		Procedimento procedimento = new Procedimento(nome);
		Set<Acao> acoes = new HashSet<Acao>();
		for (String texto : textos) {
			Acao acao = new Acao();
			// The position is the set's size before adding, so the five texts get positions 0 to 4
			// in argument order even though the HashSet keeps no order.
			acao.setPosicao(acoes.size());
			acao.setResponsavel("LGN");
			acao.setTexto(texto);
			acoes.add(acao);
		}
		procedimento.setAcoes(acoes);
		return procedimento;
	}
}
