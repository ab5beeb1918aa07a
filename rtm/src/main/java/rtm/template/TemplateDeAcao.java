package rtm.template;

import java.io.Serializable;
import java.util.StringTokenizer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAnySetter;

import rtm.origem.Origem;

@Table(name = "TB_TEMPLATE")
@Entity
@NamedQueries(
{
    //identificadores do templates associados a origem
    @NamedQuery(name="templateIdByOrigem", query="select t.id from TemplateDeAcao t where t.origem = :origem"),
    //obtem o identificador do template associado ao responsavel e ao texto e a origem
    @NamedQuery(name="templateByResponsavelTexto", 
            query="select t.id from TemplateDeAcao t where t.responsavel = :responsavel and t.texto = :texto and t.origem = :origem"),
    
    @NamedQuery(name="templateByInformacao", query = "select t from TemplateDeAcao t where UPPER(t.responsavel) = :responsavel and UPPER(t.texto) = :texto"),
    @NamedQuery(name="templateByInformacaoEOrigem", query = "select t from TemplateDeAcao t where UPPER(t.responsavel) = :responsavel and UPPER(t.texto) = :texto and t.origem = :origem"),

    //todos os templates por origem
    @NamedQuery(name="allTemplatesPorOrigem", query="select t from TemplateDeAcao t where t.origem = :origem"),
    //dados dos templates por origem
    @NamedQuery(name="allElementosPorOrigem", query ="select t.id, t.responsavel, t.texto, t.origem  from TemplateDeAcao t where t.origem = :origem"),
    //dados dos templates por origem e texto
    @NamedQuery(name = "allElementosPorOrigemETexto", query="select t.id, t.responsavel, t.texto, t.origem from TemplateDeAcao t where t.origem = :origem and UPPER(t.texto) LIKE UPPER(:texto)"),
    //todos os templates
    @NamedQuery(name="allTemplates", query="select t from TemplateDeAcao t"),
    //identificadores de todos os templates associados a origem
    @NamedQuery(name="allTemplatesIdByOrigem", query="select t.id from TemplateDeAcao t where t.origem = :origem"),
    //identificadores de todos os templates de todas as origens
    @NamedQuery(name="allTemplatesId", query="select t.id from TemplateDeAcao t"),
    //todos os templates de uma origem que começam com um determinado verbo
    @NamedQuery(name="allTemplatesByOrigemEVerbo", query="select t from TemplateDeAcao t where t.origem = :origem and UPPER(t.texto) LIKE UPPER(:verbo)")
})
public class TemplateDeAcao implements Serializable,  Comparable, Cloneable
{
    //id do template de ação
	@Column(name = "ID")
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
	private Integer id; 
    //responsável
	@Column(name="NM_RESPONSAVEL")
	private String responsavel;
	//texto
	@Column(name="NM_TEXTO", length=2000)
	private String texto;
	//origem de procedência
    @OneToOne
	@JoinColumn(name = "ID_ORIGEM")
	private Origem origem;
	
    // Takes one positional parameter, the origin id. It deletes that origin's templates that no
    // row in TB_ACAO references.
    public static final String REMOCAO_TEMPLATES_INUTILIZADOS_POR_ORIGEM = "DELETE FROM TB_TEMPLATE t "
			+ "WHERE t.id_origem = ? AND (SELECT COUNT(a.id) FROM TB_ACAO a"
			+ " WHERE a.ID_TEMPLATE_DE_ACAO = t.id) = 0";

    // Same rule as above, applied to templates of all origins.
    public static final String REMOCAO_TEMPLATES_INUTILIZADOS = "DELETE FROM TB_TEMPLATE t "
            + "WHERE (SELECT COUNT(a.id) FROM TB_ACAO a"
            + " WHERE a.ID_TEMPLATE_DE_ACAO = t.id) = 0";
    
    /**
     * Construtor da classe
     * 
     * @param responsavel
     *            - responsável do template de ação
     * @param texto
     *            - descrição da ação de forma analítica
     * @param origem Origem
     * 			  - origem de procedência do template de ação
     */
	public TemplateDeAcao(String responsavel, String texto, Origem origem)
	{
		this.responsavel = responsavel;
		this.texto = texto;
		this.origem = origem;
	}

    /**
     * Construtor sem argumentos
     */
	public TemplateDeAcao()
	{
	}

	public String getTexto()
	{
		return texto;
	}

	public void setTexto(String novoTexto)
	{
		texto = novoTexto;
	}

	public String getResponsavel()
	{
		return responsavel;
	}

