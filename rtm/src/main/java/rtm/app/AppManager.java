/*
 * Declares the service operations on App: creating one from element ids or from descriptions,
 * creating a temporary one, querying by id, elements, descriptions, status and origin, listing
 * related elements step by step, changing elements or status, and removing.
 */
package rtm.app;

import java.util.List;

import rtm.app.exception.AppException;
import rtm.app.exception.AppJahExisteException;
import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.app.exception.ImpossivelCriarElementoDeAppException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;

public interface AppManager {
	
	/**
	 * Builds an App from existing element ids and returns its id; the declared exceptions cover
	 * missing elements, a duplicate App and origin errors.
	 */
	public Integer criarAppAPartirDeIds (Usuario usuario, Integer idEquipamento, Integer idAtividade,
			Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva, AppStatusEnum status,
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws ElementoDeAppNaoEncontradoException,
	AppJahExisteException, OrigemException, AppException;
	
	/**
	 * Works from descriptions instead of ids, and unlike the id version can also fail with
	 * ImpossivelCriarElementoDeAppException.
	 */
	public Integer criarAppAPartirDeStrings (Usuario usuario, String equipamento, String atividade,
			String perigo, String efeito, String medidaPreventiva, AppStatusEnum status, 
			SubTipoOrigemEnum subTipoOrigem, Origem origem) throws ElementoDeAppNaoEncontradoException,
	AppJahExisteException, ImpossivelCriarElementoDeAppException, OrigemException, AppException;
	
	public void removerApps ();
	
	/**
	 * This and the next three methods take the element ids chosen so far and return the candidates
	 * for the next element, in the order equipamento, atividade, perigo, efeito, medida
	 * preventiva.
	 */
	public List<ElementoDeApp> getAtividadesRelacionadas (Integer idEquipamento, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status);
	
	public List<ElementoDeApp> getPerigosRelacionados (Integer idEquipamento,
			Integer idAtividade, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status);
	
	public List<ElementoDeApp> getEfeitosRelacionados (Integer idEquipamento,
			Integer idAtividade, Integer idPerigo, SubTipoOrigemEnum subTipoOrigem,
			AppStatusEnum status);
	
	public List<ElementoDeApp> getMedidasPreventivasRelacionadas (Integer idEquipamento,
			Integer idAtividade, Integer idPerigo, Integer idEfeito, SubTipoOrigemEnum subTipoOrigem,
			AppStatusEnum status);
	
	public App getAppById (Integer id) throws AppException;
	
	public App getAppByIdElementos (Integer idEquipamento, Integer idAtividade, Integer idPerigo,
			Integer idEfeito, Integer idMedidaPreventiva, SubTipoOrigemEnum subTipoOrigem);
	
	public App getAppByDescricaoElementos (Origem origem, String equipamento, String atividade,
			String perigo, String efeito, String medidaPreventiva, SubTipoOrigemEnum subTipoOrigem)
			throws AppException, OrigemException;
	
	public List<App> getApps (Origem origem, AppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws OrigemException;
	
	public List<App> getApps (Origem origem,
			String descricaoEquipamento, String descricaoAtividade,
			AppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws AppException;
	
	public void remover (Usuario usuario, Integer id) throws AppException;
	
	public void setStatus (Integer id, AppStatusEnum status) throws AppException;
	
	/**
	 * Changes an App's elements by id and returns nothing, whereas the string version below
	 * returns an Integer.
	 */
	public void alterarAppUsandoIds (Usuario usuario, Integer id, Integer idEquipamento,
			Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva)
	 throws OrigemException, AppException;
	
	public Integer alterarAppUsandoStrings (Usuario usuario, Integer id, String equipamento,
			String atividade, String perigo, String efeito, String medidaPreventiva)
	 throws OrigemException, AppException;
	
	/**
	 * Returns an App object rather than an id, unlike the two create methods above.
	 */
	public App criarAppTemporariaAPartirDeStrings (Usuario usuario, String equipamento,
			String atividade, String perigo, String efeito, String medidaPreventiva,
			AppStatusEnum status, SubTipoOrigemEnum subTipoOrigem, Origem origem)
	throws OrigemException, AppException;
	
}
