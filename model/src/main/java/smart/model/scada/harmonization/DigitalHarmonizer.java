/*
 * Builds a harmonizer whose pattern lines become DigitalHarmonizerItem objects. It loads the file
 * named in the model properties unless another path is given.
 */
package smart.model.scada.harmonization;

import smart.model.util.SmartModelProperties;

public class DigitalHarmonizer extends AbstractHarmonizer {
	
	public DigitalHarmonizer() throws HarmonizerException {
		super(SmartModelProperties.getDigitalHarmonizerFilename());
	}
	
	public DigitalHarmonizer(String patternFile) throws HarmonizerException {
		super(patternFile);
	}

	@Override
	protected HarmonizerItem createHarmonizerItem(String line) throws HarmonizerException {
		return new DigitalHarmonizerItem(line);
	}
}
