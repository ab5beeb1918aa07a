/*
 * Gives the application one entry point for three areas: the elements an APP is built from
 * (equipment, activity, hazard, effect, preventive measure), the APPs that combine them, and
 * APPMs, which hold APP items and go through editing and signing. The constructor looks up four
 * manager objects in a JNDI context, and every public method forwards to one of them. The facade
 * keeps no state of its own beyond those four references. Some methods take the element type as a
 * string and turn it into an ElementoDeAppEnum or a call to a per-type method. The report methods
 * first load APPMs through the APPM manager and then pass them to the report manager.
 */
package rtm.app;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.app.exception.AppException;
import rtm.app.exception.AppmException;
import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.app.exception.ImpossivelCriarElementoDeAppException;
import rtm.app.reports.RelatoriosAppmManager;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.email.Anexo;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.util.FileUtil;
import rtm.util.lock.LockException;

/**
 * Every public method delegates to exactly one manager, so callers never deal with the managers
 * directly. The string-typed methods exist for callers that only have the type as text. The facade
 * adds no validation, transactions or locking; any rule about state, permissions or locks lives in
 * the manager that is called.
 */
public class FacadeApp {
    
    /**
     * These four references start as null and are assigned only in the constructor. Nothing in the
     * class replaces them afterwards, so one instance always talks to the same four managers.
     */
    private ElementoDeAppManager gerenciadorElementoDeApp = null;
    private AppManager gerenciadorApp = null;
    private AppmManager gerenciadorAppm = null;
    private RelatoriosAppmManager gerenciadorRelatoriosAppm = null;
    
    /**
     * The four lookups run in order, and the first one that fails throws NamingException out of
     * the constructor, so no half-built facade is returned. Each result is cast to the manager
     * interface expected for that name. If a different object is bound under a name, the cast
     * throws ClassCastException instead.
     */
    public FacadeApp(InitialContext ctx) throws NamingException {
        this.gerenciadorElementoDeApp = (ElementoDeAppManager) ctx.lookup("rtm/StatelessElementoDeAppManager");
        this.gerenciadorApp = (AppManager) ctx.lookup("rtm/StatelessAppManager");
        this.gerenciadorAppm = (AppmManager) ctx.lookup("rtm/StatelessAppmManager");
        this.gerenciadorRelatoriosAppm = (RelatoriosAppmManager) ctx.lookup("rtm/StatelessRelatoriosAppmManager");
    }
    
    /**** Inicio da interface do gerenciadorElementoDeApp ****/

