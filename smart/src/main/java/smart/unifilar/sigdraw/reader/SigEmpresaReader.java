/*
 * Builds a SigEmpresa by treating each entry of the configured unifilar directory as a regional
 * and reading that regional's index file, if it has one. Each index line that the button reader
 * accepts, and that yields one element with both a text and a link, becomes a SigFile on the
 * regional. The constructor does all the work, so a reader is fully loaded once built, and
 * getSigEmpresa only returns the result. Read failures become NOT_EXPECTED errors: per line on the
 * regional, or per index on the empresa.
 */
package smart.unifilar.sigdraw.reader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigBotao;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigRegional;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.error.ErrorLevel;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.sigdraw.error.SigErrorCollector;

public class SigEmpresaReader {

	private SigEmpresa sigEmpresa;

	public SigEmpresaReader() throws SmartUnifilarException {
		String unifilarsPath = SmartUnifilarProperties.getInstance().getProperty("UNIFILAR_PATH");
		this.sigEmpresa = new SigEmpresa();

		// The name of each entry, file or directory, is used as a regional name; entries without
		// an index file are skipped quietly by addSigRegional.
		for (File file : new File(unifilarsPath).listFiles()) {
			addSigRegional(sigEmpresa, unifilarsPath, file.getName());
		}
	}

	private void addSigRegional(SigEmpresa sigEmpresa, String unifilarsPath, String regionalName) throws SmartUnifilarException {
		String indexFilename = SmartUnifilarProperties.getInstance().getProperty("INDICE_FILENAME");
		// With root "/u", entry "norte" and index name "indice.txt", this gives
		// "/u/norte/indice.txt" using the platform separator.
		String indexPath = unifilarsPath + File.separator + regionalName + File.separator + indexFilename;
		if (!new File(indexPath).exists()) {
			return;
		}

		// A fresh collector serves each line of this index, and its errors are copied onto the
		// regional after each accepted line.
		SigRegional sigRegional = new SigRegional(regionalName.toUpperCase());
		try {
			BufferedReader indexReader = new BufferedReader(new InputStreamReader(new FileInputStream(indexPath),SmartUnifilarProperties.getInstance().getChartSet()));
			try {
				// Lines are read while the reader reports buffered or available input, so the
				// whole index is consumed line by line.
				while (indexReader.ready()) {
					SigErrorCollector errorCollector = new SigErrorCollector();
					addSigFile(sigRegional, indexReader.readLine(), unifilarsPath, errorCollector);
				}
			} finally {
				indexReader.close();
			}
			// The regional is attached only when the whole index was read without an IOException;
			// on failure its files are dropped and one error is recorded on the empresa instead.
			sigEmpresa.addSigRegional(sigRegional);
		} catch (FileNotFoundException fnfe) {
			sigEmpresa.addSigError(new SigError(sigRegional.getName(), null, "Arquivo '" + indexPath + "' não foi encontrado!",ErrorLevel.NOT_EXPECTED));
		} catch (IOException e) {
			sigEmpresa.addSigError(new SigError(sigRegional.getName(), null, "Problema não esperado em '" + indexPath + "'!",ErrorLevel.NOT_EXPECTED));
		}
	}

	/**
	 * The third argument receives the root directory path, not a single file name. Lines the
	 * button reader does not accept are ignored with no error. Collector errors are copied onto
	 * the regional even when no SigFile comes of the line, and any exception from parsing becomes
	 * one NOT_EXPECTED error on the regional.
	 */
	private void addSigFile(SigRegional sigRegional, String line,String unifilarName, SigErrorCollector errorCollector) {
		SigElementoReader elementoReader = new SigElementoReader(SigType.BOTAO);
		if (elementoReader.shouldRead(line)) {
			try {
				List<SigElementoIF> elementos = elementoReader.criarElemento(unifilarName, line, errorCollector);
				sigRegional.addAllSigErrors(errorCollector.getSigErrors());
				// A null result or one with zero or several elements adds nothing; the cast below
				// assumes the button reader returns SigBotao instances.
				if (elementos != null && elementos.size() == 1) {
					SigBotao sigBotao = (SigBotao) elementos.get(0);
					if (sigBotao.getTexto() != null && sigBotao.getLink() != null) {
						sigRegional.addSigFile(new SigFile(sigRegional.getName(),sigBotao.getTexto(), sigBotao.getLink()));
					}
				}
			} catch (IllegalArgumentException iae) {
				sigRegional.addSigError(new SigError(sigRegional.getName(), null, iae.getMessage(), ErrorLevel.NOT_EXPECTED));
			} catch (FileNotFoundException fnfe) {
				sigRegional.addSigError(new SigError(sigRegional.getName(), null, "Arquivo '" + unifilarName + "' não foi encontrado!",ErrorLevel.NOT_EXPECTED));
			} catch (IOException e) {
				sigRegional.addSigError(new SigError(sigRegional.getName(), null, e.getMessage(), ErrorLevel.NOT_EXPECTED));
			} catch (SmartUnifilarException e) {
				sigRegional.addSigError(new SigError(sigRegional.getName(), null, e.getMessage(), ErrorLevel.NOT_EXPECTED));
			}
		}
	}

	public SigEmpresa getSigEmpresa() {
		return sigEmpresa;
	}
}
