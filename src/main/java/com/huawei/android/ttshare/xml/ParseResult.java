package com.huawei.android.ttshare.xml;

import java.util.List;

/**
 * What one DIDL-Lite page parses to: insert statements with their values (index for index, as
 * SqliteDao.batchExecSQL takes them) and the event bits of the tables they touch (1 folder,
 * 2 image, 4 video, 8 audio).
 */
public class ParseResult {
    private List<String> sqls;

    private List<String[]> values;

    private byte event;

    public ParseResult(List<String> sqls, List<String[]> values, byte event) {
        this.sqls = sqls;
        this.values = values;
        this.event = event;
    }

    public List<String> getSqls() {
        return sqls;
    }

    public List<String[]> getValues() {
        return values;
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte event) {
        this.event = event;
    }
}
