/*
 * Persists, deletes and synchronizes roteiro entity graphs through an EntityManager the caller
 * supplies, and updates two caches after each save or removal. Saving a new roteiro pads long CLOB
 * texts before persist and strips the padding after. It then calls unificarComObsoletosDoRemovido
 * to take over obsolete roteiros from deleted ones. Deletion walks the graph leaf-first, merging
 * each child so it can be removed. Other helpers read and relink obsolete roteiros, copy
 * signatures and edition numbers from a compared roteiro, and hand out yearly edition numbers from
 * a locked sequence row.
 */
package rtm.util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.Query;

import rtm.app.App;
import rtm.login.Usuario;
import rtm.roteiro.Acao;
import rtm.roteiro.AssinaturaDigital;
import rtm.roteiro.Intervencao;
import rtm.roteiro.Parametro;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.RoteiroDiffManager;
import rtm.roteiro.RoteiroNaoFoiAssinadoException;
import rtm.roteiro.TextoComTabela;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.roteiro.exception.RoteiroException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.lock.LockException;

public class RoteiroPersistenciaUtils {
	
	//CLOB funciona como String e o tamanho maximo de String para insert e 4000 caracteres
	private static final int LIMITE_CARACTERES_CLOB_INSERT = 4000;
	
	//em um caso de CLOB (TextoComTabela), se o tamanho for maior ou igual a 4000, a solucao e: acrescentar um caractere antes de criar o registro e remove-lo depois
	
	private static Logger logger = Logger.getLogger(RoteiroPersistenciaUtils.class.getName());
	
	/**
	 * Clears idTemp on the roteiro, its signatures, interventions and procedures, their actions
	 * and parameters, and one level of subactions with their parameters; deeper subactions are not
	 * visited.
	 */
	private static void anularIds(Roteiro roteiro) {
		roteiro.setIdTemp( null );
		for(AssinaturaDigital assinatura : roteiro.getAssinaturas())
			assinatura.setIdTemp( null );
		for(Intervencao intervencao : roteiro.getIntervencoes())
			intervencao.setIdTemp( null );
		for(Procedimento procedimento : roteiro.getProcedimentos()) {
			procedimento.setIdTemp( null );
			for(Acao acao : procedimento.getAcoes()) {
				acao.setIdTemp( null );
				for(Parametro parametro : acao.getParametros())
					parametro.setIdTemp( null );
				for(Acao subacao : acao.getSubAcoes()) {
					subacao.setIdTemp( null );
					for(Parametro parametro : subacao.getParametros())
						parametro.setIdTemp( null );
				}
			}
		}
	}
	
	/**
	 * A roteiro with a null id takes the insert path: padding, persist, unpadding, then
	 * unification with obsolete roteiros. Otherwise it is merged, and the managed copy that merge
	 * returns is not kept, so the id comes from the argument. Afterwards the view cache holds this
	 * instance under its id, and search results for its tipo and origem are dropped.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public static Integer salvar( EntityManager em, Roteiro roteiro ) {
		logger.info("<<<Salvando roteiro: " + roteiro.getNome() + " " + roteiro.getTipo());
		anularIds( roteiro );
		long t1 = System.currentTimeMillis();
		if (roteiro.getId() == null) {
			// Must run right before persist, and its counterpart right after, on the same objects:
			// a 4000-character text is persisted as 4001 characters and then cut back to 4000 in
			// memory.
			prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro);
			em.persist(roteiro);
			atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro);
			unificarComObsoletosDoRemovido(em, roteiro);
		} else {
			em.merge(roteiro);
		}
		long t2 = System.currentTimeMillis();
		CacheRoteiroVisualizacao.getInstancia().put(roteiro.getId(), roteiro);
		CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiro.getTipo(), roteiro.getOrigem());
		logger.info("Roteiro " + roteiro.getNome() + " salvo com sucesso! ("+(t2-t1)+"ms)>>>");
		return roteiro.getId();
	}
	
	private static void prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(EntityManager em, Roteiro roteiro) {
		prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getAtencao());
		prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getConfiguracao());
		prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getAnomalia());
		prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getArmadilha());
		prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getMotivoRevisao());
	}
	
	private static void atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(EntityManager em, Roteiro roteiro) {
		atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getAtencao());
		atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getConfiguracao());
		atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getAnomalia());
		atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getArmadilha());
		atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(em, roteiro.getMotivoRevisao());
	}
	
	/**
	 * The check also passes on the padded text, so 4000 characters become 4001, and the later
	 * strip sees 4001 >= 4000 and removes exactly the added character; texts of up to 3999
	 * characters are left alone.
	 */
	private static void prepararTextoComTabelaComGrandeQuantidadeDeCaracteres(EntityManager em, TextoComTabela textoComTabela) {
		if (textoComTabelaPossuiGrandeQuantidadeDeCaracteres(textoComTabela)) {
			textoComTabela.setTexto(textoComTabela.getTexto()+" ");
		}
	}
	
