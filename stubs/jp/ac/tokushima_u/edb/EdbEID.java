// Stand-in for the database client library: an entity's number.
package jp.ac.tokushima_u.edb;

public class EdbEID {

	public static final EdbEID NULL = new EdbEID(0);
	final int eid;

	public EdbEID(int eid) {
		this.eid = eid;
	}

	public boolean isValid() {
		return eid > 0;
	}

	@Override
	public String toString() {
		return Integer.toString(eid);
	}
}
