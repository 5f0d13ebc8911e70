/*
 * Implements IGeoAudioCodec with an encode that writes nothing and returns 0, and a destory that
 * does nothing.
 */
package tw.com.quarotor.android.audiocodec;

public class GeoAACAudioCodec implements IGeoAudioCodec {

	private long aacCodecHandleId;
	
	public GeoAACAudioCodec() {
		
		aacCodecHandleId = -1;
	}
	
	@Override
	public long encode(byte[] input, byte[] output, int size) {
		return 0;
	}

	@Override
	public void destory() {

	}

}
