package gama.api.gaml.types;

import gama.api.runtime.IScope;

/** Stand-in for the host's casts. asInt: a number gives its int value, any other value is read from its text. */
public class Cast {

	public static int asInt(IScope scope, Object value) {
		return value instanceof Number n ? n.intValue() : (int) Double.parseDouble(String.valueOf(value));
	}

}
