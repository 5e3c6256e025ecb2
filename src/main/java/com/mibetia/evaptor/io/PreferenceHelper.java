/*
 * Stores small app settings and user data in Android SharedPreferences through static read and
 * write helpers, with no instance state. Two preference files are used. The generic get, set and
 * remove methods work on the file named by MyApplication.configueName. The typed save and get
 * helpers further down all use the file named "eVaper", so a key written through one group is not
 * seen by the other. The public static fields supply the key strings for both groups. Every write
 * goes through an Editor and commit(), and every read returns a fixed default when the key is
 * missing.
 */
package com.mibetia.evaptor.io;

import android.content.Context;
import android.content.SharedPreferences;

import com.mibetia.evaptor.MyApplication;

/**
 * @ClassName: PreferenceHelper
 * @Description: 偏好 帮助类
 */
public class PreferenceHelper {

    /**
     * These are key strings for both helper groups. They are plain static fields rather than final
     * constants, so reassigning one anywhere changes the key that every later read and write uses.
     * Values already stored under the old string would then no longer be found.
     */
    public static String ESMOKING_USER_ID = "userid";
    public static String ESMOKING_USER_NAME = "username";
    public static String ESMOKLING_BLUETOOTH_MAC = "bluetoothMac";
    public static String ESMOKING_MARK_USER_ID = "markUserid";
    public static String ESMOKING_MARK_BLUETOOTH_MAC = "markBluetoothMac";
    public static String ESMOKING_USER_PASSWORD = "password";
    public static String ESMOKING_USER_ACCESS = "userAccess";
    public static String ESMOKING_TODAY = "today";
    public static String ESMOKING_BATTERY_CAPACITY = "batteryCapacity";
    public static String ESMOKING_SMOG_QUANTITY = "smogQuantity";
    /**
     * saveVoltageValue and getVoltageValue read and write this key as a float in the "eVaper"
     * file. SharedPreferences does not convert stored types, so reading it there with the string
     * or int getter would throw ClassCastException.
     */
    public static String ESMOKING_VOLTAGE_VALUE = "voltageValue";// 电压
    /**
     * saveVoltageValueIndex stores this key as an int. A missing entry reads back as 0, the same
     * as a saved index of 0, so callers cannot tell the two apart.
     */
    public static String ESMOKING_VOLTAGE_VALUE_INDEX = "voltageValueIndex";// 电压下标
    public static String ESMOKING_RESISTANCE_VALUE = "resistanceValue";// 电阻
    public static String ESMOKING_POWER_VALUE = "powerValue";// 功率
    public static String ESMOKING_SETTING_PLAN = "settingPlan";// 设置计划
    public static String ESMOKING_MORE_INFO = "moreInfo";
    public static String ESMOKING_CIGARETTE_PRICE = "cigarettePrice";
    public static String ESMOKING_IS_FIRST_LOGIN = "isFirstLogin";
    public static String ESMOKING_FIRMWARE_VERSION = "firmwareVersion";
    public static String ESMOKING_FIRMWARE_TYPE = "firmwareType";
    public static String ESMOKING_HARDWARE_VERSION = "hardwareVersion";
    public static String ESMOKING_HARDWARE_TYPE = "hardwareType";
    public static String ESMOKING_DEVICE_BATTERY_CAPACITY = "deviceBatteryCapacity";
    public static String ESMOKING_DEVICE_CHARGE_NUM = "deviceChargeNum";
    public static String ESMOKING_DEVICE_SET_TIME_NUM = "deviceSetTimeNum";
    public static String ESMOKING_USERINFO_UPLOAD_MARK = "userInfoUploadMark";
    public static String CHANGE_VOLTAG_VALUSE = "volagValuse";
    public static String CHANGE_VOLTAG_VALUSE_TYPE = "volagValuseType";
    public static String ESMOKING_PLAN_PUFFS_NUM = "puffsNums";
    public static String ESMOKING_PLAN_A_START_DATE = "plan_a_start_date";
    public static String ESMOKING_PLAN_A_END_DATE = "plan_a_end_date";
    public static String ESMOKING_PLAN_B_START_DATE = "plan_b_start_date";
    public static String ESMOKING_PLAN_B_END_DATE = "plan_b_end_date";
    public static String ESMOKING_PLAN_PUFFS_DECEASE = "deceaseNums";
    public static String VRP_SERVER_NUM = "vrpServerNum";
    public static String VRP_SERVER_VOLTAGE_AVERAGE_VALUE = "vrpServerVoltageValue";
    public static String VRP_SERVER_RESISTANCE_AVERAGE_VALUE = "vrpServerResistanceValue";
    public static String VRP_SERVER_POWER_AVERAGE_VALUE = "vrpServerPowerValue";
    public static String VRP_LOCAL_NUM = "vrpLocalNum";
    public static String VRP_LOCAL_VOLTAGE_AVERAGE_VALUE = "vrpLocalVoltageAverageValue";
    public static String VRP_LOCAL_RESISTANCE_AVERAGE_VALUE = "vrpLocalResistanceAverageValue";
    public static String VRP_LOCAL_POWER_AVERAGE_VALUE = "vrpLocalPowerAverageValue";
    public static String ESMOKING_USER_INFO = "userInfo";
    public static String NATIVE_SYNCHRONIZE_DATE = "native_synchronize_date";
    public static String NET_SYNCHRONIZE_TO_SERVER_DATE = "net_synchronize_to_serverdate";
    public static String NET_SYNCHRONIZE_FROM_SERVER_DATE = "net_synchronize_from_serverdate";
    /**
     * The named helpers below store these user and smoking-info keys in the "eVaper" file. Reading
     * one through get() looks in the configueName file instead and returns an empty string unless
     * something also wrote it there.
     */
    public static String USER_INFO_DEVICE_ID = "userInfo_device_id";
    public static String USER_INFO_NAME = "userInfo_name";
    public static String USER_INFO_AGE = "userInfo_age";
    public static String USER_INFO_SEX = "userInfo_sex";
    public static String SMOKE_INFO_BRAND = "smoke_info_brand";
    public static String SMOKE_INFO_FLAVOR = "smoke_info_flavor";
    public static String SMOKE_INFO_NICOTINE = "smoke_info_nicotine";
    public static String SMOKE_INFO_PRICE = "smoke_info_price";
    public static String CIGARETTES_INFO_COUNT = "cigarettes_info_count";
    public static String CIGARETTES_INFO_NICOTINE = "cigarettes_info_nicotine";
    public static String CIGARETTES_INFO_PRICE = "cigarettes_info_price";
    /**
     * saveThumbX and saveThumbY store these slider thumb coordinates as floats. A position never
     * saved reads back as 0.0f, which is indistinguishable from a saved 0.
     */
    public static String THUMBY = "voltage_y";
    public static String THUMBX = "voltage_x";
    /**
     * saveUnlockDate stores this key as an int, so whatever date encoding callers choose must fit
     * in an int. An unset value reads as 0.
     */
    public static String UNLOCK_DATE = "unlock_date";

