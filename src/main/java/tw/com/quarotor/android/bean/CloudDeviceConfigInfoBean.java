package tw.com.quarotor.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

import tw.com.quarotor.android.GeolibObjectKey;

/**
 * 取得雲端攝影機版本資訊JAVA BEAN.<br/>
 */
public class CloudDeviceConfigInfoBean  implements Serializable {

	/**
	 * Fixed serial version; the nested enums and beans must stay serializable for this bean to
	 * serialize.
	 */
	private static final long serialVersionUID = -2188976761497533330L;
	
	// 名稱
	private  String  camera_name; 
	
	// 裝置型號
	private  int  device_model; 
	
	// 裝置型號對應字串
	private  String  device_model_str; 

    // 裝置韌體版本
	private  int  fw_version; 
	
	// 裝置韌體版本對應字串
	private  String  fw_version_str; 

    // 方位角度 
	private  AV_ORIENTATION  orientation; 
	
	// 時區
	private  int  time_zone; 
	
	// 雲台是否更新韌體狀態
	private GeolibObjectKey.OTA_STATUS  otaStateEnum; 
	
	// 支援的解析度list
	private  ArrayList<ResolutionOps> resolutionOpsList; 
	// 當前stream1的解析度index
	private  int  stream1Resolution ;
	
	// 是否有開啟開燈選項 false : 不顯示 IR 開關燈選項, true : 顯示 IR 開關燈選項
	private Boolean enable_ir_led; 

	// 支援的方位角度(device_model )
	private  ArrayList<AV_ORIENTATION> supportOrientationList; 
	
	// 隱私權mask (setting_auth 之value) 
	//   - 為index的list
	private   ArrayList<Integer>  privacyMaskIndexList; 

	// 偵測區域mask(setting_motion_area之value)
	//   -為index的list
	private   ArrayList<Integer>  motionAreaUnDetectIndexList; 

	/** 是否有開啟是否有偵測到動態選項  false : 不顯示動態偵測提醒資訊 , true : 顯示動態偵測提醒資訊  */
	private Boolean enable_monitor;
	
	/** 是否有定義偵測時間  false : 不顯示動態偵測定義時間 , true : 顯示動態偵測定義時間  */
	private Boolean enable_monitor_sche;
	
	/** 動態偵測/聲音偵測發生時, 是否自動通知手機端  false : 不通知手機, ture : 通知手機 */
	private Boolean enable_mobile_notify;
	
	/** 警報燈設定 */
	private Boolean enable_alarm_led;
	
	//--------------------------------------------------------------
	// 定義時間資料
	// enable_monitor_sche 之 setting_monitor_mask , 偵測定義時間資料 
	// monitorScheList 可能有多個定義,各為一個定義時間
	private ArrayList<MonitorScheInfo>  monitorScheList; 
	//------------------------------------------------------------------
	// 手機通知設定資料
	private ArrayList<MobileNotifyConfig>  mobilesList; 
	//--------------------------------------------------------------------
	// getter
	/**
	 * 取得裝置型號.
	 * @return
	 */
	public int getDevice_model() {
		return device_model;
	}

	/**
	 * 取得裝置字串型號.
	 * @return
	 */
	public String getDevice_model_str() {
		return device_model_str;
	}


	/**
	 * 取得裝置韌體版本號碼.
	 * @return
	 */
	public int getFw_version() {
		return fw_version;
	}

	/**
	 * 取得裝置韌體版本號碼的各式化字串.
	 * @return
	 */
	public String getFw_version_str() {
		return fw_version_str;
	}
	/**
	 * 取得 雲台韌體更新狀態。
	 *
	 * @return
	 */
	public  GeolibObjectKey.OTA_STATUS getOtaStateEnum(){
		return  otaStateEnum;
	}

	/**
	 * 取得雲端裝置支援的解析度list.
	 *
	 * @return
	 */
	public ArrayList<ResolutionOps> getResolutionOpsList() {
		return resolutionOpsList;
	}

	/**
	 *  取得當前解析度.
	 * @return
	 */
	public int getStream1Resolution() {
		return stream1Resolution;
	}

	/**
	 * 取得時區.
	 * @return
	 */
	public int getTime_zone() {
		return time_zone;
	}

	/**
	 * 取得當前景象方向.
	 * @return
	 */
	public AV_ORIENTATION getOrientation() {
		return orientation;
	}

	/**
	 *取得名稱.
	 * @return
	 */
	public String getCamera_name() {
		return camera_name;
	}

