/*
 * Stores properties as JPA entities keyed by name and mirrors each saved value into the
 * CachePropriedades singleton. Each write first passes checarSePropriedadeEhValida, which applies
 * generic checks by value type and then extra checks for a few known keys. salvar then persists or
 * merges the entity and updates the cache. The list setters turn a list into one string with a
 * separator and save it as a STRING property under a fixed key, logging failures instead of
 * throwing them. Reads by key go to the database, while updatePropriedadesUtil reloads the whole
 * cache from it.
 */
package rtm.properties;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import rtm.email.util.EmailUtils;
import rtm.origem.Origem;
import rtm.properties.cache.CachePropriedades;
import rtm.util.StringUtils;

@Stateless(name="rtm/StatelessPropriedadesManager")
@Remote(PropriedadesManager.class)
public class StatelessPropriedadesManager implements PropriedadesManager {

	@PersistenceContext(unitName="rtm")
	protected EntityManager em;

	private static Logger logger = Logger.getLogger(
			StatelessPropriedadesManager.class.getName());

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public String getPropriedade(String chave) throws PropriedadeInvalidaException {
		// Reads from the database, not the cache, and runs outside any transaction; a missing key
		// throws PropriedadeInvalidaException.
		return getPropriedadeDoBanco(chave).getValor();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setPropriedade(String chave, String valor,
			String descricao, TipoPropriedadeEnum tipoPropridade) throws PropriedadeInvalidaException {
		// Validation runs before the lookup, so nothing is written when the input is rejected.
		checarSePropriedadeEhValida(chave, valor, descricao, tipoPropridade);
		Propriedade propriedade;
		try {
			propriedade = getPropriedadeDoBanco(chave);
		} catch (PropriedadeInvalidaException e) {
			propriedade = new Propriedade();
			propriedade.setChave(chave);
		}
		propriedade.setValor(valor);
		propriedade.setDescricao(descricao);
		propriedade.setTipoPropriedade(tipoPropridade);

		this.salvar(propriedade);
		logger.info("Propriedade " + chave + " alterada com sucesso!");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void setPropriedade(String chave, String valor) throws PropriedadeInvalidaException {
		// Unlike the four-argument form, this one never creates a property: a missing key throws,
		// and the stored description and type drive validation, so a BOOLEANO property still
		// accepts only 'true' or 'false'.
		Propriedade propriedade = getPropriedadeDoBanco(chave);
		checarSePropriedadeEhValida(chave, valor, propriedade.getDescricao(),
				propriedade.getTipoPropriedade());
		propriedade.setValor(valor);
		this.salvar(propriedade);
		logger.info("Propriedade " + chave + " alterada com sucesso!");
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerPropriedade(String chave) throws PropriedadeInvalidaException {
		this.remover(getPropriedadeDoBanco(chave));
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void remover (Propriedade prop){
		// EntityManager.remove accepts only a managed entity, so the entity is merged first and
		// the managed copy is removed.
		prop = em.merge(prop);
		em.remove(prop);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public void updatePropriedadesUtil() {
		Query query = em.createNamedQuery("allPropriedades");
		List<Propriedade> propriedades = query.getResultList();
		// Each stored row is written into the cache under its key, overwriting any cached value
		// for that key.
		for (Propriedade propriedade : propriedades) {
			CachePropriedades.getInstancia().setPropriedade(
					propriedade.getChave(), propriedade.getValor());
		}
	}

	@Override
	public void setEnderecosReplicacao(List<String> enderecos) {
		setPropriedadeColecao(enderecos, PropriedadeEnum.ENDERECOS_REPLICACAO,
				"Endereços dos serviços de replicação do SisRTM", ",");
	}

	@Override
	public void setVerbosDeAcoesManobraveis(List<String> verbos, Origem origem) {
		// The key is derived from the installation's name, so each installation keeps its own list
		// of verbs.
		setPropriedadeColecao(verbos, Propriedade.getPropriedadeVerbosAcoesAuditaveis(
		origem.getNome()), "Verbos de ações manobráveis", ",");
	}

	@Override
	public void setMotivosAvancarAcao(List<String> motivos) {
		// Joined with '#' instead of the ',' used by the other lists.
		setPropriedadeColecao(motivos, PropriedadeEnum.MOTIVOS_AVANCAR_ACAO,
				"Motivos para avançar ações (Palm)", "#");
	}

	@Override
	public void setTiposAtividadesRotina(List<String> atividades) {
		setPropriedadeColecao(atividades, PropriedadeEnum.TIPOS_ATIVIDADES_ROTINA,
				"Tipos de atividades (Rotinas)", ",");
	}

	@Override
	public void setTiposResponsaveisRotina(List<String> responsaveis) {
		setPropriedadeColecao(responsaveis, PropriedadeEnum.TIPOS_RESPONSAVEIS_ROTINA,
				"Tipos de responsáveis (Rotinas)", ",");
	}

	@Override
	public void setFiltroOrigensComModuloExecucao(List<String> origens) {
		setPropriedadeColecao(origens, PropriedadeEnum.FILTRO_ORIGENS_EXECUCAO,
				"Filtro de origens com módulo de execução ativado", ",");
	}

	private void setPropriedadeColecao(Collection<String> colecao, PropriedadeEnum propriedade,
			String descricao, String codigoSeparador) {
		setPropriedadeColecao(colecao, propriedade.name(), descricao, codigoSeparador);
	}

	private void setPropriedadeColecao(Collection<String> colecao, String chave,
			String descricao, String codigoSeparador) {
		// Goes through the four-argument setPropriedade, so the property is created if absent. A
		// validation error is logged as SEVERE and swallowed, so list setters never pass it to
		// their caller.
		try {
			setPropriedade(chave, StringUtils.asString(colecao, codigoSeparador), descricao,
					TipoPropriedadeEnum.STRING);
		} catch (PropriedadeInvalidaException e) {
			logger.log(Level.SEVERE, "Erro inesperado ao salvar lista na propriedade: " + chave, e);
		}
	}

	private void checarSePropriedadeEhValida(String chave, String valor,
			String descricao, TipoPropriedadeEnum tipoPropridade) throws PropriedadeInvalidaException{
		// Checks stop at the first failure, in this order: empty key, null value, then type. For
		// an empty key the message names the description, or reports both missing when the
		// description is empty too.
		if (chave == null || chave.equals("")){
			if (descricao == null || descricao.equals(""))
				throw new PropriedadeInvalidaException ("Impossível criar uma propriedade sem "
						+ "descrição e chave!");
			else
				throw new PropriedadeInvalidaException ("Chave da propriedade '" + descricao
					+ "' não foi definida!");
		} else if (valor == null){
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
					+ "' não foi definido!");
		} else if (tipoPropridade == TipoPropriedadeEnum.INTEIRO && !ehInteiro(valor)){
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
					+ "' não é um inteiro!");
		} else if (tipoPropridade == TipoPropriedadeEnum.BOOLEANO && !ehBooleano(valor)){
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
					+ "' só pode ser 'true' ou 'false'!");
		}

		checarSePropriedadeEspecificaEhValida (chave, valor, descricao);
	}

	private void checarSePropriedadeEspecificaEhValida(String chave, String valor, String descricao)
																						throws PropriedadeInvalidaException {
		// Key-specific rules run only after the generic checks pass, whatever type was declared.
		if (chave.equals(PropriedadeEnum.DIR_TEMP_PDF.name()) && !existeDiretorio(valor))
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
					+ "' deve ser um diretório válido!");
		else if ((chave.equals(PropriedadeEnum.NUM_MINUTOS_PARA_TRAVA_EXPIRAR.name())
				|| chave.equals(PropriedadeEnum.NUM_MAX_OBSOLETOS.name())
				|| chave.equals(PropriedadeEnum.INTERVALO_AUDITORIA_EXECUCAO.name())
				|| chave.equals(PropriedadeEnum.INTERVALO_SINCRONIZACAO_EXECUCAO.name()))
																	&& !maiorOuIgualQue(valor, 1))
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
						+ "' deve ser maior ou igual a 1!");
		else if ((chave.equals(PropriedadeEnum.REMETENTE_DO_EMAIL.name())
				|| chave.equals(PropriedadeEnum.DESTINATARIO_EMAIL_ERROS.name()))
																	&& !EmailUtils.ehEmailValido(valor))
			throw new PropriedadeInvalidaException ("Valor da propriedade '" + descricao
						+ "' deve ser um email válido!");
	}

