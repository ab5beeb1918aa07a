/*
 * Runs the regression for one region and day. The region and date fields select input files under
 * the regression folder, and the converters and the Prolog engine are pointed at that day's output
 * directory. A model server is built from those files and the time intervals, then an alarms
 * server is started on it with this object listening for diagnostics. A SMART_WARN or SMART_STOP
 * diagnostic stops that server. main reads the parameters from system properties and calls run.
 */
package smart.alarms.regression;

import java.io.IOException;
import java.rmi.RemoteException;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticListener;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.exception.SmartAlarmsException;
import smart.alarms.facade.SmartAlarmsFacade;
import smart.alarms.facade.SmartAlarmsServer;
import smart.alarms.rootcause.diagnostics.DiagnosticsConverter;
import smart.alarms.rootcause.engine.PrologEngine;
import smart.alarms.rootcause.topology.TopologyConverter;
import smart.model.exception.SmartModelException;
import smart.model.facade.SmartModelFacade;
import smart.model.facade.SmartModelServer;
import smart.model.util.SmartModelProperties;

/**
 * Classe utilizada para rodar a análise de regressão.
 * 
 */
public class TestRegression implements DiagnosticListener {
	private String regiao;
	private String ano;
	private String mes;
	private String dia;
	private String timeIntervals;

	public TestRegression() {
	}

	public TestRegression(String regiao, String ano, String mes, String dia, String timeIntervals) {
		super();
		this.regiao = regiao;
		this.ano = ano;
		this.mes = mes;
		this.dia = dia;
		this.timeIntervals = timeIntervals;
	}

	/**
	 * Errors from stop are printed and swallowed, so the listener call itself never throws them
	 * on.
	 */
	@Override
	public void consumeDiagnostic(Diagnostic d) throws RemoteException {
		if (d.getType() == DiagnosticTypeEnum.SMART_WARN || d.getType() == DiagnosticTypeEnum.SMART_STOP) {
			try {
				SmartAlarmsServer.getInstance().stop();
			} catch (SmartAlarmsException | SmartModelException e) {
				System.err.println("Nao experado: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	public void run() throws SmartModelException, IOException, InterruptedException {
		// Each lookup takes the first file in the day folder whose name contains the filter, or
		// null when the folder is missing or nothing matches.
		String mdrFilename = RegressionUtil.getFilename(regiao, ano, mes, dia, "sage");
		String regressionDataFileName = RegressionUtil.getFilename(regiao, ano, mes, dia, "dados-");
		// If the region, the "sage" file or the "dados-" file is missing, the process exits with
		// status 1 instead of throwing.
		if(regiao == null || mdrFilename == null || regressionDataFileName == null) {
			System.err.println("Nao foi possivel carregar arquivos ou dados para rodar regressao! (mdrFilename=" + 
					mdrFilename + ",regiao=" + regiao + ",regressionDataFilename=" + regressionDataFileName);
			System.exit(1);
		}
		// Output is relative to the working directory, so leste, 14, 01, 04 gives
		// regression-output/leste/14/01/04/rootcause/.
		String outDir = RegressionUtil.getOutDir(regiao, ano, mes, dia);
		// Ajusta o caminho dos arquivos conforme a regressão.
		TopologyConverter.getInstance(outDir);
		DiagnosticsConverter.getInstance(outDir);
		PrologEngine.getInstance(outDir);
		// Each "HH:MM-HH:MM" pair in timeIntervals becomes a start and an end in epoch
		// milliseconds on this day. A null or blank value reaches the model server as null.
		SmartModelProperties.setProperty(SmartModelProperties.Key.REGION, regiao);
		// Obtem o model server
		SmartModelServer serverModel = SmartModelServer.getSmartModelServerForRegressionTests(mdrFilename, regressionDataFileName,
				RegressionUtil.convertIntervals(ano, mes, dia, timeIntervals));
		SmartModelFacade modelFacade = serverModel.getFacade();

		// Executa a análise de regressão.
		SmartAlarmsFacade alarmsFacade = new SmartAlarmsFacade(modelFacade);
		// The listener is added before start, so a warn or stop diagnostic can shut down the
		// server started next.
		alarmsFacade.addDiagnosticListener(this);
		SmartAlarmsServer.getInstance(alarmsFacade).start();
	}

	/**
	 * Roda a análise de regressão do dia passado nas propriedades do sistema.
	 */
	public static void main(String[] args) throws SmartModelException, IOException, InterruptedException {
		/*
		 * IMPORTANTE: Os parâmetros são lidos das propriedades do sistema
		 * (regiao, dia, mes, ano, periodos).
		 */
		String regiao, dia, mes, ano, periodos;

		// Unset properties stay null. A missing periodos means no time intervals.
		regiao = System.getProperty("regiao");

		dia = System.getProperty("dia");

		mes = System.getProperty("mes");

		ano = System.getProperty("ano");

		periodos = System.getProperty("periodos");

		new TestRegression(regiao, ano, mes, dia, periodos).run();
	}

}
