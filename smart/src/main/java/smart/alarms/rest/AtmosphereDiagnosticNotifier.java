/*
 * Pushes diagnostic events to browser clients over Atmosphere, with one broadcaster per group
 * taken from the URL path segment. Each instance registers with the DiagnosticManager singleton as
 * a listener. When a client connects, it is attached to its group's broadcaster and is sent the
 * last 24 hours of diagnostics. Recognize and remove requests from clients are forwarded to the
 * manager. Listener callbacks from the manager become messages broadcast to the matching group, or
 * to every group for the "*" target.
 */
package smart.alarms.rest;

import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.atmosphere.config.service.DeliverTo;
import org.atmosphere.config.service.Disconnect;
import org.atmosphere.config.service.Heartbeat;
import org.atmosphere.config.service.ManagedService;
import org.atmosphere.config.service.Message;
import org.atmosphere.config.service.PathParam;
import org.atmosphere.config.service.Ready;
import org.atmosphere.config.service.Resume;
import org.atmosphere.cpr.AtmosphereResource;
import org.atmosphere.cpr.AtmosphereResourceEvent;
import org.atmosphere.cpr.BroadcasterFactory;
import org.atmosphere.cpr.MetaBroadcaster;
import org.atmosphere.interceptor.AtmosphereResourceLifecycleInterceptor;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticManager;
import smart.alarms.diagnostic.DiagnosticManagerListener;
import smart.alarms.rest.dto.DiagnosticDTO;
import smart.alarms.rest.dto.MessageDTO;
import smart.alarms.rest.dto.MessageTypeEnum;

@ManagedService(path = "/atmosphere/{group: [a-zA-Z_0-9]+}", interceptors = { AtmosphereResourceLifecycleInterceptor.class })
public class AtmosphereDiagnosticNotifier implements DiagnosticManagerListener, Serializable {

	private static final long serialVersionUID = -3799875013064276799L;
	private static final Logger logger = Logger.getLogger(AtmosphereDiagnosticNotifier.class.getName());

	@PathParam("group")
	private String group;

	// Runs before Atmosphere injects the path parameter, so group is still null here and the log
	// prefix is "<?> ".
	public AtmosphereDiagnosticNotifier() {
		DiagnosticManager.getInstance().addListener(this);
		this.log(Level.INFO, "AtmosphereDiagnosticNotifier added to diagnostic manager as listener.");
	}

	@Resume
	public void onResume(final AtmosphereResourceEvent event) {
		this.log(Level.INFO, new StringBuilder().append("Client UUID: ").append(event.getResource().uuid()).append(" resumed connection.").toString());
	}

	@Heartbeat
	public void onHeartbeat(final AtmosphereResourceEvent event) {
		this.log(Level.INFO, new StringBuilder().append("Client UUID: ").append(event.getResource().uuid()).append(" sent a heartbeat.").toString());
	}

	@Disconnect
	public void onDisconnected(final AtmosphereResourceEvent event) {
		// Cancellation is checked first; a disconnect that is neither cancelled nor closed by the
		// client logs nothing.
		if (event.isCancelled()) {
			this.log(Level.INFO, new StringBuilder().append("Client UUID: ").append(event.getResource().uuid()).append(" unexpectedly disconnected.").toString());
		} else if (event.isClosedByClient()) {
			this.log(Level.INFO, new StringBuilder().append("Client UUID: ").append(event.getResource().uuid()).append(" closed the connection.").toString());
		}
	}

	@Ready(encoders = MessageEncoder.class)
	@DeliverTo(DeliverTo.DELIVER_TO.RESOURCE)
	public MessageDTO onReady(final AtmosphereResource resource) {

		this.log(Level.INFO, new StringBuilder().append("Client UUID: ").append(resource.uuid()).append(" connected to group ").append(this.group).append(" with transport ")
				.append(resource.transport()).append(".").toString());

		// The true flag makes lookup create a broadcaster named after the group if none exists.
		// Attaching the resource is what lets later group broadcasts reach this client.
		BroadcasterFactory.getDefault().lookup(this.group, true).addAtmosphereResource(resource);

		try {
			// DeliverTo RESOURCE sends this snapshot only to the connecting client, not to the
			// rest of the group.
			MessageDTO message = this.createListMessage(DiagnosticManager.getInstance().getLastDiagnostics(TimeUnit.HOURS, 24, this.group));
			this.log(Level.INFO, new StringBuilder().append("Broadcasting message: ").append(message).append(".").toString());
			return message;
		} catch (Throwable t) {
			this.log(Level.SEVERE, "Unexpected exception.", t);
			// Logged with the group prefix, then rethrown so Atmosphere still sees the failure.
			throw t;
		}
	}

	@Message(encoders = MessageEncoder.class, decoders = MessageDecoder.class)
	@DeliverTo(DeliverTo.DELIVER_TO.BROADCASTER)
	public MessageDTO onMessage(final MessageDTO broadcastedMessage) throws IOException {
		try {
			// Recognize and remove requests return null and are only logged on the way in. Any
			// other message type comes back unchanged and, through DeliverTo BROADCASTER, goes to
			// the sender's broadcaster.
			MessageDTO message = this.handleMessage(broadcastedMessage);
			if (message != null) {
				this.log(Level.INFO, new StringBuilder().append("Broadcasting message: ").append(message).append(".").toString());
			}
			return message;
		} catch (Throwable t) {
			this.log(Level.SEVERE, "Unexpected exception.", t);
			throw t;
		}
	}

