/*
 * Feeds a JasperReports report with one record per decorated procedure from a list, walking it
 * forward with an iterator. next advances the iterator and stores the current item, and
 * getFieldValue answers each field name from that item, so next must be called before any field is
 * read. Action lists are handed back as nested data sources, and signature names and dates as
 * newline-joined text.
 */
package rtm.roteiro.reports;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.roteiro.AssinaturaProcedimento;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.util.reports.ReportUtil;

public class ProcedimentoDataSource implements JRRewindableDataSource {
	
	private Iterator itrProcedimentos;
	private Object valorAtual;
	/**
	 * 1-based number of the current procedure: it counts up on each successful next, so the first
	 * record reports position 1 and the third reports 3.
	 */
	private int position = 0;
	private boolean irParaProximaProcedure = true;
	
	public ProcedimentoDataSource(List<ProcedimentoDecorado> listaDeProcedimentos) {
		itrProcedimentos = listaDeProcedimentos.iterator();
	}

	public void moveFirst() throws JRException {}

	public boolean next() throws JRException {
		if(itrProcedimentos.hasNext()) {
			valorAtual = itrProcedimentos.next();
			position ++;
		} else {
			valorAtual = null;
		}
		
		// True only when a new item was taken; once the iterator is exhausted the current value
		// becomes null and false is returned.
		irParaProximaProcedure = valorAtual != null;
		
		return irParaProximaProcedure;
	}

	public Object getFieldValue(JRField campo) throws JRException {
		ProcedimentoDecorado procDecorado = (ProcedimentoDecorado)valorAtual;
		if("name".equals(campo.getName())) {
			return ReportUtil.getFormattedString(procDecorado.getNome());
		}
		if("actions".equals(campo.getName())) {
			// Each read of this field builds a fresh AcaoDataSource over a copy of the action
			// list.
			return new AcaoDataSource(new ArrayList<>(procDecorado.getAcoesDecoradas()));
		}
		if("position".equals(campo.getName())) {
			return new Integer(this.position);
		}
		if("qtd_acoes".equals(campo.getName())) {
			return new Integer(procDecorado.getAcoesDecoradas().size());
		}
		if("assinaturas".equals(campo.getName())) {
			return formataNomesAssinaturas(procDecorado.getAssinaturasProcedimento());
		}
		
		if("datasAssinaturas".equals(campo.getName())) {
			return formataDatasAssinaturas(procDecorado.getAssinaturasProcedimento());
		}		
		
		return null;
	}

	/**
	 * Joins the signature dates with a newline between them, so two signatures give "d1\nd2" with
	 * no trailing newline; an empty list yields null rather than an empty string.
	 */
	private String formataDatasAssinaturas(
			List<AssinaturaProcedimento> assinaturas) {
		if(assinaturas.isEmpty()) {
			return null;
		}
		
		String saida = "";
		String separador = "";
		for (AssinaturaProcedimento assinatura : assinaturas) {
			saida += separador + assinatura.getDataFormatada();
			separador = "\n";
		}			
		
		return saida;
	}


	/**
	 * Same joining as formataDatasAssinaturas, but over the signer names.
	 */
	private String formataNomesAssinaturas(
			List<AssinaturaProcedimento> assinaturas) {
		if(assinaturas.isEmpty()) {
			return null;
		}
		
		String saida = "";
		String separador = "";
		for (AssinaturaProcedimento assinatura : assinaturas) {
			saida += separador + assinatura.getNome();
			separador = "\n";
		}			
		
		return saida;
	}

}
