/*
 * Keeps one shared client for the SisRTM REST service, created on the first getInstance call. Each
 * public call fetches the proxy through getClientProxy, which rereads the configured URL every
 * time and rebuilds the proxy when that URL changes. Each call then forwards its arguments to one
 * service method. ClientResponseFailure and RestException are rethrown as
 * SmartSwitchRestClientException, so callers handle a single checked type.
 */
package smart.smartswitch.util.rest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jboss.resteasy.client.ClientResponseFailure;
import org.jboss.resteasy.client.ProxyFactory;
import org.jboss.resteasy.plugins.providers.RegisterBuiltin;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.rest.server.SisRTMRestService;
import rtm.rest.server.form.CriarManobraForm;
import rtm.rest.server.form.ProcedimentoFormParam;
import rtm.rest.util.RestException;
import rtm.rest.util.RestUtils;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

import smart.smartswitch.util.SmartSwitchProperties;

public class SisRTMClient
{
	
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static SisRTMClient instance;
	/**
	 * URL that clientProxy was built from; both are set together in getClientProxy, so this is
	 * non-null whenever clientProxy is.
	 */
	private String currentUrl;
	private SisRTMRestService clientProxy;
	
	private SisRTMClient()
	{
		// Registers RESTEasy's built-in providers with the global provider factory before any
		// proxy is created, so the proxies can marshal request and response bodies.
		RegisterBuiltin.register( ResteasyProviderFactory.getInstance() );
	}
	
	public static SisRTMClient getInstance()
	{
		if (instance == null)
			instance = new SisRTMClient();
		
		return instance;
	}
	
	public Roteiro getRoteiro(String login, String senha, Integer id) throws SmartSwitchRestClientException
	{
		try {
			return getClientProxy().getRoteiro(login, senha, id);			
		} catch (ClientResponseFailure crf) {
			throw new SmartSwitchRestClientException(crf);
		} catch (RestException e) {
			throw new SmartSwitchRestClientException(e);
		}
	}
	
	public Roteiro getRoteiro(TipoRoteiroEnum tipoRoteiro, String nomeEquipamento) throws SmartSwitchRestClientException
	{
		// Same lookup with no edition number; null is passed through to the service.
		return getRoteiro(tipoRoteiro, nomeEquipamento, null);
	}
	
	public Roteiro getRoteiro(TipoRoteiroEnum tipoRoteiro, String nomeEquipamento, Integer numeroEdicaoParaSincronizacao) throws SmartSwitchRestClientException
	{
		try {
			// A null roteiro type is sent as null; otherwise the enum constant's name is sent.
			return getClientProxy().getRoteiroByEquipamento(
					tipoRoteiro == null ? null : tipoRoteiro.name(), nomeEquipamento, numeroEdicaoParaSincronizacao);			
		} catch (ClientResponseFailure crf) {
			throw new SmartSwitchRestClientException(crf);
		} catch (RestException e) {
			throw new SmartSwitchRestClientException(e);
		}
	}
	
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiros(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, String nomeOrigem) throws SmartSwitchRestClientException
	{
		try {
			// The service answers with a map keyed by Integer; only its values are returned, in
			// the order the map yields them.
			Map<Integer, ElementoRoteiroResultadoDeBusca> elementos = getClientProxy().getRoteiros(login, senha, tipoRoteiro == null ? null : tipoRoteiro.name(), nomeRoteiro, nomeOrigem, null);
			return new LinkedList<ElementoRoteiroResultadoDeBusca>(elementos.values());
		} catch (ClientResponseFailure crf) {
			throw new SmartSwitchRestClientException(crf);
		} catch (RestException e) {
			throw new SmartSwitchRestClientException(e);
		}
	}
	
	public Integer criarManobra(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipoRoteiro, String nomeOrigem, List<ProcedimentoFormParam> procedimentos) throws SmartSwitchRestClientException
	{
		try {
			// tipoRoteiro must be non-null here, because name() is called on it directly.
			CriarManobraForm form = new CriarManobraForm(login, senha, nomeRoteiro, tipoRoteiro.name(), nomeOrigem, procedimentos);
			return getClientProxy().criarManobra(form);
		} catch (ClientResponseFailure crf) {
			throw new SmartSwitchRestClientException(crf);
		} catch (RestException e) {
			throw new SmartSwitchRestClientException(e);
		}
	}
	
	public Usuario login(String login, String senha, PoderEnum poder) throws SmartSwitchRestClientException
	{
		try {
			// A null poder is sent as an empty string, unlike the other calls, which send null.
			return getClientProxy().validarUsuario(login, senha, poder == null ? "" : poder.name());
		} catch (ClientResponseFailure crf) {
			throw new SmartSwitchRestClientException(crf);
		} catch (RestException e) {
			throw new SmartSwitchRestClientException(e);
		}
	}
	
	private synchronized SisRTMRestService getClientProxy() throws SmartSwitchRestClientException
	{
		// The URL is read from the properties on every call, with "/rest" appended, so a changed
		// setting is picked up without a restart.
		final String url = RestUtils.getEnderecoCompleto(SmartSwitchProperties.getInstance().getSisRTMUrl(), "/rest");
		// When clientProxy is null the comparison is skipped, so currentUrl is never dereferenced
		// while null. With an existing proxy, a null or blank URL never equals the stored one (a
		// blank URL is never stored), so it also reaches the check below and throws.
		if (clientProxy == null || !currentUrl.equals(url))
		{
			if (url == null || url.trim().equals(""))
				throw new SmartSwitchRestClientException("SisRTM url undefined!");
			
			// The proxy is created before currentUrl is updated; if creation throws, the old proxy
			// and its URL stay paired.
			clientProxy = ProxyFactory.create(SisRTMRestService.class, url);
			currentUrl = url;
		}
		return clientProxy;
	}
	
}
