/*
 * Stateless EJB that maintains audit templates and auditable equipment per origem. It also lists
 * operation logs and finds action texts and action templates by testing them against templates.
 * Every query, find, persist, merge and remove goes through the injected entity manager em.
 * Matching methods build or load TemplateDeAuditoria objects, run their matches check over texts
 * fetched by named queries, and return lists sorted by natural order. Create and edit methods
 * validate input and query for duplicates before calling the salvar overloads, which persist new
 * entities and merge existing ones. Read methods use SUPPORTS and writes use REQUIRED
 * transactions.
 */
package rtm.auditoria;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.auditoria.exception.EquipamentoAuditavelException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.web.ElementoAuditoriaResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.Acao;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.template.TemplateDeAcao;

@Stateless(name = "rtm/StatelessAuditoriaManager")
@StatelessDeployment(transactionTimeout = 80)
@Remote(AuditoriaManager.class)
public class StatelessAuditoriaManager implements AuditoriaManager {

    /**
     * Open-ended bounds used by getLogs: a null start becomes the epoch instant and a null end
     * becomes midnight of 31 December 9999 in the default time zone, so the query always receives
     * both date parameters.
     */
    private static final Date MIN_DATE = new Date(0);
    private static final Date MAX_DATE = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();

    /**
     * Records which user created, edited or removed each piece of equipment.
     */
    private static Logger logger = Logger.getLogger(StatelessAuditoriaManager.class.getName());

    /**
     * Container-injected persistence context for unit rtm, shared by every method of this bean.
     */
    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;

