/*
 * Prints one person's records for one report section. Given a person EID and a section name, it
 * picks the matching Section entry and builds an EDB query by putting the person's EID text in
 * place of each PERSON. It runs the query and prints each hit as a numbered list item through
 * EdbPrint. Printing is done by the section's print class, registered for the STANDARD style under
 * the section's xn. Each print class writes an entry as a "\LIST" marker, the present columns
 * joined by ",\n", and a closing ".\n\n".
 */
import java.io.PrintStream;

import jp.ac.tokushima_u.db.common.TextUtility;
import jp.ac.tokushima_u.edb.EDB;
import jp.ac.tokushima_u.edb.EdbCatalogue;
import jp.ac.tokushima_u.edb.EdbDatum;
import jp.ac.tokushima_u.edb.EdbDoc;
import jp.ac.tokushima_u.edb.EdbEID;
import jp.ac.tokushima_u.edb.EdbPrint;
import jp.ac.tokushima_u.edb.EdbPrintSpi;
import jp.ac.tokushima_u.edb.EdbTC;
import jp.ac.tokushima_u.edb.EdbTuple;
import jp.ac.tokushima_u.edb.print.Article;
import jp.ac.tokushima_u.edb.print.Patent;
import jp.ac.tokushima_u.edb.print.STANDARD;

public class EdbSTSQList {

	/**
	 * Printed by the -version option, which then exits.
	 */
	private static final double EdbSTSQList_VERSION = 1.01;
	private static EDB edb;
	private static String[] usage = { "Usage: EdbSTSQList [options] <condition>",
			"Usage: EdbSTSQList -version",
			"options:",
			"\t-s|--style <style>",
			"\t\t<style>...ITEMIZE, STANDARD, CSV, LaTeX, CAPTION, CATALOGUE, cCATALOGUE, XML, cXML",
			"\t-d|--dml <dml>",
			"\t\t<dml>... PLAIN, XML, HTML, TeX",
			"\t-o|--order <list-of-columns>" };

	/**
	 * Prints every usage line to standard error and ends the process with status 0.
	 */
	private static void usage_and_exit() {
		for (int i = 0; i < usage.length; i++) {
			System.err.println(usage[i]);
		}
		System.exit(0);
	}

	/**
	 * Stores the connection in the static edb field that main and the print calls share; returns
	 * false, after a message on standard error, when connect fails.
	 */
	private static boolean edb_connect() {
		edb = new EDB();
		if (!edb.connect()) {
			System.err.println("Cannot connect to EDB");
			return false;
		}
		return true;
	}

	//登録データ
	static class Section {
		/**
		 * Matched exactly against the section argument after it is joined to one line.
		 */
		String name;
		/**
		 * Used both as the query prefix and as the key under which the print class is registered.
		 */
		String xn;
		/**
		 * Query template in which every occurrence of PERSON is replaced by the person's EID text.
		 */
		String condition;
		Class<? extends EdbPrintSpi> c;

		Section(String name, String xn, String condition, Class<? extends EdbPrintSpi> c) {
			this.name = name;
			this.xn = xn;
			this.condition = condition;
			this.c = c;
		}
	}

	//登録データ
	static Section[] sections = {
			//1 学会等の名称・参加区分
			new Section("1.1", "article", "@.author=\\E{PERSON} @.kind={\\E{10443} \\E{10444} \\E{60752} \\E{60746}}", STSQ11.class),
			//2 総説・展望
			new Section("1.2", "article", "@.author=\\E{PERSON} @.kind=\\E{10446}", STSQ12.class), //STSQ12
			new Section("1.3", "article", "@.author=\\E{PERSON} @.kind=\\E{10446}", STSQ13.class), //STSQ13
			//3 英文総説
			new Section("1.4", "article", "@.author=\\E{PERSON} @.kind=\\E{10442}", STSQ14.class),
			//4 編集分担
			new Section("1.5", "article", "@.author=\\E{PERSON} @.kind=\\E{10445}", STSQ15.class),
			//5 編集委員
			new Section("1.6", "article", "@.author=\\E{PERSON} @.kind=\\E{20015}", STSQ16.class),
			//6 編集長
			new Section("1.7", "article", "@.author=\\E{PERSON} @.kind=\\E{10446}", STSQ17.class),
			//8 招待講演
			new Section("1.9", "article", "@.author=\\E{PERSON} @.invitation={\\E{60022} \\E{60023}}", STSQ19.class),
			//10 国際会議
			new Section("1.10", "article", "@.author=\\E{PERSON} @.kind=\\E{10447}", STSQ110.class),
			//2 解説
			new Section("2.1", "article", "@.author=\\E{PERSON} @.kind=\\E{10442}", STSQ21.class),
			new Section("2.3", "thesis", "@.referee[1]=\\E{PERSON} @.degree={\\E{10503} \\E{10504}}", STSQ23.class),
			//4 学位論文（審査結果の開示）
			new Section("2.4", "thesis", "REF=\\E{PERSON} @.referee[1]=NOT{\\E{PERSON}} @.degree={\\E{10503} \\E{10504}}", STSQ24.class),
			// 1 出願
			new Section("3.1", "patent", "REF=\\E{PERSON} @.kind2={\\E{10061} \\E{10171}}", STSQ31.class),
			// 2 取得
			new Section("3.2", "patent", "REF=\\E{PERSON} @.kind2=NOT{\\E{10061} \\E{10171}}", STSQ32.class),
			// 4 受託研究
			new Section("4", "researchactivity", "@.researcher=\\E{PERSON}", STSQ4.class),
	};

