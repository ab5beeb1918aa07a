/*
 * Value types a property can declare; getTipoRoteiroEnum matches an exact, case-sensitive name,
 * and a null or unknown code throws.
 */
package rtm.properties;

public enum TipoPropriedadeEnum {
	INTEIRO,
	STRING,
	BOOLEANO;
	
  public static TipoPropriedadeEnum getTipoRoteiroEnum (String codigo) 
	throws TipoPropriedadeNaoEncontradoException {
		for (TipoPropriedadeEnum tipo : TipoPropriedadeEnum.values())
			if (tipo.name().equals(codigo))
				return tipo;
    throw new TipoPropriedadeNaoEncontradoException("Tipo de propriedade "
    		+ codigo + " não está definido!");
  }
}