    /**
     * Builds a transient template from the generic expression only to reuse its matches test, then
     * returns the action rows of the origem and route type whose text it accepts. Nothing is
     * persisted.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<ElementoAuditoriaResultadoDeBusca> buscarAcoesQueCasamComTemplateDeAuditoria(String expressaoGenerica, Origem origem, TipoRoteiroEnum tipoRoteiro)
            throws TemplateDeAuditoriaException {
        TemplateDeAuditoria templateDeAuditoria = new TemplateDeAuditoria();
        templateDeAuditoria.setExpressaoGenerica(expressaoGenerica);

        List<ElementoAuditoriaResultadoDeBusca> elementos = new ArrayList<ElementoAuditoriaResultadoDeBusca>();
        // tipoRoteiro must not be null.
        Query queryAcoes = em.createNamedQuery("textoDasAcoes").setParameter("origem", origem)
                .setParameter("tipoRoteiro", tipoRoteiro);
        // Each row is read positionally: cell 0 is the action text, cell 1 the responsible and
        // cell 2 the route name.
        List<Object[]> result = queryAcoes.getResultList();

        // Sub-action rows are appended to the same list only for route types with sub-actions, so
        // the loop below reads them with the same column positions as action rows.
        if (tipoRoteiro.possuiSubAcao()) {
            Query querySubacoes = em.createNamedQuery("textoDasSubacoes").setParameter("origem", origem)
                    .setParameter("tipoRoteiro", tipoRoteiro);
            result.addAll(querySubacoes.getResultList());
        }

        for (Object[] linha : result) {
            // Null cells become empty strings, so an action without text is still tested against
            // the template as the empty string.
            String textoAcao = linha[0] != null ? (String) linha[0] : "";
            String responsavelAcao = linha[1] != null ? (String) linha[1] : "";
            String nomeRoteiro = linha[2] != null ? (String) linha[2] : "";

            if (textoAcao != null && templateDeAuditoria.matches(textoAcao)) {
                ElementoAuditoriaResultadoDeBusca elemento = new ElementoAuditoriaResultadoDeBusca();
                elemento.setTextoDaAcao(textoAcao);
                elemento.setResponsavelDaAcao(responsavelAcao);
                elemento.setNomeRoteiro(nomeRoteiro);
                elementos.add(elemento);
            }
        }
        // The elements are ordered by their own compareTo before being returned.
        Collections.sort(elementos);
        return elementos;
    }

    /**
     * Scans the origem's templates in natural order and returns the first whose matches accepts
     * the action's text, or null when none does. When several templates match, this order decides
     * which one wins.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public TemplateDeAuditoria getTemplateDeAuditoriaQueCasaComAcao(Acao acao, Origem origem) {
        List<TemplateDeAuditoria> templates = getTemplatesDeAuditoriaGenericos(origem);
        Collections.sort(templates);
        for (TemplateDeAuditoria template : templates) {
            if (template.matches(acao.getTexto())) {
                return template;
            }
        }
        return null;
    }

    /**
     * Builds the template from a copy of the elements and rejects it if another template of the
     * same origem already has this generic expression. Saving is the last step, so a
     * TemplateDeAuditoriaException leaves nothing persisted. The id read after persist is
     * returned.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer criarTemplateDeAuditoria(Origem origem, String expressaoGenerica, String expressaoLogica, String equipamentoParaBuscarTempo,
            Collection<ElementoExpressao> elementos) throws TemplateDeAuditoriaException {
        TemplateDeAuditoria template = new TemplateDeAuditoria(expressaoGenerica, expressaoLogica, equipamentoParaBuscarTempo, new HashSet<ElementoExpressao>(
                elementos));
        template.setOrigem(origem);
        checaExpressaoGenericaUnica(expressaoGenerica, origem);
        return salvar(template);
    }

    /**
     * Preview only: builds an unsaved template with no equipment and renders the audit expression
     * for a sample text and responsible. The names of all installation origins are passed along.
     * Nothing is stored, so this runs with or without a transaction.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public String preVisualizarExpressao(String expressaoGenerica, String expressaoLogica, Collection<ElementoExpressao> elementos, String responsavel, String texto)
            throws TemplateDeAuditoriaException {
        TemplateDeAuditoria template = new TemplateDeAuditoria(expressaoGenerica, expressaoLogica, null, new HashSet<ElementoExpressao>(elementos));
        return template.montaExpressaoAuditoriaSmart(texto, responsavel, getInstalacoesValidas());
    }

    /**
     * Loads the managed template and validates the new definition first. Uniqueness is checked
     * only when the generic expression changed; otherwise the template would find itself and be
     * rejected.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void editarTemplateDeAuditoria(Integer id, String expressaoGenerica, String expressaoLogica, String equipamentoParaBuscarTempo,
            Collection<ElementoExpressao> elementos) throws TemplateDeAuditoriaException {
        TemplateDeAuditoria template = getTemplateDeAuditoriaById(id);
        TemplateDeAuditoria.checaTemplateDeAuditoriaGenericoValido(expressaoGenerica, expressaoLogica, elementos, equipamentoParaBuscarTempo);
        if (!expressaoGenerica.equals(template.getExpressaoGenerica())) {
            checaExpressaoGenericaUnica(expressaoGenerica, template.getOrigem());
        }
        // The old elements are deleted and the collection cleared only after every check has
        // passed, so a rejected edit leaves the template untouched and an accepted one keeps none
        // of its previous elements.
        for (ElementoExpressao elemento : template.getElementosExpressao()) {
            em.remove(elemento);
        }
        template.getElementosExpressao().clear();
        template.setExpressaoGenerica(expressaoGenerica);
        template.setExpressaoLogica(expressaoLogica);
        template.setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);
        // The new set is built from the caller's collection, so later additions or removals in
        // that collection do not change the set held by the template.
        template.setElementosExpressao(new HashSet<ElementoExpressao>(elementos));
        salvar(template);
    }

    /**
     * Turns a missing id into a TemplateDeAuditoriaException instead of null, so editing and
     * removal fail before touching anything.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public TemplateDeAuditoria getTemplateDeAuditoriaById(Integer id) throws TemplateDeAuditoriaException {
        TemplateDeAuditoria template = em.find(TemplateDeAuditoria.class, id);
        if (template == null) {
            throw new TemplateDeAuditoriaException("Template de auditoria não encontrado!");
        }
        return template;
    }

    /**
     * em.remove needs a managed instance, so the template is merged first and the managed copy
     * that merge returns is the one removed.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void removerTemplateDeAuditoria(Integer id) throws TemplateDeAuditoriaException {
        TemplateDeAuditoria template = getTemplateDeAuditoriaById(id);

        template = em.merge(template);
        em.remove(template);
    }

    /**
     * Sorted by natural order; the matching methods scan this list in that order.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<TemplateDeAuditoria> getTemplatesDeAuditoriaGenericos(Origem origem) {
        List<TemplateDeAuditoria> templates = em.createNamedQuery("allTemplatesAuditoriaGenericosByOrigem").setParameter("origem", origem).getResultList();
        Collections.sort(templates);
        return templates;
    }

    /**
     * Unlike the other lookups, the origem parameter here is the origin's name, not the Origem
     * entity.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String nomeOrigem) {
        List<EquipamentoAuditavel> equipamentos = em.createNamedQuery("allEquipamentosAuditaveisByOrigem").setParameter("origem", nomeOrigem).getResultList();
        Collections.sort(equipamentos);
        return equipamentos;
    }

    /**
     * Creates one piece of equipment under the installation related to the origem, saves it, logs
     * the acting user and returns the new id.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer criarEquipamentoAuditavel(Usuario usuario, String nomeEquipamento, boolean rfid, boolean codigoDeBarras, Origem origem) throws EquipamentoAuditavelException,
            OrigemException {
        EquipamentoAuditavel equipamento = criarEquipamento(origem, nomeEquipamento, rfid, codigoDeBarras);

        Integer idEquipamentoCriado = salvar(equipamento);

        logger.info("Equipamento auditavel " + equipamento + " criado com sucesso pelo usuário " + usuario.getLogInfo());

        return idEquipamentoCriado;
    }

    /**
     * Every name is validated and checked against stored equipment before the first save, so one
     * blank or existing name aborts the call before anything is persisted. Two equal names in the
     * same list both pass the existence check, because it only queries stored equipment.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void criarEquipamentosAuditaveis(Usuario usuario, List<String> nomesEquipamentos, boolean rfid, boolean codigoDeBarras, Origem origem)
            throws EquipamentoAuditavelException, OrigemException {
        List<EquipamentoAuditavel> equipamentos = new ArrayList<EquipamentoAuditavel>();
        for (String nomeEquipamento : nomesEquipamentos) {
            EquipamentoAuditavel equipamento = criarEquipamento(origem, nomeEquipamento, rfid, codigoDeBarras);
            equipamentos.add(equipamento);
        }

        for (EquipamentoAuditavel equipamento : equipamentos) {
            salvar(equipamento);
            logger.info("Equipamento auditavel " + equipamento + " criado com sucesso pelo usuário " + usuario.getLogInfo());
        }
    }

    /**
     * The name is validated and upper-cased as on creation. The duplicate check runs only when the
     * upper-cased name differs from the stored one; for example, renaming equipment 'BOMBA1' to
     * 'bomba1' skips it.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void editarEquipamentoAuditavel(Usuario usuario, Integer idEquipamento, String nomeEquipamento, boolean rfid, boolean codigoDeBarras)
            throws EquipamentoAuditavelException {
        EquipamentoAuditavel equipamento = getEquipamentoAuditavelById(idEquipamento);

        checaParametrosEquipamentoAuditavel(nomeEquipamento);
        nomeEquipamento = nomeEquipamento.toUpperCase();
        if (!nomeEquipamento.equals(equipamento.getNome())) {
            checaSeNomeEquipamentoJaExiste(nomeEquipamento, equipamento.getOrigem());
        }

        equipamento.setNome(nomeEquipamento);
        equipamento.setCodigoDeBarras(codigoDeBarras);
        equipamento.setRfid(rfid);

        salvar(equipamento);

        logger.info("Equipamento auditavel " + equipamento + " editado com sucesso pelo usuário " + usuario.getLogInfo());
    }

    /**
     * Uses the same merge-then-remove sequence as template removal; the log line prints the
     * removed instance.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void removerEquipamentoAuditavel(Usuario usuario, Integer idEquipamento) throws EquipamentoAuditavelException {
        EquipamentoAuditavel equipamento = getEquipamentoAuditavelById(idEquipamento);

        equipamento = em.merge(equipamento);
        em.remove(equipamento);

        logger.info("Equipamento auditavel " + equipamento + " removido com sucesso pelo usuário " + usuario.getLogInfo());
    }

    /**
     * A missing id raises EquipamentoAuditavelException instead of returning null.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public EquipamentoAuditavel getEquipamentoAuditavelById(Integer idEquipamento) throws EquipamentoAuditavelException {
        EquipamentoAuditavel equipamento = em.find(EquipamentoAuditavel.class, idEquipamento);
        if (equipamento == null) {
            throw new EquipamentoAuditavelException("Equipamento não existe!");
        }
        return equipamento;
    }

    /**
     * Returns the origem's action templates whose verb contains the given text and whose sample
     * action is matched by none of the origem's audit templates. Templates with no action using
     * them are left out. The result is sorted.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<TemplateDeAcao> getTemplatesDeAcaoSemAuditoria(Origem origem, String verbo) throws TemplateDeAuditoriaException {
        // The verb is trimmed and a null or blank verb is rejected. The trimmed value is wrapped
        // in % wildcards; for example, ' abrir ' becomes '%abrir%'.
        verbo = verbo == null ? "" : verbo.trim();
        if (verbo.equals("")) {
            throw new TemplateDeAuditoriaException("Verbo não pode ser nulo ou vazio!");
        }
        // Audit templates are loaded once, before the loop, and reused for every action template.
        List<TemplateDeAuditoria> templatesDeAuditoria = getTemplatesDeAuditoriaGenericos(origem);
        List<TemplateDeAcao> templatesDeAcao = em.createNamedQuery("allTemplatesByOrigemEVerbo").setParameter("origem", origem).setParameter("verbo", "%" + verbo + "%")
                .getResultList();
        List<TemplateDeAcao> templatesSemAuditoria = new ArrayList<TemplateDeAcao>();

        for (TemplateDeAcao templateDeAcao : templatesDeAcao) {

            Query query = em.createNamedQuery("acoesQueUsamOTemplate").setParameter("template", templateDeAcao);
            // Only the first action found is tested, so the verdict for the whole template rests
            // on that single action's text.
            query.setMaxResults(1);

            try {
                // getSingleResult throws NoResultException when no action uses the template, and
                // the catch below skips that template.
                Acao acaoModelo = (Acao) query.getSingleResult();
                boolean auditavel = false;
                for (TemplateDeAuditoria template : templatesDeAuditoria) {

                    if (template.matches(acaoModelo.getTexto())) {
                        auditavel = true;
                        break;
                    }
                }
                if (!auditavel) {
                    templatesSemAuditoria.add(templateDeAcao);
                }

            } catch (NoResultException e) {
                // Template sem nenhuma ação que o use é ignorado.
            }
        }
        Collections.sort(templatesSemAuditoria);

        return templatesSemAuditoria;
    }

    /**
     * No transaction attribute is declared, so the container default applies. A null date leaves
     * that side unbounded; otherwise the range is widened to whole days in the default time zone
     * before the query runs, and the logs are sorted.
     */
    @Override
    public List<LogDeOperacao> getLogs(Date dataInicio, Date dataFim, Origem origem) {
        Query query = em.createNamedQuery("logsOperacaoByDatasEOrigem").setParameter("dataInicio", getDataInicio(dataInicio)).setParameter("dataFim", getDataFim(dataFim))
                .setParameter("origem", origem);
        List<LogDeOperacao> logs = (List<LogDeOperacao>) query.getResultList();
        Collections.sort(logs);
        return logs;
    }

