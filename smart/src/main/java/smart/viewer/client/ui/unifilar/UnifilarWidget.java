package smart.viewer.client.ui.unifilar;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Composite;

import java.util.ArrayList;
import java.util.List;

import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.ui.jsni.ColorEnum;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.unifilar.realtime.SearchData;
import smart.viewer.client.ui.unifilar.realtime.ZoomToolbarListener;

/**
 * The SVG root comes from the SVG function on $wnd; svg and group stay null until initJS runs.
 */
public abstract class UnifilarWidget extends Composite implements ZoomToolbarListener {
    /**
     * Contador usado para gerar ids unicos para as divs do SVG.
     */
    private static int generatedId = 0;

    private JavaScriptObject svg, group;

    private AbsolutePanel panel;

    private Element divPrincipal, divGroup;

    private String backgroundColor;

    protected double xCentroid;

    protected double yCentroid;

    protected List<UnifilarElementGWT> selectedElements;

    protected ExecutionModeToolbar executionManager;

    public UnifilarWidget(ExecutionModeToolbar executionManager, String statesId) {

        this.executionManager = executionManager;

        this.panel = new AbsolutePanel();

        this.selectedElements = new ArrayList<UnifilarElementGWT>();

        iniciarDivs();

        initWidget(panel);

        this.panel.setSize("100%", "100%");
    }

    public ExecutionModeToolbar getExecutionModeToolbar() {
        return executionManager;
    }

    public JavaScriptObject getSvg() {
        return svg;
    }

    public JavaScriptObject getGroup() {
        return group;
    }

    public static native boolean isCompatibleBrowserSVG() /*-{
        return navigator.userAgent.toLowerCase().indexOf('chrome') >= 0 || parseFloat(navigator.appVersion) < 4 || (parseFloat(navigator.appVersion) > 4 && navigator.appName.indexOf('MS') < 0);
    }-*/;

    /**
     * An empty or missing platform string counts as compatible; only platforms matching the listed
     * mobile names return false.
     */
    public native boolean compatibleBrowserGXT() /*-{
        return !(!!navigator.platform && /iPad|iPhone|iPod|Android|Symbian|SymbianOS|Nokia|Series60|BlackBerry/.test(navigator.platform));
    }-*/;

    /**
     * Ctrl toggles the element either way. Right-click alone keeps a selection that already
     * includes the element. Left-click alone on the sole selected element clears it, and otherwise
     * the selection becomes just that element.
     */
    public void updateSelectedElements(UnifilarElementGWT element, boolean rightClick, boolean ctrlPressed) {
        if (rightClick) {
            updateSelectedElementsRightClick(element, ctrlPressed);
        } else {
            updateSelectedElementsLeftClick(element, ctrlPressed);
        }
    }

    private void updateSelectedElementsRightClick(UnifilarElementGWT element, boolean ctrlPressed) {
        if (ctrlPressed) {
            // Se o mouse estiver sobre o elemento selecionado e for clicado com o botao direito
            // deve desmarcar o efeito de selecionado
            if (selectedElements.contains(element)) {
                removeSelectedElement(element);
            } else {
                addSelectedElement(element);
            }
        } else {
            // Não pode remover o efeito de selecionado se for apertado botao direito
            if (!selectedElements.contains(element)) {
                removeSelectedElements();
                addSelectedElement(element);
            }
        }
    }

    private void updateSelectedElementsLeftClick(UnifilarElementGWT element, boolean ctrlPressed) {
        if (ctrlPressed) {
            // Se o mouse estiver sobre o elemento selecionado e for clicado com o botao esquerdo
            // deve desmarcar o efeito de selecionado
            if (selectedElements.contains(element)) {
                removeSelectedElement(element);
            } else {
                addSelectedElement(element);
            }
        } else {
            // Verifica se ha um e unico equipamento selecionado e verifica se o mesmo eh o atual
            // selecionado pelo mouse
            if (selectedElements.size() == 1 && selectedElements.get(0).equals(element)) {
                // Realiza a desselecao do equipamento
                removeSelectedElement(element);
            } else {
                removeSelectedElements();
                addSelectedElement(element);
            }
        }
    }

    public abstract void handleClick(UnifilarElementGWT equip);

    public abstract void handleRightClick(int x, int y);

    public abstract void handleDoubleClick(UnifilarElementGWT equip);

