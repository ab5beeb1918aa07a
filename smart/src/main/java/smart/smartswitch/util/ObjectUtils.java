package smart.smartswitch.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Utilitários de objetos e listas: comparação tolerante a nulos e listas sempre não nulas.
 */
public class ObjectUtils {

	/**
	 * Dois nulos são iguais; um nulo e um não nulo são diferentes.
	 */
	public static boolean safeEquals(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * Nova lista com os elementos não nulos, na ordem dada; vazia para um array nulo.
	 */
	public static <T> List<T> safeList(T... elements) {
		return safeList(elements == null ? null : Arrays.asList(elements));
	}

	/**
	 * Nova lista com os elementos não nulos, na ordem da coleção; vazia para uma coleção nula.
	 */
	public static <T> List<T> safeList(Collection<? extends T> elements) {
		List<T> list = new LinkedList<T>();
		if (elements != null) {
			for (T element : elements) {
				if (element != null) {
					list.add(element);
				}
			}
		}
		return list;
	}

	/**
	 * Nova lista com os elementos em ordem inversa.
	 */
	public static <T> List<T> reverseList(List<T> list) {
		List<T> reversed = new LinkedList<T>(list);
		Collections.reverse(reversed);
		return reversed;
	}

	/**
	 * Chaves do mapa cujo valor é igual ao dado.
	 */
	public static <K, V> List<K> getKeysWithValue(Map<K, V> map, V value) {
		List<K> keys = new LinkedList<K>();
		for (Map.Entry<K, V> entry : map.entrySet()) {
			if (safeEquals(entry.getValue(), value)) {
				keys.add(entry.getKey());
			}
		}
		return keys;
	}
}
