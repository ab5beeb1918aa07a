/*
 * Declares the service operations on Appm documents: creating one from a route, reading one or
 * many by id, and editing its fields and its list of apps. It also covers signing, closing or
 * cancelling its signature cycle, reading its signature and modification history, and searching.
 * Every method that takes both a Usuario and an appm id declares LockException.
 */
package rtm.app;

import java.util.Collection;
import java.util.List;

import rtm.app.exception.AppException;
import rtm.app.exception.AppmException;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.util.lock.LockException;

public interface AppmManager {

    Integer criarAppm( Usuario usuario, Integer idRoteiro ) throws RoteiroException, AppmException;

    Integer commitAppm( Usuario usuario, Integer idAppm ) throws AppmException, LockException;

    void cancelarEdicaoAppm( Usuario usuario, Integer idAppm ) throws AppmException, LockException;

    void removerAppDaAppm( Usuario usuario, Integer idAppm, Integer idApp ) throws AppmException, LockException;

    Integer alterarAppNaAppm( Usuario usuario, Integer idAppm, Integer idItemDeAppm, Integer idApp )
            throws AppmException, AppException, LockException;

    Integer inserirAppNaAppm( Usuario usuario, Integer idAppm, Integer idApp )
            throws AppException, AppmException, LockException;

    Appm getAppmById( Integer id ) throws AppmException;

    List<Appm> getAppmsById( Collection<Integer> ids ) throws AppmException;

    /**
     * Unlike getAppmById, this takes the user and declares LockException.
     */
    Appm getAppmParaEdicao( Usuario usuario, Integer idAppm ) throws AppmException, LockException;

    boolean existeAppmPara( Integer idRoteiro ) throws RoteiroException;

    void alterarObservacaoDaAppm( Usuario usuario, Integer idAppm, String observacao )
            throws AppmException, LockException;

    void alterarReferenciaDaAppm( Usuario usuario, Integer idAppm, String referencia ) throws AppmException,
                                  LockException;

    void alterarProgramaDeIntervencaoDaAppm( Usuario usuario, Integer idAppm, String programaDeIntervencao )
            throws AppmException, LockException;

    /**
     * The signing and closing methods take the appm id before the user, unlike the editing methods
     * above, which take the user first.
     */
    void assinarEditor( Integer idAppm, Usuario usuario ) throws AppmException, LockException;

    void assinarLiberacao( Integer idAppm, Usuario usuario ) throws AppmException, LockException;

    void assinarNormalizacao( Integer idAppm, Usuario usuario ) throws AppmException, LockException;

    Integer fecharCicloDaAppm( Integer idAppm, Usuario autenticado ) throws AppmException, LockException;

    List<AssinaturaAppm> getAssinaturas( Integer idAppm ) throws AppmException;

    List<ModificacaoAppm> getModificacoes( Integer idAppm ) throws AppmException;

    /**
     * The two search methods take the same filters as the Appm named queries
     * buscarElementosAPPMPorNomeETipo and buscarElementosAPPMPorPIETipo: a text to match, the
     * route type, the appm type and the origem.
     */
    List<ElementoAppmResultadoDeBusca> buscaPorNome( String nome, TipoRoteiroEnum tipoRoteiro,
                                                     TipoAppmEnum tipoAppm, Origem origem );

    List<ElementoAppmResultadoDeBusca> buscaPorProgramaDeIntervencao( String programaDeIntervencao,
                                                                      TipoRoteiroEnum tipoRoteiro,
                                                                      TipoAppmEnum tipoAppm, Origem origem );

    List<ElementoAppmResultadoDeBusca> buscaAppmsQueReferenciamApp( Integer idApp );

    Appm getAppmByIdRoteiro( Integer idRoteiro ) throws AppmException, RoteiroException;

    Integer cancelarCicloDaAppm( Usuario usuario, Integer idAppm ) throws LockException, AppmException;

    void setHouveAcidentesNoPassado( Usuario usuario, Integer idAppm, boolean houveAcidentes )
            throws LockException, AppmException;

    List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao();

    /**
     * Argument order follows the signing methods: appm id, then user.
     */
    void removerAppm( Integer idAppm, Usuario usuario ) throws LockException, AppmException;

}
