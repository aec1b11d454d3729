// Stand-in for the database client library: the data of one column.
package jp.ac.tokushima_u.edb;

import java.util.ArrayList;
import java.util.List;

public class EdbTC {

	final List<EdbDatum> data = new ArrayList<>();

	// null for a null or empty column
	public static EdbDatum getFirstDatum(EdbTC tc) {
		return tc == null || tc.data.isEmpty() ? null : tc.data.get(0);
	}
}
