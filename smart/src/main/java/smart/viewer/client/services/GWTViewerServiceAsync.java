/*
 * Declares the browser-side calling form of the viewer's RPC service: each method mirrors a
 * synchronous method on GWTViewerService with the same name and parameters, with the result type
 * moved into the trailing AsyncCallback. A call returns at once, and the answer arrives later
 * through the callback's onSuccess, or its onFailure if the call fails. Two calls made one after
 * another have no guaranteed completion order, so a step that needs an earlier result must be
 * started from that earlier callback. Methods that return nothing take AsyncCallback<Void>, whose
 * onSuccess receives null.
 */
package smart.viewer.client.services;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.dorrezo.voldemort.view.client.services.ApplicationServiceAsync;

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
 * Async counterpart of {@link GWTViewerService}: primitive results arrive boxed.
 */
public interface GWTViewerServiceAsync extends ApplicationServiceAsync {

	void getUnifilar(String regional, String unifilarPath, String statesId, AsyncCallback<UnifilarGWT> callback);

	/**
	 * The result is a map from String keys to per-property Boolean flags; the inner map is keyed
	 * by EquipmentPropertyEnumGWT.
	 */
	void getEquipmentProperties(List<String> equipNames, String statesId, AsyncCallback<Map<String, Map<EquipmentPropertyEnumGWT, Boolean>>> callback);

	void getScript(Long scriptId, AsyncCallback<ScriptGWT> callback);

	/**
	 * Delivers a list of strings; if undo and redo are issued back to back, the second should be
	 * sent from the first's callback to keep their order.
	 */
	void undoCommand(String statesId, Long scriptId, AsyncCallback<List<String>> callback);

	void redoCommand(String statesId, Long scriptId, AsyncCallback<List<String>> callback);

	/**
	 * Takes the list of equipment names plus the same statesId string as the other equipment
	 * calls, and delivers one CommandListGWT for the whole list.
	 */
	void getEquipmentCommands(List<String> equipsName, String statesId, AsyncCallback<CommandListGWT> callback);

	// smartswitch

	void liberar(List<String> equipmentNames, String statesId, Long scriptId, List<SwitchFilterGWT> filters, AsyncCallback<SwitchingSequenceGWT> callback);

	/**
	 * Same parameters and result type as liberar; both accept a list of SwitchFilterGWT, which
	 * transferir below does not take.
	 */
	void normalizar(List<String> equips, String statesId, Long scriptId, List<SwitchFilterGWT> filters, AsyncCallback<SwitchingSequenceGWT> callback);

	void transferir(List<String> equips, String statesId, Long scriptId, AsyncCallback<SwitchingSequenceGWT> callback);

	/**
	 * The new script's id arrives as a boxed Long in the callback.
	 */
	void createScript(Long sessionTreinamentId, AsyncCallback<Long> callback);

	void createProcedure(String statesId, Long scriptId, String name, AsyncCallback<Void> callback);

	/**
	 * This overload takes a scriptId and delivers a SwitchingSequenceGWT, while the one below
	 * without scriptId delivers only Void.
	 */
	void open(List<String> equips, String statesId, Long scriptId, AsyncCallback<SwitchingSequenceGWT> callback);

	void open(List<String> equips, String statesId, AsyncCallback<Void> callback);

	void close(List<String> equips, String statesId, AsyncCallback<Void> callback);

	/**
	 * Mirrors open: the overload with scriptId delivers a SwitchingSequenceGWT, and the one
	 * without it delivers Void.
	 */
	void close(List<String> equips, String statesId, Long scriptId, AsyncCallback<SwitchingSequenceGWT> callback);

	// snapshot

	void findSnapshot(String name, Long startDate, Long endDate, SnapshotTypeGWT snapshotType, AsyncCallback<List<SnapshotPropertyGWT>> callback);

	void saveSnapshot(Long snapshotId, String statesId, String name, String currentSubstation, AsyncCallback<Long> callback);

	/**
	 * Overload of saveSnapshot without the statesId parameter; both deliver a Long.
	 */
	void saveSnapshot(Long snapshotId, String name, String currentSubstation, AsyncCallback<Long> callback);

