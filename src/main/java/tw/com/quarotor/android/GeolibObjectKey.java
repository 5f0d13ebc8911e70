/*
 * Groups the enums for numbers exchanged with the native library: login results, event types, HTTP
 * methods, query flag bits, audio codec and format, playback result, OTA state, registration
 * reasons and battery power source. The lookups scan values() and return null for an unknown
 * number. There are two exceptions: conversion_playbackResponseCode folds every nonzero code into
 * ERROR, and getEnumByMaskValue decodes bits instead of matching one number.
 */
package tw.com.quarotor.android;

/**
 * Enums for the numbers the native library exchanges with Java, plus the static conversions from
 * a raw native int to those enums.
 * <p>
 * Most enums carry their native number in value(). GEO_DEVICE_EVENT_TYPE has no value(): callers
 * compare the native event number with ordinal(), so there the declaration order is the native
 * numbering.
 */
public class GeolibObjectKey {

    /**
     * Private, so the class serves only as a namespace and is never instantiated.
     */
    private GeolibObjectKey() {
    }

    /**
     * Result of a device login, as reported in "connection_result".
     */
    public enum GEO_DEVICE_CONNECTION_RESULT {
        /**
         * Only 0 is success; 1 to 3 name why a login failed.
         */
        K_GEO_DEVICE_CONNECTION_RESULT_OK(0),
        K_GEO_DEVICE_CONNECTION_RESULT_FAIL(1),
        K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD(2),
        K_GEO_DEVICE_CONNECTION_RESULT_TOO_MANY_USER(3);

        /**
         * Native number of the result; the lookup compares against it, so it must stay unique
         * within the enum.
         */
        private final int value;