	private static void atualizarTextoComTabelaComGrandeQuantidadeDeCaracteres(EntityManager em, TextoComTabela textoComTabela) {
		if (textoComTabelaPossuiGrandeQuantidadeDeCaracteres(textoComTabela)) {
			textoComTabela.setTexto(textoComTabela.getTexto().substring(0, textoComTabela.getTexto().length()-1));
		}
	}
	
	/**
	 * A null TextoComTabela or a null text counts as short, so both padding helpers skip it.
	 */
	private static boolean textoComTabelaPossuiGrandeQuantidadeDeCaracteres(TextoComTabela textoComTabela) {
		return textoComTabela != null && textoComTabela.getTexto() != null && textoComTabela.getTexto().length() >= LIMITE_CARACTERES_CLOB_INSERT;
	}
	
	/**
	 * Merging first yields a managed instance, because EntityManager.remove rejects detached
	 * entities; a null text is skipped.
	 */
	private static void remover( EntityManager em, TextoComTabela textoComTabela ) {
		if ( textoComTabela != null ) {
			textoComTabela = em.merge( textoComTabela );
			em.remove( textoComTabela );
		}
	}
	
	/**
	 * Deletes leaf-first: subactions recursively, then parameters, then the action itself.
	 * Clearing each collection after its loop leaves the in-memory action without references to
	 * removed rows.
	 */
	private static void remover( EntityManager em, Acao acao ) {
		for ( Acao subacao : acao.getSubAcoes() )
			remover(em, subacao);
		acao.getSubAcoes().clear();
		for ( Parametro param : acao.getParametros() ) {
			param = em.merge( param );
			em.remove( param );
		}
		acao.getParametros().clear();
		acao = em.merge( acao );
		em.remove( acao );
	}
	
