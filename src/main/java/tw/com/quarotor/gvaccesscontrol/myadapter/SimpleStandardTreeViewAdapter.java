/*
 * Supplies the rows of a tree list of device nodes whose numeric tree ids are cast to int keys
 * into a shared map of DeviceInfoBean records. New rows are inflated and then filled by the same
 * routine that refreshes existing rows. That routine first hides every icon and sets default
 * images, then reveals and recolours icons from the node's category, level and status text. It
 * also shows a connection warning and decides whether the row's operation button is offered.
 * Clicks either expand a node with children or pass a level 2 leaf to the parent fragment.
 */
package tw.com.quarotor.gvaccesscontrol.myadapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

import tw.com.quarotor.gvaccesscontrol.R;
import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean;
import tw.com.quarotor.gvaccesscontrol.fragment.MonitorHostListFragment;
import tw.com.quarotor.gvaccesscontrol.fragment.MonitorMainFragment;

/**
 * The tree ids are Long values; they double as keys into nodeMap after a narrowing cast to int, so
 * every id in the tree must have a matching map entry.
 */
public class SimpleStandardTreeViewAdapter extends AbstractTreeViewAdapter<Long> {
    private final String TAG = SimpleStandardTreeViewAdapter.class.getSimpleName();
    /**
     * Holds the same manager passed to the superclass; handleItemClick reads node info through
     * getManager() rather than this field.
     */
    private TreeStateManager<Long> treeStateManager;
    /**
     * Shared lookup from tree id to device record, read by getName, getWorkMode, updateView and
     * handleItemClick; an empty map makes the label helpers return "" and makes updateView stop
     * early.
     */
    private Map<Integer, DeviceInfoBean> nodeMap;
    /**
     * Used for localized strings, drawables and opening the context menu attached to the operation
     * button.
     */
    private Activity activity;
    /**
     * Its parent fragment is cast to MonitorMainFragment when a level 2 leaf is clicked, so this
     * fragment must be hosted inside one.
     */
    private MonitorHostListFragment monitorHostListFragment;

    public SimpleStandardTreeViewAdapter(final Activity activity, final MonitorHostListFragment monitorHostListFragment,
                                         final TreeStateManager<Long> treeStateManager, final int numberOfLevels,
                                         Map<Integer, DeviceInfoBean> nodeMap) {
        // The superclass receives the level count; getBackgroundDrawable only has cases for levels
        // 0 to 2.
        super(activity, treeStateManager, numberOfLevels);
        this.treeStateManager = treeStateManager;
        this.nodeMap = nodeMap;
        this.activity = activity;
        this.monitorHostListFragment = monitorHostListFragment;
    }

    public TreeStateManager<Long> getTreeStateManager() {
        return treeStateManager;
    }

    public void setTreeStateManager(TreeStateManager<Long> treeStateManager) {
        this.treeStateManager = treeStateManager;
    }

    public Map<Integer, DeviceInfoBean> getNodeMap() {
        return nodeMap;
    }

    /**
     * Swapping the map does not redraw rows already on screen; they change only when the tree view
     * next asks for a row.
     */
    public void setNodeMap(Map<Integer, DeviceInfoBean> nodeMap) {
        this.nodeMap = nodeMap;
    }

    /**
     * Returns "" for an empty map, otherwise the name stored under the id cast to int, for example
     * tree id 7L reads key 7.
     */
    private String getName(final long id) {
        if (nodeMap.isEmpty()) {
            return "";
        }
        return nodeMap.get((int)id).getName();
    }

