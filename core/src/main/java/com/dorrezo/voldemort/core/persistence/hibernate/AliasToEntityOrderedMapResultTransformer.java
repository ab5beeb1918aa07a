package com.dorrezo.voldemort.core.persistence.hibernate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.hibernate.transform.AliasedTupleSubsetResultTransformer;

/**
 * Transforma cada linha do resultado em um mapa de alias para valor que mantém a ordem das colunas
 * da consulta (o {@link org.hibernate.transform.AliasToEntityMapResultTransformer} do Hibernate
 * usa HashMap e perde a ordem).
 */
public class AliasToEntityOrderedMapResultTransformer extends AliasedTupleSubsetResultTransformer {

	private static final long serialVersionUID = -2359437585394958137L;

	public static final AliasToEntityOrderedMapResultTransformer INSTANCE = new AliasToEntityOrderedMapResultTransformer();

	private AliasToEntityOrderedMapResultTransformer() {
	}

	@Override
	public Object transformTuple(Object[] tuple, String[] aliases) {
		Map<String, Object> result = new LinkedHashMap<String, Object>(tuple.length);
		for (int i = 0; i < tuple.length; i++) {
			String alias = aliases[i];
			if (alias != null) {
				result.put(alias, tuple[i]);
			}
		}
		return result;
	}

	@Override
	public boolean isTransformedValueATupleElement(String[] aliases, int tupleLength) {
		return false;
	}

	/**
	 * Serialization hook for ensuring singleton uniqueing.
	 */
	private Object readResolve() {
		return INSTANCE;
	}

}
