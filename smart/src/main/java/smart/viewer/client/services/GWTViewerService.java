/*
 * Declares the calls the viewer client makes to the server over GWT RPC. These cover loading the
 * screen catalogue and a screen, reading and changing equipment state, building switching
 * sequences and scripts, saving snapshots, and handling users, trainings, auditing, diagnostics
 * and error lists. Most calls take a statesId string, and many also a scriptId. Every call except
 * logout and getLoggedUser may throw ApplicationViewException, which GWT RPC hands to the caller's
 * failure callback. A signature changed here must change the same way in the matching async
 * interface, which the GWT compiler checks.
 */
package smart.viewer.client.services;

import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.services.ApplicationService;

import java.util.List;
import java.util.Map;

import smart.viewer.client.model.command.ScriptGWT;
import smart.viewer.client.model.command.ScriptSearchResultGWT;
import smart.viewer.client.model.command.SwitchFilterEnumGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.command.SwitchingSequenceGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientInfoGWT;
import smart.viewer.client.model.equipment.CommandListGWT;
import smart.viewer.client.model.equipment.EquipmentPropertyEnumGWT;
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
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;

/**
 * The viewer's RPC service (server: GWTViewerServiceImpl). The path is resolved against the
 * module base URL, where web.xml maps the servlet.
 */
@RemoteServiceRelativePath("gwtViewerService")
public interface GWTViewerService extends ApplicationService {

	/**
	 * unifilarPath takes a screen path as SigFileGWT.getPath gives it, and regional takes the name
	 * of its regional; both are read from the catalogue getEmpresa returns.
	 */
	UnifilarGWT getUnifilar(String regional, String unifilarPath, String statesId) throws ApplicationViewException;

	/**
	 * The result is keyed first by equipment name, then by property. The inner values are boxed
	 * Booleans, so a get on a missing property yields null, and unboxing that into a boolean
	 * throws NullPointerException.
	 */
	Map<String, Map<EquipmentPropertyEnumGWT, Boolean>> getEquipmentProperties(List<String> equipNames, String statesId) throws ApplicationViewException;

	ScriptGWT getScript(Long scriptId) throws ApplicationViewException;

	List<String> undoCommand(String statesId, Long scriptId) throws ApplicationViewException;

	List<String> redoCommand(String statesId, Long scriptId) throws ApplicationViewException;

	CommandListGWT getEquipmentCommands(List<String> equipsName, String statesId) throws ApplicationViewException;

	// smartswitch

	SwitchingSequenceGWT liberar(List<String> equipmentNames, String statesId, Long scriptId, List<SwitchFilterGWT> filters) throws ApplicationViewException;

	/**
	 * normalizar and liberar take the equipment names and filters in the same shapes
	 * EquipmentCommandGWT carries them; transferir takes no filters. getLiberateFilters and
	 * getNormalizeFilters return filter kinds for a selection and the filters already chosen.
	 */
	SwitchingSequenceGWT normalizar(List<String> equips, String statesId, Long scriptId, List<SwitchFilterGWT> filters) throws ApplicationViewException;

