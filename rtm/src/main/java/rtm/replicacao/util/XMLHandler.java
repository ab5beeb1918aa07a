/*
 * Reads and writes objects as XML files through one shared XStream instance, and closes the file
 * reader or writer even when conversion throws.
 */
package rtm.replicacao.util;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class XMLHandler {
	
	private static XStream xstream = new XStream(new StaxDriver());
	
	// O XStream so le tipos permitidos: o indice eh feito das classes do proprio SisRTM
	static {
		// The double-star wildcard matches classes in rtm and in every subpackage, such as
		// rtm.replicacao.log.LogReplicacao.
		xstream.allowTypesByWildcard(new String[] { "rtm.**" });
	}
	
	public static Object readFile(String path) throws IOException {
		FileReader fileReader = new FileReader(path);
		try {
			return xstream.fromXML(fileReader);
		} finally {
			fileReader.close();
		}
	}
	
	public static void writeFile(Object object, String path) throws IOException {
		FileWriter fileWriter = new FileWriter(path);
		try {
			xstream.toXML(object, fileWriter);
		} finally {
			fileWriter.close();
		}
	}
	
}
