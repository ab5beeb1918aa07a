/*
 * Tooltip for a grid of diagnostics that follows which row and column the pointer is over.
 * Mouse-over handling stores the hovered row and column indexes in fields. The config's renderer
 * ignores its argument and reads those fields, so they must be updated before the base class shows
 * the tip. The title holds the diagnostic's date and equipment, and the body comes from a
 * per-column custom renderer or, failing that, the diagnostic's explanation.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.Event;
import com.sencha.gxt.widget.core.client.grid.ColumnConfig;
import com.sencha.gxt.widget.core.client.grid.Grid;
import com.sencha.gxt.widget.core.client.tips.ToolTip;
import com.sencha.gxt.widget.core.client.tips.ToolTipConfig;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

import java.util.HashMap;
import java.util.Map;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

public class DiagnosticToolTip extends ToolTip {

    protected Grid<DiagnosticDTO> grid;
    /**
     * Per-column renderer overrides; a null column is never stored and lookups with a null column
     * return null.
     */
    protected Map<ColumnConfig<DiagnosticDTO, ?>, ToolTipConfig.ToolTipRenderer<DiagnosticDTO>> customRenderers = new HashMap<>();

    /**
     * -1 means no row or column is under the pointer, and the selected diagnostic or column then
     * resolves to null.
     */
    protected int row = -1;
    protected int column = -1;

    public DiagnosticToolTip(Grid<DiagnosticDTO> grid) {
        super(grid);
        this.grid = grid;
        update(createConfig());
    }

    public void setCustomTooltipRenderer(ColumnConfig<DiagnosticDTO, ?> column, ToolTipConfig.ToolTipRenderer<DiagnosticDTO> renderer) {
        if (column != null) {
            customRenderers.put(column, renderer);
        }
    }

    public ToolTipConfig.ToolTipRenderer<DiagnosticDTO> getCustomTooltipRenderer(ColumnConfig<DiagnosticDTO, ?> column) {
        return column == null ? null : customRenderers.get(column);
    }

    /**
     * Also sets titleHtml as a side effect, so the title always matches the diagnostic being
     * rendered; a null diagnostic renders nothing and leaves the old title.
     */
    protected void render(SafeHtmlBuilder sb, DiagnosticDTO diagnostic, ColumnConfig<DiagnosticDTO, ?> column) {
        if (diagnostic != null) {
            titleHtml = WidgetUtils.DATETIME_FORMATTER.format(diagnostic.getDate()) + ": " + diagnostic.getEquipmentName();

            ToolTipConfig.ToolTipRenderer<DiagnosticDTO> customRenderer = getCustomTooltipRenderer(column);
            if (customRenderer != null) {
                sb.append(customRenderer.renderToolTip(diagnostic));
            } else {
                DiagnosticUtil.buildExplanation(diagnostic.getExplanation(), sb);
            }
        }
    }

    protected ToolTipConfig createConfig() {
        ToolTipConfig config = new ToolTipConfig();
        config.setMouseOffsetX(5);
        config.setMouseOffsetY(5);
        // The tip is anchored and neither follows the mouse nor hides on its own, so hiding comes
        // only from clearAndHide and clearAndDelayHide.
        config.setTrackMouse(false);
        config.setAnchorToTarget(true);
        config.setAutoHide(false);
        // The data argument is ignored: the diagnostic and column come from the row and column
        // fields set on mouse-over.
        config.setRenderer(new ToolTipConfig.ToolTipRenderer<Object>() {

            @Override
            public SafeHtml renderToolTip(Object data) {
                SafeHtmlBuilder sb = new SafeHtmlBuilder();
                render(sb, getSelectedDiagnostic(), getSelectedColumn());
                return sb.toSafeHtml();
            }
        });
        config.setMinWidth(100);
        config.setMaxWidth(600);
        return config;
    }

    /**
     * Moving to another row hides the current tip first, so the next show renders the new row
     * rather than keeping stale content. The column is only looked up when the pointer is on a
     * row. With no diagnostic under the pointer the tip is hidden instead of shown.
     */
    @Override
    protected void onTargetMouseOver(MouseOverEvent event) {
        Element source = event.getNativeEvent().getEventTarget().cast();

        int currentRow = grid.getView().findRowIndex(source);
        if (currentRow != row) {
            clearAndHide();
        }
        row = currentRow;
        column = currentRow == -1 ? -1 : grid.getView().findCellIndex(source, null);

        if (getSelectedDiagnostic() == null) {
            clearAndHide();
        } else {
            super.onTargetMouseOver(event);
        }
    }

    /**
     * Leaving the grid hides the tip after the base delay instead of at once.
     */
    @Override
    protected void onTargetOut(Event ce) {
        super.onTargetOut(ce);
        clearAndDelayHide();
    }

    protected DiagnosticDTO getSelectedDiagnostic() {
        // The row index is a position in the grid's store, so it assumes the view rows and the
        // store are in the same order.
        return row >= 0 ? grid.getStore().get(row) : null;
    }

    protected ColumnConfig<DiagnosticDTO, ?> getSelectedColumn() {
        return column >= 0 ? grid.getColumnModel().getColumn(column) : null;
    }

    protected void clearAndHide() {
        clearTimers();
        hide();
    }

    protected void clearAndDelayHide() {
        clearTimers();
        delayHide();
    }
}