	void saveAsSnapshot(Long snapshotId, String statesId, String name, String currentSubstation, AsyncCallback<Long> callback);

	/**
	 * The no-argument form and the form taking a snapshotId below both deliver a Long.
	 */
	void createSnapshot(AsyncCallback<Long> callback);

	void createSnapshot(Long snapshotId, AsyncCallback<Long> callback);

	/**
	 * The result is a String, not an id number like the snapshot methods deliver.
	 */
	void createStates(Long snapshotId, AsyncCallback<String> callback);

	void getSameEquipmentProperty(List<String> equip, String statesId, AsyncCallback<Map<String, String>> callback);

	void removeSnapshot(Long idSnapshot, AsyncCallback<Void> callback);

	/**
	 * scriptId is a primitive long here, so unlike the Long ids elsewhere it cannot be passed as
	 * null.
	 */
	void exportToSisRTM(String name, String origin, long scriptId, AsyncCallback<String> callback);

	void getSnapshot(Long snapshotId, AsyncCallback<SnapshotPropertyGWT> callback);

	// rtm

	void canOpen(List<String> equipments, String statesId, AsyncCallback<Boolean> callback);

	/**
	 * Delivers a boxed Boolean, so a caller unboxing it directly would fail if null arrived.
	 */
	void canClose(List<String> equipments, String statesId, AsyncCallback<Boolean> callback);

	void definirLiberado(List<String> equipments, String statesId, AsyncCallback<Void> callback);

	/**
	 * Each of the four state setters here comes in two overloads, with and without a trailing Long
	 * scriptId, and all of them deliver Void.
	 */
	void definirLiberado(List<String> equipments, String statesId, Long scriptId, AsyncCallback<Void> callback);

	void definirNaoLiberado(List<String> equipments, String statesId, AsyncCallback<Void> callback);

	void definirNaoLiberado(List<String> equipments, String statesId, Long scriptId, AsyncCallback<Void> callback);

	void setImpedido(List<String> equipments, String statesId, AsyncCallback<Void> callback);

	void setImpedido(List<String> equipments, String statesId, Long scriptId, AsyncCallback<Void> callback);

	void setNaoImpedido(List<String> equipments, String statesId, AsyncCallback<Void> callback);

	void setNaoImpedido(List<String> equipments, String statesId, Long scriptId, AsyncCallback<Void> callback);

	// usuario

	void login(String userLogin, String password, AsyncCallback<UserGWT> callback);

	/**
	 * Takes no credentials, unlike login above; both deliver a UserGWT.
	 */
	void loginAsSisRTMUser(AsyncCallback<UserGWT> callback);

	void createUser(String login, String senha, UserTypeGWT perfil, AsyncCallback<Void> callback);

	void removeUser(String login, AsyncCallback<Void> callback);

	/**
	 * GXT paging: the PagingLoadConfig carries offset and limit, and the PagingLoadResult returns
	 * one page of users together with its offset and total length.
	 */
	void getUserSSW(PagingLoadConfig config, String login, AsyncCallback<PagingLoadResult<UserGWT>> callback);

	/**
	 * On success the callback receives a UserGWT rather than Void.
	 */
	void changePasswordUser(String passwordOld, String passwordNew, AsyncCallback<UserGWT> callback);

	/**
	 * DesktopView reloads the page from this call's onSuccess.
	 */
	void logout(AsyncCallback<Void> callback);

	void getLoggedUser(AsyncCallback<UserGWT> callback);

	// states

	void cloneStates(String idStates, AsyncCallback<String> callback);

	void getRealTimeCollect(String regional, String unifilarPath, AsyncCallback<RealTimeCollectGWT> callback);

	void existsSnapshotWithName(String name, AsyncCallback<Boolean> callback);

	// unifilar

	void getEmpresa(AsyncCallback<EmpresaGWT> callback);

	// unifilar auxiliar

	void getInfoUnifilar(String unifilarPath, AsyncCallback<NavigatorToolbarElement> callback);

	/**
	 * procedurePos is a primitive int, so a value must always be supplied.
	 */
	void generateTransferProtection(String statesId, Long scriptId, int procedurePos, AsyncCallback<Void> callback);

