package tw.com.quarotor.android.audiocodec;

/**
 * Audio encoder used for two-way audio: encodes captured PCM into the format sent to the device.
 */
public interface IGeoAudioCodec {

	/**
	 * Encodes size bytes of input into output.
	 *
	 * @return the number of encoded bytes written to output
	 */
	long encode(byte[] input, byte[] output, int size);

	/**
	 * Releases the encoder; encode must not be relied on afterwards.
	 */
	void destory();

}
