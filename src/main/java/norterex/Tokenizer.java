package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Splits lines into tokens (words, whitespace runs, single other characters) for in-line comparison. */
public final class Tokenizer {
	private static final Pattern TOKEN = Pattern.compile("\\w+|[ \\t]+|[^\\w\\s]");

	private Tokenizer() {
	}

	/** Whitespace tokens are left out when whitespace is ignored. */
	public static Token[][] tokenize(LineSequence lines, ComparisonMode mode) {
		final Token[][] tokens = new Token[lines.size()][];
		for (int i = 0; i < tokens.length; i++) {
			final List<Token> line = new ArrayList<>();
			for (Matcher m = TOKEN.matcher(lines.getLine(i)); m.find(); ) {
				if (mode != ComparisonMode.IgnoreWhitespace || !m.group().isBlank()) {
					line.add(new Token(m.start(), m.end()));
				}
			}
			tokens[i] = line.toArray(Token[]::new);
		}
		return tokens;
	}
}
