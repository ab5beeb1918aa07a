/*
 * Holds every user-visible text of the GWT client as one `Messages` interface, with Portuguese
 * (pt_BR) defaults. Each method is a lookup key, and its `@DefaultMessage` text is used when no
 * translation exists for that key. GWT generates the implementing class when the client is
 * compiled. Callers go through the shared `INSTANCE` and call a method to get the text, passing
 * values for any `{n}` placeholders. Nothing here holds state beyond the generated instance, so
 * the methods can be called in any order.
 */
package com.dorrezo.voldemort.view.client.ui.util.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;
import com.google.gwt.safehtml.shared.SafeHtml;

@LocalizableResource.DefaultLocale("pt_BR")
/**
 * Contain every string used in the application which should be i18n
 * support.
 */
public interface ApplicationMessages extends Messages
{
	/**
	 * `GWT.create` is resolved by deferred binding when the client is compiled, which selects the
	 * generated class for the active locale. Every caller shares this one instance, so there is no
	 * need to create another.
	 */
	public final static ApplicationMessages INSTANCE = GWT.create (ApplicationMessages.class);

	@DefaultMessage ("Opcional")
	String optionalFieldText ();

	@DefaultMessage ("Obrigatório")
	String mandatoryFieldText ();

	@DefaultMessage ("Cadastrar")
	String addButtonText ();

	@DefaultMessage ("Exportar resultados")
	String exportButtonText ();

	@DefaultMessage ("Cadastrar novo")
	String addNewButtonText ();

	@DefaultMessage ("Editar")
	String editButtonText ();

	@DefaultMessage ("Remover")
	String deleteButtonText ();

	@DefaultMessage ("Fechar")
	String closeButtonText ();

	@DefaultMessage ("Cancelar")
	String cancelButtonText ();

	@DefaultMessage ("OK")
	String okButtonText ();
	
	@DefaultMessage ("Testar envio de Email")
	String okButtonEmailTestText ();
	
	@DefaultMessage ("Aguarde...")
	String waitingScreenProgressText ();

	/**
	 * Several keys below repeat the same text (for example "Erro" here, at the exception screen,
	 * the callback error and validation errors). Each stays a separate key so one translation can
	 * change without affecting the others.
	 */
	@DefaultMessage ("Atenção")
	String confirmBoxHeaderText ();

	@DefaultMessage ("Erro")
	String errorBoxHeaderText ();

	@DefaultMessage ("Aguarde")
	String waitingScreenHeaderText ();

	@DefaultMessage ("Erro")
	String exceptionScreenHeaderText ();

	@DefaultMessage ("Clique no ícone ao lado para visualizar detalhes do erro e informar ao responsável técnico!")
	String exceptionScreenBodyText ();

	@DefaultMessage ("Busca")
	String searchWindowHeaderText ();

	@DefaultMessage ("Resultado de Busca")
	String searchResultPromptHeaderText ();

	@DefaultMessage ("Resultados de Busca")
	String searchResultsHeaderText ();

	@DefaultMessage ("Erro")
	String callbackErrorHeadingText ();

	@DefaultMessage ("Ocorreu uma falha na comunicação com o servidor. Tente novamente em alguns instantes e, se não conseguir, entre em contato com o responsável pelo sistema.")
	String callbackInvocationError ();

	/**
	 * Returned as a plain String even though it carries `<br>` tags and an anchor with
	 * `target='_blank'`. The markup only takes effect where the caller renders the text as HTML.
	 * Within the message format, the single quotes inside the anchor are pattern syntax, not
	 * literal characters, so edit this text with care.
	 */
	@DefaultMessage ("Favor atualizar a página, pois uma nova versão do sistema está disponível! Se o problema persistir, limpe a cache do navegador. <br> <br> Clique <a href='http://www.google.com/support/accounts/bin/answer.py?hl=pt-BR&answer=32050' target='_blank'>aqui</a> para ver como limpar a cache do seu navegador!")
	String callbackVersionError ();

	@DefaultMessage ("Tipo")
	String searchOptionLayoutTypeText ();