	void getSuggestedEquipmentsToOpen(List<String> equipmentNames, String statesId, AsyncCallback<List<String>> callback);

	void getSuggestedEquipmentsToClose(List<String> equipmentNames, String statesId, AsyncCallback<List<String>> callback);

	/**
	 * Takes equipment names, a statesId and the filters already chosen, and delivers
	 * SwitchFilterEnumGWT values; getNormalizeFilters has the same shape.
	 */
	void getLiberateFilters(List<String> equips, String statesId, List<SwitchFilterGWT> filters, AsyncCallback<List<SwitchFilterEnumGWT>> callback);

	void getNormalizeFilters(List<String> equips, String statesId, List<SwitchFilterGWT> filters, AsyncCallback<List<SwitchFilterEnumGWT>> callback);

	void getFilterRelatedEquipments(SwitchFilterEnumGWT type, String equipmentName, String statesId, AsyncCallback<List<String>> callback);

	void searchDocumentsFromSisRTM(String documentType, String documentName, String origin, AsyncCallback<List<ScriptSearchResultGWT>> callback);

	/**
	 * documentId is a boxed Integer, while the results of searchDocumentsFromSisRTM are
	 * ScriptSearchResultGWT objects.
	 */
	void importScriptFromSisRTM(Integer documentId, String statesId, AsyncCallback<Long> callback);

	// treinamento

	void createTreinament(Long snapshotId, String name, String description, String statesId, String currentSubstation, AsyncCallback<Long> callback);

	void getTreinamentsCreatedByUser(AsyncCallback<List<TreinamentGWT>> callback);

	void getAllTreinaments(AsyncCallback<List<TreinamentGWT>> callback);

	/**
	 * Training and session ids in these methods are primitive long, while updateTreinament and the
	 * removal methods below take a boxed Long.
	 */
	void getTreinament(long treinamentId, AsyncCallback<TreinamentGWT> callback);

	void getAllTreinamentSessions(long treinamentId, AsyncCallback<List<SessionTreinamentGWT>> callback);

	void getUserTreinamentSessions(long treinamentId, AsyncCallback<List<SessionTreinamentGWT>> callback);

	void startTreinamentSession(long treinamentId, AsyncCallback<Long> callback);

	void finishTreinamentSession(long sessionId, AsyncCallback<Void> callback);

	void cancelTreinamentSession(long sessionId, AsyncCallback<Void> callback);

	void updateTreinamentSessionFeedback(long sessionId, String feedback, AsyncCallback<Void> callback);

	void insertObservationTreinamentSession(long sessionId, String observation, AsyncCallback<Void> callback);

	void getObservationTreinamentSession(long sessionId, AsyncCallback<String> callback);

	void updateTreinament(Long treinamentId, String statesId, String name, String newDescription, String currentSubstation, AsyncCallback<Void> callback);

	void removeTreinament(Long treinamentId, AsyncCallback<Void> callback);

	void removeSessionTreinament(Long sessionId, AsyncCallback<Void> callback);

	// auditoria

	void findUserActions(PagingLoadConfig config, Long dateStart, Long dateEnd, UserActionTypeGWT type, AsyncCallback<PagingLoadResult<UserActionGWT>> callback);

	// diagnóstico

	void getDiagnosticClients(AsyncCallback<List<DiagnosticClientInfoGWT>> callback);

	// erros

	void getErrorLocations(ErrorTypeGWT type, String subType, VoltageLevelGWT voltageLevel, AsyncCallback<List<String>> callback);

	/**
	 * Each of the three lookup methods takes the error type plus the two criteria it does not
	 * return, and getErrors takes all four to fetch the errors themselves.
	 */
	void getErrorSubTypes(ErrorTypeGWT type, List<String> locations, VoltageLevelGWT voltageLevel, AsyncCallback<SubTypesGWT> callback);

	void getErrorVoltageLevels(ErrorTypeGWT type, List<String> locations, String subType, AsyncCallback<List<VoltageLevelGWT>> callback);

	void getErrors(ErrorTypeGWT type, List<String> locations, String subType, VoltageLevelGWT voltageLevel, AsyncCallback<List<ErrorGWT>> callback);
}
