/*
 * Plain record of one bus position reading with nine fields, each exposed through a getter and
 * setter and all printed by toString. There are no serialization annotations, so any JSON binding
 * uses the field names as keys.
 */
package com.talratix.bus.newentity;

public class BusPositionData {

    private String busno;
    private String linename;
    private String upordown;
    private int inorder;
    /**
     * weidu and jingdu are boxed Double values, so unlike the int fields they can be null when
     * absent; unboxing them needs a null check.
     */
    private Double weidu;

    private Double jingdu;
    private int nowstate;
    /**
     * speed and gpstime are kept as raw strings, with no parsing or validation here.
     */
    private String speed;
    private String gpstime;
    public String getBusno() {
        return busno;
    }
    public void setBusno(String busno) {
        this.busno = busno;
    }
    public String getLinename() {
        return linename;
    }
    public void setLinename(String linename) {
        this.linename = linename;
    }
    public String getUpordown() {
        return upordown;
    }
    public void setUpordown(String upordown) {
        this.upordown = upordown;
    }
    public int getInorder() {
        return inorder;
    }
    public void setInorder(int inorder) {
        this.inorder = inorder;
    }
    public Double getWeidu() {
        return weidu;
    }
    public void setWeidu(Double weidu) {
        this.weidu = weidu;
    }
    public Double getJingdu() {
        return jingdu;
    }
    public void setJingdu(Double jingdu) {
        this.jingdu = jingdu;
    }
    public int getNowstate() {
        return nowstate;
    }
    public void setNowstate(int nowstate) {
        this.nowstate = nowstate;
    }
    public String  getSpeed() {
        return speed;
    }
    public void setSpeed(String speed) {
        this.speed = speed;
    }
    public String getGpstime() {
        return gpstime;
    }
    public void setGpstime(String gpstime) {
        this.gpstime = gpstime;
    }
    /**
     * Wraps string fields in single quotes and prints numbers and Doubles bare, so a null Double
     * shows as null.
     */
    @Override
    public String toString() {
        return "BusPositionData{" +
                "busno='" + busno + '\'' +
                ", linename='" + linename + '\'' +
                ", upordown='" + upordown + '\'' +
                ", inorder=" + inorder +
                ", weidu=" + weidu +
                ", jingdu=" + jingdu +
                ", nowstate=" + nowstate +
                ", speed='" + speed + '\'' +
                ", gpstime='" + gpstime + '\'' +
                '}';
    }


}
