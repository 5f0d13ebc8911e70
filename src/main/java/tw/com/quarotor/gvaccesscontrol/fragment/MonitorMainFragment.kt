/*
 * Hosts the monitor screen: it places a host-list child fragment, and on tablets a detail
 * fragment, then loads the server list from ServerConfigure.xml. It asks every server for its
 * devices in parallel and stores the merged result in GlobalVar. It then broadcasts MY_MESSAGE so
 * listeners redraw. While the fragment is started, a main-thread runnable checks every 30 s for
 * servers that have a client_guid but no poll running, and starts a chain of long-poll threads for
 * each one. Those threads update door or lane state inside the shared GlobalVar beans in place.
 * onStart must run before anything is polled, because it schedules the first check and sets
 * getDeviceUpdateInfoThreadFlag. onStop clears that flag, and every chain checks it after each
 * response and stops.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.application.MainApplication
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.Level1InfoBean
import tw.com.quarotor.gvaccesscontrol.bean.Level2InfoBean
import tw.com.quarotor.gvaccesscontrol.bean.Level3InfoBean
import tw.com.quarotor.gvaccesscontrol.bean.ServerConfigureBean
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar
import tw.com.quarotor.gvaccesscontrol.fcm.FcmSharedPreferences
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateBase
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateControl
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateLPR
import tw.com.quarotor.gvaccesscontrol.utils.AndroidDeviceIdUtil
import tw.com.quarotor.gvaccesscontrol.utils.RequestServlet
import tw.com.quarotor.gvaccesscontrol.utils.XmlUtil

/**
 * Container fragment whose behaviour is chosen by the category argument. It owns the shared
 * polling flag, the handlers and the coroutine scope that the inner worker classes use.
 */
class MonitorMainFragment : androidx.fragment.app.Fragment() {
    /**
     * Stays null unless category is 1 or 2. It is put into every refresh broadcast under the
     * "delegate" key, so with any other category the receivers get a null delegate.
     */
    private var delegate_Base: MonitorHostListFragmentDelegateBase? = null

    /**
     * Read once in onCreate. 1 means doors on controllers and 2 means lanes; the poll threads use
     * it to pick which array of a status response they read.
     */
    var category: Int = 0
        private set
    /**
     * Picks the layout path in onCreate. Phone uses one container with a back stack; pad uses
     * separate list and detail containers.
     */
    private var isPad: Boolean = false
    /**
     * Set only when onStart finds no device list. GetAllDeviceInfo dismisses it and nulls it in
     * its finally block, so every fetch path closes it.
     */
    internal var progressDialog: ProgressDialog? = null
    /**
     * Parent job for the IO coroutines. Cancelling it in onDestroy cancels pending fetches, but it
     * does not stop the plain polling threads, which stop through getDeviceUpdateInfoThreadFlag
     * instead.
     */
    private val viewModelJob = Job()
    /**
     * Fetches run on the IO dispatcher because getServerConfigureBeanList blocks on network calls.
     */
    private val getDataInfoStatusScope = CoroutineScope(Dispatchers.IO + viewModelJob)
    override fun onDestroy() {
        // Cancels outstanding device fetches before the fragment is torn down, so none of them
        // finishes later and touches a destroyed fragment.
        viewModelJob.cancel()
        super.onDestroy()
    }
    /**
     * Logging tag built from the runtime class name.
     */
    internal val TAG = this@MonitorMainFragment.javaClass.simpleName

