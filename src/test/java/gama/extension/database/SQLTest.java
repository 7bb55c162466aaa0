/*
 * Runs one shared sequence of actions on temporary SQLite files, once on a new sql skill instance
 * and once on an AgentDB agent that keeps its connection. The sequence creates a table, inserts
 * with parameters, selects, copies the rows back and tests the connection. Registrations load once
 * before all tests, and each action is found by its receiver class and name.
 */
package gama.extension.database;

import static gama.api.additions.AbstractGamlAdditions.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.*;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import gama.extension.dataframe.IDataFrame;
import gaml.additions.database.GamlAdditions;

/** The sql skill and AgentDB on SQLite files, their actions called by name as the host calls them. */
class SQLTest {

	@TempDir
	Path dir;

	@BeforeAll
	static void load() throws Exception {
		new GamlAdditions().initialize();
	}

	Object run(Object receiver, String action, Object... args) {
		// Each call gets params for t.db by default. Later name/value pairs in args replace it.
		Map<Object, Object> scope = new HashMap<>(Map.of("params", params("t.db")));
		for (int k = 0; k < args.length; k += 2) {
			scope.put(args[k], args[k + 1]);
		}
		// An argument that is never passed reads as null, as values does for a select without
		// placeholders.
		return ACTIONS.get(List.of(receiver.getClass(), action)).body().run(scope::get, null, receiver, null);
	}

	Map<String, String> params(String file) {
		return Map.of("dbtype", "sqlite", "database", dir.resolve(file).toString());
	}

	void fillAndCopy(Object receiver) {
		run(receiver, "executeUpdate", "updateComm", "CREATE TABLE t (name TEXT, n INTEGER)");
		// One statement with two rows of two placeholders binds the four values in order and
		// reports 2 changed rows.
		assertEquals(2, run(receiver, "executeUpdate", "updateComm", "INSERT INTO t VALUES (?, ?), (?, ?)", "values",
				List.of("a", 1, "b", 2)));
		IDataFrame frame = new IDataFrame(List.of("name", "n"), List.of(List.of("a", 1), List.of("b", 2)));
		assertEquals(frame, run(receiver, "select", "select", "SELECT * FROM t WHERE n > ?", "values", List.of(0)));
		// The two selected rows are inserted again, so the table holds 4 rows.
		assertEquals(2, run(receiver, "insert", "into", "t", "data", frame));
		assertEquals(4, ((IDataFrame) run(receiver, "select", "select", "SELECT * FROM t")).rows().size());
		assertEquals(true, run(receiver, "testConnection"));
	}

	@Test
	void skill() throws Exception {
		Object sql = SKILLS.get("sql").getDeclaredConstructor().newInstance();
		fillAndCopy(sql);
		// Folder "no" does not exist, so SQLite cannot open the file and the result is false
		// rather than an exception.
		assertEquals(false, run(sql, "testConnection", "params", params("no/t.db")));
		Exception e = assertThrows(RuntimeException.class, () -> run(sql, "select", "select", "SELECT * FROM no"));
		assertTrue(e.getMessage().contains("no such table: no"), e.getMessage());
	}

	@Test
	void agent() {
		Object db = SPECIES.get("AgentDB").apply(null, 0);
		// Must run before fillAndCopy, because every AgentDB action uses the connection kept here.
		run(db, "connect");
		assertEquals(true, run(db, "isConnected"));
		fillAndCopy(db);
		// Only the stored params change, and the open connection stays in use until close.
		run(db, "setParameter", "params", params("b.db"));
		assertEquals(params("b.db"), run(db, "getParameter"));
		run(db, "close");
		assertEquals(false, run(db, "isConnected"));
	}

}
