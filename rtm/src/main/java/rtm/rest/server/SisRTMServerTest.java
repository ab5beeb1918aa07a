/*
 * Runs the SisRTM on an embedded EJB container, started once for the class through
 * SisRTMServer.iniciarContainer with the beans kept local, and exercises Facade, FacadeDoc, the
 * REST service implementation and, in some tests, Jetty servers on fixed ports. Most tests log in
 * as admin with the encrypted password and work on the COL centre from the initial data load.
 * Tests that need a Smart either start SmartModelMockServer or point the centre's Smart URL at a
 * port nothing listens on, and they restore the previous URL in finally. All tests share the
 * container's data, and the roteiros and docs they create carry distinct names.
 */
package rtm.rest.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.mail.internet.MimeMessage;

import javax.naming.InitialContext;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.apache.commons.io.FileUtils;
import org.eclipse.jetty.server.Server;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import rtm.app.AppStatusEnum;
import rtm.app.ElementoDeApp;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.OperadorEnum;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.doc.FacadeDoc;
import rtm.doc.exception.DocException;
import rtm.facade.Facade;
import rtm.doc.TipoDocEnum;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.estatisticas.EstatisticasManager;
import rtm.estatisticas.IndicadorEnum;
import rtm.estatisticas.reports.EstatisticasMailReporter;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.SubTipoOrigemEnum;
import rtm.properties.Propriedade;
import rtm.properties.PropriedadeEnum;
import rtm.replicacao.ElementoIndice;
import rtm.replicacao.Indice;
import rtm.replicacao.InicializacaoReplicacaoListener;
import rtm.replicacao.StatusReplicacaoEnum;
import rtm.replicacao.util.MD5Checksum;
import rtm.replicacao.util.XMLHandler;
import rtm.rest.client.ReplicacaoClientFacade;
import rtm.rest.client.RestClientException;
import rtm.rest.util.RestException;
import rtm.roteiro.Acao;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.rotina.util.RotinaUtils;
import rtm.template.TemplateDeAcao;
import rtm.util.Criptografia;
import smart.model.rest.SmartModelMockServer;

/**
 * O SisRTM no container embutido, com a carga inicial: login, criacao de um roteiro com um
 * procedimento e duas acoes, commit e leitura pelo servico REST; senha errada recusada; relatorios
 * (PDF, RTF) de roteiro, APPM e DOC com os modelos compilados pelo build; auditoria de uma execucao
 * pelo Smart do centro; uma replica somente leitura sincroniza um roteiro operacional com o seu PDF;
 * o buscarRoteiro responde o PDF de um roteiro em edicao.
 */
public class SisRTMServerTest {

	private static final String LOGIN = "admin";
	/**
	 * The password is passed through Criptografia.criptografar once, and that form is what the
	 * Facade, the REST service and the HTTP form in this class receive.
	 */
	private static final String SENHA = Criptografia.criptografar("admin");

	private static final String REMOTAVEL = "openejb.embedded.remotable";

	private static final int PORTA_SMART = 9315;
	/**
	 * This holds the property key for the COL centre's Smart URL, not a URL; tests read the
	 * current value with getPropriedade and write it back afterwards.
	 */
	private static final String URL_SMART = Propriedade.getPropriedadeURLSmart("COL");

	/**
	 * Two tests bind the SisRTM web app to this port, and each stops its server in finally so the
	 * other can bind it again.
	 */
	private static final int PORTA_SISRTM = 9316;
	private static final int PORTA_REPLICA = 9317;

	/**
	 * The JNDI context of the container is shared by every test and passed to Facade.getInstancia,
	 * FacadeDoc and direct bean lookups.
	 */
	private static InitialContext contexto;

	@BeforeClass
	public static void iniciarContainer() throws Exception {
		// no teste as beans ficam so locais: nenhuma porta de rede aberta
		System.setProperty(REMOTAVEL, "false");
		// The finally clears the property even if startup throws, so later readers in the same JVM
		// do not see it.
		try {
			contexto = SisRTMServer.iniciarContainer();
		} finally {
			System.clearProperty(REMOTAVEL);
		}
	}

	@AfterClass
	public static void pararContainer() throws Exception {
		// The context stays null when iniciarContainer threw, and close is then skipped.
		if (contexto != null) {
			contexto.close();
		}
	}

