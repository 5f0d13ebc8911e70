/*
 * Holds two string key constants: registrationComplete and sentTokenToServer.
 */
package tw.com.quarotor.gvaccesscontrol.fcm;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
