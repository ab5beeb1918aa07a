/*
 * Contract for an equipment's readings: voltage, MW, Mvar, current and tap position. It adds an
 * estimated-voltage flag, a validity flag, and MW and Mvar histories with trend checks built on
 * them. It is PropertyListenable, so observers can follow attribute changes.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.List;

public interface Measurement extends PropertyListenable, Serializable {
	public double getVoltage();
	public void setVoltage(double voltage);
	public double getMvar();
	public void setMvar(double mvar);
	public double getMw();
	public void setMw(double mw);
	public double getTapPosition();
	public void setTapPosition(double tap);
	public boolean wasEstimatedVoltage();
	public void markVoltageAsEstimated(boolean estimated);
	public boolean mwDecreased();
	public boolean mvarDecreased();
	public boolean mwIncreased();
	public boolean mvarIncreased();
	public boolean mwSuddenlyDecreased();
	public boolean mvarSuddenlyDecreased();
	public double getMaximumMw();
	public double getAmper();
	public void setAmper(double amper);
	
	public List<MeasurementImpl.MeasurementHistoryElement> getMvarHistory();
	public List<MeasurementImpl.MeasurementHistoryElement> getMwHistory();
	
	public void reset();

	public void setValid(boolean isValid);

	public boolean isValid();
}
