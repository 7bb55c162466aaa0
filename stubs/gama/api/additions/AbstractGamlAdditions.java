/*
 * Registrations are kept in static maps: species factories and skill classes by name, actions by
 * owner and name, and operators by name and arity. Arity excludes the leading scope parameter, and
 * descriptions and types are discarded.
 */
package gama.api.additions;

import java.lang.reflect.Method;
import java.util.*;
import java.util.function.BiFunction;

import gama.api.compilation.descriptions.IDescription;
import gama.api.runtime.IScope;

/** Stand-in for the host's base of registrations: keeps each where a host finds it by name, and no types. */
public abstract class AbstractGamlAdditions {

	public static final Map<String, BiFunction<Object, Object, Object>> SPECIES = new HashMap<>();
	public static final Map<String, Class<?>> SKILLS = new HashMap<>();
	public static final Map<List<Object>, GamaHelper> ACTIONS /* by owner and name */ = new HashMap<>();
	public static final Map<List<Object>, IGamaGetter> OPERATORS /* by name and arity */ = new HashMap<>();

	public static final String[] AS = {};
	public static final int[] AI = {};
	public static final Class<?> SC = IScope.class, S = String.class, i = int.class, B = Boolean.class,
			I = Integer.class, O = Object.class;
	public static final boolean F = false, T = true;
	public static final String PRIM = "primitive";

	public abstract void initialize() throws NoSuchMethodException, SecurityException;

	public static String[] S(String... names) {
		return names;
	}

	public static String Ti(Class<?> type) {
		return type.getName();
	}

	public static IDescription desc(String keyword, UtilsForGamlAdditions.Children children, String... facets) {
		return new IDescription() {};
	}

	public static IDescription _arg(String name, int type, boolean optional, int contentType, int keyType) {
		return new IDescription() {};
	}

	public void _species(String name, Class<?> type, BiFunction<Object, Object, Object> factory, String... skills) {
		SPECIES.put(name, factory);
	}

	public void _skill(String name, Class<?> type, String... species) {
		SKILLS.put(name, type);
	}

	public void _action(GamaHelper helper, IDescription description, Method method) {
		ACTIONS.put(List.of(helper.owner(), helper.name()), helper);
	}

	public void _operator(String[] names, Method method, Object[] classes, int[] content, Class<?> returnType,
			boolean constant, int type, int contentType, int indexType, int keyType, IGamaGetter helper,
			boolean iterator) {
		for (String name : names) {
			OPERATORS.put(List.of(name, method.getParameterCount() - 1), helper);
		}
	}

}