    // ------------------------------------------------------------------
    // Métodos privados
    // ------------------------------------------------------------------
    private void checaParametrosEquipamentoAuditavel(String nome) throws EquipamentoAuditavelException {
        // Rejects null, empty or whitespace-only names. Callers keep the untrimmed name, so ' x '
        // is stored as ' X '.
        if (nome == null || nome.trim().length() == 0) {
            throw new EquipamentoAuditavelException("Nome do equipamento não pode estar em branco!");
        }
    }

    /**
     * Both callers pass the name already upper-cased, matching how this bean stores equipment
     * names.
     */
    private void checaSeNomeEquipamentoJaExiste(String nomeEquipamento, Origem origem) throws EquipamentoAuditavelException {
        if (getEquipamentoAuditavelByNomeEOrigem(nomeEquipamento, origem) != null) {
            throw new EquipamentoAuditavelException("Equipamento '" + nomeEquipamento + "' já existe!");
        }
    }

    /**
     * The lookup is scoped to the origem, so the same expression under another origem does not
     * trigger this error.
     */
    private void checaExpressaoGenericaUnica(String expressaoGenerica, Origem origem) throws TemplateDeAuditoriaException {
        // Checa se já existe alguma expressão genérica como a dada
        if (getTemplateDeAuditoriaByExpressaoGenerica(expressaoGenerica, origem) != null) {
            throw new TemplateDeAuditoriaException("Já existe template de auditoria com esta expressão genérica!");
        }
    }

