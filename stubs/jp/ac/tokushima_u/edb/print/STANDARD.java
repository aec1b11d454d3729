// Stand-in for the database client library: the standard print formatter.
package jp.ac.tokushima_u.edb.print;

import jp.ac.tokushima_u.edb.EdbPrintSpi;

public class STANDARD extends EdbPrintSpi {
}
