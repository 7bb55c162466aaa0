package gama.extension.database.gaml.species;

import java.sql.*;

import gama.api.runtime.IScope;
import gama.extension.database.gaml.skills.SQLSkill;
import gama.extension.dataframe.IDataFrame;

/** The AgentDB species: an agent that keeps its params and one open connection, on which the sql actions run. */
public class AgentDB extends SQLSkill {

	private Object params;
	private Connection connection;

	public AgentDB(Object population, Object index) {}

	/** Runs an action's work on the connection it keeps. */
	@Override
	protected <R> R on(IScope scope, Work<R> work) {
		try {
			return work.run(connection);
		} catch (SQLException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public Object connectDB(IScope scope) {
		params = scope.getArg("params");
		connection = on(scope, c -> connect(params));
		return null;
	}

	public boolean isConnected(IScope scope) {
		return connection != null;
	}

	public Object close(IScope scope) {
		return on(scope, c -> {
			connection = null;
			c.close();
			return null;
		});
	}

	public Object setParameter(IScope scope) {
		params = scope.getArg("params");
		return null;
	}

	public Object getParameter(IScope scope) {
		return params;
	}

	public IDataFrame select(IScope scope) {
		return select_QM(scope);
	}

	public int executeUpdate(IScope scope) {
		return executeUpdate_QM(scope);
	}

}
