/*
 * Shows the devices of the parent MonitorMainFragment as a three-level collapsible tree and sends
 * door or lane commands from a long-press menu. In onStart it picks a delegate by the parent's
 * category and fills the TreeStateManager from the delegate's treeListData map: each key becomes a
 * node id, and each bean's level becomes the node depth. It then attaches the adapter and
 * registers a receiver, which onStop unregisters. A DeviceStatusHaveChange broadcast either
 * rebuilds the tree or only redraws it. A chosen menu item starts a DeviceOperation_Thread, whose
 * reply reaches synDataHandler; the handler shows a toast and closes the progress dialog.
 */
package tw.com.quarotor.gvaccesscontrol.fragment

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.io.Serializable

import org.json.JSONException
import org.json.JSONObject

import pl.polidea.treeview.InMemoryTreeStateManager
import pl.polidea.treeview.TreeBuilder
import pl.polidea.treeview.TreeStateManager
import pl.polidea.treeview.TreeViewList

import tw.com.quarotor.gvaccesscontrol.R
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean
import tw.com.quarotor.gvaccesscontrol.bean.Level2InfoBean
import tw.com.quarotor.gvaccesscontrol.common.DeviceOperation_Thread
import tw.com.quarotor.gvaccesscontrol.common.GlobalVar
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateBase
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateControl
import tw.com.quarotor.gvaccesscontrol.fragment.delegate.MonitorHostListFragmentDelegateLPR
import tw.com.quarotor.gvaccesscontrol.myadapter.SimpleStandardTreeViewAdapter

class MonitorHostListFragment : Fragment() {
    companion object {
        private const val TAG = "MonitorHostListFragment"

        /**
         * 定義樹結構的總共有幾層
         */
        private const val LEVEL_NUMBER = 3
    }

    /**
     * Set in onStart from the parent's category: 1 gives the Control delegate and 2 gives the LPR
     * delegate. Any other category leaves the field unset, so onStart expects category 1 or 2.
     */
    private var delegateBase: MonitorHostListFragmentDelegateBase? = null

    /**
     * Created or restored in onCreate, then cleared and refilled in onStart. A broadcast replaces
     * it with the adapter's own manager, and onCreateContextMenu reads node levels from it.
     */
    private var manager: TreeStateManager<Long>? = null

    /**
     * Serializable so that onSaveInstanceState can store the current value in the Bundle with
     * putSerializable.
     */
    enum class TreeType : Serializable {
        SIMPLE,
        FANCY
    }

    /** Used to switch tree type  */
    private var treeType: TreeType? = null

    /** If current tree is collapsible. Used to switch collapsible mode  */
    private var collapsible = false
    /** The view that shows tree  */
    private var treeView: TreeViewList? = null

    /** The adapter for simple tree  */
    private var simpleAdapter: SimpleStandardTreeViewAdapter? = null
    /**
     * Non-null only while a device command is waiting for its reply; the handler or onStop
     * dismisses it and sets it back to null.
     */
    private var progressDialog: ProgressDialog? = null
    private var srl_layout: SwipeRefreshLayout? = null
    /**
     * newTreeType and newCollapsible are decided in onCreate but applied in onStart, once the tree
     * view exists. treeType and collapsible hold the applied values that get saved.
     */
    private var newTreeType: TreeType? = null
    private var newCollapsible = false

