package smart.alarms.acceptance;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.alarms.acceptance.cenario.AdaptadorDeCenarios;
import smart.alarms.acceptance.cenario.Cenario;
import smart.alarms.acceptance.cenario.ComparableDiagnostic;
import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticListener;
import smart.alarms.diagnostic.DiagnosticNotifier;
import smart.alarms.equipment.DecoratedEquipment;
import smart.alarms.equipment.DecoratedModelManager;
import smart.model.scada.Event;
import smart.model.scada.EventSourceEnum;
import smart.model.scada.Mnemonic;
import smart.model.scada.ScadaManager;
import smart.model.topology.TopologyManager;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.databus.DatabusObject;

/**
 * Executa um único cenário e capta, como ouvinte de diagnósticos, os diagnósticos gerados durante a execução para
 * compará-los com os esperados.
 */
class ScenarioTestCase implements DiagnosticListener {

	private static final long serialVersionUID = -6525896453599563461L;

	/**
	 * Diagnósticos esperados pelo cenário.
	 */
	protected List<ComparableDiagnostic> expectedDiagnostics = new ArrayList<ComparableDiagnostic>();

	/**
	 * Diagnósticos obtidos durante a execução do cenário.
	 */
	protected List<ComparableDiagnostic> obtainedDiagnostics = new ArrayList<ComparableDiagnostic>();


	private static Logger logger = Logger.getLogger(ScenarioTestCase.class);

	private String nomeCenario;
	private String dir = "cenarios";

	private AdaptadorDeCenarios adaptador;

	public ScenarioTestCase() {
	}

