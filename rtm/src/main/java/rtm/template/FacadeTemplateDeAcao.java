package rtm.template;

import java.util.Collections;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.template.exception.TemplateException;
import rtm.template.web.ElementoTemplateResultadoDeBusca;

/**
 * Thin facade over the template manager bean. Exceptions from the manager reach the caller
 * unchanged.
 */
public class FacadeTemplateDeAcao
{

	private TemplateDeAcaoManager stateless;

	public FacadeTemplateDeAcao(InitialContext ctx) throws NamingException
	{
		// The bean is looked up once, when the facade is built. A failed lookup raises
		// NamingException, and no facade is created.
		this.stateless = (TemplateDeAcaoManager) ctx.lookup("rtm/StatelessTemplateDeAcaoManager");
	}

    /**
     * Obtém o {@link TemplateDeAcao} com o id indicado
     * 
     * @param idTemplate identificador do template de ação
     * @return instância de {@link TemplateDeAcao} com o id indicado
     * @throws TemplateException 
     */
    public TemplateDeAcao getTemplateDeAcao(Integer idTemplate) throws TemplateException
    {
        return this.stateless.getTemplateById(idTemplate);
    }

	/**
	 * Obtém o {@link TemplateDeAcao} com os dados associados
	 * 
	 * @param responsavel responsável pela ação do TemplateDeAcao
	 * @param texto descrição da ação de forma analítica
	 * @return instância de {@link TemplateDeAcao} com os dados associados
	 */
	public TemplateDeAcao getTemplateDeAcaoByInformacao(String responsavel, String texto)
	{
		return this.stateless.getTemplateByInformacao(responsavel, texto);
	}

	/**
	 * Obtém o {@link TemplateDeAcao} com os dados associados
	 * 
	 * @param origem origem do TemplateDeAcao
	 * @param responsavel responsável pela ação do TemplateDeAcao
	 * @param texto descrição da ação de forma analítica
	 * @return instância de {@link TemplateDeAcao} com os dados associados
	 */
	public TemplateDeAcao getTemplateDeAcaoByInformacaoEOrigem(Origem origem, String responsavel, String texto)
	{
		return this.stateless.getTemplateByInformacaoEOrigem(origem, responsavel, texto);
	}

	/**
	 * Cria um template de ação.
	 * 
	 * @param origem origem de procedência do template
	 * @param responsavel responsável pela ação
	 * @param texto descrição da ação de forma analítica
	 * @throws TemplateException caso a criação do template de ação levante essa exceção
	 * @return identificador do template de ação criado
	 * @see TemplateDeAcao
	 */
	public Integer criarTemplateDeAcao(Origem origem, String responsavel, String texto) throws TemplateException
	{
		return this.stateless.criar(origem, responsavel, texto);
	}

	/**
	 * Remove todos os templates de ação de todas as origens.
	 */
	public void zerarTemplatesDeAcao()
	{
		// Removes every template of every origin, with no filter by origin or by reference.
		this.stateless.removerTodos();
	}

	/**
	 * Remove o template especificado.
	 * 
	 * @param usuario usuário que está removendo o template
	 * @param id identificador do template de ação
	 * @throws RoteiroException caso a remoção do template levante essa exceção
	 * @throws TemplateException caso a remoção do template levante essa exceção
	 */
	public void removerTemplateDeAcao(Usuario usuario, Integer id) throws TemplateException, RoteiroException
	{
		this.stateless.remover(usuario, id);
	}

	/**
	 * Obtém o responsável do template especificado pelo id
	 * 
	 * @param id identificador do template de ação
	 * @return responsável do template de ação
	 * @throws TemplateException 
	 */
	public String getResponsavelDoTemplate(Integer id) throws TemplateException
	{
		return this.stateless.getResponsavel(id);
	}

	/**
	 * Obtém o texto do template especificado
	 * 
	 * @param id identificador do template de ação
	 * @return texto do template de ação
	 * @throws TemplateException 
	 */
	public String getTextoDoTemplate(Integer id) throws TemplateException
	{
		return this.stateless.getTexto(id);
	}

