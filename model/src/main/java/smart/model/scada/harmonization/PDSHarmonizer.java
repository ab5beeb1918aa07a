/*
 * Builds a harmonizer from the PDS pattern file named in the model properties and turns each line
 * into a PDSHarmonizerItem.
 */
package smart.model.scada.harmonization;

import smart.model.util.SmartModelProperties;

public class PDSHarmonizer extends AbstractHarmonizer {

	public PDSHarmonizer() throws HarmonizerException {
		super(SmartModelProperties.getPDSHarmonizerFilename());
	}

	@Override
	protected HarmonizerItem createHarmonizerItem(String line) throws HarmonizerException {
		return new PDSHarmonizerItem(line);
	}

}
