package smart.gateway.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

import smart.util.Snooze;
import smart.util.StringUtil;

/**
 * Uma interface implementando um processo Unix/Linux. Utiliza os recursos de
 * java.lang.Process e java.lang.ProcessBuilder para criar uma
 * interface mais amigavel
 */

public class Processo {

   /**
    * Stays null until one of the executar methods has started a process; estahVivo, exitCode and
    * terminouComSucesso all check it first.
    */
   private Process proc = null;
   private String[] cmd;
   private static final int STATUS_OK = 0;
   private Logger logger = Logger.getLogger(Processo.class.getName());

   public Processo(String[] cmd) {
      this.cmd = cmd;
   }

   /**
    * Starts the command and blocks until it exits. Returns true only for exit code 0. Any
    * Throwable from starting or waiting is logged and gives false.
    */
   public boolean executar() {

      boolean result = false;
      InputStream stdout = null;
      OutputStream stdin = null;
      InputStream stderr = null;

      try {
         proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();

         stdout = proc.getInputStream();
         stdin = proc.getOutputStream();
         stderr = proc.getErrorStream();

         while (stdout.read() != -1) {
         }
         int exitResult = proc.waitFor();
         result = exitResult == STATUS_OK;

      } catch (Throwable e) {
         String msg = "Exception ao executar comando: "
	    + StringUtil.formatCommand(cmd) + ". IOException: "
	    + e.getMessage();
         logger.warn(msg);
         result = false;
      }

      finally {
         try {
            // consome a saida padrao e a de erro antes de fechar as streams
            int ch = -1;
            String output = "";
            if (stdout != null) {
               while ((ch = stdout.read()) != -1) {
                  output += (char) ch;
               }
            }
            ch = -1;
            output = "";

            ch = -1;
            output = "";
            if (stderr != null) {
               while ((ch = stderr.read()) != -1) {
                  output += (char) ch;
               }
            }
            if (stdout != null)
               stdout.close();
            if (stdin != null)
               stdin.close();
            if (stderr != null)
               stderr.close();

         } catch (IOException e) {
            String msg = "Exception ao fechar as streams: "
               + StringUtil.formatCommand(cmd) + ". IOException: " + e;
            logger.warn(msg);
            // Returning from finally replaces result, so a failed close yields false even when the
            // exit code was 0.
            return false;
         }
      }
      return result;
   }

   /**
    * Starts the command without waiting for it to exit. Returns true once the pause ends, whatever
    * the process's state or exit code. Only a failure to start gives false. Use estahVivo or
    * terminouComSucesso to learn the outcome.
    */
   public boolean executar(int tempoDeEspera) {

      try {
         File devNull = new File("/dev/null");
         proc = new ProcessBuilder(cmd).redirectErrorStream(true)
            .redirectOutput(devNull).redirectInput(devNull).start();
      } catch (Throwable e) {
         String msg = "Exception ao executar comando: "
	    + StringUtil.formatCommand(cmd) + ". Exception: " + e;

	 e.printStackTrace();
         logger.warn(msg);
         return false;
      }
      Snooze.snoozeForNSeconds(tempoDeEspera);

      return true;

   }

   /**
    * True only while a started process has no exit value yet. Never started or already exited both
    * give false.
    */
   public boolean estahVivo() {

      if (proc == null)
         return false;

      try {
         // exitValue throws IllegalThreadStateException while the process is still running, and
         // that is how "alive" is detected.
         proc.exitValue();
         return false;

      } catch (IllegalThreadStateException e) {
         return true;
      }
   }

   /**
    * Retorna o valor de saida do processo. Throws se o processo ainda estiver
    * executando ou ainda nao tiver sido criado (dependendo do caso)
    * 
    * @return
    * @throws ProcessoNaoFoiCriadoException
    * @throws ProcessoAindaNaoTerminouException
    */
   public int exitCode() throws ProcessoNaoFoiCriadoException,
      ProcessoAindaNaoTerminouException {
      if (proc == null)
         throw new ProcessoNaoFoiCriadoException();
      try {
         return proc.exitValue();
      } catch (IllegalThreadStateException e) {
         throw new ProcessoAindaNaoTerminouException();
      }
   }

   /**
    * Demora para retornar caso o processo ainda nao tenha feito a sua parte.
    * Retorna false se algum erro ocorrer.
    * 
    * @return
    */
   public boolean terminouComSucesso() {
      // A process that was never started gives false without blocking.
      if (proc == null)
         return false;
      try {
         int result = proc.waitFor();
         return result == STATUS_OK;
      } catch (Throwable e) {
         String msg = "Exception ao perguntar se processo tinha terminado com sucesso: "
	    + e;
         logger.warn(StringUtil.formatCommand(cmd) + "==>" + msg);
         return false;
      }

   }

   /**
    * Executa o script configurado em NOME_SCRIPT_EXISTE_PROCESSO, localizado
    * no diretorio de scripts. Retorna verdadeiro se o script retornar com
    * sucesso (caso o processo esteja rodando) e falso caso contrario.
    * 
    * @param filename
    * @return
    */
   public static boolean existeProcesso(String filename) {

      return executarScript(SmartGatewayProperties.getInstance()
	 .getStringProperty("NOME_SCRIPT_EXISTE_PROCESSO"), filename);
   }

   /**
    * Executa o script configurado em NOME_SCRIPT_MATAR_PROCESSO, localizado
    * no diretorio de scripts. Retorna verdadeiro se o script retornar com
    * sucesso (caso a matança do processo tenha sido bem-sucedida) e falso
    * caso contrario.
    * 
    * Em caso de sucesso dorme 1 segundo antes de retornar. Quem invocar esta
    * chamada pode querer repetir a chamada várias vezes para ter certeza de
    * que a matança ocorreu.
    * 
    * @param filename
    * @return
    */
   public static boolean matarProcesso(String filename) {
	   if (executarScript(SmartGatewayProperties.getInstance()
			   .getStringProperty("NOME_SCRIPT_MATAR_PROCESSO"), filename)) {
		   Snooze.snoozeForNSeconds(1);
		   return true;
	   } else {
		   return false;
	   }
   }

   private static boolean executarScript(String nomeScript, String param) {

      String scriptPath = GatewayUtil.getScriptsPath();
      String nomeScriptAbsoluto = scriptPath + File.separator + nomeScript;
      // The path and param are joined by one space into a single shell line, so sh splits param
      // into words. A param with spaces becomes several arguments.
      String[] cmd = new String[] { "sh", "-c", nomeScriptAbsoluto + " " + param };

      return (new Processo(cmd)).executar();
   }

   /**
    * Retorna uma string representando o processo
    */
   public String toString() {
      // Every element is followed by a space, so {"sh","-c","x"} gives "sh -c x " with a trailing
      // space.
      String buffer = "";
      for (String i : cmd) {
	 buffer += i + " ";
      }
      return buffer;
   }

}
