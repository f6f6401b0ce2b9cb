/*
 * Prepares an Android project for a plain Java build by clearing earlier outputs, copying main and
 * test sources into fresh trees, unpacking each library archive named in the classpath files and
 * spreading its classes into the main or test class output. It then merges the manifests and runs
 * aapt over the app's resources, the libraries' resources and a generated id file. aapt writes the
 * app R class, a text symbol table and a resource package, and the symbol table then supplies the
 * values for each library's R class. The static out path is set at the start of main and read by
 * every helper, so the steps must run in main's order.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build step run by Maven before compiling (see pom.xml). Arguments: basedir build.dir leave.out.
 * Copies the sources (less leave.out, plus each stubs/* root), unpacks the AARs' classes, merges the
 * manifests, runs Debian's aapt for com.dalteza.hosty.R and writes the library R classes and
 * Robolectric's test_config.properties.
 */
public class AarTool {
    static final String APP_PACKAGE = "com.dalteza.hosty";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    /**
     * Set once at the start of main; readClasspath, unpack and writeIds all resolve against out.
     */
    static Path base, out;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        out = Paths.get(args[1]).toAbsolutePath();
        // Splits the optional third argument on commas, trims each entry, strips its leading and
        // trailing slashes and drops empties, so " /com/x/ ,," becomes just "com/x".
        List<String> leaveOut = Arrays.stream((args.length > 2 ? args[2] : "").split(","))
                .map(s -> s.trim().replaceAll("^/+|/+$", "")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        // Each listed output tree is wiped so files dropped from sources or libraries don't
        // linger; the aar folder is not listed, so unpacked libraries survive between runs.
        for (String d : new String[]{"classes", "test-classes", "kotlin-classes", "kotlin-test-classes", "kaptStubs",
                "generated-sources", "generated-test-sources", "src-main", "src-test", "aapt-ids", "aapt-symbols"})
            delete(out.resolve(d));

        List<Path> mainRoots = new ArrayList<>(List.of(base.resolve("src/main/java")));
        // Stub roots follow src/main/java in sorted name order, and copySources overwrites on a
        // clash, so the last root holding a path wins.
        try (Stream<Path> s = list(base.resolve("stubs"))) { s.filter(Files::isDirectory).sorted().forEach(mainRoots::add); }
        copySources(mainRoots, out.resolve("src-main"), leaveOut);
        copySources(List.of(base.resolve("src/test/java")), out.resolve("src-test"), leaveOut);

        // Archives in the all list but not in the main list go to test-classes; contains compares
        // Paths, so both files must spell an archive the same way.
        List<Path> mainAars = readClasspath("aar-main.classpath"), allAars = readClasspath("aar-all.classpath");
        // Insertion order follows the classpath and fixes the order of the manifest merge, the -S
        // directories and the library R processing.
        Map<Path, Path> unpacked = new LinkedHashMap<>();
        for (Path aar : allAars) {
            Path dir = unpack(aar);
            unpacked.put(aar, dir);
            copyClasses(dir, out.resolve(mainAars.contains(aar) ? "classes" : "test-classes"));
        }

        Path manifest = out.resolve("AndroidManifest.xml");
        mergeManifests(base.resolve("src/main/AndroidManifest.xml"), unpacked.values(), manifest);

        List<Path> resDirs = new ArrayList<>();
        if (Files.isDirectory(base.resolve("src/main/res"))) resDirs.add(base.resolve("src/main/res"));
        for (Path dir : unpacked.values()) if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        // writeIds scans every directory collected so far, and its own output directory is
        // appended last.
        resDirs.add(writeIds(resDirs));

        Path rDir = out.resolve("generated-sources/r"), symbols = out.resolve("aapt-symbols"), apk = out.resolve("resources.ap_");
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // -J with -m writes the app R class into package folders under rDir, and
        // --output-text-symbols puts R.txt in the symbols folder for writeLibraryRs.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "--output-text-symbols", symbols.toString(), "-F", apk.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // Saved so the failure message below can point at the exact command.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed; command in " + out.resolve("aapt-command.txt"));

        writeLibraryRs(symbols.resolve("R.txt"), unpacked.values(), rDir);

        // Written inside test-classes so the file sits on the test classpath at
        // com/android/tools/test_config.properties.
        Path config = out.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
    }

