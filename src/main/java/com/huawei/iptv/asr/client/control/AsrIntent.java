package com.huawei.iptv.asr.client.control;

/**
 * @Description Asr Intent carrying the action used when sending communication info,
 *              or as parameter between API Layer and Front Layer.
 */
public class AsrIntent {
    /* This command for STB Asr Command */
    public static final String COMMAND_ASR = "command_asr";
    /************************* Start Intent Action Constants ***********************************************************/
    //Search Scenario Built-in Action
    public static final String ACTION_ASR_SEARCH = "action_asr_search";// Play
                                                                       // Video
                                                                       // or
                                                                       // Fuzz
                                                                       // search
    //Search Scenario Built-in Action
    public static final String ACTION_ASR_VIDEO = "action_asr_video";// Play
                                                                        // Video
                                                                        // or
                                                                        // Fuzz
                                                                        // search
    //Select Scenario Built-in Action
    public static final String ACTION_ASR_LIVE = "action_asr_live";// set live
    //Edit Scenario Built-in Action
    public static final String ACTION_ASR_CALL = "action_asr_call";
    /**
     * These actions also belong to the Edit scenario.
     */
    public static final String ACTION_ASR_SEND = "action_asr_send";
    public static final String ACTION_ASR_CREATE = "action_asr_create";
    public static final String ACTION_ASR_VISIT = "action_asr_visit";
    //Map Scenario Built-in Action
    public static final String ACTION_ASR_LOCATION = "action_asr_location";// Map
                                                                           // Location
    public static final String ACTION_ASR_ROUTE = "action_asr_route";// Map
                                                                     // Route
    public static final String ACTION_ASR_QUERY = "action_asr_query";// query
                                                                        // location
    public static final String ACTION_ASR_BOOK = "action_asr_book";// EPG ->
                                                                     //book program    
    //Launch Scenario Built-in Action
    public static final String ACTION_ASR_LAUNCH = "action_asr_launch";// launch
                                                                         // App
    //For Common Scenario
    public static final String ACTION_ASR_COMMON = "action_asr_common";

    /************************* Start Intent Extra Constants *************************************************************/  
    /*
     * Asr Serial Number.
     */
    public static final String EXTRA_SEQ = "seq";

    /*
     * For user intent.
     */
    public static final String EXTRA_REQUEST = "request";

    /*
     * 0::NO 1::IPTV 2::OTT 3::MYMEDIA
     */
    public static final String EXTRA_CMD = "cmd";
    /*
     * IPTV focus
     */
    public static final String EXTRA_IPTV = "iptv";
    /**
     * These focus keys sit alongside EXTRA_IPTV, one per target.
     */
    public static final String EXTRA_OTT = "ott";
    public static final String EXTRA_MYMEDIA = "mymedia";
    /*
     * focus 0::NO 1::IPTV 2::OTT 3::MYMEDIA
     */
    public static final String EXTRA_FOCUS = "focus";
    /*
     * Command String , for launcher , iptv , ott, mymedia
     */
    public static final String EXTRA_PARAM = "param";
    /**
     * Keys for the parts of a sent command.
     */
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_OBJECT = "object";
    public static final String EXTRA_FLGCODE = "flgCode";

    /************************* Start Flag Constants *************************************************************/  
    /*
     * Flag for Asr Start
     */
    public static final int FLAG_ASR_START = 10100;
    /*
     * Flag for Asr End
     */
    public static final int FLAG_ASR_END = 10101;
    /*
     * Flag for Asr Exit
     */
    public static final int FLAG_ASR_EXIT = 10102;
    /*
     * Flag for Asr Result Success
     */
    public static final int FLAG_ASR_SUCCESS = 0;
    /*
     * Flag for Asr Result Failed
     */
    public static final int FLAG_ASR_ERROR_FAIL = -1;
    /**
     * This error flag is distinct from FLAG_ASR_ERROR_FAIL (-1). Success is 0 and the lifecycle
     * flags are 10100 to 10102.
     */
    public static final int FLAG_ASR_ERROR_EXCEPTION = -2;

    /**
     * These are the name values sent with the start, end and exit commands.
     */
    public static final String EXTRA_RECOGNIZE_START = "recognize_start";
    public static final String EXTRA_RECOGNIZE_END = "recognize_end";
    public static final String EXTRA_RECOGNIZE_EXIT = "recognize_exit";

    /**
     * Values are concatenated without escaping, so '<' or '&' in the name or code passes into the
     * XML unchanged. A null argument becomes the text "null", for example ("hi", null) gives
     * "<name>hi</name><code>null</code>".
     */
    public static String createCommonXML(final String name, final String code) {
        return "<name>" + name + "</name>" + "<code>" + code + "</code>";
    }

    /**
     * The output is identical to createCommonXML. FocusCenter.createObjectDescXml picks this
     * builder for the search action.
     */
    public static String createSearchXML(final String name, final String code) {
        return "<name>" + name + "</name>" + "<code>" + code + "</code>";
    }

    /**
     * The output is identical to createCommonXML. FocusCenter.createObjectDescXml picks this
     * builder for the launch action.
     */
    public static String createLaunchXML(final String name, final String code) {
        return "<name>" + name + "</name>" + "<code>" + code + "</code>";
    }

    /**
     * This is null when the no-argument constructor is used.
     */
    private String action;

    public AsrIntent() {
        super();
    }

    /**
     * createObjectDescXml recognizes only the ACTION_ constants. Any other value yields a null
     * object.
     */
    public AsrIntent(String action) {
        super();
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
