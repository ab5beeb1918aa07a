/*
 * Static string helpers for HTML display, regex extraction, splitting and joining lists,
 * substitution, truncation and period formatting; most tolerate null input. Each method stands
 * alone, except the append and formataPeriodo overloads, which delegate to their sibling.
 */
package rtm.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static String QUEBRA_LINHA = System.getProperty("line.separator"); //retorna \n, \r ou \r\n
	
	/**
	 * Formata string: substitui quebras de linha por <br>
	 */
	public static String formata(String texto) {
		if(texto == null)
			texto = "";
		
		// \r\n is replaced before \n, because otherwise a Windows line break would leave a stray
		// \r before its <br>; a lone \r is left as is.
		texto = texto.replaceAll("\r\n", "<br>");
		texto = texto.replaceAll("\n", "<br>");
		return texto;
	}

	public static boolean emBranco(String texto) {
		return texto == null || texto.trim().equals("");
	}
	
	/**
	 * Only the first literal occurrence is replaced, after backslashes are stripped from padrao:
	 * replace("a{x}b{x}", "{x}", "1") gives "a1b{x}".
	 */
	public static String replace(String texto, String padrao, String textoParaSubstituir){
		padrao = escape(padrao);
		int firstIndex = texto.indexOf(padrao);
		if(firstIndex == -1)
			return texto;
		int lastIndex = firstIndex + padrao.length();
		String primeiraParte = texto.substring(0, firstIndex);
		String segundaParte = texto.substring(lastIndex);
		return primeiraParte + textoParaSubstituir + segundaParte; 
	}
	
	public static String escape(String texto){
		// The regex matches a single backslash, so every backslash is removed.
		return texto.replaceAll("\\\\", "");
	}

	public static List<String> extraiOcorrenciasPadrao(String texto, String padrao) {
		List<String> ocorrencias = new ArrayList<String>();
		if(texto != null){
			Pattern pattern = Pattern.compile(padrao);
			Matcher matcher = pattern.matcher(texto);
			while(matcher.find()){
				String ocorrencia = matcher.group();
				ocorrencias.add(ocorrencia);
			}
		}
		return ocorrencias;
	}

	/**
	 * separador is a regular expression. For a non-blank string the result is a fixed-size list,
	 * so adding to it throws UnsupportedOperationException.
	 */
	public static List<String> asList(String string, String separador) {
		if(string != null && !string.trim().equals(""))
			return Arrays.asList(string.trim().split(separador));
		else
			return new ArrayList<String>();
	}

	public static String asString(Collection<String> colecao, String separador) {
		String sep = "";
		String string = "";
		if(colecao != null){
			for(String valor : colecao){
				// Each value is trimmed and stripped of the separator, so ["a ", "b,c"] joined
				// with "," yields "a,bc"; a null value throws NullPointerException.
				string += sep + valor.trim().replace(separador, "");
				sep = separador;
			}
		}
		return string;
	}

	/**
	 * Remove todas as tags HTML de uma String
	 */
	public static String removeHtml(String texto){
		if(texto == null)
			return null;
		
		// Removes everything from < to the next >, so a lone < with no closing > is kept.
		return texto.replaceAll("\\<[^>]+>","");
	}

	public static List<String> toUpperCase(List<String> lista) {
		List<String> listaUpper = new ArrayList<String>();
		for(String string : lista){
			listaUpper.add(string.toUpperCase());
		}
		return listaUpper;
	}
	
	public static List<String> substituiTextosEmStrings(List<String> strings, String textoAntigo, String textoNovo){
		List<String> stringsModificadas = new LinkedList<String>();
		if(strings != null){
			for(String string : strings){
				stringsModificadas.add(subsituiTextoEmString(string,textoAntigo,textoNovo));
			}
		}
		return stringsModificadas;
	}
	
	public static String subsituiTextoEmString(String string, String textoAntigo, String textoNovo){
		return string == null ? null : string.replace(textoAntigo, textoNovo);
	}
	
	public static boolean containsTexto(String palavra, String trecho){
		return palavra == null ? false : palavra.contains(trecho);
	}
	
	/**
	 * Any non-numeric entry throws NumberFormatException.
	 */
	public static List<Integer> passListStringToInteger(List<String> strings) {
		List<Integer> ints = new LinkedList<Integer>();
		for(String string : strings){
			ints.add(Integer.parseInt(string));
		}
		return ints;
	}

	public static String truncate(String mensagem, int limiteCaracteres) {
		if(mensagem != null)
			mensagem = mensagem.length() > limiteCaracteres ?  mensagem.substring(0, limiteCaracteres) : mensagem;
		
		return mensagem;
	}
	
	/**
	 * Concatena dois textos (nulos tratados como vazios), separando-os por um separador se ambos forem nao vazios
	 */
	public static String append(String textoOriginal, String separador, String textoAAcrescentar){
		if(textoOriginal == null) textoOriginal = "";
		if(textoAAcrescentar == null) textoAAcrescentar = "";
		
		// append("a", ";", "") gives "a" and append(null, ";", "b") gives "b"; the separator
		// appears only between two non-empty texts.
		if(textoAAcrescentar.length() > 0 && textoOriginal.length() > 0)
			textoOriginal+=separador;
		
		return textoOriginal + textoAAcrescentar;
	}
	
	public static String append(String textoOriginal, String textoAAcrescentar){
		return append(textoOriginal, "\n", textoAAcrescentar);
	}
	
	/**
	 * Formata um período, para ser exibido em listagens
	 */
	public static String formataPeriodo(String dataInicial, String dataFinal) {
		if(emBranco(dataInicial) || emBranco(dataFinal))
			return "";
		return dataInicial + " a " + dataFinal;
	}

	/**
	 * Formata um período, para ser exibido em listagens
	 */
	public static String formataPeriodo(Date dataInicial, Date dataFinal) {
		// Both dates are formatted first, then the String overload returns "" if either formatted
		// result is blank.
		return formataPeriodo(FormatadorDeDatas.getInstancia().getDataHoraFormatada(dataInicial),
							  FormatadorDeDatas.getInstancia().getDataHoraFormatada(dataFinal));
	}
}
