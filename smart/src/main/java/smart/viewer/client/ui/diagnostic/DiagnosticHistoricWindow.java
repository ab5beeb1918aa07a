/*
 * Shows the historical diagnostics of one regional on one day in a grid, with a regional selector
 * and a date field above it. On first show it fetches the diagnostic clients from the service and
 * keeps only those whose regional the logged user has. It lists those regionals sorted in the
 * combo, selects the first, and loads at once. Every combo selection, date change or refresh click
 * goes through loadDiagnostics, which issues a GET to the selected client's history endpoint only
 * when both a client and a date are set. The JSON reply is read into DiagnosticDTO records and
 * bound to the grid's store, and the filters stay disabled until that request finishes or fails.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.http.client.RequestBuilder;
import com.google.web.bindery.autobean.shared.AutoBean;
import com.google.web.bindery.autobean.shared.AutoBeanFactory;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.client.loader.HttpProxy;
import com.sencha.gxt.data.shared.StringLabelProvider;
import com.sencha.gxt.data.shared.loader.BeforeLoadEvent;
import com.sencha.gxt.data.shared.loader.JsonReader;
import com.sencha.gxt.data.shared.loader.ListLoadConfig;
import com.sencha.gxt.data.shared.loader.ListLoadResult;
import com.sencha.gxt.data.shared.loader.ListLoadResultBean;
import com.sencha.gxt.data.shared.loader.ListLoader;
import com.sencha.gxt.data.shared.loader.LoadEvent;
import com.sencha.gxt.data.shared.loader.LoadExceptionEvent;
import com.sencha.gxt.data.shared.loader.LoadResultListStoreBinding;
import com.sencha.gxt.data.shared.loader.LoaderHandler;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import smart.viewer.client.model.diagnostic.DiagnosticClientInfoGWT;
import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.model.user.UserGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.util.URLUtil;
import smart.viewer.client.ui.util.ViewerLogger;
import smart.viewer.client.ui.util.resources.ViewerIcons;

public class DiagnosticHistoricWindow extends DesktopWindow {

    private final static int WIDTH = 650;
    private final static int HEIGHT = 500;

    /**
     * Request timeout in milliseconds, so 8000 gives the history request 8 seconds before the
     * loader reports it as a load failure.
     */
    private final static int REQUEST_TIMEOUT = 8000;

    protected VerticalLayoutContainer body;
    protected DiagnosticGrid grid;

    protected SimpleComboBox<String> regionalCombo;
    protected DateField dateField;

    protected TextButton refreshButton;

    /**
     * Clients keyed by regional name, holding only regionals the logged user has; a second client
     * with the same regional replaces the first.
     */
    protected Map<String, DiagnosticClientInfoGWT> clients = new HashMap<>();

    public DiagnosticHistoricWindow() {
        setMaximizable(true);
        setHeadingText("Histórico de Diagnósticos");
        setClosable(true);
        getHeader().setIcon(ViewerIcons.INSTANCE.history());
        buildLayout();
    }

    /**
     * Resolves the client from the combo's current text, so it is null when nothing is selected or
     * the text matches no loaded regional.
     */
    public DiagnosticClientInfoGWT getClient() {
        return clients.get(getRegional());
    }

    public String getRegional() {
        return WidgetUtils.getCurrentFieldValue(regionalCombo);
    }

    public Date getDate() {
        return WidgetUtils.getCurrentFieldValue(dateField);
    }

    @Override
    protected void adjustSize() {
        setPixelSize(WIDTH, HEIGHT);
        setMinWidth(WIDTH);
        setMinHeight(HEIGHT);

    }

    /**
     * Clients are fetched only while the map is empty, so reopening the window reuses them; if no
     * regional passed the user filter, each show fetches again.
     */
    @Override
    protected void afterShow() {
        super.afterShow();
        if (clients.isEmpty()) {
            loadClients();
        }
    }

    /**
     * Both checks guard buildURL, which dereferences the client and the date.
     */
    protected void loadDiagnostics() {
        if (getClient() != null && getDate() != null) {
            remoteLoad();
        }
    }

    /**
     * Blocks the UI with a waiting screen until the client list arrives. setClients must run
     * before loadDiagnostics, because it fills the map and selects the first regional that
     * getClient resolves.
     */
    protected void loadClients() {
        WaitingScreen.open("Carregando");
        ViewerServices.getInstance().getService().getDiagnosticClients(new ApplicationCallback<List<DiagnosticClientInfoGWT>>() {

            @Override
            public void onSuccess(List<DiagnosticClientInfoGWT> result) {
                setClients(result);
                WaitingScreen.close();

                loadDiagnostics();
            }
        });
    }

    private void buildLayout() {
        body = new VerticalLayoutContainer();
        body.setBorders(true);

        // History rows are all drawn as recognized: each diagnostic's flag is set to true on the
        // DTO itself before the base grid computes its style.
        grid = new DiagnosticGrid(false) {

            @Override
            protected String buildDiagnosticStyle(DiagnosticDTO diagnostic) {
                diagnostic.setRecognized(true);
                return super.buildDiagnosticStyle(diagnostic);
            }
        };
        grid.setBorders(true);
        grid.setLoadMask(true);
        grid.getView().setEmptyText("Nenhum diagnóstico encontrado.");

        regionalCombo = new SimpleComboBox<String>(new StringLabelProvider());
        regionalCombo.setEditable(false);
        regionalCombo.setEmptyText("Regional");
        // Trigger action ALL makes the dropdown always list every regional rather than filtering
        // by text.
        regionalCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
        regionalCombo.addSelectionHandler(new SelectionHandler<String>() {

            @Override
            public void onSelection(SelectionEvent<String> event) {
                loadDiagnostics();
            }
        });

        dateField = new DateField(new DateTimePropertyEditor("dd/MM/yyyy"));
        // Defaults to today, so the first regional is loaded for the current day as soon as the
        // clients arrive.
        dateField.setValue(new Date());
        // Typed edits arrive as DOM change events, while picks from the calendar arrive through
        // the picker's value change below, so both reload.
        dateField.addChangeHandler(new ChangeHandler() {

            @Override
            public void onChange(ChangeEvent event) {
                loadDiagnostics();
            }
        });

        dateField.getDatePicker().addValueChangeHandler(new ValueChangeHandler<Date>() {

            @Override
            public void onValueChange(ValueChangeEvent<Date> event) {
                loadDiagnostics();
            }
        });

        refreshButton = new TextButton();
        refreshButton.setIcon(ApplicationIcons.INSTANCE.update());
        refreshButton.setToolTip("Atualizar");
        refreshButton.setText("Atualizar");

        refreshButton.addSelectHandler(new SelectEvent.SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                loadDiagnostics();
            }
        });

        ToolBar toolbar = new ToolBar();
        toolbar.add(refreshButton);

        FieldLabel labelRegional = new FieldLabel(regionalCombo, "Regional");
        labelRegional.setLabelWidth(80);
        labelRegional.getElement().getStyle().setPaddingRight(5d, Style.Unit.PX);
        FieldLabel labelDate = new FieldLabel(dateField, "Data");
        labelDate.setLabelWidth(60);
        labelDate.getElement().getStyle().setPaddingLeft(5d, Style.Unit.PX);

        HorizontalLayoutContainer filtersPanel = new HorizontalLayoutContainer();
        // Each filter takes half of the row width and its full height.
        filtersPanel.add(labelRegional, new HorizontalLayoutContainer.HorizontalLayoutData(.5, 1));
        filtersPanel.add(labelDate, new HorizontalLayoutContainer.HorizontalLayoutData(.5, 1));

        // The filter row is fixed at 35 px with 5 px margins, the grid takes all remaining height,
        // and -1 lets the toolbar keep its own height.
        body.add(filtersPanel, new VerticalLayoutContainer.VerticalLayoutData(1, 35, new Margins(5)));
        body.add(grid, new VerticalLayoutContainer.VerticalLayoutData(1, 1));
        body.add(toolbar, new VerticalLayoutContainer.VerticalLayoutData(1, -1));

        /* Defining window set widget */
        setWidget(body);
    }

    /**
     * Builds a fresh proxy, reader and loader on every call and hands the new loader to the grid.
     * While a request runs, preLoad disables the three controls so no second load starts. postLoad
     * re-enables them on both success and failure, so a failed request never leaves the filters
     * locked.
     */
    private void remoteLoad() {
        final String path = buildURL();

        RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, path);
        builder.setTimeoutMillis(REQUEST_TIMEOUT);

        HttpProxy<ListLoadConfig> proxy = new HttpProxy<ListLoadConfig>(builder);

        // GWT.create generates the AutoBean factory implementation used to decode the JSON reply.
        DiagnosticAutoBeanFactory factory = GWT.create(DiagnosticAutoBeanFactory.class);

        DataRecordJsonReader reader = new DataRecordJsonReader(factory, ResultList.class);
        final ListLoader<ListLoadConfig, ListLoadResult<DiagnosticDTO>> loader = new ListLoader<ListLoadConfig, ListLoadResult<DiagnosticDTO>>(proxy, reader);
        // Starts with an empty load config made by the factory, since the URL already carries
        // every parameter.
        loader.useLoadConfig(factory.create(ListLoadConfig.class).as());
        // This binding replaces the grid store's contents with each loaded list.
        loader.addLoadHandler(new LoadResultListStoreBinding<ListLoadConfig, DiagnosticDTO, ListLoadResult<DiagnosticDTO>>(grid.getStore()));

        loader.addLoaderHandler(new LoaderHandler<ListLoadConfig, ListLoadResult<DiagnosticDTO>>() {

            @Override
            public void onLoad(LoadEvent<ListLoadConfig, ListLoadResult<DiagnosticDTO>> event) {
                postLoad();
                ViewerLogger.get().log(Level.INFO, "Data loaded.");
            }

            @Override
            public void onLoadException(LoadExceptionEvent<ListLoadConfig> event) {
                postLoad();
                new AlertMessageBox("Erro", "Ocorreu uma falha na comunicação com o servidor!").show();
                ViewerLogger.get().log(Level.WARNING, event.getException().getMessage(), event.getException());
            }

            @Override
            public void onBeforeLoad(BeforeLoadEvent<ListLoadConfig> event) {
                preLoad();
                ViewerLogger.get().log(Level.INFO, "Loading data: " + path + ".");
            }

            private void preLoad() {
                dateField.disable();
                regionalCombo.disable();
                refreshButton.disable();
            }

            private void postLoad() {
                dateField.enable();
                regionalCombo.enable();
                refreshButton.enable();
            }

        });

        grid.setLoader(loader);
        loader.load();
    }

    /**
     * The date is sent as Date.getTime(), milliseconds since the epoch, so it carries whatever
     * time of day the field's Date holds. The result is the client URL joined with "rest" and
     * "history?date=<millis>".
     */
    private String buildURL() {
        return URLUtil.generateUrl(getClient().getUrl(), "rest", "history?date=" + getDate().getTime());
    }

    /**
     * Rebuilds the map, then replaces the combo entries with the sorted regional names and selects
     * the first. For example, a user with regionals B and A, and clients for A, B and C, gets the
     * combo A, B with A selected. An empty result leaves the combo empty and unselected.
     */
    private void setClients(List<DiagnosticClientInfoGWT> result) {
        clients.clear();
        for (DiagnosticClientInfoGWT client : result) {
            if (getLoggedUser().getRegionals().contains(client.getRegional())) {
                clients.put(client.getRegional(), client);
            }
        }

        List<String> regionals = new LinkedList<>(clients.keySet());
        Collections.sort(regionals);

        regionalCombo.getStore().clear();
        regionalCombo.getStore().addAll(regionals);

        if (!regionals.isEmpty()) {
            regionalCombo.setValue(regionals.get(0));
        }
    }

    private UserGWT getLoggedUser() {
        return (UserGWT) Application.get().getUser();
    }

    /**
     * Turns the decoded ResultList root into a list load result wrapping its records; the load
     * config is not used.
     */
    public class DataRecordJsonReader extends JsonReader<ListLoadResult<DiagnosticDTO>, ResultList> {

        public DataRecordJsonReader(AutoBeanFactory factory, Class<ResultList> rootBeanType) {
            super(factory, rootBeanType);
        }

        @Override
        protected ListLoadResult<DiagnosticDTO> createReturnData(Object loadConfig, ResultList incomingData) {
            return new ListLoadResultBean<>(incomingData.getRecords());
        }
    }

    /**
     * The two factory methods let the AutoBean framework create ResultList beans for the reply and
     * the ListLoadConfig passed to useLoadConfig.
     */
    public interface DiagnosticAutoBeanFactory extends AutoBeanFactory {

        AutoBean<ResultList> items();

        AutoBean<ListLoadConfig> loadConfig();

    }

    /**
     * Shape of the JSON root: by AutoBean's getter naming, getRecords reads the "records" array as
     * DiagnosticDTO beans.
     */
    public interface ResultList {

        List<DiagnosticDTO> getRecords();
    }

}
