package cn.lantaria.data;

/**
 * Holds one row of flat values: string fields obj1 to obj34, an int obj35, an int id and the
 * strings vname, gname and boil. Each field has one getter and one setter that read or write it
 * directly, with no conversion or validation and no link between fields. The String fields start
 * null and the two int fields start at 0.
 */
public class obdtongjiData {

    /**
     * obj1 to obj34 are all Strings, so each stays null until its setter is called; a caller
     * cannot tell "never set" from "set to null".
     */
    private String obj1;
    private String obj2;
    private String obj3;
    private String obj4;
    private String obj5;
    private String obj6;
    private String obj7;
    private String obj8;
    private String obj9;
    private String obj10;
    private String obj11;
    private String obj12;
    private String obj13;
    private String obj14;
    private String obj15;
    private String obj16;
    private String obj17;
    private String obj18;
    private String obj19;
    private String obj20;
    private String obj21;
    private String obj22;
    private String obj23;
    private String obj24;
    private String obj25;
    private String obj26;
    private String obj27;
    private String obj28;
    private String obj29;
    private String obj30;
    private String obj31;
    private String obj32;
    private String obj33;
    private String obj34;
    /**
     * obj35 is the only numbered field held as a primitive int, so it defaults to 0 and cannot be
     * null, unlike obj1 to obj34.
     */
    private int obj35;
    /**
     * id is a primitive int and defaults to 0, so an unset id reads as 0.
     */
    private int id;
    /**
     * vname is held alongside the numbered fields; no method derives it from them.
     */
    private String vname;

    /**
     * The accessors are not in numeric order; find each one by its field name.
     */
    public String getObj20() {
        return this.obj20;
    }

    public void setObj20(String obj20) {
        this.obj20 = obj20;
    }

    public String getObj22() {
        return this.obj22;
    }

    public void setObj22(String obj22) {
        this.obj22 = obj22;
    }

    public String getObj21() {
        return this.obj21;
    }

    public void setObj21(String obj21) {
        this.obj21 = obj21;
    }

    /**
     * gname is declared between the accessors instead of with the other fields; Java field order
     * does not change behaviour, so it works the same wherever it is declared.
     */
    private String gname;

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public String getObj24() {
        return this.obj24;
    }

    public void setObj24(String obj24) {
        this.obj24 = obj24;
    }

    public String getObj23() {
        return this.obj23;
    }

    public void setObj23(String obj23) {
        this.obj23 = obj23;
    }

    public String getObj26() {
        return this.obj26;
    }

    public void setObj26(String obj26) {
        this.obj26 = obj26;
    }

    public String getObj25() {
        return this.obj25;
    }

    public void setObj25(String obj25) {
        this.obj25 = obj25;
    }

    public String getObj28() {
        return this.obj28;
    }

    public void setObj28(String obj28) {
        this.obj28 = obj28;
    }

    /**
     * Returns vname as stored; null if setVname was never called.
     */
    public String getVname() {
        return this.vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getObj27() {
        return this.obj27;
    }

    public void setObj27(String obj27) {
        this.obj27 = obj27;
    }

    public String getObj29() {
        return this.obj29;
    }

    public void setObj29(String obj29) {
        this.obj29 = obj29;
    }

    public String getObj3() {
        return this.obj3;
    }

    public void setObj3(String obj3) {
        this.obj3 = obj3;
    }

    /**
     * Returns the primitive id, which is 0 until setId runs.
     */
    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getObj4() {
        return this.obj4;
    }

    public void setObj4(String obj4) {
        this.obj4 = obj4;
    }

    public String getObj5() {
        return this.obj5;
    }

    public void setObj5(String obj5) {
        this.obj5 = obj5;
    }

    public String getObj6() {
        return this.obj6;
    }

    public void setObj6(String obj6) {
        this.obj6 = obj6;
    }

    public String getObj1() {
        return this.obj1;
    }

    public void setObj1(String obj1) {
        this.obj1 = obj1;
    }

    public String getObj2() {
        return this.obj2;
    }

    public void setObj2(String obj2) {
        this.obj2 = obj2;
    }

    public String getObj11() {
        return this.obj11;
    }

    public void setObj11(String obj11) {
        this.obj11 = obj11;
    }

    public String getObj10() {
        return this.obj10;
    }

    public void setObj10(String obj10) {
        this.obj10 = obj10;
    }

    public String getObj34() {
        return this.obj34;
    }

    public void setObj34(String obj34) {
        this.obj34 = obj34;
    }

    /**
     * Returns an int, not a String, unlike every other numbered getter, so callers must not expect
     * getObj35 to match getObj34's type.
     */
    public int getObj35() {
        return this.obj35;
    }

    /**
     * Accepts any int, including negative values; nothing here checks the range.
     */
    public void setObj35(int obj35) {
        this.obj35 = obj35;
    }

    public String getObj32() {
        return this.obj32;
    }

    public void setObj32(String obj32) {
        this.obj32 = obj32;
    }

    public String getObj15() {
        return this.obj15;
    }

    public void setObj15(String obj15) {
        this.obj15 = obj15;
    }

    public String getObj33() {
        return this.obj33;
    }

    public void setObj33(String obj33) {
        this.obj33 = obj33;
    }

    public String getObj14() {
        return this.obj14;
    }

    public void setObj14(String obj14) {
        this.obj14 = obj14;
    }

    public String getObj30() {
        return this.obj30;
    }

    public void setObj30(String obj30) {
        this.obj30 = obj30;
    }

    public String getObj13() {
        return this.obj13;
    }

    public void setObj13(String obj13) {
        this.obj13 = obj13;
    }

    public String getObj31() {
        return this.obj31;
    }

    public void setObj31(String obj31) {
        this.obj31 = obj31;
    }

    public String getObj12() {
        return this.obj12;
    }

    public void setObj12(String obj12) {
        this.obj12 = obj12;
    }

    public String getObj19() {
        return this.obj19;
    }

    public void setObj19(String obj19) {
        this.obj19 = obj19;
    }

    /**
     * boil is also declared among the accessors and, like gname, is a separate String that starts
     * null.
     */
    private String boil;

    public String getBoil() {
        return this.boil;
    }

    public void setBoil(String boil) {
        this.boil = boil;
    }

    /**
     * Single-digit and double-digit numbered accessors are interleaved, so getObj9 sits between
     * getObj18 and getObj8 and not next to getObj10.
     */
    public String getObj9() {
        return this.obj9;
    }

    public void setObj9(String obj9) {
        this.obj9 = obj9;
    }

    public String getObj18() {
        return this.obj18;
    }

    public void setObj18(String obj18) {
        this.obj18 = obj18;
    }

    public String getObj8() {
        return this.obj8;
    }

    public void setObj8(String obj8) {
        this.obj8 = obj8;
    }

    public String getObj17() {
        return this.obj17;
    }

    public void setObj17(String obj17) {
        this.obj17 = obj17;
    }

    public String getObj7() {
        return this.obj7;
    }

    public void setObj7(String obj7) {
        this.obj7 = obj7;
    }

    public String getObj16() {
        return this.obj16;
    }

    /**
     * Setters overwrite the field in place; setting the same value twice has no extra effect.
     */
    public void setObj16(String obj16) {
        this.obj16 = obj16;
    }

}