    /**
     * Writes nothing into the bundle. onCreate rebuilds everything from the arguments bundle
     * instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without arguments. newInstance always supplies them.
        val args = arguments!!
        // Defaults to 0, which selects no delegate.
        category = args.getInt(BUNDLE_CATEGORY, 0)


        // Maps the category to its delegate: 1 gives the Control delegate and 2 gives the LPR
        // delegate. Any other value leaves delegate_Base null.
        if (category == 1) {
            delegate_Base = MonitorHostListFragmentDelegateControl()
        } else if (category == 2) {
            delegate_Base = MonitorHostListFragmentDelegateLPR()
        }

        // newInstance never puts "isPad", so unless a caller adds it, getBoolean returns false and
        // the phone path runs.
        isPad = args.getBoolean("isPad")
        // Phone: the list fills vg_fragment_container and goes on the back stack, so pressing back
        // from a detail page returns to it.
        if (!isPad) {
            // 幫 MonitorHostListFragment 佔個位置
            var frag = childFragmentManager.beginTransaction()

            val fragTag = "MonitorHostListFragment"
            // Reuses a list fragment already restored under this tag, so the same fragment is put
            // back rather than a fresh one.
            var _fragmentFilterHostDataList: MonitorHostListFragment? = childFragmentManager.findFragmentByTag(fragTag) as MonitorHostListFragment?

            if (_fragmentFilterHostDataList == null) {
                _fragmentFilterHostDataList = MonitorHostListFragment()
                // Gives the list the same bundle, so it sees the same category and isPad values.
                _fragmentFilterHostDataList.arguments = args
            }

            // replace removes whatever occupies the container, which may be a detail fragment left
            // from an earlier selection.
            frag.replace(R.id.vg_fragment_container, _fragmentFilterHostDataList, fragTag)
            // The list itself is on the back stack, so the first back press removes it and leaves
            // the container empty.
            frag.addToBackStack(fragTag)
            // commit is asynchronous; the transaction runs later on the main thread.
            frag.commit()
        } else {
            // 平板
            val fragTag1 = "MonitorHostListFragment"
            // Tablet: the list goes in listview_fragment_container and is not added to the back
            // stack.
            var fragmentFilterHostDataList: MonitorHostListFragment? = childFragmentManager.findFragmentByTag(fragTag1) as MonitorHostListFragment?

            // 幫 MonitorHostListFragment 佔個位置
            if (fragmentFilterHostDataList == null) {
                fragmentFilterHostDataList = MonitorHostListFragment()
                fragmentFilterHostDataList.arguments = args
            }
            // Same reuse rule as the phone path: an existing list found by tag is placed again.
            childFragmentManager
                    .beginTransaction()
                    .replace(R.id.listview_fragment_container, fragmentFilterHostDataList, fragTag1)
                    .commit()

            // 幫 MonitorHostDetailFragment 佔個位置
            val fragTag2 = "MonitorHostDetailFragment"
            // The detail fragment starts with no arguments. onArticleSelected later fills it
            // through updateData.
            val monitorHostDetailFragment = MonitorHostDetailFragment()
            // Added, not replaced, and with no back stack, so back does not remove the tablet
            // detail pane.
            var frag = childFragmentManager.beginTransaction()
            // The tag "MonitorHostDetailFragment" is what onArticleSelected looks up to choose
            // between an in-place update and a new fragment.
            frag.add(R.id.vg_fragment_container, monitorHostDetailFragment, fragTag2)
            // Adds the standard open animation.
            frag.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // Asynchronous commit, like the others here.
            frag.commit()
        }
    }

    /**
     * Adds no context-menu items.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
    }

    /**
     * With no parent container there is no view, and onStart's requireView would then throw.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container == null) {
            return null
        }

        // Lets the fragment take part in the options menu.
        setHasOptionsMenu(true)

        // The inflated layout must contain vg_empty_server_list, which onStart looks up, plus the
        // child containers the transactions target.
        val rootView = inflater.inflate(R.layout.container_main_fragment, container, false) as LinearLayout

        return rootView
    }

    /**
     * Only forwards to the superclass.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Starts monitoring. Its first two steps pair with onStop's first two.
     */
    override fun onStart() {
        super.onStart()

        // Set before any thread exists, so chains started by the runnable keep looping until
        // onStop clears it.
        getDeviceUpdateInfoThreadFlag = true
        // The first check runs 10000 ms after start. After that the runnable re-posts itself every
        // 30000 ms.
        mCheckDeviceStatusHandler.postDelayed(mcheckDeviceStatusRunnable, 10000)

        // Reads the XML on the main thread. Any failure shows a toast and is treated like an empty
        // list.
        val tmpServerConfigureList: List<ServerConfigureBean>? = try {
            XmlUtil.getDataFromXml(File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml").path)
        } catch (e: Throwable) {
            Toast.makeText(activity, "Exception: $e", Toast.LENGTH_SHORT).show()
            null
        }
        val frameLayoutEmptyServerList = requireView().findViewById<ViewGroup>(R.id.vg_empty_server_list)
        // The placeholder shows when there are no configured servers and hides otherwise. This
        // depends only on the XML, not on what the fetch returns.
        if (tmpServerConfigureList == null || tmpServerConfigureList.isEmpty()) {
            frameLayoutEmptyServerList.visibility = View.VISIBLE
        } else {
            frameLayoutEmptyServerList.visibility = View.GONE
        }

        // Fetches only when GlobalVar holds no devices. A list kept from an earlier start is
        // reused, and new data then arrives only through dirty responses.
        if (GlobalVar.getDeviceInfoList() == null || GlobalVar.getDeviceInfoList().isEmpty()) {
            // Blocks the screen until GetAllDeviceInfo finishes and dismisses it.
            progressDialog = ProgressDialog.show(activity, "", requireActivity().resources.getString(R.string.dialog_please_wait))

            // Runs the parallel fetch off the main thread on the fragment's IO scope.
            getDataInfoStatusScope.launch {
                GetAllDeviceInfo().getAllDeviceInfo()
            }
        }
    }

    /**
     * Stops monitoring. No new poll thread starts after this.
     */
    override fun onStop() {
        // Stops the 30 s checker, so no new chains start.
        mCheckDeviceStatusHandler.removeCallbacks(mcheckDeviceStatusRunnable)
        // Running chains see this after their current request returns. Then they clear
        // isStartConnect and end, which lets the next onStart begin new chains.
        getDeviceUpdateInfoThreadFlag = false
        Log.d(TAG, "Stop 定期檢查 ")
        super.onStop()
    }

    /**
     * Called by the host list when a device is picked. id is the position index handed to the
     * detail fragment.
     */
    fun onArticleSelected(id: Long?, deviceInfo: DeviceInfoBean) {
        val detailFragment = childFragmentManager.findFragmentByTag("MonitorHostDetailFragment") as MonitorHostDetailFragment?
        val detail = requireActivity().findViewById<View>(R.id.listview_fragment_container)
        // The view check finds listview_fragment_container in the activity, a container only the
        // tablet path fills. Both it and the detail fragment must exist for an in-place update;
        // otherwise a new detail fragment is pushed.
        if (detail != null && detailFragment != null) {
            Log.d(TAG, "onArticleSelected MonitorHostDetailFragment fragment_tab1_2 updateData!!!")
            // Tablet case: the existing detail pane shows the new device without a transaction.
            detailFragment.updateData(id, deviceInfo)
        } else {
            Log.d(TAG, "onArticleSelected MonitorHostDetailFragment new MonitorHostDetailFragment()!!!")
            Log.d(TAG, "onArticleSelected: " + deviceInfo.name)

            // Phone case: a new detail fragment gets the device and the index through its
            // arguments.
            val monitorHostDetailFragment = MonitorHostDetailFragment()
            val bundle = Bundle()
            bundle.putSerializable(MonitorHostDetailFragment.ARG_DEVICE_INFO, deviceInfo)
            // Throws if id is null on this path. The in-place path above accepts null.
            bundle.putLong(MonitorHostDetailFragment.ARG_POSITION_INDEX, id!!)
            monitorHostDetailFragment.arguments = bundle

            val fragmentTransaction = childFragmentManager.beginTransaction()
            // Replaces the list in the shared container. The back-stack entry below brings the
            // list back.
            fragmentTransaction.replace(R.id.vg_fragment_container, monitorHostDetailFragment, "MonitorHostDetailFragment")
            fragmentTransaction.addToBackStack("MonitorHostDetailFragment")
            fragmentTransaction.commit()
        }
    }

    /**
     * 透過 Main Application Class 讀取 ServerConfigure
     */

    internal fun getData(): List<ServerConfigureBean>? {
        var tmpServerConfigureList: List<ServerConfigureBean>?
        try {
            tmpServerConfigureList = XmlUtil.getDataFromXml(File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml").path)
        } catch (e: Throwable) {
            mCheckDeviceStatusHandler.post {
                activity?.let { Toast.makeText(it, "Exception: $e", Toast.LENGTH_SHORT).show() }
            }
            tmpServerConfigureList = null
        }

        return tmpServerConfigureList
    }

    /**
     * 30 * 1000 = 30000 ms; this is the delay between checker runs.
     */
    private val CHECK_DEVICE_STATUS_POSTDELAY_TIME_MINUTE = 30 * 1000
    /**
     * Shared with every polling thread. Each thread reads it after its blocking request to decide
     * whether to continue.
     */
    private var getDeviceUpdateInfoThreadFlag = true
    /**
     * Bound to the looper of the thread that builds the fragment. Both the checker and the toast
     * posts run there.
     */
    private val mCheckDeviceStatusHandler = Handler()
    /**
     * 定期呼叫GET_UPDATED_DEVICE_STATUS
     */
    private val mcheckDeviceStatusRunnable = object : Runnable {
        override fun run() {
            try {
                Log.d(TAG, "lpr or door :$category,開始檢查要不要定期check device status")

                Log.d(TAG, "準備檢查device status")
                // This is the list GetAllDeviceInfo stores. Its beans are mutated in place here.
                val tmpServerList = GlobalVar.getDeviceInfoList()

                var i = 0
                for (item in tmpServerList) {
                    var getDeviceInfoAccount = item.account
                    var getDeviceInfoIp = item.ip
                    var getDeviceInfoPassword = item.password
                    var getDeviceInfoPort = item.port
                    var getDeviceInfoServerName = item.serverName
                    var getDeviceInfoClientGuid = item.client_guid
                    val isHttps = item.isHttps
                    val isRunThread = item.isStartConnect
                    // A server whose fetch failed has a null or empty guid, so it is skipped until
                    // a later fetch supplies one.
                    if (!getDeviceInfoClientGuid.isNullOrEmpty()) {
                        if (!isRunThread) {
                            Log.d(TAG, "serverName: $getDeviceInfoServerName fisrt start thread!!")
                            // 第一次連線設為true,以後不再啟動連線
                            item.isStartConnect = true
                            // The thread keeps the list index and the guid. It uses them to find
                            // this same server again when it restarts itself.
                            val getUpdatedDeviceStatusThread = GetUpdateDeviceStatus_Thread(
                                    i,
                                    getDeviceInfoServerName,
                                    getDeviceInfoIp,
                                    getDeviceInfoPort,
                                    getDeviceInfoAccount,
                                    getDeviceInfoPassword,
                                    getDeviceInfoClientGuid,
                                    isHttps
                            )
                            getUpdatedDeviceStatusThread.start()
                        } else {
                            Log.d(TAG, "serverName: $getDeviceInfoServerName already run thread!!")
                        }
                    }
                    // Incremented for every item, including skipped ones, so it stays equal to the
                    // list position.
                    i++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even after an exception. The dirty path in the poll thread may cancel this
                // and re-post sooner.
                mCheckDeviceStatusHandler.postDelayed(this, CHECK_DEVICE_STATUS_POSTDELAY_TIME_MINUTE.toLong())
            }
        }
    }

    /**
     * 發送 DeviceStatusHaveChange broadcast
     */
    @SuppressLint("HandlerLeak")
    internal val sendBroadCaseHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Skips the broadcast if the handler's thread has been interrupted.
            if (!Thread.currentThread().isInterrupted) {
                val bundle = msg.data
                // The lane poll path sends 1 and GetAllDeviceInfo sends 2.
                when (msg.what) {
                    1 // Lane發送,只刷新部分畫面,局部變動pararm
                    -> {
                        val refreshData_broadyBundle = Bundle()
                        refreshData_broadyBundle.putSerializable("delegate", delegate_Base)
                        refreshData_broadyBundle.putBoolean("refreshAll", false)

                        val refreshData_Intent = Intent()
                        refreshData_Intent.action = MY_MESSAGE
                        refreshData_Intent.putExtras(refreshData_broadyBundle)
                        // Nothing is sent once the fragment has no activity.
                        activity?.sendBroadcast(refreshData_Intent) // the page may have been left
                    }
                    2 // Door發送,全部畫面刷新,full refresh pararm
                    -> {
                        val refreshData_broadyBundle = Bundle()
                        refreshData_broadyBundle.putSerializable("delegate", delegate_Base)

                        val refreshData_Intent = Intent()
                        refreshData_Intent.action = MY_MESSAGE
                        refreshData_Intent.putExtras(refreshData_broadyBundle)
                        activity?.sendBroadcast(refreshData_Intent) // the page may have been left
                    }
                }
            }
            // Hands the message on to the base Handler.
            super.handleMessage(msg)
        }
    }

    /**
     * 向主機取得所有裝置狀態並組成 Level1InfoBean
     */

    internal fun getServerConfigureBeanList(aServerConfigureBean: ServerConfigureBean): Level1InfoBean {
        val getDeviceInfoAccount = aServerConfigureBean.account
        val getDeviceInfoIp = aServerConfigureBean.ip
        val getDeviceInfoPassword = aServerConfigureBean.password
        val getDeviceInfoPort = aServerConfigureBean.port
        val getDeviceInfoServerName = aServerConfigureBean.serverName


        /**
         * 取得全部裝置及client_guid
         */

        val mRequestServlet = RequestServlet(activity, getDeviceInfoIp, getDeviceInfoPort, aServerConfigureBean.isHttps)
        mRequestServlet.setParamter("username", getDeviceInfoAccount)
        mRequestServlet.setParamter("password", getDeviceInfoPassword)
        mRequestServlet.setParamter("cmd", "GET_ALL_DEVICES")
        // The current epoch milliseconds are sent as the request timestamp. A success of 3 is
        // logged as a timestamp failure.
        mRequestServlet.setParamter("timestamp", "" + Calendar.getInstance().timeInMillis)
        // Same timeout value as the push-token request.
        mRequestServlet.setTimeout(20)
        // The connection fields are copied first, so a bean is returned even when the server can't
        // be reached.
        val porInfo = Level1InfoBean()

        porInfo.account = getDeviceInfoAccount
        porInfo.ip = getDeviceInfoIp
        porInfo.password = getDeviceInfoPassword
        porInfo.port = getDeviceInfoPort
        porInfo.serverName = getDeviceInfoServerName
        // False lets the checker start a poll chain for this server once it has a guid.
        porInfo.isStartConnect = false //預設為false
        porInfo.isHttps = aServerConfigureBean.isHttps

        // Blocks until the reply arrives or the timeout expires.
        val result = mRequestServlet.goPost()

        Log.d(TAG, "loginResult received.")
        // "EXCEPTION" is the value compared here as the failed-request result of goPost.
        if ("EXCEPTION" == result) {
            porInfo.level2InfoList = null
            porInfo.client_guid = null
        } else {
            try {

                // JSONException from here on falls to the catch at the bottom and skips token
                // registration.
                val jsonObject = JSONObject(result)
                val success = jsonObject.getInt("success")
                when (success) {
                    1 // Success
                    -> {
                        // Without this guid the server never gets a poll chain.
                        porInfo.client_guid = jsonObject.getString("client_guid")

                        // The top-level "dvr" array is indexed by dvr_id as a string, so doors and
                        // lanes can find it by id. A duplicate id keeps the last entry.
                        val dvrObj: JSONArray? = jsonObject.optJSONArray("dvr")
                        val dvrMap = HashMap<String, JSONObject>()
                        if (dvrObj != null) {
                            for (i in 0 until dvrObj.length()) {
                                val jobj = dvrObj.getJSONObject(i)
                                val id = "" + jobj.getInt("dvr_id")
                                // Example: the entry with dvr_id 7 gets the key "7". A door that
                                // lists dvr_id 7 with cam_id 2 finds it through toString() below.
                                dvrMap[id] = jobj
                            }
                        }

                        // One list holds both controllers (category 1) and LPR units (category 2),
                        // controllers first, in reply order.
                        val deviceInfoList = ArrayList<Level2InfoBean>()
                        // Attached before it is filled, so a parse error still leaves the entries
                        // added so far.
                        porInfo.level2InfoList = deviceInfoList

                        val ctrlObj: JSONArray? = jsonObject.optJSONArray("ctrl")
                        if (ctrlObj != null) {
                            for (i in 0 until ctrlObj.length()) {
                                val level2InfoBean = Level2InfoBean()
                                // Added before its fields are read, so a missing field leaves a
                                // partly filled bean in the list.
                                deviceInfoList.add(level2InfoBean)

                                val jobj = ctrlObj.getJSONObject(i)
                                val deviceName: String = jobj.getString("name")
                                val deviceID: Int = jobj.getInt("c_id")
                                val deviceStatus: String = jobj.getString("c_status")
                                val deviceType: String = jobj.getString("c_type")

                                level2InfoBean.level_1_id = deviceID
                                // At this level level_2_id is -1. Doors and lanes below carry
                                // their own id in it.
                                level2InfoBean.level_2_id = -1
                                level2InfoBean.name = deviceName
                                level2InfoBean.status = deviceStatus
                                level2InfoBean.deviceType = deviceType
                                level2InfoBean.category = 1

                                val level3InfoList = ArrayList<Level3InfoBean>()
                                level2InfoBean.level3InfoList = level3InfoList

                                // Controllers without a "door" key get an empty level-3 list.
                                if (jobj.has("door")) {
                                    val tmpJsonArray = jobj.getJSONArray("door")
                                    val tmpLength = tmpJsonArray.length()

                                    for (j in 0 until tmpLength) {
                                        val tmpJObj = tmpJsonArray.getJSONObject(j)
                                        val tmpDoorName = tmpJObj.getString("name")
                                        val tmpDoorID = tmpJObj.getInt("d_id")
                                        val tmpDoorStatus = tmpJObj.getString("d_status")
                                        val tmpWorkMode = tmpJObj.getString("d_work_mode")
                                        val dvrArr = tmpJObj.optJSONArray("dvr")

                                        // Only doors whose status string contains "ENABLE" are
                                        // kept. Other doors are dropped from the tree and can't
                                        // match later status updates.
                                        if (tmpDoorStatus.contains("ENABLE")) {
                                            val door = Level3InfoBean()
                                            level3InfoList.add(door)

                                            door.level_1_id = deviceID
                                            door.level_2_id = tmpDoorID
                                            door.name = tmpDoorName
                                            door.status = tmpDoorStatus
                                            door.work_mode = tmpWorkMode
                                            // dvrInfo is set only when the door has a "dvr" array.
                                            // An empty or fully unmatched array gives an empty
                                            // list.
                                            if (dvrArr != null) {
                                                val dvrList = ArrayList<DvrInfoBean>()
                                                for (d in 0 until dvrArr.length()) {
                                                    val jobj = dvrArr.getJSONObject(d)
                                                    val cameraID = jobj.getInt("cam_id")
                                                    // The camera id comes from the door's entry; every
                                                    // other field comes from the matching top-level dvr
                                                    // record.
                                                    var dvrObj: JSONObject? = dvrMap[jobj.getInt("dvr_id").toString()]
                                                    // References to a dvr_id missing from the top-level
                                                    // array are skipped.
                                                    if (dvrObj != null) {
                                                        val dvrId = dvrObj.getInt("dvr_id")
                                                        val dvrIP = dvrObj.getString("address")
                                                        val dvrPort = dvrObj.getInt("port")
                                                        val dvrCmdPort = dvrObj.getInt("cmd_port")
                                                        val dvrViewLogPort = dvrObj.getInt("viewlog_port")
                                                        val dvrUserName = dvrObj.getString("username")
                                                        val dvrPW = dvrObj.getString("password")
                                                        val dvrName = dvrObj.getString("name")
                                                        val dvrType = dvrObj.getString("dvr_type")
                                                        // The camera name comes from the dvr record, so
                                                        // every camera of that dvr gets the same name.
                                                        val cameraName = dvrObj.getString("camera")
                                                        val dvrBrand = dvrObj.getInt("brand")

                                                        val bean = DvrInfoBean()
                                                        bean.dvr_name = dvrName
                                                        bean.dvr_type = dvrType
                                                        bean.dvr_id = dvrId
                                                        bean.dvr_ip = dvrIP
                                                        bean.dvr_port = dvrPort
                                                        bean.dvr_cmd_port = dvrCmdPort
                                                        bean.dvr_viewlog_port = dvrViewLogPort
                                                        bean.dvr_username = dvrUserName
                                                        bean.dvr_passwrord = dvrPW
                                                        bean.dvr_cam_id = cameraID
                                                        bean.dvr_cam_name = cameraName
                                                        bean.brand_id = dvrBrand

                                                        dvrList.add(bean)
                                                    }
                                                }
                                                door.dvrInfo = dvrList
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        val lprObj: JSONArray? = jsonObject.optJSONArray("lpr")
                        if (lprObj != null) {
                            for (i in 0 until lprObj.length()) {
                                val level2InfoBean = Level2InfoBean()
                                deviceInfoList.add(level2InfoBean)

                                val jobj = lprObj.getJSONObject(i)
                                val deviceName: String = jobj.getString("name")
                                val deviceID: Int = jobj.getInt("l_id")
                                val deviceStatus: String = jobj.getString("l_status")
                                val deviceType: String = jobj.getString("l_type")

                                // Marks the entry as an LPR unit for the list delegates.
                                level2InfoBean.category = 2
                                level2InfoBean.level_1_id = deviceID
                                level2InfoBean.level_2_id = -1
                                level2InfoBean.name = deviceName
                                level2InfoBean.status = deviceStatus
                                level2InfoBean.deviceType = deviceType

                                val level3InfoList = ArrayList<Level3InfoBean>()
                                level2InfoBean.level3InfoList = level3InfoList

                                // Unlike "door", "lane" is required. getJSONArray throws if it is
                                // missing, which ends parsing for this whole server.
                                val tmpJsonArray = jobj.getJSONArray("lane")
                                val tmpLength = tmpJsonArray.length()

                                for (j in 0 until tmpLength) {
                                    val tmpJObj = tmpJsonArray.getJSONObject(j)
                                    val tmpLaneName = tmpJObj.getString("name")
                                    val tmpLaneID = tmpJObj.getInt("ln_id")
                                    val tmpLaneStatus = tmpJObj.getString("ln_status")
                                    val dvrArr = tmpJObj.optJSONArray("recog_dvr")

                                    // Same filter as doors: only lanes whose status contains
                                    // "ENABLE" are kept.
                                    if (tmpLaneStatus.contains("ENABLE")) {
                                        val lane = Level3InfoBean()
                                        level3InfoList.add(lane)

                                        lane.level_1_id = deviceID
                                        lane.level_2_id = tmpLaneID
                                        lane.name = tmpLaneName
                                        lane.status = tmpLaneStatus
                                        // Lanes have no work mode, so an empty string is stored.
                                        lane.work_mode = ""
                                        if (dvrArr != null) {
                                            val dvrList = ArrayList<DvrInfoBean>()
                                            for (d in 0 until dvrArr.length()) {
                                                val jobj = dvrArr.getJSONObject(d)
                                                val cameraID = jobj.getInt("cam_id")
                                                // Lanes list their cameras under "recog_dvr",
                                                // resolved through the same dvr map as doors.
                                                var dvrObj: JSONObject? = dvrMap[jobj.getInt("dvr_id").toString()]
                                                if (dvrObj != null) {
                                                    val dvrId = dvrObj.getInt("dvr_id")
                                                    val dvrIP = dvrObj.getString("address")
                                                    val dvrPort = dvrObj.getInt("port")
                                                    val dvrCmdPort = dvrObj.getInt("cmd_port")
                                                    val dvrViewLogPort = dvrObj.getInt("viewlog_port")
                                                    val dvrUserName = dvrObj.getString("username")
                                                    val dvrPW = dvrObj.getString("password")
                                                    val dvrName = dvrObj.getString("name")
                                                    val dvrType = dvrObj.getString("dvr_type")
                                                    val cameraName = dvrObj.getString("camera")
                                                    val dvrBrand = dvrObj.getInt("brand")

                                                    val bean = DvrInfoBean()
                                                    bean.dvr_name = dvrName
                                                    bean.dvr_type = dvrType
                                                    bean.dvr_id = dvrId
                                                    bean.dvr_ip = dvrIP
                                                    bean.dvr_port = dvrPort
                                                    bean.dvr_cmd_port = dvrCmdPort
                                                    bean.dvr_viewlog_port = dvrViewLogPort
                                                    bean.dvr_username = dvrUserName
                                                    bean.dvr_passwrord = dvrPW
                                                    bean.dvr_cam_id = cameraID
                                                    bean.dvr_cam_name = cameraName
                                                    bean.brand_id = dvrBrand

                                                    dvrList.add(bean)
                                                }
                                            }
                                            lane.dvrInfo = dvrList
                                        }
                                    }
                                }
                            }
                        }
                        // 向主機登記推播 token 並取得 host guid
                        HttpGetCmdEditPushNotifyToken(
                                getDeviceInfoAccount,
                                getDeviceInfoPassword,
                                getDeviceInfoIp,
                                getDeviceInfoPort,
                                porInfo.client_guid, aServerConfigureBean
                        )
                    }
                    // Only logs. The guid and list keep the bean's defaults and nothing retries
                    // here, so a later fetch has to get a new guid.
                    3 // timestamp fail
                    -> Log.d(TAG, "errorMsg:Timeout, need to  re-get guid!!")

                    else //else error
                    -> {
                        // Any other code counts as a failure, so the server gets no guid and no
                        // devices.
                        Log.d(TAG, "errorMsg: Error to get All-device!!!")
                        porInfo.level2InfoList = null
                        porInfo.client_guid = null
                    }
                }// end of switch
            } catch (e: JSONException) {
                // Example: success 1 with a valid guid but an LPR entry without "lane". The
                // controllers are kept, a half-filled LPR bean stays in the list, the guid is set,
                // and token registration is skipped.
                e.printStackTrace()
            }

        }
        // Always returns a bean. GetAllDeviceInfo stores it at the same index as its server in the
        // XML.
        return porInfo
    }


    /**
     * One long-poll request per thread. When it finishes, the thread starts its successor, forming
     * one chain per server. mLevel1IndexInList is the server's position in GlobalVar's list, and
     * the chain continues only while that slot holds the same client_guid.
     */
    private inner class GetUpdateDeviceStatus_Thread(
            var mLevel1IndexInList: Int,
            var mServerName: String,
            var mIp: String,
            var mPort: String,
            var mUsername: String,
            var mPassword: String,
            var mClient_guid: String,
            var isHttps: Boolean
    ) : Thread() {
        /**
         * Sent as wait_time, and the timeout is one more (31), so the client waits slightly longer
         * than the server is asked to hold the request.
         */
        var wait_time = 30

        /**
         * Resets isStartConnect only if the slot still holds this chain's guid. A bean from a
         * newer fetch is left alone.
         */
        private fun clearStartConnect() {
            val tmpServer = GlobalVar.getDeviceInfoList()[mLevel1IndexInList]
            if (tmpServer != null && tmpServer.client_guid == mClient_guid) {
                tmpServer.isStartConnect = false
            }
        }

        override fun run() {
            Log.d(TAG, "serverName:$mServerName GetUpdateDeviceStatus_Thread start() ,client_guid:$mClient_guid")
            // Stays empty if the request throws.
            var result = ""
            try {
                val mRequestServlet = RequestServlet(activity, mIp, mPort, isHttps)
                mRequestServlet.setParamter("cmd", "GET_UPDATED_DEVICE_STATUS")
                mRequestServlet.setParamter("username", mUsername)
                mRequestServlet.setParamter("password", mPassword)
                mRequestServlet.setParamter("client_guid", mClient_guid)
                mRequestServlet.setParamter("wait_time", "" + wait_time)
                mRequestServlet.setTimeout(wait_time + 1)
                // Blocks for up to the timeout while the server holds the request.
                result = mRequestServlet.goPost()
                // Checked after the blocking call, so a response that arrives after onStop is
                // dropped and the chain ends.
                if (getDeviceUpdateInfoThreadFlag) {
                    try {
                        Log.d(TAG, "GET_UPDATED_DEVICE_STATUS result: $result")
                        var jsonObject = JSONObject(result)
                        val success = jsonObject.getInt("success")
                        // getInt throws when "dirty" is absent. That falls into the JSONException
                        // catch, which sleeps before retrying.
                        when (jsonObject.getInt("dirty")) {
                            1 // 裡面資料有變動
                            -> {
                                // Dirty means the device set changed. A full refetch replaces
                                // GlobalVar's list with new beans.
                                getAllDeviceInfo()
                                mCheckDeviceStatusHandler.removeCallbacks(mcheckDeviceStatusRunnable)
                                // Brings the next check forward to 5000 ms, so servers that got
                                // new guids from the refetch get chains soon.
                                mCheckDeviceStatusHandler.postDelayed(mcheckDeviceStatusRunnable, 5 * 1000.toLong())
                            }
                            else // else 沒有變動
                            -> {
                                var hasChanged = false
                                // success is tested only on this branch; a dirty reply triggers a
                                // refetch whatever its success value.
                                if (success == 1) {
                                    // The fragment's category decides which array is read, so a
                                    // door fragment ignores lane changes and the other way round.
                                    if (category == 1) {
                                        val jsonArray = jsonObject.optJSONArray("door")
                                        if (jsonArray != null) {
                                            Log.d(TAG, "door have change! reponse: $result")
                                            val length = jsonArray.length()
                                            for (i in 0 until length) {
                                                val jObject = jsonArray.getJSONObject(i)
                                                // optInt gives 0 when a key is missing, and that
                                                // pair then usually matches no bean.
                                                val controllerId = jObject.optInt("c_id")
                                                val doorId = jObject.optInt("d_id")
                                                val newWorkMode = jObject.optString("d_work_mode")
                                                val newDoorStatus = jObject.optString("d_status")

                                                // Looks up the shared bean by list index, guid,
                                                // controller id and door id. The literal 1 is also
                                                // passed on the lane path below.
                                                val level3InfoBean = GlobalVar.findLevel3InfoBeanByLevel2IdAndLevel3Id(mLevel1IndexInList, 1, mClient_guid, controllerId, doorId)
                                                // Work mode and status are written to the same bean
                                                // that the list shows, so the broadcast only tells
                                                // the UI to reread it.
                                                if (level3InfoBean != null) {
                                                    level3InfoBean.work_mode = newWorkMode
                                                    hasChanged = true
                                                }
                                                // Any match sets hasChanged, even if the values are
                                                // the same as before.
                                                if (level3InfoBean != null) {
                                                    level3InfoBean.status = newDoorStatus
                                                    hasChanged = true
                                                }
                                            }

                                            if (hasChanged) {
                                                Log.d(TAG, "Door 發送sendBroadcast!!")
                                                val refreshData_broadyBundle = Bundle()
                                                // Partial refresh: the delegate is sent with
                                                // refreshAll = false, the same extras as handler
                                                // case 1.
                                                refreshData_broadyBundle.putSerializable("delegate", delegate_Base)
                                                refreshData_broadyBundle.putBoolean("refreshAll", false)

                                                val refreshData_Intent = Intent()
                                                refreshData_Intent.action = MY_MESSAGE
                                                refreshData_Intent.putExtras(refreshData_broadyBundle)
                                                // The door path broadcasts straight from this
                                                // thread, while the lane path goes through
                                                // sendBroadCaseHandler. If the activity is gone this
                                                // throws; the finally below still runs and the outer
                                                // catch logs the error.
                                                activity!!.sendBroadcast(refreshData_Intent)
                                            }
                                        }
                                    } else if (category == 2) {
                                        val jsonArray = jsonObject.optJSONArray("lane")
                                        if (jsonArray != null) {
                                            Log.d(TAG, "lpr have change! reponse: $result")
                                            val length = jsonArray.length()
                                            for (i in 0 until length) {
                                                val jObject = jsonArray.getJSONObject(i)
                                                val lprId = jObject.optInt("l_id")
                                                val laneId = jObject.optInt("ln_id")
                                                val newLaneStatus = jObject.optString("ln_status")

                                                // Lanes are found with the LPR id and lane id in the
                                                // same lookup as doors.
                                                val lane = GlobalVar.findLevel3InfoBeanByLevel2IdAndLevel3Id(mLevel1IndexInList, 1, mClient_guid, lprId, laneId)
                                                if (lane != null) {
                                                    // Only the status changes for lanes; they have no
                                                    // work mode.
                                                    lane.status = newLaneStatus
                                                    hasChanged = true
                                                }
                                            }
                                            if (hasChanged) {
                                                Log.d(TAG, "Lane 發送sendBroadcast!!")
                                                // what = 1 makes sendBroadCaseHandler send a partial
                                                // refresh on its own thread.
                                                val broadCastMsg = Message()
                                                broadCastMsg.what = 1
                                                sendBroadCaseHandler.sendMessage(broadCastMsg)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Example: a non-JSON reply fails to parse. The thread waits 30000 ms and
                        // then the finally starts the next poll, so a broken server is not hit in
                        // a tight loop.
                        sleep(30000.toLong())
                    } finally {
                        // Checked again because onStop may have run during the request or the 30 s
                        // sleep.
                        if (getDeviceUpdateInfoThreadFlag) {
                            val tmpData = GlobalVar.getDeviceInfoList()
                            // Rereads the slot, so credentials or address changes from a refetch
                            // are used, but only while the guid still matches.
                            val tmpServer = tmpData[mLevel1IndexInList]
                            if (tmpServer != null) {
                                val getDeviceInfoAccount = tmpServer.account
                                val getDeviceInfoIp = tmpServer.ip
                                val getDeviceInfoPassword = tmpServer.password
                                val getDeviceInfoPort = tmpServer.port
                                val getDeviceInfoServerName = tmpServer.serverName
                                val getDeviceInfoClientGuid = tmpServer.client_guid
                                val isHttps = tmpServer.isHttps
                                // An empty guid ends the chain without logging.
                                if (("" != getDeviceInfoClientGuid)) {
                                    // A different guid means a refetch gave this server a new
                                    // session. This chain ends, and the checker starts a new one
                                    // for the new bean.
                                    if (getDeviceInfoClientGuid == mClient_guid) {
                                        // The successor keeps the same index, so the chain follows
                                        // the same server slot.
                                        val getUpdatedDeviceStatusThread = GetUpdateDeviceStatus_Thread(
                                                mLevel1IndexInList,
                                                getDeviceInfoServerName,
                                                getDeviceInfoIp,
                                                getDeviceInfoPort,
                                                getDeviceInfoAccount,
                                                getDeviceInfoPassword,
                                                getDeviceInfoClientGuid,
                                                isHttps
                                        )
                                        getUpdatedDeviceStatusThread.start()
                                    } else {
                                        Log.e(TAG, "serverName:$getDeviceInfoServerName, GetUpdateDeviceStatus_Thread stop! 因為Guid不一樣!!")
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "GetUpdateDeviceStatus_Thread stop!")
                            // The chain ends and isStartConnect is reset, so the checker can start
                            // polling again after onStart.
                            clearStartConnect()
                        }
                    }

                } else {
                    Log.d(TAG, "GetUpdateDeviceStatus_Thread stop!")
                    // Stopped during the request: the response is ignored and polling for this
                    // server ends.
                    clearStartConnect()
                }
            } catch (e: Exception) {
                // Any other exception is logged, and this thread starts no successor.
                e.printStackTrace()
            }
        }
    }

    /**
     * Starts a new full fetch without a progress dialog. The poll threads call this when a reply
     * is dirty.
     */
    fun getAllDeviceInfo() {
        getDataInfoStatusScope.launch {
            GetAllDeviceInfo().getAllDeviceInfo()
        }
    }

    // 取得Server Host Guid 並更新至Xml
    private fun HttpGetCmdEditPushNotifyToken(aAccount: String, aPassword: String, aIp: String, aPort: String, aClientGuid: String, aServerConfigureBean: ServerConfigureBean) {
        Log.d(TAG, "account: $aAccount ip: $aIp port: $aPort client guid: $aClientGuid")
        Log.d(TAG, "aServerConfigureBean.getServerHostUUID(): " + aServerConfigureBean.serverHostUUID)
        Log.d(TAG, "AndroidDeviceIdUtil.getDeviceSerialNumber(): " + AndroidDeviceIdUtil.getDeviceSerialNumber())
        Log.d(TAG, "Device Name: " + AndroidDeviceIdUtil.getDeviceName())
        Log.d(TAG, "HttpGetCmdEditPushNotifyToken func refresh host guid...")

        // Post 連線
        val mRequestServlet = RequestServlet(activity, aIp, aPort, aServerConfigureBean.isHttps)
        mRequestServlet.setParamter("username", aAccount)
        mRequestServlet.setParamter("password", aPassword)
        mRequestServlet.setParamter("client_guid", aClientGuid)
        mRequestServlet.setParamter("action_type", "edit")
        mRequestServlet.setParamter("device_name", AndroidDeviceIdUtil.getDeviceName())
        mRequestServlet.setParamter("device_sn", AndroidDeviceIdUtil.getDeviceSerialNumber())
        mRequestServlet.setParamter("mobile_type", "1")
        // Sends the token stored by FcmSharedPreferences.
        mRequestServlet.setParamter("mobile_token", FcmSharedPreferences.getGCMToken(MainApplication.getAppContext()))
        mRequestServlet.setParamter("silent_token", "1")
        Log.d(TAG, "AAA_=============GCM登入============")

        mRequestServlet.setParamter("cmd", "EDIT_PUSH_NOTIFY_TOKEN")
        mRequestServlet.setParamter("timestamp", "" + Calendar.getInstance().timeInMillis)
        // Same timeout value as GET_ALL_DEVICES.
        mRequestServlet.setTimeout(20)
        val result = mRequestServlet.goPost()
        Log.d(TAG, "HttpGetCmdEditPushNotifyToken func Result: $result")
        // A failed request is only logged; the bean keeps its previous serverHostUUID.
        if ("EXCEPTION" == result) {
            Log.d(TAG, "It's HttpGetCmdEditPushNotifyToken func exception!!!")
        } else run {
            try {
                val resultJsonObject = JSONObject(result)
                val tmpSuccess = resultJsonObject.getInt("success")
                // Only success 1 is acted on; any other code is ignored.
                if (tmpSuccess == 1) {
                    aServerConfigureBean.serverHostUUID = resultJsonObject.getString("host_guid")
                    Log.d(TAG, "ServerConfigureBean UUID: " + aServerConfigureBean.serverHostUUID + " ResultJsonObject UUID: " + resultJsonObject.getString("host_guid"))
                    // Writes the updated bean back into the XML file that getData reads on the
                    // next fetch.
                    val updateResult = XmlUtil.updateXmlWithArrayListByServerConfigureBean(
                            File(MainApplication.getAppContext().getExternalFilesDir(null), "ServerConfigure.xml"),
                            aServerConfigureBean
                    )
                    // On failure the file keeps its old value while the bean holds the serial
                    // number.
                    if (!updateResult) {
                        Log.d(TAG, "Update xml is fail... result code: $updateResult")
                        aServerConfigureBean.serverHostUUID = AndroidDeviceIdUtil.getDeviceSerialNumber()
                    }
                    Log.d(TAG, "Update xml is success result code: $updateResult")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs one full device fetch. Each call creates a new instance with no shared state beyond
     * GlobalVar and the fragment.
     */
    @SuppressLint("StaticFieldLeak")
    internal inner class GetAllDeviceInfo {
        suspend fun getAllDeviceInfo() {
            // coroutineScope returns only after all the async children have finished.
            coroutineScope {
                val deviceInfoList = ArrayList<Level1InfoBean>()
                // Blocking file read on the IO worker. On failure it returns null and posts a
                // toast.
                val serverConfigureBeanList = getData()

                try {
                    // With no server list the fetch is skipped, but the finally still runs. The
                    // stored list then becomes empty and the dialog closes.
                    serverConfigureBeanList?.let {
                        try {
                            // 取得 ServerConfigureBean 並透過RequestServlet取得伺服器目前狀態並取得Host GUID Serial Number
                            val mils = System.currentTimeMillis()
                            // 將serverConfigureBeanList傳入, 一起取得 Device Info
                            val asyncAllDeviceInfoList = serverConfigureBeanList.map {
                                async {
                                    getServerConfigureBeanList(it)
                                }
                            }
                            // awaitAll rethrows the first child failure. The catch below logs it,
                            // and deviceInfoList stays empty.
                            deviceInfoList.addAll(asyncAllDeviceInfoList.awaitAll())
                            val endMils = System.currentTimeMillis()
                            // Logs the time the whole parallel fetch took.
                            Log.d(TAG, "Done!! 花費時間 " + (endMils - mils) + " ms")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } finally {
                    // Replaces the shared list even after a failure, so a failed fetch leaves
                    // GlobalVar empty. The next onStart fetches again.
                    GlobalVar.setDeviceInfoList(deviceInfoList)
                    Log.d(TAG, "Door 發送sendBroadcast!!")
                    val broadCastMsg = Message()
                    // what = 2 sends the full-refresh broadcast after every fetch.
                    broadCastMsg.what = 2
                    sendBroadCaseHandler.sendMessage(broadCastMsg)

                    // Closes the dialog that onStart may have opened. A refetch from polling finds
                    // it null and skips this.
                    progressDialog?.let {
                        it.dismiss()
                        progressDialog = null
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Argument key for the category, read back in onCreate.
         */
        private val BUNDLE_CATEGORY = "category"

        @JvmStatic
        fun newInstance(index: Int): MonitorMainFragment {
            val f = MonitorMainFragment()
            // Supply index input as an argument.
            val args = Bundle()
            args.putInt(BUNDLE_CATEGORY, index)
            f.arguments = args
            // Retained instances keep their fields, including category and delegate_Base, across
            // configuration changes.
            f.retainInstance = true

            return f
        }

        /**
         * Action of every refresh broadcast sent here, partial or full.
         */
        const val MY_MESSAGE = "tw.com.quarotor.gvaccesscontrol.DeviceStatusHaveChange"
    }
}