    @Override
    public void searchEquipment(SearchData searchData) {
        if (searchData != null) {
            searchEquipment(searchData.getCentroidCoordinates());
        }
    }

    @Override
    public void zoomIn() {
        // Each zoomIn doubles the current size, so repeated calls compound; zoomOut resets to the
        // panel size first and ends at half.
        nativeZoomIn();
    }

    @Override
    public void zoomOut() {
        setSVGSize(this.getwidthPanel(), this.getHeightPanel());
        nativeZoomOut();
    }

    /**
     * svg and group are replaced by objects bound to a fresh div id, so references taken earlier
     * from getSvg or getGroup no longer point at the displayed drawing.
     */
    public void clearPanel() {
        panel.clear();
        panel.getElement().removeChild(divPrincipal);
        iniciarDivs();
        initJS(divPrincipal.getId());
        cleanZoomAndPanning();
    }

    public void clearElements() {
        removeAllElements();
    }

    private void iniciarDivs() {
        divGroup = DOM.createDiv();
        divGroup.setId("groupPanel");
        divPrincipal = DOM.createDiv();
        // The static counter gives every root div its own id (svgbasics0, svgbasics1, ...) across
        // instances and rebuilds, because initJS finds the root by id.
        divPrincipal.setId("svgbasics" + generatedId++);
        panel.getElement().appendChild(divPrincipal);
        divPrincipal.appendChild(divGroup);
        divPrincipal.setClassName("unifilarWindow");
        // The stored colour is applied here, when the div is built, and again by
        // setBackgroundColor.
        this.divPrincipal.getStyle().setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // This is bound here rather than in the constructor because the id lookup needs the div to
        // be attached to the document.
        initJS(divPrincipal.getId());
    }

    public List<UnifilarElementGWT> getSelectedElements() {
        return this.selectedElements;
    }

    public void addSelectedElement(UnifilarElementGWT elem) {
        // There is no duplicate check; the click rules call this only for elements not already in
        // the list.
        this.selectedElements.add(elem);
        elem.drawSelectedEffect(this);
    }

    public void removeSelectedElement(UnifilarElementGWT elem) {
        this.selectedElements.remove(elem);
        elem.clearSelectedEffect(this);
    }

    public void removeSelectedElements() {
        // Effects are cleared in the loop and the list is cleared afterwards; calling
        // removeSelectedElement here would change the list during iteration and throw
        // ConcurrentModificationException.
        for (UnifilarElementGWT element : this.selectedElements) {
            element.clearSelectedEffect(this);
        }
        this.selectedElements.clear();
    }

    public void draw(UnifilarGWT unifilar, boolean keepFocus) {

        // Set background color
        this.setBackgroundColor(unifilar.getBackgroundColor());

        // Remove o efeito de selecionado, pois o equipamento sera removido
        this.removeSelectedElements();

        // Limpa todos os elementos
        if (keepFocus) {
            // keepFocus keeps the current zoom and panning and clears only the shapes; otherwise
            // the whole root is rebuilt.
            this.clearElements();
        } else {
            // Limpa todos elementos e panning e zooming
            this.clearPanel();
        }

        // Desenha todos os equipamentos
        for (UnifilarElementGWT equip : unifilar.getElements()) {
            if (equip.isDrawable()) {
                equip.draw(this, this.executionManager);
            }
        }
    }

    private native void initJS(String id) /*-{
		var draw = $wnd.SVG(id);
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg = draw;
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::group = draw.group();
    }-*/;

    public void cleanZoomAndPanning(double[] coordinates) {
        // volta para posicao inicial sem zoom e panning
        searchPoint(coordinates);
        for (int i = 1; i <= 3; i++) {
            zoomOut();
        }
    }

    /**
     * Collapses the SVG to 0x0 at the origin so repositioning starts with no earlier size or
     * translation.
     */
    private native void cleanMatrix() /*-{
		var obj = this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg;
		obj.size(0, 0);
		obj.transform({
			x : 0,
			y : 0
		});
    }-*/;

    // Centraliza no ponto e aplica tres niveis de zoom
    public void searchEquipment(double[] coordinates) {
        searchPoint(coordinates);

        for (int i = 1; i <= 3; i++) {
            zoomIn();
        }
    }

