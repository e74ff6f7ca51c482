package com.huawei.iptv.asr.client.communicate;

/**
 * Communicate interface for ASR
 */
public interface Communicateable {

    /**
     * send command to asr
     * @param command ASR command
     * @param content xml string
     */
    public void sendAsrXmlCommand(String command, String content);

    /**
     * is ASR Client can be used
     * @return true if commands can be sent
     */
    public boolean isSendable();

    /**
     * if can not use send method, see the reason
     * @return if reason is null means that no error!
     */
    public String getError();
}
