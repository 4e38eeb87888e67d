/*
 * Carries one pushed message and the details of the conversation and person it belongs to, as a
 * flat set of fields with a getter and setter for each. Image and voice payloads are typed with
 * nested classes of WX_TakingModel, so values built for that model can be passed straight in here.
 * Fields are independent: no setter validates or updates any other field, ints default to 0 and
 * references to null.
 */
package com.torvifen.qcxg.model;

public class PushReceiverModel {

    /**
     * Int fields default to 0 when never set, so a 0 read back cannot be told apart from an
     * explicit 0.
     */
    private int pleased;
    private int msgId;
    /**
     * Typed with WX_TakingModel's nested classes rather than local ones, so the same image objects
     * can be shared between both models without conversion.
     */
    private WX_TakingModel.ImagerawEntity imageraw;
    private WX_TakingModel.ImagethumbEntity imagethumb;
    private int lasttalktime;
    private int advisorid;
    private String dateline;
    private String name;
    /**
     * messageType and msgType further down are two separate fields; setting one leaves the other
     * unchanged, so code must read the one it wrote.
     */
    private String messageType;
    private String url;
    private String title;
    private String content;
    private int advid;
    private String uid;
    private int id;
    private String addtime;
    private String wface;
    private String wxname;
    private String diqu;
    private String advisor_name;
    /**
     * username and tel are Object, so they hold whatever value was assigned; callers must check
     * the runtime type before casting.
     */
    private Object username;
    private Object tel;
    private String carname;
    private String des;
    private String log;
    /**
     * status and statusString are stored independently, and nothing here derives one from the
     * other.
     */
    private String status;
    private String statusString;


    private int fromid;
    private int talktime;
    private int istalk;
    private String msgType;
    private WX_TakingModel.VoiceEntity voice;

    public int getPleased() {
        return pleased;
    }

    public void setPleased(int pleased) {
        this.pleased = pleased;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public WX_TakingModel.ImagerawEntity getImageraw() {
        return imageraw;
    }

    public void setImageraw(WX_TakingModel.ImagerawEntity imageraw) {
        this.imageraw = imageraw;
    }

    public WX_TakingModel.ImagethumbEntity getImagethumb() {
        return imagethumb;
    }

    public void setImagethumb(WX_TakingModel.ImagethumbEntity imagethumb) {
        this.imagethumb = imagethumb;
    }

    public int getLasttalktime() {
        return lasttalktime;
    }

    public void setLasttalktime(int lasttalktime) {
        this.lasttalktime = lasttalktime;
    }

    public int getAdvisorid() {
        return advisorid;
    }

    public void setAdvisorid(int advisorid) {
        this.advisorid = advisorid;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAdvid(int advid) {
        this.advid = advid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public void setDiqu(String diqu) {
        this.diqu = diqu;
    }

    public void setAdvisor_name(String advisor_name) {
        this.advisor_name = advisor_name;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    public void setTel(Object tel) {
        this.tel = tel;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getAdvid() {
        return advid;
    }

    public String getUid() {
        return uid;
    }

    public int getId() {
        return id;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getWface() {
        return wface;
    }

    public String getWxname() {
        return wxname;
    }

    public String getDiqu() {
        return diqu;
    }

    public String getAdvisor_name() {
        return advisor_name;
    }

    public Object getUsername() {
        return username;
    }

    public Object getTel() {
        return tel;
    }

    public String getCarname() {
        return carname;
    }

    public String getDes() {
        return des;
    }

    public String getLog() {
        return log;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusString() {
        return statusString;
    }

    /**
     * fromid, talktime and istalk are ints that default to 0 until set; istalk is an int rather
     * than a boolean, so any test on it compares against a number.
     */
    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public void setTalktime(int talktime) {
        this.talktime = talktime;
    }

    public void setIstalk(int istalk) {
        this.istalk = istalk;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setVoice(WX_TakingModel.VoiceEntity voice) {
        this.voice = voice;
    }

    public int getFromid() {
        return fromid;
    }

    public int getTalktime() {
        return talktime;
    }

    public int getIstalk() {
        return istalk;
    }

    public String getMsgType() {
        return msgType;
    }

    public WX_TakingModel.VoiceEntity getVoice() {
        return voice;
    }

    /**
     * Static nested holder of two Strings. It is a different type from WX_TakingModel.VoiceEntity,
     * which the voice field above uses, so an instance of one cannot be passed where the other is
     * expected.
     */
    public static class VoiceEntity {

        private String curl;
        private String dur;

        public void setCurl(String curl) {
            this.curl = curl;
        }

        public void setDur(String dur) {
            this.dur = dur;
        }

        public String getCurl() {
            return curl;
        }

        public String getDur() {
            return dur;
        }
    }
}