    /**
     * Returns the first row, or null when the query finds none; more than one row is not treated
     * as an error.
     */
    private TemplateDeAuditoria getTemplateDeAuditoriaByExpressaoGenerica(String expressaoGenerica, Origem origem) {
        List<TemplateDeAuditoria> templates = em.createNamedQuery("templateDeAuditoriaByExpressaoGenerica").setParameter("expressaoGenerica", expressaoGenerica).setParameter("origem", origem)
                .getResultList();
        if (templates.isEmpty()) {
            return null;
        }
        return templates.get(0);
    }

    /**
     * Returns the first equipment with this name in the origem, or null when there is none.
     */
    private EquipamentoAuditavel getEquipamentoAuditavelByNomeEOrigem(String nomeEquipamento, Origem origem) {
        List<EquipamentoAuditavel> equipamentos = em.createNamedQuery("equipamentoAuditavelByNomeEOrigem").setParameter("nome", nomeEquipamento).setParameter("origem", origem)
                .getResultList();
        if (equipamentos.isEmpty()) {
            return null;
        }
        return equipamentos.get(0);
    }

    /**
     * Equipment always belongs to the installation related to the origem, not to the origem passed
     * in; getInstalacaoRelacionada can throw OrigemException. The entity is built but not saved,
     * so the callers choose when to persist.
     */
    private EquipamentoAuditavel criarEquipamento(Origem origem, String nomeEquipamento, boolean rfid, boolean codigoDeBarras) throws OrigemException,
            EquipamentoAuditavelException {
        origem = origem.getInstalacaoRelacionada();
        checaParametrosEquipamentoAuditavel(nomeEquipamento);
        nomeEquipamento = nomeEquipamento.toUpperCase();
        checaSeNomeEquipamentoJaExiste(nomeEquipamento, origem);
        EquipamentoAuditavel equipamento = new EquipamentoAuditavel(nomeEquipamento, origem);
        equipamento.setCodigoDeBarras(codigoDeBarras);
        equipamento.setRfid(rfid);
        return equipamento;
    }

