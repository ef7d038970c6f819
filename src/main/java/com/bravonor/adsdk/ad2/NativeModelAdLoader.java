/*
 * Loads one MBridge SDK advanced native ad into a view group built by the SDK and passes it to the
 * host inside a NativeModelData list. The handler is sized to GlobalConstants.Width, configured
 * and loaded during construction. On success the view group, a fresh random id and the model are
 * kept in fields. The later impression, click and close callbacks read those fields. Impressions
 * and clicks are ignored until a view group exists, and each recorded action first copies the
 * stored id into the bean.
 */
package com.bravonor.adsdk.ad2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bravonor.adsdk.Interface.BaseAgainAssignAdsListener;
import com.bravonor.adsdk.Interface.NativeModelListener;
import com.bravonor.adsdk.Utils.AdEventType;
import com.bravonor.adsdk.bean.LocalChooseBean;
import com.bravonor.adsdk.bean.NativeModelData;
import com.bravonor.adsdk.global.GlobalConstants;
import com.bravonor.adsdk.report.AdFailureReporter;
import com.mbridge.msdk.out.MBMultiStateEnum;
import com.mbridge.msdk.out.MBNativeAdvancedHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.NativeAdvancedAdListener;

import java.util.ArrayList;
import java.util.UUID;

public class NativeModelAdLoader {

    private Context context;
    private NativeModelListener adListener;
    private BaseAgainAssignAdsListener againAssignListener;
    private LocalChooseBean chooseBean;
    private String unionZoneId;
    private String[] zoneIds;
    private ViewGroup adViewGroup;
    private MBNativeAdvancedHandler nativeAdvancedHandler;
    private String nativeUuid;
    private ArrayList models = new ArrayList();

    /**
     * The Context must be an Activity, because loadNativeModel casts it and any other Context
     * throws ClassCastException; a null argument ends the constructor before anything is stored or
     * loaded.
     */
    public NativeModelAdLoader(Context context,
                               NativeModelListener adListener,
                               BaseAgainAssignAdsListener againAssignListener,
                               LocalChooseBean chooseBean) {
        if (context == null || adListener == null || againAssignListener == null || chooseBean == null) {
            return;
        }
        this.context = context;
        this.adListener = adListener;
        this.againAssignListener = againAssignListener;
        this.chooseBean = chooseBean;
        unionZoneId = chooseBean.getUnionZoneId();
        loadNativeModel();
    }

    private void loadNativeModel() {
        zoneIds = unionZoneId.split(";");
        // Fewer than two parts, as for "a" or "a;", stops setup silently with no callback.
        if (zoneIds.length < 2) {
            return;
        }
        chooseBean.setUnionZoneId(zoneIds[0]);
        nativeAdvancedHandler = null;
        nativeAdvancedHandler = new MBNativeAdvancedHandler((Activity) context, zoneIds[0], zoneIds[1]);
        nativeAdvancedHandler.setNativeViewSize(GlobalConstants.Width, 320);
        nativeAdvancedHandler.setPlayMuteState(1);
        nativeAdvancedHandler.setCloseButtonState(MBMultiStateEnum.positive);
        nativeAdvancedHandler.autoLoopPlay(1);
        nativeAdvancedHandler.setAdListener(new NativeAdvancedAdListener() {
            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onClose(MBridgeIds mBridgeIds) {
                adListener.onAdClose(adViewGroup);
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
                // The handler field is assigned before the listener is attached, so it is non-null
                // when this runs.
                notifyLoadFailed(errorMsg, nativeAdvancedHandler.getRequestId());
            }

            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                // The view group is saved so onClose, onLogImpression and onClick can hand the
                // same view back to the host.
                adViewGroup = nativeAdvancedHandler.getAdViewGroup();
                NativeModelData nativeModel = new NativeModelData(context, adViewGroup, nativeAdvancedHandler, chooseBean);
                // A new 32-character id, a UUID without hyphens, is made on each success and later
                // copied into the bean for impression and click records.
                nativeUuid = UUID.randomUUID().toString().replaceAll("-", "");
                // models is not cleared between successes, so reqSuccess receives every model this
                // loader has added, in order.
                models.add(nativeModel);
                adListener.reqSuccess(models);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                // Until onLoadSuccessed has stored a view group there is no view to attribute the
                // event to, so the event is dropped.
                if (adViewGroup == null) {
                    return;
                }
                adListener.onAdShow(adViewGroup);
                chooseBean.setNativeUuid(nativeUuid);
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.IMPRESSION);
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                if (adViewGroup == null) {
                    return;
                }
                adListener.onAdClick(adViewGroup);
                chooseBean.setNativeUuid(nativeUuid);
                AdFailureReporter.recordAction(context, chooseBean, AdEventType.CLICK);
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
            }
        });
        nativeAdvancedHandler.load();
    }

    /**
     * Stores the message and request id when a bean is present, then reports with both listeners.
     */
    private void notifyLoadFailed(String errorMsg, String errorCode) {
        if (chooseBean != null) {
            chooseBean.setExcpMsg(errorMsg);
            chooseBean.setExcpCode(errorCode);
        }
        AdFailureReporter.reportFailure(context, chooseBean, adListener, againAssignListener);
    }
}
