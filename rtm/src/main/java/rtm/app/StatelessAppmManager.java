/*
 * Manages the APPM records that are built from a base roteiro: creating them, editing them,
 * committing them, the signature cycle and name/PI searches. Editing runs through the shared
 * CacheEdicao. getAppmParaEdicao loads or reuses an Appm and locks it, the mutators change that
 * cached instance and record each change as a modification, commitAppm deletes queued items,
 * saves, then unlocks and evicts, and cancelarEdicaoAppm evicts without saving. The signing and
 * cycle methods instead read the Appm straight from the database and check the lock first. Closing
 * or cancelling a cycle saves a textual APPM_EXEC copy and then resets the editable Appm.
 */
package rtm.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.app.exception.AppException;
import rtm.app.exception.AppmException;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.Roteiro;
import rtm.roteiro.RoteiroManager;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.GeradorID;
import rtm.util.cache.CacheEdicao;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;

@Stateless(name="rtm/StatelessAppmManager")
@StatelessDeployment(transactionTimeout = 200)
@Remote(AppmManager.class)
public class StatelessAppmManager implements AppmManager
{
	private static final Logger logger = Logger.getLogger(StatelessAppmManager.class.getName());
	
	@EJB private AppManager appManager;
	@EJB private RoteiroManager roteiroManager;
	@EJB private LockManager lockManager;
	
	/**
	 * One shared cache instance, keyed by Appm id, holds Appms between calls while they are being
	 * edited. The bean itself is stateless, so this is the only place an uncommitted edit lives.
	 */
	private CacheEdicao cache = CacheEdicao.getInstancia();
	
