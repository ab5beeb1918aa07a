package smart.util.dictionary;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.log4j.Logger;

import smart.util.SmartUtil;

/**
 * 
 * Classe que realiza o mapeamento de strings através de um dicionário.
 * 
 * Considerando um dicionário como:
 * 
 * aceita;acceptable
 * attr;attribute
 * num;number
 * 
 * O método translate traduz os termos de uma string separados por ponto:
 * 
 * "church.attr.num"  vira  "church.attribute.number"
 * 
 * e vice versa (usando o objeto Dictionary instanciado com o construtor reverse)
 * 
 */
public class Dictionary {

	private Map<String, String> dic = new HashMap<String, String>();
	/**
	 * Each Dictionary keeps its own cache, so a reversed one never answers with a forward
	 * translation.
	 */
	private Map<String, String> translations = new HashMap<String, String>(); // caching
	private final String DELIM = ".";
	private List<Entry<String, String>> entries;
	private static Logger logger = Logger.getLogger(Dictionary.class);
	private boolean reverse = false;

	public Dictionary(String file) throws FileNotFoundException, IOException {
		entries = new ArrayList<Entry<String, String>>();
		loadDictionary(file);
	}

	public Dictionary(String file, boolean reverse)
			throws FileNotFoundException, IOException {

		this.reverse = reverse;
		entries = new ArrayList<Entry<String, String>>();
		loadDictionary(file);
	}

	private void loadDictionary(String file) throws IOException {
		BufferedReader reader = new BufferedReader(SmartUtil.getReader(file));
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped. Lines with more than two fields are warned about but still
				// used, taking the first two. Lines with fewer fields are dropped.
				if (line.equals(""))
					continue;
				String[] entry = line.split(";");
				if (entry.length != 2)
					logger
							.warn("Invalid number of tokens. Expected format: 'key;translation' !");
				if (entry.length < 2)
					continue;

				// When reversed, the translation becomes the key. A key that repeats takes the value
				// from its last line.
				if (reverse)
					dic.put(entry[1], entry[0]);
				else
					dic.put(entry[0], entry[1]);
			}
		} finally {
			reader.close();
		}
		sort();
	}

	/**
	 * Cached translations are kept, so words translated earlier keep their old result.
	 */
	public void addWord(String word, String translation) {
		dic.put(word, translation);
		sort();
	}

	/**
	 * This also empties this instance's cache.
	 */
	public void clear() {
		dic.clear();
		entries.clear();
		translations.clear();
	}

	public boolean containsTranslation(String word) {
		return translations.containsKey(word);
	}

	public String translate(String word) {
		String translatedWord = translations.get(word);
		if (translatedWord != null)
			return translatedWord;
		else {
			translatedWord = internalTranslation(word);
			translations.put(word, translatedWord);
			return translatedWord;
		}
	}

	/**
	 * Keys are sorted longest first, so a dotted key such as "attr.num" (8 chars) is applied
	 * before "num" (3).
	 */
	private void sort() {
		entries = new ArrayList<Entry<String, String>>(dic.entrySet());
		Collections.sort(entries, new Comparator<Entry<String, String>>() {
			public int compare(Entry<String, String> o1, Entry<String, String> o2) {
				return o2.getKey().length() - o1.getKey().length();
			}
		});
	}

	/**
	 * Only whole dot-separated segments are replaced: an exact match, a leading "key.", an inner
	 * ".key." or a trailing ".key". Entries apply in turn, so later entries see the output of
	 * earlier ones.
	 */
	private String internalTranslation(String string) {
		for (Entry<String, String> entry : entries) {
			if (string.equals(entry.getKey()))
				string = entry.getValue();

			if (string.endsWith(DELIM + entry.getKey()))
				string = string.substring(0, string.length()
						- entry.getKey().length()) + entry.getValue();

			if (string.startsWith(entry.getKey() + DELIM))
				string = entry.getValue()
						+ string.substring(entry.getKey().length());

			if (string.contains(DELIM + entry.getKey() + DELIM))
				string = string.replace(DELIM + entry.getKey() + DELIM, DELIM
						+ entry.getValue() + DELIM);
		}
		return string;
	}
}
