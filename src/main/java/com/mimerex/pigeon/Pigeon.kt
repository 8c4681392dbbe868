/*
 * Lets one module call methods of another through an interface it owns. registerServer records
 * each executor under its full path in executors. create returns a Proxy whose handler passes
 * every annotated call to call, which finds the executor, converts the arguments with carry,
 * invokes it and converts the result back. carry uses gson, whose KotlinDefaultsAdapterFactory
 * keeps Kotlin default values when an object is rebuilt from JSON. A server must be registered
 * before its client calls run, or those calls get the empty value.
 */
package com.mimerex.pigeon

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.mimerex.base.utils.LogUtil
import com.mimerex.pigeon.annot.ClientExecutor
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.lang.reflect.Proxy
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * In-process calls between modules that do not depend on each other.
 *
 * A module registers a server: an instance of a class annotated with @Server(group, name) whose
 * @ServerExecutor(path) methods answer "<group>/<name>/<path>". Another module declares an
 * interface of its own whose methods carry @ClientExecutor("<group>/<name>/<path>") and gets an
 * implementation from create; each call runs the registered executor on the caller's thread.
 *
 * Each side uses its own classes: an argument or result whose declared type differs between the
 * client method and the executor (index's Device and ota's Device, say) is carried over as JSON,
 * field by field; properties the receiving class has and the sending one lacks keep their
 * defaults. A call to a path that no registered server answers returns null (zero or false for
 * primitive results).
 */
class Pigeon private constructor() {

    private class Executor(val server: Any, val method: Method)

    /**
     * Keyed by the full path string; a put for a path that is already present replaces its entry.
     */
    private val executors = ConcurrentHashMap<String, Executor>()

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(KotlinDefaultsAdapterFactory())
        .create()

    /**
     * Registers every @ServerExecutor method of server under its path. A later server with the
     * same paths replaces the earlier one.
     */
    fun registerServer(server: Any) {
        val serverClass = server.javaClass
        val annotation = serverClass.getAnnotation(Server::class.java)
            ?: throw IllegalArgumentException("${serverClass.name} is not annotated with @Server")
        /**
         * methods gives public methods only, inherited ones included, so a non-public executor is
         * skipped.
         */
        for (method in serverClass.methods) {
            val executor = method.getAnnotation(ServerExecutor::class.java) ?: continue
            // Example: @Server("ota", "device") with @ServerExecutor("list") gives
            // "ota/device/list", which a client must spell exactly.
            val path = "${annotation.group}/${annotation.name}/${executor.path}"
            executors[path] = Executor(server, method)
            LogUtil.d("pigeon: $path -> ${serverClass.simpleName}.${method.name}")
        }
    }

