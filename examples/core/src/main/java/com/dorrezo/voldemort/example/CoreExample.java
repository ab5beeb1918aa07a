/*
 * Runs one after another, on a single static EntityManager, the core features: documents saved and
 * searched, users validated and persisted, a service called through access control, PDFs, a report
 * with charts, persistent locks, system properties written to XML, folder backup and restore, and
 * mail through a local GreenMail server. main gives JPAManager the provider and opens em, which
 * every nested manager returns from getEntityManager, and each write begins and commits its own
 * transaction on it. The steps depend on their order. refuseAccess needs the users and the "Manual
 * do operador" document, lock uses admin and operator, the backup copies the xml folder written in
 * step 7, and the mail attaches documento.pdf from step 4.
 */
package com.dorrezo.voldemort.example;

import com.dorrezo.voldemort.core.authentication.AccessControlFacade;
import com.dorrezo.voldemort.core.authentication.AccessControlInvocationHandler;
import com.dorrezo.voldemort.core.authentication.User;
import com.dorrezo.voldemort.core.authentication.annotations.Auth;
import com.dorrezo.voldemort.core.backup.folder.FolderBackupExecutor;
import com.dorrezo.voldemort.core.context.ContextImpl;
import com.dorrezo.voldemort.core.document.AbstractStatelessDocumentManager;
import com.dorrezo.voldemort.core.document.AlignmentEnum;
import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.document.TableImpl;
import com.dorrezo.voldemort.core.document.print.PlainDocumentReportGenerator;
import com.dorrezo.voldemort.core.exception.ApplicationException;
import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.lock.AbstractStatelessPersistentLockManager;
import com.dorrezo.voldemort.core.lock.LockException;
import com.dorrezo.voldemort.core.lock.LockTypeEnum;
import com.dorrezo.voldemort.core.lock.PersistentLockImpl;
import com.dorrezo.voldemort.core.mail.Email;
import com.dorrezo.voldemort.core.mail.EmailProperties;
import com.dorrezo.voldemort.core.mail.EmailServer;
import com.dorrezo.voldemort.core.mail.EmailUtils;
import com.dorrezo.voldemort.core.mail.MessageManager;
import com.dorrezo.voldemort.core.persistence.DefaultEntityManagerProvider;
import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;
import com.dorrezo.voldemort.core.persistence.dao.QueryConfig;
import com.dorrezo.voldemort.core.persistence.dao.SortConfig;
import com.dorrezo.voldemort.core.properties.SystemProperty;
import com.dorrezo.voldemort.core.properties.SystemPropertyUtil;
import com.dorrezo.voldemort.core.report.AbstractStatelessQueryManager;
import com.dorrezo.voldemort.core.report.AbstractStatelessReportManager;
import com.dorrezo.voldemort.core.report.Query;
import com.dorrezo.voldemort.core.report.QueryImpl;
import com.dorrezo.voldemort.core.report.QueryManager;
import com.dorrezo.voldemort.core.report.QueryResult;
import com.dorrezo.voldemort.core.report.Report;
import com.dorrezo.voldemort.core.report.chart.ChartProperties;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.report.print.PlainReportGenerator;
import com.dorrezo.voldemort.core.search.SearchCriteria;
import com.dorrezo.voldemort.core.search.SearchManager;
import com.dorrezo.voldemort.core.search.SearchParameter;
import com.dorrezo.voldemort.core.util.dynamicreport.DynamicReportManager;
import com.dorrezo.voldemort.core.util.file.ExtensionEnum;
import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.core.util.file.XMLUtils;
import com.dorrezo.voldemort.core.util.time.TimeManager;
import com.dorrezo.voldemort.core.validator.BooleanValidator;
import com.dorrezo.voldemort.core.validator.NetworkPortValidator;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;
import com.dorrezo.voldemort.core.validator.Validator;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.mail.Folder;
import javax.mail.Message;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.persistence.EntityManager;

