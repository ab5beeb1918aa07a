/*
 * Kinds of schedule, each with a display label and flags that say which execution fields a Rotina
 * keeps (weekday, week number, month number, specific date); the kinds that repeat every few
 * months also carry that period in months.
 */
package rtm.rotina;

public enum PeriodicidadeEnum
{
	DIARIA("Diária", false, false, false, false, null),
	SEMANAL("Semanal", true, false, false, false, null),
	MENSAL("Mensal", true, true, false, false, null),
	ANUAL("Anual", true, true, true, false, 12),
	APERIODICA("Aperiódica", false, false, false, true, null),
	TRIMESTRAL("Trimestral", true, true, true, false, 3),
	SEMESTRAL("Semestral", true, true, true, false, 6);
	
	private String descricao;
	private Integer periodoEmMeses;
	private boolean necessitaDiaDaSemana;
	private boolean necessitaNumeroDaSemana;
	private boolean necessitaNumeroDoMes;
	private boolean necessitaData;
	
	/**
	 * The argument order differs from the field order: after descricao come the weekday,
	 * week-number, month-number and date flags, then the months. So TRIMESTRAL needs weekday, week
	 * and month but no date and repeats every 3 months, while APERIODICA needs only a date.
	 */
	private PeriodicidadeEnum(String descricao, boolean necessitaDiaDaSemana, boolean necessitaNumeroDaSemana, boolean necessitaNumeroDoMes, boolean necessitaData, Integer periodoEmMeses)
	{
		this.descricao = descricao;
		this.periodoEmMeses = periodoEmMeses;
		this.necessitaData = necessitaData;
		this.necessitaNumeroDaSemana = necessitaNumeroDaSemana;
		this.necessitaNumeroDoMes = necessitaNumeroDoMes;
		this.necessitaDiaDaSemana = necessitaDiaDaSemana;
	}
	
	public String getDescricao()
	{
		return descricao;
	}
	
	public boolean isNecessitaDiaDaSemana()
	{
		return necessitaDiaDaSemana;
	}
	
	public boolean isNecessitaNumeroDoMes()
	{
		return necessitaNumeroDoMes;
	}
	
	public boolean isNecessitaNumeroDaSemana()
	{
		return necessitaNumeroDaSemana;
	}
	
	public boolean isNecessitaData()
	{
		return necessitaData;
	}
	
	/**
	 * Null for DIARIA, SEMANAL, MENSAL and APERIODICA; 3, 6 or 12 for the other kinds.
	 */
	public Integer getPeriodoEmMeses() 
	{
		return periodoEmMeses;
	}
}
