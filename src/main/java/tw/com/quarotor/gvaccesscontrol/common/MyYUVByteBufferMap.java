/*
 * Holds three native byte buffers, keyed "y", "u" and "v", for the planes of a YUV image; GeoLib
 * allocates and frees them. Each buffer starts with capacity 1 and must be resized through
 * changeAllDataSize or changeDataSize, which free the old buffer before allocating a new one.
 * putData copies three byte arrays in and rewinds each buffer, and transferToByteArray copies each
 * buffer's full capacity out into new arrays. Every public method is synchronized on the instance.
 */
package tw.com.quarotor.gvaccesscontrol.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import tw.com.quarotor.android.GeoLib;

public class MyYUVByteBufferMap {

    private Map<String,ByteBuffer> map;
    /**
     * Set while putData copies; when it is already set, putData drops the frame.
     */
    private boolean lockFlag=false;

    public MyYUVByteBufferMap(){
        GeoLib geoLib=new GeoLib();
        ByteBuffer yBuffer=(ByteBuffer)geoLib.allocNativeBuffer(1);
        ByteBuffer uBuffer=(ByteBuffer)geoLib.allocNativeBuffer(1);
        ByteBuffer vBuffer=(ByteBuffer)geoLib.allocNativeBuffer(1);

        map=new HashMap<String, ByteBuffer>();
        map.put("y", yBuffer);
        map.put("u", uBuffer);
        map.put("v", vBuffer);
    }


    /**
     * Each array must fit its buffer's capacity, or ByteBuffer.put throws BufferOverflowException,
     * so the sizes must be set beforehand.
     */
    public synchronized void putData(byte[] dataY,byte[] dataU,byte[] dataV){
        if(!getLockFlag()){

            setLockFlag(true);
            try{

            ByteBuffer yBuffer=map.get("y");
            ByteBuffer uBuffer=map.get("u");
            ByteBuffer vBuffer=map.get("v");

            if(yBuffer!=null&&uBuffer!=null&&vBuffer!=null){
                // Writing starts at position 0, since every write here and every read in
                // transferToByteArray ends by resetting it.
                yBuffer.put(dataY, 0, dataY.length);
                ((Buffer)yBuffer).position(0);
                uBuffer.put(dataU, 0, dataU.length);
                ((Buffer)uBuffer).position(0);
                vBuffer.put(dataV, 0, dataV.length);
                ((Buffer)vBuffer).position(0);

                map.put("y", yBuffer);
                map.put("u", uBuffer);
                map.put("v", vBuffer);
            }

            }finally{
                setLockFlag(false);
            }
        }
    }


    /**
     * Returns the internal map, not a copy.
     */
    public synchronized Map<String,ByteBuffer> getData(){
        return map;
    }

    /**
     * Frees all three native buffers through GeoLib; the map entries still point at the freed
     * buffers.
     */
    public synchronized void clearAllData(){
        GeoLib geoLib=new GeoLib();
        ByteBuffer yBuffer=map.get("y");
        ByteBuffer uBuffer=map.get("u");
        ByteBuffer vBuffer=map.get("v");

        if(yBuffer!=null&&uBuffer!=null&&vBuffer!=null){
            geoLib.freeNativeBuffer(yBuffer);
            geoLib.freeNativeBuffer(uBuffer);
            geoLib.freeNativeBuffer(vBuffer);
        }
    }

    /**
     * Y gets dataSizeY bytes while U and V both get dataSizeUV, so changeAllDataSize(100, 25)
     * leaves capacities 100, 25 and 25.
     */
    public synchronized void changeAllDataSize(int dataSizeY,int dataSizeUV){
        GeoLib geoLib=new GeoLib();
        ByteBuffer yBuffer=map.get("y");
        ByteBuffer uBuffer=map.get("u");
        ByteBuffer vBuffer=map.get("v");

        if(yBuffer!=null&&uBuffer!=null&&vBuffer!=null){
            geoLib.freeNativeBuffer(yBuffer);
            geoLib.freeNativeBuffer(uBuffer);
            geoLib.freeNativeBuffer(vBuffer);
        }

        yBuffer=(ByteBuffer)geoLib.allocNativeBuffer(dataSizeY);
        uBuffer=(ByteBuffer)geoLib.allocNativeBuffer(dataSizeUV);
        vBuffer=(ByteBuffer)geoLib.allocNativeBuffer(dataSizeUV);

        map.put("y", yBuffer);
        map.put("u", uBuffer);
        map.put("v", vBuffer);
    }

    /**
     * Frees and replaces only the buffer under the given key.
     */
    public synchronized void changeDataSize(String key,int size){
        GeoLib geoLib=new GeoLib();
        ByteBuffer buffer=map.get(key);
        geoLib.freeNativeBuffer(buffer);
        buffer=(ByteBuffer)geoLib.allocNativeBuffer(size);
        map.put(key, buffer);
    }

    /**
     * Reports capacity, not how many bytes the last putData wrote.
     */
    public synchronized int getYDataSize(){
        return map.get("y").capacity();
    }

    public synchronized int getUVDataSize(){
        // Reads U alone, so it also stands for V only while both have the same size, as
        // changeAllDataSize makes them.
        return map.get("u").capacity();
    }

    public synchronized Map<String, byte[]> transferToByteArray(){
        ByteBuffer buffer_y=map.get("y");
        ByteBuffer buffer_u=map.get("u");
        ByteBuffer buffer_v=map.get("v");
        ((Buffer)buffer_y).position(0);
        ((Buffer)buffer_u).position(0);
        ((Buffer)buffer_v).position(0);

        // Copies the whole capacity, so bytes beyond the last putData's array length come along
        // too.
        byte[] array_y=new byte[buffer_y.capacity()];
        buffer_y.get(array_y, 0, array_y.length);
        ((Buffer)buffer_y).clear();

        byte[] array_u=new byte[buffer_u.capacity()];
        buffer_u.get(array_u, 0, array_u.length);
        ((Buffer)buffer_u).clear();

        byte[] array_v=new byte[buffer_v.capacity()];
        buffer_v.get(array_v, 0, array_v.length);
        ((Buffer)buffer_v).clear();

        Map<String, byte[]> array_map=new HashMap<String, byte[]>();
        array_map.put("y", array_y);
        array_map.put("u", array_u);
        array_map.put("v", array_v);

        return array_map;
    }

    public synchronized boolean getLockFlag(){
        return lockFlag;
    }

    public synchronized void setLockFlag(boolean lockFlag){
        this.lockFlag=lockFlag;
    }

    public synchronized boolean getDataIsNull(){
        if(map==null){
            return true;
        }else{
            return false;
        }
    }
}