	/**
	 * Non-numeric text counts as below the minimum: ('abc', 1) and ('0', 1) return false, while
	 * ('5', 1) returns true.
	 */
	private boolean maiorOuIgualQue(String numero, Integer valor){
		try{
			if (Integer.valueOf(numero) >= valor)
				return true;
			else
				return false;
		} catch (NumberFormatException nfe){
			return false;
		}
	}

	private boolean existeDiretorio(String valor){
		try {
			File file = new File(valor);
			// A path that exists but is a plain file, or that the security manager forbids
			// checking, counts as not a directory.
			if (!file.exists() || !file.isDirectory())
				return false;
			return true;
		} catch (SecurityException ignore){
			return false;
		}
	}

	private boolean ehInteiro(String texto){
		try {
			Integer.parseInt(texto);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean ehBooleano(String texto){
		if (!"false".equals(texto) && !"true".equals(texto))
			return false;
		return true;
	}

	private Integer salvar(Propriedade prop) {
		// An entity with no id yet is persisted and an existing one is merged; the cache gets the
		// same key and value in both cases. The returned id is read from the given object, not
		// from the merge result.
		if (prop.getId() == null) {
			em.persist(prop);
		} else {
			em.merge(prop);
		}
		CachePropriedades.getInstancia().setPropriedade(prop.getChave(), prop.getValor());
		return prop.getId();
	}

	private Propriedade getPropriedadeDoBanco(String chave)
		throws PropriedadeInvalidaException{
		Query query = em.createNamedQuery("propriedadeByChave").setParameter("chave", chave);
		List<Propriedade> list = query.getResultList();
		if (list.isEmpty())
			throw new PropriedadeInvalidaException ("Propriedade '" + chave + "' não foi encontrada!");
		// If several rows share the key, the first row returned is used.
		return list.get(0);
	}

}
