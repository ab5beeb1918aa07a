package smart.util.databus;

/**
 * Produtor que poe seus objetos no Databus de saida.
 */
public interface DataProducer
{
	public void setOutputDatabus(Databus databus);
}
