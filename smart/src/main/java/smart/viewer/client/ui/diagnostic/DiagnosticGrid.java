/*
 * Shows diagnostics in a GXT grid with an optional row expander and, when editable, per-row
 * recognize and remove buttons. The constructors store the two flags, then build() creates the
 * columns and replaces the initial empty store and column model through reconfigure. It also sorts
 * rows by date, newest first, and styles each row from its recognition state and priority. A
 * button click looks up the row's DTO by store index and fires RecognizeDiagnosticEvent or
 * RemoveDiagnosticEvent on the grid, for handlers registered through the add...Handler methods. A
 * shared before-select check reads editableDiagnostics and cancels the click, with an alert, when
 * that row's key is marked not editable.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.cell.client.DateCell;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HasAlignment;
import com.sencha.gxt.cell.core.client.TextButtonCell;
import com.sencha.gxt.core.client.Style;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.SortDir;
import com.sencha.gxt.data.shared.Store;
import com.sencha.gxt.widget.core.client.box.AlertMessageBox;
import com.sencha.gxt.widget.core.client.event.BeforeSelectEvent;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.ColumnModel;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.grid.GridSelectionModel;
import com.sencha.gxt.widget.core.client.grid.GridViewConfig;
import com.sencha.gxt.widget.core.client.grid.RowExpander;
import com.sencha.gxt.widget.core.client.tips.ToolTipConfig;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;
import smart.viewer.client.ui.util.resources.ViewerIcons;

/**
 * Esta classe estende a classe <code>Grid</code> para exibir diagnósticos.
 * 
 * A grid de diagnósticos é composta pelas seguintes colunas:
 * 
 * <ul>
 * 	<li><code>timeColumn</code>: hora do diagnóstico</li>
 * 	<li><code>substationsColumn</code>: sub-estação na qual o diagnóstico ocorreu</li>
 * 	<li><code>equipmentCodeColumn</code>: equipamento que gerou o diagnóstico</li>
 * 	<li><code>descriptionColumn</code>: descrição do diagnóstico</li>
 * 	<li><code>dateColumn</code>: data do diagnóstico</li>
 *  <li><code>recognizeButtonColumn</code>: botão para marcar um diagnóstico como visualizado</li>
 *  <li><code>removeButtonColumn</code>: botão para remover um diagnóstico</li>
 * </ul>
 * 
 * O ordenamento padrão é feito pela coluna de data, de forma decrescente.
 * 
 * A classe também lida com o estilo relacionado aos diagnósticos (a depender do estado de visualização do 
 * diagnóstico e de sua prioridade) de forma automatizada.
 */
public class DiagnosticGrid extends Grid<DiagnosticDTO> implements RecognizeDiagnosticEvent.HasRecognizeDiagnosticEvents, RemoveDiagnosticEvent.HasRemoveDiagnosticEvents {
	/**
	 * 24-hour clock with seconds, used by the time column.
	 */
	private static final DateTimeFormat TIME_FORMAT = DateTimeFormat
			.getFormat("HH:mm:ss");

	/**
	 * Day of month plus abbreviated month name, used by the date column.
	 */
	private static final DateTimeFormat DATE_FORMAT = DateTimeFormat
			.getFormat("dd MMM");

	private static DiagnosticDTO.DiagnosticPropertyAccessDTO properties = DiagnosticDTO.DiagnosticPropertyAccessDTO.INSTANCE;
	/**
	 * Key provider shared by every store this class creates and by the editable-state map, so two
	 * DTO objects with the same key share one editable flag.
	 */
	private static ModelKeyProvider<DiagnosticDTO> identity = DiagnosticDTO.DiagnosticPropertyAccessDTO.identity;
	
	/**
	 * Read by build(): only when true are the recognize and remove columns added to the column
	 * model.
	 */
	protected boolean editable;
	/**
	 * Read by build(): only when true is the expander added as the first column and the
	 * double-click toggle installed.
	 */
	protected boolean useExpander;
	
	protected ColumnConfig<DiagnosticDTO, Date> timeColumn;
	protected ColumnConfig<DiagnosticDTO, String> substationsColumn;
	protected ColumnConfig<DiagnosticDTO, String> equipmentCodeColumn;
	protected ColumnConfig<DiagnosticDTO, String> descriptionColumn;
	protected ColumnConfig<DiagnosticDTO, Date> dateColumn;
	protected ColumnConfig<DiagnosticDTO, String> recognizeButtonColumn;
	protected ColumnConfig<DiagnosticDTO, String> removeButtonColumn;
	
