// Stand-in for what Fabric Loader and Mixin do with a mixin config: each listed class is loaded, and where the game
// reaches a target method, every @Inject handler whose method string names it runs at the method's head.
package standin;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {

    private record Handler(Object mixin, Method method) {
    }

    private static final Map<String, List<Handler>> handlers = new HashMap<>();

    /** Loads the "client" classes of a mixin config, an abstract one through a subclass made here. */
    static void apply(JsonObject config) throws ReflectiveOperationException {
        // Only the "client" list is read, unlike Mixin, which also applies "mixins".
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixinClass = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            Class<?> concrete = Modifier.isAbstract(mixinClass.getModifiers()) ? subclass(mixinClass) : mixinClass;
            Object mixin = concrete.getDeclaredConstructor().newInstance();
            for (Method method : mixinClass.getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject != null) {
                    method.setAccessible(true);
                    // The at of @Inject is ignored and handlers run at the head, unlike Mixin,
                    // which injects where at points.
                    for (String target : inject.method()) {
                        handlers.computeIfAbsent(target, key -> new ArrayList<>()).add(new Handler(mixin, method));
                    }
                }
            }
        }
    }

    private static Class<?> subclass(Class<?> abstractClass) throws IllegalAccessException {
        String parent = Type.getInternalName(abstractClass);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, parent + "$Applied", null, parent, null);
        MethodVisitor constructor = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        constructor.visitVarInsn(Opcodes.ALOAD, 0);
        constructor.visitMethodInsn(Opcodes.INVOKESPECIAL, parent, "<init>", "()V", false);
        constructor.visitInsn(Opcodes.RETURN);
        constructor.visitMaxs(1, 1);
        constructor.visitEnd();
        writer.visitEnd();
        return MethodHandles.privateLookupIn(abstractClass, MethodHandles.lookup()).defineClass(writer.toByteArray());
    }

    /** Calls each handler injected at the head of target with args and a new CallbackInfo (Returnable). */
    public static void head(String target, Object... args) {
        String name = target.substring(0, target.indexOf('('));
        for (Handler handler : handlers.getOrDefault(target, List.of())) {
            Class<?>[] parameters = handler.method.getParameterTypes();
            Object[] arguments = Arrays.copyOf(args, args.length + 1);
            arguments[args.length] = parameters[parameters.length - 1] == CallbackInfoReturnable.class
                    ? new CallbackInfoReturnable<>(name, false) : new CallbackInfo(name, false);
            try {
                handler.method.invoke(handler.mixin, arguments);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(target, e);
            }
        }
    }
}