        GEO_DEVICE_CONNECTION_RESULT(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Event types sent with a device event ("event_type").
     * <p>
     * Callers compare the native number with ordinal(), so the native numbering is this
     * declaration order: MOTION_DETECTED = 0 ... GPIO_INFO = 8. Add new types at the end only.
     */
    public enum GEO_DEVICE_EVENT_TYPE {
        /**
         * Position is the native number: MOTION_DETECTED is 0 and CONNECTION_LOST is 4, so
         * inserting a constant here would shift every later number.
         */
        K_GEO_DEVICE_EVENT_TYPE_MOTION_DETECTED,
        K_GEO_DEVICE_EVENT_TYPE_IO,
        K_GEO_DEVICE_EVENT_TYPE_RECORDING_STATUS,
        K_GEO_DEVICE_EVENT_TYPE_MONITORING_CHANGED,
        K_GEO_DEVICE_EVENT_TYPE_CONNECTION_LOST,
        K_GEO_DEVICE_EVENT_TYPE_VIDEO_LOST,
        K_GEO_DEVICE_EVENT_TYPE_VIDEO_RESUME,
        K_GEO_DEVICE_EVENT_TYPE_OPAL_STATUS,
        /**
         * values().length is 9, so native numbers 0 to 8 map to constants and any higher number
         * has none.
         */
        K_GEO_DEVICE_EVENT_TYPE_GPIO_INFO
    }

    /**
     * HTTP method of a request, as given in the "type" of the request JSON that comes back with
     * each HTTP response.
     */
    public enum K_HTTP_REQUEST_TYPE {
        /**
         * Here value() equals ordinal(), but value() is the number to compare, because it stays
         * fixed if the constants move.
         */
        K_HTTP_REQUEST_TYPE_SECURE_GET(0),
        K_HTTP_REQUEST_TYPE_SECURE_POST(1),
        K_HTTP_REQUEST_TYPE_SECURE_PUT(2),
        K_HTTP_REQUEST_TYPE_SECURE_DELETE(3);

        private final int value;

        K_HTTP_REQUEST_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Extra queries for a device query ("more_query_flags"). Each flag is its own bit.
     */
    public enum GEO_QUERY_MORE_QUERY_FLAGS {
        /**
         * Flags combine with bitwise OR and are tested with AND: HDD | SMB_HOSTS is 3, and 3 &
         * SMB_PATH_HOSTS is 0.
         */
        K_GEO_QUERY_MORE_QUERY_FLAGS_HDD(1),
        K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_HOSTS(1 << 1),
        K_GEO_QUERY_MORE_QUERY_FLAGS_SMB_PATH_HOSTS(1 << 2),
        K_GEO_QUERY_MORE_QUERY_FLAGS_GET_SMB_SETTING(1 << 3),
        /**
         * All five flags together give 31; a new flag takes 1 << 5, not the next integer, so that
         * it stays a single bit.
         */
        K_GEO_QUERY_MORE_QUERY_FLAGS_SET_SMB_SETTING(1 << 4);

        private final int value;

        GEO_QUERY_MORE_QUERY_FLAGS(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Encoding of audio data sent to a device.
     */
    public enum GEO_DEVICE_AUDIO_DATA_TYPE {
        K_GEO_EVICE_AUDIO_DATA_TYPE_ULAW(0),
        K_GEO_EVICE_AUDIO_DATA_TYPE_AAC(1);

        /**
         * 0 marks mu-law data such as the output of GeoG711Codec.voiceEncode.
         */
        private final int value;

        GEO_DEVICE_AUDIO_DATA_TYPE(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Audio compression codec a device reports in "aud_compress_codec" / "mic_compress_codec".
     */
    public enum GEO_DEVICE_AUDIO_COMPRESS_CODEC {
        K_GEO_DEVICE_EN_AC_G711(0),
        K_GEO_DEVICE_EN_AC_MP4_AAC(1);

        private final int value;

        GEO_DEVICE_AUDIO_COMPRESS_CODEC(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * @return the codec with this native number, or null for an unknown number
         */
        public static GEO_DEVICE_AUDIO_COMPRESS_CODEC valueOf(int value) {
            // This int overload sits beside the built-in valueOf(String): that one throws
            // IllegalArgumentException for an unknown name, while this one returns null for an
            // unknown number.
            for (GEO_DEVICE_AUDIO_COMPRESS_CODEC codec : values()) {
                if (codec.value == value) {
                    return codec;
                }
            }
            return null;
        }
    }

    /**
     * Audio sample format a device reports in "aud_format" / "mic_format": sample rate, bits per
     * sample, and 2H for two channels.
     */
    public enum GEO_DEVICE_AUDIO_FORMAT_ENUM {
        K_GEO_DEVICE_AF_8K_8B(0),
        K_GEO_DEVICE_AF_8K_8B_2H(1),
        K_GEO_DEVICE_AF_16K_16B(2),
        K_GEO_DEVICE_AF_16K_16B_2H(3),
        K_GEO_DEVICE_AF_24K_16B(4);

        private final int value;

        GEO_DEVICE_AUDIO_FORMAT_ENUM(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * @return the format with this native number, or null for an unknown number
         */
        public static GEO_DEVICE_AUDIO_FORMAT_ENUM valueOf(int value) {
            // Example: 4 gives K_GEO_DEVICE_AF_24K_16B and 5 gives null.
            for (GEO_DEVICE_AUDIO_FORMAT_ENUM format : values()) {
                if (format.value == value) {
                    return format;
                }
            }
            return null;
        }
    }

    /**
     * Result code of a playback response ("code"). 0 is OK; every other code is an error.
     */
    public enum GEO_PLAYBACK_RESPONSE_CODE {
        /**
         * Has no number of its own: OK has ordinal 0, and conversion_playbackResponseCode maps
         * native codes onto the two constants.
         */
        K_GEO_PLAYBACK_RESPONSE_CODE_OK,
        K_GEO_PLAYBACK_RESPONSE_CODE_ERROR
    }

    /**
     * Firmware update state of a cloud camera ("ota_state").
     */
    public enum OTA_STATUS {
        OTA_STATUS_IDLE(0),
        OTA_STATUS_UPDATING(1),
        OTA_STATUS_SUCCESS(2),
        OTA_STATUS_FAILED(3);

        /**
         * Numbers start at 0, so the -1 used for an absent key matches no constant, and getEnum
         * reports it as null rather than IDLE.
         */
        private final int value;

        OTA_STATUS(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * @return the state with this number, or null for an unknown number (-1 when the key was
         * absent)
         */
        public static OTA_STATUS getEnum(int value) {
            // Example: 2 gives OTA_STATUS_SUCCESS, and -1 or 4 gives null.
            for (OTA_STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return null;
        }
    }

    /**
     * Reason code ("msg_id") of an account registration response.
     */
    public enum REGISTER_ACCOUNT_MSG_ID {
        REGISTER_ACCOUNT_MSG_ID_SUCCESS(0),
        REGISTER_ACCOUNT_MSG_ID_ACCOUNT_EXISTS(1),
        REGISTER_ACCOUNT_MSG_ID_INVALID_ACCOUNT(2),
        REGISTER_ACCOUNT_MSG_ID_INVALID_PASSWORD(3),
        REGISTER_ACCOUNT_MSG_ID_PASSWORD_NOT_MATCH(4);

        /**
         * 0 is success; every nonzero number names a failure reason.
         */
        private final int value;

        REGISTER_ACCOUNT_MSG_ID(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * @return the reason with this number, or null for an unknown number (-1 when the response
         * had no msg_id)
         */
        public static REGISTER_ACCOUNT_MSG_ID getEnum(int value) {
            // Example: 4 gives REGISTER_ACCOUNT_MSG_ID_PASSWORD_NOT_MATCH and -1 gives null.
            for (REGISTER_ACCOUNT_MSG_ID msgId : values()) {
                if (msgId.value == value) {
                    return msgId;
                }
            }
            return null;
        }
    }

    /**
     * Power source of a battery camera, decoded from a power status mask.
     */
    public enum OPAL_PWR_STATUS {
        /** External power with a battery present (charging). */
        OPAL_PWR_AC,
        /** Running on battery only. */
        OPAL_PWR_BAT,
        /** External power only, no battery. */
        OPAL_PWR_DC;

        /** Mask bit set while external power is connected. */
        private static final int MASK_EXTERNAL_POWER = 1;
        /** Mask bit set while a battery is present. */
        private static final int MASK_BATTERY = 1 << 1;

        /**
         * Decodes a power status mask. Example: 3 (external power and battery) gives OPAL_PWR_AC,
         * 2 gives OPAL_PWR_BAT, 1 gives OPAL_PWR_DC.
         *
         * @param mask the mask, or -1 when not reported
         * @return the status, or null for -1 or a mask with neither bit set
         */
        public static OPAL_PWR_STATUS getEnumByMaskValue(int mask) {
            // Needed before the bit tests: -1 has every bit set, so without this check it would
            // decode as OPAL_PWR_AC.
            if (mask < 0) {
                return null;
            }
            // Each bit is read on its own and bits above MASK_BATTERY are ignored, so 7 decodes
            // like 3.
            boolean hasExternalPower = (mask & MASK_EXTERNAL_POWER) != 0;
            boolean hasBattery = (mask & MASK_BATTERY) != 0;
            // The both-bits case must come first; otherwise a mask of 3 would stop at the battery
            // test and give OPAL_PWR_BAT.
            if (hasExternalPower && hasBattery) {
                return OPAL_PWR_AC;
            } else if (hasBattery) {
                return OPAL_PWR_BAT;
            } else if (hasExternalPower) {
                return OPAL_PWR_DC;
            }
            // Reached for 0, or for masks such as 4 that set only higher bits.
            return null;
        }
    }

    /**
     * @return the result with this native number, or null for an unknown number
     */
    public static GEO_DEVICE_CONNECTION_RESULT conversion_device_connect_result(int value) {
        // Example: 2 gives K_GEO_DEVICE_CONNECTION_RESULT_INVALID_USER_PASSWD and 4 gives null.
        for (GEO_DEVICE_CONNECTION_RESULT result : GEO_DEVICE_CONNECTION_RESULT.values()) {
            if (result.value() == value) {
                return result;
            }
        }
        return null;
    }

    /**
     * Maps the native video source codec number to the number stored in the frame beans. The two
     * numberings are the same, so the value is returned unchanged.
     */
    public static int conversion_videoSourceCodecType(int sourceCodecType) {
        return sourceCodecType;
    }

    /**
     * Never returns null: 0 gives OK and any other code gives ERROR.
     */
    public static GEO_PLAYBACK_RESPONSE_CODE conversion_playbackResponseCode(int code) {
        if (code == 0) {
            return GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_OK;
        }
        return GEO_PLAYBACK_RESPONSE_CODE.K_GEO_PLAYBACK_RESPONSE_CODE_ERROR;
    }
}
