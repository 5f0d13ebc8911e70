/*
 * Wraps GeoG711Codec as an IGeoAudioCodec. encode forwards to voiceEncode until destory drops the
 * codec, and after that every encode returns 0.
 */
package tw.com.quarotor.android.audiocodec;

import tw.com.quarotor.android.GeoG711Codec;

public class GeoG711uAudioCodec implements IGeoAudioCodec {

	GeoG711Codec geoG711Codec;		public GeoG711uAudioCodec() {		
		
		geoG711Codec = new GeoG711Codec();
	}
	
	@Override
	public long encode(byte[] input, byte[] output, int size) {
		
		// Keeps encode usable after destory: once the codec is null, this returns 0 instead of
		// throwing.
		if(geoG711Codec == null) return 0;
		
		return geoG711Codec.voiceEncode(input, output, size);
	}

	@Override
	public void destory() {
		geoG711Codec = null;
	}

}
