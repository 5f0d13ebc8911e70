/*
 * Names the native device type numbers, grouped by hundreds per device family, and keeps each
 * constant's number in value(). The numbers are sparse and do not follow the declaration order, so
 * comparisons with native data must use value() rather than ordinal().
 */
package tw.com.quarotor.android;

/**
 * Device type numbers ("device_type") reported by the native library.
 * <p>
 * RECORDING_SVR (600) and MOBILE_SERVER (605, also used for VMS hosts) are fixed by the code that
 * creates playback devices. The Linux NVR models are the numbers between LINUX_NVR_NXB_8CH and
 * LINUS_NVR_MAX_NUM.
 */
public enum GeolibDeviceType {
    // DVRs
    K_GEO_DEVICE_TYPE_COMPACT_DVR_OLD(1),
    K_GEO_DEVICE_TYPE_STANDALONE_4(2),
    K_GEO_DEVICE_TYPE_SOLO6010_4CH(3),
    K_GEO_DEVICE_TYPE_COMPACT_DVR_GVLX4C(4),
    K_GEO_DEVICE_TYPE_SOLO6110_DVR_4CH(5),
    K_GEO_DEVICE_TYPE_FARADAY_2CH(6),
    K_GEO_DEVICE_TYPE_FARADAY_4CH(7),

    // Video servers
    K_GEO_DEVICE_TYPE_VIDEO_SERVER_OLD(100),
    K_GEO_DEVICE_TYPE_SOLO6010_VS(101),
    K_GEO_DEVICE_TYPE_SOLO6010_VS04A(102),
    K_GEO_DEVICE_TYPE_SOLO6010_VS08A(103),
    K_GEO_DEVICE_TYPE_VIDEOSERVER_1CH_VS110(104),
    K_GEO_DEVICE_TYPE_VIDEOSERVER_2CH_VS02B(105),
    K_GEO_DEVICE_TYPE_SOLO6110_VS02H(106),
    K_GEO_DEVICE_TYPE_SOLO6110_VS04H(107),
    K_GEO_DEVICE_TYPE_GM8186_VS4CH(108),

    // IP cameras
    K_GEO_DEVICE_TYPE_IPCAM_V2(200),
    K_GEO_DEVICE_TYPE_IPCAM_V2_PAN_TILT_ZOOM(201),
    K_GEO_DEVICE_TYPE_IPCAM_SPEEDDMOE(202),
    K_GEO_DEVICE_TYPE_IP_SPEEDDOME_SD012(203),

    // Decoders
    K_GEO_DEVICE_TYPE_SIGMA_DECODER_BOX(300),
    K_GEO_DEVICE_TYPE_DECODER_BOX_PLUS(301),
    K_GEO_DEVICE_TYPE_IDI_PN300(302),

    // Servers
    K_GEO_DEVICE_TYPE_RECORDING_SVR(600),
    K_GEO_DEVICE_TYPE_MOBILE_SERVER(605),
    K_GEO_DEVICE_TYPE_VIDEO_GATEWAY(610),

    // Linux NVRs: the range bounds
    K_GEO_DEVICE_TYPE_LINUX_NVR_NXB_8CH(700),
    K_GEO_DEVICE_TYPE_LINUS_NVR_MAX_NUM(799);

    /**
     * Example: MOBILE_SERVER has value 605 but ordinal 24, because 24 constants are declared
     * before it.
     */
    private final int value;

    GeolibDeviceType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