	/**
	 * java EdbSTSQList [options] <person-eid> <section>
	 * 		-version	プログラムのバージョン
	 * 		-s, --style <print-style>
	 * 		-d, --dml <document-markup-language>
	 * 		-o, --order	<condition-order>
	 * 		--listing
	 * 		--with-prefix
	 * 		--with-postfix
	 */
	public static void main(String args[]) throws Exception {
		// Rewraps both streams as auto-flushing UTF-8, so labels such as 取得 print the same
		// whatever the platform's default charset is.
		System.setOut(new PrintStream(System.out, true, "UTF-8"));
		System.setErr(new PrintStream(System.err, true, "UTF-8"));

		// -version is recognised only as the first argument and before connecting, so it works
		// without a database.
		if (args.length >= 1) {
			if (args[0].equals("-version")) {
				System.out.println(Double.toString(EdbSTSQList_VERSION));
				System.exit(0);
			}
		}
		if (!edb_connect()) {
			usage_and_exit();
		}
		// Paired with egEnd and egClose at the end of main; every early exit below leaves through
		// System.exit instead.
		edb.egBegin();
		String style = "STANDARD";
		String dml = "TeX";
		String order = null;
		String sec = "";
		int n = 0;
		int listingMode = 0;
		if (args.length == 0) {
			usage_and_exit();
		}
		// The first positional argument is tried as the person; once a valid EID is held, each
		// later positional argument overwrites sec, so the last one wins.
		EdbEID person = EdbEID.NULL;
		for (n = 0; n < args.length; n++) {
			// An option takes its value only when one follows. With args {"123", "1.1", "-s"}, the
			// trailing "-s" fails this test, falls through to the positional branches and becomes
			// sec.
			if (((args[n].equals("-s")) || (args[n].equals("--style"))) && (n + 1 < args.length)) {
				n++;
				style = args[n];
			} else if (((args[n].equals("-d")) || (args[n].equals("--dml"))) && (n + 1 < args.length)) {
				n++;
				dml = args[n];
			} else if (((args[n].equals("-o")) || (args[n].equals("--order"))) && (n + 1 < args.length)) {
				n++;
				order = args[n];
			} else if (args[n].equals("--listing")) {
				// listing flag bits passed to EdbPrint.listingStart
				listingMode |= 1;
			} else if (args[n].equals("--with-prefix")) {
				// Flags are ORed together, so --listing, --with-prefix and --with-postfix together
				// give 1|4|8 = 13 for listingStart.
				listingMode |= 4;
			} else if (args[n].equals("--with-postfix")) {
				listingMode |= 8;
			} else if (!person.isValid()) {
				person = new EdbEID(TextUtility.textToInteger(args[n]));
			} else {
				sec = args[n];
			}
		}
		// Both a valid person and a non-empty section are required.
		if (!person.isValid()) {
			usage_and_exit();
		}
		if (!TextUtility.textIsValid(sec)) {
			usage_and_exit();
		}
		sec = TextUtility.textToOneLine(sec);

		String condition = "";
		String xn = "";
		// Default used only until a section name matches; when nothing matches, condition stays
		// empty and the run stops below.
		Class<? extends EdbPrintSpi> stsclass = STSQ11.class;
		for (int i = 0; i < sections.length; i++) {
			if (sec.equals(sections[i].name)) {
				xn = sections[i].xn;
				// For section "1.2" the condition becomes article.{@.author=\E{<eid>}
				// @.kind=\E{10446}}, with the xn prefix wrapping the substituted template in
				// braces.
				condition = xn + ".{" + sections[i].condition.replaceAll("PERSON", person.toString()) + "}";
				stsclass = sections[i].c;
				break;
			}
		}

		// An unknown section prints a TeX-style comment and exits with status 0 without printing
		// anything else.
		if (!TextUtility.textIsValid(condition)) {
			System.out.println("% Not supported.\n");
			System.exit(0);
		}
		// A null order is passed through when -o was not given.
		EdbCatalogue ca = edb.egLook(condition, order);
		if (stsclass != null)
			EdbPrint.registerXNSpi("STANDARD", xn, stsclass);

		// Returns null for a style name it does not know, which ends the run with the usage text.
		EdbPrint ep = EdbPrint.getInstance(edb, style, EdbDoc.getInstance(edb, dml, System.out));
		if (ep == null) {
			usage_and_exit();
		}

		// Replaces the EOI set with this person alone before any entry is printed.
		ep.clearEOI();
		ep.addEOI(person);

		// The size is read once and all entries are prefetched before the print loop reads each
		// eid(i).
		int size = ca.size();
		ca.prefetchObjects(edb);

		ep.printStart("Style: " + style + ", DML: " + dml + ", Section: " + sec);
		ep.listingStart(listingMode);
		// Items are labelled from 1. Each item is preceded by a "% n" line, which is a comment
		// line under the default TeX markup.
		for (int i = 0; i < size; i++) {
			ep.puts("% " + (i + 1) + "\n");
			ep.print(EdbDoc.createListItem(new EdbDoc.ItemLabel(i + 1)).add(ep.createContent(ca.eid(i))));
		}
		// Closes the listing, then the print, then the EDB, in the reverse order of opening.
		ep.listingEnd();
		ep.printEnd();
		edb.egEnd();
		edb.egClose();
		System.exit(0);
	}