	@DefaultMessage ("Escolha um tipo")
	String searchOptionLayoutEmptyTypeText ();

	/**
	 * `{0}` is replaced by `typeName`, placed at the end of the sentence.
	 */
	@DefaultMessage ("Adicionar tipo de busca agregada a {0}")
	String searchOptionLayoutAddType (String typeName);

	@DefaultMessage ("Remover")
	String searchOptionLayoutDeleteType ();

	@DefaultMessage ("Busca ainda não realizada, preencha os campos e clique no botão buscar.")
	String searchResultsInitialSearchText ();

	@DefaultMessage ("Nenhum resultado encontrado.")
	String searchResultsEmptyResultSearchText ();

	/**
	 * The three ints fill `{0}`, `{1}` and `{2}` by parameter position. For example, `(1, 20, 57)`
	 * gives "Visualizando 1 - 20 de 57". Reordering the parameters would swap the numbers in the
	 * text.
	 */
	@DefaultMessage ("Visualizando {0} - {1} de {2}")
	String searchResultsStatusText (int firstIndex, int lastIndex, int totalCount);

	@DefaultMessage ("Buscar")
	String searchOptionsSearchButtonText ();

	@DefaultMessage ("Realiza busca com os valores atuais dos campos")
	String searchOptionsSearchButtonToolTip ();

	@DefaultMessage ("Limpar")
	String searchOptionsClearButtonText ();

	@DefaultMessage ("Limpa os valores dos campos de busca")
	String searchOptionsClearButtonToolTip ();

	@DefaultMessage ("Atualizar")
	String searchOptionsUpdateButtonText ();

	@DefaultMessage ("Realiza busca com os valores dos campos da última busca realizada")
	String searchOptionsUpdateButtonToolTip ();

	@DefaultMessage ("Opções de Busca")
	String searchOptionsHeaderText ();

	@DefaultMessage ("Defina o tipo de busca!")
	String searchOptionsErrorEmptySearchTypeText ();

	@DefaultMessage ("Nenhuma busca realizada!")
	String searchResultsUpdateErrorEmptyLastSearchText ();

	@DefaultMessage ("Nenhuma busca realizada para o tipo selecionado!")
	String searchResultsUpdateEmptyLastSearchForTypeText ();

	/**
	 * The login keys are separate from `okButtonText` and `searchOptionsClearButtonText`, though
	 * the words match, so the login screen can be reworded on its own.
	 */
	@DefaultMessage ("Ok")
	String loginOkText ();

	@DefaultMessage ("Limpar")
	String loginCleanText ();

	@DefaultMessage ("Login")
	String loginFieldLabel ();

	@DefaultMessage ("Senha")
	String passwordFieldLabel ();


	/**
	 * The `errors` argument is placed after three `<br>` tags. As with the version message, those
	 * tags only break lines where the caller shows the text as HTML, and `errors` is inserted as
	 * given.
	 */
	@DefaultMessage ("Preencha todos os campos corretamente!<br><br><br>{0}")
	String validationCallbackErrorMessage (String errors);

	@DefaultMessage ("Erro")
	String validationCallbackErrorHeadingText ();

	@DefaultMessage ("(Editando)")
	String editableContentWindowEditDisplayModeSuffix ();

	@DefaultMessage ("Existe um campo de edição aberto, deseja prosseguir?")
	String editableContentWindowConfirmOpenedFieldsText ();

	@DefaultMessage ("Salvar as alterações antes de sair?")
	String editableContentWindowSaveBeforeExitText ();

	@DefaultMessage ("Deseja salvar as informações antes de sair?")
	String editableContentWindowSaveBeforeExitDetailsText ();

	@DefaultMessage ("Conteúdo salvo")
	String editableContentWindowSaveInfoHeader ();

	/**
	 * `name` starts the sentence; passing "Relatório" yields "Relatório salvo com sucesso!".
	 */
	@DefaultMessage ("{0} salvo com sucesso!")
	String editableContentWindowSaveInfoText (String name);

	@DefaultMessage ("Entrar em modo de edição")
	String editableContentToolbarEnterEditionTooltip ();

