/*
 * Moves roteiros between pre-operational, operational and obsolete states inside container-managed
 * transactions. To operationalize, the code loads the pre document, locks it, validates it and
 * synchronizes it with its comparison roteiro. It then clones it into an operational copy, retires
 * or deletes older operational copies, and links and saves both documents. Retiring reuses the
 * operational object itself: its type changes to obsolete, it gets a version number and a
 * signature, and the pre's edition may advance. All steps share the "rtm" persistence context and
 * the inherited getRoteiroById/salvar helpers, and retiring also clears a singleton search cache.
 */
package rtm.roteiro;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.exception.RoteiroOrigemNaoFoiEncontradoException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.lock.LockManager;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * 
 * SLSB para manter e gerenciar as informações de um roteiro operacional.
 *
 */
@Stateless(name="rtm/StatelessRoteiroOperacionalManager")
@StatelessDeployment(transactionTimeout=300) 
@Remote(RoteiroOperacionalManager.class)
public class StatelessRoteiroOperacionalManager extends StatelessRoteiroManager implements RoteiroOperacionalManager 
{
	/**
	 * Used for the pessimistic lock, the native orphan query and the named queries, and passed to
	 * the RoteiroPersistenciaUtils helpers so they work in the same persistence context.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;
	
	/**
	 * Consulted with the roteiro id before operationalizing or retiring a pre document.
	 */
	@EJB
	private LockManager lockManager;
	
	/**
	 * Locates the comparison roteiro during validation and is handed to the synchronization step.
	 */
	@EJB
	private RoteiroDiffManager diffManager;
	
	/**
	 * Used to block a manual operationalization when a schedule exists for the roteiro.
	 */
	@EJB
	private AgendamentoRoteiroManager agendamentoManager;
	
	private static Logger logger = Logger.getLogger(StatelessRoteiroOperacionalManager.class.getName());
	
	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#colocarEmEstadoOperacional(rtm.login.Usuario, java.util.List)
	 */
	@Override
	public List<ElementoResultadoOperacao> colocarEmEstadoOperacional(Usuario usuario, List<ElementoResultadoDeBusca> elementos) 
	{
		// Each element is processed on its own: a RoteiroException is recorded as a failed entry
		// and the loop moves on, so the result list keeps the input order with one entry per
		// element.
		List<ElementoResultadoOperacao> resultado = new LinkedList<ElementoResultadoOperacao>();
		
		for (ElementoResultadoDeBusca elemento : elementos)
		{
			try
			{
				// The pre is loaded first so a success entry can report its stored name; on
				// failure the name from the search element is used instead. The inner call is a
				// plain Java call, not made through the container, so it runs in this method's
				// transaction context.
				Roteiro roteiroPre = getRoteiroById(elemento.getId());
				colocarEmEstadoOperacional(usuario, elemento.getId(),false);
				resultado.add(new ElementoResultadoOperacao(elemento.getId(), roteiroPre.getNome(), "Operacionalizado com sucesso!", true));
			}
			catch (RoteiroException e)
			{
				resultado.add(new ElementoResultadoOperacao(elemento.getId(), elemento.getNome(), e.getMessage(), false)); 
			}
		}
		return resultado;
	}
	
	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#colocarEmEstadoOperacional(rtm.login.Usuario, java.lang.Integer, boolean)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer colocarEmEstadoOperacional(Usuario usuario, Integer idRoteiro, boolean isAgendamento) throws RoteiroException 
	{
		// Order matters: lock, validate, synchronize, clone, retire older copies, link, then save.
		Roteiro roteiroPre = getRoteiroById(idRoteiro);
		// A trava segura a linha deste documento ate o fim da transacao: uma alteracao
		// concorrente dele espera.
		em.lock(roteiroPre, LockModeType.PESSIMISTIC_READ);
		
		// Validation runs after the lock is taken, so its checks are evaluated against the locked
		// row.
		verificaSePodeOperacionalizar(roteiroPre, isAgendamento);
		
		// Synchronization happens before cloning so the operational copy carries the synchronized
		// content.
		RoteiroPersistenciaUtils.sincronizarInformacoesComRoteiroOrigem(em, diffManager, usuario, roteiroPre, roteiroPre.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao());
		Roteiro roteiroOp = criarRoteiroOperacional(usuario, roteiroPre);
		
		// Older copies are retired before the new copy is added to the pre, so the new one is not
		// among those made obsolete.
		removerOuTornarObsoletoRTMsOperacionais(usuario, roteiroPre);		
		
		
		//Atualiza os campos do próprio RTM PRE.
		roteiroPre.addRoteiroOperacional(roteiroOp);	
		
		// The returned id is read after salvar, so it belongs to the persisted operational copy.
		salvar(roteiroOp);
		salvar(roteiroPre);
		
		
		logger.info("Roteiro <"+roteiroPre.getNome()+"> atualizacao com sucesso." +" Usuário: " + usuario.getNomeCompleto());
		return roteiroOp.getId();
	}
	
