package rtm.replicacao;

import java.io.File;
import java.util.logging.Level;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import rtm.replicacao.log.LogManager;
import rtm.replicacao.log.LogReplicacaoEnum;
import rtm.replicacao.util.XMLHandler;

/**
 * Partida da replica somente leitura do SisRTM: le o arquivo de propriedades da replicacao
 * (parametro de contexto "rtm.replicacao.propriedades", ou a propriedade de sistema de mesmo nome),
 * prepara o diretorio dos documentos e o indice, e inicia o Sincronizador.
 */
public class InicializacaoReplicacaoListener implements ServletContextListener
{
	public static final String ARQUIVO_PROPRIEDADES = "rtm.replicacao.propriedades";

	public void contextInitialized(ServletContextEvent sce)
	{
		try
		{
			String arquivo = System.getProperty(ARQUIVO_PROPRIEDADES, sce.getServletContext().getInitParameter(ARQUIVO_PROPRIEDADES));
			PropriedadesReplicacao propriedades = PropriedadesReplicacao.getInstance();
			propriedades.abrirPropriedades(arquivo);

			// os logs da replicacao ficam junto do indice
			File indice = new File(propriedades.getPathArquivoIndice()).getAbsoluteFile();
			indice.getParentFile().mkdirs();
			LogManager.getInstance().setPathArquivoLog(indice.getParent() + File.separator);
			new File(propriedades.getDiretorioDocumentos()).mkdirs();
			// na primeira partida a replica comeca de um indice vazio
			if (!indice.exists()) {
				XMLHandler.writeFile(new Indice(), indice.getPath());
			}

			Sincronizador.getInstance().iniciaSincronizacao();
			LogManager.getInstance().log(Level.INFO, "Replicação iniciada: " + propriedades.getEnderecoSisRTM(), LogReplicacaoEnum.INICIALIZACAO_SUCESSO);
		}
		catch(Throwable e)
		{
			LogManager.getInstance().log(Level.SEVERE, "ERRO: Não foi possível iniciar a replicação.", e, LogReplicacaoEnum.FALHA_INICIALIZACAO);
		}
	}

	public void contextDestroyed(ServletContextEvent sce)
	{
		Sincronizador.getInstance().pararSincronizacao();
	}
}