	@DefaultMessage ("Sair do modo de edição")
	String editableContentWindowToolbarLeaveEditionTooltip ();

	@DefaultMessage ("Cancelar criação")
	String editableContentToolbarLeaveCreationTooltip ();

	@DefaultMessage ("Salvar")
	String editableContentWindowToolbarSaveTooltip ();

	@DefaultMessage ("Fechar janela")
	String editableContentWindowToolbarCloseTooltip ();

	@DefaultMessage ("Exibir tudo")
	String editableContentWindowToolbarExpandTooltip ();

	@DefaultMessage ("Esconder tudo")
	String editableContentWindowToolbarCollapseTooltip ();

	@DefaultMessage ("Atualizar")
	String editableContentWindowToolbarUpdateTooltip ();

	@DefaultMessage ("Campo não editável")
	String notEditableField ();

	@DefaultMessage ("Expandir")
	String expandButton ();

	@DefaultMessage ("Recolher")
	String collapseButton ();

	@DefaultMessage ("Editor de Imagens")
	String imageEditorHeaderText ();

	@DefaultMessage ("Visualizador de Imagens")
	String imageViewerHeaderText ();
	
	@DefaultMessage ("Gráfico de Linha")
	String lineChartDescription ();
	
	@DefaultMessage ("Gráfico de Barras")
	String barChartDescription ();
	
	@DefaultMessage ("Sucesso")
	String confirmInfoHeader ();
	
	@DefaultMessage ("Editar consulta")
	String editQueryPromptHeaderText ();

	@DefaultMessage ("Consulta alterada com sucesso!")
	String editQueryPromptConfirmInfoText ();

	@DefaultMessage ("Confirma remover a consulta selecionada?")
	String deleteQueryPromptConfirmationQuestionText ();

	@DefaultMessage ("Consulta removida com sucesso!")
	String deleteQueryPromptConfirmInfoText ();

	@DefaultMessage ("Criar consulta")
	String createQueryPromptHeaderText ();

	@DefaultMessage ("Consulta criada com sucesso!")
	String createQueryPromptConfirmInfoText ();
	
	@DefaultMessage ("Parâmetros da consulta")
	String queryResultParametersPanelHeaderText ();
	
	@DefaultMessage ("Resultados da consulta")
	String queryResultGridPanelHeaderText ();
	
	/**
	 * `rowCount` goes into `{0}`. A value of 3 gives "Resultados da consulta - 3 linha(s)
	 * encontrada(s)". The "(s)" covers both singular and plural, since no plural form is declared.
	 */
	@DefaultMessage ("Resultados da consulta - {0} linha(s) encontrada(s)")
	String queryResultGridPanelHeaderSizeText (int rowCount);
	
	@DefaultMessage ("Busca ainda não realizada.")
	String queryResultsInitialSearchText ();

	@DefaultMessage ("Nenhum resultado encontrado.")
	String queryResultsEmptySearchText ();
	
	@DefaultMessage ("Exportar")
	String queryResultExportButtonText ();
	
	@DefaultMessage ("Exportar como...")
	String queryResultExportAsButtonText ();
	
	@DefaultMessage ("Pesquisar")
	String queryResultSearchButtonText ();

	@DefaultMessage ("Clique com o botão direito para selecionar a operação!")
	String rowButtonTooltip ();
	
	@DefaultMessage ("Inserir parágrafo")
	String insertParagraphMenuItem ();

	@DefaultMessage ("Inserir seção")
	String insertSectionMenuItem ();

	@DefaultMessage ("Inserir seção acima")
	String insertSectionAboveMenuItem ();

	@DefaultMessage ("Inserir seção abaixo")
	String insertSectionBelowMenuItem ();

	@DefaultMessage ("Inserir subseção acima")
	String insertSubsectionAboveMenuItem ();

	@DefaultMessage ("Inserir subseção abaixo")
	String insertSubsectionBelowMenuItem ();

	@DefaultMessage ("Colar como seção acima")
	String pasteAsSectionAboveMenuItem ();

	@DefaultMessage ("Colar como seção abaixo")
	String pasteAsSectionBelowMenuItem ();

