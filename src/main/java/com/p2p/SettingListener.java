/*
 * Translates the P2P SDK's answers to device commands for the app's screens. onAck reports whether
 * a command was delivered, onResult carries a set command's outcome or a get command's value, and
 * onTextResult carries string values; the remaining callbacks carry structured data. Every answer
 * becomes either a MainService broadcast tagged with the device under "contactId" (built by the
 * intent and send helpers) or an RxBus post under a string tag. A screen therefore listens on one
 * action or tag and gets both the failed-delivery case and the real answer there.
 */
package com.p2p;

import android.content.Intent;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.p2p.core.ISettingListener;
import com.p2p.link.BindAlarmIdInfo;
import com.britera.news.monitor.VideoEvent;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.MainService;

/**
 * The app's listener for the P2P SDK's answers to device commands. Each answer becomes what the
 * screens wait for: a broadcast (sent by MainService, actions MainService.P2P_* and RECORDFILES)
 * or an RxBus event ("EVENT_VIDEO" friend status, "EVENT_INIT" password set-up, the alarm-account
 * and motion-sensitivity answers).
 */
public class SettingListener implements ISettingListener {

    private static final String TAG = "SettingListener";

    @Override
    public void onAck(String deviceId, int command, int result) {
        // RESULT_OK is the only success code; any other result counts as failed below.
        boolean failed = result != RESULT_OK;
        switch (command) {
            case CMD_CHECK_PASSWORD:
                // Acks for password check, get-settings, password change, device time and record
                // list are forwarded whether they succeeded or not.
                send(MainService.P2P_CHECKPASSWORD, deviceId, "result", result);
                break;
            case CMD_GET_SETTINGS: {
                // the alarm screen reads this ack under "state", the record screen under "result"
                Intent intent = intent(MainService.P2P_ACK_VRETGETNPCSETTINGS, deviceId);
                intent.putExtra("result", result);
                intent.putExtra("state", result);
                MainService.send(intent);
                break;
            }
            case CMD_SET_DEVICE_PASSWORD:
                // The password-change ack and its result use different actions: P2P_UPDATE_PWD_ACK
                // here, P2P_UPDATE_PWD in onResult.
                send(MainService.P2P_UPDATE_PWD_ACK, deviceId, "result", result);
                break;
            case CMD_SET_INIT_PASSWORD:
                // Posted to "EVENT_INIT" with an ACK_ type. The answer arrives through onResult on
                // the same tag with a RESULT_ type, so subscribers tell the two apart by type.
                postInit(VideoEvent.ACK_RESULT_INIT_PWD, result);
                break;
            case CMD_SET_VISITOR_PASSWORD:
                postInit(VideoEvent.ACK_RESULT_INIT_VISITOR_PWD, result);
                break;
            case CMD_GET_DEVICE_TIME:
                send(MainService.P2P_UPDATE_GETTIME_ACK, deviceId, "result", result);
                break;
            case CMD_GET_RECORD_FILES:
                send(MainService.ACK_VRETGETRECORDFILELIST, deviceId, "result", result);
                break;
            case CMD_FRIEND_STATUS: {
                // Shares "EVENT_VIDEO" with onFriendStatus; the ACK type marks this as delivery
                // news rather than a status list.
                VideoEvent event = new VideoEvent(VideoEvent.RESULT_FRIENDSTATUS_ACK);
                event.result = result;
                RxBus.get().post("EVENT_VIDEO", event);
                break;
            }
            // a change that did not reach the camera ends like a refused change
            case CMD_SET_DEFENCE:
                // A good ack for a set command sends nothing here, because onResult sends the
                // outcome on the same action and key. A failed ack puts the failure code where the
                // screen's receiver otherwise reads the answer. Example: a buzzer change that
                // fails sends P2P_SETBUZZERRESULT with that code under "result".
                if (failed) {
                    send(MainService.P2P_SETREMOTEDEFENCERESULT, deviceId, "result", result);
                }
                break;
            case CMD_SET_BUZZER:
                if (failed) {
                    send(MainService.P2P_SETBUZZERRESULT, deviceId, "result", result);
                }
                break;
            case CMD_SET_MOTION:
                if (failed) {
                    send(MainService.P2P_SETMOTIONRESULT, deviceId, "result", result);
                }
                break;
            case CMD_SET_MOTION_SENS:
                if (failed) {
                    // Sent as a String, matching what onResult posts on this tag.
                    RxBus.get().post("EVENT_RET_vRetSetMotionSensResult", String.valueOf(result));
                }
                break;
            case CMD_SET_REMOTE_RECORD:
                if (failed) {
                    send(MainService.P2P_SETREMOTERECORD, deviceId, "result", result);
                }
                break;
            case CMD_SET_RECORD_PLAN_TIME:
                if (failed) {
                    send(MainService.P2P_SETRECORDPLANTIME, deviceId, "result", result);
                }
                break;
            case CMD_SD_FORMAT:
                if (failed) {
                    send(MainService.P2P_SDFORMAT, deviceId, "result", result);
                }
                break;
            case CMD_SET_BIND_ALARM_ID:
                if (failed) {
                    // Carries only the result code, with the same tag and type as
                    // onSetBindAlarmIds.
                    RxBus.get().post("EVENT_RET_SET_BIND_ALARM_ID", new BindAlarmIdInfo(result));
                }
                break;
            default:
                if (failed) {
                    // Unhandled commands are logged only when they fail; successful acks are
                    // dropped.
                    Log.w(TAG, "command " + command + " to " + deviceId + ": " + result);
                }
                break;
        }
    }

