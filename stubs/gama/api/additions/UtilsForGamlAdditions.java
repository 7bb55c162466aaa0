package gama.api.additions;

import gama.api.compilation.descriptions.IDescription;

/** Stand-in for the host's registration utilities: the children of a description. */
public class UtilsForGamlAdditions {

	public record Children(IDescription... descriptions) {}

}
