// Build helper run by Maven (exec-maven-plugin) as a JDK single-file program:
//   java tools/AarBuild.java key=value ...
// It does what the Android Gradle plugin would do for a Maven build that has no Android plugin:
//  1. unpacks every AAR that maven-dependency-plugin copied (main and test scope),
//  2. puts each AAR's classes.jar and libs/*.jar contents on the class path
//     (main AARs -> target/classes, test-only AARs -> target/test-classes),
//  3. merges the <application> components, permissions and meta-data of every library manifest
//     into the app manifest (Picasso's provider, play-services' version meta-data, Firebase's
//     component registrars are declared there),
//  4. rewrites a few AAPT2-only idioms in the library resources so that aapt 1 accepts them,
//  5. runs aapt 1 once over app + library resources against framework-res.apk (API 29):
//     writes the app R.java, R.txt and the resources .ap_ that Robolectric loads,
//  6. writes one R.java per library package, holding only that library's symbols (from the
//     AAR's R.txt) with the final ids of the app's R.txt,
//  7. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Runs the build in a fixed order from main, because each step feeds the next. Arguments become
 * the shared opt map. Unpacking fills the Lib list and the static EXTRACTED list, and
 * mergeManifests and the aapt call both read those Lib entries. writeR needs the R.txt that aapt
 * has just written. The counters rewrittenFiles and mergedElements and the REPORT lines are static
 * state that the helpers add to, and main prints and writes them at the end. Errors either throw
 * out of main or go through fail, which ends the JVM with status 1.
 */
public class AarBuild {
  /**
   * Each argument is stored as its key mapped to the text after its first '='; a later duplicate
   * key replaces the earlier one, and path() reads from here.
   */
  static Map<String, String> opt = new LinkedHashMap<>();
  static final List<String> REPORT = new ArrayList<>();   // written to <work>/aar-build-report.txt
  /**
   * Counts the library XML files that normalizeResources actually changed, across all libraries;
   * it is used only in the summary line.
   */
  static int rewrittenFiles = 0;
  /**
   * Set once by mergeManifests, to the number of elements it added.
   */
  static int mergedElements = 0;

