/*
 * Wraps the SisRTMClient singleton: searching documents, loading one by id or by equipment, and
 * exporting procedures as a new document. Every call runs inside a try that turns any exception,
 * runtime ones and those from the parameter building included, into an RTMException. Export walks
 * each Procedure and its exportable actions, copying name, responsible and text into form
 * parameters in their original order.
 */
package smart.smartswitch.rtm;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rtm.rest.server.form.AcaoFormParam;
import rtm.rest.server.form.ProcedimentoFormParam;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

import smart.smartswitch.action.Action;
import smart.smartswitch.action.Procedure;
import smart.smartswitch.util.rest.SisRTMClient;

/**
 * Gerenciador centralizado das integrações sob a forma de APIs 
 * dos serviços de aplicação SISRTM
 */
public class RTMManager {
	public List<ElementoRoteiroResultadoDeBusca> searchDocuments
			( String login, String password, TipoRoteiroEnum documentType,
			  String documentName, String origin ) throws RTMException {
		try {
			List<ElementoRoteiroResultadoDeBusca> documents =  SisRTMClient.getInstance()
					.buscarRoteiros(login, password, documentName, documentType, origin);
			// Sorts the returned list in place by the elements' natural order; a null list raises
			// an exception that the catch wraps.
			Collections.sort(documents);
			
			return documents;
		} catch (Exception e) {
			throw new RTMException(e);
		}
	}
	
	public Integer exportToRTM( String login, String password, String documentName,
			 String origin, List<Procedure> procedures ) throws RTMException {
		try {
			// createParameters runs inside the try, so a null procedures list also surfaces as
			// RTMException. The document is always created with type PGM_PRE.
			return SisRTMClient.getInstance().criarManobra
					( login, password, documentName,
				      TipoRoteiroEnum.PGM_PRE, origin,
				      createParameters(procedures));
		} catch (Exception e) {
			throw new RTMException(e);
		}
	}
	
	public Roteiro getRTMById(String login, String password, Integer documentId) throws RTMException {
		try {
			return SisRTMClient.getInstance().getRoteiro(login, password, documentId);
		} catch (Exception e) {
			throw new RTMException(e);
		}
	}
	
	public Roteiro getRTMByEquipment
				(String equipmentName, Integer version) throws RTMException {
		try {
			return SisRTMClient.getInstance().getRoteiro
				(TipoRoteiroEnum.RTM_OP, equipmentName, version);
		} catch (Exception e) {
			throw new RTMException(e);
		}
	}
	
	public Roteiro getRTMByEquipment(String equipmentName) throws RTMException {
		// Passes a null version to the two-argument form.
		return getRTMByEquipment(equipmentName, null);
	}
	
	
	private List<ProcedimentoFormParam> createParameters
					(List<Procedure> procedures) {
		// LinkedList keeps procedures in input order; an empty input gives an empty list.
		List<ProcedimentoFormParam> params = new LinkedList<ProcedimentoFormParam>();
		
		for(Procedure procedure : procedures)
			params.add(createProcedureParameter(procedure));
		
		return params;
	}
	
	private ProcedimentoFormParam createProcedureParameter(Procedure procedure) {
		ProcedimentoFormParam param = new ProcedimentoFormParam();
		
		param.setNome(procedure.getName());
		param.setAcoes(createActionParameters
					(procedure.getExportableActions()));
		return param;
	}
	
	private List<AcaoFormParam> createActionParameters(List<Action> actions) {
		List<AcaoFormParam> params = new LinkedList<AcaoFormParam>();
		
		for(Action action : actions)
			params.add(createActionParameter(action));
		
		return params;
	}
	
	private AcaoFormParam createActionParameter(Action action) {
		AcaoFormParam param = new AcaoFormParam();
		
		// Only responsible and text are copied; any other action data is not sent.
		param.setResponsavel(action.getResponsible());
		param.setTexto(action.getText());
		return param;
	}

}