/**
 * The voldemort core's example: an application that plays its part once (the persistence unit
 * "core-example" handed to JPAManager, its users, roles, properties and managers) and goes
 * through core's jobs with data it makes, printing each result. It runs from examples/core, whose
 * resources/email.properties names the mail account on the local server the example starts; the
 * files it writes go to target/ there.
 */
public class CoreExample {

	/**
	 * A path relative to the working directory, so the files land in target/ of the folder the
	 * example is run from.
	 */
	private static final String OUTPUT = "target" + File.separator;

	private static final String REMOVE_DOCUMENT = "REMOVER_DOCUMENTO";

	/**
	 * Set once in main and shared by all managers and transactions below; it is null before main
	 * reaches the next lines.
	 */
	private static EntityManager em;

	/**
	 * Assigned in validateAndCreateUsers and reused by lock, so that step must come first.
	 */
	private static ExampleUser admin;

	private static ExampleUser operator;

	public static void main(String[] args) throws Throwable {
		// the example's own lines, without the libraries' information
		org.apache.log4j.Logger.getRootLogger().setLevel(org.apache.log4j.Level.WARN);
		// Creates target/ if missing; the result is not checked, and a failure shows up later when
		// a file is written.
		new File(OUTPUT).mkdirs();
		// The provider must be in place before createEntityManager on the next line.
		JPAManager.getInstance().setEntityManagerProvider(new DefaultEntityManagerProvider("core-example"));
		em = JPAManager.getInstance().createEntityManager();
		// Each step runs only if the previous ones returned; any exception ends the run, and the
		// finally still closes em.
		try {
			DocumentImpl document = saveAndSearch();
			validateAndCreateUsers();
			refuseAccess();
			printDocument(document);
			report();
			lock(document);
			writeAndReadProperties();
			backUpAndRestore();
			sendAndReadEmail();
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}
	}

	/** Documents go through the document manager's edit cache to the database, then are searched. */
	private static DocumentImpl saveAndSearch() throws Throwable {
		title("1. Salvar e pesquisar documentos");
		ExampleDocumentManager documents = new ExampleDocumentManager();
		// Three of these four names start with "Man", which the auto-complete search below relies
		// on.
		for (String name : new String[] { "Manobra LGN", "Relatório diário", "Manual do operador", "Manobra MRG" }) {
			// createDocument puts the document in the manager's edit cache and returns its id.
			// commit then saves it in a transaction.
			commit(documents, documents.createDocument(new DocumentImpl(name)));
		}

		DocumentImpl document = new DocumentImpl("Manobra da linha 04V1-MRG/LGN");
		SectionImpl objective = new SectionImpl(0, "Objetivo");
		objective.getElements().add(new ParagraphImpl(0, "Liberar a linha 04V1-MRG/LGN para manutenção, abrindo os disjuntores nas duas subestações."));
		ImageImpl image = new ImageImpl(1, drawing());
		image.setAlignment(AlignmentEnum.CENTER);
		objective.getElements().add(image);
		SectionImpl steps = new SectionImpl(1, "Passos");
		steps.setNumberElements(true);
		steps.getElements().add(numbered(new ParagraphImpl(0, "Abrir o disjuntor 14V1 em MRG.")));
		steps.getElements().add(numbered(new ParagraphImpl(1, "Abrir o disjuntor 14V1 em LGN.")));
		steps.getElements().add(numbered(new ParagraphImpl(2, "Fechar a chave de aterramento 34V1-8 em LGN.")));
		SectionImpl measures = new SectionImpl(2, "Medidas antes da manobra");
		// Every row covers three slots: the title spans three columns and the other rows have
		// three cells each, so the table text is valid wiki syntax.
		measures.getElements().add(new TableImpl(0, "| #colspan=3# Medidas |\n| Grandeza | MRG | LGN |\n| Tensão (kV) | 500 | 230 |\n| Corrente (A) | 1210 | 1195 |"));
		document.getElements().add(objective);
		document.getElements().add(steps);
		document.getElements().add(measures);
		Integer id = commit(documents, documents.createDocument(document));
		// Reloads by the committed id, so the printed element count is what was saved.
		document = documents.getDocumentById(id);
		System.out.println("Salvo: " + document.getName() + " (id " + id + ", " + document.getAllElements().size() + " elementos)");

		SearchManager search = SearchManager.getInstance();
		System.out.println("Documentos: " + search.count(DocumentImpl.class));
		// The first QueryConfig argument advances by the page size: 0 for page one, 2 for page
		// two, each sorted ascending by name.
		System.out.println("Página 1 (2 por página, por nome): " + names(search.search(DocumentImpl.class, new QueryConfig(0, 2, new SortConfig(true, "name")))));
		System.out.println("Página 2 (2 por página, por nome): " + names(search.search(DocumentImpl.class, new QueryConfig(2, 2, new SortConfig(true, "name")))));
		// LIKE with "Man%" matches names beginning with "Man", up to five results.
		SearchCriteria typed = new SearchCriteria("name", new SearchParameter(ComparisonOperationEnum.LIKE, "Man%"));
		System.out.println("Auto-completar 'Man': " + names(search.search(DocumentImpl.class, new QueryConfig(0, 5, new SortConfig(true, "name")), typed)));
		// The reloaded document is the one printed to PDF and locked in later steps.
		return document;
	}

