/*
 * Static helpers that turn heater data into display text, drawable ids and request key strings.
 * The generate methods build repeated deviceParamKeys query fragments from the numeric keys that
 * the constants name. The list-based methods read a 16-entry Boolean flag list, and the int-based
 * ones unpack a status int through TransUtil.intToBytes and BitUtils.getBit, reading its last two
 * bytes. The mode, fault and clock helpers map numbers to string-array entries or to fixed Chinese
 * texts. Nothing is stored between calls, so the methods can be called in any order.
 */
package com.priteren.heater.presenter.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.priteren.core.util.BitUtils;
import com.priteren.core.util.TransUtil;
import com.priteren.heater.R;

import java.util.ArrayList;
import java.util.List;

public class HeaterHelper {
    /**
     * Numeric parameter keys, running from 8 to 28, that the generated key strings use.
     */
    public static final int HEATER_KEYS_DEVICE_TEMP_TIME = 8;
    public static final int HEATER_KEYS_DEVICE_TEMP = 9;
    public static final int HEATER_KEYS_DEVICE_TEMP_PROBE_STATUS = 10;
    public static final int HEATER_KEYS_DEVICE_TEMP_SET_LOWER_LIMIT = 11;
    public static final int HEATER_KEYS_DEVICE_TEMP_SET_UPPER_LIMIT = 12;
    public static final int HEATER_KEYS_DEVICE_TEMP_SET = 13;
    public static final int HEATER_KEYS_DEVICE_POWER_STATUS = 14;
    public static final int HEATER_KEYS_DEVICE_WORK_MODE = 15;
    public static final int HEATER_KEYS_DEVICE_STATUS_TIME = 16;
    public static final int HEATER_KEYS_DEVICE_STATUS = 17;
    public static final int HEATER_KEYS_DEVICE_CLOCK_TYPE = 18;
    public static final int HEATER_KEYS_DEVICE_CLOCK_STATUS = 19;
    public static final int HEATER_KEYS_DEVICE_CLOCK_TIME = 20;
    public static final int HEATER_KEYS_DEVICE_CLOCK_LEFT_TIME = 21;
    public static final int HEATER_KEYS_DEVICE_CLOCK_LEFT_END_TIME = 22;
    /**
     * DURATION_1_START and DURATION_1_END reuse 21 and 22, the same values as CLOCK_LEFT_TIME and
     * CLOCK_LEFT_END_TIME, so the two pairs cannot be told apart by value.
     */
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_1_START = 21;
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_1_END = 22;
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_2_START = 23;
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_2_END = 24;
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_3_START = 25;
    public static final int HEATER_KEYS_DEVICE_CLOCK_DURATION_3_END = 26;
    public static final int HEATER_KEYS_DEVICE_FAULT_TIME = 27;
    public static final int HEATER_KEYS_DEVICE_FAULT = 28;

    public HeaterHelper() {
    }

    /**
     * Returns "9&deviceParamKeys=10&...&deviceParamKeys=22". The first key has no name, so the
     * caller must put "deviceParamKeys=" before it. The keys are temp, probe status, temp set,
     * work mode, status, clock type, clock status, 21 and 22.
     */
    public static String generateDeviceInfoParamKeys() {
        StringBuffer paramKeys = new StringBuffer();
        paramKeys.append("9");
        paramKeys.append("&deviceParamKeys=10");
        paramKeys.append("&deviceParamKeys=13");
        paramKeys.append("&deviceParamKeys=15");
        paramKeys.append("&deviceParamKeys=17");
        paramKeys.append("&deviceParamKeys=18");
        paramKeys.append("&deviceParamKeys=19");
        paramKeys.append("&deviceParamKeys=21");
        paramKeys.append("&deviceParamKeys=22");
        return paramKeys.toString();
    }

