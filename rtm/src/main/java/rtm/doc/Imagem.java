/*
 * JPA entity for an image element of a document, marked by discriminator value IMAGEM, holding raw
 * bytes plus width, height and alignment. clone copies the inherited element state and the image
 * fields but clears id and idTemp, so the copy carries no identifier of the source. The static
 * check defines which sizes and alignment count as valid.
 */
package rtm.doc;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;

import rtm.doc.exception.DocException;

@Entity
@DiscriminatorValue("IMAGEM")
public class Imagem extends ElementoDoc {

	private static final long serialVersionUID = -140654137784171442L;

	/**
	 * Stored as a LOB; setImagem keeps the given array and getImagem returns that same reference,
	 * so callers share it.
	 */
	@Column(name="VL_IMG")
	@Lob
	private byte[] imagem;

	@Column(name="VL_ALTURA")
	private int altura;

	@Column(name="VL_LARGURA")
	private int largura;

	@Enumerated(EnumType.STRING)
	@Column(name="CD_ALINHAMENTO")
	private AlinhamentoEnum alinhamento;

	/**
	 * The no-argument form leaves alinhamento null and both sizes at 0; clone starts from it, and
	 * JPA needs it to build instances.
	 */
	public Imagem() {
		super();
	}

	/**
	 * New images start left-aligned, while width and height stay 0 until they are set.
	 */
	public Imagem(byte[] imagem) {
		super();
		setImagem(imagem);
		setAlinhamento(AlinhamentoEnum.ESQUERDA);
	}

	public void setImagem(byte[] imagem) {
		this.imagem = imagem;
	}
	public byte[] getImagem() {
		return imagem;
	}

	public void setAltura(int altura) {
		this.altura = altura;
	}

	public int getAltura() {
		return altura;
	}

	public void setLargura(int largura) {
		this.largura = largura;
	}

	public int getLargura() {
		return largura;
	}

	public void setAlinhamento(AlinhamentoEnum alinhamento) {
		this.alinhamento = alinhamento;
	}

	public AlinhamentoEnum getAlinhamento() {
		return alinhamento;
	}

	@Override
	public String toString() {
		String saida = "IMAGEM(";
		saida += getLargura() + "x" + getAltura() + ", " + getAlinhamento();
		saida += super.toString();
		saida += ")";
		return saida;
	}

    /**
     * Inherited fields are assigned directly, so tags and the other plain values are copied by
     * reference. condicaoExistencia, expressaoAuditoria and the image bytes each get their own
     * copy, so editing the clone's expressions or bytes leaves the source untouched.
     */
    public ElementoDoc clone() {
        Imagem clone = new Imagem();
		
        clone.avaliacaoCondicaoExistencia = this.getAvaliacaoCondicaoExistencia();
        clone.origemDoTempo = this.getOrigemDoTempo();
        clone.observacao = this.getObservacao();
        clone.dataExecucao = this.getDataExecucao();
        clone.executor = this.getExecutor();
        clone.tags = this.getTags();
        
        clone.condicaoExistencia = (getCondicaoExistencia() != null) ? getCondicaoExistencia().clone() : null;
        clone.expressaoAuditoria = (this.getExpressaoAuditoria() != null) ? this.getExpressaoAuditoria().clone() : null;
        
        clone.posicao = this.getPosicao();
        clone.altura = this.altura;
        clone.largura = this.largura;
        clone.alinhamento = this.alinhamento;
		// Null image bytes stay null in the copy instead of failing on clone().
		if(this.getImagem() != null){
			clone.imagem = this.getImagem().clone();
		}
        // Clearing both ids means the copy shares no identifier with the source element.
        clone.id = null;
        clone.idTemp = null;
        
        return clone;
    }

    /**
     * Images hold no text, so a content search never matches them.
     */
    @Override
    public boolean possuiConteudo(String conteudo) {
        return false;
    }

    /**
     * Sizes are checked before alignment. For example, largura 100 with altura 0 fails with the
     * dimensions message even if alinhamento is also null; only when both sizes are non-null and
     * positive is a null alignment reported.
     */
    public static void checkConfiguracoesImagemValidas(Integer largura, Integer altura, AlinhamentoEnum alinhamento) throws DocException {
        if (altura == null || largura == null || altura <= 0 || largura <= 0) {
            throw new DocException("Dimensões inválidas!");
        }
        if (alinhamento == null) {
            throw new DocException("Alinhamento inválido!");
        }
    }
}
