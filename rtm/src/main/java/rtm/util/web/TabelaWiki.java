/*
 * Parses wiki table text, one line per row with cells between '|' characters, into rows of cells,
 * then lays those cells out on a rectangular grid using the rowspan and colspan given in an
 * optional tag at the start of a cell. The constructor's order matters: checkTexto checks each
 * line's shape, "||" is widened so empty cells survive tokenizing, loadTabela parses the cells and
 * builds the grid, and checkConsistencia rejects tables with no rows, too many columns or unfilled
 * slots. constroiSintaxe writes the lines back as text, and getLinhasTabela4Pdf hands the grid to
 * the PDF code.
 */
package rtm.util.web;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rtm.util.reports.CelulaTabela4Pdf;
import rtm.util.reports.CelulaTabelaWiki4Pdf;
import rtm.util.reports.LinhaTabela4Pdf;

public class TabelaWiki {
	/**
	 * Limit on grid width, which is the largest sum of colspans over a line.
	 */
	private static final int NUM_MAX_COLUNAS = 5;
	private static final String DELIMITADOR_LINHAS = "\n";
	private static final String DELIMITADOR_TAGS = "#";
	private static final String DELIMITADOR_TABELA = "|";
	private static final String DELIMITADOR_PROPRIEDADES = ",";
	private static final String DELIMITADOR_CONTEUDO_PROPRIEDADES = "=";
	
	/**
	 * A '#' inside the block is taken only before '=', as in "#rowspan#=2,colspan=1#", so the
	 * block ends at its closing '#' and a '#' in the text stays in the text.
	 */
	private static final String REGEX_TAG = "^#([^#]|#(?==))+#";
	/**
	 * Must match the whole cell content: it starts with '#' and has another '#' later; only then
	 * is REGEX_TAG tried.
	 */
	private static final String REGEX_COLUNA = "^#(.)+#(.)*$";
	
	private static final String PROPRIEDADE_COLSPAN = "colspan";
	private static final String PROPRIEDADE_ROWSPAN = "rowspan";
	
	private String texto = "";	
	private List<LinhaTabelaWiki> linhas = new ArrayList<LinhaTabelaWiki>();
	/**
	 * Grid of rows by grid width; a spanning cell's instance fills each slot it covers, and a null
	 * slot is still free.
	 */
	private CelulaTabelaWiki celulas[][];
	
	public TabelaWiki (String textoWiki) throws SintaxeWikiIncorretaException{
		checkTexto(textoWiki);
		// StringTokenizer skips empty tokens, so "|a||b|" becomes "|a| |b|" to keep the middle
		// cell, whose trimmed text is then empty.
		this.texto = textoWiki.replace("||", "| |");
		loadTabela();
		checkConsistencia();
	}
	
	public List<LinhaTabelaWiki> getLinhas(){
		return this.linhas;
	}
	
	public LinhaTabelaWiki getLinha(int linha){
		return getLinhas().get(linha);
	}
	
	public int getNumeroDeLinhas(){
		return getLinhas().size();
	}

	/**
	 * Indexes the parsed line, not the grid: coluna is the cell's position within its line.
	 */
	public CelulaTabelaWiki getCelula(int linha, int coluna){
		return getLinha(linha).getCelulas().get(coluna);
	}
	
	public int getNumeroDeColunas(int linha){
		return getLinha(linha).getCelulas().size();	
	}
	
	/**
	 * Sums colspans per line and keeps the largest, so "|a|#colspan=2#b|" counts 3; rowspans
	 * reaching down from earlier lines are not counted.
	 */
	public int getMaiorQuantidadeDeCelulas(){
		int max = 0;
		for (int row = 0; row < getNumeroDeLinhas(); row++ ){
			int cont = 0;
			for (int col =0; col < getNumeroDeColunas(row); col++ ){
				cont = cont + getCelula(row,col).getColspan();
			}
			max = Math.max(max, cont);
		}
		return max;
	}

	public String getTexto() {
		return this.texto;
	}

