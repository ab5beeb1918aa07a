/*
 * Represents a persisted action inside a roteiro procedure, with its parameters, nested
 * sub-actions, an optional table and a set of execution logs. When a template is linked, the
 * template's text and responsible override the action's own, and placeholders such as ${1} or ${N}
 * are filled from the parameters by position. The executar methods record the last execution and
 * append time-register logs, and the status checks (executed, advanced, audited, mobile,
 * conflicting) read those logs. clone makes a deep copy without id or logs, and getId prefers the
 * transient id assigned by generateIdTemps.
 */
package rtm.roteiro;

import com.evermind.util.ObjectUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.login.Usuario;
import rtm.template.TemplateDeAcao;
import rtm.util.FormatadorDeDatas;
import rtm.util.GeradorID;
import rtm.util.Identificavel;

@Table( name = "TB_ACAO")
@Entity
@NamedQueries
(
    {
        // The last query takes, for each action using the template, its highest parameter posicao
        // plus one, and returns the minimum over those actions; for example, actions whose top
        // positions are 2 and 4 give 3.
        @NamedQuery(
            name = "textoDasAcoes",
            query = "select distinct a.texto, a.responsavel, r.nome from Roteiro r join r.procedimentos p join p.acoes a where r.origem = :origem and r.estado = :tipoRoteiro"
        ),
        @NamedQuery(
            name = "textoDasSubacoes",
            query = "select distinct sa.texto, sa.responsavel, r.nome from Roteiro r join r.procedimentos p join p.acoes a join a.subAcoes sa " +
                    "where r.origem = :origem and r.estado = :tipoRoteiro"
        ),
        @NamedQuery(
            name = "allAcoes",
            query = "select a from Acao a"
        ),
        @NamedQuery(
            name = "acoesQueUsamOTemplate",
            query = "select a from Acao a where a.template = :template"
        ),
        @NamedQuery(
            name = "minimoParametrosAcoesQueUsamTemplate",
            query = "select min(p.posicao + 1) from Acao a join a.parametros p where a.template = :template and " +
                    "p.posicao=(select max(pp.posicao) from Acao aa join aa.parametros pp where aa.id=a.id)"
        )
    }

)


public class Acao implements Serializable, Cloneable, Comparable, Identificavel
{
	// Native SQL that moves every action from one template to another; the first placeholder is
	// the new template id and the second is the old one.
	public static final String ATUALIZACAO_TEMPLATES_DE_ACOES =
		"UPDATE TB_ACAO a SET a.ID_TEMPLATE_DE_ACAO = ? WHERE a.ID_TEMPLATE_DE_ACAO = ?";

	@Column(name = "ID")
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
    protected Integer id;

    // Owned with cascade ALL and loaded eagerly; each parameter's zero-based posicao is what
    // getParametroAt and placeholder filling look up.
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_ACAO", nullable = true)
    @Substituivel
    protected Set<Parametro> parametros = new HashSet<Parametro>();

    // clone sets this to null, and getLogsDeExecucao recreates an empty set on demand, so read it
    // through the getter.
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_ACAO", nullable = true)
    protected Set<LogDeExecucao> logsDeExecucao = new HashSet<LogDeExecucao>();

    @ManyToOne
    @JoinColumn(name = "ID_TEMPLATE_DE_ACAO", nullable = true)
    protected TemplateDeAcao template;

