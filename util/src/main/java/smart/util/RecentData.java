package smart.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Guarda os dados mais recentes em ordem de chegada. Com um tamanho maximo, os mais antigos
 * saem quando ele e ultrapassado.
 */
public class RecentData<T> implements Iterable<T>
{
	private static final int WITHOUT_LIMIT = -1;

	private LinkedList<T> data = new LinkedList<T>();

	private int maxSize;

	public RecentData()
	{
		this(WITHOUT_LIMIT);
	}

	public RecentData(int maxSize)
	{
		this.maxSize = maxSize;
	}

	public synchronized void add(T t)
	{
		data.addLast(t);
		if (maxSize != WITHOUT_LIMIT && data.size() > maxSize)
		{
			data.removeFirst();
		}
	}

	/**
	 * Copia dos dados, do mais antigo ao mais recente.
	 */
	public synchronized List<T> values()
	{
		return new ArrayList<T>(data);
	}

	public synchronized void clear()
	{
		data.clear();
	}

	public synchronized int size()
	{
		return data.size();
	}

	public Iterator<T> iterator()
	{
		return values().iterator();
	}
}