  /**
   * Resolves a required argument to an absolute, normalized path; a missing key stops the build
   * with IllegalArgumentException, so the optional ones (aapt, package) are read from opt directly
   * instead.
   */
  static Path path(String key) {
    String v = opt.get(key);
    if (v == null) throw new IllegalArgumentException("missing argument " + key + "=...");
    return Paths.get(v).toAbsolutePath().normalize();
  }

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      // Splits at the first '=' only, so a value may itself contain '=': a=b=c gives key a and
      // value b=c.
      int i = a.indexOf('=');
      if (i < 0) throw new IllegalArgumentException("argument without '=': " + a);
      opt.put(a.substring(0, i), a.substring(i + 1));
    }
    Path mainAars = path("aars");                // *.aar of compile/runtime scope
    Path testAars = path("testAars");            // *.aar of test scope only
    Path work = path("work");                    // where AARs are unpacked
    Path classes = path("classes");              // target/classes
    Path testClasses = path("testClasses");      // target/test-classes
    Path manifest = path("manifest");
    Path appRes = path("res");
    Path appAssets = path("assets");
    Path gen = path("gen");                      // generated R.java sources
    Path apk = path("apk");                      // resources .ap_
    String aapt = opt.getOrDefault("aapt", "aapt");
    Path androidJar = path("androidJar");
    // May be null; then no library package is skipped as the app's own, and test_config.properties
    // gets no custom package line.
    String appPackage = opt.get("package");

    if (!Files.isRegularFile(androidJar)) {
      fail("framework resources not found: " + androidJar + " (apt-get install -y aapt android-framework-res)");
    }
    // forget the classes extracted by the previous run (a version change must not leave stale classes)
    Path extractedList = path("classes").getParent().resolve("aar-extracted-files.txt");
    // The list lives beside target/classes rather than in work, so deleting work below does not
    // lose it, and each listed file is removed even if this run no longer extracts it.
    if (Files.isRegularFile(extractedList)) {
      for (String f : Files.readAllLines(extractedList)) Files.deleteIfExists(Paths.get(f));
    }
    // work and gen are emptied on every run so that no unpacked AAR or R.java of a dropped library
    // survives; classes and testClasses are not deleted, and their AAR content is cleared only
    // through the list above.
    deleteTree(work);
    deleteTree(gen);
    Files.createDirectories(work);
    Files.createDirectories(gen);
    Files.createDirectories(classes);
    Files.createDirectories(testClasses);

    List<Lib> libs = new ArrayList<>();
    // Only main-scope AARs become Lib entries, so test-only AARs contribute classes but no
    // manifest, resources, assets or R class.
    for (Path aar : listAars(mainAars)) libs.add(unpack(aar, work.resolve("main"), classes));
    int testCount = 0;
    for (Path aar : listAars(testAars)) { unpack(aar, work.resolve("test"), testClasses); testCount++; }
    // Written after both scopes are unpacked; it lists every file that unzipClasses copied in this
    // run, for the next run's cleanup.
    Files.write(extractedList, EXTRACTED);

    // merged assets: libraries first, the app's own assets last (they win)
    Path mergedAssets = work.resolve("merged-assets");
    Files.createDirectories(mergedAssets);
    // Libraries are copied in sorted file-name order, so when two of them share an asset path, the
    // copy from the later name stays.
    for (Lib l : libs) copyTree(l.dir.resolve("assets"), mergedAssets);
    copyTree(appAssets, mergedAssets);

    // --- manifest merge (a small subset of what the AGP manifest merger does) ---
    Path mergedManifest = work.resolve("AndroidManifest.xml");
    mergeManifests(manifest, libs, mergedManifest);

    // --- aapt 1 ---
    Path symbols = work.resolve("symbols");
    Files.createDirectories(symbols);
    Files.createDirectories(apk.getParent());
    // --auto-add-overlay lets the library -S directories add resources that the app does not
    // declare; -m with -J writes R.java under package directories in gen, and
    // --output-text-symbols produces the R.txt that is read below.
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay",
        "-M", mergedManifest.toString(), "-I", androidJar.toString(),
        "-m", "-J", gen.toString(), "--output-text-symbols", symbols.toString(),
        "-F", apk.toString()));
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); } // first -S wins
    // Library resource directories follow the app's in sorted AAR order; only libraries whose res
    // holds a file are passed.
    for (Lib l : libs) {
      if (l.hasRes) { cmd.add("-S"); cmd.add(l.dir.resolve("res").toString()); }
    }
    // -A is added only when some file exists, because the merged-assets directory is always
    // created even when it stays empty.
    if (hasFiles(mergedAssets)) { cmd.add("-A"); cmd.add(mergedAssets.toString()); }
    REPORT.add("aapt command: " + String.join(" ", cmd));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // The output is read fully before waitFor so that a full pipe cannot block aapt; the merged
    // error stream means one read drains both streams.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (!out.isBlank()) System.out.println(out.strip());
    if (rc != 0) {
      // The report is written here too, because fail exits the JVM and the final write below would
      // never run.
      Files.write(work.resolve("aar-build-report.txt"), REPORT);
      fail("aapt failed with exit code " + rc + " (command in " + work.resolve("aar-build-report.txt") + ")");
    }

    // --- one R class per library package, from the AAR's R.txt + the app's final ids ---
    Map<String, String[]> appSymbols = readSymbols(symbols.resolve("R.txt"));
    // The TreeMap sorts packages, and several AARs with the same package pool their symbols into
    // one R class.
    Map<String, Set<String>> keysByPackage = new TreeMap<>();
    for (Lib l : libs) {
      // A library with no package attribute, or with the app's own package, gets no separate R,
      // since aapt already wrote the app's.
      if (l.pkg == null || l.pkg.equals(appPackage)) continue;
      Set<String> keys = keysByPackage.computeIfAbsent(l.pkg, k -> new LinkedHashSet<>());
      Path rtxt = l.dir.resolve("R.txt");
      if (Files.isRegularFile(rtxt)) keys.addAll(readSymbols(rtxt).keySet());
    }
    List<String> missing = new ArrayList<>();
    for (Map.Entry<String, Set<String>> e : keysByPackage.entrySet()) {
      // Every package's R is written even when some of its keys are missing; the missing ones are
      // only listed in the report.
      missing.addAll(writeR(gen, e.getKey(), e.getValue(), appSymbols));
    }
    // An AAR's R.txt also lists symbols of the dependency versions it was built with; ids that the
    // resolved versions no longer define are left out (the owning code does not use them).
    REPORT.add("R.txt symbols of older dependency versions skipped: " + missing.size());
    for (String m : missing) REPORT.add("  skipped " + m);

    // --- Robolectric's build-system contract (read by DefaultManifestFactory) ---
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    List<String> lines = new ArrayList<>();
    lines.add("android_merged_manifest=" + mergedManifest);
    lines.add("android_resource_apk=" + apk);
    if (appPackage != null) lines.add("android_custom_package=" + appPackage);
    // The paths are absolute, so this file fits only the tree that built it.
    Files.write(cfg, lines);
    REPORT.add("test_config.properties: " + lines);
    Path report = work.resolve("aar-build-report.txt");
    Files.write(report, REPORT);
    System.out.println("[aar-build] " + libs.size() + " AARs + " + testCount + " test-only AARs unpacked, "
        + rewrittenFiles + " resource files rewritten for aapt1, " + mergedElements + " manifest elements merged, "
        + keysByPackage.size() + " library R classes; wrote " + apk.getFileName() + " (details: " + report + ")");
  }

  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String TOOLS_NS = "http://schemas.android.com/tools";

  /**
   * Copies library manifest elements into a parsed copy of the app manifest and writes the result
   * to out; the app file itself is left unchanged. seen holds the 'tag|android:name' keys of the
   * app's top-level and application children, so the first declaration of a key wins, whether it
   * comes from the app or from the earliest library in libs order.
   */
  static void mergeManifests(Path appManifest, List<Lib> libs, Path out) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document app = f.newDocumentBuilder().parse(appManifest.toFile());
    Element appRoot = app.getDocumentElement();
    String appPackage = appRoot.getAttribute("package");
    Element application = firstChild(appRoot, "application");
    // Creates an empty <application> when the app has none, so library components always have a
    // parent and permissions have an insertion point.
    if (application == null) {
      application = app.createElement("application");
      appRoot.appendChild(application);
    }
    Set<String> seen = new HashSet<>();
    for (Element e : children(appRoot)) seen.add(key(e));
    for (Element e : children(application)) seen.add(key(e));
    int added = 0;
    for (Lib l : libs) {
      Path m = l.dir.resolve("AndroidManifest.xml");
      if (!Files.isRegularFile(m)) continue;
      Document lib = f.newDocumentBuilder().parse(m.toFile());
      Element root = lib.getDocumentElement();
      String libPackage = root.getAttribute("package");
      for (Element e : children(root)) {
        String tag = e.getTagName();
        if (tag.equals("uses-permission") || tag.equals("permission") || tag.equals("uses-feature")) {
          // Permissions and features are inserted before <application> in library order, so they
          // stay ahead of the application element.
          if (seen.add(key(e))) { appRoot.insertBefore(importClean(app, e, appPackage, libPackage), application); added++; }
        } else if (tag.equals("application")) {
          for (Element c : children(e)) {
            // A child marked tools:node="remove" in a library is skipped; other tools:node values
            // get no special handling and are stripped by importClean.
            if ("remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) continue;
            if (seen.add(key(c))) { application.appendChild(importClean(app, c, appPackage, libPackage)); added++; continue; }
            // same component declared by several libraries (e.g. Firebase's ComponentDiscoveryService):
            // merge the named children (<meta-data> registrars) into the one already there
            Element existing = null;
            // Scans all children, so the last element with the same key is the one merged into; if
            // none matches, c is skipped.
            for (Element x : children(application)) if (key(x).equals(key(c))) existing = x;
            if (existing == null) continue;
            Set<String> have = new HashSet<>();
            for (Element x : children(existing)) have.add(key(x));
            for (Element cc : children(c)) {
              // Only children with an android:name are merged, each key once; unnamed children of
              // the duplicate, such as an <intent-filter>, are dropped.
              if (!cc.getAttributeNS(ANDROID_NS, "name").isEmpty() && have.add(key(cc))) {
                existing.appendChild(importClean(app, cc, appPackage, libPackage));
                added++;
              }
            }
          }
        }
      }
    }
    mergedElements = added;
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    Files.createDirectories(out.getParent());
    t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    REPORT.add("merged " + added + " library manifest elements into " + out);
  }

  /**
   * An element without android:name gets an empty name, so two nameless <uses-feature> elements
   * both have the key 'uses-feature|' and only the first is kept.
   */
  static String key(Element e) {
    return e.getTagName() + "|" + e.getAttributeNS(ANDROID_NS, "name");
  }

  /** Deep-imports a library element: ${applicationId} -> app package, ".Foo" -> libpkg.Foo, no tools:*. */
  static Node importClean(Document into, Element e, String appPackage, String libPackage) {
    Element copy = (Element) into.importNode(e, true);
    Deque<Element> todo = new ArrayDeque<>(List.of(copy));
    while (!todo.isEmpty()) {
      Element x = todo.pop();
      NamedNodeMap attrs = x.getAttributes();
      for (int i = attrs.getLength() - 1; i >= 0; i--) {
        Attr a = (Attr) attrs.item(i);
        if (TOOLS_NS.equals(a.getNamespaceURI())
            || ("xmlns".equals(a.getPrefix()) && TOOLS_NS.equals(a.getValue()))) {
          x.removeAttributeNode(a);
          continue;
        }
        // ${applicationId} is replaced in every attribute value, not only in names.
        String v = a.getValue().replace("${applicationId}", appPackage);
        if (ANDROID_NS.equals(a.getNamespaceURI()) && "name".equals(a.getLocalName()) && v.startsWith(".")
            && !x.getTagName().equals("meta-data")) {
          v = libPackage + v;
        }
        a.setValue(v);
      }
      todo.addAll(children(x));
    }
    return copy;
  }

  static List<Element> children(Element parent) {
    List<Element> r = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) r.add((Element) n);
    }
    return r;
  }

  static Element firstChild(Element parent, String tag) {
    for (Element e : children(parent)) if (e.getTagName().equals(tag)) return e;
    return null;
  }

  /**
   * One unpacked main-scope AAR: its file name without .aar, its directory under work/main, the
   * package read from its manifest (null if none) and whether its res directory holds any file.
   */
  static final class Lib {
    String name, pkg;
    Path dir;
    boolean hasRes;
  }

  static List<Path> listAars(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      // Sorted so that libraries, and with them the merge, overlay and asset order, are the same
      // on every run.
      return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  static Lib unpack(Path aar, Path parent, Path classesOut) throws IOException {
    Lib l = new Lib();
    l.name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    l.dir = parent.resolve(l.name);
    unzip(aar, l.dir);
    Path jar = l.dir.resolve("classes.jar");
    if (Files.isRegularFile(jar)) unzipClasses(jar, classesOut);
    Path libsDir = l.dir.resolve("libs");
    if (Files.isDirectory(libsDir)) {
      try (Stream<Path> s = Files.list(libsDir)) {
        for (Path j : s.filter(f -> f.toString().endsWith(".jar")).sorted().collect(Collectors.toList())) {
          unzipClasses(j, classesOut);
        }
      }
    }
    Path man = l.dir.resolve("AndroidManifest.xml");
    if (Files.isRegularFile(man)) {
      // A regex on the raw text rather than an XML parse; the first package="..." match in the
      // file is taken.
      Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(man));
      if (m.find()) l.pkg = m.group(1);
    }
    Path res = l.dir.resolve("res");
    l.hasRes = hasFiles(res);
    if (l.hasRes) normalizeResources(l, res);
    return l;
  }

  // AAPT2-only idioms found in AndroidX/Material AARs that aapt 1 rejects; the rewrites keep the meaning.
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
  static final Pattern ANDROID_ATTR_FORMAT_1 =
      Pattern.compile("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>");
  static final Pattern ANDROID_ATTR_FORMAT_2 =
      Pattern.compile("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"\\s*/>");
  static final Pattern LAYOUT_ID_REF = Pattern.compile("\"@id/");

  /**
   * Rewrites library XML in place, only in directories whose names start with values or layout, so
   * qualified ones such as values-v21 are included. A file is written back only when it changed,
   * and n counts id tags, attr formats and layout references for the report.
   */
  static void normalizeResources(Lib l, Path res) throws IOException {
    int[] n = new int[3];
    try (Stream<Path> s = Files.walk(res)) {
      for (Path f : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
        String dir = f.getParent().getFileName().toString();
        String text = Files.readString(f, StandardCharsets.UTF_8);
        String t = text;
        if (dir.startsWith("values")) {
          // <id name="x"/>  ->  <item type="id" name="x"/>
          n[0] += count(ID_TAG, t);
          t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
          // <attr format="dimension" name="android:translationX"/>  ->  <attr name="android:translationX"/>
          n[1] += count(ANDROID_ATTR_FORMAT_1, t) + count(ANDROID_ATTR_FORMAT_2, t);
          t = ANDROID_ATTR_FORMAT_1.matcher(t).replaceAll("<attr name=\"$1\"/>");
          t = ANDROID_ATTR_FORMAT_2.matcher(t).replaceAll("<attr name=\"$1\"/>");
        } else if (dir.startsWith("layout")) {
          // forward reference to an id declared later in the file: "@id/x" -> "@+id/x"
          n[2] += count(LAYOUT_ID_REF, t);
          // Every "@id/ in a layout becomes "@+id/, not only forward references; @+id declares the
          // id if it is missing and otherwise refers to the same id.
          t = LAYOUT_ID_REF.matcher(t).replaceAll("\"@+id/");
        }
        if (!t.equals(text)) { Files.writeString(f, t, StandardCharsets.UTF_8); rewrittenFiles++; }
      }
    }
    if (n[0] + n[1] + n[2] > 0) {
      REPORT.add("aapt1 rewrites in " + l.name + ": <id> tags=" + n[0]
          + ", android:attr formats=" + n[1] + ", layout @id->@+id=" + n[2]);
    }
  }

  /**
   * Counts non-overlapping matches; the callers count before replacing, so the report shows the
   * matches that were rewritten.
   */
  static int count(Pattern p, String s) {
    int c = 0;
    Matcher m = p.matcher(s);
    while (m.find()) c++;
    return c;
  }

  // R.txt lines: "int attr foo 0x7f040001" | "int[] styleable Foo { 0x..., 0x... }" | "int styleable Foo_bar 3"
  static Map<String, String[]> readSymbols(Path rtxt) throws IOException {
    Map<String, String[]> m = new LinkedHashMap<>();
    for (String line : Files.readAllLines(rtxt, StandardCharsets.UTF_8)) {
      line = line.strip();
      if (line.isEmpty()) continue;
      String[] parts = line.split(" ", 4);
      if (parts.length < 4) continue;
      m.put(parts[1] + " " + parts[2], new String[] {parts[0], parts[1], parts[2], parts[3]});
    }
    return m;
  }

  /**
   * Emits each symbol with the app's declared type, name and value, grouped into one nested class
   * per resource type in sorted order; a key absent from the app's R.txt is returned as
   * pkg.R.type.name instead. Example: key 'attr foo' with the app line 'int attr foo 0x7f040001'
   * gives 'public static final int foo = 0x7f040001;' inside class attr.
   */
  static List<String> writeR(Path gen, String pkg, Set<String> keys, Map<String, String[]> app) throws IOException {
    Map<String, List<String>> byType = new TreeMap<>();
    List<String> missing = new ArrayList<>();
    for (String k : keys) {
      String[] s = app.get(k);
      if (s == null) { missing.add(pkg + ".R." + k.replace(' ', '.')); continue; }
      String value = s[3];
      byType.computeIfAbsent(s[1], t -> new ArrayList<>())
          .add("    public static final " + s[0] + " " + s[2] + " = " + value + ";");
    }
    StringBuilder sb = new StringBuilder();
    sb.append("/* Generated by tools/AarBuild.java from the AAR's R.txt and the app's final ids. */\n");
    sb.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
    for (Map.Entry<String, List<String>> e : byType.entrySet()) {
      sb.append("  public static final class ").append(e.getKey()).append(" {\n    private ")
          .append(e.getKey()).append("() {}\n");
      for (String line : e.getValue()) sb.append(line).append('\n');
      sb.append("  }\n");
    }
    sb.append("}\n");
    Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, sb.toString(), StandardCharsets.UTF_8);
    return missing;
  }

  /**
   * Extracts every entry under dest, replacing existing files; an entry whose normalized path
   * leaves dest, such as '../x', stops the build with an IOException.
   */
  static void unzip(Path zip, Path dest) throws IOException {
    Files.createDirectories(dest);
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dest.resolve(e.getName()).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + e.getName() + " in " + zip);
        if (e.isDirectory()) { Files.createDirectories(out); continue; }
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Every file path that unzipClasses wrote in this run, in order; main saves it so the next run
   * can delete these files.
   */
  static final List<String> EXTRACTED = new ArrayList<>();

  static void unzipClasses(Path jar, Path dest) throws IOException {
    try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        String n = e.getName();
        // Each jar's MANIFEST.MF and any module-info.class are left out, since all jars share one
        // output directory; other entries with the same name are overwritten by the later jar.
        if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.endsWith("module-info.class")) continue;
        Path out = dest.resolve(n).normalize();
        if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n + " in " + jar);
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        EXTRACTED.add(out.toString());
      }
    }
  }

  /**
   * True only when a regular file exists at some depth; a tree of empty directories counts as
   * empty.
   */
  static boolean hasFiles(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return false;
    try (Stream<Path> s = Files.walk(dir)) {
      return s.anyMatch(Files::isRegularFile);
    }
  }

  /**
   * Copies regular files and keeps their relative paths, overwriting existing ones; a missing
   * source directory is ignored.
   */
  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) return;
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        Path out = to.resolve(from.relativize(f).toString());
        Files.createDirectories(out.getParent());
        Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /**
   * Reverse order of the walked paths puts children before their parent directory, so each
   * directory is already empty when it is deleted.
   */
  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }

  /**
   * System.exit does not return, so no code after a fail call in main runs, including the final
   * report write.
   */
  static void fail(String msg) {
    System.err.println("[aar-build] ERROR: " + msg);
    System.exit(1);
  }
}
