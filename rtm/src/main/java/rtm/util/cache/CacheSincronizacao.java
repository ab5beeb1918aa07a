package rtm.util.cache;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Esta classe serve para gravar propriedades a serem sincronizadas entre diversos nós de um cluster.
 */
public class CacheSincronizacao
{
	/**
	 * Define chaves para serem usadas nos mapas de sincronização.
	 * Assim evita-se de se utilizar strings literais.
	 */
	public static enum ChaveCacheSincronizacao
	{
		ENVIANDO_EMAIL_ESTATISTICAS,
		GRAVANDO_SNAPSHOT,
		CHECANDO_SOLUCAO_REPLICACAO,
		EXECUTANDO_AGENDAMENTOS, 
		EXECUTANDO_ROTINAS
	}
	
	private static final Logger logger = Logger.getLogger(CacheSincronizacao.class.getName());
	private static final int OWNERSHIP_TIMEOUT = 5000;
	private static final int TIMEOUT = Integer.MAX_VALUE;//Não deve expirar nunca enquanto o servidor de aplicação estiver rodando
	
	/**
	 * Instancia configurada desta classe.
	 */
	private static final CacheSincronizacao instancia = new CacheSincronizacao();

	/**
	 * Mapa com propriedades distribuídas no cluster.
	 */
	private Map<String, Object> mapaDePropriedades = new MapaDistribuido<String, Object>("Sincronizacao", CacheSincronizacao.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);	
	
	/**
	 * Retorna a instancia configurada desta classe.
	 * 
	 * @return instancia.
	 */
	public static CacheSincronizacao getInstancia() 
	{
		return instancia;
	}
	
	/**
	 * Busca por uma propriedade no mapa distribuído. Válida para todos os nós do cluster.
	 * 
	 * @param key chave da propriedade a ser obtida.
	 * @return propriedade associada.
	 */
	public Object get(ChaveCacheSincronizacao key)
	{
		try
		{
			// Keys are the enum constant names, so renaming a constant changes the key that every
			// node sees.
			return this.mapaDePropriedades.get(key.name());
		}
		catch (Throwable t) 
		{
			// Any failure, including a null key, is only logged. get then returns null, the same
			// as for an absent property.
			logger.log(Level.WARNING, new StringBuilder("Falha ao definir propriedade ").append(key).append("!").toString(), t);
		}
		
		return null;
	}
	
	/**
	 * Grava a propriedade com a chave específica. A mesma será visível para as outras instancias ou nós do cluster.
	 * 
	 * @param key chave da propriedade a ser gravada.
	 * @param value valor da propriedade.
	 * @return valor anterior da propriedade (null se ausente ou se a gravacao falhou).
	 */
	public Object put(ChaveCacheSincronizacao key, Object value)
	{
		try
		{
			// A failed put is only logged, so callers can't tell that the value was not stored.
			return this.mapaDePropriedades.put(key.name(), value);
		}
		catch (Throwable t) 
		{
			logger.log(Level.WARNING, new StringBuilder("Falha ao definir propriedade ").append(key).append("!").toString(), t);
		}

		return null;
	}
	
	/**
	 * Remove todas as propriedades gravadas no mapeamento distribuído.
	 */
	public void clear()
	{
		// Unlike get and put, this call is not guarded, so failures reach the caller.
		this.mapaDePropriedades.clear();
	}
}
