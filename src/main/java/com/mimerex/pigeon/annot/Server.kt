package com.mimerex.pigeon.annot

/**
 * Marks a class whose instances serve calls: its executors answer the paths
 * "<group>/<name>/<executor path>" once an instance is registered with Pigeon.registerServer.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Server(val group: String, val name: String)
