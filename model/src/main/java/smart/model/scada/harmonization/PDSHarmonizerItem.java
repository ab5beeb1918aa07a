/*
 * Holds one PDS rule: a regex over the equipment name and a replacement for it. A matching event
 * is renamed in place and returned as its only result, so this item never yields an empty list.
 */
package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import smart.model.scada.Event;

public class PDSHarmonizerItem implements HarmonizerItem, Comparable<PDSHarmonizerItem> {
	private Pattern codePattern;
	private String replacementEquipmentCode;
	private final int NUMERO_DE_PATTERNS=2;

	public PDSHarmonizerItem(String line) throws HarmonizerException {
		if (line==null)
			throw new HarmonizerException("Line is null!");
		if (line.contains("#")){
			int pos = line.indexOf("#");
			line = line.substring(0, pos);
		}
		String[] params = line.split("\\s*;\\s*");
		// Exactly two fields are required: "LT(\d+) ; LT-$1" splits into the regex and the
		// replacement, while a line with a third field fails.
		if (params.length != NUMERO_DE_PATTERNS)
			throw new HarmonizerException(
					"Esperava-se dois tokens na linha '" + line + "'");
		codePattern = Pattern.compile(params[0]);
		replacementEquipmentCode = params[1];
	}

	@Override
	public boolean matches(Event ev) {
		return codePattern.matcher(ev.getEquipmentName()).matches();
	}

	@Override
	public List<Event> harmonize(Event event) {
		String code = event.getEquipmentName();
		event.setEquipmentName(regexReplace(replacementEquipmentCode, code));
		return Collections.singletonList(event);
	}

	private String regexReplace(String replacement, String s) {
		return codePattern.matcher(s).replaceAll(replacement);
	}

	@Override
	public String toString() {
		return codePattern.pattern();
	}

	public int compareTo(PDSHarmonizerItem other) {
		// Every item compares as equal, so a stable sort keeps file order.
		return 0;
	}
}