	/**
	 * Runs two independent steps, each gated by a flag of the pre's type: retire the current
	 * operational copy, and retire every linked copy and delete orphans.
	 */
	private void removerOuTornarObsoletoRTMsOperacionais(Usuario usuario, Roteiro roteiroPre) throws RoteiroException
	{
		//Colocar RTMOps associado para o estado "Obsoleto".
		if (roteiroPre.getTipo().quandoOperacionalizarDeveGerarObsoleto())
		{
			// This step touches only the copy returned by getRoteiroOperacional.
			if (roteiroPre.getRoteiroOperacional()!= null)
			{
				colocarEmEstadoObsoleto(usuario, roteiroPre,roteiroPre.getRoteiroOperacional());
			}
		}
		
		//Remover RTM OPs órfãos do RTM pre de entrada (isto é se existem)
		if ( !roteiroPre.getTipo().podePossuirMaisDeUmaVersaoOperacional())
		{
			// The list is copied because colocarEmEstadoObsoleto removes each entry from the pre's
			// own collection, which would otherwise change during the iteration.
			List<Roteiro> rtmsOpToOb = new LinkedList<Roteiro>(roteiroPre.getRoteirosOperacionais());
			for (Roteiro rtmOpToOb : rtmsOpToOb)
			{
				logger.info("---> Durante operacionalizacao <colocando OP em OB>: "+ rtmOpToOb.getId());
				colocarEmEstadoObsoleto(usuario, roteiroPre, rtmOpToOb);
			}
			
			/*Pegar Rtms Operacionais que não tenham mais RTM Pre	*/ 
			Query query = em.createNativeQuery("select ID from TB_ROTEIRO where VL_NOME= ? and CD_ESTADO= ? and ID_ROTEIRO4OP is null");
			// The query matches rows with the same name, the operational type's enum name as state
			// and no pre link (ID_ROTEIRO4OP null). These orphans are deleted outright rather than
			// made obsolete.
			query.setParameter(1, roteiroPre.getNome() );
			query.setParameter(2, roteiroPre.getTipo().getTipoRoteiroOperacional().name());
			List<Object> resultList = query.getResultList();
			for (Object obj : resultList)
			{
				// The native query returns raw column values, so the id goes through toString
				// whatever numeric type the driver yields.
				Integer idRtmOpToRemove = Integer.parseInt(obj.toString());
				logger.info("---> Durante operacionalizacao <removendo OP_Sem_PRE>: "+idRtmOpToRemove);
				removerSemManterObsoletos(idRtmOpToRemove);
			}
		}

	}
	
	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#colocarEmEstadoObsoleto(rtm.login.Usuario, java.lang.Integer)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer colocarEmEstadoObsoleto(Usuario usuario, Integer idRoteiroOp) throws RoteiroException 
	{
		// Resolves the pre from the operational id, drops the matching approval signature, retires
		// the copy and saves the pre. The obsolete copy itself is saved inside the private
		// overload.
		Roteiro roteiroPre = getRoteiroPre(idRoteiroOp);
		Roteiro roteiroOp = getRoteiroById(idRoteiroOp);
		removerAssinaturaAprovacao(roteiroPre, roteiroOp);
		
		Integer idOb = colocarEmEstadoObsoleto(usuario, roteiroPre, roteiroOp);
		
		salvar(roteiroPre);
		
		return idOb;
	}
	
