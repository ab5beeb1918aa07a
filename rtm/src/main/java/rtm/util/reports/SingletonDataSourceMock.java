/*
 * Data source that yields exactly one record per pass. It answers fields from a fixed map, or with
 * a column count taken from a wiki table.
 */
package rtm.util.reports;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.util.web.TabelaWiki;

/**
 * 
 * Classe de mock para ser usada nos relatorios
 *
 */
public class SingletonDataSourceMock implements JRRewindableDataSource {

	private int pos = 0;
	private int numColunas = 0;
	private Map<String, Object> map = new HashMap<String, Object>();

	public SingletonDataSourceMock() {

	}

	public SingletonDataSourceMock(Map<String, Object> map) {
		this.map = map;
	}

	public SingletonDataSourceMock(TabelaWiki tabela) {
		if (tabela != null) {
			// The column count comes from the first row of the converted table; a null or
			// empty table leaves zero.
			TabelaWiki4Pdf tabela4Pdf = new TabelaWiki4Pdf(tabela);
			if (tabela4Pdf.size() > 0) {
				this.numColunas = tabela4Pdf.getLinha(pos).size();
			}
		}

	}

	public Object getFieldValue(JRField campo) throws JRException {
		if (campo.getName() == null) {
			return null;
		}

		// Any field whose name starts with numColunas gets the column count, ahead of any map
		// entry with the same name.
		if (campo.getName().startsWith("numColunas")) {
			return this.numColunas;
		}

		if (map.containsKey(campo.getName())) {
			Object object = map.get(campo.getName());
			// String values pass through ReportUtil.getFormattedString, other values are returned
			// as stored, and a missing key gives null.
			if (object instanceof String) {
				return ReportUtil.getFormattedString((String) object);
			}
			return object;
		}
		return null;
	}

	/**
	 * pos moves from 0 to 1 on the first call, so later calls return false until moveFirst resets
	 * it.
	 */
	public boolean next() throws JRException {
		if (pos == 0) {
			pos++;
			return true;
		}
		return false;
	}

	public void moveFirst() throws JRException {
		pos = 0;
	}

}
