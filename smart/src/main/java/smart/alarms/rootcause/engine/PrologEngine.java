/*
 * Runs a root-cause analysis by copying every .pl file from a fixed resources directory into the
 * configured directory, consulting rootcause.pl there with tuProlog, and collecting each
 * CAUSE/EFFECT binding of the relationship query. executeAnalysis drives these steps, maps each
 * bound term back to a matching diagnostic, and logs the resulting cause–effect tree. A lazily
 * created shared instance keeps the directory given when it was first created.
 */
package smart.alarms.rootcause.engine;

import alice.tuprolog.InvalidTheoryException;
import alice.tuprolog.MalformedGoalException;
import alice.tuprolog.NoMoreSolutionException;
import alice.tuprolog.NoSolutionException;
import alice.tuprolog.Prolog;
import alice.tuprolog.SolveInfo;
import alice.tuprolog.Term;
import alice.tuprolog.Theory;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticTypeEnum;
import smart.alarms.rootcause.util.MappedTreeStructure;
import smart.alarms.rootcause.util.Pair;
import smart.alarms.rootcause.util.RootCauseException;
import smart.alarms.rootcause.util.Symbols;

public class PrologEngine {

	private static Logger logger = Logger.getLogger(PrologEngine.class);
	/**
	 * This path is relative to the working directory, so copying fails unless the process starts
	 * in the directory that contains smart.
	 */
	private static String PROLOG_MODULES_PATH = "smart" + File.separator + "src" + File.separator + "main" + File.separator + "resources" + 
							File.separator + "rootcause" + File.separator;

	private static PrologEngine prologEngine;
	private String rootCauseDir;

	public PrologEngine(String rootCauseDir){
		this.rootCauseDir = rootCauseDir;
	}
	
	public PrologEngine(){
	}

	/**
	 * Only the first call's argument takes effect, and later calls return the existing instance
	 * even when given a different directory. The no-argument overload can create the instance with
	 * a null directory, and with a null directory analysis does nothing.
	 */
	public static PrologEngine getInstance(String rootCauseDir){
		if(prologEngine == null){
			prologEngine = new PrologEngine(rootCauseDir);
		}
		return prologEngine;
	}
	
	public static PrologEngine getInstance(){
		if(prologEngine == null){
			prologEngine = new PrologEngine();
		}
		return prologEngine;
	}

	/**
	 * Returns the first diagnostic whose equipment name occurs, ignoring case, inside the term
	 * text. For example, term "brk_x1" matches equipment name "X1". Blackouts give only the
	 * substation, other types give equipmentCode-substation, and no match gives an empty string.
	 */
	private String getDiagnosticByCode(List<Diagnostic> diagnostics, String code){
		String out = "";
		for(Diagnostic diag : diagnostics){
			if(diag.getEquipmentName() != null && code.toUpperCase().contains(diag.getEquipmentName().toUpperCase())){
				if(diag.getType() == DiagnosticTypeEnum.BLACKOUT){
					out = diag.getSubstation();
				}
				else{
					out = diag.getEquipmentCode() + "-" + diag.getSubstation();
				}
				break;
			}
		}
		return out;
	}

	public void executeAnalysis(List<Diagnostic> diagnostics){
		Date beginDate = new Date();
		// Analysis runs only when a directory is set and there are at least two diagnostics.
		boolean mustGenerate = !isNullRootCauseDir() && (diagnostics.size() >= 2);
		if(!mustGenerate) return;
				
		MappedTreeStructure<String> tree = new MappedTreeStructure<String>();
				
		logger.info("Executing analysis ...");
		
		String outPath = this.rootCauseDir;
		try {
			// The modules must be copied first, because the load directive reads rootcause.pl from
			// outPath.
			copyPrologModules(outPath);
			List<Pair> pairs = analyzeRelationships(outPath);
			for(Pair pair : pairs){
				String cause = getDiagnosticByCode(diagnostics, pair.getCause());
				String effect = getDiagnosticByCode(diagnostics, pair.getEffect());
				tree.add(cause, effect);
				System.out.println(">> " + cause + " - " + effect);
			}
		} catch (RootCauseException | IllegalStateException e) {
			System.out.println(e.getMessage());
		}
		
		Date endDate = new Date();
		// Integer division truncates to whole seconds, so 1999 ms is logged as 0s.
		long timeTotal = (endDate.getTime() - beginDate.getTime())/1000;
		logger.info("Analysis Finished: " + timeTotal + "s!");
		logger.info(String.valueOf(Symbols.NEW_LINE) + Symbols.NEW_LINE + Symbols.MARK + Symbols.NEW_LINE + tree.toString() + Symbols.MARK);
	}

	private boolean isNullRootCauseDir() {
		boolean flag = false;
		if(rootCauseDir == null){
			flag = true;
		}
		return flag;
	}

	private void copyPrologModules(String outPath){
		File dir = new File(PROLOG_MODULES_PATH);
		File[] files = dir.listFiles();
		// listFiles returns null when the path is missing or is not a directory.
		if(files == null){
			throw new IllegalStateException("Prolog modules directory not found: " + dir.getAbsolutePath());
		}
		for (File f : files){
			if(isPLFile(f))
			{
				Path pathFrom = FileSystems.getDefault().getPath(f.getParent(), f.getName());
				Path pathOut = FileSystems.getDefault().getPath(outPath, f.getName());
				try {
					// Existing copies in outPath are overwritten. An I/O failure is rethrown
					// unchecked, so the catch in executeAnalysis ends the run.
					Files.copy(pathFrom, pathOut, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e) {
					throw new IllegalStateException("Could not copy Prolog module " + f.getName() + ": " + e.getMessage(), e);
				}
			}
		}
	}

	private boolean isPLFile(File file) {
		boolean flag = false;
		if(file != null && 
				!file.isDirectory() && file.getName().endsWith(".pl"))
		{
			flag = true;
		}
		return flag;
	}
	
	private List<Pair> analyzeRelationships(String rootCausePath) throws RootCauseException{
		try {
			List<Pair> pairs = new LinkedList<Pair>();
			Prolog engine = new Prolog();
			engine.addTheory(new Theory(EngineConstants.loadCommand(rootCausePath)));			
			SolveInfo solution = engine.solve(EngineConstants.RELATIONSHIPS_ANALYSIS_QUERY);
			// Each pass records one binding. The loop stops at the first failed solve or when no
			// choice points remain, so solveNext is only called while alternatives are open.
			while(true) {
				if (solution.isSuccess()) {
					Term cause = solution.getVarValue(EngineConstants.CAUSE_VAR);	
					Term effect = solution.getVarValue(EngineConstants.EFFECT_VAR);
					Pair pair = new Pair(cause.toString(), effect.toString());
					pairs.add(pair);
				} else {
					break;
				}
				if (engine.hasOpenAlternatives()) {
					solution = engine.solveNext();
				} else {
					break;
				}
			}
			return pairs;
		} catch (InvalidTheoryException e) {
			throw new RootCauseException(e.getMessage(), e);
		} catch (MalformedGoalException e) {
			throw new RootCauseException(e.getMessage(), e);
		} catch (NoSolutionException e) {
			throw new RootCauseException(e.getMessage(), e);
		} catch (NoMoreSolutionException e) {
			throw new RootCauseException(e.getMessage(), e);
		}		
	}
	
}
