package util;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Conjunto de arquivos de entrada, na ordem em que foram adicionados.
 */
public class MultiFileReader {

	private List<File> files = new ArrayList<File>();

	/**
	 * @throws FileNotFoundException se o arquivo nao existe
	 */
	public void addFile(String fileName) throws FileNotFoundException {
		File file = new File(fileName);
		if (!file.isFile()) {
			throw new FileNotFoundException(fileName);
		}
		files.add(file);
	}
}
