// Writes one R.java per library package with the symbols of that library's R.txt and the app's
// final ids (aapt v1 writes only the app's R). Usage:
//   java LibraryR.java APP_R.txt OUT_DIR package=lib/R.txt ...
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class LibraryR {
    public static void main(String[] args) throws IOException {
        Map<String, String> app = new HashMap<>();
        // Indexes the app's final ids by resource type and name; for "int id title 0x7f0a0001" the
        // key is "id title" and the value "int 0x7f0a0001".
        for (String line : Files.readAllLines(Paths.get(args[0]))) {
            String[] p = line.split(" ", 4);
            // Lines with fewer than four fields are skipped, and the limit of 4 keeps a
            // styleable's "{ 0x.., 0x.. }" array whole in the last field.
            if (p.length == 4) app.put(p[1] + " " + p[2], p[0] + " " + p[3]);
        }
        int missing = 0;
        for (int a = 2; a < args.length; a++) {
            String pkg = args[a].substring(0, args[a].indexOf('='));
            Path txt = Paths.get(args[a].substring(args[a].indexOf('=') + 1));
            // The TreeMap sorts the nested classes by type name, so the output is the same on
            // every run.
            Map<String, List<String>> types = new TreeMap<>();
            for (String line : Files.readAllLines(txt)) {
                String[] p = line.split(" ", 4);
                if (p.length < 4) continue;
                String value = app.get(p[1] + " " + p[2]);
                // A symbol the app lacks still gets a field so the library compiles, with an empty
                // array or 0 chosen by the library's own declared type; the total is reported once
                // at the end.
                if (value == null) {
                    missing++;
                    value = p[0].equals("int[]") ? "int[] {}" : "int 0";
                }
                // Splits e.g. "int[] { 1, 2 }" into the Java type and the initializer.
                String[] tv = value.split(" ", 2);
                types.computeIfAbsent(p[1], k -> new ArrayList<>())
                        .add("    public static final " + tv[0] + " " + p[2] + " = " + tv[1] + ";");
            }
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (Map.Entry<String, List<String>> t : types.entrySet()) {
                sb.append("  public static final class ").append(t.getKey()).append(" {\n");
                // The LinkedHashSet drops identical field lines, such as a symbol listed twice,
                // and keeps the order they were first seen in.
                for (String f : new LinkedHashSet<>(t.getValue())) sb.append("  ").append(f).append('\n');
                sb.append("  }\n");
            }
            sb.append("}\n");
            // E.g. package com.example.lib writes OUT_DIR/com/example/lib/R.java, replacing any
            // earlier file.
            Path out = Paths.get(args[1], pkg.replace('.', '/'), "R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, sb.toString().getBytes());
        }
        // The count covers all libraries together.
        if (missing > 0) System.err.println("LibraryR: " + missing + " library symbols not in the app's R.txt were set to 0");
    }
}
