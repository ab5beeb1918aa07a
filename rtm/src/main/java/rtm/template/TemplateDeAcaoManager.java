/*
 * Declares the operations for action templates: creating them from a verb and complement within an
 * Origem, looking them up by id or by verb and complement, reading their fields, editing and
 * removing them, and finding the scripts that reference them. Every method that takes a template
 * id declares TemplateException. Operations that look at referencing scripts also declare
 * RoteiroException, and the edit and removal by id take the acting Usuario.
 */
package rtm.template;

import java.util.List;
import java.util.Set;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.template.exception.TemplateException;
import rtm.template.web.ElementoTemplateResultadoDeBusca;

public interface TemplateDeAcaoManager {

    /**
     * Overload scoped to one Origem; the no-argument form near the end of the interface has no
     * such scope.
     */
    void removerTodosNaoReferenciados(Origem origem) throws TemplateException, RoteiroException;

    Integer criar(Origem origem, String verbo, String complemento) throws TemplateException;

    Set<TemplateDeAcao> getTemplates(Origem origem);

    TemplateDeAcao getTemplateById(Integer id) throws TemplateException;

    boolean existeTemplate(String verbo, String complemento, Origem origem);

    /**
     * Unlike getTemplateByInformacaoEOrigem, takes no Origem, so the match is by verb and
     * complement alone.
     */
    TemplateDeAcao getTemplateByInformacao(String verbo, String complemento);

    TemplateDeAcao getTemplateByInformacaoEOrigem(Origem origem, String verbo, String complemento);

    void remover(TemplateDeAcao template);

    void remover(Usuario usuario, Integer id) throws TemplateException, RoteiroException;

    void removerTodos();

    int getNumParametros(Integer id) throws TemplateException;

    String getResponsavel(Integer id) throws TemplateException;

    String getTexto(Integer id) throws TemplateException;

    String getVerbo(Integer id) throws TemplateException;

    String getComplemento(Integer id) throws TemplateException;

    List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerboDoTemplate(Integer id) throws TemplateException;

    boolean templateUsadoPorRoteirosPre(Integer id) throws TemplateException, RoteiroException;

    List<ElementoRoteiroResultadoDeBusca> getRoteirosQueUsamTemplate(Integer id) throws TemplateException, RoteiroException;

    void alteraTemplateAcao(Usuario usuario, Integer id, String verbo, String complemento) throws TemplateException, RoteiroException;

    void removerTodosNaoReferenciados() throws TemplateException, RoteiroException;

    Integer getNumeroDeReferenciasDoTemplateDeAcao(Integer id, TipoRoteiroEnum tipo) throws TemplateException, RoteiroException;

    List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerbo(String verbo, Origem origem);

    List<String> getVerbosDosTemplatesDeAcao(Origem origem);

    List<ElementoTemplateResultadoDeBusca> getElementos(Origem origem);

    List<ElementoTemplateResultadoDeBusca> getElementosPorTexto(Origem origem, String texto) throws TemplateException;

    /**
     * Returns a TemplateDeAcao rather than the Integer that criar returns.
     */
    TemplateDeAcao criarOuRecuperarTemplateByInformacao(Origem origem, String verbo, String complemento) throws TemplateException;

    /**
     * Takes the same arguments as alteraTemplateAcao.
     */
    List<ElementoRoteiroResultadoDeBusca> getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(Usuario usuario, Integer id, String verbo, String complemento) throws TemplateException, RoteiroException;

}
