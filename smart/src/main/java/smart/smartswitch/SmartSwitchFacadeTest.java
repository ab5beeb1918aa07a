package smart.smartswitch;

import easyaccept.EasyAcceptFacade;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import junit.framework.TestCase;

import rtm.rest.server.RoteiroMockManager;
import rtm.rest.server.SisRTMMockServer;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.TipoRoteiroEnumNaoEncontradoException;

import smart.model.exception.SmartModelException;
import smart.model.filter.EquipmentCandidateStates;
import smart.model.rest.SmartModelMockServer;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.PowerSystemResourceContainer;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.Switch;
import smart.model.xml.TopologyXmlReaderException;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.protection.ProtectionTransferException;
import smart.smartswitch.action.protection.ProtectionTransferScheme;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElement;
import smart.smartswitch.action.protection.ProtectionTransferSchemeElementReference;
import smart.smartswitch.action.protection.ProtectionTransferSchemeManager;
import smart.smartswitch.action.protection.TransferTypeEnum;
import smart.smartswitch.action.switching.NoneSwitchException;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.action.training.SessionStatus;
import smart.smartswitch.action.training.Treinament;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.action.training.TreinamentResult;
import smart.smartswitch.plan.ConstraintParameter;
import smart.smartswitch.plan.ConstraintTypeEnum;
import smart.smartswitch.plan.InstructionParameter;
import smart.smartswitch.plan.InstructionTypeEnum;
import smart.smartswitch.plan.PlanException;
import smart.smartswitch.plan.powerrestoration.PowerRestorationConstraint;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstruction;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstructionGroup;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlan;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.plan.powerrestoration.PowerRestorationProcedure;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.snapshot.EquipmentCandidateStatesManager;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotElement;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.snapshot.SnapshotProperty;
import smart.smartswitch.snapshot.SnapshotResult;
import smart.smartswitch.snapshot.SnapshotType;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.text.StringUtil;
import smart.smartswitch.util.topology.TopologyException;
import smart.smartswitch.util.topology.TopologyUtil;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;

/**
 * Classe que expoe os métodos a serem testados.
 */
public class SmartSwitchFacadeTest extends TestCase {

    /**
     * The constructor registers the default states under this id. Every overload without a
     * statesId argument, and reset and reload, use it.
     */
    private static final String STATES_DEFAULT_ID = "TESTE";

    private static final String PROPERTIES_FILE =
            "src/test/resources/files/smartswitch.test.properties";

    /**
     * The facade is held per instance and shared by every command sent to that instance.
     */
    private SmartSwitchFacade facade = null;

    /**
     * Teste usado pelo junit
     */
    public void test() throws Exception {
        // Carrega a lista de arquivos de testes
        List<String> files = new ArrayList<String>();
        // Scripts run in list order. The bootstrap script is listed again before each directory,
        // so it runs fresh before every group. Dropping one of these repeats lets that group run
        // on state left by the previous group.
        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/action"));

        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/plan"));

        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/restriction"));

        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/script"));

        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/snapshot"));

        files.add("src/test/resources/files/bootstrap");
        files.addAll(SmartSwitchTestUtil.getFiles("src/test/resources/files/treinament"));

        // Cria a facade de teste
        SmartSwitchFacadeTest facade = new SmartSwitchFacadeTest();

        // Instancia a facade de EasyAccept
        EasyAcceptFacade eaFacade = new EasyAcceptFacade(facade, files);

        // Executa os testes funcionais
        eaFacade.executeTests();

        // Verifica se algum teste falhou
        assertEquals(0, eaFacade.getTotalNumberOfNotPassedTests());
    }

    /**
     * Construtor
     * 
     * @throws SmartSwitchCoreException 
     * @throws SmartUnifilarException 
     */
    public SmartSwitchFacadeTest() throws SmartSwitchCoreException, SmartUnifilarException {
        // Properties are loaded from the test file in the constructor. getFacade is lazy, so the
        // facade is always built after they are in place.
        SmartSwitchProperties.getInstance(PROPERTIES_FILE);
        // These are the states the no-statesId overloads act on; without this registration those
        // lookups have nothing under STATES_DEFAULT_ID.
        EquipmentCandidateStatesManager.getInstance()
            .putStates(STATES_DEFAULT_ID, new EquipmentCandidateStates());
        // The path is relative to the working directory of the test run.
        SmartUnifilarProperties.getInstance().setProperty("UNIFILAR_PATH", "./misc/unifilares");   
    }

    /**
     * Retorna a facade a ser testada
     */
    public SmartSwitchFacade getFacade() throws SmartSwitchCoreException {
        // The facade is created on first use and reused afterwards; later calls to start do not
        // replace it.
        if (facade == null) {
            facade = new SmartSwitchFacade();
        }
        return facade;
    }

    /**
     * Inicia o SmartSwitch para disponibilizacao dos servicos de teste
     * 
     * @throws TopologyXmlReaderException 
     * @throws SmartSwitchCoreException 
     */
    public void start(String topologyFile, String statesFileName) throws TopologyXmlReaderException, SmartSwitchCoreException {
    	// Topology and states are forced to load before the facade is first created. If an earlier
    	// command already created the facade, that instance is kept.
    	TopologyUtil.forceTopologyStatesLoad(topologyFile, statesFileName);
    	getFacade();
    }

    public boolean snapshotContainsEquipment(String idSnapshot, String equip) throws SmartSwitchCoreException{
        // parseLong throws NumberFormatException for a null or non-numeric id. An absent element
        // gives false.
        return getFacade().getSnapshot(Long.parseLong(idSnapshot)).getElement(equip) != null;
    }

    /**
     * Cria um novo script rtm para uso nos testes
     * 
     * @throws SmartSwitchCoreException 
     */
    public Long createScript(String sessionId) throws SmartSwitchCoreException{
    	return getFacade().createScript(
    		sessionId == null ? null : Long.valueOf(sessionId),
    		"127.0.0.1", "test", System.currentTimeMillis()
		);
    }

    /**
     * Adiciona um novo procedimento ao script rtm especificado
     * 
     * @throws SmartSwitchCoreException 
     */
    public void addProcedure(String statesId, String scriptId, String name) throws SmartSwitchCoreException{
        getFacade().addProcedure(statesId, Long.valueOf(scriptId), name);
    }

    /**
     * Imprime o script rtm para comparacao com resultado esperado
     * 
     * @throws SmartSwitchCoreException 
     */
    public String printScript(String scriptId) throws SmartSwitchCoreException{
        return getFacade().getScript(Long.valueOf(scriptId)).toString();
    }

