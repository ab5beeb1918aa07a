/*
 * Compares two versions of a procedure document (Roteiro) and marks one of them with the changes
 * needed to match the other. It also answers whether a document is in sync with the counterpart it
 * is checked against. The comparison runs top-down: header fields are compared directly,
 * procedures are aligned by a sequence diff over their names, each aligned procedure's actions are
 * diffed over a composed text, and each action's sub-actions are diffed the same way. Every
 * aligned element gets a CorrecaoDiff status, written into the decorated base objects, which are
 * changed in place and returned. Sync checks find the counterpart by a prefix-rewritten name, then
 * compare edition number, signatures and finally the full diff; the only shared state is the
 * injected EntityManager, RoteiroManager and logger.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.diff.CorrecaoDiff;
import rtm.diff.Diff;
import rtm.diff.DiffNaoAplicavelARoteiroException;
import rtm.diff.ElementoDeEntradaDiff;
import rtm.diff.ElementoDeSaidaDiff;
import rtm.diff.StatusCorrecaoDiffEnum;
import rtm.diff.StatusDiffEnum;
import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.exception.RoteiroOrigemNaoFoiEncontradoException;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.web.SintaxeWikiIncorretaException;

/**
 * Stateless bean exposed through the RoteiroDiffManager remote interface; the vendor deployment
 * annotation sets its transactionTimeout to 100.
 */
@Stateless(name="rtm/StatelessRoteiroDiffManager") 
@StatelessDeployment(transactionTimeout = 100)
@Remote(RoteiroDiffManager.class)
public class StatelessRoteiroDiffManager implements RoteiroDiffManager {
	
	/**
	 * Used only by the counterpart lookup to run the named queries; every other load goes through
	 * roteiroManager.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;
	
	/**
	 * Loads documents by id for each public entry point that receives an id, and for the
	 * operational-version lookup.
	 */
	@EJB
	private RoteiroManager roteiroManager;

	private Logger logger = Logger.getLogger(StatelessRoteiroDiffManager.class.getName());
	
	/**
	 * NOT_SUPPORTED runs this outside any transaction; the diff only reads documents and builds
	 * decorated objects in memory.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public RoteiroDecorado getRoteiroDiff(Integer idRoteiroBase, Integer idRoteiroComparado) throws RoteiroException {
		Roteiro roteiroBase = roteiroManager.getRoteiroById(idRoteiroBase);
		Roteiro roteiroComparado = roteiroManager.getRoteiroById(idRoteiroComparado);
		return getRoteiroDiff(roteiroBase, roteiroComparado);
	}

	/**
	 * Used both for a plain comparison and by estaoIguais. It wraps both documents in new
	 * decorated objects, so the Roteiro instances passed in are not decorated, and it passes no
	 * third document.
	 */
	private RoteiroDecorado getRoteiroDiff(Roteiro roteiroBase, Roteiro roteiroComparado) throws RoteiroException {
		RoteiroDecorado roteiroDecoradoBase = new RoteiroDecorado(roteiroBase);
		RoteiroDecorado roteiroDecoradoComparado = new RoteiroDecorado(roteiroComparado);
		// A section is compared in full only when both document types have it. For example, if the
		// base type has anomalies and the compared type does not, the anomaly field is marked as
		// kept even if the texts differ.
		boolean diffCompletoEmAnomalia = roteiroBase.getTipo().possuiAnomalia() && roteiroComparado.getTipo().possuiAnomalia();
		boolean diffCompletoEmArmadilha = roteiroBase.getTipo().possuiArmadilha() && roteiroComparado.getTipo().possuiArmadilha();
		boolean diffCompletoEmSubAcoes = roteiroBase.getTipo().possuiSubAcao() && roteiroComparado.getTipo().possuiSubAcao();
		return getRoteiroDiff(roteiroDecoradoBase, roteiroDecoradoComparado, null, diffCompletoEmAnomalia, diffCompletoEmArmadilha, diffCompletoEmSubAcoes);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, RoteiroDecorado roteiroDecoradoBase) throws RoteiroException {
		// Uses the comparison type that the base document's own state prescribes for
		// synchronisation.
		return getRoteiroDiffParaEdicao(usuario, roteiroDecoradoBase, roteiroDecoradoBase.getEstado().getTipoRoteiroComparadoParaDiffParaSincronizacao());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, RoteiroDecorado roteiroDecoradoBase, TipoRoteiroEnum tipoParaComparacao) throws RoteiroException {
		// Only pre-operational documents whose state defines a synchronisation counterpart can be
		// edited by diff. The check uses the state's default type, not tipoParaComparacao, so
		// passing an explicit type does not bypass it.
		if (roteiroDecoradoBase.getEstado().isPreOperacional() && roteiroDecoradoBase.getEstado().getTipoRoteiroComparadoParaDiffParaSincronizacao() != null) {
			// Finds the counterpart by rewritten name and type; throws
			// RoteiroOrigemNaoFoiEncontradoException when no document matches.
			Roteiro roteiroComparado = getRoteiroComparadoParaDiffParaSincronizacao(roteiroDecoradoBase.getRoteiro(), tipoParaComparacao);
			RoteiroDecorado roteiroDecoradoComparado = new RoteiroDecorado(roteiroComparado);
			//Roteiro operacional do roteiro base, usado como terceiro roteiro no diff.
			RoteiroDecorado roteiroDecoradoBaseOperacionalizado = getRoteiroOperacionalDecorado(roteiroDecoradoBase.getId());
			//Caso o roteiro comparado tenha filhos, faz diff generalizado.
			boolean diffCompletoEmSubAcoes = roteiroDecoradoComparado.getEstado().possuiSubAcao();
			// Unlike the id-based comparison, these flags depend only on the compared document's
			// state, not on the base's.
			boolean diffCompletoEmAnomalia = roteiroDecoradoComparado.getEstado().possuiAnomalia();
			boolean diffCompletoEmArmadilha = roteiroDecoradoComparado.getEstado().possuiArmadilha();
			logger.info("Tipo roteiro comparado: "+roteiroDecoradoComparado.getEstado());
			logger.info("Realizando diff com seguintes atributos: " + "subacoes " + diffCompletoEmSubAcoes + ", anomalias " + diffCompletoEmAnomalia + ", armadilhas "+ diffCompletoEmArmadilha);
			if (roteiroDecoradoBaseOperacionalizado != null) {
				logger.info("Usando terceiro roteiro: " + roteiroDecoradoBaseOperacionalizado.getEstadoString() + " " + roteiroDecoradoBaseOperacionalizado.getNome());
			}
			// Fills the base decorated object in place; the operational version, when present, is
			// paired by position at every level.
			RoteiroDecorado roteiroDiff = getRoteiroDiff(roteiroDecoradoBase, roteiroDecoradoComparado, roteiroDecoradoBaseOperacionalizado, diffCompletoEmAnomalia, diffCompletoEmArmadilha, diffCompletoEmSubAcoes);
			//deverá comparar para setar dados do rodape.
			setDadosDoRodapeComparado(roteiroDiff, roteiroDecoradoComparado);
			return roteiroDiff;
		} else {
			logger.info("Roteiro " + roteiroDecoradoBase.getEstado() + " não pode ser editado com Diff! Pre?" + roteiroDecoradoBase.getEstado().isPreOperacional() + " gerado do 0? " + roteiroDecoradoBase.getEstado().podeSerGeradoAPartirDoZero());
			// The exception message reports only the state; the log line above records which of
			// the conditions failed.
			throw new RoteiroException("Documento " + roteiroDecoradoBase.getEstado() + " não pode ser editado com Diff!");
		}
	}