    public List<ElementoDeApp> getListaDeElementosDeApp(Origem origem, String tipo, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        // The type string is compared with each constant's toString() in turn, and the first match
        // picks the per-type list method. A null tipo throws NullPointerException at the first
        // equals call. A string that matches none of the five constants gets a new, empty, mutable
        // list rather than null or an exception.
        if (tipo.equals(ElementoDeAppEnum.EQUIPAMENTO.toString()))
            return this.getListaDeEquipamentos(origem, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.ATIVIDADE.toString()))
            return this.getListaDeAtividades(origem, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.PERIGO.toString()))
            return this.getListaDePerigos(origem, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.EFEITO.toString()))
            return this.getListaDeEfeitos(origem, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.MEDIDA_PREVENTIVA.toString()))
            return this.getListaDeMedidasPreventivas(origem, subTipoOrigem);
        return new ArrayList<ElementoDeApp>();
    }

    /**
     * Only elements with status DEFINITIVO are asked for, and each of the five per-type list
     * methods below fixes the same status. Elements in any other status cannot be reached through
     * this facade.
     */
    public List<ElementoDeApp> getListaDeEquipamentos(Origem origem, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        return gerenciadorElementoDeApp.getListaDeElementosDeApp(origem, ElementoDeAppEnum.EQUIPAMENTO, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }

    /**
     * The id starts at 0 and is overwritten only when tipo matches one of the five type constants.
     * For example, a tipo matching no constant skips every branch, creates nothing, and returns 0,
     * so callers must treat 0 as "not created". The checks are separate ifs, not else-ifs, so each
     * comparison always runs.
     */
    public Integer criarElementoDeApp(Origem origem, String elemento, String tipo, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        Integer idElemento = new Integer(0);
        if (tipo.equals(ElementoDeAppEnum.EQUIPAMENTO.toString()))
            idElemento = this.inserirEquipamento(origem, elemento, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.ATIVIDADE.toString()))
            idElemento = this.inserirAtividade(origem, elemento, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.PERIGO.toString()))
            idElemento = this.inserirPerigo(origem, elemento, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.EFEITO.toString()))
            idElemento = this.inserirEfeito(origem, elemento, subTipoOrigem);
        if (tipo.equals(ElementoDeAppEnum.MEDIDA_PREVENTIVA.toString()))
            idElemento = this.inserirMedidaPreventiva(origem, elemento, subTipoOrigem);
        return idElemento;
    }

    public Integer criarAppAPartirDeIds(Usuario usuario, Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, 
            Integer idMedidaPreventiva, AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws OrigemException, AppException {
        // The id variant passes the five element ids, the status, the sub-type and the origin
        // through unchanged. The manager decides how missing or mismatched ids are reported
        // through AppException or OrigemException.
        return gerenciadorApp.criarAppAPartirDeIds(usuario, idEquipamento, idAtividade, idPerigo, idEfeito, idMedidaPreventiva, appStatus, subTipoOrigem, origem);
    }

    public Integer criarAppAPartirDeStrings(Usuario usuario, String equipamento, String atividade, String perigo, String efeito, 
            String medidaPreventiva, AppStatusEnum appStatus, SubTipoOrigemEnum subTipoOrigem, Origem origem) throws OrigemException, AppException {
        // Same as the id variant, but the five elements are given as description strings. The
        // manager resolves these strings, so their matching rules are not visible here.
        return gerenciadorApp.criarAppAPartirDeStrings(usuario, equipamento, atividade, perigo, efeito, medidaPreventiva, appStatus, subTipoOrigem, origem);
    }
    
    /**
     * Each inserir method calls the manager's single create method and fixes the element type. Its
     * result is what criarElementoDeApp returns when that type matches.
     */
    public Integer inserirEquipamento(Origem origem, String equipamento, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {       
        return gerenciadorElementoDeApp.criarElementoDeApp(origem, equipamento, ElementoDeAppEnum.EQUIPAMENTO, subTipoOrigem);
    }
    
    /**
     * Each alterar method takes the acting user and the element id and fixes the type, so callers
     * cannot rename an element under a different type. The string-typed alterarElementoDeApp below
     * does the same through getElementoDeAppEnum.
     */
    public void alterarEquipamento(Usuario usuario, Integer id, String equipamento) throws AppException, OrigemException {
        gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, equipamento, ElementoDeAppEnum.EQUIPAMENTO);
    }    
    
    public List<ElementoDeApp> getListaDeAtividades(Origem origem, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {        
        return gerenciadorElementoDeApp.getListaDeElementosDeApp(origem, ElementoDeAppEnum.ATIVIDADE, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }

    public Integer inserirAtividade(Origem origem, String atividade, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        return gerenciadorElementoDeApp.criarElementoDeApp(origem, atividade, ElementoDeAppEnum.ATIVIDADE, subTipoOrigem);
    }
    
    public void alterarAtividade(Usuario usuario, Integer id, String atividade) throws AppException, OrigemException {
        gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, atividade, ElementoDeAppEnum.ATIVIDADE);
    }
    
    public List<ElementoDeApp> getListaDePerigos(Origem origem, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        return gerenciadorElementoDeApp.getListaDeElementosDeApp(origem, ElementoDeAppEnum.PERIGO, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }

    public Integer inserirPerigo(Origem origem, String perigo, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        return gerenciadorElementoDeApp.criarElementoDeApp(origem, perigo, ElementoDeAppEnum.PERIGO, subTipoOrigem);
    }
    
    public void alterarPerigo(Usuario usuario, Integer id, String perigo) throws AppException, OrigemException {
        gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, perigo, ElementoDeAppEnum.PERIGO);
    }
    
    public List<ElementoDeApp> getListaDeEfeitos(Origem origem, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        return gerenciadorElementoDeApp.getListaDeElementosDeApp(origem, ElementoDeAppEnum.EFEITO, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }
    
    public Integer inserirEfeito(Origem origem, String efeito, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        return gerenciadorElementoDeApp.criarElementoDeApp(origem, efeito, ElementoDeAppEnum.EFEITO, subTipoOrigem);
    }

    public void alterarEfeito(Usuario usuario, Integer id, String efeito) throws AppException, OrigemException {
        gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, efeito, ElementoDeAppEnum.EFEITO);
    }
    
    public List<ElementoDeApp> getListaDeMedidasPreventivas(Origem origem, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        return gerenciadorElementoDeApp.getListaDeElementosDeApp(origem, ElementoDeAppEnum.MEDIDA_PREVENTIVA, ElementoDeAppStatusEnum.DEFINITIVO, subTipoOrigem);
    }

    public Integer inserirMedidaPreventiva(Origem origem, String medida, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        return gerenciadorElementoDeApp.criarElementoDeApp(origem, medida, ElementoDeAppEnum.MEDIDA_PREVENTIVA, subTipoOrigem);
    }
  
    public void alterarMedidaPreventiva(Usuario usuario, Integer id, String medida) throws AppException, OrigemException {
        gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, medida, ElementoDeAppEnum.MEDIDA_PREVENTIVA);
    }   
    
    /**
     * Dispatches on the type string to the per-type remove methods. If tipo matches no constant,
     * nothing is removed and no exception is raised, so a wrong type fails silently. A null tipo
     * throws NullPointerException.
     */
    public void removerElementoDeApp(Usuario usuario, Integer idElementoApp, String tipo) throws AppException, OrigemException {
        if (tipo.equals(ElementoDeAppEnum.EQUIPAMENTO.toString()))
            this.removerEquipamento(usuario, idElementoApp);
        if (tipo.equals(ElementoDeAppEnum.ATIVIDADE.toString()))
            this.removerAtividade(usuario, idElementoApp);
        if (tipo.equals(ElementoDeAppEnum.PERIGO.toString()))
            this.removerPerigo(usuario, idElementoApp);
        if (tipo.equals(ElementoDeAppEnum.EFEITO.toString()))
            this.removerEfeito(usuario, idElementoApp);
        if (tipo.equals(ElementoDeAppEnum.MEDIDA_PREVENTIVA.toString()))
            this.removerMedidaPreventiva(usuario, idElementoApp);
    }
    
    public void removerEquipamento(Usuario usuario, Integer id) throws AppException, OrigemException {    
        gerenciadorElementoDeApp.removerElementoDeApp(usuario, id, ElementoDeAppEnum.EQUIPAMENTO);
    }    

    public void removerEfeito(Usuario usuario, Integer id) throws AppException, OrigemException {    
        gerenciadorElementoDeApp.removerElementoDeApp(usuario, id, ElementoDeAppEnum.EFEITO);
    }    

    public void removerPerigo(Usuario usuario, Integer id) throws AppException, OrigemException {    
        gerenciadorElementoDeApp.removerElementoDeApp(usuario, id, ElementoDeAppEnum.PERIGO);
    }    

    public void removerMedidaPreventiva(Usuario usuario, Integer id) throws AppException, OrigemException {    
        gerenciadorElementoDeApp.removerElementoDeApp(usuario, id, ElementoDeAppEnum.MEDIDA_PREVENTIVA);
    }    

    public void removerAtividade(Usuario usuario, Integer id) throws AppException, OrigemException {    
        gerenciadorElementoDeApp.removerElementoDeApp(usuario, id, ElementoDeAppEnum.ATIVIDADE);
    }    

    /**
     * This bulk removal takes no user, id or type and forwards straight to the element manager.
     * removerApps below follows the same pattern for the APP manager.
     */
    public void removerElementosDeApp() {
        gerenciadorElementoDeApp.removerElementosDeApp();
    }
    
    /**** Fim da interface do gerenciadorElementoDeApp ****/   

    /**** Inicio da interface do gerenciadorApp ****/
    
    public void removerApps() {
        this.gerenciadorApp.removerApps();
    }
    
    /**
     * Changes the status of one APP by id. The facade does no status checks and passes no user.
     */
    public void setStatusApp(Integer idApp, AppStatusEnum status) throws AppException {
        this.gerenciadorApp.setStatus(idApp, status);
    }
    
    public App getApp(Integer idApp) throws AppException {
        return this.gerenciadorApp.getAppById(idApp);
    }
    
    public Integer getAppByDescricaoElementos(Origem origem, String equipamento, String atividade, String perigo, String efeito, 
            String medidaPreventiva, SubTipoOrigemEnum subTipoOrigem) throws AppException, OrigemException {
        // Looks up the APP that matches all five element descriptions and returns only its id. The
        // App object itself never reaches the caller.
        return this.gerenciadorApp.getAppByDescricaoElementos(origem, equipamento, atividade, perigo, efeito, medidaPreventiva, subTipoOrigem).getId();
    }   
    
    public List<App> getApps(Origem origem, AppStatusEnum status, SubTipoOrigemEnum subTipoOrigem) throws OrigemException {
        return this.gerenciadorApp.getApps(origem, status, subTipoOrigem);
    }   
    
    /**
     * This overload filters by the description and type of a single element plus the APP status,
     * unlike the three-argument version that filters only by origin, status and sub-type. The type
     * stays a string here, with no enum conversion in the facade.
     */
    public List<App> getApps(Origem origem, String descricaoElemento, String tipoElemento, AppStatusEnum tipoApp, SubTipoOrigemEnum subTipoOrigem) throws AppException {
        return this.gerenciadorApp.getApps(origem, descricaoElemento, tipoElemento, tipoApp, subTipoOrigem);
    }
    
    public App getAppByIdElementos(Integer idEquipamento, Integer idAtividade, Integer idPerigo, Integer idEfeito, 
            Integer idMedidaPreventiva, SubTipoOrigemEnum subTipoOrigem) {
        return this.gerenciadorApp.getAppByIdElementos(idEquipamento, idAtividade, idPerigo, idEfeito, idMedidaPreventiva, subTipoOrigem);
    }   
    
    /**
     * These four methods narrow step by step. Activities depend on an equipment id, hazards also
     * on an activity id, effects also on a hazard id, and preventive measures also on an effect
     * id. This lets a caller fill each choice from the ones already made. Each one filters by
     * sub-type and APP status and forwards unchanged.
     */
    public List<ElementoDeApp> getAtividadesRelacionadas(Integer idEquipamento, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        return this.gerenciadorApp.getAtividadesRelacionadas(idEquipamento, subTipoOrigem, status);
    }    
    
    public List<ElementoDeApp> getPerigosRelacionados(Integer idEquipamento, Integer idAtividade, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        return this.gerenciadorApp.getPerigosRelacionados(idEquipamento, idAtividade, subTipoOrigem, status);
    }   
    
    public List<ElementoDeApp> getEfeitosRelacionados(Integer idEquipamento, Integer idAtividade, Integer idPerigo, SubTipoOrigemEnum subTipoOrigem,
            AppStatusEnum status) {
        return this.gerenciadorApp.getEfeitosRelacionados(idEquipamento, idAtividade, idPerigo, subTipoOrigem, status);
    }   
    
    public List<ElementoDeApp> getMedidasPreventivasRelacionadas(Integer idEquipamento, Integer idAtividade, Integer idPerigo, 
            Integer idEfeito, SubTipoOrigemEnum subTipoOrigem, AppStatusEnum status) {
        return this.gerenciadorApp.getMedidasPreventivasRelacionadas(idEquipamento, idAtividade, idPerigo, idEfeito, subTipoOrigem, status);
    }   
    
    /**
     * The type string is mapped to the enum first. A string that matches nothing becomes null, and
     * the manager receives that null as the type.
     */
    public ElementoDeApp getElementoDeApp(Integer idElementoApp, String tipo) throws ElementoDeAppNaoEncontradoException {
        return this.gerenciadorElementoDeApp.getElementoDeAppById(idElementoApp, this.getElementoDeAppEnum(tipo));
    }
    
    /**
     * Removes one APP by id on behalf of the given user. Here the user comes first, as it does for
     * the other APP and element change methods.
     */
    public void removerApp(Usuario usuario, Integer idApp) throws AppException {
        this.gerenciadorApp.remover(usuario, idApp);
    }
    
    /**
     * The generic form of the per-type alterar methods. Note that the description comes after the
     * type here, while the manager call puts it before the type.
     */
    public void alterarElementoDeApp(Usuario usuario, Integer id, String tipo, String descricao) throws ElementoDeAppNaoEncontradoException, ImpossivelCriarElementoDeAppException, OrigemException {
        this.gerenciadorElementoDeApp.alterarElementoDeApp(usuario, id, descricao, this.getElementoDeAppEnum(tipo));
    }
    
    /**
     * Private helper that maps a type string to its enum constant by comparing with each
     * toString(). It returns null instead of throwing when nothing matches, so getElementoDeApp
     * and alterarElementoDeApp pass that null on to the manager.
     */
    private ElementoDeAppEnum getElementoDeAppEnum(String tipo) {
        if (tipo.equals(ElementoDeAppEnum.EQUIPAMENTO.toString()))
            return ElementoDeAppEnum.EQUIPAMENTO;
        if (tipo.equals(ElementoDeAppEnum.ATIVIDADE.toString()))
            return ElementoDeAppEnum.ATIVIDADE;
        if (tipo.equals(ElementoDeAppEnum.PERIGO.toString()))
            return ElementoDeAppEnum.PERIGO;
        if (tipo.equals(ElementoDeAppEnum.EFEITO.toString()))
            return ElementoDeAppEnum.EFEITO;
        if (tipo.equals(ElementoDeAppEnum.MEDIDA_PREVENTIVA.toString()))
            return ElementoDeAppEnum.MEDIDA_PREVENTIVA;        
        return null;
    }
    
    public Integer alterarAppUsandoStrings(Usuario usuario, Integer idApp, String equipamento, 
            String atividade, String perigo, String efeito, String medidaPreventiva) throws OrigemException, AppException {
        // The string variant returns an Integer from the manager. The id variant below returns
        // nothing, so the two are not interchangeable for callers that need the result.
        return this.gerenciadorApp.alterarAppUsandoStrings(usuario, idApp, equipamento, atividade, perigo, efeito, medidaPreventiva);
    }
    
    public void alterarAppUsandoIds(Usuario usuario, Integer idApp, Integer idEquipamento, Integer idAtividade,
            Integer idPerigo, Integer idEfeito, Integer idMedidaPreventiva) throws OrigemException, AppException {
        this.gerenciadorApp.alterarAppUsandoIds(usuario, idApp, idEquipamento, idAtividade, idPerigo, idEfeito, idMedidaPreventiva);
    }
    
    /**** Fim da interface do gerenciadorApp ****/  
    
    /**** Inicio da interface do gerenciadorAppm ****/  
    
    public Integer criarAppm(Usuario criadorAppm, Integer idRoteiroBase) throws RoteiroException, AppmException {
        // Creates an APPM from a base route id given by idRoteiroBase. RoteiroException is
        // declared alongside AppmException, so the manager may reject the route itself.
        return this.gerenciadorAppm.criarAppm(criadorAppm, idRoteiroBase);
    }
    
    /**
     * Every editing method from here on declares LockException, which comes from the APPM manager.
     * The facade itself holds no lock and passes the user on so the manager can apply its own
     * rules.
     */
    public Integer commitAppm(Usuario usuario, Integer idAppm) throws AppmException, LockException {
        return this.gerenciadorAppm.commitAppm(usuario, idAppm);
    }
    
    public void cancelarEdicaoAppm(Usuario usuario, Integer idAppm) throws AppmException, LockException {
        this.gerenciadorAppm.cancelarEdicaoAppm(usuario, idAppm);
    }
    
    /**
     * Adds an APP to an APPM and returns the Integer that the manager produces. The removal and
     * change methods below take an idItemDeAppm instead of an APP id.
     */
    public Integer inserirAppNaAppm(Usuario usuario, Integer idApp, Integer idAppm) throws AppException, AppmException, LockException {
        return this.gerenciadorAppm.inserirAppNaAppm(usuario, idApp, idAppm);
    }
    
    /**
     * Removal identifies the entry by idItemDeAppm, the item inside the APPM, not by the APP id.
     * So the same APP can be referred to by its item.
     */
    public void removerAppDaAppm(Usuario usuario, Integer idItemDeAppm, Integer idAppm) throws AppmException, LockException {
        this.gerenciadorAppm.removerAppDaAppm(usuario, idItemDeAppm, idAppm);
    }
    
    /**
     * Points an existing APPM item at another APP and returns the manager's Integer result. It
     * needs the item id, the new APP id and the APPM id.
     */
    public Integer alterarAppNaAppm(Usuario usuario, Integer idItemDeAppm, Integer idApp, Integer idAppm) throws AppmException, AppException, LockException {
        return this.gerenciadorAppm.alterarAppNaAppm(usuario, idItemDeAppm, idApp, idAppm);
    }
    
    public Appm getAppmById(Integer idAppm) throws AppmException {
        return this.gerenciadorAppm.getAppmById(idAppm);
    }
    
    /**
     * Fetches several APPMs in one call. The multi-id report overload below uses this to build a
     * single report.
     */
    public List<Appm> getAppmsById(Collection<Integer> idsAppms) throws AppmException {
        return this.gerenciadorAppm.getAppmsById(idsAppms);
    }
    
    /**
     * Loads an APPM for editing by a given user. Unlike getAppmById it declares LockException, so
     * it can fail because of the manager's locks where a plain read would not.
     */
    public Appm getAppmParaEdicao(Usuario usuario, Integer idAppm) throws AppmException, LockException {
        return this.gerenciadorAppm.getAppmParaEdicao(usuario, idAppm);
    }    
    
    /**
     * Reports whether an APPM already exists for the base route, for example before calling
     * criarAppm with the same id.
     */
    public boolean existeAppmPara(Integer idRoteiroBase) throws RoteiroException {
        return this.gerenciadorAppm.existeAppmPara(idRoteiroBase);
    }
    
    public void alterarReferenciaDaAppm(Usuario usuario, Integer idAppm, String novaReferencia) throws AppmException, LockException {
        this.gerenciadorAppm.alterarReferenciaDaAppm(usuario, idAppm, novaReferencia);
    }
    
    public void alterarObservacaoDaAppm(Usuario usuario, Integer idAppm, String novaObservacao) throws AppmException, LockException {
        this.gerenciadorAppm.alterarObservacaoDaAppm(usuario, idAppm, novaObservacao);                
    }
    
    public void alterarProgramaDeIntervencaoDaAppm(Usuario usuario, Integer idAppm, String novoProgramaDeIntervencao) throws AppmException, LockException {
        this.gerenciadorAppm.alterarProgramaDeIntervencaoDaAppm(usuario, idAppm, novoProgramaDeIntervencao);
    }
    
    /**
     * The signing and cycle methods take idAppm before usuario, the reverse of most other APPM
     * methods. Swapping the arguments does not compile because the types differ, but the order
     * must be kept when adding overloads.
     */
    public void assinarEditor(Integer idAppm, Usuario usuario) throws AppmException, LockException {
        this.gerenciadorAppm.assinarEditor(idAppm, usuario);
    }
    
    public void assinarLiberacao(Integer idAppm, Usuario usuario) throws AppmException, LockException {
        this.gerenciadorAppm.assinarLiberacao(idAppm, usuario);
    }
    
    public void assinarNormalizacao(Integer idAppm, Usuario usuario) throws AppmException, LockException {
        this.gerenciadorAppm.assinarNormalizacao(idAppm, usuario);
    }
    
    /**
     * Closing the cycle returns an Integer from the manager. So does cancelarCicloDaAppm further
     * below, though that method takes usuario first.
     */
    public Integer fecharCicloDaAppm(Integer idAppm, Usuario usuario) throws AppmException, LockException {
        return this.gerenciadorAppm.fecharCicloDaAppm(idAppm, usuario);
    }
    
    /**
     * Returns the signatures recorded for one APPM. getModificacoes below returns its change
     * records in the same way.
     */
    public List<AssinaturaAppm> getAssinaturas(Integer idAppm) throws AppmException {
        return this.gerenciadorAppm.getAssinaturas(idAppm);
    } 
    
    public List<ModificacaoAppm> getModificacoes(Integer idAppm) throws AppmException {
        return gerenciadorAppm.getModificacoes(idAppm);
    }    
    
    /**
     * Searches by name, narrowed by the route type of origin, the APPM type and the origin. The
     * search result types are web-layer ElementoAppmResultadoDeBusca objects, not Appm entities.
     */
    public List<ElementoAppmResultadoDeBusca> buscaAppmPorNome(String nome, TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem) {
        return gerenciadorAppm.buscaPorNome(nome, tipoRoteiroOrigem, tipoAppm, origem);
    }
    
    public List<ElementoAppmResultadoDeBusca> buscaAppmPorProgramaDeIntervencao(String programaDeIntervencao, TipoRoteiroEnum tipoRoteiroOrigem, TipoAppmEnum tipoAppm, Origem origem) {
        return gerenciadorAppm.buscaPorProgramaDeIntervencao(programaDeIntervencao, tipoRoteiroOrigem, tipoAppm, origem);
    }
    
    /**
     * Loads the APPM through getAppmById and has the report manager write a PDF to nomeArquivo,
     * using the given report template and image directories. This method declares only
     * RTMException while getAppmById declares AppmException. That compiles only if AppmException
     * is unchecked or an RTMException.
     */
    public void gerarRelatorioPDF(Integer idAppm, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
        this.gerenciadorRelatoriosAppm.gerarRelatorioAppmPDF(this.getAppmById(idAppm), nomeArquivo, jasperDir, imageDir);
    }    

    /**
     * Unlike the single-id overload, this one loads all the APPMs in one call and writes them into
     * one PDF file.
     */
    public void gerarRelatorioPDF(Collection<Integer> idsAppms, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {        
        this.gerenciadorRelatoriosAppm.gerarRelatorioAppmPDF(this.getAppmsById(idsAppms), nomeArquivo, jasperDir, imageDir);
    }
    
    /**
     * Writes one PDF per APPM id, each to its own temporary path from FileUtil, and pairs that
     * path with a file name built from the APPM's name. Each APPM is loaded once here for its name
     * and again inside gerarRelatorioPDF. An empty collection gives an empty list. A failure for
     * any id throws RTMException and discards the list built so far.
     */
    public List<Anexo> gerarAnexosRelatoriosPDF(Collection<Integer> idsAppms, String jasperDir, String imageDir) throws RTMException {
        List<Anexo> anexos = new LinkedList<Anexo>();
        for (Integer id : idsAppms) {
            Appm app = this.getAppmById(id);
            String path = FileUtil.getTempPdfFileName();
            String nome = FileUtil.getPdfFileName(app.getNome());
            this.gerarRelatorioPDF(id, path, jasperDir, imageDir);
            anexos.add(new Anexo(path, nome));
        }
        return anexos;
    }
    
    /**
     * The RTF counterpart of the single-id PDF report. It uses the same loading step and the same
     * template and image directories.
     */
    public void gerarRelatorioRTF(Integer idAppm, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
        this.gerenciadorRelatoriosAppm.gerarRelatorioAppmRTF(this.getAppmById(idAppm), nomeArquivo, jasperDir, imageDir);
    }

    /**
     * Lists the APPMs that reference the given APP, which is useful before changing or removing
     * that APP.
     */
    public List<ElementoAppmResultadoDeBusca> buscaAppmsQueReferenciamApp(Integer idApp) {
        return this.gerenciadorAppm.buscaAppmsQueReferenciamApp(idApp);
    }

    public Appm getAppmByIdRoteiro(Integer idRoteiro) throws AppmException, RoteiroException {
        return this.gerenciadorAppm.getAppmByIdRoteiro(idRoteiro);
    }  

    /**
     * Cancels the current cycle of an APPM and returns an Integer from the manager. It declares
     * LockException like the other editing calls.
     */
    public Integer cancelarCicloDaAppm(Usuario usuario, Integer idAppm) throws LockException, AppmException {
        return this.gerenciadorAppm.cancelarCicloDaAppm(usuario, idAppm);
    }

    /**
     * Sets the past-accidents flag on an APPM. It declares LockException like the other editing
     * calls.
     */
    public void setHouveAcidentesNoPassado(Usuario usuario,  Integer idAppm,  boolean houveAcidentes) throws LockException, AppmException {
        this.gerenciadorAppm.setHouveAcidentesNoPassado(usuario, idAppm, houveAcidentes);
    }
    
    public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao() {
    	return this.gerenciadorAppm.getAppmsSincronizadasReplicacao();
    }
    
    /**
     * Removes an APPM, with the id given before the user, as in the signing methods.
     */
    public void removerAppm(Integer idAppm, Usuario usuario) throws LockException, AppmException {
    	this.gerenciadorAppm.removerAppm(idAppm, usuario);
    }

    /**** Fim da interface do gerenciadorAppm ****/  
    
}
