/*
 * Models a power transformer whose windings are EnrolamentoGWT objects that addEnrolamento appends
 * in call order. Unlike the other elements, it has only the empty constructor. createJSNI builds a
 * TrafoJSNI over this model.
 */
package smart.viewer.client.model.equipment;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.ui.jsni.TrafoJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A power transformer: its windings, turned together by the transformer's angle about its
 * centroid.
 */
public class TrafoGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	private List<EnrolamentoGWT> enrolamentos = new LinkedList<EnrolamentoGWT>();

	public TrafoGWT() {
		super();
	}

	public void addEnrolamento(EnrolamentoGWT enrolamento) {
		enrolamentos.add(enrolamento);
	}

	public List<EnrolamentoGWT> getEnrolamentos() {
		// Returns the live list, so changes made through it change this transformer.
		return enrolamentos;
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new TrafoJSNI(widget, this);
	}
}
