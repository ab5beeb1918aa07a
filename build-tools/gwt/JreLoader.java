/*
 * Build plumbing, not part of any program: system class loader for running the GWT 2.6 compiler on
 * Java 17 (gwtc.sh). GWT 2.6 scans the class path only when the system class loader is a
 * URLClassLoader, and it finds the JRE's packages by opening java/lang/Object.class as a jar entry:
 * this loader is a URLClassLoader over java.class.path that answers java/lang/Object.class from a
 * jar listing the JRE's class names (empty entries), written at the path jre.index.jar if missing.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JreLoader extends URLClassLoader {
  public JreLoader(ClassLoader parent) { super(urls(), parent.getParent()); }
  private static URL[] urls() {
    String[] parts = System.getProperty("java.class.path").split(File.pathSeparator);
    URL[] u = new URL[parts.length];
    try { for (int i = 0; i < parts.length; i++) u[i] = new File(parts[i]).toURI().toURL(); } catch (Exception e) { throw new RuntimeException(e); }
    return u;
  }
  @Override public URL getResource(String name) {
    if (name.equals("java/lang/Object.class")) {
      try { return new URL("jar:" + index().toURI() + "!/java/lang/Object.class"); } catch (Exception e) { throw new RuntimeException(e); }
    }
    return super.getResource(name);
  }
  private static synchronized File index() throws Exception {
    File jar = new File(System.getProperty("jre.index.jar"));
    if (jar.exists()) return jar;
    File tmp = new File(jar.getPath() + ".tmp");
    Set<String> names = new HashSet<String>();
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(tmp));
         Stream<Path> walk = Files.walk(FileSystems.getFileSystem(URI.create("jrt:/")).getPath("/modules"))) {
      Iterator<Path> paths = walk.iterator();
      while (paths.hasNext()) {
        Path p = paths.next();
        if (p.getNameCount() < 4 || !p.toString().endsWith(".class")) continue;
        String module = p.getName(1).toString();
        String name = p.subpath(2, p.getNameCount()).toString();
        if ((module.startsWith("java.") || module.startsWith("jdk.")) && names.add(name)) {
          zip.putNextEntry(new ZipEntry(name));
          zip.closeEntry();
        }
      }
    }
    if (!tmp.renameTo(jar)) throw new IllegalStateException("cannot write " + jar);
    return jar;
  }
  void appendToClassPathForInstrumentation(String path) throws Exception { addURL(new File(path).toURI().toURL()); }
}