	@DefaultMessage ("Colar como subseção acima")
	String pasteAsSubsectionAboveMenuItem ();

	@DefaultMessage ("Colar como subseção abaixo")
	String pasteAsSubsectionBelowMenuItem ();

	@DefaultMessage ("Inserir subseção")
	String insertSubsectionMenuItem ();

	@DefaultMessage ("Inserir imagem")
	String insertImageMenuItem ();

	@DefaultMessage ("Inserir tabela")
	String insertTableMenuItem ();

	@DefaultMessage ("Inserir gráfico (imagem)")
	String insertImageChartMenuItem ();

	@DefaultMessage ("Inserir gráfico (texto)")
	String insertTextChartMenuItem ();
	
	/**
	 * The "Colar" text is shared in wording with the paste-as-section items above but stays a
	 * separate key for the plain paste entry.
	 */
	@DefaultMessage ("Colar")	
	String pasteMenuItem ();
	
	@DefaultMessage ("Título")
	String sectionTitleText ();
	
	@DefaultMessage ("Consulta")
	String chartQueryText ();
	
	@DefaultMessage ("Editar")
	String editMenuItem ();
	
	@DefaultMessage ("Remover")
	String deleteMenuItem ();
	
	@DefaultMessage ("Copiar")
	String copyMenuItem ();
	
	@DefaultMessage ("Recortar")
	String cutMenuItem ();
	
	@DefaultMessage ("Numerar conteúdo")
	String numberElementsMenuItem ();
	
	@DefaultMessage ("Numerar parágrafo")
	String numberParagraphMenuItem ();

	@DefaultMessage ("Clique nas bordas e arraste para redimensionar a imagem")
	String simpleImageEditorTooltip ();

	@DefaultMessage ("Confirma remover o elemento do documento?")
	String confirmDeleteElementText ();

	@DefaultMessage ("Configuração da tabela")
	String configureTable ();

	@DefaultMessage ("Número de linhas")
	String numberOfRowsFieldLabel ();

	@DefaultMessage ("Número de colunas")
	String numberOfColumnsFieldLabel ();

	@DefaultMessage ("Preencha os campos corretamente!")
	String createTablePromptErrorBox ();

	@DefaultMessage ("Tabela deve possuir pelo menos uma coluna!")
	String tableEditorColumnBounds ();

	@DefaultMessage ("Tabela deve possuir pelo menos uma linha!")
	String tableEditorRowBounds ();

	/**
	 * The column, row and cell identifiers are taken as String, so any number formatting is the
	 * caller's job before it fills `{0}`.
	 */
	@DefaultMessage ("Inserir coluna {0}")
	String insertColumn (String columnNumber);

	@DefaultMessage ("Inserir linha {0}")
	String insertRow (String rowNumber);

	@DefaultMessage ("Mesclar com a célula {0}")
	String mergeCell (String cellNumber);

	@DefaultMessage ("Dividir célula na horizontal")
	String splitHorizontal ();

	@DefaultMessage ("Dividir célula na vertical")
	String splitVertical ();

	@DefaultMessage ("Remover coluna")
	String deleteColumn ();

	@DefaultMessage ("Remover linha")
	String deleteRow ();

	/**
	 * These four direction words are bare, lowercase fragments rather than full sentences. They
	 * are separate keys from the insert, merge and split texts above.
	 */
	@DefaultMessage ("acima")
	String directionUp ();

	@DefaultMessage ("abaixo")
	String directionDown ();

	@DefaultMessage ("à direita")
	String directionRight ();

	@DefaultMessage ("à esquerda")
	String directionLeft ();

	@DefaultMessage ("Clique com o botão direito para editar as linhas e colunas!")
	String tableEditorTooltip ();

	@DefaultMessage ("Feche as edições em andamento antes de prosseguir!")
	String tableEditorOpenFields ();

	@DefaultMessage ("Enviando arquivo")
	String uploadWaitingScreenText ();

	@DefaultMessage ("Falha no envio do arquivo!")
	String uploadErrorText ();

