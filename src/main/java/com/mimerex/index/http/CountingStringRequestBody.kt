package com.mimerex.index.http

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Request body that sends a fixed string as UTF-8 and reports upload progress after each chunk
 * reaches the sink.
 */
class CountingStringRequestBody(
    private val content: String,
    private val contentType: MediaType,
    private val onProgress: (bytesWritten: Long, contentLength: Long) -> Unit
) : RequestBody() {

    /**
     * Encoded once so contentLength and writeTo always agree on the byte count, which can differ
     * from the string length for non-ASCII text.
     */
    private val bytes: ByteArray = content.toByteArray(Charsets.UTF_8)

    /**
     * Returns the Content-Type header for this body.
     */
    override fun contentType(): MediaType = contentType

    /**
     * Returns the number of bytes to be written in subsequent calls
     * to [writeTo].
     */
    override fun contentLength() = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {

        // Wraps the real sink so every write passing through it is counted before the progress
        // callback fires.
        val countingSink = object : ForwardingSink(sink) {

            var bytesWritten = 0L
            // Read once per write, so each callback gets the same total, for example 3 bytes for
            // "a€" plus 1 for "b" giving 4.
            val total = contentLength() // invoke this method once

            override fun write(source: Buffer, byteCount: Long) {
                // we call the original write method to write all data to the underlying sink
                super.write(source, byteCount)
                // we add the number of bytes written and invoke the listener
                bytesWritten += byteCount
                // Runs on the thread doing the upload, so listeners that touch UI must switch
                // threads themselves.
                onProgress(bytesWritten, total)
            }
        }

        // this is the buffered sink we will write data to
        val bufferedSink = countingSink.buffer()

        // we put the data we want to be written into a buffer
        val source = Buffer().write(bytes)

        // stream all the buffer data through the buffered sink into the countingSink
        bufferedSink.writeAll(source)

        // we flush the buffered sink so that the remaining data reaches the countingSink
        bufferedSink.flush()
    }
}
