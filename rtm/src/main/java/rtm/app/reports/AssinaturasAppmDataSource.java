/*
 * Walks a list of APPM signatures for a signature subreport. Each next() takes the following
 * element, and getFieldValue exposes it as three strings: the user name, the date and the time.
 * The date and the time come from the same getData() value formatted two ways.
 */
package rtm.app.reports;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.app.AssinaturaAppm;
import rtm.util.FormatadorDeDatas;
import rtm.util.reports.ReportUtil;

public class AssinaturasAppmDataSource implements JRRewindableDataSource {

	private Iterator<AssinaturaAppm> itrAssinaturas;
	
	private AssinaturaAppm valorAtual;
	
	/**
	 * The list must be non-null because iterator() is called here; the iterator is the only cursor
	 * and is never recreated.
	 */
	public AssinaturasAppmDataSource(List<AssinaturaAppm> listaDeAssinaturas) {
		this.itrAssinaturas = listaDeAssinaturas.iterator();
	}
	
	/**
	 * A null element ends iteration: for [sigA, null, sigB] the calls return true, false, and sigB
	 * is never reached by the report engine.
	 */
	public boolean next() throws JRException {
		if(itrAssinaturas.hasNext()) {
			valorAtual = itrAssinaturas.next();
		} else {
			valorAtual = null;
		}
		
		return valorAtual != null;
	}

	public void moveFirst() throws JRException {

	}

	/**
	 * Only "nome", "data" and "hora" are answered; any other name, or no current signature, gives
	 * null.
	 */
	public Object getFieldValue(JRField campo) throws JRException {
		
		if(valorAtual != null) {
			if(campo.getName().equals("nome")) {
				return getNomeAssinatura(valorAtual);
			} else if(campo.getName().equals("data")) {
				return getDataAssinatura(valorAtual);
			} else if(campo.getName().equals("hora")) {
				return getHoraAssinatura(valorAtual);
			}
		}

		return null;
	} 
	
	private String getNomeAssinatura(AssinaturaAppm assinatura) {
		return (assinatura == null) ? "" : formata(assinatura.getNomeUsuario());
	}
	
	/**
	 * Same timestamp as getHoraAssinatura, formatted as a date by FormatadorDeDatas.
	 */
	private String getDataAssinatura(AssinaturaAppm assinatura) {
		return (assinatura == null) ? "" : FormatadorDeDatas.getInstancia()
			.getDataFormatada(assinatura.getData());
	}
	
	private String getHoraAssinatura(AssinaturaAppm assinatura) {
		return (assinatura == null) ? "" : FormatadorDeDatas.getInstancia()
			.getHoraFormatada(assinatura.getData());
	}
	
	private String formata(String s) {
		return ReportUtil.getFormattedString(s);
	}
}
