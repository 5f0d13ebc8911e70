/*
 * Builds, saves, resizes and downloads snapshot bitmaps for live view. The two YUV methods
 * interleave separate Y, U and V planes into one NV21 buffer and compress it to JPEG through
 * YuvImage. The first decodes that JPEG back into a Bitmap, and the second writes it to a
 * time-stamped file. The bitmap savers write JPEG files through FileOutputStream or hand off to
 * FileUtil. They recycle the bitmap they are given, so callers must not draw it afterwards. The
 * remaining helpers scale a bitmap with a Matrix or fetch and decode one over HTTP, returning null
 * on any failure.
 */
package tw.com.quarotor.module.liveview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Calendar;

public class ImageUtil
{

    private static final String TAG = "ImageUtil";

    /**
     * Returns a Bitmap decoded from a quality-50 JPEG of the frame. byVData must be at least as
     * long as byUData, or System.arraycopy throws an IndexOutOfBoundsException.
     */
    public static Bitmap snapShotByYUVData( byte[] byYData,
                                            byte[] byUData,
                                            byte[] byVData,
                                            int width,
                                            int height ){
        Bitmap bmp = null;
        // The NV21 length is the sum of the three planes. For a 4x2 frame that is 8 + 2 + 2 = 12
        // bytes, which matches the width*height*3/2 size YuvImage expects when U and V are
        // quarter-size planes.
        byte[] b_NV21 = new byte[byYData.length + byUData.length
                + byVData.length];
        System.arraycopy( byYData, 0, b_NV21, 0, byYData.length );
        // NV21 keeps the Y plane first, then V and U bytes alternating. For Y length 8, V[0] goes
        // to index 8, U[0] to 9, V[1] to 10 and U[1] to 11.
        for ( int i = 0; i < byUData.length; i++ )
        {
            System.arraycopy( byVData, i, b_NV21, byYData.length + 2 * i, 1 );
            System.arraycopy( byUData, i, b_NV21, byYData.length + 2 * i + 1, 1 );
        }

        // create bimap
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        YuvImage yuvimage = new YuvImage( b_NV21,
                                          ImageFormat.NV21,
                                          width,
                                          height,
                                          null );
        yuvimage.compressToJpeg( new Rect( 0, 0, width, height ),
                                 50,
                                 baos );
        byte[] rawImage = baos.toByteArray( );
        // Compressing and then decoding is how the NV21 data becomes a Bitmap here, because
        // YuvImage only offers JPEG output. This means the returned image carries quality-50 JPEG
        // loss.
        bmp = BitmapFactory.decodeByteArray( rawImage, 0, rawImage.length );

        return bmp;
    }

    /**
     * Returns the absolute path of the saved JPEG, or null if writing fails. Unlike
     * snapShotByYUVData, it encodes at quality 100 and returns no Bitmap.
     */
    public static String snapShotAndSaveToSdCardByYUVData( String path,
                                                   byte[] byYData,
                                                   byte[] byUData,
                                                   byte[] byVData,
                                                   int width,
                                                   int height ){
        String strSnapshotPath = null;
        byte[] b_NV21 = new byte[byYData.length + byUData.length
                + byVData.length];
        System.arraycopy( byYData, 0, b_NV21, 0, byYData.length );
        for ( int i = 0; i < byUData.length; i++ )
        {
            System.arraycopy( byVData, i, b_NV21, byYData.length + 2 * i, 1 );
            System.arraycopy( byUData, i, b_NV21, byYData.length + 2 * i + 1, 1 );
        }

        // create bimap
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        YuvImage yuvimage = new YuvImage( b_NV21,
                                          ImageFormat.NV21,
                                          width,
                                          height,
                                          null );
        yuvimage.compressToJpeg( new Rect( 0, 0, width, height ),
                                 100,
                                 baos );
        byte[] rawImage = baos.toByteArray( );
        FileUtil.mkDirs( path );

        long time_stamp = Calendar.getInstance( ).getTimeInMillis( );

        // path is joined by plain concatenation, so it must end with a separator. Two calls in the
        // same millisecond produce the same name, and the second overwrites the first.
        String file_name = path + "snapshot_" + time_stamp + ".jpg";
        File file = new File( file_name );
        try
        {
            FileOutputStream fos = new FileOutputStream( file );
            fos.write( rawImage );
            fos.flush( );
            fos.close( );
        }
		catch ( FileNotFoundException e )
		{
			e.printStackTrace( );
			return null;
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
			return null;
		}

		strSnapshotPath = file.getAbsolutePath( );
        return strSnapshotPath;
    }

