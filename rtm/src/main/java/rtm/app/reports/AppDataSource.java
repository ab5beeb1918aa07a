/*
 * Feeds a table of printable rows to JasperReports one row at a time. The constructor wraps the
 * rows in a TabelaApp4Pdf, which sorts them and works out each cell's borders and blanking before
 * any row is read. Each next() moves the shared position/valorAtual pair forward by one row.
 * getFieldValue then answers for that current row, mapping field names such as "valorCel3" or
 * "upCel0" to a property of the cell at the numeric suffix. The field "position" exposes the row
 * counter itself.
 */
package rtm.app.reports;

import java.util.List;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.util.reports.LinhaTabela4Pdf;
import rtm.util.reports.LinhaTabela4PdfPrintable;
import rtm.util.reports.ReportUtil;
import rtm.util.reports.Tabela4Pdf;

public class AppDataSource implements JRRewindableDataSource {
	
	/**
	 * Built once in the constructor, so the row order and border flags are fixed before the first
	 * next() call.
	 */
	private Tabela4Pdf tabela4Pdf;
	
	/**
	 * Index of the next row to hand out. After next() returns true it is one past the current row,
	 * so it equals the current row's 1-based number.
	 */
	private int position = 0;
	
	/**
	 * Current row, or null once the table is exhausted; getFieldValue casts it to LinhaTabela4Pdf.
	 */
	private Object valorAtual;
	
	private boolean irParaProximaApp = true;
	
	private Logger logger = Logger.getLogger(AppDataSource.class.getName());
	
	public AppDataSource(List<LinhaTabela4PdfPrintable> apps) {
		tabela4Pdf = new TabelaApp4Pdf(apps);
	}

	/**
	 * With 2 rows, successive calls return true (row 0, position 1), true (row 1, position 2),
	 * then false with valorAtual null; further calls keep returning false.
	 */
	public boolean next() throws JRException {
		
		if(position < tabela4Pdf.size()) {
			valorAtual = tabela4Pdf.getLinha(position);
			
			position++;
		} else {
			valorAtual = null;
		}
		
		irParaProximaApp = valorAtual  != null;
		
		return irParaProximaApp;
	}

	public void moveFirst() throws JRException {
	}
	
	/**
	 * Dispatches on the field name's prefix; none of the prefixes is a prefix of another, so the
	 * branch order does not change which one matches. The suffix picks the cell column:
	 * "corAzulCel2" reads isAzul() of cell 2. A suffix that does not parse yields null, as do
	 * unknown names.
	 */
	public Object getFieldValue(JRField campo) throws JRException {
		
		Integer pos;
		LinhaTabela4Pdf linha = (LinhaTabela4Pdf) valorAtual;
		
		if(campo.getName() == null) {
			return null;
		}
		
		if(campo.getName().startsWith("valorCel")) {
			
			pos = this.getPos("valorCel", campo.getName());
			return (pos == null) ? null : ReportUtil.getFormattedString(linha.getCelula(pos).getValorAImprimir());
			
		} else if(campo.getName().startsWith("leftCel")) {
			
			pos = this.getPos("leftCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isLeft());
			
		} else if(campo.getName().startsWith("downCel")) {
			
			pos = this.getPos("downCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isDown());
			
		} else if(campo.getName().startsWith("rightCel")) {
			
			pos = this.getPos("rightCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isRight());
			
		} else if(campo.getName().startsWith("upCel")) {
			
			pos = this.getPos("upCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isUp());
			
		} else if(campo.getName().startsWith("lastLineCel")) {
			
			pos = this.getPos("lastLineCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isLastLine());
			
		} else if(campo.getName().startsWith("corVermelhaCel")) {
			
			pos = this.getPos("corVermelhaCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isVermelho());
			
		} else if(campo.getName().startsWith("corAzulCel")) {
			
			pos = this.getPos("corAzulCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isAzul());
			
		} else if(campo.getName().startsWith("corVerdeCel")) {
			
			pos = this.getPos("corVerdeCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isVerde());
			
		} else if(campo.getName().startsWith("corPretoCel")) {
			
			pos = this.getPos("corPretoCel", campo.getName());
			return (pos == null) ? null : new Boolean(linha.getCelula(pos).isPreto());
			
		} else if("position".equals(campo.getName())) {
			// Read after next(), so the first row reports 1 and the last row reports the row
			// count.
			return new Integer(position);
		} 
		
		return null;
	}
	
	/**
	 * Strips the prefix and parses the rest: ("leftCel", "leftCel10") gives 10. "leftCelX" or
	 * "leftCel" makes parseInt throw; the message is logged as a warning and null is returned, so
	 * the caller returns null for that field.
	 */
	private Integer getPos(String prefix, String name) {
		try {
			String sufix = name.substring(prefix.length());
			return Integer.parseInt(sufix);
		} catch(Exception e){
			logger.warning(e.getMessage());
		}
		
		return null;
	}
}
