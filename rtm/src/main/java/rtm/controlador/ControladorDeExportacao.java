package rtm.controlador;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import rtm.app.Appm;
import rtm.app.exception.AppmException;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.reports.GeradorDeEtiquetas;
import rtm.doc.Doc;
import rtm.facade.Facade;
import rtm.facade.exception.RTMException;
import rtm.login.exception.LoginException;
import rtm.login.web.UsuarioDecorado;
import rtm.origem.Origem;
import rtm.properties.PropriedadeEnum;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.FileUtil;
import rtm.util.FormatadorDeDatas;
import rtm.util.LoggingUtils;
import rtm.util.SessaoUtils;

/**
 * Esta eh a classe controladora de exportacao de arquivos da aplicacao RTM.
 * 
 */
public class ControladorDeExportacao extends HttpServlet {

	/**
	 * ID de serializacao
	 */
	private static final long serialVersionUID = -7732228750418755445L;
	
	/** Nome amigavel do arquivo da Lista de Roteiros. */
	private static final String FILENAME_LISTA_ROTEIROS = "documentos.pdf";

	/** Nome amigavel do arquivo da Lista de APPMs. */
	private static final String FILENAME_LISTA_APPMS = "appms.pdf";

	/** Nome amigavel do arquivo da Lista de Docs. */
	private static final String FILENAME_LISTA_DOCS = "docs.pdf";

	/** Nome amigavel do arquivo de estatisticas. */
	private static final String FILENAME_ESTATISTICAS = "estatisticas.xls";
	
	/** Nome amigavel do arquivo de etiquetas. */
	private static final String FILENAME_ETIQUETAS = "etiquetas.pdf";
	
	/** Nome amigavel do arquivo de logs. */
	private static final String FILENAME_LOGS = "logs.zip";

	/** Objeto logger. */
	private static Logger logger = Logger.getLogger(ControladorDeExportacao.class.getName());
	
	/** Diretorio dos arquivos JASPER. */
	private String jasperDir;
	
	/** Diretorio das imagens. */
	private String imageDir;	
	
	/** Diretorio absoluto de trabalho do programa, base dos diretorios das propriedades (como os de logs e temporarios). */
	private String path;

	@Override
	public void init() {
		this.path = new File("").getAbsolutePath();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processRequest(request, response);
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.processRequest(request, response);
	}

