package smart.util;

/**
 * Pausa a thread corrente; uma interrupcao encerra a pausa.
 */
public class Snooze
{
	public static void snoozeForNSeconds(int seconds)
	{
		snoozeForNMiliseconds(seconds * 1000);
	}

	public static void snoozeForNMiliseconds(int miliseconds)
	{
		try
		{
			Thread.sleep(miliseconds);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
