/*
 * NetworkUtil's converter calls fields() when a request body is a BodyBean. The LinkedHashMap
 * keeps insertion order, which becomes the order of the JSON keys.
 */
package com.mimerex.base.bean

import java.lang.reflect.Modifier

/**
 * Base of a request body written as an object whose properties are the JSON keys, e.g.
 * `object : BodyBean() { var content = ...; var contact = ... }`. Gson leaves anonymous classes
 * out, so NetworkUtil sends such a body as the map that fields() returns.
 */
open class BodyBean {

    /**
     * The body's own properties by name, read when called: the fields declared in the subclasses,
     * without static ones and without those the compiler adds (captured outer instances and
     * variables).
     */
    fun fields(): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        var cls: Class<*>? = javaClass
        // Walks from the runtime class up through its superclasses and stops before BodyBean.
        while (cls != null && cls != BodyBean::class.java) {
            for (field in cls.declaredFields) {
                if (Modifier.isStatic(field.modifiers) || field.isSynthetic || field.name.contains('$')) continue
                // Subclass fields are visited first, so if a subclass and a superclass both
                // declare a name, the subclass value is kept.
                if (map.containsKey(field.name)) continue
                // Needed because Kotlin properties are backed by private fields.
                field.isAccessible = true
                map[field.name] = field.get(this)
            }
            cls = cls.superclass
        }
        return map
    }
}
