/*
 * Bean of three strings, each starting as an empty string so getters return "" rather than null
 * until a setter runs.
 */
package cn.lantaria.data;

public class CardData {
    private String vidId = "";
    private String vidname = "";
    private String cardid = "";

    public String getCardid() {
        return cardid;
    }

    /**
     * Setters accept any value, null included, replacing the empty default.
     */
    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public String getVidId() {
        return vidId;
    }

    public void setVidId(String vidId) {
        this.vidId = vidId;
    }

    public String getVidname() {
        return vidname;
    }

    public void setVidname(String vidname) {
        this.vidname = vidname;
    }
}