	/** A user with one invalid field is refused by the validators; the valid ones are saved. */
	private static void validateAndCreateUsers() throws Throwable {
		title("2. Validação");
		// Only this role holds the remove permission; operators get none.
		ExampleRole administrators = new ExampleRole("Administrador", REMOVE_DOCUMENT);
		ExampleRole operators = new ExampleRole("Operador");
		// "operador@" has no domain, so validation is expected to fail on the email. The exception
		// is caught and its messages are printed.
		operator = new ExampleUser("Operador", "operador@", "operador", "operador", operators);
		try {
			ValidationManager.getInstance().validate(operator);
		} catch (ValidationException e) {
			System.out.println("Recusado: " + e.getValidationErrorMessages());
		}
		// With the address corrected, the list validation below passes. If it threw, nothing would
		// be persisted.
		operator.setEmail("operador@exemplo.com.br");
		admin = new ExampleUser("Administrador", "admin@exemplo.com.br", "admin", "admin", administrators);
		ValidationManager.getInstance().validate(Arrays.asList(operator, admin));
		// Roles are persisted before the users that hold them, in one transaction.
		em.getTransaction().begin();
		em.persist(administrators);
		em.persist(operators);
		em.persist(operator);
		em.persist(admin);
		em.getTransaction().commit();
		System.out.println("Usuários válidos salvos: " + SearchManager.getInstance().getAllFieldValues(ExampleUser.class, "login"));
	}

	/** The service is called through the access-control proxy, once per user. */
	private static void refuseAccess() throws Throwable {
		title("3. Controle de acesso");
		Map<String, Object> byName = new HashMap<String, Object>();
		byName.put("name", "Manual do operador");
		// Looks the document up by exact name. get(0) needs the document saved in step 1.
		Integer id = SearchManager.getInstance().simpleValueSearch(DocumentImpl.class, byName).get(0).getId();
		try {
			// The operator's role lacks the permission, so this call is expected to end in an
			// ApplicationException, which is printed.
			service("operador", "operador").deleteDocument(id);
		} catch (ApplicationException e) {
			System.out.println("operador: " + e.getClass().getSimpleName() + ": " + e.getMessage());
		}
		// Admin's role holds the permission, so the delete runs and the count printed next drops
		// from 5 to 4.
		service("admin", "admin").deleteDocument(id);
		System.out.println("admin: documento " + id + " removido; restam " + SearchManager.getInstance().count(DocumentImpl.class));
	}

	private static void printDocument(DocumentImpl document) throws Throwable {
		title("4. Documento em PDF");
		String pdf = OUTPUT + "documento.pdf";
		// Writes the document as a PDF using the compiled templates that reportsDir locates.
		new PlainDocumentReportGenerator<DocumentImpl>(reportsDir()).exportToPDF(pdf, Arrays.asList(document));
		System.out.println(pdf + " (" + new File(pdf).length() + " bytes)");
	}

