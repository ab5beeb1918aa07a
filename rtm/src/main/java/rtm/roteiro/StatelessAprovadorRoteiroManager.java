/*
 * Approves roteiros by adding the approval signature that each roteiro's type defines, and reports
 * whether a roteiro already has that signature. The batch method calls the single approval for
 * each search result inside one container transaction and turns each failure into a per-item
 * message. The single approval refuses locked roteiros, types with no approval signature and
 * roteiros already signed, and otherwise signs and saves. The approval check runs outside any
 * transaction.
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
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.lock.LockManager;
import rtm.util.web.ElementoResultadoDeBusca;

@Stateless (name = "rtm/StatelessAprovadorRoteiroManager")
@StatelessDeployment (transactionTimeout = 60)
@Remote(AprovadorRoteiroManager.class)
public class StatelessAprovadorRoteiroManager extends StatelessRoteiroManager implements AprovadorRoteiroManager {

    @PersistenceContext (unitName = "rtm")
    protected EntityManager em;

    @EJB
    private LockManager         lockManager;
    
    private static Logger       logger      = Logger.getLogger(StatelessAprovadorRoteiroManager.class.getName());
    
    @Override
    @TransactionAttribute (TransactionAttributeType.SUPPORTS)
    public Roteiro getRoteiroById(Integer id) throws RoteiroException {
        // Delegates to the inherited two-argument lookup with false; every lookup in this class
        // resolves to this override.
        return getRoteiroById(id, false);
    }
    
    @Override
    @TransactionAttribute (TransactionAttributeType.REQUIRED)
    public List<ElementoResultadoOperacao> aprovar(Usuario aprovador, List<ElementoResultadoDeBusca> elementos) throws RoteiroException {
        List<ElementoResultadoOperacao> mensagens = new LinkedList<ElementoResultadoOperacao>();
        
        // A RoteiroException on one element is caught, so the remaining elements are still
        // processed. The failure entry carries a null id and the search element's name, because
        // the roteiro may never have loaded. Other exception types are not caught and end the
        // whole batch.
        for (ElementoResultadoDeBusca elemento : elementos) {
            try {
                // Loaded before approving so the success message can use the stored id and name.
                Roteiro roteiroPre = getRoteiroById(elemento.getId());
                // Called directly on this instance, so it runs in the batch's transaction rather
                // than under its own attribute.
                aprovar(aprovador, elemento.getId());
                mensagens.add(new ElementoResultadoOperacao(roteiroPre.getId(), roteiroPre.getNome(), "Aprovado com sucesso!", true));
            } catch (RoteiroException e) {
                mensagens.add(new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false));
            }
        }
        return mensagens;
    }
    
    @Override
    @TransactionAttribute (TransactionAttributeType.REQUIRED)
    public void aprovar(Usuario aprovador, Integer idRoteiro) throws RoteiroException {
        Roteiro roteiro = getRoteiroById(idRoteiro);        
        // Checked before any signature is added, so a locked roteiro is left unchanged.
        lockManager.checkIfIsLocked(idRoteiro);
        
        // aprova o roteiro
        TipoAssinaturaEnum tipoAssinaturaDeAprovacao = roteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
        if (tipoAssinaturaDeAprovacao == null) {
            throw new RoteiroException("Documento não pode ser aprovado! Não possui tal tipo de assinatura!");
        }
        
        if (roteiro.foiAssinado(tipoAssinaturaDeAprovacao)) {
            throw new RoteiroException("Documento já aprovado!");
        }
        
        roteiro.assinar(tipoAssinaturaDeAprovacao, aprovador);
        
        salvar(roteiro);
        logger.info("Roteiro <" + roteiro.getNome() + "> aprovado com sucesso. Usuário: " + aprovador.getNomeCompleto());
    }
    
    @Override
    @TransactionAttribute (TransactionAttributeType.NOT_SUPPORTED)
	public boolean roteiroFoiAprovado(Integer idRoteiro) throws RoteiroException {
    	Roteiro roteiro = getRoteiroById(idRoteiro);
    	TipoAssinaturaEnum tipoAssinaturaDeAprovacao = roteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
        // A type with no approval signature reports false here, whereas aprovar throws for the
        // same case.
        if (tipoAssinaturaDeAprovacao == null) {
            return false;
        }
        return roteiro.foiAssinado(tipoAssinaturaDeAprovacao);
    }
}
