/*
 * Serializable record with public fields for one vehicle entry: vhcname, start and end times,
 * shipinshichang, shipindaxiao, channel, and three int codes (storage, stream, filetype), each
 * paired with a String form. The getters and setters only read and assign, and because the fields
 * are public, callers can also bypass them.
 */
package cn.lantaria.data;

import java.io.Serializable;

public class LishishipinData implements Serializable{
    public  String vhcname;
    /**
     * starttime and endtime are plain strings, with no check on their format or on their order
     * relative to each other.
     */
    public  String starttime;
    public  String endtime;
    public String shipinshichang;
    public String shipindaxiao;
    /**
     * storage and storagestr are independent fields that nothing keeps in step, so code that sets
     * the number must also set the text. The same holds for stream/streamstr and
     * filetype/filetypestr.
     */
    public int storage;
    public String storagestr;
    public  int	channel;
    public  int stream;
    public  String streamstr;
    public int filetype;
    public String filetypestr;

    public String getShipinshichang() {
        return shipinshichang;
    }

    public void setShipinshichang(String shipinshichang) {
        this.shipinshichang = shipinshichang;
    }

    public String getShipindaxiao() {
        return shipindaxiao;
    }

    public void setShipindaxiao(String shipindaxiao) {
        this.shipindaxiao = shipindaxiao;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setVhcname(String vhcname) {
        this.vhcname = vhcname;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getVhcname() {
        return vhcname;
    }

    public String getStarttime() {
        return starttime;
    }

    public int getStream() {
        return stream;
    }

    public void setStreamstr(String streamstr) {
        this.streamstr = streamstr;
    }

    public String getStreamstr() {
        return streamstr;
    }

    public int getStorage() {
        return storage;
    }

    public void setStorage(int storage) {
        this.storage = storage;
    }

    public String getStoragestr() {
        return storagestr;
    }

    public void setStoragestr(String storagestr) {
        this.storagestr = storagestr;
    }

    public int getFiletype() {
        return filetype;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public String getFiletypestr() {
        return filetypestr;
    }

    public void setFiletypestr(String filetypestr) {
        this.filetypestr = filetypestr;
    }
}
