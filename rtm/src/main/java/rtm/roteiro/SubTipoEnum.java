/*
 * Two subtypes, each carrying a description that getDescricao returns.
 */
package rtm.roteiro;

public enum SubTipoEnum {
    PR("Programação"),
    TR("Tempo Real");

    private String descricao;
    SubTipoEnum(String descricao){
        this.descricao=descricao;
    }
    public String getDescricao(){
        return descricao;
    }
}