    /**
     * An implementation of the client interface clientClass whose @ClientExecutor methods call the
     * registered servers.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> create(clientClass: Class<T>): T {
        require(clientClass.isInterface) { "${clientClass.name} is not an interface" }
        val handler = InvocationHandler { proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                when (method.name) {
                    "equals" -> proxy === args?.get(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "Pigeon client ${clientClass.name}"
                    else -> throw UnsupportedOperationException(method.name)
                }
            } else {
                val client = method.getAnnotation(ClientExecutor::class.java)
                    ?: throw IllegalStateException("${clientClass.name}.${method.name} has no @ClientExecutor")
                // Proxy passes null for a method without parameters; the empty array lets the size
                // check in call compare 0 with 0.
                call(client.path, method, args ?: emptyArray())
            }
        }
        return Proxy.newProxyInstance(clientClass.classLoader, arrayOf<Class<*>>(clientClass), handler) as T
    }

    private fun call(path: String, clientMethod: Method, args: Array<Any?>): Any? {
        val executor = executors[path]
        // An unregistered path does not throw: it is logged, and the call returns null, or the
        // zero of a primitive return type.
        if (executor == null) {
            LogUtil.e("pigeon: no server for $path")
            return emptyValue(clientMethod.returnType)
        }
        val serverMethod = executor.method
        val serverTypes = serverMethod.genericParameterTypes
        require(serverTypes.size == args.size) {
            "pigeon: $path takes ${serverTypes.size} arguments, ${clientMethod.name} passes ${args.size}"
        }
        val clientTypes = clientMethod.genericParameterTypes
        val serverArgs = Array(args.size) { i -> carry(args[i], clientTypes[i], serverTypes[i]) }
        val result = try {
            serverMethod.invoke(executor.server, *serverArgs)
        } catch (e: InvocationTargetException) {
            // The caller sees the executor's own exception.
            throw e.targetException
        }
        // Kotlin functions returning Unit compile to void, so the server's result is dropped for
        // them.
        if (clientMethod.returnType == Void.TYPE) return null
        return carry(result, serverMethod.genericReturnType, clientMethod.genericReturnType)
    }

    /**
     * value, declared as from on one side, as a value of type to on the other.
     */
    private fun carry(value: Any?, from: Type, to: Type): Any? {
        // Example: a null result for a client method returning Int gives 0; a generic target such
        // as List<Device> has no Class, so it gets null.
        if (value == null) return if (to is Class<*>) emptyValue(to) else null
        if (from == to) return value
        // boxed lets a primitive target accept its wrapper, so an Integer passes for int; a target
        // of Object accepts any value.
        if (to is Class<*> && boxed(to).isInstance(value)) return value
        // Anything else goes through a JSON tree. Example: the server returns Int 5 and the client
        // declares Long; int and long differ and Integer is no Long, so JsonPrimitive 5 is read
        // back as 5L.
        return gson.fromJson<Any?>(gson.toJsonTree(value), to)
    }

    private fun boxed(type: Class<*>): Class<*> {
        return when (type) {
            java.lang.Boolean.TYPE -> java.lang.Boolean::class.java
            java.lang.Byte.TYPE -> java.lang.Byte::class.java
            java.lang.Short.TYPE -> java.lang.Short::class.java
            java.lang.Character.TYPE -> java.lang.Character::class.java
            java.lang.Integer.TYPE -> java.lang.Integer::class.java
            java.lang.Long.TYPE -> java.lang.Long::class.java
            java.lang.Float.TYPE -> java.lang.Float::class.java
            java.lang.Double.TYPE -> java.lang.Double::class.java
            else -> type
        }
    }

    /**
     * null, or the zero of a primitive type (a proxy may not return null for those).
     */
    private fun emptyValue(type: Class<*>): Any? {
        return when (type) {
            java.lang.Boolean.TYPE -> false
            java.lang.Byte.TYPE -> 0.toByte()
            java.lang.Short.TYPE -> 0.toShort()
            java.lang.Character.TYPE -> 0.toChar()
            java.lang.Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            java.lang.Float.TYPE -> 0f
            java.lang.Double.TYPE -> 0.0
            else -> null
        }
    }

    /**
     * Gson builds a Kotlin class without a no-argument constructor with every field empty. For
     * such classes the instance is first made through the constructor that applies the default
     * values; the JSON's fields are then set over those defaults.
     */
    private class KotlinDefaultsAdapterFactory : TypeAdapterFactory {

        /**
         * Returning null leaves the type to Gson's other adapters; only concrete Kotlin classes,
         * recognised by kotlin.Metadata, go further.
         */
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            if (raw.isInterface || raw.isArray || raw.isEnum || raw.isPrimitive ||
                Modifier.isAbstract(raw.modifiers) || !raw.isAnnotationPresent(Metadata::class.java)
            ) return null
            // A Kotlin class whose parameters all have defaults gets a no-argument constructor,
            // which Gson uses and which applies those defaults already.
            if (raw.declaredConstructors.any { it.parameterTypes.isEmpty() }) return null
            // The defaults constructor is the one ending in DefaultConstructorMarker; a class
            // whose parameters have no defaults has none and is left to Gson.
            val defaultsConstructor = raw.declaredConstructors.firstOrNull {
                it.parameterTypes.lastOrNull()?.name == DEFAULT_MARKER
            } ?: return null
            // Passing this makes Gson return the adapter it would use without this factory, so the
            // adapter below does not end up calling itself.
            val delegate = gson.getDelegateAdapter(this, type)
            val trees = gson.getAdapter(JsonElement::class.java)
            return object : TypeAdapter<T>() {
                override fun write(out: JsonWriter, value: T?) {
                    delegate.write(out, value)
                }

                override fun read(reader: JsonReader): T? {
                    val tree = trees.read(reader)
                    if (!tree.isJsonObject) return delegate.fromJsonTree(tree)
                    val defaults = withDefaults(defaultsConstructor) ?: return delegate.fromJsonTree(tree)
                    @Suppress("UNCHECKED_CAST")
                    val merged = delegate.toJsonTree(defaults as T).asJsonObject
                    // Input keys replace defaults one by one, and an explicit JSON null replaces
                    // one too. Example: defaults {name:"", online:true} and input {name:"a"} merge
                    // to {name:"a", online:true}.
                    for ((key, value) in tree.asJsonObject.entrySet()) {
                        merged.add(key, value)
                    }
                    return delegate.fromJsonTree(merged)
                }
            }
        }