    @Override
    public void onResult(String deviceId, int command, int value) {
        switch (command) {
            case CMD_SET_DEFENCE:
                send(MainService.P2P_SETREMOTEDEFENCERESULT, deviceId, "result", value);
                break;
            case CMD_GET_DEFENCE:
                send(MainService.P2P_GETREMOTEDEFENCERESULT, deviceId, "result", value);
                break;
            case CMD_SET_BUZZER:
                send(MainService.P2P_SETBUZZERRESULT, deviceId, "result", value);
                break;
            case CMD_GET_BUZZER:
                // Get answers for buzzer and motion go under "state" and set answers under
                // "result", so receivers must read the key that matches the action.
                send(MainService.P2P_GETBUZZERRESULT, deviceId, "state", value);
                break;
            case CMD_SET_MOTION:
                send(MainService.P2P_SETMOTIONRESULT, deviceId, "result", value);
                break;
            case CMD_GET_MOTION:
                send(MainService.P2P_GETMOTIONRESULT, deviceId, "state", value);
                break;
            case CMD_SET_MOTION_SENS:
                RxBus.get().post("EVENT_RET_vRetSetMotionSensResult", String.valueOf(value));
                break;
            case CMD_GET_RECORD_TYPE:
                // The record type travels under "type".
                send(MainService.P2P_GETRECORDTYPE, deviceId, "type", value);
                break;
            case CMD_SET_REMOTE_RECORD:
                send(MainService.P2P_SETREMOTERECORD, deviceId, "result", value);
                break;
            case CMD_GET_REMOTE_RECORD:
                send(MainService.P2P_GETREMOTERECORD, deviceId, "result", value);
                break;
            case CMD_GET_RECORD_TIME:
                send(MainService.P2P_GETRECORDTIME, deviceId, "result", value);
                break;
            case CMD_SET_RECORD_PLAN_TIME:
                send(MainService.P2P_SETRECORDPLANTIME, deviceId, "result", value);
                break;
            case CMD_SD_FORMAT:
                send(MainService.P2P_SDFORMAT, deviceId, "result", value);
                break;
            case CMD_SET_DEVICE_PASSWORD:
                send(MainService.P2P_UPDATE_PWD, deviceId, "result", value);
                break;
            case CMD_SET_INIT_PASSWORD:
                // Posts with a RESULT_ type, pairing with the ACK_ post that onAck makes on
                // "EVENT_INIT".
                postInit(VideoEvent.RESULT_INIT_PWD, value);
                break;
            case CMD_SET_VISITOR_PASSWORD:
                postInit(VideoEvent.RESULT_INIT_VISITOR_PWD, value);
                break;
            default:
                // record type, record time and picture flip have no screen waiting for the answer
                Log.i(TAG, "command " + command + " to " + deviceId + " answered " + value);
                break;
        }
    }

