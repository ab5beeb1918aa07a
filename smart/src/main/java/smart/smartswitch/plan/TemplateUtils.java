package smart.smartswitch.plan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.smartswitch.util.text.StringUtil;

/**
 * Esta classe fornece utilitários para a manipulação de templates.
 */

public class TemplateUtils {

	/**
	 * Obtém o número de parâmetros de um texto parametrizado.
	 * 
	 * @param template texto parametrizado.
	 * @return o número de parâmetros do texto.
	 */

	public static int getNumberOfParameters(String template) {
		return StringUtil.extractParameterNames(template).size();
	}

	/**
	 * Converte um template em um texto com base em parâmetros, na ordem em que aparecem no template.
	 * 
	 * @param template texto parametrizado.
	 * @param parameters lista com os parâmetros.
	 * @return o texto com os parâmetros substituídos.
	 */

	public static String asText(String template, List<? extends Parameter> parameters) {
		// Parameters are matched to extracted names by position: parameter i supplies the text for
		// the i-th name. If a name is extracted twice, the later parameter's text replaces the
		// earlier one in the map.
		List<String> templateParameters = StringUtil.extractParameterNames(template);
		// A size mismatch raises an unchecked IllegalArgumentException, not a PlanException.
		if (templateParameters.size() != parameters.size()) {
			throw new IllegalArgumentException("Invalid parameter list size: expected " + templateParameters.size() + ", got "
					+ parameters.size());
		}
		Map<String, Object> textParameters = new HashMap<String, Object>();
		for (int i = 0; i < templateParameters.size(); i++) {
			textParameters.put(templateParameters.get(i), parameters.get(i).asText());
		}
		return StringUtil.replaceParameters(template, textParameters);
	}
}