	/**
	 * Changes roteiroBase in place and returns that same object. roteiroComparado1 supplies the
	 * new values, and roteiroComparado2 is used only to pair procedures and actions by position.
	 * Each header field gets a new CorrecaoDiff: ALTERAR, with the compared value as novoValor,
	 * when equals reports a difference, otherwise MANTER_DADOSIGUAIS.
	 */
	private RoteiroDecorado getRoteiroDiff(RoteiroDecorado roteiroBase, RoteiroDecorado roteiroComparado1, RoteiroDecorado roteiroComparado2, boolean diffCompletoEmAnomalia, boolean diffCompletoEmArmadilha, boolean diffCompletoEmSubAcoes) {
		// Uses equals on the base value, so any difference at all, including in case or
		// whitespace, yields ALTERAR.
		if(!roteiroBase.getNome().equals(roteiroComparado1.getNome())){
			roteiroBase.setNomeCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getNomeCorrecaoDiff().setNovoValor(roteiroComparado1.getNome());
		}else{
			roteiroBase.setNomeCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		if(!roteiroBase.getMotivoRevisao().equals(roteiroComparado1.getMotivoRevisao())){
			roteiroBase.setMotivoRevisaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getMotivoRevisaoCorrecaoDiff().setNovoValor(roteiroComparado1.getMotivoRevisao());
		}else{
			roteiroBase.setMotivoRevisaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		if(!roteiroBase.getConfiguracao().equals(roteiroComparado1.getConfiguracao())){
			roteiroBase.setConfiguracaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getConfiguracaoCorrecaoDiff().setNovoValor(roteiroComparado1.getConfiguracao());
		}else{
			roteiroBase.setConfiguracaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		if(!roteiroBase.getAtencao().equals(roteiroComparado1.getAtencao())){
			roteiroBase.setAtencaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getAtencaoCorrecaoDiff().setNovoValor(roteiroComparado1.getAtencao());
		}else{
			roteiroBase.setAtencaoCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		// When anomalies are not compared in full, the field is marked MANTER_DADOSIGUAIS even if
		// the two values differ, so the base value is kept.
		if(diffCompletoEmAnomalia && !roteiroBase.getAnomalia().equals(roteiroComparado1.getAnomalia())){
			roteiroBase.setAnomaliaCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getAnomaliaCorrecaoDiff().setNovoValor(roteiroComparado1.getAnomalia());
		}else{
			roteiroBase.setAnomaliaCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		// Same rule for the trap field, controlled by diffCompletoEmArmadilha.
		if(diffCompletoEmArmadilha && !roteiroBase.getArmadilha().equals(roteiroComparado1.getArmadilha())){
			roteiroBase.setArmadilhaCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.ALTERAR, roteiroBase.getId(), roteiroComparado1.getId()));
			roteiroBase.getArmadilhaCorrecaoDiff().setNovoValor(roteiroComparado1.getArmadilha());
		}else{
			roteiroBase.setArmadilhaCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, roteiroBase.getId(), roteiroComparado1.getId()));
		}
		// Replaces the procedure list with the merged diff list, which holds kept, inserted and
		// removed procedures in diff order.
		roteiroBase.setProcedimentosDecorados(getProcedimentosDecoradosDoRoteiro(roteiroBase, roteiroComparado1, roteiroComparado2, diffCompletoEmSubAcoes));
		return roteiroBase;
	}

	/**
	 * Faz o DIFF entre os procedimentos dos Roteiros e retorna os procedimentos decorados com o Diff.
	 * @param roteiroBase
	 * @param roteiroComparado1
	 * @param roteiroComparado2
	 * @param diffCompletoEmSubAcoes
	 */
	private List<ProcedimentoDecorado> getProcedimentosDecoradosDoRoteiro(RoteiroDecorado roteiroBase, RoteiroDecorado roteiroComparado1, RoteiroDecorado roteiroComparado2, boolean diffCompletoEmSubAcoes) {
		// Each row holds the base, compared and operational procedure as paired by the diff. The
		// row's chosen procedure gets its status, then its actions are diffed from that same row,
		// so the action diff works on the matched pair of procedures rather than on positions.
		ProcedimentoDecorado[][] parDeProcedimentosDecorados = getProcedimentosDecoradosComDiferencas(roteiroBase, roteiroComparado1, roteiroComparado2);
		List<ProcedimentoDecorado> procedimentos = new ArrayList<ProcedimentoDecorado>();
		for(ProcedimentoDecorado[] parProcedimentoDecorado : parDeProcedimentosDecorados){
			// Returns the base object when it exists, otherwise the compared one, so inserted
			// procedures in the result are the compared document's own objects.
			ProcedimentoDecorado procedimentoDecorado = getProcedimentoDecorado(parProcedimentoDecorado);
			procedimentoDecorado.setAcoesDecoradas(getAcoesDecoradasDoProcedimento(parProcedimentoDecorado, diffCompletoEmSubAcoes));
			procedimentos.add(procedimentoDecorado);
		}
		// Positions are assigned only after the whole tree is built, because they count entries in
		// the merged lists.
		ajustaPosicoesProcedimentosRoteiroDiff(procedimentos);
		return procedimentos;
	}
	
	/**
	 * Numbers each procedure's CorrecaoDiff by its order in the merged diff list, skipping entries
	 * without one, then numbers their actions. Example: a kept, a removed and an inserted
	 * procedure get 0, 1 and 2, regardless of their getPosicao in either document.
	 */
	private void ajustaPosicoesProcedimentosRoteiroDiff(List<ProcedimentoDecorado> procedimentos) {
		if (procedimentos != null) {
			int posicao = 0;
			for (ProcedimentoDecorado procedimento : procedimentos) {
				if (procedimento.getCorrecaoDiff() != null) {
					procedimento.getCorrecaoDiff().setPosNoRoteiroDiff(posicao++);
				}
				ajustaPosicoesAcoesRoteiroDiff(procedimento.getAcoesDecoradas());
			}
		}
	}

	/**
	 * Same numbering for actions. The recursion restarts the counter at 0 for each sub-action
	 * list, so an action numbered 3 with two sub-actions gives them 0 and 1.
	 */
	private void ajustaPosicoesAcoesRoteiroDiff(List<AcaoDecorada> acoes) {
		if (acoes != null) {
			int posicao = 0;
			for (AcaoDecorada acao : acoes) {
				if (acao.getCorrecaoDiff() != null) {
					acao.getCorrecaoDiff().setPosNoRoteiroDiff(posicao++);
				}
				ajustaPosicoesAcoesRoteiroDiff(acao.getSubAcoesDecoradas());
			}
		}
	}

	/**
	 * Encontra as ações Decoradas de um procedimento Decorado listados em parProcedimentoDecorado (0- Base, 1- Para comparar, 2- Operacional)
	 * e faz o DIFF gerando ações decoradas com status.
	 * @param parProcedimentoDecorado
	 * @param diffCompletoEmSubAcoes
	 */
	private List<AcaoDecorada> getAcoesDecoradasDoProcedimento(ProcedimentoDecorado[] parProcedimentoDecorado, boolean diffCompletoEmSubAcoes) {
		// Slot 0 is the base procedure, 1 the compared one and 2 the operational one. Any slot may
		// be null, and a null procedure's action list is treated as empty.
		AcaoDecorada[][] parAcoesDecoradas = getAcoesDecoradasComDiferencas(parProcedimentoDecorado[0], parProcedimentoDecorado[1], parProcedimentoDecorado[2]);
		List<AcaoDecorada> acoesDecoradas = new ArrayList<AcaoDecorada>();
		for(AcaoDecorada[] parAcaoDecorada : parAcoesDecoradas){
			AcaoDecorada acaoDecorada = getAcaoDecorada(parAcaoDecorada);
			// Sub-actions are diffed from the same row, so an action present on only one side
			// yields sub-actions that are all on that side.
			acaoDecorada.setSubAcoesDecoradas(getSubAcoesDecoradasDaAcao(parAcaoDecorada, diffCompletoEmSubAcoes));
			acoesDecoradas.add(acaoDecorada);
		}
		return acoesDecoradas;
	}

	private List<AcaoDecorada> getSubAcoesDecoradasDaAcao(AcaoDecorada[] parAcaoDecorada, boolean diffCompletoEmSubAcoes) {
		// If the compared action is absent, every base sub-action comes back as REMOVER. Example:
		// a base action with two sub-actions and no compared action gives two REMOVER entries,
		// which become MANTER_NAOEXISTEEQUIVALENTE when diffCompletoEmSubAcoes is false.
		AcaoDecorada[][] parSubAcoesDecoradas = getSubAcoesDecoradasComDiferencas(parAcaoDecorada[0], parAcaoDecorada[1], parAcaoDecorada[2]);
		List<AcaoDecorada> subAcoesDecoradas = new ArrayList<AcaoDecorada>();
		for(AcaoDecorada[] parSubAcaoDecorada : parSubAcoesDecoradas){
			AcaoDecorada subAcaoDecorada = getAcaoDecorada(parSubAcaoDecorada);
			// Only REMOVER is relaxed; INSERIR sub-actions from the compared document are still
			// proposed when the diff is not complete.
			if(!diffCompletoEmSubAcoes && subAcaoDecorada.getCorrecaoDiff().getStatus() == StatusCorrecaoDiffEnum.REMOVER){
				//Se o diff não é completo, a sub ação não tem equivalente no roteiro comparado e é mantida.
				subAcaoDecorada.getCorrecaoDiff().setStatus(StatusCorrecaoDiffEnum.MANTER_NAOEXISTEEQUIVALENTE);
			}
			subAcoesDecoradas.add(subAcaoDecorada);
		}
		return subAcoesDecoradas;
	}

	/**
	 * Reloads the base document by id instead of using the decorated copy. Returns null when no
	 * operational version is linked, which callers treat as having no third document.
	 */
	private RoteiroDecorado getRoteiroOperacionalDecorado(Integer idRoteiroBase) throws RoteiroException {
		Roteiro roteiro = roteiroManager.getRoteiroById(idRoteiroBase);
		if(roteiro.getRoteiroOperacional() == null){
			return null;
		}
		return new RoteiroDecorado(roteiro.getRoteiroOperacional());
	}

	/**
	 * The status follows which side of the row is present. Base only gives REMOVER, compared only
	 * gives INSERIR, and both gives MANTER_DADOSIGUAIS on the base object; a row with neither
	 * returns null. The operational slot never affects the status.
	 */
	private ProcedimentoDecorado getProcedimentoDecorado(ProcedimentoDecorado[] procedimentoDecorado) {
		if(procedimentoDecorado[0] != null && procedimentoDecorado[1] == null){
			procedimentoDecorado[0].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.REMOVER, procedimentoDecorado[0].getId(), procedimentoDecorado[0].getPosicao(), -223, -224));
			return procedimentoDecorado[0];
		}else if(procedimentoDecorado[0] == null && procedimentoDecorado[1] != null){
			procedimentoDecorado[1].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.INSERIR, -225, -226, procedimentoDecorado[1].getId(), procedimentoDecorado[1].getPosicao()));
			return procedimentoDecorado[1];
		}else if(procedimentoDecorado[0] != null && procedimentoDecorado[1] != null){
			procedimentoDecorado[0].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, procedimentoDecorado[0].getId(), procedimentoDecorado[0].getPosicao(), procedimentoDecorado[1].getId(), procedimentoDecorado[1].getPosicao()));
			return procedimentoDecorado[0];
		}
		return null;
	}

	/**
	 * Same side-based rule as for procedures, applied to actions and sub-actions, except that a
	 * row with neither side is checked first.
	 */
	private AcaoDecorada getAcaoDecorada(AcaoDecorada[] acaoDecorada) {
		if(acaoDecorada[0] == null && acaoDecorada[1] == null){
			return null;
		}else if(acaoDecorada[0] != null && acaoDecorada[1] == null){
			acaoDecorada[0].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.REMOVER, acaoDecorada[0].getId(), acaoDecorada[0].getPosicao(), -1, -1));
			return acaoDecorada[0];
		}else if(acaoDecorada[0] == null && acaoDecorada[1] != null){
			acaoDecorada[1].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.INSERIR, -1, -1, acaoDecorada[1].getId(), acaoDecorada[1].getPosicao()));
			return acaoDecorada[1];
		}else {
			acaoDecorada[0].setCorrecaoDiff(new CorrecaoDiff(StatusCorrecaoDiffEnum.MANTER_DADOSIGUAIS, acaoDecorada[0].getId(), acaoDecorada[0].getPosicao(), acaoDecorada[1].getId(), acaoDecorada[1].getPosicao()));
			return acaoDecorada[0];
		}
	}

	/**
	 * Faz DIFF entre procedimentos Decorados do roteiro base e do roteiro comparado1; o roteiro comparado2, se houver,
	 * é associado pela posição do procedimento base.
	 * 0- Base, 1- comparado1, 2- comparado2
	 * @param roteiroBase
	 * @param roteiroComparado1
	 * @param roteiroComparado2
	 */
	private ProcedimentoDecorado[][] getProcedimentosDecoradosComDiferencas(RoteiroDecorado roteiroBase, RoteiroDecorado roteiroComparado1, RoteiroDecorado roteiroComparado2) {
		// Procedures are matched by name only, so a procedure renamed between versions appears as
		// one removed row and one inserted row.
		List<ElementoDeEntradaDiff> listaProc = getElementosDeEntradaParaProcedimentos(roteiroBase);
		List<ElementoDeEntradaDiff> listaProcComparado = getElementosDeEntradaParaProcedimentos(roteiroComparado1);
		List<ElementoDeSaidaDiff> lista = Diff.getDiff(listaProc, listaProcComparado);
		// One row per diff output element, with three columns for base, compared and operational.
		ProcedimentoDecorado[][] procedimentos = new ProcedimentoDecorado[lista.size()][3];
		int cont = 0;
		for(ElementoDeSaidaDiff elemento : lista){
			// A REMOVIDO element fills only the compared slot and an INSERIDO element only the
			// base slot. getProcedimentoDecorado then turns compared-only rows into INSERIR and
			// base-only rows into REMOVER.
			if(elemento.getStatus() == StatusDiffEnum.REMOVIDO){
				procedimentos[cont][1] = roteiroComparado1.getProcedimentoDecoradoById(elemento.getIdComparado());
			}else if(elemento.getStatus() == StatusDiffEnum.INSERIDO){
				procedimentos[cont][0] = roteiroBase.getProcedimentoDecoradoById(elemento.getId());
			}else if(elemento.getStatus() == StatusDiffEnum.IGUAL){
				procedimentos[cont][0] = roteiroBase.getProcedimentoDecoradoById(elemento.getId());
				procedimentos[cont][1] = roteiroComparado1.getProcedimentoDecoradoById(elemento.getIdComparado());
			}
			// The operational procedure is chosen by the base procedure's position, not by name,
			// and rows without a base procedure get none. Example: a base procedure at position 2
			// pairs with whatever the operational document holds at position 2.
			if(roteiroComparado2 != null && procedimentos[cont][0] != null){
				procedimentos[cont][2] = roteiroComparado2.getProcedimentoDecoradoByPosicao(procedimentos[cont][0].getPosicao());
			}
			cont++;
		}
		return procedimentos;
	}

	/**
	 * Faz DIFF entre Ações Decoradas do procedimento base e do procedimento comparado; o procedimento operacional,
	 * se houver, é associado pela posição da ação base.
	 * @param procedimentoBase
	 * @param procedimentoComparado1
	 * @param procedimentoOperacional
	 */
	private AcaoDecorada[][] getAcoesDecoradasComDiferencas(ProcedimentoDecorado procedimentoBase, ProcedimentoDecorado procedimentoComparado1, ProcedimentoDecorado procedimentoOperacional) {
		// Actions are matched on the text built by getTextToCompare. A change in responsible,
		// text, annotation or table therefore makes an action removed plus inserted rather than
		// kept.
		List<ElementoDeEntradaDiff> listaAcoes = getElementosDeEntradaParaAcoes(procedimentoBase);
		List<ElementoDeEntradaDiff> listaAcoesComparado = getElementosDeEntradaParaAcoes(procedimentoComparado1);
		List<ElementoDeSaidaDiff> lista = Diff.getDiff(listaAcoes, listaAcoesComparado);
		AcaoDecorada[][] acoes = new AcaoDecorada[lista.size()][3];
		int cont = 0;
		for(ElementoDeSaidaDiff elemento : lista){
			if(elemento.getStatus() == StatusDiffEnum.REMOVIDO){
				acoes[cont][1] = procedimentoComparado1.getAcaoDecoradaById(elemento.getIdComparado());
			}else if(elemento.getStatus() == StatusDiffEnum.INSERIDO){
				acoes[cont][0] = procedimentoBase.getAcaoDecoradaById(elemento.getId());
			}else if(elemento.getStatus() == StatusDiffEnum.IGUAL){
				acoes[cont][0] = procedimentoBase.getAcaoDecoradaById(elemento.getId());
				acoes[cont][1] = procedimentoComparado1.getAcaoDecoradaById(elemento.getIdComparado());
			}
			// Same positional pairing as for procedures, using the base action's position within
			// its procedure.
			if (procedimentoOperacional != null && acoes[cont][0] != null) {
				acoes[cont][2] = procedimentoOperacional.getAcaoDecoradaByPosicao(acoes[cont][0].getPosicao());
			}
			cont++;
		}
		return acoes;
	}

	/**
	 * Mirrors the action diff one level down; acaoComparada2 is the operational action taken from
	 * the parent row.
	 */
	private AcaoDecorada[][] getSubAcoesDecoradasComDiferencas(AcaoDecorada acaoBase, AcaoDecorada acaoComparada1, AcaoDecorada acaoComparada2) {
		List<ElementoDeEntradaDiff> listaAcoes = getElementosDeEntradaParaSubAcoes(acaoBase);
		List<ElementoDeEntradaDiff> listaAcoesComparado = getElementosDeEntradaParaSubAcoes(acaoComparada1);
		List<ElementoDeSaidaDiff> lista = Diff.getDiff(listaAcoes, listaAcoesComparado);
		AcaoDecorada[][] subAcoes = new AcaoDecorada[lista.size()][3];
		int cont = 0;
		for(ElementoDeSaidaDiff elemento : lista){
			if(elemento.getStatus() == StatusDiffEnum.REMOVIDO){
				subAcoes[cont][1] = acaoComparada1.getSubAcaoDecoradaById(elemento.getIdComparado());
			}else if(elemento.getStatus() == StatusDiffEnum.INSERIDO){
				subAcoes[cont][0] = acaoBase.getSubAcaoDecoradaById(elemento.getId());
			}else if(elemento.getStatus() == StatusDiffEnum.IGUAL){
				subAcoes[cont][0] = acaoBase.getSubAcaoDecoradaById(elemento.getId());
				subAcoes[cont][1] = acaoComparada1.getSubAcaoDecoradaById(elemento.getIdComparado());
			}
			if (acaoComparada2 != null && subAcoes[cont][0] != null) {
				subAcoes[cont][2] = acaoComparada2.getSubAcaoDecoradaByPosicao(subAcoes[cont][0].getPosicao());
			}
			cont++;
		}
		return subAcoes;
	}

	/**
	 * A null document or a null procedure list yields an empty list, so the diff treats every
	 * element on the other side as unmatched.
	 */
	private List<ElementoDeEntradaDiff> getElementosDeEntradaParaProcedimentos(RoteiroDecorado roteiro) {
		if(roteiro != null && roteiro.getProcedimentosDecorados() != null){
			List<ElementoDeEntradaDiff> lista = new ArrayList<ElementoDeEntradaDiff>();
			for(ProcedimentoDecorado proc : roteiro.getProcedimentosDecorados()){
				// For procedures, only the name is compared.
				lista.add(new ElementoDeEntradaDiff(proc.getId(), proc.getNome()));
			}
			return lista;
		}
		return new ArrayList<ElementoDeEntradaDiff>();
	}

	/**
	 * A null procedure occurs in rows where one side lacks it; the empty list makes all actions of
	 * the other side unmatched.
	 */
	private List<ElementoDeEntradaDiff> getElementosDeEntradaParaAcoes(ProcedimentoDecorado procedimento) {
		if(procedimento != null && procedimento.getAcoesDecoradas() != null){
			List<ElementoDeEntradaDiff> lista = new ArrayList<ElementoDeEntradaDiff>();
			for(AcaoDecorada acao : procedimento.getAcoesDecoradas()){
				lista.add(new ElementoDeEntradaDiff(acao.getId(), getTextToCompare(acao)));
			}
			return lista;
		}
		return new ArrayList<ElementoDeEntradaDiff>();
	}

	private List<ElementoDeEntradaDiff> getElementosDeEntradaParaSubAcoes(AcaoDecorada acao) {
		if(acao != null && acao.getSubAcoesDecoradas() != null){
			List<ElementoDeEntradaDiff> lista = new ArrayList<ElementoDeEntradaDiff>();
			for(AcaoDecorada subAcao : acao.getSubAcoesDecoradas()){
				lista.add(new ElementoDeEntradaDiff(subAcao.getId(), getTextToCompare(subAcao)));
			}
			return lista;
		}
		return new ArrayList<ElementoDeEntradaDiff>();
	}
	
	/**
	 * Retorna o texto comparado.
	 * @param acao
	 * @return responsável+texto+anotações+tabela
	 */
	private String getTextToCompare(AcaoDecorada acao) {
		// The empty default keeps actions comparable when they have no table or a table that fails
		// to parse.
		String tabela = "";
		try {
			if (acao.getTabela() != null) {
				tabela = acao.getTabela().getTexto();
			}
		} catch (SintaxeWikiIncorretaException e) {
			// A parse failure is only logged, and the action is then compared as if it had no
			// table.
			logger.warning("Tabela com sintaxe incorrta:" + acao.getId());
		}
		// Joins the fields with '-'; a null field becomes the text "null" by string concatenation.
		// Example: responsible "R", text "Abrir", no annotation and no table give "R-Abrir-null-".
		return acao.getResponsavel() + "-" + acao.getTexto() + "-" + acao.getAnotacao() + "-"+tabela;
	}

	/**
	 * SUPPORTS joins a caller's transaction when one exists and runs without one otherwise.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean estahSincronizado(Integer idRoteiroBase) throws RoteiroException {
		Roteiro roteiroBase = roteiroManager.getRoteiroById(idRoteiroBase);
		return estahSincronizado(roteiroBase);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean estahSincronizado(Roteiro roteiroBase) throws RoteiroException {
		try {
			// A document type with no synchronisation counterpart counts as synchronised.
			if (roteiroBase.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao() == null) {
				return true;
			}
			Roteiro roteiroComparado = getRoteiroComparadoParaDiffParaSincronizacao(roteiroBase);
			logger.info("\n Verificando se roteiro está sincronizado: <base>" + roteiroBase.getTipo() +" <comparado> "+roteiroComparado.getTipo());
			List<TipoAssinaturaEnum> assinaturasParaComparar = new ArrayList<TipoAssinaturaEnum>();
			// The operationalisation signature type is taken from the compared document's type and
			// left out of the signature comparison. Example: if the base lists three sync
			// signature types and one of them is that type, only two are compared.
			TipoAssinaturaEnum assinaturaOperacionalizacao = roteiroComparado.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
			for (TipoAssinaturaEnum tipoAssinatura : roteiroBase.getTipo().getTiposAssinaturaParaSincronizacao()) {
				if (tipoAssinatura != assinaturaOperacionalizacao) {
					assinaturasParaComparar.add(tipoAssinatura);
				}
			}
			TipoAssinaturaEnum[] assinaturasFiltradas = new TipoAssinaturaEnum[assinaturasParaComparar.size()];
			return estaoIguais(roteiroBase, roteiroComparado, assinaturasParaComparar.toArray(assinaturasFiltradas));
		} catch (DiffNaoAplicavelARoteiroException e) {
			return true;
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeVersaoPreOperacionalNovaParaSincronizar(Usuario usuario, Integer idRoteiroBase) throws RoteiroException {
		Roteiro roteiroBase = roteiroManager.getRoteiroById(idRoteiroBase);
		// Derives the types in a chain: base type to operational counterpart type, then that type
		// to its pre-operational type. A null at either step means there is nothing to check.
		TipoRoteiroEnum tipoOpParaComparacao = roteiroBase.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao();
		if (tipoOpParaComparacao == null) {
			return false;
		}
		TipoRoteiroEnum tipoPreParaComparacao = tipoOpParaComparacao.getTipoRoteiroPreOperacional();
		if(tipoPreParaComparacao == null){
			return false;
		}
		Roteiro roteiroComparadoOp = null;
		try {
			// A missing operational counterpart is tolerated. The pre-operational lookup below is
			// not, so its RoteiroOrigemNaoFoiEncontradoException propagates to the caller.
			roteiroComparadoOp = getRoteiroComparadoParaDiffParaSincronizacao(roteiroBase, tipoOpParaComparacao);
		} catch (RoteiroOrigemNaoFoiEncontradoException e) {
			//Sem roteiro operacional, basta o pre-operacional estar aprovado.
		}
		Roteiro roteiroComparadoPre = getRoteiroComparadoParaDiffParaSincronizacao(roteiroBase, tipoPreParaComparacao);
		// An unapproved pre-operational version is never reported as new, even when no operational
		// version exists.
		if (!new RoteiroDecorado(roteiroComparadoPre).isAprovado()) {
			//Pre-operacional não aprovado não é considerado versão nova.
			return false;
		}
		// With no operational version, any approved pre-operational version counts as new.
		if(roteiroComparadoOp == null){
			return true;
		}
		List<TipoAssinaturaEnum> assinaturasParaComparar = new ArrayList<TipoAssinaturaEnum>();
		//Ignora a assinatura de operacionalização na comparação.
		TipoAssinaturaEnum assinaturaOperacionalizacao = roteiroComparadoOp.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
		for (TipoAssinaturaEnum tipoAss : roteiroBase.getTipo().getTiposAssinaturaParaSincronizacao()) {
			if (tipoAss != assinaturaOperacionalizacao) {
				assinaturasParaComparar.add(tipoAss);
			}
		}
		TipoAssinaturaEnum[] assinaturasFiltradas = new TipoAssinaturaEnum[assinaturasParaComparar.size()];
		// A new version exists when the operational and pre-operational counterparts differ in
		// edition number, in a compared signature, or in content.
		return !estaoIguais(roteiroComparadoOp, roteiroComparadoPre, assinaturasParaComparar.toArray(assinaturasFiltradas));
	}

	
	/**
	 * Checks run cheapest first: edition number, then each listed signature type, and only then a
	 * full diff, whose estahSincronizado result decides.
	 */
	private boolean estaoIguais(Roteiro roteiro1, Roteiro roteiro2, TipoAssinaturaEnum[] assinaturasParaComparar) throws RoteiroException {
		if(roteiro1.getNumEdicao() != roteiro2.getNumEdicao()){
			return false;
		}
		for (TipoAssinaturaEnum tipoAssinatura : assinaturasParaComparar) {
			if(!assinaturasEstaoIguais(roteiro1, roteiro2, tipoAssinatura)){
				return false;
			}
		}
		// Builds new decorated copies of both documents, so the objects passed in are not changed
		// by the diff.
		return getRoteiroDiff(roteiro1, roteiro2).estahSincronizado();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroComparadoParaDiffParaSincronizacao(Roteiro roteiroBase) throws RoteiroException {
		// Uses the base type's default counterpart type; if that is null, the overload below
		// throws DiffNaoAplicavelARoteiroException.
		return getRoteiroComparadoParaDiffParaSincronizacao(roteiroBase, roteiroBase.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Roteiro getRoteiroComparadoParaDiffParaSincronizacao(Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiroComparado) throws RoteiroException {
		if (tipoRoteiroComparado == null) {
			// Callers such as estahSincronizado catch this exception as meaning no synchronisation
			// applies.
			throw new DiffNaoAplicavelARoteiroException("Documento não deve ser comparado com Diff!");
		}
		// replaceFirst treats the base prefix as a regular expression and replaces only its first
		// occurrence in the name. For example, with base prefix "A" and compared prefix "B", the name "A-01"
		// is looked up as "B-01".
		String nomeRoteiroProcurado = roteiroBase.getNome().replaceFirst(roteiroBase.getTipo().getPrefixo(), tipoRoteiroComparado.getPrefixo());
		Query query;
		// When the compared type's ehCriadoPorUsuarioDeInstalacao is true, the query also filters
		// on the base document's origem, so same-named documents of other origins are not picked.
		if (tipoRoteiroComparado.ehCriadoPorUsuarioDeInstalacao()) {
			query = em.createNamedQuery("roteiroByNomeEstadoOrigem").setParameter("nome", nomeRoteiroProcurado).setParameter("estado", tipoRoteiroComparado).setParameter("origem", roteiroBase.getOrigem());
		} else {
			query = em.createNamedQuery("roteiroByNomeEEstado").setParameter("nome", nomeRoteiroProcurado).setParameter("estado", tipoRoteiroComparado);
		}
		// Several matches are resolved by the most recent modification date; none raises an
		// exception.
		return getRoteiroMaisRecente(query.getResultList(), nomeRoteiroProcurado, tipoRoteiroComparado);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean roteiroComparadoEstaDesatualizado(Roteiro roteiroBase) throws RoteiroException {
		TipoRoteiroEnum tipoRoteiroParaSincronizacao = roteiroBase.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao();
		if (tipoRoteiroParaSincronizacao == null) {
			return false;
		}
		return roteiroComparadoEstaDesatualizado(roteiroBase, tipoRoteiroParaSincronizacao);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean roteiroComparadoEstaDesatualizado(Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiroComparado) throws RoteiroException {
		// Lookup failures propagate, so a missing counterpart is an exception here rather than
		// false.
		return getRoteiroComparadoParaDiffParaSincronizacao(roteiroBase, tipoRoteiroComparado).isDesatualizado();
	}
	
	/**
	 * Takes the raw query result. Empty or null throws an exception naming the searched name and
	 * type, and a single element is returned as is. With several, the latest dataUltimaModificacao
	 * wins; the comparison is strict, so ties keep the earlier element. Example: dates d1, d3, d2
	 * with d3 latest pick the second element.
	 */
	private Roteiro getRoteiroMaisRecente(List roteiros, String nomeRoteiroProcurado, TipoRoteiroEnum tipoRoteiroComparado) throws RoteiroException {
		if (roteiros == null || roteiros.isEmpty()) {
			throw new RoteiroOrigemNaoFoiEncontradoException("Documento '" + nomeRoteiroProcurado + "' (" + tipoRoteiroComparado.name() + ") não foi encontrado!");
		} else if (roteiros.size() == 1) {
			return (Roteiro) roteiros.get(0);
		} else {
			Roteiro roteiroMaisRecente = null;
			for (Iterator it = roteiros.iterator(); it.hasNext();) {
				Roteiro roteiro = (Roteiro) it.next();
				if (roteiroMaisRecente == null || roteiroMaisRecente.getDataUltimaModificacao().compareTo(roteiro.getDataUltimaModificacao()) < 0) {
					roteiroMaisRecente = roteiro;
				}
			}
			return roteiroMaisRecente;
		}
	}
	
	/**
	 * Fills footer comparison data after the diff. For the visualisation, elaboration and approval
	 * signature types, it sets a difference flag from the most recent signatures and copies the
	 * compared document's value for display.
	 */
	private void setDadosDoRodapeComparado(RoteiroDecorado roteiroDiff, RoteiroDecorado roteiroComparado){
		if (roteiroComparado != null) {
			TipoAssinaturaEnum tipoAssParaVisualizacaoRoteiroDiff = roteiroDiff.getEstado().getTipoAssParaVisualizacaoData();
			TipoAssinaturaEnum tipoAssParaVisualizacaoRoteiroComparado = roteiroComparado.getEstado().getTipoAssParaVisualizacaoData();
			// If the two states use different signature types, assinaturasEstaoIguais returns
			// true, so the difference flag stays false.
			roteiroDiff.setPossuiDiffEntreDatasVisualizacao(!assinaturasEstaoIguais(roteiroDiff.getRoteiro(), roteiroComparado.getRoteiro(), tipoAssParaVisualizacaoRoteiroDiff, tipoAssParaVisualizacaoRoteiroComparado));
			roteiroDiff.setDataVisualizacaoComparada(roteiroComparado.getDataVisualizacao());
			TipoAssinaturaEnum tipoAssElaboracaoRoteiroDiff = roteiroDiff.getEstado().getTipoAssElaboracaoParaVisualizacao();
			TipoAssinaturaEnum tipoAssElaboracaoRoteiroComparado = roteiroComparado.getEstado().getTipoAssElaboracaoParaVisualizacao();
			roteiroDiff.setPossuiDiffEntreElaboradores(!assinaturasEstaoIguais(roteiroDiff.getRoteiro(), roteiroComparado.getRoteiro(), tipoAssElaboracaoRoteiroDiff, tipoAssElaboracaoRoteiroComparado));
			roteiroDiff.setUltimoEditorComparado(roteiroComparado.getUltimoEditor());
			TipoAssinaturaEnum tipoAssAprovacaoRoteiroDiff = roteiroDiff.getEstado().getTipoAssAprovacaoParaVisualizacao();
			TipoAssinaturaEnum tipoAssAprovacaoRoteiroComparado = roteiroComparado.getEstado().getTipoAssAprovacaoParaVisualizacao();
			roteiroDiff.setPossuiDiffEntreAprovadores(!assinaturasEstaoIguais(roteiroDiff.getRoteiro(), roteiroComparado.getRoteiro(), tipoAssAprovacaoRoteiroDiff, tipoAssAprovacaoRoteiroComparado));
			roteiroDiff.setAprovadorComparado(roteiroComparado.getAprovador());
			// The edition flag compares the underlying documents' getNumEdicao values directly.
			roteiroDiff.setPossuiDiffEntreNumEdicoes(roteiroDiff.getRoteiro().getNumEdicao() != roteiroComparado.getRoteiro().getNumEdicao());
			roteiroDiff.setNumEdicaoComparado(roteiroComparado.getNumEdicao());
			// Marca para sincronizar a assinatura de operacionalizacao
			// quando apenas o roteiro comparado a possui.
			TipoAssinaturaEnum tipoAssinaturaOperacionalizacao = roteiroComparado.getEstado().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
			// The flag is only ever set to true here, never cleared, so a value already on
			// roteiroDiff is kept.
			if (roteiroComparado.getRoteiro().foiAssinado(tipoAssinaturaOperacionalizacao) && !roteiroDiff.getRoteiro().foiAssinado(tipoAssinaturaOperacionalizacao)) {
				roteiroDiff.setDeveSincronizarAssinaturaOperacionalizacao(true);
			}
		}
	}
	
	/**
	 * Convenience form that compares the same signature type on both documents.
	 */
	private boolean assinaturasEstaoIguais(Roteiro roteiro1, Roteiro roteiro2, TipoAssinaturaEnum tipoAssinatura){
		return assinaturasEstaoIguais(roteiro1, roteiro2, tipoAssinatura, tipoAssinatura);
	}
	
	/**
	 * Compares only when both types are the same. A document without that signature yields null
	 * through the swallowed RoteiroNaoFoiAssinadoException, so two documents that both lack it
	 * count as equal.
	 */
	private boolean assinaturasEstaoIguais(Roteiro roteiro1, Roteiro roteiro2, TipoAssinaturaEnum tipoAssinatura1, TipoAssinaturaEnum tipoAssinatura2){
		if(tipoAssinatura1 == tipoAssinatura2) {
			AssinaturaDigital assinatura1 = null;
			AssinaturaDigital assinatura2 = null;
			try {
				assinatura1 = roteiro1.getAssinaturaMaisRecente(tipoAssinatura1);
			} catch(RoteiroNaoFoiAssinadoException e){ }
			try {
				assinatura2 = roteiro2.getAssinaturaMaisRecente(tipoAssinatura2);
			} catch(RoteiroNaoFoiAssinadoException e){ }
			return assinaturasEstaoIguais(assinatura1, assinatura2);
		}
		// Different signature types are reported as equal, without looking at either document.
		return true;
	}

	/**
	 * Two nulls are equal and a single null differs; otherwise AssinaturaDigital.equals decides.
	 */
	private boolean assinaturasEstaoIguais(AssinaturaDigital assinatura1, AssinaturaDigital assinatura2){
		if (assinatura1 == null || assinatura2 == null) {
			return assinatura1 == assinatura2;
		} else {
			return assinatura1.equals(assinatura2);
		}
	}

}