    /**
     * Same format, starting with power status 14, then temp set, work mode, clock type, clock
     * status, 21 and 22.
     */
    public static String generateDeviceSetParamKeys() {
        StringBuffer paramKeys = new StringBuffer();
        paramKeys.append("14");
        paramKeys.append("&deviceParamKeys=13");
        paramKeys.append("&deviceParamKeys=15");
        paramKeys.append("&deviceParamKeys=18");
        paramKeys.append("&deviceParamKeys=19");
        paramKeys.append("&deviceParamKeys=21");
        paramKeys.append("&deviceParamKeys=22");
        return paramKeys.toString();
    }

    /**
     * Same format: clock status 19 followed by the three start and end pairs, keys 21 to 26.
     */
    public static String generateClockDurationParamKeys() {
        StringBuffer paramKeys = new StringBuffer();
        paramKeys.append("19");
        paramKeys.append("&deviceParamKeys=21");
        paramKeys.append("&deviceParamKeys=22");
        paramKeys.append("&deviceParamKeys=23");
        paramKeys.append("&deviceParamKeys=24");
        paramKeys.append("&deviceParamKeys=25");
        paramKeys.append("&deviceParamKeys=26");
        return paramKeys.toString();
    }

    /**
     * Gives "13&deviceParamKeys=11&deviceParamKeys=12": the temp set key followed by its lower and
     * upper limit keys.
     */
    public static String generateTempParamKeys() {
        StringBuffer paramKeys = new StringBuffer();
        paramKeys.append("13");
        paramKeys.append("&deviceParamKeys=11");
        paramKeys.append("&deviceParamKeys=12");
        return paramKeys.toString();
    }

    /**
     * Clock type 18, clock status 19, and keys 21 and 22, in the same unnamed-first format.
     */
    public static String generateCountdownParamKeys() {
        StringBuffer paramKeys = new StringBuffer();
        paramKeys.append("18");
        paramKeys.append("&deviceParamKeys=19");
        paramKeys.append("&deviceParamKeys=21");
        paramKeys.append("&deviceParamKeys=22");
        return paramKeys.toString();
    }

    /**
     * Only a list of exactly 16 flags is read, and only its first six entries. The first set flag
     * decides: index 0 or 1 gives img_state_heat, 2 gives img_state_baowen, 3 gives
     * img_state_huashuang, and 4 or 5 keeps img_state_clod. For example, flags set at 2 and 3 give
     * img_state_baowen. If none of the six is set, or the list is null or not 16 long,
     * img_state_sleep is returned.
     */
    public static int getDeviceCurStateResource(ArrayList<Boolean> deviceStateList) {
        int resource = R.drawable.img_state_clod;
        if(deviceStateList != null && deviceStateList.size() >= 0 && deviceStateList.size() == 16) {
            for(int i = 0; i < deviceStateList.size() && i < 6; ++i) {
                if(deviceStateList.get(i)) {
                    switch(i) {
                        case 0:
                        case 1:
                            resource = R.drawable.img_state_heat;
                            break;
                        case 2:
                            resource = R.drawable.img_state_baowen;
                            break;
                        case 3:
                            resource = R.drawable.img_state_huashuang;
                            break;
                        case 4:
                        case 5:
                            break;
                        default:
                            return resource;
                    }

                    return resource;
                }
            }
        }

        return R.drawable.img_state_sleep;
    }

    /**
     * Uses the same first-set-flag rule over indexes 0 to 5, and each index has its own state
     * text. With flags 1 and 4 both set, the heating-delay text wins. A 16-entry list with none of
     * the six set gives the standby text.
     */
    public static String getDeviceCurState(ArrayList<Boolean> deviceStateList) {
        String status = "正在加热";
        if(deviceStateList != null && deviceStateList.size() >= 0 && deviceStateList.size() == 16) {
            for(int i = 0; i < deviceStateList.size() && i < 6; ++i) {
                if(deviceStateList.get(i)) {
                    switch(i) {
                        case 0:
                            status = "正在加热";
                            break;
                        case 1:
                            status = "加热延时";
                            break;
                        case 2:
                            status = "正在保温";
                            break;
                        case 3:
                            status = "正在化霜";
                            break;
                        case 4:
                            status = "正在制冷";
                            break;
                        case 5:
                            status = "制冷延时";
                            break;
                        default:
                            status = "待机状态";
                    }

                    return status;
                }
            }

            status = "待机状态";
        }

        return status;
    }

