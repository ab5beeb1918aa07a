package rtm.facade;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import rtm.app.FacadeApp;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.auditoria.FacadeAuditoria;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.EquipamentoAuditavelException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.web.ElementoAuditoriaResultadoDeBusca;
import rtm.doc.Doc;
import rtm.doc.FacadeDoc;
import rtm.doc.exception.DocException;
import rtm.estatisticas.Estatisticas;
import rtm.estatisticas.FacadeEstatisticas;
import rtm.estatisticas.IndicadorEnum;
import rtm.estatisticas.Snapshot;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.Papel;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.login.web.UsuarioDecorado;
import rtm.origem.FacadeOrigem;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.FacadeTemplateDeAcao;
import rtm.template.web.ElementoTemplateResultadoDeBusca;
import rtm.util.lock.LockException;
import rtm.util.web.ElementoResultadoDeBusca;

// Public operations that check the user's login and permissions and then
// delegate the work to the facades for audit, roteiro, estatisticas, origem,
// documents and users.
public class Facade
{
    private FacadeLogin facadeLogin;
    private FacadeOrigem facadeOrigem;
    
    private FacadeTemplateDeAcao facadeTemplateDeAcao;
    private FacadeRoteiro facadeRoteiro;
    private FacadeApp facadeApp;
    private FacadeEstatisticas facadeEstatisticas;
    private FacadeDoc facadeDoc;
    private FacadeAuditoria facadeAuditoria;

