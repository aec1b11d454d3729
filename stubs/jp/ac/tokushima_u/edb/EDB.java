// Stand-in for the database client library: reads its entities from the data file named by -Dedb.data.
package jp.ac.tokushima_u.edb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EDB {

	// path=value, path: REF, @.column or @.column[k]; value: \E{n}, {\E{a} \E{b} ...} or NOT{...}
	private static final Pattern TERM = Pattern.compile("(REF|@\\.[^\\s\\[=]+)(?:\\[(\\d+)\\])?=(NOT)?(\\{(?:[^{}]|\\{\\d+\\})*\\}|\\\\E\\{\\d+\\})");
	final Map<Integer, EdbTuple> tuples = new TreeMap<>();

	// EID<TAB>xn<TAB>column=value<TAB>...; blank lines and lines that start with # are skipped
	public boolean connect() {
		String file = System.getProperty("edb.data");
		if (file == null) {
			return false;
		}
		try {
			for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\t");
				EdbTuple tuple = new EdbTuple(Integer.parseInt(fields[0].trim()), fields[1]);
				for (int i = 2; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					tuple.columns.computeIfAbsent(fields[i].substring(0, eq), k -> new EdbTC()).data.add(new EdbDatum(fields[i].substring(eq + 1)));
				}
				tuples.put(tuple.eid, tuple);
			}
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public void egBegin() {
	}

	// condition: xn.{term term ...}, all terms must hold; order: null (by EID) or a comma-separated list of columns
	public EdbCatalogue egLook(String condition, String order) {
		int brace = condition.indexOf(".{");
		String xn = condition.substring(0, brace);
		List<EdbTuple> found = new ArrayList<>();
		for (EdbTuple tuple : tuples.values()) {
			boolean holds = tuple.xn.equals(xn);
			Matcher term = TERM.matcher(condition.substring(brace + 2));
			while (holds && term.find()) {
				List<Integer> values = new ArrayList<>();
				for (Matcher ref = EdbDatum.REF.matcher(term.group(4)); ref.find();) {
					values.add(Integer.parseInt(ref.group(1)));
				}
				List<EdbDatum> selected = new ArrayList<>();
				for (Map.Entry<String, EdbTC> column : tuple.columns.entrySet()) {
					if (term.group(1).equals("REF") || term.group(1).equals(column.getKey())) {
						selected.addAll(column.getValue().data);
					}
				}
				if (term.group(2) != null) {
					int k = Integer.parseInt(term.group(2));
					selected = k <= selected.size() ? selected.subList(k - 1, k) : List.of();
				}
				holds = selected.stream().anyMatch(datum -> values.contains(datum.eid)) == (term.group(3) == null);
			}
			if (holds) {
				found.add(tuple);
			}
		}
		if (order != null) {
			Comparator<EdbTuple> comparator = Comparator.comparing(tuple -> "");
			for (String column : order.split(",")) {
				comparator = comparator.thenComparing(tuple -> {
					EdbDatum datum = EdbTC.getFirstDatum(tuple.seek(column.trim()));
					return datum == null ? "" : datum.text;
				});
			}
			found.sort(comparator);
		}
		return new EdbCatalogue(found);
	}

	public void egEnd() {
	}

	public void egClose() {
		tuples.clear();
	}
}
