package tw.com.quarotor.android;
import android.text.TextUtils;
import android.util.Log;
import java.util.Calendar;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is built as a JSON string and handed to sendFavorDevicesPlaybackRequest or
 * sendDeviceCommmand. Playback requests use the key request, while device commands use the key
 * command.
 */
public abstract class GeoUtilityLib implements GeoLib.GeoLibCallbacklistener {
    private static final String  TAG;
    protected static boolean SHOW_DEBUG_MSG;




    /**
     * Each constant carries the number sent as ptz_speed. The constants are 0-based, so SPEED_1 is
     * sent as 0 and SPEED_5 as 4.
     */
    public enum PTZ_CONTROL_MOVE_SPEED {

        PTZ_CONTROL_MOVE_SPEED_1(0),
        PTZ_CONTROL_MOVE_SPEED_2(1),
        PTZ_CONTROL_MOVE_SPEED_3(2),
        PTZ_CONTROL_MOVE_SPEED_4(3),
        PTZ_CONTROL_MOVE_SPEED_5(4);
        private int value ;
        private PTZ_CONTROL_MOVE_SPEED(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }

    }

    public  enum RPB_VIDEO_TYPE{
        /** By Frame : for H.264 Frame(IPC, NVR and VS) */
        RPB_VIDEO_TYPE_BY_FRAME,

        /** FileBase : for MP4, AVI files */
        RPB_VIDEO_TYPE_FILE_BASE

    };




