package smart.smartswitch.util.persistence;

/**
 * Define o tipo de operação suportada na definição dos filtros.
 */
public enum OperationEnum {
	GREATER_OR_EQUALS_THAN, LESSER_OR_EQUALS_THAN, EQUALS, CONTAINS;
}
