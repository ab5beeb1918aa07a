package com.dorrezo.voldemort.view.client.ui.document;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Image;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SubmitCompleteEvent;
import com.sencha.gxt.widget.core.client.form.FileUploadField;
import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormCallback;
import com.dorrezo.voldemort.view.client.ui.util.ImageConfiguration;
import com.dorrezo.voldemort.view.client.ui.util.ImageConfigurationField;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;
import com.dorrezo.voldemort.view.client.ui.util.UploadFormPanel;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.Map;

/**
 * The image element view.
 * 
 */
public class ImageLayout
		extends DocumentElementLayout<ImageGWT> {

	/** The form panel to upload the image. */
	protected UploadFormPanel uploadForm;
	/** The image configuration form field . */
	protected ImageConfigurationField fieldImageConfiguration;
	/** The temporary image file. */
	protected String temporaryImageFile;

	/**
	 * Instantiates a new image layout.
	 * 
	 * @param documentLayout
	 *            the parent document layout
	 * @param elementData
	 *            the image content
	 * @param documentDisplayMode
	 *            the document's display mode
	 * @param defaultDisplayMode
	 *            the image's default display mode
	 */
	public ImageLayout(DocumentLayout<?> documentLayout,
			ImageGWT elementData, DisplayMode documentDisplayMode,
			DisplayMode defaultDisplayMode) {
		super(documentLayout, elementData, documentDisplayMode, defaultDisplayMode);
		setBodyBorderOptions(TableContentLayout.BorderOption.NO_BORDERS);
		setHeaderVisible(false);
		setMargins(new Margins(3));
	}

	/**
	 * Gets the image layout handler.
	 * 
	 * @return the handler
	 */
	@Override
	public ImageLayoutHandler getHandler() {
		// The image handler is obtained through the parent document's handler, not held by this
		// layout.
		return getDocumentLayout().getHandler().getImageLayoutHandler();
	}

	/**
	 * Gets the image width.
	 * 
	 * @return the image width
	 */
	public Integer getWidth() {
		// Width, height and alignment come from the configuration field, which buildLayout creates
		// only in edit mode.
		return getImageConfiguration().getWidth();
	}

	/**
	 * Gets the image height.
	 * 
	 * @return the image height
	 */
	public Integer getHeight() {
		return getImageConfiguration().getHeight();
	}

	/**
	 * Gets the image form value alignment.
	 * 
	 * @return the image alignment
	 */
	public AlignmentEnumGWT getAlignment() {
		return getImageConfiguration().getAlignment();
	}

	/**
	 * Gets the image configuration.
	 * 
	 * @return the image configuration form value
	 */
	public ImageConfiguration getImageConfiguration() {
		return fieldImageConfiguration.getValue();
	}

	/**
	 * Gets the temporary image file.
	 * 
	 * @return the temporary image file
	 */
	public String getTemporaryImageFile() {
		return temporaryImageFile;
	}

	/**
	 * Insertion has two passes. The first pass uploads the file. Once the upload sets
	 * temporaryImageFile, onSubmitImage calls this method again, and that pass runs the normal
	 * insert. The waiting screen is opened on each pass.
	 */
	@Override
	protected void onSubmitInsert(final FormCallback<ImageGWT> callback) {
		WaitingScreen.open(ApplicationMessages.INSTANCE.uploadWaitingScreenText());
		if (temporaryImageFile == null) {
			onSubmitImage(callback);
		} else {
			super.onSubmitInsert(callback);
		}
	}

	/**
	 * Uploads the image and, once it has been uploaded, does the insert submission.
	 * 
	 * @param callback
	 *            the form callback
	 */
	protected void onSubmitImage(final FormCallback<ImageGWT> callback) {
		uploadForm.submit(new SubmitCompleteEvent.SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				Map<String, String> temporaryFiles = uploadForm.parseResults(event);
				if (temporaryFiles != null && !temporaryFiles.isEmpty()) {
					// Only the first returned temporary file is kept. The form registers a single
					// upload field.
					temporaryImageFile = temporaryFiles.values().iterator().next();
					onSubmitInsert(callback);
				} else {
					// When the result is empty or null, the insert stops here. temporaryImageFile
					// stays null, so another submit uploads the file again.
					WaitingScreen.close();
					new AlertMessageBox(
							ApplicationMessages.INSTANCE.callbackErrorHeadingText(),
							ApplicationMessages.INSTANCE.uploadErrorText()).show();
				}
			}
		});
	}

	/**
	 * Images carry no number, so there is nothing to update.
	 */
	@Override
	protected void updateNumber() {// Do nothings
	}

	@Override
	protected void buildLayout() {
		// Create mode shows only the file upload form, because the element has no stored image and
		// no URL yet.
		if (isCreateMode()) {
			FileUploadField pathField = new FileUploadField();
			uploadForm = new UploadFormPanel();
			uploadForm.getElement().getStyle()
					.setMarginTop(5, Style.Unit.PX);
			uploadForm.getElement().getStyle()
					.setMarginLeft(5, Style.Unit.PX);
			uploadForm.add(pathField);
			uploadForm.registerUploadField(pathField);

			VerticalLayoutContainer vlc = new VerticalLayoutContainer();
			vlc.add(uploadForm, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
			contentLayout.setWidget(0, 0, vlc, new TableContentLayoutData(true));
		} else if (isEditMode()) {
			// Edit mode preloads the configuration field with the current URL, size and alignment.
			fieldImageConfiguration =
					new ImageConfigurationField(
							getUrl(),
							getEditableElement().getWidth(),
							getEditableElement().getHeight(),
							getEditableElement().getAlignment());
			contentLayout.setWidget(0, 0, fieldImageConfiguration);
		} else {
			// View mode puts the image in cell (0,0), aligned according to the element's
			// alignment. The tool button goes in cell (0,1).
			contentLayout.setWidget(0, 0, createImage());
			contentLayout.getFlexCellFormatter()
					.setHorizontalAlignment(
							0,
							0,
							AlignmentEnumGWT.getAlignmentConstant(getEditableElement().getAlignment()));
			insertElementButton();
		}
	}

	/**
	 * Insert the image tool menu button.
	 */
	protected void insertElementButton() {
		// The tool button is added only when editing is enabled and no edit is in progress. Its
		// column is 20 wide.
		if (isEditionEnabled() && !isEditing()) {
			contentLayout.setWidget(0,
					1,
					getElementToolButton(),
					new TableContentLayoutData("20", true));
		}
	}

	/**
	 * Creates the image.
	 * 
	 * @return the image
	 */
	protected Image createImage() {
		Image image = new Image(getUrl());
		// A pixel size is applied only when both width and height are set. Otherwise the image
		// keeps its natural size.
		if (getEditableElement().getWidth() != null
				&& getEditableElement().getHeight() != null) {
			image.setPixelSize(getEditableElement().getWidth(),
					getEditableElement().getHeight());
		}
		return image;
	}

	/**
	 * Gets the image file url.
	 * 
	 * @return the image file url
	 */
	protected String getUrl() {
		return getHandler().getImageURL(getDocumentLayout().getContentId(), getEditableElement().getId(), this);
	}
}