    /**
     * Delegates to FileUtil.saveBitmapByUri at JPEG quality 50. Unlike the other savers, it lets
     * IOException reach the caller instead of catching it, and it does not recycle bmp.
     */
    public static void snapShotAndSaveToSdCardByBitmap(Context context,
                                                String strImageUri,
                                                Bitmap bmp) throws IOException {
        final int COMPRESS_QUALITY = 50;

        FileUtil.saveBitmapByUri(context,
                                 Uri.parse(strImageUri),
                                 bmp,
                                 COMPRESS_QUALITY,
                                 Bitmap.CompressFormat.JPEG);
    }

    /**
     * Returns true only when bmp is non-null and the whole write succeeds.
     */
    public static boolean saveToSdCardByBitmap( String path,
                                                String name,
                                                Bitmap bmp ){
		if ( bmp == null )
		{
			return false;
		}

        FileUtil.mkDirs( path );

        // File(path, name) inserts the separator itself, so path needs no trailing slash here.
        File file = new File(path, name);
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush( );
            fos.close( );
        }
		catch ( FileNotFoundException e )
		{
			e.printStackTrace( );
			return false;
		}
		catch ( Exception e )
		{
			e.printStackTrace( );
			return false;
		}
		finally{
		    bmp.recycle( );
		}

		return true;
    }

	/**
	 * Returns the saved file's absolute path, or null when bmp is null or the write fails. The
	 * name comes from alarmId, so saving twice for the same alarm overwrites the earlier file.
	 */
	public static String notifySnapShotAndSaveToSdCardByBitmap( String path,
            Bitmap bmp,
            String alarmId ){
    	String strSnapshotPath = null;
		if ( bmp == null )
		{
			return strSnapshotPath;
		}

		FileUtil.mkDirs(path );

		File file = new File(path, "snapshot_" + alarmId + ".jpg");
		
		try
		{
		    FileOutputStream fos = new FileOutputStream(file);
		    // Uses JPEG quality 50 here, against 100 in saveToSdCardByBitmap.
		    bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		    fos.flush( );
		    fos.close( );
		}
		catch ( FileNotFoundException e )
		{
		    e.printStackTrace( );
		    return strSnapshotPath;
		}
		catch ( Exception e )
		{
		    e.printStackTrace( );
		    return strSnapshotPath;
		}
		finally{
		    bmp.recycle( );
		}
		
		strSnapshotPath = file.getAbsolutePath( );
		return strSnapshotPath;
	}

    /**
     * Takes height before width. Scaling 640x480 to width 320 and height 240 gives factors 0.5 and
     * 0.5. Unequal factors stretch the image, because aspect ratio is not kept.
     */
    public static Bitmap getResizedBitmap( Bitmap bmpOriginal,
                                           int height,
                                           int width ){
        int originalWidth = bmpOriginal.getWidth( );
        int originalHeight = bmpOriginal.getHeight( );
        float scaleWidth = ( (float) width / (float) originalWidth );
        float scaleHeight = ( (float) height / (float) originalHeight );
        Matrix matrix = new Matrix( );
        matrix.postScale( scaleWidth, scaleHeight );
        // The last argument, false, turns off bitmap filtering during scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap( bmpOriginal,
                                                    0,
                                                    0,
                                                    originalWidth,
                                                    originalHeight,
                                                    matrix,
                                                    false );
        return resizedBitmap;
    }
    /**
     * Performs blocking network I/O. Returns null when any exception is thrown or when the stream
     * does not decode as an image.
     */
    public static Bitmap getBitmapFromURL(String httpLink) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpLink);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            // These headers ask for the connection to be closed after one response instead of
            // being kept alive.
            conn.setRequestProperty( "http.keepAlive", "false" );
            conn.setRequestProperty("connection", "close");
            conn.connect();
            InputStream is = conn.getInputStream();
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (SocketException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // conn is null only if opening the URL failed, so in every other case the connection
            // is released after the download.
            if ( conn != null )
            {

                conn.disconnect( );
            }
        }

        return bmp;
    }
}
