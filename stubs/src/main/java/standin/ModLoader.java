// The stand-in game's mod loader: loads the mod as Forge does (the @Mod class, the client @Mod.EventBusSubscriber classes, key mappings, client setup).
package standin;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ModLoader {
    private ModLoader() {}

    public static void load(ClassLoader loader) throws Exception {
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            for (String name : classNames(url)) {
                if (isMixin(loader, name)) continue;
                Class<?> c = Class.forName(name, false, loader);
                if (c.isAnnotationPresent(Mod.class)) mods.add(c);
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // Only client subscribers to the mod bus are kept. Subscribers to the Forge bus,
                // which Forge registers on its main event bus, are registered on no bus here.
                if (sub != null && sub.bus() == Mod.EventBusSubscriber.Bus.MOD && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    subscribers.add(c);
                }
            }
        }
        IEventBus modBus = new IEventBus();
        new FMLJavaModLoadingContext(modBus);
        for (Class<?> mod : mods) {
            mod.getConstructor().newInstance();
        }
        subscribers.forEach(modBus::register);
        // Only key mapping registration and client setup are posted. Forge also posts other
        // lifecycle events, such as common setup, which handlers here never receive.
        modBus.post(new RegisterKeyMappingsEvent());
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
    }

    /** The classes beside a mods.toml: in a folder or in a jar, as Forge scans a mod file. */
    private static List<String> classNames(URL modsToml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).forEach(n -> names.add(toClassName(n)));
            }
        } else {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class"))
                    .forEach(p -> names.add(toClassName(root.relativize(p).toString().replace('\\', '/'))));
            }
        }
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        return names;
    }

    /** Forge's scan reads class files and never loads a mixin class (Mixin refuses that): annotated @Mixin. */
    private static boolean isMixin(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) return false;
            boolean[] mixin = {false};
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) mixin[0] = true;
                    return null;
                }
            }, ClassReader.SKIP_CODE);
            return mixin[0];
        }
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }
}
