// Stand-in for the database client library: the print formatters of articles.
package jp.ac.tokushima_u.edb.print;

import jp.ac.tokushima_u.edb.EdbPrintSpi;

public class Article {

	public static class standard extends EdbPrintSpi {
	}
}
