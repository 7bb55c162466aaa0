/*
 * Registers the database extension with the GAML runtime: initialize declares the AgentDB species,
 * two overloads of the sparql_query operator, the primitive actions of SQLSkill and AgentDB, and
 * the sql skill. Each action joins three things: a GamaHelper lambda that casts the receiving
 * object and calls one Java method, a desc entry giving the declared arguments and result type,
 * and the Method found by getMethod. getMethod throws NoSuchMethodException when a name or
 * parameter list no longer matches, so renaming any of these Java methods makes initialize fail.
 */
package gaml.additions.database;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.additions.GamaHelper;
import gama.api.additions.IGamaGetter;
import gama.api.additions.UtilsForGamlAdditions;
import gama.api.compilation.descriptions.IDescription;
import gama.api.gaml.types.Cast;
import gama.extension.database.gaml.skills.SQLSkill;
import gama.extension.database.gaml.species.AgentDB;
import gama.extension.database.sparql.SPARQLOperators;
import gama.extension.dataframe.IDataFrame;

public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Runs the four registration steps in a fixed order: species, operators, actions, then skill.
	 * The declared exceptions come from the getMethod lookups in the operator and action steps.
	 */
	@Override
	public void initialize() throws NoSuchMethodException, SecurityException {
		initializeSpecies();
		initializeOperator();
		initializeAction();
		initializeSkill();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Species
	// ---------------------------------------------------------------------------------------------------------------

	public void initializeSpecies() {
		// The factory lambda passes its two arguments straight to the AgentDB constructor.
		_species("AgentDB", AgentDB.class, (c, s) -> new AgentDB(c, s), AS);
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Operators
	// ---------------------------------------------------------------------------------------------------------------

	public void initializeOperator() throws NoSuchMethodException, SecurityException {

		// Two-argument form of sparql_query: the binary getter casts the endpoint and the query to
		// String before calling SPARQLOperators.queryEndpoint, and both overloads declare an
		// IDataFrame result.
		_operator(S("sparql_query"), SPARQLOperators.class.getMethod("queryEndpoint", SC, S, S), null, AI,
				IDataFrame.class, F, -13, -13, -13, -13,
				(IGamaGetter.Binary) (scope, endpoint, queryString) -> SPARQLOperators.queryEndpoint(scope,
						(String) endpoint, (String) queryString),
				F);

		// Three-argument overload under the same operator name, told apart by the extra parameter
		// type in getMethod. Its getter reads args by position and converts args[2] through
		// Cast.asInt rather than a plain cast.
		_operator(S("sparql_query"), SPARQLOperators.class.getMethod("queryEndpoint", SC, S, S, i), null, AI,
				IDataFrame.class, F, -13, -13, -13, -13,
				(scope, args) -> SPARQLOperators.queryEndpoint(scope, (String) args[0], (String) args[1],
						Cast.asInt(scope, args[2])),
				F);

	}

	// ---------------------------------------------------------------------------------------------------------------
	// Actions
	// ---------------------------------------------------------------------------------------------------------------

	public void initializeAction() throws NoSuchMethodException, SecurityException {

		// In every action below, the lambda ignores agent and args and hands only the scope to the
		// Java method, so this code does not forward the arguments declared in desc.
		_action(new GamaHelper("testConnection", SQLSkill.class, (scope, agent, skill, args) -> {
			return ((SQLSkill) skill).testConnection(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4) }),
						new String[] { "name", "testConnection", "type", Ti(B) }),
				SQLSkill.class.getMethod("testConnection", SC));

		// The GAML name executeUpdate maps to the Java method executeUpdate_QM, so the helper name
		// and desc name differ from the name passed to getMethod.
		_action(new GamaHelper("executeUpdate", SQLSkill.class, (scope, agent, skill, args) -> {
			return ((SQLSkill) skill).executeUpdate_QM(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4),
						_arg("updateComm", 4, F, 0, 0), _arg("values", 5, T, 0, 0) }),
						new String[] { "name", "executeUpdate", "type", Ti(I) }),
				SQLSkill.class.getMethod("executeUpdate_QM", SC));

		// insert is registered again for AgentDB below, where it is bound to AgentDB.insert
		// instead of SQLSkill.insert.
		_action(new GamaHelper("insert", SQLSkill.class, (scope, agent, skill, args) -> {
			return ((SQLSkill) skill).insert(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4),
						_arg("into", 4, F, 0, 0), _arg("data", 0, F, 0, 0) }),
						new String[] { "name", "insert", "type", Ti(I) }),
				SQLSkill.class.getMethod("insert", SC));

		// select likewise maps to select_QM and declares an IDataFrame result. As in
		// executeUpdate, its values argument is declared with T where the other arguments use F.
		_action(new GamaHelper("select", SQLSkill.class, (scope, agent, skill, args) -> {
			return ((SQLSkill) skill).select_QM(scope);
		}),
				desc(PRIM,
						new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4),
								_arg("select", 4, F, 0, 0), _arg("values", 5, T, 0, 0) }),
						new String[] { "name", "select", "type", Ti(IDataFrame.class) }),
				SQLSkill.class.getMethod("select_QM", SC));

		// ---------------------------------------------------------------------------------------------------------------
		// AgentDB
		// ---------------------------------------------------------------------------------------------------------------

		_action(new GamaHelper("select", AgentDB.class, (scope, agent, skill, args) -> {
			// AgentDB registers the same action names as SQLSkill, but its select, executeUpdate
			// and insert omit the params argument, while testConnection, setParameter and connect
			// keep it.
			return ((AgentDB) skill).select(scope);
		}), desc(PRIM,
				new UtilsForGamlAdditions.Children(
						new IDescription[] { _arg("select", 4, F, 0, 0), _arg("values", 5, T, 0, 0) }),
				new String[] { "name", "select", "type", Ti(IDataFrame.class) }),
				AgentDB.class.getMethod("select", SC));

		// isConnected, getParameter and close are declared with an empty argument array, so they
		// take no named arguments.
		_action(new GamaHelper("isConnected", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).isConnected(scope);
		}), desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[0]),
				new String[] { "name", "isConnected", "type", Ti(B) }), AgentDB.class.getMethod("isConnected",
				SC));

		// getParameter and setParameter form a pair on AgentDB, and setParameter is the one that
		// declares params.
		_action(new GamaHelper("getParameter", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).getParameter(scope);
		}), desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[0]),
				new String[] { "name", "getParameter", "type", Ti(O) }), AgentDB.class.getMethod(
				"getParameter", SC));

		_action(new GamaHelper("executeUpdate", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).executeUpdate(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(
						new IDescription[] { _arg("updateComm", 4, F, 0, 0), _arg("values", 5, T, 0, 0) }),
						new String[] { "name", "executeUpdate", "type", Ti(I) }),
				AgentDB.class.getMethod("executeUpdate", SC));

		_action(new GamaHelper("setParameter", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).setParameter(scope);
		}), desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4) }),
				new String[] { "name", "setParameter", "type", Ti(O) }),
				AgentDB.class.getMethod("setParameter", SC));

		_action(new GamaHelper("insert", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).insert(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(
						new IDescription[] { _arg("into", 4, F, 0, 0), _arg("data", 0, F, 0, 0) }),
						new String[] { "name", "insert", "type", Ti(I) }),
				AgentDB.class.getMethod("insert", SC));

		_action(new GamaHelper("testConnection", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).testConnection(scope);
		}),
				desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4) }),
						new String[] { "name", "testConnection", "type", Ti(B) }),
				AgentDB.class.getMethod("testConnection", SC));
		// The GAML action connect calls the Java method connectDB, so getMethod must look up
		// connectDB rather than connect.
		_action(new GamaHelper("connect", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).connectDB(scope);
		}), desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[] { _arg("params", 10, F, 4, 4) }),
				new String[] { "name", "connect", "type", Ti(O) }),
				AgentDB.class.getMethod("connectDB", SC));

		_action(new GamaHelper("close", AgentDB.class, (scope, agent, skill, args) -> {
			return ((AgentDB) skill).close(scope);
		}), desc(PRIM, new UtilsForGamlAdditions.Children(new IDescription[0]),
				new String[] { "name", "close", "type", Ti(O) }), AgentDB.class.getMethod("close", SC));
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Skills
	// ---------------------------------------------------------------------------------------------------------------

	public void initializeSkill() {
		// Registers SQLSkill under the skill name sql. The SQLSkill actions above are bound to
		// this same class through their GamaHelper and getMethod entries.
		_skill("sql", SQLSkill.class, AS);
	}

}
