/*
 * Shows one access-control device: its door-event grid, a control menu that sends door or lane
 * commands, and a camera live view. The device arrives through fragment arguments, saved state,
 * updateData or the device-status broadcast. Each of these sets deviceInfoBean and positionIndex,
 * and updateView then redraws from them. Live view takes one of two routes: snapshot polling
 * through GetImageRunnable, whose results reach the UI through myHandler, or a stream opened
 * through MyGeoUtilityLib, whose YUV frames pass through geoLibCallBackHandler into the GLView
 * renderer. onStart must pick delegateBase before findViews uses it, and onStop undoes the stream,
 * the receiver and the polling that onStart and the camera calls set up.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SimpleAdapter
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import tw.com.quarotor.android.GeoUtilityLib
import tw.com.quarotor.android.MyGeoUtilityLib
import tw.com.quarotor.android.bean.DeviceVideoInfoRawDataBean
import tw.com.quarotor.android.bean.DeviceVideoInfoYUVDataBean
import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.activities.NewMainActivity
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.Level2InfoBean
import tw.com.quarotor.gvaccesscontrol.common.Constants
import tw.com.quarotor.gvaccesscontrol.common.DeviceOperation_Thread
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostDetailFragmentDelegateBase
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostDetailFragmentDelegateControl
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostDetailFragmentDelegateLPR
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateBase
import tw.com.quarotor.gvaccesscontrol.utils.CpuInfoUtil
import tw.com.quarotor.gveye.myview.openglview.GLGraphicsUtil
import tw.com.quarotor.gveye.myview.openglview.GLView
import tw.com.quarotor.gveye.myview.openglview.IOnSetLiveViewCallBack

/**
 * Every (parentFragment as MonitorMainFragment) cast below assumes this parent. Its category, 1 or
 * 2, selects the delegate and the context-menu items.
 */
class MonitorHostDetailFragment : Fragment() {

    /**
     * The device currently shown, which stays null until arguments, saved state or updateData
     * supply one. The menu and click handlers skip their work while it is null, but updateView
     * dereferences it with !!, so it must be set before updateView runs.
     */
    internal var deviceInfoBean: DeviceInfoBean? = null
    /**
     * The key of the shown device in the list delegate's treeListData. The status broadcast
     * rewrites it when the tree is renumbered, and here it only appears in the debug text.
     */
    private var positionIndex: Long? = null
    /**
     * onStart assigns this from the parent's category. findViews dereferences it, so onStart must
     * assign it before calling findViews.
     */
    private var delegateBase: MonitorHostDetailFragmentDelegateBase? = null
    private lateinit var gd_doorEvent: GridView
    internal var iv_liveviewDvr: ImageView? = null
    internal var vg_liveviewDvrContainer: LinearLayout? = null
    private lateinit var iv_cameraStatus: ImageView
    private lateinit var vg_noSelectDeviceContainer: RelativeLayout
    internal var vg_cameraStatus: LinearLayout? = null
    private lateinit var tv_debugMsg1: TextView
    private lateinit var tv_debugMsg2: TextView
    private lateinit var tv_debugMsg3: TextView
    private lateinit var btn_control: Button
    private lateinit var btn_switchCamera: Button
    private lateinit var textView1: TextView
    private lateinit var textView2: TextView
    private var drawingLiveViewCallback: IOnSetLiveViewCallBack? = null
    /**
     * This is true only while the streaming route is active. myHandler drops snapshot frames when
     * it is true, and the YUV callback drops frames when it is false, so only one route draws into
     * the live-view area at a time.
     */
    internal var isRunGVIPCameraFlag = false
    private lateinit var glSurfaceView: GLView
    private lateinit var viewGroupLayout: ViewGroup

    internal var progressDialog: ProgressDialog? = null
    /**
     * A shared library instance used to create, connect and disconnect the streaming device, and
     * to hold the handler list that geoLibCallBackHandler joins.
     */
    var lib: MyGeoUtilityLib? = MyGeoUtilityLib.getInstance() //實體化GeoLib
    /**
     * The GLView is built with a 1-by-1 grid, which is why each frame is tagged with grid cell 0
     * before it is handed to the renderer.
     */
    private val gridSize = 1
    /**
     * The id returned by createFavorDevice for the current stream, or -1 when there is none. The
     * connect thread writes it, and both geo callbacks compare against it to ignore messages and
     * frames from other devices.
     */
    private var deviceId: Long = -1
    private var currentDvr_id = -1
    private var currentCam_id = -1
    private val ACTIONBAR_MENU_ITEM_CLEAR_EVENT = Menu.FIRST
    internal val TAG = javaClass.simpleName
    /**
     * The active snapshot poll. startConnectCamera flags the old one to stop before it replaces
     * the reference, and onStop flags it, removes it and clears it.
     */
    internal var getImageRunnable: GetImageRunnable? = null
    private var gd_doorEventAdapter: SimpleAdapter? = null
    /**
     * The backing list shared with gd_doorEventAdapter. Rows are rebuilt in place, so the adapter
     * sees the change once notifyDataSetChanged is called.
     */
    private val gd_doorEventList = ArrayList<Map<String, Any>>()

    /**
     * One drawable per event slot, matched to imgText by index. updateView resets every slot to
     * its _a drawable, then swaps in the _b drawable for each event name found in the status text.
     */
    private val image = intArrayOf(R.drawable.alarm_a, R.drawable.force_open_a,
        R.drawable.duress_a, R.drawable.depredation_a,
        R.drawable.fire_a, R.drawable.held_open_a,
        R.drawable.tagtail_a, R.drawable.deny_a)

    /**
     * Event names in grid order. Each name is both the substring looked for in the status text and
     * the key for getStatusDisplayText. A slot's index in this array is the number sent in the
     * clear-event command.
     */
    private val imgText = arrayOf("ALARM", "FORCED_OPEN", "DURESS",
        "DEPREDATION", "FIRE", "HELD_OPEN",
        "TAILGATING", "ACCESS_DENIED")