    /**
     * 获取偏好中保存的一些参数信息
     */
    public static String get(Context ctx, String param) {
        // Opens the configueName file in MODE_PRIVATE. Android caches the SharedPreferences
        // instance per name within the process, so repeated calls share one object and see each
        // other's committed writes.
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        // Returns an empty string when the key was never set or has been removed, so "unset" and a
        // saved empty string look the same. For example, setParam(ctx, ESMOKING_USER_ID, "42")
        // followed by get gives "42"; after removePreference, get gives "".
        String result = settings.getString(param, "");
        return result;
    }

    /**
     * 偏好 - 移除 指定的偏好
     */
    public static void removePreference(Context ctx, String param) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes the key only from the configueName file. A key with the same name in the
        // "eVaper" file stays untouched.
        editor.remove(param);
        // commit() writes synchronously on the calling thread before returning, so the removal is
        // on disk when this method ends.
        editor.commit();
    }

    /**
     * 保存一些参数信息
     */
    public static void setParam(Context ctx, String param, String value) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // putString replaces any earlier value under the same key, even one of another type. The
        // Editor treats a null value as a removal of the key.
        editor.putString(param, value);
        editor.commit();
    }

    /**
     * Boolean counterpart of setParam on the configueName file. Read the value back only with
     * getBoolean, since get() would throw on a stored Boolean.
     */
    public static void setBooleanParam(Context ctx, String param, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(param, value);
        editor.commit();
    }

    /**
     * A key never stored yields false, so any flag kept here reads as false until something stores
     * true.
     */
    public static boolean getBoolean(Context ctx, String param) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        boolean result = settings.getBoolean(param, false);
        return result;
    }

    /**
     * Stores an int in the configueName file. Once set, the key must be read with getInt rather
     * than the string or float getters.
     */
    public static void setIntParam(Context ctx, String param, int value) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(param, value);
        editor.commit();
    }

    /**
     * Returns 0 for a missing key, so a counter stored here starts at 0 without any setup step.
     */
    public static int getInt(Context ctx, String param) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        int result = settings.getInt(param, 0);
        return result;
    }

    /**
     * Float variant of setParam, also in the configueName file. saveVoltageValue and the thumb
     * helpers write floats to the "eVaper" file instead.
     */
    public static void setFloatParam(Context ctx, String param, float value) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(param, value);
        editor.commit();
    }

    /**
     * Returns 0.0f for a missing key.
     */
    public static float getFloat(Context ctx, String param) {
        SharedPreferences settings = ctx.getSharedPreferences(
                MyApplication.configueName, Context.MODE_PRIVATE);
        float result = settings.getFloat(param, 0.0f);
        return result;
    }

    /**
     * 保存连接的设备id
     */
    public static void saveConnectedDeviceAddress(Context context,
                                                  String deviceAddress, String deviceID) {
        // Uses the device address itself as the key and the device id as the value, which builds
        // an address-to-id map inside the "eVaper" file. Saving the same address again overwrites
        // the earlier id.
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(deviceAddress, deviceID);
        editor.commit();
    }

    /**
     * 获取保存的设备id
     */
    public static String getConnectedDeviceIDByAddress(Context context,
                                                       String deviceAddress) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // An unknown address yields "". For example, after saveConnectedDeviceAddress(ctx, addrA,
        // "7"), looking up addrA gives "7" and any other address gives "".
        String result = settings.getString(deviceAddress, "");
        return result;
    }

    /**
     * 保存 用户信息 设备ID
     */
    public static void saveUserInfoDeviceId(Context context, String deviceID) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Unlike the address map above, this helper uses the fixed USER_INFO_DEVICE_ID key, so
        // only one id is kept and each save replaces the last.
        editor.putString(USER_INFO_DEVICE_ID, deviceID);
        editor.commit();
    }

    /**
     * 获取 userInfo 设备id
     */
    public static String getUserInfoDeviceId(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // Returns "" until saveUserInfoDeviceId has run at least once.
        String result = settings.getString(USER_INFO_DEVICE_ID, "");
        return result;
    }

    /**
     * 保存 userInfo 姓名
     */
    public static void saveUserInfoName(Context context, String userName) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The name is stored as given, with no trimming or empty check.
        editor.putString(USER_INFO_NAME, userName);
        editor.commit();
    }

    /**
     * 获取 userInfo 姓名
     */
    public static String getUserInfoName(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_INFO_NAME, "");
        return result;
    }

    /**
     * 保存 userInfo 年龄
     */
    public static void saveUserInfoAge(Context context, String age) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Age is kept as a String, so no numeric check happens here. Callers must parse it if they
        // need a number.
        editor.putString(USER_INFO_AGE, age);
        editor.commit();
    }

    /**
     * 获取 userInfo 年龄
     */
    public static String getUserInfoAge(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_INFO_AGE, "");
        // An unset age reads as "". Passing that straight to Integer.parseInt would throw
        // NumberFormatException.
        return result;
    }

    /**
     * 保存 userInfo 性别
     */
    public static void saveUserInfoSex(Context context, String sex) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Sex is stored as free text, so whatever values callers write are the values they get
        // back.
        editor.putString(USER_INFO_SEX, sex);
        editor.commit();
    }

    /**
     * 获取 userInfo 性别
     */
    public static String getUserInfoSex(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(USER_INFO_SEX, "");
        return result;
    }

    /**
     * 保存 userInfo 卷烟牌子
     */
    public static void saveSmokeInfoBrand(Context context, String brand) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The brand and the other smoke-info values below follow the same pattern: one fixed key
        // each in the "eVaper" file, with "" as the default.
        editor.putString(SMOKE_INFO_BRAND, brand);
        editor.commit();
    }

    /**
     * 获取 userInfo 卷烟牌子
     */
    public static String getSmokeInfoBrand(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(SMOKE_INFO_BRAND, "");
        return result;
    }

    /**
     * 保存 userInfo 香烟口味
     */
    public static void saveSmokeInfoFlavor(Context context, String flavor) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SMOKE_INFO_FLAVOR, flavor);
        editor.commit();
    }

    /**
     * 获取 userInfo 香烟口味
     */
    public static String getSmokeInfoFlavor(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(SMOKE_INFO_FLAVOR, "");
        return result;
    }

    /**
     * 保存 userInfo 尼古丁
     */
    public static void saveSmokeInfoNicotine(Context context, String nicotine) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Nicotine is stored as text rather than a number, so any unit or format is left to the
        // callers.
        editor.putString(SMOKE_INFO_NICOTINE, nicotine);
        editor.commit();
    }

    /**
     * 获取 userInfo 尼古丁
     */
    public static String getSmokeInfoNicotine(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(SMOKE_INFO_NICOTINE, "");
        return result;
    }

    /**
     * 保存 userInfo 香烟价格
     */
    public static void saveSmokeInfoPrice(Context context, String price) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // SMOKE_INFO_PRICE and CIGARETTES_INFO_PRICE are separate keys. This price and the one
        // saved by saveCigarettesInfoPrice do not overwrite each other.
        editor.putString(SMOKE_INFO_PRICE, price);
        editor.commit();
    }

    /**
     * 获取 userInfo 香烟价格
     */
    public static String getSmokeInfoPrice(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(SMOKE_INFO_PRICE, "");
        return result;
    }

    /**
     * 保存 userInfo 香烟每日数量
     */
    public static void saveCigarettesInfoNumDay(Context context, String count) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The daily count is stored as text too. An unset count reads as "" rather than 0, so code
        // that parses it has to handle the empty case.
        editor.putString(CIGARETTES_INFO_COUNT, count);
        editor.commit();
    }

    /**
     * 获取 userInfo 香烟每日数量
     */
    public static String getCigarettesInfoNumDay(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(CIGARETTES_INFO_COUNT, "");
        return result;
    }

    /**
     * 保存 userInfo 香烟里尼古丁
     */
    public static void saveCigarettesInfoNicotine(Context context, String nicotine) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Kept apart from SMOKE_INFO_NICOTINE, so the two nicotine values can differ.
        editor.putString(CIGARETTES_INFO_NICOTINE, nicotine);
        editor.commit();
    }

    /**
     * 获取 userInfo 香烟里尼古丁
     */
    public static String getCigarettesInfoNicotine(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        String result = settings.getString(CIGARETTES_INFO_NICOTINE, "");
        return result;
    }

    /**
     * 保存 userInfo 香烟价格
     */
    public static void saveCigarettesInfoPrice(Context context, String price) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(CIGARETTES_INFO_PRICE, price);
        editor.commit();
    }

    /**
     * 获取 userInfo 香烟价格
     */
    public static String getCigarettesInfoPrice(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // Returns "" when no price has been saved through saveCigarettesInfoPrice.
        String result = settings.getString(CIGARETTES_INFO_PRICE, "");
        return result;
    }

    public static void saveUnlockDate(Context context, int date) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Unlike most user data here, this value is stored as an int, so it must be read back with
        // getUnlockDate or another int getter.
        editor.putInt(UNLOCK_DATE, date);
        editor.commit();
    }

    public static int getUnlockDate(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // Returns 0 when no unlock date has been saved, so callers comparing against it see 0 as
        // the earliest possible value.
        int result = settings.getInt(UNLOCK_DATE, 0);
        return result;
    }

    /**
     * 保存电压数值，（调压输出）
     */
    public static void saveVoltageValue(Context context, float voltage) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The float voltage goes to the "eVaper" file. setFloatParam with the same key would write
        // to the configueName file instead, and getVoltageValue would not see it.
        editor.putFloat(ESMOKING_VOLTAGE_VALUE, voltage);
        editor.commit();
    }

    /**
     * 获取保存的电压数值，（调压输出）
     */
    public static float getVoltageValue(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // Returns 0.0f when no voltage has been saved yet.
        float result = settings.getFloat(ESMOKING_VOLTAGE_VALUE, 0.0f);
        return result;
    }

    /**
     * 保存滑块 X 位置
     */
    public static void saveThumbX(Context context, float x) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The X coordinate is saved on its own commit, separately from Y. Saving both costs two
        // synchronous writes, and a reader between them can see a new X with an old Y.
        editor.putFloat(THUMBX, x);
        editor.commit();
    }

    /**
     * 获取保存的滑块 X 位置
     */
    public static float getThumbX(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // An unsaved X reads as 0.0f.
        float result = settings.getFloat(THUMBX, 0.0f);
        return result;
    }

    /**
     * 保存滑块 Y 位置
     */
    public static void saveThumbY(Context context, float y) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Counterpart of saveThumbX for the Y coordinate, using the THUMBY key.
        editor.putFloat(THUMBY, y);
        editor.commit();
    }

    /**
     * 获取保存的滑块 Y 位置
     */
    public static float getThumbY(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // An unsaved Y reads as 0.0f, so a thumb never moved restores to (0, 0).
        float result = settings.getFloat(THUMBY, 0.0f);
        return result;
    }

    /**
     * 保存调压的数组下标
     */
    public static void saveVoltageValueIndex(Context context, int index) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Stores the index into the voltage option array. Nothing here checks that it is within
        // that array's bounds.
        editor.putInt(ESMOKING_VOLTAGE_VALUE_INDEX, index);
        editor.commit();
    }

    /**
     * 获取保存的调压的数组下标
     */
    public static int getVoltageValueIndex(Context context) {
        SharedPreferences settings = context.getSharedPreferences("eVaper",
                Context.MODE_PRIVATE);
        // Defaults to 0, which is the first array position when nothing has been saved.
        int result = settings.getInt(ESMOKING_VOLTAGE_VALUE_INDEX, 0);
        return result;
    }
}
