/*
 * Keeps string properties in one shared instance whose storage is a MapaDistribuido named
 * "Propriedade". Writers put or remove entries by key. Every read first checks that the map is not
 * empty and throws RTMRuntimeException otherwise, so properties must be stored before any lookup.
 * Enum overloads use the constant's name as the key, and list lookups split a stored value with a
 * separator.
 */
package rtm.properties.cache;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import rtm.facade.exception.RTMRuntimeException;
import rtm.properties.PropriedadeEnum;
import rtm.util.StringUtils;
import rtm.util.cache.MapaDistribuido;

public class CachePropriedades {
	
	private static final int OWNERSHIP_TIMEOUT = 5 * 1000;
	private static final int TIMEOUT = Integer.MAX_VALUE;

	private static Logger logger = Logger.getLogger(CachePropriedades.class
			.getName());
	
	private static CachePropriedades instancia = new CachePropriedades();
	
	private Map<String, String> propriedades = null;

	private CachePropriedades() {
		propriedades = (Map<String, String>) new MapaDistribuido<String, String>("Propriedade",
				CachePropriedades.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	}
	
	public static CachePropriedades getInstancia() {
		return instancia;
	}

	/**
	 * Remove todas as propriedades do cache
	 */
	public void removerPropriedades() {
		// After this, every getPropriedade call throws until a property is stored again.
		this.propriedades.clear();
	}
	
	/**
	 * Retorna o valor de uma propriedade
	 * 
	 * @param chave
	 * @return
	 */
	public String getPropriedade(String chave) {
		checkPropriedades();
		
		// A non-empty map lets any key through, so a key that was never stored returns null here.
		return this.propriedades.get(chave);
	}
	
	public String getPropriedade(PropriedadeEnum propriedade) {
		return getPropriedade(propriedade.name());
	}
	
	/**
	 * Salva uma propriedade
	 * 
	 * @param chave
	 * @param valor
	 */
	public void setPropriedade(String chave, String valor) {
		logger.info("Propriedade " + chave + " salva em cache: " + valor + ".");
		
		// A null value deletes the key; removing the last one empties the map, and later reads
		// then throw.
		if (valor != null) {
			propriedades.put(chave, valor);
		} else {
			propriedades.remove(chave);
		}
	}
	
	public void setPropriedade(PropriedadeEnum propriedade, String valor) {
		setPropriedade(propriedade.name(), valor);
	}
	
	public List<String> getListaDaPropriedade(String chave, String separador) {
		String propriedade = getPropriedade(chave);
		
		return StringUtils.asList(propriedade, separador);
	}
	
	public List<String> getListaDaPropriedade(PropriedadeEnum propriedade, String separador) {
		return getListaDaPropriedade(propriedade.name(), separador);
	}
	
	private void checkPropriedades() {
		if (propriedades.isEmpty()) {
			throw new RTMRuntimeException("Propriedades não foram carregadas na inicialização do sistema!");
		}
	}

}