	// article entries: authors followed by the given columns
	public static class STSQArticle extends Article.standard {

		/**
		 * Writes the authors first and then each listed column in array order. A column whose seek
		 * returns null is skipped together with its ",\n" separator, so a missing @.subtitle just
		 * disappears from the line.
		 */
		protected EdbDoc.Content epCreate(EdbTuple tuple, String[] columns) {
			if (tuple == null) {
				return EdbDoc.Text.Blank;
			}
			EdbDoc.Container container = new EdbDoc.Container();
			container.add(new EdbDoc.RawText("\\LIST\n"));
			EdbTC tc;
			tc = tuple.seek("@.author");
			container.add(ep.createContent(tc));
			for (int i = 0; i < columns.length; i++) {
				tc = tuple.seek(columns[i]);
				if (tc != null) {
					container.add(new EdbDoc.RawText(",\n"));
					container.add(ep.createContent(tc));
				}
			}
			container.add(new EdbDoc.RawText(".\n\n"));

			return container;
		}

		/**
		 * A datum that points to another entry is printed as that entry's CAPTION. The finally
		 * block pops the style even if createContent throws, keeping push and pop balanced.
		 */
		@Override
		protected EdbDoc.Content epCreate(EdbDatum datum) {
			if (datum.eidIsValid()) {
				ep.push("CAPTION");
				try {
					return ep.createContent(datum.eid());
				} finally {
					ep.pop();
				}
			} else {
				return ep.createValue(datum);
			}
		}

	}

	public static class STSQ11 extends STSQArticle {

