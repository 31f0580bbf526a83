/*
 * Each method forwards the caller's request tag, line guid and callback to one TourApi call and
 * fills the remaining arguments with null; results reach the caller only through the callback.
 */
package com.alratec.module.tour;

import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.tour.bean.LineDetailData;

/**
 * 线路详情页的数据：加载线路详情、收藏与取消收藏线路
 */
public class RouteDetailPresenter {
    private TourApi tourApi = new TourApi();

    public void loadLineDetail(String tag, String lineGuid, String siteGuid, String subSiteGuid, RequestCallback<LineDetailData> callback) {
        tourApi.getLineDetail(tag, null, lineGuid, siteGuid, subSiteGuid, null, callback);
    }

    public void collectLine(String tag, String lineGuid, RequestCallback<Boolean> callback) {
        tourApi.addLineFavorite(tag, lineGuid, null, callback);
    }

    public void cancelCollectLine(String tag, String lineGuid, RequestCallback<Boolean> callback) {
        tourApi.removeLineFavorite(tag, lineGuid, null, callback);
    }
}
