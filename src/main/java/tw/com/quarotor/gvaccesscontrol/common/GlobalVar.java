/*
 * Keeps the device tree for the whole app in static fields: a list of servers (level 1), each
 * holding level-2 entries that in turn hold level-3 entries. getAllList_lpr and getAllList_control
 * flatten that tree depth first into an insertion-ordered map keyed 0, 1, 2 and so on. Each row is
 * a DeviceInfoBean that copies the server's connection details and records its depth (0 server, 1
 * level-2 entry, 2 level-3 entry), its source bean and its parent bean. The lpr pass keeps only
 * level-2 entries of category 2 and the control pass only category 1, but every server row appears
 * in both. The flattened maps are shared static instances that each call clears and refills, so
 * setDeviceInfoList must run before flattening, and clearData empties the list and both maps.
 */
package tw.com.quarotor.gvaccesscontrol.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tw.com.quarotor.gvaccesscontrol.bean.DeviceInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.DvrInfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.Level1InfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.Level2InfoBean;
import tw.com.quarotor.gvaccesscontrol.bean.Level3InfoBean;

//全域變數


public class GlobalVar {

    public GlobalVar() {
    }

    /**
     * Holds the list handed to setDeviceInfoList itself, not a copy, so changes made here are seen
     * by that caller and the reverse.
     */
    private static List<Level1InfoBean> deviceList = new ArrayList<Level1InfoBean>();     // 保存所有server与client，作为全局变量
    /**
     * Typed as HashMap but built as LinkedHashMap, so iteration follows insertion order, which is
     * the depth-first order the flattening writes rows in; the control map below works the same
     * way.
     */
    private static final HashMap<Integer, DeviceInfoBean> nodeMap_lpr = new LinkedHashMap<Integer, DeviceInfoBean>();
    private static final HashMap<Integer, DeviceInfoBean> nodeMap_control = new LinkedHashMap<Integer, DeviceInfoBean>();

    /**
     * Stores the caller's reference, so a later clearData also empties the caller's list.
     */
    public static void setDeviceInfoList(List<Level1InfoBean> tempDataList) {
        deviceList = tempDataList;
    }

    public static void clearData() {
        // Clears the list object in place rather than replacing it, so every holder of that list
        // sees it empty.
        deviceList.clear();
        nodeMap_lpr.clear();
        nodeMap_control.clear();

    }

    /**
     * Returns the live list, so edits through it change the data both flattening methods read.
     */
    public static List<Level1InfoBean> getDeviceInfoList() {
        return deviceList;
    }

    //根据level2Info的id，找到level3Info；找不到时返回null
    public static Level3InfoBean findLevel3InfoBeanByLevel2IdAndLevel3Id(int level1IndexInList, int level3_level_1_id,
                                                                         String clientGuid, int level3_level_2_id,
                                                                         int level_2_id) {
        // level1IndexInList is the server's position in deviceList, so it must be a valid position
        // in the list, or get throws IndexOutOfBoundsException.
        List<Level2InfoBean> level2InfoList = GlobalVar.getDeviceInfoList().get(level1IndexInList).getLevel2InfoList();
        // Scans only the level-2 entries of the server at the given position and compares each
        // entry's level_1_id with level3_level_2_id; for example, with level3_level_2_id 5 and
        // level_2_id 9, the first level-3 bean with level_2_id 9 under the first entry with
        // level_1_id 5 is returned.
        for (Level2InfoBean level2InfoTempBean : level2InfoList) {
            if (level2InfoTempBean.getLevel_1_id() == level3_level_2_id) {
                List<Level3InfoBean> level3InfoList = level2InfoTempBean.getLevel3InfoList();
                for (Level3InfoBean tempInfoBean : level3InfoList) {
                    if (tempInfoBean.getLevel_2_id() == level_2_id) {
                        return tempInfoBean;
                    }
                }
            }
        }
        // Reached when no entry matches, or when a matching entry has no matching level-3 bean.
        return null;
    }