	@Test
	public void criaCommitaELeUmRoteiro() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		facade.validaUsuario(LOGIN, SENHA);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");

		Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-MRG-04V1", TipoRoteiroEnum.RTM_PRE, true, centro);
		Integer idProcedimento = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null);
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", "Abrir 14V1-MRG");
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", "Abrir 34V1-4");
		// commitRoteiro returns the id that later reads use; the edit id is not used again.
		Integer id = facade.commitRoteiro(LOGIN, SENHA, idEmEdicao);
		// a busca por nome do pre-operacional filtra pela assinatura de aprovacao
		assertEquals(1, facade.buscarRoteirosPorNome(LOGIN, SENHA, "MRG-04V1", TipoRoteiroEnum.RTM_PRE, centro, false).size());

		// The REST implementation is called directly as an object, without HTTP.
		Roteiro roteiro = new SisRTMRestServiceImpl().getRoteiro(LOGIN, SENHA, id);
		assertEquals("RTM-MRG-04V1", roteiro.getNome());
		// The expected equipment 04V1-MRG is made of the last two parts of the name RTM-MRG-04V1,
		// in reverse order.
		assertEquals("04V1-MRG", roteiro.getEquipamento());
		List<Procedimento> procedimentos = new ArrayList<Procedimento>(roteiro.getProcedimentos());
		assertEquals(1, procedimentos.size());
		assertEquals("LIBERACAO", procedimentos.get(0).getNome());
		List<Acao> acoes = new ArrayList<Acao>(procedimentos.get(0).getAcoes());
		// Actions are sorted by their natural order before being indexed, because the collection's
		// iteration order is not relied on; the expected order is the insertion order.
		Collections.sort(acoes);
		assertEquals(2, acoes.size());
		assertEquals("Abrir 14V1-MRG", acoes.get(0).getTexto());
		assertEquals("Abrir 34V1-4", acoes.get(1).getTexto());
	}

	@Test
	public void operacionalizaExecutaEBuscaPorData() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Integer idOp = criarRoteiroOperacional(facade, centro, "RTM-LGN-04V1", "Abrir 14V1-LGN");
		assertEquals(TipoRoteiroEnum.RTM_OP, new SisRTMRestServiceImpl().getRoteiro(LOGIN, SENHA, idOp).getTipo());

		Date agora = new Date();
		// The execution is created from the operational id, with an operator name, a reference and
		// the same start and end date.
		Integer idExecucao = facade.criarRoteiroExecutavel(LOGIN, SENHA, idOp, "Operador", "ref", agora, agora);
		Roteiro execucao = new SisRTMRestServiceImpl().getRoteiro(LOGIN, SENHA, idExecucao);
		// Every action of the execution gets an execution date before commit; the id returned by
		// commit is the one that gets finalized and searched for.
		for (Procedimento procedimento : execucao.getProcedimentos()) {
			for (Acao acao : procedimento.getAcoes()) {
				facade.alterarDataDeExecucaoDaAcao(LOGIN, SENHA, idExecucao, procedimento.getId(), acao.getId(), agora);
			}
		}
		idExecucao = facade.commitRoteiro(LOGIN, SENHA, idExecucao);
		facade.finalizarExecucaoDoRoteiro(LOGIN, SENHA, idExecucao);

		// The search takes part of the name, the RTM_EXECUTADO type and today's period, so exactly
		// one hit shows that the finalized execution is found by date.
		List<ElementoRoteiroResultadoDeBusca> achados = facade.buscarRoteiroPorParams(LOGIN, SENHA, "LGN-04V1",
				TipoRoteiroEnum.RTM_EXECUTADO, centro, periodoDeHoje(), false);
		assertEquals(1, achados.size());
		assertEquals(idExecucao, achados.get(0).getId());
	}

	@Test
	public void auditoriaExecutaAAcaoQueOSmartConfirma() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		String url = facade.getPropriedade(URL_SMART);
		// o Smart do centro: o SmartModel da topologia de exemplo, onde 12J1-LGN esta fechado
		SmartModelMockServer.getInstance().start("127.0.0.1", PORTA_SMART);
		// The URL swap happens inside try, so finally restores the previous value and stops the
		// mock even when an assertion fails.
		try {
			facade.setPropriedade(LOGIN, SENHA, URL_SMART, "http://127.0.0.1:" + PORTA_SMART + "/rest/");
			Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-MRG-12J1", TipoRoteiroEnum.RTM_PRE, true, centro);
			Integer idProcedimento = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "NORMALIZACAO", null);
			facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", "Fechar 12J1-LGN");
			Integer idPre = facade.commitRoteiro(LOGIN, SENHA, idEmEdicao);
			facade.aprovarRoteiro(LOGIN, SENHA, idPre);
			Date agora = new Date();
			// colocarEmEstadoOperacional returns the operational id, which is passed straight into
			// criarRoteiroExecutavel.
			Integer idExecucao = facade.criarRoteiroExecutavel(LOGIN, SENHA, facade.colocarEmEstadoOperacional(LOGIN, SENHA, idPre),
					"Operador", "ref", agora, agora);
			// so o documento aberto para execucao eh auditado
			facade.getRoteiroDecoradoEmEdicao(LOGIN, SENHA, idExecucao);
			// The single action is "Fechar 12J1-LGN", and the model has that switch closed, so the
			// audit must succeed and record the time with origin AUTOMATICO_SMART.
			assertTrue(facade.auditar(LOGIN, SENHA, idExecucao));
			Map<Integer, ElementoAtualizacaoAcao> datas = facade.getDataDeExecucaoDasAcoes(LOGIN, SENHA, idExecucao);
			assertEquals(1, datas.size());
			ElementoAtualizacaoAcao executada = datas.values().iterator().next();
			assertEquals(OrigemDoTempoEnum.AUTOMATICO_SMART, executada.getOrigemDoTempo());
			assertTrue(executada.getDataExecucao() != null);
		} finally {
			facade.setPropriedade(LOGIN, SENHA, URL_SMART, url);
			SmartModelMockServer.getInstance().stop();
		}
	}

	@Test
	public void executaDocEBuscaPorData() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Usuario admin = facade.getUsuario(LOGIN, SENHA);
		// o ciclo de execucao de um Doc so existe na FacadeDoc; a busca e a da Facade
		FacadeDoc docs = new FacadeDoc(contexto);
		// The edit id from criarDoc goes straight into commit, with no elements added.
		Integer idPre = docs.commitDoc(admin, facade.criarDoc(LOGIN, SENHA, "IO-LGN-01", "Inspecao de LGN", centro));
		docs.aprovarDoc(admin, idPre);
		Integer idExecucao = docs.criarDocExec(admin, docs.operacionalizarDoc(admin, idPre));
		docs.finalizarExecucaoDoc(admin, idExecucao);

		// "LGN" also matches IO-LGN-02 from another test, but that doc is never finalized, so one
		// DOC_EXECUTADO hit is still expected.
		List<ElementoDocResultadoDeBusca> achados = facade.buscarDocPorParams(LOGIN, SENHA, "LGN",
				TipoDocEnum.DOC_EXECUTADO, centro, periodoDeHoje(), false);
		assertEquals(1, achados.size());
		assertEquals(idExecucao, achados.get(0).getId());
	}

	@Test
	public void replicaSincronizaUmRoteiroOperacionalComSeuPdf() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Integer idOp = criarRoteiroOperacional(facade, centro, "RTM-MRG-14V1", "Abrir 14V1-MRG");

		// a replica parte como no README, com as propriedades num diretorio temporario
		File diretorio = Files.createTempDirectory("replica").toFile();
		File indice = new File(diretorio, "indice.xml");
		File documentos = new File(diretorio, "documentos");
		Properties configuracao = new Properties();
		configuracao.setProperty("PATH_ARQUIVO_INDICE", indice.getPath());
		configuracao.setProperty("PATH_DIRETORIO_DOCUMENTOS", documentos.getPath());
		configuracao.setProperty("TEMPO_SINCRONIZACAO", "1000");
		configuracao.setProperty("ENDERECO_SISRTM", "http://127.0.0.1:" + PORTA_SISRTM + "/");
		File propriedades = new File(diretorio, "replicacao.properties");
		FileOutputStream saida = new FileOutputStream(propriedades);
		try {
			configuracao.store(saida, null);
		} finally {
			saida.close();
		}
		// The replica reads its properties file from this system property, so it must be set
		// before the replica server starts; finally clears it.
		System.setProperty(InicializacaoReplicacaoListener.ARQUIVO_PROPRIEDADES, propriedades.getPath());
		// The SisRTM web app runs on the container already started for the class, and the replica
		// reaches it over HTTP through ENDERECO_SISRTM.
		Server sisrtm = SisRTMServer.servir("/rtm/webapp", "127.0.0.1", PORTA_SISRTM);
		Server replica = null;
		try {
			replica = SisRTMServer.servir("/rtm/replica", "127.0.0.1", PORTA_REPLICA);
			String endereco = "http://127.0.0.1:" + PORTA_REPLICA + "/";
			// a primeira sincronizacao comeca 5 s depois da partida
			long limite = System.currentTimeMillis() + 30000;
			// The status is polled every 250 ms until SUCESSO or the 30 s limit; on timeout,
			// assertEquals reports the last status seen.
			StatusReplicacaoEnum status = ReplicacaoClientFacade.getInstance().getStatusReplicacao(endereco);
			while (status != StatusReplicacaoEnum.SUCESSO && System.currentTimeMillis() < limite) {
				Thread.sleep(250);
				status = ReplicacaoClientFacade.getInstance().getStatusReplicacao(endereco);
			}
			assertEquals(StatusReplicacaoEnum.SUCESSO, status);
			// parada a replica e terminada a sincronizacao em curso, o indice nao eh regravado
			// durante a leitura
			replica.stop();
			// The null marks the replica as already stopped, so finally does not stop it a second
			// time.
			replica = null;
			// Every thread named Sincronizador is joined, so a sync still running when the replica
			// stopped finishes before the index file is read.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if ("Sincronizador".equals(thread.getName())) {
					thread.join();
				}
			}

			// The index is looked up by the operational id. The downloaded file's MD5 must equal
			// the one recorded in the index, and its text must show the name and the action.
			ElementoIndice elemento = ((Indice) XMLHandler.readFile(indice.getPath())).getElemento(idOp);
			assertTrue("roteiro operacional fora do indice", elemento != null);
			assertEquals("RTM-MRG-14V1", elemento.getElemento().getNome());
			// Each document is stored under the documents directory as the id followed by .pdf.
			File pdf = new File(documentos, idOp + ".pdf");
			assertEquals(MD5Checksum.getMD5Checksum(pdf), elemento.getMd5());
			String texto = textoDoPdf(pdf);
			assertTrue(texto, texto.contains("RTM-MRG-14V1") && texto.contains("Abrir 14V1-MRG"));

			// o formulario que o Smart envia (POST) depois de exportar um PGM: login com a senha
			// criptografada e o PDF do roteiro em edicao
			Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-MRG-05T1", TipoRoteiroEnum.RTM_PRE, true, centro);
			// The procedure is inserted inline and its id feeds the action insert, leaving this
			// roteiro uncommitted, so buscarRoteiro must render the edit copy.
			facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao,
					facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null), "COL", "Abrir 15T1-MRG");
			File emEdicao = new File(diretorio, "emEdicao.pdf");
			// setDoOutput makes the request a POST with a form-encoded body; the response body is
			// copied into emEdicao and parsed as a PDF.
			HttpURLConnection busca = (HttpURLConnection) new URL("http://127.0.0.1:" + PORTA_SISRTM + "/buscarRoteiro").openConnection();
			busca.setDoOutput(true);
			busca.getOutputStream().write(("login=" + LOGIN + "&pass=" + SENHA + "&id=" + idEmEdicao + "&recemCriado=true").getBytes("UTF-8"));
			FileUtils.copyInputStreamToFile(busca.getInputStream(), emEdicao);
			texto = textoDoPdf(emEdicao);
			assertTrue(texto, texto.contains("RTM-MRG-05T1") && texto.contains("LIBERACAO") && texto.contains("Abrir 15T1-MRG"));

			// a exportacao que falha (roteiro inexistente) responde erro, nao um PDF vazio
			try {
				// idRoteiro=0 names no roteiro. An error HTTP status makes HttpURLConnection throw
				// IOException, so reaching fail means the server answered with success.
				FileUtils.copyURLToFile(new URL("http://127.0.0.1:" + PORTA_SISRTM + "/exportarRoteiro?idRoteiro=0"), emEdicao);
				fail("exportacao que falhou respondida com sucesso");
			} catch (IOException e) {
			}
		} finally {
			if (replica != null) {
				replica.stop();
			}
			sisrtm.stop();
			System.clearProperty(InicializacaoReplicacaoListener.ARQUIVO_PROPRIEDADES);
			// Deleting the temporary directory removes the properties file, the index and the
			// downloaded PDFs.
			FileUtils.deleteDirectory(diretorio);
		}
	}

	@Test
	public void elementoDeDocSemCondicaoAvaliadaNaoEhExecutado() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Usuario admin = facade.getUsuario(LOGIN, SENHA);
		FacadeDoc docs = new FacadeDoc(contexto);
		Integer idEmEdicao = facade.criarDoc(LOGIN, SENHA, "IO-LGN-02", "Abertura em LGN", facade.getOrigemByNome(LOGIN, SENHA, "COL"));
		Integer idParagrafo = docs.inserirParagrafoNoDoc(admin, idEmEdicao, 0, "Abrir 14V1-LGN.");
		// Condition E1 holds one expression: isOpen of 14D1-LGN equal to true.
		docs.alterarCondicaoExistenciaElemento(admin, idEmEdicao, idParagrafo, "E1", Collections.singleton(
				new ElementoExpressao("E1", Arrays.asList("14D1-LGN"), "isOpen", "true", OperadorEnum.IGUAL, null)), null);
		Integer idPre = docs.commitDoc(admin, idEmEdicao);
		docs.aprovarDoc(admin, idPre);
		Integer idExecucao = docs.criarDocExec(admin, docs.operacionalizarDoc(admin, idPre));
		// The element id is read from the execution doc, which is the doc the later calls act on.
		Integer idElemento = docs.getDocParaEdicao(admin, idExecucao).getElementosOrdenados().get(0).getId();
		// o Smart do centro fora do ar: a condicao fica sem avaliacao e o elemento nao eh executado
		String url = facade.getPropriedade(URL_SMART);
		// No mock is started on PORTA_SMART in this test, so evaluating the condition cannot reach
		// a Smart and must throw RestClientException; finally restores the URL.
		facade.setPropriedade(LOGIN, SENHA, URL_SMART, "http://127.0.0.1:" + PORTA_SMART + "/rest/");
		try {
			docs.avaliaCondicaoExistenciaElementoDoc(admin, idExecucao, idElemento);
			fail("condicao avaliada sem o Smart");
		} catch (RestClientException e) {
		} finally {
			facade.setPropriedade(LOGIN, SENHA, URL_SMART, url);
		}
		try {
			// The condition was never evaluated, so setting an execution date must throw
			// DocException.
			docs.alterarDataDeExecucaoElemento(admin, idExecucao, idElemento, new Date());
			fail("elemento executado sem a condicao avaliada");
		} catch (DocException e) {
		}
	}

	@Test
	public void snapshotDoDiaEhGravadoUmaVezEBuscado() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		// o metodo que o timer GeradorSnapshots chama entre 0 e 6 h; a segunda chamada acha o
		// snapshot do dia (o primeiro de "allSnapshotsOrderByData", setMaxResults(1)) e nao grava
		EstatisticasManager estatisticas = (EstatisticasManager) contexto.lookup("rtm/StatelessEstatisticasManager");
		// Two calls in a row must leave exactly one snapshot for the indicator and the centre.
		estatisticas.gerarSnapshots();
		estatisticas.gerarSnapshots();
		assertEquals(1, facade.buscarSnapshots(LOGIN, SENHA, IndicadorEnum.QUANTIDADE_ERROS_OPERACIONAIS, "COL").size());
	}

	@Test
	public void templatesDeAcaoSemAuditoriaDoVerbo() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		// The first template takes a ${1} parameter; the second takes none and is inserted below
		// with an empty parameter.
		Integer idAbrir = facade.cadastraTemplateDeAcao(LOGIN, SENHA, "COL", "Abrir ${1}", centro);
		Integer idPorta = facade.cadastraTemplateDeAcao(LOGIN, SENHA, "COL", "Abrir a porta do painel", centro);
		Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-LGN-14V1", TipoRoteiroEnum.RTM_PRE, true, centro);
		Integer idProcedimento = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null);
		// This overload takes a template id and its parameter text, instead of a centre and a free
		// action text.
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, idAbrir, "14V1-LGN");
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, idPorta, "");
		facade.commitRoteiro(LOGIN, SENHA, idEmEdicao);
		// "Abrir $equip1" da carga audita a acao "Abrir 14V1-LGN" (amostrada com setMaxResults(1))
		List<TemplateDeAcao> semAuditoria = facade.getTemplatesDeAcaoSemAuditoria(LOGIN, SENHA, "Abrir", centro);
		// Only the template without a parameter is left without audit, so exactly one result with
		// its id is expected.
		assertEquals(1, semAuditoria.size());
		assertEquals(idPorta, semAuditoria.get(0).getId());
	}

	@Test
	public void templateComChaveAntesDoParametroEhAceito() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Integer id = facade.cadastraTemplateDeAcao(LOGIN, SENHA, "COL", "Ajustar o tap {TAP} de ${1}", centro);
		// {TAP} is not counted as a parameter; only ${1} is, which gives a minimum of 1.
		assertEquals(1, facade.getTemplateDeAcao(LOGIN, SENHA, id).getNumeroMinimoDeParametros());
	}

	/** Cria, aprova e coloca em estado operacional um roteiro do centro com uma acao de liberacao. */
	private static Integer criarRoteiroOperacional(Facade facade, Origem centro, String nome, String acao) throws Exception {
		// This is the same create, insert and commit sequence the tests use, followed by approval
		// and colocarEmEstadoOperacional.
		Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, nome, TipoRoteiroEnum.RTM_PRE, true, centro);
		Integer idProcedimento = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null);
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", acao);
		Integer idPre = facade.commitRoteiro(LOGIN, SENHA, idEmEdicao);
		facade.aprovarRoteiro(LOGIN, SENHA, idPre);
		return facade.colocarEmEstadoOperacional(LOGIN, SENHA, idPre);
	}

	/**
	 * Builds today's search period: dataInicio is today and dataFim is the day that begins 24
	 * hours later, both formatted dd/MM/yyyy. The L suffix makes the 86 400 000 ms product long.
	 */
	private static Map<String, String> periodoDeHoje() {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		Date agora = new Date();
		Map<String, String> params = new HashMap<String, String>();
		params.put("dataInicio", formato.format(agora));
		params.put("dataFim", formato.format(new Date(agora.getTime() + 24 * 3600 * 1000L)));
		return params;
	}

	@Test
	public void mesDaRotinaNoTrimestreENoSemestreVaiDeUmAoPeriodo() {
		// abril eh o 1o mes do 2o trimestre; dezembro, o 6o do 2o semestre
		assertEquals(1, RotinaUtils.getNumeroDoMesNoPeriodoDeMeses(4, 3));
		// getNumeroDoMesNoPeriodoDeMeses takes the month and the period length in months, and
		// counts 1 to the length inside that period.
		assertEquals(6, RotinaUtils.getNumeroDoMesNoPeriodoDeMeses(12, 6));
	}

	@Test
	public void emailsDeTesteEDeEstatisticasChegamAoServidorDeEmail() throws Exception {
		// GreenMail listens on a free port chosen at start, and that port is then written into
		// PORTA_SERVIDOR_DE_EMAIL.
		GreenMail servidor = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		servidor.start();
		try {
			Facade facade = Facade.getInstancia(contexto);
			facade.setPropriedade(LOGIN, SENHA, PropriedadeEnum.PORTA_SERVIDOR_DE_EMAIL.name(),
					String.valueOf(servidor.getSmtp().getPort()));
			facade.enviarEmailTeste(LOGIN, "admin@localhost");
			// a planilha anexa e escrita no diretorio temporario, que a partida do servidor cria
			new File(facade.getPropriedade(PropriedadeEnum.DIR_TEMP_PDF.name())).mkdirs();
			// The reporter is started with the shared context before it sends, and parar in
			// finally stops it.
			EstatisticasMailReporter.getInstancia().iniciar(contexto);
			EstatisticasMailReporter.getInstancia().enviarEmailRelatorioEstatisticas();

			// The test waits up to 20 s for two messages; their subjects are compared as a set, so
			// arrival order does not matter.
			assertTrue(servidor.waitForIncomingEmail(20000, 2));
			Set<String> assuntos = new HashSet<String>();
			for (MimeMessage mensagem : servidor.getReceivedMessagesForDomain("localhost")) {
				assuntos.add(mensagem.getSubject());
			}
			assertEquals(new HashSet<String>(Arrays.asList("Testando envio de email", "SisRTM (Estatísticas)")), assuntos);
		} finally {
			EstatisticasMailReporter.getInstancia().parar();
			servidor.stop();
		}
	}

	@Test
	public void nomeForaDosPadroesDaCargaEhRecusado() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		try {
			// The third part of the name, LINHA, does not fit the patterns from the data load, and
			// the exact exception message is asserted.
			facade.criarRoteiro(LOGIN, SENHA, "RTM-MRG-LINHA", TipoRoteiroEnum.RTM_PRE, true, centro);
			fail("nome fora dos padroes aceito");
		} catch (RoteiroException e) {
			assertEquals("Código RTM-MRG-LINHA não é válido!", e.getMessage());
		}
	}

	@Test
	public void senhaErradaEhRecusada() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		try {
			facade.validaUsuario(LOGIN, Criptografia.criptografar("errada"));
			fail("senha errada aceita");
		} catch (LoginException e) {
		}
		try {
			// Both the Facade and the REST service are checked with the same wrong encrypted
			// password; REST must throw RestException with a message.
			new SisRTMRestServiceImpl().validarUsuario(LOGIN, Criptografia.criptografar("errada"), null);
			fail("senha errada aceita pelo REST");
		} catch (RestException e) {
			assertTrue(e.getMessage(), e.getMessage() != null);
		}
	}

	@Test
	public void senhaSoEhAlteradaComASenhaAtual() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		String outra = Criptografia.criptografar("outra");
		try {
			// The new password is passed where the current one is expected, so the change must
			// fail. The next line shows the old password still validates.
			facade.alterarSenhaUsuario("operador", outra, outra);
			fail("senha alterada sem a senha atual");
		} catch (LoginException e) {
		}
		facade.validaUsuario("operador", Criptografia.criptografar("operador"));
	}

	@Test
	public void restLeLoginESenhaDosCabecalhos() throws Exception {
		Server sisrtm = SisRTMServer.servir("/rtm/webapp", "127.0.0.1", PORTA_SISRTM);
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL("http://127.0.0.1:" + PORTA_SISRTM
					+ "/rest/validarUsuario?poder=").openConnection();
			conexao.setRequestProperty(SisRTMHttpConstants.PARAM_LOGIN, LOGIN);
			conexao.setRequestProperty(SisRTMHttpConstants.PARAM_SENHA, SENHA);
			assertEquals(200, conexao.getResponseCode());
		} finally {
			sisrtm.stop();
		}
	}

	@Test
	public void acoesImportadasDepoisDaReferenciaFicamDepoisDela() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Integer idBase = facade.criarRoteiro(LOGIN, SENHA, "RTM-LGN-03T1", TipoRoteiroEnum.RTM_PRE, true, centro);
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idBase,
				facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idBase, "LIBERACAO", null), "COL", "Abrir 15T1-LGN");
		idBase = facade.commitRoteiro(LOGIN, SENHA, idBase);
		// The base roteiro has one procedure, so the first procedure read through REST is the one
		// to import from.
		Integer idProcBase = new SisRTMRestServiceImpl().getRoteiro(LOGIN, SENHA, idBase).getProcedimentos().iterator().next().getId();

		Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-LGN-02T1", TipoRoteiroEnum.RTM_PRE, true, centro);
		Integer idProcedimento = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null);
		Integer idReferencia = facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", "Abrir 12J1-LGN");
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idProcedimento, "COL", "Fechar 12J1-LGN");
		// The base procedure's actions are imported after the reference action, with an empty map.
		// The expected order is reference, then the imported action, then the action that already
		// followed the reference.
		facade.importarAcoesDeProcedimentoDepoisDe(LOGIN, SENHA, idEmEdicao, idProcedimento, idReferencia, idProcBase, idBase,
				new HashMap<String, String>());
		Roteiro roteiro = new SisRTMRestServiceImpl().getRoteiro(LOGIN, SENHA, facade.commitRoteiro(LOGIN, SENHA, idEmEdicao));
		List<Acao> acoes = new ArrayList<Acao>(roteiro.getProcedimentos().iterator().next().getAcoes());
		Collections.sort(acoes);
		List<String> textos = new ArrayList<String>();
		for (Acao acao : acoes) {
			textos.add(acao.getTexto());
		}
		assertEquals(Arrays.asList("Abrir 12J1-LGN", "Abrir 15T1-LGN", "Fechar 12J1-LGN"), textos);
	}

	@Test
	public void roteiroEAppmSaemEmPdfERtf() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Origem centro = facade.getOrigemByNome(LOGIN, SENHA, "COL");
		Integer idEmEdicao = facade.criarRoteiro(LOGIN, SENHA, "RTM-LGN-12J1", TipoRoteiroEnum.RTM_PRE, true, centro);
		Integer idLiberacao = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "LIBERACAO", null);
		Integer idAcao = facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idLiberacao, "COL", "Abrir 14V1-LGN");
		// The table is text in pipe syntax: a header row, a newline, then one data row.
		facade.setTabelaDaAcao(LOGIN, SENHA, idEmEdicao, idLiberacao, idAcao, "|Chave|Estado|\n|34V1-4|aberta|");
		Integer idNormalizacao = facade.inserirProcedimentoNoRoteiro(LOGIN, SENHA, idEmEdicao, "NORMALIZACAO", null);
		facade.inserirAcaoNoRoteiro(LOGIN, SENHA, idEmEdicao, idNormalizacao, "COL", "Fechar 14V1-LGN");
		Integer id = facade.commitRoteiro(LOGIN, SENHA, idEmEdicao);

		File pdf = File.createTempFile("roteiro", ".pdf");
		File rtf = File.createTempFile("roteiro", ".rtf");
		try {
			facade.gerarRelatorioPDF(id, pdf.getPath(), facade.getDiretorioJasper(null), facade.getDiretorioImages(null));
			String texto = textoDoPdf(pdf);
			for (String trecho : new String[] { "RTM-LGN-12J1", "LIBERACAO", "Abrir 14V1-LGN", "34V1-4", "aberta",
					"NORMALIZACAO", "Fechar 14V1-LGN" }) {
				assertTrue(trecho + " fora do PDF:\n" + texto, texto.contains(trecho));
			}
			facade.gerarRelatorioRTF(id, rtf.getPath(), facade.getDiretorioJasper(null), facade.getDiretorioImages(null));
			// The RTF is read as ISO-8859-1 bytes; it must start with the RTF header and contain
			// the last action's text.
			String textoRtf = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(textoRtf, textoRtf.startsWith("{\\rtf") && textoRtf.contains("Fechar 14V1-LGN"));

			Integer idAppm = facade.criarAppm(LOGIN, SENHA, id);
			Integer idApp = facade.criarAppAPartirDeStrings(LOGIN, SENHA, "Seccionadora 34V1-4", "Abertura",
					"Arco eletrico", "Queimadura", "Usar EPI", AppStatusEnum.DEFINITIVA, SubTipoOrigemEnum.SE,
					facade.getOrigemByNome(LOGIN, SENHA, "SOL"));
			facade.inserirAppNaAppm(LOGIN, SENHA, idApp, idAppm);
			// commitAppm returns the id that the report uses, and the temporary PDF file is
			// overwritten with the APPM report.
			idAppm = facade.commitAppm(LOGIN, SENHA, idAppm);
			facade.gerarRelatorioPDFAppm(idAppm, pdf.getPath(), facade.getDiretorioJasper(null), facade.getDiretorioImages(null));
			texto = textoDoPdf(pdf);
			assertTrue(texto, texto.contains("Seccionadora 34V1-4") && texto.contains("Usar EPI"));
		} finally {
			pdf.delete();
			rtf.delete();
		}
	}

	@Test
	public void elementoDeAppSalvoComAMesmaDescricaoContinuaNaApp() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Integer idApp = facade.criarAppAPartirDeStrings(LOGIN, SENHA, "Disjuntor 12J5", "Manobra", "Choque eletrico",
				"Parada cardiaca", "Usar luvas isolantes", AppStatusEnum.DEFINITIVA, SubTipoOrigemEnum.SE,
				facade.getOrigemByNome(LOGIN, SENHA, "SOL"));
		ElementoDeApp equipamento = facade.getApp(LOGIN, SENHA, idApp).getEquipamento();
		// The element is saved again with its own type and description, and afterwards the app
		// must still point to the same element id.
		facade.alterarElementoDeApp(LOGIN, SENHA, equipamento.getId(), equipamento.getTipo().toString(), equipamento.getDescricao());
		assertEquals(equipamento.getId(), facade.getApp(LOGIN, SENHA, idApp).getEquipamento().getId());
	}

	@Test
	public void docComSecaoETabelaSaiEmPdf() throws Exception {
		Facade facade = Facade.getInstancia(contexto);
		Usuario usuario = facade.getUsuario(LOGIN, SENHA);
		FacadeDoc facadeDoc = new FacadeDoc(contexto);
		Integer idEmEdicao = facade.criarDoc(LOGIN, SENHA, "IO-MRG-01", "Manobras da MRG", facade.getOrigemByNome(LOGIN, SENHA, "MRG"));
		Integer idSecao = facadeDoc.inserirSecaoNoDoc(usuario, idEmEdicao, 0, "Liberacao do vao");
		facadeDoc.inserirParagrafoNaSecao(usuario, idEmEdicao, idSecao, 0, "Confirmar o vao desenergizado.");
		// The table goes at position 1 in the section, after the paragraph at position 0.
		facadeDoc.inserirTabelaNaSecao(usuario, idEmEdicao, idSecao, 1, "|Equipamento|Estado|\n|14V1-MRG|aberto|");
		Integer id = facadeDoc.commitDoc(usuario, idEmEdicao);

		File pdf = File.createTempFile("doc", ".pdf");
		try {
			facade.gerarRelatorioPDFDoc(id, pdf.getPath(), facade.getDiretorioJasper(null), facade.getDiretorioImages(null));
			String texto = textoDoPdf(pdf);
			// The section title is expected with its number, as "1. Liberacao do vao".
			for (String trecho : new String[] { "IO-MRG-01", "1. Liberacao do vao", "Confirmar o vao desenergizado.",
					"Equipamento", "14V1-MRG", "aberto" }) {
				assertTrue(trecho + " fora do PDF:\n" + texto, texto.contains(trecho));
			}
		} finally {
			pdf.delete();
		}
	}

	@Test
	public void operacionalDeUmPgmEhODaEdicaoMaisNova() {
		// um PGM guarda as suas versoes operacionais; a numeracao anual recomeca em 1 a cada ano
		Roteiro doAnoPassado = new Roteiro();
		doAnoPassado.setAnoEdicao(2023);
		doAnoPassado.setNumEdicao(7);
		Roteiro desteAno = new Roteiro();
		desteAno.setAnoEdicao(2024);
		desteAno.setNumEdicao(1);
		Roteiro pre = new Roteiro();
		pre.setRoteirosOperacionais(new LinkedHashSet<Roteiro>(Arrays.asList(doAnoPassado, desteAno)));
		// With two operational versions, the one with the later anoEdicao must win even though its
		// numEdicao, 1, is lower than the other's 7.
		assertSame(desteAno, pre.getRoteiroOperacional());
	}

	private static String textoDoPdf(File pdf) throws Exception {
		PdfReader leitor = new PdfReader(pdf.getPath());
		try {
			PdfTextExtractor extrator = new PdfTextExtractor(leitor);
			StringBuilder texto = new StringBuilder();
			// PdfReader numbers pages from 1, so the loop runs up to and including
			// getNumberOfPages.
			for (int pagina = 1; pagina <= leitor.getNumberOfPages(); pagina++) {
				// A newline follows each page's text, so words at the end of one page stay apart
				// from those at the start of the next.
				texto.append(extrator.getTextFromPage(pagina)).append('\n');
			}
			return texto.toString();
		} finally {
			leitor.close();
		}
	}
}
