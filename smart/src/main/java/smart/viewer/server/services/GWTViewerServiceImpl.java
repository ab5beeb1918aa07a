/*
 * Serves the viewer's remote calls on the server: each public method takes client arguments, calls
 * the facade from getFacade(), converts core results into client models through ConvertGWT, and
 * rethrows the core's checked exceptions as ApplicationViewException. Most switching and marking
 * operations come in pairs: one form applies straight to the states named by statesId, and the
 * other also takes a scriptId and records the step in that script's last procedure through
 * getLastPosition. Login and password changes keep the user in the session with the password as
 * the client typed it, and every later SisRTM call passes that password through
 * Criptografia.criptografar again. Lists of users and audit actions are built in full and then cut
 * into pages in memory. Model warnings are read from the static Facade.INSTANCE and filtered here.
 */
package smart.viewer.server.services;

import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.sencha.gxt.data.shared.loader.PagingLoadResultBean;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ExpiredSessionException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import rtm.login.Usuario;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.util.Criptografia;

import smart.identifier.VoltageLevel;
import smart.model.topology.Equipment;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.action.switching.filter.SwitchFilter;
import smart.smartswitch.action.switching.filter.SwitchFilterEnum;
import smart.smartswitch.action.training.TreinamentException;
import smart.smartswitch.command.UndoRedoCommand;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.snapshot.RealTimeCollect;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.snapshot.SnapshotResult;
import smart.smartswitch.snapshot.SnapshotType;
import smart.smartswitch.user.User;
import smart.smartswitch.user.UserActionException;
import smart.smartswitch.user.UserActionType;
import smart.smartswitch.user.UserException;
import smart.smartswitch.user.UserType;
import smart.smartswitch.util.SmartSwitchProperties;
import smart.smartswitch.util.topology.TopologyException;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.warning.Warning;
import smart.unifilar.warning.WarningManager;
import smart.unifilar.warning.WarningManager.WarningKey;
import smart.unifilar.warning.WarningType;
import smart.unifilar.warning.topology.TopologyWarningType;
import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.command.ScriptSearchResultGWT;
import smart.viewer.client.model.command.SwitchFilterEnumGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.command.SwitchingSequenceGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientInfoGWT;
import smart.viewer.client.model.equipment.CommandListGWT;
import smart.viewer.client.model.equipment.EquipmentPropertyEnumGWT;
import smart.viewer.client.model.equipment.MeasurementGWT;
import smart.viewer.client.model.equipment.SwitchGWT;
import smart.viewer.client.model.equipment.TextGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.model.error.ErrorGWT;
import smart.viewer.client.model.error.ErrorTypeGWT;
import smart.viewer.client.model.error.SubTypesGWT;
import smart.viewer.client.model.error.VoltageLevelGWT;
import smart.viewer.client.model.snapshot.RealTimeCollectGWT;
import smart.viewer.client.model.snapshot.SnapshotPropertyGWT;
import smart.viewer.client.model.snapshot.SnapshotTypeGWT;
import smart.viewer.client.model.treinament.SessionTreinamentGWT;
import smart.viewer.client.model.treinament.TreinamentGWT;
import smart.viewer.client.model.unifilar.EmpresaGWT;
import smart.viewer.client.model.user.UserActionGWT;
import smart.viewer.client.model.user.UserActionTypeGWT;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.model.user.UserTypeGWT;
import smart.viewer.client.services.GWTViewerService;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;
import smart.viewer.server.Facade;
import smart.viewer.server.access.AccessException;
import smart.viewer.server.access.AccessManager;
import smart.viewer.server.util.ConvertGWT;

public class GWTViewerServiceImpl extends AbstractService implements GWTViewerService {

	private static final long serialVersionUID = -4613335963822151190L;

