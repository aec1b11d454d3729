// Stand-in for the database client library: the EIDs that a query found.
package jp.ac.tokushima_u.edb;

import java.util.List;

public class EdbCatalogue {

	private final List<EdbTuple> tuples;

	EdbCatalogue(List<EdbTuple> tuples) {
		this.tuples = tuples;
	}

	public int size() {
		return tuples.size();
	}

	public EdbEID eid(int i) {
		return new EdbEID(tuples.get(i).eid);
	}

	// the records are held in memory already
	public void prefetchObjects(EDB edb) {
	}
}