	/**
	 * 取得開燈狀態.
	 * @return
	 */
	public Boolean getEnable_ir_led() {
		return enable_ir_led;
	}

	/**
	 * 取得支援的方位角度設定值(device_model ).
	 * @return
	 */
	public ArrayList<AV_ORIENTATION> getSupportOrientationList() {
		return supportOrientationList;
	}
	/**
	 * 取得隱私權mask(setting_auth 之value).
	 * @return
	 */
	public ArrayList<Integer> getPrivacyMaskIndexList() {
		return privacyMaskIndexList;
	}

	/**
	 * 取得擁有移動偵測Mask index(setting_motion_area之value) .
	 * @return
	 */
	public ArrayList<Integer> getMotionAreaUnDetectIndexList() {
		return motionAreaUnDetectIndexList;
	}
	
	
	/**
	 * 取得是否有開啟是否有偵測到動態選項  false : 不顯示動態偵測提醒資訊 , true : 顯示動態偵測提醒資訊 . 
	 * @return
	 */
	public Boolean getEnable_monitor() {
		return enable_monitor;
	}
	
	/**
	 * 是否有定義偵測時間  false : 不顯示動態偵測定義時間 , true : 顯示動態偵測定義時間 . 
	 * @return
	 */
	public Boolean getEnable_monitor_sche() {
		return enable_monitor_sche;
	}
	/**
	 * 動態偵測/聲音偵測發生時, 是否自動通知手機端  false : 不通知手機, ture : 通知手機
	 * @return
	 */
	public Boolean getEnable_mobile_notify() {
		return enable_mobile_notify;
	}
	
	/**
	 * 取得警報燈設定.
	 * @return
	 */
	public Boolean getEnable_alarm_led() {
		return enable_alarm_led;
	}
	/**
	 * 取得偵測定義時間資料.
	 * @return
	 */
	public ArrayList<MonitorScheInfo> getMonitorScheList() {
		return monitorScheList;
	}
	
	/**
	 * 取得手機通知設定資料.
	 * @return
	 */
	public ArrayList<MobileNotifyConfig> getMobilesList() {
		return mobilesList;
	}
	//---------------------------------------------------------------------
	// setter Or else
	/**
	 * 設定裝置型號.
	 * @param device_model
	 */
	public void setDevice_model(int device_model) {
		this.device_model = device_model;
	}

	/**
	 * 設定裝置字串型號.
	 * @param device_model_str
	 */
	public void setDevice_model_str(String device_model_str) {
		this.device_model_str = device_model_str;
	}

	/**
	 *  設定裝置韌體版本.
	 * @param fw_version
	 */
	public void setFw_version(int fw_version) {
		this.fw_version = fw_version;
	}

	/**
	 * 設定裝置韌體版本的各式化字串.
	 * @param fw_version_str
	 */
	public void setFw_version_str(String fw_version_str) {
		this.fw_version_str = fw_version_str;
	}

	/**
	 * 設定支援的解析度list.
	 * @param resolutionOpsList
	 */
	public void setResolutionOpsList(
			ArrayList<ResolutionOps> resolutionOpsList) {
		this.resolutionOpsList = resolutionOpsList;
	}

	/**
	 * 設定當前解析度.
	 * @param stream1Resolution
	 */
	public void setStream1Resolution(int stream1Resolution) {
		this.stream1Resolution = stream1Resolution;
	}

	/**
	 * 設定是否有開啟開燈選項 false : 不顯示 IR 開關燈選項, true : 顯示 IR 開關燈選項.
	 * @param enable_ir_led 
	 */
	public void setEnable_ir_led(Boolean enable_ir_led) {
		this.enable_ir_led = enable_ir_led;
	}

	/**
	 *  設定當前景象方向.
	 * @param orientation 
	 */
	public void setOrientation(AV_ORIENTATION orientation) {
		this.orientation = orientation;
	}

	/**
	 * 設定時區.
	 * @param time_zone
	 */
	public void setTime_zone(int time_zone) {
		this.time_zone = time_zone;
	}

	/**
	 * 設定雲台韌體更新狀態。
	 * @param otaStateEnum
	 */
	public void setOtaStateEnum(GeolibObjectKey.OTA_STATUS otaStateEnum) {
		this.otaStateEnum = otaStateEnum;
	}

