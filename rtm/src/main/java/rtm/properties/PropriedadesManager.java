/*
 * Remote contract for reading and writing stored properties: single values by key, with or without
 * a description and type, and lists that are each stored as one property. updatePropriedadesUtil
 * copies stored values into the shared cache.
 */
package rtm.properties;

import java.util.List;

import rtm.origem.Origem;

public interface PropriedadesManager {

	String getPropriedade(String nome) throws PropriedadeInvalidaException;

	void setPropriedade(String nome, String valor, String descricao,
			TipoPropriedadeEnum tipo) throws PropriedadeInvalidaException;

	void setPropriedade(String nome, String valor) throws PropriedadeInvalidaException;

	void updatePropriedadesUtil();

	void setEnderecosReplicacao(List<String> enderecos);

	void setVerbosDeAcoesManobraveis(List<String> verbos, Origem origem);

	void setMotivosAvancarAcao(List<String> motivos);

	void setTiposAtividadesRotina(List<String> atividades);

	void setTiposResponsaveisRotina(List<String> responsaveis);

	void setFiltroOrigensComModuloExecucao(List<String> origens);

}
