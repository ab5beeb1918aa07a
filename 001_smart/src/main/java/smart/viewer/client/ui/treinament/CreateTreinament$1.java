package smart.viewer.client.ui.treinament;

import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.CellDoubleClickEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.toolbar.SeparatorToolItem;
import com.sencha.gxt.widget.core.client.toolbar.ToolBar;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.snapshot.SnapshotOptionsWindow;
import smart.viewer.client.ui.unifilar.UnifilarWindow;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;

/**
 * Snapshot picker that starts a new training from the chosen snapshot. The name and description
 * are fixed at construction and passed on unchanged.
 */
class CreateTreinament$1 extends SnapshotOptionsWindow{

		 
		final  String name;

  	final String description;

     final CreateTreinament treinament;


	  CreateTreinament$1(CreateTreinament treinament, String name, String description){
 		super();
 		this.treinament = treinament;
 		this.name = name;
 		this.description = description;
     }

		/**
		 * The grid double-click and the button take the same path, and both do nothing when no row
		 * is selected.
		 */
		public ToolBar getBottomButtons() {
		
		ToolBar toolbarBottom = new ToolBar();
		final TextButton snapshotOpen = new TextButton("Criar treinamento");
		toolbarBottom.add(snapshotOpen);
		toolbarBottom.add(new SeparatorToolItem());
		
		
		//Evento= Double click em uma das linhas do grid
		grid.addCellDoubleClickHandler(new CellDoubleClickEvent.CellDoubleClickHandler() {
			@Override
			public void onCellClick(CellDoubleClickEvent event) {
				if( getRowSelected() != null )
				{
					openSnapshotWithTreinament( name, description );
				}
			}
		});
		
		//Evento= Clique botão "Criar treinamento"
		snapshotOpen.addSelectHandler(new SelectEvent.SelectHandler() {
			
			@Override
			public void onSelect(SelectEvent event) {
				if( getRowSelected() != null )
				{
					openSnapshotWithTreinament( name, description );
				}
			}
		});
		
		
		return toolbarBottom;
	}
		
		
		/**
		 * Asks the server to create states for the selected snapshot. On reply, it opens the
		 * unifilar window in training edition mode, filled with the given name and description.
		 */
		final void openSnapshotWithTreinament( final String treinamentName, final String treinamentDescription)
		{
			WaitingScreen.open("Carregando");
			
			//Recupera o Snapshot
			ViewerServices.getInstance().getService().createStates( getRowSelected().getId(), new ApplicationCallback<String>() {

				@Override
				public void onSuccess(String idStates) 
				{
					
					//Abre uma nova janela do unifilar
					UnifilarWindow window = new UnifilarWindow(		getRowSelected().getId(),
																	idStates,
																	getRowSelected().getUnifilarPath(),
																	getRowSelected().getName(),
																	getRowSelected().getType(),
																	ExecutionModeToolbar.Mode.TREINAMENT_EDITION_MODE
																);
					
					window.getTreinamentToolbar().setTreinamentName( treinamentName );
					window.getTreinamentToolbar().setTreinamentDescription( treinamentDescription );
					window.openInDesktop();
					window.maximize();
					// The picker is cleared and hidden only after the new window is open. Only
					// onSuccess is overridden here.
					clear();
					hide();
				}
			});
			
			
			
		}
		

	}
