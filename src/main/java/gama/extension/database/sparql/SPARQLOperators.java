package gama.extension.database.sparql;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.apache.jena.query.*;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.sparql.exec.http.QueryExecutionHTTP;

import gama.api.runtime.IScope;
import gama.extension.dataframe.IDataFrame;

/**
 * The sparql_query operator: a SELECT query sent to an endpoint, with a timeout in seconds (0: none). Its result has
 * a column per variable and a row per solution: a literal's value, an IRI's text, or null where a variable is unbound.
 */
public class SPARQLOperators {

	public static IDataFrame queryEndpoint(IScope scope, String endpoint, String query) {
		return queryEndpoint(scope, endpoint, query, 0);
	}

	public static IDataFrame queryEndpoint(IScope scope, String endpoint, String query, int timeout) {
		try (QueryExecution execution = QueryExecutionHTTP.service(endpoint).query(query)
				.timeout(timeout > 0 ? timeout : -1, TimeUnit.SECONDS).build()) {
			ResultSet results = execution.execSelect();
			List<List<Object>> rows = new ArrayList<>();
			while (results.hasNext()) {
				QuerySolution solution = results.next();
				List<Object> row = new ArrayList<>();
				for (String variable : results.getResultVars()) {
					RDFNode node = solution.get(variable);
					row.add(node == null ? null : node.isLiteral() ? node.asLiteral().getValue() : node.toString());
				}
				rows.add(row);
			}
			return new IDataFrame(results.getResultVars(), rows);
		}
	}

}
