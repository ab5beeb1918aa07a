package rtm.facade;

import java.util.List;
import java.util.Map;
import rtm.diff.CorrecaoDiff;
import rtm.facade.exception.RTMException;
import rtm.login.FacadeLogin;
import rtm.login.OperacaoEnum;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.FacadeRoteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.FacadeTemplateDeAcao;
import rtm.template.web.ElementoTemplateResultadoDeBusca;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Exposes the operations on routines (roteiros) and action templates behind
 * a login check.
 */
public class Facade {

    /**
     * Every public method dereferences facadeLogin on its first line, so it must be set before any
     * call. Otherwise a NullPointerException is raised instead of RTMException.
     */
    private FacadeLogin facadeLogin;
    private FacadeTemplateDeAcao facadeTemplateDeAcao;
    private FacadeRoteiro facadeRoteiro;

    public Integer alterarParametrosDaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String parametros) throws RTMException {
        // The password check always comes first. If it throws RTMException, neither getUsuario nor
        // facadeRoteiro is reached, so nothing is altered through this facade.
        facadeLogin.validaSenhaUsuario(login, senha);
        // getUsuario receives only the login. It relies on the check above having accepted this
        // login and password.
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarParametrosDaAcao(u, id, idProcedimento, idAcao, parametros);
    }

    public Integer alterarTextoDaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarTextoDaAcao(u, id, idProcedimento, idAcao, texto);
    }

    public Integer alterarTextoDaSubAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, Integer idSubacao, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarTextoDaSubAcao(u, id, idProcedimento, idAcao, idSubacao, texto);
    }

    public Integer alterarResponsavelPelaAcaoDoRoteiro(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcao, String responsavel) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarResponsavelPelaAcao(u, id, idProcedimento, idAcao, responsavel);
    }

    public void removerRoteiro(String login, String senha, Integer id) throws RTMException {
        // Removing a whole routine checks the REMOVER operation on this routine id, not only the
        // password. The action-level edits above check only the password.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.REMOVER, id, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.remover(u, id);
    }

    public void removerAcaoDoRoteiro(String login, String senha, Integer id,
            Integer idProcedimento, Integer idAcao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.removerAcao(u, id, idProcedimento, idAcao);
    }

    public Integer removerVariasAcoesDoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            List<Integer> idsDasAcoesARemover) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return (facadeRoteiro.removerVariasAcoes(u, idRoteiro, idProcedimento, idsDasAcoesARemover));
    }

    public Integer inserirAcaoNoRoteiroAntesDe(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcaoReferencia, Integer idTemplate, String valoresDosParametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirAcaoAntesDe(u, id, idProcedimento, idAcaoReferencia, idTemplate,
                valoresDosParametros);
    }

    /**
     * This overload takes a responsible person and free text instead of a template id and
     * parameter values. A call passing null for both trailing arguments matches this one and the
     * template overload equally, so Java rejects it as ambiguous unless the first null is cast.
     */
    public Integer inserirAcaoNoRoteiroAntesDe(String login, String senha, Integer id, Integer idProcedimento,
            Integer idAcaoReferencia, String responsavel, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirAcaoAntesDe(u, id, idProcedimento, idAcaoReferencia, responsavel, texto);
    }

    public Integer commitRoteiro(String login, String senha, Integer idRoteiro) throws RTMException {
        // Committing checks the EDITAR operation for this specific routine. The user is fetched
        // only after that check passes.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.commit(u, idRoteiro);
    }

    /**
     * Salva as alterações feitas em um roteiro, sincronizando-o com o tipo informado.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     * @param tipoParaSincronizacao o tipo para sincronização.
     * @throws RTMException 
     */
    public Integer commitRoteiro(String login, String senha, Integer idRoteiro, TipoRoteiroEnum tipoParaSincronizacao)
            throws RTMException {
        // Same check as the plain commit; only the synchronization type is passed on in addition.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.EDITAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.commit(u, idRoteiro, tipoParaSincronizacao);
    }

    /**
     * Coloca um roteiro em estado operacional.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     */
    public Integer colocarEmEstadoOperacional(String login, String senha, Integer idRoteiro) throws RTMException {
        // The user lookup is done inline, after the OPERACIONALIZAR check, so an unauthorized call
        // throws before any user is fetched.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, idRoteiro, login, senha);
        return facadeRoteiro.colocarEmEstadoOperacional(facadeLogin.getUsuario(login), idRoteiro);
    }

    public List<ElementoResultadoOperacao> colocarEmEstadoOperacional(String login, String senha,
            List<ElementoResultadoDeBusca> elementosDeBusca) throws RTMException {
        // The routine-level check for a list does not stop at the first rejected element. It
        // returns those failures in a list, and this same list object is extended with the
        // operation's own failures and then returned, so the list from validaOperacaoRoteiro must
        // accept addAll.
        List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.OPERACIONALIZAR, elementosDeBusca, login, senha);
        // Only the elements produced by filtraElementos from the input and the validation failures
        // are passed on. The user is looked up here, after validation has run.
        elementosSemSucesso.addAll(facadeRoteiro.colocarEmEstadoOperacional(
                facadeLogin.getUsuario(login), ElementoResultadoOperacao.filtraElementos(elementosDeBusca, elementosSemSucesso)));
        return elementosSemSucesso;
    }

    public Integer colocarEmEstadoObsoleto(String login, String senha, Integer idRoteiroOp) throws RTMException {
        // The check uses the TORNAR_OBSOLETO operation on the routine id passed in.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.TORNAR_OBSOLETO, idRoteiroOp, login, senha);
        return facadeRoteiro.colocarEmEstadoObsoleto(facadeLogin.getUsuario(login), idRoteiroOp);
    }

    /**
     * Retira um roteiro do estado operacional.
     * @param login o login do usuário.
     * @param senha a senha de autenticação no sistema.
     * @param idRoteiro o roteiro em edição.
     */
    public void retirarEstadoOperacional(String login, String senha, Integer idRoteiro) throws RTMException {
        // Leaving the operational state has its own operation, DESOPERACIONALIZAR, separate from
        // OPERACIONALIZAR.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.DESOPERACIONALIZAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.retirarEstadoOperacional(u, idRoteiro);
    }

    /**
     * Aprova um roteiro.
     */
    public void aprovarRoteiro(String login, String senha, Integer idRoteiro) throws RTMException {

        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.APROVAR, idRoteiro, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.aprovar(u, idRoteiro);
    }

    /**
     * Aprova o conjunto de roteiros informado.
     * @return A lista dos elementos que não obtiveram sucesso na aprovação.
     */
    public List<ElementoResultadoOperacao> aprovarRoteiro(String login, String senha, List<ElementoResultadoDeBusca> elementos)
            throws RTMException {

        // As in the batch colocarEmEstadoOperacional, validation failures are collected in this
        // list. They come before the failures added by aprovar, and the caller gets both in one
        // list.
        List<ElementoResultadoOperacao> elementosSemSucesso = facadeLogin.validaOperacaoRoteiro(OperacaoEnum.APROVAR, elementos, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        // The list from validation must be mutable. The filtered elements, not the raw input, go
        // to aprovar.
        elementosSemSucesso.addAll(facadeRoteiro.aprovar(u, ElementoResultadoOperacao.filtraElementos(elementos, elementosSemSucesso)));
        return elementosSemSucesso;
    }

    public Integer inserirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idTemplateDeAcao, String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirSubAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro,
                idTemplateDeAcao, parametros);
    }

    /**
     * Same overload pairing as inserirAcaoNoRoteiroAntesDe. A call with null, null after
     * idAcaoDoRoteiro is ambiguous at compile time without a cast.
     */
    public Integer inserirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, String responsavel, String texto) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.inserirSubAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro,
                responsavel, texto);
    }

    public Integer aplicarCorrecaoSubAcao(String login, String senha, Integer idRoteiro,
            Integer idProcedimento, Integer idAcao, CorrecaoDiff correcaoDiff) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return this.facadeRoteiro.aplicarCorrecaoSubAcao(u, idRoteiro, idProcedimento, idAcao, correcaoDiff);
    }

    public Integer alterarSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idSubAcao, String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.alterarSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcao, parametros);
    }

    public Integer substituirSubAcaoNoRoteiro(String login, String senha, Integer idRoteiro,
            Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoRef, Integer idNovaSubAcao,
            String parametros) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.substituirSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcaoRef, idNovaSubAcao, parametros);
    }

    public void removerSubAcaoDoRoteiro(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, Integer idSubAcaoDoRoteiro) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.removerSubAcaoNoRoteiro(u, idRoteiro, idProcedimento,
                idAcaoDoRoteiro, idSubAcaoDoRoteiro);
    }

    public List<String> getSubestacoes(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        // Read-only queries check only the password and never load the user. The result is passed
        // through ordenar before returning.
        return ordenar(facadeRoteiro.getSubestacoes(tipoRoteiro, origem));
    }

    public List<String> getSubestacoesComTipoEquipamento(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getSubestacoesComTipoEquipamento(tipoRoteiro, origem, tipoEquipamento));
    }

    public List<String> getTiposEquipamentoRoteiro(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        // This list is returned in the order given by facadeRoteiro. The neighbouring subestação
        // and equipamento lists pass through ordenar first.
        return (facadeRoteiro.getTiposEquipamentoRoteiro(tipoRoteiro, origem));
    }

    public List<String> getEquipamentosRoteiro(String login, String senha, TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentos(tipoRoteiro, origem));
    }

    public List<String> getEquipamentosPorTipo(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosPorTipo(tipoRoteiro, origem, tipoEquipamento));
    }

    public List<String> getEquipamentosPorSubestacaoETipo(String login, String senha, TipoRoteiroEnum tipoRoteiro,
            Origem origem, String subestacao, String tipoEquipamento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return ordenar(facadeRoteiro.getEquipamentosPorSubestacaoETipo(tipoRoteiro, origem, subestacao, tipoEquipamento));
    }

    public void setAnotacaoDaAcao(String login, String senha, Integer idRoteiro, Integer idProcedimento,
            Integer idAcaoDoRoteiro, String anotacao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.setAnotacaoDaAcao(u, idRoteiro, idProcedimento, idAcaoDoRoteiro, anotacao);
    }

    /**
     * Both template searches filter by origem. This one also filters by texto, and the other
     * returns the templates for the origem alone.
     */
    public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(String login, String senha, String texto, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getTemplatesDeAcao(origem, texto));
    }

    public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(String login,
            String senha, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getTemplatesDeAcao(origem));
    }

    public List<String> getVerbosDosTemplatesDeAcao(String login, String senha, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getVerbosDosTemplatesDeAcao(origem));
    }

    public List<ElementoRoteiroResultadoDeBusca> getRoteirosQuePossuemAcoesQueUsamTemplate(String login,
            String senha, Integer idTemplate) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeTemplateDeAcao.getRoteirosQuePossuemAcoesQueUsamTemplate(idTemplate));
    }

    public void alteraTemplateAcao(String login, String senha, Integer idTemplate,
            String responsavel, String texto) throws RTMException {
        // Template edits are gated by the EDITAR_TEMPLATE power of the user, not by an operation
        // on a particular routine.
        facadeLogin.validaPoderUsuario(PoderEnum.EDITAR_TEMPLATE, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeTemplateDeAcao.alteraTemplateAcao(u, idTemplate, responsavel, texto);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(String login, String senha, String nomeRoteiro,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorNome(nomeRoteiro, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipo(String login, String senha, String tipoEquipamento,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorTipo(tipoEquipamento, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(String login, String senha, String subestacao,
            TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteirosPorSubestacao(subestacao, tipoRoteiro, origem, ordenados);
    }

    public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(String login, String senha, String subestacao,
            String tipoEquipamento, TipoRoteiroEnum tipoRoteiro, Origem origem, Boolean ordenados) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return (facadeRoteiro.buscarRoteirosPorSubestacaoETipo(subestacao, tipoEquipamento,
                tipoRoteiro, origem, ordenados));
    }

    public ElementoRoteiroResultadoDeBusca buscarRoteiroPorEquipamento(String login, String senha, String nomeEquipamento,
            TipoRoteiroEnum tipoRoteiro, Origem origem) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.buscarRoteiroPorEquipamento(nomeEquipamento, tipoRoteiro, origem);
    }

    /**
     * versao is a primitive int, so a caller holding a null Integer fails with
     * NullPointerException at the call site, before the password check.
     */
    public boolean existeRoteiroObsoleto(String login, String senha, Integer idRoteiroPre, int versao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.existeRoteiroObsoleto(u, idRoteiroPre, versao);
    }

    public int getNumeroDeRoteirosObsoletos(String login, String senha, Integer idRoteiroPre) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getNumeroDeRoteirosObsoletos(u, idRoteiroPre);
    }

    /**
     * The same unboxing rule applies to versao here.
     */
    public RoteiroDecorado getRoteiroObsoleto(String login, String senha, Integer idRoteiroPre, int versao) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getRoteiroObsoleto(u, idRoteiroPre, versao);
    }

    /**
     * Indica se o roteiro obsoleto informado possui um roteiro pré-agendado.
     * @throws rtm.facade.exception.RTMException
     */
    public boolean possuiRoteiroPreAgendado(String login, String senha, Integer idRoteiroOb) throws RTMException {
        // Only the password is checked, and no user is passed on. The answer depends solely on
        // idRoteiroOb.
        facadeLogin.validaSenhaUsuario(login, senha);
        return facadeRoteiro.possuiRoteiroPreAgendado(idRoteiroOb);
    }

    public List<RoteiroDecorado> getRoteirosObsoletos(String login, String senha, Integer idRoteiroPre) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.getRoteirosObsoletos(u, idRoteiroPre);
    }

    public Integer resgatarObsoleto(String login, String senha, Integer idRoteiroOb) throws RTMException {
        // Rescuing an obsolete routine is checked with the RESGATAR operation against the obsolete
        // routine's id.
        facadeLogin.validaOperacaoRoteiro(OperacaoEnum.RESGATAR, idRoteiroOb, login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.resgatarObsoleto(u, idRoteiroOb);
    }

    /**
     * Salva o roteiro com um novo nome, aplicando os parâmetros do mapa.
     * @throws rtm.facade.exception.RTMException
     * @throws java.lang.IllegalArgumentException
     * @throws java.lang.IllegalAccessException
     */
    public Integer salvarRoteiroComoComParametros(String login, String senha, Integer idRoteiro, String nomeNovoRoteiro,
            Map<String, String> mapa, TipoRoteiroEnum tipo, Origem origem) throws RTMException, IllegalArgumentException, IllegalAccessException {
        // The required power is derived from the EDITAR operation combined with the tipo of the
        // copy being saved. No per-routine operation check is made on idRoteiro here, unlike
        // commitRoteiro.
        facadeLogin.validaPoderUsuario(PoderEnum.getPoderEnum(OperacaoEnum.EDITAR, tipo), login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        return facadeRoteiro.salvarComoComParametros(u, idRoteiro, nomeNovoRoteiro, mapa, tipo, origem);
    }

    public void alterarNomeRoteiro(String login, String senha, Integer idRoteiro, String novoNomeRoteiro) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.alterarNomeRoteiro(u, idRoteiro, novoNomeRoteiro);
    }

    public void alterarNomeProcedimento(String login, String senha, Integer idRoteiro,
            String nomeProcedimentoRef, String novoNomeProcedimento) throws RTMException {
        facadeLogin.validaSenhaUsuario(login, senha);
        Usuario u = facadeLogin.getUsuario(login);
        facadeRoteiro.alterarNomeProcedimento(u, idRoteiro, nomeProcedimentoRef, novoNomeProcedimento);
    }
}
