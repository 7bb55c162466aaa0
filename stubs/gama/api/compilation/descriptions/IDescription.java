package gama.api.compilation.descriptions;

/** Stand-in for the host's description of an action or an argument, which it does not keep. */
public interface IDescription {}
