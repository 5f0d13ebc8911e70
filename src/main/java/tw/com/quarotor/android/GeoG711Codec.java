/*
 * Encodes 16-bit little-endian PCM to G.711 mu-law and keeps no state between calls. voiceEncode
 * bounds the sample count by both buffers and joins each byte pair into a signed sample.
 * linearToMuLaw then clips and biases the sample's magnitude, finds the segment and mantissa, and
 * inverts the packed byte.
 */
package tw.com.quarotor.android;

/**
 * G.711 mu-law encoder for 16-bit little-endian PCM. Each pair of input bytes becomes one output
 * byte, so the output needs half as many bytes as the input.
 */
public class GeoG711Codec {

    /** Bias added to the magnitude before the segment is found. */
    private static final int BIAS = 0x84;
    /** Largest magnitude that still fits after the bias is added. */
    private static final int CLIP = 32635;

    public GeoG711Codec() {
    }

    /**
     * Encodes PCM samples to mu-law.
     *
     * @param in   16-bit little-endian PCM samples
     * @param out  receives one mu-law byte per sample
     * @param size number of input bytes to encode; an odd last byte is ignored
     * @return the number of bytes written to out; 0 when size is not positive or a buffer is null
     */
    public long voiceEncode(byte[] in, byte[] out, int size) {
        if (in == null || out == null || size <= 0) {
            return 0;
        }
        // Example: size 7 with a 10-byte input gives 3 samples, and the odd seventh byte is
        // dropped.
        int samples = Math.min(size, in.length) / 2;
        samples = Math.min(samples, out.length);
        for (int i = 0; i < samples; i++) {
            // Little-endian: low byte first; the high byte carries the sign.
            int pcm = (in[2 * i] & 0xFF) | (in[2 * i + 1] << 8);
            out[i] = linearToMuLaw(pcm);
        }
        return samples;
    }

    /**
     * Encodes one signed 16-bit sample. Example: 0 gives 0xFF, and -1 gives 0x7F.
     */
    private static byte linearToMuLaw(int pcm) {
        int sign = 0;
        if (pcm < 0) {
            sign = 0x80;
            pcm = -pcm;
        }
        // 32635 plus the bias of 132 is 32767, which keeps the biased value within bits 0 to 14.
        if (pcm > CLIP) {
            pcm = CLIP;
        }
        pcm += BIAS;

        // The segment (exponent) is the position of the highest set bit from bit 7 to bit 14.
        int exponent = 7;
        for (int mask = 0x4000; (pcm & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        // Example: 1000 biases to 1132, whose top bit is bit 10, so the exponent is 3, the
        // mantissa is (1132 >> 6) & 0x0F = 1, and the byte is ~0x31 = 0xCE.
        int mantissa = (pcm >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }
}