	/**
	 * Per-key override of editability. A missing key counts as editable, and entries are only
	 * overwritten, never removed.
	 */
	protected Map<String, Boolean> editableDiagnostics = new HashMap<String, Boolean>();
		
	public DiagnosticGrid(boolean editable) {
		this(editable, false);
	}
	
	public DiagnosticGrid(boolean editable, boolean useExpander) {
		// The store and the empty column model (varargs call with no configs) are temporary;
		// build() swaps in a new store and the real columns.
		super(createStore(), createColumnModel());
		// Both flags must be set before build(), which reads them to pick the columns.
		this.useExpander = useExpander;
		this.editable = editable;
		build();
	}

	public boolean isUseExpander() {
		return useExpander;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * É possível desabilitar a edição de um diagnóstico a partir da identidade deste
	 */
	public void setDiagnosticEditable(DiagnosticDTO diagnostic, boolean editable) {
		// A null diagnostic is ignored, so it stays editable by default.
		if(diagnostic != null)
			editableDiagnostics.put(identity.getKey(diagnostic), editable);
	}

	/**
	 * Consulta se o diagnóstico é editável
	 */
	public boolean isDiagnosticEditable(DiagnosticDTO diagnostic) {
		// Both a null diagnostic and a key never passed to setDiagnosticEditable yield null here.
		// For example, after setDiagnosticEditable(d, false), the result for d is false, while an
		// unseen diagnostic gives true.
		Boolean editable = diagnostic == null?null:editableDiagnostics.get(identity.getKey(diagnostic));
		
		if(editable == null)
			return true;
		
		return editable;
	}
	
	@Override
	public HandlerRegistration addRecognizeDiagnosticHandler(
			RecognizeDiagnosticEvent.RecognizeDiagnosticHandler handler) {
		// Handlers receive the events fired by the recognize button's select handler in build().
		return addHandler(handler, RecognizeDiagnosticEvent.getType());
	}

	@Override
	public HandlerRegistration addRemoveDiagnosticHandler(
			RemoveDiagnosticEvent.RemoveDiagnosticHandler handler) {
		// Handlers receive the events fired by the remove button's select handler in build().
		return addHandler(handler, RemoveDiagnosticEvent.getType());
	}

	/**
	 * O estilo das linhas que representam os diagnósticos é fruto da combinação entre
	 * se este foi ou não visualizado e sua prioridade
	 */
	protected String buildDiagnosticStyle(DiagnosticDTO diagnostic) {
		// Classes are space-separated. A recognized diagnostic whose priority style is "high"
		// yields "diagnostic diagnostic-recognized high"; a null diagnostic yields just
		// "diagnostic".
		String style = "diagnostic";
		
		if(diagnostic != null) {			
			if(diagnostic.isRecognized())
				style +=  " diagnostic-recognized";
			
			if(diagnostic.getPriority() != null)
				style += " " + diagnostic.getPriority().getStyle();
		}
		
		// Trimming drops trailing whitespace, for example when the priority style is empty.
		return style.trim();
	}
	
	protected void build() {
		
		// Value provider para os botões (não possuem dados específicos para mostrar)
		ValueProvider<DiagnosticDTO, String> buttonValueProvider = new ValueProvider<DiagnosticDTO, String>() {
			@Override
			public String getValue(DiagnosticDTO object) {return "";}
			@Override
			public void setValue(DiagnosticDTO object, String value) {}
			@Override
			public String getPath() {return "button";}
		};
		
		// O expander mostra uma longa descrição para cada diagnóstico.
		final RowExpander<DiagnosticDTO> expander = new RowExpander<DiagnosticDTO>(new DiagnosticExplanationCell()); 

		
		// Handler genérico usado para bloquear a seleção de um botão caso o diagnóstico não seja editável
		BeforeSelectEvent.BeforeSelectHandler disableNotEditableHandler = new BeforeSelectEvent.BeforeSelectHandler() {
			@Override
			public void onBeforeSelect(BeforeSelectEvent event) {
				// The cell context index is the row's position in the current store, so it is
				// resolved against getStore() at click time.
				int index = event.getContext().getIndex();
				DiagnosticDTO diagnostic = getStore().get(index);
				
				// Runs before either button's select handler, since both cells register this same
				// handler.
				if(!isDiagnosticEditable(diagnostic)) {
					new AlertMessageBox("Erro", "Diagnóstico não editável, verifique o estado da conexão com o servidor.")
						.show();
					
					// Cancelling stops the select, so no Recognize or Remove event is fired for
					// this row.
					event.setCancelled(true);					
				}
			}
		};		
		
		// Definição dos botões e adição do disableNotEditableHandler definido anteriormente
		TextButtonCell recognizeButton = new TextButtonCell();
		recognizeButton.setIcon(ViewerIcons.INSTANCE.recognizeDiagnostic());
		recognizeButton.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {
				int index = event.getContext().getIndex();
				DiagnosticDTO diagnostic = getStore().get(index);
				
				// The grid itself is the event source; nothing is changed locally, and listeners
				// decide what recognition means.
				fireEvent(new RecognizeDiagnosticEvent(diagnostic));
			}
		});
		recognizeButton.addBeforeSelectHandler(disableNotEditableHandler);
		
