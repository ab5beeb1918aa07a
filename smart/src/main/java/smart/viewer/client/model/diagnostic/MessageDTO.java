package smart.viewer.client.model.diagnostic;

import java.util.List;

/**
 * AutoBean view of the server's smart.alarms.rest.dto.MessageDTO (same property names): recognize
 * and remove use uuid and equipment name, list and consumed use diagnostics.
 */
public interface MessageDTO {

	public MessageTypeEnumGWT getType();

	public void setType(MessageTypeEnumGWT type);

	public String getUuid();

	public void setUuid(String uuid);

	public String getEquipmentName();

	public void setEquipmentName(String equipmentName);

	public List<DiagnosticDTO> getDiagnostics();

	public void setDiagnostics(List<DiagnosticDTO> diagnostics);
}
