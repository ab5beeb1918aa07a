/*
 * Feeds a JasperReports subreport one AcaoDecorada per row: next advances an iterator over the
 * given list, and getFieldValue maps each field name to a value of the current action. The
 * sub-action, annotation, observation and table fields return further data sources, so a nested
 * AcaoDataSource renders a sub-action list. Fields that read the action need next to have last
 * returned true, since otherwise the current action is null.
 */
package rtm.roteiro.reports;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.roteiro.web.AcaoDecorada;
import rtm.util.FormatadorDeDatas;
import rtm.util.reports.ReportUtil;
import rtm.util.reports.SingletonDataSourceMock;
import rtm.util.reports.TabelaDataSource;
import rtm.util.web.SintaxeWikiIncorretaException;

/**
 * Datasource <i>on the fly</i> para alimentar os sub-relatórios com a lista de
 * ações.
 * 
 * 
 */
public class AcaoDataSource implements JRRewindableDataSource {

	private Iterator itrActions;

	/**
	 * One-based index of the current row, 2 after the second successful next. It is not reset when
	 * next returns false.
	 */
	private int position = 0;

	private Object valorAtual;

	private boolean irParaProximaAction = true;
	
	private static Logger logger = Logger.getLogger(AcaoDataSource.class.getName());

	public AcaoDataSource(List<AcaoDecorada> acoes) {
		this.itrActions = acoes.iterator();
	}

	public boolean next() throws JRException {
		if (itrActions.hasNext()) {
			valorAtual = itrActions.next();
			position++;
		} else {
			valorAtual = null;
		}
		irParaProximaAction = (valorAtual != null);
		return irParaProximaAction;
	}

	public Object getFieldValue(JRField campo) throws JRException {
		AcaoDecorada umaAcao = (AcaoDecorada) valorAtual;
		if("dataExec".equals(campo.getName())) 
		{
			Date dataExec = umaAcao.getDataExecucao();
			// An action without an execution date prints ":" instead of a formatted hour.
			return dataExec == null ? ":" : FormatadorDeDatas.getInstancia().getHoraFormatada(dataExec);
		}
		else
		if("responsavel".equals(campo.getName())) 
		{
			return ReportUtil.getFormattedString(umaAcao.getResponsavel());
		}
		else
		if("text".equals(campo.getName())) {
			return ReportUtil.getFormattedString(umaAcao.getTexto());
		} 
		else
		if("existeSubactions".equals(campo.getName()))
		{
			return (umaAcao.getSubAcoesDecoradas().size() > 0);
		}
		else
		if("subactions".equals(campo.getName()))
		{
			// The sub-actions are copied into a new list, and the nested source keeps its own
			// iterator and a position count that starts at zero.
			return new AcaoDataSource(new ArrayList<AcaoDecorada>(umaAcao.getSubAcoesDecoradas()));
		}
		else
		if("annotationMock".equals(campo.getName()))
		{
				// The annotation is wrapped as a one-row data source under the key "annotation",
				// and the observation branch below reuses that same key.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("annotation", umaAcao.getAnotacao());
				return new SingletonDataSourceMock(map);
		
		}
		else
		if("observacaoMock".equals(campo.getName()))
		{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("annotation", umaAcao.getObservacao());			
				return new SingletonDataSourceMock(map);
		}
		else
		if("possuiAnnotation".equals(campo.getName()))
		{
			// True only for a non-null annotation that has text other than whitespace. The same
			// rule holds for observations below.
			return (umaAcao.getAnotacao() != null && !umaAcao.getAnotacao().trim().equals(""));
		}
		else
		if("possuiObservacao".equals(campo.getName()))
		{
			return (umaAcao.getObservacao() != null && !umaAcao.getObservacao().trim().equals(""));
		}
		else
		if("position".equals(campo.getName()))
		{
			return new Integer(position);
		}
		else
		if("tabela".equals(campo.getName())) {
			// Returns null when the action has no table or its wiki-syntax table fails to parse,
			// and logs the parse error as a warning.
			try {
				if (umaAcao.getTabela() == null)
					return null;
				return new TabelaDataSource(umaAcao.getTabela());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		else
		if("tabelaMock".equals(campo.getName())) {
			try {
				return new SingletonDataSourceMock(umaAcao.getTabela());
			} catch (SintaxeWikiIncorretaException e) {
				logger.warning(e.getMessage());
				return null;
			}
		}
		else
		if("mock".equals(campo.getName()))
		{
			return new SingletonDataSourceMock();
		}
		
		// Unknown field names yield null.
		return null;
	}

	public void moveFirst() throws JRException {
	}

}
