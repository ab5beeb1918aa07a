package smart.gateway.util;

/**
 * Implementação da interface smart.gateway.util.GatewayProcessManager
 * 
 *
 */
public class GatewayProcessManagerImpl implements GatewayProcessManager {

    /**
     * Verifica se o processo (gatewayC) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    @Override
    public boolean gatewayCExiste() {
    	// Whether a process is running is judged only from its pid file. The same file names are
    	// handed to the start script when the process is created.
    	return Processo.existeProcesso(GatewayUtil.getNomeArquivoGatewayCPid());
    }
    
    /**
     * Verifica se o processo (gatewayJava) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    @Override
    public boolean gatewayJavaExiste() {
    	return Processo.existeProcesso(GatewayUtil.getNomeArquivoGatewayJavaPid());
    }
    
    /**
     * Verifica se o processo (Watchdog) está em execução
     * 
     * @return <code>true </code> se estiver em execução.
     */
    @Override
    public boolean watchdogGatewayExiste() {
    	return Processo.existeProcesso(GatewayUtil.getNomeArquivoWatchdogGatewayPid());
    }
    
    /**
     * Cria e executa (durante o tempo especificado) processo gatewayJava
     * 
     * @return <code>true</code> o processo foi criado e executado com sucesso,
     * <code>false</code> caso contrário.
     */
    @Override
    public boolean criarEExecutarProcessoGatewayJava() {
    	// The number of seconds from NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA is passed to executar as the
    	// time allowed.
    	int tempo = SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA"); 
    	return criarProcessoGatewayJava().executar(tempo);
    }
    
    /**
     * Cria o processo gatewayC (sem executá-lo)
     * 
     * @return Processo criado
     */
    @Override
    public Processo criarProcessoGatewayC() {
        String logc = GatewayUtil.getNomeLogC();

        // numTeste defaults to 0 here, unlike GatewayUtil.getNumTeste, which also reads
        // SmartGatewayProperties and may give null. A non-numeric system property throws
        // NumberFormatException.
        int numTeste = 0;
        if (System.getProperty("numTeste") != null)
           numTeste = Integer.parseInt(System.getProperty("numTeste"));
        // The command runs through sh -c as one line: the start script, then the pid file, then
        // the C program and its arguments. The two pipes are passed Java-to-C first, then
        // C-to-Java.
        String cmd[] = {"sh","-c", GatewayUtil.getNomeScriptExecutarProcesso() + 
        			" " + GatewayUtil.getNomeArquivoGatewayCPid() + 
        			" " + GatewayUtil.getNomeProgramaC() + 
        			" -initTeste " + numTeste + 
        			" " + GatewayUtil.getNomePipeJavaC() +
        			" " + GatewayUtil.getNomePipeCJava() +
        			" " + logc
        		};

    	// The process is only built here. The caller decides when to run it.
    	return new Processo(cmd);
    }
    
    /**
     * Cria e executa (durante o tempo especificado) processo Watchdog
     * 
     * @return <code>true</code> o processo foi criado e executado com sucesso,
     * <code>false</code> caso contrário.
     */
    @Override
    public boolean criarEExecutarProcessoWatchdog() {
    	int tempo = SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY");
    	return criarProcessoWatchdog().executar(tempo);
    }
    
    /**
     * Mata processo (gatewayC)
     * @return <code>true </code> se processo foi morto.
     */
    @Override
    public boolean matarGatewayC() {
    	return Processo.matarProcesso(GatewayUtil.getNomeArquivoGatewayCPid());
    }
    
    /**
     * Mata processo (gatewayJava)
     * @return <code>true </code> se processo foi morto.
     */
    @Override
    public boolean matarGatewayJava() {
    	return Processo.matarProcesso(GatewayUtil.getNomeArquivoGatewayJavaPid());
    }
    
    /**
     * Mata processo (watchdogGateway)
     * @return <code>true </code> se processo foi morto.
     */
    @Override
    public boolean matarWatchdogGateway() {
    	return Processo.matarProcesso(GatewayUtil.getNomeArquivoWatchdogGatewayPid());
    }
    
    /**
     * Cria o processo Watchdog (sem executá-lo)
     * 
     * @return Processo criado
     */
    private Processo criarProcessoWatchdog() {
    	// The watchdog runs as a separate Maven exec:java JVM. numTeste, gatewayHome and
    	// sageArqsHome are forwarded as -D properties so that GatewayUtil resolves the same paths
    	// there. A null value is written as the text "null".
    	final String[] cmd = {"sh","-c",
    			GatewayUtil.getNomeScriptExecutarProcesso() + " " + 
    				GatewayUtil.getNomeArquivoWatchdogGatewayPid() + " " +
    				"mvn " + "exec:java " + "-Dexec.mainClass=smart.gateway.watchdog.WatchdogGateway " +
    				"-D" + "numTeste" + "=" + GatewayUtil.getNumTeste() + " " +
    				"-D" + "gatewayHome" + "=" + GatewayUtil.getGatewayHome() + " " +
    				"-D" + "sageArqsHome" + "=" + GatewayUtil.getSageArqsHome() 
    	};
    	
    	return new Processo(cmd);
    }
    
    /**
     * Cria o processo gatewayJava (sem executá-lo)
     * 
     * @return Processo criado
     */
    private Processo criarProcessoGatewayJava() {

    	// Same layout as the watchdog command, but it starts SmartGatewayServer under the
    	// gatewayJava pid file.
    	final String[] cmd = {"sh","-c",
    			GatewayUtil.getNomeScriptExecutarProcesso() + " " +
    				GatewayUtil.getNomeArquivoGatewayJavaPid() + " " +
    				"mvn " + "exec:java -Dexec.mainClass=smart.gateway.facade.SmartGatewayServer " +
    				"-D" + "numTeste" + "=" + GatewayUtil.getNumTeste() + " " +
    				"-D" + "gatewayHome" + "=" + GatewayUtil.getGatewayHome() + " " +
    				"-D" + "sageArqsHome" + "=" + GatewayUtil.getSageArqsHome()
    	};

    	return new Processo(cmd);
    }
    
}
