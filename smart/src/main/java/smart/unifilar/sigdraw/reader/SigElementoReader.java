/*
 * Turns one text line of a drawing into one element of the type given at construction. shouldRead
 * selects lines by the type's prefix. criarElemento pads braces and instantiates the type's class
 * reflectively. It then reads the fields in a fixed order from a single StringTokenizer. The
 * helpers share that tokenizer, and each one consumes exactly its own tokens, so the next field
 * starts in the right place. Short or malformed lines are recorded in the collector and yield
 * null. Reflection and other failures are wrapped in SmartUnifilarException.
 */
package smart.unifilar.sigdraw.reader;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigElementoIF;
import smart.unifilar.sigdraw.elements.SigType;
import smart.unifilar.sigdraw.error.ErrorLevel;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.sigdraw.error.SigErrorCollector;
import smart.unifilar.sigdraw.error.SigErrorException;
import smart.unifilar.util.Point;
import smart.unifilar.util.PointList;

public class SigElementoReader {

	private SigType type;

	public SigElementoReader(SigType type) {
		this.type = type;
	}

	/**
	 * True whenever the line begins with the type's code; nothing after the prefix is checked.
	 */
	public boolean shouldRead(String line) {
		return line.startsWith(type.getSigType());		
	}

	public List<SigElementoIF> criarElemento(String unifilarName, String line, SigErrorCollector sigErrorCollector) throws SmartUnifilarException {

		SigElementoIF sigElemento = null;

		// Puts spaces around braces so "{TELA" becomes " { TELA" and each brace is its own token,
		// which readLink, readCommand and the counted readers rely on.
		line = line.replace("{", " { ");
		line = line.replace("}", " } ");
		line = line.replaceAll(" +", " ");

		try{

            // Needs an accessible no-argument constructor on the type's class; the reflective
            // failures are rethrown below, not recorded.
            sigElemento = (SigElementoIF) Class.forName(type.getSigClass().getCanonicalName()).newInstance();
            StringTokenizer strToken = new StringTokenizer(line, " ");

			skipTokens(strToken, 1); // tipo
			// The equipment code sets both the name and the substation code.
			String equipmentCode = strToken.nextToken(); // equipmentCode
            sigElemento.setName(equipmentCode);
			sigElemento.setSubstationCode(equipmentCode);
			sigElemento.setId(strToken.nextToken());
			skipTokens(strToken, 1); // zindex
			// Reads a count n, then "{", n tokens and "}"; for example "2 { 1.0 1.0 }" consumes
			// five tokens.
			skipTokens(strToken, true, true); // scale e defaultScale
			skipTokens(strToken, 1); // transformation
			sigElemento.setAngle(Integer.parseInt(strToken.nextToken())); // angle
			sigElemento.setStroke(Integer.parseInt(strToken.nextToken())); // stroke
			sigElemento.setLink(readLink(unifilarName, strToken, sigErrorCollector, sigElemento));
			sigElemento.loadCommand(readCommand(strToken));
			strToken.nextToken(); // curverCurve
			strToken.nextToken(); // curverClosed
			PointList points = readPoints(strToken);
			sigElemento.setOriginalPoints(points); // pointList
			sigElemento.setSigColors(readColors(strToken));

			// Carregar os demais atributos contidos na variável points
			loadPoints(unifilarName, sigElemento, points, sigErrorCollector);

			loadMoreInformation(unifilarName, sigElemento, strToken, sigErrorCollector);

			sigElemento.setDebugMode(SmartUnifilarProperties.getInstance().getProperty("MODO_DEBUG").equals("true"));

			return Collections.singletonList(sigElemento);
		}catch(ArrayIndexOutOfBoundsException aioobe){
			sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, aioobe.getMessage(), ErrorLevel.NOT_EXPECTED));
		}catch(NoSuchElementException nsee){
			sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, nsee.getMessage(), ErrorLevel.NOT_EXPECTED));
		}catch(SmartUnifilarException e){
			sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, e.getMessage(), ErrorLevel.NOT_EXPECTED));
		}catch (ClassNotFoundException e) {
			throw new SmartUnifilarException(e);
		} catch (InstantiationException e) {
			throw new SmartUnifilarException(e);
		} catch (IllegalAccessException e) {
			throw new SmartUnifilarException(e);
		} catch (Exception e) {
			throw new SmartUnifilarException(e);
		}
		// Reached only after a recorded error, so callers must handle null.
		return null;
	}

	private void loadMoreInformation(String unifilarName, SigElementoIF sigElemento, StringTokenizer strToken,
			SigErrorCollector sigErrorCollector) throws SmartUnifilarException {
		try {
			sigElemento.loadMoreInformation(strToken);
		} catch (SigErrorException e) {
			sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, e.getMessage(), e.getLevel()));
		}
	}

	private void loadPoints(String unifilarName, SigElementoIF sigElemento, PointList pointList, SigErrorCollector sigErrorCollector) {
		try{
			sigElemento.loadPoints(pointList);
		}catch(SigErrorException e){
			sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, e.getMessage(), e.getLevel()));
		}
	}

	/**
	 * Consumes the whole brace block. For TELA or APRESENTA, the first token is the path:
	 * "$TELAS//leste/se/MRG" becomes "$TELAS/leste/se/MRG" and then "leste/se/MRG". Further tokens
	 * up to "}" are skipped. A broken link is recorded as BROKEN_LINK but still returned. Empty
	 * braces or any other keyword give null.
	 */
	private String readLink(String unifilarName, StringTokenizer strToken, SigErrorCollector sigErrorCollector, SigElementoIF sigElemento) throws SmartUnifilarException {
		strToken.nextToken(); // {
		String tela = strToken.nextToken(); // TELA
		if(tela.equals("TELA") || tela.equals("APRESENTA")){
			String path = strToken.nextToken();
			if(path.equals("}")){
				return null;
			}
			path = path.replace("//", "/");
			path = path.replace("$TELAS/", "");
			while(!strToken.nextToken().equals("}")); // O token } sinaliza o final do link
			if(!pathIsValid(path)){
				sigErrorCollector.addSigError(new SigError(unifilarName, sigElemento, unifilarName + " - Link '" + path + "' quebrado!", ErrorLevel.BROKEN_LINK));
			}
			return path;
		}else if(!tela.equals("}")){
			// Se não for TELA nem APRESENTA, ignora o conteúdo até o }
			while(!strToken.nextToken().equals("}"));
		}

		return null;
	}

	/**
	 * Accepts any existing file or directory under UNIFILAR_PATH.
	 */
	private boolean pathIsValid(String path) throws SmartUnifilarException {
		String unifilarsPath = SmartUnifilarProperties.getInstance().getProperty("UNIFILAR_PATH");
		return new File(unifilarsPath + File.separator + path).exists();
	}

	/**
	 * Joins tokens through "}" and strips the outer braces. For example, "{ a b }" builds "{ a b }
	 * ", the substring gives " a b ", and trimming leaves "a b"; "{ }" gives "". It assumes the
	 * first token is "{".
	 */
	public String readCommand(StringTokenizer strToken){
		String buffer = "";
		String token = "";
		do{
			token = strToken.nextToken();
			buffer += token + " ";
		}while(!token.equals("}"));
		return buffer.substring(1, buffer.length() - 2).trim();
	}

	public void skipTokens(StringTokenizer strToken, boolean hasBreaks, boolean sizeIsDefined) {
		int size = 0;
		if(sizeIsDefined){
			size = Integer.parseInt(strToken.nextToken());
		}
		if(hasBreaks){
			strToken.nextToken(); // {
		}
		for(int i=0; i<size; i++){
			strToken.nextToken();
		}
		if(hasBreaks){
			strToken.nextToken(); // }
		}
	}

	public void skipTokens(StringTokenizer strToken, int numberOfSkips) {
		for(int i=0; i<numberOfSkips; i++){
			strToken.nextToken();
		}
	}

	/**
	 * Expects a count, "{", count x/y pairs and "}"; for example "2 { 0 0 10 5 }" gives (0,0) and
	 * (10,5).
	 */
	public PointList readPoints(StringTokenizer strToken) {
        PointList points = new PointList();
		int size = Integer.parseInt(strToken.nextToken());
		strToken.nextToken(); // {
		for (int i=0; i<size; i++) {
			double x = Double.parseDouble(strToken.nextToken());
			double y = Double.parseDouble(strToken.nextToken());
            points.add(new Point(x, y));
		}
		strToken.nextToken(); // }
		return points;
	}

	/**
	 * Same counted layout as readPoints, but with one token per color.
	 */
	public List<String> readColors(StringTokenizer strToken){
		List<String> colors = new LinkedList<String>();
		int size = Integer.parseInt(strToken.nextToken());
		strToken.nextToken(); // {
		for(int i=0; i<size; i++){
			colors.add(strToken.nextToken());
		}
		strToken.nextToken(); // }
		return colors;
	}

}