		/**
		 * Array order is the printed order after the authors.
		 */
		String columns[] = { "@.title", "@.subtitle", "@.magazine", "@.volume", "@.number", "@.page", "@.date" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	//2 総説・展望
	public static class STSQ12 extends STSQArticle {

		String columns[] = { "@.title", "@.subtitle", "@.publisher", "@.magazine", "@.volume", "@.number", "@.page", "@.city", "@.date" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	/**
	 * Inherits STSQ12's columns; sections 1.2, 1.3 and 1.7 share the same query, so their output
	 * is identical.
	 */
	public static class STSQ13 extends STSQ12 {

		//2 総説・展望
	}

	//3 英文総説
	public static class STSQ14 extends STSQArticle {

		String columns[] = { "@.title", "@.subtitle", "@.publisher", "@.volume", "@.number", "@.page", "@.city", "@.date" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	/**
	 * Prints like STSQ11: title, magazine, volume, number, page and date after the authors.
	 */
	public static class STSQ15 extends STSQ11 {

		//4 編集分担
	}

	public static class STSQ16 extends STSQ12 {

		//5 編集委員
	}

	public static class STSQ17 extends STSQ12 {

		//6 編集長
	}

	public static class STSQ18 extends STSQ12 {

	}

	public static class STSQ19 extends STSQ12 {

		//8 招待講演
	}

	public static class STSQ110 extends STSQ12 {

		//10 国際会議
	}

	/**
	 * Gets its columns through STSQ13 from STSQ12.
	 */
	public static class STSQ21 extends STSQ13 {

		//2 解説
	}

	// 2 取得学位等
	public static class STSQ22 extends STSQ {

	}

	/**
	 * Base for entries without an author prefix, printing only the listed columns.
	 */
	public static class STSQ extends STANDARD {

		/**
		 * After a present column, ",\n" is added unless that column is the last one in the array.
		 * With five columns, a present fourth column is followed by a comma even if the fifth is
		 * missing.
		 */
		protected EdbDoc.Content epCreate(EdbTuple tuple, String[] columns) {
			if (tuple == null) {
				return EdbDoc.Text.Blank;
			}
			EdbDoc.Container container = new EdbDoc.Container();
			container.add(new EdbDoc.RawText("\\LIST\n"));
			for (int i = 0; i < columns.length; i++) {
				EdbTC tc = tuple.seek(columns[i]);
				if (tc != null) {
					container.add(ep.createContent(tc));
					if (i < columns.length - 1)
						container.add(new EdbDoc.RawText(",\n"));
				}
			}
			container.add(new EdbDoc.RawText(".\n\n"));
			return container;
		}

		/**
		 * Same rule as in STSQArticle: referenced entries print as their CAPTION, other values
		 * print through createValue.
		 */
		@Override
		protected EdbDoc.Content epCreate(EdbDatum datum) {
			if (datum.eidIsValid()) {
				ep.push("CAPTION");
				try {
					return ep.createContent(datum.eid());
				} finally {
					ep.pop();
				}
			} else {
				return ep.createValue(datum);
			}
		}

	}

	public static class STSQ23 extends STSQ {

		/**
		 * Printed for thesis records, with the course and the date after the title and name.
		 */
		String columns[] = { "@.title", "@.subtitle", "@.name", "@.course", "@.date" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}

	}

	//4 学位論文（審査結果の開示）
	public static class STSQ24 extends STSQ {

		/**
		 * Same as STSQ23 plus the two teacher columns at the end.
		 */
		String columns[] = { "@.title", "@.subtitle", "@.name", "@.course", "@.date", "@.teacher", "@.teacher2" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	//patent
	public static class STSQPatent extends Patent.standard {

		/**
		 * The marker is decided by the data, not by the class. If @.number has a first datum, the
		 * entry is marked 取得; otherwise it is marked 出願.
		 */
		protected EdbDoc.Content epCreate(EdbTuple tuple, String[] columns) {
			if (tuple == null) {
				return EdbDoc.Text.Blank;
			}
			EdbDoc.Container container = new EdbDoc.Container();
			// 登録番号があれば取得、なければ出願
			if (EdbTC.getFirstDatum(tuple.seek("@.number")) != null) {
				container.add(new EdbDoc.RawText("\\LIST[取得]\n"));
			} else {
				container.add(new EdbDoc.RawText("\\LIST[出願]\n"));
			}

			// Uses the same separator rule as STSQ.epCreate.
			for (int i = 0; i < columns.length; i++) {
				EdbTC tc = tuple.seek(columns[i]);
				if (tc != null) {
					container.add(ep.createContent(tc));
					if (i < columns.length - 1)
						container.add(new EdbDoc.RawText(",\n"));
				}
			}
			return container.add(new EdbDoc.RawText(".\n\n"));
		}

		@Override
		protected EdbDoc.Content epCreate(EdbDatum datum) {
			if (datum.eidIsValid()) {
				ep.push("CAPTION");
				try {
					return ep.createContent(datum.eid());
				} finally {
					ep.pop();
				}
			} else {
				return ep.createValue(datum);
			}
		}
	}

	//1 出願
	public static class STSQ31 extends STSQPatent {

		/**
		 * Same columns as STSQ32; the two sections differ only in their kind2 query.
		 */
		String columns[] = { "@.name", "@.apply", "@.apply.date", "@.disclosure", "@.disclosure.date", "@.number", "@.date", "@.inventor" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	//2 取得
	public static class STSQ32 extends STSQPatent {

		String columns[] = { "@.name", "@.apply", "@.apply.date", "@.disclosure", "@.disclosure.date", "@.number", "@.date", "@.inventor" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	//4 受託研究
	public static class STSQ4 extends STSQ {

		/**
		 * Used for researchactivity records found by researcher.
		 */
		String columns[] = { "@.theme", "@.budget", "@.budget2", "@.researcher", "@.period" };

		@Override
		protected EdbDoc.Content epCreate(EdbTuple tuple) {
			return epCreate(tuple, columns);
		}
	}

	//1 所属学会の副会長等
	public static class STSQ51 extends STSQ {

	}

	//2 所属学会の委員会等
	public static class STSQ52 extends STSQ {

	}

	//1 国内
	public static class STSQ61 extends STSQ {

	}

	//2 国外
	public static class STSQ62 extends STSQ {

	}

	//1 共同研究
	public static class STSQ71 extends STSQ {

	}

	//2 学会の共同研究
	public static class STSQ72 extends STSQ {

	}

	//1 国内招へい
	public static class STSQ81 extends STSQ {

	}

	//2 国外招へい
	public static class STSQ82 extends STSQ {

	}
}
