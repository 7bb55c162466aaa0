package gama.api.runtime;

/** Stand-in for the host's scope: reads an argument of the current call by its declared name. */
public interface IScope {

	Object getArg(String name);

}
