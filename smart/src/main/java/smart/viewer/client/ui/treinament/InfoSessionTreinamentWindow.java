/*
 * Shows one session from a session list and, for an instructor only, saves an edited feedback. The
 * session and the instructor flag are stored before show, and mountLayout reads both. After a
 * save, the list is reloaded so it shows the new feedback.
 */
package smart.viewer.client.ui.treinament;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FormPanel;
import com.sencha.gxt.widget.core.client.form.TextArea;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.model.treinament.SessionTreinamentGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.util.MessageBoxUtil;
import smart.viewer.client.ui.util.Prompt;

/**
 * The session selected in a session list: user, status, date and observation, and its feedback,
 * which the instructor edits and saves.
 */
public class InfoSessionTreinamentWindow extends Prompt {

	private SessionTreinamentSearchWindow sessionWindow;
	private SessionTreinamentGWT session;
	private boolean isInstructor;
	private TextArea feedback;

	public InfoSessionTreinamentWindow(SessionTreinamentSearchWindow sessionWindow, boolean isInstructor) {
		this.sessionWindow = sessionWindow;
		// The session is taken from the list's selection once, here, so later changes to the
		// selection do not affect this window.
		this.session = sessionWindow.getRowSelected();
		this.isInstructor = isInstructor;
		show();
	}

	@Override
	protected void onOk() {
		// For a non-instructor, OK only closes the window and nothing is sent.
		if (!isInstructor) {
			hide();
			return;
		}
		// Sends the feedback area's current text. The message, the list reload and the hide happen
		// only on success, so a failed save leaves the window open.
		ViewerServices.getInstance().getService().updateTreinamentSessionFeedback(session.getId(), feedback.getValue(),
				new ApplicationCallback<Void>() {
					@Override
					public void onSuccess(Void result) {
						MessageBoxUtil.info("Informação", "Feedback salvo com sucesso!");
						sessionWindow.refresh();
						hide();
					}
				});
	}

	@Override
	protected void mountLayout() {
		setPixelSize(450, 330);
		setHeadingText("Sessão de Treinamento");

		VerticalLayoutContainer fields = new VerticalLayoutContainer();
		fields.add(new FieldLabel(readOnlyField(session.getUserLogin()), "Usuário"));
		fields.add(new FieldLabel(readOnlyField(String.valueOf(session.getStatus())), "Status"));
		// A missing date is shown as an empty field, not formatted.
		fields.add(new FieldLabel(readOnlyField(session.getDate() == null ? ""
				: DateTimeFormat.getFormat("dd/MM/yyyy HH:mm").format(session.getDate())), "Data"));

		TextArea observation = new TextArea();
		observation.setValue(session.getObservation());
		observation.setReadOnly(true);
		fields.add(new FieldLabel(observation, "Observação"));

		feedback = new TextArea();
		feedback.setValue(session.getFeedBack());
		// Editable only for an instructor, matching onOk, which saves only in that case.
		feedback.setReadOnly(!isInstructor);
		fields.add(new FieldLabel(feedback, "Feedback"));

		FormPanel formPanel = new FormPanel();
		formPanel.setBorders(false);
		formPanel.setLabelWidth(90);
		formPanel.add(fields);
		add(formPanel);
	}

	/**
	 * Builds the read-only text fields used for user, status and date.
	 */
	private TextField readOnlyField(String value) {
		TextField field = new TextField();
		field.setValue(value);
		field.setReadOnly(true);
		return field;
	}
}
