/*
 * Keeps one static list of YUV buffer maps, one per display element, which callers resize or clear
 * by index after init builds it. init must run before any other method, since the list starts
 * null. relaseAllBuffer clears every map and empties the list, so init is needed again before the
 * buffers can be reused.
 */
package tw.com.quarotor.gveye.myview.openglview;

import java.util.ArrayList;

import tw.com.quarotor.android.GeoLib;
import tw.com.quarotor.gvaccesscontrol.common.MyYUVByteBufferMap;

public class GLGraphicsUtil {

	//要跟多少顯示元件獨立的Buffer
	private static ArrayList<MyYUVByteBufferMap> byteBufferList = null;
	
	public static void init(int num) {
		
		byteBufferList = new ArrayList<MyYUVByteBufferMap>();
		new GeoLib();
		
		//依照顯示所需做buffer 每個顯示元件各自獨立Buffer
		for(int i=0;i<num;i++){
			MyYUVByteBufferMap buffer = new MyYUVByteBufferMap();
			byteBufferList.add(buffer);
		}
		
	}
	
	public static void changeBufferSize(int bufferIndex,String keyString,int size){
		byteBufferList.get(bufferIndex).changeDataSize(keyString, size);
	}
	
	public static void changeBufferSize(int bufferIndex,int YuvSize,int UVsize){
		byteBufferList.get(bufferIndex).changeAllDataSize(YuvSize, UVsize);
	}

	public static void relaseAllBuffer(){
		for(int i=0;i<byteBufferList.size();i++){
			byteBufferList.get(i).clearAllData();
		}
		byteBufferList.clear();
	}
	
	public static ArrayList<MyYUVByteBufferMap> getByteBufferList(){
		return byteBufferList;
	}

}