	@DefaultMessage ("Atualizar (Parâmetros)")
	String updateChartMenuItem ();
	
	@DefaultMessage ("Atualizar (Instantâneo)")
	String quickUpdateChartMenuItem ();

	@DefaultMessage ("Selecione a consulta antes de prosseguir!")
	String chartQueryUndefinedError ();
	
	@DefaultMessage ("Atualizar gráficos")
	String updateAllChartsReport ();
	
	@DefaultMessage ("Atualização rápida")
	String quickUpdateAllChartsReport ();

	@DefaultMessage ("Atenção")
	String attentionBoxHeader ();

	/**
	 * Unlike the rest of the interface, these three return `SafeHtml`. GWT treats their templates
	 * as HTML, and since they take no arguments there is nothing to escape. The result can go
	 * straight to APIs that accept `SafeHtml` instead of a String.
	 */
	@DefaultMessage ("Gráfico")
	SafeHtml updateChartWindowTitleColumnHeader ();
	
	@DefaultMessage ("Consulta")
	SafeHtml updateChartWindowQueryNameColumnHeader ();
	
	@DefaultMessage ("Parâmetros")
	SafeHtml updateChartWindowQueryParametersColumnHeader ();

	/**
	 * Same wording as `closeButtonText`, kept under its own key for the exit prompt layout.
	 */
	@DefaultMessage ("Fechar")
	String exitPromptLayout ();
	
	@DefaultMessage ("Não há gráficos no relatório.")
	String updateChartWindowGridEmptyText ();
	
	@DefaultMessage ("Salvar como")
	String documentWindowToolbarSaveAsButtonText ();
	
	@DefaultMessage ("Não há propriedades a exibir.")
	String emptyProperties ();
	
	@DefaultMessage ("Variáveis de contexto")
	String contextEditorPromptHeader ();

	@DefaultMessage ("Nome")
	String contextEditorVariableNameColumnHeader ();
	
	@DefaultMessage ("Valor")
	String contextEditorVariableValueColumnHeader ();

	@DefaultMessage ("Adicionar variável")
	String addVariableButtonText ();
	
	@DefaultMessage ("Remover variável")
	String removeVariableButtonText ();
	
	@DefaultMessage ("Nenhuma variável cadastrada.")
	String contextEditorGridEmptyText ();
	
	@DefaultMessage ("Variável com nome em branco!")
	String emptyVariableNameError ();
	
	/**
	 * In the message format a doubled apostrophe yields one literal apostrophe. So `''{0}''` wraps
	 * the name in single quotes while `{0}` is still replaced: "x" becomes "Variável com nome
	 * duplicado: 'x'!". A single apostrophe here would instead quote the placeholder and print
	 * `{0}` literally.
	 */
	@DefaultMessage ("Variável com nome duplicado: ''{0}''!")
	String duplicateVariableNameError (String variableName);

	@DefaultMessage ("Configurar variáveis")
	String configureVariablesReport ();

	@DefaultMessage ("Existe um campo de edição aberto, deseja prosseguir com a atualização do documento?")
	String documentUpdateWindowElementOnEdition ();
	
	@DefaultMessage ("Nome da variável")
	String defaultVariableName ();

	@DefaultMessage ("")
	String defaultVariableValue ();
	
	/**
	 * The three quick-update keys that follow supply the progress text, the success heading and
	 * the success body. They are kept apart from `quickUpdateAllChartsReport`, which names the
	 * action itself.
	 */
	@DefaultMessage ("Atualizando gráficos...")
	String quickUpdateAllChartsReportProgressMessageText ();
	
	@DefaultMessage ("Atualização concluída")
	String quickUpdateAllChartsReportSuccessHeader ();
	
	@DefaultMessage ("A atualização rápida dos gráficos foi concluída.")
	String quickUpdateAllChartsReportSuccessMessageText ();
	
	/**
	 * Last key. New texts are added the same way: a method whose name becomes the translation key,
	 * annotated with its pt_BR default, plus one parameter per `{n}` placeholder in order.
	 */
	@DefaultMessage ("Listar gráficos")
	String updateChartsOpen ();
}
