package tw.com.quarotor.android;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import tw.com.quarotor.android.bean.CloudVsmDeviceInfoBean;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo;
import tw.com.quarotor.android.bean.CloudVsmHostStatusInfoBean.CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo;

public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {

    private static final String TAG;

    /**
     * 解析出CloudVsmHostStatusInfo.
     */
    private ArrayList<CloudVsmHostStatusInfo> transferToCloudVsmHostStatusInfoFromJsonString(JsonReader jsonReader) throws IOException {
        jsonReader.beginArray();
        ArrayList<CloudVsmHostStatusInfo> arrayListOfCloudVsmHostStatusInfo = new ArrayList<CloudVsmHostStatusInfo>();

        // These locals are reassigned for every element. Each new list is created fresh inside its
        // branch, so entries from one host never leak into the next.
        CloudVsmHostStatusInfo cloudVsmHostStatusInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo cloudVsmHostStatusCameraInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo> arrayListOfCloudVsmHostStatusCameraInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo cloudVsmHostStatusModulesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo cloudVsmHostStatusModuleInputInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo cloudVsmHostStatusModuleOutputInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo> arrayListOfCloudVsmHostStatusModulesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo cloudVsmHostStatusStorageInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo> arrayListOfCloudVsmHostStatusStorageInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo cloudVsmHostStatusStorageDrivesInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo cloudVsmHostStatusPosInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo> arrayListOfCloudVsmHostStatusPosInfo;
        CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo cloudVsmHostStatusCMSDeviceInfo;
        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo> arrayListOfCloudVsmHostStatusCMSDeviceInfo;

        // A duplicate key within one object is parsed again, and the later value replaces the
        // earlier one, including whole camera, module, storage, pos or cms_device lists.
        while (jsonReader.hasNext()) {
            jsonReader.beginObject();
            cloudVsmHostStatusInfo = new CloudVsmHostStatusInfo();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();
                // Every key check also requires the next token to be non-null. A JSON null, or an
                // unknown key, falls through to skipValue, which consumes the value and keeps the
                // reader in step. A null field therefore leaves the bean's setter uncalled rather
                // than throwing.
                if (name.equals("host_id") && jsonReader.peek() != JsonToken.NULL) {
                    cloudVsmHostStatusInfo.setHostID(jsonReader.nextString());
                } else if (name.equals("online") && jsonReader.peek() != JsonToken.NULL) {
                    cloudVsmHostStatusInfo.setOnline(jsonReader.nextBoolean());
                } else if (name.equals("license_info") && jsonReader.peek() != JsonToken.NULL) {
                    // license_info is a nested object; only p1_expire_time and p1_param are read,
                    // and both are flattened onto the host bean itself, not onto a sub-object.
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String licenseInfoName = jsonReader.nextName();
                        if (licenseInfoName.equals("p1_expire_time") && jsonReader.peek() != JsonToken.NULL) {
                            // Read as long; a number too large for long, or a non-numeric string,
                            // makes nextLong throw NumberFormatException.
                            cloudVsmHostStatusInfo.setVipExpireTime(jsonReader.nextLong());
                        } else if (licenseInfoName.equals("p1_param") && jsonReader.peek() != JsonToken.NULL) {
                            // p1_param is one level deeper still; video_duration_sec is the only
                            // field read, and it is also stored directly on the host bean.
                            jsonReader.beginObject();
                            while (jsonReader.hasNext()) {
                                String licenseInfoP1ParamName = jsonReader.nextName();
                                if (licenseInfoP1ParamName.equals("video_duration_sec") && jsonReader.peek() != JsonToken.NULL) {
                                    cloudVsmHostStatusInfo.setVideoDurationSec(jsonReader.nextLong());
                                } else {
                                    jsonReader.skipValue();
                                }
                            }
                            jsonReader.endObject();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    // Each beginObject or beginArray must be matched by an end call at the same
                    // depth before the next sibling key is read. Dropping one makes the following
                    // nextName or endObject fail with IllegalStateException.
                    jsonReader.endObject();
                } else if (name.equals("TimeZoneInfo") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String TimeZoneInfoName = jsonReader.nextName();
                        if (TimeZoneInfoName.equals("timezone_name") && jsonReader.peek() != JsonToken.NULL) {
                            cloudVsmHostStatusInfo.setTimeZoneName(jsonReader.nextString());
                        } else if (TimeZoneInfoName.equals("timezone_iana_id") && jsonReader.peek() != JsonToken.NULL) {
                            cloudVsmHostStatusInfo.setTimeZoneIanaID(jsonReader.nextString());
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else if (name.equals("status") && jsonReader.peek() != JsonToken.NULL) {
                    jsonReader.beginObject();
                    while (jsonReader.hasNext()) {
                        String status = jsonReader.nextName();
                        if (status.equals("cameras") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            // A present but empty "cameras" array still sets an empty list, which
                            // differs from a missing or null key, where setCameraInfo is never
                            // called.
                            arrayListOfCloudVsmHostStatusCameraInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusCameraInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusCameraInfo();
                                while (jsonReader.hasNext()) {
                                    String cameras = jsonReader.nextName();
                                    if (cameras.equals("monitor_type") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setMonitorType(jsonReader.nextString());
                                    } else if (cameras.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        // nextInt throws if the number has a fraction or does not
                                        // fit in an int, and that aborts the whole parse.
                                        cloudVsmHostStatusCameraInfo.setCameraIndex(jsonReader.nextInt());
                                    } else if (cameras.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCameraName(jsonReader.nextString());
                                    } else if (cameras.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setIsConnected(jsonReader.nextBoolean());
                                    } else if (cameras.equals("monitor_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setMonitorEnabled(jsonReader.nextBoolean());
                                    } else if (cameras.equals("rec_status") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setRecStatus(jsonReader.nextInt());
                                    } else if (cameras.equals("recycle_keepday") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setRecycleKeepDays(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_total_out") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterTotalOut(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_total_in") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterTotalIn(jsonReader.nextInt());
                                    } else if (cameras.equals("counter_start_time") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCameraInfo.setCounterStartTime(jsonReader.nextLong());
                                    } else if (cameras.equals("camera_type") && jsonReader.peek() != JsonToken.NULL) {
                                        // The raw integer is mapped through CAMERA_TYPE.getEnum;
                                        // the result for values outside the known set depends on
                                        // that method.
                                        cloudVsmHostStatusCameraInfo.setCameraTypeEnum(CloudVsmHostStatusCameraInfo.CAMERA_TYPE.getEnum(jsonReader.nextInt()));
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                // Adding the bean before endObject is harmless because it is fully
                                // populated once the inner key loop ends.
                                arrayListOfCloudVsmHostStatusCameraInfo.add(cloudVsmHostStatusCameraInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setCameraInfo(arrayListOfCloudVsmHostStatusCameraInfo);
                            jsonReader.endArray();
                        } else if (status.equals("modules") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusModulesInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo>();

                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusModulesInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo();
                                while (jsonReader.hasNext()) {
                                    String modules = jsonReader.nextName();
                                    if (modules.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setModuleIndex(jsonReader.nextInt());
                                    } else if (modules.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setModuleName(jsonReader.nextString());
                                    } else if (modules.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setConnected(jsonReader.nextBoolean());
                                    } else if (modules.equals("monitor_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setMonitorEnabled(jsonReader.nextBoolean());
                                    } else if (modules.equals("toggle_mode") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusModulesInfo.setToggleMode(jsonReader.nextInt());
                                    } else if (modules.equals("input") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo> arrayListOfCloudVsmHostStatusModuleInputInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusModuleInputInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleInputInfo();
                                            while (jsonReader.hasNext()) {
                                                String input = jsonReader.nextName();
                                                if (input.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleInputInfo.setInputIndex(jsonReader.nextInt());
                                                } else if (input.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleInputInfo.setInputName(jsonReader.nextString());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusModuleInputInfo.add(cloudVsmHostStatusModuleInputInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusModulesInfo.setInputList(arrayListOfCloudVsmHostStatusModuleInputInfo);
                                    } else if (modules.equals("output") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo> arrayListOfCloudVsmHostStatusModuleOutputInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusModuleOutputInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusModulesInfo.CloudVsmHostStatusModuleOutputInfo();
                                            while (jsonReader.hasNext()) {
                                                String output = jsonReader.nextName();
                                                if (output.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleOutputInfo.setOutputIndex(jsonReader.nextInt());
                                                } else if (output.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusModuleOutputInfo.setOutputName(jsonReader.nextString());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusModuleOutputInfo.add(cloudVsmHostStatusModuleOutputInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusModulesInfo.setOutputList(arrayListOfCloudVsmHostStatusModuleOutputInfo);
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }

                                arrayListOfCloudVsmHostStatusModulesInfo.add(cloudVsmHostStatusModulesInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setModuleInfo(arrayListOfCloudVsmHostStatusModulesInfo);
                            jsonReader.endArray();
                        } else if (status.equals("storages") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusStorageInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusStorageInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo();

                                while (jsonReader.hasNext()) {
                                    String storages = jsonReader.nextName();
                                    // Each storage holds its own drives array, and each drive is
                                    // attached only to the storage currently being read.
                                    if (storages.equals("drives") && jsonReader.peek() != JsonToken.NULL) {
                                        jsonReader.beginArray();
                                        ArrayList<CloudVsmHostStatusStorageDrivesInfo> arrayListOfCloudVsmHostStatusStorageDrivesInfo
                                                = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo>();
                                        while (jsonReader.hasNext()) {
                                            jsonReader.beginObject();
                                            cloudVsmHostStatusStorageDrivesInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusStorageInfo.CloudVsmHostStatusStorageDrivesInfo();
                                            while (jsonReader.hasNext()) {
                                                String drives = jsonReader.nextName();
                                                if (drives.equals("type") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setDrivesType(jsonReader.nextString());
                                                } else if (drives.equals("path") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setPath(jsonReader.nextString());
                                                } else if (drives.equals("total_size_kb") && jsonReader.peek() != JsonToken.NULL) {
                                                    // Sizes are in kilobytes as the key names state, and
                                                    // are read as long because int would overflow above
                                                    // about 2 TB expressed in KB.
                                                    cloudVsmHostStatusStorageDrivesInfo.setTotalSizeKB(jsonReader.nextLong());
                                                } else if (drives.equals("free_size_kb") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setFreeSizeKb(jsonReader.nextLong());
                                                } else if (drives.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setConnected(jsonReader.nextBoolean());
                                                } else if (drives.equals("drive_full") && jsonReader.peek() != JsonToken.NULL) {
                                                    cloudVsmHostStatusStorageDrivesInfo.setDriveFull(jsonReader.nextBoolean());
                                                } else {
                                                    jsonReader.skipValue();
                                                }
                                            }
                                            jsonReader.endObject();
                                            arrayListOfCloudVsmHostStatusStorageDrivesInfo.add(cloudVsmHostStatusStorageDrivesInfo);
                                        }
                                        jsonReader.endArray();
                                        cloudVsmHostStatusStorageInfo.setDrives(arrayListOfCloudVsmHostStatusStorageDrivesInfo);
                                    } else if (storages.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setStorageIndex(jsonReader.nextInt());
                                    } else if (storages.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setStorageName(jsonReader.nextString());
                                    } else if (storages.equals("recycle_enabled") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycelEnabled(jsonReader.nextBoolean());
                                    } else if (storages.equals("recycle_threshold_kb") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycleThresholdKB(jsonReader.nextLong());
                                    } else if (storages.equals("recycle_keepday") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusStorageInfo.setRecycleKeepday(jsonReader.nextInt());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusStorageInfo.add(cloudVsmHostStatusStorageInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setStorageInfo(arrayListOfCloudVsmHostStatusStorageInfo);
                            jsonReader.endArray();
                        } else if (status.equals("pos") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            arrayListOfCloudVsmHostStatusPosInfo = new ArrayList<CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusPosInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusPosInfo();
                                while (jsonReader.hasNext()) {
                                    String pos = jsonReader.nextName();
                                    if (pos.equals("index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setPosIndex(jsonReader.nextInt());
                                    } else if (pos.equals("map_cam_index") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setMapCamIndex(jsonReader.nextInt());
                                    } else if (pos.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setPosName(jsonReader.nextString());
                                    } else if (pos.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setIsConnected(jsonReader.nextBoolean());
                                    } else if (pos.equals("trans_start_time") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setTransStartTime(jsonReader.nextLong());
                                    } else if (pos.equals("trans_amount") && jsonReader.peek() != JsonToken.NULL) {
                                        // trans_amount is read as a double, so any fractional
                                        // currency value is kept only as exactly as a binary
                                        // double allows.
                                        cloudVsmHostStatusPosInfo.setTransAmount(jsonReader.nextDouble());
                                    } else if (pos.equals("trans_count") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusPosInfo.setTransCount(jsonReader.nextInt());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusPosInfo.add(cloudVsmHostStatusPosInfo);
                                jsonReader.endObject();
                            }
                            // All POS entries for this host are stored through setPostInfo.
                            cloudVsmHostStatusInfo.setPostInfo(arrayListOfCloudVsmHostStatusPosInfo);
                            jsonReader.endArray();
                        } else if (status.equals("cms_device") && jsonReader.peek() != JsonToken.NULL) {
                            jsonReader.beginArray();
                            // cms_device entries are plain string and boolean fields; unknown keys
                            // inside each device are skipped.
                            arrayListOfCloudVsmHostStatusCMSDeviceInfo = new ArrayList<>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                cloudVsmHostStatusCMSDeviceInfo = new CloudVsmHostStatusInfo.CloudVsmHostStatusCMSDeviceInfo();
                                while (jsonReader.hasNext()) {
                                    String cms_device = jsonReader.nextName();
                                    if (cms_device.equals("name") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceName(jsonReader.nextString());
                                    } else if (cms_device.equals("connected") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setConnected(jsonReader.nextBoolean());
                                    } else if (cms_device.equals("type") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceType(jsonReader.nextString());
                                    } else if (cms_device.equals("device_id") && jsonReader.peek() != JsonToken.NULL) {
                                        cloudVsmHostStatusCMSDeviceInfo.setDeviceID(jsonReader.nextString());
                                    } else {
                                        jsonReader.skipValue();
                                    }
                                }
                                arrayListOfCloudVsmHostStatusCMSDeviceInfo.add(cloudVsmHostStatusCMSDeviceInfo);
                                jsonReader.endObject();
                            }
                            cloudVsmHostStatusInfo.setCmsDeviceInfo(arrayListOfCloudVsmHostStatusCMSDeviceInfo);
                            jsonReader.endArray();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    jsonReader.endObject();
                } else {
                    // Unknown or null top-level keys are skipped whole, including nested objects
                    // and arrays, so new server fields do not break parsing.
                    jsonReader.skipValue();
                }
            }
            // The host is added even if its object held none of the known keys, so the result
            // count always matches the array length.
            arrayListOfCloudVsmHostStatusInfo.add(cloudVsmHostStatusInfo);
            jsonReader.endObject();
        }

        // Consumes the closing bracket; any trailing data after the array is not read by this
        // method.
        jsonReader.endArray();
        return arrayListOfCloudVsmHostStatusInfo;
    }

    /**
     * 解析出host list.
     */
    private ArrayList<CloudVsmDeviceInfoBean> transferToHostListFromJsonString(String response) throws JSONException {
        ArrayList<CloudVsmDeviceInfoBean> vsmHostInfoList = new ArrayList<CloudVsmDeviceInfoBean>();

        CloudVsmDeviceInfoBean CloudVsmDeviceInfoBean;
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("host_list");

        for (int i = 0; i < jsonArray.length(); i++) {
            CloudVsmDeviceInfoBean = new CloudVsmDeviceInfoBean();
            JSONObject jsonUnit = jsonArray.getJSONObject(i);

            // getString throws when a key is absent, so every owned host must carry host_id,
            // host_name, host_type, service_id and device_id.
            String host_id = jsonUnit.getString("host_id");
            String host_name = jsonUnit.getString("host_name");
            String host_type = jsonUnit.getString("host_type");
            String service_id = jsonUnit.getString("service_id");
            // The "device_id" value is what ends up in setDevice_id.
            String permission = jsonUnit.getString("device_id");

            CloudVsmDeviceInfoBean.setDevice_id(permission);
            CloudVsmDeviceInfoBean.setHost_id(host_id);
            CloudVsmDeviceInfoBean.setHost_name(host_name);
            CloudVsmDeviceInfoBean.setHost_type(host_type);
            CloudVsmDeviceInfoBean.setService_id(service_id);
            vsmHostInfoList.add(CloudVsmDeviceInfoBean);
        }

        // optJSONArray returns null when the key is absent or not an array; in that case only
        // owned hosts are returned.
        JSONArray jsonArrayOfShareList = jsonObject.optJSONArray("share_list");
        if (null != jsonArrayOfShareList && jsonArrayOfShareList.length() > 0) {
            for (int i = 0; i < jsonArrayOfShareList.length(); i++) {
                // A fresh bean is made per share so that share fields never carry over between
                // entries.
                CloudVsmDeviceInfoBean = new CloudVsmDeviceInfoBean();
                JSONObject jsonUnit = jsonArrayOfShareList.getJSONObject(i);

                // optString returns an empty string for a missing key, so shared entries tolerate
                // partial data instead of throwing.
                String share_original_host_id = jsonUnit.optString("host_id");
                String share_original_host_name = jsonUnit.optString("host_name");
                String share_original_host_type = jsonUnit.optString("host_type");
                String share_original_service_id = jsonUnit.optString("service_id");
                String share_original_user_name = jsonUnit.optString("share_original_user_name");
                String share_original_uid = jsonUnit.optString("share_original_uid");
                String share_original_hid = jsonUnit.optString("share_original_hid");
                String share_original_user_email = jsonUnit.optString("share_original_user_email");

                // optLong returns 0 when share_start_time is absent or not numeric.
                long share_start_time = jsonUnit.optLong("share_start_time");

                String share_original_device_id = jsonUnit.optString("device_id");
                CloudVsmDeviceInfoBean.setDevice_id(share_original_device_id);



                CloudVsmDeviceInfoBean.setHost_id(share_original_host_id);
                CloudVsmDeviceInfoBean.setHost_name(share_original_host_name);
                CloudVsmDeviceInfoBean.setHost_type(share_original_host_type);
                CloudVsmDeviceInfoBean.setService_id(share_original_service_id);
                CloudVsmDeviceInfoBean.setShare_original_hid(share_original_hid);
                CloudVsmDeviceInfoBean.setShare_original_uid(share_original_uid);
                CloudVsmDeviceInfoBean.setShare_original_user_email(share_original_user_email);
                CloudVsmDeviceInfoBean.setShare_original_user_name(share_original_user_name);
                CloudVsmDeviceInfoBean.setShare_start_time(share_start_time);

                // optBoolean yields false for a missing or non-boolean value, so after autoboxing
                // this never holds null; only the explicit true case passes the check below.
                Boolean permission_disable = jsonUnit.optBoolean("permission_disable");

                // A share entry is kept only when "permission_disable" is present and true; a
                // missing key reads as false, so that share is left out and a warning is logged
                // instead.
                if(null != permission_disable && permission_disable){
                    vsmHostInfoList.add(CloudVsmDeviceInfoBean);
                }else{
                    Log.w(TAG,"host_name:" + share_original_host_name + " 為share, 但是 它的permission_disable value = false, 所以 不加入清單中...");
                }

            }
        }


        return vsmHostInfoList;
    }
}
