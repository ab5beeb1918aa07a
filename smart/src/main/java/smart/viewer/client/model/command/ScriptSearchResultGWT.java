/*
 * Holds one search result (id, name, origin and date) that can be sent to the client. Its nested
 * PropertyAccess interface lets a GXT grid read these values: the id is the row key, and the date
 * appears as formatted text.
 */
package smart.viewer.client.model.command;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

import java.io.Serializable;
import java.util.Date;

/**
 * A document found in SisRTM, as the import window lists it.
 */
public class ScriptSearchResultGWT implements Serializable {

	private static final long serialVersionUID = -5480036209811813364L;

	/**
	 * GXT generates this interface from the getter names, so each method must match a getter of
	 * the class; getId supplies the key of each row.
	 */
	public interface ElementScriptResultFromSearchAccessGWT extends PropertyAccess<ScriptSearchResultGWT> {

		ModelKeyProvider<ScriptSearchResultGWT> getId();

		ValueProvider<ScriptSearchResultGWT, String> getNome();

		ValueProvider<ScriptSearchResultGWT, String> getDateFormatted();

		ValueProvider<ScriptSearchResultGWT, String> getOrigem();
	}

	private Integer id;
	private String nome;
	private String origem;
	private Date date;

	/**
	 * No-argument constructor needed for serialization.
	 */
	public ScriptSearchResultGWT() {
	}

	public ScriptSearchResultGWT(Integer id, String nome, String origem, Date date) {
		this.id = id;
		this.nome = nome;
		this.origem = origem;
		this.date = date;
	}

	public Integer getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public String getOrigem() {
		return origem;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * Client only (the grid's column).
	 */
	public String getDateFormatted() {
		// A null date shows as an empty cell; otherwise the format is day/month/year, then hours
		// and minutes on a 24-hour clock.
		return (date == null) ? "" : DateTimeFormat.getFormat("dd/MM/yyyy HH:mm").format(date);
	}
}