	/**
	 * Rebuilds wiki text from the parsed lines. Each cell becomes "| " plus, when a span exceeds
	 * 1, a tag such as "#rowspan#=2,colspan=1#", then its text; each line closes with "|", and
	 * lines are joined by newlines.
	 */
	public String constroiSintaxe(){
		String sintaxe="";
		if (getNumeroDeLinhas()== 0 || getMaiorQuantidadeDeCelulas() == 0 )
			return sintaxe;
		for (int i = 0; i< getNumeroDeLinhas(); i++){
			for (int j = 0; j< getNumeroDeColunas(i); j++ ){
				int rowspan = getRowspan(i,j);
				int colspan = getColspan(i,j);
				// '#' is stripped from the text so it can't be read back as a tag.
				String texto = getTexto(i,j).replaceAll(DELIMITADOR_TAGS,"");

				sintaxe+= "|" + " ";
				
				if (( rowspan > 1 ) || ( colspan > 1)){
					sintaxe+= DELIMITADOR_TAGS + PROPRIEDADE_ROWSPAN + DELIMITADOR_TAGS + DELIMITADOR_CONTEUDO_PROPRIEDADES + rowspan + DELIMITADOR_PROPRIEDADES; 
					sintaxe+= PROPRIEDADE_COLSPAN + DELIMITADOR_CONTEUDO_PROPRIEDADES + colspan + DELIMITADOR_TAGS;
				}
				sintaxe+= texto;
			}

			sintaxe+= "|";
			if ( i != getNumeroDeLinhas()-1)
				sintaxe+= DELIMITADOR_LINHAS;				
		}
		return sintaxe;
	}
	
	private String getTexto(int i, int j) {
		return getCelula(i,j).getTexto();
	}
	private int getColspan(int i, int j) {
		return getCelula(i,j).getColspan();
	}

	private int getRowspan(int i, int j) {
		return getCelula(i,j).getRowspan();
	}
	
	/**
	 * Walks the grid rather than the lines, so every row has the full grid width and a spanning
	 * cell is wrapped once for each slot it covers.
	 */
	public List<LinhaTabela4Pdf> getLinhasTabela4Pdf(){
		List<LinhaTabela4Pdf> linhas = new ArrayList<LinhaTabela4Pdf>();
		for (int i = 0; i< this.celulas.length; i++ ){
			List<CelulaTabela4Pdf> celulas = new ArrayList<CelulaTabela4Pdf>();
			for (int j = 0; j< this.celulas[i].length; j++ ){
				celulas.add(new CelulaTabelaWiki4Pdf(this.celulas[i][j]));
			}
			linhas.add(new LinhaTabela4Pdf(celulas, 0));
		}
		return linhas;
	}

	@Override
	public String toString(){
		return getTexto();
	}
	
	private void loadTabela() throws SintaxeWikiIncorretaException {
		Pattern patternTags = Pattern.compile(REGEX_TAG);
		// Lines are trimmed before tokenizing, so a trailing carriage return never reaches a cell.
		for (String linha : this.texto.split(DELIMITADOR_LINHAS)){
			List<CelulaTabelaWiki> celulas = new ArrayList<CelulaTabelaWiki>();
			StringTokenizer tokenizer = new StringTokenizer(linha.trim(),DELIMITADOR_TABELA);
			while (tokenizer.hasMoreTokens() ){
				String conteudo = tokenizer.nextToken().trim();
				String[] propriedades = {};
				if ( possuiTag(conteudo) == true ){
					Matcher matcherTag = patternTags.matcher(conteudo);
					if (matcherTag.find()){
						// For "#rowspan#=2,colspan=1#x" the tag is "#rowspan#=2,colspan=1#", the
						// content left is "x", and the properties are "rowspan=2" and "colspan=1".
						String textoTags = matcherTag.group();
						conteudo = conteudo.replace(textoTags, "").trim();
						textoTags = textoTags.replace(DELIMITADOR_TAGS, "");
						propriedades = textoTags.split(DELIMITADOR_PROPRIEDADES);
					}
				}
				CelulaTabelaWiki celula = new CelulaTabelaWiki(conteudo);
				parsePropriedades(celula, propriedades);
				celulas.add(celula);
			}
			this.linhas.add(new LinhaTabelaWiki(celulas));
		}
		// Built only after every line is parsed, since the grid width depends on all of them.
		constroiMatrizDeCelulas();
	}

