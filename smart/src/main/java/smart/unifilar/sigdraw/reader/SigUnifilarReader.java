/*
 * Parses one unifilar drawing file into a SigUnifilar. Each line is harmonized, then handed to the
 * first element reader in a fixed list that accepts it, and the resulting elements are gathered in
 * file order. Substation codes are taken from the breakers and switches, the built unifilar is
 * audited with the same error collector, and all parse and audit errors are attached to it.
 * getSigUnifilar is synchronized because it stores its result in the shared sigUnifilar field.
 */
package smart.unifilar.sigdraw.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigChave;
import smart.unifilar.sigdraw.elements.SigDisjuntor;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.error.SigErrorCollector;
import smart.unifilar.util.Harmonizer;

public class SigUnifilarReader {

	private SigUnifilar sigUnifilar;
	/**
	 * Order matters: createSigElement stops at the first reader whose shouldRead accepts a line,
	 * so a line matched by two readers always goes to the earlier one.
	 */
	private List<SigElementoReader> elementReaders = new LinkedList<SigElementoReader>();

	/**
	 * Registers one reader for each of 21 element types, in the order they are tried.
	 */
	public SigUnifilarReader() {
		elementReaders.add(new SigElementoReader(SigType.REATOR));
		elementReaders.add(new SigElementoReader(SigType.TRAFO));
		elementReaders.add(new SigElementoReader(SigType.SECCIONADORA));
		elementReaders.add(new SigElementoReader(SigType.GERADOR));
		elementReaders.add(new SigElementoReader(SigType.TERMINO_DE_LINHA));
		elementReaders.add(new SigElementoReader(SigType.JUNCAO_ORTOGONAL));
		elementReaders.add(new SigElementoReader(SigType.TRAFO_TERRA));
		elementReaders.add(new SigElementoReader(SigType.CAPACITOR));
		elementReaders.add(new SigElementoReader(SigType.DISJUNTOR));
		elementReaders.add(new SigElementoReader(SigType.CONECTOR));
		elementReaders.add(new SigElementoReader(SigType.CONTROLE));
		elementReaders.add(new SigElementoReader(SigType.LINHA));
		elementReaders.add(new SigElementoReader(SigType.CHAVE));
		elementReaders.add(new SigElementoReader(SigType.TEXTO));
		elementReaders.add(new SigElementoReader(SigType.BARRA));
		elementReaders.add(new SigElementoReader(SigType.ENROLAMENTO));
		elementReaders.add(new SigElementoReader(SigType.MEDIDA));
		elementReaders.add(new SigElementoReader(SigType.UNIDADE_MEDIDA));
		elementReaders.add(new SigElementoReader(SigType.NO_ELETRICO));
		elementReaders.add(new SigElementoReader(SigType.LT_CONFIG));
		elementReaders.add(new SigElementoReader(SigType.TRANSFORMADOR_CORRENTE));
	}

	/**
	 * A missing path throws at once; an IOException while reading is wrapped in
	 * SmartUnifilarException, so callers see one exception type.
	 */
	public synchronized SigUnifilar getSigUnifilar(String unifilarPath) throws SmartUnifilarException {
		File sigFile = new File(unifilarPath);
		if (!sigFile.exists()) {
			throw new SmartUnifilarException("Arquivo " + unifilarPath + " nao existe!");
		}
		try {
			SigErrorCollector sigErrorCollector = new SigErrorCollector();
			// The bare name labels the elements and their errors, while the absolute path is used
			// to open the file.
			List<SigElementoIF> elementos = createEquipments(sigFile.getName(),sigFile.getAbsolutePath(), sigErrorCollector);

			sigUnifilar = new SigUnifilar(sigFile.getName(),getSubstationsCode(elementos), elementos);

			// The audit runs on the finished unifilar and writes into the same collector, so its
			// findings sit beside the parsing errors.
			new SigAuditor().auditar(sigUnifilar, sigErrorCollector);

			// Errors are attached only after the audit so that audit findings are included.
			sigUnifilar.addSigErrors(sigErrorCollector.getSigErrors());

			return sigUnifilar;
		} catch (IOException e) {
			throw new SmartUnifilarException(e);
		}
	}

	/**
	 * Only breakers and switches with a non-null code count, and the set removes repeats: two
	 * breakers in "ABC" and a switch in "XYZ" give two codes. The list order follows the HashSet
	 * and is unspecified.
	 */
	private List<String> getSubstationsCode(List<SigElementoIF> elementos){
		HashSet<String> set = new HashSet<String>();
		for(SigElementoIF el:elementos){
			if( (el instanceof SigDisjuntor || el instanceof SigChave) && el.getSubstationCode() != null){
				set.add(el.getSubstationCode());
			}
		}
		return new ArrayList<String>(set);
	}

	private List<SigElementoIF> createEquipments(String filename, String absolutePath,SigErrorCollector sigErrorCollector) throws SmartUnifilarException,IOException {
		List<SigElementoIF> sigElements = new LinkedList<SigElementoIF>();
		BufferedReader reader;
		List<SigElementoIF> partialSigElements;
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(absolutePath),
		                                                  SmartUnifilarProperties.getInstance().getChartSet()));
		try {
		while (reader.ready()) {
			// Harmonizing first lets a rewritten type prefix route the line to a different reader
			// than its raw prefix would.
			partialSigElements = createSigElement(filename, Harmonizer.harmonize(reader.readLine()), sigErrorCollector);
			// Lines that no reader accepts yield null and are skipped.
			if (partialSigElements != null) {
				sigElements.addAll(partialSigElements);
			}
		}
		} finally {
			reader.close();
		}
		return sigElements;
	}

	private List<SigElementoIF> createSigElement(String filename, String line, SigErrorCollector sigErrorCollector)throws SmartUnifilarException {
		for (SigElementoReader element : elementReaders) {
			if (element.shouldRead(line)) {
				return element.criarElemento(filename, line, sigErrorCollector);
			}
		}
		// Reached when no reader accepts the line.
		return null;
	}
}
