/*
 * Manages inspection routines and the periodicities they run on, taking each routine through a
 * life cycle of pre-operational draft, operational copy, obsolete copy and dated executable copy.
 * Edits happen on an in-memory copy held in the shared CacheEdicao singleton, under a per-user
 * lock from LockManager: each edit method fetches the routine through getRotinaParaEdicao and
 * changes it without a transaction. commitRotina writes that copy to the database and releases it,
 * and cancelarEdicaoRotina discards it. New routines and items carry ids from GeradorID until
 * salvarRotina clears them just before persisting. Operationalization clones a draft into an
 * operational copy and demotes the previous one to obsolete. gerarRotinasExecutaveis clones each
 * operational routine due on the current date into an executable copy, on which alterarInspecao
 * records inspection values.
 */
package rtm.rotina;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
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

import rtm.app.App;
import rtm.app.AppManager;
import rtm.app.exception.AppException;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.rotina.exception.RotinaException;
import rtm.rotina.util.RotinaUtils;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.FormatadorDeDatas;
import rtm.util.GeradorID;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.cache.CacheEdicao;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;

/**
 * Implementacao da interface {@link RotinaManager}.
 */
@Stateless(name = "rtm/StatelessRotinaManager")
@StatelessDeployment(transactionTimeout = 250)
@Remote(RotinaManager.class)
public class StatelessRotinaManager implements RotinaManager {
    
    /** Logger */
    private static final Logger logger = Logger.getLogger(StatelessRotinaManager.class.getName());

    /** Char separador dos elementos que formam o nome das rotinas */
    private static final String SEPARADOR_NOME_ROTINAS = "-";
    
    /** Cache de rotinas em edicao */
    private CacheEdicao cache = CacheEdicao.getInstancia();
    
    /** Gerenciador de locks */
    @EJB private LockManager lockManager;

    /** Gerenciador de {@link App} */
    @EJB private AppManager appManager;

    /**
     * Entity manager para persistencia e consultas via EJB3 Persistence.
     * Esta eh uma injecao de dependencia do container.
     */
    @PersistenceContext(unitName = "rtm")
    private EntityManager em;
    
