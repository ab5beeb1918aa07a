/*
 * Feeds a JasperReports subreport one IntervencaoDecorada per row. next steps an iterator over the
 * given list. getFieldValue answers each named field with a one-row SingletonDataSourceMock
 * holding a map of the current intervention's period, equipment, responsibles or description.
 */
package rtm.roteiro.reports;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

import rtm.roteiro.web.IntervencaoDecorada;
import rtm.util.reports.ReportUtil;
import rtm.util.reports.SingletonDataSourceMock;

/**
 * Datasource <i>on the fly</i> para alimentar os subrelatórios com a lista de intervencoes.
 * 
 *
 */
public class IntervencaoDataSource implements JRRewindableDataSource {

	private Object valorAtual;
	private boolean irParaProximaIntervencao = true;
	private Iterator itIntervencoes = null;
	
	public IntervencaoDataSource(List<IntervencaoDecorada> intervencoes) {
		itIntervencoes = intervencoes.iterator();
	}
	
	/**
	 * Returns true once for each element, so a list of two gives true, true, then false.
	 */
	public boolean next() throws JRException {
		if(itIntervencoes.hasNext()) {
    		valorAtual = itIntervencoes.next();
    	} else {
    		valorAtual = null;
    	}
		irParaProximaIntervencao = (valorAtual != null);
        return irParaProximaIntervencao;
	}

	/**
	 * Call this only after next has returned true, because intervencao is null otherwise and every
	 * known field dereferences it. A field with a null name, or with any name not matched below,
	 * yields null.
	 */
	public Object getFieldValue(JRField campo) throws JRException {
		IntervencaoDecorada intervencao = (IntervencaoDecorada) valorAtual;
		
		
		if(campo.getName() == null)
		{
			return null;
		}
		
		if(campo.getName().equals("periodo"))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			// The period values go in as returned, while the other fields pass through
			// ReportUtil.getFormattedString.
			map.put("dataFim", intervencao.getDiaFim());
			map.put("horaFim", intervencao.getHoraFim());
			map.put("dataInicio", intervencao.getDiaInicio());
			map.put("horaInicio", intervencao.getHoraInicio());
			return new SingletonDataSourceMock(map);
		}
		else
		if(campo.getName().equals("equip"))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("referencia", ReportUtil.getFormattedString(intervencao.getReferencia()));
			map.put("equipamento", ReportUtil.getFormattedString(intervencao.getEquipamento()));
			return new SingletonDataSourceMock(map);
		}
		else
		if(campo.getName().equals("responsaveis"))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orgao", ReportUtil.getFormattedString(intervencao.getOrgao()));
			map.put("principal", ReportUtil.getFormattedString(intervencao.getPrincipal()));
			map.put("substituto", ReportUtil.getFormattedString(intervencao.getSubstituto()));
			return new SingletonDataSourceMock(map);
		}
		else
		if(campo.getName().equals("descricao"))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("descricao", ReportUtil.getFormattedString(intervencao.getDescricaoServicos()));
			return new SingletonDataSourceMock(map);
		}
		else
		 return null;
	}

	public void moveFirst() throws JRException {
	}

}