		TextButtonCell removeButton = new TextButtonCell();
		removeButton.setIcon(ViewerIcons.INSTANCE.removeDiagnostic());
		removeButton.addSelectHandler(new SelectEvent.SelectHandler() {
			@Override
			public void onSelect(SelectEvent event) {				
				int index = event.getContext().getIndex();
				DiagnosticDTO diagnostic = getStore().get(index);

				// As with recognize, removal from the store is left to the listeners of this
				// event.
				fireEvent(new RemoveDiagnosticEvent(diagnostic));
			}
		});
		removeButton.addBeforeSelectHandler(disableNotEditableHandler);
		
		// Definição das diferentes colunas
		this.timeColumn = new ColumnConfig<DiagnosticDTO, Date>(properties.date(), 60, SafeHtmlUtils.fromTrustedString("Hora"));
		this.timeColumn.setCell(new DateCell(TIME_FORMAT));
		// Fixed columns keep their width when autoFill and the auto-expand column resize the
		// others.
		this.timeColumn.setFixed(true);
		
		this.substationsColumn = new ColumnConfig<DiagnosticDTO, String>(properties.substation(), 10, SafeHtmlUtils.fromTrustedString("Subestação"));
		this.equipmentCodeColumn = new ColumnConfig<DiagnosticDTO, String>(properties.equipmentCode(), 10, SafeHtmlUtils.fromTrustedString("Equipamento"));
		this.descriptionColumn = new ColumnConfig<DiagnosticDTO, String>(properties.description(), 50, SafeHtmlUtils.fromTrustedString("Descrição do diagnóstico"));
		
		// Also drives the default sort added after reconfigure.
		this.dateColumn = new ColumnConfig<DiagnosticDTO, Date>(properties.date(), 50, SafeHtmlUtils.fromTrustedString("Data"));
		this.dateColumn.setCell(new DateCell(DATE_FORMAT));
		this.dateColumn.setFixed(true);
		
		// Button columns have no data: the shared provider returns an empty string, so the cell
		// shows only the icon.
		this.recognizeButtonColumn = new ColumnConfig<DiagnosticDTO, String>(buttonValueProvider, 27, "Rec.");
		this.recognizeButtonColumn.setCell(recognizeButton);
		// Sorting, the column menu and hiding are turned off because the column holds no values to
		// sort or hide by.
		this.recognizeButtonColumn.setSortable(false);
		this.recognizeButtonColumn.setMenuDisabled(true);
		this.recognizeButtonColumn.setHideable(false);
		this.recognizeButtonColumn.setHorizontalAlignment(HasAlignment.ALIGN_CENTER);
		this.recognizeButtonColumn.setFixed(true);
		this.recognizeButtonColumn.setToolTip(SafeHtmlUtils.fromString("Reconhecer diagnóstico"));
		
		this.removeButtonColumn = new ColumnConfig<DiagnosticDTO, String>(buttonValueProvider, 27, "Rem.");
		this.removeButtonColumn.setCell(removeButton);
		this.removeButtonColumn.setSortable(false);
		this.removeButtonColumn.setMenuDisabled(true);
		this.removeButtonColumn.setHideable(false);
		this.removeButtonColumn.setHorizontalAlignment(HasAlignment.ALIGN_CENTER);		
		this.removeButtonColumn.setFixed(true);
		this.removeButtonColumn.setToolTip(SafeHtmlUtils.fromString("Remover diagnóstico"));
		
		// Configuração das colunas
		List<ColumnConfig<DiagnosticDTO,?>> configs = new LinkedList<ColumnConfig<DiagnosticDTO,?>>();
		
