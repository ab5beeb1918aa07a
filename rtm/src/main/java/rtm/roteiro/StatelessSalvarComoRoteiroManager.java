/*
 * Copies an existing roteiro under a new name, tipo and origem. salvarComoComParametros loads the
 * original and checks the new name for duplicates and pattern. It clones the original, re-signs
 * the copy and fills derived fields. It then textualizes the copy or loads its templates, sets its
 * edition and replaces operational codes using getListaOrigens. Finally it saves the copy and
 * persists a CRIAR LogDeOperacao, all inside one REQUIRED transaction.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.TemplateDeAcaoManager;
import rtm.template.exception.TemplateException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.RoteiroPatternUtil;

@Stateless(name = "rtm/StatelessSalvarComoRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(SalvarComoRoteiroManager.class)
public class StatelessSalvarComoRoteiroManager extends StatelessRoteiroManager implements SalvarComoRoteiroManager {

    /**
     * Used here both for the creation log and for the origens query.
     */
    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;

    @EJB
    private RoteiroManager statelessRoteiro;

    @EJB
    private TemplateDeAcaoManager statelessTemplate;

    /**
     * A null name becomes an empty string, and any other name is trimmed, so the validations below
     * never receive null.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer salvarComoComParametros(Usuario usuario, Integer idRoteiro, String nomeNovoRoteiro, Map<String, String> mapa, TipoRoteiroEnum tipo, Origem origem) throws RoteiroException, LoginException, OrigemException, IllegalArgumentException, IllegalAccessException, TemplateException {

        // Parameters adjustments
        nomeNovoRoteiro = nomeNovoRoteiro != null ? nomeNovoRoteiro.trim() : new String();

        // The original is kept apart from the clone so that its origem can be compared with the
        // new one further down.
        Roteiro roteiroOriginal = getRoteiroById(idRoteiro);

        // Validations
        if (!tipo.podeExistirOutroRoteiroComMesmoNome() && existeRoteiro(nomeNovoRoteiro, tipo.getTipoRoteiroPreOperacional(), origem)) {
            throw new RoteiroException("Documento já existe!");
        } else if (!RoteiroPatternUtil.getInstancia().nomeEstaOk(usuario, nomeNovoRoteiro.toUpperCase(), tipo.getTipoRoteiroPreOperacional()))
            throw new RoteiroException("Código " + nomeNovoRoteiro + " não é válido!");

        // The clone takes the target origem before anything else reads getOrigem().
        Roteiro novoRoteiro = (Roteiro) roteiroOriginal.clone();
        novoRoteiro.setOrigem(origem);

        //limpa as assinaturas do roteiro original
        novoRoteiro.getAssinaturas().clear();

        // The tipo must be set before signing, because both signature kinds come from the new
        // tipo. The same user is recorded as creator and as modifier.
        novoRoteiro.setTipo(tipo.getTipoRoteiroPreOperacional());
        novoRoteiro.assinar(novoRoteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO), usuario);
        novoRoteiro.assinar(novoRoteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO), usuario);

        novoRoteiro.setNome(nomeNovoRoteiro.toUpperCase());
        // This depends on the upper-cased name set just above, so those two steps must stay in
        // this order.
        novoRoteiro.setEquipamento(RoteiroPatternUtil.getInstancia().getEquipamentoRoteiro(novoRoteiro.getNome(), novoRoteiro.getTipo()));
        // Values copied from the original are kept, and PR and PROGRAMADO are used only when the
        // copy has none.
        novoRoteiro.setSubTipo(novoRoteiro.getSubTipo() == null ? SubTipoEnum.PR : novoRoteiro.getSubTipo());
        novoRoteiro.setTipoIntervencao(novoRoteiro.getTipoIntervencao() != null ? novoRoteiro.getTipoIntervencao() : TipoIntervencaoEnum.PROGRAMADO);

        if (novoRoteiro.getTipo().isTextualizado()) {
            RoteiroPatternUtil.getInstancia().textualizarRoteiroSemManterParametros(novoRoteiro);
        } else {
            // For non-textualized tipos, parameters are textualized only when the origem changed,
            // for example when copying a roteiro from one origem to another. Templates are then
            // reloaded for the new origem in every case.
            if (!novoRoteiro.getOrigem().equals(roteiroOriginal.getOrigem())) {
                RoteiroPatternUtil.getInstancia().textualizarRoteiroMantendoParametros(novoRoteiro);
            }
            RoteiroPatternUtil.getInstancia().recuperarTemplatesDoRoteiro(this.statelessTemplate, novoRoteiro.getOrigem(), novoRoteiro);
        }

        // Yearly numbering takes the next edition number for this origem and tipo and stamps the
        // current year. Any other scheme uses edition 1 and keeps whatever anoEdicao was cloned.
        if (novoRoteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
            novoRoteiro.setNumEdicao(this.statelessRoteiro.getProximoNumeroDeEdicaoRoteiro(novoRoteiro.getOrigem(), novoRoteiro.getTipo()));
            novoRoteiro.setAnoEdicao(GerenciadorDeTempo.getInstancia().getYear());
        } else {
            novoRoteiro.setNumEdicao(1);
        }

        // Runs after textualization and template loading, so the replacement sees the final
        // content.
        novoRoteiro.replaceCodigosOperacionais(mapa, getListaOrigens());

        Integer id = salvar(novoRoteiro);

        // The log is written only after salvar returns, and it records the tipo name and the clock
        // time.
        this.em.persist(new LogDeOperacao(usuario, novoRoteiro, novoRoteiro.getTipo().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));

        return id;
    }

    @Override
    public List<String> getListaOrigens() {
        // Each result of the allOrigens named query is turned into text with toString. If there
        // are no rows, the method returns an empty list.
        List<String> out = new ArrayList<String>();
        Query queryOrigens = em.createNamedQuery("allOrigens");
        for (Object o : queryOrigens.getResultList())
            out.add(o.toString());

        return out;
    }
}
