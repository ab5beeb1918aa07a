/*
 * Stateless EJB that creates, edits, looks up, changes the status of and removes App records, each
 * binding five ElementoDeApp items (equipamento, atividade, perigo, efeito, medida preventiva)
 * under one SubTipoOrigemEnum. Create and alter paths resolve the five elements, either by id or
 * by description through ElementoDeAppManager, then check the user's permission with
 * verificarSePodeEditar and reject duplicate combinations with existeApp. They then fill the
 * entity and hand it to salvar, which persists or merges it and clears the route-view cache for
 * its origin. Reads run named queries on the injected EntityManager, filter by origin in memory
 * where needed and sort with Collections.sort.
 */
package rtm.app;

import java.util.ArrayList;
import java.util.Collections;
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

import rtm.app.exception.AppException;
import rtm.app.exception.AppJahExisteException;
import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.app.exception.ImpossivelCriarElementoDeAppException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;

/**
 * Implementa o controle de APP
 */
@Stateless(name = "rtm/StatelessAppManager")
@StatelessDeployment(transactionTimeout = 200)
@Remote(AppManager.class)
public class StatelessAppManager implements AppManager {

    /**
     * Container-injected manager through which every element lookup, existence check and creation
     * in this bean goes.
     */
    @EJB
    private ElementoDeAppManager elementoDeAppManager;
    /**
     * Shared by salvar, which logs swallowed cache errors, and remover, which logs denied
     * removals.
     */
    private static final Logger logger = Logger.getLogger(StatelessAppManager.class.getName());
    /**
     * Persistence context of unit "rtm", used for every named query, find, persist, merge and
     * remove here.
     */
    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;

