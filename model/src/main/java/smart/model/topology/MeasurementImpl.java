/*
 * Holds an equipment's latest readings plus a time-stamped MW and Mvar history in simulated time.
 * Each setter stores its field and publishes the value through the inherited set, so listeners
 * hear only real changes. setMw and setMvar also append to their history and prune old entries.
 * The trend checks scan those histories: decrease and increase compare neighbouring absolute
 * values, sudden decrease looks at a recent window, and getMaximumMw picks the largest absolute
 * value.
 */
package smart.model.topology;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import smart.model.util.SmartModelProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class MeasurementImpl extends IdentifiedObjectImpl implements Measurement {
	/**
	 * Smallest step between neighbouring absolute values that counts as a change: 10.0 to 9.5 is a
	 * decrease, 10.0 to 9.6 is not.
	 */
	private static final double MINIMUM_DIFF = 0.5;
	/**
	 * Cleared by every setVoltage, so a new reading replaces an estimate; toString marks an
	 * estimated voltage with "~".
	 */
	private boolean wasEstimatedVoltage = false;
	private boolean isValid = true;

	/**
	 * Ordered by absolute value, which is what lets Collections.max in getMaximumMw find the
	 * largest magnitude whatever its sign.
	 */
	public class MeasurementHistoryElement implements Comparable<MeasurementHistoryElement>, Serializable {
		private double value;
		private SmartCalendar time;

		@Override
		public String toString() {
			return "[" + this.time + ";" + this.value + "]";
		}

		public double getValue() {
			return value;
		}

		public SmartCalendar getTime() {
			return time;
		}

		@Override
		public int compareTo(MeasurementHistoryElement o) {
			// NaN maps to negative infinity so a missing reading never wins: for NaN, -12 and 8,
			// the maximum element is -12.
			double myValue = Double.isNaN(value) ? Double.NEGATIVE_INFINITY : Math.abs(value);
			double otherValue = Double.isNaN(o.value) ? Double.NEGATIVE_INFINITY : Math.abs(o.value);
			return Double.compare(myValue, otherValue);
		}
	}

	private LinkedList<MeasurementHistoryElement> mvarHistory = new LinkedList<MeasurementHistoryElement>();
	private LinkedList<MeasurementHistoryElement> mwHistory = new LinkedList<MeasurementHistoryElement>();
	/**
	 * NaN means no reading has been set yet.
	 */
	private double voltage = Double.NaN;
	private double mvar = Double.NaN;
	private double mw = Double.NaN;

	private double amp = Double.NaN;

	/**
	 * The property value is multiplied by 1000 when the class loads.
	 */
	public static int MAX_TIME_TO_EXPIRE_PAS_HISTORY = SmartModelProperties.getMaxTimeToExpirePasHistory() * 1000;

	private static final int SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE = SmartModelProperties.getSecondsOldToConsiderSuddenDecrease() * 1000;
	private static final int MW_MIN_BEFORE_SUDDEN_DECREASE = SmartModelProperties.getMwMinBeforeSuddenDecrease();
	private static final int MW_MAX_AFTER_SUDDEN_DECREASE = SmartModelProperties.getMwMaxAfterSuddenDecrease();

	private static final String MVAR = "mvar";
	private static final String MW = "mw";
	private static final String VOLTAGE = "voltage";
	private static final String TAP = "tap";
	private static final String AMP = "amp";

	protected MeasurementImpl() {
		super();
	}

	public double getMvar() {
		return mvar;
	}

	public double getMw() {
		return mw;
	}

	public double getVoltage() {
		return voltage;
	}

	public double getAmper() {
		return amp;
	}

	public void setMw(double mw) {
		this.mw = mw;
		set(MW, mw);
		// Appends on every call, even when the value is unchanged and set sent no notification, so
		// the history grows with each write.
		addToHistory(mwHistory, mw);
	}

	public void setMvar(double mvar) {
		this.mvar = mvar;
		set(MVAR, mvar);
		addToHistory(mvarHistory, mvar);
	}

	public void setAmper(double amper) {
		this.amp = amper;
		set(AMP, amper);
	}

	private void addToHistory(LinkedList<MeasurementHistoryElement> history, double value) {
		MeasurementHistoryElement elem = new MeasurementHistoryElement();

		// Stamped with simulated time from CalendarManager, which also drives pruning and the
		// sudden-decrease window.
		elem.time = CalendarManager.getInstance().getSimulatedTime();
		elem.value = value;

		history.addLast(elem);
		// Pruning runs only on append, so a history that receives no writes keeps its old entries.
		historyCleanup(history);

	}

	private void historyCleanup(LinkedList<MeasurementHistoryElement> history) {
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();
		for (Iterator<MeasurementHistoryElement> it = history.listIterator(); it.hasNext();) {
			MeasurementHistoryElement e = it.next();

			// The whole list is scanned, not just its head, removing each entry whose diff to now
			// exceeds the expiry.
			if (e.time.diff(now) > MAX_TIME_TO_EXPIRE_PAS_HISTORY) {
				it.remove();
			}
		}
	}

	public void setVoltage(double voltage) {
		// Only an invalid reading with a different voltage revalidates; since NaN != NaN, setting
		// NaN over a stored NaN still revalidates.
		if (!isValid() && voltage != this.voltage)
		{
			setValid(true);
		}
		this.voltage = voltage;
		set(VOLTAGE, voltage);
		this.wasEstimatedVoltage = false;
	}

	public double getTapPosition() {
		// Precondition: setTapPosition must have run, otherwise the null attribute fails to unbox
		// and throws NullPointerException.
		return (Double) get(TAP);
	}

	public void setTapPosition(double tap) {
		set(TAP, tap);
	}

	public boolean wasEstimatedVoltage() {
		return wasEstimatedVoltage;
	}

	public void markVoltageAsEstimated(boolean estimated) {
		this.wasEstimatedVoltage = estimated;
	}

	public boolean mvarDecreased() {
		return detectDecrease(mvarHistory);
	}

	public boolean mwDecreased() {
		return detectDecrease(mwHistory);
	}

	public boolean mvarIncreased() {
		return detectIncrease(mvarHistory);
	}

	public boolean mwIncreased() {
		return detectIncrease(mwHistory);
	}

	/**
	 * True on the first neighbouring pair whose magnitude drops by at least 0.5: for 5, 7, 6.4 the
	 * pair 7 to 6.4 gives true. Pairs involving NaN never count.
	 */
	private boolean detectDecrease(LinkedList<MeasurementHistoryElement> history) {
		if (history.size() < 2) {
			return false;
		}

		Iterator<MeasurementHistoryElement> it = history.iterator();
		MeasurementHistoryElement current;

		MeasurementHistoryElement last = it.next();
		while (it.hasNext()) {
			current = it.next();

			if (Math.abs(last.value) - Math.abs(current.value) >= MeasurementImpl.MINIMUM_DIFF) {
				return true;
			} else {
				last = current;
			}
		}

		return false;
	}

	/**
	 * Mirror of detectDecrease: for 5, 5.2, 5.8 the pair 5.2 to 5.8 rises by 0.6 and gives true.
	 */
	private boolean detectIncrease(LinkedList<MeasurementHistoryElement> history) {
		if (history.size() < 2) {
			return false;
		}

		Iterator<MeasurementHistoryElement> it = history.iterator();
		MeasurementHistoryElement current;

		MeasurementHistoryElement last = it.next();
		while (it.hasNext()) {
			current = it.next();

			if (Math.abs(current.value) - Math.abs(last.value) >= MeasurementImpl.MINIMUM_DIFF) {
				return true;
			} else {
				last = current;
			}
		}

		return false;
	}

	@Override
	public boolean mwSuddenlyDecreased() {
		return suddenlyDecreased(mwHistory);
	}

	@Override
	public boolean mvarSuddenlyDecreased() {
		return suddenlyDecreased(mvarHistory);
	}

	/**
	 * Keeps the entries younger than the window and needs at least two of them. It compares raw
	 * signed values against the MW thresholds for both MW and Mvar. A NaN in the window becomes
	 * the maximum under Double ordering, which makes the result false.
	 */
	private boolean suddenlyDecreased(LinkedList<MeasurementHistoryElement> history) {
		LinkedList<Double> selected = new LinkedList<Double>();
		SmartCalendar now = CalendarManager.getInstance().getSimulatedTime();

		for (MeasurementHistoryElement e : history) {
			if (e.time.diff(now) < SECONDS_OLD_TO_CONSIDER_SUDDEN_DECREASE) {
				selected.add(e.value);
			}
		}
		if (selected.size() < 2)
			return false;

		double maiorMwDaJanela = Collections.max(selected);
		// The last selected value is the newest, because entries are appended in time order.
		double ultimoMwDaJanela = selected.getLast();

		if (maiorMwDaJanela >= MW_MIN_BEFORE_SUDDEN_DECREASE && ultimoMwDaJanela <= MW_MAX_AFTER_SUDDEN_DECREASE)
			return true;

		return false;
	}

	@Override
	public String toString() {
		return "mvar:" + getMvar() + ", mw:" + getMw() + ", kv:" + (wasEstimatedVoltage ? "~" : "") + getVoltage();
	}

	@Override
	public List<MeasurementHistoryElement> getMvarHistory() {
		// Returns the live list, not a copy.
		return this.mvarHistory;
	}

	@Override
	public List<MeasurementHistoryElement> getMwHistory() {
		return this.mwHistory;
	}

	@Override
	public double getMaximumMw() {
		// Empty history gives NaN; a history holding only NaN entries also yields NaN.
		if (getMwHistory().isEmpty())
			return Double.NaN;
		return Math.abs(Collections.max(getMwHistory()).value);
	}

	/**
	 * Histories are cleared first, but setMw and setMvar then each append one NaN entry, so each
	 * history ends with a single element. The tap position is not reset.
	 */
	public void reset() {
		this.mwHistory.clear();
		this.mvarHistory.clear();
		this.setVoltage(Double.NaN);
		this.setMw(Double.NaN);
		this.setMvar(Double.NaN);
		this.setAmper(Double.NaN);
	}

	@Override
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	@Override
	public boolean isValid() {
		return isValid;
	}
}
