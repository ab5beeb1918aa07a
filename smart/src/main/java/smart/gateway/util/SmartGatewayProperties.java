/*
 * Holds the gateway's configuration as a single shared Properties object, loaded once from
 * gateway.properties on first use. The constructor looks for that file in three places in a fixed
 * order and reads only the first one found. Callers read values through typed getters that trim
 * whitespace, using the public key constants below, while setProperty and loadProperties can add
 * or override entries in memory after loading. Three keys are read from JVM system properties
 * instead of the file.
 */
package smart.gateway.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class SmartGatewayProperties {

   /**
    * Relative directory, so it is resolved against the process working directory; it is the second
    * place searched, after the working directory itself.
    */
   private static final String PROPERTIES_FILENAME_PATH = "src/main/resources";
   private static final String PROPERTIES_FILENAME = "gateway.properties";

   /**
    * These constants are key names inside gateway.properties, passed to the getters; Processo, for
    * example, reads the NOME_SCRIPT_EXISTE_PROCESSO and NOME_SCRIPT_MATAR_PROCESSO keys to find
    * its helper scripts.
    */
   public static final String NOME_ARQUIVO_LOG_GATEWAY_C = "NOME_ARQUIVO_LOG_GATEWAY_C";
   public static final String NOME_ARQUIVO_LOG_GATEWAY_J = "NOME_ARQUIVO_LOG_GATEWAY_J";
   public static final String NOME_ARQUIVO_LOG_WATCHDOG = "NOME_ARQUIVO_LOG_WATCHDOG";
   public static final String LOG_PATH = "LOG_PATH";
   public static final String POS_INICIO_COD_EQUIPAMENTO_PAS = "POS_INICIO_COD_EQUIPAMENTO_PAS";
   public static final String POS_FIM_COD_EQUIPAMENTO_PAS = "POS_FIM_COD_EQUIPAMENTO_PAS";
   public static final String POS_INICIO_COD_DESCRICAO_PAS = "POS_INICIO_COD_DESCRICAO_PAS";
   public static final String POS_FIM_COD_DESCRICAO_PAS = "POS_FIM_COD_DESCRICAO_PAS";

   public static final String POS_INICIO_TEMPO_SDE = "POS_INICIO_TEMPO_SDE";
   public static final String POS_FIM_TEMPO_SDE = "POS_FIM_TEMPO_SDE";
   public static final String POS_INICIO_CATEGORIA_SDE = "POS_INICIO_CATEGORIA_SDE";
   public static final String POS_FIM_CATEGORIA_SDE = "POS_FIM_CATEGORIA_SDE";
   public static final String POS_INICIO_COD_EQUIPAMENTO_SDE = "POS_INICIO_COD_EQUIPAMENTO_SDE";
   public static final String POS_FIM_COD_EQUIPAMENTO_SDE = "POS_FIM_COD_EQUIPAMENTO_SDE";
   public static final String POS_INICIO_DESCRICAO_SDE = "POS_INICIO_DESCRICAO_SDE";
   public static final String SDE_TIME_PATTERN = "SDE_TIME_PATTERN";

   public static final String POS_INICIO_TEMPO_ALR = "POS_INICIO_TEMPO_ALR";
   public static final String POS_FIM_TEMPO_ALR = "POS_FIM_TEMPO_ALR";
   public static final String POS_INICIO_CATEGORIA_ALR = "POS_INICIO_CATEGORIA_ALR";
   public static final String POS_FIM_CATEGORIA_ALR = "POS_FIM_CATEGORIA_ALR";
   public static final String POS_INICIO_COD_EQUIPAMENTO_ALR = "POS_INICIO_COD_EQUIPAMENTO_ALR";
   public static final String POS_FIM_COD_EQUIPAMENTO_ALR = "POS_FIM_COD_EQUIPAMENTO_ALR";
   public static final String POS_INICIO_DESCRICAO_ALR = "POS_INICIO_DESCRICAO_ALR";
   public static final String ALR_TIME_PATTERN = "ALR_TIME_PATTERN";

   public static final String NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA = "NUM_SEGUNDOS_CRIAR_GATEWAY_JAVA";
   public static final String NUM_SEGUNDOS_CRIAR_GATEWAYC = "NUM_SEGUNDOS_CRIAR_GATEWAYC";
   public static final String NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY = "NUM_SEGUNDOS_CRIAR_WATCHDOG_GATEWAY";

   public static final String NOME_SCRIPT_EXECUTAR_PROCESSO = "NOME_SCRIPT_EXECUTAR_PROCESSO";
   public static final String NOME_SCRIPT_EXECUTAR_GATEWAY_JAVA = "NOME_SCRIPT_EXECUTAR_GATEWAY_JAVA";
   public static final String NOME_SCRIPT_EXECUTAR_WATCHDOG = "NOME_SCRIPT_EXECUTAR_WATCHDOG";

   public static final String NOME_ARQUIVO_PID_GATEWAY_JAVA = "NOME_ARQUIVO_PID_GATEWAY_JAVA";
   public static final String NOME_ARQUIVO_PID_WATCHDOG_GATEWAY = "NOME_ARQUIVO_PID_WATCHDOG_GATEWAY";
   public static final String NOME_ARQUIVO_PID_GATEWAYC = "NOME_ARQUIVO_PID_GATEWAYC";

   public static final String LESAGE_PROG = "LESAGE_PROG";
   public static final String PIPE_JAVAC = "PIPE_JAVAC";
   public static final String PIPEC_JAVA = "PIPEC_JAVA";
 
   public static final String NOME_SCRIPT_EXISTE_PROCESSO = "NOME_SCRIPT_EXISTE_PROCESSO";
   public static final String NOME_SCRIPT_MATAR_PROCESSO = "NOME_SCRIPT_MATAR_PROCESSO";
   public static final String POSICAO_LEITURA_DE_ARQUIVOS_DIR = "POSICAO_LEITURA_DE_ARQUIVOS_DIR";

   public static final String NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA = "NUM_SEGUNDOS_SUICIDIO_GATEWAY_JAVA";
   public static final String NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS = "NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS";
   public static final String NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS = "NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS";
   public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS";

   public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS";
   public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE";
   public static final String NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR = "NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR";

   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES";
   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS";

   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO";

   public static final String NUM_TENTATIVAS_SEM_SUCESSO_PARA_VOLTAR_ATIVIDADE = "NUM_TENTATIVAS_SEM_SUCESSO_PARA_VOLTAR_ATIVIDADE";

   public static final String NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY = "NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY";
   
   public static final String NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR = "NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR";

   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO";
   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO";

   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO";
   public static final String NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO = "NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO";
   
   public static final String SMART_GATEWAY_SCRIPTS_PATH = "SMART_GATEWAY_SCRIPTS_PATH";
   
   public static final String SMART_GATEWAY_LESAGE_PATH = "SMART_GATEWAY_LESAGE_PATH";
   
   /**
    * Unlike the other keys, these names are looked up as JVM system properties (set with -D on the
    * command line), not in the loaded file.
    */
   public static final String GATEWAY_HOME = "gatewayHome";
   public static final String SAGE_ARQS_HOME = "sageArqsHome";
   public static final String NUM_TESTE = "numTeste";
   
   public static final String WEB_INF_DIR = "WEB_INF_DIR";

   public static final String REST_PORT = "REST_PORT";

   public static final String REST_HOST = "REST_HOST";

   /**
    * Cached by getInstance so every caller shares one set of loaded values.
    */
   private static SmartGatewayProperties instance = null;

   /**
    * Receives everything loaded from the file plus any entries added later; nothing here is
    * written back to disk.
    */
   private Properties properties = new Properties();

   private static final Logger logger = Logger
      .getLogger(SmartGatewayProperties.class);

   /**
    * Search order is working directory, then src/main/resources, then the classpath root; the
    * first match wins and the rest are ignored. An IOException is only logged, so the object is
    * still built, possibly empty, and later lookups then return null.
    */
   private SmartGatewayProperties() {
      try {

	 if (new File(PROPERTIES_FILENAME).exists()) {
            loadAndClose(new FileInputStream(PROPERTIES_FILENAME));
         } else if (new File(PROPERTIES_FILENAME_PATH + File.separator + PROPERTIES_FILENAME).exists()) {
            loadAndClose(new FileInputStream(PROPERTIES_FILENAME_PATH + File.separator + PROPERTIES_FILENAME));
         } else {
            // getResourceAsStream returns null when the resource is absent; loadAndClose then
            // returns without loading anything, leaving the properties empty.
            loadAndClose(
	       SmartGatewayProperties.class
	       .getResourceAsStream("/"
				    + PROPERTIES_FILENAME));
         }
      } catch (IOException e) {
         logger.warn(e);
      }
   }

   /**
    * Can be called again after construction; entries from the new stream are merged in and replace
    * any existing values with the same key.
    */
   public void loadProperties(InputStream propertiesInputStream)
      throws IOException {
      properties.load(propertiesInputStream);
   }

   /**
    * The finally block closes the stream even when parsing fails, and the IOException still
    * propagates to the constructor's catch.
    */
   private void loadAndClose(InputStream in) throws IOException {
      if (in == null) {
         return;
      }
      try {
         loadProperties(in);
      } finally {
         in.close();
      }
   }

   /**
    * The file is read only on the first call, so later edits to gateway.properties are not seen
    * until the JVM restarts.
    */
   public static SmartGatewayProperties getInstance() {
      if (instance == null) {
         instance = new SmartGatewayProperties();
      }
      return instance;
   }

   /**
    * Trimming removes whitespace around a value, e.g. "8080 " becomes "8080", which matters before
    * the numeric and boolean parsing; a missing key yields null.
    */
   private String getProperty(String key) {
      String value = properties.getProperty(key);
      return (value == null) ? null : value.trim();
   }

   /**
    * Integer.parseInt throws NumberFormatException for a missing key (null) or a non-numeric value
    * such as "abc", so callers get an exception rather than a default.
    */
   public int getIntProperty(String key) {
      return Integer.parseInt(getProperty(key));
   }

   public String getStringProperty(String key) {
      return getProperty(key);
   }

   public String getWebInfDir() {
      return getStringProperty(WEB_INF_DIR);
   }
   
   /**
    * The int is boxed, so the result is never null; a missing or invalid REST_PORT surfaces as a
    * NumberFormatException.
    */
   public Integer getRestPort() {
	   return getIntProperty(REST_PORT);
   }
   
   /**
    * Boolean.parseBoolean returns true only for "true" in any letter case; a missing key or any
    * other text gives false.
    */
   public boolean getBooleanProperty(String key) {
      return Boolean.parseBoolean(getProperty(key));
   }
   
   /**
    * Changes only the in-memory table, overriding the file's value for the rest of the run.
    */
   public void setProperty(String key, String value) {
	   properties.put(key, value);
   }

   /**
    * Read from the JVM system property gatewayHome, e.g. -DgatewayHome=/opt/gw; null when it is
    * not set.
    */
   public String getGatewayHome() {
      return System.getProperty(GATEWAY_HOME);
   }
   
   /**
    * Same pattern with the sageArqsHome system property; null when it is absent.
    */
   public String getSageArqsHome() {
      return System.getProperty(SAGE_ARQS_HOME);
   }
}
