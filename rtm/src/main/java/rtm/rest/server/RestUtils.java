/*
 * Compares client-held versions with server data. A roteiro result is compared by its
 * last-modification time in milliseconds. Any object is compared by a string made from its Jackson
 * JSON form through Criptografia.criptografar. Both comparisons treat two nulls as equal.
 */
package rtm.rest.server;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.codehaus.jackson.map.ObjectMapper;

import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.Criptografia;

public class RestUtils {

	private static Logger logger = Logger.getLogger(RestUtils.class.getName());


	public static boolean equals(ElementoRoteiroResultadoDeBusca elementoRoteiro, Long dataUltimaModificacao){
		Long dataUltimaModificacaoRoteiro = elementoRoteiro.getDataUltimaModificacao() == null ? null : elementoRoteiro.getDataUltimaModificacao().getTime();
		if (dataUltimaModificacaoRoteiro != null && dataUltimaModificacao != null) {
			return dataUltimaModificacaoRoteiro.equals(dataUltimaModificacao);
		}
		else{
			// Reached only when at least one side is null, so this is true only when both are.
			return dataUltimaModificacaoRoteiro == dataUltimaModificacao;
		}
	}

	public static boolean equals(Object object, String hash){
		String hashObject = hash(object);
		if (hashObject != null && hash != null) {
			return hashObject.equals(hash);
		}
		else{
			return hashObject == hash;
		}
	}

	public static String hash(Object object){
		try
		{
			if(object == null){
				return null;
			}

			String json = new ObjectMapper().writeValueAsString(object);
			return Criptografia.criptografar(json);
		}
		catch (Throwable t)
		{
			// Any failure, including in JSON serialization, yields null, which equals(Object,
			// String) then matches only against a null hash.
			logger.log(Level.WARNING, "Erro ao obter hash do objeto: " + object + "! Retornando null!",t);
			return null;
		}
	}

}
