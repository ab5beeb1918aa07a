package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.DecimalDigits;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Controlla che il numero di cifre di un numero decimale sia corretto.
 */
public class DecimalDigitsValidator extends AnnotationFieldValidator<DecimalDigits, Object, Number> {

	/**
	 * Il parametro relativo alle cifre massime per la parte decimale.
	 */
	private static final String MAX_FRACTION_DIGITS = "maxFractionDigits";

	/**
	 * Il parametro relativo alle cifre massime per la parte intera.
	 */
	private static final String MAX_INTEGER_DIGITS = "maxIntegerDigits";

	/**
	 * Costruisce l'istanza del controllo per l'attributo numerico.
	 * 
	 * @param annotation
	 *                L'annotazione della regola di validazione.
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 */
	public DecimalDigitsValidator(DecimalDigits annotation, Object object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		super(annotation, object, field);
	}

	@Override
	public boolean isValid() {

		if(getFieldValue() == null) {

			return true;
		}
		// Going through toString lets any Number type be measured. Stripping trailing zeros keeps
		// 1.50 from counting as two fraction digits.
		BigDecimal bigDecimal = new BigDecimal(getFieldValue().toString()).stripTrailingZeros();
		// Precision minus scale gives the integer digits. 123.45 has precision 5 and scale 2, so
		// 3. 1200 strips to 1.2E+3, with precision 2 and scale -1, so 3 again.
		int integerPartLength = bigDecimal.precision() - bigDecimal.scale();
		// A negative scale means there are no fraction digits.
		int fractionPartLength = bigDecimal.scale() < 0 ? 0 : bigDecimal.scale();
		return integerPartLength <= getAnnotation().maximumIntegerDigits()
				&& fractionPartLength <= getAnnotation().maximumFractionDigits();
	}

	/**
	 * @return the errorCode
	 */
	@Override
	public String getErrorCode() {

		// Integer.MAX_VALUE marks an unlimited integer part, so only the fraction limit is
		// reported.
		if(getAnnotation().maximumIntegerDigits() == Integer.MAX_VALUE) {

			return "decimalDigitsFraction";
		}
		return "decimalDigitsFractionInteger";
	}

	/**
	 * @return the errorParameters
	 */
	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put(MAX_FRACTION_DIGITS, String.valueOf(getAnnotation().maximumFractionDigits()));
		if(getAnnotation().maximumIntegerDigits() != Integer.MAX_VALUE) {

			parameters.put(MAX_INTEGER_DIGITS, String.valueOf(getAnnotation().maximumIntegerDigits()));
		}
		return parameters;
	}
}