    /**
     * 接收要更新tree的廣播
     */
    private val mBroadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(mContext: Context, mIntent: Intent) {
            // Reacts only to this action, and only once onStart has created the delegate and the
            // adapter.
            if (mIntent.action == "tw.com.quarotor.gvaccesscontrol.DeviceStatusHaveChange" && delegateBase != null && simpleAdapter != null) {
                val ipDeviceInfoHashMap = delegateBase!!.treeListData
                // Uses the adapter's own state manager, so the clear and rebuild act on the same
                // nodes the list draws.
                manager = simpleAdapter!!.treeStateManager
                // An intent without extras is ignored entirely.
                val bundle = mIntent.extras ?: return
                // A missing "refreshAll" key counts as true, so a broadcast whose extras lack the
                // key rebuilds the whole tree.
                if (bundle.getBoolean("refreshAll", true)) {
                    // 全部要更新，先將資料全部刪除再加入
                    if (manager != null) {
                        manager!!.clear()
                    }
                    // 資料補充
                    val treeBuilder = TreeBuilder(manager)
                    // sequentiallyAddNextNode attaches each node under the last node added one
                    // level up, so the keys must come parents-first. For example, keys 0 (level
                    // 0), 1 (level 1), 2 (level 2) and 3 (level 1) give node 0 with children 1 and
                    // 3, and node 1 with child 2.
                    for (i in ipDeviceInfoHashMap.keys) {
                        val deviceInfoBean = ipDeviceInfoHashMap[i]
                        treeBuilder.sequentiallyAddNextNode(i.toLong(), deviceInfoBean!!.level)
                    }
                    // 重建後更新
                    simpleAdapter!!.notifyDataSetChanged()
                    if (srl_layout != null) {
                        srl_layout!!.setRefreshing(false)
                    }
                } else {
                    // 資料局部更新
                    manager?.refresh()
                }
            }
        }
    }

    /**
     * 接收遠端控制完成回應訊息的 Handler
     */
    private val synDataHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (!Thread.currentThread().isInterrupted) {
                val data = msg.data
                try {
                    when (msg.what) {
                        // what == 2 is a command reply, and other values are ignored. The
                        // "reponse" key must match what the sender puts. A reply of {"success":1}
                        // shows success, {"success":0} shows failure, and text that fails to parse
                        // or lacks the key shows the exception toast.
                        2 -> {
                            val response = data.getString("reponse")
                            Log.d(TAG, "command result ,reponse: $response")
                            try {
                                if (JSONObject(response).getInt("success") == 1) {
                                    Toast.makeText(activity, activity!!.getString(R.string.http_reponse_success), Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(activity, activity!!.getString(R.string.http_reponse_fail), Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: JSONException) {
                                Toast.makeText(activity, activity!!.getString(R.string.http_reponse_exception), Toast.LENGTH_SHORT).show()
                                e.printStackTrace()
                            } finally {
                                if (progressDialog != null) {
                                    progressDialog!!.dismiss()
                                    progressDialog = null
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            super.handleMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newTreeType = null
        // Fresh start: an empty in-memory manager, the simple tree type and collapsible mode.
        if (savedInstanceState == null) {
            manager = InMemoryTreeStateManager()
            TreeBuilder(manager)
            Log.d(TAG, "" + manager)
            newTreeType = TreeType.SIMPLE
            newCollapsible = true
        } else {
            // Restored start: a missing manager or tree type falls back to defaults. A missing
            // "collapsible" key reads as false.
            manager = savedInstanceState.getSerializable("treeManager") as TreeStateManager<Long>?
            if (manager == null) {
                manager = InMemoryTreeStateManager()
            }
            newTreeType = savedInstanceState.getSerializable("treeType") as TreeType?
            if (newTreeType == null) {
                newTreeType = TreeType.SIMPLE
            }
            newCollapsible = savedInstanceState.getBoolean("collapsible")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a container no view is made, and onStart's requireView would then throw, so this
        // fragment must be added into a container.
        if (container == null) {
            return null
        }
        return inflater.inflate(R.layout.monitor_host_list_fragment, container, false)
    }


    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        // Views are looked up in this fragment's own view: while a page replaces another, the
        // outgoing page, with the same ids, may still be attached to the activity.
        val activity = requireActivity()
        // The cast requires the parent to be MonitorMainFragment; its category decides both the
        // delegate and the menu contents.
        val monitorMainFragment = parentFragment as MonitorMainFragment
        val category = monitorMainFragment.category
        when(category){
            1 -> {
                delegateBase = MonitorHostListFragmentDelegateControl()
            }
            2 -> {
                delegateBase = MonitorHostListFragmentDelegateLPR()
            }
        }

        //設備搜尋swipe刷新控制
        srl_layout = requireView().findViewById(R.id.srl_layout)
        treeView = requireView().findViewById(R.id.mainTreeView)
        srl_layout!!.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light)
        // A swipe asks the parent to reload every device. The spinner stops on a full-rebuild
        // broadcast or in onStop.
        srl_layout!!.setOnRefreshListener { //重新取得所有設備資料
            val monitorMainFragment = parentFragment as MonitorMainFragment?
            monitorMainFragment!!.getAllDeviceInfo()
        }

        // The tree is rebuilt only when the global device list has entries; otherwise the manager
        // keeps the nodes it was created or restored with.
        if (GlobalVar.getDeviceInfoList() != null && !GlobalVar.getDeviceInfoList().isEmpty()) {
            val ipDeviceInfoHashMap = delegateBase!!.treeListData
            manager!!.clear()
            val treeBuilder = TreeBuilder(manager)
            var deviceInfoBean: DeviceInfoBean?
            for (i in ipDeviceInfoHashMap.keys) {
                deviceInfoBean = ipDeviceInfoHashMap[i]
                treeBuilder.sequentiallyAddNextNode(
                    i.toLong(), deviceInfoBean!!.level
                )
            }
        }
        // The adapter gets both the manager and the same map, so it can look up each node's bean
        // by id.
        simpleAdapter = SimpleStandardTreeViewAdapter(activity, this, manager,
                LEVEL_NUMBER, delegateBase!!.treeListData)
        // set the adapter and the tree manager
        setTreeAdapter(newTreeType)
        setCollapsible(newCollapsible)
        treeView!!.setCollapsedDrawable(resources.getDrawable(R.drawable.arrow_a))
        treeView!!.setExpandedDrawable(resources.getDrawable(R.drawable.arrow_b))
        // Indent is 30 dp converted to pixels and truncated. At density 2.0 that is 60 px, and at
        // 2.625 it is 78.75, which becomes 78.
        val unitsInDp = 30
        val scale = resources.displayMetrics.density
        val pixelsInDp = (unitsInDp * scale).toInt()
        treeView!!.setIndentWidth(pixelsInDp)
        // A long press on a row then goes through onCreateContextMenu and onContextItemSelected.
        registerForContextMenu(treeView!!)
        // 先將狀態初始化
        for (deviceInfoBean in GlobalVar.getDeviceInfoList()) {
            deviceInfoBean.isStartConnect = false
        }
        // Registered last, once the delegate and adapter exist. Each start registers once, and the
        // unregister in onStop must stay paired with it.
        ContextCompat.registerReceiver(requireContext(), mBroadcast,
                IntentFilter("tw.com.quarotor.gvaccesscontrol.DeviceStatusHaveChange"),
                ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
        if (srl_layout != null) {
            if (srl_layout!!.isRefreshing()) {
                srl_layout!!.setRefreshing(false)
            }
        }
        // Balances the registration made in onStart. The next onStart registers the same receiver
        // again.
        requireActivity().unregisterReceiver(mBroadcast)
    }

    /**
     * 回傳新建立 Fragment 有無需補資料的判斷
     */
    val isNeedReCreateFragment: Boolean
        get() {
            var result = false
            if (GlobalVar.getDeviceInfoList().isEmpty()) {
                result = true
            }
            return result
        }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the manager as Serializable; onCreate reads it back under the same key.
        outState.putSerializable("treeManager", manager as Serializable?)
        outState.putSerializable("treeType", treeType)
        outState.putBoolean("collapsible", collapsible)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val info = menuInfo as AdapterView.AdapterContextMenuInfo
        val nodeId = info.id
        val nodeInfo = manager!!.getNodeInfo(nodeId)
        // Skips nodes that are neither level 2 nor parents. For example, a level-0 node with no
        // children gets no menu, while a level-2 node always continues.
        if (nodeInfo.level != 2 && !nodeInfo.isWithChildren) {
            return
        }
        // Node ids are the map keys turned into Long, so converting back to Int finds the same
        // bean.
        val deviceInfoBean = delegateBase!!.treeListData[nodeId.toInt()]
        val client_guid = deviceInfoBean!!.client_guid
        val mInflater = requireActivity().menuInflater
        // With an empty client_guid no command items are inflated, but the header title is still
        // set.
        if ("" != client_guid) {
            val monitorMainFragment = parentFragment as MonitorMainFragment
            val category = monitorMainFragment.category
            when (category) {
                // Category 1 shows the five door commands and hides lane unlock. Lock down is
                // hidden for a GV_EV48: a level-1 node checks its own data, and a level-2 node
                // checks its parent's data.
                1 -> {
                    mInflater.inflate(R.menu.context_menu, menu)
                    menu.findItem(R.id.context_menu_door_unlock_door).isVisible = true
                    menu.findItem(R.id.context_menu_door_force_unlock).isVisible = true
                    menu.findItem(R.id.context_menu_door_force_lock).isVisible = true
                    menu.findItem(R.id.context_menu_door_disable_door_operation).isVisible = true
                    menu.findItem(R.id.context_menu_door_lock_down).isVisible = true
                    // 把不支援指令對應的 menu item 設為不可見
                    if (deviceInfoBean != null && deviceInfoBean.level == 1) {
                        // 取得原始API回應資料
                        val originalData = deviceInfoBean.origanalData
                        if (originalData is Level2InfoBean) {
                            if ("GV_EV48" == originalData.deviceType) {
                                menu.findItem(R.id.context_menu_door_lock_down).isVisible = false
                            }
                        }
                    }
                    if (deviceInfoBean != null && deviceInfoBean.level == 2) {
                        // 取得原始上層API回應資料
                        val parentData = deviceInfoBean.parentOriganalData
                        if (parentData is Level2InfoBean) {
                            if ("GV_EV48" == parentData.deviceType) {
                                menu.findItem(R.id.context_menu_door_lock_down).isVisible = false
                            }
                        }
                    }
                    menu.findItem(R.id.context_menu_lane_unlock_door).isVisible = false
                }
                2 -> {
                    // Category 2 offers only lane unlock, and only on level-2 nodes. Other nodes
                    // return before any header is set.
                    if(deviceInfoBean?.level != 2) {
                        Log.e(TAG,"deviceInfoBean.getLevel():${deviceInfoBean?.level}")
                        return
                    }
                    mInflater.inflate(R.menu.context_menu, menu)
                    menu.findItem(R.id.context_menu_door_unlock_door).isVisible = false
                    menu.findItem(R.id.context_menu_door_force_unlock).isVisible = false
                    menu.findItem(R.id.context_menu_door_force_lock).isVisible = false
                    menu.findItem(R.id.context_menu_door_disable_door_operation).isVisible = false
                    menu.findItem(R.id.context_menu_door_lock_down).isVisible = false
                    menu.findItem(R.id.context_menu_lane_unlock_door).isVisible = true

                }
            }
        }
        menu.setHeaderTitle(deviceInfoBean.name)
        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        // A selection without menu info is passed to the default handling.
        val menuInfo: AdapterView.AdapterContextMenuInfo = (item.menuInfo ?: return super.onContextItemSelected(item)) as AdapterView.AdapterContextMenuInfo
        val nodeId = menuInfo.id
        val deviceInfoBean = delegateBase!!.treeListData[nodeId.toInt()]
        val ip = deviceInfoBean!!.ip
        val port = deviceInfoBean.port
        val username = deviceInfoBean.username
        val password = deviceInfoBean.password
        val name = deviceInfoBean.name
        val client_guid = deviceInfoBean.client_guid
        val isHttps = deviceInfoBean.isHttps
        var action: String
        var cmd: String
        val level_1_id = deviceInfoBean.level_1_id
        val level_2_id = deviceInfoBean.level_2_id
        // With an empty client_guid nothing is sent, yet the selection is still reported as
        // handled.
        if ("" != client_guid) {
            when (item.itemId) {
                R.id.context_menu_door_unlock_door -> {
                    cmd = "DOOR_OPERATION"
                    action = "UNLOCK_DOOR"
                }
                R.id.context_menu_door_force_unlock -> {
                    cmd = "DOOR_OPERATION"
                    action = "FORCE_UNLOCK"
                }
                R.id.context_menu_door_force_lock -> {
                    cmd = "DOOR_OPERATION"
                    action = "FORCE_LOCK"
                }
                R.id.context_menu_door_disable_door_operation -> {
                    cmd = "DOOR_OPERATION"
                    action = "CLEAR_FORCE_LOCKUNLOCK"
                }
                R.id.context_menu_door_lock_down -> {
                    cmd = "DOOR_OPERATION"
                    action = "LOCK_DOWN"
                }
                R.id.context_menu_lane_unlock_door -> {
                    cmd = "LANE_OPERATION"
                    action = "UNLOCK_DOOR"
                }
                else -> {
                    cmd = ""
                    action = ""
                }
            }
            // The dialog is stored before the thread starts, so the handler's finally block finds
            // it when the reply arrives.
            progressDialog = ProgressDialog.show(activity, "",
                    requireActivity().resources.getString(R.string.dialog_please_wait))
            // Level ids are passed as strings built by templates, together with the device's
            // address, credentials and HTTPS flag.
            val deviceOperation_thread = DeviceOperation_Thread(activity, synDataHandler, ip, port, username,
                    password, client_guid, "$level_1_id", "$level_2_id", action, cmd, isHttps)
            deviceOperation_thread.start()
        }
        return true
    }

    /*
    Adapter related
     */
    protected fun setTreeAdapter(newTreeType: TreeType?) {
        // Records the applied type so that onSaveInstanceState saves it.
        treeType = newTreeType
        if (newTreeType === TreeType.SIMPLE) {
            treeView!!.setAdapter(simpleAdapter)
        } else {
            treeView!!.setAdapter(simpleAdapter)
        }
    }

    /**
     * Records the applied flag for saving and passes it to the tree view.
     */
    protected fun setCollapsible(newCollapsible: Boolean) {
        collapsible = newCollapsible
        treeView!!.setCollapsible(collapsible)
    }
}