	/**
	 * Each property must be name=value with an integer value and a name of rowspan or colspan, or
	 * parsing stops with an exception. A cell without a tag keeps spans of 1, and text after a
	 * second '=' is ignored.
	 */
	private void parsePropriedades(CelulaTabelaWiki celula, String [] propriedades) throws SintaxeWikiIncorretaException{
		for( String propriedade : propriedades){
			String[] partes = propriedade.split(DELIMITADOR_CONTEUDO_PROPRIEDADES);
			if ( partes.length < 2 )
				throw new SintaxeWikiIncorretaException("Propriedade inválida para a célula: nome e valor não foram definidos corretamente!");
			String nome = partes[0].trim();
			String valor = partes[1].trim();			

			try {
				  int valorTag = Integer.parseInt(valor);
				  if (nome.equals(PROPRIEDADE_ROWSPAN))
					  celula.setRowspan(valorTag);
				  else
				  if (nome.equals(PROPRIEDADE_COLSPAN))
					  celula.setColspan(valorTag);
				  else
					throw new SintaxeWikiIncorretaException("Propriedade " + nome + " da tabela é desconhecida!");
			} catch(NumberFormatException e){ 
				// Only a non-numeric value lands here; the unknown-name exception is not a
				// NumberFormatException and passes through unchanged.
				throw new SintaxeWikiIncorretaException("Valor incorreto para a propridade " + nome + " da tabela!");
			}
		}
	}

	private boolean possuiTag(String conteudoColuna) {
		return Pattern.matches(REGEX_COLUNA, conteudoColuna);
	}

	/**
	 * Text made only of newlines passes checkTexto, because split drops trailing empty strings,
	 * and reaches here with no lines.
	 */
	private void checkConsistencia() throws SintaxeWikiIncorretaException{
		if (getNumeroDeLinhas() < 1)
			throw new SintaxeWikiIncorretaException("Deve possuir pelo menos uma linha!");
		if (getMaiorQuantidadeDeCelulas() < 1)
			throw new SintaxeWikiIncorretaException("Deve possuir pelo menos uma celula!!");
		if (getMaiorQuantidadeDeCelulas() > NUM_MAX_COLUNAS )
			throw new SintaxeWikiIncorretaException("Limite de colunas é " + NUM_MAX_COLUNAS + "!");
		if (possuiCelulaVazia())
			throw new SintaxeWikiIncorretaException("Tabela possui célula vazia!");
	}

	/**
	 * Places cells in reading order: a cursor scans row by row from its previous position to the
	 * next free slot, and the cell then fills a block of rowspan by colspan slots from there. With
	 * lines "|#rowspan=2,colspan=1#a|b|" and "|c|", a fills (0,0) and (1,0), b takes (0,1), and c
	 * skips the filled slots to land at (1,1).
	 */
	private void constroiMatrizDeCelulas() throws SintaxeWikiIncorretaException {
		int numLinhas = getNumeroDeLinhas();    //Linhas
		int numColunas = getMaiorQuantidadeDeCelulas();  //Colunas
		if (numColunas > NUM_MAX_COLUNAS )
			throw new SintaxeWikiIncorretaException("Limite de colunas é " + NUM_MAX_COLUNAS + "!");
		this.celulas  = new CelulaTabelaWiki[numLinhas][numColunas];
		int linhaAtual = 0;
		int colunaAtual = 0;
		for (int row = 0; row < numLinhas; row++ ){
			for (int col = 0; col < getNumeroDeColunas(row); col++ ){
				//encontrando uma célula disponível (não preenchida)
				while ( linhaAtual < numLinhas && isPreenchido(linhaAtual, colunaAtual)){					
					while (colunaAtual < numColunas && isPreenchido(linhaAtual, colunaAtual))
						colunaAtual++;
					if ( colunaAtual == numColunas ){
						colunaAtual =0;
					}
					// A wrapped cursor moves down a row only if that row's first slot is also
					// taken; the outer loop then rescans the new row.
					if ( isPreenchido(linhaAtual, colunaAtual))
						linhaAtual++;
				}
				//preencher essa célula (linhaAtual, colunaAtual), se possível
				preencheCelulas(linhaAtual, colunaAtual, getCelula(row, col));
			}
		}
	}

