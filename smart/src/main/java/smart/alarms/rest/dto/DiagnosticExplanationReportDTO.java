/*
 * Holds a diagnostic explanation report as a sorted list of text lines. Every constructor passes
 * into the collection constructor, which copies the given lines and then sorts them.
 */
package smart.alarms.rest.dto;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DiagnosticExplanationReportDTO implements Serializable {

	private static final long serialVersionUID = 5560192303711068364L;
	
	/**
	 * Starts as an empty list so the collection constructor can append to it. The getter hands out
	 * this same list, not a copy.
	 */
	protected List<String> reportElements = new LinkedList<>();
	
	public DiagnosticExplanationReportDTO() {
		this(Collections.emptyList());
	}
	
	public DiagnosticExplanationReportDTO(String... elements) {
		this(Arrays.asList(elements));
	}
	
	public DiagnosticExplanationReportDTO(Collection<String> elements) {
		reportElements.addAll(elements);
		// Sorts in natural String order, so ["b", "a"] becomes ["a", "b"]. A null element makes
		// this sort throw NullPointerException.
		Collections.sort(reportElements);
	}

	public List<String> getReportElements() {
		return reportElements;
	}

	/**
	 * Stores the given list as is, without sorting it. Sorted order is only guaranteed for lists
	 * built by the constructors.
	 */
	public void setReportElements(List<String> reportElements) {
		this.reportElements = reportElements;
	}
	
}
