/*
 * Single-record JasperReports source for one APPM. next() answers true exactly once, and
 * getFieldValue then serves the header text, boolean flags and the observation. It also builds
 * fresh nested data sources for the subreports: an AppDataSource for the items table and an
 * AssinaturasAppmDataSource for each of the three signature blocks. Text values pass through
 * ReportUtil.getFormattedString before they are returned.
 */
package rtm.app.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.app.Appm;
import rtm.app.AssinaturaAppm;
import rtm.app.ItemDeAppm;
import rtm.app.web.ItemDeAppmDecorado;
import rtm.util.reports.LinhaTabela4PdfPrintable;
import rtm.util.reports.ReportUtil;

public class AppmDataSource implements JRRewindableDataSource {

	/**
	 * One-shot flag: cleared by the first next() so the report renders a single detail band for
	 * this APPM.
	 */
	private boolean hasNext = true;

	private Appm appm;

	public AppmDataSource(Appm appm) {
		this.appm = appm;
	}

	/**
	 * Returns null for a null appm or an unrecognised field name. Nested sources are created anew
	 * on each request rather than cached.
	 */
	public Object getFieldValue(JRField campo) throws JRException {

		if (appm != null) {
			if (campo.getName().equals("titulo")) {
				return formata(appm.getTipoAppm().getDescricaoGenerica());
			} else if (campo.getName().equals("referencia")) {
				return formata(appm.getReferencia());
			} else if (campo.getName().equals("programaDeIntervencao")) {
				return formata(appm.getProgramaDeIntervencao());
			} else if (campo.getName().equals("apps")) {
				return new AppDataSource(constroiItensDeAppmDecoradas());
			} else if (campo.getName().equals("assinaturasInicioCiclo")) {
				// Wraps the single start-of-cycle signature in a list so that block uses the same
				// subreport source as the multi-signature blocks. If the signature is null, the
				// list holds one null, and the source's first next() already returns false,
				// leaving the block empty.
				List<AssinaturaAppm> assinaturas = new ArrayList<AssinaturaAppm>();
				assinaturas.add(appm.getAssinaturaInicioCiclo());
				
				return new AssinaturasAppmDataSource(assinaturas);
			} else if (campo.getName().equals("assinaturasNormalizacao")) {
				return new AssinaturasAppmDataSource(appm.getAssinaturasNormalizacao());
			} else if (campo.getName().equals("assinaturasLiberacao")) {
				return new AssinaturasAppmDataSource(appm.getAssinaturasLiberacao());
			} else if (campo.getName().equals("ehObsoleta")) {
				return new Boolean(appm.getTipoAppm().isObsoleto());
			} else if (campo.getName().equals("textoAcidentes")) {
				return formataTextoAcidentes(appm.isHouveAcidentes());
			} else if (campo.getName().equals("houveAcidentes")) {
				return new Boolean(appm.isHouveAcidentes());
			} else if (campo.getName().equals("possuiObservacao")) {
				// A whitespace-only observation counts as absent: "  " trims to length 0, giving
				// false.
				return new Boolean(appm.getObservacao() != null && appm.getObservacao().trim().length() > 0);
			} else if (campo.getName().equals("observacao")) {
				return formata(appm.getObservacao());
			}
		}

		return null;
	}

	/**
	 * First call returns true, every later call false; moveFirst does not touch the flag.
	 */
	public boolean next() throws JRException {
		if (hasNext) {
			hasNext = false;
			
			return true;
		} else {
			return false;
		}
	}

	public void moveFirst() throws JRException {
		
	}

	/**
	 * A null item list yields an empty immutable list. Otherwise each item is wrapped in
	 * ItemDeAppmDecorado and sorted by that type's natural order. TabelaApp4Pdf later re-sorts by
	 * column text with the stable Collections.sort, so this order only decides rows whose columns
	 * compare equal.
	 */
	private List<LinhaTabela4PdfPrintable> constroiItensDeAppmDecoradas() {

		if (appm.getItensDeAppm() == null) {
			return Collections.<LinhaTabela4PdfPrintable> emptyList();
		}

		List<ItemDeAppmDecorado> itensDeAppm = new ArrayList<ItemDeAppmDecorado>();

		for (ItemDeAppm item : appm.getItensDeAppm()) {
			itensDeAppm.add(new ItemDeAppmDecorado(item));
		}
		Collections.sort(itensDeAppm);

		return new ArrayList<LinhaTabela4PdfPrintable>(itensDeAppm);
	}
	
	private String formata(String s) {
		return ReportUtil.getFormattedString(s);
	}
	
	/**
	 * Picks one of two fixed sentences from the accident flag for the "textoAcidentes" field.
	 */
	private String formataTextoAcidentes(boolean houveAcidentes) {
		return (houveAcidentes) ? 
			"Houve acidentes ou incidentes envolvendo pessoas nessa intervenção."
			: "Não houve acidentes ou incidentes envolvendo pessoas nessa intervenção.";
	}
}
