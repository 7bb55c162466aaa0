/*
 * Starts a Fuseki server on the loopback interface with a small in-memory dataset. It queries that
 * server through the sparql_query operators registered with two and with three arguments, and
 * compares each result with one expected frame. A malformed query must raise an exception. The
 * server is stopped in finally.
 */
package gama.extension.database;

import static gama.api.additions.AbstractGamlAdditions.OPERATORS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;

import org.apache.jena.fuseki.main.FusekiServer;
import org.apache.jena.riot.*;
import org.apache.jena.sparql.core.*;
import org.junit.jupiter.api.Test;

import gama.extension.dataframe.IDataFrame;
import gaml.additions.database.GamlAdditions;

/** Both sparql_query operators, called by name as the host calls them, on a Fuseki server on localhost. */
class SPARQLTest {

	@Test
	void query() throws Exception {
		new GamlAdditions().initialize();
		DatasetGraph data = DatasetGraphFactory.createTxnMem();
		RDFParser.fromString("<x:a> <x:name> 'Ann'; <x:age> 31. <x:b> <x:name> 'Bob'.", Lang.TURTLE).parse(data);
		// Port 0 lets the system choose a free port, which getPort reads back.
		FusekiServer server = FusekiServer.create().loopback(true).port(0).add("/ds", data).build().start();
		try {
			String url = "http://localhost:" + server.getPort() + "/ds";
			String query = "SELECT * { ?s <x:name> ?name OPTIONAL { ?s <x:age> ?age } } ORDER BY ?name";
			// Bob has no age, so ?age stays unbound and his row holds null, which List.of would
			// reject but Arrays.asList accepts. ORDER BY ?name fixes the row order.
			IDataFrame frame = new IDataFrame(List.of("s", "name", "age"),
					List.of(Arrays.asList("x:a", "Ann", 31), Arrays.asList("x:b", "Bob", null)));
			assertEquals(frame, OPERATORS.get(List.of("sparql_query", 2)).get(null, url, query));
			// The three-argument form receives its timeout as the text "5".
			assertEquals(frame, OPERATORS.get(List.of("sparql_query", 3)).get(null, url, query, "5"));
			Exception e = assertThrows(RuntimeException.class,
					() -> OPERATORS.get(List.of("sparql_query", 2)).get(null, url, "SELECT { ?s"));
			// The message comes from Jena's query parser.
			assertTrue(e.getMessage().contains("Encountered"), e.getMessage());
		} finally {
			server.stop();
		}
	}

}