	private void removerAssinaturaAprovacao(Roteiro roteiroPre, Roteiro roteiroOp)
	{
		// The approval is dropped only when both numbers match, meaning it belongs to the version
		// being retired. Example: pre 3.1 and op 3.1 drop it, while pre 4.0 and op 3.1 keep it.
		if (roteiroPre.getNumEdicao()==roteiroOp.getNumEdicao() && roteiroPre.getNumSubEdicao()==roteiroOp.getNumSubEdicao())
		{
			TipoAssinaturaEnum tipoAssinaturaAprovacao = roteiroPre.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
			try 
			{
				// Having no approval signature is acceptable here, so the exception is ignored.
				roteiroPre.removerAssinaturasPorTipo(tipoAssinaturaAprovacao);
			}
			catch (RoteiroNaoFoiAssinadoException e) 
			{
				//Não foi assinado para aprovação e tudo bem remover nada deve acontecer.
			}
		}
	}
	
	private Integer colocarEmEstadoObsoleto(Usuario usuario, Roteiro roteiroPre, Roteiro roteiroOp) throws RoteiroException
	{
		if (!roteiroPre.containsRoteiroOperacional(roteiroOp))
		{
			throw new RoteiroException("Documento operacional não está relacionado com documento pré-operacional!");
		}
		
		// The cache is cleared before the type changes, because afterwards getTipo returns the
		// obsolete type.
		CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiroOp.getTipo(), roteiroOp.getOrigem());
		
		// No copy is made: the operational row itself becomes the obsolete record.
		Roteiro roteiroOb = roteiroOp;
		roteiroPre.removeRoteiroOperacional(roteiroOp);
		
		roteiroOb.setTipo(roteiroOp.getTipo().getTipoRoteiroObsoleto());
		// The version is the pre's current obsolete count plus one, taken before this record is
		// linked. Example: 2 existing obsoletes give version 3.
		roteiroOb.setVersao(RoteiroPersistenciaUtils.getQuantidadeObsoletos(em, roteiroPre.getId()).intValue() + 1);
		roteiroOb.assinar(TipoAssinaturaEnum.RETIRADO_DE_OPERACIONAL, usuario);
		
		// The pre's numbering advances only if it still has the retired edition. Example with
		// INCREMENTAVEL: pre 5 and op 5 move the pre to 6, while pre 6 and op 5 leave it
		// unchanged. Subedition types advance the subedition only when it also matches.
		if (roteiroPre.getNumEdicao()==roteiroOp.getNumEdicao())
		{
			
			if (roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL)
			{
				roteiroPre.setNumEdicao(getProximoNumeroDeEdicaoRoteiro(roteiroPre.getOrigem(), roteiroPre.getTipo()));
				roteiroPre.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
			}
			else if (roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL)
			{
				roteiroPre.setNumEdicao(roteiroPre.getNumEdicao()+1);
			}
			else if (roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO)
			{
				if (roteiroPre.getNumSubEdicao() == roteiroOp.getNumSubEdicao())
					roteiroPre.setNumSubEdicao(roteiroPre.getNumSubEdicao()+1);	
			}
		}
		
		// The obsolete record is linked to its pre by id only after salvar has returned that id.
		Integer idRoteiroOb = salvar(roteiroOb); 
		RoteiroPersistenciaUtils.setRoteiroPreDoObsoleto(em, idRoteiroOb, roteiroPre.getId());
		