    /**
     * The status image that setCameraStatus draws over the live-view area.
     */
    private enum class CameraSatus {
        CAMERA_STATUS_LOADING,
        CAMERA_STATUS_NO_CAMERA,
        CAMERA_STATUS_ONLY_SUPPPORT,
        CAMERA_STATUS_CONNECT_LOST
    }

    /**
     * Registered in onStart and unregistered in onStop. The sender puts the list delegate into the
     * extras as a Serializable, and the shown device is looked up again in that delegate's
     * treeListData.
     */
    private val mBroadcast = object : BroadcastReceiver() {
        override fun onReceive(mContext: Context, mIntent: Intent) {
            val action = mIntent.action
            if("tw.com.quarotor.gvaccesscontrol.DeviceStatusHaveChange" == action){
                val extras = mIntent.extras
                extras?.let{
                    // The broadcast must carry a "delegate" extra, because treeListData is read
                    // from it without a null check.
                    val delegate = extras.getSerializable("delegate") as MonitorHostListFragmentDelegateBase?
                    val treeListData = delegate!!.treeListData

                    // The keys of treeListData are renumbered when the tree is rebuilt, so the
                    // shown device is found again by its server, level and ids, and positionIndex
                    // follows it. The bean is replaced even when the category differs, but the
                    // view is only redrawn when the category matches the parent's current one.
                    if(null != positionIndex){
                        val old = deviceInfoBean
                        // The device matches only when ip, port, level and both level ids are all
                        // equal. For example, an entry with the same ip and port but a different
                        // level_2_id counts as another door and is not picked.
                        val key = treeListData.keys.firstOrNull { val b = treeListData[it]!!; b.ip == old?.ip && b.port == old?.port && b.level == old?.level && b.level_1_id == old?.level_1_id && b.level_2_id == old?.level_2_id }
                        if(null != key){
                            positionIndex = key.toLong()
                            val newDeviceInfoBean = treeListData[key]
                            deviceInfoBean = newDeviceInfoBean
                            val category = (parentFragment as MonitorMainFragment).category
                            if (newDeviceInfoBean!!.category == category) {
                                // updateView only redraws. Unlike updateData, it leaves the camera
                                // connection untouched.
                                updateView()
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Restores the device from saved state before the view exists. onStart later prefers fragment
     * arguments over these restored values.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            deviceInfoBean = savedInstanceState.getSerializable(ARG_DEVICE_INFO) as DeviceInfoBean?
            positionIndex = savedInstanceState.getLong(ARG_POSITION_INDEX)
        }

        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.monitor_host_detail_fragment, container, false) as LinearLayout
    }

    /**
     * Rebuilds the screen on every start: it picks the delegate, hooks the stream callbacks, binds
     * the views, loads the device, fills the event grid and registers for status broadcasts.
     * onStop undoes the handler, the receiver and the polling, so this can run again after each
     * stop.
     */
    override fun onStart() {
        super.onStart()

        // Category 1 selects the control delegate and category 2 the LPR delegate. Any other value
        // keeps whatever delegate was already set.
        val category = (parentFragment as MonitorMainFragment).category
        when (category) {
            1 -> {
                delegateBase = MonitorHostDetailFragmentDelegateControl()
            }

            2 -> {
                delegateBase = MonitorHostDetailFragmentDelegateLPR()
            }
        }

        // The stream handler is added to lib's list, and its frame callbacks installed, only when
        // the CPU supports live view.
        if (CpuInfoUtil.isSupportLiveView()) {
            lib!!.addToHandlerList(geoLibCallBackHandler)
            setGeoLibCallBackHandler(geoLibCallBackHandler)
            lib!!.writeDebugLogs()
            GLGraphicsUtil.init(1)
        }
        // The views must be bound before updateView and updateData below write to them.
        findViews()

        // Arguments take priority over restored state. Either branch redraws, then reconnects the
        // first camera through updateData, which calls updateView once more.
        val args = arguments
        if (args != null) {
            positionIndex = args.getLong(ARG_POSITION_INDEX)
            deviceInfoBean = args.getSerializable(ARG_DEVICE_INFO) as DeviceInfoBean?
            updateView()
            updateData(positionIndex, deviceInfoBean)
        } else if (deviceInfoBean != null && positionIndex != null) {
            updateView()
            updateData(positionIndex, deviceInfoBean)
        }
        // The rows are rebuilt from image, which updateView may already have switched to _b
        // drawables, so active events stay highlighted in the new adapter.
        gd_doorEventList.clear()
        val len = image.size
        for (i in 0 until len) {
            val map = HashMap<String, Any>()
            map["image"] = image[i]
            map["text"] = imgText[i]
            gd_doorEventList.add(map)
        }

        // A new adapter is created on each start. Later calls to notifyDataSetChanged in
        // updateView reach it through gd_doorEventAdapter.
        gd_doorEventAdapter = SimpleAdapter(getActivity(), gd_doorEventList, R.layout.grid_item,
            arrayOf("image", "text"), intArrayOf(R.id.iv_icon, R.id.tv_description))
        gd_doorEvent.adapter = gd_doorEventAdapter


        // Tapping an event tile offers to clear that event only when the device's status text
        // contains the tile's name. For example, with a status containing FIRE, a tap on position
        // 4 opens the confirm dialog for FIRE, while a tap on a tile whose name is absent shows
        // the no-event toast.
        gd_doorEvent.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                val item = deviceInfoBean

                var isCanClean = false
                item?.let{
                    if (deviceInfoBean!!.status?.contains(imgText[position]) == true) {
                        isCanClean = true
                        val str = getStatusDisplayText(imgText[position])
                        val dialog_cleanEvent = AlertDialog.Builder(getActivity())
                        dialog_cleanEvent.setTitle(getString(R.string.dialog_clean_event) + " : " + str)
                        dialog_cleanEvent.setMessage(getString(R.string.dialog_are_you_sure))
                        dialog_cleanEvent.setCancelable(false)
                        dialog_cleanEvent.setPositiveButton(getString(R.string.dialog_btn_yes), ClearEventClickListener(position))
                        dialog_cleanEvent.setNegativeButton(getString(R.string.dialog_btn_no), CancelClickListener())
                        dialog_cleanEvent.show()
                    }
                }



                // The toast appears only when no dialog was opened, either because no device is
                // shown or because the tapped event is not in the status.
                if (isCanClean != true) {
                    Toast.makeText(getActivity(), getString(R.string.dialog_no_event), Toast.LENGTH_SHORT).show()
                }
            }
        }

        //註冊廣播
        val _filter = IntentFilter("tw.com.quarotor.gvaccesscontrol.DeviceStatusHaveChange")
        // Registered as not exported and paired with the unregister call in onStop, so each
        // start-stop cycle registers the receiver exactly once.
        ContextCompat.registerReceiver(requireContext(), mBroadcast, _filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Tears down what onStart and the camera calls set up: the stream, the handler registration,
     * the receiver, any open dialog, the action-bar title and the snapshot poll.
     */
    override fun onStop() {
        super.onStop()
        lib!!.disconnectDevice(deviceId)
        lib!!.removeFromHandlerList(geoLibCallBackHandler)
        requireActivity().unregisterReceiver(mBroadcast)

        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }

        val activity = activity
        if (activity != null && activity is NewMainActivity) {
            val parentActionBar = activity.supportActionBar
            // updateView set the title to the device name, so leaving the screen puts the app name
            // back.
            parentActionBar!!.title = getString(R.string.app_name)
        }

        // Pending posts are removed, a poll still on its way is told to stop (it would re-post the
        // cleared reference), and the reference is cleared, so a later start creates a fresh
        // runnable.
        getImageRunnable?.let{
            Log.d(TAG, "removeCallbacks: getImageRunnable")
            it.setStopRunnable(true)
            getImageHandler.removeCallbacks(it)
            getImageRunnable = null
        }

    }


    /**
     * Dismisses any dialog still open and flags a remaining poll to stop. If onStop has already
     * cleared getImageRunnable, the second step does nothing.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }

        getImageRunnable?.setStopRunnable(true)
    }

    /**
     * Builds the control menu opened from btn_control. With no device shown it returns before
     * calling super. With an empty client_guid only the header title is set, so no command items
     * appear.
     */
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val curSelectedDeviceInfoBean=deviceInfoBean?:return

        val client_guid = curSelectedDeviceInfoBean.client_guid
        val inflater = requireActivity().menuInflater
        // onContextItemSelected applies the same empty-client_guid check, so a device without a
        // guid can never send a command.
        if ("" != client_guid) {
            inflater.inflate(R.menu.context_menu, menu)

            val category = (parentFragment as MonitorMainFragment).category
            when (category) {
                1 -> {
                    menu.findItem(R.id.context_menu_door_unlock_door).isVisible = true
                    menu.findItem(R.id.context_menu_door_force_unlock).isVisible = true
                    menu.findItem(R.id.context_menu_door_force_lock).isVisible = true
                    menu.findItem(R.id.context_menu_door_disable_door_operation).isVisible = true
                    menu.findItem(R.id.context_menu_door_lock_down).isVisible = true

                    // For a level-2 device whose parent bean has device type GV_EV48, lock-down is
                    // hidden. All other types keep it.
                    if (curSelectedDeviceInfoBean.level == 2) {
                        val parentData = curSelectedDeviceInfoBean.parentOriganalData
                        if (parentData != null && parentData is Level2InfoBean) {
                            val deviceTypeString = parentData.deviceType
                            if ("GV_EV48" == deviceTypeString) {
                                menu.findItem(R.id.context_menu_door_lock_down).isVisible = false
                            }
                        }

                    }
                    menu.findItem(R.id.context_menu_lane_unlock_door).isVisible = false
                }
                2 -> {
                    menu.findItem(R.id.context_menu_door_unlock_door).isVisible = false
                    menu.findItem(R.id.context_menu_door_force_unlock).isVisible = false
                    menu.findItem(R.id.context_menu_door_force_lock).isVisible = false
                    menu.findItem(R.id.context_menu_door_disable_door_operation).isVisible = false
                    menu.findItem(R.id.context_menu_door_lock_down).isVisible = false
                    menu.findItem(R.id.context_menu_lane_unlock_door).isVisible = true
                }
            }
        }


        menu.setHeaderTitle(curSelectedDeviceInfoBean.name)
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    /**
     * Maps the chosen item to an operation and a type, opens a wait dialog and sends both on a
     * DeviceOperation_Thread that is given myHandler. myHandler's what 2 branch reads a "reponse"
     * string, shows the result toast and dismisses that dialog.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        //	選定了哪個項目
        //	取出 deviceInfoBean
        val curSelectedDeviceInfoBean=deviceInfoBean?:return super.onContextItemSelected(item)
        val ip = curSelectedDeviceInfoBean.ip
        val port = curSelectedDeviceInfoBean.port
        val username = curSelectedDeviceInfoBean.username
        val password = curSelectedDeviceInfoBean.password
        val name = curSelectedDeviceInfoBean.name
        val client_guid = curSelectedDeviceInfoBean.client_guid
        val isSSL = curSelectedDeviceInfoBean.isHttps
        val level_1_id = curSelectedDeviceInfoBean.level_1_id
        val level_2_id = curSelectedDeviceInfoBean.level_2_id

        // Mirrors the guard in the menu build: without a client_guid, nothing is sent and no
        // dialog is opened.
        if ("" == client_guid) {
            return super.onContextItemSelected(item)
        }

        // Both strings stay empty for any item id not listed below.
        var strOperation = ""
        var strType = ""


        //	menu item 是哪個?
        if (item.itemId == R.id.context_menu_door_unlock_door) {
            strOperation = "UNLOCK_DOOR"
            strType = "DOOR_OPERATION"
        } else if (item.itemId == R.id.context_menu_door_force_unlock) {
            strOperation = "FORCE_UNLOCK"
            strType = "DOOR_OPERATION"
        } else if (item.itemId == R.id.context_menu_door_force_lock) {
            strOperation = "FORCE_LOCK"
            strType = "DOOR_OPERATION"
        } else if (item.itemId == R.id.context_menu_door_disable_door_operation) {
            strOperation = "CLEAR_FORCE_LOCKUNLOCK"
            strType = "DOOR_OPERATION"
        } else if (item.itemId == R.id.context_menu_door_lock_down) {
            strOperation = "LOCK_DOWN"
            strType = "DOOR_OPERATION"
        } else if (item.itemId == R.id.context_menu_lane_unlock_door) {
            strOperation = "UNLOCK_DOOR"
            strType = "LANE_OPERATION"
        }


        // The dialog stays up until myHandler handles the reply, or until onStop or onDestroy
        // dismisses it.
        progressDialog = ProgressDialog.show(getActivity(), "", requireActivity().resources.getString(R.string.dialog_please_wait))
        // The level ids are sent as strings; appending "" does not change what toString returns.
        val doorCommand = DeviceOperation_Thread(getActivity(), myHandler, ip, port, username, password, client_guid, level_1_id.toString() + "", level_2_id.toString() + "", strOperation, strType, isSSL)
        doorCommand.start()

        return super.onContextItemSelected(item)
    }

    /**
     * Binds the views, adds the GLView once, and wires the control and camera-switch buttons. It
     * needs delegateBase already set. Because it runs on every onStart, the GLView check stops a
     * second view being stacked in the container.
     */
    private fun findViews() {
        gd_doorEvent = requireView().findViewById(R.id.gv_door_event)
        delegateBase!!.setDoorEventViewDisplay(gd_doorEvent)

        iv_cameraStatus = requireView().findViewById(R.id.im_camera_status)
        vg_cameraStatus = requireView().findViewById(R.id.vg_camera_status_container)
        iv_liveviewDvr = requireView().findViewById(R.id.iv_liveview_dvr)
        vg_liveviewDvrContainer = requireView().findViewById(R.id.vg_liveview_dvr_container)
        vg_noSelectDeviceContainer = requireView().findViewById(R.id.vg_no_select_device_container)
        textView1 = requireView().findViewById(R.id.tv_connection_info)
        textView2 = requireView().findViewById(R.id.tv_connection_detail)
        viewGroupLayout = requireView().findViewById(R.id.vg_liveview_container)


        if (CpuInfoUtil.isSupportLiveView()) {
            // After a restart the container may still hold the GLView at index 0. In that case
            // glSurfaceView and drawingLiveViewCallback keep the values set by the earlier
            // onStart.
            if (viewGroupLayout.getChildAt(0) is GLView) {
                Log.d(TAG, "no need to add view!")
            } else {
                glSurfaceView = GLView(getActivity(), gridSize, gridSize, true, true)
                viewGroupLayout.addView(glSurfaceView, 0)
                Log.d(TAG, "addView_viewGroupLayout:" + viewGroupLayout.childCount)

                try {
                    // The renderer receives the YUV planes through setData in the frame callback.
                    // A renderer of any other type is rethrown as a ClassCastException.
                    drawingLiveViewCallback = glSurfaceView.mRenderer as IOnSetLiveViewCallBack
                } catch (e: ClassCastException) {
                    throw  ClassCastException(" must implement IOnSetLiveViewCallBack")
                }


            }

        }

        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        val newGridHeight = dm.heightPixels
        val newGridWidth = dm.widthPixels


        tv_debugMsg1 = requireView().findViewById(R.id.tv_debug_msg_1)
        tv_debugMsg2 = requireView().findViewById(R.id.tv_debug_msg_2)
        tv_debugMsg3 = requireView().findViewById(R.id.tv_debug_msg_3)

        btn_control = requireView().findViewById(R.id.btn_control)
        registerForContextMenu(btn_control)
        // A plain tap opens the same context menu that registerForContextMenu attaches to a long
        // press.
        btn_control.setOnClickListener { requireActivity().openContextMenu(it) }

        btn_switchCamera = requireView().findViewById(R.id.btn_switch_camera)
        // Lists each DVR entry of the shown device as "<dvr name>-<camera name>" and reconnects to
        // the one picked. With no entries, a no-camera toast is shown instead.
        btn_switchCamera.setOnClickListener {
            deviceInfoBean?.let{
                val dvrInfo = deviceInfoBean!!.dvrInfo
                if (dvrInfo == null || dvrInfo.isEmpty()) {
                    Toast.makeText(getActivity(), getString(R.string.dialog_no_camera), Toast.LENGTH_SHORT).show()
                } else {
                    val cameraList = arrayOfNulls<String>(dvrInfo.size)

                    var i = 0
                    for (dvr in dvrInfo) {

                        val info = dvr
                        val dvrname = info.dvr_name
                        val camList = info.dvr_cam_name
                        val camId = info.dvr_cam_id

                        if (camList != null && camList != "") {
                            // The camera-name list is held as an array-like string. Brackets and
                            // quotes are stripped and the rest is split on commas, so ["A","B"]
                            // becomes A and B.
                            val tempString = camList.replace("[", "").replace("]", "").replace("\"", "")
                            // Trailing empty pieces are dropped, so "A,B," gives two names rather
                            // than three.
                            val camArray = tempString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            // Cam ids count from 1, so a cam id of 2 on "[\"A\",\"B\",\"C\"]" gives
                            // the label "<dvrname>-B"; an id past the list shows as the id. Entries
                            // with an empty or null name list leave their slot null, which keeps
                            // cameraList aligned one-to-one with dvrInfo.
                            cameraList[i] = dvrname + "-" + camArray.getOrElse(camId - 1) { "$camId" }
                        }
                        i++
                    }


                    val dialog = AlertDialog.Builder(getActivity())
                    dialog.setTitle(getString(R.string.dialog_please_choose_camera))
                    // Tapping a row passes the row index to CameraChooseClickListener, which uses
                    // it as the dvrInfo index.
                    dialog.setItems(cameraList, CameraChooseClickListener(cameraList))
                    dialog.show()
                }
            }
        }
    }


    /**
     * Bound to the looper of the thread that creates the fragment. A GetImageRunnable posted here
     * only starts a worker thread, so the poll itself runs off that looper.
     */
    internal val getImageHandler = Handler()

    /**
     * Switches the live view to one DVR entry. It ends the current stream and flags the current
     * poll to stop, then picks a route. Snapshot polling serves types other than IPCAMERA and
     * VIDEOSERVER, as well as listed brands. Otherwise the stream is opened through lib when live
     * view is supported, and if not, a connection-lost status and a toast are shown.
     */
    internal fun startConnectCamera(dvrInfoBean: DvrInfoBean, title: String) {
        val dvrType = dvrInfoBean.dvr_type
        val brand = dvrInfoBean.brand_id

        // Setting deviceId to -1 also makes the geo callbacks ignore late messages and frames from
        // the old device.
        if (deviceId != -1L) {
            lib!!.disconnectDevice(deviceId)
            deviceId = -1L
        }

        // The old poll is flagged to stop before getImageRunnable is replaced below.
        getImageRunnable?.setStopRunnable(true)

        setCameraStatus(CameraSatus.CAMERA_STATUS_LOADING)

        // Any type other than IPCAMERA and VIDEOSERVER, including a null type, takes the snapshot
        // route.
        if ("IPCAMERA" != dvrType && "VIDEOSERVER" != dvrType) {
            isRunGVIPCameraFlag = false
            getImageRunnable = GetImageRunnable(dvrInfoBean)
            getImageRunnable?.let {
                getImageHandler.post(it)
                setCameraStatus(CameraSatus.CAMERA_STATUS_LOADING)
            }
        } else { //IP camera
            // Brand ids that take the snapshot route even though their type is IPCAMERA or
            // VIDEOSERVER.
            val brandList = intArrayOf(Constants.LIVE_STREAM_JPGE_RTSP_132, Constants.LIVE_STREAM_JPGE_ONVIF_218, Constants.LIVE_STREAM_JPGE_ONVIF_614, Constants.LIVE_STREAM_JPGE_SNVR_628, Constants.LIVE_STREAM_JPGE_SNVR_639,
                Constants.LIVE_STREAM_JPGE_RTSP_187, Constants.LIVE_STREAM_JPGE_RTSP_188,
                Constants.LIVE_STREAM_JPGE_SNVR_575, Constants.LIVE_STREAM_JPGE_SNVR_576, Constants.LIVE_STREAM_JPGE_SNVR_577, Constants.LIVE_STREAM_JPGE_SNVR_578, Constants.LIVE_STREAM_JPGE_SNVR_579)
            var brandSupport = false
            for (brandListItem in brandList) {
                if (brandListItem == brand) {
                    brandSupport = true
                    break
                }
            }

            if (brandSupport) {
                currentDvr_id = dvrInfoBean.dvr_id
                currentCam_id = dvrInfoBean.dvr_cam_id
                isRunGVIPCameraFlag = false
                // The snapshot route shows the ImageView container and hides the GLView, if
                // findViews created one.
                vg_liveviewDvrContainer!!.visibility = View.VISIBLE
                if (::glSurfaceView.isInitialized) {
                    glSurfaceView.visibility = View.GONE
                }
                getImageRunnable = GetImageRunnable(dvrInfoBean)
                getImageRunnable?.let {
                    getImageHandler.post(it)
                    setCameraStatus(CameraSatus.CAMERA_STATUS_LOADING)
                }
            } else if (lib != null && CpuInfoUtil.isSupportLiveView()) {
                isRunGVIPCameraFlag = true

                iv_liveviewDvr!!.setImageBitmap(null)
                vg_liveviewDvrContainer!!.visibility = View.GONE
                glSurfaceView.visibility = View.VISIBLE


                val ip = dvrInfoBean.dvr_ip
                val username = dvrInfoBean.dvr_username
                val password = dvrInfoBean.dvr_passwrord
                val dvrPort = dvrInfoBean.dvr_port

                // With the title "Front" this shows "Front_<ip>:<port>". updateData passes an
                // empty title, so the text then starts with the underscore.
                textView1.text = "${title}_$ip:$dvrPort"

                //use IPCamera -> connect Dvr
                Thread(object : Runnable {
                    override fun run() {
                        if (lib != null) {
                            deviceId = lib!!.createFavorDevice(ip, dvrPort,
                                80, username, password, 0, false)
                            lib!!.connectDevice(deviceId, 0, 2)
                            val deviceIdList = longArrayOf(deviceId)
                            lib!!.notifyJNIMapChangeByDeviceIdArray(deviceIdList)
                            Log.e(TAG, "into getImage by Ipcamera protocal : ip:" + ip
                                + ",port:" + dvrPort + " ,username:" + username)
                        }
                    }
                }).start()
            } else { //不支援不在支援清單
                // Neither route applies here, so the status shows connection lost and nothing is
                // connected. deviceId stays -1 from the disconnect above.
                setCameraStatus(CameraSatus.CAMERA_STATUS_CONNECT_LOST)
                Toast.makeText(getActivity(), getString(R.string.dialog_not_support_liveview), Toast.LENGTH_SHORT).show()
                return  //連線沒有成功
            }
        }
    }

    /**
     * Redraws the title, camera status, debug text and event grid from deviceInfoBean without
     * touching any connection. The views must be bound first.
     */
    private fun updateView() {
        //刷新 content
        //從 deviceInfoBean 裡取值
        val category = (parentFragment as MonitorMainFragment).category
        val activity = activity

        //	сетим новый заголовок
        if (getActivity() != null && activity is NewMainActivity && this.deviceInfoBean != null) {
            val parentActionBar = activity.supportActionBar
            parentActionBar!!.title = deviceInfoBean!!.name
        }

        //camera status
        if (deviceInfoBean!!.dvrInfo != null && !deviceInfoBean!!.dvrInfo.isEmpty()) {
            setCameraStatus(CameraSatus.CAMERA_STATUS_LOADING)
        } else {
            setCameraStatus(CameraSatus.CAMERA_STATUS_NO_CAMERA)
        }

        // Hides the placeholder shown while no device is selected.
        vg_noSelectDeviceContainer.visibility = View.GONE

        tv_debugMsg1.text = "category:" + category + " position :" + positionIndex.toString() + " " + deviceInfoBean!!.name
        tv_debugMsg2.text = "Status:" + deviceInfoBean!!.status.toString() + " mode:" + deviceInfoBean!!.work_mode
        tv_debugMsg3.text = deviceInfoBean!!.name

        val status = deviceInfoBean!!.status

        if (status == null || status == "") {
            return
        }


        // Every slot is reset to its _a drawable first, so events that have ended return to their
        // plain form.
        image[0] = R.drawable.alarm_a
        image[1] = R.drawable.force_open_a
        image[2] = R.drawable.duress_a
        image[3] = R.drawable.depredation_a
        image[4] = R.drawable.fire_a
        image[5] = R.drawable.held_open_a
        image[6] = R.drawable.tagtail_a
        image[7] = R.drawable.deny_a


        // Each event is a plain substring test on the status text, so several slots can be active
        // at once. For example, a status holding HELD_OPEN and FIRE switches slots 5 and 4 to
        // their _b drawables.
        if (status.contains("ALARM")) {
            image[0] = R.drawable.alarm_b
        }
        if (status.contains("FORCED_OPEN")) {
            image[1] = R.drawable.force_open_b
        }
        if (status.contains("DURESS")) {
            image[2] = R.drawable.duress_b
        }
        if (status.contains("DEPREDATION")) {
            image[3] = R.drawable.depredation_b
        }
        if (status.contains("FIRE")) {
            image[4] = R.drawable.fire_b
        }
        if (status.contains("HELD_OPEN")) {
            image[5] = R.drawable.held_open_b
        }
        if (status.contains("TAILGATING")) {
            image[6] = R.drawable.tagtail_b
        }
        if (status.contains("ACCESS_DENIED")) {
            image[7] = R.drawable.deny_b
        }

        gd_doorEventList.clear()
        for (i in image.indices) {
            val map = HashMap<String, Any>()
            map["image"] = image[i]
            map["text"] = imgText[i]
            gd_doorEventList.add(map)
        }
        // The adapter is null on the first updateView in onStart, because onStart builds it
        // afterwards from the same image array.
        if (null != gd_doorEventAdapter) {
            gd_doorEventAdapter!!.notifyDataSetChanged()
        }


    }

    /**
     * The entry point for showing another device: it stores the device, redraws, ends the stream,
     * then connects the first DVR entry if there is one.
     */
    fun updateData(longId: Long?, deviceInfoBean: DeviceInfoBean?) {
        this.deviceInfoBean = deviceInfoBean
        positionIndex = longId
        updateView()

        //重新連接攝影機
        lib!!.disconnectDevice(deviceId)

        //connect camera
        if (deviceInfoBean != null) {
            val dvrInfoList = deviceInfoBean.dvrInfo
            if (null != dvrInfoList && dvrInfoList.isNotEmpty()) {
                // Only entry 0 is connected automatically. The other entries are reached through
                // the camera-switch dialog.
                val dvrInfoBean = dvrInfoList[0]
                if (null != dvrInfoBean) {
                    startConnectCamera(dvrInfoBean, "")
                }
            }
        }
    }

    /**
     * The token posted for one snapshot poll. Each run starts a new GetImageThread, and
     * GetImageTask is handed this runnable together with its stop flag and lost-connection
     * counters.
     */
    inner class GetImageRunnable(internal val dvrInfoBean: DvrInfoBean) : Runnable {
        internal val MAX_CONNECTION_LOST_COUNT = 20
        internal var connectionLostCount = 0
        internal var isStopRunnable: Boolean = false

        /**
         * Called from startConnectCamera, onStop and onDestroy when a poll is to end.
         */
        fun setStopRunnable(stopRunnable: Boolean) {
            isStopRunnable = stopRunnable
        }

        override fun run() {
            val thread = GetImageThread(dvrInfoBean, this)
            thread.start()
        }
    }


    /** One snapshot poll, GetImageTask, on its own thread. */
    inner class GetImageThread(dvrInfoBean: DvrInfoBean, getImageRunnable: GetImageRunnable) :
        Thread(GetImageTask(this@MonitorHostDetailFragment, getImageRunnable))

    /**
     * The UI-side receiver for the snapshot poll and the command threads. what 1 carries a Bitmap
     * frame, what 2 a command reply under the "reponse" key, and what 3 a lost snapshot
     * connection. Any exception thrown while handling a message is printed and ignored.
     */
    internal val myHandler = object : Handler() {

        override fun handleMessage(msg: Message) {
            if (Thread.currentThread().isInterrupted) {
                super.handleMessage(msg)
                return
            }

            try {
                when (msg.what) {
                    1 -> {
                        // Snapshot frames that arrive after the streaming route has taken over are
                        // dropped.
                        if (isRunGVIPCameraFlag) {
                            return
                        }
                        vg_cameraStatus!!.visibility = View.GONE
                        val bitmap = msg.obj as Bitmap
                        iv_liveviewDvr!!.setImageBitmap(bitmap)
                        vg_liveviewDvrContainer!!.visibility = View.VISIBLE
                    }
                    2 -> {
                        val response = msg.data.getString("reponse")
                        Log.d(TAG, "command result ,reponse: $response")
                        try {
                            // A reply that is not a JSON object with an int "success" throws
                            // JSONException and shows the exception toast. A success of 1 shows
                            // the success toast; any other value, for example 0, shows the fail
                            // toast.
                            val responseObj = JSONObject(response)
                            val success = responseObj.getInt("success")
                            if (success == 1) {
                                if (activity != null) {
                                    Toast.makeText(activity, requireActivity().getString(R.string.http_reponse_success), Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                if (activity != null) {
                                    Toast.makeText(activity, requireActivity().getString(R.string.http_reponse_fail), Toast.LENGTH_SHORT).show()
                                }
                            }
                        } catch (e: JSONException) {
                            if (activity != null) {
                                Toast.makeText(activity, requireActivity().getString(R.string.http_reponse_exception), Toast.LENGTH_SHORT).show()
                            }
                            e.printStackTrace()
                        } finally {
                            // The finally block closes the wait dialog on every outcome, which
                            // also lets the next command open a new one.
                            if (progressDialog != null) {
                                progressDialog!!.dismiss()
                                progressDialog = null
                            }
                        }
                    }
                    // Clears the last frame, hides both live-view surfaces and shows the
                    // connection-lost status.
                    3 -> {
                        iv_liveviewDvr!!.setImageBitmap(null)
                        vg_liveviewDvrContainer!!.visibility = View.GONE
                        //Not sure wether if it's better setting this GLView as invisible rather than remove it.
                        if (::glSurfaceView.isInitialized) {
                            glSurfaceView.visibility = View.GONE
                        }
                        setCameraStatus(CameraSatus.CAMERA_STATUS_CONNECT_LOST)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            super.handleMessage(msg)
        }
    }

    /**
     * Receives connection events from lib once onStart has added it to lib's handler list. Both
     * what 4 and what 7 clear the renderer and both info texts before doing anything else.
     */
    private val geoLibCallBackHandler = object : GeoUtilityLib.GeoHandler() {

        override fun handleMessage(msg: Message) {
            if (Thread.currentThread().isInterrupted) {
                super.handleMessage(msg)
                return
            }

            when (msg.what) {
                // device connect status
                4 -> {
                    if (drawingLiveViewCallback != null) {
                        drawingLiveViewCallback!!.setEmptyDataToAllGridView()
                    }
                    textView1.text = ""
                    textView2.text = ""

                    val data = msg.data

                    val deviceId = data.getLong("deviceId")
                    val deviceConnectResult = data.getInt("deviceConnectResult")
                    val nowDeviceId = this@MonitorHostDetailFragment.deviceId
                    // Results for any other device id, such as a stream already replaced by
                    // startConnectCamera, are ignored after the texts have been cleared.
                    if (nowDeviceId == deviceId) {
                        try {
                            // Results 0 and 1 each write a line containing the id, and 1 also
                            // shows connection lost. Any other code leaves textView1 empty.
                            when (deviceConnectResult) {
                                0 -> textView1.text = "$deviceId 已連線"
                                1 -> {
                                    textView1.text = "$deviceId 無法連線"
                                    setCameraStatus(CameraSatus.CAMERA_STATUS_CONNECT_LOST)
                                }
                            }
                        } catch (ex: Exception) {
                        }

                    }
                }

                // device disconnected
                7 -> {
                    drawingLiveViewCallback!!.setEmptyDataToAllGridView()
                    textView1.text = ""
                    textView2.text = ""

                    val b = msg.data
                    b.getLong("deviceId")
                    b.getBoolean("deviceDisconnectResult")
                }
            }

            super.handleMessage(msg)
        }
    }

    /**
     * Installs the frame callbacks on the handler. Raw frames are only checked for type 2 and then
     * logged. YUV frames of type 1 from the current device are passed to the renderer while the
     * streaming route is active.
     */
    private fun setGeoLibCallBackHandler(geoLibCallBackHandler: GeoUtilityLib.GeoHandler?) {
        if (geoLibCallBackHandler != null) {
            geoLibCallBackHandler.setLiveDataCallBackFunction(object : GeoUtilityLib.GeoHandler.LiveDataCallBackFunction {

                override fun liveVideoRawData_callBack(deviceVideoInfoRawDataBean: DeviceVideoInfoRawDataBean) {
                    val dataType = deviceVideoInfoRawDataBean.dataType

                    if (dataType != 2) {
                        Log.d(TAG, "liveVideoRawData_callBack()_error!!")
                    }


                }

                override fun liveVideoYuvData_callBack(deviceVideoInfoBaseBean: DeviceVideoInfoYUVDataBean) {
                    val dataType = deviceVideoInfoBaseBean.dataType
                    if (dataType != 1) {
                        Log.d(TAG, "liveVideoYuvData_callBack()_error!!")
                        return
                    }

                    // The streaming flag comes after the type check, so off-route frames are
                    // dropped without being logged.
                    if (false == isRunGVIPCameraFlag) {
                        return
                    }


                    val wait_for_decode_milli_secs = deviceVideoInfoBaseBean.wait_for_decode_milli_secs
                    val decode_milli_secs = deviceVideoInfoBaseBean.decode_milli_secs
                    val receive_milli_secs = deviceVideoInfoBaseBean.receive_milli_secs
                    val wait_for_render_milli_secs = deviceVideoInfoBaseBean.wait_for_render_milli_secs

                    val deviceId = deviceVideoInfoBaseBean.deviceId
                    val height_y = deviceVideoInfoBaseBean.height_y
                    val width_y = deviceVideoInfoBaseBean.width_y
                    val height_uv = deviceVideoInfoBaseBean.height_uv
                    val width_uv = deviceVideoInfoBaseBean.width_uv

                    val data_y = deviceVideoInfoBaseBean.data_y
                    val data_u = deviceVideoInfoBaseBean.data_u
                    val data_v = deviceVideoInfoBaseBean.data_v

                    val curDeviceId = this@MonitorHostDetailFragment.deviceId
                    // Only frames for the current deviceId are drawn. The bean's id may be null,
                    // and such frames are skipped.
                    if (deviceId != null && curDeviceId == deviceId) {
                        try {
                            val msg = " deviceId:" + deviceId + "\n" +
                                "h:" + height_y + " w:" + width_y + "\n" +
                                "receive:" + receive_milli_secs + "\n" +
                                "wait_for_decode:" + wait_for_decode_milli_secs + "\n" +
                                "decode:" + decode_milli_secs + "\n" +
                                "wait_for_render_milli_secs:" + wait_for_render_milli_secs

                            textView2.text = msg
                        } catch (ex: Exception) {
                        }

                        try {


                            // The only cell of the 1-by-1 GLView.
                            deviceVideoInfoBaseBean.gridView = 0



                            // The renderer first receives the three planes, then a draw is
                            // requested on the UI thread. The request is made only while the
                            // fragment is attached, because requireActivity would throw otherwise.
                            drawingLiveViewCallback!!.setData(deviceVideoInfoBaseBean, data_y, data_u, data_v)
                            if(isAdded == true){
                                requireActivity().runOnUiThread(UpdateLiveViewRunnable())

                            }

                        } catch (ex: Exception) {
                        }

                    }
                }
            })
        }
    }


    /**
     * Reconnects to the chosen entry. Its DVR name becomes the title prefix that the streaming
     * route writes into textView1.
     */
    private inner class CameraChooseClickListener internal constructor(private val itemArray: Array<String?>) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, position: Int) {
            //deviceInfoBean就是Click時的數據
            deviceInfoBean?.let {
                // The rows were built one-to-one from dvrInfo, so the row is the entry's index.
                val dvrInfoBean = deviceInfoBean!!.dvrInfo[position]
                startConnectCamera(dvrInfoBean, dvrInfoBean.dvr_name)
            }
        }
    }

    /**
     * Sends CLEAR_EVENT for the tapped grid slot, appending the slot index to the operation: a tap
     * on FIRE sends "CLEAR_EVENT:4" with type CLEAR_EVENT. The reply is handled by myHandler's
     * what 2 branch, like other commands.
     */
    private inner class ClearEventClickListener internal constructor(private val doorEventPosition: Int) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
            NewMainActivity.isFirstIncomeMsgAlarm = true

            // Any wait dialog still open is dismissed before the reference is replaced below.
            if (deviceInfoBean != null && progressDialog != null) {
                progressDialog!!.dismiss()
            }

            val curSelectedDeviceInfoBean=deviceInfoBean?:return

            val ip = curSelectedDeviceInfoBean.ip
            val port = curSelectedDeviceInfoBean.port
            val username = curSelectedDeviceInfoBean.username
            val password = curSelectedDeviceInfoBean.password
            val client_guid = curSelectedDeviceInfoBean.client_guid
            val isSSL = curSelectedDeviceInfoBean.isHttps
            val level_1_id = curSelectedDeviceInfoBean.level_1_id
            val level_2_id = curSelectedDeviceInfoBean.level_2_id


            // Without a client_guid, no command is sent and no wait dialog is opened.
            if ("" == client_guid) {
                return
            }


            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.dialog_please_wait))
            val doorCommand = DeviceOperation_Thread(getActivity(), myHandler, ip, port, username, password, client_guid,
                level_1_id.toString() + "", level_2_id.toString() + "", "CLEAR_EVENT:$doorEventPosition", "CLEAR_EVENT", isSSL)
            doorCommand.start()
        }
    }

    /**
     * The dialog closes itself when the button is pressed; this listener adds nothing.
     */
    private inner class CancelClickListener internal constructor() : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    /**
     * Posted from the frame callback so the GLView draws the frame most recently given to its
     * renderer.
     */
    private inner class UpdateLiveViewRunnable : Runnable {
        override fun run() {
            glSurfaceView.requestRender()
        }
    }

    /**
     * Every status makes the overlay visible. Only myHandler's what 1 branch, a snapshot frame,
     * hides it again.
     */
    private fun setCameraStatus(cameraStatus: CameraSatus) {
        vg_cameraStatus!!.visibility = View.VISIBLE
        when (cameraStatus) {
            CameraSatus.CAMERA_STATUS_LOADING -> iv_cameraStatus.setImageResource(R.drawable.liveview_cameraloading)
            CameraSatus.CAMERA_STATUS_NO_CAMERA -> iv_cameraStatus.setImageResource(R.drawable.liveview_nocamera)
            CameraSatus.CAMERA_STATUS_ONLY_SUPPPORT -> iv_cameraStatus.setImageResource(R.drawable.liveview_onlysuport)
            CameraSatus.CAMERA_STATUS_CONNECT_LOST -> iv_cameraStatus.setImageResource(R.drawable.liveview_connectionlost)
        }
    }

    /**
     * Maps an event name from imgText to its localized label. An unknown name gives an empty
     * string, so the dialog title then ends in " : ".
     */
    private fun getStatusDisplayText(status: String): String {
        var strStatus = ""
        when (status) {
            "ALARM" -> strStatus = getString(R.string.device_door_status_alarm)
            "FORCED_OPEN" -> strStatus = getString(R.string.device_door_status_forced_open)
            "DURESS" -> strStatus = getString(R.string.device_door_status_duress)
            "DEPREDATION" -> strStatus = getString(R.string.device_door_status_depredation)
            "FIRE" -> strStatus = getString(R.string.device_door_status_fire)
            "HELD_OPEN" -> strStatus = getString(R.string.device_door_status_held_open)
            "TAILGATING" -> strStatus = getString(R.string.device_door_status_tailgating)
            "ACCESS_DENIED" -> strStatus = getString(R.string.device_door_status_access_denied)
        }

        return strStatus
    }

    companion object {

        /**
         * Used both as fragment-argument keys and as saved-state keys in onCreateView.
         */
        val ARG_DEVICE_INFO = "deviceInfoBean"
        val ARG_POSITION_INDEX = "positionIndex"


        /**
         * Copies the whole stream into a byte array, reading up to 1024 bytes at a time until read
         * returns -1, then closes both streams. An empty stream gives an empty array.
         */
        @Throws(Exception::class)
        fun readStream(`in`: InputStream): ByteArray {
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)

            // For example, 2500 bytes are read as 1024, 1024 and 452, and the next read returns
            // -1, which ends the loop.
            var len = `in`.read(buffer)
            while (len != -1) {
                outputStream.write(buffer, 0, len)
                len = `in`.read(buffer)
            }
            outputStream.close()
            `in`.close()
            val outPutBuffer = outputStream.toByteArray()
            return outPutBuffer
        }
    }

}