    static Stream<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty stream, so optional folders such as stubs or an
        // archive's libs need no separate check.
        return Files.isDirectory(dir) ? Files.list(dir) : Stream.empty();
    }

    static void delete(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order lists children before their parents, so each directory is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static void copySources(List<Path> roots, Path dest, List<String> leaveOut) throws IOException {
        Files.createDirectories(dest);
        for (Path root : roots) {
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    // Separators are normalised to '/' so leave-out entries match on every
                    // platform.
                    String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                    // An entry drops an exact file or a whole folder; "com/a" drops "com/a/X.java"
                    // but not "com/ab/X.java" because of the added slash.
                    if (leaveOut.stream().anyMatch(l -> rel.equals(l) || rel.startsWith(l + "/"))) continue;
                    Path target = dest.resolve(rel);
                    if (Files.exists(target)) System.out.println("AarTool: " + rel + " in two source roots; " + root + " wins");
                    Files.createDirectories(target.getParent());
                    Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static List<Path> readClasspath(String name) throws IOException {
        String text = Files.readString(out.resolve(name)).trim();
        if (text.isEmpty()) return List.of();
        // Entries are split by the platform path separator; an empty file gives an empty list.
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** Unpacks an AAR once into aar/&lt;group-last&gt;.&lt;artifact&gt;-&lt;version&gt; and rewrites aapt-2-only syntax. */
    static Path unpack(Path aar) throws IOException {
        // Uses the repository layout group/artifact/version/file, so
        // .../org/foo/bar/1.2/bar-1.2.aar unpacks to aar/foo.bar-1.2.
        Path version = aar.getParent(), artifact = version.getParent(), group = artifact.getParent();
        Path dir = out.resolve("aar/" + group.getFileName() + "." + artifact.getFileName() + "-" + version.getFileName());
        // The marker is created last, so an interrupted unpack has no marker and is deleted and
        // redone.
        if (Files.exists(dir.resolve(".done"))) return dir;
        delete(dir);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path target = dir.resolve(e.getName()).normalize();
                // Entries whose normalised path leaves dir are skipped, as are folder entries,
                // since parents are created on demand.
                if (!target.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(target.getParent());
                Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.walk(res)) {
                // Only XML files in folders whose name starts with "values" (values, values-v21
                // and so on) are rewritten.
                for (Path f : s.filter(f -> f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values"))
                        .collect(Collectors.toList())) {
                    String t = Files.readString(f), n = rewriteValues(t);
                    if (!n.equals(t)) Files.writeString(f, n);
                }
            }
        }
        // Needed when the archive had no file entries, so the marker can still be created.
        Files.createDirectories(dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    /** aapt 1 wants ids as &lt;item type="id"&gt; and no format on a framework attr in a declare-styleable. */
    static String rewriteValues(String t) {
        // Both <id name="foo"/> and <id name="foo"></id> become <item type="id" name="foo"/>.
        t = t.replaceAll("<id\\s+name=\"([^\"]*)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
        // Every attr start tag whose name begins with "android:" loses its format attributes, so
        // <attr name="android:textColor" format="color"/> becomes <attr
        // name="android:textColor"/>; quoteReplacement keeps $ and \ in the tag literal.
        Matcher m = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>").matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
        return m.appendTail(sb).toString();
    }

    static void copyClasses(Path aarDir, Path dest) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) jars.add(aarDir.resolve("classes.jar"));
        // classes.jar comes first, then libs jars in listing order; a later jar's entry overwrites
        // an earlier one at the same path.
        try (Stream<Path> s = list(aarDir.resolve("libs"))) { s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add); }
        for (Path jar : jars) {
            try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    String name = e.getName();
                    if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF")) continue;
                    // Module files are renamed per archive so same-named ones from different
                    // libraries don't overwrite each other: META-INF/foo.kotlin_module from
                    // foo.bar-1.2 becomes META-INF/foo.bar-1.2__foo.kotlin_module; substring(9)
                    // drops "META-INF/" and nested slashes become underscores.
                    if (name.startsWith("META-INF/") && name.endsWith(".kotlin_module"))
                        name = "META-INF/" + aarDir.getFileName() + "__" + name.substring(9).replace('/', '_');
                    Path target = dest.resolve(name).normalize();
                    if (!target.startsWith(dest)) continue;
                    Files.createDirectories(target.getParent());
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static Document parse(Path xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS lookups on android:name and
        // tools:node.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(xml.toFile());
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        // Only element children are kept; text, whitespace and comments are skipped.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) list.add((Element) n);
        return list;
    }

    static Element child(Element parent, String tag) {
        // Returns null when no child matches; mergeManifests relies on the app manifest having an
        // application element.
        return children(parent).stream().filter(e -> e.getTagName().equals(tag)).findFirst().orElse(null);
    }

    static String key(Element e) {
        // For example "activity a.b.Foo"; elements without android:name key as the bare tag plus a
        // space, so only one of them per tag is merged.
        return e.getTagName() + " " + e.getAttributeNS(ANDROID_NS, "name");
    }

    /** A plain union: the libraries' permissions, queries and application children join the app's. */
    static void mergeManifests(Path appManifest, Collection<Path> aarDirs, Path target) throws Exception {
        Document doc = parse(appManifest);
        Element root = doc.getDocumentElement(), app = child(root, "application");
        // Seeded from the app's own top-level and application children, so the app's declarations
        // take precedence over library copies.
        Set<String> seen = new HashSet<>();
        for (Element e : children(root)) seen.add(key(e));
        for (Element e : children(app)) seen.add(key(e));
        for (Path dir : aarDirs) {
            Path m = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Element libRoot = parse(m).getDocumentElement();
            for (Element e : children(libRoot)) {
                if (e.getTagName().equals("application")) {
                    for (Element c : children(e)) {
                        String name = c.getAttributeNS(ANDROID_NS, "name");
                        // A relative name such as ".Foo" in library package a.b becomes "a.b.Foo"
                        // before add computes its key, so it is compared against fully qualified
                        // names.
                        if (name.startsWith(".")) c.setAttributeNS(ANDROID_NS, "android:name", libRoot.getAttribute("package") + name);
                        add(doc, app, c, seen);
                    }
                } else if (Set.of("uses-permission", "permission", "queries").contains(e.getTagName())) {
                    add(doc, root, e, seen);
                }
            }
        }
        StringWriter w = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(w));
        // The placeholder is replaced textually throughout the serialised manifest.
        Files.writeString(target, w.toString().replace("${applicationId}", APP_PACKAGE));
    }

    static void add(Document doc, Element parent, Element e, Set<String> seen) {
        // Elements marked tools:node="remove" are always skipped; other duplicates by key are
        // skipped except queries, which is always appended and still recorded in seen.
        if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node")) || !seen.add(key(e)) && !e.getTagName().equals("queries")) return;
        parent.appendChild(doc.importNode(e, true));
    }

    /** Declares every id that any res XML references, so aapt 1 accepts forward references (@id before @+id). */
    static Path writeIds(List<Path> resDirs) throws IOException {
        Set<String> ids = new TreeSet<>();
        // The lookbehind rejects a match preceded by ':' or a word character; framework references
        // such as @android:id/x never match because "id/" must follow the @ directly.
        Pattern ref = Pattern.compile("(?<![:\\w])@\\+?id/([A-Za-z0-9_]+)");
        for (Path res : resDirs) {
            try (Stream<Path> s = Files.walk(res)) {
                for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = ref.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        Path dir = out.resolve("aapt-ids/res");
        Files.createDirectories(dir.resolve("values"));
        // The TreeSet removes duplicates and sorts, so the file is stable between runs.
        Files.writeString(dir.resolve("values/ids.xml"), "<resources>\n"
                + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");
        return dir;
    }

    /** One R class per library package, holding the symbols of its R.txt with the app's values. */
    static void writeLibraryRs(Path appRTxt, Collection<Path> aarDirs, Path rDir) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appRTxt)) {
            // An R.txt line reads "javaType resType name value", for example "int id foo
            // 0x7f080001"; the limit of four keeps an int[] value such as "{ 0x1, 0x2 }" whole,
            // and the map stores "id foo" to "int 0x7f080001".
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Map<String, TreeMap<String, TreeMap<String, String>>> byPackage = new TreeMap<>();
        for (Path dir : aarDirs) {
            Path rTxt = dir.resolve("R.txt"), m = dir.resolve("AndroidManifest.xml");
            if (!Files.exists(rTxt) || !Files.exists(m)) continue;
            String pkg = parse(m).getDocumentElement().getAttribute("package");
            // Libraries without a package or sharing the app's package are skipped; libraries
            // sharing a package merge into one R.
            if (pkg.isEmpty() || pkg.equals(APP_PACKAGE)) continue;
            TreeMap<String, TreeMap<String, String>> types = byPackage.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rTxt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                String v = values.get(f[1] + " " + f[2]);
                // Library symbols absent from the app's table are dropped, so every emitted field
                // carries the app's value.
                if (v != null) types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
            }
        }
        for (Map.Entry<String, TreeMap<String, TreeMap<String, String>>> p : byPackage.entrySet()) {
            StringBuilder sb = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, TreeMap<String, String>> t : p.getValue().entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                for (Map.Entry<String, String> s : t.getValue().entrySet()) {
                    String[] tv = s.getValue().split(" ", 2);
                    // Emits for example "public static final int foo = 0x7f080001;"; an int[]
                    // value is already a valid array initialiser.
                    sb.append("    public static final ").append(tv[0]).append(' ').append(s.getKey()).append(" = ")
                            .append(tv[1]).append(";\n");
                }
                sb.append("  }\n");
            }
            Path file = rDir.resolve(p.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            // The sorted maps make the generated class ordering the same between runs.
            Files.writeString(file, sb.append("}\n").toString());
        }
    }
}
