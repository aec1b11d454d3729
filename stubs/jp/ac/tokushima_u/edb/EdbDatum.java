// Stand-in for the database client library: one datum, a text or a reference \E{n}.
package jp.ac.tokushima_u.edb;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EdbDatum {

	static final Pattern REF = Pattern.compile("\\\\E\\{(\\d+)\\}");
	final String text;
	final int eid;

	EdbDatum(String text) {
		Matcher m = REF.matcher(text);
		this.text = text;
		this.eid = m.matches() ? Integer.parseInt(m.group(1)) : 0;
	}

	public boolean eidIsValid() {
		return eid > 0;
	}

	public EdbEID eid() {
		return new EdbEID(eid);
	}
}
