// Stand-in for the database client library: the print formatters of patents.
package jp.ac.tokushima_u.edb.print;

import jp.ac.tokushima_u.edb.EdbPrintSpi;

public class Patent {

	public static class standard extends EdbPrintSpi {
	}
}
