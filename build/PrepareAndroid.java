/*
 * Turns the AAR archives under target/aars and the app's res and assets into compiled classes, one
 * aapt run and generated R and BuildConfig sources. main drives every step in a fixed order. The
 * AAR loop fills three shared collections: library res folders, each library's R.txt by package,
 * and macro values. The @id references of every res folder then become one ids.xml. After that the
 * library XML is rewritten with the macros from all AARs, since fixResources deletes the macro
 * definitions it depends on. Last, the app's R.txt supplies values for each library's R class.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build step the Android Gradle plugin would do: unpacks the AARs that Maven copied to target/aars (classes into
 * target/classes, res/ into target/aar-res with the aapt2-era forms rewritten for Debian's aapt v1), runs aapt on the
 * app's manifest, res and assets, writes R for the app and for each library package, and BuildConfig.
 * Usage: java build/PrepareAndroid.java BASEDIR
 */
public class PrepareAndroid {
    /**
     * Passed to aapt with -I so that android: attributes and framework resources resolve while
     * packaging.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Set once at the start of main; base is made absolute, so every path handed to aapt is
     * absolute.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        // The base directory is the only argument; running without it fails at once with an index
        // error.
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path resRoot = target.resolve("aar-res");
        // Cleared before each run so resources from dropped AARs don't linger, and because the
        // copies below don't overwrite existing files.
        deleteTree(resRoot);
        // A TreeMap keyed by package name, so R classes are written in package order; when two
        // AARs name the same package, the later one in sorted order wins.
        Map<String, Path> libRTxt = new TreeMap<>();
        List<Path> libRes = new ArrayList<>();
        // Macro name to value, shared by all libraries, so a @macro reference resolves even when
        // another AAR defines it. A later definition of the same name overwrites an earlier one.
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> aars = Files.list(target.resolve("aars"))) {
            // Sorted so that the order of the -S folders and of map overwrites is the same on
            // every run.
            for (Path aar : aars.sorted().collect(Collectors.toList())) {
                // For example, "foo.aar" unpacks to aar-res/foo.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = resRoot.resolve(name);
                String pkg = null;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        if (e.isDirectory()) continue;
                        String n = e.getName();
                        // Both classes.jar and any jar under libs/ are extracted into the same
                        // classes folder. A later jar replaces classes of the same name.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            unzip(zip.getInputStream(e), classes);
                        } else if (n.startsWith("res/") && !tooNew(n)) {
                            Path f = out.resolve(n);
                            Files.createDirectories(f.getParent());
                            // Plain copy with no replace option; it relies on resRoot having been
                            // deleted at the start.
                            Files.copy(zip.getInputStream(e), f);
                        } else if (n.equals("R.txt")) {
                            Files.createDirectories(out);
                            Files.copy(zip.getInputStream(e), out.resolve("R.txt"));
                        } else if (n.equals("AndroidManifest.xml")) {
                            // The manifest is read as text and the first package="..." attribute
                            // is taken; pkg stays null when there is none.
                            String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                            if (pm.find()) pkg = pm.group(1);
                        }
                    }
                }
                // Only libraries that still have a res folder after the API filter join the aapt
                // folders and the macro scan.
                if (Files.isDirectory(out.resolve("res"))) {
                    libRes.add(out.resolve("res"));
                    collectMacros(out.resolve("res"), macros);
                }
                // A library gets an R class only when it has both a package name and an R.txt.
                if (pkg != null && Files.exists(out.resolve("R.txt"))) libRTxt.put(pkg, out.resolve("R.txt"));
            }
        }
        // A TreeSet drops duplicate ids and sorts them, so ids.xml comes out the same for the same
        // inputs.
        Set<String> used = new TreeSet<>();
        Path appRes = base.resolve("src/main/res");
        // The app's own res is scanned for ids but is never passed to fixResources, so app sources
        // are not rewritten in place.
        List<Path> allRes = new ArrayList<>(libRes);
        if (Files.isDirectory(appRes)) allRes.add(appRes);
        for (Path res : allRes) scanIds(res, used);
        // Runs only after every AAR has been unpacked, so the macro map is complete before any
        // definition is stripped.
        for (Path res : libRes) fixResources(res, macros);
        Path idsRes = resRoot.resolve("_ids/res/values");
        Files.createDirectories(idsRes);
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // For example, a reference @id/toolbar anywhere becomes <item type="id" name="toolbar"/>.
        for (String id : used) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idsRes.resolve("ids.xml"), ids.append("</resources>\n").toString());

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m creates package folders under the -J output. --auto-add-overlay lets resources that
        // exist only in a later -S folder be added, not only override. --output-text-symbols
        // writes R.txt into target, which is read back below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        // Going by aapt's left-to-right precedence, the app's res comes first, so its values beat
        // library values of the same name.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path res : libRes) { cmd.add("-S"); cmd.add(res.toString()); }
        // The ids folder comes last, so it only adds ids and never overrides one declared
        // elsewhere.
        cmd.add("-S"); cmd.add(resRoot.resolve("_ids/res").toString());
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // inheritIO shows aapt's messages in the build output, and a non-zero exit stops the build
        // before any R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Key is "type name", value is the rest of the line. Splitting into at most 4 parts keeps
        // array values whole: "int[] styleable Foo { 0x1, 0x2 }" maps "styleable Foo" to "{ 0x1,
        // 0x2 }".
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, Path> lib : libRTxt.entrySet()) {
            // The app's own package is skipped because aapt already wrote its R through -J.
            if (lib.getKey().equals("com.lordedex")) continue;
            writeR(gen, lib.getKey(), Files.readAllLines(lib.getValue()), values);
        }
        // Written unconditionally, with DEBUG always true.
        Path bc = gen.resolve("com/lordedex/BuildConfig.java");
        Files.createDirectories(bc.getParent());
        Files.writeString(bc, "package com.lordedex;\n\npublic final class BuildConfig {\n"
                + "  public static final boolean DEBUG = true;\n"
                + "  public static final String APPLICATION_ID = \"com.lordedex\";\n}\n");
    }

    /** Android 10's aapt knows no attributes of API 30 and later. */
    static boolean tooNew(String entry) {
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)[/-]").matcher(entry);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /**
     * Unpacks a nested jar straight from its stream into the classes folder. Signature .SF files
     * are skipped, other META-INF entries are copied, and existing files are replaced.
     */
    static void unzip(InputStream in, Path to) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && e.getName().endsWith(".SF")) continue;
            Path f = to.resolve(e.getName()).normalize();
            Files.createDirectories(f.getParent());
            Files.copy(zin, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Every .xml file at any depth, not only files in values folders.
     */
    static List<Path> xmlFiles(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            return s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    /**
     * Reads only files whose folder name starts with values, and matches macros written on one
     * element with no nested tags. For example, <macro name="m"> x </macro> stores m → "x".
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        Pattern mp = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        for (Path f : xmlFiles(res)) {
            if (!f.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = mp.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
    }

    /** Ids referenced as @id/x, which aapt v1 wants declared before their use: all go into one ids.xml. */
    static void scanIds(Path res, Set<String> used) throws IOException {
        // A declaration such as @+id/x does not match, because '+' stands between '@' and "id".
        // Only plain references are collected.
        Pattern ref = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        for (Path f : xmlFiles(res)) {
            Matcher m = ref.matcher(Files.readString(f));
            while (m.find()) used.add(m.group(1));
        }
    }

    static void fixResources(Path res, Map<String, String> macros) throws IOException {
        for (Path f : xmlFiles(res)) {
            // The original text o is kept so that only changed files are written back.
            String s = Files.readString(f), o = s;
            // Rewrites bare <id> elements into the item form.
            s = s.replaceAll("<id name=", "<item type=\"id\" name=");
            // Drops format from attr elements that redeclare an android: attribute when format
            // comes before the name. For example, <attr format="color" name="android:textColor"/>
            // becomes <attr name="android:textColor"/>.
            s = s.replaceAll("(<attr [^>]*?)format=\"[^\"]*\"\\s*([^>]*name=\"android:)", "$1$2");
            // The same removal for when format follows the android: name.
            s = s.replaceAll("(<attr [^>]*name=\"android:[^\"]*\"[^>]*?)\\s*format=\"[^\"]*\"", "$1");
            // Definitions are removed here; their values were already collected into the macros
            // map.
            s = s.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
            // A dimen whose value ends in %, such as 50%, becomes an item of type dimen with the
            // same text.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            Matcher m = Pattern.compile("@macro/([A-Za-z0-9_]+)").matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
            m.appendTail(sb);
            s = sb.toString();
            // Unchanged files are not touched, so their timestamps stay as they were.
            if (!s.equals(o)) Files.writeString(f, s);
        }
    }

    /** One R per library package with the symbols its R.txt names, valued from the app's R.txt. */
    static void writeR(Path gen, String pkg, List<String> lines, Map<String, String> values) throws IOException {
        // Resource type to its declarations; the TreeMap sorts the nested classes by type.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            if (f.length < 3) continue;
            String v = values.get(f[1] + " " + f[2]);
            // Symbols missing from the app's table are left out, such as ones whose resources were
            // skipped or never packaged.
            if (v == null) continue;
            // Styleable arrays become int[], and R.txt already holds their value as a Java brace
            // initializer. Every other symbol becomes an int.
            String decl = f[0].equals("int[]") ? "    public static final int[] " + f[2] + " = " + v + ";\n"
                    : "    public static final int " + f[2] + " = " + v + ";\n";
            types.computeIfAbsent(f[1], k -> new StringBuilder()).append(decl);
        }
        StringBuilder r = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            r.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        // For example, package a.b.c is written to a/b/c/R.java under gen.
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, r.append("}\n").toString());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse path order puts children before their parents, so each directory is empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
