/*
 * Stand-in for easyaccept.EasyAcceptFacade of the EasyAccept acceptance-test tool, which no
 * package registry serves. Only the members the project calls are here.
 *
 * Script lines: "# comment", "command name=value ...", "expect VALUE command ...",
 * "expectDifferent VALUE command ...", "expectError MESSAGE command ...", "echo text", "quit".
 * Values with spaces go in double quotes. Arguments are passed to the facade method of the same
 * name and argument count, in the order written; the names before '=' are not checked.
 */
package easyaccept;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EasyAcceptFacade {

	private final Object facade;
	private final List<String> files;
	private int passed;
	private int notPassed;
	private final StringBuilder results = new StringBuilder();

	public EasyAcceptFacade(Object facade, List<String> files) {
		this.facade = facade;
		this.files = files;
	}

	public void executeTests() {
		for (String file : files) {
			try {
				runScript(file);
			} catch (IOException e) {
				fail(file, 0, "cannot read script: " + e);
			}
		}
	}

	public int getTotalNumberOfNotPassedTests() {
		return notPassed;
	}

	int getTotalNumberOfPassedTests() {
		return passed;
	}

	String getResults() {
		return results.toString();
	}

	private void runScript(String file) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			String line;
			int lineNumber = 0;
			while ((line = reader.readLine()) != null) {
				lineNumber++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				List<String> tokens = tokenize(line);
				String first = tokens.get(0);
				if ("quit".equals(first)) {
					return;
				}
				if ("echo".equals(first)) {
					results.append(line.substring(4).trim()).append('\n');
					continue;
				}
				if (("expect".equals(first) || "expectDifferent".equals(first) || "expectError".equals(first))
						&& tokens.size() >= 3) {
					runExpectation(file, lineNumber, first, unquote(tokens.get(1)), tokens.subList(2, tokens.size()));
				} else {
					try {
						invoke(tokens);
						passed++;
					} catch (Throwable t) {
						fail(file, lineNumber, "unexpected error: " + t);
					}
				}
			}
		} finally {
			reader.close();
		}
	}

	private void runExpectation(String file, int lineNumber, String kind, String expected, List<String> command) {
		Object result;
		try {
			result = invoke(command);
		} catch (Throwable t) {
			if ("expectError".equals(kind) && expected.equals(t.getMessage())) {
				passed++;
			} else {
				fail(file, lineNumber, "expected " + expected + ", got error: " + t);
			}
			return;
		}
		String actual = String.valueOf(result);
		boolean ok;
		if ("expect".equals(kind)) {
			ok = expected.equals(actual);
		} else if ("expectDifferent".equals(kind)) {
			ok = !expected.equals(actual);
		} else {
			ok = false;
		}
		if (ok) {
			passed++;
		} else {
			fail(file, lineNumber, kind + " " + expected + ", got " + actual);
		}
	}

	private Object invoke(List<String> command) throws Throwable {
		String name = command.get(0);
		List<String> args = new ArrayList<String>();
		for (String token : command.subList(1, command.size())) {
			int eq = token.indexOf('=');
			args.add(eq >= 0 ? unquote(token.substring(eq + 1)) : unquote(token));
		}
		for (Method m : facade.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.size()) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = convert(args.get(i), m.getParameterTypes()[i]);
				}
				try {
					return m.invoke(facade, values);
				} catch (InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name + " with " + args.size() + " arguments");
	}

	private static Object convert(String value, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(value);
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value);
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value);
		}
		return value;
	}

	/** Splits on blanks, keeping double-quoted parts (with their quotes) inside one token. */
	private static List<String> tokenize(String line) {
		List<String> tokens = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		boolean quoted = false;
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				current.append(c);
			} else if (Character.isWhitespace(c) && !quoted) {
				if (current.length() > 0) {
					tokens.add(current.toString());
					current.setLength(0);
				}
			} else {
				current.append(c);
			}
		}
		if (current.length() > 0) {
			tokens.add(current.toString());
		}
		return tokens;
	}

	private static String unquote(String value) {
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	private void fail(String file, int lineNumber, String message) {
		notPassed++;
		results.append(file).append(':').append(lineNumber).append(": ").append(message).append('\n');
	}
}
