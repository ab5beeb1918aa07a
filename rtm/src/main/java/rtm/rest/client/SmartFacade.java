package rtm.rest.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response.Status;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.jboss.resteasy.client.ClientRequest;
import org.jboss.resteasy.client.ClientResponse;
import org.jboss.resteasy.client.ClientResponseFailure;
import org.jboss.resteasy.client.core.executors.ApacheHttpClient4Executor;

import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.properties.Propriedade;
import rtm.properties.cache.CachePropriedades;

/**
 * Facade de comunicação do SisRTM com o SmartSaff. É responsável pela construção
 * do endereço do cliente REST baseado na resolução de operações pela origem informada.
 * O objetivo é fazer com que na ausência de CO, endereços offline não prejudiquem
 * na resolução do endereço.
 */
public class SmartFacade {

	/**
	 * Appended to the equipment name to form the expression, e.g. "EQ1" gives
	 * "EQ1.getTimeLastedSdeEvent".
	 */
	private static final String SUFIXO_EXPRESSAO_TEMPO = ".getTimeLastedSdeEvent";
	
	/**
	 * Connection timeout only, in milliseconds, set on the client of each request.
	 */
	private static final int TIMEOUT = 5 * 1000; // 5 segundos para conectar no centro de operação.

	private static SmartFacade instance = new SmartFacade();
	private static Logger logger = Logger.getLogger(SmartFacade.class.getName());

	private SmartFacade() {
	}

	public static SmartFacade getInstance() {
		return instance;
	}

	/**
	 * Itera sobre os centros de operação ativos obtendo a hora do SAGE até que
	 * um seja obtido.
	 */
	public Date getHoraSAGE(List<String> centros) throws RestClientException {

		// Centers are tried in list order and the first success is returned. Each
		// RestClientException is logged and skipped.
		for (String centroDeOperacao : centros) {
			try {

				ClientRequest request = createGetTimeClientRequest(centroDeOperacao);				
				Long date = getResponse(request, Long.class);
				
				return new Date(date);
			} catch (RestClientException e) { // Desconsidera os casos de erro.
				logger.log(Level.WARNING,
						"Falha na tentativa de se comunicar com o smart do centro de " +
						"operação " + centroDeOperacao + " para obter o horário da máquina! " + 
						e.getMessage(), e);
			}
		}

		// Reached only when every center failed or the list was empty.
		throw new RestClientException(
				"Não foi possível se comunicar com o Smart para obter o horário do SAGE!");
	}
	
	/**
	 * Avalia a expressao de auditoria na origem
	 */
	public Boolean avaliaExpressaoAuditoria(Origem origem, String expressaoAuditoria)
			throws RestClientException, OrigemException {
		// There is a single center here: the one related to the origin. There is no fallback to
		// other centers.
		ClientRequest request = createExecExpressaoClientRequest(origem, expressaoAuditoria);
		return getResponse(request, Boolean.class);
	}
	
	/**
	 * Avalia o gatilho de tempo na origem
	 */
	public Date avaliaExpressaoTempo(Origem origem, String equipamento)
			throws RestClientException, OrigemException {
		ClientRequest request = createExecExpressaoClientRequest(origem, 
				equipamento + SUFIXO_EXPRESSAO_TEMPO);
		Long date = getResponse(request, Long.class);
		
		// A null, zero or negative timestamp means no event and yields null.
		if (date != null && date > 0){			
			return new Date(date);			
		}
		
		return null;
	}

	/**
	 * Itera sobre os centros de operação ativos obtendo os equipamentos da
	 * origem até obter algum sucedido.
	 */
	public List<String> getEquipamentos(List<String> centros, String centroProcurado)
			throws RestClientException {

		for (String centroDeOperacao : centros) {
			try {
				ClientRequest request = createGetEquipmentsClientRequest(centroDeOperacao, centroProcurado);				
				// Raw ArrayList: element types are whatever the deserializer produced and are
				// never checked.
				return getResponse(request, ArrayList.class);

			} catch (RestClientException e) { 
				// Desconsidera os casos de erro e continua tentando.
				logger.log(Level.WARNING,
						"Falha na tentativa de se comunicar com o smart do centro de " +
						"operação " + centroDeOperacao + " para obter os equipamentos! "
						+ e.getMessage(), e);
			}
		}

		throw new RestClientException(
				"Não foi possível se comunicar com o Smart para obter os equipamentos!");
	}

	/**
	 * Wrapper sobre o get
	 */
	@SuppressWarnings("unchecked")
	private static <T> T getResponse(ClientRequest request, Class<T> tipoRetorno)
		throws RestClientException {
		
		try {
			// A ClientResponseFailure carries the HTTP response. Passing it to
			// RestClientException's constructor turns a 500 body into the message.
			ClientResponse<T> response = request.get(tipoRetorno);
			// get() não verifica o status: sem isso a mensagem de um erro seria lida como valor
			if (response.getStatus() >= Status.BAD_REQUEST.getStatusCode()) {
				throw new ClientResponseFailure(response);
			}
			return response.getEntity();
		} catch (ClientResponseFailure crf) {

			Status statusResposta = crf.getResponse().getResponseStatus();
			if (statusResposta != null) {
				logger.log(Level.WARNING,
						"Falha na tentativa de comunicação com o Smart, código do erro: "
								+ statusResposta.getStatusCode(), crf);
			}

			throw new RestClientException(crf);
		} catch (Throwable t) {
			logger.log(Level.WARNING,
					"Falha na tentativa de deserealizar a resposta do Smart, erro: "
							+ t.getMessage(), t);
			throw new RestClientException(t.getMessage());
		}
	}

	private static ClientRequest createClientRequest(String centroDeOperacao, String metodo) 
		throws RestClientException {

		String urlBase = CachePropriedades.getInstancia().getPropriedade(
				Propriedade.getPropriedadeURLSmart(centroDeOperacao));

		// A missing or empty URL fails only this center; the loops in getHoraSAGE and
		// getEquipamentos move on to the next one.
		if( (urlBase == null) || (urlBase.equals(""))){
			throw new RestClientException("Impossível se comunicar com o Smart " +
					"pois a URL não foi definida para o centro " + centroDeOperacao
					+ "!");
		}
		
		try {
			// Failures from the ClientRequest constructor are wrapped so callers only handle
			// RestClientException.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), SmartFacade.TIMEOUT);
			return new ClientRequest(urlBase + metodo, new ApacheHttpClient4Executor(httpClient));
		} catch (Exception e) {
			throw new RestClientException(e);
		}
	}

	/**
	 * Gera o cliente para execExpressao.
	 */
	private static ClientRequest createExecExpressaoClientRequest(
			Origem origemUsuario, String expressao) throws RestClientException,
			OrigemException {
		
		return createClientRequest(origemUsuario.getCentroDeOperacaoRelacionado().getNome(),
				"execExpressao").queryParameter("expressao", expressao);
	}

	/**
	 * Gera o cliente para getEquips.
	 */
	private static ClientRequest createGetEquipmentsClientRequest(String centroDeOperacao,
			String origem) throws RestClientException {
		
		return createClientRequest(centroDeOperacao,"getEquips")
				.queryParameter("origem", origem);
	}

	/**
	 * Gera o cliente para getTime.
	 */
	private static ClientRequest createGetTimeClientRequest(String centroDeOperacao) throws RestClientException {
		return createClientRequest(centroDeOperacao, "getTime");
	}

}
