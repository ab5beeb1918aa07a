/*
 * Stores and runs Agendamento records, each scheduling a pre-operational Roteiro to be made
 * operational on a date, with an Email attached. salvar builds the Email and Agendamento,
 * validates them and persists them through the injected EntityManager; the batch salvar turns each
 * failure into a result row. operacionalizarAgendamentos takes the schedules due up to a date and
 * forces each into operational state via RoteiroOperacionalManager. It removes the ones that
 * succeed and mails only those. The lookups return null on an empty result rather than throwing.
 */
package rtm.roteiro;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.email.Email;
import rtm.email.ServidorDePostagem;
import rtm.email.util.EmailUtils;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.FormatadorDeDatas;

/**
 * Stateless session bean exposed remotely through AgendamentoRoteiroManager; the vendor deployment
 * annotation sets the transactionTimeout attribute for its calls.
 */
@Stateless(name="rtm/StatelessAgendamentoRoteiroManager")
@StatelessDeployment(transactionTimeout=100)
@Remote(AgendamentoRoteiroManager.class)
public class StatelessAgendamentoRoteiroManager implements	AgendamentoRoteiroManager {

	/**
	 * Container-injected; every query, persist and removal in this class goes through it.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	/**
	 * Used only by operacionalizarAgendamentos to force each due Roteiro into operational state.
	 */
	@EJB
	private RoteiroOperacionalManager roteiroOperacionalManager;
	
	private static Logger logger = Logger.getLogger(StatelessAgendamentoRoteiroManager.class.getName()); 
		
	/**
	 * Order matters: the date string becomes a date without time, and validaAgendamento runs
	 * before em.persist, so a rejected schedule is never written. Any RoteiroException from
	 * validation reaches the caller unchanged.
	 */
	@Override
	public Integer salvar(Usuario usuario, Roteiro roteiro, String dataAgendamento, String assunto, String mensagem,
			List<String> destinatarios) throws RoteiroException 
	{
		Email email = new Email(assunto, mensagem);
		email.setDestinatarios(destinatarios);
		
		Date data = FormatadorDeDatas.getInstancia().getDataSemHora(dataAgendamento);
		Agendamento agendamento = new Agendamento(usuario,roteiro,data,email);
		this.validaAgendamento(agendamento);
		logger.info(new StringBuilder("<<<Salvando agendamento do roteiro (id): ").append(
				roteiro.getId()).append(" - data: ").append(dataAgendamento).toString());
		em.persist(agendamento);
		return agendamento.getId();
	}
	
	/**
	 * Each Roteiro goes through the single-item salvar on its own. A RoteiroException becomes a
	 * failed ElementoResultadoOperacao with a null id and the exception message, and the loop
	 * continues. The output therefore has one entry per input Roteiro, in input order. Exceptions
	 * other than RoteiroException are not caught and end the loop.
	 */
	@Override
	public List<ElementoResultadoOperacao> salvar(Usuario usuario, List<Roteiro> roteiros,
			String dataAgendamento, String assunto, String mensagem, List<String> destinatarios) 
	{
		List<ElementoResultadoOperacao> resultadoOperacao = new LinkedList<ElementoResultadoOperacao>();
		for(Roteiro rotBase: roteiros )
		{
			ElementoResultadoOperacao resultado  = null;
			try{
				Integer idAgendamento = this.salvar(usuario, rotBase, dataAgendamento, assunto, mensagem, destinatarios);
				resultado = new ElementoResultadoOperacao(idAgendamento, rotBase.getNome(), "Operacionalização agendada com sucesso!", true);
			}catch(RoteiroException e){
				resultado = new ElementoResultadoOperacao(null, rotBase.getNome(), e.getMessage(), false);
			}
			resultadoOperacao.add(resultado);
		}
		return resultadoOperacao;
	}
	
	/**
	 * Only the date is replaced. validaAgendamento is not run again, so the new date is stored
	 * without the checks salvar applies.
	 */
	@Override
	public Integer atualizar(Integer id,String novaDataAgedamento)
	{
		logger.info(new StringBuilder("<<<Atualizando agendamento com id: ").append(
				id).append(" - data: ").append(novaDataAgedamento).toString());
		Date data = FormatadorDeDatas.getInstancia().getDataSemHora(novaDataAgedamento);
		Agendamento agendamento = this.getAgendamentoById(id);
		agendamento.setDataAgendamento(data);
		em.persist(agendamento);
		return agendamento.getId();
	}
	