    /**********************************************************************
    //@return: HashMap<Integer,DeviceInfoBean> = 所有的lpr device数据（按顺序编号）
    //@params:获得lpr所有device数据,（将多个layer level，存成扁平数据，map中value表示）
    **********************************************************************/
    public static HashMap<Integer, DeviceInfoBean> getAllList_lpr() {
        // The map is static and reused, so without clearing, rows left from an earlier, longer
        // result would stay under the higher keys.
        nodeMap_lpr.clear();
        // One counter for all servers keeps the keys contiguous: server A with one category-2
        // entry holding two level-3 beans, followed by server B, gives 0 A, 1 the entry, 2 and 3
        // its beans, 4 B.
        int cnt = 0;
        for (Level1InfoBean level1_bean : deviceList) {

            String cate_name = level1_bean.getAccount();
            String cate_name_guid = level1_bean.getClient_guid();
            String cate_name_ip = level1_bean.getIp();
            String cate_name_password = level1_bean.getPassword();
            String cate_name_port = level1_bean.getPort();
            String cate_name_server = level1_bean.getServerName();
            boolean cate_name_https = level1_bean.isHttps();


            // Server row: level 0, both ids set to -1 and no parent, with the Level1InfoBean
            // itself kept as its source data.
            DeviceInfoBean deviceBean = new DeviceInfoBean();            //存放一行的数据
            deviceBean.setCategory(2);        //category = 2 = lpr
            deviceBean.setClient_guid(cate_name_guid);
            deviceBean.setUsername(cate_name);
            deviceBean.setIp(cate_name_ip);
            deviceBean.setLevel(0);                                    //第一次添加数据：层级为0
            deviceBean.setLevel_1_id(-1);
            deviceBean.setLevel_2_id(-1);
            deviceBean.setName(cate_name_server);
            deviceBean.setPassword(cate_name_password);
            deviceBean.setPort(cate_name_port);
            deviceBean.setStatus("");
            deviceBean.setDvrInfo(null);
            deviceBean.setWork_mode("");
            deviceBean.setParentOriganalData(null);
            deviceBean.setOriganalData(level1_bean);
            deviceBean.setHttps(cate_name_https);
            // Every server gets a row even when it has no lpr entries.
            nodeMap_lpr.put(cnt++, deviceBean);

            List<Level2InfoBean> level2InfoList = level1_bean.getLevel2InfoList();
            // A null list leaves the server with just its own row.
            if (level2InfoList != null) {
                for (Level2InfoBean level2InfoBean : level2InfoList) {
                    int category = level2InfoBean.getCategory();
                    int level_1_id = level2InfoBean.getLevel_1_id();
                    int level_2_id = level2InfoBean.getLevel_2_id();
                    String name = level2InfoBean.getName();
                    String status = level2InfoBean.getStatus();
                    // Entries of any other category are skipped together with all their level-3
                    // children.
                    if (category == 2) {

                        DeviceInfoBean tempDeviceInfoBean = new DeviceInfoBean();
                        // Level-1 and level-2 rows both take their connection fields (guid,
                        // account, ip, port, password, https) from their server.
                        tempDeviceInfoBean.setPort(cate_name_port);
                        tempDeviceInfoBean.setClient_guid(cate_name_guid);
                        tempDeviceInfoBean.setUsername(cate_name);
                        tempDeviceInfoBean.setIp(cate_name_ip);
                        tempDeviceInfoBean.setCategory(category);                    //lpr 设备为category为2
                        tempDeviceInfoBean.setLevel(1);                                //lpr_first = 1
                        tempDeviceInfoBean.setLevel_1_id(level_1_id);
                        tempDeviceInfoBean.setLevel_2_id(level_2_id);
                        tempDeviceInfoBean.setName(name);
                        tempDeviceInfoBean.setPassword(cate_name_password);
                        tempDeviceInfoBean.setHttps(cate_name_https);
                        tempDeviceInfoBean.setStatus(status);
                        tempDeviceInfoBean.setDvrInfo(null);
                        tempDeviceInfoBean.setWork_mode("");
                        tempDeviceInfoBean.setParentOriganalData(level1_bean);
                        tempDeviceInfoBean.setOriganalData(level2InfoBean);
                        // The entry's row comes right after its server row, or after the previous
                        // entry's level-3 rows.
                        nodeMap_lpr.put(cnt++, tempDeviceInfoBean);


                        List<Level3InfoBean> level3InfoList = level2InfoBean.getLevel3InfoList();
                        // A null level-3 list leaves the entry with just its own row.
                        if (level3InfoList != null) {
                            for (Level3InfoBean level3InfoBean : level3InfoList) {
                                List<DvrInfoBean> dvrInfo = level3InfoBean.getDvrInfo();
                                int level3_level_1_id = level3InfoBean.getLevel_1_id();
                                int level3_level_2_id = level3InfoBean.getLevel_2_id();
                                String level3_name = level3InfoBean.getName();
                                String level3_status = level3InfoBean.getStatus();
                                String work_mode = level3InfoBean.getWork_mode();

                                DeviceInfoBean tempDeviceInfoBean2 = new DeviceInfoBean();

                                tempDeviceInfoBean2.setClient_guid(cate_name_guid);
                                tempDeviceInfoBean2.setUsername(cate_name);
                                tempDeviceInfoBean2.setIp(cate_name_ip);
                                tempDeviceInfoBean2.setPort(cate_name_port);
                                tempDeviceInfoBean2.setPassword(cate_name_password);
                                // Level-3 rows take the category of their level-2 entry, not one
                                // read from the level-3 bean.
                                tempDeviceInfoBean2.setCategory(category);            //category为2 ；下面是lpr_second = 2,
                                tempDeviceInfoBean2.setLevel(2);
                                tempDeviceInfoBean2.setLevel_1_id(level3_level_1_id);
                                tempDeviceInfoBean2.setLevel_2_id(level3_level_2_id);
                                tempDeviceInfoBean2.setName(level3_name);
                                tempDeviceInfoBean2.setHttps(cate_name_https);
                                tempDeviceInfoBean2.setStatus(level3_status);
                                // Only level-3 rows carry DVR info and a work mode; server and
                                // level-2 rows get null and an empty string.
                                tempDeviceInfoBean2.setDvrInfo(dvrInfo);
                                tempDeviceInfoBean2.setWork_mode(work_mode);
                                // The parent of a level-3 row is its level-2 bean, while the
                                // parent of a level-2 row is the server bean.
                                tempDeviceInfoBean2.setParentOriganalData(level2InfoBean);
                                tempDeviceInfoBean2.setOriganalData(level3InfoBean);
                                nodeMap_lpr.put(cnt++, tempDeviceInfoBean2);

                            }
                        }

                    }
                }
            }
        }
        // Returns the shared static map, so the next call to this method clears and rebuilds the
        // same object the caller holds.
        return nodeMap_lpr;
    }