    /**
     * Runs the duplicate check on the raw ids before any element is loaded, then loads the five
     * elements by id and type, checks permission and finally checks that every element carries the
     * requested subtype. The new id comes from salvar.
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer criarAppAPartirDeIds(Usuario usuario, Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva,
            AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigem, Origem origem)
            throws OrigemException, AppException {
        if (existeApp(
                idEquipamento,
                idAtividade,
                idPerigo,
                idEfeito,
                idMedidaPreventiva,
                subTipoOrigem)) {
            // Thrown before any element lookup, so an already registered combination is reported
            // even when the caller would otherwise fail a later check.
            throw new AppJahExisteException("APP já cadastrado(a)!");
        }
        ElementoDeApp equipamento = this.elementoDeAppManager.getElementoDeAppById(idEquipamento, ElementoDeAppEnum.EQUIPAMENTO);
        ElementoDeApp atividade = this.elementoDeAppManager.getElementoDeAppById(idAtividade, ElementoDeAppEnum.ATIVIDADE);
        ElementoDeApp perigo = this.elementoDeAppManager.getElementoDeAppById(idPerigo, ElementoDeAppEnum.PERIGO);
        ElementoDeApp efeito = this.elementoDeAppManager.getElementoDeAppById(idEfeito, ElementoDeAppEnum.EFEITO);
        ElementoDeApp medida = this.elementoDeAppManager.getElementoDeAppById(idMedidaPreventiva, ElementoDeAppEnum.MEDIDA_PREVENTIVA);
        // Permission is checked before subtype consistency, so a user lacking access gets
        // OrigemException rather than the subtype AppException.
        this.verificarSePodeEditar(usuario, equipamento, atividade, perigo, efeito, medida);
        // For example, if equipamento, atividade, perigo and efeito share the requested subtype
        // but the medida preventiva has another one, the App is rejected with AppException.
        if (this.possuemMesmoSubTipoOrigem(subTipoOrigem, equipamento, atividade, perigo, efeito, medida) == false) {
            throw new AppException("Todos os elementos de uma APP devem possuir o mesmo tipo de instalação!");
        }
        App app = new App();
        app.setEquipamento(equipamento);
        app.setAtividade(atividade);
        app.setPerigo(perigo);
        app.setEfeito(efeito);
        app.setMedidaPreventiva(medida);
        app.setStatus(appStatus);
        // The App stores the operating service related to the given origin, not the origin itself;
        // the description query and the permission check use the same related service.
        app.setOrigem(origem.getServicoDeOperacaoRelacionado());
        app.setSubTipoOrigem(subTipoOrigem);
        // A new App has a null id, so salvar takes the persist branch and returns the id it reads
        // from the entity afterwards.
        return this.salvar(app);
    }

    /**
     * Enum constants are compared by reference, which is exact for enums; all five elements must
     * match, and a null subtype matches only elements whose subtype is also null.
     */
    private boolean possuemMesmoSubTipoOrigem(SubTipoOrigemEnum subTipoOrigem,
            ElementoDeApp equipamento, ElementoDeApp atividade, ElementoDeApp perigo, ElementoDeApp efeito, ElementoDeApp medida) {
        return (subTipoOrigem == equipamento.getSubTipoOrigem())
                && (subTipoOrigem == atividade.getSubTipoOrigem())
                && (subTipoOrigem == perigo.getSubTipoOrigem())
                && (subTipoOrigem == efeito.getSubTipoOrigem())
                && (subTipoOrigem == medida.getSubTipoOrigem());
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer criarAppAPartirDeStrings(Usuario usuario, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva, AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigemEnum, Origem origem)
            throws OrigemException, AppException {
        // Builds the unsaved App, which may create missing elements along the way, and then saves
        // it in the same call.
        return salvar(this.criarAppTemporariaAPartirDeStrings(usuario, equipamento, atividade, perigo, efeito, medidaPreventiva, appStatus, subTipoOrigemEnum, origem));
    }

    /**
     * Obtém uma instância de App ainda não persistida a partir das descrições dos elementos.
     * Elementos de App que ainda não existam são criados.
     *
     * @throws OrigemException
     * @throws AppException
     */
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public App criarAppTemporariaAPartirDeStrings(
            Usuario usuario,
            String equipamento,
            String atividade,
            String perigo,
            String efeito,
            String medidaPreventiva,
            AppStatusEnum appStatus,
            SubTipoOrigemEnum subTipoOrigemEnum,
            Origem origem) throws OrigemException, AppException {
        // DEFINITIVA maps to DEFINITIVO and any other value, null included, to SUGESTAO. This
        // status is applied only to elements created below; elements found by description keep
        // their own status.
        ElementoDeAppStatusEnum elementoDeAppStatusEnum = appStatus == AppStatusEnum.DEFINITIVA ? ElementoDeAppStatusEnum.DEFINITIVO : ElementoDeAppStatusEnum.SUGESTAO;
        // Each lookup creates the element when no element with that description exists. Creation
        // therefore happens before the permission and duplicate checks below.
        ElementoDeApp elementoDeAppEquipamento = this.getElementoDeApp(origem, equipamento, ElementoDeAppEnum.EQUIPAMENTO, elementoDeAppStatusEnum, subTipoOrigemEnum);
        ElementoDeApp elementoDeAppAtividade = this.getElementoDeApp(origem, atividade, ElementoDeAppEnum.ATIVIDADE, elementoDeAppStatusEnum, subTipoOrigemEnum);
        ElementoDeApp elementoDeAppPerigo = this.getElementoDeApp(origem, perigo, ElementoDeAppEnum.PERIGO, elementoDeAppStatusEnum, subTipoOrigemEnum);
        ElementoDeApp elementoDeAppEfeito = this.getElementoDeApp(origem, efeito, ElementoDeAppEnum.EFEITO, elementoDeAppStatusEnum, subTipoOrigemEnum);
        ElementoDeApp elementoDeAppMedidaPreventiva = this.getElementoDeApp(origem, medidaPreventiva, ElementoDeAppEnum.MEDIDA_PREVENTIVA, elementoDeAppStatusEnum, subTipoOrigemEnum);
        // Every resolved element, whether found or just created, must belong to a service related
        // to the user.
        this.verificarSePodeEditar(usuario, elementoDeAppEquipamento,
                elementoDeAppAtividade,
                elementoDeAppPerigo,
                elementoDeAppEfeito,
                elementoDeAppMedidaPreventiva);
        // The duplicate check uses the ids of the resolved elements, so it can only run after all
        // five have been looked up or created.
        if (this.existeApp(
                elementoDeAppEquipamento.getId(),
                elementoDeAppAtividade.getId(),
                elementoDeAppPerigo.getId(),
                elementoDeAppEfeito.getId(),
                elementoDeAppMedidaPreventiva.getId(),
                subTipoOrigemEnum)) {
            throw new AppJahExisteException("APP já cadastrado(a)!");
        }
        App app = new App();
        app.setEquipamento(elementoDeAppEquipamento);
        app.setAtividade(elementoDeAppAtividade);
        app.setPerigo(elementoDeAppPerigo);
        app.setEfeito(elementoDeAppEfeito);
        app.setMedidaPreventiva(elementoDeAppMedidaPreventiva);
        app.setStatus(appStatus);
        app.setOrigem(origem.getServicoDeOperacaoRelacionado());
        app.setSubTipoOrigem(subTipoOrigemEnum);
        // The App is returned without being saved; callers must pass it to salvar, as
        // criarAppAPartirDeStrings does, or it is never stored.
        return app;
    }

    /**
     * Each element's origin is reduced to its related operating service, and the user must hold
     * that service among their related origins. The first element that fails stops the loop with
     * an OrigemException naming the service.
     */
    private void verificarSePodeEditar(Usuario usuario, ElementoDeApp... elementos) throws OrigemException {
        for (ElementoDeApp elemento : elementos) {
            Origem servicoDoElemento = elemento.getOrigem().getServicoDeOperacaoRelacionado();
            if (usuario.possuiOrigemRelacionada(servicoDoElemento) == false) {
                throw new OrigemException("Usuario sem permissao de utilizacao dos dados do " + servicoDoElemento + "!");
            }
        }
    }

    /**
     * Overload that creates missing elements with status SUGESTAO; alterarAppUsandoStrings relies
     * on it.
     */
    private ElementoDeApp getElementoDeApp(
            Origem origem,
            String descricao,
            ElementoDeAppEnum tipo,
            SubTipoOrigemEnum subTipoOrigem)
            throws ImpossivelCriarElementoDeAppException, ElementoDeAppNaoEncontradoException, OrigemException {
        return this.getElementoDeApp(origem, descricao, tipo, ElementoDeAppStatusEnum.SUGESTAO, subTipoOrigem);
    }

    /**
     * Looks the element up by origin, description, type and subtype. When the manager reports it
     * missing, it creates it with the given status and reloads it by the returned id, so the
     * caller always receives the loaded entity.
     */
    private ElementoDeApp getElementoDeApp(
            Origem origem,
            String descricao,
            ElementoDeAppEnum tipo,
            ElementoDeAppStatusEnum elementoDeAppStatus,
            SubTipoOrigemEnum subTipoOrigem)
            throws ImpossivelCriarElementoDeAppException, ElementoDeAppNaoEncontradoException, OrigemException {
        ElementoDeApp elementoDeApp = null;
        try {
            elementoDeApp = this.elementoDeAppManager.getElementoDeAppByDescricao(origem, descricao, tipo, subTipoOrigem);
        } catch (ElementoDeAppNaoEncontradoException epnee) {
            Integer id = this.elementoDeAppManager.criarElementoDeApp(origem, descricao, tipo, elementoDeAppStatus, subTipoOrigem);
            elementoDeApp = this.elementoDeAppManager.getElementoDeAppById(id, tipo);
        }
        return elementoDeApp;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    @SuppressWarnings("unchecked")
    public App getAppById(Integer id) throws AppException {
        // EntityManager.find returns null for an unknown id, and this turns that into
        // AppException. As a result, remover, setStatus and both alter methods fail with
        // AppException on a missing id.
        App app = this.em.find(App.class, id);
        if (app == null) {
            throw new AppException("App não cadastrada!");
        }
        return app;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    @SuppressWarnings("unchecked")
    public List<App> getApps(Origem origem, AppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        // Status and subtype are bound as enum values here. The rows are then narrowed to apps
        // related to the origin and sorted by App's natural ordering.
        Query query = this.em.createNamedQuery("allAppsByStatus").setParameter("status", status).setParameter("subTipoOrigem", subTipoOrigem);
        List<App> apps = this.getAppsRelacionadasCom(origem, query.getResultList());
        Collections.sort(apps);
        return apps;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<App> getApps(Origem origem, String descricaoElemento, String tipoElemento, AppStatusEnum tipoApp, SubTipoOrigemEnum subTipoOrigem) throws AppException {
        // A null description is rejected up front, since the next lines upper-case it and wrap it
        // in wildcards.
        if (descricaoElemento == null) {
            throw new AppException("Não é possível recuperar APPs sem especificar a descrição do elemento.");
        }
        // The element type selects which named query runs; see getNomeDaConsulta for the fallback.
        String nomeDaConsulta = getNomeDaConsulta(tipoElemento);
        // The description becomes a wildcard pattern, so "bomba" is bound as "%BOMBA%". Unlike the
        // other queries, status and subtype are bound as their name() strings, and a null tipoApp
        // or subTipoOrigem throws NullPointerException here.
        Query query = this.em.createNamedQuery(nomeDaConsulta).setParameter("descricao", "%" + descricaoElemento.toUpperCase() + "%").setParameter("status", tipoApp.name()).setParameter("subTipoOrigem", subTipoOrigem.name());
        @SuppressWarnings("unchecked")
        List<App> appsFiltradas = this.getAppsRelacionadasCom(origem, query.getResultList());
        // Unlike the status-only getApps, an empty result after origin filtering is reported as an
        // AppException instead of an empty list.
        if (appsFiltradas.isEmpty()) {
            throw new AppException("Não existe nenhuma APP cadastrada com estas informações.");
        }
        Collections.sort(appsFiltradas);
        return appsFiltradas;
    }

    /**
     * Compares tipoElemento without regard to case against each element type's toString. Because
     * equalsIgnoreCase(null) is false, a null or unmatched value keeps the default query name,
     * which covers every element.
     */
    private String getNomeDaConsulta(String tipoElemento) {
        String nomeDaConsulta = "appByDescricaoElementosStatusAPP";
        if (ElementoDeAppEnum.EQUIPAMENTO.toString().equalsIgnoreCase(tipoElemento)) {
            nomeDaConsulta = "appByDescricaoEquipamentoStatusAPP";
        }
        if (ElementoDeAppEnum.ATIVIDADE.toString().equalsIgnoreCase(tipoElemento)) {
            nomeDaConsulta = "appByDescricaoAtividadeStatusAPP";
        }
        if (ElementoDeAppEnum.PERIGO.toString().equalsIgnoreCase(tipoElemento)) {
            nomeDaConsulta = "appByDescricaoPerigoStatusAPP";
        }
        if (ElementoDeAppEnum.EFEITO.toString().equalsIgnoreCase(tipoElemento)) {
            nomeDaConsulta = "appByDescricaoEfeitoStatusAPP";
        }
        if (ElementoDeAppEnum.MEDIDA_PREVENTIVA.toString().equalsIgnoreCase(tipoElemento)) {
            nomeDaConsulta = "appByDescricaoMedidaPreventivaStatusAPP";
        }
        return nomeDaConsulta;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    @SuppressWarnings("unchecked")
    public App getAppByIdElementos(Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva, SubTipoOrigemEnum subTipoOrigem) {
        // Binds the same parameters as existeApp. Returns the first matching row, or null when
        // there is none, and runs outside any transaction because of NOT_SUPPORTED.
        Query query = this.em.createNamedQuery("appByElementIds")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("idAtividade", idAtividade)
                .setParameter("idPerigo", idPerigo)
                .setParameter("idEfeito", idEfeito)
                .setParameter("idMedidaPreventiva", idMedidaPreventiva)
                .setParameter("subTipoOrigem", subTipoOrigem);
        List<App> apps = query.getResultList();
        return apps.isEmpty() ? null : apps.get(0);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    @SuppressWarnings("unchecked")
    public App getAppByDescricaoElementos(Origem origem, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        // The origin is reduced to its related service before binding, matching how Apps store
        // their origin. When several rows match, the first is returned; when none match,
        // AppException is thrown.
        Query query = this.em.createNamedQuery("appByElementDescriptions")
                .setParameter("equipamento", equipamento)
                .setParameter("atividade", atividade)
                .setParameter("perigo", perigo)
                .setParameter("efeito", efeito)
                .setParameter("medidaPreventiva", medidaPreventiva)
                .setParameter("subTipoOrigem", subTipoOrigem)
                .setParameter("origem", origem.getServicoDeOperacaoRelacionado());
        List<App> apps = query.getResultList();
        if (apps.isEmpty()) {
            throw new AppException("Não existe nenhuma APP cadastrada com estes elementos.");
        }
        return apps.get(0);
    }

    /**
     * A null id means a new entity, which goes to persist; otherwise the App goes to merge. The
     * merged copy that merge returns is not used, so the id and the cache key are read from the
     * passed App.
     */
    private Integer salvar(App app) {
        if (app.getId() == null) {
            this.em.persist(app);
        } else {
            this.em.merge(app);
        }
        // After every save, the cached route views for the App's service are cleared so later
        // views reflect the change.
        try {
            CacheRoteiroVisualizacao.getInstancia().clearCacheByOrigem(app.getOrigem().getServicoDeOperacaoRelacionado());
        } catch (OrigemException ep) {
            logger.warning("Nunca deve ser lançado! Erro: " + ep.getMessage());
        }
        return app.getId();
    }

    /**
     * @param idEquipamento Id do equipamento.
     * @param idAtividade Id da atividade.
     * @param idPerigo Id do perigo.
     * @param idEfeito Id do efeito.
     * @param idMedidaPreventiva Id da Medida Preventiva.
     * @return True Caso Já exista um App criado com as determinadas informações; False caso contrário.
     */
    private boolean existeApp(Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva, SubTipoOrigemEnum subTipoOrigem) {
        // Uses the same named query as getAppByIdElementos. Any row means the combination exists,
        // including the App currently being edited.
        Query query = this.em.createNamedQuery("appByElementIds")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("idAtividade", idAtividade)
                .setParameter("idPerigo", idPerigo)
                .setParameter("idEfeito", idEfeito)
                .setParameter("idMedidaPreventiva", idMedidaPreventiva)
                .setParameter("subTipoOrigem", subTipoOrigem);
        return !query.getResultList().isEmpty();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    @SuppressWarnings("unchecked")
    public void removerApps() {
        // Loads every App from the "allApps" query and removes each one in the current
        // transaction.
        Query query = this.em.createNamedQuery("allApps");
        List<App> apps = query.getResultList();
        for (App app : apps) {
            this.em.remove(app);
        }
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void remover(Usuario usuario, Integer id) throws AppException {
        // The usage check comes first. An App referenced by any item from "getItensDeApp" cannot
        // be removed, even before it is checked for existence or permission.
        Query query = this.em.createNamedQuery("getItensDeApp").setParameter("idApp", id);
        if (!query.getResultList().isEmpty()) {
            throw new AppException("APP não pode ser removida, pois está sendo usada por uma APPM!");
        }
        App app = this.getAppById(id);
        // Ownership here uses possuiOrigem against the App's stored origin, which is a different
        // check from the possuiOrigemRelacionada test applied to elements.
        if (!usuario.possuiOrigem(app.getOrigem())) {
            logger.info("Usuário de origem " + usuario.getOrigens() + " tentou sem sucesso remover app de origem " + app.getOrigem() + "!");
            throw new AppException("Usuário sem permissão!");
        }
        this.em.remove(app);
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    @SuppressWarnings("unchecked")
    public List<ElementoDeApp> getAtividadesRelacionadas(Integer idEquipamento, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        // First step of a cascading lookup: activities linked to an equipment, narrowed by App
        // status and subtype and sorted by ElementoDeApp's natural ordering.
        Query query = em.createNamedQuery("getAtividadeByIdEquipamento")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("status", status)
                .setParameter("subTipoOrigem", subTipoOrigem);
        List<ElementoDeApp> atividades = query.getResultList();
        Collections.sort(atividades);
        return atividades;
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    @SuppressWarnings("unchecked")
    public List<ElementoDeApp> getEfeitosRelacionados(Integer idEquipamento, Integer idAtividade, Integer idPerigo, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        // Third step: effects for an equipment, activity and hazard combination, sorted.
        Query query = em.createNamedQuery("getEfeitoByIdEquipamentoAtividadePerigo")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("idAtividade", idAtividade)
                .setParameter("idPerigo", idPerigo)
                .setParameter("status", status)
                .setParameter("subTipoOrigem", subTipoOrigem);
        List<ElementoDeApp> efeitos = query.getResultList();
        Collections.sort(efeitos);
        return efeitos;
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    @SuppressWarnings("unchecked")
    public List<ElementoDeApp> getMedidasPreventivasRelacionadas(Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        // Last step: preventive measures for all four earlier choices, sorted.
        Query query = em.createNamedQuery("getMedidaPreventivaByIdEquipamentoAtividadePerigoEfeito")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("idAtividade", idAtividade)
                .setParameter("idPerigo", idPerigo)
                .setParameter("idEfeito", idEfeito)
                .setParameter("status", status)
                .setParameter("subTipoOrigem", subTipoOrigem);
        List<ElementoDeApp> medidasPreventivas = query.getResultList();
        Collections.sort(medidasPreventivas);
        return medidasPreventivas;
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    @SuppressWarnings("unchecked")
    public List<ElementoDeApp> getPerigosRelacionados(Integer idEquipamento, Integer idAtividade, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        // Second step: hazards for an equipment and activity pair, sorted.
        Query query = em.createNamedQuery("getPerigoByIdEquipamentoAtividade")
                .setParameter("idEquipamento", idEquipamento)
                .setParameter("idAtividade", idAtividade)
                .setParameter("status", status)
                .setParameter("subTipoOrigem", subTipoOrigem);
        List<ElementoDeApp> perigos = query.getResultList();
        Collections.sort(perigos);
        return perigos;
    }

    /**
     * Filtra apps relacionadas a origem informada.
     *
     * @param origem Origem informada.
     * @param apps Lista de apps a ser filtrada.
     * @return Lista de apps relacionadas com a origem informada.
     */
    private List<App> getAppsRelacionadasCom(Origem origem, List<App> apps) {
        // Builds a new list that keeps the query's order and holds only apps whose origin is
        // related to the given one. The callers then sort this copy rather than the query result.
        List<App> appsFiltradas = new ArrayList<App>();
        for (App app : apps) {
            if (app.getOrigem().estahRelacionadoCom(origem)) {
                appsFiltradas.add(app);
            }
        }
        return appsFiltradas;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void setStatus(Integer idApp, AppStatusEnum status) throws AppException {
        // An unknown id fails here with AppException before any status changes.
        App app = this.getAppById(idApp);
        app.setStatus(status);
        // The status change is pushed to all five elements. For example, setting DEFINITIVA marks
        // equipamento through medida preventiva as DEFINITIVO. Any other status value changes only
        // the App itself.
        if (AppStatusEnum.DEFINITIVA.equals(status)) {
            app.getEquipamento().setStatus(ElementoDeAppStatusEnum.DEFINITIVO);
            app.getAtividade().setStatus(ElementoDeAppStatusEnum.DEFINITIVO);
            app.getPerigo().setStatus(ElementoDeAppStatusEnum.DEFINITIVO);
            app.getEfeito().setStatus(ElementoDeAppStatusEnum.DEFINITIVO);
            app.getMedidaPreventiva().setStatus(ElementoDeAppStatusEnum.DEFINITIVO);
        } else if (AppStatusEnum.SUGESTAO.equals(status)) {
            app.getEquipamento().setStatus(ElementoDeAppStatusEnum.SUGESTAO);
            app.getAtividade().setStatus(ElementoDeAppStatusEnum.SUGESTAO);
            app.getPerigo().setStatus(ElementoDeAppStatusEnum.SUGESTAO);
            app.getEfeito().setStatus(ElementoDeAppStatusEnum.SUGESTAO);
            app.getMedidaPreventiva().setStatus(ElementoDeAppStatusEnum.SUGESTAO);
        }
        // Saving an existing App takes the merge branch and also clears its origin's cache.
        this.salvar(app);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void alterarAppUsandoIds(Usuario usuario, Integer idApp, Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva) throws OrigemException, AppException {
        // All five elements are loaded and the permission check is done before the App itself is
        // fetched.
        ElementoDeApp equipamento = this.elementoDeAppManager.getElementoDeAppById(idEquipamento, ElementoDeAppEnum.EQUIPAMENTO);
        ElementoDeApp atividade = this.elementoDeAppManager.getElementoDeAppById(idAtividade, ElementoDeAppEnum.ATIVIDADE);
        ElementoDeApp perigo = this.elementoDeAppManager.getElementoDeAppById(idPerigo, ElementoDeAppEnum.PERIGO);
        ElementoDeApp efeito = this.elementoDeAppManager.getElementoDeAppById(idEfeito, ElementoDeAppEnum.EFEITO);
        ElementoDeApp medida = this.elementoDeAppManager.getElementoDeAppById(idMedidaPreventiva, ElementoDeAppEnum.MEDIDA_PREVENTIVA);
        this.verificarSePodeEditar(usuario, equipamento, atividade, perigo, efeito, medida);
        App app = this.getAppById(idApp);
        // The subtype to match is the App's current one, so an edit by ids cannot move an App to
        // another subtype. The App's status is left unchanged.
        if (this.possuemMesmoSubTipoOrigem(app.getSubTipoOrigem(), equipamento, atividade, perigo, efeito, medida) == false) {
            throw new AppException("Todos os elementos de uma APP devem possuir o mesmo tipo de instalação!");
        }
        // Because existeApp also finds the App being edited, submitting its current five ids
        // unchanged throws AppJahExisteException.
        if (this.existeApp(equipamento.getId(), atividade.getId(), perigo.getId(), efeito.getId(), medida.getId(), app.getSubTipoOrigem())) {
            throw new AppJahExisteException("APP já cadastrado(a)!");
        }
        app.setEquipamento(equipamento);
        app.setAtividade(atividade);
        app.setPerigo(perigo);
        app.setEfeito(efeito);
        app.setMedidaPreventiva(medida);
        this.salvar(app);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public Integer alterarAppUsandoStrings(
            Usuario usuario,
            Integer idApp,
            String equipamento,
            String atividade,
            String perigo,
            String efeito,
            String medidaPreventiva
    ) throws OrigemException, AppException {
        // Fails with AppException for an unknown id before any element is looked up or created.
        App app = this.getAppById(idApp);

        AppStatusEnum status = app.getStatus();
        // A DEFINITIVA App falls back to SUGESTAO when any of the five descriptions is not yet
        // registered. This must run before the getElementoDeApp calls below, because those create
        // the missing elements, after which all of them would exist.
        if (status.equals(AppStatusEnum.DEFINITIVA)
                && !this.elementosDeAppJahExistem(app.getOrigem(), equipamento, atividade, perigo, efeito, medidaPreventiva, app.getSubTipoOrigem())) {
            app.setStatus(AppStatusEnum.SUGESTAO);
        }

        // Uses the SUGESTAO overload, so any element created during an edit starts as a
        // suggestion, and the App's own origin and subtype are used for lookup and creation.
        ElementoDeApp elementoDeAppEquipamento = this.getElementoDeApp(app.getOrigem(), equipamento, ElementoDeAppEnum.EQUIPAMENTO, app.getSubTipoOrigem());
        ElementoDeApp elementoDeAppAtividade = this.getElementoDeApp(app.getOrigem(), atividade, ElementoDeAppEnum.ATIVIDADE, app.getSubTipoOrigem());
        ElementoDeApp elementoDeAppPerigo = this.getElementoDeApp(app.getOrigem(), perigo, ElementoDeAppEnum.PERIGO, app.getSubTipoOrigem());
        ElementoDeApp elementoDeAppEfeito = this.getElementoDeApp(app.getOrigem(), efeito, ElementoDeAppEnum.EFEITO, app.getSubTipoOrigem());
        ElementoDeApp elementoDeAppMedidaPreventiva = this.getElementoDeApp(app.getOrigem(), medidaPreventiva, ElementoDeAppEnum.MEDIDA_PREVENTIVA, app.getSubTipoOrigem());
        // Permission is checked only after the elements have been resolved, some of them possibly
        // just created.
        this.verificarSePodeEditar(usuario, elementoDeAppEquipamento, elementoDeAppAtividade, elementoDeAppPerigo, elementoDeAppEfeito, elementoDeAppMedidaPreventiva);

        // As in the id-based edit, the App itself matches this query, so descriptions that resolve
        // to its current elements cause AppJahExisteException.
        if (this.existeApp(elementoDeAppEquipamento.getId(), elementoDeAppAtividade.getId(), elementoDeAppPerigo.getId(), elementoDeAppEfeito.getId(), elementoDeAppMedidaPreventiva.getId(), app.getSubTipoOrigem())) {
            throw new AppJahExisteException("APP já cadastrado(a)!");
        }
        app.setEquipamento(elementoDeAppEquipamento);
        app.setAtividade(elementoDeAppAtividade);
        app.setPerigo(elementoDeAppPerigo);
        app.setEfeito(elementoDeAppEfeito);
        app.setMedidaPreventiva(elementoDeAppMedidaPreventiva);
        return this.salvar(app);
    }

    /**
     * Verifica se já existe todos os elementos de APP cadastrados.
     *
     * @param origem Origem relacionadas dos elementos de APP.
     * @return True caso todos os elementos estejam cadastrados; False caso contrário.
     * @throws OrigemException Exceção genérica relacionada a origem do elemento de APP.
     */
    private boolean elementosDeAppJahExistem(Origem origem, String equipamento, String atividade, String perigo, String efeito, String medidaPreventiva, SubTipoOrigemEnum subTipoOrigemEnum) throws OrigemException {
        // The && chain stops at the first description not found, so later elements are not queried
        // once one is missing.
        return this.elementoDeAppManager.existeElementoDeApp(origem, equipamento, ElementoDeAppEnum.EQUIPAMENTO, subTipoOrigemEnum)
                && this.elementoDeAppManager.existeElementoDeApp(origem, atividade, ElementoDeAppEnum.ATIVIDADE, subTipoOrigemEnum)
                && this.elementoDeAppManager.existeElementoDeApp(origem, perigo, ElementoDeAppEnum.PERIGO, subTipoOrigemEnum)
                && this.elementoDeAppManager.existeElementoDeApp(origem, efeito, ElementoDeAppEnum.EFEITO, subTipoOrigemEnum)
                && this.elementoDeAppManager.existeElementoDeApp(origem, medidaPreventiva, ElementoDeAppEnum.MEDIDA_PREVENTIVA, subTipoOrigemEnum);
    }
}
