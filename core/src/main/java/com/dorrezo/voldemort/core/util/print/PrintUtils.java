package com.dorrezo.voldemort.core.util.print;

import com.dorrezo.voldemort.core.util.time.DateFormatter;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Classe utilitária relacionada com a geração de relatórios utilizando JasperReports.
 */
public class PrintUtils
{

	/**
	 * Formata o texto para uso em um relatório.
	 * 
	 * @param text texto a ser formatado.
	 * @return a formatação do texto. <br> 
	 *  <code>null</code> será substituido por <code>""</code>.
	 */
	public static String formatText(String text)
	{
		return text == null ? "" : text.trim();
	}
	
	/**
	 * Formata o número para uso em um relatório.
	 * 
	 * @param number número a ser formatado.
	 * @return a formatação do número. <br> 
	 *  <code>null</code> será substituido por <code>""</code>.
	 */
	public static String formatNumber(Number number)
	{
		// This uses the default locale, so separators vary with the JVM; for example, 1234.5 may
		// print as "1,234.5" or "1.234,5".
		return number == null ? "" : NumberFormat.getNumberInstance().format(number);
	}

	/**
	 * @param date data a ser formatada.
	 * @return a data formatada, sem as horas.
	 */
	public static String formatDate(Date date)
	{
		return date == null ? "" : DateFormatter.getInstance().getDateWithoutHoursFormatted(date);
	}
	
	/**
	 * @param date data a ser formatada.
	 * @return a data formatada, com as horas.
	 */
	public static String formatDateTime(Date date)
	{
		return date == null ? "" : DateFormatter.getInstance().getDateFormatted(date);
	}
	
	/**
	 * Formata o texto para uso em um relatório com restrições quanto a HTML.
	 * 
	 * @param s texto a ser formatado.
	 * @return a formatação do texto. <br> 
	 *  <code>null</code> será substituido por <code>""</code>.
	 */
	public static String formatAsHTML(String s)
	{
		if(s == null) return "";
		
		// Order matters. First <br> becomes a newline so it is not escaped below. Then &quot;
		// becomes a quote before & is escaped.
		s = s.replaceAll("<br>", "\n"); 
		s = s.replaceAll("&quot;", "\"");
		// & must be escaped before < and >, or their entities would be escaped twice; for example,
		// "<br>a&b<c>" gives "\na&amp;b&lt;c&gt;".
		s = s.replaceAll("&", "&amp;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll(">", "&gt;");
		return s;
	}

}