	/** A report with a bar chart and a table from one query, printed; the result exported. */
	private static void report() throws Throwable {
		title("5. Relatório");
		ExampleReportManager reports = new ExampleReportManager();
		ExampleReport report = new ExampleReport("Elementos por documento");
		// The report's context supplies "prefixo", so its stored charts can fill the query
		// parameter.
		report.setContext(new ContextImpl(Collections.singletonMap("prefixo", "Manobra%")));
		Integer id = reports.createDocument(report);

		// The left join keeps documents with no elements, for which count(e.id) is 0. "Manobra
		// LGN" and "Manobra MRG" are expected to show 0.
		Query query = new QueryImpl("select d.name as DOCUMENTO, count(e.id) as ELEMENTOS from document d"
				+ " left join document_element e on e.id_doc = d.id where d.name like :prefixo group by d.name order by d.name");
		query.setName("elementos");
		// The value names the context entry rather than a literal. exportChartAsTable gets no
		// report id, so the literal pattern is passed there instead.
		Map<String, String> parameters = Collections.singletonMap("prefixo", "$prefixo");
		ChartProperties bars = new ChartProperties();
		bars.setProperty(ChartPropertyEnum.TITLE, "Elementos por documento");
		bars.setProperty(ChartPropertyEnum.CATEGORY_AXIS_COLUMN, "DOCUMENTO");
		bars.setProperty(ChartPropertyEnum.VALUE_AXIS_COLUMN, "ELEMENTOS");
		// The bar chart goes at position 0 and the table at 1, both fed by the same query.
		reports.insertImageChart(id, 0, query, parameters, ChartType.BAR, bars);
		ChartProperties table = new ChartProperties();
		table.setProperty(ChartPropertyEnum.TITLE, "Elementos por documento");
		reports.insertTableChart(id, 1, query, parameters, ChartType.TABLE, table);

		// The result is fetched once and reused for the sheet and the dynamic PDF table.
		QueryResult result = reports.fetchQueryResults(id, query, parameters);
		System.out.println("Consulta: " + result.getColumns() + " " + result.getRawRows());
		System.out.println("Tabela:\n" + reports.exportChartAsTable(query, Collections.singletonMap("prefixo", "Manobra%"), ChartType.TABLE, table));

		String pdf = OUTPUT + "relatorio.pdf";
		new PlainReportGenerator(reportsDir()).exportToPDF(pdf, Arrays.<Report>asList(reports.getDocumentForEdition(id)));
		System.out.println(pdf + " (" + new File(pdf).length() + " bytes)");
		System.out.println(reports.exportChartAsSheet(ChartType.SHEET, table, result, OUTPUT + "relatorio") + " (planilha)");
		String tablePdf = ExtensionEnum.PDF.buildFileName(OUTPUT + "relatorio-tabela");
		new DynamicReportManager().exportAsTable("elementos", "Elementos por documento", result.getColumns(), result.getColumns(), result.getRawRows(), ExtensionEnum.PDF, tablePdf);
		System.out.println(tablePdf + " (tabela)");
	}

	private static void lock(DocumentImpl document) throws Throwable {
		title("6. Trava");
		ExampleLockManager locks = new ExampleLockManager();
		em.getTransaction().begin();
		// Locks are stored through em, so locking and unlocking each run inside a transaction.
		locks.lock(admin, document, LockTypeEnum.EXCLUSIVE);
		em.getTransaction().commit();
		System.out.println("Travado: " + locks.getLockType(document) + " por " + locks.getOwnersDescription(document));
		try {
			em.getTransaction().begin();
			// The document is already held exclusively by admin, so a LockException is expected.
			// The rollback ends the open transaction so the next begin can start.
			locks.lock(operator, document, LockTypeEnum.EXCLUSIVE);
			em.getTransaction().commit();
		} catch (LockException e) {
			em.getTransaction().rollback();
			System.out.println("operador: " + e.getMessage());
		}
		em.getTransaction().begin();
		// Only admin, the owner, releases the lock. The lock type is then printed again.
		locks.unlock(admin, document);
		em.getTransaction().commit();
		System.out.println("Liberado: " + locks.getLockType(document));
	}