    /**
     * Abre o equipamento especificado
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrir(String equip) throws SmartSwitchCoreException{
        abrir(equip, STATES_DEFAULT_ID);
    }

    /**
     * Abre o equipamento especificado
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrir(String equip, String statesId) throws SmartSwitchCoreException{
		// Only NoneSwitchException is ignored, and the method then returns normally. Any other
		// SmartSwitchCoreException reaches the script.
		try {
			getFacade().open(equip, statesId);
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Abre o equipamento especificado no procedimento indicado do script
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrir(String equip, String statesId, String scriptId, int procPos) throws SmartSwitchCoreException{
		try {
			// procPos is boxed as given, with no range check here. NoneSwitchException is ignored
			// as in abrir(String, String).
			getFacade().open(equip, statesId, Long.valueOf(scriptId),
					Integer.valueOf(procPos));
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Abre os equipamentos especificados
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrirLista(String equips) throws SmartSwitchCoreException{
        abrirLista(equips, STATES_DEFAULT_ID);
    }

    /**
     * Abre os equipamentos especificados
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrirLista(String equips, String statesId) throws SmartSwitchCoreException{
		// NoneSwitchException for the whole list is ignored. Other failures propagate.
		try {
			getFacade().open(parseEquipments(equips), statesId);
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Abre os equipamentos especificados no procedimento indicado do script
     * 
     * @throws SmartSwitchCoreException 
     */
    public void abrirLista(String equips, String statesId, String scriptId, int procPos) throws SmartSwitchCoreException{
		try {
			getFacade().open(parseEquipments(equips), statesId,
					Long.valueOf(scriptId), Integer.valueOf(procPos));
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Fecha o equipamento especificado
     * 
     * @throws SmartSwitchCoreException 
     */
    public void fechar(String equip) throws SmartSwitchCoreException{
        fechar(equip, STATES_DEFAULT_ID);
    }

    /**
     * Fecha o equipamento especificado
     * 
     * @throws SmartSwitchCoreException 
     */
    public void fechar(String equip, String statesId) throws SmartSwitchCoreException{
		// Same rule as abrir: only NoneSwitchException is ignored.
		try {
			getFacade().close(equip, statesId);
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Fecha o equipamento especificado no procedimento indicado do script
     * 
     * @throws SmartSwitchCoreException 
     */
    public void fechar(String equip, String statesId, String scriptId, int procPos) throws SmartSwitchCoreException{
		try {
			getFacade().close(equip, statesId, Long.valueOf(scriptId),
					Integer.valueOf(procPos));
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Fecha os equipamentos especificados
     * 
     * @throws SmartSwitchCoreException 
     */
    public void fecharLista(String equips) throws SmartSwitchCoreException{
        fecharLista(equips, STATES_DEFAULT_ID);
    }

    /**
     * Fecha os equipamentos especificados
     * 
     * @throws SmartSwitchCoreException 
     */
    public void fecharLista(String equips, String statesId) throws SmartSwitchCoreException{
		// Only NoneSwitchException is ignored; other failures propagate.
		try {
			getFacade().close(parseEquipments(equips), statesId);
		} catch (NoneSwitchException e) {
		}
    }

    /**
     * Seta o equipamento como impedido
     * 
     * @throws SmartSwitchCoreException 
     */
    public void setImpedido(String equip) throws SmartSwitchCoreException{
    	getFacade().setBlocked(equip, STATES_DEFAULT_ID);
    }

    /**
     * Seta o equipamento como impedido
     * 
     * @throws SmartSwitchCoreException 
     */
    public void setImpedido(String equip, String statesId) throws SmartSwitchCoreException{
        getFacade().setBlocked(equip, statesId);
    }

    /**
     * Seta a lista de equipamentos como impedidos
     * 
     * @throws SmartSwitchCoreException 
     */
    public void setImpedidoLista(String equips) throws SmartSwitchCoreException{
        getFacade().setBlocked(parseEquipments(equips), STATES_DEFAULT_ID);
    }

    /**
     * Seta a lista de equipamentos como impedidos
     * 
     * @throws SmartSwitchCoreException 
     */
    public void setImpedidoLista(String equips, String statesId) throws SmartSwitchCoreException{
        getFacade().setBlocked(parseEquipments(equips), statesId);
    }

    /**
     * Seta o equipamento como nao impedido
     *
     * @throws SmartSwitchCoreException 
     */
    public void setNaoImpedido(String equip) throws SmartSwitchCoreException{
    	getFacade().setUnblocked(equip, STATES_DEFAULT_ID);
    }

    /**
     * Seta o equipamento como nao impedido
     *
     * @throws SmartSwitchCoreException 
     */
    public void setNaoImpedido(String equip, String statesId) throws SmartSwitchCoreException{
        getFacade().setUnblocked(equip, statesId);
    }

    /**
     * Seta a lista de equipamentos como nao impedidos
     *
     * @throws SmartSwitchCoreException 
     */
    public void setNaoImpedidoLista(String equips) throws SmartSwitchCoreException{
        getFacade().setUnblocked(parseEquipments(equips), STATES_DEFAULT_ID);
    }

    /**
     * Seta a lista de equipamentos como nao impedidos
     *
     * @throws SmartSwitchCoreException 
     */
    public void setNaoImpedidoLista(String equips, String statesId) throws SmartSwitchCoreException{
        getFacade().setUnblocked(parseEquipments(equips), statesId);
    }

    /**
     * Seta o equipamento como impedido
     *
     * @throws SmartSwitchCoreException 
     */
    public void impedir(String equip) throws SmartSwitchCoreException{
    	// This is the same call as setImpedido(String).
    	getFacade().setBlocked(equip, STATES_DEFAULT_ID);
    }

    /**
     * Seta o equipamento como impedido
     *
     * @throws SmartSwitchCoreException 
     */
    public void impedir(String equip, String statesId) throws SmartSwitchCoreException{
        getFacade().setBlocked(equip, statesId);
    }

    /**
     * Desfaz operacao do script especificado
     *
     * @throws SmartSwitchCoreException 
     */
    public void undo(String statesId, long scriptId) throws SmartSwitchCoreException {
    	getFacade().undo(statesId, scriptId);
	}

    /**
     * Refaz operacao do script especificado
     *
     * @throws SmartSwitchCoreException 
     */
    public void redo(String statesId, long scriptId) throws SmartSwitchCoreException {
    	getFacade().redo(statesId, scriptId);
	}


    /**
     * Executa a operacao de "liberacao" de um conjunto de equipamentos
     * 
     * @param equips Separados por virgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence liberar(String equips) throws SmartSwitchCoreException{
        // An empty filter array is passed, so no filter is applied explicitly.
        return getFacade().liberate(parseEquipments(equips), STATES_DEFAULT_ID, new SwitchFilter[0]);
    }

    /**
     * Executa a operacao de "liberacao" de um conjunto de equipamentos tratando as chaves de transferencia de protecao
     * 
     * @param equips Separados por virgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence liberarComProtecao(String equips) throws SmartSwitchCoreException{
        // The liberation sequence is built first, with no filters. Protection transfer actions are
        // then derived from it against the default states.
        return getFacade().generateTransferProtectionActionsIfPossible(
                liberar(equips),
                STATES_DEFAULT_ID
        );
    }

    /**
     * Executa a operacao de "liberacao" de um conjunto de equipamentos no procedimento indicado do script
     *
     * @param equips Separados por virgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence liberar(String equips, String statesId, long scriptId, int procPos) throws SmartSwitchCoreException{
        return getFacade().liberate(
        	parseEquipments(equips), statesId,
        	Long.valueOf(scriptId), Integer.valueOf(procPos),
        	new SwitchFilter[0]
        );
    }

    /**
     * Executa a operacao de "liberacao" de um conjunto de equipamentos
     *
     * @param equips Separados por virgula
     * @param filters Formato: nomeFiltro1:equip1,equip2;nomeFiltro2;
     *        Separados por ;
     *        onde equip1,equip2... sao os argumentos que o filtro recebera para ser criado
     *
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence liberar(String equips, String filters) throws SmartSwitchCoreException{
        return getFacade().liberate(
        	parseEquipments(equips), STATES_DEFAULT_ID,
        	parseFilters(filters)
        );
    }

    /**
     * Executa a operacao de "liberacao" de um conjunto de equipamentos,
     * ordenando o resultado da operacao
     *
     * @param equips Separados por virgula
     *
     * @throws SmartSwitchCoreException 
     */
    public List<Action> liberarComOrdenacao(String equips, boolean order) throws SmartSwitchCoreException{
        // With order true the list is sorted in place in natural order, so the actions must be
        // mutually Comparable. With false the facade's order is kept.
        List<Action> actions = getFacade().liberate(parseEquipments(equips), STATES_DEFAULT_ID, new SwitchFilter[0]).getActions();
        if (order) {
            Collections.sort(actions);
        }
        return actions;
    }

    /**
     * Executa a operacao de "normalizacao" de um conjunto de equipamentos
     * 
     * @param equips Separados por vírgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence normalizar(String equips) throws SmartSwitchCoreException{
        return getFacade().normalize(parseEquipments(equips), STATES_DEFAULT_ID, new SwitchFilter[0]);
    }

    /**
     * Executa a operacao de "normalizacao" de um conjunto de equipamentos tratando as chaves de transferencia de protecao
     * 
     * @param equip Separados por vírgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence normalizarComProtecao(String equip) throws SmartSwitchCoreException{
        // The normalization sequence is built first, then protection actions are derived from it
        // against the default states.
        return getFacade().generateTransferProtectionActionsIfPossible(
                normalizar(equip),
                STATES_DEFAULT_ID
        );
    }

    /**
     * Executa a operacao de "normalizacao" de um conjunto de equipamentos no procedimento indicado do script
     *
     * @param equips Separados por vírgula
     *
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence normalizar(String equips, String statesId, long scriptId, int procPos) throws SmartSwitchCoreException{
        return getFacade().normalize(
        	parseEquipments(equips), statesId,
        	Long.valueOf(scriptId), Integer.valueOf(procPos),
        	new SwitchFilter[0]
        );
    }

    /**
     * Executa a operacao de "normalizacao" de um conjunto de equipamentos
     *
     * @param equips Separados por vírgula
     * @param filters Formato: nomeFiltro1:equip1,equip2;nomeFiltro2;
     *        Separados por ;
     *        onde equip1,equip2... sao os argumentos que o filtro recebera para ser criado
     *
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence normalizar(String equips, String filters) throws SmartSwitchCoreException{
        return getFacade().normalize(
        	parseEquipments(equips), STATES_DEFAULT_ID,
        	parseFilters(filters)
        );
    }

    /**
     * Executa a operacao de "normalizacao" de um conjunto de equipamentos,
     * ordenando o resultado da operacao
     *
     * @param equips Separados por vírgula
     *
     * @throws SmartSwitchCoreException 
     */
    public List<Action> normalizarComOrdenacao(String equips, boolean order) throws SmartSwitchCoreException{
        // Same ordering rule as liberarComOrdenacao.
        List<Action> actions = getFacade().normalize(parseEquipments(equips), STATES_DEFAULT_ID, new SwitchFilter[0]).getActions();
        if (order) {
            Collections.sort(actions);
        }
        return actions;
    }

    /**
     * Executa a operacao de "transferência" de um conjunto de equipamentos
     * 
     * @param equips Separados por vírgula
     * 
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence transferir(String equips) throws SmartSwitchCoreException{
		return getFacade().transfer(parseEquipments(equips), STATES_DEFAULT_ID,
				new SwitchFilter[0]);
    }

    /**
     * Executa a operacao de "transferência" de um conjunto de equipamentos no procedimento indicado do script
     *
     * @param equips Separados por vírgula
     *
     * @throws SmartSwitchCoreException 
     */
    public SwitchingSequence transferir(String equips, String statesId, long scriptId, int procPos) throws SmartSwitchCoreException{
		return getFacade().transfer(parseEquipments(equips), statesId,
				Long.valueOf(scriptId), Integer.valueOf(procPos),
				new SwitchFilter[0]);
    }

    /**
     * Para o SmartModel
     *
     * @throws SmartModelException 
     * @throws SmartSwitchCoreException 
     * @throws TopologyXmlReaderException 
     */
    public void stopSmartModel() throws SmartModelException, TopologyXmlReaderException, SmartSwitchCoreException{
        SmartModelMockServer.getInstance().stop();
    }

    /**
     * Inicia o SmartModel
     *
     * @throws SmartModelException 
     * @throws SmartSwitchCoreException 
     * @throws TopologyXmlReaderException 
     */
    public void startSmartModel(int port) throws SmartModelException, TopologyXmlReaderException, SmartSwitchCoreException{
        SmartModelMockServer.getInstance().start("127.0.0.1", port);
    }

    /**
     * Altera o estado registrado da chave para aberta na topologia do SmartModel
     * 
     * @throws ResourceNotFoundException 
     */
    public void abrirNaTopologia(String equipName) throws ResourceNotFoundException {
        ((Switch) SmartModelMockServer.getInstance().getSmartModelFacade().getTopology().getEquipment(equipName)).setOpenInLastedPdsEvent(true);
    }

    /**
     * Altera o estado registrado da chave para fechada na topologia do SmartModel
     * 
     * @throws ResourceNotFoundException 
     */
    public void fecharNaTopologia(String equipName) throws ResourceNotFoundException {
        ((Switch) SmartModelMockServer.getInstance().getSmartModelFacade().getTopology().getEquipment(equipName)).setOpenInLastedPdsEvent(false);
    }

    /**
     * Cria um novo snapshot
     * 
     * @throws SmartSwitchCoreException 
     * @throws TopologyXmlReaderException 
     * @throws SmartModelException 
     */
    public Long createSnapshot() throws SmartModelException, TopologyXmlReaderException, SmartSwitchCoreException {
        return getFacade().createSnapshot();
    }

    /**
     * Retorna a subestação relacionada ao equipamento
     * 
     * @throws SmartSwitchCoreException 
     */
    public String getSubstation(String equipName) throws SmartSwitchCoreException {
        return getFacade().getSubstation(equipName);
    }

    /**
     * Retorna a regional relacionada ao equipamento
     * 
     * @throws SmartSwitchCoreException 
     */
    public String getRegional(String equipName) throws SmartSwitchCoreException {
        return getFacade().getRegional(equipName);
    }

    /**
     * Retorna as datas dos snapshots encontrados
     * 
     * @throws SmartCalendarException 
     * @throws SmartSwitchCoreException 
     */
    public List<String> findSnapshots(String name, String start, String end) throws SmartCalendarException, SmartSwitchCoreException {
    	List<String> result = new LinkedList<String>();
    	// A null start or end is passed as null rather than parsed. Otherwise the text goes
    	// through SmartCalendar to milliseconds, and each result's date is formatted back with
    	// SmartCalendar.toString.
    	for (SnapshotResult snap : getFacade().findSnapshots(
    		name,
    		start == null ? null : Long.valueOf(new SmartCalendar(start).getTime()),
    		end == null ? null : Long.valueOf(new SmartCalendar(end).getTime())))
    	{
    		result.add(new SmartCalendar(snap.getDate().longValue()).toString());
    	}
		return result;
    }

    /**
     * Salva o snapshot para consultas futuras
     * 
     * @throws SmartSwitchCoreException 
     */
    public Long saveSnapshot(String snapshotId, String statesId, String name, String currentSubstation, String userLogin) throws NumberFormatException, SmartSwitchCoreException {
    	// A null snapshotId is passed as null; a non-numeric one throws NumberFormatException.
    	return getFacade().saveSnapshot(
    		snapshotId == null ? null : Long.valueOf(snapshotId),
    		statesId, name, currentSubstation, userLogin
		);
    }

    /**
     * Salva o snapshot para consultas futuras
     * 
     * @throws SmartSwitchCoreException 
     */
    public Long saveSnapshot(String snapshotId, String name, String currentSubstation, String userLogin) throws NumberFormatException, SmartSwitchCoreException {
    	return getFacade().saveSnapshot(
    		snapshotId == null ? null : Long.valueOf(snapshotId),
    		name, currentSubstation, userLogin
		);
    }

    /**
     * Altera o tempo simulado utilizado no sistema para a data informada
     * 
     * @throws SmartCalendarException 
     */
	public void setSimulatedTime(String time) throws SmartCalendarException {
		// The simulated time is set on the CalendarManager singleton and stays for later commands
		// in the run.
		CalendarManager.getInstance().setSimulatedtTime(new SmartCalendar(time));
	}

    /**
     * Retorna o número de snapshots
     */
	public Long getNumberOfSnapshots() {
		return SmartSwitchTestUtil.getNumberOfSnapshots();
	}

    /**
     * Retorna o valor de uma propriedade do equipamento
     * 
     * @throws SmartSwitchCoreException 
     */
	public String getEquipmentProperties(String equip, String statesId, String propName) throws SmartSwitchCoreException {
		// propName must be an EquipmentPropertyEnum constant name, and the property must be
		// present for the equipment. The result is the Boolean's text, "true" or "false".
		Map<String, Map<EquipmentPropertyEnum, Boolean>> equipmentProperties =
			getFacade().getEquipmentProperties(Arrays.asList(equip), statesId);
		Map<EquipmentPropertyEnum, Boolean> map = equipmentProperties.get(equip);
		return map.get(EquipmentPropertyEnum.valueOf(propName)).toString();
	}

    /**
     * Cria um novo estado de equipamentos a partir de um snapshot
     * 
     * @throws SmartSwitchCoreException 
     */
    public String createStates(Long snapshotId) throws SmartSwitchCoreException {
		return getFacade().createStates(snapshotId);
	}

    /**
     * Indica se um equipamento está aberto
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahAberto(String equipName) throws SmartSwitchCoreException {
		return estahAberto(equipName, STATES_DEFAULT_ID);
	}

    /**
     * Indica se um equipamento está aberto
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahAberto(String equipName, String statesId) throws SmartSwitchCoreException {
		return getFacade().isOpen(equipName, statesId);
	}

    /**
     * Indica se um equipamento está impedido
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahImpedido(String equipName) throws SmartSwitchCoreException {
		return estahImpedido(equipName, STATES_DEFAULT_ID);
	}

    /**
     * Indica se um equipamento está impedido
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahImpedido(String equipName, String statesId) throws SmartSwitchCoreException {
		return getFacade().isBlocked(equipName, statesId);
	}

    /**
     * Indica se um equipamento está fechado
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahFechado(String equipName) throws SmartSwitchCoreException {
		return estahFechado(equipName, STATES_DEFAULT_ID);
	}

    /**
     * Indica se um equipamento está fechado
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean estahFechado(String equipName, String statesId) throws SmartSwitchCoreException {
		// Closed is defined only as "not open"; no separate closed query is made.
		return !getFacade().isOpen(equipName, statesId);
	}

    /**
     * Retorna o número de elementos no snapshot
     */
	public int getNumberOfSnapshotElements(Long snapshotId) {
		return getSnapshot(snapshotId).getSnapshotElements().size();
	}

    /**
     * Retorna o valor da propriedade do elemento
     */
	public String getSnapshotProperty(Long snapshotId, String equip, String property) {
		return getSnapshot(snapshotId).getElement(equip).getProperty(property).getValue();
	}

    /**
     * Retorna a quantidade de propriedades do elemento
     */
	public int getNumSnapshotProperty(Long snapshotId, String equip) {
		SnapshotElement element = getSnapshot(snapshotId).getElement(equip);
		// An equipment absent from the snapshot counts as having 0 properties.
		if (element == null) {
			return 0;
		}
		return element.getProperties().size();
	}

    /**
     * Altera o valor de uma propriedade do elemento no snapshot
     */
	public void setSnapshotProperty(Long snapshotId, String equip, String propertyName, String value) {
		SnapshotElement element = getSnapshot(snapshotId).getElement(equip);
		SnapshotProperty prop = element.getProperty(propertyName);
		// An absent property is created, and its name must then be an EquipmentPropertyEnum
		// constant. An existing property has its value overwritten.
		if (prop == null) {
			prop = new SnapshotProperty();
			prop.setName(EquipmentPropertyEnum.valueOf(propertyName));
			element.addProperty(prop);
		}
		prop.setValue(value);
	}

    /**
     * Retorna o snapshot de acordo com o id indicado
     */
	public Snapshot getSnapshot(Long snapshotId) {
		Snapshot snapshot = null;
		try {
			// A lookup failure is rethrown unchecked, keeping its message.
			snapshot = getFacade().getSnapshot(snapshotId);
		} catch (SmartSwitchCoreException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
		return snapshot;
	}

    /**
     * Compara dois snapshots baseados em seus IDs
     * 
     * @throws SmartSwitchCoreException 
     */
	public boolean compareSnapshots(Long idSnapshot1, Long idSnapshot2) throws SmartSwitchCoreException {
		Snapshot snapshot1 = getSnapshot(idSnapshot1);
		Snapshot snapshot2 = getSnapshot(idSnapshot2);
		// The first id must resolve to a snapshot, because equals is called on it.
		return snapshot1.equals(snapshot2);
	}

    /**
     * Retorna o número de snapshots ainda não salvos
     */
	public int getNumberOfNotSavedSnapshots() {
		return SmartSwitchTestUtil.getNumberOfNotSavedSnapshots();
	}

    /**
     * Remove um determinado snapshot
     * 
     * @throws SmartSwitchCoreException 
     */
	public void removeSnapshot(Long idSnapshot) throws SmartSwitchCoreException {
		getFacade().removeSnapshot(idSnapshot);
	}


	/**
     * Retorna o valor de uma propriedade comum aos equipamentos
     * 
     * @throws SmartSwitchCoreException 
	 */
	public String getSameProperties(String equips, String statesId, String propName) throws SmartSwitchCoreException {
		// propName must name an EquipmentPropertyEnum constant that is present among the shared
		// properties.
		return getFacade().getSameProperties(parseEquipments(equips), statesId)
			.get(EquipmentPropertyEnum.valueOf(propName)).toString();
	}

    /**
     * Retorna a quantidade de propriedades comuns aos equipamentos
     * 
     * @throws SmartSwitchCoreException 
     */
	public int getNumSameProperties(String equips, String statesId) throws SmartSwitchCoreException {
		return getFacade().getSameProperties(parseEquipments(equips), statesId).size();
	}

    /**
     * Retorna a data/hora do snapshot
     * 
     * @throws SmartSwitchCoreException 
     */
	public String getSnapshotTime(Long idSnapshot) throws SmartSwitchCoreException {
		return new SmartCalendar(getFacade().getSnapshot(idSnapshot).getDate().longValue()).toString();
	}

    /**
     * Clona os estados passados como parâmetro
     * 
     * @throws SmartSwitchCoreException 
     */
	public String cloneStates(String id) throws SmartSwitchCoreException {
		return getFacade().cloneStates(id);
	}

    /**
     * Retorna todos os estados para o caso base
     * 
     * @throws SmartSwitchCoreException 
     */
	public void reset() throws SmartSwitchCoreException {
		// Only the default states are reset; states created under other ids are untouched.
		EquipmentCandidateStatesManager.getInstance().getStates(STATES_DEFAULT_ID).reset();
	}

    /**
     * Atualiza o estado de energia dos equipamentos
     * 
     * @throws SmartSwitchCoreException 
     */
	public void reload() throws SmartSwitchCoreException {
		// Only the default states have their energized states updated.
		EquipmentCandidateStatesManager.getInstance().getStates(STATES_DEFAULT_ID).updateEnergizedStates();
	}

    /**
     * Retorna o valor passado como parametro
     */
	public String echo(String value) {
		return value;
	}

    /**
     * Remove os snapshots expirados
     */
	public void removerSnapshotsExpirados() {
		SnapshotManager.removeLapsedSnapshots();
	}

    /**
     * Retorna o nome do snapshot
     */
	public String getSnapshotName(Long snapshotId) {
		return SmartSwitchTestUtil.getSnapshotName(snapshotId);
	}

    /**
     * Retorna o username que incluiu o snapshot
     */
	public String getSnapshotUserLogin(Long snapshotId) {
		return SmartSwitchTestUtil.getSnapshotUserLogin(snapshotId);
	}

	/**
	 * Verifica se existe snapshot com um dado nome
	 * 
	 * @param name
	 * 			Nome do snapshot
	 * 
	 * @return
	 * 			true se existe snapshot com o dado nome, false caso contrário
	 * @throws SmartSwitchCoreException 
	 */
	public boolean existsSnapshotWithName(String name) throws SmartSwitchCoreException {
		return getFacade().existsSnapshotWithName(name);
	}

	/**
	 * Reseta esquemas de chaveamento da proteção registrados em ProtectionTransferSchemeManager
	 */
	public void resetTransferSchemes() {
		ProtectionTransferSchemeManager.getInstance().resetSchemes();
	}

	/**
	 * Retorna o esquema de chaveamento do equipamento informado
	 * 
	 * @throws ProtectionTransferException 
	 */
	public ProtectionTransferScheme getProtectionTransferScheme(String equipment) throws ProtectionTransferException {
		return ProtectionTransferSchemeManager.getInstance().getScheme(equipment);
	}

	/**
	 * Cria um esquema de chaveamento para o equipamento (disjuntor) informado
	 * 
	 * @param breakerName
	 * 			Nome do disjuntor a ter o esquema criado
	 */
	public void createProtectionTransferScheme(String breakerName) {
		ProtectionTransferSchemeManager.getInstance().createScheme(breakerName);
	}

	/**
	 * Deleta o esquema de chaveamento do equipamento (disjuntor) informado
	 * 
	 * @param breakerName
	 * 			Nome do disjuntor que possui o esquema de chaveamento
	 */
	public void deleteProtectionTransferScheme(String breakerName) {
		ProtectionTransferSchemeManager.getInstance().deleteScheme(breakerName);
	}

	/**
	 * Seta os elementos a serem utilizados pelo esquema de proteção criado
	 * 
	 * @throws ProtectionTransferException 
	 */
	public void setProtectionTransferSchemeElements(String breakerName, String type, String elements) throws ProtectionTransferException {
		// type must be a TransferTypeEnum constant name.
		TransferTypeEnum transferType = TransferTypeEnum.valueOf(type);
		ProtectionTransferSchemeManager.getInstance().getScheme(breakerName)
			.setElements(transferType, parseProtectionTransferElements(elements));
	}

	/**
	 * Seta a flag que indica se acoes serao enfileiradas ou nao para tratamento da transferencia de protecao
	 */
	public void setSerializeToTransferProtection(String breakerName, boolean hasToSerialize) throws ProtectionTransferException {
		// The scheme is created on demand, so this flag can be set before
		// createProtectionTransferScheme is called.
		if (!ProtectionTransferSchemeManager.getInstance().hasRegisteredScheme(breakerName)) {
			createProtectionTransferScheme(breakerName);
		}
		ProtectionTransferSchemeManager.getInstance().getScheme(breakerName).setHasToSerialize(hasToSerialize);
	}

	/**
	 * Gera acoes de transferencia de protecao a partir da sequencia passada
	 */
	public List<Action> generateTransferProtectionActions(String actions) throws SmartSwitchCoreException {
		return getFacade().generateTransferProtectionActions(parseSwitchActions(actions), STATES_DEFAULT_ID);
	}

	/**
	 * Gera acoes de transferencia de protecao a partir de um script salvo
	 */
	public List<Action> generateTransferProtectionActions(String statesId, Long scriptId, int procId) throws SmartSwitchCoreException {
		return getFacade().generateTransferProtectionActions(statesId, scriptId, Integer.valueOf(procId));
	}

	/**
	 * Abre todas as chaves do equipamento informado
	 * 
	 * @param equipmentName
	 * 			Nome do equipamento do qual todas as chaves serao abertas
	 * @throws SmartSwitchCoreException 
	 */
	public void openEquipmentSwitches(String equipmentName) throws SmartSwitchCoreException {
		// Each switch goes through abrir(String), so the default states are used and
		// NoneSwitchException is ignored switch by switch.
		for (Switch sw : TopologyUtil.getEquipment(equipmentName).getSwitches()) {
			abrir(sw.getName());
		}
	}

	/**
	 * Fecha todas as chaves do equipamento informado
	 * 
	 * @param equipmentName
	 * 			Nome do equipamento do qual todas as chaves serao fechadas
	 * @throws SmartSwitchCoreException 
	 */
	public void closeEquipmentSwitches(String equipmentName) throws SmartSwitchCoreException {
		// Each switch goes through fechar(String), with the same default states and the same
		// ignored exception.
		for (Switch sw : TopologyUtil.getEquipment(equipmentName).getSwitches()) {
			fechar(sw.getName());
		}
	}

	/**
	 * Abre todos os disjuntores dentro do container informado
	 * na topologia do smart switch
	 *
	 * @param resourceContainer
	 * 			Nome do container
	 */
	public void openAllBreakers(String resourceContainer) throws SmartSwitchCoreException {
		// The named resource must be a PowerSystemResourceContainer, otherwise the cast throws
		// ClassCastException.
		PowerSystemResourceContainer<?> container =
			(PowerSystemResourceContainer<?>) TopologyUtil.getResource(resourceContainer);
		for (Switch sw : TopologyUtil.findBreakers(container)) {
			abrir(sw.getName());
		}
	}

	/**
	 * Fecha todos os disjuntores dentro do container informado
	 * na topologia do smart switch
	 *
	 * @param resourceContainer
	 * 			Nome do container
	 */
	public void closeAllBreakers(String resourceContainer) throws SmartSwitchCoreException {
		PowerSystemResourceContainer<?> container =
			(PowerSystemResourceContainer<?>) TopologyUtil.getResource(resourceContainer);
		for (Switch sw : TopologyUtil.findBreakers(container)) {
			fechar(sw.getName());
		}
	}

	/**
	 * Inicia o mock de serviços do SisRTM
	 * 
	 * @throws Exception 
	 */
	public void startSisRTM() throws Exception {
		SisRTMMockServer.getInstance().start();
	}

	/**
	 * Finaliza o mock de serviços do SisRTM
	 * 
	 * @throws Exception 
	 */
	public void stopSisRTM() throws Exception {
		SisRTMMockServer.getInstance().stop();
	}

	/**
	 * Cria um novo RTM/procedimento no mock dos serviços do SisRTM
	 * 
	 * @param documentType
	 * @param equipment
	 * @param origin
	 * @param liberationProcedure
	 * @param normalizationProcedure
	 * @return
	 * 			id do RTM criado
	 * @throws TipoRoteiroEnumNaoEncontradoException 
	 */
	public Integer createRTM(String documentType, String equipment, String origin,
		String liberationProcedure, String normalizationProcedure) throws TipoRoteiroEnumNaoEncontradoException
	{
		// The version is fixed at 1 and the procedure names are fixed. A null procedure text
		// yields no procedure.
		return RoteiroMockManager.getInstance().createRTM(1,
				TipoRoteiroEnum.getTipoRoteiroEnum(documentType), equipment,
				origin,
				parseProcedure("Liberação", liberationProcedure),
				parseProcedure("Normalização", normalizationProcedure));
	}

	/**
	 * Cria um novo RTM/procedimento no mock dos serviços do SisRTM
	 * 
	 * @param version
	 * @param equipment
	 * @param liberationProcedure
	 * @param normalizationProcedure
	 * @return
	 * 			id do RTM criado
	 */
	public Integer createRTM(Integer version, String equipment, String liberationProcedure,
		String normalizationProcedure)
	{
		// This overload always uses RTM_OP with an empty origin.
		return RoteiroMockManager.getInstance().createRTM(version, TipoRoteiroEnum.RTM_OP, equipment, "",
				parseProcedure("Liberação", liberationProcedure),
				parseProcedure("Normalização", normalizationProcedure));
	}

	/**
	 * Importa um RTM do sisRTM para o SmartSwitch
	 * 
	 * @param documentId
	 * @return
	 * 			id do script criado
	 * @throws SmartSwitchCoreException 
	 */
	public Long importScriptFromSisRTM(Integer documentId) throws SmartSwitchCoreException {
		return getFacade().importScriptFromSisRTM("mock", "mock", documentId);
	}

	/**
	 * Importa um RTM do sisRTM para o SmartSwitch
	 * 
	 * @param documentId
	 * @param statesId
	 * @return
	 * 			id do script criado
	 * @throws SmartSwitchCoreException 
	 */
	public Long importScriptFromSisRTM(Integer documentId, String statesId)
		throws SmartSwitchCoreException
	{
		// Apart from documentId and statesId, the arguments are fixed: "mock", "mock", null, ""
		// and the current time.
		return getFacade().importScriptFromSisRTM("mock", "mock", documentId,
				statesId, null, "", System.currentTimeMillis());
	}

	/**
	 * Atualiza a propriedade do SmartSwitch
	 */
	public void setProperty(String key, String value) {
		// key must be a SmartSwitchPropertiesKey constant name. The value is forced on the
		// singleton for the rest of the run.
		SmartSwitchProperties.getInstance().forcePropertyValue(SmartSwitchProperties.SmartSwitchPropertiesKey.valueOf(key), value);
	}

	/**
	 * Cria uma chave fake na topologia atual
	 * 
	 * @param equipmentName
	 * @throws TopologyException 
	 */
	public void createFakeEquipment(String equipmentName) throws TopologyException {
		TopologyUtil.createFakeSwitch(equipmentName);
	}

	/**
	 * Retorna o tipo de snapshot
	 * 
	 * @param snapshotId
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public SnapshotType getSnapshotType(String snapshotId) throws NumberFormatException, SmartSwitchCoreException {
		// A null snapshotId is passed as null; a non-numeric one throws NumberFormatException.
		return getFacade().getSnapshotType(snapshotId == null ? null : Long.valueOf(snapshotId));
	}

	/**
	 * Cria um treinamento
	 * 
	 * @param userLogin
	 * @param snapshotId
	 * @param name
	 * @param description
	 * @param statesId
	 * @param currentSubstation
	 * @return id do treinamento
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 * @throws TreinamentException
	 */
	public long createTreinament(String userLogin, String snapshotId, String name, String description, String statesId, String currentSubstation) throws NumberFormatException, TreinamentException, SmartSwitchCoreException {
		// A blank or whitespace-only snapshotId is treated like a missing one and passed as null,
		// so "  " does not reach Long.valueOf.
		if (snapshotId != null && snapshotId.trim().equals(""))
			snapshotId = null;
		return getFacade().createTreinament(
			userLogin,
			snapshotId == null ? null : Long.valueOf(snapshotId),
			name,
			description,
			statesId, currentSubstation
		);
	}

	/**
	 * Retorna os treinamentos criados pelo usuario
	 * 
	 * @param userLogin
	 * @return
	 * @throws SmartSwitchCoreException
	 */
	public List<TreinamentResult> getTreinamentsCreatedByUser(String userLogin) throws SmartSwitchCoreException {
		return getFacade().getTreinamentsCreatedByUser(userLogin);
	}

	/**
	 * Retorna o nome e a descricao do treinamento por ID
	 * 
	 * @param treinamentId
	 * @return
	 * @throws SmartSwitchCoreException
	 */
	public String getTreinament(String treinamentId) throws SmartSwitchCoreException {
		Treinament treinament = getFacade().getTreinament(treinamentId == null ? null : Long.valueOf(treinamentId));
		// The result is "name; description". A null description shows as "name; null".
		return treinament.getName()+"; "+treinament.getDescription();
	}

	/**
	 * Atualiza o treinamento
	 * 
	 * @param treinamentId
	 * @param userLogin
	 * @param name
	 * @param newDescription
	 * @param currentUnifilar
	 * 
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public void updateTreinamentDescription(String treinamentId, String userLogin, String name, String newDescription,
			String currentUnifilar) throws NumberFormatException, SmartSwitchCoreException {
		getFacade().updateTreinament(
			treinamentId == null ? null : Long.valueOf(treinamentId),
			userLogin, null,
			name, newDescription, currentUnifilar
		);
	}

	/**
	 * Retorna os treinamentos relacionados ao snapshot
	 * 
	 * @param snapshotId
	 * @return
	 * @throws SmartSwitchCoreException
	 * @throws NumberFormatException 
	 */
	public List<TreinamentResult> getTreinamentsRelatedWithSnapshot(String snapshotId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getTreinamentsRelatedWithSnapshot(
			snapshotId == null ? null : Long.valueOf(snapshotId)
		);
	}

	/**
	 * Deleta o treinamento por ID
	 * 
	 * @param treinamentId
	 * @param userLogin
	 * @throws SmartSwitchCoreException
	 */
	public void deleteTreinament(String treinamentId, String userLogin) throws SmartSwitchCoreException {
		getFacade().deleteTreinament(
			treinamentId == null ? null : Long.valueOf(treinamentId),
			userLogin
		);
	}

	/**
	 * Deleta uma sessao de treinamento por ID
	 * 
	 * @param sessionId
	 * @param userLogin
	 * @throws NumberFormatException
	 * @throws TreinamentException
	 * @throws SmartSwitchCoreException 
	 */
	public void deleteSessionTreinament(String sessionId, String userLogin) throws NumberFormatException, TreinamentException, SmartSwitchCoreException {
		getFacade().deleteSessionTreinament(sessionId == null ? null : Long.valueOf(sessionId), userLogin);
	}

	/**
	 * Retorna todos os treinamentos disponiveis
	 * 
	 * @return
	 * @throws SmartSwitchCoreException
	 */
	public List<TreinamentResult> getAllTreinaments() throws SmartSwitchCoreException {
		return getFacade().getAllTreinaments();
	}

	/**
	 * Inicia uma nova sessao de treinamento
	 * 
	 * @param treinamentId
	 * @param userLogin
	 * @return id da sessao criada
	 * @throws SmartSwitchCoreException
	 */
	public long startTreinamentSession(String treinamentId, String userLogin) throws SmartSwitchCoreException {
		return getFacade().startTreinamentSession(
			treinamentId == null ? null : Long.valueOf(treinamentId), userLogin
		);
	}

	/**
	 * Retorna o log de operacoes de uma sessao de treinamento em uma unica linha
	 * 
	 * @param sessionId
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public String getTreinamentSessionLog(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		String log;
		String sessionLog = getFacade().getTreinamentSessionLog(
			sessionId == null ? null : Long.valueOf(sessionId)
		);
		// An empty log returns "" at once instead of a lone separator.
		if (sessionLog.isEmpty())
			return "";
		log = "";
		// split drops trailing empty strings, so a log ending in a newline adds no extra "; "
		// entry.
		String[] scriptLog = sessionLog.split("\n");
		for (int index = 0; index < scriptLog.length; index++) {
			log = log+scriptLog[index]+"; ";
		}
		// Brackets are removed anywhere in the joined text, not only around each line. For
		// "[a]\n[b]" the joined text "[a]; [b]; " becomes "a; b;" after the trim, so the last
		// separator stays.
		log = log.replace("]", "");
		log = log.replace("[", "");
		return log.trim();
	}

	/**
	 * Retorna o script de uma sessao de treinamento em uma unica linha
	 * 
	 * @param sessionId
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public String getTreinamentSessionScript(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		String log;
		String sessionScriptLog = getFacade().getTreinamentSessionScript(sessionId == null ? null : Long.valueOf(sessionId));
		if (sessionScriptLog.isEmpty())
			return "";
		log = "";
		// The lines are joined the same way as in getTreinamentSessionLog, but brackets are kept:
		// "x\ny" gives "x; y;".
		String[] scriptLog = sessionScriptLog.split("\n");
		for (int index = 0; index < scriptLog.length; index++) {
			log = log+scriptLog[index]+"; ";
		}
		return log.trim();
	}

	/**
	 * Finaliza uma sessao de treinamento
	 * 
	 * @param sessionId
	 * @param userLogin
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public long finishTreinamentSession(String sessionId, String userLogin) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().finishTreinamentSession(sessionId == null ? null : Long.valueOf(sessionId), userLogin);
	}

	/**
	 * Cancela uma sessao de treinamento
	 * 
	 * @param sessionId
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public long cancelTreinamentSession(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().cancelTreinamentSession(sessionId == null ? null : Long.valueOf(sessionId));
	}

	/**
	 * Retorna a quantidade de sessoes de treinamento de um usuario
	 * 
	 * @param treinamentId
	 * @param userLogin
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public int getUserTreinamentSessionsSize(String treinamentId, String userLogin) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getUserTreinamentSessions(treinamentId == null ? null : Long.valueOf(treinamentId), userLogin).size();
	}

	/**
	 * Retorna o id do snapshot de um treinamento
	 * 
	 * @param treinamentId
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public long getTreinamentSnapshot(String treinamentId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getTreinamentSnapshot(treinamentId == null ? null : Long.valueOf(treinamentId));
	}

	/**
	 * Atualiza o feedback de uma sessao de treinamento
	 * 
	 * @param userLogin
	 * @param sessionId
	 * @param feedback
	 * @throws NumberFormatException
	 * @throws TreinamentException
	 * @throws SmartSwitchCoreException
	 */
	public void updateTreinamentSessionFeedback(String userLogin, String sessionId, String feedback) throws NumberFormatException, TreinamentException, SmartSwitchCoreException {
		getFacade().updateTreinamentSessionFeedback(userLogin, sessionId == null ? null : Long.valueOf(sessionId), feedback);
	}

	/**
	 * Retorna o feedback de uma sessao de treinamento (se houver)
	 * 
	 * @param sessionId
	 * @return
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public String getTreinamentSessionFeedback(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getTreinamentSessionFeedback(sessionId == null ? null : Long.valueOf(sessionId));
	}

	/**
	 * Retorna a quantidade de sessoes de um dado treinamento
	 * 
	 * @param treinamentId
	 * @return
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public int getAllTreinamentSessionsSize(String treinamentId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getAllTreinamentSessions(treinamentId == null ? null : Long.valueOf(treinamentId)).size();
	}

	/**
	 * Retorna o status de uma sessao de treinamento
	 * 
	 * @param sessionId
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public SessionStatus getTreinamentSessionStatus(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		return getFacade().getTreinamentSessionStatus(sessionId == null ? null : Long.valueOf(sessionId));
	}

	/**
	 * Lanca uma excecao caso snapshotId1 e snapshotId2 sejam iguais
	 * 
	 * @param snapshotId1
	 * @param snapshotId2
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public void expectNotEquals(String snapshotId1, String snapshotId2) throws NumberFormatException,
			SmartSwitchCoreException {
		// The raw strings are compared, not parsed ids, so "01" and "1" count as different.
		// snapshotId1 must not be null.
		if (snapshotId1.equals(snapshotId2)) {
			throw new SmartSwitchCoreException("Snapshot id são iguais!");
		}	
	}

	/**
	 * Adiciona uma observacao em uma sessao de treinamento
	 * 
	 * @param userLogin
	 * @param sessionId
	 * @param observation
	 * @throws NumberFormatException
	 * @throws TreinamentException
	 * @throws SmartSwitchCoreException
	 */
	public void insertObservationSessionTreinament(String userLogin, String sessionId, String observation) throws NumberFormatException, TreinamentException, SmartSwitchCoreException {
		getFacade().insertObservationSessionTreinament(
			userLogin, sessionId == null ? null : Long.valueOf(sessionId), observation
		);
	}

	/**
	 * Retorna a observacao de uma sessao de treinamento (se houver)
	 * 
	 * @param sessionId
	 * @return
	 * @throws NumberFormatException
	 * @throws SmartSwitchCoreException
	 */
	public String getObservationSessionTreinament(String sessionId) throws NumberFormatException, SmartSwitchCoreException {
		String observation = getFacade().getObservationSessionTreinament(
			sessionId == null ? null : Long.valueOf(sessionId)
		);
		// Surrounding whitespace is removed before comparison with the expected text.
		return observation.trim();
	}

	/**
	 * Retorna a lista com os filtros utilizados na operacao de liberacao
	 * 
	 * @param equips
	 * @return
	 */
	public List<SwitchFilterEnum> getLiberateFilters(String equips) throws SmartSwitchCoreException {
		// An empty list is passed, so no filters count as already executed.
		return getFacade().getLiberateFilters(
			parseEquipments(equips), STATES_DEFAULT_ID, Collections.EMPTY_LIST
		);
	}

	/**
	 * Retorna a lista com os filtros utilizados na operacao de normalizacao (sem considerar os filtros que ja foram executados)
	 *
	 * @param equips
	 * @param previousFilters
	 * @return
	 */
	public List<SwitchFilterEnum> getNormalizeFilters(String equips, String previousFilters) throws SmartSwitchCoreException {
		// The previous filters come from parseFilters, wrapped by Arrays.asList as a fixed-size
		// list.
		return getFacade().getNormalizeFilters(
			parseEquipments(equips), STATES_DEFAULT_ID,
			Arrays.asList(parseFilters(previousFilters))
		);
	}

	/**
	 * Retorna a lista com os filtros utilizados na operacao de liberacao (sem considerar os filtros que ja foram executados)
	 *
	 * @param equips
	 * @param previousFilters
	 * @return
	 */
	public List<SwitchFilterEnum> getLiberateFilters(String equips, String previousFilters) throws SmartSwitchCoreException {
		return getFacade().getLiberateFilters(
			parseEquipments(equips), STATES_DEFAULT_ID,
			Arrays.asList(parseFilters(previousFilters))
		);
	}

	/**
	 * Retorna a lista com os filtros utilizados na operacao de normalizacao
	 *
	 * @param equips
	 * @return
	 */
	public List<SwitchFilterEnum> getNormalizeFilters(String equips) throws SmartSwitchCoreException {
		return getFacade().getNormalizeFilters(
			parseEquipments(equips), STATES_DEFAULT_ID, Collections.EMPTY_LIST
		);
	}

	/**
	 * Retorna os equipamentos do filtro passado que estão relacionados com os equipamentos informados
	 *
	 * @param equips
	 * @param filter
	 * @return
	 */
	public List<ConductingEquipment> getFilterRelatedEquipments(String equips, String filter) throws SmartSwitchCoreException {
		return getFacade().getFilterRelatedEquipments(
			parseEquipments(equips), SwitchFilterEnum.valueOf(filter), STATES_DEFAULT_ID
		);
	}

	/**
	 * Remove um atendimento de restabelecimento
	 * 
	 * @param name
	 * @throws SmartSwitchCoreException 
	 */
	public void removeRestorationPlan(String name) throws SmartSwitchCoreException {
		getFacade().removePowerRestorationPlan(name);
	}

	/**
	 * Cria um atendimento de restabelecimento
	 * 
	 * @param name
	 * @param substationName
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public String addRestorationPlan(String name, String substationName) throws SmartSwitchCoreException {
		return getFacade().addPowerRestorationPlan(name, substationName).getName();
	}

	/**
	 * Cria um procedimento de um atendimento de restabelecimento
	 * 
	 * @param name
	 * @param procedureName
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public String addRestorationPlanProcedure(String name, String procedureName) throws SmartSwitchCoreException {
		return getFacade().addPowerRestorationProcedure(name, procedureName).getName();
	}

	/**
	 * Cria um grupo de instruções em um procedimento
	 * 
	 * @param name
	 * @param procedureName
	 * @param instructions
	 * @param constraints
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public PowerRestorationInstructionGroup addRestorationPlanInstructions(String name,
		String procedureName,
		String instructions, String constraints) throws SmartSwitchCoreException
	{
		return getFacade().addPowerRestorationInstructionGroup(
			name, procedureName, parseInstructions(instructions),
			parseConstraints(constraints)
		);
	}

	/**
	 * Cria uma instrução em um procedimento de um plano
	 * 
	 * @param name
	 * @param procedureName
	 * @param instructionType
	 * @param parameters
	 * @param constraints
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public PowerRestorationInstruction addRestorationPlanInstruction(String name,
		String procedureName, String instructionType, String parameters,
		String constraints) throws SmartSwitchCoreException
	{
		return getFacade().addPowerRestorationInstruction(
			name, procedureName,
			instructionType == null ? null : InstructionTypeEnum.valueOf(instructionType),
			parseInstructionParameters(parameters),
			parseConstraints(constraints)
		);
	}

	/**
	 * Busca um plano por nome
	 * 
	 * @param name
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public PowerRestorationPlan getRestorationPlanByName(String name) throws SmartSwitchCoreException {
		return getFacade().getPowerRestorationPlanByName(name);
	}

	/**
	 * Busca um procedimento por nome
	 * 
	 * @param plan
	 * @param name
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public PowerRestorationProcedure getRestorationProcedureByName(String plan, String name) throws SmartSwitchCoreException {
		return getFacade().getPowerRestorationProcedureByName(plan, name);
	}

	/**
	 * Exporta o plano
	 * 
	 * @param plan
	 * @throws PlanException
	 * @throws SmartSwitchCoreException 
	 */
	public void exportPlan(String plan) throws PlanException, SmartSwitchCoreException {
		SmartSwitchTestUtil.exportPlan(getFacade().getPowerRestorationPlanByName(plan));
	}

	/**
	 * Exporta o plano traduzido
	 * 
	 * @param plan
	 * @throws PlanException
	 * @throws SmartSwitchCoreException
	 */
	public void exportTranslatedPlan(String plan) throws PlanException, SmartSwitchCoreException {
		// The translated export uses the default states and OFFLINE mode.
		SmartSwitchTestUtil.exportTranslatedPlan(getFacade().getPowerRestorationPlanByName(plan),
			getFacade().getStates(STATES_DEFAULT_ID), PowerRestorationPlanManager.TranslationMode.OFFLINE);
	}

	/**
	 * Busca um grupo de instruções por posição
	 * 
	 * @param plan
	 * @param procedure
	 * @param position
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public PowerRestorationInstructionGroup getRestorationInstructionGroupByPosition(String plan, String procedure,
		int position) throws SmartSwitchCoreException
	{
		return getFacade().getPowerRestorationInstructionGroupByPosition(plan, procedure, position);
	}

	/**
	 * Traduz um grupo de instruções por posição
	 * 
	 * @param plan
	 * @param procedure
	 * @param position
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionOffline(String plan, String procedure, int position)
		throws SmartSwitchCoreException
	{
		// This differs from the online variant only in the translation mode.
		return getFacade().translatePowerRestorationInstruction(plan, procedure, position, STATES_DEFAULT_ID,
			PowerRestorationPlanManager.TranslationMode.OFFLINE).getActions();
	}

	/**
	 * Traduz um grupo de instruções por posição
	 * 
	 * @param plan
	 * @param procedure
	 * @param position
	 * @return
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionOnline(String plan, String procedure, int position)
		throws SmartSwitchCoreException
	{
		return getFacade().translatePowerRestorationInstruction(plan, procedure, position, STATES_DEFAULT_ID,
			PowerRestorationPlanManager.TranslationMode.ONLINE).getActions();
	}

	/**
	 * Traduz uma instrução que não esteja atrelada a um grupo de instruções
	 * 
	 * @param instructionType
	 * @param parameters
	 * @return
	 * @throws PlanException 
	 * @throws TopologyException 
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionOffline(String instructionType, String parameters)
		throws PlanException, TopologyException, SmartSwitchCoreException
	{
		// The instruction is built here and belongs to no group or procedure. Only the translation
		// mode differs from the online variant.
		return getFacade().translatePowerRestorationInstruction(
			new PowerRestorationInstruction(
				InstructionTypeEnum.valueOf(instructionType),
				parseInstructionParameters(parameters)
			), STATES_DEFAULT_ID, PowerRestorationPlanManager.TranslationMode.OFFLINE
		).getActions();
	}

	/**
	 * Traduz uma instrução que não esteja atrelada a um grupo de instruções
	 * 
	 * @param instructionType
	 * @param parameters
	 * @return
	 * @throws PlanException 
	 * @throws TopologyException 
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionOnline(String instructionType, String parameters)
		throws PlanException, TopologyException, SmartSwitchCoreException
	{
		return getFacade().translatePowerRestorationInstruction(
			new PowerRestorationInstruction(
				InstructionTypeEnum.valueOf(instructionType),
				parseInstructionParameters(parameters)
			), STATES_DEFAULT_ID, PowerRestorationPlanManager.TranslationMode.ONLINE
		).getActions();
	}

	/**
	 * Traduz um grupo de instruções que não esteja atrelado a um procedimento
	 * 
	 * @param instructions
	 * @return
	 * @throws PlanException 
	 * @throws TopologyException 
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionsOffline(String instructions) throws PlanException,
			TopologyException, SmartSwitchCoreException {
		// The group is built here and belongs to no procedure. Only the translation mode differs
		// from the online variant.
		return getFacade().translatePowerRestorationInstructionGroup(
			new PowerRestorationInstructionGroup(parseInstructions(instructions)),
			STATES_DEFAULT_ID, PowerRestorationPlanManager.TranslationMode.OFFLINE
		).getActions();
	}

	/**
	 * Traduz um grupo de instruções que não esteja atrelado a um procedimento
	 * 
	 * @param instructions
	 * @return
	 * @throws PlanException 
	 * @throws TopologyException 
	 * @throws SmartSwitchCoreException 
	 */
	public List<Action> translateRestorationInstructionsOnline(String instructions) throws PlanException,
			TopologyException, SmartSwitchCoreException {
		return getFacade().translatePowerRestorationInstructionGroup(
			new PowerRestorationInstructionGroup(parseInstructions(instructions)),
			STATES_DEFAULT_ID, PowerRestorationPlanManager.TranslationMode.ONLINE
		).getActions();
	}

	/**
	 * Retorna o texto de uma instrução
	 * 
	 * @param instructionType
	 * @param parameters
	 * @return
	 * @throws TopologyException 
	 */
	public String getInstructionText(String instructionType, String parameters) throws TopologyException {
		// The text comes from the instruction alone; no facade or states are consulted.
		return new PowerRestorationInstruction(
			InstructionTypeEnum.valueOf(instructionType),
			parseInstructionParameters(parameters)
		).getText();
	}

	/**
	 * Remove todos os planos de restabelecimento
	 * 
	 * @throws SmartSwitchCoreException
	 */
	public void clearRestorationPlans() throws SmartSwitchCoreException {
		getFacade().clearRestorationPlans();
	}

	/**
	 * Quebra a lista de equipamentos no formato "equip1,equip2"
	 * em uma lista de equipamentos
	 *
	 * @param textEquipments
	 * @return
	 */
	private static List<String> parseEquipments(String textEquipments){
	        List<String> equipments = new LinkedList<String>();

	        // StringTokenizer skips empty tokens: "a,,b" gives [a,b], "" gives an empty list, and
	        // null throws NullPointerException. Order and duplicates are kept, and each name is
	        // trimmed.
	        StringTokenizer equipmentsTokenizer = new StringTokenizer(textEquipments, ",");
	        while (equipmentsTokenizer.hasMoreTokens()) {
	            String equipmentName = equipmentsTokenizer.nextToken().trim();
	            equipments.add(equipmentName);
	        }

	        return equipments;
	}

	/**
	 * Cria o procedimento a partir de acoes no formato "responsavel:texto,responsavel:texto"
	 */
	private static Procedimento parseProcedure(String name, String content) {
		Procedimento procedure = null;
		// Null content yields a null procedure. Blank content yields a named procedure with no
		// actions.
		if (content != null) {
			procedure = new Procedimento(name);
			if (!content.trim().equals("")) {
				// String.split keeps empty pieces between commas. "r:a,,r:b" yields an empty
				// action that has no second part and throws ArrayIndexOutOfBoundsException. A
				// comma can never appear inside an action text.
				for (String action : content.trim().split(",")) {
					// Each action needs a colon, and only the first two parts are used: "r:a:b"
					// gives responsible "r" and text "a", and "b" is dropped.
					String[] parts = action.trim().split(":");
					Acao acao = new Acao();
					acao.setResponsavel(parts[0].trim());
					acao.setTexto(parts[1].trim());
					// The position is the number of actions already added, so positions start at 0
					// and follow input order.
					acao.setPosicao(procedure.getAcoes().size());
					procedure.getAcoes().add(acao);
				}
			}
		}
		return procedure;
	}

	/**
	 * Quebra o esquema de chaveamento num formato do tipo:
	 *     POSICAO[;OPERACAO;TIPO_EQUIPAMENTO];acao1,acao2|POSICAO...
	 * onde operacao e tipo de equipamento so existem quando a posicao precisa de referencia
	 *
	 * @param textElements
	 * @return
	 */
	private static List<ProtectionTransferSchemeElement> parseProtectionTransferElements(String textElements) {
		// Empty segments between '|' are skipped, so a trailing '|' adds no element.
		StringTokenizer elementsTokenizer = new StringTokenizer(textElements, "|");

		List<ProtectionTransferSchemeElement> elements = new ArrayList<ProtectionTransferSchemeElement>();

		while (elementsTokenizer.hasMoreTokens()) {
			StringTokenizer elementTokenizer = new StringTokenizer(elementsTokenizer.nextToken().trim(), ";");

			ProtectionTransferSchemeElementReference reference =
				new ProtectionTransferSchemeElementReference(ProtectionTransferSchemeElementReference.RelativePositionEnum.valueOf(elementTokenizer.nextToken().trim()));
			// A position that needs a reference consumes two more tokens, operation and then
			// equipment type, before the action list. Otherwise the second token is already the
			// action list: "POS;acao1,acao2" versus "POS;OP;TIPO;acao1,acao2".
			if (reference.getReferencePosition().needsReference()) {
				reference.setReferenceOperation(SwitchOperation.valueOf(elementTokenizer.nextToken().trim()));
				reference.setReferenceEquipmentType(ProtectionTransferSchemeElementReference.ReferenceEquipmentType.valueOf(elementTokenizer.nextToken().trim()));
			}

			ProtectionTransferSchemeElement element = new ProtectionTransferSchemeElement();
			// Each parsed element carries exactly one reference.
			element.addReference(reference);

			// A missing action token throws NoSuchElementException. Any tokens after the action
			// list are ignored.
			StringTokenizer actionsTokenizer = new StringTokenizer(elementTokenizer.nextToken().trim(), ",");
			while (actionsTokenizer.hasMoreTokens()) {
				element.addTemplate(actionsTokenizer.nextToken().trim());
			}

			elements.add(element);
		}

		return elements;
	}

	/**
	 * Quebra a lista de acoes num formato do tipo:
	 *     dj01:ABRA,dj02:FECHA,dj03:ABRA
	 * ou
	 *     [dj01, ABRA], [dj02, FECHA], [dj03, ABRA]
	 * em uma lista de acoes
	 */
	private static List<Action> parseSwitchActions(String textActions) throws SmartSwitchCoreException {
		// Both documented input forms go through StringUtil.formatListToString first. Whatever it
		// returns is then read as comma-separated name:OPERATION pairs.
		textActions = StringUtil.formatListToString(textActions);

		StringTokenizer actionsTokenizer = new StringTokenizer(textActions, ",");
		List<Action> elements = new ArrayList<Action>();

		while (actionsTokenizer.hasMoreTokens()) {
			StringTokenizer actionTokenizer = new StringTokenizer(actionsTokenizer.nextToken().trim(), ":");
			// The name must resolve to a Switch in the loaded topology. Other equipment fails the
			// cast with ClassCastException.
			Switch sw = (Switch) TopologyUtil.getEquipment(actionTokenizer.nextToken().trim());
			// The operation must match a SwitchOperation constant name exactly after trimming,
			// otherwise valueOf throws IllegalArgumentException.
			SwitchOperation operation = SwitchOperation.valueOf(actionTokenizer.nextToken().trim());

			elements.add(new SwitchAction(sw, operation));
		}

		return elements;
	}

	/**
	 * Quebra a lista de filtros no formato "filtro1:equip1,equip2;filtro2;"
	 * e retorna a lista de filtros resultante
	 *
	 * @param textFilters
	 * @return
	 * 
	 * @throws SmartSwitchCoreException 
	 */
	private static SwitchFilter[] parseFilters(String textFilters) throws SmartSwitchCoreException {
		// Empty segments are skipped, so a trailing ';' does no harm. "A:e1,e2;B;" gives filter A
		// holding e1 and e2, and filter B holding no equipment.
		StringTokenizer filtersTokenizer = new StringTokenizer(textFilters, ";");
		List<SwitchFilter> filters = new ArrayList<SwitchFilter>();

		while (filtersTokenizer.hasMoreTokens()) {
			StringTokenizer filterTokenizer = new StringTokenizer(filtersTokenizer.nextToken().trim(), ":");

			SwitchFilterEnum type = SwitchFilterEnum.valueOf(filterTokenizer.nextToken().trim());
			SwitchFilter filter = new SwitchFilter(type, new ConductingEquipment[0]);

			// A filter without ':' gets no equipment. Anything after a second ':' is ignored.
			String equipments = filterTokenizer.hasMoreTokens() ? filterTokenizer.nextToken().trim() : null;
			if (equipments != null) {
				StringTokenizer equipmentsTokenizer = new StringTokenizer(equipments, ",");
				while (equipmentsTokenizer.hasMoreTokens()) {
					String equipmentName = equipmentsTokenizer.nextToken().trim();
					// Equipment is resolved against the topology loaded when parsing runs, so
					// filters can only be parsed after start.
					filter.addEquipment(TopologyUtil.getEquipment(equipmentName));
				}
			}

			filters.add(filter);
		}

		return filters.toArray(new SwitchFilter[filters.size()]);
	}

	/**
	 * Quebra a lista de instrucoes
	 * 
	 * @throws TopologyException 
	 */
	private static List<PowerRestorationInstruction> parseInstructions(String instructions) throws TopologyException {
		// Null gives null, not an empty list; "" gives an empty list. Instructions are separated
		// by '|'.
		if (instructions != null) {
			StringTokenizer instructionsTokenizer = new StringTokenizer(instructions, "|");

			List<PowerRestorationInstruction> powerRestorationInstructions = new ArrayList<PowerRestorationInstruction>();

			while (instructionsTokenizer.hasMoreTokens()) {
				powerRestorationInstructions.add(parseInstruction(instructionsTokenizer.nextToken().trim()));
			}

			return powerRestorationInstructions;
		}

		return null;
	}

	/**
	 * Quebra a lista de restrições
	 */
	private static List<PowerRestorationConstraint> parseConstraints(String constraints) {
		// Same rule as parseInstructions: null gives null, "" gives an empty list, and '|'
		// separates constraints.
		if (constraints != null) {
			StringTokenizer constraintsTokenizer = new StringTokenizer(constraints, "|");

			List<PowerRestorationConstraint> powerRestorationConstraints =
				new ArrayList<PowerRestorationConstraint>();

			while (constraintsTokenizer.hasMoreTokens()) {
				powerRestorationConstraints.add(parseConstraint(constraintsTokenizer.nextToken().trim()));
			}

			return powerRestorationConstraints;
		}

		return null;
	}

	/**
	 * Quebra a instrução
	 * 
	 * @throws TopologyException 
	 */
	private static PowerRestorationInstruction parseInstruction(String instruction) throws TopologyException {
		if (instruction != null) {
			StringTokenizer instructionTokenizer = new StringTokenizer(instruction, ":");

			// The type token is not trimmed, so no space may sit between the type name and ':'.
			// Leading spaces are already gone because the caller trims each instruction.
			InstructionTypeEnum instructionType = InstructionTypeEnum.valueOf(instructionTokenizer.nextToken());

			// With no ':' the parameters are parsed from "" and become an empty list, never null.
			// Text after a second ':' is ignored.
			List<InstructionParameter> parameters =
				parseInstructionParameters(instructionTokenizer.hasMoreTokens() ? instructionTokenizer.nextToken().trim() : "");

			return new PowerRestorationInstruction(instructionType, parameters);
		}

		return null;
	}

	/**
	 * Quebra a restrição
	 */
	private static PowerRestorationConstraint parseConstraint(String constraint) {
		if (constraint != null) {
			StringTokenizer constraintTokenizer = new StringTokenizer(constraint, ":");

			// The type token is left untrimmed, as in parseInstruction, and missing parameters
			// give an empty list.
			ConstraintTypeEnum constraintType = ConstraintTypeEnum.valueOf(constraintTokenizer.nextToken());

			List<ConstraintParameter> parameters =
				parseConstraintParameters(constraintTokenizer.hasMoreTokens() ? constraintTokenizer.nextToken().trim() : "");

			return new PowerRestorationConstraint(constraintType, parameters);
		}

		return null;
	}

	/**
	 * Quebra os parâmetros da instrução
	 * 
	 * @throws TopologyException 
	 */
	private static List<InstructionParameter> parseInstructionParameters(String parameters) throws TopologyException {
		if (parameters != null) {
			// ';' separates parameters and ',' separates the resources of one parameter. "a,b;c"
			// gives two parameters, [a,b] and [c]. Empty segments are skipped.
			StringTokenizer parametersTokenizer = new StringTokenizer(parameters, ";");

			List<InstructionParameter> instructionParameters = new ArrayList<InstructionParameter>();

			while (parametersTokenizer.hasMoreTokens()) {
				StringTokenizer parameterTokenizer = new StringTokenizer(parametersTokenizer.nextToken().trim(), ",");

				InstructionParameter parameter = new InstructionParameter(new String[0]);

				while (parameterTokenizer.hasMoreTokens()) {
					parameter.getResources().add(parameterTokenizer.nextToken().trim());
				}

				instructionParameters.add(parameter);
			}

			return instructionParameters;
		}

		return null;
	}

	/**
	 * Quebra os parâmetros da restrição
	 */
	private static List<ConstraintParameter> parseConstraintParameters(String parameters) {
		if (parameters != null) {
			StringTokenizer parametersTokenizer = new StringTokenizer(parameters, ";");

			List<ConstraintParameter> constraintParameters = new ArrayList<ConstraintParameter>();

			while (parametersTokenizer.hasMoreTokens()) {
				// Values stay untrimmed strings, so "x; y" yields "x" and " y".
				Object value = parametersTokenizer.nextToken();
				constraintParameters.add(new ConstraintParameter(value));
			}

			return constraintParameters;
		}

		return null;
	}
}
