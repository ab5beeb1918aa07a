/*
 * Wraps an Atmosphere subscription to one server's atmosphere endpoint for one group, turning
 * incoming messages into GWT events and sending recognize and remove requests back. The
 * constructor builds the request config, whose handlers map connection callbacks to a connection
 * status. subscribe() must run before push() can send anything. LIST_DIAGNOSTICS and
 * DIAGNOSTIC_CONSUMED messages update the consumed map, keyed by DiagnosticKeyProvider, before
 * their events fire, while recognized and removed messages fire events by key without touching
 * that map. Status events fire only when the status actually changes, and every parsed message is
 * also appended to receivedMessages.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.SerializationException;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.info.Info;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.atmosphere.gwt20.client.Atmosphere;
import org.atmosphere.gwt20.client.AtmosphereCloseHandler;
import org.atmosphere.gwt20.client.AtmosphereErrorHandler;
import org.atmosphere.gwt20.client.AtmosphereFailureToReconnectHandler;
import org.atmosphere.gwt20.client.AtmosphereMessageHandler;
import org.atmosphere.gwt20.client.AtmosphereOpenHandler;
import org.atmosphere.gwt20.client.AtmosphereReconnectHandler;
import org.atmosphere.gwt20.client.AtmosphereReopenHandler;
import org.atmosphere.gwt20.client.AtmosphereRequest;
import org.atmosphere.gwt20.client.AtmosphereRequestConfig;
import org.atmosphere.gwt20.client.AtmosphereResponse;
import org.atmosphere.gwt20.client.AutoBeanClientSerializer;
import org.atmosphere.gwt20.client.RequestConfig;

import smart.viewer.client.model.diagnostic.DiagnosticClientInfoGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientStatusEnumGWT;
import smart.viewer.client.model.diagnostic.DiagnosticClientStatusGWT;
import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.model.diagnostic.MessageDTO;
import smart.viewer.client.model.diagnostic.MessageTypeEnumGWT;
import smart.viewer.client.ui.util.URLUtil;
import smart.viewer.client.ui.util.ViewerLogger;

/**
 * 
 * Esta classe encapsula um Atmosphere Client, ligado ao
 * servidor atmosphere (websocket).
 * 
 */
