package rtm.replicacao.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Soma MD5 de arquivos, usada pela replicacao para conferir a integridade dos PDFs baixados.
 */
public class MD5Checksum {

	/** Soma MD5 do conteudo do arquivo, em hexadecimal minusculo (32 caracteres). */
	public static String getMD5Checksum(File arquivo) throws IOException {
		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream entrada = new FileInputStream(arquivo);
		try {
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = entrada.read(buffer)) != -1) {
				md5.update(buffer, 0, lidos);
			}
		} finally {
			entrada.close();
		}
		StringBuilder hexa = new StringBuilder();
		for (byte b : md5.digest()) {
			hexa.append(String.format("%02x", b & 0xff));
		}
		return hexa.toString();
	}
}