	/**
	 * The diagram path is first resolved through getUnifilarPath, and the diagram is converted
	 * before any state is applied. With a statesId, only that states' equipment properties are
	 * overlaid, and measurements are passed as null so updateMeasurements does nothing. Without a
	 * statesId, the real-time collect for the regional and the resolved path provides both the
	 * equipment properties and the measurement texts.
	 */
	@Override
	public UnifilarGWT getUnifilar(String regional, String unifilarPath, String statesId) throws ApplicationViewException {
		try{
			// An unknown path throws here, before any diagram is loaded. From this point the
			// resolved path replaces the one the client sent, for the diagram load and for the
			// real-time collect alike.
			unifilarPath = this.getUnifilarPath(unifilarPath);
			UnifilarGWT unifilar = ConvertGWT.convertUnifilar(this.getFacade().getSigUnifilar(unifilarPath));
			if(statesId != null){
				updateUnifilar(unifilar, this.getFacade().getEquipmentProperties(unifilar.getElementNames(), statesId), null);
			}
			else{
				RealTimeCollect collect = this.getFacade().getRealTimeCollect(regional, unifilarPath);
				updateUnifilar(unifilar, collect.getEquipProperties(), collect.getMeasurementsValues());
			}
			return unifilar;
		}
		catch (SmartUnifilarException u){
			throw new ApplicationViewException(u);
		} 
		catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	/**
	 * Pass-through: the facade reads the flags of the named equipment in the given states, and
	 * ConvertGWT maps both the enum keys and the nested maps to their client forms.
	 */
	@Override
	public Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> getEquipmentProperties(List<String> equipNames,
																				 	  String statesId) throws ApplicationViewException {
		try{
			return ConvertGWT.convertEquipmentPropertiesMap(this.getFacade().getEquipmentProperties(equipNames, statesId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public ScriptGWT getScript(Long scriptId) throws ApplicationViewException {
		try{
			return ConvertGWT.convertScript(this.getFacade().getScript(scriptId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	/**
	 * Returns the names of the equipment touched by the undone command, so the client knows which
	 * diagram elements to refresh. createListNames keeps the order and any duplicates of
	 * getRelatedEquipments.
	 */
	@Override
	public List<String> undoCommand(String statesId, Long scriptId) throws ApplicationViewException {
		try{
			UndoRedoCommand command = this.getFacade().undo(statesId, scriptId);
			return this.createListNames(command.getRelatedEquipments());
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	/**
	 * Mirror of undoCommand for the command that is redone; the client gets back the names of the
	 * equipment that command touched.
	 */
	@Override
	public List<String> redoCommand(String statesId, Long scriptId) throws ApplicationViewException {
		try{
			UndoRedoCommand command = this.getFacade().redo(statesId, scriptId);
			return this.createListNames(command.getRelatedEquipments());
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	/**
	 * Asks the core which commands the named equipment supports in these states and converts the
	 * result into the client's command list.
	 */
	@Override
	public CommandListGWT getEquipmentCommands(List<String> equipsName, String statesId) throws ApplicationViewException {
		try{
			return ConvertGWT.convertCommandList(
					this.getFacade().getEquipmentCommands(equipsName, 
																					 	  statesId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	//============================================================== GRUPO SMARTSWITCH ==============================================================================

	@Override
	public SwitchingSequenceGWT liberar(List<String> equipmentNames,
											 			  String statesId,
											 			  Long scriptId,
											 			  List<SwitchFilterGWT> filters) throws ApplicationViewException {
		try{
			// Java evaluates the arguments left to right, so getLastPosition loads the script and
			// fixes the target procedure index before the filters are converted and before
			// liberate runs. The sequence that is produced is written into that last procedure.
			return ConvertGWT.convertSwitchingSequence(
					this.getFacade().liberate(equipmentNames,
															   statesId,
															   scriptId,
															   this.getLastPosition(scriptId),
															   ConvertGWT.convertFiltersToCore(filters)));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public SwitchingSequenceGWT normalizar(List<String> equips,
											 			   String statesId,
											 			   Long scriptId,
											 			   List<SwitchFilterGWT> filters) throws ApplicationViewException {
		try{
			// Same flow as liberar, but calls normalize: the client filters become a core array,
			// and the target is the script's last procedure as counted before the call.
			return ConvertGWT.convertSwitchingSequence(
					this.getFacade().normalize(equips,
																  statesId,
																  scriptId,
																  this.getLastPosition(scriptId),
									   							  ConvertGWT.convertFiltersToCore(filters)));
		}                                                                                                                                                                                                     
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public SwitchingSequenceGWT transferir(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			// Transfers take no client filters, so an empty SwitchFilter array is passed. The
			// procedure index is still the last one at the moment of the call.
			return ConvertGWT.convertSwitchingSequence(
					this.getFacade().transfer(equips,
																 statesId, 
																 scriptId,
																 this.getLastPosition(scriptId),
									  							 new SwitchFilter[0]));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	// Index of the last procedure of the script.
	private int getLastPosition(Long scriptId) throws SmartSwitchCoreException, ApplicationViewException{
		// Size minus one: a script with 3 procedures gives 2. A script without procedures gives
		// -1, and that value is handed to the facade as it is. Each call loads the script through
		// getScript once more.
		return this.getFacade().getScript(scriptId).getProcedures().size() - 1;
	}

	@Override
	public Long createScript(Long sessionTreinamentId) throws ApplicationViewException {
		// Registers a new script for the training session. The caller's IP, the session login and
		// the current time in epoch milliseconds (Calendar's Date converted by getTime) are passed
		// with it. Only UserActionException is rewrapped here.
		try{
			return this.getFacade().createScript(sessionTreinamentId, 
															  this.getSessionUserIp(),
															  this.getSessionUserLogin(),
															  Calendar.getInstance().getTime().getTime());
		}
		catch(UserActionException e){
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public void createProcedure(String statesId, Long scriptId, String name) throws ApplicationViewException {
		try {
			// Appends a named procedure to the script. Because getLastPosition always picks the
			// last index, every later scripted action on this script lands in the procedure added
			// here.
			this.getFacade().addProcedure(statesId, scriptId, name);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public SwitchingSequenceGWT open(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			// Scripted form: the opening is recorded in the script's last procedure, and the
			// resulting switching sequence is returned to the client.
			return ConvertGWT.convertSwitchingSequence(this.getFacade().open(equips, 
																	   						  statesId,
																	   						  scriptId,
																	   						  this.getLastPosition(scriptId)));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}   
	
	@Override
	public void open(List<String> equips, String statesId) throws ApplicationViewException {
		try{
			// Unscripted form: opens the equipment directly in the states, records nothing in a
			// script, and returns nothing.
			this.getFacade().open(equips, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}
	
	@Override
	public void close(List<String> equips, String statesId) throws ApplicationViewException {
		try{
			// Unscripted close; the states change without being recorded in any script.
			this.getFacade().close(equips, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public SwitchingSequenceGWT close(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			// Scripted close; like the scripted open, it records into the last procedure and
			// returns the converted sequence.
			return ConvertGWT.convertSwitchingSequence(this.getFacade().close(equips, 
																						  statesId, 
																						  scriptId, 
																						  this.getLastPosition(scriptId)));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	// ============================================================ GRUPO SNAPSHOT =====================================================================

	@Override
	public List<SnapshotPropertyGWT> findSnapshot(String name, Long startDate, Long endDate,
			SnapshotTypeGWT snapshotType) throws ApplicationViewException {
		// Search by name and date range. The snapshot type is not sent to the facade and is
		// applied afterwards on each result.
		List<SnapshotResult> snapshots = null;
		try {
			snapshots = this.getFacade().findSnapshots(name, startDate, endDate);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}

		List<SnapshotPropertyGWT> snapshotsConverteds = new ArrayList<SnapshotPropertyGWT>();
		// A result is kept only when its core type name equals the client type's name and
		// verifyUserSnapshot allows the current user to see it. The comparison is by enum name, so
		// both enums must name their constants alike.
		for(SnapshotResult snap : snapshots){
			if(snap.getType().name().equals(snapshotType.name()) && 
					this.verifyUserSnapshot(snap, snapshotType)){
				snapshotsConverteds.add(
						ConvertGWT.convertSnapshotResult(snap));
			}
		}			                                                               
		return snapshotsConverteds;   
	}

	@Override
	public Long saveSnapshot(Long snapshotId, String statesId, String name, String currentSubstation)
			throws ApplicationViewException {
		try {
			// Saves the states identified by statesId into the snapshot, with the session login as
			// owner. The overload below saves without any states id.
			return this.getFacade().saveSnapshot(snapshotId, statesId, name, currentSubstation, this.getSessionUserLogin());
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public Long saveSnapshot(Long snapshotId, String name, String currentSubstation) throws ApplicationViewException {
		try {
			return this.getFacade().saveSnapshot(snapshotId, name, currentSubstation, this.getSessionUserLogin());
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public Long saveAsSnapshot(Long snapshotId, String statesId, String name, String currentSubstation)
			throws ApplicationViewException {
		try {
			// The type is fixed to SnapshotType.USER whatever the source snapshot was, so copies
			// made this way pass the user-ownership check in verifyUserSnapshot.
			return this.getFacade().saveAsSnapshot(snapshotId, statesId, name, currentSubstation, SnapshotType.USER, this.getSessionUserLogin());
		} catch (SnapshotException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public Long createSnapshot() throws ApplicationViewException {
		try{
			// Creates an empty snapshot and returns its id; the overload below creates one from an
			// existing snapshot id.
			return this.getFacade().createSnapshot();
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public Long createSnapshot(Long snapshotId) throws ApplicationViewException {
		try{
			return this.getFacade().createSnapshot(snapshotId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public String createStates(Long snapshotId) throws ApplicationViewException {
		try{
			// Returns the string id of new states built from the snapshot. This is the statesId
			// that the switching, property and script calls in this class expect.
			return this.getFacade().createStates(snapshotId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public Map<String, String> getSameEquipmentProperty(List<String> equip, String statesId) throws ApplicationViewException {
		try {
			// The shared flags of the equipment come back with their translated labels as keys and
			// "Sim" or "Não" as values, through translateMap.
			return this.translateMap(this.getFacade().getSameProperties(equip, statesId));
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}

	}

	@Override
	public void removeSnapshot(Long idSnapshot) throws ApplicationViewException {
		try{
			this.getFacade().removeSnapshot(idSnapshot);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public String exportToSisRTM(String name, String origin, long scriptId) throws ApplicationViewException {
		try{
			// Uses the session login and the encrypted session password. The export name is the
			// client name with "PGM-" in front, so "Alpha" becomes "PGM-Alpha", and every
			// procedure of the script is exported. The id that the export returns goes into the
			// document address, with recemCriado set to true.
			String login = this.getSessionUserLogin();
			String password = Criptografia.criptografar(this.getSessionUserPassword());
			String pgmName = "PGM-" + name;
			Integer id = this.getFacade().exportToSisRTM(login, password, pgmName, origin, this.getFacade().getScript(scriptId).getProcedures());
			return this.getDocumentUrl(login, password, id, true);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	/**
	 * The client's RTMWindow posts the parameters as a form, so the credentials are sent in the
	 * request's body and not in the address it loads.
	 */
	private String getDocumentUrl(String login, String password, Integer id, boolean recemCriado){
		// The base comes from SmartSwitchProperties. A base without a trailing slash gets one here
		// so that "buscarRoteiro" becomes a path segment of its own; a base that already ends with
		// "/" is kept as it is.
		String url = SmartSwitchProperties.getInstance().getSisRTMUrl();
		if(!url.endsWith("/")){
			url += "/";
		}
		url += "buscarRoteiro?login=" + login + "&pass=" + password + 
							"&id=" + id + "&recemCriado=" + recemCriado;
		return url;
	}

	@Override
	public SnapshotPropertyGWT getSnapshot(Long snapshotId) throws ApplicationViewException {
		try{
			return ConvertGWT.convertSnapshot(this.getFacade().getSnapshot(snapshotId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	//=============================================== GRUPO RTM ====================================================================

	@Override
	public boolean canOpen(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			// Only asks the core whether the equipment may be opened in these states; no state is
			// changed.
			return this.getFacade().canOpen(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public boolean canClose(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			return this.getFacade().canClose(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void definirLiberado(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			// Marks the equipment as released directly in the states. The three-argument overload
			// below also records the step in the script's last procedure.
			this.getFacade().setReleased(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public void definirLiberado(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			this.getFacade().setReleased(equipments, statesId, scriptId, this.getLastPosition(scriptId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void definirNaoLiberado(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			// Clears the released mark in the states alone; the overload below also records it
			// into the script.
			this.getFacade().setNotReleased(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void definirNaoLiberado(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			this.getFacade().setNotReleased(equipments, statesId, scriptId, this.getLastPosition(scriptId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void setImpedido(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			// Marks the equipment as blocked in the states only; the scripted overload below
			// records it into the last procedure as well.
			this.getFacade().setBlocked(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void setImpedido(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			this.getFacade().setBlocked(equipments, statesId, scriptId, this.getLastPosition(scriptId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void setNaoImpedido(List<String> equipments, String statesId) throws ApplicationViewException {
		try{
			// Clears the blocked mark in the states only; the overload below also writes the step
			// into the script.
			this.getFacade().setUnblocked(equipments, statesId);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void setNaoImpedido(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException {
		try{
			this.getFacade().setUnblocked(equipments, statesId, scriptId, this.getLastPosition(scriptId));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	//=============================================== GRUPO USUARIO ====================================================================


	@Override
	public UserGWT login(String userLogin, String password) throws ApplicationViewException {
		try{
			// The facade checks the encrypted password, but the password as typed is then put back
			// on the user before it goes into the session. getSessionUserPassword returns it
			// later, and each SisRTM call encrypts it again.
			User user = this.getFacade().login(userLogin, Criptografia.criptografar(password));
			user.setPassword(password);
			this.setSessionUser(user);
			// The LOGIN action is recorded with the caller's IP, the login exactly as typed and
			// the current epoch milliseconds, after the session already holds the user.
			this.getFacade().addUserAction(
					this.getSessionUserIp(), 
					userLogin, 
					Calendar.getInstance().getTime().getTime(), 
					UserActionType.LOGIN);
			return ConvertGWT.convertUser(user);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public UserGWT loginAsSisRTMUser() throws ApplicationViewException {
		try {
			// Logs in to SisRTM with the credentials already held in the session, encrypting the
			// stored password again. The session user is left as it was.
			Usuario user = this.getFacade().loginAsSisRTMUser(this.getSessionUserLogin(), Criptografia.criptografar(this.getSessionUserPassword()));
			return ConvertGWT.convertUser(user);
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void createUser(String login, String senha, UserTypeGWT perfil) throws ApplicationViewException {
		try {
			this.getFacade().createUser(login, senha, this.convertPerfilUserGWT(perfil));
		} catch (UserException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void removeUser(String login) throws ApplicationViewException {
		try {
			this.getFacade().removeUser(login);
		} catch (UserException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public PagingLoadResult<UserGWT> getUserSSW(PagingLoadConfig config, String login) throws ApplicationViewException {
		List<UserGWT> users = new LinkedList<UserGWT>();
		// Every user the facade returns for the login is converted before paging, so the page only
		// slices a list that is already complete.
		for (User user : this.getFacade().getUser(login)) {
			users.add(ConvertGWT.convertUser(user));
		}
		return this.page(users, config);
	}

	@Override
	public UserGWT changePasswordUser(String passwordOld, String passwordNew) throws ApplicationViewException {
		try {
			// Both passwords are encrypted for the facade. The session is then refreshed with the
			// new password as typed, so later SisRTM calls encrypt the new one.
			User user = this.getFacade().changePasswordUser(this.getSessionUserLogin(), Criptografia.criptografar(passwordOld), Criptografia.criptografar(passwordNew));
			user.setPassword(passwordNew);
			this.setSessionUser(user);
			return ConvertGWT.convertUser(user);
		} catch (UserException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	private UserType convertPerfilUserGWT(UserTypeGWT perfil){
		// ADMIN and VISITANTE map by identity; any other value, null included, becomes EDITOR_PGM.
		if(perfil == UserTypeGWT.ADMIN){
			return UserType.ADMIN;
		}
		else if (perfil == UserTypeGWT.VISITANTE) {
			return UserType.VISITANTE;
		}
		else{
			return UserType.EDITOR_PGM;
		}
	}

	@Override
	public void logout() {
		// Clears the session user. A later getLoggedUser call can still place a default user in
		// the session again from the caller's IP.
		this.setSessionUser(null);
	}
	
	@Override
	public UserGWT getLoggedUser() {
		// When the session has no user, AccessManager is asked for a default user tied to the
		// caller's IP, and a user it finds is stored in the session. An unknown IP is only logged,
		// and null is returned to the client.
		User user = (User)this.getSafeSessionUser();
		if(user == null){
			try {
				user = AccessManager.getInstance().getDefaultUser(this.getSessionUserIp());
				this.setSessionUser(user);
				this.getLogger().info("Recognized ip: " + this.getSessionUserIp());
			} catch (AccessException e) {
				this.getLogger().info("Unknown ip: " + this.getSessionUserIp());
			}
		}
		if (user == null) {
			return null;
		}
		return ConvertGWT.convertUser(user);
	}
	
	// ============================================================ GRUPO STATES =====================================================================


	@Override
	public String cloneStates(String idStates) throws ApplicationViewException {
		try{
			// Returns the id of a copy of the states, so later changes on the copy leave the
			// original untouched.
			return getFacade().cloneStates(idStates);
		}catch(SmartSwitchCoreException ex){
			throw new ApplicationViewException(ex);
		}
	}

	@Override
	public RealTimeCollectGWT getRealTimeCollect(String regional, String unifilarPath) throws ApplicationViewException{
		try {
			// Resolves the path the same way getUnifilar does, so a path with no matching diagram
			// fails before the collect is requested.
			unifilarPath = this.getUnifilarPath(unifilarPath);
			return ConvertGWT.convertRealTimeCollect(this.getFacade().getRealTimeCollect(regional, unifilarPath));
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (SmartUnifilarException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public boolean existsSnapshotWithName(String name) throws ApplicationViewException {
		try {
			return this.getFacade().existsSnapshotWithName(name);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}

	//====================================================================== GRUPO UNIFILAR ==============================================================

	@Override
	public EmpresaGWT getEmpresa() throws ApplicationViewException {
		try {
			// Converts the whole company structure that the facade loads for the client.
			return ConvertGWT.convertEmpresa(this.getFacade().getSigEmpresa());
		} catch (SmartUnifilarException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	//===================================================== GRUPO UNIFILAR AUXILIAR ===============================================================================

	@Override
	public NavigatorToolbarElement getInfoUnifilar(String unifilarPath) throws ApplicationViewException {
		// A null or empty path returns an element whose three fields are all null, without any
		// lookup. A path that matches no file throws with a message naming it; a match yields its
		// regional, name and stored diagram path.
		if(unifilarPath == null || unifilarPath.equals("")){
			return new NavigatorToolbarElement(null, null, null);
		}
		SigFile sigFile;
		try {
			sigFile = this.getFacade().getSigEmpresa().getSigFileByPath(unifilarPath);
		} catch (SmartUnifilarException e) {
			throw new ApplicationViewException(e);
		}
		if(sigFile != null){
			return new NavigatorToolbarElement(sigFile.getRegional(), sigFile.getName(), sigFile.getUnifilarPath());
		}
		else{
			throw new ApplicationViewException("Não foi possível localizar o unifilar '" + unifilarPath + "'.");
		}
	}

	@Override
	public void generateTransferProtection(String statesId, Long scriptId, int procedurePos) throws ApplicationViewException {
		try{
			// Unlike the other scripted calls, the target procedure is the position the client
			// gives, not the one from getLastPosition.
			this.getFacade().generateTransferProtectionActions(statesId, scriptId, procedurePos);                  
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public List<String> getSuggestedEquipmentsToOpen(List<String> equipmentNames, String statesId) throws ApplicationViewException {
		try {
			// The facade returns the switches already sorted for opening; only their names go
			// back, in that same order.
			return this.createListNames(this.getFacade().getSwitchesSortedToOpen(equipmentNames, statesId));
		} catch (TopologyException e) {
			throw new ApplicationViewException(e);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public List<String> getSuggestedEquipmentsToClose(List<String> equipmentNames, String statesId) throws ApplicationViewException {
		try {
			// Same as the suggestion for opening, but with the core's sort order for closing.
			return this.createListNames(this.getFacade().getSwitchesSortedToClose(equipmentNames, statesId));
		} catch (TopologyException e) {
			throw new ApplicationViewException(e);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<SwitchFilterEnumGWT> getLiberateFilters(List<String> equips, String statesId, 
			   											List<SwitchFilterGWT> filters) throws ApplicationViewException {
		try{
			// Client filters are converted to a core array and wrapped by Arrays.asList into a
			// fixed-size list view. The filter types that the core still offers come back in their
			// client enum form.
			return ConvertGWT.convertFilterTypes(this.getFacade().getLiberateFilters(equips, statesId, Arrays.asList(ConvertGWT.convertFiltersToCore(filters))));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<SwitchFilterEnumGWT> getNormalizeFilters(List<String> equips, String statesId,
														 List<SwitchFilterGWT> filters) throws ApplicationViewException {
		try{
			// Same pattern as getLiberateFilters, asking the core for the filters that apply to
			// normalizing.
			return ConvertGWT.convertFilterTypes(this.getFacade().getNormalizeFilters(equips, statesId, Arrays.asList(ConvertGWT.convertFiltersToCore(filters))));
		}
		catch(SmartSwitchCoreException e){
			throw new ApplicationViewException(e);
		}catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<String> getFilterRelatedEquipments(SwitchFilterEnumGWT type, String equipmentName, String statesId) throws ApplicationViewException {
		try {
			// The single equipment name is wrapped as a one-element list. The filter type is
			// mapped by name, so a client constant with no core counterpart makes
			// SwitchFilterEnum.valueOf throw IllegalArgumentException. The core equipment is then
			// reduced to its names.
			return ConvertGWT.convertConductingEquipment(this.getFacade().getFilterRelatedEquipments(
					Arrays.asList(equipmentName), 
					SwitchFilterEnum.valueOf(type.name()), 
					statesId));
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<ScriptSearchResultGWT> searchDocumentsFromSisRTM(String documentType, String documentName, String origin) throws ApplicationViewException {
		try {
			// The type string is compared with the names of four TipoRoteiroEnum constants, and
			// the branches differ only in the constant they pass. A string that matches none of
			// them falls through to the null returned below; a null documentType fails at equals
			// with NullPointerException.
			if(documentType.equals(TipoRoteiroEnum.PGM_PRE.name())){
				return ConvertGWT.convertElementScriptResults(this.getFacade().searchDocumentsFromSisRTM(
						this.getSessionUserLogin(),  
						Criptografia.criptografar(this.getSessionUserPassword()),
						TipoRoteiroEnum.PGM_PRE, 
						documentName, 
						origin));}
			else if(documentType.equals(TipoRoteiroEnum.PGM_OP.name())){
				return ConvertGWT.convertElementScriptResults(this.getFacade().searchDocumentsFromSisRTM(
						this.getSessionUserLogin(),  
						Criptografia.criptografar(this.getSessionUserPassword()),
						TipoRoteiroEnum.PGM_OP, 
						documentName, 
						origin));}
			else if(documentType.equals(TipoRoteiroEnum.RTM_PRE.name())){
				return ConvertGWT.convertElementScriptResults(this.getFacade().searchDocumentsFromSisRTM(
						this.getSessionUserLogin(),  
						Criptografia.criptografar(this.getSessionUserPassword()),
						TipoRoteiroEnum.RTM_PRE, 
						documentName, 
						origin));}
			else if(documentType.equals(TipoRoteiroEnum.RTM_OP.name())){
				return ConvertGWT.convertElementScriptResults(this.getFacade().searchDocumentsFromSisRTM(
						this.getSessionUserLogin(),  
						Criptografia.criptografar(this.getSessionUserPassword()),
						TipoRoteiroEnum.RTM_OP, 
						documentName, 
						origin));}
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
		return null;
	}

	@Override
	public Long importScriptFromSisRTM(Integer documentId, String statesId) throws ApplicationViewException {
		
				try {
					// Imports the SisRTM document into a new script built on these states, using
					// the session credentials, a null in the fifth argument, the caller's IP and
					// the current epoch milliseconds. It returns the new script id.
					return this.getFacade().importScriptFromSisRTM(
							this.getSessionUserLogin(),  
							Criptografia.criptografar(this.getSessionUserPassword()),
							documentId, 
							statesId,
							null,
							this.getSessionUserIp(),
							Calendar.getInstance().getTime().getTime());
				} catch (SmartSwitchCoreException e) {
					throw new ApplicationViewException(e);
				} catch (ApplicationViewException e) {
					throw new ApplicationViewException(e);
				}
			}

	//================================================== GRUPO TREINAMENTO ===================================================================================
	
	@Override
	public Long createTreinament(Long snapshotId, String name,
			String description, String statesId, String currentSubstation) throws ApplicationViewException {
		// The session login is recorded as the creator of the training, which is built from the
		// snapshot and the given states.
		try {
			return this.getFacade().createTreinament(this.getSessionUserLogin(), snapshotId, name, description, statesId, currentSubstation);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<TreinamentGWT> getTreinamentsCreatedByUser() throws ApplicationViewException {
		try {
			// Only trainings whose creator is the session login are returned; getAllTreinaments
			// below applies no such filter.
			return ConvertGWT.convertTreinaments(this.getFacade().getTreinamentsCreatedByUser(this.getSessionUserLogin()));
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public List<TreinamentGWT> getAllTreinaments() throws ApplicationViewException {
		try {
			return ConvertGWT.convertTreinaments(this.getFacade().getAllTreinaments());
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public TreinamentGWT getTreinament(long treinamentId) throws ApplicationViewException {
		try {
			return ConvertGWT.convertTreinament(this.getFacade().getTreinament(treinamentId));
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public List<SessionTreinamentGWT> getAllTreinamentSessions(long treinamentId) throws ApplicationViewException {
		try {
			// Returns every session of the training, while getUserTreinamentSessions below keeps
			// only those of the session login.
			return ConvertGWT.convertSessionTreinaments(this.getFacade().getAllTreinamentSessions(treinamentId));
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public List<SessionTreinamentGWT> getUserTreinamentSessions(long treinamentId) throws ApplicationViewException {
		try {
			return ConvertGWT.convertSessionTreinaments(this.getFacade().getUserTreinamentSessions(treinamentId, this.getSessionUserLogin()));
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public long startTreinamentSession(long treinamentId) throws ApplicationViewException {
		try {
			// Opens a session of the training for the session login and returns the new session
			// id, which the finish, cancel, feedback and observation calls take.
			return this.getFacade().startTreinamentSession(treinamentId, this.getSessionUserLogin());
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		} 
	}

	@Override
	public void finishTreinamentSession(long sessionId) throws ApplicationViewException {
		try {
			// Finishing passes the session login to the facade; the cancel call below passes only
			// the session id.
			this.getFacade().finishTreinamentSession(sessionId, this.getSessionUserLogin());
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void cancelTreinamentSession(long sessionId) throws ApplicationViewException {
		try {
			this.getFacade().cancelTreinamentSession(sessionId);
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}

	@Override
	public void updateTreinamentSessionFeedback(long sessionId, String feedback) throws ApplicationViewException {
		try {
			// Stores the feedback text for the session, with the session login given as the
			// author.
			this.getFacade().updateTreinamentSessionFeedback(this.getSessionUserLogin(), sessionId, feedback);
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public void insertObservationTreinamentSession(long sessionId, String observation) throws ApplicationViewException {
		try {
			// Records an observation on the session with the session login as author;
			// getObservationTreinamentSession reads it back by session id alone.
			this.getFacade().insertObservationSessionTreinament(this.getSessionUserLogin(), sessionId, observation);
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public String getObservationTreinamentSession(long sessionId) throws ApplicationViewException {
		try {
			return this.getFacade().getObservationSessionTreinament(sessionId);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public void updateTreinament(Long treinamentId, String statesId, String name, String newDescription,
			String currentSubstation) throws ApplicationViewException {
		try {
			// Updates the training's states, name, description and substation, passing the session
			// login to the facade along with the id.
			this.getFacade().updateTreinament(treinamentId, this.getSessionUserLogin(), statesId, name, newDescription, currentSubstation);
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public void removeTreinament(Long treinamentId) throws ApplicationViewException {
		try {
			// Deletion passes the session login with the id, and the facade decides whether that
			// login may remove the training.
			this.getFacade().deleteTreinament(treinamentId, 
											  this.getSessionUserLogin());
		} catch (SmartSwitchCoreException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	@Override
	public void removeSessionTreinament(Long sessionId) throws ApplicationViewException {
		try {
			this.getFacade().deleteSessionTreinament(sessionId, 
													 this.getSessionUserLogin());
		} catch (TreinamentException e) {
			throw new ApplicationViewException(e);
		} catch (ApplicationViewException e) {
			throw new ApplicationViewException(e);
		}
	}
	
	//=========================================== GRUPO AUDITORIA ====================================================================================

	@Override
	public PagingLoadResult<UserActionGWT> findUserActions(PagingLoadConfig config, Long dateStart,
			Long dateEnd, UserActionTypeGWT type) throws ApplicationViewException {
		// The facade is queried with null as its first argument and the date range, and the client
		// action type is mapped to the core type. The whole result is converted and then paged in
		// memory by page.
		return this.page(ConvertGWT.convertUserActions(this.getFacade().findUserActions(null, dateStart, dateEnd, ConvertGWT.convertUserActionType(type))), config);
	}

	private <T> PagingLoadResult<T> page(List<T> list, PagingLoadConfig config) {
		// The offset is clamped so that subList never starts past the end. With 25 items, offset
		// 20 and limit 10 the page holds items 20 to 24; with offset 30 the clamped start is 25
		// and the page is empty.
		int offset = Math.min(config.getOffset(), list.size());
		// subList returns a view of the source list, so it is copied into its own ArrayList before
		// it goes into the result.
		List<T> page = new ArrayList<T>(list.subList(offset, Math.min(offset + config.getLimit(), list.size())));
		// The total is always the full list size, and the offset is taken back from the config
		// without clamping, so an empty page past the end still reports the requested offset.
		return new PagingLoadResultBean<T>(page, list.size(), config.getOffset());
	}

    //=============================================== GRUPO DIAGNÓSTICO =======================================================================

	@Override
	public List<DiagnosticClientInfoGWT> getDiagnosticClients() throws ApplicationViewException {
		List<DiagnosticClientInfoGWT> clients = new LinkedList<DiagnosticClientInfoGWT>();
		// The regional list is one comma-separated property, split without trimming, so "A, B"
		// yields "A" and " B". Each piece is used as it is to look up that regional's model URL.
		String regionais = SmartSwitchProperties.getInstance().getRegionais();
		for (String regional : regionais.split(",")) {
			DiagnosticClientInfoGWT client = new DiagnosticClientInfoGWT();
			client.setRegional(regional);
			client.setUrl(SmartSwitchProperties.getInstance().getSmartModelUrl(regional));
			clients.add(client);
		}
		return clients;
	}

	//================================================== GRUPO ERROS ====================================================================================

	@Override
	public List<String> getErrorLocations(ErrorTypeGWT type, String subType, VoltageLevelGWT voltageLevel) throws ApplicationViewException {
		// The TreeSet removes duplicate locations and keeps them in sorted order. Null locations
		// are skipped, and the locations argument passed to findWarnings is null so that every
		// location counts.
		Set<String> locations = new TreeSet<String>();
		for (Warning warning : findWarnings(type, null, subType, voltageLevel)) {
			if (warning.getLocation() != null) {
				locations.add(warning.getLocation());
			}
		}
		return new ArrayList<String>(locations);
	}

	/**
	 * A topology subtype is shown by its description; a diagram's subtype is its level's
	 * description already.
	 */
	@Override
	public SubTypesGWT getErrorSubTypes(ErrorTypeGWT type, List<String> locations, VoltageLevelGWT voltageLevel) throws ApplicationViewException {
		// Keyed by display label in a TreeMap, so entries come out sorted by label. Two subtypes
		// with the same label collapse, and the code of the last one seen wins. The description
		// lookup depends on each warning's own type, and TopologyWarningType.valueOf throws if a
		// MODEL warning's subtype is not one of its constants.
		Map<String, String> codes = new TreeMap<String, String>();
		for (Warning warning : findWarnings(type, locations, null, voltageLevel)) {
			String label = warning.getSubType();
			if (warning.getType() == WarningType.MODEL) {
				label = TopologyWarningType.valueOf(warning.getSubType()).getDescricao();
			}
			codes.put(label, warning.getSubType());
		}
		SubTypesGWT subTypes = new SubTypesGWT();
		for (Map.Entry<String, String> code : codes.entrySet()) {
			subTypes.add(code.getKey(), code.getValue());
		}
		return subTypes;
	}

	@Override
	public List<VoltageLevelGWT> getErrorVoltageLevels(ErrorTypeGWT type, List<String> locations, String subType) throws ApplicationViewException {
		// Voltage levels are mapped by enum name, and the TreeSet orders them by the declaration
		// order of VoltageLevelGWT and removes duplicates. Warnings without a level are skipped.
		Set<VoltageLevelGWT> voltageLevels = new TreeSet<VoltageLevelGWT>();
		for (Warning warning : findWarnings(type, locations, subType, null)) {
			if (warning.getVoltageLevel() != null) {
				voltageLevels.add(VoltageLevelGWT.valueOf(warning.getVoltageLevel().name()));
			}
		}
		return new ArrayList<VoltageLevelGWT>(voltageLevels);
	}

	@Override
	public List<ErrorGWT> getErrors(ErrorTypeGWT type, List<String> locations, String subType, VoltageLevelGWT voltageLevel) throws ApplicationViewException {
		List<ErrorGWT> errors = new LinkedList<ErrorGWT>();
		for (Warning warning : findWarnings(type, locations, subType, voltageLevel)) {
			// One line per warning in the form "location - message", with line breaks turned into
			// spaces: location "SE1" and message "a\nb" give "SE1 - a b". A null location shows as
			// "null" through string concatenation.
			errors.add(new ErrorGWT(warning.getLocation() + " - " + warning.getMessage().replace('\n', ' ')));
		}
		return errors;
	}

	/**
	 * The warnings Bootstrap listed whose key matches the filters (null matches all) and whose
	 * location is one of the given (null: any).
	 */
	private List<Warning> findWarnings(ErrorTypeGWT type, List<String> locations, String subType, VoltageLevelGWT voltageLevel) {
		// The WarningKey only holds the filter values. Its location slot is left null, and the
		// client type is mapped by name, so type must not be null. Warnings come from the static
		// Facade.INSTANCE, not from getFacade().
		WarningKey filter = new WarningManager().new WarningKey(WarningType.valueOf(type.name()), subType, null, getVoltageLevel(voltageLevel));
		List<Warning> warnings = new LinkedList<Warning>();
		for (Map.Entry<WarningKey, List<Warning>> entry : Facade.INSTANCE.getWarnings().entrySet()) {
			// The location test is made here on the key's location field, because the filter key
			// carries no location.
			if (filter.matches(entry.getKey()) && (locations == null || locations.contains(entry.getKey().location))) {
				warnings.addAll(entry.getValue());
			}
		}
		return warnings;
	}

	//================================================== GRUPO AUXILIAR =================================================================================
	
	private List<String> getErrorsDescription(List<Error> sswErrorsThatCanCompromiseManeuver) {
		List<String> descriptions = new LinkedList<String>();
		for(Error error : sswErrorsThatCanCompromiseManeuver){
			descriptions.add(error.getMessage());
		}
		return descriptions;
	}

	/**
	 * A null client level stays null, which is what lets findWarnings leave the voltage level
	 * unfiltered; any other level is mapped by its constant name.
	 */
	private VoltageLevel getVoltageLevel(VoltageLevelGWT sswVoltage) {
		VoltageLevel voltageLevel = null;
		if(sswVoltage != null){
			voltageLevel = VoltageLevel.valueOf(sswVoltage.name());
		}
		return voltageLevel;
	}

	private List<String> createListNames(List<? extends Equipment> equipments){
		// Keeps the input order and any duplicate names, since both the undo/redo results and the
		// sorted switch suggestions rely on that order.
		List<String> suggestNames = new LinkedList<String>();
		for(Equipment equipment : equipments){
			suggestNames.add(equipment.getName());
		}
		return suggestNames;
	}

	private Map<String, String> translateMap(Map<EquipmentPropertyEnum, Boolean> map) {
		// Keys become the translated labels in a HashMap, so the enum order is not kept, and two
		// properties that share a translation would collapse into one entry.
		Map<String, String> translatedMap = new HashMap<String, String>();
		for(Map.Entry<EquipmentPropertyEnum, Boolean> entry : map.entrySet()){
			translatedMap.put(entry.getKey().getTranslation(), (entry.getValue())? "Sim" : "Não");
		}
		return translatedMap;
	}

	private boolean verifyUserSnapshot(SnapshotResult snap, SnapshotTypeGWT snapshotType) throws ExpiredSessionException {
		// A snapshot with no login, or whose login equals the SYSTEMIC type's description, is
		// visible to everyone. Any other snapshot is visible only when its login equals the
		// session login.
		if(snap.getUserLogin() == null){
			return true;
		}
		else if (snap.getUserLogin().equals(SnapshotTypeGWT.SYSTEMIC.getDescription())) {
			return true;
		}
		else {
			return snap.getUserLogin().equals(this.getSessionUserLogin());
		}
	}

	private String getUnifilarPath(String unifilarPath) throws ApplicationViewException, SmartUnifilarException {
        // Looks the requested path up in the company structure and returns the path stored on the
        // matched file, so later calls use that stored form. No match throws
        // ApplicationViewException with the requested path in its message.
        SigEmpresa sigEmpresa = this.getFacade().getSigEmpresa();
        SigFile sigFile = sigEmpresa.getSigFileByPath(unifilarPath);
        if (sigFile == null) {
            throw new ApplicationViewException("Unifilar não encontrado para: " + unifilarPath);
        }
        return sigFile.getUnifilarPath();
    }

	private void updateUnifilar(UnifilarGWT unifilar, Map<String, Map<EquipmentPropertyEnum, Boolean>> propEquips, Map<String, String> measurementsValues) throws ApplicationViewException, SmartSwitchCoreException {
        // Measurement texts are written first and equipment properties second. Either map may be
        // null, and then that step does nothing.
        this.updateMeasurements(measurementsValues, unifilar);
        this.updateEquipProperties(propEquips, unifilar);
	}

	private void updateEquipProperties(Map<String, Map<EquipmentPropertyEnum, Boolean>> propEquips, UnifilarGWT unifilar) {
		// Names that have no element in the diagram, or that carry a null property map, are
		// skipped below.
		if(propEquips == null){
        	return;
        }
		for (Map.Entry<String, Map<EquipmentPropertyEnum, Boolean>> entry :  propEquips.entrySet()){
            UnifilarElementGWT elem = unifilar.getElement(entry.getKey());
            Map<EquipmentPropertyEnum, Boolean> propEquip = entry.getValue();
            if(elem != null && propEquip!=null){
                // An empty property map leaves the element unselectable and applies no flags; any
                // non-empty map makes it selectable. For example {BLOCKED: true} on a switch makes
                // it selectable and blocked and leaves its other flags as they were.
                elem.setSelectable(!propEquip.isEmpty());
                if(elem.isSelectable()){
                    // A text element only mirrors the blocked and released flags of its related
                    // equipment; a key that is absent keeps the element's current value.
                    if(elem instanceof TextGWT){
                        TextGWT text = (TextGWT) elem;
                        Boolean impedido = propEquip.get(EquipmentPropertyEnum.BLOCKED);
                        if(impedido != null){
                            text.setRelatedEquipImpedido(impedido);
                        }
                        Boolean liberado = propEquip.get(EquipmentPropertyEnum.RELEASED);
                        if(liberado != null){
                            text.setRelatedEquipLiberado(liberado);
                        }
                    }
                    // Switches take five flags: blocked, released, present in the topology,
                    // supervised and open. Each one is set only when its key is present.
                    if(elem instanceof SwitchGWT){
                        SwitchGWT sw = (SwitchGWT) elem;
                        Boolean impedido = propEquip.get(EquipmentPropertyEnum.BLOCKED);
                        if(impedido != null){
                            sw.setImpedido(impedido);
                        }
                        Boolean liberado = propEquip.get(EquipmentPropertyEnum.RELEASED);
                        if(liberado != null){
                            sw.setLiberado(liberado);
                        }
                        Boolean isExistsInTheTopology = propEquip.get(EquipmentPropertyEnum.IS_IN_THE_TOPOLOGY);
                        if(isExistsInTheTopology != null){
                            sw.setExistsInTheTopology(isExistsInTheTopology);
                        }
                        Boolean supervised = propEquip.get(EquipmentPropertyEnum.SUPERVISED);
                        if(supervised != null){
                            sw.setSupervised(supervised);
                        }
                        Boolean open = propEquip.get(EquipmentPropertyEnum.OPEN);
                        if(open != null){
                            sw.setOpen(open);
                        }
                    }
                }
            }
        }
	}

	private void updateMeasurements(Map<String, String> measurementsValues, UnifilarGWT unifilar) {
		if(measurementsValues == null){
        	return;
        }
		for (Map.Entry<String, String> entry : measurementsValues.entrySet()){
            // An unknown name gives no element, and instanceof is false for null, so it is
            // skipped. Only measurement elements take values, and a null value keeps the text they
            // already show.
            UnifilarElementGWT elem = unifilar.getElement(entry.getKey());
            if(elem instanceof MeasurementGWT){
                MeasurementGWT measurement = (MeasurementGWT) elem;
                if(entry.getValue() != null){
                	measurement.setText(entry.getValue());
                }
            }
        }
	}
}