	/**
	 * Content is removed first. For pre-operational types, each obsolete roteiro goes through this
	 * same method, so its own content and obsoletes are deleted too, before the roteiro row
	 * itself. A null obsolete set is skipped.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public static void remover(EntityManager em, Roteiro roteiro) {
		removerConteudo(em, roteiro);
		//Exclusao de obsoletos para roteiros PRE_OPERACIONAIS
		if(roteiro.getTipo().isPreOperacional() && roteiro.getRoteirosObsoletos() != null){
			for(Roteiro roteiroOb : roteiro.getRoteirosObsoletos()){
				remover(em, roteiroOb);
			}
			roteiro.getRoteirosObsoletos().clear();
		}

		roteiro = em.merge( roteiro );
		em.remove( roteiro );
		removerDaCache(roteiro);
	}

	/**
	 * Soft delete: the content goes, but the row stays, retyped as DELETADO, renamed and detached
	 * from its equipment. Its obsolete roteiros stay linked, so unificarComObsoletosDoRemovido,
	 * which queries DELETADO roteiros, can move them.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public static void removerMantendoObsoletos(EntityManager em,
			Roteiro roteiro) throws LockException {
		removerConteudo(em, roteiro);
		// Evicts before the type changes, so the search entries cleared are those for the original
		// tipo rather than for DELETADO.
		removerDaCache(roteiro);
		roteiro.setTipo(TipoRoteiroEnum.DELETADO);
		roteiro.setNome(getNomeRoteiroRemovido(roteiro));
		roteiro.setEquipamento(null);
		roteiro = em.merge(roteiro);
	}

	private static void removerDaCache(Roteiro roteiro) {
		CacheRoteiroVisualizacao.getInstancia().remove( roteiro.getId() );
		CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiro.getTipo(), roteiro.getOrigem());
	}

	/**
	 * Removal order is signatures, interventions, procedures with their actions, then the five
	 * TextoComTabela fields, each set to null on the roteiro after removal; the roteiro row itself
	 * is left to the caller.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private static void removerConteudo(EntityManager em, Roteiro roteiro) {
		for ( AssinaturaDigital assinatura : roteiro.getAssinaturas() ) {
			assinatura = em.merge( assinatura );
			em.remove( assinatura );
		}
		roteiro.getAssinaturas().clear();
		for ( Intervencao inter : roteiro.getIntervencoes() ) {
			inter = em.merge( inter );
			em.remove( inter );
		}
		roteiro.getIntervencoes().clear();
		for ( Procedimento proc : roteiro.getProcedimentos() ) {
			for ( Acao a : proc.getAcoes() )
				remover( em, a );
			proc.getAcoes().clear();
			proc = em.merge( proc );
			em.remove( proc );
		}
		roteiro.getProcedimentos().clear();
		remover( em, roteiro.getAtencao() );
		roteiro.setAtencao( null );
		remover( em, roteiro.getConfiguracao() );
		roteiro.setConfiguracao( null );
		remover( em, roteiro.getAnomalia() );
		roteiro.setAnomalia( null );
		remover( em, roteiro.getArmadilha() );
		roteiro.setArmadilha( null );
		remover( em, roteiro.getMotivoRevisao() );
		roteiro.setMotivoRevisao( null );
	}

	
	/**
	 * For id 42 this yields UUID_42_DELETADO; a null id gives UUID_null_DELETADO.
	 */
	public static String getNomeRoteiroRemovido(Roteiro roteiro) {
		return "UUID_" + roteiro.getId() + "_DELETADO";
	}
	
	/**
	 * Inserts when the id is null, otherwise merges; the id returned is read from the argument,
	 * not from the merged copy.
	 */
	public static Integer salvar(EntityManager em, App app) {
		if(app.getId() == null)
			em.persist(app);
		else
			em.merge(app);
		
		return app.getId();
	}
	
	/**
	 * Recupera o conjunto de roteiros obsoletos vinculados ao roteiro pré-operacional informado
	 * @param idRoteiroPre id do roteiro pré-operacional
	 * @return Set de Roteiros, vazio caso nao haja nenhum vinculado
	 */
	public static Set<Roteiro> getRoteirosObsoletos(EntityManager em, Integer idRoteiroPre) {
		// Duplicate rows collapse according to the entities' equality; no rows give an empty set.
		return new HashSet(em.createNamedQuery("roteirosObsoletosById").
				setParameter("id", idRoteiroPre).getResultList());
	}

	/**
	 * Recupera o roteiro obsoleto mais recente vinculado ao roteiro pré-operacional informado
	 * @param idRoteiroPre id do roteiro pré-operacional
	 * @return Roteiro obsoleto mais recente ou null caso nao haja nenhum vinculado
	 */
	public static Roteiro getRoteiroObsoletoMaisRecente(EntityManager em, Integer idRoteiroPre) {
		List<Roteiro> roteiros = em.createNamedQuery("roteiroObsoletoMaisRecente").
				setParameter("id",idRoteiroPre).getResultList();
		// The first row is taken, so which roteiro counts as most recent depends on the named
		// query's ordering.
		if(roteiros.isEmpty())
			return null;
		
		return roteiros.get(0);
	}
	
	/**
	 * Recupera a quantidade de obsoletos do roteiro
	 * @param idRoteiroPre id do roteiro pré-operacional
	 * @return quantidade de roteiros vinculados
	 */
	public static Integer getQuantidadeObsoletos(EntityManager em, Integer idRoteiroPre) {
		// The count comes back as a Long and is narrowed with intValue.
		Long quantidade = (Long) em.createNamedQuery("quantidadeObsoletos").setParameter("id",idRoteiroPre).getSingleResult();
		return quantidade.intValue();
	}

