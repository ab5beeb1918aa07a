/*
 * Records typed replication events as one line per event in a daily file, and reads the last two
 * days back for status checks. Plain messages go only to java.util.logging. getLogs reads
 * yesterday's and today's files, parses each line and sorts the result newest first, an order
 * ReplicacaoManager depends on. A shared lock object keeps reads and appends on this instance from
 * interleaving.
 */
package rtm.replicacao.log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import rtm.tempo.GerenciadorDeTempo;
import rtm.util.FormatadorDeDatas;

public class LogManager {

	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SSSSSSS");
	
	private static final String SEPARADOR_CAMPOS = "#";
	private static final String SEPARADOR_LINHAS = System.getProperty("line.separator");
	
	private static Logger logger = Logger.getLogger(LogManager.class.getName());
	private static LogManager instance;
	
	private Object mutex = new Object();
	/**
	 * This value is prepended directly to the file name, so a directory needs its trailing
	 * separator. An empty value means the working directory.
	 */
	private String pathArquivoLog = "";
	
	private LogManager() { }
	
	public static LogManager getInstance() {
		if(instance == null) {
			instance = new LogManager();
		}
		return instance;
	}
	
	public void setPathArquivoLog(String pathArquivoLog) {
		this.pathArquivoLog = pathArquivoLog;
	}
	
	public List<LogReplicacao> getLogs() {
		List<LogReplicacao> logs = new ArrayList<>();
		try {
			logs.addAll(carregarLogs(GerenciadorDeTempo.getInstancia().getYesterdayDate()));
			logs.addAll(carregarLogs(GerenciadorDeTempo.getInstancia().getClock()));
		} catch (IOException e) {
			log(Level.SEVERE, "ERRO: Falha na leitura dos logs", e);
		}
		ordenaPeloHorario(logs);
		return logs;
	}
	
	public void log(Level level, String mensagem) {
		logger.log(level, mensagem);
	}
	
	public void log(Level level, String mensagem, Throwable thrown) {
		logger.log(level, mensagem, thrown);
	}

	/**
	 * Writes the file record before the logger message. If the write fails, a SEVERE entry is
	 * logged and the message is still logged.
	 */
	public void log(Level level, String mensagem, LogReplicacaoEnum tipo) {
		adicionaLog(tipo);
		log(level, mensagem);
	}

	public void log(Level level, String mensagem, Throwable thrown, LogReplicacaoEnum tipo) {
		adicionaLog(tipo);
		log(level, mensagem, thrown);
	}
	
	private void adicionaLog(LogReplicacaoEnum tipo) {
		try {
			LogReplicacao log = new LogReplicacao(GerenciadorDeTempo.getInstancia().getClock(), tipo);
			escreveNoArquivo(log);
		} catch (IOException e) {
			log(Level.SEVERE, "ERRO: Falha na escrita dos logs", e);
		}
	}
	
	/**
	 * Reading stops at end of file or at the first empty line. A day without a file yields an
	 * empty list because getArquivoLog creates the file.
	 */
	private List<LogReplicacao> carregarLogs(Date data) throws IOException {
		List<LogReplicacao> logs = new ArrayList<>();
		synchronized(mutex) {
			BufferedReader in = null;
			try {
				in = new BufferedReader(new FileReader(getArquivoLog(data)));
				
				for(String linha = in.readLine(); linha != null && linha.length() > 0; linha = in.readLine()) {
					logs.add(parse(linha));
				}
			}
			finally {
				if(in != null) {
					in.close();
				}
			}
		}
		return logs;
	}
	
	private void escreveNoArquivo(LogReplicacao log) throws IOException {
		synchronized(mutex) {
			BufferedWriter out = null;
			try {
				// Appends to the current day's file a line made of the formatted time, '#', and
				// the type's name.
				out = new BufferedWriter(new FileWriter(getArquivoLog(GerenciadorDeTempo.getInstancia().getClock()), true));
			    out.append(dateFormat.format(log.getHorario()) + 
			    		SEPARADOR_CAMPOS + 
			    		log.getTipo().name() + 
			    		SEPARADOR_LINHAS);
			}
			finally {
				if(out != null) {
					out.close();
				}
			}
		}
	}
	
	/**
	 * An unparsable time leaves the record's time null, which sorts last. An unknown type name
	 * makes valueOf throw IllegalArgumentException, which getLogs does not catch.
	 */
	private LogReplicacao parse(String linha) {
		String[] campos = linha.split(SEPARADOR_CAMPOS);
		Date horario = null;
		try {
			horario = dateFormat.parse(campos[0]);
		} catch (ParseException e) {
			log(Level.WARNING, "Log com data em formato desconhecido!", e);
		}
		LogReplicacaoEnum tipo = LogReplicacaoEnum.valueOf(campos[1]);
		return new LogReplicacao(horario, tipo);
	}
	
	private File getArquivoLog(Date data) throws IOException {
		// Slashes in the formatted date become dashes so the date can sit in a file name.
		String dataFormatada = FormatadorDeDatas.getInstancia().getDataFormatada(data).replace("/", "-");
		File arquivo = new File(pathArquivoLog + "replicacao_" + dataFormatada + ".log");
		if(!arquivo.exists()) {
			arquivo.createNewFile();
		}
		return arquivo;
	}
	
	private static void ordenaPeloHorario(List<LogReplicacao> logs) {
		Collections.sort(logs, new Comparator<LogReplicacao>() {
			public int compare(LogReplicacao o1, LogReplicacao o2) {
				// Reversed comparison: newest first. Records without a time go last.
				Date h1 = o1.getHorario();
				Date h2 = o2.getHorario();
				if(h1 == null || h2 == null) {
					return (h1 == null ? 1 : 0) - (h2 == null ? 1 : 0);
				}
				return h2.compareTo(h1);
			}
		});
	}
	
}
