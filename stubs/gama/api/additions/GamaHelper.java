package gama.api.additions;

import gama.api.runtime.IScope;

/** Stand-in for the host's action helper: an action's name, the class that owns it and its body. */
public record GamaHelper(String name, Class<?> owner, Body body) {

	public interface Body {

		Object run(IScope scope, Object agent, Object skill, Object args);

	}

}