    /* Obtem uma {@link Rotina} dado seu identificador.
     * @throws RotinaException Caso a rotina nao exista.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Rotina getRotinaById(Integer id) throws RotinaException {
		// EntityManager.find returns null when no row has this id; that is turned into a
		// RotinaException, so callers never receive a null routine.
		Rotina rotina = em.find(Rotina.class, id);
        if (rotina == null) {
            throw new RotinaException("Rotina não encontrada!");
        }
        return rotina;
	}
    
    /**
     * Builds a new draft that exists only in the edit cache, locked by its creator; nothing
     * reaches the database until commitRotina.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarRotina(Usuario criador, String nome, Origem origem)
			throws RotinaException, LockException {
        
        // A null name becomes the empty string, which checarNomeRotina then rejects. Other names
        // are trimmed and upper-cased first, so " abc-xyz " is validated and stored as "ABC-XYZ".
        nome = (nome == null ? "" : nome.trim().toUpperCase());
        
        // The format and the configured activity and periodicity are validated before the
        // duplicate lookup, so a malformed name never reaches the query.
        checarNomeRotina(nome);
        // Duplicates are only looked for among pre-operational routines of the same origin, so the
        // same name may exist in another origin or as another type.
        checarExisteRotina(nome, TipoRotinaEnum.ROTINA_PRE, origem);

        Rotina rotina = new Rotina(nome);
        rotina.setTipo(TipoRotinaEnum.ROTINA_PRE);
        // The id from GeradorID lets later edit calls address this routine before it has a
        // database id; salvarRotina clears it when the routine is saved.
        rotina.setIdTemp(getNextId());
        rotina.setOrigem(origem);
        rotina.assinar(TipoAssinaturaRotina.CRIACAO_ROTINA, criador, getDataAtual());
        // The periodicity comes from the part after the separator: for "ABC-XYZ" the Periodicidade
        // named "XYZ" is used. checarNomeRotina has already checked that it exists.
        rotina.setPeriodicidade(getPeriodicidadeByNome(extraiPeriodicidadeRotina(rotina.getNome())));
        // The edition year comes from the application clock in GerenciadorDeTempo, not from the
        // system time.
        rotina.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
        // The edition number depends on the origin name and the type, so setOrigem and setTipo
        // must run before this line.
        rotina.setNumEdicao(getProximoNumeroDeEdicao(rotina));
        
        logger.info("Rotina <" + rotina.getNome() + "> criada com sucesso!");
        // Locking and caching come last, once every field is set, so the cached copy is complete
        // when the creator's first edit call reaches it.
        colocarEmCacheETravar(criador, rotina);

        // Callers pass this id back to the edit methods; commitRotina treats a negative id as a
        // routine that has never been saved.
        return rotina.getId();
	}
    
    /**
     * Copies an existing routine of any type into a new draft for another origin. Unlike
     * criarRotina, it is saved at once in the current transaction, with no edit cache and no lock
     * involved.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer particularizarRotina(Usuario criador, Integer idRotinaBase, Origem origem) throws RotinaException,
			LockException {

        Rotina rotinaBase = getRotinaById(idRotinaBase);
        // The duplicate check uses the base routine's name in the target origin, because the copy
        // keeps that name.
        checarExisteRotina(rotinaBase.getNome(), TipoRotinaEnum.ROTINA_PRE, origem);

        // The clone is retyped as pre-operational and moved to the new origin before anything that
        // depends on the origin or type is computed.
        Rotina novaRotina = (Rotina) rotinaBase.clone();
        novaRotina.setTipo(TipoRotinaEnum.ROTINA_PRE);
        novaRotina.setOrigem(origem);

        // cria uma assinatura para essa rotina
        novaRotina.getAssinaturas().clear();
        // With the copied signatures cleared, the new routine starts with only its own creation
        // signature.
        novaRotina.assinar(TipoAssinaturaRotina.CRIACAO_ROTINA, criador, getDataAtual());
        novaRotina.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
        // The edition number is recomputed after setOrigem, because it is numbered per origin name
        // and type.
        novaRotina.setNumEdicao(getProximoNumeroDeEdicao(novaRotina));

        // Creation is logged here, whereas commitRotina logs creation only for drafts that were
        // built in the cache.
        em.persist(new LogDeOperacao(criador, novaRotina, novaRotina.getTipo().name(), getDataAtual(), TipoLogDeOperacaoEnum.CRIAR));
        logger.info("Rotina <" + novaRotina.getNome() + "> criada com sucesso a partir da rotina " + rotinaBase.getNome()
                + " / " + rotinaBase.getId() + "!");
        // salvarRotina clears the temporary ids and then persists the clone if it has no id, or
        // merges it if it has one.
        return salvarRotina(novaRotina);
	}
    
    /**
     * Entry point for every edit step: returns the copy under edit together with its unsaved
     * changes, and takes the caller's lock each time.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Rotina getRotinaParaEdicao(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        Rotina rotina = null;

        // The cache is checked first, so a routine already under edit is returned with its pending
        // changes instead of being reloaded from the database.
        if (cache.containsKey(idRotina)) {
            rotina = recuperarDaCacheETravar(usuario, idRotina);
        } else if (idRotina != null) {
            rotina = getRotinaById(idRotina);
            // The first edit of a stored routine loads it and puts it in the cache under lock;
            // later calls take the branch above.
            colocarEmCacheETravar(usuario, rotina);
        }

        if (rotina == null) {
            throw new RotinaException("Rotina não encontrada!");
        }

        return rotina;
    }
    
    /**
     * Writes the cached copy, with all edits made since it was cached, in one transaction and then
     * releases it.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer commitRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        // Each commit adds a modification signature stamped with the application clock.
        rotina.assinar(TipoAssinaturaRotina.MODIFICACAO_ROTINA, usuario, getDataAtual());
        // Items that removerItemDeRotina queued for this routine are deleted before the routine is
        // merged.
        removerItensDeRotinaNaoUtilizados(idRotina);
        // For a new routine this returns the database id assigned on persist, which differs from
        // the temporary idRotina.
        Integer id = salvarRotina(rotina);
        // A routine never saved before was locked and cached under its temporary id.
        if (idRotina < 0) {
            // The temporary id is restored only so that the unlock and the cache removal find the
            // entry under the key it was stored with; the next lines clear it again.
            rotina.setIdTemp(idRotina);
        }
        removerDaCacheEDestravar(usuario, rotina);
        rotina.setIdTemp(null);
        logger.info(usuario.getLogInfo() + " commitou Rotina <" + rotina.getNome() + ">");
        // A negative id marks the first commit of a draft created by criarRotina, which is when
        // its creation is logged.
        if (idRotina < 0) {
            em.persist(new LogDeOperacao(usuario, rotina, rotina.getTipo().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
        }
        return id;
    }
    
    /**
     * Same lookup contract as getRotinaById: an unknown id raises RotinaException instead of
     * returning null.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Periodicidade getPeriodicidadeById(Integer id) throws RotinaException {
		Periodicidade periodicidade = em.find(Periodicidade.class, id);
        if (periodicidade == null) {
            throw new RotinaException("Periodicidade não cadastrada!");
        }
        return periodicidade;
	}
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Periodicidade> getPeriodicidades() {
        List<Periodicidade> periodicidades = em.createNamedQuery("allPeriodicidades").getResultList();
        // The named query's row order is not relied on; the list is sorted by Periodicidade's
        // natural ordering.
        Collections.sort(periodicidades);
        return periodicidades;
    }
	
	/**
	 * A new periodicity is validated completely (name, type and time interval) before it is saved.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarPeriodicidade(String nome, PeriodicidadeEnum tipo, Date horaInicio, Date horaFim)
			throws RotinaException {
        // The name is normalized here because checarNomePeriodicidade compares it without
        // trimming, so the duplicate check sees "DIARIA" and not " diaria".
        nome = (nome == null ? "" : nome.trim().toUpperCase());
        
        checarPeriodicidade(nome, tipo, horaInicio, horaFim);
        
        Periodicidade periodicidade = new Periodicidade();
        periodicidade.setNome(nome);
        periodicidade.setTipo(tipo);
        periodicidade.setHorarioInicio(horaInicio);
        periodicidade.setHorarioFim(horaFim);
        
        return salvarPeriodicidade(periodicidade);
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarIntervaloPeriodicidade(Integer id, Date horaInicio, Date horaFim) throws RotinaException {
		Periodicidade periodicidade = getPeriodicidadeById(id);
        // The periodicity is loaded before the interval is validated, so an unknown id is reported
        // first; the name and type stay unchanged.
        checarIntervaloPeriodicidade(horaInicio, horaFim);
        periodicidade.setHorarioInicio(horaInicio);
        periodicidade.setHorarioFim(horaFim);
        salvarPeriodicidade(periodicidade);
    }
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerPeriodicidade(Integer id) throws RotinaException {
		Periodicidade periodicidade = getPeriodicidadeById(id);
        // Removal is refused while any routine refers to this periodicity, so no routine is left
        // pointing at a deleted row.
        if (existeRotinaUsandoPeriodicidade(id)) {
            throw new RotinaException("Periodicidade não pode ser removida pois está sendo utilizada por alguma Rotina!");
        }
        em.remove(periodicidade);
    }
	
	/**
	 * Drops the cached copy and its pending changes. Nothing is written, so it runs without a
	 * transaction.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void cancelarEdicaoRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        // If the routine is not cached yet, it is loaded and locked only to be unlocked and
        // removed again on the next line.
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        removerDaCacheEDestravar(usuario, rotina);
        logger.info(usuario.getLogInfo() + " cancelou edicao da Rotina <" + rotina.getNome() + ">");
    }
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<ElementoRotinaResultadoDeBusca> buscaPorNome(String nome, TipoRotinaEnum tipoRotina, Origem origem) {
        // The value is trimmed, upper-cased and wrapped as a LIKE pattern: "ab" becomes "%AB%",
        // and a null name becomes "%%", which lists every routine of that type and origin.
        nome = (nome == null ? "" : nome.trim().toUpperCase());
		List<?> resultados = em.createNamedQuery("buscarElementosRotinaPorNomeTipoOrigem")
            .setParameter("nome", "%" + nome + "%")
            .setParameter("tipoRotina", tipoRotina)
            .setParameter("origem", origem)
            .getResultList();
        // Each row is an Object array of id, name, edition number and year, which is converted and
        // then sorted.
        return getElementosRotinaResultadoDeBusca(resultados);
	}
	
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<ElementoRotinaResultadoDeBusca> buscaRotinasExecutaveisDoDia(Origem origem) {
        // Executables are selected by their CRIACAO_ROTINA_EXEC signature on the current
        // application date, that is, those made by today's gerarRotinasExecutaveis run.
        List<?> resultados = em.createNamedQuery("buscarElementosRotinaPorNomeTipoOrigemAssinatura")
                .setParameter("tipoRotina", TipoRotinaEnum.ROTINA_EXEC)
                .setParameter("origem", origem)
                .setParameter("tipoAssinatura", TipoAssinaturaRotina.CRIACAO_ROTINA_EXEC)
                .setParameter("dataAssinatura", getDataAtual())
                .getResultList();
        return getElementosRotinaResultadoDeBusca(resultados);
    }
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void defineDatasDeExecucaoDaRotina(Usuario usuario, Integer idRotina, Integer diaDaSemana,
			Integer semana, Integer mes, Date data) throws RotinaException, LockException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);

        // Routines for which podeGerarExecutavel is false take no execution dates at all.
        if (!rotina.podeGerarExecutavel()) {
            throw new RotinaException("Rotinas de DOMO não possuem data de execução!");
        }
        // The periodicity type decides which of the four values are required; the change stays in
        // the cached copy until commit.
        checarDatasDeExecucao(rotina.getPeriodicidade().getTipo(), diaDaSemana, semana, mes, data);
        rotina.defineDatasDeExecucao(diaDaSemana, semana, mes, data);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarResponsavel(Usuario usuario, Integer idRotina, String responsavel) throws RotinaException,
			LockException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        // The membership test uses the value as given, while the stored value is trimmed, so a
        // name with surrounding spaces is rejected even if its trimmed form is configured.
        checarResponsavel(responsavel);
        rotina.setResponsavel(responsavel.trim());
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirItemDeRotina(Usuario usuario, Integer idRotina, String local, String atividade,
			LocalExecucaoEnum localExecucao, TipoInspecaoEnum tipo) throws LockException, RotinaException {
        
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        checarItemDeRotina(local, atividade, localExecucao, tipo);
        
        ItemDeRotina item = new ItemDeRotina();
        item.setLocal(local);
        item.setAtividade(atividade);
        // The new item takes position equal to the current item count, which appends it. Positions
        // stay 0 to n-1 without gaps, and the move and remove methods depend on that.
        item.setPosicao(rotina.getItensDeRotina().size());
        item.setTipoInspecao(tipo);
        item.setLocalExecucao(localExecucao);
        // The temporary id lets later calls address this unsaved item; salvarRotina clears it on
        // commit.
        item.setIdTemp(getNextId());
        rotina.getItensDeRotina().add(item);
        
        return item.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarLocalItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String local)
			throws RotinaException, LockException {
        // Fetching the item goes through getRotinaParaEdicao, so the routine is locked. The value
        // is stored untrimmed, in the cached copy only.
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        checarLocal(local);
        item.setLocal(local);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarAtividadeItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina,
			String atividade) throws RotinaException, LockException {
        // Same pattern as alterarLocalItemDeRotina: validate, then change the cached item; nothing
        // is saved until commitRotina.
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        checarAtividade(atividade);
        item.setAtividade(atividade);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTipoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina,
			TipoInspecaoEnum tipoInspecao) throws RotinaException, LockException {
        // Only null is rejected; any TipoInspecaoEnum value is accepted, and a type change does
        // not recheck inspection values already recorded.
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        checarTipoInspecao(tipoInspecao);
        item.setTipoInspecao(tipoInspecao);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarLocalExecucaoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina,
			LocalExecucaoEnum localExecucao) throws RotinaException, LockException {
        // The new execution place is validated for null only and kept in the cached copy until
        // commit.
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        checarLocalExecucao(localExecucao);
        item.setLocalExecucao(localExecucao);
    }
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException,
			LockException {
        // The routine is fetched on its own because its item collection and its id are needed for
        // the removal queue.
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        ItemDeRotina aRemover = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        // Only items with a positive database id are queued for deletion at commit. Items with a
        // temporary or null id were never saved, so removing them from the collection is enough.
        if (aRemover.getId() != null && aRemover.getId() > 0) {
            cache.putItemDeRotinaARemover(rotina.getId(), aRemover);
        }
        // Items after the removed one move up by one: removing position 1 from positions 0, 1, 2,
        // 3 turns the old 2 and 3 into 1 and 2.
        removerItemDaColecao(rotina.getItensDeRotina(), aRemover);
	}
	
	/**
	 * Publishes a stored draft as an operational routine. It works on the database version, not
	 * the cached copy, so uncommitted edits are not included.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer operacionalizarRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        Rotina rotina = getRotinaById(idRotina);
        // The lock state is checked through lockManager before anything changes; this method does
        // not take the lock itself.
        lockManager.checkIfIsLocked(idRotina);
        if (rotina.getTipo() != TipoRotinaEnum.ROTINA_PRE) {
            throw new RotinaException("Apenas rotinas pré-operacionais podem ser colocadas no estado operacional!");
        }
        if (rotina.getPeriodicidade() == null) {
            throw new RotinaException("A rotina deve ter sua peridiocidade definida antes de ser operacionalizada!");
        }
        // The responsible person must be set and non-empty, which alterarResponsavel plus a commit
        // provide.
        if (rotina.getResponsavel() == null || rotina.getResponsavel().equals("")) {
            throw new RotinaException("A rotina deve ter seu responsável definido antes de ser operacionalizada!");
        }
        if (rotina.podeGerarExecutavel()) {
            // Execution dates are checked only when the routine can produce executables, using the
            // same rules as defineDatasDeExecucaoDaRotina.
            try {
                checarDatasDeExecucao(rotina.getPeriodicidade().getTipo(), rotina.getDiaDaSemana(), rotina
                        .getSemana(), rotina.getMes(), rotina.getData());
            } catch (RotinaException e) {
                // The detailed validation message is replaced by one general message about
                // undefined execution dates.
                throw new RotinaException("Rotina não pode ser operacionalizada pois as datas de execução não foram definidas!");
            }
        }
        // The current operational copy, if there is one, is demoted before the new one is created,
        // so a draft never points at two operational copies.
        tornarVersaoOperacionalObsoleta(rotina);
        Rotina rotinaOperacional = criarOperacional(usuario, rotina);
        rotina.setRotinaOperacional(rotinaOperacional);
        // The operational copy is saved before the draft that refers to it. The returned id is
        // that of the operational copy, not of the draft.
        salvarRotina(rotinaOperacional);
        salvarRotina(rotina);
        logger.info(usuario.getLogInfo() + " operacionalizou Rotina <" + rotina.getNome() + ">");
        return rotinaOperacional.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void retirarDeOperacaoRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        Rotina rotina = getRotinaById(idRotina);
        // Same lock check as operacionalizarRotina; this method also does not lock the routine.
        lockManager.checkIfIsLocked(idRotina);
        if (!rotina.possuiOperacional()) {
            throw new RotinaException("Rotina não possui versão operacional!");
        }
        // The draft came from em.find inside this transaction, so clearing its operational
        // reference is written at commit without an explicit save.
        tornarVersaoOperacionalObsoleta(rotina);
        logger.info(usuario.getLogInfo() + " retirou de operação Rotina <" + rotina.getNome() + ">");
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException {
        Rotina rotina = getRotinaById(idRotina);
        lockManager.checkIfIsLocked(idRotina);
        // A routine with an operational copy must first be taken out of operation through
        // retirarDeOperacaoRotina.
        if (rotina.possuiOperacional()) {
            throw new RotinaException("Rotina não pode ser removida pois encontra-se no estado operacional!");
        }
        // em.remove accepts only a managed instance, which merge guarantees.
        rotina = em.merge(rotina);
        em.remove(rotina);
        em.persist(new LogDeOperacao(usuario, rotina, rotina.getTipo().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.REMOVER));
        
        logger.info(usuario.getLogInfo() + " removeu Rotina <" + rotina.getNome() + ">");
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void moverItemParaCima(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException,
			LockException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);

        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        // Moving up swaps positions with the neighbour above: an item at 2 goes to 1 and the item
        // at 1 goes to 2.
        int novaPosicao = item.getPosicao() - 1;

        // The item at position 0 is already first and cannot move up.
        if (novaPosicao < 0) {
            throw new RotinaException("Impossível mover esse item para cima!");
        }
        // The neighbour is looked up by position before the item's own position changes; otherwise
        // two items would briefly share the target position.
        ItemDeRotina itemAcima = rotina.getItemDeRotinaByPosicao(novaPosicao);
        itemAcima.setPosicao(item.getPosicao());
        item.setPosicao(novaPosicao);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void moverItemParaBaixo(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException,
			LockException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);

        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        int novaPosicao = item.getPosicao() + 1;

        // The last position is size minus 1: with 4 items, an item at 3 gives 4, which is
        // rejected.
        if (novaPosicao >= rotina.getItensDeRotina().size()) {
            throw new RotinaException("Impossível mover esse item para baixo!");
        }
        // As in moverItemParaCima, the neighbour is fetched by position before the swap.
        ItemDeRotina acaoAbaixo = rotina.getItemDeRotinaByPosicao(novaPosicao);
        acaoAbaixo.setPosicao(item.getPosicao());
        item.setPosicao(novaPosicao);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void inserirAPPNaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws AppException, LockException,
			RotinaException {

        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        // The APP is looked up first, so an unknown id fails with AppException before the
        // duplicate check runs.
        App app = appManager.getAppById(idApp);

        // An APP already linked by the same id is rejected, so the list holds each APP at most
        // once.
        if (rotina.getAppById(idApp) != null) {
            throw new RotinaException("APP já existe na Rotina!");
        }
        rotina.getApps().add(app);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAPPDaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws LockException,
			RotinaException {
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        // The APP object is taken from the routine's own list so that the remove below matches
        // that exact element.
        App aRemover = rotina.getAppById(idApp);
        if (aRemover == null) {
            throw new RotinaException("APP não encontrada na Rotina!");
        }
        rotina.getApps().remove(aRemover);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void inserirAPPNoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp)
			throws AppException, LockException, RotinaException {
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        App app = appManager.getAppById(idApp);
        // The duplicate check is per item, so the same APP may be linked to the routine and to
        // several of its items.
        if (item.getAppById(idApp) != null) {
            throw new RotinaException("APP já existe no item de Rotina!");
        }
        item.getApps().add(app);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAPPDoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp)
			throws LockException, RotinaException {
        ItemDeRotina item = getItemDeRotinaEmEdicao(usuario, idRotina, idItemDeRotina);
        // As in removerAPPDaRotina, the element removed is the one found in the item's own list.
        App aRemover = item.getAppById(idApp);
        if (aRemover == null) {
            throw new RotinaException("APP não encontrada no item de Rotina!");
        }
        item.getApps().remove(aRemover);
	}

    /**
     * Daily job: makes one executable copy of each operational routine that is due on the current
     * application date.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void gerarRotinasExecutaveis() {
        // The clock is read once, so every routine selected and every signature written in this
        // run carry the same date.
        Date dataAtual = getDataAtual();
        List<Rotina> rotinasDoDia = getRotinasDoDia(TipoRotinaEnum.ROTINA_OP, dataAtual);
        for (Rotina rotina : rotinasDoDia) {
            // Routines that already have an executable for this date are skipped, so running the
            // job twice on one day creates no duplicates.
            if (!existeRotinaExecutavel(rotina, dataAtual)) {
                logger.info("Gerando rotina EXEC: " + rotina.getNome() + " / " + rotina.getId());
                Rotina rotinaExecutavel = (Rotina) rotina.clone();
                rotinaExecutavel.setTipo(TipoRotinaEnum.ROTINA_EXEC);
                // The executable is signed with a fixed system name instead of a Usuario;
                // buscaRotinasExecutaveisDoDia and getRotinaExecutavel find it by this signature
                // type and date.
                rotinaExecutavel.assinar(TipoAssinaturaRotina.CRIACAO_ROTINA_EXEC, "sisrtm", dataAtual);
                salvarRotina(rotinaExecutavel);
            }
        }
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Rotina> getRotinasDoDia(TipoRotinaEnum tipoRotina, Date data) {
        // The date is broken into the weekday, week and month numbers from RotinaUtils that each
        // periodicity type is matched on.
        int diaDaSemana = RotinaUtils.getNumeroDoDiaDaSemana(data);
        int semana = RotinaUtils.getNumeroDoDiaDaSemanaNoMes(data);
        int mesNoAno = RotinaUtils.getNumeroDoMes(data);
        int mesNoTrimestre = RotinaUtils.getNumeroDoMesNoPeriodoDeMeses(data, RotinaUtils.MESES_TRIMESTRE);
        int mesNoSemestre = RotinaUtils.getNumeroDoMesNoPeriodoDeMeses(data, RotinaUtils.MESES_SEMESTRE);

        List<Rotina> rotinas = new ArrayList<Rotina>();

        // One query per periodicity type, added in a fixed order from DIARIA to APERIODICA. The
        // lists are concatenated without removing duplicates.
        rotinas.addAll(getRotinasPorTipoPeriodicidade(tipoRotina, PeriodicidadeEnum.DIARIA));
        rotinas.addAll(getRotinasPorTipoPeriodicidadeEDiaDaSemana(tipoRotina, PeriodicidadeEnum.SEMANAL, diaDaSemana));
        rotinas.addAll(getRotinasPorTipoPeriodicidadeDiaDaSemanaENumeroDaSemana(tipoRotina, PeriodicidadeEnum.MENSAL,
                diaDaSemana, semana));
        // The trimestral, semestral and annual queries differ only in the month number matched:
        // the position of the month within a quarter, within a semester or within the year.
        rotinas.addAll(getRotinasPorTipoPeriodicidadeDiaDaSemanaNumeroDaSemanaENumeroDoMes(tipoRotina,
                PeriodicidadeEnum.TRIMESTRAL, diaDaSemana, semana, mesNoTrimestre));
        rotinas.addAll(getRotinasPorTipoPeriodicidadeDiaDaSemanaNumeroDaSemanaENumeroDoMes(tipoRotina,
                PeriodicidadeEnum.SEMESTRAL, diaDaSemana, semana, mesNoSemestre));
        rotinas.addAll(getRotinasPorTipoPeriodicidadeDiaDaSemanaNumeroDaSemanaENumeroDoMes(tipoRotina,
                PeriodicidadeEnum.ANUAL, diaDaSemana, semana, mesNoAno));
        // Aperiodic routines match on their stored date instead of calendar positions.
        rotinas.addAll(getRotinasPorTipoPeriodicidadeData(tipoRotina, PeriodicidadeEnum.APERIODICA, data));

        return rotinas;
    }

    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Rotina getRotinaExecutavel(Integer idRotinaOperacional, Date dataExecucao) throws RotinaException {

        // The operational routine must exist; its origin, edition number and year identify its
        // executables.
        Rotina rotinaOperacional = getRotinaById(idRotinaOperacional);

        Rotina rotina = getRotinaExecutavel(rotinaOperacional, dataExecucao);
        // Missing executables are reported with the routine name and its formatted edition,
        // because several editions can share a name.
        if (rotina == null) {
            throw new RotinaException("Nenhuma versão executável da rotina '" + rotinaOperacional.getNome() + "' ("
                    + rotinaOperacional.getNumeroDeEdicaoFormatado() + ") foi encontrada na data especificada!");
        }
        return rotina;
	}

    /**
     * Records one inspection result directly in the database. No edit cache and no lock are
     * involved, and only executable routines are accepted.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void alterarInspecao(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String valor, String executor,
            Date horario) throws RotinaException {

        Rotina rotina = getRotinaById(idRotina);

        if (rotina.getTipo() != TipoRotinaEnum.ROTINA_EXEC) {
            throw new RotinaException("Tipo de Rotina não permite realização de inspeção!");
        }

        ItemDeRotina item = rotina.getItemDeRotinaById(idItemDeRotina);
        if (item == null) {
            throw new RotinaException("Item não encontrado na Rotina '" + rotina.getNome() + "'!");
        }

        // The value is validated as given and stored trimmed; for BOOLEAN items a value with
        // surrounding spaces fails the exact comparison.
        checarInspecao(item, valor, executor, horario);

        item.setHoraInspecao(horario);
        item.setValorInspecao(valor.trim());
        item.setExecutor(executor);
        salvarRotina(rotina);
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    private int getProximoNumeroDeEdicao(Rotina rotina) {
        // Transaction annotations on private methods are ignored by the container, so this and the
        // other private helpers run in the caller's transaction context.
        return RoteiroPersistenciaUtils.getProximoNumeroDeEdicao(em, rotina.getOrigem().getNome(), rotina.getTipo().name());
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private ItemDeRotina getItemDeRotinaEmEdicao(Usuario usuario, Integer idRotina, Integer idItemDeRotina)
    	throws LockException, RotinaException {

        // This also locks the routine, so methods that call both this and getRotinaParaEdicao take
        // the lock twice in one call.
        Rotina rotina = getRotinaParaEdicao(usuario, idRotina);
        ItemDeRotina item = rotina.getItemDeRotinaById(idItemDeRotina);
        if (item == null) {
            throw new RotinaException("Item não encontrado na Rotina '" + rotina.getNome() + "'!");
        }
        return item;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Rotina criarOperacional(Usuario usuario, Rotina rotina) {
        // The clone is retyped and signed but not saved; operacionalizarRotina saves it.
        Rotina operacional = (Rotina) rotina.clone();
        operacional.setTipo(TipoRotinaEnum.ROTINA_OP);
        operacional.assinar(TipoAssinaturaRotina.OPERACIONALIZACAO_ROTINA, usuario, getDataAtual());
        return operacional;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void tornarVersaoOperacionalObsoleta(Rotina rotina) {
        // Does nothing when there is no operational copy. Otherwise the copy is retyped ROTINA_OB,
        // kept in the draft's list of obsolete copies and saved.
        if (rotina.possuiOperacional()) {
            Rotina obsoleta = rotina.getRotinaOperacional();
            obsoleta.setTipo(TipoRotinaEnum.ROTINA_OB);
            rotina.getRotinasObsoletas().add(obsoleta);
            rotina.setRotinaOperacional(null);
            salvarRotina(obsoleta);
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarItemDeRotina(String local, String atividade, LocalExecucaoEnum localExecucao, TipoInspecaoEnum tipo) throws RotinaException {
        checarLocal(local);
        checarAtividade(atividade);
        checarLocalExecucao(localExecucao);
        checarTipoInspecao(tipo);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarTipoInspecao(TipoInspecaoEnum tipo) throws RotinaException {
        if (tipo == null) {
            throw new RotinaException("Tipo não pode estar vazio!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarLocalExecucao(LocalExecucaoEnum localExecucao) throws RotinaException {
        if (localExecucao == null) {
            throw new RotinaException("Local de execução não pode estar vazio!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarAtividade(String atividade) throws RotinaException {
        // Blank input counts as empty: "   " is rejected just like null.
        if (atividade == null || atividade.trim().equals("")) {
            throw new RotinaException("Atividade não pode estar vazia!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarLocal(String local) throws RotinaException {
        if (local == null || local.trim().equals("")) {
            throw new RotinaException("Local não pode estar vazio!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarNomeRotina(String nomeRotina) throws RotinaException {
    	// The null and blank check is needed because the extract methods below would fail on a
    	// name without a separator.
    	if(nomeRotina == null || nomeRotina.trim().equals("")) {
    		throw new RotinaException("Nome da Rotina não pode estar em branco!");
    	}
    	
    	// split takes a regular expression and drops trailing empty strings. "A-B" gives 2 parts
    	// and passes, "A-B-C" gives 3 and "A-" gives 1, and both are rejected. "-B" gives "" and
    	// "B" and passes here, leaving the activity check to reject the empty part.
    	String[] partesNome = nomeRotina.split(SEPARADOR_NOME_ROTINAS);
    	if(partesNome.length != 2) {
    		throw new RotinaException("Nome da Rotina fora do padrão!");
    	}
    	
    	// The periodicity is the second part and the activity the first, matching
    	// extraiPeriodicidadeRotina and extraiTipoAtividadeRotina.
    	final String nomePeriodicidade = extraiPeriodicidadeRotina(nomeRotina);
        final String nomeAtividade = extraiTipoAtividadeRotina(nomeRotina);
        
        if (!existePeriodicidade(nomePeriodicidade)) {
        	throw new RotinaException("Não existe periodicidade cadastrada com o nome '" + nomePeriodicidade + "'!");
        }
        if (!existeTipoAtividade(nomeAtividade)) {
        	throw new RotinaException("Não existe atividade cadastrada com o nome '" + nomeAtividade + "'!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarResponsavel(String responsavel) throws RotinaException {
    	if(responsavel == null || responsavel.trim().equals("")) {
    		throw new RotinaException("Responsável não pode estar em branco!");
    	}
    	// The value must exactly match one entry of the comma-separated configured list; the
    	// comparison is case-sensitive.
    	if(!existeTipoResponsavel(responsavel)) {
    		throw new RotinaException("Não existe responsável cadastrado com o nome '" + responsavel + "'!");
    	}
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarPeriodicidade(String nome, PeriodicidadeEnum tipo, Date horaInicio, Date horaFim) 
    	throws RotinaException {
    	
    	// Name first, then type, then interval, so a duplicate name is reported before any bad
    	// time.
    	checarNomePeriodicidade(nome);
    	checarTipoPeriodicidade(tipo);
    	checarIntervaloPeriodicidade(horaInicio, horaFim);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarIntervaloPeriodicidade(Date horaInicio, Date horaFim) throws RotinaException {
    	if(horaInicio == null) {
    		throw new RotinaException("Horário de início inválido!");
    	}
    	if(horaFim == null) {
    		throw new RotinaException("Horário de fim inválido!");
    	}
    	// Only a start strictly after the end fails, so equal start and end times pass.
    	if(FormatadorDeDatas.getInstancia().removeData(horaInicio).after(
    			FormatadorDeDatas.getInstancia().removeData(horaFim))) {
    		throw new RotinaException("Horário de início posterior ao horário de fim!");
    	}
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarTipoPeriodicidade(PeriodicidadeEnum tipo) throws RotinaException {
    	if(tipo == null) {
    		throw new RotinaException("Tipo da periodicidade inválido!");
    	}
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarNomePeriodicidade(String nome) throws RotinaException {
    	// No trimming here; criarPeriodicidade passes a name that is already trimmed and
    	// upper-cased.
    	if(nome == null || nome.equals("")) {
    		throw new RotinaException("Nome da periodicidade não pode estar em branco!");
    	}
    	
    	if(existePeriodicidade(nome)) {
            throw new RotinaException("Periodicidade já cadastrada!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarInspecao(ItemDeRotina item, String valor, String executor, Date horario) throws RotinaException {
    	if(horario == null) {
    		throw new RotinaException("Horário inválido!");
    	}
    	if(valor == null || valor.trim().equals("")) {
    		throw new RotinaException("Valor inválido!");
    	}
    	
    	if(executor == null || executor.trim().equals("")) {
    		throw new RotinaException("Executor inválido!");
    	}
    	
    	// NUMERO values must parse as a double: "3.5" passes and "3,5" fails. BOOLEAN values must
    	// be exactly lowercase "true" or "false". Any other type accepts any non-blank value.
    	if (item.getTipoInspecao() == TipoInspecaoEnum.NUMERO) {
            try {
                Double.parseDouble(valor);
            } catch (NumberFormatException e) {
                throw new RotinaException("Valor inválido para inspeção do tipo " + item.getTipoInspecao() + "!");
            }
        } else if (item.getTipoInspecao() == TipoInspecaoEnum.BOOLEAN) {
            if (!valor.equals("true") && !valor.equals("false")) {
                throw new RotinaException("Valor inválido para inspeção do tipo " + item.getTipoInspecao() + "!");
            }
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarExisteRotina(String nome, TipoRotinaEnum tipoRotina, Origem origem) throws RotinaException {
        if (existeRotina(nome, tipoRotina, origem)) {
            throw new RotinaException("Rotina '" + nome + "' já existe na origem " + origem.getNome() + "!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarDatasDeExecucao(PeriodicidadeEnum periodicidade, Integer diaDaSemana, Integer semana, Integer mes, Date data)
			throws RotinaException {
        // Each flag of the periodicity enum decides whether a field is required; fields not
        // required are not checked, even if they are set.
        if (periodicidade.isNecessitaData()) {
            checarData(data);
        }
        if (periodicidade.isNecessitaDiaDaSemana()) {
            checarDiaDaSemana(diaDaSemana);
        }
        if (periodicidade.isNecessitaNumeroDoMes()) {
            checarNumeroMes(periodicidade, mes);
        }
        if (periodicidade.isNecessitaNumeroDaSemana()) {
            checarNumeroSemana(semana);
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarNumeroSemana(Integer semana) throws RotinaException {
        // Valid weeks run from 1 to RotinaUtils.SEMANA_MAXIMA inclusive, and null is invalid.
        if (semana == null || semana < 1 || semana > RotinaUtils.SEMANA_MAXIMA) {
            throw new RotinaException("Semana inválida!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarNumeroMes(PeriodicidadeEnum periodicidade, Integer mes) throws RotinaException {
        // The upper bound is the periodicity's length in months, so a three-month period accepts 1
        // to 3.
        if (mes == null || mes < 1 || mes > periodicidade.getPeriodoEmMeses()) {
            throw new RotinaException("Mês inválido!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarDiaDaSemana(Integer diaDaSemana) throws RotinaException {
        // Valid weekdays run from 1 to RotinaUtils.DIAS_SEMANA inclusive, which gives the same
        // numbering that getRotinasDoDia queries with.
        if (diaDaSemana == null || diaDaSemana < 1 || diaDaSemana > RotinaUtils.DIAS_SEMANA) {
            throw new RotinaException("Dia da semana inválido!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void checarData(Date data) throws RotinaException {
        if (data == null) {
            throw new RotinaException("Data inválida!");
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void colocarEmCacheETravar(Usuario usuario, Rotina rotina) throws LockException {
        // The lock is taken before the cache entry is added, so a LockException leaves the cache
        // unchanged.
        lockManager.lock(usuario, rotina);
        cache.put(rotina);
        logger.info("Travando e colocando Rotina <" + rotina.getNome() + "> na cache!");
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Rotina recuperarDaCacheETravar(Usuario usuario, Integer idRotina) throws LockException {
        // The cache stores plain objects, so the entry is cast back to Rotina before the lock is
        // taken again for this user.
        Rotina rotina = (Rotina) cache.get(idRotina);
        lockManager.lock(usuario, rotina);
        logger.info("Recuperando Rotina <" + rotina.getNome() + "> da cache e travando!");
        return rotina;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private void removerDaCacheEDestravar(Usuario usuario, Rotina rotina) throws LockException {
        // The routine is unlocked by its current id, which commitRotina restores to the temporary
        // id for new routines. If the unlock throws, the copy stays cached.
        lockManager.unlock(usuario, rotina.getId());
        cache.remove(rotina);
        logger.info("Destravando e removendo Rotina <" + rotina.getNome() + "> da cache!");
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    private Integer salvarRotina(Rotina rotina) {
        // Temporary ids are cleared first, so the routine is persisted when it has no database id
        // and merged otherwise.
        anularIdsTemporariosDaRotina(rotina);
        if (rotina.getId() == null) {
            em.persist(rotina);
        } else {
            // merge copies the state into a managed instance; the object passed in stays
            // unmanaged, and its existing id is returned.
            em.merge(rotina);
        }
        logger.info("Rotina salva com sucesso: <" + rotina.getNome() + "> / ID:" + rotina.getId());
        return rotina.getId();
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    private Integer salvarPeriodicidade(Periodicidade periodicidade) {
        // Periodicities never carry temporary ids, so the id alone decides between persist and
        // merge.
        if (periodicidade.getId() == null) {
            em.persist(periodicidade);
        } else {
            em.merge(periodicidade);
        }
        logger.info("Periodicidade salva com sucesso: <" + periodicidade.getNome() + "> / ID:" + periodicidade.getId());
        return periodicidade.getId();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existeRotinaExecutavel(Rotina rotinaOperacional, Date dataExecucao) {
        // Shares getRotinaExecutavel's matching rules, which lets gerarRotinasExecutaveis skip
        // routines already generated for the date.
        return getRotinaExecutavel(rotinaOperacional, dataExecucao) != null;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existeRotina(String nome, TipoRotinaEnum tipo, Origem origem) {
        return getRotinaByNomeTipoOrigem(nome, tipo, origem) != null;
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existePeriodicidade(String nome) {
        return getPeriodicidadeByNome(nome) != null;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existeTipoAtividade(String nome) {
        // The property is read and split on commas at every call. Routine names are upper-cased,
        // so configured activity names only match if they are upper case too.
        List<String> atividades = CachePropriedades.getInstancia().getListaDaPropriedade(PropriedadeEnum.TIPOS_ATIVIDADES_ROTINA, ",");
        return atividades.contains(nome);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existeTipoResponsavel(String responsavel) {
    	List<String> responsaveis = CachePropriedades.getInstancia().getListaDaPropriedade(PropriedadeEnum.TIPOS_RESPONSAVEIS_ROTINA, ",");
    	return responsaveis.contains(responsavel);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean existeRotinaUsandoPeriodicidade(Integer idPeriodicidade) {
        // Any result row means the periodicity is in use.
        return !em.createNamedQuery("buscarElementosRotinaPorPeriodicidade")
        		.setParameter("idPeriodicidade", idPeriodicidade)
        		.getResultList()
        		.isEmpty();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Periodicidade getPeriodicidadeByNome(String nome) {
    	Query query = em.createNamedQuery("periodicidadePorNome").setParameter("nome", nome);
    	List<Periodicidade> periodicidades = query.getResultList();
        // No match gives null; when several periodicities share a name, the first row returned is
        // used.
        if (periodicidades.isEmpty()) {
            return null;
        }
        return periodicidades.get(0);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Rotina getRotinaExecutavel(Rotina rotinaOperacional, Date dataExecucao) {
        // An executable is identified by the operational routine's origin, edition number and
        // edition year, plus a CRIACAO_ROTINA_EXEC signature on the given date.
        Query query = em.createNamedQuery("rotinaPorNumeroEdicaoTipoOrigemEAssinatura").setParameter("origem", rotinaOperacional.getOrigem())
            .setParameter("tipo", TipoRotinaEnum.ROTINA_EXEC)
            .setParameter("numEdicao", rotinaOperacional.getNumEdicao())
            .setParameter("anoEdicao", rotinaOperacional.getAnoEdicao())
            .setParameter("tipoAssinatura", TipoAssinaturaRotina.CRIACAO_ROTINA_EXEC)
            .setParameter("dataAssinatura", dataExecucao);
        List<Rotina> rotinas = query.getResultList();
        if (rotinas.isEmpty()) {
            return null;
        }
        return rotinas.get(0);
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Rotina getRotinaByNomeTipoOrigem(String nome, TipoRotinaEnum tipo, Origem origem) {
        // Returns the first match or null; existeRotina uses it only as a yes-or-no test.
        Query query = em.createNamedQuery("rotinaPorNomeTipoOrigem").setParameter("origem", origem)
            .setParameter("tipo", tipo)
            .setParameter("nome", nome);
        List<Rotina> rotinas = query.getResultList();
        if (rotinas.isEmpty()) {
            return null;
        } else {
            return rotinas.get(0);
        }
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Collection<Rotina> getRotinasPorTipoPeriodicidade(TipoRotinaEnum tipoRotina, PeriodicidadeEnum periodicidade) {
        // Daily routines need no calendar fields, so only periodicity type and routine type are
        // matched.
        Query query = em.createNamedQuery("rotinasPorTipoPeriodicidade").setParameter("periodicidade", periodicidade)
            .setParameter("tipo", tipoRotina);
        return query.getResultList();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Collection<Rotina> getRotinasPorTipoPeriodicidadeEDiaDaSemana(TipoRotinaEnum tipoRotina,
            PeriodicidadeEnum periodicidade, Integer diaDaSemana) {
        // Weekly routines match on the weekday alone.
        Query query = em.createNamedQuery("rotinasPorTipoPeriodicidadeEDiaDaSemana")
                .setParameter("periodicidade", periodicidade)
                .setParameter("tipo", tipoRotina)
                .setParameter("diaDaSemana", diaDaSemana);
        return query.getResultList();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Collection<Rotina> getRotinasPorTipoPeriodicidadeDiaDaSemanaENumeroDaSemana(TipoRotinaEnum tipoRotina,
                                                                                  PeriodicidadeEnum periodicidade,
                                                                                  Integer diaDaSemana,
                                                                                  Integer numeroDaSemana) {
        // Monthly routines match on weekday and week number.
        Query query = em.createNamedQuery("rotinasPorTipoPeriodicidadeDiaDaSemanaENumeroSemana")
                .setParameter("periodicidade", periodicidade)
                .setParameter("tipo", tipoRotina)
                .setParameter("diaDaSemana", diaDaSemana)
                .setParameter("numeroDaSemana", numeroDaSemana);
        return query.getResultList();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Collection<Rotina> getRotinasPorTipoPeriodicidadeDiaDaSemanaNumeroDaSemanaENumeroDoMes(TipoRotinaEnum tipoRotina,
                                                                                  PeriodicidadeEnum periodicidade,
                                                                                  Integer diaDaSemana,
                                                                                  Integer numeroDaSemana,
                                                                                  Integer numeroDoMes) {
        // Shared by the trimestral, semestral and annual periodicities; the caller chooses which
        // month number to pass.
        Query query = em.createNamedQuery("rotinasPorTipoPeriodicidadeDiaDaSemanaNumeroSemanaENumeroMes")
                .setParameter("periodicidade", periodicidade)
                .setParameter("tipo", tipoRotina)
                .setParameter("diaDaSemana", diaDaSemana)
                .setParameter("numeroDaSemana", numeroDaSemana)
                .setParameter("numeroDoMes", numeroDoMes);
        return query.getResultList();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Collection<Rotina> getRotinasPorTipoPeriodicidadeData(TipoRotinaEnum tipoRotina, PeriodicidadeEnum periodicidade,
            Date data) {
        // Aperiodic routines match on a specific date; how dates are compared is set by the named
        // query.
        Query query = em.createNamedQuery("rotinasPorTipoPeriodicidadeEData")
                .setParameter("periodicidade", periodicidade)
                .setParameter("tipo", tipoRotina)
                .setParameter("data", data);
        return query.getResultList();
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private List<ElementoRotinaResultadoDeBusca> getElementosRotinaResultadoDeBusca(List<?> resultado) {
        List<ElementoRotinaResultadoDeBusca> elementos = new ArrayList<ElementoRotinaResultadoDeBusca>();
        for (Object o : resultado) {
            // Each row from the search queries is an Object array, not an entity.
            Object[] registro = (Object[]) o;
            elementos.add(getElemento(registro));
        }
        // The result is sorted by ElementoRotinaResultadoDeBusca's natural ordering.
        Collections.sort(elementos);
        return elementos;
    }
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private ElementoRotinaResultadoDeBusca getElemento(Object[] registro) {
        ElementoRotinaResultadoDeBusca elemento = new ElementoRotinaResultadoDeBusca();
        // The columns are read by index in the order id, name, edition number, edition year;
        // String.valueOf turns a null name into "null".
        elemento.setId((Integer) registro[0]);
        elemento.setNome(String.valueOf(registro[1]));
        elemento.setNumeroEdicao((Integer) registro[2]);
        elemento.setAnoEdicao((Integer) registro[3]);
        return elemento;
    }
    
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    private void removerItensDeRotinaNaoUtilizados(Integer idRotina) {
        // Both a missing list and null entries are skipped, so a routine with no queued removals
        // commits normally.
        List<ItemDeRotina> itensDeRotina = cache.getItensDeRotinaASeremRemovidosNoCommit(idRotina);
        if (itensDeRotina != null) {
            for (ItemDeRotina itemDeRotina : itensDeRotina) {
                if (itemDeRotina != null) {
                    // The queued items are detached copies from the edit cache; merge yields the
                    // managed instance that em.remove requires.
                    itemDeRotina = em.merge(itemDeRotina);
                    em.remove(itemDeRotina);
                }
            }
        }
    }
    
    private static int getNextId() {
        // Temporary ids come from the shared GeradorID singleton; commitRotina treats negative ids
        // as never saved.
        return GeradorID.getInstancia().getId();
    }
    
    private static Date getDataAtual() {
        // All timestamps in this class come from the application clock, so signatures, edition
        // years and the daily run share one notion of the current time.
        return GerenciadorDeTempo.getInstancia().getClock();
    }
    
    /**
     * Clears the routine's temporary id and the temporary id of each of its items, so none of them
     * reaches persist or merge.
     */
    private static void anularIdsTemporariosDaRotina(Rotina rotina) {
        rotina.setIdTemp(null);
        for (ItemDeRotina itemDeRotina : rotina.getItensDeRotina()) {
            itemDeRotina.setIdTemp(null);
        }
    }
    
    private static void removerItemDaColecao(Collection<ItemDeRotina> itens, ItemDeRotina itemARemover) {
        // Positions are shifted before the item leaves the collection, each later position
        // dropping by one to keep the sequence without gaps.
        int posicao = itemARemover.getPosicao();
        for (ItemDeRotina item : itens) {
            if (item.getPosicao() > posicao) {
                item.setPosicao(item.getPosicao() - 1);
            }
        }
        itens.remove(itemARemover);
    }
    
	private static String extraiPeriodicidadeRotina(String nomeRotina) {
		// Expects a name accepted by checarNomeRotina; a name without "-" has no index 1 and
		// throws ArrayIndexOutOfBoundsException.
		return nomeRotina.split(SEPARADOR_NOME_ROTINAS)[1];
	}
	
	private static String extraiTipoAtividadeRotina(String nomeRotina) {
		// The activity is the part before the separator: "ABC-XYZ" gives "ABC".
		return nomeRotina.split(SEPARADOR_NOME_ROTINAS)[0];
	}
}
