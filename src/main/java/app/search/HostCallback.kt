package app.search

/**
 * The listener NetrixSearchManager gives the Bluetooth registry: the HostEventListener, which the
 * registry's HostCallbackRelay forwards every connection event to.
 */
typealias HostCallback = HostEventListener
