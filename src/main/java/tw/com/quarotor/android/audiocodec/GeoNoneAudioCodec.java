/*
 * Pass-through codec that copies input to output unchanged.
 */
package tw.com.quarotor.android.audiocodec;

/**
 * 不壓縮, 直接複製輸入資料.
 */
public class GeoNoneAudioCodec implements IGeoAudioCodec {

	@Override
	public long encode(byte[] input, byte[] output, int size) {
		
		// System.arraycopy throws if size is negative or larger than either array's length.
		System.arraycopy(input, 0, output, 0, size);
		return size;
	}

	@Override
	public void destory() {

	}

}