    public Integer cancelarCicloDaAppm(String login, String senha, Integer idAppm) throws RTMException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.FECHAR_CICLO_APPM, login, senha); 
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeApp.cancelarCicloDaAppm( usuario, idAppm);
    }
    
    public void setHouveAcidentesNoPassado(String login, String senha, Integer idAppm, boolean houveAcidentes) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeApp.setHouveAcidentesNoPassado( usuario, idAppm, houveAcidentes);
    }
    
    public boolean nomeEstaOk(String login, String senha, TipoRoteiroEnum tipo, String nome) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha); 
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeRoteiro.nomeEstaOk( usuario, tipo, nome);
    }

    public boolean existeRoteiroNaOrigem(String login, String senha, String nome,
                                         TipoRoteiroEnum tipo, Origem origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.existeRoteiroNaOrigem( nome, tipo, origem);
    }

    public boolean existeRoteiro(String login, String senha, String nome,
                                 TipoRoteiroEnum tipo, Origem origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.existeRoteiro( nome, tipo, origem);
    }

    public List<ElementoAuditoriaResultadoDeBusca> buscarAcoesQueCasamComTemplateDeAuditoria(String login,
                                                                                              String senha,
                                                                                              String expressaoGenerica,
                                                                                              Origem origem,
                                                                                              TipoRoteiroEnum tipoRoteiro)
        throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.buscarAcoesQueCasamComTemplateDeAuditoria( expressaoGenerica, origem, tipoRoteiro);
    }

    public String preVisualizarExpressao(String login, String senha,
                                         String expressaoGenerica,
                                         String expressaoLogica,
                                         Collection<ElementoExpressao> elementos,
                                         String responsavel,
                                         String texto)
        throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.preVisualizarExpressao( expressaoGenerica, expressaoLogica, elementos, responsavel, texto);
    }

    public String getEquipamentoRoteiro(String login, String senha, String nomeRoteiro, TipoRoteiroEnum tipo)
            throws LoginException, RoteiroException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getEquipamentoRoteiro( nomeRoteiro, tipo);
    }

    public String[] getSugestao(String login, String senha, String[] valores, String equipamentoOriginal, String equipamentoDestino)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getSugestoes( valores, equipamentoOriginal, equipamentoDestino);
    }

    public List<TemplateDeAuditoria> getTemplatesDeAuditoriaGenericos(String login, String senha, Origem origem) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getTemplatesDeAuditoriaGenericos( origem);
    }

    public void removerTemplateDeAuditoria( String login, String senha, Integer id)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        facadeAuditoria.removerTemplateDeAuditoria( id);
    }

    public TemplateDeAuditoria getTemplateDeAuditoriaById(String login, String senha, Integer id)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getTemplateDeAuditoriaById( id);
    }

    public void editarTemplateDeAuditoria(String login, String senha,
                                          Integer id, String expressaoGenerica,
                                          String expressaoLogica, String equipamentoParaBuscarTempo,
                                          Collection<ElementoExpressao> elementos)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        facadeAuditoria.editarTemplateDeAuditoria( id, expressaoGenerica, expressaoLogica, equipamentoParaBuscarTempo, elementos);
    }

    public Integer criarTemplateDeAuditoria(String login, String senha,
                                            String expressaoGenerica,
                                            String expressaoLogica,
                                            String equipamentoParaBuscarTempo,
                                            Collection<ElementoExpressao> elementos,
                                            Origem origem)
            throws TemplateDeAuditoriaException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_AUDITORIA, login, senha);
        return facadeAuditoria.criarTemplateDeAuditoria( origem, expressaoGenerica, expressaoLogica, equipamentoParaBuscarTempo, elementos);
    }
    
    public List<Usuario> getUsuariosRelacionadosComOrigem(String login, String senha, String nomeOrigem)
        throws OrigemNaoEncontradaException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeLogin.getUsuariosRelacionadosComOrigem(nomeOrigem);
    }

    public List<Estatisticas> getEstatisticasDosCentros(String login, String senha, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDosCentros( dataInicio, dataFim);
    }

    public List<Estatisticas> getEstatisticasDosServicos(String login, String senha, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDosServicos( dataInicio, dataFim);
    }

    public List<Estatisticas> getEstatisticasDasInstalacoes(String login, String senha, Origem servico, Date dataInicio, Date dataFim)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getEstatisticasDasInstalacoes( servico, dataInicio, dataFim);
    }

    public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosOrigemEIndicador(
            String login,
            String senha,
            IndicadorEnum indicador,
            String origem,
            Date dataInicio, 
            Date dataFim) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getResultadosDeBuscaAssociadosOrigemEIndicador(
                    indicador,
                    origem,
                    dataInicio,
                    dataFim);
    }

    public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosSubOrigensEIndicador(
            String login,
            String senha,
            IndicadorEnum indicador,
            String origem,
            Date dataInicio, 
            Date dataFim) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.getResultadosDeBuscaAssociadosSubOrigensEIndicador(
            indicador,
            origem,
            dataInicio,
            dataFim);
    }

    public List<Snapshot> buscarSnapshots(String login, String senha, IndicadorEnum indicador, String origem)
        throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeEstatisticas.buscarSnapshots( indicador, origem);
    }

    public void exportarEstatisticasParaExcel(String login, String senha, String nomeArquivo, Date dataInicio,
                                              Date dataFim)
        throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeEstatisticas.exportarEstatisticasParaExcel( nomeArquivo, dataInicio, dataFim);
    }

    public void desatualizarRoteiro(String login, String senha, Integer idRoteiro, String justificativa) throws RTMException
    {
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.DESATUALIZAR, idRoteiro, login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeRoteiro.desatualizarRoteiro( usuario, idRoteiro, justificativa);
    }

    public boolean roteiroComparadoEstaDesatualizado(String login, String senha, Roteiro roteiroBase, TipoRoteiroEnum tipoRoteiroComparado)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.roteiroComparadoEstaDesatualizado( roteiroBase, tipoRoteiroComparado);
    }

    public void alterarDadosDeExecucao(String login, String senha, Integer idRoteiro, Integer idAcao, Date horaExecucao, OrigemDoTempoEnum origemDoTempo, String executor)
            throws LoginException, RoteiroException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeRoteiro.alterarDadosDeExecucao( idRoteiro, idAcao, horaExecucao, origemDoTempo, executor);
    }
    
    public List<String> getSubestacoes(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeOrigem.getListaDeNomesOrigens( TipoOrigemEnum.INSTALACAO);
    }

    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String login, String senha, String nomeOrigem)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentosAuditaveis( nomeOrigem);
    }

    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String login, String senha, Origem origem)
            throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentosAuditaveis( origem.getNome());
    }

    public Integer criarEquipamentoAuditavel(String login, String senha, String nomeEquipamento,
                                             boolean rfid, boolean codigoDeBarras, Origem origem)
      throws EquipamentoAuditavelException, LoginException, OrigemException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeAuditoria.criarEquipamentoAuditavel( usuario, nomeEquipamento, rfid, codigoDeBarras, origem);
    }

    public void editarEquipamentoAuditavel(String login, String senha, Integer idEquipamento,
                                           String nomeEquipamento, boolean rfid, boolean codigoDeBarras)
      throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeAuditoria.editarEquipamentoAuditavel( usuario, idEquipamento, nomeEquipamento, rfid, codigoDeBarras);
    }

    public void removerEquipamentoAuditavel(String login, String senha, Integer idEquipamento) throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_EQUIPAMENTO_AUDITAVEL,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        facadeAuditoria.removerEquipamentoAuditavel( usuario, idEquipamento);
    }

    public EquipamentoAuditavel getEquipamentoAuditavelById(String login, String senha, Integer idEquipamento)
            throws EquipamentoAuditavelException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeAuditoria.getEquipamentoAuditavelById( idEquipamento);
    }

    public Set<String> getCodigosOperacionaisDoProcedimento(String login, String senha, Integer idProcedimento)
            throws RoteiroException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getCodigosOperacionaisDoProcedimento( idProcedimento);
    }

    public List<String> getListaOrigens(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getListaOrigens();
    }
    
    public void alterarEmail(String login, String senha, String novoEmail) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        facadeLogin.setEmail( login, novoEmail);
    }

    public List<ElementoRoteiroResultadoDeBusca> getRoteirosDesatualizados(String login, String senha, Origem origem)
        throws RoteiroException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.getRoteirosDesatualizados( origem);
    }

    public Usuario getUsuario(String login, String senha) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeLogin.getUsuario(login);
    }

    public void adicionarPapelAoUsuario(String login, String senha, Integer idUsuario, Integer idPapel)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.adicionarPapelAoUsuario(idUsuario, idPapel);
    }

    public void alterarOrigensUsuario(String login, String senha, String loginUsuario, Collection<Integer> idsOrigens)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.alterarOrigensUsuario(loginUsuario, idsOrigens);
    }

    public void alterarNomeCompletoUsuario(String login, String senha, String loginUsuario, String nomeCompleto)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.alterarNomeCompletoUsuario(loginUsuario, nomeCompleto);
    }

    public void removerUsuario(String login, String senha, String loginARemover) throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.removerUsuario(loginARemover);
    }

    public void removerPapelDoUsuario(String login, String senha,
                                      String loginUsuario, Integer idPapel)
            throws RTMException
    {
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_USUARIO, login, senha);
        facadeLogin.removerPapelDoUsuario(loginUsuario, idPapel);
    }

    public List<Usuario> getUsuariosRelacionadosComSubOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return new ArrayList<Usuario>( facadeLogin.getUsuariosRelacionadosComSubOrigemDoUsuario(getUsuario(login, senha)));
    }

    public List<String> getNomeRoteirosEmEdicao(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);

        return facadeRoteiro.getNomeRoteirosComitadosEmEdicao( origem, tipoRoteiro);
    }

    public List<Usuario> getUsuariosRelacionadosComOrigemDoUsuario(String login, String senha) throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = getUsuario(login, senha);
        return new ArrayList<Usuario>( facadeLogin.getUsuariosRelacionadosComOrigemDoUsuario(usuario));
    }

    public RoteiroDecorado getRoteiroDiff(Integer idRoteiro, Integer idRoteiroComparado) throws RoteiroException
    {
        return facadeRoteiro.getRoteiroDiff(idRoteiro, idRoteiroComparado);
    }

    public List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerbo(String login, String senha,
                                                                            String verbo, Origem origem)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeTemplateDeAcao.getTemplatesComMesmoVerbo(verbo, origem);
    }

    public UsuarioDecorado getUsuario(String login) throws LoginException
    {
        return new UsuarioDecorado( facadeLogin.getUsuario(login));
    }

    public void validaUsuario(String login, String senha) throws LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
    }

    public void validaUsuario(String login, String senha, PoderEnum poder) throws LoginException
    {
        facadeLogin.validaPoderUsuario(poder, login, senha);
    }

    public List<String> getProcedimentosValidosRoteiroEmEdicao(String login, String senha, Integer idRoteiro)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeRoteiro.getProcedimentosValidos( usuario, idRoteiro);
    }

    // excecao holds the excluded equipment as a comma-separated list
    public List<String> getEquipamentosDaSubestacaoComExcecao(String login, String senha, TipoRoteiroEnum tipoRoteiro,
                                                              Origem origem, String subestacao, String excecao)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosComExcecao( tipoRoteiro, origem, 
                                                                subestacao, excecao.split(",")));
    }
    
    public String getOrigensUsuario(String login) throws RTMException
    {
        return facadeLogin.getOrigensUsuario( login);
    }
    
    public List<Papel> getPapeisUsuario(String login) throws RTMException
    {
        return ordenar(new ArrayList<Papel>( facadeLogin.getPapeisUsuario(login)));
    }

    public List<Papel> getPapeisRelacionadosComSubOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeLogin.getPapeisRelacionadosComSubOrigemDoUsuario( usuario);
    }

    public List<Papel> getPapeisRelacionadosComOrigemDoUsuario(String login, String senha)
            throws RTMException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeLogin.getPapeisRelacionadosComOrigemDoUsuario( usuario);
    }

    public Doc getDocById(String login, String senha, Integer id) throws DocException, LoginException
    {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeDoc.getDocById( id);
    }

    public Doc getDocById(Integer id) throws DocException
    {
        return facadeDoc.getDocById( id);
    }

    public Doc getDocParaEdicao(String login, String senha, Integer idDoc)
        throws LockException, DocException, LoginException
    {
        facadeLogin.validaOperacaoDoc( OperacaoEnum.EDITAR, idDoc,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeDoc.getDocParaEdicao( usuario, idDoc);
    }

    public Integer criarDoc(String login, String senha, String codigo, String nome, Origem origem)
            throws LockException, DocException, LoginException
    {
        facadeLogin.validaPoderUsuario( PoderEnum.EDITAR_DOC,login, senha);
        Usuario usuario = facadeLogin.getUsuario( login);
        return facadeDoc.criarDoc( usuario, codigo, nome, origem);
    }
}