    // Sub-actions are Acao rows themselves, so clone and generateIdTemps recurse through them.
    @OneToMany(cascade=CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_ACAO4SUBACAO", nullable = true)
    @Substituivel
    protected Set<Acao> subAcoes = new HashSet<Acao>();

    @Column(name = "NM_ANOTACAO", length = 2000)
    @Substituivel
    protected String anotacao = new String();

    @Column(name = "NM_TEXTO", length = 2000)
    @Substituivel
    protected String texto = null;

    @Column(name = "NM_RESPONSAVEL")
    @Substituivel
    protected String responsavel = null;

    @OneToOne(cascade=CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_TABELA", nullable = true)
	@Substituivel
	protected Tabela tabela;

    // Defaults to -1 and drives compareTo ordering and getSubacaoAt lookup.
    @Column(name = "VL_POSICAO")
    protected Integer posicao = -1;

    // A non-null value is what makes isExecutada true.
    @Column(name = "VL_DATA")
    protected Date dataExecucao;

    @Column(name="VL_TEXTO_TEMPLATE", length = 2500)
    protected String textoDoTemplate = null;

    @Column(name="VL_RESPONSAVEL_TEMPLATE")
    protected String responsavelDoTemplate = null;

    @Column(name="VL_AUDITORIA_TEMPLATE")
    protected String auditoriaDoTemplate = null;

    @Column(name="VL_EQUIPAMENTO_TEMPLATE")
    protected String equipamentoParaBuscarTempoDoTemplate = null;

    @Enumerated(EnumType.STRING)
    @Column(name="CD_ORIGEM_TEMPO")
    protected OrigemDoTempoEnum origemDoTempo;

    @Column(name="VL_EXECUTOR")
    protected String executor;

    @Column(name="VL_OBSERVACAO")
    protected String observacao = null;

    @Enumerated(EnumType.STRING)
    @Column(name="CD_TIPO_MANOBRAVEL")
    protected TipoAcaoEnum tipo = TipoAcaoEnum.INDEFINIDO;

    // Not persisted; once set, getId returns it instead of the database id.
    @Transient
    protected Integer idTemp;

    @Transient
    protected List<String> codigosEquipamentos;

    @Override
    public Integer getId()
    {
        // Because the temporary id takes precedence, equals and generateIdTemps see it too, and an
        // action with a temporary id is never given a new one.
        return (idTemp == null)?id:getIdTemp();
    }

    public void setId(Integer id) {
        this.id = id;
    }

	/**
	 * @return Template da ação
	 */
	public TemplateDeAcao getTemplate() {
        return template;
    }

	/**
	 * @param template Template da ação
	 */
	public void setTemplate(TemplateDeAcao template) {
        this.template = template;
	}

	@Override
	public @Transient String toString()
    {
        // Null responsible or text is printed as "null"; the date and time are appended only once
        // the action has an execution date.
        String representacao = getResponsavel() + " - " + getTexto();

        if(getDataExecucao() != null)
        {
            representacao += " - " + FormatadorDeDatas.getInstancia().getDataFormatada(getDataExecucao()) +
            " - " + FormatadorDeDatas.getInstancia().getHoraFormatada(getDataExecucao());
        }

        return representacao;
    }

    public String getResponsavel()
    {
        // With a template, the stored responsible is ignored and the template's value is returned
        // with its placeholders filled.
        if(getTemplate() == null)
            return responsavel;
        else
            return replaceDollar(getTemplate().getResponsavel());
    }

	public void setTexto(String texto) {
        this.texto = texto;
    }

	public void setResponsavel(String responsavel) {
        this.responsavel = responsavel;
    }

    public String getTexto()
    {
        if(getTemplate() == null)
            return texto;
        else
            return replaceDollar(getTemplate().getTexto());
    }

    // Each pass finds the first "${", reads up to the next '}', and replaces every occurrence of
    // that placeholder. For example, "Open ${1}" with the parameter at posicao 0 valued "DJ-1"
    // gives "Open DJ-1". Any index other than N must parse as an integer, and a "${" with no
    // closing brace makes substring throw.
    private @Transient String replaceDollar(String texto)
    {
    	if(texto != null)
    	{
    		while(texto.contains("${"))
    		{
    			int abreChave = texto.indexOf("${") + 1;
    			int fechaChave = texto.indexOf('}', abreChave);

    			String indice = texto.substring(abreChave + 1, fechaChave);

    			String parametro = "${" + indice + "}";
    			String valor = "";

    			if(indice.equals("N"))
    			{
    				valor = getValorParametroVariavel();
    			}
    			else
    			{
    				valor = getValorParametro(Integer.parseInt(indice));
    			}

    			// A value that itself contains "${" is escaped first, so the loop does not expand
    			// it again; the escape is undone after the loop.
    			if(valor.contains("${"))
    			{
    				texto = texto.replace(parametro, valor.replace("${", "\\$\\{"));
    			}
    			else
    			{
    				texto = texto.replace(parametro, valor);
    			}
    		}

    		texto = texto.replace("\\$\\{", "${");
    	}

    	return texto;
    }

    public Set<Parametro> getParametros() {
        return parametros;
    }

	public void setParametros(Set<Parametro> parametros) {
		this.parametros = parametros;
	}

	/**
	 * Retorna um parâmetro desta ação pela sua posição na lista de parâmetros. Atenção,
	 * neste contexto a posição inicial é 0 e corresponde ao primeiro parâmetro encontrado
	 * na lista de parâmetros da ação !!! ATENÇÃO !!!
	 * @param pos A posição do parâmetro na pilha zero-based
	 * @return O parâmetro, se houver, ou nulo.
	 */
	public @Transient Parametro getParametroAt(int pos)
	{
		// Linear scan of the set; the first parameter whose posicao matches is returned.
		for(Parametro param:parametros)
		{
			if(param.getPosicao().intValue() == pos)
			{
				return param;
			}
		}

		return null;
	}

	public @Transient Acao getSubacaoAt(int pos)
	{
		for(Acao subacao:subAcoes)
		{
			if(subacao.getPosicao().intValue() == pos)
			{
				return subacao;
			}
		}

		return null;
	}

	@Override
	public @Transient boolean equals(Object o)
    {
        Acao outraAcao;

        if(o instanceof Acao)
        {
        	outraAcao = (Acao)o;
            // Without an id (real or temporary), two actions are equal only if they are the same
            // object.
            return (getId() == null) ? this == outraAcao : getId().equals(outraAcao.getId());
        }

        return false;
    }

    // Deep copy: the template, parameters, sub-actions and table are cloned, while id and logs are
    // cleared so that the copy persists as a new, unexecuted row.
    @Override
    public @Transient Object clone()
    {

        Acao acaoClonada = null;

        try {
            acaoClonada = (Acao) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if super.clone refuses; the class implements Cloneable, so this is
            // not expected.
            return null;
        }
        {
            if(template != null)
            {
                acaoClonada.template = (TemplateDeAcao)template.clone();
            }
            else
            {
                acaoClonada.template = null;
            }

            acaoClonada.parametros = getParametrosClonados();

            //Clonando os campos editaveis do usuario
            acaoClonada.id = null;
            acaoClonada.logsDeExecucao = null; //Ao clonar uma acao sua execucao eh eliminada!
            acaoClonada.posicao = this.posicao;
            acaoClonada.texto = this.texto;
            acaoClonada.responsavel = this.responsavel;
            acaoClonada.anotacao = this.anotacao;

            //Clonando os campos de controle do sistema
            acaoClonada.textoDoTemplate = this.textoDoTemplate;
            acaoClonada.responsavelDoTemplate = this.responsavelDoTemplate;
            acaoClonada.auditoriaDoTemplate = this.auditoriaDoTemplate;
            acaoClonada.equipamentoParaBuscarTempoDoTemplate = this.equipamentoParaBuscarTempoDoTemplate;

            acaoClonada.subAcoes = getSubAcoesClonadas();

            acaoClonada.tipo = this.tipo;

            //Clonando a tabela
            if(this.tabela != null)
            {
            	acaoClonada.tabela = (Tabela)this.tabela.clone();
            }
            else
            {
            	acaoClonada.tabela = null;
            }
        }
        return acaoClonada;
    }

    // Each sub-action is cloned recursively, so the whole tree is copied with ids and logs
    // cleared.
    private @Transient Set<Acao> getSubAcoesClonadas()
    {
        Set<Acao> subacoesClonadas = new HashSet<Acao>();

        for (Acao subacao:getSubAcoes())
        {
            subacoesClonadas.add((Acao)subacao.clone());
        }

        return subacoesClonadas;
    }

    private @Transient Set<Parametro> getParametrosClonados()
    {
        Set<Parametro> parametrosClonados = new HashSet<Parametro>();

        for(Parametro parametro:getParametros())
        {
            parametrosClonados.add((Parametro)parametro.clone());
        }

        return parametrosClonados;
    }

    public Set<Acao> getSubAcoes() {
        return subAcoes;
    }

    public void setSubacoes(Set<Acao> subacoes) {
        subAcoes = subacoes;
    }

    public @Transient boolean possuiAnotacao()
    {
        // A whitespace-only annotation counts as present here, unlike possuiObservacao, which
        // trims.
        return (anotacao != null && !anotacao.equals(""));
    }

    public String getAnotacao() {
        return (anotacao==null)?new String():anotacao;
    }

    public void setAnotacao(String anotacao) {
        this.anotacao = anotacao;
    }

    public Integer getPosicao() {
        return posicao;
    }

    public void setPosicao(Integer posicao) {
        this.posicao = posicao;
    }

    @Override
    public int compareTo(Object o)
    {
        Acao acao;

        if(o instanceof Acao)
        {
            acao = (Acao)o;
            // Orders by posicao; any non-Acao argument gives -1.
            return getPosicao().compareTo(acao.getPosicao());
        }

        return -1;
    }

    public @JsonIgnore Integer getIdTemp() {
        return idTemp;
    }

    public void setIdTemp(Integer idTemp) {
        this.idTemp = idTemp;
    }

    public Tabela getTabela() {
    	return tabela;
    }

    public void setTabela(Tabela tabela) {
    	this.tabela = tabela;
    }

    public @Transient boolean possuiTabela()
    {
        // A table flagged for removal counts as absent.
        return (tabela != null && !tabela.isSerahRemovida());
    }

	// Gives a temporary id from GeradorID only when the action has none yet, then walks all
	// sub-actions and parameters so that a new tree can be referenced before it is saved.
	public @Transient void generateIdTemps()
	{
		if(getId() == null)
			setIdTemp(GeradorID.getInstancia().getId());

		for(Acao subacao:getSubAcoes())
		{
			subacao.generateIdTemps();
		}

		for(Parametro parametro:getParametros())
		{
			parametro.generateIdTemps();
		}
	}


	public void setDataExecucao(Date dataExecucao) {
		this.dataExecucao = dataExecucao;
	}

	public Date getDataExecucao() {
		return dataExecucao;
	}

	public void setTextoDoTemplate(String textoDoTemplate) {
		this.textoDoTemplate = textoDoTemplate;
	}

	public String getTextoDoTemplate() {
		return textoDoTemplate;
	}

	public void setResponsavelDoTemplate(String responsavelDoTemplate) {
		this.responsavelDoTemplate = responsavelDoTemplate;
	}

	public String getResponsavelDoTemplate() {
		return responsavelDoTemplate;
	}


	public void setOrigemDoTempo(OrigemDoTempoEnum origemDoTempo) {
		this.origemDoTempo = origemDoTempo;
	}

	public OrigemDoTempoEnum getOrigemDoTempo() {
		return origemDoTempo;
	}

	public void setLogsDeExecucao(Set<LogDeExecucao> logsDeExecucao) {
		this.logsDeExecucao = logsDeExecucao;
	}

	public @JsonIgnore Set<LogDeExecucao> getLogsDeExecucao() {
		if(logsDeExecucao == null)
		{
			logsDeExecucao = new HashSet<LogDeExecucao>();
		}

		return logsDeExecucao;
	}


	public void setExecutor(String executor) {
		this.executor = executor;
	}

	public String getExecutor() {
		return executor;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setTipo(TipoAcaoEnum tipo) {
		this.tipo = tipo;
	}

	public TipoAcaoEnum getTipo() {
		return tipo;
	}

	public void setCodigosEquipamentos(List<String> codigosEquipamentos) {
		this.codigosEquipamentos = codigosEquipamentos;
	}

	public List<String> getCodigosEquipamentos() {
		return codigosEquipamentos;
	}


	public void executar(Date dataExecucao, OrigemDoTempoEnum origemDoTempo, Usuario executor)
	{
		// A null user is passed on as a null executor name.
		executar(dataExecucao, origemDoTempo, (executor == null)?null:executor.getNomeCompleto());
	}

	public void executar(Date dataExecucao,	OrigemDoTempoEnum origemDoTempo, String executor)
	{
		// A null date clears the last-execution fields but keeps every existing log.
		if(dataExecucao == null)
		{
			//Resetamos os dados da ultima execucao, mas mantemos os logs
			setDataExecucao(null);
			setOrigemDoTempo(null);
			setExecutor(null);
		}
		else
		{
			// A log is always appended, but the current fields are overwritten only on the first
			// execution or by a manual origin. For example, an automatic run at 10:00 followed by
			// another automatic run at 10:05 leaves 10:00 in place with two logs, while a later
			// manual run replaces it.
			if(devePreencherHorarioExecucao(origemDoTempo))
			{
				setDataExecucao(dataExecucao);
				setOrigemDoTempo(origemDoTempo);
				setExecutor(executor);
			}

			getLogsDeExecucao().add(
					new LogDeExecucao(dataExecucao, origemDoTempo, executor, TipoLogDeExecucaoEnum.REGISTRO_HORARIO)
			);
		}
	}

	public void recuperarHorario(LogDeExecucao log)
	{
		// Restores the current execution from an existing log without adding a new log.
		setDataExecucao(log.getHorario());
		setOrigemDoTempo(log.getOrigemDoTempo());
		setExecutor(log.getUsuario());
	}

	public boolean isAvancada()
	{
		// Any log whose type marks an advanced action is enough; otherwise a non-blank observation
		// also counts as advanced.
		for(LogDeExecucao log:getLogsDeExecucao())
		{
			if(log != null && log.getTipo().isRegistroAcaoAvancada())
			{
				return true;
			}
		}

		return possuiObservacao();
	}

	public boolean isFinalizada()
	{
		return isExecutada() || isAvancada();
	}

	public boolean isAvancadaComProblemasMobile()
	{
		return !(getLogsDeExecucaoByTipo(TipoLogDeExecucaoEnum.AVANCAR_ACAO_COM_PROBLEMAS).isEmpty());
	}

	public boolean isAuditada()
	{
		// Requires a current execution and any time-register log from the SMART automatic origin,
		// not necessarily the one currently recorded.
		if(isExecutada())
		{
			for(LogDeExecucao log:getLogsDeExecucaoByTipo(TipoLogDeExecucaoEnum.REGISTRO_HORARIO))
			{
				if(log != null && log.getOrigemDoTempo() == OrigemDoTempoEnum.AUTOMATICO_SMART)
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean isExecutadaMobile()
	{
		if(isExecutada())
		{
			for(LogDeExecucao log:getLogsDeExecucaoByTipo(TipoLogDeExecucaoEnum.REGISTRO_HORARIO))
			{
				// Assumes each time-register log has a non-null origin.
				if(log != null && log.getOrigemDoTempo().isOrigemMobile())
				{
					return true;
				}
			}
		}

		return false;
	}

	public boolean isManobravel()
	{
		return (getTipo() == TipoAcaoEnum.MANOBRAVEL);
	}

	public boolean possuiObservacao()
	{
		return (observacao != null &&  observacao.trim().length() > 0);
	}

	public boolean isExecutada()
	{
		return (getDataExecucao() != null);
	}

	public boolean possuiConflitoDeHorarios()
	{
		// Conflict means at least two distinct time registers, where registers of equal type and
		// equal time (as judged by datasSaoIguais) count once.
		return (getRegistrosHorarioConflitantes().size() > 1);
	}

	public @JsonIgnore List<LogDeExecucao> getRegistrosHorarioConflitantes()
	{
		return removeDuplicatas(getRegistrosDeHorario());
	}

	public @JsonIgnore List<LogDeExecucao> getRegistrosDeHorario()
	{
		return getLogsDeExecucaoByTipo(TipoLogDeExecucaoEnum.REGISTRO_HORARIO);
	}


	public List<LogDeExecucao> getLogsDeExecucaoByTipo(TipoLogDeExecucaoEnum tipo)
	{
		// Returns a new list in the set's iteration order, so changing it does not change the
		// logs.
		List<LogDeExecucao> logs = new LinkedList<LogDeExecucao>();

		for(LogDeExecucao log:getLogsDeExecucao())
		{
			if(log.getTipo().equals(tipo))
			{
				logs.add(log);
			}
		}

		return logs;
	}

	public LogDeExecucao getLogDeExecucaoById(Integer idLogExecucao)
	{
		for(LogDeExecucao log:getLogsDeExecucao())
		{
			// A null id never matches.
			if(log != null && log.getId() != null && idLogExecucao != null && log.getId().equals(idLogExecucao))
			{
				return log;
			}
		}

		return null;
	}


	/****************
	 * PRIVATE METHODS
	 ****************/
	private boolean devePreencherHorarioExecucao(OrigemDoTempoEnum origemDoTempoNova)
	{
		// On an already executed action the new origin is dereferenced, so it must not be null
		// there.
		if(!isExecutada()) return true;

		return origemDoTempoNova.isOrigemManual();
	}

	/**
	 * Valor do parametro de indice 1-based usado no texto do template.
	 */
	private @JsonIgnore String getValorParametro(int indice)
	{
		// Converts the 1-based index from the template text into the zero-based posicao; a missing
		// parameter yields an empty string.
		Parametro param = getParametroAt(indice - 1);

		if(param != null)
		{
			return param.getValor();
		}

		return "";
	}

	/**
	 * Junta os valores dos parametros variaveis do template, separados por virgula e
	 * com " e " antes do ultimo.
	 */
	private @JsonIgnore String getValorParametroVariavel()
	{
		int numParametros = getParametros().size();
		String valor = "";
		String separador = "";

		if(template != null)
		{
			// Starts at the template's minimum parameter count minus one. For example, with a
			// minimum of 2 and values A, B, C, D at positions 0 to 3, the result is "B, C e D";
			// gaps in the positions are skipped, and without a template the result is empty.
			for(int i = template.getNumeroMinimoDeParametros() - 1; i < numParametros; i++)
			{
				Parametro parametro = getParametroAt(i);

				if(parametro != null)
				{
					valor = valor + separador + parametro.getValor();

					if(i == numParametros - 2)
					{
						separador = " e ";
					}
					else
					{
						separador = ", ";
					}
				}
			}
		}

		return valor;
	}

    @JsonAnySetter
	public void add(String key, String value)
    {
    	//Ignora propriedades desconhecidas vindas do JSON
    }


	private static List<LogDeExecucao> removeDuplicatas(List<LogDeExecucao> registros)
	{
		List<LogDeExecucao> semDuplicatas = new LinkedList<LogDeExecucao>();

		// Keeps the first of each equal pair in quadratic time, then sorts the result by the
		// natural order of LogDeExecucao.
		for(LogDeExecucao registro:registros)
		{
			if(!contemRegistro(semDuplicatas, registro))
			{
				semDuplicatas.add(registro);
			}
		}

		Collections.sort(semDuplicatas);

		return semDuplicatas;
	}


	private static boolean contemRegistro(List<LogDeExecucao> registros,
		LogDeExecucao registroAlvo)
	{
		for(LogDeExecucao registro:registros)
		{
			if(registrosSaoIguais(registro, registroAlvo))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean registrosSaoIguais(LogDeExecucao registro1,
		LogDeExecucao registro2)
	{
		// Type is compared null-safely, and time equality is delegated to the shared date
		// formatter.
		return ObjectUtils.equals(registro1.getTipo(), registro2.getTipo())
				&& FormatadorDeDatas.getInstancia().datasSaoIguais(registro1.getHorario(),
				registro2.getHorario());
	}

}