		return idRoteiroOb;
	}

	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#verificaSePodeOperacionalizar(java.lang.Integer, boolean)
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean verificaSePodeOperacionalizar(Integer idRoteiro, boolean isAgendamento) 
	{
		// Non-transactional variant that turns any validation failure into false instead of an
		// exception.
		try 
		{
			verificaSePodeOperacionalizar(getRoteiroById(idRoteiro), isAgendamento);
			return true;
		} 
		catch (RoteiroException e) 
		{
			return false;
		}
	}
	
    private void verificaSePodeOperacionalizar(Roteiro roteiro,boolean isAgendamento) throws RoteiroException
    {
    	// Checks run in order and the first failing one throws, so its message is the one the
    	// caller sees.
    	lockManager.checkIfIsLocked(roteiro.getId());
    	
    	// When the type has a comparison type, an equivalent roteiro must exist and have the same
    	// edition number.
    	TipoRoteiroEnum tipoParaComparacao = roteiro.getTipo().getTipoRoteiroComparadoParaDiffParaSincronizacao();
    	if (tipoParaComparacao != null)
    	{
	    	Roteiro roteiroOrigem = null;
	    	try 
	    	{
				roteiroOrigem = diffManager.getRoteiroComparadoParaDiffParaSincronizacao(roteiro);
			} 
	    	catch (RoteiroOrigemNaoFoiEncontradoException e) 
			{
				throw new RoteiroException("Documento não pode ser operacionalizado pois não existe '"+tipoParaComparacao.getCodigo()+"' equivalente!");
			}
			if (roteiroOrigem.getNumEdicao() != roteiro.getNumEdicao())
					throw new RoteiroException("Documento não pode ser operacionalizado porque possui número de edição diferente da versão de centro!");
    	}
		
		// A type with no operational counterpart can never be operationalized.
		TipoRoteiroEnum tipoRoteiroOperacional = roteiro.getTipo().getTipoRoteiroOperacional();
		if (tipoRoteiroOperacional == null)
		{
			throw new RoteiroException("Documento do tipo '"+roteiro.getTipo() +"' não pode ser operacionalizado!");
		}	
		
		// The prerequisite signature must be present, and the operationalization signature must be
		// absent; its presence means the document is already operational.
		TipoAssinaturaEnum assinaturaDeOperacionalizacao = tipoRoteiroOperacional.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
		
		if (assinaturaDeOperacionalizacao != null)
		{
        
			TipoAssinaturaEnum assinaturaRequisito = assinaturaDeOperacionalizacao.getRequisito();
			if ((assinaturaRequisito != null) && (!roteiro.foiAssinado(assinaturaRequisito)))
	        {
	            throw new RoteiroException("Documento " + roteiro.getNome() +" não possui '"+ assinaturaRequisito+"'!");
	        }
			if (roteiro.foiAssinado(assinaturaDeOperacionalizacao))
			{
				throw new RoteiroException("Documento já encontra-se em estado operacional! Apenas documentos pré-operacionais podem ser colocados em estado operacional!");
			}
		}
        
        // Documents matching the CONFIGURACAO_NORMAL pattern only need non-empty configuration
        // text. The early return skips the numbering, compatibility and schedule checks.
        if(RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(roteiro.getNome(), roteiro.getTipo()).equals(EquipamentoRoteiroEnum.CONFIGURACAO_NORMAL.getEquipamentoRoteiro()))
		{
			if (roteiro.getConfiguracao() == null || roteiro.getConfiguracao().getTexto() == null || roteiro.getConfiguracao().getTexto().equals(""))
			{
				throw new RoteiroException("Não é possível colocar este documento em estado operacional. O campo de configuração deve estar preenchido!");
			}
			return;
		}
		// For annual numbering, an operational document with the same number, year and origem
		// blocks the operation.
		if ( (roteiro.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) && (existeRoteiroComNumeroEAno(roteiro.getTipo().getTipoRoteiroOperacional(), roteiro.getNumEdicao(), roteiro.getAnoEdicao(), roteiro.getOrigem())) )
		{
			throw new RoteiroException("Já existe um "+roteiro.getTipo().getTipoRoteiroOperacional()+" com o número de edição "+roteiro.getNumEdicao()+" e ano "+roteiro.getAnoEdicao()+"!");
		}
		
		if (roteiro.getRoteiroOperacional() != null)
		{
			verificaCompatibilidadeDeVersoesParaOperacionalizar(roteiro);
		}
		
		// The schedule check is skipped when the call comes from a schedule, otherwise a scheduled
		// run would block itself.
		if(isAgendamento==false){
			if(agendamentoManager.getAgendamentoByRoteiro(roteiro)!=null){
				throw new RoteiroException("Existe um agendamento para esse roteiro!");
			}
		}
    }
	
	private boolean existeRoteiroComNumeroEAno(TipoRoteiroEnum tipoRoteiro, int numEdicao, int anoEdicao, Origem origem)
	{
		// The named query is filtered by type as estado, edition number, year and origem.
		Query query = em.createNamedQuery("roteirosByTipoNumeroAno").setParameter("estado", tipoRoteiro)
			.setParameter("numEdicao", numEdicao)
			.setParameter("anoEdicao", anoEdicao)
			.setParameter("origem",origem);
		return (!query.getResultList().isEmpty());
	}

	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#retirarEstadoOperacional(rtm.login.Usuario, java.lang.Integer)
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	@Override
	public void retirarEstadoOperacional(Usuario usuario, Integer idRoteiroPre) throws RoteiroException 
	{
		// Same sequence as the id-based obsolete operation, but it starts from the pre id and
		// retires its current operational copy.
		lockManager.checkIfIsLocked(idRoteiroPre);
		Roteiro roteiroPre = getRoteiroById(idRoteiroPre);
		Roteiro roteiroOp = roteiroPre.getRoteiroOperacional();
		
		if (roteiroOp == null)
		{
			throw new RoteiroException("Não existe versão operacional disponível!");
		}
		
		removerAssinaturaAprovacao(roteiroPre, roteiroOp);
		
		colocarEmEstadoObsoleto(usuario, roteiroPre, roteiroOp);
		
		salvar(roteiroPre);
		logger.info("Roteiro <"+roteiroPre.getNome()+"> foi retirado de operacional com sucesso.");
	}

	
	
	/* (non-Javadoc)
	 * @see rtm.roteiro.RoteiroOperacionalManager#desatualizarRoteiro(rtm.login.Usuario, java.lang.Integer, java.lang.String)
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	@Override
	public void desatualizarRoteiro(Usuario usuario, Integer idRoteiro, String justificativa) throws RoteiroException
	{
		// Only an operational document that is not already outdated can be marked, and a blank or
		// whitespace-only justification is rejected.
		Roteiro roteiro = getRoteiroById(idRoteiro);
		if (!roteiro.getTipo().isOperacional()) throw new RoteiroException("Documento não se encontra no estado operacional!");
		if (roteiro.isDesatualizado()) throw new RoteiroException("Documento já está desatualizado!");
		if (justificativa == null || justificativa.trim().equals("")) throw new RoteiroException("Justificativa não pode estar vazia!");

		Roteiro roteiroPre = getRoteiroPre(idRoteiro);
		
		removerAssinaturaAprovacao(roteiroPre, roteiro);
		// The justification is attached to the DESATUALIZADO signature just added, which is the
		// most recent one.
		roteiro.assinar(TipoAssinaturaEnum.DESATUALIZADO, usuario);
		roteiro.getAssinaturaMaisRecente(TipoAssinaturaEnum.DESATUALIZADO).setJustificativa(justificativa);
		
		salvar(roteiro);
		salvar(roteiroPre);
	}
	
	private Roteiro criarRoteiroOperacional(Usuario operacionalizador, Roteiro roteiroPre) 
    {
    	// The clone is signed with the operational type's operationalization signature before its
    	// type is switched.
    	Roteiro roteiroOp = (Roteiro)roteiroPre.clone();
		
		roteiroOp.assinar(roteiroPre.getTipo().getTipoRoteiroOperacional().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO), operacionalizador);
		roteiroOp.setTipo(roteiroPre.getTipo().getTipoRoteiroOperacional());
		
		// Non-textualized types are converted to text while keeping their parameters.
		if (!roteiroPre.getTipo().isTextualizado())
		{
			RoteiroPatternUtil.getInstancia().textualizarRoteiroMantendoParametros(roteiroOp);
		}
		
        return roteiroOp;
    }
	
	/**
	 * TODO método generalizar para um tipo.
	 * 
	 * @param roteiroPre
	 * @throws RoteiroException
	 */
	private void verificaCompatibilidadeDeVersoesParaOperacionalizar(Roteiro roteiroPre) throws RoteiroException
	{
		// Three rules refuse re-operationalizing the same version. Example: INCREMENTAVEL with pre
		// 5 and op 5 is refused unless the type allows several operational versions. Annual
		// numbering is refused on matching number and year whatever that flag says.
		Roteiro roteiroOp = roteiroPre.getRoteiroOperacional();
		
		if ((roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL) && 
			(roteiroPre.getNumEdicao()==roteiroOp.getNumEdicao()) && (!roteiroPre.getTipo().podePossuirMaisDeUmaVersaoOperacional()))
		{
			throw new RoteiroException("Esta versão do documento "+roteiroPre.getNome()+" já encontra-se em estado operacional!");
		}
		
		if ((roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO) && 
			  (roteiroPre.getNumSubEdicao()==roteiroOp.getNumSubEdicao()) && (roteiroPre.getNumEdicao()==roteiroOp.getNumEdicao()) 
			  && (!roteiroPre.getTipo().podePossuirMaisDeUmaVersaoOperacional()))
		{
			throw new RoteiroException("Esta versão do documento "+roteiroPre.getNome()+" já encontra-se em estado operacional!");
		}
		
		if ((roteiroPre.getTipo().getTipoNumeracaoRoteiro()==TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) && 
				 (roteiroPre.getNumEdicao()==roteiroOp.getNumEdicao()) && (roteiroPre.getAnoEdicao()==roteiroOp.getAnoEdicao()))
		{
			throw new RoteiroException("Esta versão do documento "+roteiroPre.getNome()+" já encontra-se em estado operacional!");
		}
		
	}
	
	/**
	 * Obtem a versão pré-operacional atual de um RTM a partir do seu equivalente operacional.
	 * 
	 * @param idRoteiroOp
	 * @return
	 * @throws RoteiroException
	 */
	private Roteiro getRoteiroPre(Integer idRoteiroOp) throws RoteiroException
	{
		// Rejects pre-operational input. It then returns the first queried pre whose collection
		// really contains the copy, and throws if none does.
		Roteiro roteiroOp = getRoteiroById(idRoteiroOp);
		
		if (roteiroOp.getTipo().isPreOperacional()) throw new RoteiroException("Tipo Pré-operacional não pode ser passado como parâmetro!");
		
		Query query = em.createNamedQuery("roteiroPreByIdRoteiroOp").setParameter("idRoteiroOp", roteiroOp.getId());
		for (Roteiro roteiroPre : (List<Roteiro>)query.getResultList())
		{
			if (roteiroPre.containsRoteiroOperacional(roteiroOp)) return roteiroPre;
		}
		
		throw new RoteiroException("Documento tipo pré-operacional não foi encontrado! Favor informar responsável técnico!");
	}
	

}