	public ScenarioTestCase(String dir, String title) {
		this.nomeCenario = title;
		this.dir = dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public void setNomeCenario(String nome) {
		this.nomeCenario = nome;
	}

	/**
	 * Registered as a listener only while this scenario runs. A null result, as for a directory,
	 * leaves the outcome false.
	 */
	public boolean runTest(int numTest) {
		boolean sucesso = false;

		// registrar o listener de escuta de diagnósticos
		DiagnosticNotifier.getInstance().addDiagnosticListener(this);

		System.out.println(numTest + ") " + nomeCenario);

		ScenarioTestResult result;
		try {
			result = runScenario();
		}
		finally {
			// retirar o listener de escuta de diagnósticos.
			DiagnosticNotifier.getInstance().remDiagnosticListener(this);
		}

		if (result != null) {

			if (!result.getResultadoEsperado().equalsIgnoreCase(result.getResultadoObtido())) {
				System.out.println("ERROR ------------> " + result.getName());
				System.out.println("Esperado: [" + result.getResultadoEsperado() + "]");
				System.out.println("Obtido:   [" + result.getResultadoObtido() + "]");
			}

			if (result.getResultadoEsperado().toLowerCase().equals(result.getResultadoObtido().toLowerCase())) {
				sucesso = true;
			}

		}

		return sucesso;
	}

	private ScenarioTestResult runScenario() {
		File f = new File(this.dir + File.separator + this.nomeCenario);

		// ignorar diretórios
		if (f.isDirectory()) {
			return null;
		}

		// An empty name or a missing file is reported as this scenario's result, not thrown.
		if (!"".equals(nomeCenario) && f.exists()) {
			try {
				adaptador = new AdaptadorDeCenarios(new Cenario(dir + File.separator + this.nomeCenario));
				prepararAmbiente();
			}
			catch (Exception e) {
				// Load or preparation errors also end up as a result for this scenario, so the run
				// continues with the next file.
				logger.warn("Error while trying to load scenery", e);
				return new ScenarioTestResult(nomeCenario, "Não foi possível carregar o cenário!");
			}
			
			runEvents();

			return new ScenarioTestResult(nomeCenario, expectedDiagnostics, obtainedDiagnostics);
		}
		else {
			System.err.println("Teste (" + this.dir + File.separator + this.nomeCenario + ") sem cenário! " + this);
			return new ScenarioTestResult(nomeCenario, "Teste (" + this.dir + File.separator + this.nomeCenario
					+ ") sem cenário! " + this);
		}
	}

	/**
	 * Prepara o cenario para execucao.
	 *
	 */
	private void prepararAmbiente() {
		// reset para execucao update
		DecoratedModelManager.getInstance().resetCache();
		// The cache and equipment singletons are shared by every scenario, so they are reset
		// before this one is prepared.
		resetEquipments();
		adaptador.prepararCenario();

		expectedDiagnostics.addAll(adaptador.getExpectedDiagnostics());

		// Drops any diagnostic received between listener registration and now.
		cleanObtainedResults();
	}

	/**
	 * Envia os eventos de RESET e END e, em seguida, os eventos do cenário seguidos de um END.
	 */
	private void runEvents() {
		// RESET and END run first; the clear below discards diagnostics they cause, so only the
		// scenario's own events are compared.
		run(getEventosRESETeEND());

		this.cleanObtainedResults();

		// Measures are applied after the reset and before the scenario events.
		this.adaptador.atualizarMedidasDoCenario();

		run(addEventosEND(adaptador.getEvents()));

	}

	/**
	 * Avança o tempo simulado a cada evento (1 segundo para SLEEP, 1 milissegundo para os demais) e envia os eventos
	 * acumulados à topologia sempre que um END é encontrado.
	 * 
	 * @param eventos
	 */
	private void run(List<Event> eventos) {

		// addEventosEND always appends an END, so the scenario run never returns here.
		if (eventos.isEmpty())
			return;
		
		List<Event> eventsToSend = new LinkedList<Event>();

		try {
			for (Event evento : eventos) {
				// SLEEP moves the simulated clock 1000 ms and is consumed at once, unbuffered and
				// with its times left unset.
				if (evento.getMnemonic().equals(Mnemonic.SLEEP)) {
					SmartCalendar newSimulatedTime = CalendarManager.getInstance().getSimulatedTime().clone();
					newSimulatedTime.increaseTime(1000);
					CalendarManager.getInstance().setSimulatedtTime(newSimulatedTime);
					TopologyManager.getInstance().consume(new DatabusObject(evento));
				}
				else {
					// Other events advance 1 ms each: starting at T, three events get T+1, T+2,
					// T+3 ms, and an END at T+3 closes that batch.
					SmartCalendar newSimulatedTime = CalendarManager.getInstance().getSimulatedTime().clone();
					newSimulatedTime.increaseTime(1);
					CalendarManager.getInstance().setSimulatedtTime(newSimulatedTime);
					evento.setSmartTime(newSimulatedTime);
					evento.setScadaTime(newSimulatedTime);
					evento.setRemoteTime(newSimulatedTime);
					eventsToSend.add(evento);
					// END is part of its own batch; every buffered event gets END's time as
					// closure time and is consumed in arrival order.
					if (evento.getMnemonic().equals(Mnemonic.END)) {
						ScadaManager.getInstance().getDynamicWindowController().setEndTimeCurrentEvent(newSimulatedTime);
						for (Event event : eventsToSend) {
							event.setClosureTime(newSimulatedTime);
							TopologyManager.getInstance().consume(new DatabusObject(event));
						}
						eventsToSend.clear();
					}
				}
			}
		}
		catch (Exception excp) {
			// An exception stops the run, so remaining events are never sent and the diagnostics
			// obtained so far are still compared.
			excp.printStackTrace();
		}
	}

	private void resetEquipments() {
		for (DecoratedEquipment deco : DecoratedModelManager.getInstance().getDecoratedEquipments()) {
			deco.forceReset();
		}
	}

	/**
	 * limpeza dos dados obtidos em uma cenário executado.
	 */
	private void cleanObtainedResults() {
		obtainedDiagnostics.clear();
	}

	/**
	 * método que insere no início da execução o evento que solicita o RESET do sistema, ou seja, remove os dados que
	 * possam existir no sistema e também um evento final para 'salvar' a gravidade de todos os diagnósticos obtidos.
	 * 
	 * @return eventos em vetor.
	 */
	protected List<Event> getEventosRESETeEND() {
		List<Event> eventos = new ArrayList<Event>();
		eventos.add(new Event(new SmartCalendar(), "", "", Mnemonic.RESET, "", EventSourceEnum.SYSTEM));
		eventos.add(new Event(new SmartCalendar(), "", "", Mnemonic.END, "", EventSourceEnum.SYSTEM));

		return eventos;
	}

	/**
	 * Appends to the given list and returns that same list.
	 */
	protected List<Event> addEventosEND(List<Event> eventos) {

		SmartCalendar tempoUltimoEvento = null;

		if (eventos.size() > 0) {
			tempoUltimoEvento = eventos.get(eventos.size() - 1).getScadaTime();
		}

		// sem tempo do último evento, o END usa o tempo atual
		if (tempoUltimoEvento == null) {
			// run later overwrites END's smart, SCADA and remote times with the simulated clock,
			// since END is not a SLEEP.
			eventos.add(new Event(new SmartCalendar(), "", "", Mnemonic.END, "", EventSourceEnum.SYSTEM));
		}
		else {
			eventos.add(new Event(tempoUltimoEvento, "", "", Mnemonic.END, "", EventSourceEnum.SYSTEM));
		}
		return eventos;
	}

	@Override
	public void consumeDiagnostic(Diagnostic diag) {
		// Records every diagnostic notified while this case is registered.
		obtainedDiagnostics.add(new ComparableDiagnostic(diag));
	}
}