public class DiagnosticClient implements
		DiagnosticConsumedEvent.HasDiagnosticConsumedEvents,
		DiagnosticRemovedEvent.HasDiagnosticRemovedEvents,
		DiagnosticRecognizedEvent.HasDiagnosticRecognizedEvents,
		DiagnosticListEvent.HasDiagnosticListEvents,
		DiagnosticClientStatusChangedEvent.HasDiagnosticClientStatusChangedEvents {
	/**
	 * AutoBean factory shared by all instances; the serializer registration uses it, and so do
	 * recognize and remove to build outgoing messages.
	 */
	private static MessageBeanFactory messageBeanFactory = GWT.create(MessageBeanFactory.class);
	
	

	/**
	 * Serializer handed to every request config; the static block registers the factory so that it
	 * can handle MessageDTO.
	 */
	private static AutoBeanClientSerializer serializer = new AutoBeanClientSerializer();

	static {
		serializer.registerBeanFactory(messageBeanFactory, MessageDTO.class);
	}
	
	/**
	 * 
	 * Diagnosticos consumidos vindos do servidor, indexados pela chave do diagnostico. 
	 * 
	 */
	protected Map<String, DiagnosticDTO> consumed = new HashMap<String, DiagnosticDTO>();
	
	
	/**
	 * Dispatches every event this client fires, with the client as the source, so registered
	 * handlers only hear from this client.
	 */
	protected HandlerManager handlerManager = new HandlerManager(this);

	protected Atmosphere atmosphere = Atmosphere.create();
	protected AtmosphereRequestConfig requestConfig;
	/**
	 * Stays null until subscribe() runs, and push() checks it to refuse sending before a
	 * connection exists.
	 */
	protected AtmosphereRequest request;
	protected DiagnosticClientInfoGWT clientInfo;
	/**
	 * The same object is passed into every status-changed event, so listeners hold the instance
	 * that later updates keep changing.
	 */
	protected DiagnosticClientStatusGWT status;
	protected String group;
	
	/**
	 * Every parsed message is appended here and nothing in this class removes entries;
	 * logReceivedMessages reads it.
	 */
	protected List<MessageDTO> receivedMessages = new LinkedList<MessageDTO>();

	public DiagnosticClient(DiagnosticClientInfoGWT clientInfo, String group) {
		super();
		this.clientInfo = clientInfo;
		this.status = new DiagnosticClientStatusGWT();
		this.group = group;
		
		requestConfig = AtmosphereRequestConfig.create(serializer);
		// The URL is computed once from clientInfo's url, the segment atmosphere and the group, so
		// later changes to clientInfo don't change where this config connects.
		requestConfig.setUrl(this.getAtmosphereUrl());
		requestConfig.setContentType("application/json");
		// Retries every 3500 ms with Integer.MAX_VALUE as the reconnect limit, trying WebSocket
		// first and falling back to streaming.
		requestConfig.setReconnectInterval(3500);
		requestConfig.setMaxReconnectOnClose(Integer.MAX_VALUE);
		requestConfig.setTransport(AtmosphereRequestConfig.Transport.WEBSOCKET);
		requestConfig
				.setFallbackTransport(AtmosphereRequestConfig.Transport.STREAMING);

		
		/**
		 * onOpen - atmosphere is connected
		 */
		requestConfig.setOpenHandler(new AtmosphereOpenHandler() {
			@Override
			public void onOpen(AtmosphereResponse response) {
				ViewerLogger.get().log(Level.INFO, "Connection opened: " + response.getStatus() + ".");
				// Open and reopen both mark the client ONLINE, and updateStatus fires an event
				// only if it wasn't ONLINE already.
				updateStatus(DiagnosticClientStatusEnumGWT.ONLINE);
			}
		});


		/**
		 * onReopen - atmosphere reconnected after losing connection
		 */
		requestConfig.setReopenHandler(new AtmosphereReopenHandler() {
			@Override
			public void onReopen(AtmosphereResponse response) {
				ViewerLogger.get().log(Level.INFO, "Connection reopened: " + response.getStatus() + ".");
				updateStatus(DiagnosticClientStatusEnumGWT.ONLINE);
			}
		});

		/**
		 * onReconnect - Atmosphere client tried to reconnect after connection lose
		 */
		requestConfig.setReconnectHandler(new AtmosphereReconnectHandler() {
			@Override
			public void onReconnect(RequestConfig request,
					AtmosphereResponse response) {
				ViewerLogger.get().log(Level.INFO, "Reconnecting status: " + response.getStatus() + ".");
				// Each reconnect attempt sets OFFLINE, but repeated attempts fire no further
				// events because the status doesn't change.
				updateStatus(DiagnosticClientStatusEnumGWT.OFFLINE);
			}
		});

		requestConfig
				.setFailureToReconnectHandler(new AtmosphereFailureToReconnectHandler() {
					@Override
					public void onFailureToReconnect(RequestConfig request,
							AtmosphereResponse response) {
						ViewerLogger.get().log(Level.WARNING, "Connection failed to reconnect: " + response.getStatus() + ".");
						updateStatus(DiagnosticClientStatusEnumGWT.OFFLINE);
					}
				});

		/**
		 * onError - client raised an exception
		 */
		requestConfig.setErrorHandler(new AtmosphereErrorHandler() {
			@Override
			public void onError(AtmosphereResponse response) {
				ViewerLogger.get().log(Level.WARNING, "Connection got an error: " + response.getStatus() + ".");

				// Only a non-200 status shows the user a notice; the status ends as ERROR either
				// way, and updateStatus fires at most one change event across both calls.
				if (response.getStatus() != 200) {
					updateStatus(DiagnosticClientStatusEnumGWT.ERROR);
					Info.display("Erro", "Ocorreu um erro na comunicação com o servidor (" +  response.getStatus() + "). Tente "
											+ "novamente em instantes.") ;
				}

				updateStatus(DiagnosticClientStatusEnumGWT.ERROR);
			}
		});

		/**
		 * onClose - client closed normally
		 */
		requestConfig.setCloseHandler(new AtmosphereCloseHandler() {
			@Override
			public void onClose(AtmosphereResponse response) {
				ViewerLogger.get().log(Level.INFO, "Connection closed: " + response.getStatus() + ".");
				updateStatus(DiagnosticClientStatusEnumGWT.OFFLINE);
			}
		});

		/**
		 * Called by server
		 */
		requestConfig.setMessageHandler(new AtmosphereMessageHandler() {
			@Override
			public void onMessage(AtmosphereResponse response) {
				ViewerLogger.get().log(Level.INFO, "Message: " + response.getStatus() + ".");
				// parseMessages returns an empty list on any failure, so a bad body dispatches
				// nothing but still marks the client ONLINE below.
				List<MessageDTO> messages = parseMessages(response);
				
				
				receivedMessages.addAll(messages);
				
				
				for (MessageDTO message : messages) {
					ViewerLogger.get().log(Level.INFO, "Message received: " + message.getType() + ".");
					
					// List and consumed messages carry diagnostic lists. Recognized and removed
					// messages carry only uuid and equipment name, which go through the same key
					// function used for the consumed map.
					if (message.getType() == MessageTypeEnumGWT.LIST_DIAGNOSTICS) {
						onListDiagnostics(message.getDiagnostics());
					} else if (message.getType() == MessageTypeEnumGWT.DIAGNOSTIC_CONSUMED) {
						onConsumedDiagnostics(message.getDiagnostics());
					} else if (message.getType() == MessageTypeEnumGWT.DIAGNOSTIC_RECOGNIZED) {
						String diagnosticKey = DiagnosticDTO.DiagnosticKeyProvider.key(message.getUuid(), message.getEquipmentName());
						onRecognizedDiagnostics(diagnosticKey);
						
					} else if (message.getType() == MessageTypeEnumGWT.DIAGNOSTIC_REMOVED) {
						String diagnosticKey = DiagnosticDTO.DiagnosticKeyProvider.key(message.getUuid(), message.getEquipmentName());
						
						onRemovedDiagnostics(diagnosticKey);

					} else {
						ViewerLogger.get().log(Level.WARNING, "Unknown diagnostic-message-type received: " + message.getType() + ".");
					}
				}

				// Any delivered message, even one that failed to parse, sets ONLINE and stamps the
				// receive time.
				updateStatus(DiagnosticClientStatusEnumGWT.ONLINE);
				status.setLastReceivedMessage(new Date());
			}
		});

		requestConfig
				.setFlags(AtmosphereRequestConfig.Flags.enableProtocol);

		
		ViewerLogger.get().log(Level.INFO, "Client instantiated: " + this.getAtmosphereUrl() + ".");
	}

	/**
	 * Stores the request that push() needs, so recognize and remove only work after this call.
	 */
	public void subscribe() {
		ViewerLogger.get().log(Level.INFO, "Subscribing: " + this.getAtmosphereUrl() + ".");
		request = atmosphere.subscribe(requestConfig);
		ViewerLogger.get().log(Level.INFO, "Client subscribed: " + this.getAtmosphereUrl() + ".");
	}

	public void unsubscribe() {
		ViewerLogger.get().log(Level.INFO, "Unsubscribing: " + this.getAtmosphereUrl() + ".");
		atmosphere.unsubscribe();
		ViewerLogger.get().log(Level.INFO, "Client unsubscribed: " + this.getAtmosphereUrl() + ".");
	}

	/**
	 * Closes the subscription through the Atmosphere object and opens a new one, and subscribe()
	 * replaces request with the new request.
	 */
	public void resubscribe() {
		unsubscribe();
		subscribe();
	}

	/**
	 * 
	 * Envia ao servidor uma mensagem de reconhecimento do diagnostico informado.
	 * 
	 */
	public void recognize(DiagnosticDTO diagnostic) {
		// Only type, uuid and equipment name are set; these are the same two fields the client
		// uses to key incoming DIAGNOSTIC_RECOGNIZED messages.
		MessageDTO message = messageBeanFactory.create(MessageDTO.class).as();
		message.setType(MessageTypeEnumGWT.RECOGNIZE_DIAGNOSTIC);
		message.setUuid(diagnostic.getUuid());
		message.setEquipmentName(diagnostic.getEquipmentName());
		push(message);
	}
	
	/**
	 * 
	 * Envia ao servidor uma mensagem de remocao do diagnostico informado.
	 * 
	 */
	public void remove(DiagnosticDTO diagnostic) {
		// Same shape as recognize but typed REMOVE_DIAGNOSTIC; the local consumed map isn't
		// changed here.
		MessageDTO message = messageBeanFactory.create(MessageDTO.class).as();
		message.setType(MessageTypeEnumGWT.REMOVE_DIAGNOSTIC);
		message.setUuid(diagnostic.getUuid());
		message.setEquipmentName(diagnostic.getEquipmentName());
		push(message);
	}
	
	/**
	 * 
	 * Retorna true se ja recebeu este diagnostico do servidor.
	 * 
	 */
	public boolean hasConsumed(DiagnosticDTO diagnostic) {
		// Looks up by the key DiagnosticKeyProvider derives when storing, so a different object
		// with matching key fields counts as consumed.
		return this.consumed.containsKey(DiagnosticDTO.DiagnosticKeyProvider.key(diagnostic));
	}

	/**
	 * Returns the live map, not a copy, so callers see and can change the client's own entries.
	 */
	public Map<String, DiagnosticDTO> getConsumed() {
		return consumed;
	}
	
	public DiagnosticClientInfoGWT getClientInfo() {
		return clientInfo;
	}

	public DiagnosticClientStatusGWT getStatus() {
		return status;
	}

	public String getGroup() {
		return group;
	}

	public List<MessageDTO> getReceivedMessages() {
		return receivedMessages;
	}

	/**
	 * Comes from clientInfo; it tags list events and is also what getServerName returns.
	 */
	public String getRegional() {
		return this.getClientInfo().getRegional();
	}

	/**
	 * Joins the server url, the fixed segment atmosphere and the group through
	 * URLUtil.generateUrl.
	 */
	public String getAtmosphereUrl() {
		return URLUtil.generateUrl(this.getServerUrl(), "atmosphere", getGroup());
	}
	
	public String getServerUrl() {
		return this.getClientInfo().getUrl();
	}
	
	public String getServerName() {
		return this.getClientInfo().getRegional();
	}

	
	@Override
	public HandlerRegistration addDiagnosticConsumeHandler(
			DiagnosticConsumedEvent.DiagnosticConsumedHandler handler) {
		return handlerManager.addHandler(DiagnosticConsumedEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addDiagnosticRecognizedHandler(
			DiagnosticRecognizedEvent.DiagnosticRecognizedHandler handler) {
		return handlerManager.addHandler(DiagnosticRecognizedEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addDiagnosticRemovedHandler(
			DiagnosticRemovedEvent.DiagnosticRemovedHandler handler) {
		return handlerManager.addHandler(DiagnosticRemovedEvent.getType(), handler);
	}

	@Override
	public HandlerRegistration addDiagnosticListHandler(DiagnosticListEvent.DiagnosticListHandler handler) {
		return handlerManager.addHandler(DiagnosticListEvent.getType(), handler);
	}
	
	@Override
	public HandlerRegistration addDiagnosticClientStatusChangedHandler(DiagnosticClientStatusChangedEvent.DiagnosticClientStatusChangedHandler handler) {
		return handlerManager.addHandler(DiagnosticClientStatusChangedEvent.getType(), handler);
	}


	/**
	 * Serializes each stored message on its own line and logs them all as one entry; if any
	 * message fails to serialize, only a warning with the list's toString is logged.
	 */
	public void logReceivedMessages() {
		try {
			String messages = "received messages:";
			for (MessageDTO message : this.receivedMessages) {
				messages += ("\n" + serializer.serialize(message));
			}
			
			ViewerLogger.get().log(Level.INFO, messages);
		} catch (SerializationException e) {
			ViewerLogger.get().log(Level.WARNING, "Failed to serialize messages: " + receivedMessages);
		}
	}
	
	/**
	 * Shows an alert and sends nothing when subscribe() hasn't run; any Throwable from the push is
	 * logged and shown as an alert instead of reaching the caller.
	 */
	protected void push(MessageDTO message) {
		if (request == null) {
			ViewerLogger.get().log(Level.WARNING, "Not started yet.");
			new AlertMessageBox("Erro", "A conexão com o servidor ainda não foi iniciada.").show();
			return;
		}
		
		try {
			request.push(message);
			ViewerLogger.get().log(Level.INFO, "Sent " + message.getType() + " - uuid: " + message.getUuid() + ".");
		} catch (Throwable t) {
			ViewerLogger.get().log(Level.SEVERE, "Failed to send message: " + t + ".");
			new AlertMessageBox("Erro", "Ocorreu uma falha no envio da mensagem, verifique o estado da conexão com o servidor."
					).show();
		}
	}
	
	protected void onRecognizedDiagnostics(String id) {
		handlerManager.fireEvent(new DiagnosticRecognizedEvent(id));
	}
	
	protected void onRemovedDiagnostics(String id) {
		handlerManager.fireEvent(new DiagnosticRemovedEvent(id));
	}
	

	/**
	 * The map is updated before the event fires, so a handler that calls hasConsumed already sees
	 * these diagnostics as consumed.
	 */
	protected void onConsumedDiagnostics(List<DiagnosticDTO> diagnostics) {
		updateConsumedDiagnostics(diagnostics);
		handlerManager.fireEvent(new DiagnosticConsumedEvent(diagnostics));
	}
	
	/**
	 * Same map update as for consumed messages, but the event also carries this client's regional.
	 */
	protected void onListDiagnostics(List<DiagnosticDTO> diagnostics) {
		updateConsumedDiagnostics(diagnostics);
		handlerManager.fireEvent(new DiagnosticListEvent(getRegional(), diagnostics));
	}
	
	protected void updateConsumedDiagnostics(List<DiagnosticDTO> diagnostics) {
		for (DiagnosticDTO diagnostic : diagnostics) {
			// A duplicate key replaces the earlier entry, so the map keeps the latest copy of each
			// diagnostic.
			this.consumed.put(DiagnosticDTO.DiagnosticKeyProvider.key(diagnostic), diagnostic);
		}
	}

	/**
	 * 
	 * Se for um novo status atualiza o status e avisa os handlers registrados.
	 * 
	 */
	protected void updateStatus(DiagnosticClientStatusEnumGWT newStatus) {
		// The status object is written even when the value is the same, and an event fires only on
		// a real change; for example, starting from OFFLINE, the calls ONLINE, ONLINE, ERROR fire
		// two events.
		DiagnosticClientStatusEnumGWT previousStatus = status.getStatus();
		status.setStatus(newStatus);
		
		if (previousStatus != newStatus) {
			handlerManager.fireEvent(new DiagnosticClientStatusChangedEvent(this, status));
		}
	}
	
	/**
	 * 
	 * Deserializa a mensagem vinda como response do server.
	 * 
	 */
	private List<MessageDTO> parseMessages(AtmosphereResponse response) {
		try {
			ViewerLogger.get().log(Level.INFO, "Deserializing message: " + 
							response.getResponseBody());
			// Any Throwable while decoding is caught and logged with the raw body, and an empty
			// list is returned so onMessage carries on.
			return response.getMessages();
		} catch (Throwable t) {
			ViewerLogger.get().log(Level.SEVERE, "Failed to deserialize message: " + 
							response.getResponseBody(), t);
		}
		
		return Collections.emptyList();
	}
}
