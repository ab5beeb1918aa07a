/*
 * Describes a serializable diagnostic record and the GXT plumbing a grid store needs to hold it.
 * Each record is keyed by its uuid joined with its equipment name, so the same uuid under two
 * equipment names gives two separate rows. The property access exposes date, equipment code,
 * equipment name, description and substation as value providers for columns.
 */
package smart.viewer.client.model.diagnostic;

import com.google.gwt.core.client.GWT;
import com.sencha.gxt.core.client.ValueProvider;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.data.shared.PropertyAccess;

import java.io.Serializable;
import java.util.Date;

public interface DiagnosticDTO extends Serializable {

	public String getUuid();
	
	public void setUuid(String uuid);
	
	public Date getDate();
	
	public void setDate(Date date);

	public String getEquipmentCode();

	public void setEquipmentCode(String equipmentCode);

	public String getEquipmentName();

	public void setEquipmentName(String equipmentName);

	public String getDescription();

	public void setDescription(String description);

	public DiagnosticExplanationDTO getExplanation();

	public void setExplanation(DiagnosticExplanationDTO explanation);

	public String getSubstation();

	public void setSubstation(String substation);

	public DiagnosticPriorityEnumGWT getPriority();

	public void setPriority(DiagnosticPriorityEnumGWT priority);

	public String getType();

	public void setType(String type);

	public Boolean isRecognized();

	public void setRecognized(Boolean recognized);

	/**
	 * Joins uuid and equipment name with a pipe: uuid "a1" and name "TR1" give the key "a1|TR1".
	 * String concatenation turns a null part into the text "null".
	 */
	public static class DiagnosticKeyProvider implements ModelKeyProvider<DiagnosticDTO> {
		public String getKey(DiagnosticDTO item) {
			return key(item);
		}

		public static String key(String uuid, String equipmentName) {
			return uuid + "|" + equipmentName;
		}

		public static String key(DiagnosticDTO item) {
			return key(item.getUuid(), item.getEquipmentName());
		}
		
	}

	public interface DiagnosticPropertyAccessDTO extends PropertyAccess<DiagnosticDTO> {

		/**
		 * GWT.create produces the property access implementation at compile time, building one
		 * value provider from each method name below.
		 */
		public final static DiagnosticPropertyAccessDTO INSTANCE = GWT.create(DiagnosticPropertyAccessDTO.class);

		/**
		 * Lets stores built from this access key their rows with the same uuid and equipment name
		 * rule as DiagnosticKeyProvider.
		 */
		public final static ModelKeyProvider<DiagnosticDTO> identity = new DiagnosticKeyProvider();

		public ValueProvider<DiagnosticDTO, Date> date();

		public ValueProvider<DiagnosticDTO, String> equipmentCode();

		public ValueProvider<DiagnosticDTO, String> equipmentName();

		public ValueProvider<DiagnosticDTO, String> description();

		public ValueProvider<DiagnosticDTO, String> substation();

	}

}
