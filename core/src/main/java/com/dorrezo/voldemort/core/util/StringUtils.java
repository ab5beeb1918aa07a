/*
 * Static string helpers for stripping accents, HTML tags and non-alphanumerics, splitting and
 * joining with separators, truncating, and appending with a separator only when both sides are
 * non-empty.
 */
package com.dorrezo.voldemort.core.util;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class StringUtils {

	public final static String LINE_SEPARATOR = System.getProperty("line.separator");
	public final static String COMMA = ",";
	public final static String AMPERSAND = " &";
	public final static String COLON = ":";
	public final static String BAR = "/";

	/**
	 * NFD splits "é" into "e" plus a combining mark, and the mark is then removed as non-ASCII.
	 * Any other non-ASCII character is dropped entirely.
	 */
	public static String removeAccents(String string) {
		string = Normalizer.normalize(string, Normalizer.Form.NFD);
		string = string.replaceAll("[^\\p{ASCII}]", "");

		return string;
	}

	public static String removeHtml(String string) {
		return string.replaceAll("\\<[^>]+>", "");
	}

	/**
	 * The separator is a regular expression, and the non-empty result is a fixed-size list, while
	 * blank input gives a new modifiable ArrayList.
	 */
	public static List<String> asList(String string, String separator) {
		if (string == null || string.trim().equals("")) return new ArrayList<String>();

		return Arrays.asList(string.trim().split(separator));
	}

	/**
	 * Each value is trimmed and stripped of the separator before joining, so ["a,b", " c"] with
	 * "," gives "ab,c".
	 */
	public static String asString(Collection<String> collection, String separator) {
		String sep = "";
		String string = "";

		if (collection != null)
			for (String valor : collection) {
				string += sep + valor.trim().replace(separator, "");
				sep = separator;
			}

		return string;
	}

	/**
	 * split takes a regular expression, so a backslash separator must be escaped. "/tmp/a.txt"
	 * gives "a.txt", and a path made only of separators, such as "/", is returned unchanged.
	 */
	public static String getFileName(String path) {
		String separator = File.separator;

		if (separator.equals("\\")) separator = "\\\\";

		String[] parts = path.split(separator);

		if (parts.length == 0) return path;

		return parts[parts.length - 1];
	}

	/**
	 * Example: ("abcdef", 3) gives "abc"; a null message is returned as null.
	 */
	public static String truncate(String message, int charactersLimit) {
		//Trunca mensagem em um limite pré definido.
		if (message != null)
			message = message.length() > charactersLimit ? message.substring(0, charactersLimit) : message;

		return message;
	}

	/**
	 * The separator is added only when both parts are non-empty: ("a", ",", "b") gives "a,b",
	 * while ("", ",", "b") gives "b".
	 */
	public static String append(String originalText, String separator, String textToAdd) {
		if (originalText == null) originalText = "";
		if (textToAdd == null) textToAdd = "";

		if (textToAdd.length() > 0 && originalText.length() > 0) originalText += separator;

		return originalText + textToAdd;
	}

	public static String append(String originalText, String textToAdd) {
		return append(originalText, "", textToAdd);
	}

	public static String appendLine(String originalText, String textToAdd) {
		return append(originalText, LINE_SEPARATOR, textToAdd);
	}

	public static String appendDoubleLine(String originalText, String textToAdd) {
		return append(originalText, LINE_SEPARATOR + LINE_SEPARATOR, textToAdd);
	}

	/**
	 * Only ASCII letters and digits survive, so "Ação-1" gives "Ao1".
	 */
	public static String getNumbersAndLettersOnly(String string) {
		if (string == null) return null;

		/*
		 * Retorna string apenas com números e letras.
		 */

		return string.replaceAll("[^\\dA-Za-z]+", "");
	}

	public static String htmlToText(String html) {
		// Line breaks are converted first; otherwise removeHtml would delete the br tags with no
		// newline left in their place.
		String text = html.replaceAll("<br[^>]*>", "\r\n");

		text = StringUtils.removeHtml(text);
		// Entities are decoded last, so a decoded "&lt;" is not stripped as a tag.
		text = StringEscapeUtils.unescapeHtml4(text);

		return text;
	}
}
