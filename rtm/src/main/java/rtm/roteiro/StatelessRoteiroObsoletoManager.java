package rtm.roteiro;

import java.util.ArrayList;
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

import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.TemplateDeAcaoManager;
import rtm.template.exception.TemplateException;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.lock.LockException;

/**
 * Classe que implementa o gerenciamento de obsoletos de um roteiro
 */
@Stateless(name = "rtm/StatelessRoteiroObsoletoManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(RoteiroObsoletoManager.class)
public class StatelessRoteiroObsoletoManager extends StatelessRoteiroManager
        implements RoteiroObsoletoManager {

    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;

    @EJB
    private RoteiroManager statelessRoteiro;

    @EJB
    private TemplateDeAcaoManager statelessTemplate;

    @EJB
    private AgendamentoRoteiroManager agendamentoManager;

    private static Logger logger = Logger
            .getLogger(StatelessRoteiroObsoletoManager.class.getName());

    /**
     * Remove assinaturas, se houver, e atualiza assinaturas conforme rotinas de
     * resgate de RTM obsoleto
     * 
     * @param usuario
     * @param roteiro
     * @throws RoteiroException
     */
    private void atualizarAssinaturasRoteiro(Usuario usuario, Roteiro roteiro)
            throws RoteiroException {
        // A listed type the roteiro was never signed with is rethrown as RoteiroException, which
        // stops the remaining types and skips the new signatures below.
        for (TipoAssinaturaEnum tipoAssinatura : roteiro
                .getTipo()
                .getTiposDeAssinaturas(
                        OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO)) {
            try {
                for (AssinaturaDigital assinatura : roteiro
                        .removerAssinaturasPorTipo(tipoAssinatura)) {
                    // em.remove needs a managed instance, so the merged copy returned by merge is
                    // the one removed, not the loop variable's original object.
                    assinatura = em.merge(assinatura);
                    em.remove(assinatura);
                }
            } catch (RoteiroNaoFoiAssinadoException e) {
                throw new RoteiroException(e.getMessage());
            }
        }

        // The resgate signature is added before the modification signature, both by the same
        // usuario.
        roteiro.assinar(roteiro.getTipo().getTipoDeAssinatura(
                OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_RESGATE_OBSOLETO),
                usuario);

        roteiro.assinar(roteiro.getTipo().getTipoDeAssinatura(
                OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO),
                usuario);
    }

    /**
     * Retorna os roteiros obsoletos correspondentes ao id de um roteiro
     * 
     * @param usuario
     * @param idRoteiro
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<RoteiroDecorado> getRoteirosObsoletos(Usuario usuario,
            Integer idRoteiro) throws RoteiroException {
        List<RoteiroDecorado> obsoletos = new ArrayList<RoteiroDecorado>();
        for (Roteiro roteiro : RoteiroPersistenciaUtils.getRoteirosObsoletos(em, idRoteiro)) {
            // Only rows whose type reports isObsoleto are returned. Others found by the query are
            // dropped.
            if (roteiro.getTipo().isObsoleto())
                obsoletos.add(new RoteiroDecorado(roteiro));
        }
        return obsoletos;
    }

    /**
     * Retorna um obsoleto de um RTM caso a versao do obsoleto exista
     * 
     * @param usuario
     * @param idRoteiro
     * @param versao
     * @return obsoleto de um roteiro pre-operacional
     */
    private Roteiro getRoteiroObsoletoDoBanco(Usuario usuario,
            Integer idRoteiro, int versao) throws RoteiroException {
        Roteiro roteiroPre = getRoteiroById(idRoteiro);
        return getRoteiroObsoleto(roteiroPre, Integer.valueOf(versao));
    }

    /**
     * Retorna se existe um obsoleto de um RTM
     * 
     * @param usuario
     * @param idRoteiroPre
     * @param versao
     * @return existe um obsoleto para o roteiro
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public boolean existeRoteiroObsoleto(Usuario usuario, Integer idRoteiroPre,
            int versao) throws RoteiroException {
        try {
            // A missing version raises RoteiroException rather than returning null, so the
            // exception is what maps to false.
            return getRoteiroObsoleto(usuario, idRoteiroPre, versao) != null;
        } catch (RoteiroException e) {
            return false;
        }
    }

    /**
     * Retorna um obsoleto de um RTM
     * 
     * @param usuario
     * @param idRoteiroPre
     * @param versao
     * @return obsoleto de um roteiro pre-operacional
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public Roteiro getRoteiroObsoleto(Usuario usuario, Integer idRoteiroPre,
            int versao) throws RoteiroException {
        Roteiro roteiroPre = getRoteiroById(idRoteiroPre);
        return getRoteiroObsoleto(roteiroPre, Integer.valueOf(versao));
    }

    /**
     * Retorna o numero de RTM obsoletos de um roteiro
     * 
     * @param usuario
     * @param idRoteiroPre
     * @return numero de obsoletos de um roteiro
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public int getNumeroDeRoteirosObsoletos(Usuario usuario,
            Integer idRoteiroPre) throws RoteiroException {
    	return RoteiroPersistenciaUtils.getQuantidadeObsoletos(em, idRoteiroPre);
    }

    /**
     * Verifica se um id de um roteiro obsoleto eh o mesmo que o id de um
     * roteiro pre-operacional associado a uma versao do obsoleto
     * 
     * @param usuario
     * @param idRoteiro
     * @param idObsoletoATestar
     * @param versao
     * @return se um id de um roteiro obsoleto eh o mesmo que o id de um roteiro
     *         pre-operacional associado a uma versao do obsoleto
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public boolean verificaIdRoteiroObsoleto(Usuario usuario,
            Integer idRoteiro, Integer idObsoletoATestar, Integer versao)
            throws RTMException {
        boolean existeObsoleto;

        String nomeRoteiro = getRoteiroById(idRoteiro).getNome();

        // The limit comes from a property. A missing or non-numeric value makes parseInt throw an
        // unchecked NumberFormatException, which is not wrapped in RoteiroException.
        Integer numMaximoObsoletos = Integer.parseInt(CachePropriedades
                .getInstancia()
                .getPropriedade(PropriedadeEnum.NUM_MAX_OBSOLETOS));

        if (versao.intValue() > numMaximoObsoletos.intValue()) {
            // Apenas as 5 ultimas versoes de um RTM obsoleto ficam
            // disponiveis!
            logger.warning("ERRO: Não existe esta versão de obsoleto do roteiro <"
                    + nomeRoteiro
                    + ">. Motivo: Apenas as 5 últimas versões de um RTM obsoleto ficam disponíveis!");
            throw new RoteiroException(
                    "Apenas as 5 últimas versões de um RTM obsoleto estão disponíveis.");
        }

        int numObsoletos = getNumeroDeRoteirosObsoletos(usuario, idRoteiro);

        if (numObsoletos == 0) {
            throw new RoteiroException("Documento " + nomeRoteiro
                    + " não possui obsoleto !");
        }

        // Only the upper bound is checked. A version of zero or less gets past here and fails in
        // the lookup below with "não possui versão".
        if (versao.intValue() > numObsoletos) {
            throw new RoteiroException("Documento " + nomeRoteiro
                    + " não possui versão " + versao + " do obsoleto !");
        }

        Integer idRoteiroObsoleto = getRoteiroObsoletoDoBanco(usuario,
                idRoteiro, versao).getId();

        // A null idObsoletoATestar yields false.
        existeObsoleto = idRoteiroObsoleto.equals(idObsoletoATestar);

        return existeObsoleto;
    }

    /**
     * Resgata uma versao de RTM obsoleto para um RTM pre-operacional
     * 
     * @param usuario
     * @param idRoteiro
     * @param versao
     * @return resposta do servidor
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiro,
            Integer versao) throws RoteiroException, TemplateException {
        Roteiro roteiroPre = getRoteiroById(idRoteiro);

        int numObsoletos = getNumeroDeRoteirosObsoletos(usuario, idRoteiro);

        // Only the upper bound is checked here. Other invalid versions fail in getRoteiroObsoleto.
        if (versao.intValue() > numObsoletos) {
            throw new RoteiroException("Documento " + roteiroPre.getNome()
                    + " não possui versão " + versao + " do obsoleto !");
        }

        Roteiro roteiroObsoleto = getRoteiroObsoleto(roteiroPre, versao);
        return resgatarObsoleto(usuario, roteiroPre, roteiroObsoleto);
    }
    
    /**
     * Resgata uma versao de RTM obsoleto para um RTM pre-operacional
     * 
     * @param usuario
     * @param idRoteiroOb
     * @return resposta do servidor
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiroOb)
            throws RoteiroException, TemplateException {
        Roteiro roteiroObsoleto = statelessRoteiro.getRoteiroById(idRoteiroOb);

        // This throws RoteiroException when the obsoleto has no pre-operational.
        Roteiro roteiroPre = getRoteiroPreByObsoleto(roteiroObsoleto.getId());

        return resgatarObsoleto(usuario, roteiroPre, roteiroObsoleto);
    }

    /**
     * Retorna o id do roteiro-pre associado a um obsoleto representado por um
     * id
     * 
     * @param idRoteiroOb
     * @return o id do roteiro-pre associado a um obsoleto representado por um
     *         id
     */
    @Override
    public Integer getIdRoteiroPreByObsoleto(Integer idRoteiroOb)
            throws RoteiroException {
        return getRoteiroPreByObsoleto(idRoteiroOb).getId();
    }

    /**
     * Retorna o roteiro-pre associado a um obsoleto representado por um id
     * 
     * @param idRoteiroOb
     * @return o roteiro-pre associado a um obsoleto representado por um id
     */
    private Roteiro getRoteiroPreByObsoleto(Integer idRoteiroOb)
            throws RoteiroException {
        List<Roteiro> roteiros = em
                .createNamedQuery("roteiroPreByIdRoteiroOb").setParameter(
                        "idRoteiroOb", idRoteiroOb).getResultList();

        if (roteiros.isEmpty()) {
            throw new RoteiroException(
                    "Documento obsoleto não possui versão pré-operacional!");
        }

        // When several rows match, the first is used.
        return roteiros.get(0);
    }

    /**
     * Resgata uma versao de RTM obsoleto para um RTM pre-operacional
     * 
     * @param usuario
     * @param roteiroPre
     * @param roteiroObsoleto
     * @return resposta do servidor
     */
    private Integer resgatarObsoleto(Usuario usuario, Roteiro roteiroPre,
            Roteiro roteiroObsoleto) throws RoteiroException, LockException,
            TemplateException {

        // A rescue is refused while an operationalization is scheduled for the pre-operational.
        if (agendamentoManager.getAgendamentoByRoteiro(roteiroPre) != null)
            throw new RoteiroException(
                    "Existe uma operacionalização agendada para o documento pré-operacional!");

        TipoRoteiroEnum tipoRoteiroPre = roteiroObsoleto.getTipo()
                .getTipoRoteiroPreOperacional();

        // A name clash is only checked when the names differ. With equal names, the existing
        // document is the pre-operational being replaced here.
        if (!roteiroPre.getNome().equals(roteiroObsoleto.getNome())
                && statelessRoteiro.existeRoteiro(roteiroObsoleto.getNome(),
                        tipoRoteiroPre, roteiroPre.getOrigem())) {
            throw new RoteiroException("Já existe documento pré-operacional com o nome '"
                    + roteiroObsoleto.getNome() + "'!");
        }

        Roteiro roteiroResgatado = (Roteiro) roteiroObsoleto.clone();

        // Each cloned action and sub-action is pointed at the obsoleto's template instance. This
        // matches procedure, action and sub-action by position, so the clone's positions must
        // exist in the original.
        referenciarTemplatesOriginais(roteiroObsoleto, roteiroResgatado);

        // The obsoleto's own type is set on the clone first because atualizarAssinaturasRoteiro
        // reads getTipo() to choose which signature types to remove and insert. The switch to the
        // pre-operational type is made later, after the signatures.
        roteiroResgatado.setTipo(roteiroObsoleto.getTipo());

        atualizarAssinaturasRoteiro(usuario, roteiroResgatado);

        if (tipoRoteiroPre.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_ANUAL) {
            roteiroResgatado.setNumEdicao(statelessRoteiro
                    .getProximoNumeroDeEdicaoRoteiro(roteiroResgatado
                            .getOrigem(), roteiroPre.getTipo()));

            roteiroResgatado.setAnoEdicao(GerenciadorDeTempo.getInstancia()
                    .getYear());
        } else if (tipoRoteiroPre.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL) {
            // A deleted pre-operational type restarts numbering at edition 1.
            if (roteiroPre.getTipo().isDeletado()) {
                roteiroResgatado.setNumEdicao(1);
            } else {
                // The edition is bumped only when the pre-operational matches its published
                // operational. For example, pre 4 with operacional 4 gives 5. Pre 5 with
                // operacional 4 keeps 5, since the pre is already ahead.
                if (roteiroPre.getRoteiroOperacional() != null
                        && roteiroPre.getRoteiroOperacional().getNumEdicao() == roteiroPre
                                .getNumEdicao()) {
                    roteiroResgatado.setNumEdicao(roteiroPre.getNumEdicao() + 1);
                } else {
                    roteiroResgatado.setNumEdicao(roteiroPre.getNumEdicao());
                }
            }

        } else if (tipoRoteiroPre.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO) {
            if (roteiroPre.getTipo().isDeletado()) {
                roteiroResgatado.setNumSubEdicao(1);
            } else {
                // The sub-edition is bumped only when both edition and sub-edition equal the
                // operational's. For example, 3.2 against 3.2 gives 3.3, while 3.2 against 3.1
                // stays 3.2.
                if (roteiroPre.getRoteiroOperacional() != null
                        && roteiroPre.getRoteiroOperacional().getNumSubEdicao() == roteiroPre
                                .getNumSubEdicao()
                        && roteiroPre.getRoteiroOperacional().getNumEdicao() == roteiroPre
                                .getNumEdicao()) {
                    roteiroResgatado.setNumSubEdicao(roteiroPre
                            .getNumSubEdicao() + 1);
                } else {
                    roteiroResgatado.setNumSubEdicao(roteiroPre
                            .getNumSubEdicao());
                }
            }
        } else if (tipoRoteiroPre.getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.NAO_INCREMENTAVEL) {
            // Types with no listed numbering keep whatever numbers the clone copied from the
            // obsoleto.
            roteiroResgatado.setNumEdicao(roteiroPre.getNumEdicao());
            roteiroResgatado.setNumSubEdicao(roteiroPre.getNumSubEdicao());
        }

        // The rescued copy takes over the pre-operational's operational list and its obsoletos,
        // which are read again from the database.
        roteiroResgatado.setRoteirosOperacionais(roteiroPre
                .getRoteirosOperacionais());

        roteiroResgatado
                .setRoteirosObsoletos(RoteiroPersistenciaUtils.getRoteirosObsoletos(em, roteiroPre
                        .getId()));
        roteiroResgatado.setTipo(roteiroObsoleto.getTipo()
                .getTipoRoteiroPreOperacional());
        // The rescued document starts again as version 0.
        roteiroResgatado.setVersao(0);

        // Remove assinatura de DESATUALIZADO, se tiver
        try {
            // A missing DESATUALIZADO signature is not an error here, unlike the removals in
            // atualizarAssinaturasRoteiro.
            for (AssinaturaDigital assinatura : roteiroResgatado
                    .removerAssinaturasPorTipo(TipoAssinaturaEnum.DESATUALIZADO)) {
                assinatura = em.merge(assinatura);
                em.remove(assinatura);
            }
        } catch (RoteiroNaoFoiAssinadoException e) {
            // nao eh necessario remover a assinatura
        }

        // The links are cleared on the old pre-operational before it is removed, since the rescued
        // copy now holds those lists.
        roteiroPre.setRoteirosOperacionais(null);
        roteiroPre.setRoteirosObsoletos(null);

        // Remove roteiro pre-operacional do obsoleto
        removerSemManterObsoletos(roteiroPre);

        // Templates are fetched again by origin only for non-textual types.
        if (!tipoRoteiroPre.isTextualizado()) {
            RoteiroPatternUtil.getInstancia().recuperarTemplatesDoRoteiro(
                    statelessTemplate, roteiroPre.getOrigem(), roteiroResgatado);
        }

        return salvar(roteiroResgatado);
    }

    /**
     * Copies template references from the original tree to the clone, position by position.
     */
    private void referenciarTemplatesOriginais(Roteiro roteiroOriginal,
            Roteiro roteiroClonado) {
        for (Procedimento procedimentoClonado : roteiroClonado
                .getProcedimentos()) {
            Procedimento procedimentoOriginal = roteiroOriginal
                    .getProcedimentoAt(procedimentoClonado.getPosicao());

            for (Acao acaoClonada : procedimentoClonado.getAcoes()) {
                Acao acaoOriginal = procedimentoOriginal.getAcaoAt(acaoClonada
                        .getPosicao());

                acaoClonada.setTemplate(acaoOriginal.getTemplate());

                for (Acao subAcaoClonada : acaoClonada.getSubAcoes()) {
                    Acao subAcaoOriginal = acaoOriginal
                            .getSubacaoAt(subAcaoClonada.getPosicao());

                    subAcaoClonada.setTemplate(subAcaoOriginal.getTemplate());
                }
            }
        }
    }

    private Roteiro getRoteiroObsoleto(Roteiro roteiroPre, Integer versao)
            throws RoteiroException {
        List<Roteiro> roteiros = em
                .createNamedQuery("roteiroObsoletoByVersao")
                .setParameter("id", roteiroPre.getId()).setParameter("versao",
                        versao).getResultList();

        // When several obsoletos share the version, the first row is used.
        if (roteiros.isEmpty())
            throw new RoteiroException("Documento " + roteiroPre.getNome()
                    + " não possui versão " + versao + " do obsoleto !");

        return roteiros.get(0);
    }

    /**
     * Retorna uma versão de um obsoleto em texto plano
     * 
     * @param usuario
     * @param idRoteiro
     * @param versao
     * @return uma versão do roteiro em texto plano
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public String getVersaoTextualDoObsoleto(Usuario usuario,
            Integer idRoteiro, int versao) throws RoteiroException {
        return getRoteiroObsoletoDoBanco(usuario, idRoteiro, versao).toString();
    }

    /**
     * Retorna se existe um pre-operacional agendado para um obsoleto
     * 
     * @param idRoteiroOb
     */
    @Override
    public boolean possuiRoteiroPreAgendado(Integer idRoteiroOb)
            throws RoteiroException {
        // A failure loading the obsoleto propagates. Only a missing pre-operational turns into
        // false.
        Roteiro roteiroObsoleto = statelessRoteiro.getRoteiroById(idRoteiroOb);
        try {
            Roteiro roteiroPre = getRoteiroPreByObsoleto(roteiroObsoleto
                    .getId());
            return agendamentoManager.getAgendamentoByRoteiro(roteiroPre) != null;
        } catch (RoteiroException e) {
            return false;
        }
    }
}