	/**
	 * em.remove needs a managed instance; a detached Agendamento, for example one passed in by a
	 * remote caller, is first merged, and the managed copy returned by merge is removed.
	 */
	@Override
	public void remover(Agendamento agendamento) 
	{
		logger.info(new StringBuilder("<<<Removendo agendamento do roteiro: ").append(agendamento.getRoteiro().getNome())
				.append(" - data: ").append(agendamento.getDataAgendamento()).toString());
		em.remove(em.contains(agendamento) ? agendamento : em.merge(agendamento));
	}
	
	
	/**
	 * Uses the buscarAgendamentoById named query instead of em.find, returning the first row or
	 * null when none match.
	 */
	@Override
	public Agendamento getAgendamentoById(Integer id) 
	{
		logger.fine(new StringBuilder("<<<Buscando agendamento cujo id é: ").append(id).append(" >>>").toString());
		Query query = em.createNamedQuery("buscarAgendamentoById").setParameter("id",id);
		List<Agendamento> lista = query.getResultList();
		if(lista.size() == 0) return null;
		return lista.get(0);
	}
	
	/**
	 * Looks the entity up first, so the other remover receives an instance from this persistence
	 * context.
	 */
	@Override
	public void remover(Integer id) 
	{
		Agendamento agendamento = this.getAgendamentoById(id);
		this.remover(agendamento);
	}
	
	
	/**
	 * Binds the Origem entity and passes tipoRoteiro as the query's estado parameter.
	 */
	@Override
	public List<Agendamento> buscarAgendamentosPorOrigem( Origem origem, TipoRoteiroEnum tipoRoteiro ){
		logger.fine(new StringBuilder("<<<Buscando agendamentos cuja origem é: ").append(origem.getNome()).append(" >>>").toString());
		Query query = em.createNamedQuery("buscarElementosAgendamentoByOrigem").setParameter("origem", origem).setParameter("estado", tipoRoteiro);
		return query.getResultList();
	}
	
	/**
	 * Uses yesterday's date from GerenciadorDeTempo as the cut-off, while
	 * operacionalizarAgendamentos() uses today's date.
	 */
	@Override
	public List<Agendamento> buscarAgendamentosAtehHoje(){
		logger.fine("<<<Buscando agendamentos marcados até hoje!>>>");
		return buscarAgendamentosAteh(GerenciadorDeTempo.getInstancia().getYesterdayDate());
	}
	
	/**
	 * The date is bound to the dataAtual parameter of buscarElementosAgendamentoAte, and the
	 * query's result list is returned as is.
	 */
	@Override
	public List<Agendamento> buscarAgendamentosAteh(Date date){
		logger.fine("<<<Buscando agendamentos marcados até hoje!>>>");
		Query query = em.createNamedQuery("buscarElementosAgendamentoAte").setParameter("dataAtual", date);
		return query.getResultList();
	}
	
	/**
	 * A null roteiro returns null without querying. Otherwise the first schedule for that Roteiro
	 * is returned, and validaAgendamento uses this to refuse a second schedule.
	 */
	@Override
	public Agendamento getAgendamentoByRoteiro(Roteiro roteiro) 
	{
		logger.fine("<<<Buscando agendamento pelo id do roteiro!>>>");
		if(roteiro == null) return null;
		Query query = em.createNamedQuery("buscarAgendamentoByRoteiro").setParameter("roteiro",roteiro);
		List<Agendamento> lista = query.getResultList();
		if(lista.size() == 0) return null;
		return lista.get(0);
	}
	
	/**
	 * The checks run in a fixed order, and the first failure throws a RoteiroException with a
	 * user-facing message. They reject, in turn: an existing schedule for the same Roteiro, a type
	 * that is not pre-operational, an edition equal to the linked operational one, a Roteiro not
	 * yet approved, and a date that is not later than yesterday.
	 */
	private void validaAgendamento(Agendamento agendamento) throws RoteiroException 
	{
		if(this.getAgendamentoByRoteiro(agendamento.getRoteiro()) != null)
		{
			logger.warning("<<< Documento já possui agendamento para operacionalização! >>>");
			throw new RoteiroException("Documento já possui agendamento para operacionalização!");
		}
		if(!agendamento.getRoteiro().getTipo().isPreOperacional())
		{
			logger.warning("<<< Roteiro não é do tipo Pre-Operacional! >>>");
			throw new RoteiroException("Roteiro não é do tipo Pre-Operacional!");
			
		}
		// RoteiroDecorado provides numEdicao as a String, hence the trim and parseInt, and it also
		// provides the approval flag tested below.
		RoteiroDecorado roteiroBaseDec = new RoteiroDecorado(agendamento.getRoteiro());
		// Example: a numEdicao of " 3 " parses to 3. If the linked operational Roteiro is also
		// edition 3 the schedule is refused; if it is edition 2 the check passes.
		if( (agendamento.getRoteiro().getRoteiroOperacional() != null) &&
			(Integer.parseInt(roteiroBaseDec.getNumEdicao().trim()) == agendamento.getRoteiro().getRoteiroOperacional().getNumEdicao()))
		{
			logger.warning("<<< Roteiro já foi operacionalizado! >>>");
			throw new RoteiroException("Roteiro já foi operacionalizado!");
		}
		if(!roteiroBaseDec.isAprovado()) 
		{
			logger.warning("<<< Roteiro não foi aprovado! >>>");
			throw new RoteiroException("Roteiro não foi aprovado!");
		}
		// Both dates are formatted so that the calendar day can be compared apart from the time.
		// Example: if yesterday was day 9, a schedule for day 9 fails the string test even when
		// its instant is after the yesterday value, and one for day 8 fails the after test.
		String dataAgendamento = FormatadorDeDatas.getInstancia().getDataFormatada(agendamento.getDataAgendamento());
		String dataAtual = FormatadorDeDatas.getInstancia().getDataFormatada(GerenciadorDeTempo.getInstancia().getYesterdayDate());
		boolean dataValida = agendamento.getDataAgendamento().after(GerenciadorDeTempo.getInstancia().getYesterdayDate()) && 
							!dataAgendamento.equals(dataAtual);
		if(!dataValida) 
		{
			logger.warning("<<< A data de agendamento deve ser maior que a data de hoje! >>>");
			throw new RoteiroException("A data de agendamento deve ser maior que a data de hoje!");
		}
	}