	/**
	 * Altera o texto de um template de ação preservando o seu responsável.
	 * 
	 * @param user usuário que está alterando o template
	 * @param templateID identificador do template
	 * @param text novo texto do template de ação
	 * @throws TemplateException caso a aplicação do método para atualização do template de ação levante essa
	 *         exceção
	 * @throws RoteiroException caso a aplicação do método para atualização do template de ação levante essa
	 *         exceção
	 */
	public void alteraTextoTemplateDeAcao(Usuario user, Integer templateID, String text)
	        throws TemplateException, RoteiroException
	{
	    // The current template is read first so that its responsible can be sent back unchanged in
	    // the full update below.
	    TemplateDeAcao template = this.stateless.getTemplateById(templateID);
		this.alteraTemplateAcao(user, templateID, template.getResponsavel(), text);
	}

	/**
	 * Altera o responsável de um template de ação preservando o seu texto.
	 * 
	 * @param user usuário que está alterando o template
	 * @param templateID identificador do template de ação
	 * @param responsible novo responsável do template de ação
	 * @throws TemplateException caso a aplicação do método para atualização do template de ação levante essa
	 *         exceção
	 * @throws RoteiroException caso a aplicação do método para atualização do template de ação levante essa
	 *         exceção
	 */
	public void alteraResponsavelTemplateDeAcao(Usuario user, Integer templateID, String responsible)
	        throws TemplateException, RoteiroException
	{
	    // The current text is read first and sent back unchanged, so only the responsible changes.
	    TemplateDeAcao template = this.stateless.getTemplateById(templateID);
		this.alteraTemplateAcao(user, templateID, responsible, template.getTexto());
	}

	/**
	 * Obtém o verbo do template de ação
	 * 
	 * @param id identificador do template de ação
	 * @return verbo do template de ação
	 */
	public String getVerboDoTemplate(Integer id) throws TemplateException
	{
		return this.stateless.getVerbo(id);
	}

	/**
	 * Obtém o complemento do template de ação
	 * 
	 * @param id identificador do template de ação
	 * @return complemento do template de ação
	 */
	public String getComplementoDoTemplate(Integer id) throws TemplateException
	{
		return this.stateless.getComplemento(id);
	}

	/**
	 * Obtém todos os templates que tenham o mesmo verbo do template de ação especificado
	 * 
	 * @param actionTemplateID identificador do template de ação
	 * @return lista de templates de ação que possuam o mesmo verbo do template de ação especificado
	 * @throws TemplateException 
	 */
	public List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerboDoTemplate(Integer actionTemplateID)
	        throws TemplateException
	{
		return this.stateless.getTemplatesComMesmoVerboDoTemplate(actionTemplateID);
	}

    /**
     * Obtém todos os templates que tenham o mesmo verbo especificado
     * 
     * @param verbo verbo para a identificação dos templates
     * @param origem {@link Origem} para filtrar os templates de ação que possuem o mesmo
     *        verbo informado
     * @return lista de templates de ação que possuam o verbo especificado
     */
    public List<ElementoTemplateResultadoDeBusca> getTemplatesComMesmoVerbo(String verbo, Origem origem)
    {
        return this.stateless.getTemplatesComMesmoVerbo(verbo, origem);
    }

	/**
	 * Obtém uma lista ordenada de templates de ação cadastrados de uma origem informada de acordo com o texto de
	 * consulta especificado.
	 * 
	 * @param texto texto de consulta
	 * @param origem origem de procedência do template
	 * @return Lista de {@link ElementoTemplateResultadoDeBusca}
	 */
	public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(Origem origem, String texto) throws TemplateException
	{
		// Sorts in place the list returned by the manager, so that list must be modifiable;
		// Collections.sort throws UnsupportedOperationException otherwise. The order is the
		// natural order of ElementoTemplateResultadoDeBusca.
		List<ElementoTemplateResultadoDeBusca> resultados = this.stateless.getElementosPorTexto(origem, texto);
		Collections.sort(resultados);
		return resultados;
	}

    /**
     * Obtém uma lista ordenada dos templates de ação cadastrados de uma origem
     * 
     * @return Lista de {@link ElementoTemplateResultadoDeBusca}
     */
    public List<ElementoTemplateResultadoDeBusca> getTemplatesDeAcao(Origem origem)
    {
        // Same in-place sort as the text search; the returned list must allow modification.
        List<ElementoTemplateResultadoDeBusca> resultados = this.stateless.getElementos(origem);
        Collections.sort(resultados);
        return resultados;
    }

