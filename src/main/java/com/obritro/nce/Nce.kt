package com.obritro.nce

class Nce {

    companion object {
        /**
         * Loads the native library once, when the class is first used, so the external functions
         * below can resolve.
         */
        init {
            System.loadLibrary("nce")
        }
    }

    external fun NCE_Android_ComponentsInit(): Unit

    /**
     * The native side handles the compression and key use; it answers an empty array when it
     * cannot.
     */
    external fun NCE_Android_CompressData(random: Int, option: Short, pDataIn: ByteArray?, dataInSize: Int, pKey: ByteArray?): ByteArray

    external fun NCE_DecompressData(pDataIn: ByteArray?, pKey: ByteArray?): ByteArray


}
