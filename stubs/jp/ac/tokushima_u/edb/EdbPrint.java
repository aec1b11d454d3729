// Stand-in for the database client library: prints entities through the formatters registered per style and xn.
package jp.ac.tokushima_u.edb;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EdbPrint {

	private static final Map<String, Class<? extends EdbPrintSpi>> spis = new HashMap<>();
	private final EDB edb;
	private final EdbDoc doc;
	private final Deque<String> styles = new ArrayDeque<>();
	private final Set<Integer> eoi = new HashSet<>();
	private EdbPrintSpi spi;
	private int listingMode;

	private EdbPrint(EDB edb, String style, EdbDoc doc) {
		this.edb = edb;
		this.doc = doc;
		styles.push(style);
	}

	public static void registerXNSpi(String style, String xn, Class<? extends EdbPrintSpi> c) {
		spis.put(style + "\t" + xn, c);
	}

	// null for a null doc or a style other than STANDARD and CAPTION
	public static EdbPrint getInstance(EDB edb, String style, EdbDoc doc) {
		return doc != null && (style.equals("STANDARD") || style.equals("CAPTION")) ? new EdbPrint(edb, style, doc) : null;
	}

	public void clearEOI() {
		eoi.clear();
	}

	public void addEOI(EdbEID eid) {
		eoi.add(eid.eid);
	}

	public void printStart(String title) {
		doc.out.println(doc.markup[6] + title + doc.markup[7]);
	}

	// bits: 1 items with their labels, 4 opening markup now, 8 closing markup at listingEnd
	public void listingStart(int mode) {
		listingMode = mode;
		doc.listing = (mode & 1) != 0;
		if ((mode & 4) != 0 && !doc.markup[4].isEmpty()) {
			doc.out.println(doc.markup[4]);
		}
	}

	public void puts(String text) {
		doc.out.print(text);
	}

	public void print(EdbDoc.Content content) {
		doc.out.print(content.render(doc));
	}

	// the entity through a new instance of the formatter registered for the current style and its xn
	public EdbDoc.Content createContent(EdbEID eid) {
		EdbTuple tuple = edb.tuples.get(eid.eid);
		Class<? extends EdbPrintSpi> c = tuple == null ? null : spis.get(styles.peek() + "\t" + tuple.xn);
		EdbPrintSpi previous = spi;
		try {
			spi = c == null ? new EdbPrintSpi() : c.getDeclaredConstructor().newInstance();
			spi.ep = this;
			EdbDoc.Content content = spi.epCreate(tuple);
			if (!eoi.contains(eid.eid)) {
				return content;
			}
			return new EdbDoc.Container().add(new EdbDoc.RawText(doc.markup[0])).add(content).add(new EdbDoc.RawText(doc.markup[1]));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			spi = previous;
		}
	}

	// each datum through the current formatter, joined by ", "
	public EdbDoc.Content createContent(EdbTC tc) {
		if (tc == null) {
			return EdbDoc.Text.Blank;
		}
		EdbDoc.Container container = new EdbDoc.Container();
		for (int i = 0; i < tc.data.size(); i++) {
			if (i > 0) {
				container.add(new EdbDoc.RawText(", "));
			}
			container.add(spi.epCreate(tc.data.get(i)));
		}
		return container;
	}

	public EdbDoc.Content createValue(EdbDatum datum) {
		return new EdbDoc.Text(datum.text);
	}

	public void push(String style) {
		styles.push(style);
	}

	public void pop() {
		styles.pop();
	}

	public void listingEnd() {
		if ((listingMode & 8) != 0 && !doc.markup[5].isEmpty()) {
			doc.out.println(doc.markup[5]);
		}
	}

	public void printEnd() {
		doc.out.flush();
	}
}
