package smart.model.util.simulator;

/**
 * FakeSimulator offers every line to every updater, so unrelated lines must return false.
 */
public interface FakeUpdater {

	/**
	 * Interpretador de comandos, onde o comando é passado na linha recebida.
	 * Se for um comando inválido deve retornar false.
	 */
	public boolean update(String line);
	
	/**
	 * Deve retornar a sintaxe de uso deste comando
	 */
	public String getSintaxe();
}
