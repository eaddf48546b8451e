// The stand-in game's class loader: loads the game and the mod child-first from the class path and passes their classes through the real Mixin transformer, as the game's launcher does.
package standin.mixin;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Defines every class of the class path itself (the game, the mod, its tests), except the libraries
 * below and this loader's own package, which stay with the parent. Every class it defines goes
 * through Mixin's transformer, so the mod's mixins are in the game's classes from the start.
 * <p>
 * Either construct it over a parent ({@code standin.Main} does) or make it the JVM's system class
 * loader with {@code -Djava.system.class.loader=standin.mixin.MixinClassLoader} (the tests do).
 * Its class path is the parent's URLs when the parent is a URLClassLoader (Maven's exec:java),
 * else {@code java.class.path}; jar manifests' Class-Path entries are followed (surefire's booter jar).
 */
public class MixinClassLoader extends URLClassLoader {
    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.", "org.xml.", "org.w3c.",
        "standin.mixin.", "org.spongepowered.", "org.objectweb.asm.", "com.google.",
        "org.slf4j.", "org.apache.logging.", "org.apache.maven.", "org.codehaus.",
        "org.junit.", "org.opentest4j.", "org.apiguardian.",
    };
    private static final Pattern MIXIN_CONFIG = Pattern.compile("^\\s*config\\s*=\\s*\"([^\"]+)\"");

    /** The loader whose classes Mixin transforms; Mixin's state is global, so there is one. */
    static volatile MixinClassLoader current;

    private final Map<String, ProtectionDomain> domains = new HashMap<>();
    private IMixinTransformer transformer;
    private boolean booting;

    public MixinClassLoader(ClassLoader parent) {
        super(classPath(parent), parent);
        current = this;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                if (url == null) return super.loadClass(name, resolve);
                c = define(name, url);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null) throw new ClassNotFoundException(name);
        return define(name, url);
    }

    private Class<?> define(String name, URL url) throws ClassNotFoundException {
        byte[] bytes;
        try (InputStream in = url.openStream()) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        IMixinTransformer mixins = transformer();
        if (mixins != null) bytes = mixins.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length, domain(url, name));
    }

    /** The class file as it is on the class path (the JDK's too), for Mixin's bytecode provider. */
    byte[] classBytes(String name) throws IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static boolean parentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return true;
        }
        return false;
    }

    /** The code source is the jar or folder that holds the class, as for any class path class. */
    private synchronized ProtectionDomain domain(URL classUrl, String name) {
        String s = classUrl.toString();
        String root = s.substring(0, s.length() - (name.replace('.', '/') + ".class").length());
        if (root.startsWith("jar:") && root.endsWith("!/")) root = root.substring(4, root.length() - 2);
        return domains.computeIfAbsent(root, r -> {
            try {
                return new ProtectionDomain(new CodeSource(new URL(r), (CodeSigner[]) null), null, this, null);
            } catch (IOException e) {
                return null;
            }
        });
    }

    /** Mixin, booted on the first class this loader defines, with the mixin configs the mods list. */
    private synchronized IMixinTransformer transformer() {
        if (transformer != null || booting) return transformer;
        booting = true;
        try {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (String config : mixinConfigs()) Mixins.addConfiguration(config);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = ((StandInMixinService) MixinService.getService()).transformerFactory.createTransformer();
            return transformer;
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Couldn't start Mixin", e);
        } finally {
            booting = false;
        }
    }

    /** The config of every [[mixins]] entry in the mods.toml files on the class path. */
    private List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : Collections.list(findResources("META-INF/mods.toml"))) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                String table = "";
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().startsWith("[")) table = line.trim();
                    Matcher m = MIXIN_CONFIG.matcher(line);
                    if (table.equals("[[mixins]]") && m.find()) configs.add(m.group(1));
                }
            }
        }
        return configs;
    }

    // Resources child-first too, and each once: the parent often has the same class path.

    @Override
    public URL getResource(String name) {
        URL url = findResource(name);
        return url != null ? url : super.getResource(name);
    }

    @Override
    public Enumeration<URL> getResources(String name) throws IOException {
        Enumeration<URL> own = findResources(name);
        return own.hasMoreElements() ? own : getParent().getResources(name);
    }

    private static URL[] classPath(ClassLoader parent) {
        Map<String, URL> urls = new LinkedHashMap<>();
        try {
            if (parent instanceof URLClassLoader loader) {
                for (URL url : loader.getURLs()) add(urls, url);
            } else {
                for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                    if (!entry.isEmpty()) add(urls, new File(entry).toURI().toURL());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Bad class path", e);
        }
        return urls.values().toArray(URL[]::new);
    }

    private static void add(Map<String, URL> urls, URL url) throws IOException {
        if (urls.putIfAbsent(url.toString(), url) != null) return;
        if (!url.getProtocol().equals("file")) return;
        File file;
        try {
            file = new File(url.toURI());
        } catch (URISyntaxException e) {
            return;
        }
        if (!file.isFile()) return;
        try (JarFile jar = new JarFile(file)) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) return;
            for (String entry : classPath.trim().split("\\s+")) {
                if (!entry.isEmpty()) add(urls, new URL(url, entry));
            }
        }
    }
}
