package rtm.util.cache;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;

public class InicializacaoCachesListener implements ServletContextListener
{
	private static final Logger logger = Logger.getLogger(InicializacaoCachesListener.class.getName());  
	
	public void contextDestroyed(ServletContextEvent sce) 
	{
	}

	public void contextInitialized(ServletContextEvent sce) 
	{
		try
		{
			logger.info("Inicializando os caches!");
			
			//Uma chamada vazia a cada uma das instancias conhecidas garante a criação do cache logo no inicio da aplicação web
			CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia();
			CacheRoteiroVisualizacao.getInstancia();
			// getInstancia forces class initialization, which builds all of CacheEdicao's
			// distributed maps right away.
			CacheEdicao.getInstancia();
			
			logger.info("Caches inicializados!");
		}
		catch(Throwable e)
		{
			// The failure is logged with the exception and startup is aborted.
			logger.log(Level.SEVERE, "Erro ao iniciar os caches.", e);
			throw new RuntimeException("Erro ao iniciar os caches.", e);
		}
	}
}