    @Override
    public void onTextResult(String deviceId, int command, String value) {
        // Only the record plan and the device time have string answers; any other command's text
        // is dropped without a log.
        if (command == CMD_GET_RECORD_PLAN_TIME) {
            Intent intent = intent(MainService.P2P_GETRECORDPLANTIME, deviceId);
            intent.putExtra("result", value);
            MainService.send(intent);
        } else if (command == CMD_GET_DEVICE_TIME) {
            Intent intent = intent(MainService.P2P_UPDATE_GETTIME, deviceId);
            // The device time string goes under "time"; this command's ack came earlier as
            // P2P_UPDATE_GETTIME_ACK.
            intent.putExtra("time", value);
            MainService.send(intent);
        }
    }

    @Override
    public void onFriendStatus(String[] ids, int[] status, int[] types, int[] defence, byte requestResult) {
        // All arrays of the event are sized from ids, so an empty list still posts an event with n
        // = 0.
        int n = ids.length;
        // The new int[n] and new long[n] arguments are zero-filled slots this callback has no data
        // for; status, types and defence pass through as given.
        VideoEvent event = new VideoEvent(VideoEvent.RESULT_FRIENDSTATUS, n, ids, new int[n], status, types,
                new int[n], defence, requestResult, new long[n]);
        RxBus.get().post("EVENT_VIDEO", event);
    }

    @Override
    public void onSdCard(String deviceId, int totalMB, int freeMB, int state) {
        Intent intent = intent(MainService.P2P_GETSDCARDCAPACITY, deviceId);
        // Total and free space in MB go under "result1" and "result2".
        intent.putExtra("result1", totalMB);
        intent.putExtra("result2", freeMB);
        intent.putExtra("state", state);
        MainService.send(intent);
    }

    @Override
    public void onRecordFiles(String deviceId, byte option, String[] names) {
        Intent intent = intent(MainService.RECORDFILES, deviceId);
        // File names go under "recordList" and the option byte under "option1".
        intent.putExtra("recordList", names);
        intent.putExtra("option1", option);
        MainService.send(intent);
    }

    @Override
    public void onBindAlarmIds(String deviceId, int result, int maxCount, String[] ids) {
        // The full list with its limit. Only this post carries ids; set answers carry the result
        // code alone.
        RxBus.get().post("EVENT_RET_GET_BIND_ALARM_ID", new BindAlarmIdInfo(result, maxCount, ids));
    }

    @Override
    public void onSetBindAlarmIds(String deviceId, int result) {
        RxBus.get().post("EVENT_RET_SET_BIND_ALARM_ID", new BindAlarmIdInfo(result));
    }

    /**
     * Shared by onAck and onResult for the init and visitor password answers.
     */
    private static void postInit(int type, int result) {
        VideoEvent event = new VideoEvent(type);
        event.result = result;
        RxBus.get().post("EVENT_INIT", event);
    }

    private static Intent intent(String action, String deviceId) {
        Intent intent = new Intent(action);
        // Every broadcast carries the device id, so receivers can ignore answers meant for other
        // devices.
        intent.putExtra("contactId", deviceId);
        return intent;
    }

    private static void send(String action, String deviceId, String key, int value) {
        // For answers that carry a single int under one key.
        Intent intent = intent(action, deviceId);
        intent.putExtra(key, value);
        MainService.send(intent);
    }
}