	@Override
	public void diagnosticConsumed(final Diagnostic diagnostic) {
		// hasClients only tests that the group was injected, so instances still without a group
		// skip delivery.
		if (this.hasClients()) {
			// Each group's instance sends consumed diagnostics to its own group only.
			this.deliverToGroup(this.group, this.createConsumeMessage(Collections.singletonList(diagnostic)));
		}
	}

	@Override
	public void diagnosticRecognized(final String uuid, final String equipmentName, final String group) {
		// The target group comes from the callback. deliverToGroup drops the message unless the
		// target equals this instance's group or is "*".
		if (this.hasClients()) {
			this.deliverToGroup(group, this.createRecognizedMessage(uuid, equipmentName));
		}
	}

	@Override
	public void diagnosticRemoved(final String uuid, final String equipmentName, final String group) {
		if (this.hasClients()) {
			this.deliverToGroup(group, this.createRemovedMessage(uuid, equipmentName));
		}
	}

	// The list and consume builders differ only in message type; both convert every diagnostic
	// with this instance's group.
	protected MessageDTO createListMessage(final List<Diagnostic> diagnostics) {
		MessageDTO message = new MessageDTO(MessageTypeEnum.LIST_DIAGNOSTICS);
		message.setDiagnostics(this.parseDiagnostics(diagnostics));
		return message;
	}

	protected MessageDTO createConsumeMessage(final List<Diagnostic> diagnostics) {
		MessageDTO message = new MessageDTO(MessageTypeEnum.DIAGNOSTIC_CONSUMED);
		message.setDiagnostics(this.parseDiagnostics(diagnostics));
		return message;
	}

	protected MessageDTO createRecognizedMessage(final String uuid, final String equipmentName) {
		MessageDTO message = new MessageDTO(MessageTypeEnum.DIAGNOSTIC_RECOGNIZED);
		message.setUuid(uuid);
		message.setEquipmentName(equipmentName);
		return message;
	}

	protected MessageDTO createRemovedMessage(final String uuid, final String equipmentName) {
		MessageDTO message = new MessageDTO(MessageTypeEnum.DIAGNOSTIC_REMOVED);
		message.setUuid(uuid);
		message.setEquipmentName(equipmentName);
		return message;
	}

	protected MessageDTO handleMessage(final MessageDTO incomingMessage) {
		switch (incomingMessage.getType()) {
		case RECOGNIZE_DIAGNOSTIC:
			this.log(Level.INFO, new StringBuilder().append("Received message: ").append(incomingMessage).append(".").toString());
			// Recognition and removal are always scoped to this instance's group; the message
			// carries no group of its own.
			DiagnosticManager.getInstance().recognizeDiagnostic(incomingMessage.getUuid(), incomingMessage.getEquipmentName(), this.group);
			return null;
		case REMOVE_DIAGNOSTIC:
			this.log(Level.INFO, new StringBuilder().append("Received message: ").append(incomingMessage).append(".").toString());
			DiagnosticManager.getInstance().removeDiagnostic(incomingMessage.getUuid(), incomingMessage.getEquipmentName(), this.group);
			return null;
		default:
			return incomingMessage;
		}
	}

	// Stamps the DTO with the notifier's group, not with anything read from the diagnostic.
	protected DiagnosticDTO parseDiagnostic(final Diagnostic diagnostic) {
		return DiagnosticDTO.from(diagnostic, this.group);
	}

	protected List<DiagnosticDTO> parseDiagnostics(final Collection<Diagnostic> diagnostics) {
		List<DiagnosticDTO> dtos = new LinkedList<DiagnosticDTO>();
		for (Diagnostic diagnostic : diagnostics) {
			dtos.add(this.parseDiagnostic(diagnostic));
		}
		return dtos;
	}

	protected void log(final Level levelLog, final String message) {
		this.log(levelLog, message, null);
	}

	// With group "north", "Client UUID: x sent a heartbeat." is logged as "<north> Client UUID: x
	// sent a heartbeat.". A null throwable logs the message alone.
	protected void log(final Level levelLog, final String message, final Throwable throwable) {
		String groupLog = "";
		if (this.group != null) {
			groupLog = new StringBuilder().append("<").append(this.group).append("> ").toString();
		} else {
			groupLog = "<?> ";
		}
		logger.log(levelLog, new StringBuilder().append(groupLog).append(message).toString(), throwable);
	}

	protected Future<?> deliverToAll(final MessageDTO message) {
		return this.deliverToGroup("*", message);
	}

	// Returns the broadcast Future or null. With group "A", target "B" returns null and sends
	// nothing, as does a null target; target "A" broadcasts on broadcaster "A", creating it if
	// missing.
	protected Future<?> deliverToGroup(final String target, final MessageDTO message) {
		if (target != null) {
			if (this.isGlobal(target)) {
				return MetaBroadcaster.getDefault().broadcastTo("/*", message);
			} else if (this.group.equals(target)) {
				return BroadcasterFactory.getDefault().lookup(target, true).broadcast(message);
			}
		}
		return null;
	}

	// Does not count connected resources; it only reports whether this instance has been bound to
	// a group.
	protected boolean hasClients() {
		if (this.group != null) {
			return true;
		}
		return false;
	}

	private boolean isGlobal(final String group) {
		return group.equals("*");
	}
}
