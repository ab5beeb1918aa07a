/*
 * Feeds a wiki table to JasperReports one row at a time. The constructor converts the table into a
 * TabelaWiki4Pdf, which has already worked out each cell's border and colour flags. next() then
 * steps through its rows and keeps the current one, and getFieldValue answers report fields from
 * that row. A field name is a prefix naming a cell attribute followed by a column number, so a
 * template asks for valorCel0, valorCel1 and so on.
 */
package rtm.util.reports;

import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.util.web.TabelaWiki;

public class TabelaDataSource implements JRRewindableDataSource {
	private Tabela4Pdf tabela4Pdf;
	/**
	 * Index of the next row next() will hand out; it only grows.
	 */
	private int position = 0;
	private Object valorAtual;
	private boolean irParaProximaApp = true;
    private Logger logger = Logger.getLogger(TabelaDataSource.class.getName());

	public TabelaDataSource(TabelaWiki tabela){
		this.tabela4Pdf = new TabelaWiki4Pdf(tabela);
	}

	/**
	 * Returns true while rows remain: with three rows, three calls succeed and the fourth clears
	 * the current row and returns false.
	 */
	public boolean next() throws JRException {
		if (position < tabela4Pdf.size()){
			valorAtual = tabela4Pdf.getLinha(position);
			position++;
		}
		else
			valorAtual = null;
		irParaProximaApp = ( valorAtual != null );
		return irParaProximaApp;
	}

	public Object getFieldValue(JRField campo) throws JRException {
		// Null until next() has returned true; the numColunas branch doesn't read it, so that
		// field resolves even before the first row.
		LinhaTabela4Pdf linha = (LinhaTabela4Pdf) valorAtual;
		if ( campo.getName() == null )
			return null;
		if ( campo.getName().startsWith("numColunas") ){
			// The column count is the width of the first row, or 0 for an empty table; any text
			// after the prefix is ignored.
			if ( tabela4Pdf.size() == 0 ){
				return 0;
			}
			return tabela4Pdf.getLinha(0).size();
		}
		else if ( campo.getName().startsWith("valorCel") ){			
			// The cell's print value goes through ReportUtil.getFormattedString; a name whose
			// suffix isn't a number yields null.
			Integer pos = getPos("valorCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : ReportUtil.getFormattedString(linha.getCelula(pos).getValorAImprimir()));				
		}
		else if ( campo.getName().startsWith("leftCel") ){
			Integer pos = getPos("leftCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isLeft());					
		}
		else if ( campo.getName().startsWith("downCel") ){
			Integer pos = getPos("downCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isDown());				
		}
		else if ( campo.getName().startsWith("rightCel") ){
			Integer pos = getPos("rightCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isRight());					
		}
		else if ( campo.getName().startsWith("upCel") ){			
			Integer pos = getPos("upCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isUp());				
		}
		else if ( campo.getName().startsWith("lastLineCel") ){
			Integer pos = getPos("lastLineCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isLastLine());				
		}

		else if ( campo.getName().startsWith("corVermelhaCel") ){
			Integer pos = getPos("corVermelhaCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isVermelho());
		}
		else if ( campo.getName().startsWith("corAzulCel") ){
			Integer pos = getPos("corAzulCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isAzul());
		}
		else if ( campo.getName().startsWith("corVerdeCel") ){
			Integer pos = getPos("corVerdeCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isVerde());				
		}
		else if ( campo.getName().startsWith("corPretoCel") ){
			Integer pos = getPos("corPretoCel", campo.getName());
			return ( pos == null || linha.getCelula(pos) == null ? null : linha.getCelula(pos).isPreto());				
		}

		return null;
	}

	/**
	 * Parses the text after the prefix as a column index, so getPos("upCel", "upCel3") gives 3; a
	 * bare prefix or a non-numeric suffix is logged as a warning and gives null.
	 */
	private Integer getPos(String prefix, String name) {
		try {
			String sufix = name.substring(prefix.length());
			return Integer.parseInt(sufix);
		}
		catch (Exception e) {
		     logger.warning(e.getMessage());
		     return null;
		}
	}

	public void moveFirst() throws JRException {
		//sem implementação
	}

}
