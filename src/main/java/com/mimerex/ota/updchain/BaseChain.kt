/*
 * Abstract base for chain steps; it adds nothing beyond the IChain contract.
 */
package com.mimerex.ota.updchain

abstract class BaseChain : IChain {

}
