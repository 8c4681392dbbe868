package com.mimerex.pigeon.annot

/**
 * Marks a method of a client interface (see Pigeon.create) with the full path it calls:
 * "<group>/<name>/<executor path>".
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ClientExecutor(val path: String)
