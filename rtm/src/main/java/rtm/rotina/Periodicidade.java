/*
 * JPA entity for a named schedule: a PeriodicidadeEnum kind plus a daily time window, stored in
 * TB_PERIODICIDADE. Its two named queries load every row or only the rows with a given name.
 * Instances order by name, so sorted lists of them come out alphabetical.
 */
package rtm.rotina;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import rtm.util.FormatadorDeDatas;

@Table(name="TB_PERIODICIDADE")
@Entity
@NamedQueries(
{
	@NamedQuery(name="allPeriodicidades", query="select p from Periodicidade p"),
	@NamedQuery(name="periodicidadePorNome", query="select p from Periodicidade p where p.nome = :nome")
})
public class Periodicidade implements Serializable, Comparable<Periodicidade>
{
	private static final long serialVersionUID = 6920548624376746358L;

	@Column(name="ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;
	
	@Column(name="VL_NOME")
	private String nome;
	
	// Stored as the enum constant's name, so renaming a PeriodicidadeEnum constant would leave
	// rows already saved with a value that no longer maps.
	@Enumerated(EnumType.STRING)
	@Column(name="CD_TIPO")
	private PeriodicidadeEnum tipo;
	
	// TIME columns keep only the time of day; any date part of the Date passed in is not
	// persisted.
	@Temporal(TemporalType.TIME)
	@Column(name="VL_HORA_INICIO")
	private Date horarioInicio;
	
	@Temporal(TemporalType.TIME)
	@Column(name="VL_HORA_FIM")
	private Date horarioFim;
	
	public void setId(Integer id)
	{
		this.id = id;
	}
	
	public Integer getId()
	{
		return id;
	}
	
	public void setNome(String nome)
	{
		this.nome = nome;
	}
	
	public String getNome()
	{
		return nome;
	}
	
	public void setTipo(PeriodicidadeEnum tipo)
	{
		this.tipo = tipo;
	}
	
	public PeriodicidadeEnum getTipo()
	{
		return tipo;
	}
	
	public void setHorarioInicio(Date horarioInicio)
	{
		this.horarioInicio = horarioInicio;
	}

	public Date getHorarioInicio()
	{
		return horarioInicio;
	}

	public void setHorarioFim(Date horarioFim)
	{
		this.horarioFim = horarioFim;
	}

	public Date getHorarioFim()
	{
		return horarioFim;
	}

	// The text is the formatted start, then " às ", then the formatted end, both from the shared
	// FormatadorDeDatas instance, so the exact shape follows getHoraFormatada.
	public String getIntervalo()
	{
		return FormatadorDeDatas.getInstancia().getHoraFormatada(horarioInicio) + " às " + FormatadorDeDatas.getInstancia().getHoraFormatada(horarioFim);
	}
	
	@Override
	public String toString() 
	{
		return getNome() + " (" + getTipo().getDescricao() + ": " + getIntervalo() + ")";
	}

	// Orders by nome alone using String.compareTo, which is case-sensitive, so two schedules with
	// the same name compare as equal.
	@Override
	public int compareTo(Periodicidade p)
	{
		return getNome().compareTo(p.getNome());
	}
}
