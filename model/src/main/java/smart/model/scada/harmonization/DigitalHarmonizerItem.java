/*
 * Holds one digital pattern rule: a category regex, an equipment-code regex, and replacement
 * strings for the code, the mnemonic list and the NEMA value. matches tests both regexes.
 * harmonize rewrites the event in place and builds one event per resolvable mnemonic. When a
 * breaker's own type has no such mnemonic, it falls back to equipment the breaker protects.
 */
package smart.model.scada.harmonization;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import smart.model.scada.Event;
import smart.model.scada.Mnemonic;
import smart.model.topology.Breaker;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.EquipmentTypeEnum;
import smart.util.log.SmartLogger;

public class DigitalHarmonizerItem implements HarmonizerItem, Comparable<DigitalHarmonizerItem> {
	private Pattern categoryPattern, codePattern;
	private String replacementEquipmentCode, replacementMnemonic, replacementNema;
	private final int NUMERO_DE_PATTERNS = 5;
	
	private static SmartLogger logger = SmartLogger.getLogger("log","hamonizacao");
	
	public DigitalHarmonizerItem(String line) throws HarmonizerException {
		if (line.contains("#")){
			int pos = line.indexOf("#");
			line = line.substring(0, pos);
		}
		// Fields are separated by semicolons, with surrounding spaces removed; text after a '#'
		// was dropped above, so a pattern cannot contain '#'.
		String[] params = line.split("\\s*;\\s*");
		if (params.length < NUMERO_DE_PATTERNS)
			throw new HarmonizerException(
					"Esperava-se três tokens na linha '" + line + "'");
		categoryPattern = Pattern.compile(params[0]);
		codePattern = Pattern.compile(params[1]);
		replacementEquipmentCode = params[2];
		replacementMnemonic = params[3];
		replacementNema = params[4];
	}

	@Override
	public boolean matches(Event ev) {
		return 
			codePattern.matcher(ev.getEquipmentName()).matches() && 
			categoryPattern.matcher(ev.getCategory().toLowerCase()).matches();
	}

	@Override
	public List<Event> harmonize(Event event) {
		List<Event> harmonizedEventList = null;
		String code = event.getEquipmentName();
		// Replacements run through the code regex, so $1-style references in the rule refer to
		// groups of the original equipment name.
		event.setEquipmentName(regexReplace(replacementEquipmentCode, code));
		String description = event.getDescription();
		if (description != null
				&& description.contains("["))
			event.setDescription(description.substring(0, Math.max(0,description.indexOf("[") -1 )).trim());
		
		if (event.getEquipment() == null)
			return Collections.emptyList();
		
		event.setNema(regexReplace(replacementNema,code));
		
		String[] mnemonics = replacementMnemonic.split("\\s*,\\s*");
		// A single mnemonic reuses the event itself, while several mnemonics each get a separate
		// clone, collected in a mutable list.
		harmonizedEventList = (mnemonics.length > 1) ? new LinkedList<Event>() : Collections.singletonList(event);
		
		for(String mnemonicCode:mnemonics) {
			String mnemonicStr = regexReplace(mnemonicCode,code);
			Mnemonic mnemonic = Mnemonic.getByScadaCode(mnemonicStr ,event.getEquipment().getEquipmentType());
			if (mnemonic.equals(Mnemonic.UNKNOWN)){
				ConductingEquipment protectedEquip = getProtectedEquipment(event, mnemonicStr);
				if (protectedEquip != null) {
					mnemonic = Mnemonic.getByScadaCode(mnemonicStr,protectedEquip.getEquipmentType());
					// This rename changes the shared event, so clones made for later mnemonics
					// also carry the protected equipment's name.
					event.setEquipmentName(protectedEquip.getName());
				}
			}
			if (mnemonic.equals(Mnemonic.UNKNOWN)){
				logger.log("Does not exist mnemonic for "+mnemonicStr+"/"+event.getEquipment().getEquipmentType());
				// With one mnemonic, an unknown code rejects the event; with several, only that
				// mnemonic is skipped.
				if (mnemonics.length==1) return Collections.emptyList();
			}
			else {
				Event ev;
				if (mnemonics.length > 1) {
					ev = event.clone();
					harmonizedEventList.add(ev);
				} else
					ev = event;
				ev.setMnemonic(mnemonic);
			}
			
		}
		return harmonizedEventList;

	}

	private String regexReplace(String replacement, String s) {
		return codePattern.matcher(s).replaceAll(replacement);
	}

	@Override
	public String toString() {
		return codePattern.pattern() + "|" + categoryPattern.pattern();
	}

	public int compareTo(DigitalHarmonizerItem other) {
		// Longer category patterns sort first: comparing a 4-character pattern with a 10-character
		// one returns 6, which places the shorter one after.
		return other.categoryPattern.toString().length()
				- this.categoryPattern.toString().length();
	}

	/**
	 * Recupera o equipamento protegido pelo disjuntor para o qual a mnemonica informada existe.
	 * Can be null
	 */
	private ConductingEquipment getProtectedEquipment(Event evt,
			String mnemonicStr) {
		// Only breakers are searched, and only line segments and transformer windings among their
		// protected equipment count; the first with a known mnemonic is returned.
		if (evt.getEquipment().getEquipmentType() != EquipmentTypeEnum.BREAKER)
			return null;
		Breaker breaker = (Breaker) evt.getEquipment();
		for (ConductingEquipment protectedEquipment : breaker
				.getProtectedEquipments()) {
			if (protectedEquipment.getEquipmentType() != EquipmentTypeEnum.TRANSMISSIONLINESEGMENT 
					&& protectedEquipment.getEquipmentType() != EquipmentTypeEnum.TRANSFORMERWINDING)
				continue;
			Mnemonic mnemonic = Mnemonic.getByScadaCode(mnemonicStr , protectedEquipment.getEquipmentType());
			if (!mnemonic.equals(Mnemonic.UNKNOWN))
				return protectedEquipment;
		}
		return null;
	}

}
