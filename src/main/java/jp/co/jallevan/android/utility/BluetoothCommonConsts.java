/*
 * Holds the constants shared by the Bluetooth schedule-sharing code: the service UUID and name,
 * the activity request codes, the message types sent to the UI Handler, the data-type markers that
 * separate control codes from data, wait settings and the server/client role.
 */
package jp.co.jallevan.android.utility;

import java.util.UUID;

/**
 * スケジュール共有機能のBluetooth通信に関する共通スコープの定義クラス
 *
 */
public final class BluetoothCommonConsts {

    /**
     * The private constructor keeps the class from being instantiated, so its members are used
     * only as static constants.
     */
    private BluetoothCommonConsts() {
    }

    /**
     * Debug Tag
     */
    public static final String LOG_TAG_TEST = "selog";

    /**
     * UUID
     */
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * サービス名
     */
    public static final String NAME = "GalcalShare";

    // 戻り値リクエストコード
    public static final int REQUEST_ENABLE_BLUETOOTH = 1;
    public static final int REQUEST_DISCOVERABLE = 2;
    public static final int REQUEST_BLUETOOTH_SETTING = 3;

    // 状態をUIのHandlerに送るためのメッセージタイプ
    public static final int MSG_RECEIVE = 2;
    public static final int MSG_SEND = 3;
    public static final int MSG_SCHEDULE_SHARE_OVER = 4;
    public static final int MSG_TIMEOUT = 5;

    // Controlコードと実データ区切り用
    public static final String DATA_TYPE_SCHEDULE = "1";
    public static final String DATA_TYPE_PROFILE = "2";

    public static final int WAIT_COUNT = 2;
    public static final int WAIT_DURING = 5;

    public enum BLUETOOTH_TYPE {
        BLUETOOTH_SERVER,
        BLUETOOTH_CLIENT
    }

}
