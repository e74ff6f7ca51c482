/*
 * Adapts a LiveRoom to the Communicateable interface, so voice commands are sent through the
 * room's sendVoiceControl. Sending counts as possible only after setLiveRoomPrepare(true) has been
 * called and connectable is still true.
 */
package com.huawei.remote.client.support.asr;

import com.huawei.iptv.asr.client.communicate.Communicateable;
import com.huawei.remote.liveroom.LiveRoom;

public class MessageSender implements Communicateable {

    private LiveRoom mLiveRoom;
    private boolean connectable = true;
    /**
     * Starts false, so isSendable returns false until the room is marked prepared.
     */
    private boolean isLiveRoomPrepare;

    public MessageSender(LiveRoom liveRoom) {
        this.mLiveRoom = liveRoom;
    }

    @Override
    public void sendAsrXmlCommand(String name, String param) {
        mLiveRoom.sendVoiceControl(name, param);
    }

    @Override
    public boolean isSendable() {
        return this.isLiveRoomPrepare && this.connectable;
    }

    @Override
    public String getError() {
        // No error text is kept, so callers always get null.
        return null;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }

    public void setLiveRoomPrepare(boolean prepare) {
        this.isLiveRoomPrepare = prepare;
    }

}
