/*
 * Fetches one DVR camera snapshot over HTTP and shows it in the fragment's live-view image, as one
 * step of a polling loop. Each run first checks the fragment's isRunGVIPCameraFlag and the owning
 * GetImageRunnable's isStopRunnable. It then posts a GET_DVR_SNAPSHOT form to the device and
 * decodes and displays the bytes on the UI thread. Failures raise the runnable's
 * connectionLostCount, and reaching MAX_CONNECTION_LOST_COUNT sends message 3 to myHandler. Unless
 * the flag is set or the runnable has stopped, the finally block reposts getImageRunnable on
 * getImageHandler after 100 ms, so polling continues after errors.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import okhttp3.MultipartBody
import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet

internal class GetImageTask(
    private val mMonitorHostDetailFragment: MonitorHostDetailFragment,
    private val mGetImageRunnable: MonitorHostDetailFragment.GetImageRunnable
) : Runnable {

    override fun run() {
        try {
            try {
                // The finally block tests these same two conditions, so when either one skips the
                // request here, the loop also ends.
                if (mMonitorHostDetailFragment.isRunGVIPCameraFlag) {
                    // 如果動態刷新已經開始，則拋棄這 1 張
                    Log.e(mMonitorHostDetailFragment.TAG, "drop image.")
                } else if (mGetImageRunnable.isStopRunnable) {
                    // 取得圖片的當下如果該頁面已經關閉，就要把這次 request 結果拋棄
                    Log.e(mMonitorHostDetailFragment.TAG, "drop image.")
                } else {
                    Log.d(mMonitorHostDetailFragment.TAG, "GetImageRunnable run.")
                    // If deviceInfoBean is null, !! throws, and the catch below counts that as a
                    // lost connection.
                    val ip = mMonitorHostDetailFragment.deviceInfoBean!!.ip
                    val port = mMonitorHostDetailFragment.deviceInfoBean!!.port
                    val username = mMonitorHostDetailFragment.deviceInfoBean!!.username
                    val password = mMonitorHostDetailFragment.deviceInfoBean!!.password
                    val dvr_id = mGetImageRunnable.dvrInfoBean.dvr_id
                    val dvr_cam_id = mGetImageRunnable.dvrInfoBean.dvr_cam_id

                    Log.e(mMonitorHostDetailFragment.TAG, "into getImage by HTTP Thread : ip:$ip,port:$port")
                    val servlet = RequestServlet(
                        mMonitorHostDetailFragment.activity,
                        ip,
                        port,
                        mMonitorHostDetailFragment.deviceInfoBean!!.isHttps
                    )
                    // The same fields go both into the servlet's parameters and into the multipart
                    // body passed to goPostToGetImage_V2.
                    servlet.setParamter("cmd", "GET_DVR_SNAPSHOT")
                    servlet.setParamter("username", username)
                    servlet.setParamter("password", password)
                    servlet.setParamter("dvr_id", dvr_id.toString() + "")
                    servlet.setParamter("cam_id", dvr_cam_id.toString() + "")
                    servlet.setParamter("width", 0.toString() + "")
                    servlet.setParamter("height", 0.toString() + "")
                    servlet.setParamter("quality", 50.toString() + "")

                    val mRequestBody = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("cmd", "GET_DVR_SNAPSHOT")
                        .addFormDataPart("username", username)
                        .addFormDataPart("password", password)
                        .addFormDataPart("dvr_id", dvr_id.toString() + "")
                        .addFormDataPart("cam_id", dvr_cam_id.toString() + "")
                        .addFormDataPart("width", 0.toString() + "")
                        .addFormDataPart("height", 0.toString() + "")
                        .addFormDataPart("quality", 50.toString() + "")
                        .build()

                    // A null result means no bytes came back; non-null bytes can still fail to
                    // decode below.
                    val data = servlet.goPostToGetImage_V2(mRequestBody)
                    if (data != null) {

                        // 將UI控制完整包至runOnUiThread裡面
                        mMonitorHostDetailFragment.activity!!.runOnUiThread {
                            // isStopRunnable is checked again because the page may close between
                            // the request and this UI-thread callback.
                            try {
                                if (mGetImageRunnable.isStopRunnable) {
                                    Log.e(mMonitorHostDetailFragment.TAG, "drop image.")
                                } else {
                                    Log.e(mMonitorHostDetailFragment.TAG, "data length: ${data.size}")
                                    val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
                                    if (bitmap != null) {
                                        // 如果動態刷新開啟，就把圖片捨棄直接返回
                                        if (mMonitorHostDetailFragment.isRunGVIPCameraFlag) {
                                            return@runOnUiThread
                                        }
                                        // The status overlay is hidden only once a frame decodes,
                                        // so it stays visible until an image exists.
                                        mMonitorHostDetailFragment.vg_cameraStatus!!.visibility = View.GONE
                                        // The view's drawing cache is read before the new bitmap
                                        // replaces the image, and it is recycled only afterwards.
                                        val bitmapTem = mMonitorHostDetailFragment.iv_liveviewDvr!!.drawingCache
                                        mMonitorHostDetailFragment.iv_liveviewDvr!!.setImageBitmap(bitmap)
                                        mMonitorHostDetailFragment.vg_liveviewDvrContainer!!.visibility = View.VISIBLE
                                        // A displayed frame resets the count, so only consecutive
                                        // failures reach the limit.
                                        mGetImageRunnable.connectionLostCount = 0
                                        if (bitmapTem != null) {
                                            bitmapTem.recycle()
                                            System.gc()
                                        }
                                    } else {
                                        Log.e(
                                            mMonitorHostDetailFragment.TAG,
                                            "getImage is null!! try:" + mGetImageRunnable.connectionLostCount
                                        )
                                        // Undecodable bytes count as a failure. Here the count is
                                        // incremented before the check and reset after the
                                        // message. With a limit of 3, the third failure in a row
                                        // sends message 3 and sets the count back to 0.
                                        mGetImageRunnable.connectionLostCount = mGetImageRunnable.connectionLostCount + 1
                                        if (mGetImageRunnable.connectionLostCount >= mGetImageRunnable.MAX_CONNECTION_LOST_COUNT) {
                                            val myMsg1 = mMonitorHostDetailFragment.myHandler.obtainMessage(3)
                                            mMonitorHostDetailFragment.myHandler.sendMessage(myMsg1)
                                            mGetImageRunnable.connectionLostCount = 0
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        // This path checks before it increments and never resets the count. With a
                        // limit of 3, the fourth null result in a row is the first to send message
                        // 3, and every later one sends it again.
                        Log.e(mMonitorHostDetailFragment.TAG, "dvr 取得image data錯誤!!")
                        if (mGetImageRunnable.connectionLostCount >= mGetImageRunnable.MAX_CONNECTION_LOST_COUNT) {
                            val myMsg1 = mMonitorHostDetailFragment.myHandler.obtainMessage(3)
                            mMonitorHostDetailFragment.myHandler.sendMessage(myMsg1)
                        }
                        mGetImageRunnable.connectionLostCount = mGetImageRunnable.connectionLostCount + 1
                    }
                }
            } catch (e: Exception) {
                // Any exception, such as a null deviceInfoBean or activity, follows the same
                // check-then-increment order as a null result.
                e.printStackTrace()
                if (mGetImageRunnable.connectionLostCount >= mGetImageRunnable.MAX_CONNECTION_LOST_COUNT) {
                    val myMsg1 = mMonitorHostDetailFragment.myHandler.obtainMessage(3)
                    mMonitorHostDetailFragment.myHandler.sendMessage(myMsg1)
                }
                mGetImageRunnable.connectionLostCount = mGetImageRunnable.connectionLostCount + 1
            }
        } finally {
            // This block runs after every outcome, including exceptions, which keeps polling alive
            // through errors.
            Log.d(mMonitorHostDetailFragment.TAG, "GetImageRunnable finally.")
            // 真的判斷無送出 request 的情況：
            // run 以外的狀況 -> GVIP 已開啟
            // 從頁面關閉中斷 -> 此 runnable 已 stop
            if (!mMonitorHostDetailFragment.isRunGVIPCameraFlag && !mGetImageRunnable.isStopRunnable) {
                // The fragment's current getImageRunnable is reposted, not necessarily
                // mGetImageRunnable, and the 100 ms delay spaces out the requests.
                mMonitorHostDetailFragment.getImageHandler
                    .postDelayed(mMonitorHostDetailFragment.getImageRunnable!!, 100)
            }
        }
    }
}