	/**
	 * Obtém os verbos dos templates de ação cadastrados de uma origem informada
	 * 
	 * @param origem
	 *            origem de procedência do template
	 * @return Lista de verbos de templates de ação cadastrados
	 */
	public List<String> getVerbosDosTemplatesDeAcao(Origem origem)
	{
		return this.stateless.getVerbosDosTemplatesDeAcao(origem);
	}

	/**
	 * Verifica se um template de ação é usado por roteiros pre.
	 * 
	 * @return <code>true</code> se o template é usado por roteiros pre
	 * @throws TemplateException 
	 * @throws RoteiroException 
	 */
	public boolean templateUsadoPorAcao(Integer templateID) throws TemplateException, RoteiroException
	{
		// The answer comes from the manager's check against pre routines.
		return this.stateless.templateUsadoPorRoteirosPre(templateID);
	}

    /**
     * Obtém os roteiros que possuem ações que usam o template especificado pelo id.
     * 
     * @param templateID identificador do template de ação
     * @return lista de {@link ElementoRoteiroResultadoDeBusca}
     * @throws RoteiroException 
     * @throws TemplateException 
     */
    public List<ElementoRoteiroResultadoDeBusca> getRoteirosQuePossuemAcoesQueUsamTemplate(Integer templateID) throws TemplateException, RoteiroException
    {
        // Returns the routines whose actions use the template, as search entries.
        return this.stateless.getRoteirosQueUsamTemplate(templateID);
    }

    /**
	 * Altera o responsável e o texto de um template de ação.
	 * 
	 * @param usuario usuário que está alterando o template
	 * @param templateId identificador do template de ação
	 * @param responsavel novo responsável pelo template
	 * @param texto novo texto para o template
	 * @throws TemplateException caso a atualização do template de ação levante essa exceção
	 * @throws RoteiroException caso a atualização do template de ação levante essa exceção
	 */
	public void alteraTemplateAcao(Usuario usuario, Integer templateId, String responsavel, String texto)
	        throws TemplateException, RoteiroException
	{

		// Both responsible and text are replaced together. The single-field updates above route
		// through here with the other field preserved.
		this.stateless.alteraTemplateAcao(usuario, templateId, responsavel, texto);

	}

	/**
	 * Remove todos os templates de ação que não estão mais referenciados por ações.
	 * 
	 * @throws RoteiroException 
	 * @throws TemplateException 
	 * 
	 */
	public void removerTemplatesDeAcaoNaoReferenciados() throws TemplateException, RoteiroException
	{
		// Covers every origin; the origin overload limits the removal to one.
		this.stateless.removerTodosNaoReferenciados();
	}

	/**
	 * Remove todos os templates de ação de uma origem específica que não estão mais referenciados por ações.
	 * 
	 * @param origem
	 * @throws RoteiroException 
	 * @throws TemplateException 
	 */
	public void removerTemplatesDeAcaoNaoReferenciados(Origem origem) throws TemplateException, RoteiroException
	{
		this.stateless.removerTodosNaoReferenciados(origem);
	}

    /**
     * Consulta a quantidade de referências a determinado {@link TemplateDeAcao}
     * no estado {@link TipoRoteiroEnum} indicado.
     * 
     * @param idTemplate identificador do template de ação
     * @param estado estado de roteiro para contagem de referências
     * @return quantidade de referências ao {@link TemplateDeAcao} requisitado no estado indicado
     * @throws RoteiroException 
     * @throws TemplateException 
     */
	public Integer getNumeroDeReferenciasDoTemplateDeAcao(Integer idTemplate, TipoRoteiroEnum estado) throws TemplateException, RoteiroException
	{
		// Counts references to the template only within the given routine state.
		return this.stateless.getNumeroDeReferenciasDoTemplateDeAcao(idTemplate, estado);
	}

	/**
	 * Apresenta os roteiros aprovados que teriam suas ações alteradas com a modificação do template especificado
	 * 
	 * @param usuario usuário que solicitou a apresentação dos roteiros aprovados afetados pela alteração
	 * @param templateId identificador do template de ação
	 * @param responsavel novo responsável
	 * @param texto novo texto do template de ação
	 * @throws TemplateException 
	 * @throws RoteiroException 
	 */
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(Usuario usuario, Integer templateId,
			String responsavel, String texto) throws TemplateException, RoteiroException
	{
		// Receives the proposed responsible and text, so the affected approved routines can be
		// listed for this change.
		return this.stateless.getRoteirosAprovadosAfetadosPelaAlteracaoNoTemplate(usuario, templateId, responsavel, texto);
	}

}
