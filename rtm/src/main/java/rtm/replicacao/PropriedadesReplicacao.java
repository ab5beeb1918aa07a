/*
 * Holds replication settings read from a properties file, looked up by the names of ChaveEnum
 * constants such as PATH_ARQUIVO_INDICE. abrirPropriedades must run before the getters, which
 * otherwise return null; loading again adds to and overrides earlier keys instead of clearing
 * them.
 */
package rtm.replicacao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class PropriedadesReplicacao {

	private static PropriedadesReplicacao instance;

	private Properties propriedades = new Properties();

	private enum ChaveEnum{
		PATH_ARQUIVO_INDICE, PATH_DIRETORIO_DOCUMENTOS, TEMPO_SINCRONIZACAO, ENDERECO_SISRTM
	}

	private PropriedadesReplicacao() {

	}

	public static PropriedadesReplicacao getInstance() {
		if (instance == null) {
			instance = new PropriedadesReplicacao();
		}
		return instance;
	}

	public void abrirPropriedades(String pathArquivo) throws IOException {
		FileInputStream stream = new FileInputStream(new File(pathArquivo));
		this.propriedades.load(stream);
		stream.close();
	}

	public String getPathArquivoIndice() {
		return getPropriedade(ChaveEnum.PATH_ARQUIVO_INDICE);
	}

	public String getEnderecoSisRTM() {
		return getPropriedade(ChaveEnum.ENDERECO_SISRTM);
	}

	public String getDiretorioDocumentos() {
		return getPropriedade(ChaveEnum.PATH_DIRETORIO_DOCUMENTOS);
	}

	/**
	 * Long.parseLong throws NumberFormatException when the key is absent or not a whole number.
	 */
	public Long getTempoSincronizacao() {
		return Long.parseLong(getPropriedade(ChaveEnum.TEMPO_SINCRONIZACAO));
	}

	private String getPropriedade(ChaveEnum chave) {
		return this.propriedades.getProperty(chave.name());
	}

}