    private void searchPoint(double[] coordinates) {
        cleanMatrix();
        // This translation puts the point at the panel centre: width 800 and x 1000 give 400 -
        // 1000 = -600.
        double x = this.getwidthPanel() / 2 - coordinates[0];
        double y = this.getHeightPanel() / 2 - coordinates[1];
        setSVGSize(this.getwidthPanel(), this.getHeightPanel());
        searchPoint(x, y);
    }

    private native void searchPoint(double x, double y) /*-{
		var svg = this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg;
		svg.transform({
			x : x,
			y : y
		});
    }-*/;

    private native void nativeZoomOut() /*-{
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.width(this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.width() / 2);
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.height(this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.height() / 2);
    }-*/;

    private native void setSVGSize(double width, double height) /*-{
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.size(width, height);
    }-*/;

    private native void nativeZoomIn() /*-{
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.width(this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.width() * 2);
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.height(this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg.height() * 2);
    }-*/;

    public native void removeAllElements() /*-{
		var svg = this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg;
		svg.clear();
		// clear removes the elements' group too: the next drawing goes into a new one
		this.@smart.viewer.client.ui.unifilar.UnifilarWidget::group = svg.group();
	}-*/;

    public native void removeElement(String idSvg) /*-{
		var item = $wnd.SVG.get(idSvg);
		if (item) {
			item.remove();
		}
    }-*/;

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(String color) {
        this.backgroundColor = color;
        this.divPrincipal.getStyle().setBackgroundColor(color);
    }

    public double getHeightPanel() {
        return panel.getElement().getClientHeight();
    }

    public double getwidthPanel() {
        return panel.getElement().getClientWidth();
    }

    /**
     * Get the names of the elements selected.
     * @return names of elements.
     */
    public List<String> getSelectedEquipNames() {
        // Each name is kept once, in selection order, so elements sharing a name appear only once.
        List<String> names = new ArrayList<String>();
        for (UnifilarElementGWT equip : this.getSelectedElements()) {
            if (!names.contains(equip.getName())) {
                names.add(equip.getName());
            }
        }
        return names;
    }

    public void removeDiagnosticEffect(UnifilarGWT unifilar, String diagnosticId, String type,
                                       String equipmentName) {
        // type must be non-null. BLACKOUT is shown through the background colour rather than a
        // shape, so undoing it restores the diagram's own colour.
        if (type.equals("BLACKOUT")) {
            setBackgroundColor(unifilar.getBackgroundColor());
        } else {
            removeElement(diagnosticId);
        }
    }

    public void drawDiagnosticEffect(UnifilarGWT unifilar, String diagnosticId, String type,
                                     String equipmentName) {
        if (type.equals("BLACKOUT")) {
            setBackgroundColor(ColorEnum.COR_BLACKOUT.value());
        } else {
            UnifilarElementGWT element = unifilar.searchEquipment(equipmentName);
            // An equipment name missing from the diagram draws nothing.
            if (element != null) {
                drawPulseEffect(diagnosticId, element.getCoordinates()[0],
                    element.getCoordinates()[1]);
            }
        }
    }

    /**
     * The circle gets diagnosticId as its SVG id, which removeElement and the balloon's jQuery
     * lookup both rely on; $wnd.regiao is overwritten on each call.
     */
    protected native void drawPulseEffect(String diagnosticId, double x, double y) /*-{
		// Define o conteudo que sera colocado dentro do balao
		var conteudo = "<div><p><B>Diagnostico detectado</b></p></div>";
		// Define se a opcao de fechar o balao aparecera
		var close = false;
		var svg = this.@smart.viewer.client.ui.unifilar.UnifilarWidget::svg;

		// Inicializa efeito de balao fixo
		$wnd.regiao = svg.group().fill('#f00').mouseover(function() {
			$wnd.$("#" + diagnosticId).hideBalloon();
			$wnd.$("#" + diagnosticId).balloon({
				contents : conteudo,
				position : "right bottom",
				tipSize : $wnd.tipSize,
				classname : "balao_vermelho",
				css : $wnd.css,
				showOnHover : true,
				minLifetime : 0,
				closeButton : close
			});
		});
		$wnd.regiao.add(svg.circle(100).attr({
			opacity : 0.8,
			filter : 'url(#gaussian)',
			id : diagnosticId
		})).x(x).y(y);
    }-*/;

}
