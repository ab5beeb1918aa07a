/*
 * Serializable value that holds a name, a date and an origin type. It orders entries first by the
 * origin-type hierarchy and then by date. It also provides the date as text through the shared
 * date formatter.
 */
package rtm.roteiro;

import java.io.Serializable;
import java.util.Date;

import rtm.origem.TipoOrigemEnum;
import rtm.util.FormatadorDeDatas;

public class AssinaturaProcedimento implements Serializable,
		Comparable<AssinaturaProcedimento> {

	private static final long serialVersionUID = 6022624133823514095L;

	private String nome;
	private Date data;
	private TipoOrigemEnum tipoOrigem;

	public AssinaturaProcedimento() {

	}

	public AssinaturaProcedimento(final String nomeAssinatura,
			final Date dataAssinatura,
			final TipoOrigemEnum tipoOrigemAssinatura) {
		setNome(nomeAssinatura);
		setData(dataAssinatura);
		setTipoOrigem(tipoOrigemAssinatura);
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public TipoOrigemEnum getTipoOrigem() {
		return tipoOrigem;
	}

	public void setTipoOrigem(TipoOrigemEnum tipoOrigem) {
		this.tipoOrigem = tipoOrigem;
	}

	@Override
	public int compareTo(AssinaturaProcedimento o) {
		// If the other entry's origin type is among this one's child origin types, this entry
		// sorts first. In the reverse case it sorts after. Unrelated types fall back to date
		// order. Both origin types must be non-null, and the dates must be non-null when the
		// fallback is reached.
		if (this.getTipoOrigem().getTodosTiposOrigemFilhos()
				.contains(o.getTipoOrigem())) {
			return -1;
		} else if (o.getTipoOrigem().getTodosTiposOrigemFilhos()
				.contains(this.getTipoOrigem())) {
			return 1;
		} else {
			return this.getData().compareTo(o.getData());
		}
	}

	public String getDataFormatada() {
		return FormatadorDeDatas.getInstancia().getDataFormatada(data);
	}
}