    /**********************************************************************
    //@params:获得control所有device数据,（将多个layer level，存成扁平数据，map中value表示）
    **********************************************************************/
    public static HashMap<Integer, DeviceInfoBean> getAllList_control() {
        // Cleared for the same reason as the lpr map, so the keys restart at 0 on each call.
        nodeMap_control.clear();
        int cnt = 0;
        Map<String, byte[]> levelMap = new LinkedHashMap<String, byte[]>();
        for (Level1InfoBean level1_bean : deviceList) {

            String cate_name = level1_bean.getAccount();
            String cate_name_guid = level1_bean.getClient_guid();
            String cate_name_ip = level1_bean.getIp();
            String cate_name_password = level1_bean.getPassword();
            String cate_name_port = level1_bean.getPort();
            String cate_name_server = level1_bean.getServerName();
            boolean cate_name_https = level1_bean.isHttps();

            DeviceInfoBean deviceBean = new DeviceInfoBean();
            // The same server row as in the lpr pass, but tagged category 1 here.
            deviceBean.setCategory(1);        //category = 1 = control
            deviceBean.setClient_guid(cate_name_guid);
            deviceBean.setUsername(cate_name);
            deviceBean.setIp(cate_name_ip);
            deviceBean.setLevel(0);                                        //control = 0
            deviceBean.setLevel_1_id(-1);
            deviceBean.setLevel_2_id(-1);
            deviceBean.setName(cate_name_server);
            deviceBean.setPassword(cate_name_password);
            deviceBean.setPort(cate_name_port);
            deviceBean.setStatus("");
            deviceBean.setDvrInfo(null);
            deviceBean.setWork_mode("");
            deviceBean.setParentOriganalData(null);
            deviceBean.setOriganalData(level1_bean);
            deviceBean.setHttps(cate_name_https);
            // Every server gets a row here too, even with no control entries.
            nodeMap_control.put(cnt++, deviceBean);

            List<Level2InfoBean> level2InfoList = level1_bean.getLevel2InfoList();

            if (level2InfoList != null) {
                for (Level2InfoBean level2InfoBean : level2InfoList) {
                    int category = level2InfoBean.getCategory();
                    int level_1_id = level2InfoBean.getLevel_1_id();
                    int level_2_id = level2InfoBean.getLevel_2_id();
                    String name = level2InfoBean.getName();
                    String status = level2InfoBean.getStatus();
                    // Keeps only category-1 entries; category-2 entries and their children go to
                    // the lpr map instead.
                    if (category == 1) {

                        DeviceInfoBean tempDeviceInfoBean = new DeviceInfoBean();
                        tempDeviceInfoBean.setPort(cate_name_port);
                        tempDeviceInfoBean.setClient_guid(cate_name_guid);
                        tempDeviceInfoBean.setUsername(cate_name);
                        tempDeviceInfoBean.setIp(cate_name_ip);
                        tempDeviceInfoBean.setCategory(category);                    //control设备 ，category为1
                        tempDeviceInfoBean.setHttps(cate_name_https);
                        tempDeviceInfoBean.setLevel(1);                                //control_first = level 1
                        tempDeviceInfoBean.setLevel_1_id(level_1_id);
                        tempDeviceInfoBean.setLevel_2_id(level_2_id);
                        tempDeviceInfoBean.setName(name);
                        tempDeviceInfoBean.setPassword(cate_name_password);
                        tempDeviceInfoBean.setStatus(status);
                        tempDeviceInfoBean.setDvrInfo(null);
                        tempDeviceInfoBean.setWork_mode("");
                        tempDeviceInfoBean.setParentOriganalData(level1_bean);
                        tempDeviceInfoBean.setOriganalData(level2InfoBean);
                        nodeMap_control.put(cnt++, tempDeviceInfoBean);

                        // Level-3 rows are built exactly as in the lpr pass, parented to this
                        // entry and placed right after it.
                        List<Level3InfoBean> level3InfoList = level2InfoBean.getLevel3InfoList();

                        if (level3InfoList != null) {
                            for (Level3InfoBean level3InfoBean : level3InfoList) {

                                List<DvrInfoBean> dvrInfo = level3InfoBean.getDvrInfo();
                                int level3_level_1_id = level3InfoBean.getLevel_1_id();
                                int level3_level_2_id = level3InfoBean.getLevel_2_id();
                                String level3_name = level3InfoBean.getName();
                                String level3_status = level3InfoBean.getStatus();
                                String work_mode = level3InfoBean.getWork_mode();

                                DeviceInfoBean tempDeviceInfoBean2 = new DeviceInfoBean();

                                tempDeviceInfoBean2.setClient_guid(cate_name_guid);
                                tempDeviceInfoBean2.setUsername(cate_name);
                                tempDeviceInfoBean2.setIp(cate_name_ip);
                                tempDeviceInfoBean2.setPort(cate_name_port);
                                tempDeviceInfoBean2.setPassword(cate_name_password);
                                tempDeviceInfoBean2.setCategory(category);            //第三层，category为1 ；下面是control_second = level 2
                                tempDeviceInfoBean2.setLevel(2);
                                tempDeviceInfoBean2.setLevel_1_id(level3_level_1_id);
                                tempDeviceInfoBean2.setLevel_2_id(level3_level_2_id);
                                tempDeviceInfoBean2.setHttps(cate_name_https);
                                tempDeviceInfoBean2.setName(level3_name);
                                tempDeviceInfoBean2.setStatus(level3_status);
                                tempDeviceInfoBean2.setDvrInfo(dvrInfo);
                                tempDeviceInfoBean2.setWork_mode(work_mode);
                                tempDeviceInfoBean2.setParentOriganalData(level2InfoBean);
                                tempDeviceInfoBean2.setOriganalData(level3InfoBean);
                                nodeMap_control.put(cnt++, tempDeviceInfoBean2);

                            }
                        }
                    }
                }
            }
        }
        // Returns the shared static map; rows keep references to the original beans rather than
        // copies.
        return nodeMap_control;
    }
}
