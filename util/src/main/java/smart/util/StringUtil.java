/*
 * Joins command-line arguments into one string separated by single spaces.
 */
package smart.util;

public class StringUtil
{
	public static String formatCommand(String[] cmd)
	{
		StringBuilder sb = new StringBuilder();
		// Starts empty so no space leads; {"ls","-l"} gives "ls -l", and an empty array gives "".
		String separator = "";
		for (int i = 0; i < cmd.length; i++)
		{
			sb.append(separator + cmd[i]);
			separator = " ";
		}
		return sb.toString();
	}
}
