package gama.api.additions;

import gama.api.runtime.IScope;

/** Stand-in for the host's operator body: computes a value from the scope and the arguments. */
public interface IGamaGetter {

	Object get(IScope scope, Object... args);

	interface Binary extends IGamaGetter {

		Object get(IScope scope, Object left, Object right);

		@Override
		default Object get(IScope scope, Object... args) {
			return get(scope, args[0], args[1]);
		}

	}

}