	/** Properties are read by name, written through their validators, and saved to an XML file. */
	private static void writeAndReadProperties() throws Throwable {
		title("7. Propriedades do sistema e XML");
		em.getTransaction().begin();
		// Both properties must be stored before getPropertyByName can read them.
		em.persist(new ExampleProperty("smtp.porta", "Porta SMTP", "25"));
		em.persist(new ExampleProperty("backup.ativo", "Backup automático", "true"));
		em.getTransaction().commit();

		Map<String, LinkedList<Class<? extends Validator>>> validators = new HashMap<String, LinkedList<Class<? extends Validator>>>();
		// Validators are keyed by property name. Each property is checked by every class in its
		// list when updated.
		validators.put("smtp.porta", new LinkedList<Class<? extends Validator>>(Arrays.asList(NetworkPortValidator.class)));
		validators.put("backup.ativo", new LinkedList<Class<? extends Validator>>(Arrays.asList(BooleanValidator.class)));
		SystemProperty port = SystemPropertyUtil.getPropertyByName("smtp.porta", ExampleProperty.class);
		System.out.println("Lida: " + port);
		// "porta" is not a number and is expected to be refused, with a rollback so the next begin
		// works. "9825" is then stored.
		for (String value : new String[] { "porta", "9825" }) {
			port.setValue(value);
			try {
				em.getTransaction().begin();
				SystemPropertyUtil.updateProperties(em, validators, Arrays.asList(port), ExampleProperty.class);
				em.getTransaction().commit();
			} catch (ValidationException e) {
				em.getTransaction().rollback();
				System.out.println("Recusada '" + value + "': " + e.getValidationErrorMessages());
			}
		}
		System.out.println("Gravada e lida: " + SystemPropertyUtil.getPropertyByName("smtp.porta", ExampleProperty.class));

		// writeFile writes into this folder, which step 8 also backs up.
		new File(OUTPUT + "xml").mkdirs();
		String xml = OUTPUT + "xml" + File.separator + "propriedades.xml";
		XMLUtils.writeFile(new ArrayList<SystemProperty>(SystemPropertyUtil.getSystemProperties(em, ExampleProperty.class)), xml);
		List<SystemProperty> read = XMLUtils.readFile(xml);
		System.out.println(xml + " escrito e lido: " + read);
	}

	private static void backUpAndRestore() throws Throwable {
		title("8. Backup e restauração");
		FolderBackupExecutor executor = new FolderBackupExecutor();
		String folder = OUTPUT + "xml";
		// The archive is named after the folder plus the executor's own extension, e.g. target/xml
		// followed by that extension.
		String backup = OUTPUT + "xml" + executor.getBackupFileExtension();
		// The stream is closed in finally so the archive is complete before its size is read.
		OutputStream output = new FileOutputStream(backup);
		try {
			executor.backup(folder, output);
		} finally {
			output.close();
		}
		// Deleting the folder shows that restore recreates its files from the archive alone.
		org.apache.commons.io.FileUtils.deleteDirectory(new File(folder));
		System.out.println("Backup " + backup + " (" + new File(backup).length() + " bytes); pasta apagada: " + !new File(folder).exists());
		InputStream input = new FileInputStream(backup);
		try {
			executor.restore(folder, input);
		} finally {
			input.close();
		}
		System.out.println("Restaurada: " + FileUtils.listFilesRecursively(folder) + " -> " + XMLUtils.readFile(folder + File.separator + "propriedades.xml"));
	}

