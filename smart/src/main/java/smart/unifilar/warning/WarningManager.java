package smart.unifilar.warning;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import smart.identifier.VoltageLevel;
import smart.model.topology.TopologyManager;
import smart.topogiggio.TopogiggioFacade;
import smart.unifilar.SmartUnifilarException;
import smart.unifilar.SmartUnifilarManager;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigFile;
import smart.unifilar.sigdraw.elements.SigRegional;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.warning.topology.ConnectivityTopologyWarningDetector;
import smart.unifilar.warning.topology.EquipamentsNotFoundTopologyWarningDetector;
import smart.unifilar.warning.topology.TopologyWarning;

/**
 * Gerenciador dos warnings/avisos (ex: problemas no diagrama, na topologia).
 */
public class WarningManager {

	// Arquivo para receber a topologia
	private static final String topologyFileName = "/tmp/topo.xml";

	/**
	 * Chave dos warnings.
	 */
	public class WarningKey {
		public WarningType type;
		public String subtype;
		public String location;
		public VoltageLevel voltage;

		/**
		 * The separator must not occur inside any field, or the string constructor will not read
		 * the key back as four parts.
		 */
		private static final String SEPARATOR = "|";

		/**
		 * StringTokenizer skips empty tokens, so the string must hold exactly four non-empty
		 * parts. Type and voltage must be enum constant names, or valueOf throws.
		 */
		public WarningKey(String key) {
			StringTokenizer st = new StringTokenizer(key, SEPARATOR);
			if (st.countTokens() != 4) {
				throw new IllegalArgumentException();
			}
			this.type = WarningType.valueOf(st.nextToken());
			this.subtype = st.nextToken();
			this.location = st.nextToken();
			this.voltage = VoltageLevel.valueOf(st.nextToken());
		}

		public WarningKey(WarningType type, String subtype, String location, VoltageLevel voltage) {
			this.type = type;
			this.subtype = subtype;
			this.location = location;
			this.voltage = voltage;
		}

		public WarningKey(Warning warn) {
			this(warn.getType(), warn.getSubType(), warn.getLocation(), warn.getVoltageLevel());
		}

		@Override
		public String toString() {
			return type + SEPARATOR + subtype + SEPARATOR + location + SEPARATOR + voltage;
		}

		/**
		 * Verifica se duas chaves podem coincidir. Para coincidir, dois elementos
		 * devem:
		 * <p>
		 * - ter o mesmo tipo (type) de erro, ou algum deles ser nulo; - ter a mesma
		 * mensagem (subType), ou um deles ser nulo; - ter a mesma subestação
		 * (location), ou um deles ser nulo; - ter o mesmo nível de tensão (voltage), ou
		 * um deles ser nulo;
		 *
		 * @param otherErrorKey outra chave a ser comparada
		 * @return <code>true</code> se os dois elementos coincidem; <code>false</code>,
		 *         caso contrário
		 */
		public boolean matches(WarningKey otherErrorKey) {
			// A null field works as a wildcard on either side, so matches is symmetric but not
			// transitive.
			if (type != null && otherErrorKey.type != null && type != otherErrorKey.type) {
				return false;
			}
			if (subtype != null && otherErrorKey.subtype != null && !subtype.equals(otherErrorKey.subtype)) {
				return false;
			}
			if (location != null && otherErrorKey.location != null && !location.equals(otherErrorKey.location)) {
				return false;
			}
			if (voltage != null && otherErrorKey.voltage != null && voltage != otherErrorKey.voltage) {
				return false;
			}
			return true;
		}

		/**
		 * Hash and equality both go through toString, so two keys are equal exactly when their
		 * four rendered parts are equal, nulls included as "null".
		 */
		@Override
		public int hashCode() {
			return toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof WarningKey && toString().equals(obj.toString());
		}
	}

	/**
	 * Recarrega o mapa de warnings de acordo com os diretórios passados como
	 * parametro.
	 * <p>
	 *
	 * @param dumpSagePath
	 * @param telasPath
	 * @return
	 * @throws SmartUnifilarException
	 */
	public Map<WarningKey, List<Warning>> reloadWarnings(String dumpSagePath, String telasPath) throws SmartUnifilarException {
		Map<WarningKey, List<Warning>> map = new HashMap<WarningKey, List<Warning>>();

		// This must be set before the detectors run, because they read the diagrams through
		// SmartUnifilarManager.
		SmartUnifilarProperties.getInstance().setProperty("UNIFILAR_PATH", telasPath);
		try {
			TopogiggioFacade facade = new TopogiggioFacade();
			facade.especificaDiretorioDeEntrada(dumpSagePath);
			facade.construirTopologiaDeTabelaSAGEEmArquivo();
			// The topology is written to a file and then loaded from it. This must happen before
			// the detectors are built, because they call TopologyManager.getInstance() with no
			// arguments and expect it to be ready.
			facade.gerarTopologia(topologyFileName);

			TopologyManager.getInstance(topologyFileName, true, false).getTopology();
			// Carregando erros de conectividade
			for (TopologyWarning te : (new ConnectivityTopologyWarningDetector()).getWarnings()) {
				addWarning(map, WarningFactory.createWarning(te));
			}
			// Carregando erros de equipamentos não encontrados
			for (TopologyWarning te : (new EquipamentsNotFoundTopologyWarningDetector()).getWarnings()) {
				addWarning(map, WarningFactory.createWarning(te));
			}

			// Carregando os erros do Obj+ dentro dos unifilares
			for (SigRegional sigRegional : SmartUnifilarManager.getInstancia().getSigEmpresa().getSigRegionais()) {
				for (SigFile sigFile : sigRegional.getSigFiles()) {
					// Only diagrams the manager already reports as existing contribute their
					// SigErrors.
					if (SmartUnifilarManager.getInstancia().sigUnifilarExists(sigFile.getUnifilarPath())) {
						SigUnifilar sigUnifilar = SmartUnifilarManager.getInstancia().getSigUnifilar(sigFile.getUnifilarPath());

						for (SigError sigError : sigUnifilar.getSigErrors()) {
							addWarning(map, WarningFactory.createWarning(sigError));
						}
					}
				}
			}

			return map;
		} catch (Exception e) {
			throw new SmartUnifilarException(e);
		}
	}

	// Adiciona o warning no respectivo mapa
	private void addWarning(Map<WarningKey, List<Warning>> map, Warning warn) {
		// Warnings with equal keys share one list, in the order they were added.
		WarningKey key = new WarningKey(warn);
		List<Warning> warnings = map.get(key);
		if (warnings == null) {
			warnings = new LinkedList<Warning>();
			map.put(key, warnings);
		}
		warnings.add(warn);
	}
}
