package smart.util.log;

/**
 * Separa uma linha do log em campos.
 */
public interface SmartLoggerFilter
{
	public String[] split(String line);
}