	/**
	 * Vincula o roteiro obsoleto informado ao roteiro pré-operacional informado
	 * @param idRoteiroOb id do roteiro obsoleto
	 * @param idRoteiroPre id do roteiro pré-operacional
	 */
	public static void setRoteiroPreDoObsoleto(EntityManager em, Integer idRoteiroOb, Integer idRoteiroPre) {
		// This is a native bulk update, so roteiros already loaded in the persistence context keep
		// their old link until they are refreshed.
		em.createNativeQuery("update TB_ROTEIRO set ID_ROTEIRO4OB = :idRoteiroPre where ID = :idRoteiroOb").
			setParameter("idRoteiroPre",idRoteiroPre).
			setParameter("idRoteiroOb",idRoteiroOb).
			executeUpdate();
	}
	
	/**
	 * Transfere para o novo roteiro os obsoletos dos roteiros removidos de mesmo nome e exclui esses roteiros removidos.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public static void unificarComObsoletosDoRemovido(EntityManager em, Roteiro novoRoteiroPre) {
		// Types with no obsolete counterpart have nothing to unify.
		TipoRoteiroEnum tipoRoteiroObsoleto = novoRoteiroPre.getTipo().getTipoRoteiroObsoleto();
		if(tipoRoteiroObsoleto == null)
			return;
		
		// The named query receives the DELETADO type, the new roteiro's name and the obsolete
		// type.
		List<Roteiro> removidos = em.createNamedQuery("roteirosRemovidosByNomeDoObsoleto").
						setParameter("tipoRoteiroRemovido", TipoRoteiroEnum.DELETADO).
						setParameter("nomeRoteiro", novoRoteiroPre.getNome()).
						setParameter("tipoRoteiroObsoleto", tipoRoteiroObsoleto).getResultList();
		
		for(Roteiro removido : removidos){
			Set<Roteiro> obsoletos = removido.getRoteirosObsoletos();
			if(obsoletos != null){
				// If the new roteiro has no set yet, it adopts the first removed roteiro's set
				// instance, and later removed roteiros add into that same set.
				if(novoRoteiroPre.getRoteirosObsoletos() != null)
					novoRoteiroPre.getRoteirosObsoletos().addAll(obsoletos);
				else
					novoRoteiroPre.setRoteirosObsoletos(obsoletos);
			}
		}
		
		for(Roteiro removido : removidos){
			// Clearing the link before merge and removal leaves the removed roteiro no longer
			// pointing at the set the new roteiro now holds.
			removido.setRoteirosObsoletos(null); 
			removido = em.merge(removido);
			em.remove(removido);
		}
	}

	public static void sincronizarInformacoesComRoteiroOrigem(EntityManager em,
			RoteiroDiffManager diffManager, Usuario usuario,
			Roteiro roteiro, TipoRoteiroEnum tipoParaComparacao)
			throws RoteiroNaoFoiAssinadoException {
		// Nothing happens when no comparison type is given or when the roteiro's type lists no
		// signature types to synchronize.
		if (tipoParaComparacao != null) {
			if(roteiro.getTipo().getTiposAssinaturaParaSincronizacao().length > 0){
				Roteiro roteiroComparado = null;
				try {
					roteiroComparado = diffManager.getRoteiroComparadoParaDiffParaSincronizacao(roteiro, tipoParaComparacao);
				} catch (RoteiroException e) {
					logger.warning("Problema na tentativa de sincronizar informacoes: " + roteiro.getLogInfo() + 
						";Message: " + e.getMessage());
				}
				if(roteiroComparado != null){
					for (TipoAssinaturaEnum tipoAssToSinc : roteiro.getTipo().getTiposAssinaturaParaSincronizacao()){
						// For each signature type signed on the compared roteiro, the roteiro's
						// own signatures of that type are deleted from the database, then each
						// compared signature is recreated with its name and date.
						if(roteiroComparado.foiAssinado(tipoAssToSinc)){
							if(roteiro.foiAssinado(tipoAssToSinc)){
								for (AssinaturaDigital assinatura : roteiro.removerAssinaturasPorTipo(tipoAssToSinc)) {
									assinatura = em.merge(assinatura);
									em.remove(assinatura);
								}
							}
							//sincronizar assinaturas > copiar as assinaturas do roteiro para comparacao na origem
							for(AssinaturaDigital assinatura : roteiroComparado.getAssinaturasPorTipo(tipoAssToSinc))
								roteiro.assinar(tipoAssToSinc, assinatura.getNome(), assinatura.getData());
						}
					}
					// When the edition numbers differ, both edition and subedition are copied from
					// the compared roteiro.
					if(roteiro.getNumEdicao() != roteiroComparado.getNumEdicao()){
						//sincronizar edicao > copiar as informacoes de numero de edicao e subedicao do roteiro para comparacao na origem
						roteiro.setNumEdicao(roteiroComparado.getNumEdicao());
						roteiro.setNumSubEdicao(roteiroComparado.getNumSubEdicao());
					}
				}
			}
		}
	}
	
	/**
	 * Calcula e registra o proximo numero de edicao para o documento
	 * 
	 * @param origem Codigo de origem
	 * @param tipoDocumento TipoDocumentoEnum
	 * @return Numero de Edicao
	 */
	public static int getProximoNumeroDeEdicao(EntityManager em, String origem,
			String tipoDocumento) {

		int anoUltimoDocumento	= 0;
		int numeroEdicaoUltimoDocumento = 0;
		
		int anoAtual = GerenciadorDeTempo.getInstancia().getYear();
		
		// FOR UPDATE locks the sequence row for this origem and tipoDocumento until the
		// transaction ends, so concurrent callers read and bump it one at a time.
		Query q = em.createNativeQuery("SELECT VL_NUMERO, VL_ANO FROM TB_NUMERACAO_SEQ " + 
									   "WHERE VL_ORIGEM= ? AND CD_ESTADO= ? FOR UPDATE");
		q.setParameter(1, origem);
		q.setParameter(2, tipoDocumento);
		List<?> result = q.getResultList();
		
		//o documento ja foi salvo pelo menos uma vez?
		if(result.isEmpty() == false) {
			
			Object[] rows = (Object[]) result.get(0);
			
			// Values go through toString before parsing, so any numeric type the driver returns is
			// accepted.
			numeroEdicaoUltimoDocumento = Integer.parseInt(rows[0].toString());
			anoUltimoDocumento = Integer.parseInt(rows[1].toString());
			
			//a numeracao reinicia a cada ano; caso contrario, o proximo numero e o sucessor do anterior
			if(anoUltimoDocumento < anoAtual) {
				anoUltimoDocumento = anoAtual;
				numeroEdicaoUltimoDocumento = 1;
			}
			else
				numeroEdicaoUltimoDocumento++;
			
			//atualiza a tabela
			em.createNativeQuery("UPDATE TB_NUMERACAO_SEQ SET VL_NUMERO=" + numeroEdicaoUltimoDocumento + ", VL_ANO=" + anoUltimoDocumento
							 + " WHERE VL_ORIGEM= ? AND CD_ESTADO= ?")
					.setParameter(1, origem)
					.setParameter(2, tipoDocumento)
					.executeUpdate();
		}
		else
		{
			// The first call for this origem and tipoDocumento starts at 1 in the current year;
			// the VALUES list relies on the table's column order.
			anoUltimoDocumento = anoAtual;
			numeroEdicaoUltimoDocumento = 1;
			
			//insere um novo registro
			em.createNativeQuery("INSERT INTO TB_NUMERACAO_SEQ VALUES (" + numeroEdicaoUltimoDocumento + "," +
								anoUltimoDocumento + ", ?, ?)")
					.setParameter(1, origem)
					.setParameter(2, tipoDocumento)
					.executeUpdate();
		}
		
		return numeroEdicaoUltimoDocumento;
	}
	
}
