/*
 * Helpers for acceptance tests that query persisted and unsaved snapshots and dump restoration
 * plans to text files. Each snapshot query builds a fresh DAO over the shared JPAManager entity
 * manager factory, while the unsaved count reads SnapshotManager's in-memory map. The export
 * methods build the whole text in a StringBuilder and hand it to writeTempFile, which writes it
 * under the JVM temp directory. getFiles turns a test path into the list of files to run.
 */
package smart.smartswitch;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.action.Action;
import smart.smartswitch.action.switching.SwitchException;
import smart.smartswitch.action.switching.sequence.SwitchingSequence;
import smart.smartswitch.plan.Constraint;
import smart.smartswitch.plan.Instruction;
import smart.smartswitch.plan.InstructionGroup;
import smart.smartswitch.plan.StructuredPlan;
import smart.smartswitch.plan.StructuredProcedure;
import smart.smartswitch.plan.TranslationException;
import smart.smartswitch.plan.powerrestoration.PowerRestorationInstructionGroup;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlan;
import smart.smartswitch.plan.powerrestoration.PowerRestorationPlanManager;
import smart.smartswitch.plan.powerrestoration.PowerRestorationProcedure;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;

public class SmartSwitchTestUtil {

	/**
	 * One manager shared by every exportTranslatedPlan call to translate instruction groups into
	 * switching sequences.
	 */
	private static PowerRestorationPlanManager planManager = new PowerRestorationPlanManager();

	public static long getNumberOfSnapshots() {
		final DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.count(Snapshot.class, null);
	}

	public static String getSnapshotName(Long snapshotId) {
		final DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.find(Snapshot.class, snapshotId).getName();
	}

	public static int getNumberOfNotSavedSnapshots() {
		// Reads the size of SnapshotManager's map of snapshots not yet saved, which is separate
		// from the DAO count above.
		return SnapshotManager.getMapOfNotSavedSnapshots().size();
	}

	public static String getSnapshotUserLogin(Long snapshotId) {
		final DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.find(Snapshot.class, snapshotId).getUserLogin();
	}

	/**
	 * Writes one line per instruction group under numbered procedure headings, listing exportable
	 * actions as responsible - text joined by |; output goes to the plan name plus _translated in
	 * the temp directory.
	 */
	public static void exportTranslatedPlan(PowerRestorationPlan plan,
			EquipmentCandidateStates states, PowerRestorationPlanManager.TranslationMode translationMode) {
		StringBuilder out = new StringBuilder();

		out.append(plan.getName() + "\n");
		int i = 1;
		for (PowerRestorationProcedure procedure : plan.getProcedures()) {
			out.append("\n");
			out.append((i++) + " - " + procedure.getName() + "\n");
			out.append("\n");
			for (PowerRestorationInstructionGroup instructionGroup : procedure
					.getInstructionGroups()) {
				try {
					SwitchingSequence ss = planManager.translate(instructionGroup, states, translationMode);
					String separator = "";
					for (Action action : ss.getExportableActions()) {
						out.append(separator + action.getResponsible() + " - " + action.getText());
						separator = "|";
					}
				} catch (TranslationException e) {
					out.append("<translation failed:" + e.getMessage() + ">");
				} catch (SwitchException e) {
					out.append("<translation failed:" + e.getMessage() + ">");
				}
				out.append("\n");
			}
		}

		writeTempFile(plan.getName() + "_translated", out);
	}

	/**
	 * Writes the same plan three times, in clean, template and plain layouts, to a temp file named
	 * after the plan.
	 */
	public static void exportPlan(StructuredPlan plan) {
		StringBuilder out = new StringBuilder();

		out.append(plan.getName() + "\n");
		out.append("\n========================================================================\n");
		out.append("\t\t\t\t* CLEAN STYLE\n\n");

		int i = 1;
		for (StructuredProcedure procedure : plan) {
			out.append("\n");
			out.append((i++) + " - " + procedure.getName() + "\n");
			out.append("\n");
			for (InstructionGroup instructionGroup : procedure) {
				// Dashed lines frame a group only when it has several instructions, so
				// single-instruction groups print bare.
				if (instructionGroup.hasMultipleInstructions())
					out.append("\t-----------------------------------------------------------\n");
				for (Instruction instruction : instructionGroup) {
					out.append("\t" + instruction.getText() + "\n");
				}
				if (instructionGroup.hasMultipleInstructions())
					out.append("\t-----------------------------------------------------------\n");
				for (Constraint constraint : instructionGroup.getConstraints()) {
					out.append("\t\t\t * " + constraint.getText() + "\n");
				}
			}
		}

		out.append("\n========================================================================\n");
		out.append("\t\t\t\t* TEMPLATE STYLE\n\n");

		// Numbering restarts at 1 so the template section matches the clean section's procedure
		// numbers.
		i = 1;
		for (StructuredProcedure procedure : plan) {
			out.append("\n");
			out.append((i++) + " - " + procedure.getName() + "\n");
			out.append("\n");
			for (InstructionGroup instructionGroup : procedure) {
				String separator = "";
				for (Instruction instruction : instructionGroup) {
					out.append(separator + instruction.getText());
					separator = "|";
				}
				// A tab separates instructions from constraints: instructions A and B with
				// constraint C give A|B, tab, C, and with no constraints the right column is a
				// dash.
				out.append("\t");
				if (!instructionGroup.hasConstraints())
					out.append("-");
				else {
					separator = "";
					for (Constraint constraint : instructionGroup.getConstraints()) {
						out.append(separator + constraint.getText());
						separator = "|";
					}
				}
				out.append("\n");
			}
		}

		out.append("\n========================================================================\n");
		out.append("\t\t\t\t* PLAIN STYLE\n\n");

		for (StructuredProcedure procedure : plan) {
			out.append(procedure.toString() + "\n");
		}

		writeTempFile(plan.getName(), out);
	}

	/**
	 * Overwrites tempDir/name with the content in UTF-8; any Throwable is printed to stderr and
	 * not rethrown, so callers are not told of a failed write.
	 */
	protected static void writeTempFile(String name, StringBuilder content) {
		try {
			String tempDir = System.getProperty("java.io.tmpdir");
			PrintWriter writer = new PrintWriter(tempDir + "/" + name, "UTF-8");
			writer.print(content.toString());
			writer.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recupera a lista de arquivos.
	 * 
	 * @param path Caminho do arquivo.
	 * @return Lista de arquivos.
	 */
	public static List<String> getFiles(String path) {
		List<String> files = new LinkedList<String>();
		// A plain file is returned alone as a one-element list.
		if (new File(path).isFile()) {
			files.add(path);
			return files;
		}

		// return all files (files in subfolders not included)
		File[] listed = new File(path).listFiles();
		// listFiles gives null when the path is not a directory or cannot be read, which yields an
		// empty list.
		if (listed == null)
			return files;
		// Subdirectory entries are added as paths too, but their contents are not walked.
		for (File file : listed) {
			files.add(file.getAbsolutePath());
		}
		return files;
	}

}
