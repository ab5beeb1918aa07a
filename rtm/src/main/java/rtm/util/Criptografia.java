package rtm.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Criptografia das senhas (e dos hashes de objetos da replicacao): resumo SHA-256 do texto em
 * UTF-8, em hexadecimal minusculo. O mesmo texto da sempre o mesmo resultado, que eh o que se
 * guarda e se compara; o texto original nao pode ser recuperado.
 */
public class Criptografia {

	private static final String ALGORITMO = "SHA-256";

	public static String criptografar(String texto) {
		try {
			byte[] resumo = MessageDigest.getInstance(ALGORITMO).digest(texto.getBytes(StandardCharsets.UTF_8));
			StringBuilder hexa = new StringBuilder(resumo.length * 2);
			for (byte b : resumo) {
				hexa.append(String.format("%02x", b & 0xff));
			}
			return hexa.toString();
		} catch (NoSuchAlgorithmException e) {
			// todo runtime Java traz SHA-256
			throw new IllegalStateException(e);
		}
	}
}