	/**
	 * Throws on the first slot of the block that falls outside the grid; this is how a line with
	 * more cells than the grid has room for, or a span past the edge, gets reported.
	 */
	private void preencheCelulas(int linhaAtual, int colunaAtual,
			CelulaTabelaWiki celula) throws SintaxeWikiIncorretaException {
		for (int rs = 0; rs<celula.getRowspan(); rs++){
			for (int cs = 0; cs<celula.getColspan(); cs++ ){
				preencheCelula(linhaAtual + rs, colunaAtual + cs, celula);
			}
		}		
	}

	/**
	 * Out-of-range slots count as not filled instead of throwing.
	 */
	private boolean isPreenchido(int linha, int coluna) {
		try {
			checaSeExiste(linha, coluna);
			return this.celulas[linha][coluna] != null;
		} catch (SintaxeWikiIncorretaException e) {
			return false;
		}
	}

	private void preencheCelula(int linha, int coluna, CelulaTabelaWiki celula) throws SintaxeWikiIncorretaException{
		checaSeExiste(linha, coluna);
		this.celulas[linha][coluna] = celula; 
	}

	/**
	 * Bounds are the number of lines and the grid width.
	 */
	private void checaSeExiste(int row, int col) throws SintaxeWikiIncorretaException{
		if( row < 0 || col < 0 || row >= getNumeroDeLinhas() || col >=getMaiorQuantidadeDeCelulas())
			throw new SintaxeWikiIncorretaException("Erro na sintaxe da tabela: célula " + row + "," + col + " não existe!");
	}
	
	/**
	 * A slot left null means the lines don't cover the grid, as with "|a|b|" followed by "|c|",
	 * which leaves (1,1) empty.
	 */
	private boolean possuiCelulaVazia() {
		for (int i= 0; i < getNumeroDeLinhas(); i++){
			for (int j= 0; j < getMaiorQuantidadeDeCelulas(); j++){
				if (! isPreenchido(i,j))
					return true;
			}
		}
		return false;
	}

	/**
	 * Each trimmed line must be non-empty and must start and end with '|', which needs at least
	 * two pipes; a line holding a single '|' fails the pipe count first.
	 */
	private void checkTexto(String textoWiki) throws SintaxeWikiIncorretaException{
		if (textoWiki == null || "".equals(textoWiki))
			throw new SintaxeWikiIncorretaException("Tabela nula ou vazia!");
		int numLinha = 0;
		for (String linha : textoWiki.split(DELIMITADOR_LINHAS)) {
			numLinha++;
			linha = linha.trim();
			int numPipes = countChars(linha, DELIMITADOR_TABELA.charAt(0));
			if (linha.length() == 0 )
				throw new SintaxeWikiIncorretaException("Linha " + numLinha + " não pode ser vazia!");
			if (numPipes == 0)
				throw new SintaxeWikiIncorretaException("Todas as linhas devem possuir pelo menos duas '"+ DELIMITADOR_TABELA +"' para definição das colunas!");
			if (numPipes == 1 )
				throw new SintaxeWikiIncorretaException("Número de '"+ DELIMITADOR_TABELA +"' para definição das colunas deve ser maior que 1!");
			if (! linha.startsWith(DELIMITADOR_TABELA))
				throw new SintaxeWikiIncorretaException("Linha " + numLinha + " deve começar com '"+ DELIMITADOR_TABELA +"'!");
			if (! linha.endsWith(DELIMITADOR_TABELA))
				throw new SintaxeWikiIncorretaException("Linha " + numLinha + " deve terminar com '"+ DELIMITADOR_TABELA +"'!");
		}
	}
	
	private int countChars(String line, char c) {
        int count = 0;
        for (int pos = 0; pos < line.length(); pos++ ) {
            if (line.charAt(pos) == c)
                count++;
        }
        return count;
    }
	
	/**
	 * Validates by constructing and discarding a table, so only the exceptions matter.
	 */
	public static void checkSintaxe(String wikitext)
	throws SintaxeWikiIncorretaException {
		new TabelaWiki(wikitext);
	}	
}
