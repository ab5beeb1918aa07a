package smart.model.topology;

/**
 * Chave da rede: um equipamento que abre e fecha, com estado normal, supervisao e historico de
 * estados.
 */
public interface Switch extends ConductingEquipment {

	/**
	 * @return estado normal (de projeto) da chave
	 */
	boolean isNormalOpen();

	void setNormalOpen(boolean normalOpen);

	/**
	 * @return estado atual da chave
	 */
	boolean isOpen();

	void setOpen(boolean open);

	SwitchTypeEnum getType();

	boolean isBypass();

	boolean isGround();

	boolean isCentral();

	boolean isNormal();

	Terminal getTerminal1();

	Terminal getTerminal2();

	/**
	 * @return true once the scada has reported the state of the switch
	 */
	boolean isSupervised();

	void setSupervised(boolean supervised);

	SwitchStateHistory getStateHistory();

	Boolean isOpenInLastedPdsEvent();

	void setOpenInLastedPdsEvent(Boolean isOpen);

	Boolean isOpenInLastedSdeEvent();

	void setOpenInLastedSdeEvent(Boolean isOpen);

	Boolean isOpenInLastedAlrEvent();

	void setOpenInLastedAlrEvent(Boolean isOpen);

	Long getTimeLastedPdsEvent();

	void setTimeLastedPdsEvent(Long time);

	Long getTimeLastedSdeEvent();

	void setTimeLastedSdeEvent(Long time);

	Long getTimeLastedAlrEvent();

	void setTimeLastedAlrEvent(Long time);
}
