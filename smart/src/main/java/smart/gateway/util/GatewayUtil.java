package smart.gateway.util;

import java.io.File;

/**
 * Classe de apoio ao Gateway Java. Disponibiliza
 * através de métodos estáticos os caminhos para
 * algumas pastas e arquivos necessários ao funcionamento
 * do gateway em Java 
 * 
 *
 */
public class GatewayUtil {

	public static String getUltimaPosicaoLeituraArquivos() {
		return getLogPath() + 
			SmartGatewayProperties.getInstance().getStringProperty("POSICAO_LEITURA_DE_ARQUIVOS_DIR");
	}
	
	/**
	 * Directory getters end in File.separator so that file getters can append a bare name.
	 */
	public static String getScriptsPath() {
		return getGatewayHome() +
			SmartGatewayProperties.getInstance().getStringProperty("SMART_GATEWAY_SCRIPTS_PATH") +
			File.separator;
	}
	public static String getLeSagePath() {
		return getGatewayHome() +
			SmartGatewayProperties.getInstance().getStringProperty("SMART_GATEWAY_LESAGE_PATH") +
			File.separator;
	}
	
	public static String getNomeLogC() {
		return getLogPath() +
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_LOG_GATEWAY_C");
	}
	
	public static String getNomeLogJ() {
		return getLogPath() +
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_LOG_GATEWAY_J");
	}
	
	public static String getNomeLogW() {
		return getLogPath() +
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_LOG_WATCHDOG");
	}
	
	/**
	 * Built by plain concatenation: gatewayHome, then LOG_PATH, then a separator. For example,
	 * gatewayHome /opt/gw and LOG_PATH log give /opt/gw/log/ on Unix. Pid files, pipes, logs and
	 * the read-position entry all live under this directory.
	 */
	public static String getLogPath() {
		return getGatewayHome() +
			SmartGatewayProperties.getInstance().getStringProperty("LOG_PATH") +
			File.separator;
	}
	
	/**
	 * Both pipes live in the log directory. The C program receives these same names on its command
	 * line.
	 */
	public static String getNomePipeJavaC() {
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty("PIPE_JAVAC");
	}
	
	public static String getNomePipeCJava() {
		return getLogPath() + SmartGatewayProperties.getInstance().getStringProperty("PIPEC_JAVA");
	}

	public static String getNomeScriptExecutarProcesso() {
		return getScriptsPath() + 
			SmartGatewayProperties.getInstance().getStringProperty("NOME_SCRIPT_EXECUTAR_PROCESSO");
	}
	
	public static String getNomeArquivoGatewayJavaPid() {
		return getLogPath() + 
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_PID_GATEWAY_JAVA");
	}

	public static String getNomeArquivoWatchdogGatewayPid() {
		return getLogPath() +
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_PID_WATCHDOG_GATEWAY");
	}

	public static String getNomeArquivoGatewayCPid() {
		return getLogPath() +
			SmartGatewayProperties.getInstance().getStringProperty("NOME_ARQUIVO_PID_GATEWAYC");
	}

	public static String getNomeProgramaC() {
		return getLeSagePath() + SmartGatewayProperties.getInstance().getStringProperty("LESAGE_PROG");
	}
	
	/**
	 * Obtem numTeste através das propriedades do sistema ou,
	 * na falta destas, de SmartGatewayProperties.
	 * Caso não encontre, retorna nulo.
	 * @return o numTeste, ou <code>null</code>
	 */
	public static String getNumTeste() {
		// A system property (-DnumTeste) takes precedence over the properties file. The -D flags
		// passed to child processes rely on this order.
		String numTeste = System.getProperty("numTeste");
		if (numTeste != null) {
			return numTeste;
		}
		numTeste = SmartGatewayProperties.getInstance().getStringProperty("numTeste");
		if (numTeste != null) {
			return numTeste;
		}
		return null;
	}
	
	
	/**
	 * Obtem sageArqsHome através das propriedades do sistema ou,
	 * na falta destas, de SmartGatewayProperties.
	 * Caso não encontre, retorna nulo.
	 * @return o sageArqsHome, ou <code>null</code>
	 */
	public static String getSageArqsHome() {
		String sageArqsHome = System.getProperty("sageArqsHome");
		if (sageArqsHome != null) {
			return sageArqsHome;
		}
		sageArqsHome = SmartGatewayProperties.getInstance().getStringProperty("sageArqsHome");
		if (sageArqsHome != null) {
			return sageArqsHome;
		}
		return null;
	}
	
	
	/**
	 * Retorna o gatewayHome
	 * @return o gatewayHome terminado em separador, ou <code>null</code>
	 */
	public static String getGatewayHome() {
		// Returns null when neither source has it. Every path getter above then yields a string
		// starting with "null", because Java concatenation turns null into that text.
		String gatewayHome = System.getProperty("gatewayHome");
		if (gatewayHome != null) {
			return gatewayHome + File.separator; //acrescentando uma barra
		}
		gatewayHome = SmartGatewayProperties.getInstance().getStringProperty("gatewayHome");
		if (gatewayHome != null) {
			return gatewayHome + File.separator; //acrescentando uma barra
		}
		return null;
	}


}
