/*
 * Filter stage whose factory method returns a new SpuriousProtectionDetector on each call. The
 * one-argument constructor chains it after an earlier filter through AbstractFilter.
 */
package smart.model.filter.spuriousprotection;

import smart.model.filter.AbstractFilter;
import smart.model.filter.Filter;
import smart.model.filter.InconsistencyDetector;

public class SpuriousProtectionFilter extends AbstractFilter {
	
	public SpuriousProtectionFilter() {
	}
	
	public SpuriousProtectionFilter(Filter filtroAnterior) {
		super(filtroAnterior);
	}
	
	@Override
	public InconsistencyDetector criarElementoDeDeteccaoDeInconsistencias() {
		return new SpuriousProtectionDetector();
	}
	
}
