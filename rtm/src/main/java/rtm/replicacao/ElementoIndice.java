/*
 * Pairs a search-result element with an md5 string; either one can be replaced after construction.
 */
package rtm.replicacao;

import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Um elemento do índice.
 */
public class ElementoIndice {
	
	private ElementoResultadoDeBusca elemento;
	private String md5;

	public ElementoIndice(ElementoResultadoDeBusca elemento, String md5) {
		this.elemento = elemento;
		this.md5 = md5;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * This setter takes only an ElementoRoteiroResultadoDeBusca, while the constructor and the
	 * getter use the wider ElementoResultadoDeBusca type.
	 */
	public void setElemento(ElementoRoteiroResultadoDeBusca elemento) {
		this.elemento = elemento;
	}

	public ElementoResultadoDeBusca getElemento() {
		return elemento;
	}
	
}
