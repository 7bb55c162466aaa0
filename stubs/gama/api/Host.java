package gama.api;

import static gama.api.additions.AbstractGamlAdditions.*;

import java.util.*;

import gaml.additions.database.GamlAdditions;

/**
 * Stand-in for the host platform: loads the plug-in, runs an action of a skill or an operator found by name, and
 * prints the result. Arguments: sql select|executeUpdate key=value... SQL, or sparql_query endpoint query [timeout].
 */
public class Host {

	public static void main(String[] a) throws Exception {
		new GamlAdditions().initialize();
		Object result;
		if (a[0].equals("sparql_query")) {
			result = OPERATORS.get(List.of(a[0], a.length - 1)).get(null, (Object[]) Arrays.copyOfRange(a, 1, a.length));
		} else {
			Map<String, Object> args = new HashMap<>(), params = new HashMap<>();
			for (int k = 2; k < a.length - 1; k++) {
				params.put(a[k].split("=", 2)[0], a[k].split("=", 2)[1]);
			}
			args.put("params", params);
			args.put(a[1].equals("select") ? "select" : "updateComm", a[a.length - 1]);
			Class<?> skill = SKILLS.get(a[0]);
			result = ACTIONS.get(List.of(skill, a[1])).body().run(args::get, null,
					skill.getDeclaredConstructor().newInstance(), null);
		}
		System.out.println(result);
	}

}
