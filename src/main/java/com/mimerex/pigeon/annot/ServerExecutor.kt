package com.mimerex.pigeon.annot

/**
 * Marks a public method of a @Server class as the executor of path (relative to the server's
 * "<group>/<name>").
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServerExecutor(val path: String)