        /**
         * An instance made through the synthetic constructor (arguments..., masks..., marker)
         * with every mask bit set, so each parameter that has a default takes it. The parameters
         * without one get an empty value; the JSON overwrites them. Null if that fails.
         */
        private fun withDefaults(constructor: Constructor<*>): Any? {
            val types = constructor.parameterTypes
            var count = types.size - 2
            // Finds n, the number of real parameters, because n parameters add (n + 31) / 32 mask
            // ints and the marker. Example: 5 types start count at 3, and 3 + 1 + 1 = 5, so n = 3.
            // For 36 types, 34 gives 37, so count drops to 33 (33 + 2 + 1).
            while (count > 0 && count + (count + 31) / 32 + 1 != types.size) count--
            val args = arrayOfNulls<Any>(types.size)
            for (i in types.indices) {
                args[i] = when {
                    i < count -> emptyArgument(types[i])
                    // Each mask is -1, with every bit set, so every parameter that has a default
                    // takes it; the last slot is the marker, passed as null.
                    i < types.size - 1 -> -1
                    else -> null
                }
            }
            // Any failure yields null, and read then falls back to the delegate; one example is a
            // parameter refusing the null that emptyArgument gives for other types.
            return try {
                constructor.isAccessible = true
                constructor.newInstance(*args)
            } catch (e: Throwable) {
                null
            }
        }

        private fun emptyArgument(type: Class<*>): Any? {
            return when {
                type == java.lang.Boolean.TYPE -> false
                type == java.lang.Byte.TYPE -> 0.toByte()
                type == java.lang.Short.TYPE -> 0.toShort()
                type == java.lang.Character.TYPE -> 0.toChar()
                type == java.lang.Integer.TYPE -> 0
                type == java.lang.Long.TYPE -> 0L
                type == java.lang.Float.TYPE -> 0f
                type == java.lang.Double.TYPE -> 0.0
                type == String::class.java -> ""
                // Example: List or Collection gets an ArrayList, and Set or HashSet gets a
                // LinkedHashSet, while a TreeSet parameter matches no case and gets null.
                Set::class.java.isAssignableFrom(type) && type.isAssignableFrom(LinkedHashSet::class.java) -> LinkedHashSet<Any?>()
                Collection::class.java.isAssignableFrom(type) && type.isAssignableFrom(ArrayList::class.java) -> ArrayList<Any?>()
                Map::class.java.isAssignableFrom(type) && type.isAssignableFrom(LinkedHashMap::class.java) -> LinkedHashMap<Any?, Any?>()
                else -> null
            }
        }

        companion object {
            private const val DEFAULT_MARKER = "kotlin.jvm.internal.DefaultConstructorMarker"
        }
    }

    companion object {
        /**
         * Built eagerly with the companion. The private constructor makes this the only Pigeon, so
         * all callers share one executors map.
         */
        private val INSTANCE = Pigeon()

        val instance: Pigeon
            /**
             * Renamed from getInstance, which would clash on the JVM with the getInstance function
             * below in the same companion.
             */
            @JvmName("instance") get() = INSTANCE

        @JvmStatic
        fun getInstance(): Pigeon = INSTANCE
    }
}
