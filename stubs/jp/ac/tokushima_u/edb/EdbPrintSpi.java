// Stand-in for the database client library: the base of the formatters that EdbPrint creates per entity.
package jp.ac.tokushima_u.edb;

public class EdbPrintSpi {

	protected EdbPrint ep;

	// the entity's caption: the content of its first column
	protected EdbDoc.Content epCreate(EdbTuple tuple) {
		if (tuple == null) {
			return EdbDoc.Text.Blank;
		}
		return ep.createContent(tuple.columns.values().stream().findFirst().orElse(null));
	}

	protected EdbDoc.Content epCreate(EdbDatum datum) {
		return datum.eidIsValid() ? ep.createContent(datum.eid()) : ep.createValue(datum);
	}
}