    /**
     * Only index 15 decides a fault and the other flags are ignored here. A null list, or one not
     * 16 long, reads as normal.
     */
    public static String getDeviceCurErrorState(ArrayList<Boolean> deviceErrorStateList) {
        return deviceErrorStateList != null && deviceErrorStateList.size() > 0 && deviceErrorStateList.size() == 16 && deviceErrorStateList.get(15)?"设备故障":"设备正常";
    }

    /**
     * Boolean form of the same index-15 check.
     */
    public static boolean getDeviceCurErrorStateBoolean(ArrayList<Boolean> deviceErrorStateList) {
        return deviceErrorStateList != null && deviceErrorStateList.size() > 0 && deviceErrorStateList.size() == 16 && deviceErrorStateList.get(15);
    }

    /**
     * Index 8 false means off. Index 8 true, a null list, or a list not 16 long gives the
     * powered-on text.
     */
    public static String getDeviceCurPowerState(ArrayList<Boolean> deviceStateList) {
        return deviceStateList != null && deviceStateList.size() > 0 && deviceStateList.size() == 16 && !deviceStateList.get(8)?"已关机":"已开机";
    }

    /**
     * Uses the second-to-last byte of TransUtil.intToBytes(status). Null or empty bytes report a
     * sensor fault. Otherwise a blank probe1Value shows "--℃". A non-blank value is appended
     * untrimmed, so " 25" becomes " 25℃".
     */
    public static String getDeviceTempState(int status, String probe1Value) {
        String probe1State = null;
        byte[] rawbyte = TransUtil.intToBytes(status);
        if(rawbyte != null && rawbyte.length != 0) {
            byte probe1 = rawbyte[rawbyte.length - 2];
            // bit 6 of the second-to-last byte flags a sensor fault
            int probe1Fault = BitUtils.getBit(probe1, 6);
            probe1State = probe1Fault == 1?"传感器故障":(!TextUtils.isEmpty(probe1Value) && !TextUtils.isEmpty(probe1Value.trim())?probe1Value + "℃":"--℃");
        } else {
            probe1State = "传感器故障";
        }

        return probe1State;
    }

    /**
     * Reads bit 0 of the second-to-last byte: 0 gives the off text, while 1 or a null or empty
     * array gives the on text.
     */
    public static String getDevicePowerState(int status) {
        String powerState = "已开机";
        byte[] rawbyte = TransUtil.intToBytes(status);
        if(rawbyte != null && rawbyte.length != 0) {
            int powerBit = BitUtils.getBit(rawbyte[rawbyte.length - 2], 0);
            if(powerBit == 0) {
                powerState = "已关机";
            }
        }

        return powerState;
    }

    /**
     * Checks bits of the last byte in a fixed order: 0 heating, 1 heating delay, 4 cooling, 5
     * cooling delay, 3 defrosting, 2 keeping warm. The first set bit wins, so a last byte of 0x14
     * (bits 2 and 4) reports cooling, not keeping warm. No set bit, or null or empty bytes, gives
     * standby.
     */
    public static String getDeviceWorkState(int status) {
        String workState = "待机状态";
        byte[] rawbyte = TransUtil.intToBytes(status);
        // Logs the raw status and its hex bytes at info level on every call.
        Log.i("HeaterHelper", "state:" + status + "," + TransUtil.bytesToHex(rawbyte));
        if(rawbyte != null && rawbyte.length != 0) {
            int heating = BitUtils.getBit(rawbyte[rawbyte.length - 1], 0);
            int heatingDelay = BitUtils.getBit(rawbyte[rawbyte.length - 1], 1);
            int cooling = BitUtils.getBit(rawbyte[rawbyte.length - 1], 4);
            int coolingDelay = BitUtils.getBit(rawbyte[rawbyte.length - 1], 5);
            int defrosting = BitUtils.getBit(rawbyte[rawbyte.length - 1], 3);
            int keepingWarm = BitUtils.getBit(rawbyte[rawbyte.length - 1], 2);
            if(heating == 1) {
                workState = "正在加热";
            } else if(heatingDelay == 1) {
                workState = "加热延时";
            } else if(cooling == 1) {
                workState = "正在制冷";
            } else if(coolingDelay == 1) {
                workState = "制冷延时";
            } else if(defrosting == 1) {
                workState = "正在化霜";
            } else if(keepingWarm == 1) {
                workState = "正在保温";
            } else {
                workState = "待机状态";
            }
        }

        return workState;
    }

