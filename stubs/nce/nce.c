/*
 * Stand-in for the native library "nce" that com.obritro.nce.Nce loads (the tree does not hold
 * it). It implements Nce's three JNI functions: the packet body codec of the host protocol.
 * PacketBuilder packs an encrypted packet's body ("length (2) + payload") with
 * NCE_Android_CompressData, and HostEventListener unpacks a received body with NCE_DecompressData,
 * so the two are exact inverses: decompress(compress(x)) == x for any key.
 *
 * Packed form (big endian):
 *   [0]      option & 0xFF. Its low 2 bits name the method: 0 stored, 1..3 run-length coded
 *            (the method is set to 0 when coding would not make the data smaller).
 *   [1..4]   random (the caller's seed).
 *   [5..6]   length of the plain data.
 *   [7..n-2] the (coded) data, XOR a key stream.
 *   [n-1]    CRC-8 (polynomial 0x07, start 0) of the plain data.
 * Run-length coding: a control byte c < 128 is followed by c + 1 literal bytes; c >= 128 means the
 *   next byte repeats c - 126 times (2..129).
 * Key stream: s = 0x9E3779B9 ^ random; for each key byte k: s = (s ^ k) * 0x01000193; s = 1 if
 *   s == 0. Per data byte: s ^= s << 13; s ^= s >> 17; s ^= s << 5 (32-bit); the byte is s >> 24.
 * NCE_DecompressData gives an empty array for input that is not in this form.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define HEADER 7

static uint8_t crc_table[256];
static int crc_ready = 0;

static void components_init(void) {
    for (int i = 0; i < 256; i++) {
        uint8_t c = (uint8_t) i;
        for (int b = 0; b < 8; b++) {
            c = (uint8_t) ((c & 0x80) ? (c << 1) ^ 0x07 : c << 1);
        }
        crc_table[i] = c;
    }
    crc_ready = 1;
}

static uint8_t crc8(const uint8_t *p, size_t n) {
    uint8_t c = 0;
    if (!crc_ready) {
        components_init();
    }
    while (n--) {
        c = crc_table[c ^ *p++];
    }
    return c;
}

static uint32_t stream_seed(uint32_t random, const uint8_t *key, size_t key_len) {
    uint32_t s = 0x9E3779B9u ^ random;
    for (size_t i = 0; i < key_len; i++) {
        s = (s ^ key[i]) * 0x01000193u;
    }
    return s ? s : 1;
}

static void apply_stream(uint8_t *p, size_t n, uint32_t s) {
    for (size_t i = 0; i < n; i++) {
        s ^= s << 13;
        s ^= s >> 17;
        s ^= s << 5;
        p[i] ^= (uint8_t) (s >> 24);
    }
}

/* Writes the run-length coding of in to out (room for 2 * n bytes); returns its size. */
static size_t rle_encode(const uint8_t *in, size_t n, uint8_t *out) {
    size_t i = 0, o = 0;
    while (i < n) {
        size_t run = 1;
        while (i + run < n && run < 129 && in[i + run] == in[i]) {
            run++;
        }
        if (run >= 2) {
            out[o++] = (uint8_t) (run + 126);
            out[o++] = in[i];
            i += run;
            continue;
        }
        size_t start = i, lit = 0;
        while (i < n && lit < 128 && !(i + 1 < n && in[i + 1] == in[i])) {
            i++;
            lit++;
        }
        if (lit == 0) { /* a run starts here: take one byte so the loop moves on */
            i++;
            lit = 1;
        }
        out[o++] = (uint8_t) (lit - 1);
        memcpy(out + o, in + start, lit);
        o += lit;
    }
    return o;
}

/* Decodes exactly plain_len bytes into out; returns 0 if in is not a valid coding of them. */
static int rle_decode(const uint8_t *in, size_t n, uint8_t *out, size_t plain_len) {
    size_t i = 0, o = 0;
    while (i < n) {
        uint8_t c = in[i++];
        if (c < 128) {
            size_t lit = (size_t) c + 1;
            if (i + lit > n || o + lit > plain_len) {
                return 0;
            }
            memcpy(out + o, in + i, lit);
            i += lit;
            o += lit;
        } else {
            size_t run = (size_t) c - 126;
            if (i >= n || o + run > plain_len) {
                return 0;
            }
            memset(out + o, in[i++], run);
            o += run;
        }
    }
    return o == plain_len;
}