	public void setResponsavel(String responsavel)
	{
		this.responsavel = responsavel;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof TemplateDeAcao))
		{
			return false;
		}
		TemplateDeAcao template = (TemplateDeAcao) obj;
		// Equality depends only on the id (instance identity while there is no id); responsible, text and origin are ignored.
		return this.id != null ? this.id.equals(template.getId()) : this == template;
	}

	@Override
	public int hashCode()
	{
		return this.id != null ? this.id.hashCode() : 0;
	}

	// Case-insensitive match on responsible and text, plus equal origin. All three fields must be
	// non-null on both templates.
	public boolean ehSemelhante(TemplateDeAcao template)
	{
		String resp = this.responsavel.toUpperCase(), text = this.texto.toUpperCase();
		Origem orig = this.origem;
		return resp.equals(template.getResponsavel().toUpperCase()) && 
				text.equals(template.getTexto().toUpperCase()) && orig.equals(template.getOrigem());
	}

	@Override
	public String toString()
	{
		return this.getDescricao();
	}

    @Override
    public int compareTo(Object o)
	{
		if (o instanceof TemplateDeAcao)
		{
			TemplateDeAcao action = (TemplateDeAcao) o;
			// Orders templates by text only, case-sensitive.
			return this.getTexto().compareTo(action.getTexto());
		}
		return -1;
	}
	
	public String getDescricao()
	{
		// Rendered as "responsavel - texto". A null field appears as "null".
		return this.responsavel + " - " + this.texto;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

    /**
     * Obtém o verbo definido no texto da ação. O verbo é definido como a primeira palavra,
     * limitada por um ou mais caracteres de espaço em branco, do texto descrito na ação, em maiúsculas.
     * 
     * @return verbo encontrado no template de ação
     * @see TemplateDeAcao#getVerbo(String)
     */
    public String getVerbo()
    {
		return TemplateDeAcao.getVerbo(this.getTexto());
	}

    /**
     * Obtém o complemento do texto no template de ação. O complemento é definido como um substring a partir
     * da posição do verbo definido no texto (utilizando o método {@link TemplateDeAcao#getVerbo()}).
     * <p>
     * A string retornada não terá caracteres de espaço em branco no seu início.
     * 
     * @return complemento no texto do template de ação
     */
    public String getComplemento()
    {
        // Cuts the text at the verb's length, so the text must start with the verb. For example,
        // "Verificar  nível" gives verb "VERIFICAR" (9 chars), and substring(9).trim() gives
        // "nível".
        return this.getTexto().substring(this.getVerbo().length()).trim();
    }

    /**
     * Verifica se o template de ação possui algum parâmetro variável (indicado por ${N}).
     * 
     * @return <code>true</code> se existe algum parâmetro variável, <code>false</code> caso contrário
     * @see #getNumeroMinimoDeParametros()
     */
    public boolean possuiParametroVariavel()
    {
        // Checks responsible and text for the literal "${N}" only.
        return this.getDescricao().contains("${N}");
    }

    /**
     * Método para retornar o número mínimo de aceitáveis parâmetros para o TemplateDeAcão. Esse número é a
     * quantidade de parâmetros distintos (no formato ${...}) encontrados na descrição, de responsável e texto.
     * 
     * @return número mínimo de aceitáveis parâmetros para o TemplateDeAcão
     */
    @Transient 
    public int getNumeroMinimoDeParametros()
    {

        String descricao = getDescricao();
        // Cada parâmetro distinto encontrado é substituído em todas as ocorrências e contado uma vez.
        int numParam = 0;
        // Example: "${1} a ${2} b ${1}". The first pass takes "1", replaces both "${1}" with "ok"
        // and counts 1. The second takes "2" and counts 2. No "${" is left, so the result is 2.
        while (descricao.contains("${")) 
        {
            int abreChave = descricao.indexOf("${") + 1;
            int fechaChave = descricao.indexOf('}', abreChave);
            // The text between the first "${" and the next "}" becomes the parameter name.
            String indice = descricao.substring(abreChave + 1, fechaChave);
            // substituído como texto literal, sem expressão regular
            String parametro = "${"+indice+"}";
            descricao = descricao.replace(parametro, "ok");
            numParam++;

        }

        return numParam;
    }
    
	/**
	 * @return the origem
	 */
	public Origem getOrigem()
	{
		return origem;
	}

	/**
	 * @param origem the origem to set
	 */
	public void setOrigem(Origem origem)
	{
		this.origem = origem;
	}

    @Override
    public Object clone()
    {
        TemplateDeAcao templateClonado = null;
        try
        {
            // super.clone() cannot fail here, since this class implements Cloneable.
            templateClonado = (TemplateDeAcao) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }

        // This is a shallow copy: the clone shares the same Origem instance and keeps the same id.
        templateClonado.responsavel = responsavel;
        templateClonado.texto = texto;
        templateClonado.origem = origem;

        return templateClonado;
    }
    
    public static String getVerbo(String texto)
	{
		// StringTokenizer splits on space, tab, newline, carriage return and form feed. Empty or
		// all-blank text throws NoSuchElementException.
		return new StringTokenizer(texto).nextToken().toUpperCase();
	}
    
    
    /**
     * Ignora campos desconhecidos ao converter de JSON para TemplateDeAcao.
     * 
     * @param key String
     * @param value String (ignorado)
     */
    @JsonAnySetter
    public void add(String key, String value)
    {

    }

}