	@PersistenceContext(unitName = "rtm") protected EntityManager em;
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Appm getAppmById(Integer id) throws AppmException
	{
		// em.find yields null for an unknown id. That null is turned into AppmException, so
		// callers of this method never receive null.
		Appm appm = em.find(Appm.class, id);
		
		if (appm == null)
			throw new AppmException("Appm não encontrada!");
		return appm;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Appm getAppmByIdRoteiro(Integer idRoteiro) throws AppmException, RoteiroException
	{
		Roteiro roteiro = roteiroManager.getRoteiroById(idRoteiro);
		// The Appm is found by the name derived from the roteiro plus type APPM, roteiro type and
		// origem, not by a stored foreign key.
		Appm appm = getAppmByRoteiro(roteiro, TipoAppmEnum.APPM);
		if (appm == null)
			throw new AppmException("Appm não encontrada!");
		return appm;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Appm> getAppmsById(Collection<Integer> ids) throws AppmException
	{
		// A null collection gives an empty list. A single unknown id makes the whole call fail
		// with AppmException.
		List<Appm> appms = new ArrayList<Appm>();
		if (ids != null)
		{
			for(Integer id : ids)
				appms.add(getAppmById(id));
		}
		return appms;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public boolean existeAppmPara(Integer idRoteiroBase) throws RoteiroException
	{
		Roteiro roteiro = roteiroManager.getRoteiroById(idRoteiroBase);
		return existeAppmCriadaAPartirDe(roteiro, TipoAppmEnum.APPM);	
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarAppm(Usuario criador, Integer idRoteiroBase) throws RoteiroException, AppmException
	{
		Roteiro roteiroBase = roteiroManager.getRoteiroById(idRoteiroBase);
		Date dataAtual = getDataAtual();
		// Only one APPM-type Appm may exist per base roteiro, as matched by getAppmByRoteiro.
		if (existeAppmCriadaAPartirDe(roteiroBase, TipoAppmEnum.APPM))
			throw new AppmException("Já existe APPM para o '" + roteiroBase.getNome() + "'!");
		
		Appm appm = new Appm(criador, roteiroBase, dataAtual);
		// The new Appm has no database id yet. The temporary id from GeradorID lets it be locked
		// and cached as soon as it is created.
		appm.setIdTemp(getNextId());
		
		// a referencia da Appm deve ser identica ao numero do roteiro PGM ou PGM com SUBAÇÕES.
		if (roteiroBase.getTipo().isPGM() || roteiroBase.getTipo().isPGMComSubAcao())
		{
			appm.setReferencia(new RoteiroDecorado(roteiroBase).getNumero());
		}
		
		logger.info("APPM <" + appm.getNome() + "> criada com sucesso!");
		// Nothing is persisted here, because the method runs outside a transaction. The Appm
		// exists only in the cache until commitAppm saves it or cancelarEdicaoAppm drops it.
		colocarEmCacheETravar(criador, appm);
		return appm.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer commitAppm(Usuario usuario, Integer idAppm) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		// Deletes the saved items that removerAppDaAppm queued under this same editing id. It runs
		// before the save so the merged Appm no longer refers to them.
		removeAppsNaoUtilizadas(idAppm);
		// salvarAppm clears temporary ids, so a never-saved Appm gets persisted and receives its
		// database id, which is the value returned.
		Integer id = salvarAppm(appm);
		// The lock and cache entry are held under the id used while editing, which may be temporary.
		appm.setIdTemp(idAppm);
		try
		{
			removerDaCacheEDestravar(usuario, appm);
		}
		finally
		{
			// Runs even when unlocking fails, so the Appm never keeps the temporary id after the
			// save.
			appm.setIdTemp(null);
		}
		
		logger.info(usuario.getLogInfo() + " commitou APPM <" + appm.getNome() + ">");
		// A negative editing id marks an Appm created in this session. For example, if criarAppm
		// returned -5, this commit persists it, releases key -5, logs CRIAR and returns the new
		// database id.
		if (idAppm < 0)
			em.persist(new LogDeOperacao(usuario, appm, appm.getTipoAppm().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
		
		return id;
		
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicaoAppm(Usuario usuario, Integer idAppm) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		// The cached instance is simply evicted, so every change made since getAppmParaEdicao is
		// discarded without touching the database.
		removerDaCacheEDestravar(usuario, appm);
		logger.info(usuario.getLogInfo() + " cancelou edicao da APPM <" + appm.getNome() + ">");
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerAppDaAppm(Usuario usuario, Integer idItemDeAppm, Integer idAppm) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		ItemDeAppm aRemover = appm.getItemDeAppmById(idItemDeAppm);
		// Opens the edit cycle, recording an INICIO_CICLO signature if none exists. This happens
		// before the item checks below.
		iniciarCicloCasoNaoIniciado(usuario, appm);
		
		if (aRemover == null)
			throw new AppmException("App não foi encontrada na appm!");

		// Once the editor has signed, anyone else may only remove items inserted strictly after
		// that signature. For example, with the signature at 10:00, an item inserted at 09:00 or
		// at 10:00 is editor-only, while one inserted at 11:00 is open to all.
		if (appm.isAssinadaPeloEditor()) // caso já tenha sido assinada pelo editor
		{
			String login = usuario.getLogin();
			Date dataAssinaturaEditor = appm.getAssinaturaEditor().getData();
			Date dataInsercaoApp = aRemover.getDataInsercao();

			if (!appm.getEditor().equals(login) && !dataInsercaoApp.after(dataAssinaturaEditor))
				throw new AppmException("App só pode ser removida pelo usuário '" + appm.getEditor() + "' (editor)!");
		}
		
		removerAppDaAppm(usuario, aRemover, appm);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer alterarAppNaAppm(Usuario usuario, Integer idItemDeAppm, Integer idApp, Integer idAppm) throws AppmException, AppException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		App app = appManager.getAppById(idApp);
		ItemDeAppm aAlterar = appm.getItemDeAppmById(idItemDeAppm);
		iniciarCicloCasoNaoIniciado(usuario, appm);
		
		if (aAlterar == null)
			throw new AppmException("App não foi encontrada na appm!");

		// Same editor-signature rule as in removerAppDaAppm: items inserted at or before the
		// editor's signature can only be changed by the editor.
		if (appm.isAssinadaPeloEditor()) // caso já tenha sido assinada pelo editor
		{
			String login = usuario.getLogin();
			Date dataAssinaturaEditor = appm.getAssinaturaEditor().getData();
			Date dataInsercaoApp = aAlterar.getDataInsercao();

			if (!appm.getEditor().equals(login) && !dataInsercaoApp.after(dataAssinaturaEditor))
				throw new AppmException("App só pode ser alterada pelo usuário '" + appm.getEditor() + "' (editor)!");
		}
		
		return alterarAppDaAppm(usuario, aAlterar, app, appm);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirAppNaAppm(Usuario usuario, Integer idApp, Integer idAppm) throws AppException, AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		App app = appManager.getAppById(idApp);
		iniciarCicloCasoNaoIniciado(usuario, appm);
		// Delegates to the private overload, which rejects duplicates and returns the new item's
		// temporary id.
		return inserirAppNaAppm(usuario, app, appm);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Appm getAppmParaEdicao(Usuario usuario, Integer idAppm) throws AppmException, LockException
	{
		Appm appm = null;
		// A cached Appm is reused and re-locked for this user. Otherwise it is loaded from the
		// database, then locked and cached. Either way the returned instance is the cached one, so
		// the mutators change it in place.
		if (cache.containsKey(idAppm)) //recupera da cache
			appm = recuperarDaCacheETravar(usuario, idAppm);
		else if (idAppm != null) //consulta a base
		{
			appm = getAppmById(idAppm);
			colocarEmCacheETravar(usuario, appm);
		}
		
		// Reached when the id is null and not in the cache.
		if (appm == null)
			throw new AppmException("Appm não encontrada!");
		
		return appm;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarObservacaoDaAppm(Usuario usuario, Integer idAppm, String novaObservacao) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		if (novaObservacao == null)
			throw new AppmException("Observação inválida!");
		
		//converte para HTML equivalente
		novaObservacao = novaObservacao.replaceAll("\r\n", "<br>");
		// Windows line breaks are replaced first so that each one becomes a single <br>. For
		// example, "a\r\nb" becomes "a<br>b" rather than "a\r<br>b". A lone \r is left as is.
		novaObservacao = novaObservacao.replaceAll("\n", "<br>");
		
		appm.adicionarModificacao(TipoModificacaoEnum.ALTERAR_OBSERVACAO, appm.getObservacao(), novaObservacao, usuario, getDataAtual());
		appm.setObservacao(novaObservacao);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarProgramaDeIntervencaoDaAppm(Usuario usuario, Integer idAppm, String novoProgramaDeIntervencao) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		if (novoProgramaDeIntervencao == null)
			throw new AppmException("Programa de intervenção inválido!");
		
		// The input is normalised before validation. For example, " abc-1234/5678 " becomes
		// "ABC-1234/5678" and passes, while "AB-1234/5678" fails. An empty string is also accepted
		// and clears the field.
		novoProgramaDeIntervencao = novoProgramaDeIntervencao.trim().toUpperCase();
		if (!Pattern.matches("(^$)|(^[A-Z]{3}-\\d{4}/\\d{4}$)", novoProgramaDeIntervencao))
			throw new AppmException("Programa de intervenção deve estar no formato LLL-NNNN/NNNN!");
		
		appm.adicionarModificacao(TipoModificacaoEnum.ALTERAR_PI, appm.getProgramaDeIntervencao(), novoProgramaDeIntervencao, usuario, getDataAtual());
		appm.setProgramaDeIntervencao(novoProgramaDeIntervencao);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarReferenciaDaAppm(Usuario usuario, Integer idAppm, String novaReferencia) throws AppmException, LockException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		// Blank text is rejected, but an accepted value is stored untrimmed.
		if (novaReferencia == null || novaReferencia.trim().equals(""))
			throw new AppmException("Referência inválida!");

		appm.adicionarModificacao(TipoModificacaoEnum.ALTERAR_REFERENCIA, appm.getReferencia(), novaReferencia, usuario, getDataAtual());
		appm.setReferencia(novaReferencia);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void setHouveAcidentesNoPassado(Usuario usuario, Integer idAppm, boolean houveAcidentes) throws LockException, AppmException
	{
		Appm appm = getAppmParaEdicao(usuario, idAppm);
		// The old and new flags are logged as the strings "true" or "false".
		appm.adicionarModificacao(TipoModificacaoEnum.ALTERAR_ACIDENTES, String.valueOf(appm.isHouveAcidentes()), String.valueOf(houveAcidentes), usuario, getDataAtual());
		appm.setHouveAcidentes(houveAcidentes);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void assinarEditor(Integer idAppm, Usuario usuario) throws AppmException, LockException
	{
		// Signing works on the database entity, not the cached copy. That is why the lock is
		// checked right after loading, before any change.
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		
		// Signing can itself open the cycle, so an Appm that was never edited still gets
		// INICIO_CICLO before the editor's signature.
		iniciarCicloCasoNaoIniciado(usuario, appm);
		
		if (appm.isAssinadaPeloEditor())
			throw new AppmException("Appm já está assinada!");
		
		// Only the user whose login equals appm.getEditor() may sign, and only once.
		if (!appm.getEditor().equals(usuario.getLogin()))
			throw new AppmException("Apenas usuário '" + appm.getEditor() + "' (editor) pode assinar essa APPM");

		appm.assinar(TipoAssinaturaAppm.EDITOR_APPM, usuario, getDataAtual());
		salvarAppm(appm);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerAppm(Integer idAppm, Usuario usuario) throws LockException, AppmException
	{
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		// Only editable APPM-type records can be removed. Executed copies produced by
		// gerarAppmExecutada cannot be removed through this method.
		if (appm.getTipoAppm() != TipoAppmEnum.APPM)
			throw new AppmException("Apenas Appms editáveis podem ser removidas!");
		
		em.remove(appm);
		// The log entry refers to the Appm removed just above; both changes are written in the
		// same transaction.
		em.persist(new LogDeOperacao(usuario, appm, appm.getTipoAppm().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.REMOVER));
		logger.info("APPM <" + appm.getNome() + "> removida com sucesso!");
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void assinarLiberacao(Integer idAppm, Usuario usuario) throws AppmException, LockException
	{
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		
		Date dataAtual = getDataAtual();
		// Liberação requires the editor's signature and a cycle that is still open.
		if (!appm.isAssinadaPeloEditor())
			throw new AppmException("Procedimento da Appm não pode ser assinado. Usuário '" + appm.getEditor() + "' precisa assinar!");

		if (appm.isCicloFechado())
			throw new AppmException("Procedimento da Appm não pode ser assinado pois o ciclo de edição já foi fechado!");
		
		appm.assinar(TipoAssinaturaAppm.LIBERACAO_APPM, usuario, dataAtual);
		salvarAppm(appm);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void assinarNormalizacao(Integer idAppm, Usuario usuario) throws AppmException, LockException
	{
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		
		Date dataAtual = getDataAtual();
		// Same preconditions as assinarLiberacao, but records a NORMALIZACAO_APPM signature.
		if (!appm.isAssinadaPeloEditor())
			throw new AppmException("Procedimento da Appm não pode ser assinado. Usuário '" + appm.getEditor() + "' precisa assinar!");

		if (appm.isCicloFechado())
			throw new AppmException("Procedimento da Appm não pode ser assinado pois o ciclo de edição já foi fechado!");
		
		appm.assinar(TipoAssinaturaAppm.NORMALIZACAO_APPM, usuario, dataAtual);
		salvarAppm(appm);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer fecharCicloDaAppm(Integer idAppm, Usuario usuario) throws AppmException, LockException
	{
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		
		Date dataAtual = getDataAtual();
		// A cycle can only be closed after the normalização signature and only once.
		if (!appm.isNormalizacaoAssinado())
			throw new AppmException("Procedimento de normalização da Appm ainda não foi assinado!");

		if (appm.isCicloFechado())
			throw new AppmException("Ciclo da Appm já foi fechado!");

		appm.assinar(TipoAssinaturaAppm.FECHAMENTO_CICLO_APPM, usuario, dataAtual);
		// The executed copy is made before the resets below, while the closing signature, the
		// modifications and the PI are still on the Appm. The editable Appm then starts the next
		// cycle with no signatures or history, and its next change re-opens the cycle.
		Integer idExec = gerarAppmExecutada(appm);
		appm.setProgramaDeIntervencao("");
		removeAssinaturasDaAppm(appm);
		removeModificacoesDaAppm(appm);

		salvarAppm(appm);
		return idExec;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer cancelarCicloDaAppm(Usuario usuario, Integer idAppm) throws LockException, AppmException
	{
		Appm appm = getAppmById(idAppm);
		lockManager.checkIfIsLocked(idAppm);
		
		// Cancelling needs an open cycle but no other signatures. Like closing, it saves an
		// executed copy and returns that copy's id.
		if (!appm.isCicloIniciado())
			throw new AppmException("Ciclo de edição da Appm ainda não foi iniciado!");

		appm.assinar(TipoAssinaturaAppm.CANCELAMENTO_CICLO_APPM, usuario, getDataAtual());
		Integer idExec = gerarAppmExecutada(appm);
		appm.setProgramaDeIntervencao("");
		removeAssinaturasDaAppm(appm);
		removeModificacoesDaAppm(appm);

		salvarAppm(appm);
		return idExec;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<AssinaturaAppm> getAssinaturas(Integer idAppm) throws AppmException
	{
		Appm appm = getAppmById(idAppm);
		// The Appm's collection is copied and the copy is sorted in natural order, leaving the
		// entity's own collection unchanged.
		List<AssinaturaAppm> assinaturas = new ArrayList<AssinaturaAppm>(appm.getAssinaturas());
		Collections.sort(assinaturas);
		return assinaturas;
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<ModificacaoAppm> getModificacoes(Integer idAppm) throws AppmException
	{
		Appm appm = getAppmById(idAppm);
		List<ModificacaoAppm> modificacoes = new ArrayList<ModificacaoAppm>(appm.getModificacoes());
		Collections.sort(modificacoes);
		return modificacoes;
	}	

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	@SuppressWarnings("unchecked")
	public List<ElementoAppmResultadoDeBusca> buscaPorNome(String nome, TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem)
	{
		// Matches any name containing the upper-cased text. A null name throws
		// NullPointerException at toUpperCase.
		List<?> resultados = em.createNamedQuery("buscarElementosAPPMPorNomeETipo").setParameter("nome", "%" + nome.toUpperCase() + "%").setParameter("tipoAppm", tipoAppm)
				.setParameter("tipoRoteiroOrigem", tipoRoteiroOrigem).setParameter("origem", origem).getResultList();

		return getElementosAppmResultadoDeBuscaOrdenados(resultados);
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	@SuppressWarnings("unchecked")
	public List<ElementoAppmResultadoDeBusca> buscaPorProgramaDeIntervencao(String programaDeIntervencao, TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem)
	{
		// Contains-style match on the upper-cased PI, with the same filters and the same null
		// behaviour as buscaPorNome.
		List<?> resultados = em.createNamedQuery("buscarElementosAPPMPorPIETipo").setParameter("programaDeIntervencao", "%" + programaDeIntervencao.toUpperCase() + "%")
				.setParameter("tipoAppm", tipoAppm).setParameter("tipoRoteiroOrigem", tipoRoteiroOrigem).setParameter("origem", origem).getResultList();

		return getElementosAppmResultadoDeBuscaOrdenados(resultados);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	@SuppressWarnings("unchecked")
	public List<ElementoAppmResultadoDeBusca> buscaAppmsQueReferenciamApp(Integer idApp)
	{
		List<?> resultados = em.createNamedQuery("buscarAppmsQueUsamAPP").setParameter("idApp", idApp).getResultList();
		return getElementosAppmResultadoDeBuscaOrdenados(resultados);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao()
	{
		// Runs with the container's default transaction attribute. It returns every APPM-type
		// record with all nine columns, for the replication client.
		List<?> resultados = em.createNamedQuery("buscarAppmsPorTipo").setParameter("tipoAppm", TipoAppmEnum.APPM).getResultList();
		return getElementosAppmResultadoCompletos(resultados);
	}
	
	// lista de dados completa para sincronizar no cliente da replicação
	private List<ElementoAppmResultadoDeBusca> getElementosAppmResultadoCompletos(List<?> resultado)
	{
		List<ElementoAppmResultadoDeBusca> elementos = new ArrayList<ElementoAppmResultadoDeBusca>();
		for(Object o : resultado)
		{
			// Each result row is an Object[] whose column order must match the named query's
			// select list, as read by getElementoCompleto.
			Object[] registro = (Object[]) o;
			elementos.add(getElementoCompleto(registro));
		}
		Collections.sort(elementos);
		return elementos;
	}
	
	private List<ElementoAppmResultadoDeBusca> getElementosAppmResultadoDeBuscaOrdenados(List<?> resultado)
	{
		List<ElementoAppmResultadoDeBusca> elementos = new ArrayList<ElementoAppmResultadoDeBusca>();
		for(Object o : resultado)
		{
			// Reads only the first four columns, so these queries may return more, but never
			// fewer.
			Object[] registro = (Object[]) o;
			elementos.add(getElemento(registro));
		}
		Collections.sort(elementos);
		return elementos;
	}
	
	private ElementoAppmResultadoDeBusca getElemento(Object[] registro)
	{

		ElementoAppmResultadoDeBusca elemento = new ElementoAppmResultadoDeBusca();
		// The id goes through String.valueOf, so any numeric column type whose text is a plain
		// integer parses.
		elemento.setId(Integer.parseInt(String.valueOf(registro[0])));
		elemento.setNome(String.valueOf(registro[1]));
		elemento.setProgramaDeIntervencao(registro[2] == null ? null : String.valueOf(registro[2]));
		elemento.setReferencia(registro[3] == null ? null : (String) registro[3]);

		return elemento;
	}
	
	private ElementoAppmResultadoDeBusca getElementoCompleto(Object[] registro)
	{
		ElementoAppmResultadoDeBusca elemento = new ElementoAppmResultadoDeBusca();
		elemento.setId(Integer.parseInt(String.valueOf(registro[0])));
		elemento.setNome(String.valueOf(registro[1]));
		elemento.setProgramaDeIntervencao(registro[2] == null ? null : String.valueOf(registro[2]));
		elemento.setReferencia(registro[3] == null ? null : (String) registro[3]);
		// Columns 4 to 8 are, in order: Appm type, origin roteiro type, origem as text, date of
		// last signature and date of last modification. Null stays null.
		elemento.setTipoAppm(registro[4] == null ? null : (TipoAppmEnum) registro[4]);
		elemento.setTipoRoteiroOrigem(registro[5] == null ? null : (TipoRoteiroEnum) registro[5]);
		elemento.setOrigem(registro[6] == null ? null : (String) registro[6]);
		elemento.setDataUltimaAssinatura(registro[7] == null ? null : (Date) registro[7]);
		elemento.setDataUltimaModificacao(registro[8] == null ? null : (Date) registro[8]);
		return elemento;
	}	

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)		
	private void iniciarCicloCasoNaoIniciado(Usuario usuario, Appm appm)
	{
		// INICIO_CICLO is added only once. After that, isCicloIniciado stops further ones until
		// the signatures are cleared at the end of a cycle.
		if (!appm.isCicloIniciado())
			appm.assinar(TipoAssinaturaAppm.INICIO_CICLO, usuario, getDataAtual());
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer gerarAppmExecutada(Appm appm)
	{
		logger.info("Gerando APPM executada para APPM <" + appm.getNome() + ">");
		// The clone becomes a separate APPM_EXEC record, and its App links are replaced by text
		// before it is saved.
		Appm appmExecutada = (Appm) appm.clone();
		appmExecutada.setTipoAppm(TipoAppmEnum.APPM_EXEC);
		textualizarAppsDaAppm(appmExecutada);
		return salvarAppm(appmExecutada);
	}
	
	// Retira as referências da App com a tabela de apps
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void textualizarAppsDaAppm(Appm appm)
	{
		// Copies the descriptions of the App's equipment, activity, hazard, effect and preventive
		// measure into the item and drops the link. The executed copy therefore keeps the wording
		// from closing time even if the App later changes. Items already without an App are
		// skipped.
		for(ItemDeAppm item : appm.getItensDeAppm())
		{
			App app = item.getApp();
			if (app != null)
			{
				item.setEquipamento(app.getEquipamento().getDescricao());
				item.setAtividade(app.getAtividade().getDescricao());
				item.setPerigo(app.getPerigo().getDescricao());
				item.setEfeito(app.getEfeito().getDescricao());
				item.setMedidaPreventiva(app.getMedidaPreventiva().getDescricao());
				item.setApp(null);
			}
		}
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removeAssinaturasDaAppm(Appm appm)
	{
		for(AssinaturaAppm assinaturaASerRemovida : appm.getAssinaturas())
		{
			// Only entries with a database id are deleted. Merging first is needed because
			// em.remove needs a managed instance and these may be detached.
			if (assinaturaASerRemovida != null && assinaturaASerRemovida.getId() != null)
			{
				assinaturaASerRemovida = em.merge(assinaturaASerRemovida);
				em.remove(assinaturaASerRemovida);
			}
		}
		// The in-memory collection is cleared as well, so unsaved entries also disappear.
		appm.getAssinaturas().clear();
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removeModificacoesDaAppm(Appm appm)
	{
		for(ModificacaoAppm modificacaoASerRemovida : appm.getModificacoes())
		{
			// Same merge-then-remove rule as for the signatures: only saved modifications are
			// deleted.
			if (modificacaoASerRemovida != null && modificacaoASerRemovida.getId() != null)
			{
				modificacaoASerRemovida = em.merge(modificacaoASerRemovida);
				em.remove(modificacaoASerRemovida);
			}
		}
		appm.getModificacoes().clear();
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)	
	private boolean existeAppmCriadaAPartirDe(Roteiro roteiroBase, TipoAppmEnum tipoAppm)
	{
		return getAppmByRoteiro(roteiroBase, tipoAppm) != null;
	}

	@SuppressWarnings("unchecked")
	private Appm getAppmByRoteiro(Roteiro roteiroBase, TipoAppmEnum tipoAppm)
	{
		String nomeDaAppmEquivalente = Appm.getNomeDaAppm(roteiroBase, tipoAppm);
		List<?> appms = em.createNamedQuery("appmByNomeETipoEOrigem").setParameter("nomeAppm", nomeDaAppmEquivalente).setParameter("tipoAppm", tipoAppm)
				.setParameter("tipoRoteiroOrigem", roteiroBase.getTipo()).setParameter("origem", roteiroBase.getOrigem()).getResultList();
		// Returns the first match, or null when nothing matches the derived name, type, roteiro
		// type and origem.
		return appms.isEmpty() ? null : (Appm) appms.get(0);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)	
	private void removerAppDaAppm(Usuario usuario, ItemDeAppm aRemover, Appm appm) throws AppmException
	{
		Date dataAtual = getDataAtual();
		appm.getItensDeAppm().remove(aRemover);
		// The removal is recorded with the App's text as the old value and no new value.
		appm.adicionarModificacao(TipoModificacaoEnum.EXCLUIR_APP, aRemover.getApp().toString(), null, usuario, dataAtual);
		// se já existe (se não é nulo ou temporário), coloca para ser removido do banco no commit
		if (aRemover.getId() != null && aRemover.getId() > 0) 
			cache.putItemDeAppmARemover(appm.getId(), aRemover);
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)	
	private Integer alterarAppDaAppm(Usuario usuario, ItemDeAppm aAlterar, App app, Appm appm) throws AppmException
	{
		Date dataAtual = getDataAtual();
		// The new App must not already be in any item, including the item being changed, so
		// "changing" an item to its own App is rejected.
		if (appm.getItemDeAppmByIdApp(app.getId()) != null)
			throw new AppmException("App já existente em Appm!");
		App appAntiga = aAlterar.getApp();
		aAlterar.setApp(app);
		appm.adicionarModificacao(TipoModificacaoEnum.ALTERAR_APP, appAntiga.toString(), app.toString(), usuario, dataAtual);
		// Returns the changed item's id, which is temporary if the item was inserted during this
		// edit.
		return aAlterar.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)	
	private Integer inserirAppNaAppm(Usuario usuario, App app, Appm appm) throws AppmException
	{
		Date dataAtual = getDataAtual();
		if (appm.getItemDeAppmByIdApp(app.getId()) != null)
			throw new AppmException("App já existente em Appm!");
		
		ItemDeAppm itemDeAppm = new ItemDeAppm();
		itemDeAppm.setApp(app);
		// The insertion date is what the editor-signature rule in the public remove and change
		// methods compares against.
		itemDeAppm.setDataInsercao(dataAtual);
		itemDeAppm.setIdTemp(getNextId());
		
		appm.getItensDeAppm().add(itemDeAppm);
		appm.adicionarModificacao(TipoModificacaoEnum.INSERIR_APP, null, app.toString(), usuario, dataAtual);	
		// Returns the temporary id, which callers then use as idItemDeAppm in later remove or
		// change calls.
		return itemDeAppm.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)	
	private int getNextId()
	{
		// Ids come from the application-wide GeradorID instance, shared by Appms and items.
		return GeradorID.getInstancia().getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	private Integer salvarAppm(Appm appm)
	{
		// With temporary ids cleared, getId is null only for an Appm never saved, which decides
		// between persist and merge.
		anularIdsTemporariosDaAppm(appm);
		if (appm.getId() == null)
			em.persist(appm);
		else
			em.merge(appm);
		logger.info("APPM salva com sucesso: <" + appm.getNome() + "> / ID:" + appm.getId());

		return appm.getId();
	}
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)	
	private void removeAppsNaoUtilizadas(Integer idAppm)
	{
		List<ItemDeAppm> itensDeAppm = cache.getItensDeAppmASeremRemovidosNoCommit(idAppm); 
		// A null list means nothing was queued for this id. Each queued item is merged before
		// removal because it is detached from the cache.
		if (itensDeAppm != null)
		{
			for(ItemDeAppm itemDeAppm : itensDeAppm)
			{
				if (itemDeAppm != null)
				{
					itemDeAppm = em.merge(itemDeAppm);
					em.remove(itemDeAppm);
				}
			}
		}
	}	
	
	private void colocarEmCacheETravar(Usuario usuario, Appm appm) throws LockException
	{
		// The lock is taken before caching, so a LockException leaves the cache unchanged.
		lockManager.lock(usuario, appm);
		cache.put(appm);
		logger.info("Travando e colocando APPM <" + appm.getNome() + "> na cache!");
	}
	
	private Appm recuperarDaCacheETravar(Usuario usuario, Integer idAppm) throws LockException
	{
		// The cached instance is locked for this user. If locking fails, the entry stays cached
		// for whoever holds the lock.
		Appm appm = (Appm) cache.get(idAppm);
		lockManager.lock(usuario, appm);
		logger.info("Recuperando APPM <" + appm.getNome() + "> da cache e travando!");
		return appm;
	}
	
	private void removerDaCacheEDestravar(Usuario usuario, Appm appm) throws LockException
	{
		// Unlocking comes first. If it throws, the Appm stays cached and locked.
		lockManager.unlock(usuario, appm.getId());
		cache.remove(appm);
		logger.info("Destravando e removendo APPM <" + appm.getNome() + "> da cache!");
	}

	private Date getDataAtual()
	{
		// All timestamps come from GerenciadorDeTempo, so signatures, modifications and insertion
		// dates share one clock.
		return GerenciadorDeTempo.getInstancia().getClock();
	}
	
	private static void anularIdsTemporariosDaAppm(Appm appm)
	{
		// Clears the temporary id of the Appm and of every item, so persisting assigns real ids,
		// including to items added during the edit.
		appm.setIdTemp(null);
		for(ItemDeAppm itemDeAppm : appm.getItensDeAppm())
			itemDeAppm.setIdTemp(null);
	}

}
