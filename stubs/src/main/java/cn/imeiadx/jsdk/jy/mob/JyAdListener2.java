// Stand-in for the JY (imeiadx) ad SDK's JyAdListener2, no network.
package cn.imeiadx.jsdk.jy.mob;

public interface JyAdListener2 {
    void onNoAD(String msg);
    void onADExposure();
    void onADReceive();
    void onADClicked();
    void onClosed();
}
