/*
 * JPA entity for a routine document: a named, edition-numbered set of ItemDeRotina with
 * signatures, linked Apps, a Periodicidade and execution fields (weekday, week, month, date) that
 * say when it runs. Named queries search by name, edition and signature. The day queries pick
 * routines by narrowing on periodicity type plus the execution fields, and all of them skip
 * origins of type DOMO, the same type podeGerarExecutavel rejects. clone yields an unsaved copy
 * with cloned items and signatures. defineDatasDeExecucao needs a Periodicidade already set,
 * because it reads that type's flags.
 */
package rtm.rotina;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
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
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.app.App;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.rotina.util.RotinaUtils;
import rtm.util.Documento;
import rtm.util.lock.LockEnum;

@Table(name="TB_ROTINA")
@Entity
@NamedQueries(
{
	// The first three queries return column tuples (id, nome, numEdicao, anoEdicao) rather than
	// entities, and the name search uses like, so any wildcards come from the caller. The day
	// queries narrow step by step in line with the PeriodicidadeEnum flags: type only, then
	// weekday, then week number, then month, or else an exact date. Date matches format both sides
	// with to_char, so only the calendar day counts and the time of day is ignored.
	@NamedQuery
	(
		name="buscarElementosRotinaPorNomeTipoOrigem",
		query="select r.id, r.nome, r.numEdicao, r.anoEdicao from Rotina r" +
			  " where r.nome like :nome and r.tipo = :tipoRotina and r.origem = :origem"
	),
	@NamedQuery
	(
		name="buscarElementosRotinaPorNomeTipoOrigemAssinatura",
		query="select r.id, r.nome, r.numEdicao, r.anoEdicao from Rotina r join r.assinaturas a" +
			  " where r.tipo = :tipoRotina and r.origem = :origem and a.tipoAssinatura = :tipoAssinatura and" +
			  " to_char(a.data, 'DD/MM/YYYY') = to_char(:dataAssinatura, 'DD/MM/YYYY')"
	),
	@NamedQuery
	(
		name="buscarElementosRotinaPorPeriodicidade",
		query="select r.id, r.nome, r.numEdicao, r.anoEdicao from Rotina r" +
			  " where r.periodicidade.id = :idPeriodicidade"
	),
	@NamedQuery
	(
		name="rotinasPorTipoPeriodicidade",
		query="select r from Rotina r" +
			  " where r.origem.tipo != 'DOMO' and r.periodicidade.tipo = :periodicidade and r.tipo = :tipo"
	),
	@NamedQuery
	(
		name="rotinasPorTipoPeriodicidadeEDiaDaSemana",
		query="select r from Rotina r" +
			  " where r.origem.tipo != 'DOMO' and r.periodicidade.tipo = :periodicidade and r.tipo = :tipo and r.diaDaSemana = :diaDaSemana"
	),
	@NamedQuery
	(
		name="rotinasPorTipoPeriodicidadeDiaDaSemanaENumeroSemana",
		query="select r from Rotina r" +
			  " where r.origem.tipo != 'DOMO' and r.periodicidade.tipo = :periodicidade and r.tipo = :tipo and r.diaDaSemana = :diaDaSemana and r.semana = :numeroDaSemana"
	),
	@NamedQuery
	(
		name="rotinasPorTipoPeriodicidadeDiaDaSemanaNumeroSemanaENumeroMes",
		query="select r from Rotina r" +
			  " where r.origem.tipo != 'DOMO' and r.periodicidade.tipo = :periodicidade and r.tipo = :tipo and r.diaDaSemana = :diaDaSemana and r.semana = :numeroDaSemana and r.mes = :numeroDoMes"
	),
	@NamedQuery
	(
		name="rotinasPorTipoPeriodicidadeEData",
		query="select r from Rotina r" +
			  " where r.origem.tipo != 'DOMO' and r.periodicidade.tipo = :periodicidade and r.tipo = :tipo and r.data is not null and to_char(r.data, 'DD-MM-YYYY') = to_char(:data, 'DD-MM-YYYY')"
	),
	@NamedQuery(name="rotinaPorNomeTipoOrigem", query="select r from Rotina r where r.nome = :nome and r.origem = :origem and r.tipo = :tipo"),
	@NamedQuery(name="rotinaPorNumeroEdicaoTipoOrigemEAssinatura", query="select r from Rotina r join r.assinaturas a where r.numEdicao = :numEdicao and r.anoEdicao = :anoEdicao and r.origem = :origem and r.tipo = :tipo and a.tipoAssinatura = :tipoAssinatura and to_char(a.data, 'DD/MM/YYYY') = to_char(:dataAssinatura, 'DD/MM/YYYY')")
})
public class Rotina implements Serializable, Cloneable, Documento
{
	private static final long serialVersionUID = -5790514512936504897L;
	
