/*
 * Wraps an Intervencao for display. Most getters delegate to the wrapped object, the date getters
 * format its start and end through FormatadorDeDatas, and compareTo orders by position.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.Date;

import rtm.roteiro.Intervencao;
import rtm.util.FormatadorDeDatas;

/**
 * Material de apolo para a decoração da problematica de negocio da intervenção, estabilizando o que é requiste da regra de Negocio para a regra de Negocio
 */

public class IntervencaoDecorada implements Comparable,Serializable{

	/**
	 * Set by the constructor and dereferenced by every delegating getter, so it must not be null.
	 */
	private Intervencao intervencao=null;
	
	
	public IntervencaoDecorada(Intervencao interv){
		intervencao=interv;
	}

    
	public Intervencao getIntervencao() {
		return intervencao;
	}


	public Integer getId() {
		return intervencao.getId();
	}
	/**
	 * @return the equipamento 
	 */
	public String getEquipamento() {
		return intervencao.getEquipamento();
	}

	
    
	public String getReferencia() {
		return intervencao.getReferencia();
	}

	
	public String getResponsaveis() {
		// Always an empty string, whatever the wrapped intervention holds.
		return "";
	}
	
	public String getPrincipal() {
		return intervencao.getPrincipal();
	}
	
	public String getSubstituto() {
		return intervencao.getSubstituto();
	}
	
	public String getOrgao() {
		return intervencao.getOrgao();
	}
	
	public String getDescricaoServicos() {
		return intervencao.getDescricaoServicos();
	}
	

	/**
	 * This and getDataFim return "" for a missing date through getDataFormatada; the day and hour
	 * getters below pass the date to the formatter without that check.
	 */
	public String getDataInicio() {
		return getDataFormatada(intervencao.getDataInicio());
	}
	
	public String getDataFim() {
		return getDataFormatada(intervencao.getDataFim());
	}
	
	public String getDiaInicio() {
		return FormatadorDeDatas.getInstancia().getDataFormatada(intervencao.getDataInicio());
	}
	
	public String getDiaFim() {
		return FormatadorDeDatas.getInstancia().getDataFormatada(intervencao.getDataFim());
	}
	
	
	public String getHoraInicio() {
		return FormatadorDeDatas.getInstancia().getHoraFormatada(intervencao.getDataInicio());
	}
	
	public String getHoraFim() {
		return FormatadorDeDatas.getInstancia().getHoraFormatada(intervencao.getDataFim());
	}
	
	
	
	
	
	public String getDataFormatada(Date data){
		if(data == null){
			return "";
		}else{
		// Joins the formatter's date and hour with " - ".
		return FormatadorDeDatas.getInstancia().getDataFormatada(data)+" - "+FormatadorDeDatas.getInstancia().getHoraFormatada(data);
		}
	}


	public Integer getPosicao() {
		return intervencao.getPosicao();
	}
	
	
	public int compareTo(Object obj) {
		if(obj instanceof IntervencaoDecorada){
			IntervencaoDecorada intervencao = (IntervencaoDecorada)obj;
			// Ascending by position; a null position on this element throws, and any other type
			// makes this element sort first.
			return getPosicao().compareTo(intervencao.getPosicao());
		}
		else{
			return -1;
		}
	}
	
	
}
