/*
 * Pairs the text templates to insert with the positions where they may go: the manager tries each
 * reference in list order, inserts all templates consecutively at the first one that resolves, and
 * fails when none resolves.
 */
package smart.smartswitch.action.protection;

import java.util.LinkedList;
import java.util.List;

public class ProtectionTransferSchemeElement {
	private List<String> templates = new LinkedList<String>();
	private List<ProtectionTransferSchemeElementReference> references = new LinkedList<ProtectionTransferSchemeElementReference>();
	
	public ProtectionTransferSchemeElement() {
	}
	
	public ProtectionTransferSchemeElement(List<String> templates) {
		this();
		addTemplates(templates);
	}
	
	/**
	 * Templates are added before references, and both are copied into the element's own fresh
	 * lists; passing null for either list throws NullPointerException from addAll.
	 */
	public ProtectionTransferSchemeElement(List<ProtectionTransferSchemeElementReference> references, List<String> templates) {
		this(templates);
		addReferences(references);
	}
	
	public List<String> getTemplates() {
		return templates;
	}
	
	/**
	 * Unlike the constructors, the setters keep the given list itself, so later add calls change
	 * the caller's list too.
	 */
	public void setTemplates(List<String> templates) {
		this.templates = templates;
	}
	
	public void setReferences(List<ProtectionTransferSchemeElementReference> references) {
		this.references = references;
	}
	
	public List<ProtectionTransferSchemeElementReference> getReferences() {
		return references;
	}
	
	public void addReference(ProtectionTransferSchemeElementReference reference) {
		getReferences().add(reference);
	}
	
	public void addReferences(List<ProtectionTransferSchemeElementReference> references) {
		getReferences().addAll(references);
	}
	
	public void addTemplate(String template) {
		getTemplates().add(template);
	}
	
	public void addTemplates(List<String> templates) {
		getTemplates().addAll(templates);
	}
	
	/**
	 * A single reference prints without list brackets, for example START followed by a colon and
	 * the template list.
	 */
	@Override
	public String toString() {
		String out = "";
		if (getReferences().size() == 1) {
			out += getReferences().get(0);
		}
		else {
			out += getReferences().toString();
		}
		out += ":" + getTemplates();
		return out;
	}
	
}
