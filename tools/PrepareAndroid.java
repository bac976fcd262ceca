/*
 * Turns a folder of AAR dependencies into what a plain Java build and Robolectric can use. main
 * unpacks each archive, copies its jar classes into the class output, and passes its res/ through
 * rewrite, which also records every macro value in one map shared by all libraries. Macro
 * references are expanded only after all libraries are copied, so a reference may use a macro from
 * any library. One aapt run then links the app's res with every library's res. The app R it writes
 * is moved, patched by addLStar and made the base of one thin R per library package, and a
 * properties file points tests at the apk, manifest and assets.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by pom.xml before compiling: Maven puts no AAR on a class path, and Debian's aapt1
 * rejects parts of today's library resources. For each AAR (unpacked here) this puts its classes.jar (and
 * libs/*.jar) into the class output folder, copies its res/ with the rewrites aapt1 needs, then runs
 * aapt over the app's res and the libraries' res: R.java for the app and every library package, the
 * resource apk, and Robolectric's test_config.properties pointing at both.
 *
 * Usage: java tools/PrepareAndroid.java AARS_DIR BUILD_DIR CLASSES_DIR PROJECT_DIR
 * (AARS_DIR holds the .aar files that maven-dependency-plugin copied.)
 */
public class PrepareAndroid {
    static final String APP_PACKAGE = "com.zenrira.ecabpassengerapp";
    /**
     * Passed to aapt with -I, so resources link against this framework's attribute ids.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Packages whose R is committed, left out of --extra-packages. */
    static final Set<String> COMMITTED_R = Set.of("com.google.android.gms.maps");

    /** android.R.attr.lStar of the run-time framework (API 31 and up). */
    static final int LSTAR = 0x01010647;
    /**
     * Matches a -vNN qualifier whether it ends the folder name or another qualifier follows it:
     * values-v31 and drawable-v30-night both match, but values-v31x does not.
     */
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Matches only macros whose value is plain text, since [^<]* stops at any nested tag; a macro
     * holding markup is neither recorded nor removed.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Its use calls find(), so only the first package attribute in the manifest text counts.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // Arguments are read by position with no count check, so fewer than four throws
        // ArrayIndexOutOfBoundsException before anything is deleted.
        Path aars = Paths.get(args[0]), build = Paths.get(args[1]), classes = Paths.get(args[2]);
        Path project = Paths.get(args[3]);
        Path resOut = build.resolve("aar-res"), unpacked = build.resolve("aar-unpacked");
        // Both generated trees are emptied so each run starts from the current AARs only.
        deleteTree(resOut);
        deleteTree(unpacked);
        // The class output is created but not emptied; classes copied in earlier runs stay, and
        // same-named ones are overwritten.
        Files.createDirectories(classes);

