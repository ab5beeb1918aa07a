package rtm.roteiro;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.TemplateDeAcao;
import rtm.template.TemplateDeAcaoManager;
import rtm.template.exception.TemplateException;
import rtm.util.RoteiroPatternUtil;

@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 5 * 60)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {
	@EJB private RoteiroManager statelessRoteiro;
	@EJB private TemplateDeAcaoManager templateManager;

	private static Logger logger = 
		Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> importarAcoesDeProcedimentoDepoisDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoReferencia, Integer idProcComAcoesAImportar, Integer idRoteiroBase, Map<String, String> mapa) throws 
			AcaoException, ProcedimentoException, RoteiroException, TemplateException {
		
		// The imported actions start right after the reference action. Example: a reference at 3
		// puts the first imported action at 4, the next at 5.
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		pos++;
		return inserirAcoesDeProcedimentoComParametrosEmRoteiro(usuario, idRoteiro, idProcedimento, 
				idAcaoReferencia, idProcComAcoesAImportar, pos, mapa, idRoteiroBase);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimentoEmRoteiroNaoTextualizado(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			Integer idAcaoReferencia, Integer idProcComAcoesAImportar, int pos, Integer idRoteiroComAcoesAImportar) 
			throws RoteiroException, ProcedimentoException, TemplateException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Roteiro roteiroComAcoesAImportar = statelessRoteiro.getRoteiroById(idRoteiroComAcoesAImportar);
		
		Procedimento procComAcoesAImportar = 
			statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		
		if(satisfazCondicaoDeSubstituicao(roteiro, roteiroComAcoesAImportar))
			procComAcoesAImportar = 
				getProcedimentoSubstituido(usuario, roteiroComAcoesAImportar, roteiro, 
						procComAcoesAImportar, idRoteiroComAcoesAImportar);

		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());
		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		
		Collections.sort(acoesAImportar);
		for (Acao acao : acoesAImportar) {
			Acao acaoClonada = (Acao)acao.clone();
			acaoClonada.setPosicao(pos);
			acaoClonada.generateIdTemps();
			this.inserirAcaoEmSetDeAcoes(proc.getAcoes(), acaoClonada, pos, roteiro.getOrigem(), true);
			pos++;
			idAcoesInseridas.add(acaoClonada.getId());
			RoteiroPatternUtil.getInstancia().recuperaTemplateDaAcao(templateManager, roteiro.getOrigem(), acaoClonada);
		}

		return idAcoesInseridas;
		
	}
	
	
	/**
	 * Gera um mapa que relaciona os parâmetros do roteiro base com o roteiro original
	 */
	private Map<String,String> montaMapa(List<String> parametrosRoteiroBase, 
			List<String> parametrosRoteiroOriginal){
		Map<String,String> mapa = new HashMap<String, String>();
		
		if(parametrosRoteiroBase.size() != parametrosRoteiroOriginal.size())
			return new HashMap<String, String>();
			
		
		for (int i = 0; i < parametrosRoteiroBase.size(); i++) {
		
			mapa.put(parametrosRoteiroBase.get(i), parametrosRoteiroOriginal.get(i));
			
		}
		
		return mapa;
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private List<Integer> inserirAcoesDeProcedimentoComParametrosEmRoteiro(Usuario usuario, Integer idRoteiro,
			Integer idProcedimento, Integer idAcaoReferencia,
			Integer idProcComAcoesAImportar, int pos, Map<String,String> mapa, Integer idRoteiroBase) throws RoteiroException, ProcedimentoException, TemplateException {
		// Troca os parâmetros das ações do procedimento importado conforme o mapa
		Roteiro roteiroOriginal = statelessRoteiro.getRoteiroById(idRoteiroBase);
		Procedimento procAImportar = statelessRoteiro.getProcedimentoById(idProcComAcoesAImportar);
		
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		
		// Templates are resolved against the destination roteiro's origem before the parameters
		// are swapped.
		RoteiroPatternUtil.getInstancia().recuperarTemplatesDoProcedimento(templateManager, roteiro.getOrigem(), procAImportar);
		
		Procedimento procComAcoesAImportar; 
				
		// The base roteiro's type, not the destination's, decides which substitution is used.
		if(roteiroOriginal.getTipo().isTextualizado())
			procComAcoesAImportar = getProcedimentoSubstituidoEmRoteiroTextualizado(mapa, procAImportar); 
		else
			procComAcoesAImportar = getProcedimentoSubstituidoEmRoteiroNaoTextualizado(mapa, procAImportar); 
			
		
		Procedimento proc = getProcedimentoById(usuario, idRoteiro, idProcedimento);

		logger.info("Importando " + procComAcoesAImportar.getAcoes().size());
		List<Acao> acoesAImportar = new ArrayList<Acao>(procComAcoesAImportar.getAcoes());
		List<Integer> idAcoesInseridas = new LinkedList<Integer>();
		
		// Sorting keeps the imported actions in their source order, and pos grows by one per
		// action, so they land as one consecutive block.
		Collections.sort(acoesAImportar);
		for (Acao acao : acoesAImportar) {
			// A clone with fresh temporary ids is inserted, so the source procedure's actions are
			// not moved into this one. Ids are returned in insertion order.
			Acao acaoClonada = (Acao)acao.clone();
			acaoClonada.setPosicao(pos);
			acaoClonada.generateIdTemps();
			this.inserirAcaoEmSetDeAcoes(proc.getAcoes(), acaoClonada, pos, roteiro.getOrigem(), true);
			pos++;
			idAcoesInseridas.add(acaoClonada.getId());
		}

		return idAcoesInseridas;
		
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAcaoAntesDe(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoReferencia,  
			String responsavel, String texto)
			throws RoteiroException, ProcedimentoException, AcaoException {

		// The new action takes the reference's own position, and the reference and everything
		// after it move down by one.
		int pos = getPosAcao(usuario, idRoteiro, idProcedimento, idAcaoReferencia);
		return inserirAcao(usuario, idRoteiro, idProcedimento, responsavel, texto, pos, true);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public int getNumeroDeAcoes(Usuario usuario, Integer id, Integer idProcedimento) throws RoteiroException, ProcedimentoException {
		// This counts only the procedure's top-level actions, not subactions.
		return getProcedimentoById(usuario, id, idProcedimento).getAcoes().size();
	}

	/**
	 * Cria a ação a partir de um template e a insere no procedimento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idTemplate,
			String valoresDosParametros, int pos, boolean definirTipoDaAcao) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// Chamado apenas para validar o roteiro antes de criar a ação
		getRoteiroById(usuario, idRoteiro);
		Acao acao = criarAcao(usuario, idTemplate, valoresDosParametros);
		return inserirAcao(usuario, idRoteiro, idProcedimento, acao, pos, definirTipoDaAcao);
	}

	/**
	 * Cria a ação a partir de um texto e a insere no procedimento.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
			String responsavel, String texto, int pos, boolean definirTipoDaAcao) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// Chamado apenas para validar o roteiro antes de criar a ação
		getRoteiroById(usuario, idRoteiro);
		Acao acao = criarAcao(usuario, responsavel, texto);
		return inserirAcao(usuario, idRoteiro, idProcedimento, acao, pos, definirTipoDaAcao);
	}

	/**
	 * Método que efetivamente faz o Insert.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Integer inserirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Acao acao, int pos,
			boolean definirTipoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
		acao.setPosicao(pos);
		this.inserirAcaoEmSetDeAcoes(procedimento.getAcoes(), acao, pos, roteiro.getOrigem(), definirTipoDaAcao);
		return acao.getId();
	}

	/**
	 * Inserts acao into the set at pos and renumbers the others. Integer.MAX_VALUE means append:
	 * the action gets the current size as its position and nothing is shifted.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirAcaoEmSetDeAcoes(Set<Acao> acoes, Acao acao, int pos, Origem origemParaBuscarVerbos,
			boolean definirTipoDaAcao) {
		int numeroDeAcoes = acoes.size();
		if (pos == Integer.MAX_VALUE) {
			acao.setPosicao(numeroDeAcoes);
		} else {
			acao.setPosicao(pos);
			// Shifting happens before acao is added, so the new action is never shifted itself.
			// Example: positions 0,1,2 with pos 1 leave the old 1 and 2 at 2 and 3, and the new
			// action at 1.
			for (Acao acaoASerModificada : acoes) {
				if (acaoASerModificada.getPosicao().intValue() >= pos) {
					acaoASerModificada.setPosicao(acaoASerModificada.getPosicao().intValue() + 1);
				}
			}
		}
		acoes.add(acao);
		// The action type is set only after acao is in the set, and only when asked for and an
		// origem is known. The three-argument overload never does this.
		if(definirTipoDaAcao && origemParaBuscarVerbos != null) {
			RoteiroPatternUtil.getInstancia().definirTipoDaAcao(acao, origemParaBuscarVerbos, getInstalacoesValidas());
		}
		logger.fine("Acao '" + acao + "'" +
			" foi adicionada na posicao: " + acao.getPosicao() + " novo total de acoes: " + acoes.size());
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void inserirAcaoEmSetDeAcoes(Set<Acao> acoes, Acao acao, int pos) {
		this.inserirAcaoEmSetDeAcoes(acoes, acao, pos, null, false);
	}

	/** Ajusta posição das ações */
	private void checkAjustAcoes(Roteiro roteiro) {
		for (Procedimento proc : roteiro.getProcedimentos()) {
			checkAjustAcoes(proc.getAcoes());
		}
	}

	private void checkAjustAcoes(Set<Acao> acoes) {
		List<Acao> list = new ArrayList<Acao>(acoes);
		Collections.sort(list);
		int pos = 0;
		for (Acao acao : list) {
			if (acao.getSubAcoes().size() > 0) {
				checkAjustAcoes(acao.getSubAcoes());
			}
			if (acao.getPosicao().intValue() != pos) {
				acao.setPosicao(pos);
			}
			pos++;
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarParametrosDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, String valoresDosParametros) throws RoteiroException, ProcedimentoException,
			AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		// Validation runs before anything changes, so invalid values leave the old parameters in
		// place. The old parameters are registered for removal before the set is cleared.
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarTextoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String texto)
			throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		// The action is textualized before the new text is set. The same order holds for
		// subactions and for the responsible field.
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, acao);
		acao.setTexto(texto);
		return acao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarTextoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
			Integer idSubacao, String texto) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao subacao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubacao);
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, subacao);
		subacao.setTexto(texto);
		return subacao.getId();
	}

	/**
	 * Without a TransactionAttribute this method runs under the container default, REQUIRED,
	 * unlike the other methods here.
	 */
	@Override
	public Integer alterarResponsavelPelaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento,
			Integer idAcao, String responsavel) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
		RoteiroPatternUtil.getInstancia().textualizarAcaoSemManterParametros(roteiro, acao);
		acao.setResponsavel(responsavel);
		return acao.getId();
	}

	/**
	 * Cria uma ação baseado em um template.
	 * @param usuario
	 * @param idTemplate
	 * @param valoresDosParametros
	 * @return
	 * @throws RoteiroException
	 * @throws ProcedimentoException
	 * @throws AcaoException
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Acao criarAcao(Usuario usuario, Integer idTemplate, String valoresDosParametros) throws
			RoteiroException, ProcedimentoException, AcaoException {
		TemplateDeAcao template = getTemplateDeAcaoById(usuario, idTemplate);
		checkSeParametrosDeAcaoSaoValidos(template, valoresDosParametros);
		Acao acao = new Acao();
		acao.setTemplate(template);
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		acao.setIdTemp(getNextId());
		return acao;
	}

	/**
	 * Cria uma ação baseado em um texto.
	 * @param usuario
	 * @param responsavel
	 * @param texto
	 * @return
	 * @throws RoteiroException
	 * @throws ProcedimentoException
	 * @throws AcaoException
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Acao criarAcao(Usuario usuario, String responsavel, String texto) throws RoteiroException,
			ProcedimentoException, AcaoException {
		// The responsible field is checked before the text, so if both are missing the error names
		// the responsible field.
		if (responsavel == null || responsavel.equals("")) {
			throw new AcaoException("Responsável não pode ser vazio ou nulo!");
		} else if (texto == null || texto.equals("")) {
			throw new AcaoException("Texto não pode ser vazio ou nulo!");
		}
		Acao acao = new Acao();
		acao.setTexto(texto);
		acao.setResponsavel(responsavel);
		acao.setIdTemp(getNextId());
		return acao;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected Set<Parametro> criarParametros(String valoresDosParametros) {
		// Values are upper-cased and split on commas. Positions start at 0 in token order. Spaces
		// are kept and empty fields are skipped, so "a,,b" gives "A" at 0 and "B" at 1. Null input
		// throws, so callers validate first.
		StringTokenizer paramTokens = new StringTokenizer(valoresDosParametros.toUpperCase(), ",");
		Set<Parametro> parametros = new HashSet<Parametro>();
		int posicao = 0;
		while (paramTokens.hasMoreTokens()) {
			Parametro parametro = new Parametro(paramTokens.nextToken(), Integer.valueOf(posicao));
			parametro.setIdTemp(getNextId());
			parametros.add(parametro);
			posicao++;
		}
		return parametros;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoParaRemover)
			throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoParaRemover);
		procedimento.getAcoes().remove(acao);
		addAcaoASerRemovida(roteiro, acao);
		// The removed action keeps its old position, which is where renumbering starts. It has
		// already left the set, so the loop cannot renumber it.
		int cont = acao.getPosicao();
		// Each action found at cont moves to cont - 1, in ascending order, up to the old last
		// index. Example: positions 0..3, removing 1 leaves a size of 3, so cont runs 1,2,3 and
		// actions 2 and 3 become 1 and 2. Positions with no action are skipped.
		while (cont < procedimento.getAcoes().size() + 1) {
			Acao acaoASerModificada = procedimento.getAcaoAt(cont);
			if (acaoASerModificada != null) {
				acaoASerModificada.setPosicao(cont - 1);
			}
			cont++;
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer removerVariasAcoes(Usuario usuario, Integer idRoteiro, Integer idProcedimento, 
		List<Integer> idsAcoes)	throws RoteiroException, ProcedimentoException, AcaoException {
		// Removal is by id, so each call renumbers on its own and the order of ids does not
		// matter. An empty list only checks and returns the procedure id.
		for (Integer id : idsAcoes) {
			removerAcao(usuario, idRoteiro, idProcedimento, id);
		}
		return getProcedimentoById(usuario, idRoteiro, idProcedimento).getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) 
		throws AcaoException, ProcedimentoException, RoteiroException {
		return getAcaoById(usuario, idRoteiro, idProcedimento, idAcao).getPosicao();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosProcedimento(Usuario usuario, Integer idRoteiro, Integer idProcedimento) throws ProcedimentoException, RoteiroException {
		return getProcedimentoById(usuario, idRoteiro, idProcedimento).getPosicao();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private int getPosIntervencao(Usuario usuario, Integer idRoteiro, Integer idIntervencao) throws IntervencaoException, 
		RoteiroException {
		return getIntervencaoById(usuario, idRoteiro, idIntervencao).getPosicao();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer substituirAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoASubstituir, 
			Integer idTemplate, String valoresDosParametros) throws RoteiroException, ProcedimentoException, AcaoException {
		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
		Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcaoASubstituir);
		// The action cannot be replaced by its current template. An action with no template can
		// take any template.
		if (acao.getTemplate() != null && acao.getTemplate().getId().equals(idTemplate)) {
			throw new AcaoException("Uma ação não pode ser substituída por ela mesma!");
		}
		// The new template is set first because the values are validated against it, not against
		// the old one.
		acao.setTemplate(getTemplateDeAcaoById(usuario, idTemplate));
		checkSeParametrosDeAcaoSaoValidos(acao.getTemplate(), valoresDosParametros);
		addParametroASerRemovido(roteiro, acao.getParametros());
		acao.getParametros().clear();
		acao.getParametros().addAll(criarParametros(valoresDosParametros));
		return acao.getId();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	protected void checkSeParametrosDeAcaoSaoValidos(TemplateDeAcao template, String valoresDosParametros) throws
			AcaoException {
		// Tokens are counted the same way criarParametros splits them, so "a,,b" counts as 2.
		if (valoresDosParametros == null) {
			throw new AcaoException("Parâmetros inválidos.");
		}
		StringTokenizer paramTokens = new StringTokenizer(valoresDosParametros.toUpperCase(), ",");
		int numParametros = paramTokens.countTokens();
		int minimoParametros = template.getNumeroMinimoDeParametros();
		// A template with a variable parameter needs at least the minimum count. Any other
		// template needs exactly that count.
		if (template.possuiParametroVariavel() && numParametros < minimoParametros) {
			logger.warning("ERRO: Parâmetros inválidos!");
			throw new AcaoException("Parâmetros inválidos: deve conter pelo menos " + minimoParametros + " parâmetros!");
		}
		if (!template.possuiParametroVariavel() && numParametros != minimoParametros) {
			logger.warning("ERRO: Parâmetros inválidos!");
			throw new AcaoException("Parâmetros inválidos: deve conter exatamente " + minimoParametros + " parâmetros!");
		}
		while (paramTokens.hasMoreTokens()) {
			String paramToken = paramTokens.nextToken();
			if (paramToken.equals("")) {
				logger.warning("ERRO: Parâmetros estão vazio!");
				throw new AcaoException("Parâmetros inválidos");
			}
			// No parameter may contain "${", checked after upper-casing.
			if (paramToken.contains("${")) {
				logger.warning("ERRO: Parâmetros contêm '${'!");
				throw new AcaoException("Parâmetros não podem conter '${'!");
			}
		}

	}

}
