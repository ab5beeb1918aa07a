/*
 * Gives callers a plain object for reading and changing stored properties without touching the
 * bean directly. The constructor fetches the PropriedadesManager bean through JNDI, and every
 * other method forwards its arguments to that bean unchanged. Each new facade also reloads the
 * whole property cache, at the cost of one query over all properties.
 */
package rtm.properties;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.origem.Origem;

public class FacadePropriedades {

	private PropriedadesManager gerenciadorDePropriedades = null;

	public FacadePropriedades (InitialContext ctx) throws NamingException {
		// The lookup name matches the name in the @Stateless annotation of
		// StatelessPropriedadesManager; a failed lookup surfaces as NamingException and no facade
		// is built.
		gerenciadorDePropriedades = (PropriedadesManager)
			ctx.lookup("rtm/StatelessPropriedadesManager");
		gerenciadorDePropriedades.updatePropriedadesUtil();
	}

	public String getPropriedade(String chave) throws PropriedadeInvalidaException{
		return gerenciadorDePropriedades.getPropriedade(chave);
	}

	public void setPropriedade(String chave, String valor, String descricao,
																						TipoPropriedadeEnum tipo) throws PropriedadeInvalidaException {
		gerenciadorDePropriedades.setPropriedade(chave, valor, descricao, tipo);
	}

	public void setPropriedade(String chave, String valor) throws PropriedadeInvalidaException {
		gerenciadorDePropriedades.setPropriedade(chave, valor);
	}

	public void setVerbosAcoesManobraveis(List<String> verbos, Origem instalacao) {
		// Forwards to setVerbosDeAcoesManobraveis, whose name differs; the installation's name
		// picks which property key is written.
		gerenciadorDePropriedades.setVerbosDeAcoesManobraveis(verbos, instalacao);
	}

	public void setMotivosAvancarAcao(List<String> motivos) {
		gerenciadorDePropriedades.setMotivosAvancarAcao(motivos);
	}

	public void setTiposAtividadesRotina(List<String> atividades) {
		gerenciadorDePropriedades.setTiposAtividadesRotina(atividades);
	}

	public void setTiposResponsaveisRotina(List<String> responsaveis) {
		gerenciadorDePropriedades.setTiposResponsaveisRotina(responsaveis);
	}

	public void setEnderecosReplicacao(List<String> enderecos) {
		gerenciadorDePropriedades.setEnderecosReplicacao(enderecos);
	}

	public void setFiltroOrigensComModuloExecucao(List<String> origens) {
		gerenciadorDePropriedades.setFiltroOrigensComModuloExecucao(origens);
	}

}
