package rtm.template;

import static javax.ejb.TransactionAttributeType.NOT_SUPPORTED;
import static javax.ejb.TransactionAttributeType.REQUIRED;
import static javax.ejb.TransactionAttributeType.REQUIRES_NEW;
import static javax.ejb.TransactionAttributeType.SUPPORTS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.Acao;
import rtm.roteiro.AssinaturaDigital;
import rtm.roteiro.OperacaoAssinaturaEnum;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.RoteiroNaoFoiAssinadoException;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoNumeracaoRoteiroEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.TipoResultadoDeBuscaEnum;
import rtm.template.exception.TemplateException;
import rtm.template.verificador.VerificadorTemplateDeAcao;
import rtm.template.web.ElementoTemplateResultadoDeBusca;
import rtm.util.RoteiroPersistenciaUtils;

@Stateless(name = "rtm/StatelessTemplateDeAcaoManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(TemplateDeAcaoManager.class)
public class StatelessTemplateDeAcaoManager implements TemplateDeAcaoManager {

	/**
	 * Minimum number of characters for a text search in getElementosPorTexto.
	 */
	private static final int NUMERO_MINIMO_BUSCA_TEMPLATE = 3;

	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	private static Logger logger = Logger.getLogger(StatelessTemplateDeAcaoManager.class.getName());

	/***
	 * Cria um modelo de ação para ser reutilizado.
	 * @param origem
	 *            Origem a qual o template de acao pertencerá
	 * @param responsavel
	 *            Responsável pela execução de os ações que utilizam esse modelo
	 * @param texto
	 *            Texto descritivo
	 * @return O id do TemplateDeAcao criado
	 * @throws TemplateException 
	 */
	@Override
	@TransactionAttribute(REQUIRED)
	public Integer criar(Origem origem, String responsavel, String texto) throws TemplateException {
		// Both values are trimmed before the duplicate check, so values that differ only by
		// surrounding spaces count as duplicates. Null arguments throw NullPointerException.
		responsavel = responsavel.trim();
		texto = texto.trim();
		
		// vejo se já não existe um template com tal descricao,
		//para não permitir descrições iguais
		if (existeTemplate(responsavel, texto, origem)) {
			throw new TemplateException(
					"Não foi possível cadastrar este template de ação porque já existe outro com esta especificação.");
		}
		// Construction and the verifier run only after the duplicate check. A malformed template
		// throws before anything is persisted.
		TemplateDeAcao template = new TemplateDeAcao(responsavel, texto, origem);
		
		// verifica se o template está bem formado
		VerificadorTemplateDeAcao.getInstancia().verificaCorretudeDoTemplate(template);

		salvar(template);
		logger.info("Template <" + template + "> criado com sucesso!");
		return template.getId();
	}

	/**
	 * Salva o template de ação no banco de dados
	 * @param template
	 * @return O id do TemplateDeAcao salvo
	 */
	private Integer salvar(TemplateDeAcao template) {
		// A null id means a new entity that has not yet been persisted. Any other id is merged.
		if (template.getId() == null) {
			em.persist(template);
		} else {
			em.merge(template);
		}
		// Cached views are kept per origin, so every save invalidates the cache for the template's
		// origin.
		CacheRoteiroVisualizacao.getInstancia().clearCacheByOrigem(
				template.getOrigem());
		return template.getId();
	}

	/**
	 * Devolve todos os templates de ação dessa origem
	 * @param origem A origem dos templates
	 * @return Um conjunto de TemplateDeAcao com todos os templates de ações (ou vários modelos de ação)
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public Set<TemplateDeAcao> getTemplates(Origem origem) {
		Query query = em.createNamedQuery("allTemplatesPorOrigem")
				.setParameter("origem", origem);
		// The HashSet collapses results that are equal under TemplateDeAcao.equals, and it gives
		// no ordering.
		return new HashSet<TemplateDeAcao>(query.getResultList());
	}
	
	/**
	 * Devolve todos os elementos de templates de ação dessa origem
	 * @param origem A origem dos templates
	 * @return Uma lista das ElementoTemplateResultadoDeBusca de todos os modelos de ações
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public List<ElementoTemplateResultadoDeBusca> getElementos(Origem origem) {
		Query query = em.createNamedQuery("allElementosPorOrigem")
				.setParameter("origem", origem);
		return ElementoTemplateResultadoDeBusca
				.getElementos(query.getResultList());
	}
	
	/**
	 * Devolve todos os elementos de templates de ação dessa origem que possuem
	 * o texto
	 * @param origem
	 *            Origem dos templates de ação
	 * @return Uma lista dos ElementoTemplateResultadoDeBusca com o texto dado como parâmetro,
	 * 	ou lança uma exceção, se a string dada como parâmetro não tiver tamanho mínimo necessário
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public List<ElementoTemplateResultadoDeBusca> 
		getElementosPorTexto(Origem origem, String texto) 
				throws TemplateException{
		// Length is measured before any trim, so "  a" passes. Example: "ab" is rejected and "abc"
		// is accepted.
		if ( texto == null || texto.length()  < NUMERO_MINIMO_BUSCA_TEMPLATE  ){
			throw new TemplateException("Número mínimo de caracteres para a busca: "+NUMERO_MINIMO_BUSCA_TEMPLATE);
		}
		List<ElementoTemplateResultadoDeBusca> elementos = 
				getElementos(origem, texto);
		// No match is reported as an exception, never as an empty list.
		if ( elementos == null || elementos.isEmpty() ){
			throw new TemplateException("Nenhum template cadastrado com essas características!");
		}
		return elementos;
	}

	/***
	 * Devolve todos os elementos de templates de ação dessa origem que possuem
	 * o texto
	 * @param origem
	 *            Origem dos templates de ação
	 * @return Uma lista das ElementoTemplateResultadoDeBusca com o texto dado como parâmetro
	 */
	private List<ElementoTemplateResultadoDeBusca> getElementos(Origem origem, String texto) {
		// The text is wrapped in % for a substring LIKE match. Any % or _ typed by the user also
		// acts as a wildcard.
		Query query = em
				.createNamedQuery("allElementosPorOrigemETexto")
				.setParameter("origem", origem).setParameter("texto",
						"%" + texto + "%");
		return ElementoTemplateResultadoDeBusca
				.getElementos(query.getResultList());
	}

	/**
	 * Recupera o template de ação através do id
	 * @param id O id do template de ação
	 * @return O TemplateDeAcao correspondente
	 * @throws TemplateException
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public TemplateDeAcao getTemplateById(Integer id) throws TemplateException {
		TemplateDeAcao umTemplate = em.find(TemplateDeAcao.class, id);
		// Unknown ids are logged and turned into TemplateException, so callers never receive null.
		if (umTemplate == null) {
			logger.warning("ERRO: O template <" + id + "> não existe!");
			throw new TemplateException("TemplateDeAcao não cadastrado!");
		}
		return umTemplate;
	}
	
	/**
	 * 
	 * @param responsavel Usuário responsável pela acao
	 * @param texto A informação textual da acao
	 * @return O TemplateDeAcao respectivo, a não ser que não tenha sido cadastrado, quando retornará null
	 */
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public TemplateDeAcao getTemplateByInformacao(String responsavel, String texto){
		// Both values are uppercased before matching, and no origin filter is applied. With
		// several matches only the first is returned.
		Query query = em.createNamedQuery("templateByInformacao")
		.setParameter("responsavel", responsavel.toUpperCase())
		.setParameter("texto", texto.toUpperCase());
		List<TemplateDeAcao> resultado = query.getResultList();
		if (resultado.isEmpty()){
			return null;
		}
		
		return resultado.get(0);
	}

	/*** Verifica se existe um TemplateDeAcao com a especificacao dada.
	 * @param responsavel Usuário responsável pela execução dessa acao
	 * @param texto Texto descritivo da acao
	 * @param origem Origem
	 * @return Devolve verdadeiro se já existe um TemplateDeAcao com as informações 
	 * passadas como parâmetros
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public boolean existeTemplate(String responsavel, String texto,
			Origem origem) {
		Query query = em
				.createNamedQuery("templateByResponsavelTexto")
				.setParameter("responsavel", responsavel)
				.setParameter("texto", texto).setParameter("origem", origem);
		List<TemplateDeAcao> templates = new ArrayList<TemplateDeAcao>(query
				.getResultList());
		return !templates.isEmpty();
	}

	/**
	 * Remove o template de acao. Deve ser feito em uma transação diferente.
	 * @param template O TemplateDeAcao a ser removido
	 */
	@Override
	@TransactionAttribute(REQUIRES_NEW)
	public void remover(TemplateDeAcao template) {
		// Merge first, because remove needs a managed instance and the argument may come detached
		// from a remote client. Calls from inside this bean, at lines 266 and 276, are plain
		// method calls. The REQUIRES_NEW attribute does not apply to them, and they run in the
		// caller's transaction.
		template = em.merge(template);
		em.remove(template);
		logger.info("Template <" + template.toString() + "> removido com sucesso.");
	}

	/**
	 * Remove o TemplateDeAcao, checando se as permissões do usuario, se o template está sendo usado 
	 * por algum roteiro.
	 * @param usuario Usuário responsável por realizar essa operação
	 * @param id O id do template a ser removido
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	@Override
	@TransactionAttribute(REQUIRED)
	public void remover(Usuario usuario, Integer id) throws TemplateException,
			RoteiroException {
		TemplateDeAcao template = getTemplateById(id);
		// A user may remove only templates of an origin they hold.
		if (!usuario.possuiOrigem(template.getOrigem())) {
			throw new TemplateException(
					"Não é possível remover template de ação de origem diferente!");
		}
		//não foi possível remover o template porque ele está sendo usado por algum roteiro
		if (templateUsadoPorRoteirosPre(id)) {
			throw new TemplateException(
					"Não é possível remover um "
							+ "template com ações associadas.");
		}
		remover(template);
	}

	/**
	 * Remove todos os templates de acao.
	 */
	@Override
	@TransactionAttribute(REQUIRED)
	public void removerTodos() {
		for (TemplateDeAcao template : getAllTemplates()) {
			remover(template);
		}
	}

	/**
	 * Recupera todos os templates de acao cadastrados
	 * @return Uma lista com todos os TemplateDeAcao
	 */
	private List<TemplateDeAcao> getAllTemplates() {
		Query query = em.createNamedQuery("allTemplates");
		return new ArrayList<TemplateDeAcao>(query.getResultList());
	}

	private void setTexto(TemplateDeAcao template, String novoTexto)
			throws TemplateException {
		// Rejects null and "". Callers trim first, so whitespace-only input also ends up here as
		// "".
		if (novoTexto == null || novoTexto.equals("")) {
			throw new TemplateException(
					"Todo template de ação deve ter um texto descritivo.");
		}
		template.setTexto(novoTexto);
	}

	private void setResponsavel(TemplateDeAcao template,
			String novoResponsavel) throws TemplateException {
		if (novoResponsavel == null || novoResponsavel.equals("")) {
			throw new TemplateException(
					"Todo template de ação deve ter um responsável.");
		}
		template.setResponsavel(novoResponsavel);
	}
	
	/**
	 * Devolve o número de parâmetros que um template
	 * deve possuir para poder ser usado numa ação
	 * @param idTemplate O id do template de ação
	 * @return Um inteiro com o numero mínimo de parâmetros no template de ação
	 * @throws TemplateException Se o TemplateDeAcao não for encontrado
	 */
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public int getNumParametros(Integer idTemplate) throws TemplateException{
		return getTemplateById(idTemplate).getNumeroMinimoDeParametros();
	}

	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public String getResponsavel(Integer idTemplate) throws TemplateException {
		return getTemplateById(idTemplate).getResponsavel();
	}

	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public String getTexto(Integer idTemplate) throws TemplateException {
		return getTemplateById(idTemplate).getTexto();
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public String getVerbo(Integer idTemplate) throws TemplateException {
		return getTemplateById(idTemplate).getVerbo();
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public String getComplemento(Integer idTemplate) throws TemplateException {
		return getTemplateById(idTemplate).getComplemento();
	}

	/**
	 * Devolve uma lista de ElementoTemplateResultadoDeBusca, correspondentes ao mesmo verbo
	 * de outros templates de acao dessa mesma origem
	 * @param idTemplate O id do templateDeAcao
	 * @return Uma lista de ElementoTemplateResultadoDeBusca dos outros templates de acao com o mesmo verbo
	 * @throws TemplateException
	 */
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public List<ElementoTemplateResultadoDeBusca> 
		getTemplatesComMesmoVerboDoTemplate(Integer idTemplate) throws TemplateException{
		TemplateDeAcao template = getTemplateById(idTemplate);
		return getTemplatesComMesmoVerbo(template.getVerbo(), 
				template.getOrigem());
	}
	
	/**
	 * Devolve uma lista de ElementoTemplateResultadoDeBusca, correspondentes ao mesmo verbo
	 * de outros templates de acao dessa origem
	 * @param verbo O verbo daquele template de acao
	 * @param origem A origem a qual o template pertence
	 * @return Uma lista de ElementoTemplateResultadoDeBusca dos outros templates de acao com o mesmo verbo
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public List<ElementoTemplateResultadoDeBusca> 
		getTemplatesComMesmoVerbo(String verbo, Origem origem){
		List<ElementoTemplateResultadoDeBusca> templates = 
			new ArrayList<ElementoTemplateResultadoDeBusca>();
		for ( ElementoTemplateResultadoDeBusca elemento : getElementos(origem) ){
			// The verb is extracted from each element's text and compared ignoring case. A null
			// verbo never matches.
			if ( TemplateDeAcao.getVerbo(elemento.getTexto()).equalsIgnoreCase(verbo) ){
				templates.add(elemento);
			}
		}
		Collections.sort(templates);
		return templates;
	}
	
	@Override
	@TransactionAttribute(NOT_SUPPORTED)
	public List<String> getVerbosDosTemplatesDeAcao(Origem origem){
		List<TemplateDeAcao> templates = 
			new ArrayList<TemplateDeAcao>(getTemplates(origem));
		// Verbs are uppercased into a set, so "Abrir" and "ABRIR" yield one "ABRIR". The set is
		// then sorted alphabetically.
		Set<String> verbos = new HashSet<String>();
		List<String> verbosOrdenados = new ArrayList<String>();
		for ( TemplateDeAcao templateDeAcao : templates ){
			verbos.add(templateDeAcao.getVerbo().toUpperCase());
		}
		verbosOrdenados.addAll(verbos);
		// ordeno alfabeticamente
		Collections.sort(verbosOrdenados);
		return verbosOrdenados;
	}

	/**
	 * Verifica se o TemplateDeAcao já foi usado por um roteiro de pré-requisitos
	 * @param idTemplate O id do TemplateDeAcao
	 * @return Se o template já foi usado por pelo menos um roteiro de pré-requisitos
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public boolean templateUsadoPorRoteirosPre(Integer idTemplate) throws TemplateException,
			RoteiroException {
		//verifica se o template de fato existe
		getTemplateById(idTemplate);
		// Only the types returned for these flags are searched, and the search stops at the first
		// type with any use.
		return templateUsadoPorRoteiroComEstado(idTemplate, 
			TipoRoteiroEnum.getTiposRoteiro(true, false, false));
	}
	
	/**
	 * Procuro primeiro um TemplateDeAcao pela informacao.
	 * Se ele não existir, crio um template com tal informação e o recupero
	 * @param origem
	 * @param responsavel
	 * @param texto
	 * @return Um TemplateDeAcao pronto para ser usado numa ação
	 * @throws TemplateException
	 */
	@Override
	@TransactionAttribute(REQUIRES_NEW)
	public TemplateDeAcao criarOuRecuperarTemplateByInformacao(
			Origem origem, String responsavel, String texto) throws TemplateException {
		// The lookup uppercases its arguments, while criar checks duplicates on the trimmed values
		// as given. If criar still finds a duplicate, it throws TemplateException.
		TemplateDeAcao template = getTemplateByInformacaoEOrigem(origem, responsavel, texto);
		if (template == null) {
			// Called directly, so it runs inside this method's new transaction.
			Integer idTemplateCriado = criar(origem, responsavel, texto);
			// Reloads by id so the caller gets the entity found by em.find. Unknown ids are
			// impossible here because criar has just persisted it.
			template = getTemplateById(idTemplateCriado);
		}
		return template;
	}
	
	/**
	 * A partir de uma a informacao de um template de acao, tento recuperar um existente
	 * @param origem A origem do template
	 * @param responsavel O responsável pela ação
	 * @param texto O texto descritivo da ação
	 * @return O TemplateDeAcao se ele existir, senão null
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public TemplateDeAcao getTemplateByInformacaoEOrigem(
			Origem origem, String responsavel, String texto){
		Query query = em.createNamedQuery("templateByInformacaoEOrigem")
		.setParameter("responsavel", responsavel.toUpperCase())
		.setParameter("texto", texto.toUpperCase())
		.setParameter("origem",origem);
		List<TemplateDeAcao> resultado = query.getResultList();
		if (resultado.isEmpty()){
			return null;
		}
		return resultado.get(0);
	}

	/**
	 * Verifica se o TemplateDeAcao já foi usado por algum roteiro que estiver num dos tipos dados
	 * @param idTemplate O id do TemplateDeAcao
	 * @param tipos Os tipos de roteiro 
	 * @return Se o template já foi usado por pelo menos um roteiro de algum desses tipos
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	private boolean 
		templateUsadoPorRoteiroComEstado(Integer idTemplate, 
				List<TipoRoteiroEnum> tipos) 
				throws TemplateException, RoteiroException {
		for (TipoRoteiroEnum tipo : tipos) {
			// Any single roteiro of any listed type is enough to count as usage.
			if (!getRoteirosQueUsamTemplate(idTemplate, tipo).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pega todos os roteiros que utilizaram esse template de ação
	 * @param idTemplate O id do template de ação
	 * @return Uma lista de ElementoRoteiroResultadoDeBusca dos roteiros que utilizaram esse template de ação
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosQueUsamTemplate(
			Integer idTemplate) throws TemplateException,
			RoteiroException {
		Query queryParaAcao = em.createNamedQuery("roteirosComAcoesQueUsamTemplate").setParameter("idTemplate", idTemplate);
		Query queryParaSubAcao = em.createNamedQuery("roteirosComSubAcoesQueUsamTemplate").setParameter("idTemplate", idTemplate);
		// Results from actions and from subactions are concatenated into one list.
		List<ElementoRoteiroResultadoDeBusca> lista = ElementoRoteiroResultadoDeBusca
				.getElementos(queryParaAcao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA);
		lista.addAll(ElementoRoteiroResultadoDeBusca
				.getElementos(queryParaSubAcao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA));
		return lista;
	}

	/**
	 * Faz uma simulação de alteração no template, e devolve os roteiros aprovados
	 * que iriam ser afetados pela alteração
	 * @param usuario O responsável pela simulação, só para verificar a origem
	 * @param idTemplate O id do template que será alterado
	 * @param responsavel O novo responsável
	 * @param texto A nova descrição
	 * @return Uma lista de ElementoRoteiroResultadoDeBusca 
	 * 		dos roteiros que utilizaram o template de ação, e serão afetados pela alteração
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	@Override
	@TransactionAttribute(SUPPORTS)
	public List<ElementoRoteiroResultadoDeBusca> 
		getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(
				Usuario usuario, Integer idTemplate, String responsavel, String texto) 
			throws TemplateException, RoteiroException{
		TemplateDeAcao template = getTemplateById(idTemplate);
		// The template is changed in memory here only to compare before and after texts. The list
		// returned holds approved roteiros whose action text would differ.
		TemplateDeAcao templateOriginal = (TemplateDeAcao) template.clone();
		//altero o conteúdo do template, para conferir se alguém será afetado por essa alteração
		alterarConteudoTemplate(usuario, responsavel, texto, template);
		
		List<ElementoRoteiroResultadoDeBusca> elementos = 
			new ArrayList<ElementoRoteiroResultadoDeBusca>();
		
		List<Roteiro> roteiros = getRoteirosAprovadosAfetadosPelaAlteracaoDoTemplate(templateOriginal, template);
		for (Roteiro roteiro : roteiros) {
			// Results are built without a date, matching the RESULTADO_RTM_SEMDATA elements used
			// elsewhere.
			elementos.add(new ElementoRoteiroResultadoDeBusca(roteiro.getId(), roteiro.getNome(), 
					roteiro.getNumEdicao(), null, roteiro.getTipo(), 
					roteiro.getOrigem().getNome(),roteiro.getEquipamento()));
		}
		Collections.sort(elementos);
		return elementos;
	}

	/**
	 * Pega todos os roteiros que utilizaram esse template de ação
	 * @param idTemplate O id do template de ação
	 * @param tipo O tipo de roteiro
	 * @return Uma lista de ElementoRoteiroResultadoDeBusca dos roteiros que utilizaram esse template de ação
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	private List<ElementoRoteiroResultadoDeBusca> 
		getRoteirosQueUsamTemplate(Integer idTemplate, TipoRoteiroEnum tipo) 
			throws TemplateException, RoteiroException {
		Query queryParaAcao = em
				.createNamedQuery("roteirosComAcoesETipoQueUsamTemplate")
				.setParameter("idTemplate", idTemplate)
				.setParameter("estado", tipo);
		Query queryParaSubAcao = em
				.createNamedQuery("roteirosComSubAcoesETipoQueUsamTemplate")
				.setParameter("idTemplate", idTemplate)
				.setParameter("estado", tipo);
		List<ElementoRoteiroResultadoDeBusca> lista = ElementoRoteiroResultadoDeBusca
				.getElementos(queryParaAcao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA);
		lista.addAll(ElementoRoteiroResultadoDeBusca
				.getElementos(queryParaSubAcao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_SEMDATA));
		return lista;
	}
	
	/**
	 * Altera o template de acao passado como parametro
	 * Um template que é utilizado por outras acoes pode ser alterado se:
	 * - Manter o numero de parâmetros, caso o template em uso não possua variáveis (${N})
	 * - Manter o parâmetro ${N} de um template em uso
	 * 	  Além disso, o número de parâmetros do novo template deve ser compatível com o que já está em uso
	 * Um template que não é utilizado por nenhuma acao pode ser alterado a qualquer momento
	 * Template alterado para um igual a outros que já existem:
	 *   - As ações que utilizam os outros templates passam a utilizar o template alterado,
	 *     e os outros templates são removidos
	 * O usuário é usado para pegar a origem do template de ação a ser alterado
	 * 
	 * @param usuario Usuário responsável pela operação
	 * @param idTemplate O id do template de ação
	 * @param responsavel O novo responsável pela ação
	 * @param texto A nova descrição da ação
	 * @throws TemplateException
	 * @throws RoteiroException 
	 */
	@Override
	@TransactionAttribute(REQUIRED)
	public void alteraTemplateAcao(Usuario usuario, Integer idTemplate,
			String responsavel, String texto) throws TemplateException,
			RoteiroException {

		TemplateDeAcao template = getTemplateById(idTemplate);
		// preciso armazenar os valores antigos do template, 
		//para poder identicar se houve alteração nele
		TemplateDeAcao templateOriginal = (TemplateDeAcao) template.clone();
		
		//altera o conteúdo do template
		alterarConteudoTemplate(usuario, responsavel, texto, template);
		// The template is saved before looking for affected roteiros and similar templates. Saving
		// also clears the display cache for the template's origin.
		salvar(template);
		// roteiros que o utilizam, e tiveram o texto da acao alterado, terão suas edições alteradas
		alterarEdicaoDosRoteirosQueUsamOTemplate(usuario, templateOriginal, template);
		
		//verifica se não tem outros templates semelhantes ao novo template
		List<TemplateDeAcao> templatesSemelhantes = getTemplatesComInformacaoIgual(
				template, template.getOrigem());
		// Other templates of the same origin that are similar to the altered one are merged into
		// it, and their actions are repointed.
		if (templatesSemelhantes.size() > 0) {
			//se encontrar, unifica todas as ações que os usavam para esse novo
			unificaTemplates(template, templatesSemelhantes);
		} 
		logger.info("Template de ação <" + idTemplate + "> alterado com sucesso!");
	}

	/**
	 * Valida o conteúdo do template, se for alterado. Quer dizer, verifica se alguém já está utilizando
	 * um template que não pode mais ser utilizado
	 * @param usuario O usuário que modificará o template de ação
	 * @param responsavel O novo responsável
	 * @param texto A nova descrição
	 * @param template O templateDeAcao que sofrerá a alteração
	 * @throws TemplateException Se a integridade das ações for comprometida pela alteração
	 * @throws RoteiroException
	 */
	private void 
		alterarConteudoTemplate(Usuario usuario, String responsavel,
				String texto, TemplateDeAcao template)
			throws TemplateException, RoteiroException {
		if (!usuario.possuiOrigem(template.getOrigem())) {
			throw new TemplateException(
				"Um template só pode ser alterado por um usuário de mesma origem!");
		}
		// Null becomes an empty string, so the trim below cannot fail. The verifier and the
		// setters then deal with the empty value.
		if (responsavel == null) { responsavel = ""; }
		if (texto == null) { texto = "";  }

		responsavel = responsavel.trim();
		texto = texto.trim();
		// Validation runs on a throwaway instance so that a rejected change leaves the loaded
		// template untouched.
		TemplateDeAcao templateAux = new TemplateDeAcao(
				responsavel, texto, template.getOrigem());
		
		// verifica se o novo template está bem formado
		VerificadorTemplateDeAcao.getInstancia().
			verificaCorretudeDoTemplate(templateAux);

		//verifico se pode alterar o template, observando se já não está sendo utilizado
		if (templateUsadoPorRoteirosPre(template.getId())) {
			checaSePodeAlterarTemplateEmUso(template, templateAux);
		}
		
		setResponsavel(template, responsavel);
		setTexto(template, texto);
	}

	/**
	 * Checa se o template que já está sendo utilizado, pode ser alterado da maneira solicitada
	 * Regras - mantenha seu número de parâmetros se quiser alterá-lo para algo que sem parâmetros
	 * ou mantenha o parâmetro ${N} se tiver um
	 * @param templateAntigo O template que já está sendo utilizado atualmente
	 * @param novoTemplate O novo template de ação pretendido
	 * @throws TemplateException Se não puder realizar a alteração
	 */
	private void checaSePodeAlterarTemplateEmUso(
			TemplateDeAcao templateAntigo, 
			TemplateDeAcao novoTemplate)
			throws TemplateException {
		// se nenhum dos templates possui parâmetro ${N}
		if (!templateAntigo.possuiParametroVariavel() && !novoTemplate.possuiParametroVariavel()) {
			// vejo se a alteracão está preservando o número de parâmetros existentes
			if (novoTemplate.getNumeroMinimoDeParametros() != templateAntigo
					.getNumeroMinimoDeParametros()) {
				logger.warning("ERRO: Não foi possível alterar o template de ação <"
						+ templateAntigo.toString()
						+ ">. O número de parâmetro deve ser preservado!");
				throw new TemplateException(
						"Descrição do template de ação incorreta: número de parâmetros do template em uso deve ser preservado!");
			}
		} else {
			// se o template possui o parâmetro ${N}, não será possível remover isso
			if (templateAntigo.possuiParametroVariavel() && 
				!novoTemplate.possuiParametroVariavel())
			{
				logger.warning("ERRO: Não foi possível alterar o template de ação <"
						+ templateAntigo.toString()
						+ ">. Tentou remover o parâmetro ${N}!");
				throw new TemplateException(
						"Descrição do template de ação incorreta: parâmetro ${N} do template em uso não pode ser removido!");
			}

			Integer menorNumeroDeParametros = 
				getMenorNumeroDeParametrosEmAcoes(templateAntigo);
			// o número mínimo de parâmetros do novo template não pode exceder
			// o menor número de parâmetros das ações que o utilizam
			if (novoTemplate.getNumeroMinimoDeParametros() > 
				menorNumeroDeParametros) 
			{
				logger.warning("ERRO: Não foi possível alterar o template de ação <"
						+ templateAntigo.toString()
						+ ">. Configuração de parâmetros não batem!");
				throw new TemplateException(
					"Descrição do template de ação incorreta: template deve possuir no máximo "
					+ menorNumeroDeParametros + " parâmetros para se "
						+ "adequar às ações que o utilizam!");
			}
		}
	}

	/**
	 * Pega o menor número de parâmetros usado pelas ações que utilizam o template
	 * @param template 
	 * @return O menor número de parâmetros das ações que utilizam o template, ou 0 se nenhuma o utiliza
	 */
	private Integer getMenorNumeroDeParametrosEmAcoes (TemplateDeAcao template){
		// Aggregate query over the actions that use the template.
		Integer menorNumeroDeParametros = (Integer)
		em.createNamedQuery("minimoParametrosAcoesQueUsamTemplate").
			setParameter("template", template).getSingleResult();
		//a query pode me retornar null, se ninguém estiver utilizando o template
		if ( menorNumeroDeParametros == null ){
			menorNumeroDeParametros = 0;
		}
		return menorNumeroDeParametros;
	}

	/**
	 * Altera as edições dos roteiros aprovados que utilizam um determinado template
	 * Isso porque se a descrição ou o responsável do template for alterado, 
	 * automaticamente a descrição da ação dos roteiros que o utilizam é alterado.
	 * Logo, os roteiros terão suas edições alteradas
	 * @param usuario Usuário responsável por essa operação
	 * @param templateOriginal O template como ele era antes
	 * @param templateAlterado O template como está agora
	 */
	private void
	 alterarEdicaoDosRoteirosQueUsamOTemplate(
					Usuario usuario, TemplateDeAcao templateOriginal,
					TemplateDeAcao templateAlterado) {
		List<Roteiro> roteiros = getRoteirosAprovadosAfetadosPelaAlteracaoDoTemplate(
				templateOriginal, templateAlterado);
		for (Roteiro roteiro : roteiros) {
			// removo as assinaturas de aprovação do roteiro
			
			TipoAssinaturaEnum tipo = roteiro.getTipo().
			getTipoDeAssinatura(OperacaoAssinaturaEnum.
					OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			// removerAssinaturasPorTipo throws when the roteiro has no approval signature.
			// Otherwise each removed signature is merged and then deleted from the database.
			try {
				List<AssinaturaDigital> assinaturas = 
					roteiro.removerAssinaturasPorTipo(tipo);
				for (AssinaturaDigital assinatura : assinaturas) {
					assinatura = em.merge(assinatura);
					em.remove(assinatura);
				}
			} catch (RoteiroNaoFoiAssinadoException e) {
				// roteiro sem assinatura de aprovação: nada a remover
			}
			// assino com o usuário que está mudando a acao depois da aprovação
			tipo = roteiro.getTipo().
			getTipoDeAssinatura(OperacaoAssinaturaEnum.
				OP_INSERIR_ASSINATURA_MODIFICACAO);
			// The modification signature goes on only after the approval signatures have been
			// removed.
			roteiro.assinar(tipo, usuario);
			// altero o número de sua <b>edição</b>
			
			Roteiro roteiroOp = roteiro.getRoteiroOperacional();
			// The edition goes up only while it equals the operational roteiro's edition. Example:
			// operational 4, roteiro 4 becomes 5, and a second change sees 5 ≠ 4 and keeps 5.
			// Without an operational roteiro nothing is incremented.
			if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL) {
				// somente se a edição do roteiro em contigência for igual a
//				edição do roteiro operacional
				if (roteiroOp != null
						&& roteiro.getNumEdicao() == roteiroOp.getNumEdicao()) {
					roteiro.setNumEdicao(roteiro.getNumEdicao() + 1);
				}
			} else if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO) {
				// somente se a subedicao do roteiro em contigência for igual a
//				subedicao do roteiro operacional
				// e a edicao do roteiro em contingencia for igual a edicao do
//				roteiro operacional
				if (roteiroOp != null
						&& roteiro.getNumSubEdicao() == roteiroOp
								.getNumSubEdicao()
						&& roteiro.getNumEdicao() == roteiroOp.getNumEdicao()) {
					// Same rule for subedition numbering: both edition and subedition must match
					// the operational roteiro before the subedition goes up by one.
					roteiro.setNumSubEdicao(roteiro.getNumSubEdicao() + 1);
				}
			}
			RoteiroPersistenciaUtils.salvar(em, roteiro);
		}
	}

	/**
	 * Pega todos os roteiros aprovados que serão afetados, caso o template descrito seja alterado
	 * @param templateOriginal O template como ele era antes da alteração
	 * @param templateAlterado O template como ele está depois da alteração
	 * @return Uma lista dos roteiros aprovados que serão afetados pela alteração
	 */
	@SuppressWarnings("unchecked")
	private List<Roteiro> 
		getRoteirosAprovadosAfetadosPelaAlteracaoDoTemplate(TemplateDeAcao templateOriginal,
			TemplateDeAcao templateAlterado) {
		List<Roteiro> roteiros = null;
		// Origins of type INSTALACAO are searched through sub-actions with the RTM_COMSUBACAO_PRE
		// approval signature type. All others are searched through actions with the RTM_PRE type.
		if ( templateAlterado.getOrigem().getTipo() == TipoOrigemEnum.INSTALACAO  )	{
			roteiros = em
			.createNamedQuery(
					"roteirosComSubAcoesQueUsamTemplateByAssinatura").
				setParameter("idTemplate", templateAlterado.getId()).
				setParameter("tipoAssinatura",
				TipoRoteiroEnum.
				RTM_COMSUBACAO_PRE.
				getTipoDeAssinatura(OperacaoAssinaturaEnum.
					OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO).
					name())
			.getResultList();

		}else{
			roteiros = em
			.createNamedQuery(
					"roteirosComAcoesQueUsamTemplateByAssinatura").
				setParameter("idTemplate", templateAlterado.getId()).
				setParameter("tipoAssinatura",
				TipoRoteiroEnum.
				RTM_PRE.
				getTipoDeAssinatura(OperacaoAssinaturaEnum.
					OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO).
					name())
			.getResultList();
		}
		
		//recupero aqueles que realmente serão afetados
		List<Roteiro> roteirosAfetados = new ArrayList<Roteiro>();
		// The query returns approved roteiros that use the template. Only those in which some
		// action or subaction text or responsible would actually change are kept.
		for ( Roteiro roteiro: roteiros ){
			if (houveAlteracaoNoConteudoDoTemplate(roteiro, templateOriginal, 
					templateAlterado)){
				roteirosAfetados.add(roteiro);
			}
		}
		return roteirosAfetados;
	}

	/**
	 * Verifica se alguma ação do roteiro será afetada se o template seja do templateOriginal para o templateAlterado
	 * @param roteiro O Roteiro que utiliza o template
	 * @param templateOriginal O template como ele era antes da alteração
	 * @param templateAlterado O template como ele está depois da alteração
	 * @return Se houve alguma alteração no texto de alguma ação do roteiro, se ele fosse existir daquele outro jeito
	 */
	private boolean houveAlteracaoNoConteudoDoTemplate(
			Roteiro roteiro, TemplateDeAcao templateOriginal,
			TemplateDeAcao templateAlterado) {
		for (Procedimento procedimento : roteiro.getProcedimentos()) {
			for (Acao acao : procedimento.getAcoes()) {
				//vejo se houve alteração nas ações
				if ( houveAlteracaoNoTextoDaAcao(acao,templateOriginal, templateAlterado) ){
					return true;
				}
				//vejo se houve alteracão nas subacoes também
				for ( Acao subAcao : acao.getSubAcoes() ){
					if ( houveAlteracaoNoTextoDaAcao(subAcao,templateOriginal, templateAlterado) ){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Verifica se a alteração de um template em uso por uma ação causará ou não alteração em seu texto
	 * @param acao A acao que utiliza o template (ação ou subação)
	 * @param templateOriginal O template como ele era antes da alteração
	 * @param templateAlterado A nova versão do template
	 * @return Se a troca do templateOriginal pela versão alterada causará alteração no texto ou no responsável
	 */
	private boolean houveAlteracaoNoTextoDaAcao(Acao acao,
			TemplateDeAcao templateOriginal, TemplateDeAcao templateAlterado) {
		// Actions with no template, or with an unsaved template, never count as changed. The same
		// applies when the altered template has no id.
		if (acao.getTemplate() != null && acao.getTemplate().getId() != null && 
				templateAlterado.getId() != null) {
			if (acao.getTemplate().getId().equals(templateAlterado.getId())) {
				// obtenho primeiro a acao em sua versão original
				Acao clone = (Acao) acao.clone();
				clone.setTemplate(templateOriginal);
				String textoOriginal = clone.getTexto();
				String responsavelOriginal = clone.getResponsavel();
				// agora obtenho a acao com sua versão alterada
				clone.setTemplate(templateAlterado);
				String textoAlterado = clone.getTexto();
				String responsavelAlterado = clone.getResponsavel();
				// A change to either the text or the responsible counts as a change.
				if (!textoOriginal.equals(textoAlterado) ||
					!responsavelOriginal.equals(responsavelAlterado)) {
					return true;
				}

			}
		}
		return false;
	}

	/***
	 * Recebe um TemplateDeAcao ao qual o usuário atribuiu a mesma descrição 
	 * que os templates em templatesSemelhantes. Então, todas as ações associadas aos templates em templatesSemelhantes
	 * serão atualizadas para referenciar o template dado. Todos eles da lista
	 * serão removidos, passando a utilizar o template dado como parâmetro.
	 * @param templateAlterado
	 * @param templatesSemelhantes
	 */
	@SuppressWarnings("unchecked")
	private void unificaTemplates(TemplateDeAcao templateAlterado,
			List<TemplateDeAcao> templatesSemelhantes) {
		List<TemplateDeAcao> templatesARemover = new ArrayList<TemplateDeAcao>();
		int numeroAcoesAtualizadas = 0;
		{
			for (TemplateDeAcao templateDaVez : templatesSemelhantes) {
				// This native bulk update skips the persistence context. Acao entities already
				// loaded in this EntityManager keep their old template reference.
				Query query = em
						.createNativeQuery(
								"UPDATE TB_ACAO a SET a.ID_TEMPLATE_DE_ACAO = ? WHERE a.ID_TEMPLATE_DE_ACAO = ?")
						.setParameter(1, templateAlterado.getId()).setParameter(2,
								templateDaVez.getId());

				// quantas acoes estavam relacionadas a esse template
				numeroAcoesAtualizadas += query.executeUpdate();
				templatesARemover.add(templateDaVez);

				// Each merged template's origin cache is cleared as well, since its actions now
				// show the altered template.
				CacheRoteiroVisualizacao.getInstancia().clearCacheByOrigem(
						templateDaVez.getOrigem());
			}
		}
		logger.info("Número total de ações atualizadas: "
				+ numeroAcoesAtualizadas);

		// Removal runs only after every UPDATE has pointed the actions at templateAlterado. That
		// way no action still refers to a template being removed.
		for (TemplateDeAcao template : templatesARemover) {
			template = em.merge(template);
			em.remove(template);
			logger.info("Template <" + template.toString()+ "> removido com sucesso.");
		}
	}
	
	/**
	 * Pega uma lista de templates com informação semelhante à do template dado
	 * @param template O template ao qual deve se comparar os semelhantes
	 * @param origem A origem a qual o template deve pertencer
	 * @return Lista de todos os templates com a mesma origem e informação semelhante à template
	 */
	private List<TemplateDeAcao> 
		getTemplatesComInformacaoIgual(TemplateDeAcao template, Origem origem){
		List<TemplateDeAcao> templatesSemelhantes = new ArrayList<TemplateDeAcao>();
		for (TemplateDeAcao templateDaVez : getTemplates(origem)) {
			// The template itself is excluded by id. Similarity is decided by ehSemelhante.
			if (!templateDaVez.getId().equals(template.getId())
					&& templateDaVez.ehSemelhante(template)) {
				templatesSemelhantes.add(templateDaVez);
			}
		}
		return templatesSemelhantes;
	}

	@Override
	@TransactionAttribute(REQUIRED)
	public void removerTodosNaoReferenciados()
			throws TemplateException, RoteiroException {
		// Deletes every template that no TB_ACAO row references, across all origins, without going
		// through the EntityManager.
		Query query = em
				.createNativeQuery("DELETE FROM TB_TEMPLATE t WHERE (SELECT COUNT(a.id) FROM TB_ACAO a WHERE a.ID_TEMPLATE_DE_ACAO = t.id) = 0");
		removeTemplates(query);
	}

	@Override
	@TransactionAttribute(REQUIRED)
	public void removerTodosNaoReferenciados(Origem origem)
			throws TemplateException, RoteiroException {
		// Same rule limited to one origin.
		Query query = em
				.createNativeQuery(
						"DELETE FROM TB_TEMPLATE t WHERE t.id_origem = ? AND (SELECT COUNT(a.id) FROM TB_ACAO a WHERE a.ID_TEMPLATE_DE_ACAO = t.id) = 0")
				.setParameter(1, origem.getId());
		removeTemplates(query);
	}

	private void removeTemplates(Query query)
			throws TemplateException, RoteiroException {
		// The count logged is the number of rows deleted.
		logger.info("Templates removidos! Quantidade:" + query.executeUpdate());
	}

	/**
	 * Obtém o número de ações e subações de roteiros no estado dado que utilizam esse template de ação
	 * @param idTemplate O id do template de ação
	 * @param tipo O tipo (estado) dos roteiros
	 * @return Quantas ações e subações o utilizam
	 * @throws TemplateException
	 * @throws RoteiroException
	 */
	@Override
	@SuppressWarnings("unchecked")
	@TransactionAttribute(NOT_SUPPORTED)
	public Integer getNumeroDeReferenciasDoTemplateDeAcao(Integer idTemplate,
			TipoRoteiroEnum tipo) throws TemplateException, RoteiroException {
		Query queryParaAcao = em.createNamedQuery("acoesDoRoteiroByEstadoIdTemplate").setParameter("idTemplate", idTemplate).setParameter("estado", tipo);
		Query queryParaSubAcao = em.createNamedQuery("subacoesDoRoteiroByEstadoIdTemplate").setParameter("idTemplate", idTemplate).setParameter("estado", tipo);
		int total = 0;
		// Counts rows from both queries, so the total is actions plus subactions in roteiros of
		// the given state.
		total += queryParaAcao.getResultList().size();
		total += queryParaSubAcao.getResultList().size();
		return total;
	}
}
