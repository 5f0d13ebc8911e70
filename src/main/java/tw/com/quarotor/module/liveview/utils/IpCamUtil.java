/*
 * Classifies integer device-type codes by comparing them with GeolibDeviceType values, so
 * live-view code can pick behaviour per device. Each method is a stateless static predicate and
 * needs no set-up or call order. Some methods test explicit lists of types, and isIpcamDevice
 * classifies by exclusion instead. isCanChangeMonitorStatus also weighs a firmware version number
 * for some types. isVMS and isMobileServer test the same mobile-server value, so they always
 * agree.
 */
package tw.com.quarotor.module.liveview.utils;

import tw.com.quarotor.android.GeolibDeviceType;

public class IpCamUtil
{
    /**
     * Returns true for exactly six device types and false for every other value. FARADAY_2CH and
     * VIDEOSERVER_1CH_VS110 also appear in isCompactDVRorVideoserver.
     */
    public static boolean isNeedResizeByDeviceType( int nDeviceType ){
        boolean bRet = false;

        boolean bIs2CHFaraday = false;
        boolean bIsSpeedDome = false;
        boolean bIsPtzIpCam = false;
        boolean bIsV2Ipcam = false;
        boolean bIsSolo6010Vs01A = false;
        boolean bIsSd012Speeddome = false;

        bIs2CHFaraday = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_FARADAY_2CH.value( ) == nDeviceType );

        bIsSpeedDome = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_IPCAM_SPEEDDMOE.value( ) == nDeviceType );

        bIsPtzIpCam = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_IPCAM_V2_PAN_TILT_ZOOM.value( ) == nDeviceType );

        bIsV2Ipcam = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_IPCAM_V2.value( ) == nDeviceType );

        bIsSolo6010Vs01A = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEOSERVER_1CH_VS110.value( ) == nDeviceType );

        bIsSd012Speeddome = ( GeolibDeviceType.K_GEO_DEVICE_TYPE_IP_SPEEDDOME_SD012.value( ) == nDeviceType );

        bRet = bIs2CHFaraday
                || bIsSpeedDome
                || bIsPtzIpCam
                || bIsV2Ipcam
                || bIsSolo6010Vs01A
                || bIsSd012Speeddome;

        return bRet;
    }

    /**
     * Works by exclusion: any code outside the listed server, gateway, decoder and Linux NVR types
     * counts as an IP camera, including unknown values.
     */
    public static boolean isIpcamDevice( int nDeviceType ){
        boolean isIpcam = false;

        boolean IsMobileServer = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value( );
        boolean IsRecordingSrv = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_RECORDING_SVR.value( );
        boolean IsVideoGateWay = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEO_GATEWAY.value( );
        boolean IsSigmaDecoder = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_SIGMA_DECODER_BOX.value( );
        boolean IsDecoderBoxPlus = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_DECODER_BOX_PLUS.value( );
        boolean IsIDI_PN300 = nDeviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_IDI_PN300.value( );
        // Both bounds are strict, so the LINUX_NVR_NXB_8CH value itself falls outside this range
        // and is reported as an IP camera.
        boolean isLinuxNvr = ( nDeviceType > GeolibDeviceType.K_GEO_DEVICE_TYPE_LINUX_NVR_NXB_8CH.value( )
                && nDeviceType < GeolibDeviceType.K_GEO_DEVICE_TYPE_LINUS_NVR_MAX_NUM.value( ) );

        if ( !IsMobileServer
                && !IsRecordingSrv
                && !IsVideoGateWay
                && !IsSigmaDecoder
                && !IsDecoderBoxPlus
                && !IsIDI_PN300
                && !isLinuxNvr )
        {
            isIpcam = true;
        }

        return isIpcam;
    }

    /**
     * Starts from true and only clears it for the cases below. Any type not named in the tests
     * keeps true.
     */
    public static boolean isCanChangeMonitorStatus( int deviceType, int fwVersion ){
        boolean bIsCanChangeMonitorStatus = true;

        // The Linux NVR range here includes LINUX_NVR_NXB_8CH. The gateway firmware test is an
        // integer comparison: version 125141204 gives false, and 125141205 reaches the next
        // branch.
        if ( ( deviceType >= GeolibDeviceType.K_GEO_DEVICE_TYPE_LINUX_NVR_NXB_8CH.value( ) && deviceType < GeolibDeviceType.K_GEO_DEVICE_TYPE_LINUS_NVR_MAX_NUM.value( ) )
                 || ( deviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEO_GATEWAY.value( ) && fwVersion <= 125141204 ) )
        {
            bIsCanChangeMonitorStatus = false;
        }
        else if ( deviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEO_GATEWAY.value( ) && fwVersion > 125141204 )
        {
            bIsCanChangeMonitorStatus = true;
        }
        else if ( ( deviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_RECORDING_SVR.value( ) )
                 || ( ( deviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value( ) ) && fwVersion <= 142080604 ) )
        {
            bIsCanChangeMonitorStatus = false;
        }
        else if ( deviceType == GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value( ) )
        {
            bIsCanChangeMonitorStatus = true;
        }
        return bIsCanChangeMonitorStatus;
    }
    
    /**
     * True for sixteen listed DVR and video-server type codes, false otherwise.
     */
    public static boolean isCompactDVRorVideoserver(int nGeoDeviceType) {
        return (GeolibDeviceType.K_GEO_DEVICE_TYPE_COMPACT_DVR_OLD.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_STANDALONE_4.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6010_4CH.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_COMPACT_DVR_GVLX4C.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6110_DVR_4CH.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_FARADAY_2CH.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_FARADAY_4CH.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6010_VS.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6010_VS04A.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6010_VS08A.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEOSERVER_1CH_VS110.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEOSERVER_2CH_VS02B.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6110_VS02H.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_SOLO6110_VS04H.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_GM8186_VS4CH.value() == nGeoDeviceType)
                || (GeolibDeviceType.K_GEO_DEVICE_TYPE_VIDEO_SERVER_OLD.value() == nGeoDeviceType);
    }
    
    public static boolean isMobileServer(int nGeoDeviceType){
        return (GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value()==nGeoDeviceType);
    }

    /**
     * Compares against the same MOBILE_SERVER value as isMobileServer, so both return identical
     * results for every input.
     */
    public static boolean isVMS(int nGeoDeviceType){
        return (GeolibDeviceType.K_GEO_DEVICE_TYPE_MOBILE_SERVER.value()==nGeoDeviceType);
    }
}
