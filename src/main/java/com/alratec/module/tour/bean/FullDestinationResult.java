/*
 * Destinations grouped into four lists: short line, long line, cruise and outbound.
 */
package com.alratec.module.tour.bean;

import java.util.List;

public class FullDestinationResult {

    public List<DestinationBean> shortDestinations;
    public List<DestinationBean> longDestinations;
    public List<DestinationBean> cruiseDestinations;
    public List<DestinationBean> outBoundDestinations;

}