	SwitchingSequenceGWT transferir(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException;

	Long createScript(Long sessionTreinamentId) throws ApplicationViewException;

	void createProcedure(String statesId, Long scriptId, String name) throws ApplicationViewException;

	/**
	 * open and close come in two overloads each: the one with a scriptId returns a
	 * SwitchingSequenceGWT, and the one without returns nothing. definirLiberado,
	 * definirNaoLiberado, setImpedido and setNaoImpedido pair the same way but return nothing in
	 * either form.
	 */
	SwitchingSequenceGWT open(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException;

	void open(List<String> equips, String statesId) throws ApplicationViewException;

	void close(List<String> equips, String statesId) throws ApplicationViewException;

	SwitchingSequenceGWT close(List<String> equips, String statesId, Long scriptId) throws ApplicationViewException;

	// snapshot

	List<SnapshotPropertyGWT> findSnapshot(String name, Long startDate, Long endDate, SnapshotTypeGWT snapshotType) throws ApplicationViewException;

	/**
	 * The three save calls differ in signature: saveSnapshot with or without a statesId, and
	 * saveAsSnapshot with one. Each returns a Long, and existsSnapshotWithName checks a name
	 * beforehand.
	 */
	Long saveSnapshot(Long snapshotId, String statesId, String name, String currentSubstation) throws ApplicationViewException;

	Long saveSnapshot(Long snapshotId, String name, String currentSubstation) throws ApplicationViewException;

	Long saveAsSnapshot(Long snapshotId, String statesId, String name, String currentSubstation) throws ApplicationViewException;

	Long createSnapshot() throws ApplicationViewException;

	Long createSnapshot(Long snapshotId) throws ApplicationViewException;

	String createStates(Long snapshotId) throws ApplicationViewException;

	Map<String, String> getSameEquipmentProperty(List<String> equip, String statesId) throws ApplicationViewException;

	void removeSnapshot(Long idSnapshot) throws ApplicationViewException;

	/**
	 * Here scriptId is a primitive long, unlike the Long elsewhere, so it can never be null. The
	 * same holds for procedurePos and for most training and session ids below, while
	 * updateTreinament, removeTreinament and removeSessionTreinament take a boxed Long.
	 */
	String exportToSisRTM(String name, String origin, long scriptId) throws ApplicationViewException;

	SnapshotPropertyGWT getSnapshot(Long snapshotId) throws ApplicationViewException;

	// rtm

	boolean canOpen(List<String> equipments, String statesId) throws ApplicationViewException;

	/**
	 * canOpen and canClose answer with one boolean for the whole list, not one per equipment.
	 */
	boolean canClose(List<String> equipments, String statesId) throws ApplicationViewException;

	void definirLiberado(List<String> equipments, String statesId) throws ApplicationViewException;

	void definirLiberado(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException;

	void definirNaoLiberado(List<String> equipments, String statesId) throws ApplicationViewException;

	void definirNaoLiberado(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException;

	void setImpedido(List<String> equipments, String statesId) throws ApplicationViewException;

	void setImpedido(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException;

	void setNaoImpedido(List<String> equipments, String statesId) throws ApplicationViewException;

	void setNaoImpedido(List<String> equipments, String statesId, Long scriptId) throws ApplicationViewException;

	// usuario

	UserGWT login(String userLogin, String password) throws ApplicationViewException;

	/**
	 * login, loginAsSisRTMUser and changePasswordUser each return a UserGWT. getLoggedUser returns
	 * one too but, like logout, declares no checked exception.
	 */
	UserGWT loginAsSisRTMUser() throws ApplicationViewException;

	void createUser(String login, String senha, UserTypeGWT perfil) throws ApplicationViewException;

	void removeUser(String login) throws ApplicationViewException;

	/**
	 * Returns one page of users the GXT way: the config's offset and limit choose the rows. The
	 * result carries those rows with the total count, so a paging toolbar can compute the number
	 * of pages.
	 */
	PagingLoadResult<UserGWT> getUserSSW(PagingLoadConfig config, String login) throws ApplicationViewException;

	UserGWT changePasswordUser(String passwordOld, String passwordNew) throws ApplicationViewException;

	void logout();

	UserGWT getLoggedUser();

	// states

	String cloneStates(String idStates) throws ApplicationViewException;

	RealTimeCollectGWT getRealTimeCollect(String regional, String unifilarPath) throws ApplicationViewException;

	boolean existsSnapshotWithName(String name) throws ApplicationViewException;

	// unifilar

	EmpresaGWT getEmpresa() throws ApplicationViewException;

	// unifilar auxiliar

	NavigatorToolbarElement getInfoUnifilar(String unifilarPath) throws ApplicationViewException;

	void generateTransferProtection(String statesId, Long scriptId, int procedurePos) throws ApplicationViewException;

	List<String> getSuggestedEquipmentsToOpen(List<String> equipmentNames, String statesId) throws ApplicationViewException;

	List<String> getSuggestedEquipmentsToClose(List<String> equipmentNames, String statesId) throws ApplicationViewException;

	List<SwitchFilterEnumGWT> getLiberateFilters(List<String> equips, String statesId, List<SwitchFilterGWT> filters) throws ApplicationViewException;

	List<SwitchFilterEnumGWT> getNormalizeFilters(List<String> equips, String statesId, List<SwitchFilterGWT> filters) throws ApplicationViewException;

	List<String> getFilterRelatedEquipments(SwitchFilterEnumGWT type, String equipmentName, String statesId) throws ApplicationViewException;

	List<ScriptSearchResultGWT> searchDocumentsFromSisRTM(String documentType, String documentName, String origin) throws ApplicationViewException;

	Long importScriptFromSisRTM(Integer documentId, String statesId) throws ApplicationViewException;

	// treinamento

	Long createTreinament(Long snapshotId, String name, String description, String statesId, String currentSubstation) throws ApplicationViewException;

	List<TreinamentGWT> getTreinamentsCreatedByUser() throws ApplicationViewException;

	List<TreinamentGWT> getAllTreinaments() throws ApplicationViewException;

	TreinamentGWT getTreinament(long treinamentId) throws ApplicationViewException;

	List<SessionTreinamentGWT> getAllTreinamentSessions(long treinamentId) throws ApplicationViewException;

	List<SessionTreinamentGWT> getUserTreinamentSessions(long treinamentId) throws ApplicationViewException;

	long startTreinamentSession(long treinamentId) throws ApplicationViewException;

	void finishTreinamentSession(long sessionId) throws ApplicationViewException;

	void cancelTreinamentSession(long sessionId) throws ApplicationViewException;

	void updateTreinamentSessionFeedback(long sessionId, String feedback) throws ApplicationViewException;

	void insertObservationTreinamentSession(long sessionId, String observation) throws ApplicationViewException;

	String getObservationTreinamentSession(long sessionId) throws ApplicationViewException;

	/**
	 * Takes the same statesId, name, description and substation as createTreinament, with the
	 * training id in place of the snapshot id.
	 */
	void updateTreinament(Long treinamentId, String statesId, String name, String newDescription, String currentSubstation) throws ApplicationViewException;

	void removeTreinament(Long treinamentId) throws ApplicationViewException;

	void removeSessionTreinament(Long sessionId) throws ApplicationViewException;

	// auditoria

	PagingLoadResult<UserActionGWT> findUserActions(PagingLoadConfig config, Long dateStart, Long dateEnd, UserActionTypeGWT type) throws ApplicationViewException;

	// diagnóstico

	List<DiagnosticClientInfoGWT> getDiagnosticClients() throws ApplicationViewException;

	// erros: os avisos de smart.unifilar.warning (telas x topologia) e os SigErrors das telas;
	// null em um filtro (ou na lista de localizações) não filtra

	List<String> getErrorLocations(ErrorTypeGWT type, String subType, VoltageLevelGWT voltageLevel) throws ApplicationViewException;

	/**
	 * The four error calls work as linked filters. getErrorLocations, getErrorSubTypes and
	 * getErrorVoltageLevels each take the type and the other two filters and return values for the
	 * third, and getErrors takes all of them. subType takes a code from SubTypesGWT.getCode, which
	 * maps a shown label back to its code. ErrorTypeGWT.hasVoltageLevel is false for DIAGRAM,
	 * whose errors carry no voltage level.
	 */
	SubTypesGWT getErrorSubTypes(ErrorTypeGWT type, List<String> locations, VoltageLevelGWT voltageLevel) throws ApplicationViewException;

	List<VoltageLevelGWT> getErrorVoltageLevels(ErrorTypeGWT type, List<String> locations, String subType) throws ApplicationViewException;

	List<ErrorGWT> getErrors(ErrorTypeGWT type, List<String> locations, String subType, VoltageLevelGWT voltageLevel) throws ApplicationViewException;
}
