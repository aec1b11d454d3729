// Stand-in for the database client library: a document and its markup in one DML.
package jp.ac.tokushima_u.edb;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdbDoc {

	// emphasis, list item with label %d, list opening and closing, comment
	private static final Map<String, String[]> MARKUP = Map.of(
			"PLAIN", new String[] { "*", "*", "%d. ", "", "", "", "# ", "" },
			"XML", new String[] { "<em>", "</em>", "<item label=\"%d\">", "</item>\n", "<list>", "</list>", "<!-- ", " -->" },
			"HTML", new String[] { "<u>", "</u>", "<li value=\"%d\">", "</li>\n", "<ol>", "</ol>", "<!-- ", " -->" },
			"TeX", new String[] { "\\underline{", "}", "\\item[%d] ", "", "\\begin{enumerate}", "\\end{enumerate}", "% ", "" });
	final String dml;
	final String[] markup;
	final PrintStream out;
	boolean listing;

	private EdbDoc(String dml, PrintStream out) {
		this.dml = dml;
		this.markup = MARKUP.get(dml);
		this.out = out;
	}

	// null for an unknown DML
	public static EdbDoc getInstance(EDB edb, String dml, PrintStream out) {
		return MARKUP.containsKey(dml) ? new EdbDoc(dml, out) : null;
	}

	public static Container createListItem(ItemLabel label) {
		Container item = new Container();
		item.label = label;
		return item;
	}

	String escape(String text) {
		if (dml.equals("TeX")) {
			return text.replaceAll("([&%$#_{}])", "\\\\$1");
		}
		if (dml.equals("PLAIN")) {
			return text;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static abstract class Content {

		abstract String render(EdbDoc doc);
	}

	public static class Container extends Content {

		private final List<Content> contents = new ArrayList<>();
		private ItemLabel label;

		public Container add(Content content) {
			contents.add(content);
			return this;
		}

		String render(EdbDoc doc) {
			StringBuilder text = new StringBuilder();
			for (Content content : contents) {
				text.append(content.render(doc));
			}
			if (label == null || !doc.listing) {
				return text.toString();
			}
			return String.format(doc.markup[2], label.number) + text + doc.markup[3];
		}
	}

	public static class RawText extends Content {

		private final String text;

		public RawText(String text) {
			this.text = text;
		}

		String render(EdbDoc doc) {
			return text;
		}
	}

	public static class Text extends Content {

		public static final Text Blank = new Text("");
		private final String text;

		Text(String text) {
			this.text = text;
		}

		String render(EdbDoc doc) {
			return doc.escape(text);
		}
	}

	public static class ItemLabel {

		private final int number;

		public ItemLabel(int number) {
			this.number = number;
		}
	}
}