        List<Path> libs = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting by file name fixes the order of libs, and with it the order of the -S
            // folders given to aapt, so each run sees the same sequence.
            for (Path aar : s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // Each AAR unpacks into a folder named after it without the suffix, for example
                // foo.aar into aar-unpacked/foo; every file entry is wanted here.
                Path dir = unpacked.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
                unzip(aar, dir, name -> true);
                libs.add(dir);
            }
        }
        // Filled by rewrite while values folders are copied; when two libraries define the same
        // macro, the one copied later wins.
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        // A sorted set drops package names repeated across AARs and gives the R files below a
        // fixed order.
        Set<String> packages = new TreeSet<>();
        for (Path lib : libs) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(lib.resolve("classes.jar"))) jars.add(lib.resolve("classes.jar"));
            if (Files.isDirectory(lib.resolve("libs"))) {
                try (Stream<Path> s = Files.list(lib.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // unzip replaces existing files, so an entry in a later jar overwrites a same-named
            // entry from an earlier one.
            for (Path jar : jars) unzipClasses(jar, classes);
            Path manifest = lib.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Matcher m = PACKAGE.matcher(Files.readString(manifest));
                // A package with a committed R is skipped so that no generated R duplicates it.
                if (m.find() && !COMMITTED_R.contains(m.group(1))) packages.add(m.group(1));
            }
            Path res = lib.resolve("res");
            if (Files.isDirectory(res)) {
                // Only libraries that have a res folder add a -S directory to the aapt command.
                Path out = resOut.resolve(lib.getFileName());
                copyRes(res, out, macros);
                resDirs.add(out);
            }
        }
        // @macro/x references (material) are replaced by the macro's value everywhere.
        for (Path dir : resDirs) {
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String text = Files.readString(f);
                    // Files with no macro reference are left untouched on disk.
                    if (!text.contains("@macro/")) continue;
                    Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(text);
                    StringBuilder sb = new StringBuilder();
                    while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                    m.appendTail(sb);
                    Files.writeString(f, sb.toString());
                }
            }
        }
        // The app's R is the base that every library R extends, so an R generated for the app
        // package would extend itself.
        packages.remove(APP_PACKAGE);

        Path gen = build.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = build.resolve("resources.ap_");
        // -m with -J writes R.java for the manifest's package, and -F writes the linked resource
        // apk. --auto-add-overlay lets resources that exist only in a library's -S folder be
        // added.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", apk.toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir.toString());
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // inheritIO shows aapt's own messages in the build output, and a nonzero exit stops the
        // build before any R file is moved.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // The committed R.java has the app R's path and stays out of the build (pom.xml's excludes
        // match by path in every source root), so aapt's R moves to a path of its own.
        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/') + "/R.java");
        // Dropping final from the nested classes lets the library R classes written below extend
        // them; addLStar then patches the ColorStateListItem styleable in this text.
        String r = addLStar(Files.readString(appR).replace("public static final class ", "public static class "));
        Files.createDirectories(gen.resolve("app"));
        Files.writeString(gen.resolve("app/R.java"), r);
        Files.delete(appR);
        // Each library's R (what aapt's --extra-packages would write, 60 copies of the whole table):
        // its classes extend the app R's, whose static fields the libraries' bytecode then resolves.
        Matcher types = Pattern.compile("public static class (\\w+)").matcher(r);
        StringBuilder body = new StringBuilder();
        while (types.find()) {
            body.append("    public static final class ").append(types.group(1)).append(" extends ")
                    .append(APP_PACKAGE).append(".R.").append(types.group(1)).append(" {}\n");
        }
        for (String pkg : packages) {
            // A package a.b.c gets generated-sources/r/a/b/c/R.java.
            Path file = gen.resolve(pkg.replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, "package " + pkg + ";\n\npublic final class R {\n" + body + "}\n");
        }

        // This is the class path resource com/android/tools/test_config.properties, which
        // Robolectric reads.
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_resource_apk", apk.toAbsolutePath().toString());
        props.setProperty("android_merged_manifest", project.resolve("src/main/AndroidManifest.xml").toAbsolutePath().toString());
        // The assets path is recorded even when src/main/assets does not exist, whereas -A above
        // is added only for an existing folder.
        props.setProperty("android_merged_assets", assets.toAbsolutePath().toString());
        props.setProperty("android_custom_package", APP_PACKAGE);
        try (Writer w = Files.newBufferedWriter(config)) {
            props.store(w, null);
        }
    }

    /**
     * android:lStar (API 31) is left out for aapt1, which links against API 29, but androidx.core's
     * code reads R.styleable.ColorStateListItem_android_lStar: put the framework attribute back
     * into that styleable, in id order (after the other android: ids), renumbering the rest.
     */
    static String addLStar(String r) {
        // Captures the id list of the ColorStateListItem array; if the R text has no such array,
        // it is returned unchanged.
        Matcher array = Pattern.compile("int\\[\\] ColorStateListItem = \\{([^}]*)}").matcher(r);
        if (!array.find()) return r;
        List<String> ids = new ArrayList<>(Arrays.asList(array.group(1).trim().split(",\\s*")));
        // Framework ids begin with 0x01 and come first, so their count is where lStar is inserted:
        // with ids 0x010101a5, 0x0101031f, 0x7f030027, at is 2 and lStar becomes the third entry.
        int at = (int) ids.stream().filter(id -> id.startsWith("0x01")).count();
        ids.add(at, String.format("0x%08x", LSTAR));
        // Only the captured list is replaced, now on its own indented line; the declaration and
        // braces around it come from the input text.
        r = r.substring(0, array.start(1)) + "\n            " + String.join(", ", ids) + "\n        " + r.substring(array.end(1));
        Matcher field = Pattern.compile("int (ColorStateListItem_\\w+) = (\\d+);").matcher(r);
        StringBuilder sb = new StringBuilder();
        while (field.find()) {
            int index = Integer.parseInt(field.group(2));
            // Every ColorStateListItem_ index at or past the insertion point moves up by one: with
            // at = 2, a field at index 2 becomes 3, and fields at 0 and 1 keep their values.
            field.appendReplacement(sb, "int " + field.group(1) + " = " + (index >= at ? index + 1 : index) + ";");
        }
        field.appendTail(sb);
        // The new index field goes just before the alpha field and takes the public static final
        // prefix already in front of it; if no ColorStateListItem_alpha field exists, no lStar
        // index is added.
        return sb.toString().replace("int ColorStateListItem_alpha =",
                "int ColorStateListItem_android_lStar = " + at + ";\n        public static final int ColorStateListItem_alpha =");
    }

    static void unzipClasses(Path jar, Path into) throws IOException {
        // Only class files and META-INF/services registrations reach the class output; module-info
        // and the rest of META-INF are skipped.
        unzip(jar, into, name -> !name.equals("module-info.class")
                && (!name.startsWith("META-INF/") || name.startsWith("META-INF/services/")));
    }

    static void unzip(Path zip, Path into, java.util.function.Predicate<String> wanted) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String name = e.getName();
                if (e.isDirectory() || !wanted.test(name)) continue;
                // normalize plus the startsWith check skips any entry whose name climbs out of the
                // target folder, such as ../x.
                Path target = into.resolve(name).normalize();
                if (!target.startsWith(into)) continue;
                Files.createDirectories(target.getParent());
                // Copies from the zip stream up to the end of the current entry; REPLACE_EXISTING
                // lets later archives overwrite earlier files.
                Files.copy(zin, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void copyRes(Path res, Path out, Map<String, String> macros) throws IOException {
        List<Path> folders;
        try (Stream<Path> s = Files.list(res)) {
            // Only subfolders of res are copied; loose files directly under res are ignored.
            folders = s.filter(Files::isDirectory).collect(Collectors.toList());
        }
        for (Path folder : folders) {
            String name = folder.getFileName().toString();
            // values-v31 is skipped, while values-v21 and unversioned folders are copied.
            Matcher v = VERSION_QUALIFIER.matcher(name);
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue; // framework newer than API 29
            Path dest = out.resolve(name);
            Files.createDirectories(dest);
            try (Stream<Path> s = Files.list(folder)) {
                for (Path f : s.collect(Collectors.toList())) {
                    Path target = dest.resolve(f.getFileName());
                    // Files that are not XML are copied byte for byte; only XML passes through
                    // rewrite.
                    if (!f.toString().endsWith(".xml")) {
                        Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
                        continue;
                    }
                    String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
                    Files.writeString(target, rewrite(name, text, macros));
                }
            }
        }
    }

    static String rewrite(String folder, String text, Map<String, String> macros) {
        if (folder.startsWith("values")) {
            // Turns the short <id name=.../> form into an item of type id.
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            Matcher m = MACRO.matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            text = MACRO.matcher(text).replaceAll("");
            // These two lines strip format from redeclared android: attributes, whichever order
            // name and format appear in.
            text = text.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            text = text.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            // lStar declarations and style items are removed only in values folders; the last line
            // removes it as an XML attribute in every folder.
            text = text.replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "");
            text = text.replaceAll("\\s*<item name=\"android:lStar\">[^<]*</item>", "");
            // The percent value is rewritten as a dimen item with fraction format.
            text = text.replace("<dimen name=\"m3_fab_corner_size\">30%</dimen>",
                    "<item name=\"m3_fab_corner_size\" type=\"dimen\" format=\"fraction\">30%</item>");
        }
        // In layouts, @id/ references become @+id/, which declares the id where it is used.
        if (folder.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
        return text.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
