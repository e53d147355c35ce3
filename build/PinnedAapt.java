/*
 * Prepares a resource folder so that aapt gives each resource the id a given R.java already holds,
 * then packages it. main clears the work folder and copies res/ into it. While copying, it
 * collects the names each file defines per resource type: readValues handles values folders and
 * the file name serves for the others. readR turns R.java into type-to-id maps, and main writes
 * values/zz_pinned_public.xml with a public entry for every defined name that R.java knows. It
 * then runs aapt package on the work folder and exits with aapt's status; main, readValues and add
 * all fill the one defined map.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build step: copies res/ to a work folder, adds a public.xml that pins every resource res/ defines
 * (and every id) to the value the given R.java holds, then runs aapt to make the resource apk.
 *
 * Usage: java build/PinnedAapt.java R.java resDir manifest frameworkApk workDir outApk [assetsDir]
 */
public class PinnedAapt {

	public static void main(String[] args) throws Exception {
		// ids maps each R class name, such as string or id, to its field names and their decimal
		// values as written in R.java.
		Map<String, Map<String, String>> ids = readR(Paths.get(args[0]));
		Path res = Paths.get(args[1]);
		Path work = Paths.get(args[4]);
		// Cleared first, so files left from an earlier run that res/ no longer has are not
		// packaged.
		deleteTree(work);
		Map<String, TreeSet<String>> defined = new LinkedHashMap<>();
		try (Stream<Path> files = Files.walk(res)) {
			// Files.walk yields each directory before its contents, so the target folder already
			// exists when a file is copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = work.resolve(res.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
					continue;
				}
				Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				String dir = p.getParent().getFileName().toString();
				// The resource type is the folder name up to the first dash, so drawable-hdpi
				// gives drawable and values-zh gives values.
				String type = dir.split("-")[0];
				if (type.equals("values")) {
					readValues(p, defined);
				} else {
					String name = p.getFileName().toString();
					// Outside values the name is the file name up to its first dot, so icon.9.png
					// gives icon; a file name without a dot makes indexOf return -1 and substring
					// throw.
					add(defined, type, name.substring(0, name.indexOf('.')));
				}
			}
		}
		Path values = work.resolve("values");
		Files.createDirectories(values);
		try (PrintWriter out = new PrintWriter(values.resolve("zz_pinned_public.xml").toFile(), "UTF-8")) {
			out.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
			// Ids that R.java lists but no values file declares get an id item here, so each id
			// pinned below also exists as a resource.
			TreeSet<String> declaredIds = defined.getOrDefault("id", new TreeSet<String>());
			for (String id : ids.getOrDefault("id", new LinkedHashMap<String, String>()).keySet()) {
				if (!declaredIds.contains(id)) {
					out.println("  <item type=\"id\" name=\"" + id + "\"/>");
				}
			}
			// Creates the id set when res/ declared no ids, so the get on the next line cannot
			// return null.
			add(defined, "id", null);
			// Every id from R.java now counts as defined, so each one is pinned below.
			defined.get("id").addAll(ids.getOrDefault("id", new LinkedHashMap<String, String>()).keySet());
			for (Map.Entry<String, TreeSet<String>> e : defined.entrySet()) {
				Map<String, String> typeIds = ids.get(e.getKey());
				for (String name : e.getValue()) {
					// R.java writes dots in names as underscores, so a style Theme.App is looked
					// up as Theme_App; names R.java lacks get no public entry.
					String value = typeIds == null ? null : typeIds.get(name.replace('.', '_'));
					if (value != null) {
						// The decimal value is written as hex: 2130837504 gives 0x7f020000.
						out.println("  <public type=\"" + e.getKey() + "\" name=\"" + name + "\" id=\"0x"
								+ Integer.toHexString(Integer.parseInt(value)) + "\"/>");
					}
				}
			}
			out.println("</resources>");
		}
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-M", args[2], "-S", work.toString(),
				"-I", args[3], "-F", args[5]));
		// The assets folder is optional and is passed only when it exists as a directory.
		if (args.length > 6 && new File(args[6]).isDirectory()) {
			cmd.add("-A");
			cmd.add(args[6]);
		}
		// toAbsolutePath makes getParent non-null even for a bare file name, so the output apk's
		// folder can always be created.
		Files.createDirectories(Paths.get(args[5]).toAbsolutePath().getParent());
		Process aapt = new ProcessBuilder(cmd).inheritIO().start();
		// The exit status is aapt's own, so a failing aapt fails this build step.
		System.exit(aapt.waitFor());
	}

	/** type -> (name -> decimal id) from the plain int fields of R.java; styleable is left out. */
	static Map<String, Map<String, String>> readR(Path r) throws IOException {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
		String type = null;
		for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
			Matcher c = cls.matcher(line);
			Matcher f = field.matcher(line);
			// A class line switches the current type; field lines before any class line are
			// ignored.
			if (c.find()) {
				type = c.group(1);
				ids.put(type, new LinkedHashMap<String, String>());
			} else if (f.find() && type != null && !type.equals("styleable")) {
				ids.get(type).put(f.group(1), f.group(2));
			}
		}
		return ids;
	}

	static void readValues(Path file, Map<String, TreeSet<String>> defined) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile())
				.getDocumentElement();
		// Only direct children of the root resources element are looked at.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			String tag = e.getTagName();
			String name = e.getAttribute("name");
			if (tag.equals("declare-styleable")) {
				for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling()) {
					// Inside declare-styleable an attr counts as defined only when its name has no
					// prefix such as android: and it carries a format or child values; a bare
					// reference to an attr defined elsewhere is skipped.
					if (a instanceof Element && ((Element) a).getAttribute("name").indexOf(':') < 0
							&& (((Element) a).hasAttribute("format") || ((Element) a).hasChildNodes())) {
						add(defined, "attr", ((Element) a).getAttribute("name"));
					}
				}
			} else if (tag.equals("item")) {
				// An item names its type in its type attribute, for example type="id".
				add(defined, e.getAttribute("type"), name);
			} else if (tag.endsWith("-array")) {
				// string-array, integer-array and the like are all of type array.
				add(defined, "array", name);
			} else if (!tag.equals("public") && !tag.equals("eat-comment") && !tag.equals("skip")) {
				add(defined, tag, name);
			}
		}
	}

	static void add(Map<String, TreeSet<String>> defined, String type, String name) {
		// The type's set is made even when name is null, which main relies on to make sure the id
		// set exists.
		defined.computeIfAbsent(type, k -> new TreeSet<String>());
		if (name != null) {
			defined.get(type).add(name);
		}
	}

	static void deleteTree(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse path order puts every child before its parent, so each folder is already
				// empty when it is deleted.
				files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		}
	}
}
