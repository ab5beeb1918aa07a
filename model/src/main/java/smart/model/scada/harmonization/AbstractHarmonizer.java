/*
 * Turns raw SCADA events into harmonized events using an ordered list of pattern items read from a
 * text file. The constructor passes each meaningful line to the subclass hook
 * createHarmonizerItem. harmonize tries the items in file order and returns the first non-empty
 * result. When an item matches but yields nothing, the equipment name it changed is restored
 * before the next item is tried.
 */
package smart.model.scada.harmonization;

import java.io.BufferedReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.model.scada.Event;
import smart.util.SmartUtil;
import smart.util.log.SmartLogger;

public abstract class AbstractHarmonizer implements Harmonizator {
	/**
	 * Items are kept in file order, and this order decides which matching pattern wins.
	 */
	private List<HarmonizerItem> listOfItens = new LinkedList<HarmonizerItem>();
	private static SmartLogger logger = SmartLogger.getLogger("log","hamonizacao");
	
	public AbstractHarmonizer(String patternFile) throws HarmonizerException {
		String line = "";
		int lineNumber = 1;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(SmartUtil.getReader(patternFile));
			while ((line = reader.readLine()) != null) {
				line = line.trim();		
				// blank lines and comment lines are skipped but still counted
				if (line.length() != 0 && !line.startsWith("#"))
					listOfItens.add(createHarmonizerItem(line));
				// The counter is raised after each line, so the error message reports the number
				// of the line being parsed.
				lineNumber++;
			}

		} catch (Exception e) {
			throw new HarmonizerException("Line: " + line + "(" + lineNumber + "), exception:" + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					// nothing more to do once the file has been read or has failed
				}
			}
		}
	}

	/**
	 * This hook is called from within this class's constructor, so implementations run before
	 * subclass fields are initialized and must not rely on them.
	 */
	protected abstract HarmonizerItem createHarmonizerItem(String line) throws HarmonizerException;

	public List<Event> harmonize(Event notHarmonizedEvent) {
		notHarmonizedEvent.setEquipmentName(notHarmonizedEvent.getEquipmentName().replaceAll("_", "-"));
		// The name is saved after the underscore-to-hyphen rewrite, so a restore keeps that
		// rewrite.
		String oldEventCode = notHarmonizedEvent.getEquipmentName();
		for (HarmonizerItem harmonizerItem : listOfItens) {
			if (harmonizerItem.matches(notHarmonizedEvent)) {
				List<Event> events = harmonizerItem.harmonize(notHarmonizedEvent);
				if (!events.isEmpty())
					return events;
				notHarmonizedEvent.setEquipmentName(oldEventCode);
			}
		}
		logger.log("Event not harmonized: " + notHarmonizedEvent.getScadaStr());
		return Collections.emptyList();
	}

	public int getPatternCount() {
		return listOfItens.size();
	}

}