	/** The mail goes out through the account of email.properties and is read back from its box. */
	private static void sendAndReadEmail() throws Throwable {
		title("9. E-mail");
		EmailProperties account = EmailProperties.getInstance();
		// The server must be running before send. It is stopped in the outer finally even if
		// sending or reading fails.
		GreenMail server = startMailServer(account);
		try {
			// The mail goes to the account's own address, with documento.pdf from step 4 attached.
			Email email = new Email("Manobra 04V1 concluída", "A linha 04V1-MRG/LGN foi liberada para manutenção.", account.getEmail(), OUTPUT + "documento.pdf") {
				private static final long serialVersionUID = 1L;
			};
			// The login passed here is what extractMessageSenderLogin is expected to read back
			// from the body.
			EmailServer.getInstance(account).send(email, "operador");
			// waitForIncomingEmail waits up to 10 000 ms for one message and prints whether it
			// arrived.
			System.out.println("Enviado a " + email.getReceivers() + " por " + account.getSmtp() + ":" + account.getSmtpPort() + ": " + server.waitForIncomingEmail(10000, 1));

			// The box is opened read-only. It is closed without expunging, then its store, in
			// finally.
			Folder box = MessageManager.getInstance().getMessagesBox(Folder.READ_ONLY);
			try {
				for (Message message : box.getMessages()) {
					String body = EmailUtils.extractMessageBody(message);
					System.out.println("Lido por " + account.getPop3() + ":" + account.getPop3Port() + ": '" + message.getSubject() + "' de " + Arrays.asList(message.getFrom())
							+ "; assinatura: login " + EmailUtils.extractMessageSenderLogin(body) + ", enviado em " + EmailUtils.extractMessageSentDate(body));
				}
			} finally {
				box.close(false);
				box.getStore().close();
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The local mail server (SMTPS and POP3S on the hosts and ports of email.properties) with the
	 * account; its certificate is the one this JVM trusts.
	 */
	private static GreenMail startMailServer(EmailProperties account) throws Exception {
		// GreenMail's bundled PKCS12 keystore, loaded with its password, becomes the trust store.
		KeyStore certificate = KeyStore.getInstance("PKCS12");
		InputStream input = GreenMail.class.getResourceAsStream("/greenmail.p12");
		try {
			certificate.load(input, "changeit".toCharArray());
		} finally {
			input.close();
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(certificate);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trust.getTrustManagers(), null);
		// Making this the JVM's default SSL context lets the mail clients' SMTPS and POP3S
		// connections accept the server's certificate. It must run before any connection is
		// opened.
		SSLContext.setDefault(context);

		// The ports are read as strings from email.properties; a non-numeric one throws
		// NumberFormatException here.
		GreenMail server = new GreenMail(new ServerSetup[] {
				new ServerSetup(Integer.parseInt(account.getSmtpPort()), account.getSmtp(), ServerSetup.PROTOCOL_SMTPS),
				new ServerSetup(Integer.parseInt(account.getPop3Port()), account.getPop3(), ServerSetup.PROTOCOL_POP3S) });
		server.start();
		// The account's address serves as both the mail address and the login.
		server.setUser(account.getEmail(), account.getEmail(), account.getPassword());
		return server;
	}

	/**
	 * Calls on the returned DocumentService go through AccessControlInvocationHandler, which is
	 * given the login and password and wraps an ExampleFacade. Causes it has to wrap become
	 * ApplicationRuntimeException.
	 */
	private static DocumentService service(String login, String password) {
		return (DocumentService) Proxy.newProxyInstance(CoreExample.class.getClassLoader(), new Class<?>[] { DocumentService.class },
				new AccessControlInvocationHandler<ExampleFacade>(new ExampleFacade(), login, password) {
					@Override
					public Throwable wrapUndeclaredException(Throwable cause) {
						return new ApplicationRuntimeException(cause);
					}
				});
	}

	/**
	 * Saves a cached document in its own transaction and returns the committed id.
	 */
	private static Integer commit(ExampleDocumentManager documents, Integer id) throws Throwable {
		em.getTransaction().begin();
		Integer committed = documents.commitDocument(id);
		em.getTransaction().commit();
		return committed;
	}

	private static ParagraphImpl numbered(ParagraphImpl paragraph) {
		paragraph.setNumbered(true);
		return paragraph;
	}

	/** A small drawing of the line between the two substations, as PNG. */
	private static byte[] drawing() throws Exception {
		// The image is 240×80. The blue boxes span x 10–50 and 190–230, and the red line at y 40
		// runs from 50 to 190, joining their inner edges.
		BufferedImage image = new BufferedImage(240, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 240, 80);
		graphics.setColor(Color.BLUE);
		graphics.fillRect(10, 25, 40, 30);
		graphics.fillRect(190, 25, 40, 30);
		graphics.setColor(Color.RED);
		graphics.drawLine(50, 40, 190, 40);
		graphics.setColor(Color.BLACK);
		graphics.drawString("MRG", 15, 20);
		graphics.drawString("LGN", 195, 20);
		graphics.drawString("04V1", 105, 35);
		graphics.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** The folder of the compiled print templates (the build compiles them beside core's classes). */
	private static String reportsDir() throws Exception {
		// The templates' folder is the parent of the URL where plainDocument.jasper is found
		// beside PlainDocumentReportGenerator.
		return new File(PlainDocumentReportGenerator.class.getResource("plainDocument.jasper").toURI()).getParent();
	}

	private static List<String> names(List<DocumentImpl> documents) {
		List<String> names = new ArrayList<String>();
		for (DocumentImpl document : documents) {
			names.add(document.getName());
		}
		return names;
	}

	private static void title(String title) {
		System.out.println();
		System.out.println("== " + title);
	}

	/** The application's service; removing a document asks for a permission. */
	public interface DocumentService {

		/**
		 * Only users whose role holds REMOVE_DOCUMENT are meant to pass this call.
		 */
		@Auth(acronyms = REMOVE_DOCUMENT)
		void deleteDocument(Integer id) throws ApplicationException;
	}

	/** The application's side of access control: its users, permissions and objects. */
	static class ExampleFacade extends AccessControlFacade implements DocumentService {

		@Override
		public boolean isValidPermission(String permissionAcronym) {
			// Every other acronym is rejected.
			return REMOVE_DOCUMENT.equals(permissionAcronym);
		}

		@Override
		public User findUser(String login) {
			// Exact match on login. Returns null when no user has it, otherwise the first found.
			List<ExampleUser> users = SearchManager.getInstance().simpleValueSearch(ExampleUser.class, Collections.<String, Object>singletonMap("login", login));
			return users.isEmpty() ? null : users.get(0);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getObjectById(Class<?> objectType, Serializable identifier) {
			return (T) em.find(objectType, identifier);
		}

		@Override
		public void deleteDocument(Integer id) throws ApplicationException {
			ExampleDocumentManager documents = new ExampleDocumentManager();
			em.getTransaction().begin();
			documents.deleteDocument(id);
			em.getTransaction().commit();
		}
	}

	/**
	 * Each manager below is stateless and works on the static em.
	 */
	static class ExampleDocumentManager extends AbstractStatelessDocumentManager<DocumentImpl> {

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected Class<DocumentImpl> getDocumentClass() {
			return DocumentImpl.class;
		}
	}

	static class ExampleReportManager extends AbstractStatelessReportManager<ExampleReport> {

		/**
		 * One query manager per report manager. The unchecked cast below assumes callers ask for
		 * QueryImpl.
		 */
		private final ExampleQueryManager queries = new ExampleQueryManager();

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected Class<ExampleReport> getDocumentClass() {
			return ExampleReport.class;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected <Q extends Query> QueryManager<Q> getQueryManager() {
			return (QueryManager<Q>) queries;
		}
	}

	static class ExampleQueryManager extends AbstractStatelessQueryManager<QueryImpl> {

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected Class<QueryImpl> getQueryClass() {
			return QueryImpl.class;
		}
	}

	static class ExampleLockManager extends AbstractStatelessPersistentLockManager<ExampleUser, DocumentImpl> {

		@Override
		protected EntityManager getEntityManager() {
			return em;
		}

		@Override
		protected String generateOwnerDescription(PersistentLockImpl lock, ExampleUser owner) {
			return owner.getName();
		}

		@Override
		protected long getLockTimeout() {
			// A lock left unreleased expires after ten minutes.
			return 10 * TimeManager.MINUTE;
		}
	}
}
