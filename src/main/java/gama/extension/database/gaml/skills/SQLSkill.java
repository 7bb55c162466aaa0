/*
 * Each action opens a JDBC connection from the map in its "params" argument, runs its work through
 * on, and closes the connection again. A SQLException from any step is rethrown unchecked with the
 * driver's message. SQL text and an optional list of values go through prepare, which binds the
 * values by position; update runs the result as a change and select_QM reads it into a data frame.
 * AgentDB overrides on so that the same actions run on the one connection it keeps; testConnection
 * does not go through on.
 */
package gama.extension.database.gaml.skills;

import java.sql.*;
import java.util.*;

import gama.api.runtime.IScope;
import gama.extension.dataframe.IDataFrame;

/** The sql skill: each action opens its own connection from its params argument and closes it. */
public class SQLSkill {

	public interface Work<R> {

		R run(Connection c) throws SQLException;

	}

	/** Runs an action's work on a connection opened from params, then closes it. */
	protected <R> R on(IScope scope, Work<R> work) {
		// Try-with-resources closes the connection after work returns or throws, so nothing may
		// use c after run returns.
		try (Connection c = connect(scope.getArg("params"))) {
			return work.run(c);
		} catch (SQLException e) {
			// The driver's message is kept, and SQLTest checks for it ("no such table: no").
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static Connection connect(Object params) throws SQLException {
		Map<?, ?> p = (Map<?, ?>) params;
		Object type = p.get("dbtype");
		return DriverManager.getConnection("sqlite".equals(type) ? "jdbc:sqlite:" + p.get("database")
				: "jdbc:" + ("postgres".equals(type) ? "postgresql" : type) + "://" + p.get("host") + ":" + p.get("port")
						+ "/" + p.get("database"),
				Objects.toString(p.get("user"), ""), Objects.toString(p.get("passwd"), ""));
	}

	public boolean testConnection(IScope scope) {
		try (Connection c = connect(scope.getArg("params"))) {
			return true;
		} catch (Exception e) {
			// Any failure inside connect, including a params value that is not a Map, gives false
			// instead of an exception.
			return false;
		}
	}

	public int executeUpdate_QM(IScope scope) {
		return on(scope, c -> update(c, scope.getArg("updateComm"), scope.getArg("values")));
	}

	public int insert(IScope scope) {
		IDataFrame data = (IDataFrame) scope.getArg("data");
		// Columns [name, n] and into "t" give "INSERT INTO t (name, n) VALUES (?, ?)". Only the
		// row values are bound as parameters.
		String sql = "INSERT INTO " + scope.getArg("into") + " (" + String.join(", ", data.columns()) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(data.columns().size(), "?")) + ")";
		return on(scope, c -> {
			int count = 0;
			// Each row runs as its own statement on the one connection, so the result is the sum
			// of the update counts. Two one-row inserts give 2.
			for (List<Object> row : data.rows()) {
				count += update(c, sql, row);
			}
			return count;
		});
	}

	public IDataFrame select_QM(IScope scope) {
		return on(scope, c -> {
			try (PreparedStatement st = prepare(c, scope.getArg("select"), scope.getArg("values"));
					ResultSet rs = st.executeQuery()) {
				List<String> columns = new ArrayList<>();
				// JDBC column indexes start at 1, and getColumnLabel returns an AS alias where the
				// query gives one.
				for (int k = 1; k <= rs.getMetaData().getColumnCount(); k++) {
					columns.add(rs.getMetaData().getColumnLabel(k));
				}
				List<List<Object>> rows = new ArrayList<>();
				while (rs.next()) {
					List<Object> row = new ArrayList<>();
					for (int k = 1; k <= columns.size(); k++) {
						row.add(rs.getObject(k));
					}
					rows.add(row);
				}
				return new IDataFrame(columns, rows);
			}
		});
	}

	static int update(Connection c, Object sql, Object values) throws SQLException {
		try (PreparedStatement st = prepare(c, sql, values)) {
			return st.executeUpdate();
		}
	}

	static PreparedStatement prepare(Connection c, Object sql, Object values) throws SQLException {
		PreparedStatement st = c.prepareStatement((String) sql);
		int k = 0;
		// A null values argument binds nothing. Otherwise the list is bound in order from index 1,
		// so its size must match the placeholders.
		for (Object value : values == null ? List.of() : (List<?>) values) {
			st.setObject(++k, value);
		}
		// The caller owns the statement and must close it, as update and select_QM do with
		// try-with-resources.
		return st;
	}

}
