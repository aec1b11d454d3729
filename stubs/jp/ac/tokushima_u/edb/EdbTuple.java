// Stand-in for the database client library: one entity and its columns, in the data file's order.
package jp.ac.tokushima_u.edb;

import java.util.LinkedHashMap;
import java.util.Map;

public class EdbTuple {

	final int eid;
	final String xn;
	final Map<String, EdbTC> columns = new LinkedHashMap<>();

	EdbTuple(int eid, String xn) {
		this.eid = eid;
		this.xn = xn;
	}

	// the column or null
	public EdbTC seek(String column) {
		return columns.get(column);
	}
}
