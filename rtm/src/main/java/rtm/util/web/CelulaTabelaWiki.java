/*
 * Holds one cell parsed from wiki table text: its text, its rowspan and colspan (both starting at
 * 1), and display and grouping flags that start as shown and not grouped. TabelaWiki puts the same
 * instance in every grid slot its spans cover.
 */
package rtm.util.web;

public class CelulaTabelaWiki{

	private String texto;
	private int rowspan;
	private int colspan;
	private boolean serahExibido;
	private boolean agrupadaVerticalmente;
	private boolean agrupadaHorizontalmente;
	
	public CelulaTabelaWiki(String texto){
		this.texto = texto;
		this.rowspan = 1;
		this.colspan = 1;
		this.serahExibido = true;
		this.agrupadaHorizontalmente = false;
		this.agrupadaVerticalmente = false;
	}
	
	public boolean isAgrupadaHorizontalmente(){
		return this.agrupadaHorizontalmente;
	}
	
	public void setAgrupadaHorizontalmente(boolean agrupada){
		this.agrupadaHorizontalmente = agrupada;
	}
	
	public boolean isAgrupadaVerticalmente(){
		return this.agrupadaVerticalmente;
	}

	public void setAgrupadaVerticalmente(boolean agrupada){
		this.agrupadaVerticalmente = agrupada;
	}
	
	public String getTexto(){
		return this.texto;
	}
	
	public void setTexto(String texto){
		this.texto = texto;
	}
	
	public int getRowspan(){
		return this.rowspan;
	}
	
	public void setRowspan(int rowspan){
		this.rowspan = rowspan;
	}
	
	public int getColspan(){
		return this.colspan;
	}
	
	public void setColspan(int colspan){
		this.colspan = colspan;
	}

	public void incrementeRowspan(){
		this.rowspan++;
	}
	
	public void incrementeColspan(){
		this.colspan++;
	}

	public boolean isSerahExibido(){
		return this.serahExibido;
	}
	
	public void setSerahExibido(boolean serahExibido){
		this.serahExibido = serahExibido;
	}
	
	@Override
	public boolean equals(Object obj){
		// Equality looks only at the text, so two cells at different places with the same text are
		// equal.
		if(obj instanceof CelulaTabelaWiki)
			return this.getTexto().equals(((CelulaTabelaWiki)obj).getTexto());
		return false;
	}
		
	@Override
	public String toString() {
		// Renders, for example, "a (true, 2,1 )" for text a, shown, rowspan 2, colspan 1.
		return getTexto() + " (" + isSerahExibido() + ", " + rowspan + "," + colspan + " )";
	}
}