    /**
     * Entries look like "mode:label". The first non-empty entry starting with the mode number and
     * ":" is used, with its "mode:" removed, so mode 2 with "2:Auto" gives "Auto". No match or a
     * null or empty array gives the unknown-mode text.
     */
    public static String getDeviceWorkMode(int mode, String[] modeArrays) {
        String modeDesc = "未知模式";
        if(modeArrays != null && modeArrays.length != 0) {
            for(String modeArray : modeArrays) {
                if(!TextUtils.isEmpty(modeArray) && modeArray.startsWith(mode + ":")) {
                    modeDesc = modeArray;
                    break;
                }
            }

            // True only when a match replaced the default text, so the unknown-mode text is left
            // as it is. replace removes every "mode:" in the entry, not just the leading one.
            if(modeDesc.startsWith("" + mode)) {
                modeDesc = modeDesc.replace(mode + ":", "");
            }
        }

        return modeDesc;
    }

    /**
     * clockType 0 gives the unsupported text. Type 1 is enabled only when hasStatus is true and
     * ignores clockState, and type 2 is enabled only when clockState is 1. Every other combination
     * gives the not-enabled text.
     */
    public static String getDeviceClockState(Context context, int clockState, int clockType, boolean hasStatus) {
        String status = "未启用";
        if(clockType == 0) {
            status = "不支持";
        } else if(clockType == 1) {
            if(hasStatus) {
                status = "已启用";
            }
        } else if(clockType == 2 && clockState == 1) {
            status = "已启用";
        }

        return status;
    }

    /**
     * Only status 1 counts as enabled; 0, 2 or a negative value gives the not-enabled text.
     */
    public static String getDeviceClockStatus(Context context, int status) {
        String clockStatus = "已启用";
        if(status != 1) {
            clockStatus = "未启用";
        }

        return clockStatus;
    }

    /**
     * Type 1 gives the heater drawable and 2 the shower drawable; 0 and any other value give
     * img_type_common.
     */
    public static int getDeviceTypeImageResource(int deviceType) {
        int resource = R.drawable.img_type_common;
        switch(deviceType) {
            case 0:
                resource = R.drawable.img_type_common;
                break;
            case 1:
                resource = R.drawable.img_type_heater;
                break;
            case 2:
                resource = R.drawable.img_type_shower;
        }

        return resource;
    }

    /**
     * Flag i selects faultListArrays[i], so flags set at 2 and 15 give entries 2 and 15 in index
     * order. The list must hold 16 flags and the array must be non-empty. Empty or null entries
     * are skipped, and a set flag at an index past the array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static List<String> getDeviceFaults(ArrayList<Boolean> deviceErrorStateList, String[] faultListArrays) {
        List<String> faultList = new ArrayList<>();
        if(deviceErrorStateList != null && deviceErrorStateList.size() > 0 && faultListArrays != null && faultListArrays.length > 0 && deviceErrorStateList.size() == 16) {
            for(int i = 0; i < deviceErrorStateList.size(); ++i) {
                if(deviceErrorStateList.get(i) && !TextUtils.isEmpty(faultListArrays[i])) {
                    faultList.add(faultListArrays[i]);
                }
            }
        }

        return faultList;
    }
}