    /**
     * Turns a node's raw work mode code into a localized label; an empty map or an empty code
     * yields "", which updateView takes as a sign to hide the work mode text.
     */
    private String getWorkMode(final long id) {
        if (nodeMap.isEmpty()) return "";
        if ("".equals(nodeMap.get((int)id).getWork_mode())) return "";
        String workMode = "";

        // Known codes each map to one string resource; any other non-empty code is returned
        // unchanged, so a new code still shows up as its raw text.
        workMode = nodeMap.get((int)id).getWork_mode();
        if (workMode.equals("RELEASE_MODE"))
            return activity.getString(R.string.device_door_workmode_release_mode);
        else if (workMode.equals("CARD_KEYPAD_MODE"))
            return activity.getString(R.string.device_door_workmode_card_keypad_mode);
        else if (workMode.equals("CARD_PASSWD_MODE"))
            return activity.getString(R.string.device_door_workmode_card_passwd_mode);
        else if (workMode.equals("CARD_MODE"))
            return activity.getString(R.string.device_door_workmode_card_mode);
        else if (workMode.equals("LOCAL_FORCE_LOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_local_force_lock_mode);
        else if (workMode.equals("LOCAL_FORCE_UNLOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_local_force_unlock_mode);
        else if (workMode.equals("LOCAL_LOCK_DOWN_MODE"))
            return activity.getString(R.string.device_door_workmode_local_lock_down_mode);
        else if (workMode.equals("REMOTE_FORCE_LOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_remote_force_lock_mode);
        else if (workMode.equals("REMOTE_FORCE_UNLOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_remote_force_unlock_mode);
        else if (workMode.equals("REMOTE_LOCK_DOWN_MODE"))
            return activity.getString(R.string.device_door_workmode_remote_lock_down_mode);
        else if (workMode.equals("FIRE_LOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_fire_lock_mode);
        else if (workMode.equals("FIRE_UNLOCK_MODE"))
            return activity.getString(R.string.device_door_workmode_fire_unlock_mode);
        else if (workMode.equals("ARM_MODE"))
            return activity.getString(R.string.device_door_workmode_arm_mode);
        else
            return workMode;
    }

    /**
     * The library calls this when it needs a new row, and updateView when it reuses one; both
     * paths end in the same filling logic.
     */
    @Override
    public View getNewChildView(final TreeNodeInfo<Long> treeNodeInfo) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, so the row is built from tree_list_item and then filled by
        // updateView below.
        final View view = inflater.inflate(R.layout.tree_list_item, null);
        return updateView(view, treeNodeInfo);
    }

    /**
     * Fills one row; the view must be the LinearLayout from tree_list_item, since it is cast and
     * searched for fixed child ids.
     */
    @Override
    public LinearLayout updateView(final View view, final TreeNodeInfo<Long> treeNodeInfo) {
        LinearLayout layout = (LinearLayout) view;
        TextView descriptionView = (TextView) layout.findViewById(R.id.tv_description);
        TextView workModeView = (TextView) layout.findViewById(R.id.tv_work_mode);
        TextView connectStatusView = (TextView) layout.findViewById(R.id.tv_connect_status);
        View operateView = layout.findViewById(R.id.im_operation_function);

        //Access Control Controller status view
        View accessControlControllerStatusView = layout.findViewById(R.id.vg_access_controller_status_container);
        // Opens the context menu registered on the operation button, so the activity must have
        // registered it for a menu to appear.
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContextMenu(v);
            }
        });

        ImageView alarmView = (ImageView) layout.findViewById(R.id.iv_event_icon_0);
        ImageView depredationView = (ImageView) layout.findViewById(R.id.iv_event_icon_1);
        ImageView duressView = (ImageView) layout.findViewById(R.id.iv_event_icon_4);
        ImageView fireView = (ImageView) layout.findViewById(R.id.iv_event_icon_5);
        ImageView forceOpenView = (ImageView) layout.findViewById(R.id.iv_event_icon_6);
        ImageView heldOpenView = (ImageView) layout.findViewById(R.id.iv_event_icon_7);
        ImageView tailgatingView = (ImageView) layout.findViewById(R.id.iv_event_icon_8);
        ImageView accessDeniedView = (ImageView) layout.findViewById(R.id.iv_event_icon_13);

        // The server icon fields do not follow the numbering of their view ids; server1 uses icon
        // 15, server2 icon 11 and server3 icon 9.
        ImageView server1View = (ImageView) layout.findViewById(R.id.iv_event_icon_15);
        ImageView server3View = (ImageView) layout.findViewById(R.id.iv_event_icon_9);
        ImageView server2View = (ImageView) layout.findViewById(R.id.iv_event_icon_11);
        ImageView doorView = (ImageView) layout.findViewById(R.id.iv_event_icon_2);
        ImageView laneView = (ImageView) layout.findViewById(R.id.iv_event_icon_14);

        // Every icon is hidden and given its idle image before anything else, so a row that is
        // filled again starts from a known state and keeps nothing from the node it showed before.
        accessControlControllerStatusView.setVisibility(View.GONE);
        alarmView.setVisibility(View.GONE);
        depredationView.setVisibility(View.GONE);
        doorView.setVisibility(View.GONE);
        duressView.setVisibility(View.GONE);
        fireView.setVisibility(View.GONE);
        forceOpenView.setVisibility(View.GONE);
        heldOpenView.setVisibility(View.GONE);
        tailgatingView.setVisibility(View.GONE);
        server3View.setVisibility(View.GONE);
        server2View.setVisibility(View.GONE);
        accessDeniedView.setVisibility(View.GONE);
        laneView.setVisibility(View.GONE);
        server1View.setVisibility(View.GONE);

        alarmView.setImageResource(R.drawable.alarm_a);
        depredationView.setImageResource(R.drawable.depredation_a);
        doorView.setImageResource(R.drawable.door_close);
        duressView.setImageResource(R.drawable.duress_a);
        fireView.setImageResource(R.drawable.fire_a);
        forceOpenView.setImageResource(R.drawable.force_open_a);
        heldOpenView.setImageResource(R.drawable.held_open_a);
        tailgatingView.setImageResource(R.drawable.tagtail_a);
        server3View.setImageResource(R.drawable.server3_connect);
        server2View.setImageResource(R.drawable.server2_connect);
        accessDeniedView.setImageResource(R.drawable.deny_a);
        laneView.setImageResource(R.drawable.lane);
        server1View.setImageResource(R.drawable.server_connect);

        // The name is set before the empty-map check; with an empty map getName gives "", so the
        // row returns with a blank name and every icon hidden.
        descriptionView.setText(getName(treeNodeInfo.getId()));
        int treeNodeKey = treeNodeInfo.getId().intValue();   // tree node key
        if (nodeMap.isEmpty()) return layout;

        // A non-empty DVR list selects the camera variant of the door or lane icon further down.
        List<DvrInfoBean> dvrInfoBeanList = nodeMap.get(treeNodeKey).getDvrInfo();

        //status
        String str = nodeMap.get(treeNodeKey).getStatus();
        if (str != null && !str.equals("")) {
            // Strips brackets and double quotes from the stored status, so ["OPEN","ALARM"]
            // becomes OPEN,ALARM and each flag below is found with a plain substring test.
            String strStatus = str.replace("[", "").replace("]", "").replace("\"", "");
            // Category 1 nodes show a controller icon at level 1 and a door plus eight event icons
            // at level 2.
            if (nodeMap.get(treeNodeKey).getCategory() == 1) {
                //Acc:
                if (nodeMap.get(treeNodeKey).getLevel() == 1) {
                    server3View.setVisibility(View.VISIBLE);

                    // Any status containing ONLINE counts as connected; OFFLINE does not contain
                    // that text, so it shows the disconnected image.
                    if (strStatus.contains("ONLINE")
                            || strStatus.contains("RS485_ONLINE"))
                        server3View.setImageResource(R.drawable.server3_connect);
                    else
                        server3View.setImageResource(R.drawable.server3_disconnect);
                }

                if (nodeMap.get(treeNodeKey).getLevel() == 2) {
                    doorView.setVisibility(View.VISIBLE);

                    // Substring matching means HELD_OPEN or FORCED_OPEN also contain OPEN; for
                    // example HELD_OPEN alone shows the open door and the held-open alert
                    // together.
                    if (strStatus.contains("OPEN")) {
                        if (null == dvrInfoBeanList || dvrInfoBeanList.isEmpty())
                            doorView.setImageResource(R.drawable.door_open);
                        else
                            doorView.setImageResource(R.drawable.door_open_camera);
                    } else {
                        if (null == dvrInfoBeanList || dvrInfoBeanList.isEmpty())
                            doorView.setImageResource(R.drawable.door_close);
                        else
                            doorView.setImageResource(R.drawable.door_close_camera);
                    }

                    // Each event icon starts in its idle "_a" image and only switches to the "_b"
                    // image below when its flag appears in the status.
                    accessControlControllerStatusView.setVisibility(View.VISIBLE);
                    alarmView.setVisibility(View.VISIBLE);
                    depredationView.setVisibility(View.VISIBLE);
                    duressView.setVisibility(View.VISIBLE);
                    fireView.setVisibility(View.VISIBLE);
                    forceOpenView.setVisibility(View.VISIBLE);
                    heldOpenView.setVisibility(View.VISIBLE);
                    tailgatingView.setVisibility(View.VISIBLE);
                    accessDeniedView.setVisibility(View.VISIBLE);

                    // The tests are independent, so a status such as OPEN,ALARM,FIRE lights both
                    // the alarm and fire icons.
                    if (strStatus.contains("ALARM"))
                        alarmView.setImageResource(R.drawable.alarm_b);
                    if (strStatus.contains("HELD_OPEN"))
                        heldOpenView.setImageResource(R.drawable.held_open_b);
                    if (strStatus.contains("DEPREDATION"))
                        depredationView.setImageResource(R.drawable.depredation_b);
                    if (strStatus.contains("DURESS"))
                        duressView.setImageResource(R.drawable.duress_b);
                    if (strStatus.contains("FORCED_OPEN"))
                        forceOpenView.setImageResource(R.drawable.force_open_b);
                    if (strStatus.contains("FIRE"))
                        fireView.setImageResource(R.drawable.fire_b);
                    if (strStatus.contains("TAILGATING"))
                        tailgatingView.setImageResource(R.drawable.tagtail_b);
                    if (strStatus.contains("ACCESS_DENIED"))
                        accessDeniedView.setImageResource(R.drawable.deny_b);
                }
            }

            // Category 2 nodes show a connection icon at level 1 and a lane icon at level 2, with
            // no event icons.
            if (nodeMap.get(treeNodeKey).getCategory() == 2) {
                //Sec:
                if (nodeMap.get(treeNodeKey).getLevel() == 1) {
                    server2View.setVisibility(View.VISIBLE);

                    if (strStatus.contains("ONLINE"))
                        server2View.setImageResource(R.drawable.server2_connect);
                    else
                        server2View.setImageResource(R.drawable.server2_disconnect);
                }

                if (nodeMap.get(treeNodeKey).getLevel() == 2) {
                    laneView.setVisibility(View.VISIBLE);

                    // An enabled lane shows the open icon, with or without cameras; DISABLE does
                    // not contain ENABLE (its letters differ before "ABLE").
                    if (strStatus.contains("ENABLE")) {
                        if (null == dvrInfoBeanList || dvrInfoBeanList.isEmpty())
                            laneView.setImageResource(R.drawable.lane_open);
                        else
                            laneView.setImageResource(R.drawable.lane_open_camera);
                    } else {
                        if (null == dvrInfoBeanList || dvrInfoBeanList.isEmpty())
                            laneView.setImageResource(R.drawable.lane);
                        else
                            laneView.setImageResource(R.drawable.lane_camera);
                    }
                }
            }
        }

        //work mode
        if (!"".equals(getWorkMode(treeNodeInfo.getId()))) {
            // getWorkMode is called a second time here for the text, so the map is read twice for
            // the same id.
            workModeView.setVisibility(View.VISIBLE);
            workModeView.setText(getWorkMode(treeNodeInfo.getId()));
        } else {
            workModeView.setVisibility(View.GONE);
        }

        //Connect Failing
        if (!(nodeMap.isEmpty())
                && nodeMap.get(treeNodeKey) != null
                && (nodeMap.get(treeNodeKey).getClient_guid() == null
                || "".equals(nodeMap.get(treeNodeKey).getClient_guid()))) {
            // A node with no client GUID gets red warning text and a hidden operation button;
            // INVISIBLE keeps its space so the row layout does not shift.
            operateView.setVisibility(View.INVISIBLE);
            connectStatusView.setVisibility(View.VISIBLE);
            connectStatusView.setText(R.string.as_server_connect_status);
            connectStatusView.setTextColor(Color.RED);

            // Only level 0 nodes carry the top server icon; it turns to its disconnected image
            // when the GUID is missing.
            if (nodeMap.get(treeNodeKey).getLevel() == 0) {
                server1View.setVisibility(View.VISIBLE);
                server1View.setImageResource(R.drawable.server1_disconnect);
            }
        } else { //connecting
            operateView.setVisibility(View.VISIBLE);
            connectStatusView.setVisibility(View.GONE);

            // With a GUID present, the operation button is shown here, but either rule below may
            // hide it again.
            if (nodeMap.get(treeNodeKey).getLevel() == 0) {
                server1View.setVisibility(View.VISIBLE);
                server1View.setImageResource(R.drawable.server1_connect);
            }
        }

        // Leaf nodes lose the operation button unless they are level 2, for example an empty level
        // 1 group.
        if (treeNodeInfo.isWithChildren() == false && !(nodeMap.get(treeNodeKey).getLevel() == 2)) {
            operateView.setVisibility(View.INVISIBLE);
        }         //Nodes without children that are not level 2 get no control

        // Applied last, this overrides the connected case above, for example a connected category
        // 2 level 1 node with children still shows no button.
        if (nodeMap.get(treeNodeKey).getCategory() == 2 &&
                nodeMap.get(treeNodeKey).getLevel() != 2) {
            operateView.setVisibility(View.INVISIBLE);
        }  //Category 2 only offers control on level 2 nodes

        // The node's record is stored on the row, so code holding the row view can get the device
        // back through getTag.
        layout.setTag(nodeMap.get(treeNodeKey));

        return layout;
    }

    /**
     * Nodes with children use the library's default click handling; among leaves, only level 2
     * nodes with a non-empty client GUID open their detail.
     */
    @Override
    public void handleItemClick(final View view, final Object id) {
        final Long idLong = (Long) id;
        final TreeNodeInfo<Long> info = getManager().getNodeInfo(idLong);
        // This uses the tree manager's view of children, not the device record, so a node with
        // children always goes to the library handler.
        if (info.isWithChildren()) {
            super.handleItemClick(view, id);
        } else {
            // A null client GUID here is treated like an empty GUID, as in updateView.
            if (info.getLevel() == 2 && nodeMap.get((int) idLong.longValue()).getClient_guid() != null
                    && !(nodeMap.get((int) idLong.longValue()).getClient_guid().equals(""))) {     // Level 2
                ((MonitorMainFragment) monitorHostListFragment.getParentFragment())
                        .onArticleSelected(idLong, nodeMap.get((int) idLong.longValue()));
                Log.d(TAG, "MonitorMainFragment transaction to MonitorHostDetailFragment!!!");
            }
        }
    }

    /**
     * Row ids are the tree ids themselves, which are also the nodeMap keys.
     */
    @Override
    public long getItemId(final int position) {
        return getTreeId(position);
    }

    /**
     * Picks a background resource by tree depth: level 0 uses the level_1 drawable, 1 the level_2
     * one and 2 the level_3 one.
     */
    @Override
    public Drawable getBackgroundDrawable(final TreeNodeInfo<Long> treeNodeInfo) {
        final int level = treeNodeInfo.getLevel();
        Drawable drawable = null;
        // Any other level matches no case and returns null.
        switch (level) {
            case 0:
                drawable = activity.getResources().getDrawable(R.drawable.tree_list_level_1_bg_color_drawable);
                break;
            case 1:
                drawable = activity.getResources().getDrawable(R.drawable.tree_list_level_2_bg_color_drawable);
                break;
            case 2:
                drawable = activity.getResources().getDrawable(R.drawable.tree_list_level_3_bg_color_drawable);
                break;
        }
        return drawable;
    }


}