static jbyteArray to_java(JNIEnv *env, const uint8_t *p, size_t n) {
    jbyteArray a = (*env)->NewByteArray(env, (jsize) n);
    if (a != NULL && n > 0) {
        (*env)->SetByteArrayRegion(env, a, 0, (jsize) n, (const jbyte *) p);
    }
    return a;
}

static uint8_t *from_java(JNIEnv *env, jbyteArray a, size_t *n) {
    *n = a == NULL ? 0 : (size_t) (*env)->GetArrayLength(env, a);
    uint8_t *p = malloc(*n ? *n : 1);
    if (p != NULL && *n > 0) {
        (*env)->GetByteArrayRegion(env, a, 0, (jsize) *n, (jbyte *) p);
    }
    return p;
}

JNIEXPORT void JNICALL
Java_com_obritro_nce_Nce_NCE_1Android_1ComponentsInit(JNIEnv *env, jobject thiz) {
    (void) env;
    (void) thiz;
    components_init();
}

JNIEXPORT jbyteArray JNICALL
Java_com_obritro_nce_Nce_NCE_1Android_1CompressData(JNIEnv *env, jobject thiz, jint random, jshort option,
                                                    jbyteArray data_in, jint data_in_size, jbyteArray key) {
    (void) thiz;
    size_t n, key_len;
    uint8_t *in = from_java(env, data_in, &n);
    uint8_t *k = from_java(env, key, &key_len);
    if (data_in_size >= 0 && (size_t) data_in_size < n) {
        n = (size_t) data_in_size;
    }
    if (n > 0xFFFF) {
        n = 0xFFFF;
    }
    uint8_t *out = malloc(HEADER + 2 * n + 2);
    if (in == NULL || k == NULL || out == NULL) {
        free(in);
        free(k);
        free(out);
        return (*env)->NewByteArray(env, 0);
    }
    uint8_t method = (uint8_t) option & 0x03;
    size_t body = 0;
    if (method != 0) {
        body = rle_encode(in, n, out + HEADER);
        if (body >= n) {
            method = 0;
        }
    }
    if (method == 0) {
        memcpy(out + HEADER, in, n);
        body = n;
    }
    uint32_t r = (uint32_t) random;
    out[0] = (uint8_t) (((uint8_t) option & 0xFC) | method);
    out[1] = (uint8_t) (r >> 24);
    out[2] = (uint8_t) (r >> 16);
    out[3] = (uint8_t) (r >> 8);
    out[4] = (uint8_t) r;
    out[5] = (uint8_t) (n >> 8);
    out[6] = (uint8_t) n;
    apply_stream(out + HEADER, body, stream_seed(r, k, key_len));
    out[HEADER + body] = crc8(in, n);
    jbyteArray result = to_java(env, out, HEADER + body + 1);
    free(in);
    free(k);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_obritro_nce_Nce_NCE_1DecompressData(JNIEnv *env, jobject thiz, jbyteArray data_in, jbyteArray key) {
    (void) thiz;
    size_t n, key_len;
    uint8_t *in = from_java(env, data_in, &n);
    uint8_t *k = from_java(env, key, &key_len);
    jbyteArray result = NULL;
    if (in != NULL && k != NULL && n >= HEADER + 1) {
        uint8_t method = in[0] & 0x03;
        uint32_t r = (uint32_t) in[1] << 24 | (uint32_t) in[2] << 16 | (uint32_t) in[3] << 8 | in[4];
        size_t plain_len = (size_t) in[5] << 8 | in[6];
        size_t body = n - HEADER - 1;
        uint8_t *plain = malloc(plain_len ? plain_len : 1);
        if (plain != NULL) {
            apply_stream(in + HEADER, body, stream_seed(r, k, key_len));
            int ok = method == 0 ? body == plain_len : rle_decode(in + HEADER, body, plain, plain_len);
            if (ok && method == 0) {
                memcpy(plain, in + HEADER, plain_len);
            }
            if (ok && crc8(plain, plain_len) == in[n - 1]) {
                result = to_java(env, plain, plain_len);
            }
            free(plain);
        }
    }
    free(in);
    free(k);
    return result != NULL ? result : (*env)->NewByteArray(env, 0);
}