    /**
     * A null id means a new entity, which is persisted; otherwise it is merged. After a merge the
     * returned id is the one already on the passed object, since the managed copy returned by
     * merge is not used.
     */
    private Integer salvar(TemplateDeAuditoria template) {
        if (template.getId() == null) {
            em.persist(template);
        } else {
            em.merge(template);
        }
        return template.getId();
    }

    /**
     * Same persist-or-merge rule as the template overload, for equipment.
     */
    private Integer salvar(EquipamentoAuditavel equipamento) {
        if (equipamento.getId() == null) {
            em.persist(equipamento);
        } else {
            em.merge(equipamento);
        }
        return equipamento.getId();
    }

    /**
     * Retorna uma lista com os nomes das instalações.
     */
    private List<String> getInstalacoesValidas() {
        // Queried on every preview call; the names are handed to montaExpressaoAuditoriaSmart.
        return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.INSTALACAO).getResultList();
    }

    /**
     * Moves the date to 23:59:59.999 of the same day in the default time zone:
     * 14:30:12.250 becomes 23:59:59.999.
     */
    private static Date getDataFim(Date dataFim) {
        // A null end means no upper bound and is replaced by MAX_DATE.
        if (dataFim == null) {
            return MAX_DATE;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataFim);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTime();
    }

    /**
     * A null start means no lower bound and is replaced by MIN_DATE. Otherwise hour, minute and
     * second are zeroed in the default time zone while milliseconds keep the input's value, so
     * 14:30:12.250 becomes 00:00:00.250.
     */
    private static Date getDataInicio(Date dataInicio) {
        if (dataInicio == null) {
            return MIN_DATE;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dataInicio);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTime();
    }

}
