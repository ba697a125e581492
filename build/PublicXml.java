/*
 * Reads R.java, a nested class line naming the current type and each int field with a 0x7f value
 * adding type/field to ids. It then walks resDir, copies every file into outDir and gathers the
 * resources it declares into found and every @+id into layoutIds. Layout ids not yet in found go
 * into ids.xml and into found. public.xml then lists each found resource that R.java has an id
 * for. TreeMap and TreeSet keep both files in key order.
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: copies the resources and adds values/public.xml, which gives every resource that
 * res/ holds the id that the given R.java names, and values/ids.xml, which declares the ids that
 * only layouts define (aapt keeps no public id for those).
 * Usage: java build/PublicXml.java R.java resDir outDir
 */
public class PublicXml {
	public static void main(String[] args) throws IOException {
		Map<String, String> ids = new TreeMap<>();
		String type = null;
		for (String line : Files.readAllLines(Path.of(args[0]))) {
			// A nested class line such as class string { sets the type that later fields are keyed
			// under, e.g. string/app_name.
			Matcher c = Pattern.compile("class (\\w+) \\{").matcher(line);
			Matcher f = Pattern.compile("int (\\w+)=(0x7f\\w+);").matcher(line);
			if (c.find()) type = c.group(1);
			else if (f.find()) ids.put(type + "/" + f.group(1), f.group(2));
		}
		Path res = Path.of(args[1]), out = Path.of(args[2]);
		Map<String, String> found = new TreeMap<>();
		TreeSet<String> layoutIds = new TreeSet<>();
		Pattern value = Pattern.compile("<(string|string-array|array|integer-array|style|attr|color|dimen|item)\\s[^>]*?name=\"([\\w.]+)\"[^>]*>");
		Pattern itemType = Pattern.compile("type=\"(\\w+)\"");
		Pattern newId = Pattern.compile("@\\+id/(\\w+)");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path rel = res.relativize(p);
				Files.createDirectories(out.resolve(rel).getParent());
				Files.copy(p, out.resolve(rel), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				// Qualifiers are dropped, so drawable-hdpi and values-de give drawable and values.
				String dir = rel.getParent().toString().split("-")[0];
				// Cuts from the first dot, so icon.9.png gives icon.
				String name = rel.getFileName().toString().replaceFirst("\\..*", "");
				// Files outside values are resources themselves; the files in values only declare
				// resources.
				if (!dir.equals("values")) found.put(dir + "/" + name, name);
				if (!p.toString().endsWith(".xml")) continue;
				String text = Files.readString(p);
				Matcher m = value.matcher(text);
				while (m.find()) {
					// R files string and integer arrays under array, so they are keyed the same
					// way.
					String kind = m.group(1).replace("string-array", "array").replace("integer-array", "array");
					// The pattern matches any item tag, so only items with a type attribute count;
					// the others are skipped.
					if (kind.equals("item")) {
						Matcher t = itemType.matcher(m.group());
						if (!t.find()) continue;
						kind = t.group(1);
					}
					// The key uses underscores as R's field names do, but the value keeps the name
					// as written: style Theme.Main gives key style/Theme_Main and name Theme.Main.
					found.put(kind + "/" + m.group(2).replace('.', '_'), m.group(2));
				}
				Matcher i = newId.matcher(text);
				while (i.find()) layoutIds.add(i.group(1));
			}
		}
		StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		StringBuilder idx = new StringBuilder(pub);
		for (String id : layoutIds) {
			// putIfAbsent returns null only for an id no values file declared, so each id is
			// declared once; putting it into found lets public.xml give it R's id.
			if (found.putIfAbsent("id/" + id, id) == null) idx.append("  <item type=\"id\" name=\"" + id + "\"/>\n");
		}
		for (Map.Entry<String, String> r : found.entrySet()) {
			// Resources that R.java has no id for are left out.
			String id = ids.get(r.getKey());
			if (id != null) pub.append("  <public type=\"" + r.getKey().split("/")[0] + "\" name=\"" + r.getValue() + "\" id=\"" + id + "\"/>\n");
		}
		Files.createDirectories(out.resolve("values"));
		Files.writeString(out.resolve("values/public.xml"), pub + "</resources>\n");
		Files.writeString(out.resolve("values/ids.xml"), idx + "</resources>\n");
	}
}
