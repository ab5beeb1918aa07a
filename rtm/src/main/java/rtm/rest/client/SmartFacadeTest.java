/*
 * Starts the SmartModel mock server once for the class, points the COL centre's Smart URL property
 * at it, and checks SmartFacade against that model. Teardown sets the property back to null before
 * stopping the mock. Three things are checked: the SAGE time falls inside the test's own clock
 * window, an audit expression and its negation match the switch state read from the mock's
 * topology, and an incomplete expression raises RestClientException.
 */
package rtm.rest.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.properties.Propriedade;
import rtm.properties.cache.CachePropriedades;
import smart.model.rest.SmartModelMockServer;
import smart.model.topology.Switch;

/**
 * O SisRTM consulta o Smart do centro COL (URL_SMART_COL apontada para o SmartModel servido
 * pelo SmartModelMockServer na topologia de exemplo): hora do SAGE e expressoes de auditoria.
 */
public class SmartFacadeTest {

	private static final int PORTA = 9312;

	private static final String CENTRO = "COL";

	@BeforeClass
	public static void iniciarSmart() throws Exception {
		SmartModelMockServer.getInstance().start("127.0.0.1", PORTA);
		CachePropriedades.getInstancia().setPropriedade(Propriedade.getPropriedadeURLSmart(CENTRO),
				"http://127.0.0.1:" + PORTA + "/rest/");
	}

	@AfterClass
	public static void pararSmart() throws Exception {
		CachePropriedades.getInstancia().setPropriedade(Propriedade.getPropriedadeURLSmart(CENTRO), null);
		SmartModelMockServer.getInstance().stop();
	}

	@Test
	public void obtemHoraDoSageEAvaliaExpressoes() throws Exception {
		long antes = System.currentTimeMillis();
		// The returned time passes only if it lies between two readings of the local clock, one
		// taken before the call and one after it.
		Date hora = SmartFacade.getInstance().getHoraSAGE(Arrays.asList(CENTRO));
		assertTrue(hora.getTime() >= antes && hora.getTime() <= System.currentTimeMillis());

		Origem centro = new Origem(CENTRO);
		centro.setTipo(TipoOrigemEnum.CENTRO_DE_OPERACAO);
		// The expected value comes from the mock's own topology, so both assertions hold whichever
		// state the example topology gives 14D1-LGN.
		boolean aberta = ((Switch) SmartModelMockServer.getInstance().getSmartModelFacade().getTopology()
				.getEquipment("14D1-LGN")).isOpen();
		assertEquals(aberta, SmartFacade.getInstance().avaliaExpressaoAuditoria(centro, "14D1-LGN.isOpen"));
		assertEquals(!aberta, SmartFacade.getInstance().avaliaExpressaoAuditoria(centro, "!14D1-LGN.isOpen"));

		try {
			// The trailing && leaves the expression incomplete, so the client must throw with a
			// message starting with the quoted text; fail() catches a call that returns normally.
			SmartFacade.getInstance().avaliaExpressaoAuditoria(centro, "14D1-LGN.isOpen &&");
			fail();
		} catch (RestClientException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Expressão inválida!"));
		}
	}
}