	/**
	 * 設定名稱.
	 * @param camera_name 
	 */
	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}

	/**
	 * 設定支援的方位角度(device_model ).
	 * @param supportOrientationList
	 */
	public void setSupportOrientationList(
			ArrayList<AV_ORIENTATION> supportOrientationList) {
		this.supportOrientationList = supportOrientationList;
	}

	/**
	 * 設定隱私權mask(setting_auth 之value).
	 * @param privacyMaskIndexList
	 */
	public void setPrivacyMaskIndexList(
			ArrayList<Integer> privacyMaskIndexList) {
		this.privacyMaskIndexList = privacyMaskIndexList;
	}

	/**
	 * 設定偵測區域mask(setting_motion_area之value).
	 * 為index的list
	 * @param motionAreaUnDetectIndexList 
	 */
	public void setMotionAreaUnDetectIndexList(
			ArrayList<Integer> motionAreaUnDetectIndexList) {
		this.motionAreaUnDetectIndexList = motionAreaUnDetectIndexList;
	}
	
	/**
	 * 設定是否有開啟是否有偵測到動態選項  false : 不顯示動態偵測提醒資訊 , true : 顯示動態偵測提醒資訊 .
	 * @param enable_monitor
	 */
	public void setEnable_monitor(Boolean enable_monitor) {
		this.enable_monitor = enable_monitor;
	}
	
	/**
	 * 設定動否有定義偵測時間  false : 不顯示動態偵測定義時間 , true : 顯示動態偵測定義時間  
	 * @param enable_monitor_sche
	 */
	public void setEnable_monitor_sche(Boolean enable_monitor_sche) {
		this.enable_monitor_sche = enable_monitor_sche;
	}
	
	/**
	 * 動態偵測/聲音偵測發生時, 是否自動通知手機端 false : 不通知手機, ture : 通知手機.
	 * @param enable_mobile_notify 
	 */
	public void setEnable_mobile_notify(Boolean enable_mobile_notify) {
		this.enable_mobile_notify = enable_mobile_notify;
	}
	/**
	 * 設定警報燈設定.
	 * @param enable_alarm_led 
	 */
	public void setEnable_alarm_led(Boolean enable_alarm_led) {
		this.enable_alarm_led = enable_alarm_led;
	}
	
	/**
	 * 設定偵測定義時間資料.
	 * @param monitorScheList 
	 */
	public void setMonitorScheList(ArrayList<MonitorScheInfo> monitorScheList) {
		this.monitorScheList = monitorScheList;
	}
	
	/**
	 * 設定手機通知設定資料.
	 * @param mobilesList
	 */
	public void setMobilesList(ArrayList<MobileNotifyConfig>  mobilesList) {
		this.mobilesList = mobilesList;
	}
	//------------------------------------------------------------------
	//-----------------------------------------------------------------------
	public enum AV_ORIENTATION {
		NORMAL (0),
		HORIZ_FLIP (1),
		VERTI_FLIP (2),
		ROTATION_180  (3);
		
		private final int value;
		AV_ORIENTATION(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 *  get the AV_ORIENTATION enum  by  the enum index.
		 * 
		 * @param value
		 *          int : the index.
		 * @return AV_ORIENTATION : AV_ORIENTATION enum ,else return null;
		 */
		public static AV_ORIENTATION indexOf(final int value) {
			// Matches by declaration position, not by the stored value; the two only coincide
			// because the values run 0 to 3 in order.
			for (final AV_ORIENTATION unit : values()) {
				if (unit.ordinal() == value) {
					return unit;
				}
			}
			// Returns null for out of range input, so callers must check before use.
			return null;
		}
		/**
		 * Overloads the built-in valueOf(String); this one matches on the numeric value and
		 * returns null when none matches.
		 */
		public static AV_ORIENTATION valueOf(final int value) {
			for (final AV_ORIENTATION unit : values()) {
				if (value == unit.getValue()) {
					return unit;
				}
			}
			return null;
		}
		/**
		 * get AV_ORIENTATION Enum  index .
		 * Get original value if found ,else return -1;
		 * @param orientation
		 * 			AV_ORIENTATION Enum .
		 * @return int : original value if found ,else return -1
		 */
		public static int getIndexEnum(final AV_ORIENTATION orientation) {
	        // Returns orientation.getValue() for a non-null match; null or no match gives -1.
	        for (final AV_ORIENTATION unit : values()) {
	            if (valueOf(unit.getValue()).equals(orientation)) {
	                return unit.getValue();
	            }
	        }
	        return -1;
	    }
	}
	
	/**
	 * 
	 * 表示 星期 需選擇值
	 * 
	 **/
	public enum WEEK_DAY {
		/**
		 * Values are single bits, so several days can be combined into one mask, e.g. SUN|MON|TUE
		 * = 1+2+4 = 7.
		 */
		SUN		( 1),					// 1
		MON		( 2),					// 2
		TUE		( 4),					// 3
		WED		( 8),   				// 4
		THU		( 16),					// 5
		FRI		( 32),		// 6
		SAT		( 64),					// 7
		/**
		 * Error marker outside the bit range; it must not be ORed into a day mask.
		 */
		ERR		( 9999);				// 8

		private final int value;
		WEEK_DAY( int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		/**
		 * 依位元值取得星期, 找不到則回傳 ERR.
		 * @param value
		 * @return
		 */
		public static WEEK_DAY valueOf(final int value) {
			// Only exact single-bit values map to a day; a combined mask such as 3 yields ERR.
			WEEK_DAY returnEnum = ERR;
			switch (value) {
			case 1:
				returnEnum = SUN;
				break;
			case 2:
				returnEnum = MON;
				break;
			case 4:
				returnEnum = TUE;
				break;
			case 8:
				returnEnum = WED;
				break;
			case 16:
				returnEnum =THU;
				break;
			case 32:
				returnEnum =FRI;
				break;
			case 64:
				returnEnum = SAT;
				break;
			}
			return returnEnum;
		}
		/**
		 * 依index取得星期, 找不到則回傳 ERR.
		 * @param value
		 * @return
		 */
		public static WEEK_DAY indexOf(final int value) {
			// Ordinal lookup: 0 is SUN and 6 is SAT; 7 gives ERR itself, and any other value also
			// falls back to ERR.
			for (final WEEK_DAY unit : values()) {
				if (unit.ordinal() == value) {
					return unit;
				}
			}
			return ERR;
		}
	}
	//----------------------------------------------------------------
	
	
	//---------------------------------------------------------------
	/**
	 * 解析度運算設定,取得支援解析度list時用的.
	 *
	 */
	public static class ResolutionOps implements Serializable {
		/** 對應解析度enum顯示文字.*/
		private  String  displayText; 
		/** 對應解析度enum index.*/
		private   int  resolutionValue; 
		/**
		 * 取得對應解析度enum顯示文字.
		 * @return
		 */
		public String getDisplayText() {
			return displayText;
		}
		/**
		 * 取得對應解析度enum index.
		 * @return
		 */
		public int getResolutionValue() {
			return resolutionValue;
		}
		
		public void setDisplayText(String displayText) {
			this.displayText = displayText;
		}
		
		public void setResolutionValue(int resolutionValue) {
			this.resolutionValue = resolutionValue;
		}
	}
	//--------------------------------------------------------------------------------
	/**
	 * 偵測定義時間資料.
	 * setting_monitor_mask之值
	 * <br/> 詳細說明:<br/>
	 * enable 是否有使用 ； startHalfHour：開始半小時計數(0 ~ 47);
	 * endHalfHour 結束半小時計數(0 ~ 47)。
	 * 星期參考 {@link WEEK_DAY }
	 * 
	 */
	public static class MonitorScheInfo implements Serializable{
		/**  是否有使用.*/
		private boolean enable;
		/** 星期選擇. 參考 {@link WEEK_DAY }*/
		private ArrayList<WEEK_DAY>  weekDayList;
		/** start half hour. 開始半小時計數(0 ~ 47) */
		private int startHalfHour;
		/** end half hour. 結束半小時計數(0 ~ 47)*/
		private  int endHalfHour;
		/**  原始字串 for debug.*/
		private  String rawStringData;
		
		public boolean isEnable() {
			return enable;
		}
		public ArrayList<WEEK_DAY> getWeekDayList() {
			return weekDayList;
		}
		public int getStartHalfHour() {
			return startHalfHour;
		}
		public int getEndHalfHour() {
			return endHalfHour;
		}
		
		public String getRawStringData() {
			return rawStringData;
		}
		
		public void setEnable(boolean enable) {
			this.enable = enable;
		}
		public void setWeekDayList(ArrayList<WEEK_DAY> weekDayList) {
			this.weekDayList = weekDayList;
		}
		public void setStartHalfHour(int startHalfHour) {
			this.startHalfHour = startHalfHour;
		}
		
		public void setEndHalfHour(int endHalfHour) {
			this.endHalfHour = endHalfHour;
		}
		
		public void setRawStringData(String rawStringData) {
			this.rawStringData = rawStringData;
		}
	}
	//--------------------------------------------------------------------------------
}