	@Column(name="ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;
	
	@Column(name="VL_NOME")
	private String nome;
	
	@Column(name="VL_RESPONSAVEL")
	private String responsavel;
	
	// Both edition fields start at 0 on a new instance, and clone copies them unchanged.
	@Column(name="VL_NUM_EDICAO")
	private int numEdicao = 0;
	
	@Column(name="VL_ANO_EDICAO")
	private int anoEdicao = 0;
	
	// defineDatasDeExecucao keeps or clears these four execution fields according to the
	// Periodicidade type; a null means the type does not use that field.
	@Column(name="VL_DIA_DA_SEMANA")
	private Integer diaDaSemana;
	
	@Column(name="VL_SEMANA")
	private Integer semana;
	
	@Column(name="VL_MES")
	private Integer mes;
	
	@Temporal(TemporalType.DATE)
	@Column(name="VL_DATA")
	private Date data;
	
	// Persisted as the enum constant's name; getTipoLock derives the lock kind from this value, so
	// it has to be set before that call.
	@Enumerated(EnumType.STRING)
	@Column(name="CD_ESTADO")
	private TipoRotinaEnum tipo;
	
	@OneToOne
	@JoinColumn(name="ID_PERIODICIDADE", nullable=false)
	private Periodicidade periodicidade;
	
	@OneToOne
	@JoinColumn(name="ID_ORIGEM", nullable=false)
	private Origem origem;
	
	// With cascade ALL, saving or deleting this Rotina also saves or deletes the linked
	// operational Rotina; clone drops this link.
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER)  
	@JoinColumn(name="ID_ROTINA4OP", nullable=true)  
	private Rotina rotinaOperacional = null;
	
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name="ID_ROTINA", nullable=true)
	private Set<ItemDeRotina> itensDeRotina = new HashSet<ItemDeRotina>();
	
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name="ID_ROTINA", nullable=true)
	private Set<AssinaturaRotina> assinaturas = new HashSet<AssinaturaRotina>();
	
	// Loaded lazily, unlike the other collections, and cascade ALL applies here too; clone sets it
	// to null instead of copying it.
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	@JoinColumn(name="ID_ROTINA4OB", nullable=true)
	private Set<Rotina> rotinasObsoletas = new HashSet<Rotina>();
	
	// Apps are separate entities joined through TB_ROTINA_APP with no cascade, so removing one
	// from this set only deletes the link row.
	@ManyToMany(fetch=FetchType.EAGER)
	@JoinTable(name = "TB_ROTINA_APP",
	joinColumns = 
		{
			@JoinColumn(name = "ID_ROTINA", nullable = false)
		},
	inverseJoinColumns =
		{
			@JoinColumn(name = "ID_APP", nullable = false)
		})
	private Set<App> apps = new HashSet<App>();
	
	// Not persisted; when it is non-null, getId returns it in place of the persisted id. clone
	// clears it.
	@Transient
	private Integer idTemp;
	
	public Rotina()
	{
		
	}
	
	public Rotina(String nome)
	{
		this.nome = nome;
	}
	
	@Override
	public Integer getId()
	{
		return (idTemp != null ? idTemp : id);
	}
	
	public void setIdTemp(Integer idTemp)
	{
		this.idTemp = idTemp;
	}
	
	public void setNome(String nome)
	{
		this.nome = nome;
	}
	
	public String getNome()
	{
		return nome;
	}
	
	public void setResponsavel(String responsavel)
	{
		this.responsavel = responsavel;
	}
	
	public String getResponsavel()
	{
		return responsavel;
	}
	
	public void setNumEdicao(int numEdicao)
	{
		this.numEdicao = numEdicao;
	}
	
	public int getNumEdicao()
	{
		return numEdicao;
	}
	
	public void setAnoEdicao(int anoEdicao) 
	{
		this.anoEdicao = anoEdicao;
	}
	
	public int getAnoEdicao() 
	{
		return anoEdicao;
	}
	
	public void setTipo(TipoRotinaEnum tipo)
	{
		this.tipo = tipo;
	}
	
	public TipoRotinaEnum getTipo()
	{
		return tipo;
	}
	
	public void setPeriodicidade(Periodicidade periodicidade)
	{
		this.periodicidade = periodicidade;
	}

	public Periodicidade getPeriodicidade()
	{
		return periodicidade;
	}

	public void setData(Date data) 
	{
		this.data = data;
	}

	public Date getData() 
	{
		return data;
	}
	
	public void setMes(Integer mes)
	{
		this.mes = mes;
	}
	
	public Integer getMes()
	{
		return mes;
	}
	
	public void setSemana(Integer semana)
	{
		this.semana = semana;
	}
	
	public Integer getSemana()
	{
		return semana;
	}
	
	public void setDiaDaSemana(Integer diaDaSemana)
	{
		this.diaDaSemana = diaDaSemana;
	}
	
	public Integer getDiaDaSemana()
	{
		return diaDaSemana;
	}
	
	public void setOrigem(Origem origem)
	{
		this.origem = origem;
	}

	@Override
	public Origem getOrigem()
	{
		return origem;
	}
	
	public void setRotinaOperacional(Rotina rotinaOperacional)
	{
		this.rotinaOperacional = rotinaOperacional;
	}

	@JsonIgnore
	public Rotina getRotinaOperacional()
	{
		return rotinaOperacional;
	}
	
	public void setItensDeRotina(Set<ItemDeRotina> itensDeRotina)
	{
		this.itensDeRotina = itensDeRotina;
	}

	public Set<ItemDeRotina> getItensDeRotina()
	{
		return itensDeRotina;
	}
	
	public void setAssinaturas(Set<AssinaturaRotina> assinaturas)
	{
		this.assinaturas = assinaturas;
	}

	public Set<AssinaturaRotina> getAssinaturas()
	{
		return assinaturas;
	}
	
	public void setRotinasObsoletas(Set<Rotina> rotinasObsoletas)
	{
		this.rotinasObsoletas = rotinasObsoletas;
	}

	@JsonIgnore
	public Set<Rotina> getRotinasObsoletas()
	{
		return rotinasObsoletas;
	}
	
	public void setApps(Set<App> apps)
	{
		this.apps = apps;
	}

	public Set<App> getApps()
	{
		return apps;
	}
	
	// Passes the periodicity and all four execution fields to RotinaUtils, so the text reflects
	// whatever defineDatasDeExecucao kept.
	public String getDescricaoPeriodicidade() 
	{
		return RotinaUtils.getDescricaoPeriodicidade(getPeriodicidade(), getDiaDaSemana(), getSemana(), getMes(), getData());
	}
	
	@Override
	@JsonIgnore
	public LockEnum getTipoLock()
	{
		return getTipo().getTipoLock();
	}
	
	// Builds "nome (periodicity)" and appends an " - APP: " section and an " - ITENS: " section
	// only when those sets are non-empty. Each section is comma-separated and sorted, so the
	// output does not depend on HashSet iteration order.
	@Override
	public String toString() 
	{
		String saida = getNome() + " (" + getDescricaoPeriodicidade() + ")";
		
		if(!getApps().isEmpty())
		{
			saida += " - APP: ";
			String separador = "";
			for(App app : getAppsOrdenadas())
			{
				saida += separador + app.toString();
				separador = ", ";
			}
		}
		
		if(!getItensDeRotina().isEmpty())
		{
			saida += " - ITENS: ";
			String separador = "";
			for(ItemDeRotina item : getItensDeRotinaOrdenados())
			{
				saida += separador + item.toString();
				separador = ", ";
			}
		}
		
		return saida;
	}
	
	// Takes a shallow Object.clone and then resets its identity so the copy persists as a new row.
	// id and idTemp are cleared, and items and signatures are replaced by freshly cloned sets.
	// Apps go into a new set that holds the same App instances, while origem and periodicidade
	// stay shared. The operational link and the obsolete set become null.
	@Override
	public Object clone()
	{
		Rotina rotinaClone = null;
		try
		{
			rotinaClone = (Rotina) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Unreachable in practice, since Rotina implements Cloneable.
			return null;
		}
		
		rotinaClone.id = null;
		rotinaClone.idTemp = null;
		rotinaClone.anoEdicao = anoEdicao;
		rotinaClone.assinaturas = getAssinaturasClonadas();
		rotinaClone.itensDeRotina = getItensDeRotinaClonados();
		rotinaClone.nome = nome;
		rotinaClone.responsavel = responsavel;
		rotinaClone.numEdicao = numEdicao;
		rotinaClone.origem = origem;
		rotinaClone.periodicidade = periodicidade;
		rotinaClone.tipo = tipo;
		rotinaClone.diaDaSemana = diaDaSemana;
		rotinaClone.data = data;
		rotinaClone.semana = semana;
		rotinaClone.mes = mes;
		rotinaClone.rotinaOperacional = null;
		rotinaClone.rotinasObsoletas = null;
		rotinaClone.apps = new HashSet<App>(apps);
		
		return rotinaClone;
	}
	
	// Signatures accumulate: each call adds a new AssinaturaRotina, and none is replaced or
	// removed here.
	public void assinar(TipoAssinaturaRotina tipo, String nomeUsuario, Date data)
	{
		AssinaturaRotina assinatura = new AssinaturaRotina();
		assinatura.setTipoAssinatura(tipo);
		assinatura.setNomeUsuario(nomeUsuario);
		assinatura.setData(data);
		assinaturas.add(assinatura);
	}
	
	// Records the user's full name as text, not a reference to the Usuario.
	public void assinar(TipoAssinaturaRotina tipo, Usuario usuario, Date data)
	{
		assinar(tipo, usuario.getNomeCompleto(), data);
	}
	
	// Reads the type of the current Periodicidade, so one must be set first. Each value is kept
	// only if the matching flag is on. With MENSAL, for example, diaDaSemana and semana are kept
	// while mes and data become null, whatever the caller passed.
	public void defineDatasDeExecucao(Integer diaDaSemana, Integer semana, Integer mes, Date data)
	{
		setDiaDaSemana(getPeriodicidade().getTipo().isNecessitaDiaDaSemana() ? diaDaSemana : null); 
		setSemana(getPeriodicidade().getTipo().isNecessitaNumeroDaSemana() ? semana : null);
		setMes(getPeriodicidade().getTipo().isNecessitaNumeroDoMes() ? mes : null);
		setData(getPeriodicidade().getTipo().isNecessitaData() ? data : null);
	}
	
	// Returns a new sorted list on each call, so changes to the list do not touch the underlying
	// set; the order comes from ItemDeRotina's compareTo.
	@JsonIgnore
	public List<ItemDeRotina> getItensDeRotinaOrdenados()
	{
		List<ItemDeRotina> itens = new ArrayList<ItemDeRotina>(this.getItensDeRotina());
		Collections.sort(itens);
		return itens;
	}
	
	@JsonIgnore
	public List<App> getAppsOrdenadas()
	{
		List<App> apps = new ArrayList<App>(this.getApps());
		Collections.sort(apps);
		return apps;
	}
	
	// This lookup and the two below scan their set linearly and return the first element whose
	// value equals the argument, or null if none matches.
	public ItemDeRotina getItemDeRotinaByPosicao(Integer posicao)
	{
		for(ItemDeRotina item : this.getItensDeRotina())
			if(item.getPosicao().equals(posicao))
				return item;
		return null;
	}

	public ItemDeRotina getItemDeRotinaById(Integer idItemDeRotina)
	{
		for(ItemDeRotina item : this.getItensDeRotina())
			if(item.getId().equals(idItemDeRotina))
				return item;
		return null;
	}
	
	public App getAppById(Integer idApp)
	{
		for(App app : this.getApps())
			if(app.getId().equals(idApp))
				return app;
		return null;
	}
	
	// Left-pads numEdicao with zeros to at least four digits, so 7 becomes "0007" and 12345 stays
	// as is; a slash and the unpadded anoEdicao follow.
	public String getNumeroDeEdicaoFormatado()
	{
		String numeroEdicao = String.valueOf(getNumEdicao());
		
		// Adiciona zeros a esquerda para formatar o numero para que fique com 4 caracteres
		while(numeroEdicao.length() < 4)
			numeroEdicao = "0" + numeroEdicao;
		
		return numeroEdicao + "/" + anoEdicao;
	}
	
	public boolean possuiOperacional()
	{
		return getRotinaOperacional() != null;
	}
	
	// False only for origins of type DOMO, the type that the day queries also exclude.
	public boolean podeGerarExecutavel()
	{
		return getOrigem().getTipo() != TipoOrigemEnum.DOMO;
	}
	
	@Override
	public String getIdentificador()
	{
		return getNome();
	}
	
	// Builds a new set from each item's own clone; how deep each copy goes depends on
	// ItemDeRotina.clone.
	@JsonIgnore
	private Set<ItemDeRotina> getItensDeRotinaClonados()
	{
		Set<ItemDeRotina> itensClonados = new HashSet<ItemDeRotina>();
		for(ItemDeRotina item : getItensDeRotina())
		{
			itensClonados.add((ItemDeRotina) item.clone());
		}
		return itensClonados;
	}
	
	@JsonIgnore
	private Set<AssinaturaRotina> getAssinaturasClonadas()
	{
		Set<AssinaturaRotina> assinaturasClonadas = new HashSet<AssinaturaRotina>();
		for(AssinaturaRotina assinatura : getAssinaturas())
		{
			assinaturasClonadas.add((AssinaturaRotina) assinatura.clone());
		}
		return assinaturasClonadas;
	}
}