	/**
	 * Runs with GerenciadorDeTempo's today date as the cut-off.
	 */
	@Override
	public void operacionalizarAgendamentos()
	{
		this.operacionalizarAgendamentos(GerenciadorDeTempo.getInstancia().getTodayDate());
	}
	
	/**
	 * Each due schedule is forced into operational state. On success it is removed and kept for
	 * notification. On a RoteiroException it is only logged and stays stored, and no e-mail is
	 * built for it.
	 */
	@Override
	public void operacionalizarAgendamentos(Date date)
	{
		List<Agendamento> agendamentos = this.buscarAgendamentosAteh(date);
		List<Agendamento> agendamentosOperacionalizados = new LinkedList<Agendamento>();
		for(Agendamento ag : agendamentos)
		{
			try {
				// The schedule is removed only after colocarEmEstadoOperacional returns, so a
				// failure there leaves it in place.
				roteiroOperacionalManager.colocarEmEstadoOperacional(ag.getUsuario(), ag.getRoteiro().getId(), true);
				this.remover(ag);
				agendamentosOperacionalizados.add(ag);
			} catch (RoteiroException e) 
			{
				logger.warning(new StringBuilder("<<< Problema na operacionalização do roteiro: ").append(e.getMessage()).append(" >>>").toString());
			}
		}
		// E-mails are built only from the schedules that succeeded.
		for(Email e: EmailUtils.getEmailsDeAgendamentos(agendamentosOperacionalizados))
			ServidorDePostagem.getInstancia().enviar(e);
	}


	/**
	 * The Origem name is wrapped in % wildcards, the pattern form used by a LIKE comparison; for
	 * example, origem SE1 is bound as %SE1%.
	 */
	@Override
	public List<Agendamento> buscarAgendamentosPorInstalacao(Origem origem, TipoRoteiroEnum tipoRoteiro) 
	{
		logger.fine(new StringBuilder("<<<Buscando agendamentos cuja origem é: ").append(origem.getNome()).append(" >>>").toString());
		Query query = em.createNamedQuery("buscarElementosAgendamentoByOrigemInstalacao").setParameter("instalacao","%"+origem.getNome()+"%").setParameter("estado", tipoRoteiro);
		return query.getResultList();
	}
	
	
	
	/**
	 * Replaces the schedule's Email with a new one built from the given subject, body and
	 * recipients, then persists the Agendamento again.
	 */
	@Override
	public void salvarEmailAgendamento(Integer idAgendamento, String assunto, String corpo, 
			List<String> destinatarios, String loginResponsavel) throws RoteiroException 
	{
		Agendamento agendamento = this.getAgendamentoById(idAgendamento);
		Email email = new Email(assunto,corpo);
		email.setDestinatarios(destinatarios);
		agendamento.setEmail(email);
		logger.fine("<<<Salvando email do agendamento!>>>");
		em.persist(agendamento);
	}
	
	/**
	 * For each id, EmailUtils builds the subject and body from that Roteiro's name and edition
	 * number. Every schedule therefore gets its own text, while all of them share the one
	 * recipient list.
	 */
	@Override
	public void salvarEmailsAgendamentos(List<Integer> idsAgendamentos, List<String> destinatarios, 
			String loginResponsavel) throws RoteiroException 
	{
		for(Integer id: idsAgendamentos){
			Agendamento agendamento = this.getAgendamentoById(id);
			Email email = new Email(EmailUtils.getAssuntoAgendamentoDocumento(
					agendamento.getRoteiro().getNome()), EmailUtils.getCorpoAgendamentoDocumento(agendamento.getRoteiro().getNome(), 
							String.valueOf(agendamento.getRoteiro().getNumEdicao())));
			email.setDestinatarios(destinatarios);
			agendamento.setEmail(email);
			logger.fine("<<<Salvando email do agendamento!>>>");
			em.persist(agendamento);
		}
	}

}