    /**
     * Every request method returns false when JSON building fails. Otherwise it returns the result
     * of the send; a JSONException is only printed and never rethrown.
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_changeSpeed(long deviceId,int camerIndex, double position) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_changeSpeed!! device Id : "+ deviceId + ",speed:" + position);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_speed");
            // The double is sent unchanged under download_player_speed. No range check is done
            // here.
            jsonObject.put("download_player_speed", position);
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
    /**
     * 回傳關閉目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_close(long deviceId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_close!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            // The close request carries only its request name, with no camera index.
            jsonObject.put("request", "playback_download_close");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 回傳取得下一禎
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_getNextFrame(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_getNextFrame!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_next_frame");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }



    /**
     * 回傳取得上一禎
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_getPreFrame(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_getPreFrame!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_pre_frame");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 回傳該RPB MP4的媒體檔，準備提供下載用。
     * @param deviceId
     * @param query_id
     * @param mp4SavePath
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_muxerMp4(long deviceId,long query_id, String mp4SavePath) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_muxerMp4!! device Id : "+ deviceId);

        // A null or empty save path returns false without sending anything.
        if(TextUtils.isEmpty(mp4SavePath))return false;

        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_av_file_to_muxer");
            jsonObject.put("stream_query_id", query_id);
            jsonObject.put("save_mp4_path", mp4SavePath);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }



    /**
     * 改變raw data或是yuv
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_outputRawData(long deviceId, boolean isOpen) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_outputRawData!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            // true requests raw data output and false requests YUV output. No camera index is
            // sent.
            jsonObject.put("download_player_action",isOpen ? "raw_data" : "yuv_data");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;

    }





    /**
     * 回傳暫停目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_pause(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_pause!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_pause");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * stream query by download url
     * @param deviceId
     * @param query_id
     * @param videoUrl   ex: "http://172.16.13.15:6030/ISAPI/Streaming/tracks/101?starttime=20220623T204603Z&endtime=20220623T204656Z"
     * @param start_posix_time
     * @param storageFileFullPath
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath) {
       // The default overload leaves raw data unset and turns hardware acceleration on.
       return sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(deviceId, query_id, videoUrl, start_posix_time, storageFileFullPath,null,true);

    }

    /**
     *  stream query by download url
     * @param deviceId
     * @param query_id
     * @param videoUrl
     * @param start_posix_time
     * @param storageFileFullPath
     * @param param_use_raw_data
     * @param paramUseMediacodec
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath,Boolean param_use_raw_data ,Boolean paramUseMediacodec) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl!! device Id : "+ deviceId +", videoUrl:" + videoUrl + ",startTime:" + start_posix_time +",storagefilePath:" + storageFileFullPath +",param_use_raw_data:" + param_use_raw_data + ",paramUseMediacodec:" + paramUseMediacodec);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_play_by_url");
            jsonObject.put("query_by_url", videoUrl);
            jsonObject.put("temp_file_path", storageFileFullPath);
            jsonObject.put("time_base_posix_time", start_posix_time);
            jsonObject.put("stream_query_id", query_id);
            // The Boolean parameters are tri-state. Null omits the key so the receiver keeps its
            // own default, while true or false sends an explicit value.
            if(param_use_raw_data != null)  jsonObject.put("param_opt_raw_data",param_use_raw_data.booleanValue());
            if(paramUseMediacodec != null)  jsonObject.put("is_use_hardware_acceleration",paramUseMediacodec.booleanValue());

            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            // As with start, only a successful send narrows the visible set to this one device.
            if(ret){
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * This overload differs from the seven-argument one only by taking a primitive boolean. It
     * always omits param_opt_raw_data.
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(long deviceId,long query_id, String videoUrl, long start_posix_time, String storageFileFullPath,boolean paramUseMediacodec) {
        return sendFavorDevicesPlaybackRequest_downloadRpb_playByUrl(deviceId, query_id, videoUrl, start_posix_time, storageFileFullPath,null,paramUseMediacodec);
    }




    /**
     * sendFavorDevicesPlaybackRequest_downloadRpb_processAudio
     * @param deviceId
     * @return
     */
    public  boolean sendFavorDevicesPlaybackRequest_downloadRpb_processAudio(long deviceId,boolean isOpen){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_processAudio!! device Id : "+ deviceId);
        boolean ret = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            // The same control request opens or closes audio depending on isOpen. It carries no
            // camera index.
            jsonObject.put("download_player_action", isOpen ? "playback_open_audio" : "playback_close_audio");
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 回傳重新開始目前下載RPB
     *
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_replay(long deviceId, int camerIndex) {
        if (SHOW_DEBUG_MSG)
            Log.d(TAG, "[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_replay!! device Id : " + deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_replay");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;

    }


    /**
     * 回傳繼續目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_resume(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_resume!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_resume");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * 回傳seek目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_seek(long deviceId,int camerIndex,double percent) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_seek!! device Id : "+ deviceId + ", position:"+percent);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_position");
            // The requested fraction is sent raised by 0.00001 rather than as given; for example
            // 0.5 goes out as 0.50001. Callers should pass the unshifted value, since adding their
            // own offset would shift the position twice.
            jsonObject.put("download_player_position", percent+0.00001);    //small offset added to the requested position
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * 下載並開始播放指定時間的RPB影片
     * @param deviceId     client 端建立的deviceId
     * @param query_id     client 端的query id
     * @param camera_index device index
     * @param posix_time   開始播放的時間
     * @param videoTypeEnum 使用逐禎型態或影片型態
     * @param storageFileFullPath  完整檔路徑
     * @param is_auto_play_next_event  是否自動播下一個事件
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event) {
     // The defaults leave raw data, time base and time conversion unset and force hardware
     // acceleration on.
     return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId, query_id, camera_index, posix_time, videoTypeEnum, storageFileFullPath, is_dst_rollback_event, is_auto_play_next_event,null,true,null,null);
    }

    /**
     *   for control Hardware Acceleration
     * @param deviceId
     * @param query_id
     * @param camera_index
     * @param posix_time
     * @param videoTypeEnum
     * @param storageFileFullPath
     * @param is_dst_rollback_event
     * @param is_auto_play_next_event
     * @param paramUseRawData
     * @param paramUseMediacodec
     * @param paramIsUseTimeBase
     * @param paramNeedTimeConversion
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     Boolean paramUseRawData,Boolean paramUseMediacodec,Boolean paramIsUseTimeBase,Boolean paramNeedTimeConversion) {
        // This log line is written even when SHOW_DEBUG_MSG is false, unlike the other logging in
        // this class.
        Log.d(TAG, "sendFavorDevicesPlaybackRequest_downloadRpb_start:" +
                "param_use_raw_data:" + paramUseRawData + ",paramUseMediacodec:" + paramUseMediacodec + ",paramIsUseTimeBase:" + paramIsUseTimeBase);
        boolean ret = false;
        String videoFormatString = "";
        // A null type returns false before anything is sent. No request is built and the visible
        // set is left unchanged.
        if(videoTypeEnum == null   ){
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]videoTypeEnum is invalid. videoTypeEnum:" + videoTypeEnum);
            return ret;
        }

        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]getVideoFormatEnum,device Id:"+deviceId+",videoFormat:"+videoTypeEnum);
        switch(videoTypeEnum){
            case RPB_VIDEO_TYPE_BY_FRAME:
                videoFormatString = "playback_download_player_frame";
                break;
            case RPB_VIDEO_TYPE_FILE_BASE:
                videoFormatString = "playback_download_player_mp4";
                break;
            // Both enum constants are handled above, so this branch only matters if a new
            // RPB_VIDEO_TYPE constant is added. In that case the method returns false until the
            // new constant gets its own case.
            default:
                return ret;
        }


        // An empty or null temp file path rejects the request before any JSON is built.
        if(storageFileFullPath == null || storageFileFullPath.equals("")){
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]tempFilePath is invalid. tempFilePath:" + storageFileFullPath);
            return ret;
        }




        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_download_play");
            jsonObject.put("posix_time", posix_time);
            jsonObject.put("camera_index", camera_index);
            jsonObject.put("stream_query_id", query_id);
            jsonObject.put("download_player_type", videoFormatString); //playback_download_player_frame, playback_download_player_mp4
            // is_output_rawdata is always true on this path, whatever paramUseRawData holds. The
            // caller's choice travels separately as param_opt_raw_data, and only when it is
            // non-null.
            jsonObject.put("is_output_rawdata", true);

            jsonObject.put("temp_file_path", storageFileFullPath);
            jsonObject.put("is_dst_rollback_event", is_dst_rollback_event);
            jsonObject.put("is_detect_auto_play_next_event", is_auto_play_next_event);

            if(paramUseRawData != null) jsonObject.put("param_opt_raw_data", paramUseRawData.booleanValue());
            if(paramUseMediacodec != null) jsonObject.put("is_use_hardware_acceleration", paramUseMediacodec.booleanValue());
            if(paramNeedTimeConversion != null) jsonObject.put("is_need_time_conversion", paramNeedTimeConversion.booleanValue());

            // The flag maps inversely onto the wire value: true sends 0 and false sends 1. A
            // missing flag leaves the key out of the request entirely, which is different from
            // sending either value.
            if(paramIsUseTimeBase != null) jsonObject.put("param_time_base_mechansim", paramIsUseTimeBase.booleanValue() ? 0 : 1);

            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            // The visible device set is switched to this single device only after the send reports
            // success. A failed send leaves the current visible set untouched. The set is updated
            // before the live view visibility.
            if(ret){
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }



    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     boolean paramUseMediacodec)
    {
        // Raw data and time base are left unset; only the hardware acceleration flag comes from
        // the caller.
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,paramUseMediacodec,null,null);
    }
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_start(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event,
                                                                     boolean paramUseMediacodec,boolean isNeedTimeConversion)
    {
        // Like the overload above, but it also sends is_need_time_conversion explicitly.
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,paramUseMediacodec,null,isNeedTimeConversion);
    }

    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_startOnlyForSdk(long deviceId,long query_id,
                                                                     int camera_index,
                                                                     long posix_time,
                                                                     RPB_VIDEO_TYPE videoTypeEnum,
                                                                     String storageFileFullPath,
                                                                     boolean is_dst_rollback_event,
                                                                     boolean is_auto_play_next_event)
    {
        // Passing false here means param_time_base_mechansim is sent as 1. Hardware acceleration
        // is forced on, and raw data and time conversion keys are left out.
        Boolean paramIsUseTimeBase = false;
        return sendFavorDevicesPlaybackRequest_downloadRpb_start(deviceId,query_id,camera_index,posix_time,videoTypeEnum,storageFileFullPath,is_dst_rollback_event,is_auto_play_next_event,null,true,paramIsUseTimeBase,null);
    }






    /**
     * 回傳停止目前下載RPB
     * @param deviceId
     * @return
     */
    public boolean sendFavorDevicesPlaybackRequest_downloadRpb_stop(long deviceId,int camerIndex) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_downloadRpb_stop!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_control_action");
            jsonObject.put("download_player_action", "playback_control_stop");
            jsonObject.put("camera_index", camerIndex);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, final long startPosixTime, final long endPosixTime, final int limit, final long requestQueryId) {
        // The overload without isQueryHourCount sends false, so full entries are requested.
        return sendFavorDevicesPlaybackRequest_getList( deviceId, camerIndex,   startPosixTime,  endPosixTime,  limit,  requestQueryId,false);
    }

    /**
     * The request carries the start and end times in seconds, plus a limit on how many entries
     * come back. isQueryHourCount asks the receiver to return only hour counts.
     */
    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, final long startPosixTime, final long endPosixTime, final int limit, final long requestQueryId,boolean isQueryHourCount) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendFavorDevicesPlaybackRequest_getList!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("request", "playback_list");
            jsonObject.put("posix_time", startPosixTime);
            jsonObject.put("end_posix_time", endPosixTime);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("limit", limit);       //多少笔
            jsonObject.put("request_query_id", requestQueryId);
            jsonObject.put("is_only_query_hour_count", isQueryHourCount);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }
    public boolean sendFavorDevicesPlaybackRequest_getList(long deviceId,int camerIndex, Calendar c, final long requestQueryId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_getList!! device Id : "+ deviceId);
        // Calendar millis are truncated to whole seconds by integer division; for example 1500 ms
        // becomes 1. Unlike the range overload, no end time, limit or hour-count flag is sent.
        long posixTime = c.getTimeInMillis() / 1000; //转成unix time


        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("request", "playback_list");
            jsonObject.put("posix_time", posixTime);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("request_query_id", requestQueryId);


            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]jsonObject : " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    public boolean sendFavorDevicesPlaybackRequest_getPreviewImage(long deviceId,int camerIndex, final long fileId) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_getPreviewImage!! device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_play");
            // fileId is sent under the key posix_time, so the value is read as a time on the
            // receiving side. is_only_one_jpg asks for a single preview image instead of playback.
            jsonObject.put("posix_time", fileId);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("is_only_one_jpg", true);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }








    /**
     * sendFavorDevicesPlaybackRequest_play
     * @param deviceId
     * @deprecated
     * @return
     */
    @Deprecated
    public boolean sendFavorDevicesPlaybackRequest_play(long deviceId, int camerIndex, final long fileId,final boolean is_auto_play_next_event) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"[RPB]sendFavorDevicesPlaybackRequest_play!! device Id : "+ deviceId + ", fileid:" + fileId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request", "playback_play");
            // As in the preview request, fileId is sent as posix_time.
            jsonObject.put("posix_time", fileId);
            jsonObject.put("camera_index", camerIndex);
            jsonObject.put("is_detect_auto_play_next_event", is_auto_play_next_event);
            ret = sendFavorDevicesPlaybackRequest(deviceId, jsonObject.toString());
            //要自动换到live view模式
            if (ret) {
                long[] deviceIdVisibleSet = {deviceId};
                setDeviceIdVisibleSet(deviceIdVisibleSet);
                setVisibleLiveView(deviceIdVisibleSet);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean sendFavorDevicesPlaybackRequest_queryHeatMapData(long id,String savePath,long startTime,long endTime,int cameraIndex,Boolean isDstRollbackEvent) {
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "queryHeatMapData playbackDeviceId:" + id);
        JSONObject jsonObject = new JSONObject();

        boolean sendStatus = false;

        try {
            jsonObject.put("heatmap_start_posix_time", startTime);
            jsonObject.put("heatmap_end_posix_time", endTime);
            jsonObject.put("heatmap_bmp_path", savePath);
            jsonObject.put("heatmap_camera_index", cameraIndex);
            // Because isDstRollbackEvent is a boxed Boolean, null makes JSONObject.put remove the
            // key rather than send a value. Time conversion is always sent as false.
            jsonObject.put("is_dst_rollback_event", isDstRollbackEvent);
            jsonObject.put("is_need_time_conversion", false);
            jsonObject.put("request", "playback_get_heatmap_bmp");
            sendStatus = sendFavorDevicesPlaybackRequest(id, jsonObject.toString());
        } catch(JSONException e){
            e.printStackTrace();
        }

        return sendStatus;
    }


    public boolean sendGetIoDetailCommand(long deviceId){
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("command", "io_detail");
            // wait_for_available is sent as the number 1, not a boolean.
            jsonObject.put("wait_for_available", 1);

            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "sendGetIoDetailCommand deviceId =" + deviceId + ",result: " + ret);
        return ret;
    }


    public boolean sendGetIoDetailInfoCommand(long deviceId){
        JSONObject jsonObject = new JSONObject();
        boolean ret = false;
        try {
            jsonObject.put("command", "io_detail_info");
            // The same wait_for_available value of 1 is used as in io_detail.
            jsonObject.put("wait_for_available", 1);

            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(SHOW_DEBUG_MSG)  Log.d(TAG, "sendGetIoDetailInfoCommand deviceId =" + deviceId + ",result: " + ret);
        return ret;
    }





    public boolean sendPtzCommandAutoFocus(long deviceId){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendPtzCommandAutoFocus_device Id : "+ deviceId);
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "ptz");
            jsonObject.put("ptz_command", "auto_focus_on");
            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }





    public boolean sendPtzCommandFocusIn(long deviceId,PTZ_CONTROL_MOVE_SPEED ptzSpeedLevelEnum){
        if(SHOW_DEBUG_MSG)  Log.d(TAG,"sendPtzCommandFocusIn deviceId : "+ deviceId);
        // A null speed falls back to PTZ_CONTROL_MOVE_SPEED_3, which is wire value 2.
        if(ptzSpeedLevelEnum == null) ptzSpeedLevelEnum = PTZ_CONTROL_MOVE_SPEED.PTZ_CONTROL_MOVE_SPEED_3;
        boolean ret = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "ptz");
            jsonObject.put("ptz_command", "focus_in");
            jsonObject.put("ptz_speed", ptzSpeedLevelEnum.value());
            // The focus runs without auto stop, and the ptz_do_times count is fixed at one.
            jsonObject.put("ptz_auto_stop", "no");
            jsonObject.put("ptz_do_times", 1);
            ret = sendDeviceCommmand(deviceId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }




}
