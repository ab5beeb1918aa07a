package smart.util.databus;

import java.io.Serializable;

/**
 * Envelope do dado que passa pelo Databus.
 */
public class DatabusObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Object info;

	public DatabusObject(Object info)
	{
		this.info = info;
	}

	public Object getInfo()
	{
		return info;
	}
}