		// The expander must come first so its toggle column is leftmost.
		if(isUseExpander())
			configs.add(expander);
		
		configs.add(timeColumn);
		configs.add(substationsColumn);
		configs.add(equipmentCodeColumn);
		configs.add(descriptionColumn);
		configs.add(dateColumn);
		
		// Button column configs are always built above, but they reach the model only here, so a
		// read-only grid shows no buttons.
		if(isEditable()) {
			configs.add(recognizeButtonColumn);
			configs.add(removeButtonColumn);
		}
		
		// Seleção única de diagnóstico
		GridSelectionModel<DiagnosticDTO> selectionModel = new GridSelectionModel<DiagnosticDTO>();
		// At most one diagnostic can be selected at a time.
		selectionModel.setSelectionMode(Style.SelectionMode.SINGLE);
		
		// Reconfiguração da grid com as alterações feitas anteriormente
		setSelectionModel(selectionModel);
		// Replaces the constructor's store, so the sort info below must be added afterwards to
		// reach the store that getStore() now returns.
		reconfigure(createStore(), createColumnModel(configs));

		// Ordenação inicial: data, de forma decrescente
		getStore().addSortInfo(new Store.StoreSortInfo(properties.date(), SortDir.DESC));

		// Outras configurações de view
		getView().setViewConfig(new GridViewConfig<DiagnosticDTO>(){
			@Override
			public String getRowStyle(DiagnosticDTO model, int rowIndex) {
				// Called for each row, so a change to recognition or priority is reflected when
				// the row is rendered again.
				return buildDiagnosticStyle(model);
			}

			@Override
			public String getColStyle(
					DiagnosticDTO model,
					ValueProvider<? super DiagnosticDTO, ?> valueProvider, int rowIndex,
					int colIndex) {

				// No extra per-cell class; all styling comes from the row style.
				return "";
			}
		});
		// Striping and column lines are applied on top of the diagnostic row classes.
		getView().setStripeRows(true);
		getView().setColumnLines(true);
		getView().setSortingEnabled(true);
		// Description takes the width left over after the other columns.
		getView().setAutoExpandColumn(descriptionColumn);
		getView().setAutoFill(true);
		
		// Definição de tooltips
		DiagnosticToolTip tooltip = new DiagnosticToolTip(DiagnosticGrid.this);
		// Renderers are registered even when the button columns were not added. Each returns a
		// fixed escaped label, whatever the row data.
		tooltip.setCustomTooltipRenderer(recognizeButtonColumn, new ToolTipConfig.ToolTipRenderer<DiagnosticDTO>() {
			@Override
			public SafeHtml renderToolTip(DiagnosticDTO data) {
				return new SafeHtmlBuilder().appendEscaped(
						"Reconhecer diagnóstico").toSafeHtml();
			}
		});
		tooltip.setCustomTooltipRenderer(removeButtonColumn, new ToolTipConfig.ToolTipRenderer<DiagnosticDTO>() {
			@Override
			public SafeHtml renderToolTip(DiagnosticDTO data) {
				return new SafeHtmlBuilder().appendEscaped(
						"Remover diagnóstico").toSafeHtml();
			}
		});

		// Instalação do plugin de expansão
		if(isUseExpander()) {
			// Double-clicking any cell toggles that row's expanded long description.
			addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
				@Override
				public void onCellClick(CellDoubleClickEvent event) {
					int rowIndex = event.getRowIndex();
					
					if(expander.isExpanded(rowIndex))
						expander.collapseRow(rowIndex);
					else
						expander.expandRow(rowIndex);
				}
			});
			// Attaches the expander to this grid; this is done only when the expander is also in
			// the column list.
			expander.initPlugin(DiagnosticGrid.this);
		}

	}
	
	private static ColumnModel<DiagnosticDTO> createColumnModel(ColumnConfig<DiagnosticDTO, ?>... configs){
		// Called with no arguments by the constructor, giving an empty column model.
		return createColumnModel(Arrays.asList(configs));
	}
	
	private static ColumnModel<DiagnosticDTO> createColumnModel(List<ColumnConfig<DiagnosticDTO,?>> configs) {
        return new ColumnModel<DiagnosticDTO>(configs);
    }
	
	private static ListStore<DiagnosticDTO> createStore() {
        // Keyed by the identity provider, so store lookups match the keys used in
        // editableDiagnostics.
        return new ListStore<DiagnosticDTO>(identity);
    }
}
