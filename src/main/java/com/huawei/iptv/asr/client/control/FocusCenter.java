/*
 * Holds the AsrIntent whose action decides how a recognition result is wrapped, and maps that
 * action to result XML through createObjectDescXml, which AsrController calls with the held
 * action.
 */
package com.huawei.iptv.asr.client.control;

/**
 * Holds the ASR intent currently in focus
 */
public class FocusCenter {

    /**
     * This stays null after the no-argument constructor, and AsrController reads its action
     * without checking.
     */
    private AsrIntent mAsrIntent;

    public FocusCenter() {
        super();
    }

    public FocusCenter(AsrIntent asrIntent) {
        super();
        this.mAsrIntent = asrIntent;
    }

    public AsrIntent getAsrIntent() {
        return mAsrIntent;
    }

    public void setAsrIntent(AsrIntent asrIntent) {
        this.mAsrIntent = asrIntent;
    }
    
    /**
     * Builds the object description xml for the given action
     * @param action
     * @param result
     * @return
     */
    public static String createObjectDescXml(String action, String result) {

        String object = null;
        // equals is called on the constant, so a null action does not throw and falls through to
        // the final branch, returning null.
        if (AsrIntent.ACTION_ASR_SEARCH.equals(action)) {
            // All three builders give the same format, "<name>result</name><code>null</code>", so
            // search, common and launch produce identical objects.
            object = AsrIntent.createSearchXML(result, null);
        } else if (AsrIntent.ACTION_ASR_COMMON.equals(action)) {
            object = AsrIntent.createCommonXML(result, null);
        } else if (AsrIntent.ACTION_ASR_LAUNCH.equals(action)) {
            object = AsrIntent.createLaunchXML(result, null);
        } else if (AsrIntent.ACTION_ASR_VIDEO.equals(action)
                || AsrIntent.ACTION_ASR_LIVE.equals(action)
                || AsrIntent.ACTION_ASR_CALL.equals(action)
                || AsrIntent.ACTION_ASR_SEND.equals(action)
                || AsrIntent.ACTION_ASR_CREATE.equals(action)
                || AsrIntent.ACTION_ASR_VISIT.equals(action)
                || AsrIntent.ACTION_ASR_LOCATION.equals(action)
                || AsrIntent.ACTION_ASR_ROUTE.equals(action)
                || AsrIntent.ACTION_ASR_QUERY.equals(action)
                || AsrIntent.ACTION_ASR_BOOK.equals(action)) {
            // The listed built-in actions get a null object, the same as unknown actions.
            object = null;
        } else {
            object = null;
        }
        return object;
    }

}
