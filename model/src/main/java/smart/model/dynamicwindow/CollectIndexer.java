/*
 * Keeps up to 40 recent collects in a RecentData buffer and looks them up by time. getNextCollect
 * returns the first stored collect later than the given time. getPreviousCollect returns the last
 * stored collect that lies before the time within maximumDiff. getLastestCollect counts back from
 * the end of the stored values.
 */
package smart.model.dynamicwindow;

import java.util.Collection;

import smart.gateway.coleta.Coleta;
import smart.util.RecentData;
import smart.util.SmartCalendar;

public class CollectIndexer<T> {
	private RecentData<Coleta<T>> recentCollects = null;
	private final int NUMERO_MAXIMO_DE_COLETAS = 40;

	public CollectIndexer() {
		recentCollects = new RecentData<Coleta<T>>(NUMERO_MAXIMO_DE_COLETAS);
	}

	public void addCollect(Coleta<T> collect) {
		recentCollects.add(collect);
	}

	public Coleta<T> getNextCollect(SmartCalendar time) {
		Coleta<T> lastCollect = null;
		for (Coleta<T> collect : recentCollects) {
			lastCollect = collect; 
			if (collectIsNext(collect, time)) {
				return collect;
			}
		}
		// When no collect is later than the time, the last one iterated is returned instead. This
		// is null only if the buffer yields nothing.
		return lastCollect;
	}

	/**
	 * Every qualifying collect overwrites the previous match, so the result is the last match in
	 * iteration order, not the first.
	 */
	public Coleta<T> getPreviousCollect(SmartCalendar time, long maximumDiff) {
		Coleta<T> previousCollect = null;
		for (Coleta<T> collect : recentCollects) {
			if (previousCollectIsValid(collect, time, maximumDiff)) {
				previousCollect = collect;
			}
		}
		return previousCollect;
	}

	private boolean collectIsNext(Coleta<T> collect, SmartCalendar time) {
		if (!collectCanBeUsed(collect))
			return false;
		return new SmartCalendar(collect.getTime()).compareTo(time) > 0;
	}

	private boolean previousCollectIsValid(Coleta<T> collect, SmartCalendar time, long maximumDiff) {
		if (!collectCanBeUsed(collect))
			return false;
		if (new SmartCalendar(collect.getTime()).compareTo(time) >= 0)
			return false;
		return new SmartCalendar( collect.getTime() ).diff(time) <= maximumDiff;
	}

	private boolean collectCanBeUsed(Coleta<T> collect) {
		return collect != null;
	}

	public Collection<Coleta<T>> values() {
		return recentCollects.values();
	}

	public void clear() {
		recentCollects.clear();
	}

	/**
	 * pos 1 is the last stored value; with 40 stored, pos 3 gives index 37. A pos below 1 or above
	 * the size gives null.
	 */
	public Coleta<T> getLastestCollect(int pos) {
		if (pos >= 1 && pos <= recentCollects.size())
			return recentCollects.values().get(recentCollects.size()-pos);
		return null;
	}

	public Coleta<T> getLastestCollect() {
		if (recentCollects.size() == 0)
			return null;
		return recentCollects.values().get(recentCollects.size()-1);
	}

	public int getNumberOfCollects() {
		return recentCollects.size();
	}
}
