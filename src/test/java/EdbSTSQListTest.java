/*
 * Runs the compiled EdbSTSQList in a separate JVM for each case and points it at a data file
 * through the edb.data system property. It then compares what the program prints on standard
 * output and standard error with the expected text. run does the launching, while out and lines
 * are shorthands that the tests build their expectations from. All paths are relative, so the
 * tests must run from the directory that holds target/classes and stubs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// Starts EdbSTSQList as its users do, on the sample data of the stand-in, and reads what it prints.
public class EdbSTSQListTest {

	// { stdout, stderr }
	private static String[] run(String data, String... args) throws Exception {
		// Uses the java launcher of the JVM that runs the test, so the child runs on the same
		// Java, and the class path is resolved against the working directory.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes"));
		if (data != null) {
			command.add("-Dedb.data=" + data);
		}
		command.add("EdbSTSQList");
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).start();
		// Each stream is read to its end before waitFor, so both strings hold everything the child
		// printed.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return new String[] { out, err };
	}

	private static String out(String... args) throws Exception {
		return run("stubs/edb.tsv", args)[0];
	}

	/**
	 * Every line ends with a newline, the last one too, so lines("a", "b") gives "a\nb\n".
	 */
	private static String lines(String... lines) {
		return String.join("\n", lines) + "\n";
	}

	@Test
	public void version() throws Exception {
		assertEquals("1.01\n", out("-version"));
	}

	@Test
	public void articleSectionListsAuthorsFirstAndLeavesOtherKindsOut() throws Exception {
		// The expected layout is a comment header naming style, DML and section. Then, for each
		// entry, a "% n" counter, \LIST, one field per line and a blank line.
		assertEquals(lines("% Style: STANDARD, DML: TeX, Section: 1.2",
				"% 1", "\\LIST", "\\underline{徳島 太郎}, 阿波 花子,", "Survey of A \\& B,", "EDB Review,", "12,", "3,", "1--10,", "2024.", "",
				"% 2", "\\LIST", "阿波 花子, \\underline{徳島 太郎},", "Second survey,", "Awa Press,", "Tokushima,", "2023.", ""), out("1001", "1.2"));
	}

	@Test
	public void thesisSectionsSplitByFirstReferee() throws Exception {
		String refereed = out("1001", "2.3"), other = out("1001", "2.4");
		assertTrue(refereed.contains("\\LIST\nThesis refereed first,\nStudent One,\nEngineering,\n2020.\n"));
		assertFalse(refereed.contains("Thesis refereed second"));
		assertTrue(other.contains("\\LIST\nThesis refereed second,\nStudent Two,\nScience,\n2019,\n阿波 花子,\n.\n"));
		assertFalse(other.contains("Thesis refereed first"));
	}

	@Test
	public void patentSectionsLabelAppliedAndGranted() throws Exception {
		String applied = out("1001", "3.1"), granted = out("1001", "3.2");
		assertTrue(applied.endsWith("% 1\n\\LIST[出願]\nApplied patent,\n2020-123456,\n2020-05-01,\n\\underline{徳島 太郎}.\n\n"));
		assertTrue(granted.endsWith("% 1\n\\LIST[取得]\nGranted patent,\n2018-654321,\n6543210,\n2022-03-01,\n\\underline{徳島 太郎}, 阿波 花子.\n\n"));
	}

	@Test
	public void researchActivitySection() throws Exception {
		assertTrue(out("1001", "4").endsWith("% 1\n\\LIST\nContract research,\n1,000,000 yen,\n\\underline{徳島 太郎},\n2021--2023.\n\n"));
	}

	@Test
	public void badArgumentsAndNoDatabase() throws Exception {
		// An unknown section still prints a comment line on stdout, while malformed arguments
		// print nothing there and a usage text on stderr.
		assertEquals("% Not supported.\n\n", out("1001", "9.9"));
		String[][] bad = { { "1001" }, { "abc", "1.2" }, { "-s", "LaTeX", "1001", "1.2" }, { "-d", "RTF", "1001", "1.2" } };
		for (String[] args : bad) {
			String[] printed = run("stubs/edb.tsv", args);
			assertEquals("", printed[0]);
			assertTrue(printed[1].startsWith("Usage: EdbSTSQList [options] <condition>\n"));
		}
		// Without a data file, the connection message comes first on stderr, followed by the usage
		// text.
		assertTrue(run(null, "1001", "1.2")[1].startsWith("Cannot connect to EDB\nUsage:"));
	}

	@Test
	public void optionsChangeTheOutput() throws Exception {
		// The three flags together wrap the list in <ol>…</ol> and each entry in a numbered <li>,
		// and HTML escaping turns & into &amp;.
		String html = out("-d", "HTML", "--listing", "--with-prefix", "--with-postfix", "1001", "1.2");
		assertTrue(html.startsWith(lines("<!-- Style: STANDARD, DML: HTML, Section: 1.2 -->",
				"<ol>", "% 1", "<li value=\"1\">\\LIST", "<u>徳島 太郎</u>, 阿波 花子,", "Survey of A &amp; B,")));
		assertTrue(html.endsWith("2023.\n\n</li>\n</ol>\n"));
		// With only the prefix flag, the opening <ol> appears, but entries get no <li> label and
		// the list is never closed.
		html = out("-d", "HTML", "--with-prefix", "1001", "1.2");
		assertTrue(html.contains("<ol>\n% 1\n\\LIST\n") && html.endsWith("2023.\n\n"));
		// Ordering by the title column puts "Second survey" ahead of "Survey of A \& B", the
		// reverse of the order in the default output.
		assertTrue(out("-o", "@.title", "1001", "1.2").startsWith(lines("% Style: STANDARD, DML: TeX, Section: 1.2", "% 1", "\\LIST", "阿波 花子, \\underline{徳島 太郎},", "Second survey,")));
		// The CAPTION style prints only each entry's title with no newline after it, so "% 2"
		// follows the first title on the same line.
		assertEquals("% Style: CAPTION, DML: TeX, Section: 1.2\n% 1\nSurvey of A \\& B% 2\nSecond survey", out("-s", "CAPTION", "1001", "1.2"));
	}
}