	/**
	 * Joga a requisicao para o log, chama o processo e depois joga a resposta para o log, com duracao da requisicao.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 */
	public void processRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String usuario = SessaoUtils.getLoginUsuarioDaSessao(request.getSession());
		String ip = request.getRemoteAddr();
		String metodo = request.getRequestURI();
		String parametros = request.getParameterMap() == null ? "" : LoggingUtils.formatarParametros(request.getParameterMap());
		String servlet = this.getServletName();
		try {
			// log da requisicao
			LoggingUtils.logRequest(logger, usuario, ip, servlet, metodo, parametros);
			
			// processa exportacao, verificando o tempo que demorou
			long antes = System.currentTimeMillis();
			this.process(request, response);
			long depois = System.currentTimeMillis() - antes;
			
			// log da resposta
			LoggingUtils.logResponse(logger, usuario, ip, servlet, metodo, depois);
		} catch (Throwable t) {
			LoggingUtils.logException(logger, usuario, ip, servlet, metodo, t);
			if (!response.isCommitted()) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			return;
		}
	}
	
	/**
	 * Trata a requisicao de exportacao.
	 * 
	 * @param request
	 * @param response
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 * @throws AppmException
	 * @throws LoginException
	 */
	private void process(HttpServletRequest request, HttpServletResponse response) throws RTMException, ServletException,
			IOException, AppmException, LoginException {
		request.setCharacterEncoding("UTF-8");
		
		// atualizar diretorios de jasper e images
		this.atualizarPropriedades();
		FileUtil.limparArquivosTemporarios();
		if (request.getRequestURI().endsWith("exportarRoteiro")) {
			this.exportarPDFRoteiro(request, response);
		} else if (request.getRequestURI().endsWith("exportarAppm")) {
			this.exportarPDFAppm(request, response);
		} else if (request.getRequestURI().endsWith("exportarDoc")) {
			this.exportarPDFDoc(request, response);
		} else if (request.getRequestURI().endsWith("exportarTodosRoteiros")) {
			this.exportarRoteirosDeInstalacao(request, response);
		} else if (request.getRequestURI().endsWith("exportarEstatisticas")) {
			this.exportarEstatisticas(request, response);
		} else if (request.getRequestURI().endsWith("exportarEtiquetas")) {
			this.exportarEtiquetas(request, response);
		} else if (request.getRequestURI().endsWith("exportarLogs")) {
			this.exportarLogs(request, response);
		}
	}	
	
	/**
	 * Exporta o pdf de etiquetas de auditoria correspondentes aos id's de parametro.
	 * 
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarEtiquetas(HttpServletRequest request, HttpServletResponse response) throws RTMException, ServletException,
			IOException {
		// pegar atributos do usuario logado
		UsuarioDecorado usuario = this.getUsuarioDaRequisicao(request);
		
		// trata lista dos equipamentos-local para exportacao de etiquetas
		Map<String, List<LocalExecucaoEnum>> mapaEquipamentos = new HashMap<String, List<LocalExecucaoEnum>>();
		for (String equipamento : request.getParameter("equips").split("\\s*;\\s*")) {
			String[] partes = equipamento.split("\\s*,\\s*");

			// equipamento
			Integer idEquipamento = Integer.parseInt(partes[0]);
			EquipamentoAuditavel equipAuditavel = Facade.getInstancia().getEquipamentoAuditavelById(usuario.getLogin(), usuario.getSenha(), idEquipamento);
			
			// lida com lista de locais do equipamento
			List<LocalExecucaoEnum> locais = new ArrayList<LocalExecucaoEnum>();
			for (int i = 1; i < partes.length; ++i) {
				String codigoLocal = partes[i];
				locais.add(LocalExecucaoEnum.getLocalByCodigo(codigoLocal));
			}

			// associar nome do equipamento aos seus locais
			mapaEquipamentos.put(equipAuditavel.getNome(), locais);
		}
		
		// gerar etiquetas pdf
		String absoluteFileName = FileUtil.getTempPdfFileName();
		new GeradorDeEtiquetas(mapaEquipamentos).exportarParaPdf(absoluteFileName);		
		
		// responder com arquivo pdf ao cliente
		this.processaExportarArquivoPdf(request, response, absoluteFileName, FILENAME_ETIQUETAS);
	}
	
	/**
	 * Exporta o zip de logs de acordo com o parametro.
	 * 
	 * @param request
	 * @param response
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarLogs(HttpServletRequest request, HttpServletResponse response) throws RTMException, ServletException, IOException {
		// recuperar facade
		Facade facade = Facade.getInstancia();
		
		// pegar o endereco dos logs
		String enderecoLogs = facade.getPropriedade(PropriedadeEnum.ENDERECO_LOGS.name());
		
		// preparar arquivo zip temporario
		String absoluteFileName = FileUtil.getTempZipFileName();
		
		// se foi especificado um filtro para data minima (parametro min)
		String paramDataMinima = request.getParameter("min");
		final Date dataMinima = paramDataMinima != null ? FormatadorDeDatas.getInstancia().getData(paramDataMinima) : null;
		
		// compactar arquivos (passando um filtro para arquivos de logs)
		FileUtil.compactarArquivo(enderecoLogs, absoluteFileName, new FileFilter() {
			@Override
			public boolean accept(File file) {
				// se houver data minima, filtrar arquivos anteriores a ela
				if (dataMinima != null) {
					long lastModified = file.lastModified();
					if (lastModified < dataMinima.getTime()) {
						return false;
					}
				}
				
				return file.getName().startsWith("sisrtm_") && file.getName().endsWith(".log");
			}
		});
		
		// responder com arquivo zip ao cliente
		this.processaExportarArquivoZip(request, response, absoluteFileName, FILENAME_LOGS);		
	}

	/**
	 * Exporta o pdf de todos os roteiros da subestacao especificada no parametro.
	 * 
	 * @param request
	 * @param response
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarRoteirosDeInstalacao(HttpServletRequest request, HttpServletResponse response) throws RTMException,
			ServletException, IOException {
		// pegar atributos da sessao
		UsuarioDecorado usuario = this.getUsuarioDaRequisicao(request);
		String subestacao = request.getParameter("subestacao");
		
		// buscar origem relacionada a subestacao
		Origem origem = Facade.getInstancia().getOrigemByNome(usuario.getLogin(), usuario.getSenha(), subestacao)
				.getCentroDeOperacaoRelacionado();
		
		// nome do arquivo pdf de todos os roteiros
		String absoluteFilename = FileUtil.getTempPdfFileName();
		
		// gerar relatorio PDF do resultado da busca
		Facade.getInstancia().gerarRelatorioPDF(usuario.getLogin(), usuario.getSenha(), subestacao, absoluteFilename, this.jasperDir,
				this.imageDir, origem);
		
		// responder arquivo pdf ao cliente
		this.processaExportarArquivoPdf(request, response, absoluteFilename, FILENAME_LISTA_ROTEIROS);
	}

	/**
	 * Exporta um arquivo Excel com o resumo das estatisticas do sistema.
	 * 
	 * @param request
	 * @param response
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarEstatisticas(HttpServletRequest request, HttpServletResponse response) throws RTMException, ServletException, IOException {
		// preparar parametros
		Date dataInicio = null;
		Date dataFim = null;
		try {
			dataInicio = new Date(Long.parseLong(request.getParameter("dataInicio")));
		} catch (Throwable e) {
			dataInicio = null;
		}
		try {
			dataFim = new Date(Long.parseLong(request.getParameter("dataFim")));
		} catch (Throwable e) {
			dataFim = null;
		}
		
		// preparar arquivo excel
		String absoluteFilename = FileUtil.getTempXlsFileName();

		// exportacao excel com estatisticas
		UsuarioDecorado usuario = this.getUsuarioDaRequisicao(request);
		Facade.getInstancia().exportarEstatisticasParaExcel(usuario.getLogin(), usuario.getSenha(), absoluteFilename, dataInicio, dataFim);
		
		// responder arquivo Excel ao cliente
		this.processaExportarArquivoXls(request, response, absoluteFilename, FILENAME_ESTATISTICAS);
	}
	
	/**
	 * Exporta arquivo PDF de uma ou mais APPMs como resposta ao cliente.
	 * 
	 * @param request
	 * @param response
	 * @throws AppmException
	 * @throws LoginException
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarPDFAppm(HttpServletRequest request, HttpServletResponse response) throws AppmException, LoginException,
			RTMException, ServletException, IOException {
        // recuperar ids das appms
		Collection<Integer> idsAppms = new ArrayList<Integer>();
		for (String idAppm : request.getParameter("idAppm").split("\\s*,\\s*")) {
			idsAppms.add(Integer.parseInt(idAppm));
		}
        
        // preparar arquivos temporarios
        String absoluteFilename = FileUtil.getTempPdfFileName();
        String filename = FILENAME_LISTA_APPMS;
        
        // gerar relatorio PDF de todos os appms
        if (idsAppms.size() == 1) {
        	Appm appm = Facade.getInstancia().getAppmById(idsAppms.iterator().next());
        	filename = appm.getNome() + ".pdf";
        }
        Facade.getInstancia().gerarRelatorioPDFAppm(idsAppms, absoluteFilename, this.jasperDir, this.imageDir);
        
        // responder arquivo pdf ao cliente
        this.processaExportarArquivoPdf(request, response, absoluteFilename, filename);
	}

	/**
	 * Exporta arquivo PDF de uma ou mais DOCs como resposta ao cliente.
	 * 
	 * @param request
	 * @param response
	 * @throws AppmException
	 * @throws LoginException
	 * @throws RTMException
	 * @throws ServletException
	 * @throws IOException
	 */
	private void exportarPDFDoc(HttpServletRequest request, HttpServletResponse response) throws AppmException, LoginException,
			RTMException, ServletException, IOException {
		// recuperar parametros
		Collection<Integer> idsDocs = new ArrayList<Integer>();
		for (String idDoc : request.getParameter("idDoc").split("\\s*,\\s*")) {
			idsDocs.add(Integer.parseInt(idDoc));
		}
		
		// preparar arquivo temporario
		String absoluteFilename = FileUtil.getTempPdfFileName();
		String filename = FILENAME_LISTA_DOCS;
		
		// gerar relatorio PDF de todos os docs
		if (idsDocs.size() == 1) {
			Doc doc = Facade.getInstancia().getDocById(idsDocs.iterator().next());
			filename = doc.getCodigo() + ".pdf";
		}
		Facade.getInstancia().gerarRelatorioPDFDoc(idsDocs, absoluteFilename, this.jasperDir, this.imageDir);
		
		// responder arquivo como resposta ao cliente
		this.processaExportarArquivoPdf(request, response, absoluteFilename, filename);
	}

	/**
	 * Exporta arquivo PDF de um ou mais roteiros, dependendo dos parametros.
	 * 
	 * @param request
	 * @param response
	 * @throws ServletException
	 * @throws IOException
	 * @throws RTMException
	 */
	private void exportarPDFRoteiro(HttpServletRequest request, HttpServletResponse response) throws RTMException, ServletException,
			IOException {
		// recuperar "idRoteiro" e depois "ehContinuo", "periodo", "responsaveis" e "referencia"
		Collection<Integer> idsRoteiros = new ArrayList<Integer>();
		for (String idRoteiro : request.getParameter("idRoteiro").split("\\s*,\\s*")) {
			idsRoteiros.add(Integer.parseInt(idRoteiro));
		}
		
		// se um parametro "continuo" nao for definido, significa que eh continuo
		boolean ehContinuo = request.getParameter("ehContinuo") == null ? true : Boolean.parseBoolean(request.getParameter("ehContinuo"));

		// parametros opcionais do relatorio
		String periodo = request.getParameter("periodo");
		String responsaveis = request.getParameter("responsaveis");
		String referencia = request.getParameter("referencia");		
		
		// se for passado o parametro "emEdicao" com valor verdadeiro, buscar os roteiros em edicao
		String emEdicao = request.getParameter("emEdicao");
		boolean buscarEmEdicao = (emEdicao != null) && emEdicao.equals("true");
		
		// pegar atributos da sessao
		UsuarioDecorado usuario = this.getUsuarioDaRequisicao(request);
		
		// preparar arquivos temporarios
		String absoluteFilename = FileUtil.getTempPdfFileName();
		
		if (buscarEmEdicao) {
			// gerar relatorio PDF dos roteiros em edicao
			Facade.getInstancia().gerarRelatorioPDFEmEdicao(usuario.getLogin(), usuario.getSenha(), idsRoteiros, absoluteFilename,
					this.jasperDir, this.imageDir, false, periodo, responsaveis, referencia, ehContinuo);
		} else {
			// gerar relatorio PDF de um ou mais roteiros
			Facade.getInstancia().gerarRelatorioPDF(idsRoteiros, absoluteFilename, this.jasperDir, this.imageDir, false, periodo,
					responsaveis, referencia, ehContinuo);
		}
				
		// determinar o nome do arquivo pdf final
		String filename = FILENAME_LISTA_ROTEIROS;
		if (idsRoteiros.size() == 1) {
			// se houver apenas um roteiro, colocar o nome dele no arquivo pdf final
			Integer id = idsRoteiros.iterator().next();
			RoteiroDecorado roteiro = null;
			if (buscarEmEdicao) {
				roteiro = Facade.getInstancia().getRoteiroDecoradoEmEdicao(usuario.getLogin(), usuario.getSenha(), id);
			} else {
				roteiro = Facade.getInstancia().getRoteiroDecoradoParaVisualizacao(id);
			}
			filename = roteiro.getNome() + ".pdf";
		}

		// responder ao cliente o arquivo pdf
		this.processaExportarArquivoPdf(request, response, absoluteFilename, filename);
	}

	/**
	 * Atualiza os diretorios de arquivos JASPER e de imagens.
	 */
	private void atualizarPropriedades() throws RTMException {
		Facade facade = Facade.getInstancia();
		
		// ler diretorios de jasper e images
		this.jasperDir = facade.getDiretorioJasper(this.path);
		this.imageDir = facade.getDiretorioImages(this.path);
	}	

	/**
	 * Responde ao cliente como um arquivo ZIP.
	 * 
	 * @param req
	 * @param resp
	 * @param absoluteFilename
	 * @param filename
	 * @throws ServletException
	 * @throws IOException
	 */
	private void processaExportarArquivoZip(HttpServletRequest req, HttpServletResponse resp, String absoluteFilename, String filename)
			throws ServletException, IOException {
		this.processaExportarArquivo(req, resp, absoluteFilename, filename, "application/zip");
	}
	
	/**
	 * Responde ao cliente como um arquivo PDF.
	 * 
	 * @param req
	 * @param resp
	 * @param absoluteFilename
	 * @param filename
	 * @throws ServletException
	 * @throws IOException
	 */
	private void processaExportarArquivoPdf(HttpServletRequest req, HttpServletResponse resp, String absoluteFilename, String filename)
			throws ServletException, IOException {
		this.processaExportarArquivo(req, resp, absoluteFilename, filename, "application/pdf");
	}
	
	/**
	 * Responde ao cliente como um arquivo XLS.
	 * 
	 * @param req
	 * @param resp
	 * @param absoluteFilename
	 * @param filename
	 * @throws ServletException
	 * @throws IOException
	 */
	private void processaExportarArquivoXls(HttpServletRequest req, HttpServletResponse resp, String absoluteFilename, String filename)
	throws ServletException, IOException {
		this.processaExportarArquivo(req, resp, absoluteFilename, filename, "application/xls");
	}

	/**
	 * Responde ao cliente o arquivo informado.
	 * 
	 * @param req
	 * @param resp
	 * @param absoluteFilename
	 * @param filename
	 * @param contentType
	 * @throws ServletException
	 * @throws IOException
	 */
	private void processaExportarArquivo(HttpServletRequest req, HttpServletResponse resp, String absoluteFilename, String filename,
			String contentType) throws ServletException, IOException {
		ByteArrayOutputStream baosPDF = null;
		LoggingUtils.logDetalhado(logger, Level.INFO, "Arquivo gerado para exportacao: " + filename + " (file: " + absoluteFilename + ")");
		
		try {
			baosPDF = FileUtil.getOutputStream(absoluteFilename);
			
			resp.setContentType(contentType);
			resp.setHeader("Cache-Control", "max-age=30");
			StringBuffer sbContentDispValue = new StringBuffer();
			// encaminhado pelo buscarRoteiro, que o Smart abre numa janela: o navegador mostra o arquivo
			sbContentDispValue.append(req.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI) == null ? "attachment" : "inline");
			sbContentDispValue.append("; filename=\"");
			sbContentDispValue.append(FileUtil.getSafeFileName(filename));
			sbContentDispValue.append("\"");
			
			resp.setHeader("Content-disposition", sbContentDispValue.toString());
			resp.setContentLength(baosPDF.size());
			
			ServletOutputStream sos;
			sos = resp.getOutputStream();
			baosPDF.writeTo(sos);
			sos.flush();
		} catch (Throwable e) {
			LoggingUtils.logException(logger, e);
			throw new IOException(e);
		} finally {
			if (baosPDF != null) {
				baosPDF.reset();
			}
		}
	}
	
	private static UsuarioDecorado getUsuarioDaRequisicao(HttpServletRequest request) {
		return SessaoUtils.getUsuarioDaSessao(request.getSession());
	}
}
