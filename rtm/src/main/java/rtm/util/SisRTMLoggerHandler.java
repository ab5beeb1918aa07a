package rtm.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ErrorManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Handler do java.util.logging que grava as mensagens do SisRTM em arquivos diarios
 * sisrtm_aaaa-MM-dd.log dentro do diretorio de logs (propriedade ENDERECO_LOGS), os arquivos que
 * a exportacao de logs compacta.
 */
public class SisRTMLoggerHandler extends StreamHandler {

	private final File diretorio;
	/** Dia (aaaa-MM-dd) do arquivo aberto. */
	private String diaAtual;

	/**
	 * @param diretorio Pasta dos arquivos de log (criada se nao existir).
	 * @param append Se as mensagens devem ser acrescentadas ao arquivo do dia ja existente.
	 */
	public SisRTMLoggerHandler(String diretorio, boolean append) throws IOException {
		this.diretorio = new File(diretorio);
		if (!this.diretorio.isDirectory() && !this.diretorio.mkdirs()) {
			throw new IOException("Nao foi possivel criar o diretorio de logs " + diretorio);
		}
		setFormatter(new SimpleFormatter());
		setEncoding("UTF-8");
		abrirArquivo(dia(System.currentTimeMillis()), append);
	}

	/** Grava a mensagem no arquivo do dia dela, trocando de arquivo na virada do dia. */
	@Override
	public synchronized void publish(LogRecord registro) {
		if (registro == null || !isLoggable(registro)) {
			return;
		}
		String dia = dia(registro.getMillis());
		if (!dia.equals(diaAtual)) {
			try {
				// o arquivo de um dia novo so recebe mensagens desse dia
				abrirArquivo(dia, true);
			} catch (IOException e) {
				reportError("Nao foi possivel abrir o arquivo de log do dia " + dia, e, ErrorManager.OPEN_FAILURE);
				return;
			}
		}
		super.publish(registro);
		flush();
	}

	/** Nome do arquivo de log de um dia. */
	private static String getNomeArquivo(String dia) {
		return "sisrtm_" + dia + ".log";
	}

	private void abrirArquivo(String dia, boolean acrescentar) throws IOException {
		File arquivo = new File(diretorio, getNomeArquivo(dia));
		setOutputStream(new FileOutputStream(arquivo, acrescentar));
		diaAtual = dia;
	}

	private static String dia(long instante) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(instante));
	}
}
