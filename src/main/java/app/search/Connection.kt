package app.search

/**
 * What the group timeout tasks are handed as their connection: the search manager, which holds
 * the network callback and the host registry.
 */
typealias Connection = NetrixSearchManager
